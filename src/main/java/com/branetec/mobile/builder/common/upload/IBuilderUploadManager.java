/*
 * Contract a builder screen uses to run background photo upload for its project: reacting to
 * connectivity changes, starting and pausing, saving the project with uploaded assets swapped in,
 * and a callback for refreshing the UI after a save.
 */
package com.branetec.mobile.builder.common.upload;

import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.datamodel.project.Project;

public interface IBuilderUploadManager {
    void setBuilderUploadManagerEventsHandler(BuilderUploadManagerEventsHandler builderUploadManagerEventsHandler);
    void onNetworkConnectionAvailable(Project project);
    void onNetworkConnectionLost();
    void startBuilderUpload(Project project);
    void pauseBuilderUpload();
    void refreshBuilderUIAfterSave();
    void replaceImageAssetsAndSaveProject(Project project, BuilderUtils.BuilderState builderState);
    void updateProjectAssetsWithSuccessfulUploads(Project project);

    interface BuilderUploadManagerEventsHandler {
        void onRefreshUIAfterSave();
    }
}
