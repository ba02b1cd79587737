/*
 * Process-wide manager that starts background uploads of a saved project's photos through
 * ThreadedUploader and tracks which project ids are still uploading. It forwards uploader events,
 * tagged with the project id, to one optional ProjectUploadListener. When the uploader reports
 * completion, the project is updated with the succeeded files on an IO thread, and the result is
 * delivered on the main thread. Once no uploads remain and the app is in the background, a
 * "finished" notification is shown. Set the listener before starting an upload to receive its
 * events, and clear it when the screen goes away.
 */
package com.branetec.mobile.library.ui.projects;

import com.google.gson.Gson;
import com.branetec.mobile.library.LibraryObject;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.internal.biz.CNotificationManager;
import com.branetec.mobile.library.checkout.internal.biz.OrderPlacerHelper;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.library.checkout.uploader.Uploadable;
import com.branetec.mobile.library.checkout.uploader.UploaderListener;
import com.branetec.mobile.library.checkout.uploader.config.ProjectUploaderConfig;
import com.branetec.mobile.library.checkout.uploader.notification.ProjectUploaderNotification;
import com.branetec.mobile.library.checkout.util.OrderUploadUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Singleton;

@Singleton
public class SaveProjectsUploadManager {
    /**
     * volatile makes a fully constructed instance visible to other threads under the
     * double-checked locking in getInstance.
     */
    private static volatile SaveProjectsUploadManager instance = null;
    /**
     * Ids whose upload has started but not yet completed or been cancelled; an empty set means all
     * uploads are done. Because it is a set, starting the same id twice counts once, and the first
     * finish removes it.
     */
    private Set<String> mProjectIds = new HashSet<>();
    private boolean mDidAnyProjectFail = false;
    private ProjectUploadListener mProjectUploadListener;
    private OrderUploadUtil mUploadUtil;

    private SaveProjectsUploadManager() {
        mUploadUtil = new OrderUploadUtil();
    }

    private boolean areAllUploadsDone() {
        return mProjectIds.size() == 0;
    }

    private void showNotificationIfNeeded() {
        LibraryObject libObj = LibraryObject.INSTANCE;
        boolean isAppInForeground = CNotificationManager.isAppInForeground(libObj.getAppContext());

        // While the app is in the foreground nothing is shown and the failure flag is left
        // unchanged.
        if (!isAppInForeground && areAllUploadsDone()) {
            // In this case, the app is in the background and all the uploads are done.

            ProjectUploaderNotification notification = new ProjectUploaderNotification(libObj.getAppContext(), new ProjectUploaderConfig(""));
            notification.showProjectUploadsFinished();

            // The failure flag is reset only here, after the background notification has been
            // shown.
            mDidAnyProjectFail = false;
        }
    }

    /**
     * The update runs on the IO scheduler, and its callbacks run on the main thread. The empty
     * subscribe handlers consume the result and the error, so a failed update reaches only the
     * doOnError branch.
     */
    private void updateProjectWithCompletedImages(Project project) {
        OrderPlacerHelper.updateProjectAfterTagReplacement(LibraryObject.INSTANCE.getAppContext(), project,
                ThreadedUploader.getSucceededFiles(new ProjectUploaderConfig(project.getId())),
                      false)
             .subscribeOn(Schedulers.io())
             .observeOn(AndroidSchedulers.mainThread())
             .doOnSuccess(updatedProject -> {
                 // uploadFinished has already removed this id before the update began, so the
                 // all-done check here can pass after the last project's update.
                 showNotificationIfNeeded();

                if(mProjectUploadListener != null) {
                    mProjectUploadListener.onAllComplete(updatedProject);
                }
            })
             .doOnError(throwable -> {
                 mDidAnyProjectFail = true;
                 showNotificationIfNeeded();

                 if(mProjectUploadListener != null) {
                     mProjectUploadListener.onProjectUpdateFail(project.getId());
                 }
             })
             .subscribe(updatedProject -> { }, throwable -> { });
    }

