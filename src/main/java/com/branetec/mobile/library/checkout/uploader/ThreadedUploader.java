/*
 * Static facade that maps each UploaderConfig to one upload runner: fixed runners for the ORDER,
 * BUILDER and MANUAL priorities, plus a map of PROJECT runners keyed by project id. Most methods
 * pick the runner through getUploader and delegate to it. Starting, retrying, cancelling or
 * acknowledging an upload ends in resumeHighestPriorityUploader. That method resumes the
 * top-priority runner that has work and pauses the ones below it. All uploader state is static, so
 * the singleton instance adds no state and its instance methods reach the same runners as the
 * static ones.
 */
package com.branetec.mobile.library.checkout.uploader;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.AnyThread;

import com.branetec.android.generated.v2.bean.Asset;
import com.branetec.android.generated.v2.bean.ParentCollectionReferences;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.uploader.config.BuilderUploaderConfig;
import com.branetec.mobile.library.checkout.uploader.config.ManualUploaderConfig;
import com.branetec.mobile.library.checkout.uploader.config.ProjectUploaderConfig;
import com.branetec.mobile.library.checkout.uploader.config.UploaderConfig;
import com.branetec.mobile.library.checkout.uploader.config.UploaderConfig.UploaderPriority;
import com.branetec.mobile.library.checkout.uploader.notification.UploaderNotification;
import com.branetec.mobile.library.checkout.uploader.notification.UploaderNotificationFactory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ThreadedUploader {

	/*
	 * Static data members that reference uploaders
	 */

	// Singleton instance
	private static volatile ThreadedUploader instance;

	/**
	 * Package-visible lock; in this class it is held only in getNumInflightOrFinishedFiles, so
	 * that method's three counts are read under one lock.
	 */
	static final Object mUploaderSyncObject = new Object();
	// There can be an unlimited number of project uploaders
	private static final ThreadedUploaderRunner mManualUploader = new ThreadedUploaderRunner(UploaderPriority.MANUAL.name().toLowerCase());
	/**
	 * Insertion order of this LinkedHashMap decides which project runner resumeProjectUploaders
	 * resumes first; replacing a runner under an existing key keeps its old position.
	 */
	private static final Map<String, ThreadedUploaderRunner> mProjectUploaders = new LinkedHashMap<String, ThreadedUploaderRunner>();
	private static final ThreadedUploaderRunner mBuilderUploader = new ThreadedUploaderRunner(UploaderPriority.BUILDER.name().toLowerCase());
	/**
	 * Each fixed runner is named by its lower-cased priority, e.g. ORDER gives "order"; every
	 * project runner gets the name "project".
	 */
	private static final ThreadedUploaderRunner mOrderPlacementUploader = new ThreadedUploaderRunner(UploaderPriority.ORDER.name().toLowerCase());

	// Default number of upload worker threads
	private static int mMaxNumWorkerThreads = 4;

	// Default number of ingest threads
	private static int mMaxNumIngestThreads = 4;

	/**
	 * Get a singleton instance
	 * @return ThreadedUploader instance
	 */
	public static ThreadedUploader getInstance() {
		// Double-checked locking: the volatile field lets callers skip the lock once the instance
		// exists, and the second check inside the lock stops two threads from both constructing
		// one.
		if (instance == null) {
			synchronized (ThreadedUploader.class) {
				if (instance == null) {
					instance = new ThreadedUploader();
				}
			}
		}
		return instance;
	}

	/**
	 * Don't allow client to instantiate this class
 	 */
	private ThreadedUploader() {
		// Private constructor to prevent instantiation
	}

	@AnyThread
	public static void addListener(UploaderConfig config, UploaderListener listener) {
		// For a PROJECT config whose runner is not yet in the map, the listener is added to a
		// runner that getProjectUploader does not store.
		getUploader(config).addListener(listener);
	}

	/**
	 * Return true if all project uploaders are in the completed state
	 * @return false if there is a project uploader incomplete
	 */
	private static boolean areProjectUploadsComplete() {
		// An empty project map yields true, leaving isComplete to the three fixed runners.
		boolean allComplete = true;
		for (ThreadedUploaderRunner threadedUploaderRunner : mProjectUploaders.values()) {
			if (!threadedUploaderRunner.isComplete()) {
				allComplete = false;
				break;
			}
		}

		return allComplete;
	}

	/**
	 * Return true if all project uploaders are in the idle state
	 * @return false if there is a project uploader not idle
	 */
	private static boolean areProjectUploadsIdle() {
		// As with completeness, an empty project map counts as idle.
		boolean allIdle = true;
		for (ThreadedUploaderRunner threadedUploaderRunner : mProjectUploaders.values()) {
			if (!threadedUploaderRunner.isIdle()) {
				allIdle = false;
				break;
			}
		}

		return allIdle;
	}

	/**
	 * Caller must pass a ProjectUploaderConfig or the cast throws. A runner already stored under
	 * the same id is kept while it still has work; otherwise put replaces it, though the key keeps
	 * its place in iteration order.
	 */
	private static void createProjectUploader(UploaderConfig config) {
		ProjectUploaderConfig projectConfig = (ProjectUploaderConfig) config;
		ThreadedUploaderRunner existing = mProjectUploaders.get(projectConfig.getProjectId());
		// A finished runner is replaced, so results and listeners held by it are no longer
		// reachable through this class once the new runner is stored.
		if (existing != null && existing.hasMoreToDo()) {
			return;
		}
		ThreadedUploaderRunner projectUploader = new  ThreadedUploaderRunner(UploaderPriority.PROJECT.name().toLowerCase());
		mProjectUploaders.put(projectConfig.getProjectId(), projectUploader);
	}

	/**
	 * Return false if none of the project uploaders in mProjectUploaders have more to do
	 * @return true if any of the project uploaders has more to do; otherwise, false
	 */
	private static boolean doProjectUploadersHaveMoreToDo() {
		// Stops at the first project runner with work; an empty map gives false.
		boolean projectUploadersHaveMoreToDo = false;
		for (ThreadedUploaderRunner threadedUploaderRunner : mProjectUploaders.values()) {
			if (threadedUploaderRunner.hasMoreToDo()) {
				projectUploadersHaveMoreToDo=true;
				break;
			}
		}

		return projectUploadersHaveMoreToDo;
	}

	/**
	 * This getter and the similar ones below resolve the runner through getUploader and delegate
	 * without taking mUploaderSyncObject.
	 */
	public static long getFailedBytes(UploaderConfig config) {
		return getUploader(config).getFailedBytes();
	}

	public static List<ThreadedUploaderItem> getFailedFiles(UploaderConfig config) {
		return getUploader(config).getFailedFiles();
	}

	public static List<ThreadedUploaderItem> getInflightFiles(UploaderConfig config) {
		return getUploader(config).getInflightFiles();
	}

	@AnyThread
	public static int getMaxNumIngestThreads() {
		return mMaxNumIngestThreads;
	}

	@AnyThread
	public static int getMaxNumWorkerThreads() {
		return mMaxNumWorkerThreads;
	}

	public static int getNumInflightFiles(UploaderConfig config) {
		return getUploader(config).getNumInflightFiles();
	}

	/**
	 * Counts every file that has left the unstarted state, e.g. 2 in flight, 1 failed and 5
	 * succeeded gives 8.
	 */
	public static int getNumInflightOrFinishedFiles(UploaderConfig config){
		synchronized (mUploaderSyncObject) {
			ThreadedUploaderRunner uploader = getUploader(config);
			return uploader.getNumInflightFiles() + uploader.getNumFailedFiles() + uploader.getNumSucceededFiles();
		}
	}

	/**
	 * @return int the number of files not yet finished by the uploader for this config
	 */
	public static int getNumUnfinishedFiles(UploaderConfig config) {
		return getUploader(config).getNumUnfinishedFiles();
	}

	/**
	 * Throws ClassCastException unless config is a ProjectUploaderConfig. For a project id not in
	 * the map, a new runner is returned without being stored, so listeners, pauses or retries
	 * applied to it are not kept, and each call returns a different runner.
	 */
	private static ThreadedUploaderRunner getProjectUploader(UploaderConfig config) {
		ProjectUploaderConfig projectConfig = (ProjectUploaderConfig)config;
		if (mProjectUploaders.containsKey(projectConfig.getProjectId())) {
			return mProjectUploaders.get(projectConfig.getProjectId());
		}
		else {
			return new ThreadedUploaderRunner(UploaderPriority.PROJECT.name().toLowerCase());
		}
	}

	public static long getRemainingBytes(UploaderConfig config) {
		return getUploader(config).getRemainingBytes();
	}

	public static long getSucceededBytes(UploaderConfig config) {
		return getUploader(config).getSucceededBytes();
	}

	public static List<ThreadedUploaderItem> getSucceededFiles(UploaderConfig config) {
		return getUploader(config).getSucceededFiles();
	}

	public static long getTotalBytes(UploaderConfig config) {
		return getUploader(config).getTotalBytes();
	}

	public static List<ThreadedUploaderItem> getUnstartedFiles(UploaderConfig config) {
		return getUploader(config).getUnstartedFiles();
	}

	/**
	 * Priorities outside the four cases fall back to the manual runner, and a null priority makes
	 * the switch throw NullPointerException. Only PROJECT depends on more than the priority,
	 * through the project id.
	 */
	private static ThreadedUploaderRunner getUploader(UploaderConfig config) {
		ThreadedUploaderRunner uploader;

		switch(config.getUploaderPriority()) {
		case ORDER:
			uploader = mOrderPlacementUploader;
			break;
		case BUILDER:
			uploader = mBuilderUploader;
			break;
		case MANUAL:
			uploader = mManualUploader;
			break;
		case PROJECT:
			uploader = getProjectUploader(config);
			break;
		default:
			uploader = mManualUploader;
		}
		return uploader;
	}

	public static boolean hasMoreToDo(UploaderConfig config) {
		return getUploader(config).hasMoreToDo();
	}

	@AnyThread
	public static boolean isComplete() {
		// True only when the order, builder and manual runners and every stored project runner
		// report complete.
		return mOrderPlacementUploader.isComplete() && areProjectUploadsComplete()
			&& mManualUploader.isComplete() && mBuilderUploader.isComplete();
	}

	@AnyThread
	public static boolean isComplete(final UploaderConfig config) {
		return getUploader(config).isComplete();
	}

	@AnyThread
	public static boolean isIdle() {
		// Same combination as isComplete(), using each runner's idle state.
		return mOrderPlacementUploader.isIdle() && areProjectUploadsIdle()
			&& mManualUploader.isIdle() && mBuilderUploader.isIdle();
	}

	/*
	 * returns true if the uploader for the given config is idle
	 */
	@AnyThread
	public static boolean isIdle(final UploaderConfig config) {
		return getUploader(config).isIdle();
	}

	@AnyThread
	public static boolean isListening(UploaderConfig config, UploaderListener listener) {
		return getUploader(config).hasListener(listener);
	}

	@AnyThread
	public static boolean isOrderPlaceUploaderIdle(){
		return mOrderPlacementUploader != null ? mOrderPlacementUploader.isIdle() : true;
	}

	@AnyThread
	public static boolean isPaused(UploaderConfig config) {
		return getUploader(config).isPaused();
	}

	public static boolean isUploading(UploaderConfig config) {
		return getUploader(config).isUploading();
	}

	/**
	 * Pauses every runner; nothing resumes until resumeHighestPriorityUploader runs again, e.g.
	 * through resume, startUpload, retryFailedItems, cancel or acknowlegeUploadResults.
	 */
	public static void pause() {
		pauseProjectUploaders();
		mManualUploader.pause();
		mBuilderUploader.pause();
		mOrderPlacementUploader.pause();
	}

	private static void pauseProjectUploaders() {
		for (ThreadedUploaderRunner threadedUploaderRunner : mProjectUploaders.values()) {
			threadedUploaderRunner.pause();
		}
	}

	@AnyThread
	public static void removeListenerFromAll(UploaderListener listener) {
		mOrderPlacementUploader.removeListener(listener);
		mBuilderUploader.removeListener(listener);
		mManualUploader.removeListener(listener);
		for (ThreadedUploaderRunner threadedUploaderRunner : mProjectUploaders.values()) {
			threadedUploaderRunner.removeListener(listener);
		}
	}

	/**
	 * Resumes the highest priority uploader, always trying order placement uploader first
	 * If an uploader has more to do, pause a lower priority uploader
	 */
	protected static void resumeHighestPriorityUploader() {
		// Priority runs ORDER, BUILDER, MANUAL, then PROJECT. The first runner with work is
		// resumed after every runner below it is paused, and runners above it are left as they
		// are. Example: order has no work and builder has work, so manual and all project runners
		// are paused and builder is resumed, while manual's queued files wait for a later call. If
		// no runner has work, nothing is paused or resumed.
		ThreadedUploaderRunner aUploader = mOrderPlacementUploader;
		if (aUploader.hasMoreToDo()) {
			mManualUploader.pause();
			mBuilderUploader.pause();
			pauseProjectUploaders();
			aUploader.resume();
		}
		else {
			aUploader = mBuilderUploader;
			if (aUploader.hasMoreToDo()) {
				mManualUploader.pause();
				pauseProjectUploaders();
				aUploader.resume();
			}
			else {
				aUploader = mManualUploader;
				if (aUploader.hasMoreToDo()) {
					pauseProjectUploaders();
					aUploader.resume();
				}
				else {
					if (doProjectUploadersHaveMoreToDo()) {
						resumeProjectUploaders();
					}
				}
			}
		}
	}

	private static void resumeProjectUploaders() {
		// Pausing all project runners first, then breaking after the first resume, leaves at most
		// one project runner resumed, chosen by map insertion order.
		pauseProjectUploaders();
		for (ThreadedUploaderRunner threadedUploaderRunner : mProjectUploaders.values()) {
			if (threadedUploaderRunner.hasMoreToDo()) {
				threadedUploaderRunner.resume();
				break;
			}
		}
	}

	public static void retryFailedItems(UploaderConfig config) {
		// Failed items are prepared for retry first, then priorities are re-evaluated. The retried
		// runner resumes only if no higher runner has work and, for projects, no earlier project
		// runner has work.
		getUploader(config).prepareForRetry();
		resumeHighestPriorityUploader();
	}

	@AnyThread
	public static void setMaxNumIngestThreads(int maxNumIngestThreads) {
		// Only stores the value; no runner is resized or restarted from here.
		ThreadedUploader.mMaxNumIngestThreads = maxNumIngestThreads;
	}

	@AnyThread
	public static void setMaxNumWorkerThreads(int maxNumWorkerThreads) {
		ThreadedUploader.mMaxNumWorkerThreads = maxNumWorkerThreads;
	}

	public static void setNotificationCenterForAll(final UploaderNotification notification) {
		// Project runners created later by createProjectUploader do not get this notification
		// center from here.
		mOrderPlacementUploader.setNotificationCenter(notification);
		mBuilderUploader.setNotificationCenter(notification);
		mManualUploader.setNotificationCenter(notification);
		for (ThreadedUploaderRunner threadedUploaderRunner : mProjectUploaders.values()) {
			threadedUploaderRunner.setNotificationCenter(notification);
		}
	}

	static void setUiNotificationHandlerForAll(Handler uiNotificationHandler) {
		// The handler goes through a static setter on ThreadedUploaderRunner, so no particular
		// runner instance is passed.
		ThreadedUploaderRunner.setUiNotificationHandler(uiNotificationHandler);
		ThreadedUploaderRunner.setUiNotificationHandler(uiNotificationHandler);
		ThreadedUploaderRunner.setUiNotificationHandler(uiNotificationHandler);
		for (ThreadedUploaderRunner threadedUploaderRunner : mProjectUploaders.values()) {
			ThreadedUploaderRunner.setUiNotificationHandler(uiNotificationHandler);
		}
	}

	public static boolean wasUploadAttempted(UploaderConfig config) {
		return getUploader(config).wasUploadAttempted();
	}



	/*
	 * Non-static methods
	 */

	/**
	 * This method is called by listeners to indicate
	 * they've handled the results of a completed upload
	 */
	@AnyThread
	public void acknowlegeUploadResults(UploaderConfig config) {
		// Previous results are cleared before the acknowledgement is announced. Priorities are
		// re-evaluated last, so that lower runners held back by this one can resume once it has no
		// more to do.
		getUploader(config).clearPreviousUploadResults();
		getUploader(config).notifyAcknowledged();
		resumeHighestPriorityUploader();
	}

	@AnyThread
	public void cancel(UploaderConfig config) {
		// After cancelling, priorities are re-evaluated so the next runner with work, by priority,
		// can resume.
		getUploader(config).cancel();
		resumeHighestPriorityUploader();
	}

	public List<ThreadedUploaderItem> getAllFiles(UploaderConfig config) {
		return getUploader(config).getAllFiles();
	}

	public int getNumFailedFiles(UploaderConfig config) {
		return getUploader(config).getNumFailedFiles();
	}

	public int getNumSucceededFiles(UploaderConfig config) {
		return getUploader(config).getNumSucceededFiles();
	}

	public int getNumTotalFiles(UploaderConfig config) {
		return getUploader(config).getNumTotalFiles();
	}

	/*
	 * This can be used to access succeeded files from a non-static context
	 * Allows code to read nicer: getUploader().getSucceededFiles() instead of getUploader()::getSucceededFiles();
	 * Since the method isn't depended on instantiation it'll evoke a warning in some IDEs.
	 */
	public List<ThreadedUploaderItem> getSucceededFilesNonStatic(UploaderConfig config) {
		return getSucceededFiles(config);
	}

	public long getUploadedAlbumId(UploaderConfig config) {
		// A non-empty collection id from the runner wins and is parsed with Long.valueOf, which
		// throws NumberFormatException on non-numeric text; e.g. "12345" gives 12345. Otherwise
		// the first parent collection of the first item's asset is used. Zero is returned when
		// there are no items, no asset or no parent collections.
		List<ThreadedUploaderItem> itemsAdded = getAllFiles(config);
		String albumIdStr = getUploader(config).getCollectionId();
		Long albumId;
		if (TextUtils.isEmpty(albumIdStr)) {
			if (itemsAdded != null && itemsAdded.size() > 0) {
				Asset assetAdded = itemsAdded.get(0).getAsset();
				if (assetAdded == null) {
					return 0;
				}
				List<ParentCollectionReferences> parentCollections = assetAdded.getParentCollectionReferencesList();
				if (parentCollections == null || parentCollections.size() == 0) {
					return 0;
				}
				albumId = parentCollections.get(0).getCollectionId();
			} else {
				return 0;
			}
		} else {
			albumId = Long.valueOf(albumIdStr);
		}
		return albumId;
	}

	public void pauseBelow(UploaderConfig config) {
		// Cases fall through without break: ORDER pauses the builder, manual and project runners,
		// BUILDER pauses the manual and project runners, MANUAL pauses project runners only, and
		// PROJECT pauses nothing. The fresh config objects serve only to select a runner through
		// getUploader.
		switch(config.getUploaderPriority()) {
		case ORDER:
			this.pause(new BuilderUploaderConfig());
		case BUILDER:
			this.pause(new ManualUploaderConfig());
		case MANUAL:
			this.pauseProjectUploaders();
			break;
		case PROJECT:
			// No pausing required
		}
	}

	@AnyThread
	public void removeListener(UploaderConfig config, UploaderListener listener) {
		getUploader(config).removeListener(listener);
	}

	public void resume() {
		resumeHighestPriorityUploader();
	}

	/**
	 * The four shorter overloads default compress to true and listener to null where omitted, and
	 * all end in the seven-argument startUpload.
	 */
	public void startUpload(UploaderConfig config, CSFSession csfSession, List<Uploadable> uploadables, String orderId, String collectionId) {
		startUpload(config, csfSession, uploadables, orderId, collectionId, true, null);
	}

	public void startUpload(UploaderConfig config, CSFSession csfSession, List<Uploadable> uploadables, String orderId, String collectionId, boolean compress) {
		startUpload(config, csfSession, uploadables, orderId, collectionId, compress, null);
	}

	public void startUpload(UploaderConfig config, CSFSession csfSession, List<Uploadable> uploadables, String orderId, String collectionId, UploaderListener listener, boolean compress) {
		startUpload(config, csfSession, uploadables, orderId, collectionId, compress, listener);
	}

	public void startUpload(UploaderConfig config, CSFSession csfSession, List<Uploadable> uploadables, String orderId, String collectionId, UploaderListener listener) {
		startUpload(config, csfSession, uploadables, orderId, collectionId, true, listener);
	}

	@AnyThread
	public void pause(UploaderConfig config) {
		getUploader(config).pause();
	}

	public void startUpload(UploaderConfig config, CSFSession csfSession, List<Uploadable> uploadables, String orderId, String collectionId, boolean compress, UploaderListener listener) {
		// Stores the project runner before anything calls getUploader, so the photos and listener
		// go to a runner kept in the map rather than an unstored one.
		if (config.getUploaderPriority() == UploaderPriority.PROJECT) {
			createProjectUploader(config);
		}

		// Lower runners are paused before photos are added. Whether this runner then resumes is
		// left to resumeHighestPriorityUploader, which favours any higher runner with work.
		pauseBelow(config);
		getUploader(config).addPhotos(csfSession, uploadables, orderId, collectionId, compress, listener);
		resumeHighestPriorityUploader();
		// csfSession is dereferenced here and below, so it cannot be null; a null uploadables list
		// is reported as 0 files.
		TrackingManager.getInstance().trackUploadStarted(csfSession.getContext(), config.getUploaderPriority(), csfSession, uploadables != null ? uploadables.size() : 0);
		UploaderNotificationFactory.showUploaderNotification(csfSession.getContext(), config);
	}
}
