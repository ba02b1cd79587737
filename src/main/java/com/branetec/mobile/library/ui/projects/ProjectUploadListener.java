/*
 * Callbacks through which a project upload's progress and outcome reach the UI. Except for
 * onAllComplete, which receives the updated project, each callback identifies the project by its
 * id, and the per-file callbacks also pass the uploader's item.
 */
package com.branetec.mobile.library.ui.projects;

import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploaderItem;

public interface ProjectUploadListener {
    void onAllComplete(Project project);
    void onCancel(String projectId);
    void onFileFailure(String projectId, ThreadedUploaderItem item);
    void onFileProgress(String projectId, ThreadedUploaderItem item);
    void onFileStart(String projectId, ThreadedUploaderItem item);
    void onFileSuccess(String projectId, ThreadedUploaderItem item);
    void onProjectUpdateFail(String projectId);
    void onUploadAcknowledged(String projectId);
    void onUploadStarted(String projectId);
}
