/*
 * Keeps the queue of upload sessions for one uploader, runs them one at a time, and reports their
 * progress to listeners on the main thread. addPhotos builds a session and appends it to the
 * queue. resume takes the oldest queued session as the current one. notifySessionComplete files
 * the finished session into the clean or the failed list and starts the next one unless the runner
 * is paused. The three session lists, the current session, the listeners and the cached counters
 * are guarded by ThreadedUploader.mUploaderSyncObject. updateByteCounts rebuilds the counters from
 * scratch after each change, and once nothing is left to upload a summary of per-session
 * statistics is reported.
 */
package com.branetec.mobile.library.checkout.uploader;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.AnyThread;
import androidx.annotation.VisibleForTesting;

import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.uploader.notification.UploaderNotification;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * The constructor is protected, so only this package or a subclass creates a runner; its
 * upload-type label is later written into the summary report as imageRequestSource.
 */
public class ThreadedUploaderRunner {

    private static final String logTag = "UploaderRunner";

    /**
     *  List of uploads queued/started in this suite until they are uploaded.
     *  Do not access this directly, as doing so will not guard for thread access correctly.
     *  Always access it from within a {@link ThreadedUploader#mUploaderSyncObject} bloc
     */
    private final List<ThreadedUploaderSession> mQueuedUploaderSessions = new ArrayList<>();

    /**
     * List of sessions that has been completed or cancelled, and all files were successful.
     */
    private final List<ThreadedUploaderSession> mCompletedUploaderSessions = new ArrayList<>();

    /**
     * List of sessions that has been completed or cancelled but where at least one failure occured.
     */
    private final List<ThreadedUploaderSession> mCompletedSessionsWithFailures = new ArrayList<>();

    /**
     * Set to true if the session is paused
     */
    private boolean mIsPaused = false;

    /**
     * The one session being processed, or null when nothing is running, after cancel, or between a
     * session completing and resume taking the next. It is kept apart from the three lists, and
     * resume removes a session from the queue before assigning it here, so each session sits in
     * one place at a time.
     */
    private ThreadedUploaderSession mCurrentUploaderSession;

    /**
     * Keep track of the start time of the uploader.
     */
    private long mTimeStartMS = 0;

    /**
     * Time the whole upload went completed (after all files up/down load).
     */
    private long mTimeCompletedMS = Long.MAX_VALUE;

    /**
     * Cached totals that are rebuilt by updateByteCounts from every session; the getters read them
     * under the shared lock instead of walking the sessions.
     */
    private long mFailedBytes;

    private long mSucceededBytes;

    /**
     * Used by getRemainingBytes as total minus failed minus succeeded, so 10,000 total, 2,500
     * failed and 6,000 succeeded leave 1,500 remaining.
     */
    private long mTotalBytes;

    private int mNumInflightFiles;
    private int mNumFailedFiles;
    private int mNumSucceededFiles;
    /**
     * Sum of each session's getTotalImageCount; total minus succeeded minus failed gives the
     * unfinished count, and that count drives hasMoreToDo, isComplete and isIdle.
     */
    private int mNumTotalFiles;

    /**
     * A HashSet, so adding the same listener twice keeps a single entry and it gets one callback
     * per event; every notify method walks it under the lock and posts one runnable per listener.
     */
    private Set<UploaderListener> mListeners = new HashSet<>();

    protected ThreadedUploaderRunner(String uploadType) {
        mUploadType = uploadType;
    }

