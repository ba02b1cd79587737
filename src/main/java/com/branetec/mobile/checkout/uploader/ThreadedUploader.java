/*
 * Routes upload work to ThreadedUploaderRunner queues picked by the config's priority. There is
 * one shared runner each for order placement, builder and manual uploads, plus a map of project
 * runners keyed by project id. Most methods pass a query or control call to the runner that
 * getUploader selects, while the aggregate methods combine the answers of every runner. Starting,
 * retrying, cancelling and acknowledging all end in resumeHighestPriorityUploader, which pauses
 * lower priorities and resumes the highest one with work, in the order ORDER, BUILDER, MANUAL,
 * then one project runner. All state is static, so the lazily built instance and every static
 * caller share the same runners.
 */
package com.branetec.mobile.checkout.uploader;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.d_2;

import com.branetec.android.generated.v2.bean.Asset;
import com.branetec.android.generated.v2.bean.ParentCollectionReferences;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.uploader.config.BuilderUploaderConfig;
import com.branetec.mobile.checkout.uploader.config.ManualUploaderConfig;
import com.branetec.mobile.checkout.uploader.config.ProjectUploaderConfig;
import com.branetec.mobile.checkout.uploader.config.UploaderConfig;
import com.branetec.mobile.checkout.uploader.notification.UploaderNotification;
import com.branetec.mobile.checkout.uploader.notification.UploaderNotificationFactory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ThreadedUploader {

    /**
     * Lock taken by getNumInflightOrFinishedFiles so that its three counts are read together; it
     * is package-visible, so other classes in this package can lock on the same object.
     */
    static final Object mUploaderSyncObject = new Object();

    // separate runner for each project to upload to, keyed by project id
    private static final Map<String, ThreadedUploaderRunner> mProjectUploaders = new LinkedHashMap<String, ThreadedUploaderRunner>();
    /**
     * Each fixed runner is built with its lowercased priority name, so this one receives "manual",
     * the next two "builder" and "order", and every project runner "project".
     */
    private static final ThreadedUploaderRunner mManualUploader =
            new ThreadedUploaderRunner(UploaderConfig.UploaderPriority.MANUAL.name().toLowerCase());
    private static final ThreadedUploaderRunner mBuilderUploader =
            new ThreadedUploaderRunner(UploaderConfig.UploaderPriority.BUILDER.name().toLowerCase());
    private static final ThreadedUploaderRunner mOrderPlacementUploader =
            new ThreadedUploaderRunner(UploaderConfig.UploaderPriority.ORDER.name().toLowerCase());

    // for concurrency, 4 worker threads, and 4 threads to ingest photos for upload
    private static int mMaxNumWorkerThreads = 4;
    private static int mMaxNumIngestThreads = 4;
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed object to another thread.
     */
    private static volatile ThreadedUploader instance;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private ThreadedUploader() {

    }

    @d_2
    public static void addListener(final UploaderConfig config, final UploaderListener listener) {
        getUploader(config).addListener(listener);
    }

    /**
     * Returns true when no project runner is registered, so an empty map never blocks isComplete.
     */
    private static boolean areProjectUploadsComplete() {
        for (final ThreadedUploaderRunner uploader : mProjectUploaders.values()) {
            if (!uploader.isComplete()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Like areProjectUploadsComplete, an empty map counts as idle.
     */
    private static boolean areProjectUploadsIdle() {
        for (final ThreadedUploaderRunner uploader : mProjectUploaders.values()) {
            if (!uploader.isIdle()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only valid for a ProjectUploaderConfig. A runner already stored under the same project id
     * is kept while it still has work; otherwise put replaces it with a new runner.
     */
    private static void createProjectUploader(final UploaderConfig config) {
        // The cast throws ClassCastException for any other config type, so this may only be called
        // for PROJECT priority, as startUpload does.
        final ProjectUploaderConfig projConfig = (ProjectUploaderConfig) config;
        final ThreadedUploaderRunner existing = mProjectUploaders.get(projConfig.getProjectId());
        if (existing != null && existing.hasMoreToDo()) {
            return;
        }
        final ThreadedUploaderRunner uploader =
                new ThreadedUploaderRunner(UploaderConfig.UploaderPriority.PROJECT.name()
                        .toLowerCase());
        // After put, the replaced runner is no longer in the map, so pause, listener and
        // notification calls that loop over the map stop reaching it.
        mProjectUploaders.put(projConfig.getProjectId(), uploader);
    }

    /**
     * Returns false for an empty map; it stops at the first runner that has work.
     */
    private static boolean doProjectUploadersHaveMoreToDo() {
        for (final ThreadedUploaderRunner uploader : mProjectUploaders.values()) {
            if (uploader.hasMoreToDo()) {
                return true;
            }
        }
        return false;
    }

    public static long getFailedBytes(final UploaderConfig config) {
        return getUploader(config).getFailedBytes();
    }

    public static List<ThreadedUploaderItem> getFailedFiles(final UploaderConfig config) {
        return getUploader(config).getFailedFiles();
    }

    public static List<ThreadedUploaderItem> getInflightFiles(final UploaderConfig config) {
        return getUploader(config).getInflightFiles();
    }

    public static ThreadedUploader getInstance() {
        if (instance == null) {
            synchronized (ThreadedUploader.class) {
                if (instance == null) {
                    instance = new ThreadedUploader();
                }
            }
        }
        return instance;
    }

    @d_2
    public static int getMaxNumIngestThreads() {
        return mMaxNumIngestThreads;
    }

    @d_2
    public static int getMaxNumWorkerThreads() {
        return mMaxNumWorkerThreads;
    }

    public static int getNumInflightFiles(final UploaderConfig config) {
        return getUploader(config).getNumInflightFiles();
    }

    /**
     * The three counts come from one runner under mUploaderSyncObject, so no other holder of that
     * lock runs between them; for example, 2 in flight, 1 failed and 5 succeeded return 8.
     */
    public static int getNumInflightOrFinishedFiles(final UploaderConfig config) {
        synchronized (mUploaderSyncObject) {
            final ThreadedUploaderRunner uploader = getUploader(config);
            final int inflight = uploader.getNumInflightFiles();
            final int failed = uploader.getNumFailedFiles();
            final int success = uploader.getNumSucceededFiles();
            return inflight + failed + success;
        }
    }

    public static int getNumUnfinishedFiles(final UploaderConfig config) {
        return getUploader(config).getNumUnfinishedFiles();
    }

    /**
     * For a project id that is not in the map, a new runner is returned without being stored, so
     * queries see an empty runner and changes made to it, such as added listeners, are not kept.
     */
    private static ThreadedUploaderRunner getProjectUploader(final UploaderConfig config) {
        final ProjectUploaderConfig projConfig = (ProjectUploaderConfig) config;
        if (mProjectUploaders.containsKey(projConfig.getProjectId())) {
            return mProjectUploaders.get(projConfig.getProjectId());
        }
        return new ThreadedUploaderRunner(UploaderConfig.UploaderPriority.PROJECT.name()
                .toLowerCase());
    }

    public static long getRemainingBytes(final UploaderConfig config) {
        return getUploader(config).getRemainingBytes();
    }

    public static long getSucceededBytes(final UploaderConfig config) {
        return getUploader(config).getSucceededBytes();
    }

    public static List<ThreadedUploaderItem> getSucceededFiles(final UploaderConfig config) {
        return getUploader(config).getSucceededFiles();
    }

    public static long getTotalBytes(final UploaderConfig config) {
        return getUploader(config).getTotalBytes();
    }

    public static List<ThreadedUploaderItem> getUnstartedFiles(final UploaderConfig config) {
        return getUploader(config).getUnstartedFiles();
    }

    /**
     * A null priority throws NullPointerException at the switch; any priority without a case falls
     * back to the manual runner.
     */
    private static ThreadedUploaderRunner getUploader(final UploaderConfig config) {
        switch (config.getUploaderPriority()) {
        case BUILDER:
            return mBuilderUploader;
        case MANUAL:
            return mManualUploader;
        case ORDER:
            return mOrderPlacementUploader;
        case PROJECT:
            return getProjectUploader(config);
        }
        return mManualUploader;
    }

    public static boolean hasMoreToDo(final UploaderConfig config) {
        return getUploader(config).hasMoreToDo();
    }

    /**
     * True as soon as any runner, including any single project runner, still has work.
     */
    public static boolean hasMoreToDo() {
        if (mOrderPlacementUploader.hasMoreToDo() || doProjectUploadersHaveMoreToDo()
                || mManualUploader.hasMoreToDo() || mBuilderUploader.hasMoreToDo()) {
            return true;
        }
        return false;
    }

    @d_2
    public static boolean isComplete() {
        // True only when every runner is complete; with no project runners registered, the project
        // part counts as complete.
        if (mOrderPlacementUploader.isComplete() && areProjectUploadsComplete()
                && mManualUploader.isComplete() && mBuilderUploader.isComplete()) {
            return true;
        }
        return false;
    }

    @d_2
    public static boolean isComplete(final UploaderConfig config) {
        return getUploader(config).isComplete();
    }

    @d_2
    public static boolean isIdle() {
        if (mOrderPlacementUploader.isIdle() && areProjectUploadsIdle()
                && mManualUploader.isIdle() && mBuilderUploader.isIdle()) {
            return true;
        }
        return false;
    }

    /*
     * returns true if the uploader for the given config is idle
     */

    @d_2
    public static boolean isIdle(final UploaderConfig config) {
        return getUploader(config).isIdle();
    }

    @d_2
    public static boolean isListening(final UploaderConfig config,
            final UploaderListener listener) {
        return getUploader(config).hasListener(listener);
    }

    @d_2
    public static boolean isOrderPlaceUploaderIdle() {

        final ThreadedUploaderRunner orderUploader = mOrderPlacementUploader;
        if (orderUploader != null) {
            return orderUploader.isIdle();
        }

        // a missing uploader counts as idle
        return true;
    }

    @d_2
    public static boolean isPaused(final UploaderConfig config) {
        return getUploader(config).isPaused();
    }

    public static boolean isUploading(final UploaderConfig config) {
        return getUploader(config).isUploading();
    }

    /**
     * Pauses every runner; nothing runs again until resumeHighestPriorityUploader chooses a
     * runner.
     */
    public static void pause() {

        pauseProjectUploaders();
        mManualUploader.pause();
        mBuilderUploader.pause();
        mOrderPlacementUploader.pause();
    }

    private static void pauseProjectUploaders() {
        for (final ThreadedUploaderRunner uploader : mProjectUploaders.values()) {
            uploader.pause();
        }
    }

    @d_2
    public static void removeListenerFromAll(final UploaderListener listener) {
        mOrderPlacementUploader.removeListener(listener);
        mBuilderUploader.removeListener(listener);
        mManualUploader.removeListener(listener);
        for (final ThreadedUploaderRunner uploader : mProjectUploaders.values()) {
            uploader.removeListener(listener);
        }

    }

    /**
     * Only runners below the chosen one are paused; higher ones are left as they are because they
     * have no work. For example, with no order work and builder work pending, the manual and
     * project runners are paused and the builder runner resumes. If no runner has work, nothing is
     * paused or resumed.
     */
    protected static void resumeHighestPriorityUploader() {
        if (mOrderPlacementUploader.hasMoreToDo()) {
            mManualUploader.pause();
            mBuilderUploader.pause();
            pauseProjectUploaders();
            mOrderPlacementUploader.resume();
        } else if (mBuilderUploader.hasMoreToDo()) {
            mManualUploader.pause();
            pauseProjectUploaders();
            mBuilderUploader.resume();
        } else if (mManualUploader.hasMoreToDo()) {
            pauseProjectUploaders();
            mManualUploader.resume();
        } else if (doProjectUploadersHaveMoreToDo()) {
            resumeProjectUploaders();
        }
    }

    private static void resume(final UploaderConfig config) {
        getUploader(config).resume();
    }

    /**
     * Pauses all project runners first and then resumes just the first one with work, in the map's
     * insertion order, so at most one project uploads at a time and older projects go first.
     */
    private static void resumeProjectUploaders() {
        pauseProjectUploaders();
        for (final ThreadedUploaderRunner uploader : mProjectUploaders.values()) {
            if (uploader.hasMoreToDo()) {
                uploader.resume();
                break;
            }
        }
    }

    /**
     * The retried runner resumes only if it is now the highest priority with work; otherwise its
     * items wait behind the higher queue.
     */
    public static void retryFailedItems(final UploaderConfig config) {
        getUploader(config).prepareForRetry();
        resumeHighestPriorityUploader();
    }

    @d_2
    public static void setMaxNumIngestThreads(final int numIngestHandlerThreads) {
        // Stored as given with no range check; getMaxNumIngestThreads returns the same value.
        ThreadedUploader.mMaxNumIngestThreads = numIngestHandlerThreads;
    }

    @d_2
    public static void setMaxNumWorkerThreads(final int numWorkerThreads) {
        ThreadedUploader.mMaxNumWorkerThreads = numWorkerThreads;
    }

    public static void setNotificationCenterForAll(final UploaderNotification notification) {
        mOrderPlacementUploader.setNotificationCenter(notification);
        mBuilderUploader.setNotificationCenter(notification);
        mManualUploader.setNotificationCenter(notification);
        for (final ThreadedUploaderRunner uploader : mProjectUploaders.values()) {
            uploader.setNotificationCenter(notification);
        }
    }

    static void setUiNotificationHandlerForAll(final Handler notificationHandler) {
        ThreadedUploaderRunner.setUiNotificationHandler(notificationHandler);
        ThreadedUploaderRunner.setUiNotificationHandler(notificationHandler);
        ThreadedUploaderRunner.setUiNotificationHandler(notificationHandler);
        for (final ThreadedUploaderRunner uploader : mProjectUploaders.values()) {
            ThreadedUploaderRunner.setUiNotificationHandler(notificationHandler);
        }
    }

    public static boolean wasUploadAttempted(final UploaderConfig config) {
        return getUploader(config).wasUploadAttempted();
    }

    /**
     * The results are cleared before listeners are notified, and only then is the next runner
     * resumed, so resuming starts from a cleared state.
     */
    @d_2
    public void acknowlegeUploadResults(final UploaderConfig config) {
        getUploader(config).clearPreviousUploadResults();
        getUploader(config).notifyAcknowledged();
        resumeHighestPriorityUploader();
    }

    @d_2
    public void cancel(final UploaderConfig config) {
        // After cancelling, the next highest priority runner with pending work is resumed, which
        // may be a lower queue that had been paused.
        getUploader(config).cancel();
        resumeHighestPriorityUploader();
    }

    public List<ThreadedUploaderItem> getAllFiles(final UploaderConfig config) {
        return getUploader(config).getAllFiles();
    }

    public int getNumFailedFiles(final UploaderConfig config) {
        return getUploader(config).getNumFailedFiles();
    }

    public int getNumSucceededFiles(final UploaderConfig config) {
        return getUploader(config).getNumSucceededFiles();
    }

    public int getNumTotalFiles(final UploaderConfig config) {
        return getUploader(config).getNumTotalFiles();
    }

    public List<ThreadedUploaderItem> getSucceededFilesNonStatic(final UploaderConfig config) {
        // Instance wrapper around the static getSucceededFiles, for callers that hold the
        // singleton.
        return getSucceededFiles(config);
    }

    /**
     * Prefers the runner's collection id, parsed by Long.valueOf, so "42" yields 42 and a
     * non-numeric id throws NumberFormatException. When that id is empty, it takes the first
     * parent collection id of the first file's asset. It returns 0 when there are no files, when
     * the first file has no asset, or when the asset has no parent references.
     */
    public long getUploadedAlbumId(final UploaderConfig config) {

        final List<ThreadedUploaderItem> allFiles = getAllFiles(config);
        final String albumId = getUploader(config).getCollectionId();
        if (TextUtils.isEmpty(albumId)) {
            if ((allFiles != null) && (allFiles.size() > 0)) {
                final Asset asset = allFiles.get(0).getAsset();
                if (asset == null) {
                    return 0;
                } else {
                    final List<ParentCollectionReferences> parentCollectionReferencesList =
                            asset.getParentCollectionReferencesList();
                    final boolean hasAlbums =
                            parentCollectionReferencesList != null && parentCollectionReferencesList.size() != 0;
                    if (!hasAlbums) {
                        return 0;
                    } else {
                        return parentCollectionReferencesList.get(0)
                                .getCollectionId();
                    }
                }
            }
        } else {
            return Long.valueOf(albumId);
        }
        return 0;
    }

    public void pauseBelow(final UploaderConfig config) {
        // the cases fall through on purpose: every uploader with a lower priority
        // than the given one is paused, the given priority itself is not

        switch (config.getUploaderPriority()) {
        case ORDER:
            pause(new BuilderUploaderConfig());
        case BUILDER:
            pause(new ManualUploaderConfig());
        case MANUAL:
            pauseProjectUploaders();
            break;
        // PROJECT and any other priority pause nothing here; resumeHighestPriorityUploader still
        // decides afterwards which runner runs.
        default:
            break;
        }
    }

    @d_2
    public void pause(final UploaderConfig config) {
        getUploader(config).pause();
    }

    @d_2
    public void removeListener(final UploaderConfig config, final UploaderListener listener) {
        getUploader(config).removeListener(listener);
    }

    public void resume() {
        resumeHighestPriorityUploader();
    }

    public void startUpload(final UploaderConfig config, final CSFSession session,
            final List<Uploadable> photos, final String albumId, final String albumName) {
        // Overload that uploads originals and registers no listener.
        startUpload(config, session, photos, albumId, albumName, true, null);
    }

    public void startUpload(final UploaderConfig config, final CSFSession session,
            final List<Uploadable> photos, final String albumId, final String albumName,
            final boolean uploadOriginals) {
        startUpload(config, session, photos, albumId, albumName, uploadOriginals, null);
    }

    public void startUpload(final UploaderConfig config, final CSFSession session,
            final List<Uploadable> photos, final String albumId, final String albumName,
            final UploaderListener listener) {
        startUpload(config, session, photos, albumId, albumName, true, listener);
    }

    public void startUpload(final UploaderConfig config, final CSFSession session,
            final List<Uploadable> photos, final String albumId, final String albumName,
            final UploaderListener listener, final boolean uploadOriginals) {
        // Same as the overload that takes uploadOriginals before listener, with the two arguments
        // in the other order.
        startUpload(config, session, photos, albumId, albumName, uploadOriginals, listener);

    }

    public void startUpload(final UploaderConfig config, final CSFSession session,
            final List<Uploadable> photos, final String albumId, final String albumName,
            final boolean uploadOriginals, final UploaderListener listener) {
        // if its a new project uploader, setup a new instance to handle the uploads

        if (config.getUploaderPriority() == UploaderConfig.UploaderPriority.PROJECT) {
            // Must run before pauseBelow and getUploader: otherwise getProjectUploader would
            // return an unstored runner and the photos would be added to a queue the map never
            // holds.
            createProjectUploader(config);
        }
        // pause uploads for lower priority queues

        pauseBelow(config);

        // Photos are queued after the lower queues have been paused, and
        // resumeHighestPriorityUploader then runs the top runner with work, which need not be this
        // config's runner.
        getUploader(config).addPhotos(session, photos, albumId, albumName, uploadOriginals,
                listener);

        // resume the highest priority upload threads
        resumeHighestPriorityUploader();
        // track the upload start for analytics
        trackUploadStarted(session, config);
        // The notification uses the global application context, while trackUploadStarted uses the
        // session's own context.
        final Context appContext = HpBranetecApp.getGlobalContext();
        UploaderNotificationFactory.showUploaderNotification(appContext, config);
    }

    // upload started tracking
    private void trackUploadStarted(final CSFSession session, final UploaderConfig config) {
        // Throws NullPointerException when session is null, which happens after the photos have
        // been queued and the runners resumed.
        final Context appContext = session.getContext();
        final TrackingManager trackingManager = TrackingManager.getInstance();
        trackingManager.trackUploadStarted(appContext, config.getUploaderPriority(), session);
    }

}
