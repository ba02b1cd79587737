/*
 * Uploads a builder project's photos in the background and later saves the project with the
 * uploaded assets swapped in. One lifecycle-observing instance keeps the current session, one
 * uploader configuration that marks its files in the shared uploader, and a per-session upload id
 * and project type that the reporting events share. startBuilderUpload logs a status event and,
 * only on Wi-Fi, resolves a logged-in session and an album collection before queueing photos not
 * already queued. replaceImageAssetsAndSaveProject then rewrites a copy of the project from the
 * successful uploads and either updates it or adds it to the cart. ON_DESTROY cancels the work and
 * resets the per-session state.
 */
package com.branetec.mobile.library.builder.common.upload;

import android.app.Application;
import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.gson.Gson;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.internal.biz.AddToCartHelper;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.checkout.internal.biz.OrderPlacerHelper;
import com.branetec.mobile.library.checkout.internal.biz.ProjectDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.net.CNetworkManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.product.builder.SFProjectUtils;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.library.checkout.uploader.Uploadable;
import com.branetec.mobile.library.checkout.uploader.UploaderListener;
import com.branetec.mobile.library.checkout.uploader.config.BuilderUploaderConfig;
import com.branetec.mobile.library.checkout.util.OrderUploadUtil;
import com.branetec.mobile.library.commons.logging.Logger;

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
 * One shared instance serves every builder screen, and it is handed out through getInstance.
 */
@Singleton
public class BuilderUploadManager implements IBuilderUploadManager, LifecycleObserver, UploaderListener {

    /**
     * Volatile so that the double-checked lock in getInstance never publishes a half-built object
     * to another thread.
     */
    private static volatile BuilderUploadManager instance;
    private OrderUploadUtil mUploadUtil;
    private CompositeDisposable mDisposables;
    private Application mApplication;
    private CSessionManager mSessionManager;
    /**
     * Set when a logged-in session resolves in getAlbumAndStartUpload and on every ON_RESUME, and
     * read by the reporting events and the endpoint lookup.
     */
    private CSFSession mSession;
    /**
     * Created once per instance, so every uploader query, pause, cancel and listener call uses the
     * same key and sees only this manager's files.
     */
    private BuilderUploaderConfig mBuilderUploaderConfig;
    private ThreadedUploader mThreadedUploader;
    private CEndpointsManager mEndpointsManager;
    private SFProjectUtils mProjectUtils;
    private OrderPlacerHelper mOrderPlacerHelper;
    private CNetworkManager mNetworkManager;
    private AddToCartHelper mAddToCartHelper;
    private ProjectDataManager mProjectDataManager;
    private BuilderUploadManagerEventsHandler mBuilderUploadManagerEventsHandler;
    /**
     * Created lazily by getUploadSessionId and cleared in onDestroy, so all events between two
     * destroys share one id.
     */
    private String mUploadSessionId;
    /**
     * Filled by logBuilderUploadStatus and read by the start and save events, so those report the
     * project type only after a status event has run.
     */
    private String mProjectType;
    private SplunkReporter mSplunkReportingManager;

    private BuilderUploadManager(Application application, CSessionManager sessionManager, OrderUploadUtil orderUploadUtil, ThreadedUploader threadedUploader, CEndpointsManager endpointsManager, SFProjectUtils projectUtils, OrderPlacerHelper orderPlacerHelper, CNetworkManager networkManager, AddToCartHelper addToCartHelper, ProjectDataManager builderProjectDataManager, SplunkReporter splunkReporter) {
        mApplication = application;
        mSessionManager = sessionManager;
        mUploadUtil = orderUploadUtil;
        mThreadedUploader = threadedUploader;
        mEndpointsManager = endpointsManager;
        mProjectUtils = projectUtils;
        mOrderPlacerHelper = orderPlacerHelper;
        mNetworkManager = networkManager;
        mAddToCartHelper = addToCartHelper;
        mProjectDataManager = builderProjectDataManager;
        mSplunkReportingManager = splunkReporter;
        mBuilderUploaderConfig = new BuilderUploaderConfig();
        mDisposables = new CompositeDisposable();
    }