    /**
     * Add <code>session</code> to uploader.
     *
     * @param uploaderSession a new session of photos
     */
    private void addSession(final ThreadedUploaderSession uploaderSession) {

        // Appends at the tail while resume removes index 0, so sessions start in the order they
        // were added. It does not recount, which is why addPhotos and prepareForRetry call
        // updateByteCounts afterwards.
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            mQueuedUploaderSessions.add(uploaderSession);
        }
    }


    /**
     * Forwards to the instance's logErrorToSplunk; the runnables posted by the notify methods pass
     * ThreadedUploaderRunner.this so the report carries this runner's mSession.
     */
    static void reportErrorToSplunk(ThreadedUploaderRunner obj, Exception ex, String operation) {
        obj.logErrorToSplunk(ex, operation);
    }

    /**
     * Copies every session into a new list while holding the lock, in the order queued, clean,
     * failed, current, so the stat getters can loop over it after the lock is released. Only the
     * list is new; the session objects are the shared ones.
     */
    private List<ThreadedUploaderSession> getAllSessions() {
        List<ThreadedUploaderSession> allsessions = null;

        synchronized (ThreadedUploader.mUploaderSyncObject) {
            allsessions = new ArrayList<>();
            allsessions.addAll(mQueuedUploaderSessions);
            allsessions.addAll(mCompletedUploaderSessions);
            allsessions.addAll(mCompletedSessionsWithFailures);
            if (mCurrentUploaderSession != null) {
                allsessions.add(mCurrentUploaderSession);
            }
        }
        return allsessions;
    }

    /**
     * @return true if any files have been completed.
     */
    private boolean hasCompletedFiles() {
        // Reads the cached counters, so this becomes true as soon as one file has either succeeded
        // or failed, and turns false again once the counters are rebuilt with no finished files.
        return (getNumFinishedFiles() > 0);
    }

    private void logErrorToSplunk(Exception ex, String operation) {
        // Any exception thrown while building the payload or reporting it is caught and dropped,
        // so an error report raised from inside a listener callback can never throw back into the
        // main thread.
        try {
            JSONObject redundantData = new JSONObject();
            if (operation != null) {
                // The operation field is only added when a name is given; with null the payload
                // goes out as an empty JSON object.
                redundantData.put("operation", operation);
            }

            SplunkReporter.getInstance().report("uploader_error", mSession, redundantData, ex, AReporter.LogLevel.VERBOSE);
        } catch (Exception e) {
        }
    }

    /**
     * Static, so one handler is shared by every runner instance; each listener callback in this
     * class is delivered through it.
     */
    static Handler uiNotificationHandler;

    static void postOnUIThread(Runnable runnable) {
        // Built on the main looper the first time something is posted, unless
        // setUiNotificationHandler already supplied a handler.
        if (uiNotificationHandler == null) {
            uiNotificationHandler = new Handler(Looper.getMainLooper());
        }
        uiNotificationHandler.post(runnable);
    }

    /**
     * Replaces the shared handler for all runners; passing null makes the next postOnUIThread
     * build a fresh main-looper handler.
     */
    static void setUiNotificationHandler(Handler uiHandler) {
        uiNotificationHandler = uiHandler;
    }

    /**
     * Adds to the fields instead of assigning them, so the caller must zero them first, as
     * updateByteCounts does. For example, two sessions with 4 and 6 total files leave
     * mNumTotalFiles at 10.
     */
    private void updateCountsFrom(List<ThreadedUploaderSession> uploadSessions) {

        for (ThreadedUploaderSession session : uploadSessions) {
            mSucceededBytes += session.getDoneBytes();
            mTotalBytes += session.getTotalBytes();
            mNumInflightFiles += session.getNumInflightFiles();
            mFailedBytes += session.getFailedBytes();
            mNumTotalFiles += session.getTotalImageCount();
            mNumSucceededFiles += session.getNumSucceededFiles();
            mNumFailedFiles += session.getTotalFailed();
        }
    }

    /**
     * A null listener is ignored rather than stored.
     */
    protected void addListener(UploaderListener listener) {
        if (listener != null) {
            synchronized (ThreadedUploader.mUploaderSyncObject) {
                mListeners.add(listener);
            }
        }

    }

    /**
     * entry point to add photos for uploading from mobile and ingesting from a remote source
     * @param photos to add.
     * @param collectionId either from add photos or to fill in another source for uploading to.
     */
    @AnyThread
    protected void addPhotos(CSFSession session, List<Uploadable> photos, String collectionId, String uploadType,
                             boolean ingestRemoteFiles, UploaderListener listener) {
        // Each call registers its listener and overwrites mSession and mIngestRemoteFiles, so the
        // summary report and the compression check use the values from the latest addPhotos call.
        addListener(listener);
        mSession = session;
        mIngestRemoteFiles = ingestRemoteFiles;
        // The collection id is handed to the new session only; mCollectionId stays unchanged until
        // a session completes and reports its album id.
        ThreadedUploaderSession currentSession = new ThreadedUploaderSession(ThreadedUploaderRunner.this, session, collectionId, uploadType, ingestRemoteFiles);

        // The session is queued before its photos are added, and nothing here starts it; uploading
        // begins only when resume takes it from the queue.
        addSession(currentSession);

        // no UI interaction here, so continue on same thread.
        currentSession.addPhotos(photos);

        // Recounts so the totals and hasMoreToDo include the photos just added to the new session.
        updateByteCounts();

    }

    /**
     * Cancel the uploader
     */
    protected void cancel() {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            // The cancel callbacks are only posted here and run later on the main thread, by which
            // time the lists below are already empty and the counters read zero.
            notifyCancel();
            mCompletedUploaderSessions.clear();
            mCompletedSessionsWithFailures.clear();
            mQueuedUploaderSessions.clear();

            if (mCurrentUploaderSession != null) {
                // The running session is told to cancel before the reference is dropped, so its
                // own work is stopped and not just forgotten.
                mCurrentUploaderSession.cancel();
                mCurrentUploaderSession = null;
            }

            // make sure all counters are zeroed
            updateByteCounts();

            mIsPaused = false;
            // Resetting the start time to 0 makes the next resume treat the run as new and post
            // onUploadStarted again. Listeners stay registered across a cancel.
            mTimeStartMS = 0;
            mIsRetry = false;
        }
    }

    /**
     * Clear previous completed uploads once nothing is left to do.
     */
    public void clearPreviousUploadResults() {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            // Does nothing while any file is unfinished; the queued list and the current session
            // are left in place either way, and only the completed lists are cleared.
            if (isComplete()) {
                mCompletedUploaderSessions.clear();
                mCompletedSessionsWithFailures.clear();
                updateByteCounts();

                mIsPaused = false;
                mTimeStartMS = 0;
                mIsRetry = false;
                // Acknowledged callbacks go out only after the reset, so listeners reading the
                // getters see the cleared totals.
                notifyAcknowledged();
            }
        }
    }

    /**
     * Return all files from this session.
     *
     * @return all files  as ThreadedUploaderItems
     */
    protected List<ThreadedUploaderItem> getAllFiles() {
        // Files come in this order: current, queued, completed without failures, completed with
        // failures.
        ArrayList<ThreadedUploaderItem> allFiles = new ArrayList<ThreadedUploaderItem>();

        // The returned list is a new ArrayList on each call, filled while the lock is held so no
        // session can move between lists halfway through.
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            if (mCurrentUploaderSession != null) {
                mCurrentUploaderSession.addAllFilesTo(allFiles);
            }

            for (ThreadedUploaderSession session : mQueuedUploaderSessions) {
                session.addAllFilesTo(allFiles);
            }

            for (ThreadedUploaderSession session : mCompletedUploaderSessions) {
                session.addAllFilesTo(allFiles);
            }

            for (ThreadedUploaderSession session : mCompletedSessionsWithFailures) {
                session.addAllFilesTo(allFiles);
            }

            return allFiles;
        }
    }

    /**
     * the collection id could be a scrapbook or a mobile user created ones
     *
     * @return the collectionId, it might be either the older legacy one that we initilly started
     * upload with, or the new one, depends on if a collection needs to be created in the cloud
     */
    public String getCollectionId() {
        // Null until a session completes; after that it holds the album id of the most recently
        // completed session, whichever list it went into.
        return mCollectionId;
    }

    private String mCollectionId;

    protected long getFailedBytes() {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            return mFailedBytes;
        }
    }

    protected List<ThreadedUploaderItem> getFailedFiles() {
        ArrayList<ThreadedUploaderItem> failedFiles = new ArrayList<ThreadedUploaderItem>();

        // Failed files are gathered in a different order than the other getters: current,
        // completed with failures, completed clean, then queued. Clean sessions are still asked,
        // since each session decides what it adds.
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            if (mCurrentUploaderSession != null) {
                mCurrentUploaderSession.addFailedFilesTo(failedFiles);
            }

            for (ThreadedUploaderSession session : mCompletedSessionsWithFailures) {
                session.addFailedFilesTo(failedFiles);
            }

            for (ThreadedUploaderSession session : mCompletedUploaderSessions) {
                session.addFailedFilesTo(failedFiles);
            }

            for (ThreadedUploaderSession session : mQueuedUploaderSessions) {
                session.addFailedFilesTo(failedFiles);
            }
            return failedFiles;
        }
    }

    protected List<ThreadedUploaderItem> getInflightFiles() {
        ArrayList<ThreadedUploaderItem> inflightFiles = new ArrayList<ThreadedUploaderItem>();

        // Collects from every session in the same order as getAllFiles, under the lock.
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            if (mCurrentUploaderSession != null) {
                mCurrentUploaderSession.addInflightFilesTo(inflightFiles);
            }

            for (ThreadedUploaderSession session : mQueuedUploaderSessions) {
                session.addInflightFilesTo(inflightFiles);
            }

            for (ThreadedUploaderSession session : mCompletedUploaderSessions) {
                session.addInflightFilesTo(inflightFiles);
            }

            for (ThreadedUploaderSession session : mCompletedSessionsWithFailures) {
                session.addInflightFilesTo(inflightFiles);
            }

            return inflightFiles;
        }
    }


    /**
     * @return accumulated global compression time thread started
     */
    public long getMeasuredCompressionTime() {
        // Sums each session's compression time from a snapshot; writeSplunkLog divides this total
        // by 1000 to report it as seconds.
        long theCompressionTime = 0;
        List<ThreadedUploaderSession> allsessions = getAllSessions();

        for (ThreadedUploaderSession session : allsessions) {
            theCompressionTime += session.getCompressionTime();
        }

        return theCompressionTime;
    }

    protected int getNumFailedFiles() {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            return mNumFailedFiles;
        }
    }

    /**
     * @return total # of files failed and succeeded
     */
    protected int getNumFinishedFiles() {
        // For example, 3 failed and 7 succeeded give 10 finished files, whatever the number still
        // uploading.
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            return mNumFailedFiles + mNumSucceededFiles;
        }
    }

    protected int getNumInflightFiles() {
        return mNumInflightFiles;
    }


    protected int getNumSucceededFiles() {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            return mNumSucceededFiles;
        }
    }

    protected int getNumTotalFiles() {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            return mNumTotalFiles;
        }
    }

    /**
     * With 12 total, 7 succeeded and 3 failed this gives 2; hasMoreToDo is true only while this is
     * above zero.
     */
    protected int getNumUnfinishedFiles() {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            return mNumTotalFiles - mNumSucceededFiles - mNumFailedFiles;
        }
    }

    protected long getRemainingBytes() {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            return mTotalBytes - mFailedBytes - mSucceededBytes;
        }
    }

    /**
     * @return number of bytes sent after compression, if started
     */
    public long getStatCompressedBytes() {
        // Like the other getStat methods, this sums per-session values over the snapshot from
        // getAllSessions, so each session is read after the lock has been released.
        long nCompressedBytes = 0;
        List<ThreadedUploaderSession> allsessions = getAllSessions();

        for (ThreadedUploaderSession session : allsessions) {
            nCompressedBytes += session.getStatCompressedBytes();
        }

        return nCompressedBytes;
    }

    /**
     * @return number of bytes not successful sent, ie: failed files
     */
    public long getStatFailedBytes() {
        long nBytes = 0;
        List<ThreadedUploaderSession> allsessions = getAllSessions();

        for (ThreadedUploaderSession session : allsessions) {
            nBytes += session.getStatFailedBytes();
        }

        return nBytes;
    }

    /**
     * @return number of files that went through compression code
     */
    public int getStatNumFilesCompressed() {
        int nNumFilesCompressed = 0;
        List<ThreadedUploaderSession> allsessions = getAllSessions();

        for (ThreadedUploaderSession session : allsessions) {
            nNumFilesCompressed += session.getStatNumFilesCompressed();
        }

        return nNumFilesCompressed;
    }

    /**
     * @return number of files that failed in the uploading process
     */
    public int getStatNumFilesFailed() {
        int nNumFilesFailed = 0;
        List<ThreadedUploaderSession> allsessions = getAllSessions();

        for (ThreadedUploaderSession session : allsessions) {
            nNumFilesFailed += session.getStatNumFilesFailed();
        }

        return nNumFilesFailed;
    }

    /**
     * @return total # of files queued
     */
    public int getStatNumFilesHandled() {
        int nNumFilesHandled = 0;
        List<ThreadedUploaderSession> allsessions = getAllSessions();

        for (ThreadedUploaderSession session : allsessions) {
            nNumFilesHandled += session.getStatNumFilesHandled();
        }

        return nNumFilesHandled;
    }

    /**
     * @return number of files ingested if the source is remote; number of files checked if the source is local
     */
    public int getStatNumFilesIngested() {
        int nNumFilesIngested = 0;
        List<ThreadedUploaderSession> allsessions = getAllSessions();

        for (ThreadedUploaderSession session : allsessions) {
            nNumFilesIngested += session.getStatNumFilesIngested();
        }

        return nNumFilesIngested;
    }

    /**
     * @return map of # of files per file extention in this session
     */
    public Map<String, Integer> getStatNumFilesPerFileExtension() {
        // Merges per-extension counts by adding values under equal keys: session A with jpg 3 and
        // session B with jpg 2 and png 1 give jpg 5 and png 1. On any exception the error is
        // logged and the map built so far is returned.
        Map<String, Integer> map = new HashMap<String, Integer>();
        try {
            List<ThreadedUploaderSession> allsessions = getAllSessions();

            for (ThreadedUploaderSession session : allsessions) {
                Map<String, Integer> sessionMap = session.getStatNumFilesPerFileExt();
                for (Map.Entry<String, Integer> entry : sessionMap.entrySet()) {
                    String key = entry.getKey();
                    Integer value = entry.getValue();

                    if (map.containsKey(key)) {
                        map.put(key, map.get(key) + value);
                    } else {
                        map.put(key, value);
                    }
                }
            }
        } catch (Exception ex) {
            Logger.e(ex);
        }

        return map;
    }

    protected long getSucceededBytes() {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            return mSucceededBytes;
        }
    }

    /**
     * @return number of files skipped
     */
    public int getStatNumFilesSkipped() {
        int nNumFilesSkipped = 0;
        List<ThreadedUploaderSession> allsessions = getAllSessions();

        for (ThreadedUploaderSession session : allsessions) {
            nNumFilesSkipped += session.getStatNumFilesSkipped();
        }

        return nNumFilesSkipped;
    }


    /**
     * @return number of files successfully uploaded
     */
    public int getStatNumFilesSuccessful() {
        int nNumFilesSuccessful = 0;
        List<ThreadedUploaderSession> allsessions = getAllSessions();

        for (ThreadedUploaderSession session : allsessions) {
            nNumFilesSuccessful += session.getStatNumFilesSuccessful();
        }

        return nNumFilesSuccessful;
    }


    /**
     * @return map of # of files per remote source in this session
     */
    public Map<String, Integer> getStatNumRemoteFilesPerSource() {
        // Same merge as the per-extension map but with no catch, so an exception here reaches the
        // caller; writeSplunkLog catches it as a Throwable.
        Map<String, Integer> map = new HashMap<String, Integer>();
        List<ThreadedUploaderSession> allsessions = getAllSessions();

        for (ThreadedUploaderSession session : allsessions) {
            Map<String, Integer> sessionMap = session.getStatNumFilesPerSource();
            for (Map.Entry<String, Integer> entry : sessionMap.entrySet()) {
                String key = entry.getKey();
                Integer value = entry.getValue();

                if (map.containsKey(key)) {
                    map.put(key, map.get(key) + value);
                } else {
                    map.put(key, value);
                }
            }
        }

        return map;
    }

    /**
     * Sums skipped bytes across the snapshot; writeSplunkLog adds this to the succeeded and failed
     * bytes to form its totalBytes figure.
     */
    public long getStatSkippedBytes() {
        long nBytes = 0;
        List<ThreadedUploaderSession> allsessions = getAllSessions();

        for (ThreadedUploaderSession session : allsessions) {
            nBytes += session.getStatSkippedBytes();
        }

        return nBytes;
    }

    /**
     * @return number of bytes sent
     */
    public long getStatSucceededBytes() {
        long nBytes = 0;
        List<ThreadedUploaderSession> allsessions = getAllSessions();

        for (ThreadedUploaderSession session : allsessions) {
            nBytes += session.getStatSucceededBytes();
        }

        return nBytes;
    }

    /**
     * @return total # of bytes queued if started. If not, it's the total # in files from all sessions
     */
    public long getStatTotalBytes() {
        // Walks the sessions afresh instead of returning the cached mTotalBytes, so it reflects
        // each session's current value even between recounts.
        long theTotalBytes = 0;
        List<ThreadedUploaderSession> allsessions = getAllSessions();

        for (ThreadedUploaderSession session : allsessions) {
            theTotalBytes += session.getTotalBytes();
        }

        return theTotalBytes;
    }

    /**
     * Returns the cached figure from the last updateByteCounts.
     */
    protected long getTotalBytes() {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            return mTotalBytes;
        }
    }

    protected List<ThreadedUploaderItem> getSucceededFiles() {
        ArrayList<ThreadedUploaderItem> succeededFiles = new ArrayList<ThreadedUploaderItem>();

        // Collects from every session in the order current, queued, completed clean, completed
        // with failures.
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            if (mCurrentUploaderSession != null) {
                mCurrentUploaderSession.addSucceededFilesTo(succeededFiles);
            }

            for (ThreadedUploaderSession session : mQueuedUploaderSessions) {
                session.addSucceededFilesTo(succeededFiles);
            }

            for (ThreadedUploaderSession session : mCompletedUploaderSessions) {
                session.addSucceededFilesTo(succeededFiles);
            }

            for (ThreadedUploaderSession session : mCompletedSessionsWithFailures) {
                session.addSucceededFilesTo(succeededFiles);
            }
            return succeededFiles;
        }
    }

    /**
     * @return the list of ThreadedUploaderItems that have not yet
     * 'started' uploading from all current and queued sessions in the ThreadedUploader.
     */
    protected List<ThreadedUploaderItem> getUnstartedFiles() {
        // Completed sessions are asked too; the session's own rules decide whether any of its
        // items count as unstarted.
        ArrayList<ThreadedUploaderItem> unstartedFiles = new ArrayList<ThreadedUploaderItem>();

        synchronized (ThreadedUploader.mUploaderSyncObject) {
            if (mCurrentUploaderSession != null) {
                mCurrentUploaderSession.addUnstartedFilesTo(unstartedFiles);
            }

            for (ThreadedUploaderSession session : mQueuedUploaderSessions) {
                session.addUnstartedFilesTo(unstartedFiles);
            }

            for (ThreadedUploaderSession session : mCompletedUploaderSessions) {
                session.addUnstartedFilesTo(unstartedFiles);
            }

            for (ThreadedUploaderSession session : mCompletedSessionsWithFailures) {
                session.addUnstartedFilesTo(unstartedFiles);
            }

            return unstartedFiles;
        }
    }

    /**
     * A null listener gives false without taking the lock.
     */
    protected boolean hasListener(UploaderListener listener) {
        if (listener != null) {
            synchronized (ThreadedUploader.mUploaderSyncObject) {
                return (mListeners.contains(listener));
            }
        }

        return false;
    }

    /**
     * Returns true if there are uploads queued up or in progress
     */
    protected boolean hasMoreToDo() {
        // Reads the cached counters, so the answer matches the last updateByteCounts. With no
        // files at all it returns false, which makes isComplete true.
        return (getNumUnfinishedFiles() > 0) ? true : false;
    }

    protected boolean isComplete() {
        return !hasMoreToDo();
    }

    /**
     * tell if the compression is on for jpeg bitmaps
     *
     * @return 'YES' or 'NO'
     */
    public String isEnabledCompression() {
        // Reads the Android context from mSession, which addPhotos sets, and turns the compression
        // helper's answer into the strings put into the summary report.
        return UploaderCompressionHelper.isJpegCompressionOn(this.mSession.getContext(), this.mSession) ? "YES" : "NO";
    }

    /**
     * For example, before any photos are added, or after cancel zeroes every counter, both checks
     * fail and the runner counts as idle; once one file has finished it stays busy until the
     * results are cleared.
     */
    boolean isIdle() {
        // returns the state when the uploader has no active ops. if the uploader has
        // completed uploads or has a queue, it is still busy processing, otherwise
        return (!hasCompletedFiles() && !hasMoreToDo());
    }

    protected boolean isPaused() {
        return mIsPaused;
    }

    /**
     * @return true iff the uploader is presently uploading images
     */
    protected boolean isUploading() {
        // A paused runner reports false even if its session would say otherwise; with no current
        // session the answer is also false.
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            if (mIsPaused) {
                return false;
            } else if (mCurrentUploaderSession != null) {
                return mCurrentUploaderSession.isUploading();
            }

            return false;
        }
    }

    /**
     * Each listener gets its own posted runnable. An exception from one listener is logged and
     * reported with the operation name inside that runnable, so it does not stop the others.
     */
    protected void notifyAcknowledged() {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            for (final UploaderListener fileListener : mListeners) {
                postOnUIThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            fileListener.onUploadAcknowledged();
                        } catch (Exception ex) {
                            Logger.e(ex, "Exception while calling Acknowledge");
                            logErrorToSplunk(ex, "acknowledge");
                        }

                    }
                });
            }
        }
    }

    /**
     * Called by cancel before the lists are cleared; the posted runnables only run once the main
     * thread gets to them.
     */
    protected void notifyCancel() {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            for (final UploaderListener fileListener : mListeners) {
                postOnUIThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            fileListener.onCancel();
                        } catch (Exception ex) {
                            Logger.e(ex, "Exception while calling onCancel");

                            logErrorToSplunk(ex, "onCancel");
                        }
                    }
                });
            }
        }
    }

    protected void notifyFileFailed(final ThreadedUploaderItem failedFile) {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            // Recounts before posting, so a listener that calls the getters from its callback sees
            // totals that already include this file's failure.
            updateByteCounts();

            for (final UploaderListener fileListener : mListeners) {
                postOnUIThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            fileListener.onFileFailure(failedFile);
                        } catch (Exception ex) {
                            Logger.e(ex, "Exception while calling onFileFailure");

                            reportErrorToSplunk(ThreadedUploaderRunner.this, ex, "onFileFailure");
                        }

                    }
                });
            }
        }
    }

    protected void notifyFileProgress(final ThreadedUploaderItem fileProgressed) {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            // Recounts before posting, for the same reason as the other file notifications.
            updateByteCounts();

            for (final UploaderListener fileListener : mListeners) {
                postOnUIThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            fileListener.onFileProgress(fileProgressed);
                        } catch (Exception ex) {
                            Logger.e(ex, "Exception while calling onFileProgress");

                            reportErrorToSplunk(ThreadedUploaderRunner.this, ex, "onFileProgress");
                        }

                    }
                });
            }
        }
    }

    protected void notifyFileStarted(final ThreadedUploaderItem fileProgressed) {

        synchronized (ThreadedUploader.mUploaderSyncObject) {
            // The recount happens even when the file is null; only the listener call is skipped.
            updateByteCounts();

            for (final UploaderListener fileListener : mListeners) {
                postOnUIThread(new Runnable() {

                    @Override
                    public void run() {
                        // A null file is logged at debug level on the main thread instead of being
                        // passed to onFileStart.
                        if (fileProgressed != null) {
                            try {
                                fileListener.onFileStart(fileProgressed);
                            } catch (Exception ex) {
                                Logger.e(ex, "Exception while calling onFileStarted");
                                reportErrorToSplunk(ThreadedUploaderRunner.this, ex, "onFileStart");
                            }
                        } else {
                            Logger.d("null file started?");
                        }
                    }
                });
            }
        }
    }

    protected void notifyFileSucceeded(final ThreadedUploaderItem succeededFile) {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            // The counters are rebuilt first so listeners see this success in getSucceededBytes
            // and getNumSucceededFiles.
            updateByteCounts();

            for (final UploaderListener fileListener : mListeners) {
                postOnUIThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            fileListener.onFileSuccess(succeededFile);
                        } catch (Exception ex) {
                            Logger.e(ex, "Exception while calling onFileSuccess");

                            reportErrorToSplunk(ThreadedUploaderRunner.this, ex, "onFileSuccess");
                        }
                    }
                });
            }
        }
    }

    /**
     * Moves the finished session out of the current slot and into one of the two completed lists,
     * then starts the next queued session or, if none remain, posts onAllComplete and writes the
     * summary.
     */
    @VisibleForTesting
    protected void notifySessionComplete(ThreadedUploaderSession session) {
        // This recount and the album id read run before the lock is taken; the album id is stored
        // whether or not the session matches the current one.
        updateByteCounts();
        mCollectionId = session.getAlbumId();
        synchronized (ThreadedUploader.mUploaderSyncObject) {

            // A session other than the current one is only logged at debug level; it is not added
            // to any list and the current session stays in place.
            if (session != mCurrentUploaderSession) {
                Logger.d("Internal error:  notifiySessionComplete with completed session != mCurrentUploaderSession");
            } else {
                // session completed, clear the current session
                mCurrentUploaderSession = null;

                // A single failed file is enough to file the session under failures, and
                // prepareForRetry only looks at that list.
                if (session.getTotalFailed() == 0) {
                    // completed and had no failures
                    mCompletedUploaderSessions.add(session);
                } else {
                    // completed with 1 or more failures.
                    mCompletedSessionsWithFailures.add(session);
                }
            }

            // Recount after the session has moved from the current slot into a list, so
            // hasMoreToDo below reads settled numbers.
            updateByteCounts();

            if (hasMoreToDo()) {
                // resume takes the same monitor again. Java monitors are reentrant, so this does
                // not block, and the next queued session starts from inside this callback, unless
                // the user paused; their resume starts it then.
                if (!mIsPaused) {
                    resume();
                }
            } else {
                // all uploads are complete
                mTimeCompletedMS = System.currentTimeMillis();
                // onAllComplete is posted for each listener, and then writeSplunkLog runs at once
                // on this thread while the lock is still held, using the completion time just
                // recorded.
                for (final UploaderListener complete : mListeners) {
                    postOnUIThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                complete.onAllComplete();
                            } catch (Exception ex) {
                                Logger.e(ex, "Exception while calling onAllComplete");
                                reportErrorToSplunk(ThreadedUploaderRunner.this, ex, "onAllComplete");
                            }
                        }
                    });
                }

                // log summary at the end
                writeSplunkLog();
            }
        }
    }

    /**
     * resume calls this after releasing the lock, and only on the call that set the start time, so
     * listeners hear onUploadStarted once per run.
     */
    protected void notifyUploadStarted() {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            updateByteCounts();

            for (final UploaderListener starting : mListeners) {
                postOnUIThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            starting.onUploadStarted();
                        } catch (Exception ex) {
                            Logger.e(ex, "Exception while calling onUploadStarted");
                            reportErrorToSplunk(ThreadedUploaderRunner.this, ex, "onUploadStarted");
                        }
                    }
                });
            }
        }
    }

    
    /**
     * Only the current session is paused; queued sessions are left alone, and because the flag is
     * set notifySessionComplete will not start the next one until resume is called.
     */
    protected void pause() {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            mIsPaused = true;

            if (mCurrentUploaderSession != null) {
                mCurrentUploaderSession.pause();
            }
        }
    }

    /**
     * Queue a retry session for every completed session that had failures, and mark the run as a retry.
     */
    @AnyThread
    protected void prepareForRetry() {
        // Each session that completed with failures produces a retry session appended to the
        // queue, and the failed list is then emptied. Nothing is started here; a later resume
        // picks the retry sessions up.
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            // mark that this is a retry
            mIsRetry = true;

            for (ThreadedUploaderSession finishedWithFailures : mCompletedSessionsWithFailures) {
                ThreadedUploaderSession sessionToRetry = finishedWithFailures.createRetrySession();
                // addSession takes the same lock again, which does not block because Java monitors
                // are reentrant.
                addSession(sessionToRetry);
            }
            // Cleared after the loop so the list is not changed while it is being iterated.
            mCompletedSessionsWithFailures.clear();
        }

        // Clear off the stats from the completed failed ones
        updateByteCounts();
    }

    /**
     * A null listener is ignored; removing a listener that was never added has no effect.
     */
    protected void removeListener(UploaderListener listener) {
        if (listener != null) {
            synchronized (ThreadedUploader.mUploaderSyncObject) {
                mListeners.remove(listener);
            }
        }
    }

    /**
     * Clears the pause flag, takes the oldest queued session if none is current, and resumes the
     * current session; with an empty queue and no current session it only clears the flag.
     */
    protected void resume() {
        boolean startedUpload = false;
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            mIsPaused = false;

            if (mCurrentUploaderSession == null) {
                // nobody processing
                if (mQueuedUploaderSessions.size() > 0) {
                    // take oldest
                    mCurrentUploaderSession = mQueuedUploaderSessions.remove(0);
                }
            }

            if (mCurrentUploaderSession != null) {
                long now = System.currentTimeMillis();
                // The start time is set only when it is 0, so later sessions in the same run keep
                // the first start time. After cancel or clearPreviousUploadResults it is 0 again
                // and the next resume counts as a new start.
                if (mTimeStartMS == 0) {
                    // Are we just starting to do photo uploads?

                    // Yes, initialize the start time
                    mTimeStartMS = now;
                    startedUpload = true;
                }
                // Called whether the session was just taken from the queue or was already current
                // and paused.
                mCurrentUploaderSession.resume();
            }
        }

        // Checked after the lock is released, so the started notification runs outside this block
        // and takes the lock on its own.
        if (startedUpload) {
            notifyUploadStarted();
        }
    }

    /**
     * Zeroes every counter and sums all sessions again, so a session that moved between lists is
     * never counted twice. With no sessions left, as after cancel, every counter ends at zero.
     */
    protected void updateByteCounts() {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            mSucceededBytes = 0;
            mTotalBytes = 0;
            mFailedBytes = 0;
            mNumTotalFiles = 0;
            mNumInflightFiles = 0;
            mNumSucceededFiles = 0;
            mNumFailedFiles = 0;
            updateCountsFrom(mQueuedUploaderSessions);
            updateCountsFrom(mCompletedSessionsWithFailures);
            updateCountsFrom(mCompletedUploaderSessions);
            if (mCurrentUploaderSession != null) {
                // The current session is wrapped in a one-element list so updateCountsFrom can be
                // reused for it.
                List<ThreadedUploaderSession> temp = new ArrayList<ThreadedUploaderSession>();
                temp.add(mCurrentUploaderSession);
                updateCountsFrom(temp);
            }
        }
    }

    /**
     * @return true if at least one photo was passed for upload or ingest
     */
    public boolean wasUploadAttempted() {
        // Based on the cached total, so it turns false again once cancel empties every session and
        // the counters are rebuilt.
        return getNumTotalFiles() > 0;
    }

    /**
     * Set by each addPhotos call and passed into every report this runner sends.
     */
    private CSFSession mSession;
    private String mUploadType;
    /**
     * Set by prepareForRetry, cleared by cancel and clearPreviousUploadResults, and written into
     * the summary as isRetry.
     */
    private boolean mIsRetry = false;
    /**
     * Chooses which key the ingested-file count goes under in the summary report.
     */
    private boolean mIngestRemoteFiles = false;

    public void setNotificationCenter(UploaderNotification n) {
    }

    /**
     * Gathers the per-session statistics into one JSON summary, sends it at INFO level and logs a
     * one-line digest; any Throwable along the way is reported instead of thrown.
     */
    public void writeSplunkLog() {
        try {
            // Measured from the first resume of the run to the moment notifySessionComplete found
            // nothing left; a start at 1,000 ms and a completion at 61,000 ms give 60,000 ms.
            long timeElapsedMS = mTimeCompletedMS - mTimeStartMS;

            int numFilesTotal = getStatNumFilesHandled();

            int numFilesSuccessfullySent = getStatNumFilesSuccessful();

            int numFilesFailed = getStatNumFilesFailed();

            int numFilesSkipped = getStatNumFilesSkipped();

            int numFilesIngested = getStatNumFilesIngested();

            int numFilesCompressed = getStatNumFilesCompressed();

            long numBytessuccessfullySent = getStatSucceededBytes();

            long numCompressedBytes = getStatCompressedBytes();
            long numBytesFailed = getStatFailedBytes();

            long numBytesSkipped = getStatSkippedBytes();

            // Built from succeeded, failed and skipped bytes rather than getStatTotalBytes: 5,000
            // + 1,000 + 500 give 6,500.
            long numBytesTotal = numBytessuccessfullySent + numBytesFailed + numBytesSkipped;

            String enablement = isEnabledCompression();

            // Milliseconds are turned into a seconds string, so 2,500 ms becomes "2.5".
            String msStrSec = "" + getMeasuredCompressionTime() / 1000.0f;

            String msStrSec2 = "" + timeElapsedMS / 1000.0f;

            JSONObject o = new JSONObject();
            // Reports the worker thread limit that ThreadedUploader returns.
            o.put("upl_thread_count", ThreadedUploader.getMaxNumWorkerThreads());

            o.put("elapsedTime", msStrSec2);

            o.put("totalBytes", numBytesTotal);
            o.put("successfulBytes", numBytessuccessfullySent);
            o.put("compressedBytes", numCompressedBytes);
            o.put("failedBytes", numBytesFailed);
            o.put("skippedBytes", numBytesSkipped);
            o.put("compressionState", enablement);

            o.put("totalFiles", numFilesTotal);
            o.put("successfulFiles", numFilesSuccessfullySent);
            o.put("failedFiles", numFilesFailed);
            o.put("compressedFiles", numFilesCompressed);
            o.put("skippedFiles", numFilesSkipped);

            o.put("compressionTime", msStrSec);

            // The same count goes under one of two keys: ingestedFiles when remote files were
            // ingested, existenceCheckedFiles otherwise.
            if (mIngestRemoteFiles) {
                o.put("ingestedFiles", numFilesIngested);
            } else {
                o.put("existenceCheckedFiles", numFilesIngested);
            }

            o.put("isRetry", mIsRetry);
            o.put("imageRequestSource", mUploadType);

            // Per-source counts become top-level keys; a key equal to a field already written
            // replaces it, and the per-extension loop below runs later, so its values win on a
            // shared key.
            Map<String, Integer> sourceMaps = getStatNumRemoteFilesPerSource();
            for (Map.Entry<String, Integer> entry : sourceMaps.entrySet()) {
                o.put(entry.getKey(), entry.getValue());
            }

            Map<String, Integer> extMaps = getStatNumFilesPerFileExtension();
            for (Map.Entry<String, Integer> entry : extMaps.entrySet()) {
                o.put(entry.getKey(), entry.getValue());
            }

            SplunkReporter.getInstance().report("upload_summary", mSession, o, null, AReporter.LogLevel.INFO);

            // Transfer speed is 1000 times the bytes divided by the elapsed milliseconds, with
            // zero or negative time replaced by 1: 6,000,000 bytes in 3,000 ms give 2,000,000
            // bytes/sec.
            Logger.d("onAllComplete():  " +
                    ";  totalFiles=" + numFilesTotal +
                    ";  Success=" + numFilesSuccessfullySent +
                    ";  Failed=" + numFilesFailed +
                    ";  Skipped=" + numFilesSkipped +
                    ";  Compressed=" + numFilesCompressed +
                    ";  bytesDone=" + numBytessuccessfullySent +
                    ";  compressedBytes=" + numCompressedBytes +
                    ";  failedBytes=" + numBytesFailed +
                    ";  skippedBytes=" + numBytesSkipped +
                    ";  totalBytes=" + numBytesTotal +
                    ";  elapsedTime=" + timeElapsedMS + " mSec;" +
                    "  transferSpeed=" + ((1000L * numBytessuccessfullySent / (timeElapsedMS > 0 ? timeElapsedMS : 1))) + " bytes/sec");
        } catch (Throwable ex2) {
            // On failure an ERROR-level summary with an empty payload is sent, along with an app
            // error event naming this class, so the lack of a real summary still shows up in the
            // reports.
            Logger.d(ex2, "Error during Uploader summary log");
            SplunkReporter.getInstance().report("upload_summary", mSession, new JSONObject(),
                    ex2, AReporter.LogLevel.ERROR);
            SplunkReporter.getInstance().reportAppErrorEvent("upload_summary",
                    "ThreadedUploaderRunner", "failedToMakeReport", ex2);
        }
    }
}
