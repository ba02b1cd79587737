/*
 * Runs photo uploads of saved projects through the shared ThreadedUploader and relays its events,
 * tagged with project id, to one registered listener. startProjectUpload records the project's id
 * as in flight and starts the upload; when that upload completes, the id is removed, the project
 * is updated with the files that succeeded, and the uploader is resumed. An empty set of in-flight
 * ids means all uploads are done, which shows a finished notification when the app is in the
 * background.
 */
package com.branetec.mobile.ui.projects;

import com.google.gson.Gson;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.internal.biz.CNotificationManager;
import com.branetec.mobile.checkout.internal.biz.OrderPlacerHelper;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.checkout.uploader.Uploadable;
import com.branetec.mobile.checkout.uploader.UploaderListener;
import com.branetec.mobile.checkout.uploader.config.ProjectUploaderConfig;
import com.branetec.mobile.checkout.uploader.notification.ProjectUploaderNotification;
import com.branetec.mobile.checkout.util.OrderUploadUtil;

import f.a.d1.b_2;
import f.a.s0.d.a_2;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Singleton;

@Singleton
public class SaveProjectsUploadManager {
    private static final String TAG = SaveProjectsUploadManager.class.getName();
    /**
     * Volatile so the double-checked locking in getInstance cannot publish a partly constructed
     * manager.
     */
    private static volatile SaveProjectsUploadManager instance;
    /**
     * Ids of projects still uploading; because this is a set, starting one project twice counts
     * once, and its first completion or cancel removes it.
     */
    private Set<String> mProjectIds = new HashSet<>();
    /**
     * Set on failed files or a failed update; cleared only when the finished notification is
     * shown.
     */
    private boolean mDidAnyProjectFail = false;
    /**
     * One listener at a time; every forwarded event is dropped while it is null.
     */
    private ProjectUploadListener mProjectUploadListener;
    private OrderUploadUtil mUploadUtil = new OrderUploadUtil();

    private SaveProjectsUploadManager() {
    }

