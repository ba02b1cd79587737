/*
 * No-op implementation the factory emits when builder upload is not allowed, so callers can invoke
 * every method without special cases; each method ignores its arguments, so nothing is uploaded,
 * saved or refreshed.
 */
package com.branetec.mobile.builder.common.upload;

import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.datamodel.project.Project;

public class MockBuilderUploadManager implements IBuilderUploadManager {
    @Override
    public void setBuilderUploadManagerEventsHandler(IBuilderUploadManager.BuilderUploadManagerEventsHandler builderUploadManagerEventsHandler) {}

    @Override
    public void onNetworkConnectionAvailable(Project project) {}

    @Override
    public void onNetworkConnectionLost() {}

    @Override
    public void startBuilderUpload(Project project) {}

    @Override
    public void pauseBuilderUpload() {}

    @Override
    public void refreshBuilderUIAfterSave() {}

    @Override
    public void replaceImageAssetsAndSaveProject(Project project, BuilderUtils.BuilderState builderState) {}

    @Override
    public void updateProjectAssetsWithSuccessfulUploads(Project project) {}
}
