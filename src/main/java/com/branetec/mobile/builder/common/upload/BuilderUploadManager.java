/*
 * Uploads a builder project's photos in the background and, after a save, puts the uploaded assets
 * into a copy of the project before persisting it. getInstance hands out one shared instance built
 * with double-checked locking. That instance owns a single BuilderUploaderConfig, which it passes
 * to the ThreadedUploader calls that start, pause, cancel and read the batch, so they all address
 * the same batch. startBuilderUpload reports status and checks Wi‑Fi through isWifiTurnedOn. It
 * then resolves the logged-in session and the monthly album's collection id, and queues only
 * photos whose URI the uploader does not already hold. Lifecycle callbacks cache the session on
 * resume and tear the batch down on destroy, while mUploadSessionId and mProjectType tag every
 * reported event.
 */
package com.branetec.mobile.builder.common.upload;

import android.app.Application;
import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.gson.Gson;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.internal.biz.AddToCartHelper;
import com.branetec.mobile.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.checkout.internal.biz.OrderPlacerHelper;
import com.branetec.mobile.checkout.internal.biz.ProjectDataManager;
import com.branetec.mobile.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.net.CNetworkManager;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.product.builder.SFProjectUtils;
import com.branetec.mobile.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.checkout.uploader.Uploadable;
import com.branetec.mobile.checkout.uploader.UploaderListener;
import com.branetec.mobile.checkout.uploader.config.BuilderUploaderConfig;
import com.branetec.mobile.checkout.util.OrderUploadUtil;
import com.branetec.mobile.component.util.Logger;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.inject.Singleton;

import org.json.JSONObject;

/**
 * Implements UploaderListener so it can pass itself to startUpload and removeListener; of those
 * callbacks, two do nothing and the other six only log.
 */
@Singleton
public class BuilderUploadManager implements IBuilderUploadManager, LifecycleObserver, UploaderListener {
    public static final String TAG = com.branetec.mobile.builder.common.upload.BuilderUploadManager.class.getName();
    /**
     * volatile so the unlocked first check in getInstance cannot see a reference to a partly
     * constructed manager.
     */
    private static volatile BuilderUploadManager instance;
    private Application mApplication;
    private CompositeDisposable mDisposables;
    private CSessionManager mSessionManager;
    private OrderUploadUtil mUploadUtil;
    private ThreadedUploader mThreadedUploader;
    /**
     * Created once per instance and passed to the ThreadedUploader calls here, so queries, pauses,
     * cancels and result reads all refer to the same batch.
     */
    private BuilderUploaderConfig mBuilderUploaderConfig;
    private CEndpointsManager mEndpointsManager;
    private SFProjectUtils mProjectUtils;
    private SplunkReporter mSplunkReportingManager;
    private OrderPlacerHelper mOrderPlacerHelper;
    private CNetworkManager mNetworkManager;
    private AddToCartHelper mAddToCartHelper;
    private ProjectDataManager mProjectDataManager;
    private IBuilderUploadManager.BuilderUploadManagerEventsHandler mBuilderUploadManagerEventsHandler;
    /**
     * Filled from the session observable in onResume and getAlbumAndStartUpload, and null until
     * one of them emits; used for the endpoint lookup and every reported event.
     */
    private CSFSession mSession;
    /**
     * Built lazily by getUploadSessionId and cleared in onDestroy, so events between a start and a
     * destroy share one id.
     */
    private String mUploadSessionId;
    /**
     * Set from the project type's group in logBuilderUploadStatus and cleared in onDestroy; events
     * built before the first status call carry null here.
     */
    private String mProjectType;