    private boolean areAllUploadsDone() {
        return mProjectIds.size() == 0;
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating a manager.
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

    /**
     * Example: with A and B started, A finishing leaves {B} so nothing shows; B finishing empties
     * the set and the notification appears if the app is backgrounded.
     */
    private void showNotificationIfNeeded() {
        if (!CNotificationManager.isAppInForeground(HpBranetecApp.getGlobalContext()) && areAllUploadsDone()) {
            ProjectUploaderNotification notification =
                    new ProjectUploaderNotification(
                            HpBranetecApp.getGlobalContext(), new ProjectUploaderConfig(""));

            notification.showProjectUploadsFinished();
            mDidAnyProjectFail = false;
        }
    }

    /**
     * Writes the succeeded files of this project's uploader config into the project through
     * OrderPlacerHelper. The lambda given to U takes the updated project and reports
     * onAllComplete; the one given to R takes a throwable, sets the failure flag and reports
     * onProjectUpdateFail with the copy's id.
     */
    private void updateProjectWithCompletedImages(Project proj) {
        OrderPlacerHelper.updateProjectAfterTagReplacement(
                HpBranetecApp.getGlobalContext(),
                proj,
                ThreadedUploader.getSucceededFiles(new ProjectUploaderConfig(proj.getId())),
                false)
                .b1(b_2.d())
                .G0(a_2.c())
                .U(project -> {
                    showNotificationIfNeeded();
                    if (mProjectUploadListener != null) {
                        mProjectUploadListener.onAllComplete(project);
                    }

                })
                .R(throwable -> {
                    mDidAnyProjectFail = true;
                    showNotificationIfNeeded();
                    if (mProjectUploadListener != null) {
                        mProjectUploadListener.onProjectUpdateFail(proj.getId());
                    }
                }).W0();
    }

    private void uploadFinished(String projectId) {
        mProjectIds.remove(projectId);
    }

    private void uploadStarted(String projectId) {
        mProjectIds.add(projectId);
    }

    public void clearProjectUploadListener() {
        this.mProjectUploadListener = null;
    }

    public void setProjectUploadListener(ProjectUploadListener mProjectUploadListener) {
        this.mProjectUploadListener = mProjectUploadListener;
    }

    public void startProjectUpload(Project project, CSFSession session,
                                   String uploader,
                                   String notificationContent) {
        // Upload a deep copy of the project made through a JSON round trip
        Gson g = new Gson();
        String json = g.toJson(project);
        final Project projectCopy = Project.objectFromData(json);
        // Registered before the upload starts so the all-done check counts this project while its
        // files are pending.
        uploadStarted(projectCopy.getId());
        List<Uploadable> uploadables = mUploadUtil.getUploadablePhotos(Collections.singletonList(projectCopy), true, true);
        // Keyed by project id; the same key later finds this project's failed and succeeded files.
        ProjectUploaderConfig projectUploaderConfig = new ProjectUploaderConfig(projectCopy.getId());
        ThreadedUploader.getInstance().startUpload(
                projectUploaderConfig,
                session,
                uploadables,
                uploader,
                notificationContent,
                new UploaderListener() {

                    @Override
                    public void onAllComplete() {
                        // Removed before the update so the notification check it reaches already
                        // treats this project as done.
                        uploadFinished(projectCopy.getId());
                        // Only a fully successful upload detaches this listener and acknowledges
                        // results; with any failed file both are skipped and the flag is set, yet
                        // the project is still updated with the files that succeeded.
                        if (ThreadedUploader.getInstance().getNumFailedFiles(projectUploaderConfig) == 0) {
                            updateProjectWithCompletedImages(projectCopy);
                            ThreadedUploader.getInstance().removeListener(projectUploaderConfig, this);
                            ThreadedUploader.getInstance().acknowlegeUploadResults(projectUploaderConfig);
                        } else {
                            //There was a failed file in this project.
                            mDidAnyProjectFail = true;
                            updateProjectWithCompletedImages(projectCopy);
                        }
                        ThreadedUploader.getInstance().resume();
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling removes the id and detaches the listener but neither updates
                        // the project nor shows a notification.
                        uploadFinished(projectCopy.getId());
                        ThreadedUploader.getInstance().removeListener(projectUploaderConfig, this);
                        if (mProjectUploadListener != null) {
                            mProjectUploadListener.onCancel(projectCopy.getId());
                        }

                    }

                    // These callbacks only forward the event with the copy's id.
                    @Override
                    public void onFileFailure(ThreadedUploaderItem uploaderItem) {
                        if (mProjectUploadListener != null) {
                            mProjectUploadListener.onFileFailure(projectCopy.getId(), uploaderItem);
                        }
                    }

                    @Override
                    public void onFileProgress(ThreadedUploaderItem uploaderItem) {
                        if (mProjectUploadListener != null) {
                            mProjectUploadListener.onFileProgress(projectCopy.getId(), uploaderItem);
                        }
                    }

                    @Override
                    public void onFileStart(ThreadedUploaderItem uploaderItem) {
                        if (mProjectUploadListener != null) {
                            mProjectUploadListener.onFileStart(projectCopy.getId(), uploaderItem);
                        }
                    }

                    @Override
                    public void onFileSuccess(ThreadedUploaderItem uploaderItem) {
                        if (mProjectUploadListener != null) {
                            mProjectUploadListener.onFileSuccess(projectCopy.getId(), uploaderItem);
                        }
                    }

                    @Override
                    public void onUploadAcknowledged() {
                        if (mProjectUploadListener != null) {
                            mProjectUploadListener.onUploadAcknowledged(projectCopy.getId());
                        }
                    }

                    @Override
                    public void onUploadStarted() {
                        if (mProjectUploadListener != null) {
                            mProjectUploadListener.onUploadStarted(projectCopy.getId());
                        }
                    }
                });
    }
}
