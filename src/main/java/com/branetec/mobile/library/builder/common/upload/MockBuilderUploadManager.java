/*
 * Implements every manager method with an empty body. The factory returns it when uploading is not
 * allowed for a SKU or when the check fails, so builder screens can call the same methods without
 * checking for a null and nothing is uploaded or saved.
 */
package com.branetec.mobile.library.builder.common.upload;

import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.datamodel.project.Project;

import io.reactivex.Completable;

public class MockBuilderUploadManager implements IBuilderUploadManager {

    @Override
    public void onNetworkConnectionAvailable(Project project) {

    }

    @Override
    public void onNetworkConnectionLost() {

    }

    @Override
    public void pauseBuilderUpload() {

    }

    @Override
    public void refreshBuilderUIAfterSave() {

    }

    @Override
    public void replaceImageAssetsAndSaveProject(Project project, BuilderUtils.BuilderState builderMode, final Completable fileAssetUpdaterCompletable) {

    }

    @Override
    public void setBuilderUploadManagerEventsHandler(BuilderUploadManagerEventsHandler builderUploadManagerEventsHandler) {

    }

    @Override
    public void startBuilderUpload(Project project) {

    }

    @Override
    public void updateProjectAssetsWithSuccessfulUploads(Project project) {

    }

}