    private void uploadFinished(String projectId) {
        mProjectIds.remove(projectId);
    }

    private void uploadStarted(String projectId) {
        mProjectIds.add(projectId);
    }

    /**
     * Double-checked locking: the synchronized block is entered only while no instance exists, and
     * the second check stops two threads from each creating one.
     */
    public static SaveProjectsUploadManager getInstance() {
        if (instance == null) {
            synchronized (SaveProjectsUploadManager.class) {
                if (instance == null) {
                    instance = new SaveProjectsUploadManager();
                }
            }
        }
        return instance;
    }

    public void clearProjectUploadListener() {
        mProjectUploadListener = null;
    }

    public void setProjectUploadListener(ProjectUploadListener listener) {
        mProjectUploadListener = listener;
    }

    public void startProjectUpload(Project projectFromDisk, CSFSession csfSession, String orderId, String userId) {
        Gson gson = new Gson();
        // The project is rebuilt from its Gson JSON form, and this rebuilt object, not the passed
        // one, is what gets uploaded and updated.
        Project project = Project.objectFromData(gson.toJson(projectFromDisk));

        // The id is registered before the upload begins, so areAllUploadsDone stays false while it
        // runs.
        uploadStarted(project.getId());

        List<Uploadable> uploadables = mUploadUtil.getUploadablePhotos(Collections.singletonList(project), true, true);
        final ProjectUploaderConfig uploaderConfig = new ProjectUploaderConfig(project.getId());

        ThreadedUploader.getInstance().startUpload(uploaderConfig, csfSession, uploadables, orderId, userId, new UploaderListener() {
            @Override
            public void onAllComplete() {
                uploadFinished(project.getId());
                // Both branches update the project with the files that succeeded. Only when no
                // file failed is the listener removed and the results acknowledged; otherwise the
                // listener stays registered and the failure flag is set.
                if (ThreadedUploader.getInstance().getNumFailedFiles(uploaderConfig) == 0) {
                    updateProjectWithCompletedImages(project);
                    ThreadedUploader.getInstance().removeListener(uploaderConfig, this);

                    ThreadedUploader.getInstance().acknowlegeUploadResults(uploaderConfig);
                } else {
                    mDidAnyProjectFail = true;
                    updateProjectWithCompletedImages(project);
                }
                // The shared uploader is resumed in both branches once this project's batch
                // completes.
                ThreadedUploader.getInstance().resume();
            }

            @Override
            public void onCancel() {
                // Removing the id on cancel keeps a cancelled project from blocking the all-done
                // check. No project update or notification follows a cancel.
                uploadFinished(project.getId());
                ThreadedUploader.getInstance().removeListener(uploaderConfig, this);
                if(mProjectUploadListener != null) {
                    mProjectUploadListener.onCancel(project.getId());
                }
            }

            @Override
            public void onFileFailure(ThreadedUploaderItem fileStatus) {
                if(mProjectUploadListener != null) {
                    mProjectUploadListener.onFileFailure(project.getId(), fileStatus);
                }
            }

            @Override
            public void onFileProgress(ThreadedUploaderItem fileStatus) {
                if(mProjectUploadListener != null) {
                    mProjectUploadListener.onFileProgress(project.getId(), fileStatus);
                }
            }

            @Override
            public void onFileStart(ThreadedUploaderItem fileStatus) {
                if(mProjectUploadListener != null) {
                    mProjectUploadListener.onFileStart(project.getId(), fileStatus);
                }
            }

            @Override
            public void onFileSuccess(ThreadedUploaderItem fileStatus) {
                if(mProjectUploadListener != null) {
                    mProjectUploadListener.onFileSuccess(project.getId(), fileStatus);
                }
            }

            @Override
            public void onUploadAcknowledged() {
                if(mProjectUploadListener != null) {
                    mProjectUploadListener.onUploadAcknowledged(project.getId());
                }
            }

            @Override
            public void onUploadStarted() {
                if(mProjectUploadListener != null) {
                    mProjectUploadListener.onUploadStarted(project.getId());
                }
            }
        });
    }
}
