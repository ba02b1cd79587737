/*
 * Defines what builder screens may ask of an upload manager: start or pause the photo upload,
 * react to Wi-Fi changes, swap uploaded assets into a project and save it, and refresh the UI
 * through a registered handler.
 */
package com.branetec.mobile.library.builder.common.upload;

import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.datamodel.project.Project;

import io.reactivex.Completable;

public interface IBuilderUploadManager {

    void onNetworkConnectionAvailable(Project project);

    void onNetworkConnectionLost();

    void pauseBuilderUpload();

    void refreshBuilderUIAfterSave();

    void replaceImageAssetsAndSaveProject(Project project, BuilderUtils.BuilderState builderMode, final Completable assetUpdaterCompletable);

    void setBuilderUploadManagerEventsHandler(BuilderUploadManagerEventsHandler builderUploadManagerEventsHandler);

    void startBuilderUpload(Project project);

    void updateProjectAssetsWithSuccessfulUploads(Project project);

    /**
     * It is called back when the builder UI should refresh after a save.
     */
    interface BuilderUploadManagerEventsHandler {
        void onRefreshUIAfterSave();
    }
}