    /**
     * Only drops the reference, so the next getInstance call builds a new manager from its own
     * arguments, and the old instance's uploads are not touched here.
     */
    public static void clearInstance() {
        instance = null;
    }

    /**
     * Waits for both a logged-in session and the collection id of the monthly album, then starts
     * the upload. A guest session is filtered out, so toSingle fails with no element and onError
     * only logs it, and nothing is queued.
     */
    private void getAlbumAndStartUpload(Project project) {
        final String albumName = mUploadUtil.getMonthlyAlbumName(mApplication.getApplicationContext());
        // The resolved session is cached before the zip, so the reporting events that follow the
        // upload start use it.
        mDisposables.add(mSessionManager.getActiveSessionObservable(mApplication.getApplicationContext()).filter(session -> isUserLoggedIn(session)).toSingle().doOnSuccess(session -> mSession = (CSFSession) session)
                .zipWith(mOrderPlacerHelper.getCollectionIdForOrderUploadsSingleNonStatic(mApplication.getApplicationContext(), albumName),
                        (session, collectionId) -> new Pair<CSFSession, String>((CSFSession) session, collectionId)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribeWith(new DisposableSingleObserver<Pair<CSFSession, String>>() {
            @Override
            public void onError(Throwable e) {
                // There is no retry here, and a later startBuilderUpload call has to start again
                // from the beginning.
                Logger.e(e);
            }

            @Override
            public void onSuccess(Pair<CSFSession, String> sessionStringPair) {
                startUpload(project, sessionStringPair.first, sessionStringPair.second, albumName);
            }
        }));
    }

    /**
     * Double-checked locking builds the manager only once. After that the arguments of later calls
     * are ignored, even if they are new objects.
     */
    public static BuilderUploadManager getInstance(Application application, CSessionManager sessionManager, OrderUploadUtil orderUploadUtil, ThreadedUploader threadedUploader, CEndpointsManager endpointsManager, SFProjectUtils projectUtils, OrderPlacerHelper orderPlacerHelper, CNetworkManager networkManager, AddToCartHelper addToCartHelper, ProjectDataManager builderProjectDataManager, SplunkReporter splunkReporter) {
        if (instance == null) {
            synchronized (BuilderUploadManager.class) {
                if (instance == null) {
                    instance = new BuilderUploadManager(application, sessionManager, orderUploadUtil, threadedUploader, endpointsManager, projectUtils, orderPlacerHelper, networkManager, addToCartHelper, builderProjectDataManager, splunkReporter);
                }

            }
        }
        return instance;
    }

    /**
     * Works on a copy and iterates the original, so removing items never disturbs the loop. For
     * example, a project that lists a, b and c while the uploader already holds B yields a and c,
     * because the URIs are compared without regard to case.
     */
    private List<Uploadable> getNewImagesForUpload(List<Uploadable> imagesToUpload) {
        List<Uploadable> imagesForUpload = new ArrayList<Uploadable>(imagesToUpload);
        List<ThreadedUploaderItem> alreadyUploadingImages = mThreadedUploader.getAllFiles(mBuilderUploaderConfig);

        for (Uploadable atuItem : imagesToUpload) {
            if (isImageAlreadyUploading(atuItem.getUri().toString(), alreadyUploadingImages)) {
                imagesForUpload.remove(atuItem);
            }
        }
        return imagesForUpload;
    }

    /**
     * In CREATE_MODE the inactive layers are removed and the project is updated, and the
     * file-asset completable is not used. In any other mode one copy is added to the cart and that
     * completable is passed along.
     */
    private Completable getSaveProjectCompletable(Project updatedProject, BuilderUtils.BuilderState builderMode, Completable fileAssetUpdaterCompletable) {
        if (builderMode == BuilderUtils.BuilderState.CREATE_MODE) {
            mAddToCartHelper.removeInactiveLayersNonStatic(updatedProject);
            return mProjectDataManager.updateProject(mApplication.getApplicationContext(), updatedProject).ignoreElement();
        }
        return mAddToCartHelper.addToCart(mApplication.getApplicationContext(), updatedProject, 1, fileAssetUpdaterCompletable).ignoreElement();
    }

    private String getUploadSessionId() {
        if (mUploadSessionId == null) {
            mUploadSessionId = UUID.randomUUID().toString();
        }
        return mUploadSessionId;
    }

    /**
     * Counts both succeeded and failed files as finished, as an integer percent. For example, 3
     * succeeded and 1 failed out of 10 gives 4 * 100 / 10 = 40. An empty queue returns 0 and so
     * avoids a division by zero.
     */
    private int getUploaderProgress() {
        int filesFinishedSuccessfully = mThreadedUploader.getNumSucceededFiles(mBuilderUploaderConfig);
        int filesFinishedInFailure = mThreadedUploader.getNumFailedFiles(mBuilderUploaderConfig);
        int totalNumberOfFilesToUpload = mThreadedUploader.getNumTotalFiles(mBuilderUploaderConfig);

        if (totalNumberOfFilesToUpload > 0) {
            return (filesFinishedSuccessfully + filesFinishedInFailure) * 100 / totalNumberOfFilesToUpload;
        }
        return 0;
    }

    /**
     * The search stops at the first matching URI.
     */
    private boolean isImageAlreadyUploading(String path, List<ThreadedUploaderItem> alreadyUploadingImages) {
        for (ThreadedUploaderItem muploadItem : alreadyUploadingImages) {
            if (muploadItem.getUri().toString().equalsIgnoreCase(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null or empty id counts as not saved.
     */
    private boolean isProjectSaved(Project project) {
        return !TextUtils.isEmpty(project.getId());
    }

    private boolean isUserLoggedIn(ISFSession session) {
        return session.isUser();
    }

    private boolean isWifiTurnedOn() {
        return mNetworkManager.isWifiAvailableNonStatic(mApplication.getApplicationContext());
    }

    /**
     * Counts queued files of the LOCAL source type among all files under this configuration.
     */
    private int localFilesUploading() {
        int localUploadsOccurringCount = 0;
        for (ThreadedUploaderItem item : mThreadedUploader.getAllFiles(mBuilderUploaderConfig)) {
            if (item.getAssetSourceType() == CAssetManager.AssetSourceType.LOCAL) {
                localUploadsOccurringCount++;
            }
        }
        return localUploadsOccurringCount;
    }

    /**
     * Sends the failed count and the progress only when the uploader holds files, and otherwise
     * reports uploadOccurred as false. Any exception is logged and not thrown, so the save flow
     * goes on.
     */
    private void logBuilderUploadSave() {
        try {
            JSONObject details = new JSONObject();
            details.put("uploadSessionId", getUploadSessionId());
            details.put("projectType", mProjectType);
            if (mThreadedUploader.getNumTotalFiles(mBuilderUploaderConfig) > 0) {
                details.put("filesFailed", mThreadedUploader.getNumFailedFiles(mBuilderUploaderConfig));
                details.put("uploadCompletionPercentage", getUploaderProgress());
                details.put("uploadOccurred", "true");
            }
            else {
                details.put("uploadOccurred", "false");
            }

            mSplunkReportingManager.reportEvent(mApplication.getApplicationContext(), mSession, "builder_upload_save", details);
        }
        catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * totalFiles counts every queued file, while remoteFiles leaves out two source types, so local
     * plus remote can be less than the total.
     */
    private void logBuilderUploadStart() {
        try {
            JSONObject details = new JSONObject();
            details.put("uploadSessionId", getUploadSessionId());
            details.put("totalFiles", mThreadedUploader.getAllFiles(mBuilderUploaderConfig).size());
            details.put("localFiles", localFilesUploading());
            details.put("remoteFiles", remoteFilesUploading());
            details.put("projectType", mProjectType);
            mSplunkReportingManager.reportEvent(mApplication.getApplicationContext(), mSession, "builder_upload_start", details);
        }
        catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * The project type is stored before the event is built, because the start and save events
     * reuse it. If reading it throws, the old value stays and no status event is sent.
     */
    private void logBuilderUploadStatus(Project project) {
        try {
            mProjectType = project.getProjectType().getGroup();

            JSONObject details = new JSONObject();
            details.put("uploadSessionId", getUploadSessionId());
            details.put("wifiOn", isWifiTurnedOn());
            details.put("projectType", mProjectType);
            details.put("projectSaved", isProjectSaved(project));

            mSplunkReportingManager.reportEvent(mApplication.getApplicationContext(), mSession, "builder_upload_status", details);
        }
        catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * A file counts as remote only when its source is neither LOCAL nor the other source type
     * excluded here.
     */
    private int remoteFilesUploading() {
        int remoteUploadsOccurringCount = 0;
        for (ThreadedUploaderItem item : mThreadedUploader.getAllFiles(mBuilderUploaderConfig)) {
            if (item.getAssetSourceType() != CAssetManager.AssetSourceType.LOCAL && item.getAssetSourceType() != CAssetManager.AssetSourceType.BRANETEC) {
                remoteUploadsOccurringCount++;
            }
        }
        return remoteUploadsOccurringCount;
    }

    /**
     * Drops photos that are already in the uploader, then queues the rest with this object as
     * listener and logs the start afterwards, so the counts include the new files. If nothing is
     * new, it resumes the uploader instead, for example after a pause on Wi-Fi loss.
     */
    private void startUpload(Project project, CSFSession session, String toCollectionId, String albumName) {
        List<Uploadable> imagesToUpload = mUploadUtil.getUploadablePhotos(Collections.singletonList(project), true, isProjectSaved(project));
        imagesToUpload = getNewImagesForUpload(imagesToUpload);

        if (imagesToUpload.size() > 0) {
            mThreadedUploader.startUpload(mBuilderUploaderConfig, session, imagesToUpload, toCollectionId, albumName, this);
            logBuilderUploadStart();
        }
        else {
            mThreadedUploader.resume();
        }
    }

    /**
     * Decides whether replaceImageAssetsAndSaveProject has anything to swap in.
     */
    private boolean wereAnyFilesUploaded() {
        return mThreadedUploader.getSucceededFilesNonStatic(mBuilderUploaderConfig).size() > 0;
    }

    /**
     * The uploader callbacks below only log, and none of them reaches the events handler.
     */
    @Override
    public void onAllComplete() {
        Logger.d("upload done");
    }

    @Override
    public void onCancel() {
        Logger.d("upload cancel");
    }

    /**
     * The handler is dropped and pending session and album lookups are disposed first, so no
     * startUpload runs after destroy. Then the uploads are cancelled, the listener is removed, the
     * results are acknowledged, and the per-session id and type are reset.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Logger.d("ON_DESTROY");
        mBuilderUploadManagerEventsHandler = null;
        mDisposables.clear();
        mThreadedUploader.cancel(mBuilderUploaderConfig);
        mThreadedUploader.removeListener(mBuilderUploaderConfig, this);
        mThreadedUploader.acknowlegeUploadResults(mBuilderUploaderConfig);
        mUploadSessionId = null;
        mProjectType = null;
    }

    @Override
    public void onFileFailure(ThreadedUploaderItem item) {
        Logger.d("file fail");
    }

    @Override
    public void onFileProgress(ThreadedUploaderItem item) {
    }

    @Override
    public void onFileStart(ThreadedUploaderItem item) {
    }

    @Override
    public void onFileSuccess(ThreadedUploaderItem item) {
        Logger.d("file success");
    }

    /**
     * Goes through startBuilderUpload, so the Wi-Fi check and the status event run again.
     */
    @Override
    public void onNetworkConnectionAvailable(Project project) {
        Logger.d("Wifi available");
        startBuilderUpload(project);
    }

    @Override
    public void onNetworkConnectionLost() {
        Logger.d("Wifi lost");
        pauseBuilderUpload();
    }

    /**
     * Refreshes the cached session of any kind, guest included, because there is no logged-in
     * filter here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        mDisposables.add(mSessionManager.getActiveSessionObservable(mApplication.getApplicationContext()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribeWith(new DisposableSingleObserver<ISFSession>() {
            @Override
            public void onError(Throwable e) {
                Logger.e(e);
            }

            @Override
            public void onSuccess(ISFSession iSession) {
                mSession = (CSFSession) iSession;
            }
        }));
    }

    @Override
    public void onUploadAcknowledged() {
        Logger.d("upload acknowledged");
    }

    @Override
    public void onUploadStarted() {
        Logger.d("upload started");
    }

    @Override
    public void pauseBuilderUpload() {
        Logger.d("pause builder upload");
        mThreadedUploader.pause(mBuilderUploaderConfig);
    }

    /**
     * Does nothing if no handler is set or if onDestroy has cleared it.
     */
    @Override
    public void refreshBuilderUIAfterSave() {
        if (mBuilderUploadManagerEventsHandler != null) {
            Logger.d("refreshing builder UI");
            mBuilderUploadManagerEventsHandler.onRefreshUIAfterSave();
        }
    }

    /**
     * Runs only for a saved project with at least one successful upload, and otherwise does
     * nothing. A guest session or a failed save is logged and then swallowed by onErrorComplete,
     * so the caller gets no error.
     */
    @Override
    public void replaceImageAssetsAndSaveProject(Project project, BuilderUtils.BuilderState builderMode, final Completable fileAssetUpdaterCompletable) {
        if (isProjectSaved(project) && wereAnyFilesUploaded()) {
            mSessionManager.getActiveSessionObservable(mApplication.getApplicationContext()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).filter(session -> isUserLoggedIn(session)).toSingle().flatMap(session -> Single.fromCallable(() -> {
                // Work on a deep copy so the caller's project stays untouched
                Project updatedProject = Project.objectFromData(new Gson().toJson(project));
                // The tags are rewritten on the copy, not on the project the caller passed in.
                updateProjectAssetsWithSuccessfulUploads(updatedProject);
                return updatedProject;
            })).flatMapCompletable(updatedProject -> getSaveProjectCompletable(updatedProject, builderMode, fileAssetUpdaterCompletable)).doOnComplete(() -> Logger.d("project saved")).doOnError(th -> Logger.e("project save failed: " + th)).onErrorComplete().subscribe();
        }
    }

    @Override
    public void setBuilderUploadManagerEventsHandler(BuilderUploadManagerEventsHandler builderUploadManagerEventsHandler) {
        mBuilderUploadManagerEventsHandler = builderUploadManagerEventsHandler;
    }

    /**
     * The status event is sent even without Wi-Fi, but the upload itself starts only on Wi-Fi.
     */
    @Override
    public void startBuilderUpload(Project project) {
        Logger.d("start builder upload");
        logBuilderUploadStatus(project);
        if (isWifiTurnedOn()) {
            getAlbumAndStartUpload(project);
        }
    }

    /**
     * Logs the save event, then replaces the project's tags with the succeeded files, using the
     * asset renderer host from the endpoints cached for the current session. The project is
     * changed in place, and any failure is logged, not thrown.
     */
    @Override
    public void updateProjectAssetsWithSuccessfulUploads(Project project) {
        Logger.d("project assets getting replaced");
        try {
            logBuilderUploadSave();
            String assetRenderingHost = mEndpointsManager.getCachedEndpointsNonStatic(mSession).getAssetRendererEndpoint();
            mProjectUtils.replaceProjectTagsNonStatic(project, ThreadedUploader.getSucceededFiles(mBuilderUploaderConfig), assetRenderingHost, true);
        }
        catch (Exception e) {
            Logger.e(e);
        }
    }
}