    /**
     * Private so instances come only through getInstance; every collaborator is injected except
     * the uploader config and disposable container, which each instance creates itself.
     */
    private BuilderUploadManager(Application application,
                                 CSessionManager sessionManager,
                                 OrderUploadUtil uploadUtil,
                                 ThreadedUploader threadedUploader,
                                 CEndpointsManager endpointsManager,
                                 SFProjectUtils projectUtils,
                                 OrderPlacerHelper orderPlacerHelper,
                                 CNetworkManager networkManager,
                                 AddToCartHelper addToCartHelper,
                                 ProjectDataManager projectDataManager,
                                 SplunkReporter splunkReporter) {
        mApplication = application;
        mSessionManager = sessionManager;
        mUploadUtil = uploadUtil;
        mThreadedUploader = threadedUploader;
        mEndpointsManager = endpointsManager;
        mProjectUtils = projectUtils;
        mOrderPlacerHelper = orderPlacerHelper;
        mNetworkManager = networkManager;
        mAddToCartHelper = addToCartHelper;
        mProjectDataManager = projectDataManager;
        mSplunkReportingManager = splunkReporter;
        mBuilderUploaderConfig = new BuilderUploaderConfig();
        mDisposables = new CompositeDisposable();
    }

    /**
     * Drops the shared reference so the next getInstance call builds a new manager from its
     * arguments; nothing on the old instance is cancelled or disposed here.
     */
    public static void clearInstance() { instance = null; }

