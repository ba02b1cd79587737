/*
 * Callbacks through which per-project upload events are reported, each keyed by project id: upload
 * start and acknowledgement, per-file start, progress, success and failure, cancellation,
 * completion with the updated project, and failure of that update.
 */
package com.branetec.mobile.ui.projects;

import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.uploader.ThreadedUploaderItem;

public interface ProjectUploadListener {

    void onAllComplete(Project proj);
    void onFileFailure(String projectId, ThreadedUploaderItem uploaderItem);
    void onFileProgress(String projectId, ThreadedUploaderItem uploaderItem);
    void onFileStart(String projectId, ThreadedUploaderItem uploaderItem);
    void onFileSuccess(String projectId, ThreadedUploaderItem uploaderItem);
    void onUploadAcknowledged(String projectId);
    void onUploadStarted(String projectId);
    void onCancel(String projectId);
    void onProjectUpdateFail(String projectId);
}