    /**
     * The arguments are used only by the call that constructs the instance; later calls return the
     * existing manager and ignore them.
     */
    public static BuilderUploadManager getInstance(Application application,
                                                   CSessionManager sessionManager,
                                                   OrderUploadUtil uploadUtil,
                                                   ThreadedUploader threadedUploader,
                                                   CEndpointsManager endpointsManager,
                                                   SFProjectUtils projectUtils,
                                                   OrderPlacerHelper orderPlacerHelper,
                                                   CNetworkManager networkManager,
                                                   AddToCartHelper addToCartHelper,
                                                   ProjectDataManager projectDataManager,
                                                   SplunkReporter splunkReporter) {
        if (instance == null) {
            synchronized (BuilderUploadManager.class) {
                // Re-checked under the lock so two threads that both passed the first check cannot
                // each construct a manager.
                if (instance == null) {
                    instance = new BuilderUploadManager(application,
                                                        sessionManager,
                                                        uploadUtil,
                                                        threadedUploader,
                                                        endpointsManager,
                                                        projectUtils,
                                                        orderPlacerHelper,
                                                        networkManager,
                                                        addToCartHelper,
                                                        projectDataManager,
                                                        splunkReporter);
                }
            }
        }
        return instance;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() { // register to listen to session activate
        mDisposables.b(mSessionManager.getActiveSessionObservable(mApplication.getApplicationContext())
                .b1(io.reactivex.schedulers.Schedulers.d())
                .c1(new DisposableSingleObserver<ISFSession>() {
                    @Override
                    public void onError(Throwable e) { e.printStackTrace(); }

                    @Override
                    public void onSuccess(ISFSession session) {
                        // The cast assumes the session manager emits CSFSession objects; any other
                        // ISFSession type would throw ClassCastException here.
                        mSession = (CSFSession) session;
                    }
                })
        );
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Logger.d(TAG, "ON_DESTROY");
        mBuilderUploadManagerEventsHandler = null;
        mDisposables.e();
        mThreadedUploader.cancel(mBuilderUploaderConfig);
        mThreadedUploader.removeListener(mBuilderUploaderConfig, this);
        mThreadedUploader.acknowlegeUploadResults(mBuilderUploaderConfig);
        mUploadSessionId = null;
        mProjectType = null;
    }

    @Override
    public void setBuilderUploadManagerEventsHandler(IBuilderUploadManager.BuilderUploadManagerEventsHandler builderUploadManagerEventsHandler) {
        mBuilderUploadManagerEventsHandler = builderUploadManagerEventsHandler;
    }

    @Override
    public void onNetworkConnectionAvailable(Project project) {
        Logger.d(TAG, "Wifi available");
        startBuilderUpload(project);
    }

    @Override
    public void onNetworkConnectionLost() {
        Logger.d(TAG, "Wifi lost");
        pauseBuilderUpload();
    }

    @Override
    public void onFileStart(ThreadedUploaderItem threadedUploaderItem) {
    }

    @Override
    public void onFileSuccess(ThreadedUploaderItem threadedUploaderItem) {
        Logger.d(TAG, "file success");
    }

    @Override
    public void onFileFailure(ThreadedUploaderItem threadedUploaderItem) {
        Logger.d(TAG, "file fail");
    }

    @Override
    public void onFileProgress(ThreadedUploaderItem threadedUploaderItem) {
    }

    @Override
    public void onUploadStarted() {
        Logger.d(TAG, "upload started");
    }

    @Override
    public void onAllComplete() {
        Logger.d(TAG, "upload done");
    }

    @Override
    public void onCancel() {
        Logger.d(TAG, "upload cancel");
    }

    @Override
    public void onUploadAcknowledged() {
        Logger.d(TAG, "upload acknowledged");
    }

    @Override
    public void startBuilderUpload(Project project) {
        Logger.d(TAG, "start builder upload");
        logBuilderUploadStatus(project);
        if (isWifiTurnedOn()) {
            getAlbumAndStartUpload(project);
        }
    }

    @Override
    public void pauseBuilderUpload() {
        Logger.d(TAG, "pause builder upload");
        mThreadedUploader.pause(mBuilderUploaderConfig);
    }

    @Override
    public void refreshBuilderUIAfterSave() {
        if (mBuilderUploadManagerEventsHandler != null) {
            Logger.d(TAG, "refreshing builder UI");
            mBuilderUploadManagerEventsHandler.onRefreshUIAfterSave();
        }
    }

    @Override
    public void replaceImageAssetsAndSaveProject(final Project project, BuilderUtils.BuilderState builderState) {
        // Only replace images from success uploads if project was previously saved.
        if (isProjectSaved(project) && wereAnyFilesUploaded()) {
            // The session from the active-session observable goes through the isUserLoggedIn
            // lambda, then the project is copied, its assets rewritten from the succeeded uploads,
            // and the copy saved with getSaveProjectCompletable. Save failures are logged through
            // Logger.e.
            mSessionManager.getActiveSessionObservable(mApplication.getApplicationContext())
                    .b1(io.reactivex.schedulers.Schedulers.d())
                    .Y(session -> isUserLoggedIn(session))
                    .toSingle()
                    .Z(session -> Single.g0(() -> {
                        // A Gson serialize-then-parse round trip gives a separate object, so the
                        // tag replacement below changes the copy, not the project the caller
                        // holds.
                        Project projectCopy = Project.objectFromData(new Gson().toJson(project));
                        updateProjectAssetsWithSuccessfulUploads(projectCopy);

                        return projectCopy;
                    }))
                    .a0(projectCopy -> getSaveProjectCompletable(projectCopy, builderState))
                    .I(() -> Logger.d(TAG, "project saved"))
                    .K(throwable -> Logger.e(TAG, "project save failed: " + throwable))
                    .onErrorComplete()
                    .F0();
        }
    }

    @Override
    public void updateProjectAssetsWithSuccessfulUploads(Project project) {
        Logger.d(TAG, "project assets getting replaced");
        try {
            logBuilderUploadSave();
            String assetRendererEndpoint = mEndpointsManager
                    .getCachedEndpointsNonStatic(mSession)
                    .getAssetRendererEndpoint();
            mProjectUtils
                    .replaceProjectTagsNonStatic(project,
                            ThreadedUploader.getSucceededFiles(mBuilderUploaderConfig),
                            assetRendererEndpoint, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the monthly album name and pairs the logged-in session with the collection id
     * OrderPlacerHelper resolves for that name. The session is cached in mSession before pairing,
     * and onSuccess starts the upload with both. Any error in the chain is printed and nothing is
     * queued.
     */
    private void getAlbumAndStartUpload(Project project) {
        final String albumName = mUploadUtil.getMonthlyAlbumName(mApplication.getApplicationContext());
        mDisposables.b(mSessionManager.getActiveSessionObservable(mApplication.getApplicationContext())
                .Y(session -> isUserLoggedIn(session))
                .toSingle()
                .U(iSfSession -> mSession = (CSFSession) iSfSession)
                .L1(mOrderPlacerHelper.getCollectionIdForOrderUploadsSingleNonStatic(mApplication.getApplicationContext(),
                        albumName),
                        (iSfSession, albumId) -> new Pair<>((CSFSession) iSfSession, albumId))
                .b1(io.reactivex.schedulers.Schedulers.d())
                .c1(new DisposableSingleObserver<Pair<CSFSession,String>>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onSuccess(Pair<CSFSession, String> sessionAndAlbum) {
                        startUpload(project,
                                sessionAndAlbum.first,
                                sessionAndAlbum.second,
                                albumName);
                    }
                })
        );
    }

    private boolean isUserLoggedIn(ISFSession session) {
        return session.isUser();
    }

    /**
     * Gathers uploadable photos for this single project, passing whether it is saved, and drops
     * those already held by the uploader. For example, 5 photos with 3 already queued start an
     * upload of 2. If all 5 are already queued, only resume is called, so a paused batch
     * continues.
     */
    private void startUpload(Project project,
                             CSFSession session,
                             String collectionId,
                             String collectionName) {
        List<Uploadable> photosToUpload = mUploadUtil.getUploadablePhotos(Collections.singletonList(project),
                                                                          true,
                                                                          isProjectSaved(project));
        photosToUpload = getNewImagesForUpload(photosToUpload);

        if (photosToUpload.size() > 0) {
            mThreadedUploader.startUpload(mBuilderUploaderConfig,
                                          session,
                                          photosToUpload,
                                          collectionId,
                                          collectionName,
                                          this);
            logBuilderUploadStart();
        } else {
            mThreadedUploader.resume();
        }
    }

    /**
     * Works on a copy so removals do not disturb the loop over the original list; a photo listed
     * twice and already queued has both entries removed.
     */
    private List<Uploadable> getNewImagesForUpload(List<Uploadable> photosToUpload) {
        List<Uploadable> newImagesToUpload = new ArrayList<>(photosToUpload);
        List<ThreadedUploaderItem> threadedUploaderItems = mThreadedUploader.getAllFiles(mBuilderUploaderConfig);
        String uri;
        for (Uploadable uploadable : photosToUpload) {
            uri = uploadable.getUri().toString();
            if (isImageAlreadyUploading(uri, threadedUploaderItems)) {
                newImagesToUpload.remove(uploadable);
            }
        }

        return newImagesToUpload;
    }

    /**
     * URIs are compared as strings ignoring case, and the first match returns; an empty queued
     * list gives false, so every photo counts as new.
     */
    private boolean isImageAlreadyUploading(String uri, List<ThreadedUploaderItem> threadedUploaderItems) {
        for (ThreadedUploaderItem threadedUploaderItem : threadedUploaderItems) {
            if (threadedUploaderItem.getUri().toString().equalsIgnoreCase(uri)) {
                return true;
            }
        }
        return false;
    }

    /**
     * In CREATE_MODE, inactive layers are stripped before the project is updated through
     * ProjectDataManager; in any other state, one unit of the project is added to the cart
     * instead. Either way the caller only sees completion or an error.
     */
    private Completable getSaveProjectCompletable(Project project, BuilderUtils.BuilderState builderState){
        if (builderState == BuilderUtils.BuilderState.CREATE_MODE) {
            mAddToCartHelper.removeInactiveLayersNonStatic(project);
            return mProjectDataManager.updateProject(mApplication.getApplicationContext(), project).o0();
        } else {
            return mAddToCartHelper.addToCart(mApplication.getApplicationContext(), project, 1).o0();
        }
    }

    /**
     * The first reporting call after construction or onDestroy creates a random UUID, and later
     * calls reuse it.
     */
    private String getUploadSessionId() {
        if (mUploadSessionId == null) {
            mUploadSessionId = UUID.randomUUID().toString();
        }
        return mUploadSessionId;
    }

    /**
     * Counts failed files as finished too and rounds down with integer division. For example, 3
     * succeeded and 1 failed of 6 gives 400 / 6 = 66. A total of 0 returns 0 instead of dividing
     * by zero.
     */
    private int getUploaderProgress() {
        int filesSucceeded = mThreadedUploader.getNumSucceededFiles(mBuilderUploaderConfig);
        int filesFailed = mThreadedUploader.getNumFailedFiles(mBuilderUploaderConfig);
        int totalFiles = mThreadedUploader.getNumTotalFiles(mBuilderUploaderConfig);
        int percentComplete = 0;

        if (totalFiles > 0) {
            percentComplete = ((filesSucceeded + filesFailed) * 100) / totalFiles;
        }
        return percentComplete;
    }

    private boolean isWifiTurnedOn() {
        return mNetworkManager.isWifiAvailableNonStatic(mApplication.getApplicationContext());
    }

    private boolean wereAnyFilesUploaded() {
        return mThreadedUploader.getSucceededFilesNonStatic(mBuilderUploaderConfig).size() > 0;
    }

    /**
     * A null or empty id both count as unsaved.
     */
    private boolean isProjectSaved(Project project) {
        return !TextUtils.isEmpty(project.getId());
    }

    private void logBuilderUploadStart() {
        // Runs right after startUpload queues files, so the counts cover everything getAllFiles
        // returns for the shared config. A JSON or reporting exception is printed and the event is
        // skipped.
        JSONObject data = new JSONObject();
        try {
            data.put("uploadSessionId", getUploadSessionId());
            data.put("totalFiles", mThreadedUploader.getAllFiles(mBuilderUploaderConfig).size());
            data.put("localFiles", localFilesUploading());
            data.put("remoteFiles", remoteFilesUploading());
            data.put("projectType", mProjectType);
            mSplunkReportingManager.reportEvent(mApplication.getApplicationContext(), mSession, "builder_upload_start", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logBuilderUploadSave() {
        // Failure count and percentage are sent only when the batch has files. uploadOccurred is
        // sent as the string "true" or "false", not as a boolean.
        JSONObject data = new JSONObject();
        try {
            data.put("uploadSessionId", getUploadSessionId());
            data.put("projectType", mProjectType);
            if (mThreadedUploader.getNumTotalFiles(mBuilderUploaderConfig) > 0) {
                data.put("filesFailed", mThreadedUploader.getNumFailedFiles(mBuilderUploaderConfig));
                data.put("uploadCompletionPercentage", getUploaderProgress());
                data.put("uploadOccurred", "true");
            } else {
                data.put("uploadOccurred", "false");
            }
            mSplunkReportingManager.reportEvent(mApplication.getApplicationContext(), mSession, "builder_upload_save", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logBuilderUploadStatus(Project project) {
        // mProjectType is set before the event is built, so later start and save events carry it.
        // If getProjectType or getGroup throws, mProjectType stays as before and no status event
        // is sent.
        JSONObject data = new JSONObject();
        try {
            mProjectType = project.getProjectType().getGroup();
            data.put("uploadSessionId", getUploadSessionId());
            data.put("wifiOn", isWifiTurnedOn());
            data.put("projectType", mProjectType);
            data.put("projectSaved", isProjectSaved(project));
            mSplunkReportingManager.reportEvent(mApplication.getApplicationContext(), mSession, "builder_upload_status", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int localFilesUploading() {
        // Counts items whose source type is LOCAL; the remote count below excludes these.
        List<ThreadedUploaderItem> threadedFiles = mThreadedUploader.getAllFiles(mBuilderUploaderConfig);
        int localFilesCount = 0;
        for (ThreadedUploaderItem item : threadedFiles) {
            if (item.getAssetSourceType() == CAssetManager.AssetSourceType.LOCAL) {
                localFilesCount++;
            }
        }
        return localFilesCount;
    }

    /**
     * Remote means neither LOCAL nor BRANETEC, so BRANETEC files appear in neither this count nor
     * localFilesUploading.
     */
    private int remoteFilesUploading() {
        List<ThreadedUploaderItem> threadedFiles = mThreadedUploader.getAllFiles(mBuilderUploaderConfig);
        int remoteFilesCount = 0;
        for (ThreadedUploaderItem item : threadedFiles) {
            if (item.getAssetSourceType() != CAssetManager.AssetSourceType.LOCAL &&
                item.getAssetSourceType() != CAssetManager.AssetSourceType.BRANETEC) {
                remoteFilesCount++;
            }
        }
        return remoteFilesCount;
    }
}
