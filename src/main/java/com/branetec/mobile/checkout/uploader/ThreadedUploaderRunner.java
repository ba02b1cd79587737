/*
 * Coordinates an upload made of several ThreadedUploaderSession objects and runs one of them at a
 * time. addPhotos and prepareForRetry put sessions in a queue, and resume moves the head of the
 * queue into the current slot. notifySessionComplete then files the finished session as clean or
 * failed, and either resumes the next one or, once nothing is unfinished, posts onAllComplete and
 * sends a summary report. The file counters are cached fields that updateByteCounts rebuilds from
 * every session, while the Stat getters add up live per-session figures from a snapshot. All list
 * and listener access holds ThreadedUploader.mUploaderSyncObject, and listener callbacks are
 * posted to the main looper.
 */
package com.branetec.mobile.checkout.uploader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.VisibleForTesting;

import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.uploader.notification.UploaderNotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * A session sits in exactly one place at a time: the queue, the current slot, or one of the two
 * completed lists. Moves between them happen only under the shared uploader lock.
 */
public class ThreadedUploaderRunner {

    private static final String logTag = "UploaderRunner";
    private static final String TAG = ThreadedUploaderSession.class.getName();
    /**
     * Created lazily on the main looper by postOnUIThread the first time it is needed;
     * setUiNotificationHandler can replace it, so callbacks then go to that handler instead.
     */
    static Handler uiNotificationHandler = null;
    /**
     * Holds finished sessions whose getTotalFailed was non-zero; prepareForRetry drains this list
     * into new queued retry sessions.
     */
    private final List<ThreadedUploaderSession> mCompletedSessionsWithFailures;
    private final List<ThreadedUploaderSession> mCompletedUploaderSessions;
    /**
     * FIFO queue; resume always takes index 0, so sessions run in the order they were added.
     */
    private final List<ThreadedUploaderSession> mQueuedUploaderSessions;
    private boolean mIngestRemoteFiles;
    private boolean mIsPaused;
    /**
     * Set by prepareForRetry and reported as isRetry in the summary; cancel and
     * clearPreviousUploadResults reset it.
     */
    private boolean mIsRetry;
    /**
     * A HashSet, so adding the same listener twice still gives one callback per event.
     */
    private Set<UploaderListener> mListeners;
    /**
     * The counters from here down to mTotalBytes are cached totals. updateByteCounts zeroes and
     * rebuilds them, so the getters are only as fresh as the last rebuild.
     */
    private long mFailedBytes;
    private int mNumFailedFiles;
    private int mNumInflightFiles;
    private int mNumSucceededFiles;
    private int mNumTotalFiles;
    private long mSucceededBytes;
    private long mTotalBytes;
    private CSFSession mSession;
    private ThreadedUploaderSession mCurrentUploaderSession;
    private String mUploadType;
    private String mCollectionId;
    /**
     * Zero means "not started": resume uses that value to stamp the first start and fire
     * onUploadStarted exactly once per run.
     */
    private long mTimeStartMS;
    /**
     * Only notifySessionComplete sets this, when all files are finished; writeSplunkLog subtracts
     * mTimeStartMS from it to get the elapsed time.
     */
    private long mTimeCompletedMS;

    protected ThreadedUploaderRunner(String uploadType) {

        mQueuedUploaderSessions = new ArrayList<>();
        mCompletedUploaderSessions = new ArrayList<>();
        mCompletedSessionsWithFailures = new ArrayList<>();

        mIsPaused = false;
        mTimeStartMS = 0;                     // Make it look like never started, for semantics at time of general construction
        mTimeCompletedMS = Long.MAX_VALUE;    // Make it look like never completed, for semantics at time of general construction

        mListeners = new HashSet<>();

        mIsRetry = false;
        mIngestRemoteFiles = false;

        // Reported as imageRequestSource in the summary JSON and used nowhere else in this class.
        mUploadType = uploadType;

    }

    /**
     * Queuing alone starts nothing; the session runs only when resume moves it into the current
     * slot.
     */
    private void addSession(ThreadedUploaderSession us) {

        synchronized (ThreadedUploader.mUploaderSyncObject) {
            mQueuedUploaderSessions.add(us);
        }
    }

    /**
     * Copies all four places into a new list under the lock, so callers can loop over it and call
     * session getters without holding the lock. The order is queued, clean-completed,
     * failed-completed, then current.
     */
    private List<ThreadedUploaderSession> getAllSessions() {

        synchronized (ThreadedUploader.mUploaderSyncObject) {

            List<ThreadedUploaderSession> allSessions = new ArrayList<ThreadedUploaderSession>();
            allSessions.addAll(mQueuedUploaderSessions);
            allSessions.addAll(mCompletedUploaderSessions);
            allSessions.addAll(mCompletedSessionsWithFailures);
            if (mCurrentUploaderSession != null) {
                allSessions.add(mCurrentUploaderSession);
            }
            return allSessions;
        }
    }

    /**
     * Reads the cached counters, so it reflects the last updateByteCounts call and not the live
     * session state.
     */
    private boolean hasCompletedFiles() {

        return (getNumFinishedFiles() > 0);
    }

    /**
     * Adds an "operation" key only when where is non-null. Any exception thrown while reporting is
     * swallowed, so a failing report cannot escape the posted callback that called it.
     */
    private void logErrorToSplunk(Exception e, String where) {

        try {

            // Stuff where happened into a JSON object
            JSONObject jsonObj = new JSONObject();
            if (where != null) {
                jsonObj.put("operation", where);
            }

            // Send to Splunk
            SplunkReporter.getInstance().report("uploader_error", mSession, jsonObj, e, AReporter.LogLevel.VERBOSE);

        } catch (Exception e2) {

        }
    }

    /**
     * The Runnable runs later on the handler's thread. The notify methods therefore leave the lock
     * before any listener code runs, and listener code never runs while holding
     * mUploaderSyncObject.
     */
    static void postOnUIThread(Runnable r) {
        if (uiNotificationHandler == null) uiNotificationHandler = new Handler(Looper.getMainLooper());
        uiNotificationHandler.post(r);
    }

    static void setUiNotificationHandler(Handler h) {
        uiNotificationHandler = h;
    }

    /**
     * Only adds to the counters and never resets them, so the caller must zero them first. For
     * example, sessions with 3 and 5 images add 8 to mNumTotalFiles.
     */
    private void updateCountsFrom(List<ThreadedUploaderSession> list) {

        for (ThreadedUploaderSession uplSess : list) {

            mSucceededBytes += uplSess.getDoneBytes();
            mTotalBytes += uplSess.getTotalBytes();
            mNumInflightFiles += uplSess.getNumInflightFiles();
            mFailedBytes += uplSess.getFailedBytes();
            mNumTotalFiles += uplSess.getTotalImageCount();
            mNumSucceededFiles += uplSess.getNumSucceededFiles();
            mNumFailedFiles += uplSess.getTotalFailed();
        }
    }

    /**
     * A null listener is ignored.
     */
    protected void addListener(UploaderListener listener) {

        if (listener != null) {
            synchronized (ThreadedUploader.mUploaderSyncObject) {
                mListeners.add(listener);
            }
        }
    }

    /**
     * Each call creates one new queued session. mSession and mIngestRemoteFiles are overwritten by
     * the latest call, and collectionId goes only to the session, while mCollectionId is filled
     * later from a completed session's album id.
     */
    @VisibleForTesting
    protected void addPhotos(CSFSession session,
                             List<Uploadable> uploadables,
                             String imageRequestSource,
                             String collectionId,
                             boolean ingestRemoteFiles,
                             UploaderListener listener
    ) {

        // Attach listener
        addListener(listener);

        // Set up stuff
        mSession = session;
        mIngestRemoteFiles = ingestRemoteFiles;

        // Define new session
        ThreadedUploaderSession newSession = new ThreadedUploaderSession(this, session, imageRequestSource, collectionId, ingestRemoteFiles);
        // The session is queued before its files are added, and updateByteCounts runs after both
        // steps, so the cached totals include the new files.
        addSession(newSession);

        // Add files to the session
        newSession.addPhotos(uploadables);
        updateByteCounts();
    }

    /**
     * onCancel is only posted here, so listeners run after the lists below have been cleared.
     * updateByteCounts then sees no sessions and sets every counter to zero. Listeners stay
     * registered.
     */
    protected void cancel() {

        synchronized (ThreadedUploader.mUploaderSyncObject) {

            // Notify that we're canceling
            notifyCancel();

            // Get rid of what's left
            mCompletedUploaderSessions.clear();
            mCompletedSessionsWithFailures.clear();
            mQueuedUploaderSessions.clear();

            // Cancel current session
            if (mCurrentUploaderSession != null) {
                // The session is cancelled before it is dropped from the current slot, so its work
                // is told to stop and not just forgotten.
                mCurrentUploaderSession.cancel();
                mCurrentUploaderSession = null;
            }

            // Roll up counts
            updateByteCounts();

            // Reset all persistent state
            mIsPaused = false;
            mTimeStartMS = 0;
            mIsRetry = false;
        }
    }

    /**
     * Acts only when the cached unfinished count is zero or less; otherwise it does nothing and
     * sends no acknowledgement. Queued sessions are kept, and resetting mTimeStartMS makes the
     * next resume fire onUploadStarted again.
     */
    public void clearPreviousUploadResults() {

        synchronized (ThreadedUploader.mUploaderSyncObject) {

            if (isComplete()) {

                mCompletedUploaderSessions.clear();
                mCompletedSessionsWithFailures.clear();
                updateByteCounts();
                mIsPaused = false;
                mTimeStartMS = 0;
                mIsRetry = false;

                notifyAcknowledged();
            }
        }
    }

    /**
     * The current session is read once into a local variable outside the lock and used from there.
     * Files come back in the order current, queued, clean-completed, failed-completed.
     */
    protected List<ThreadedUploaderItem> getAllFiles() {

        List<ThreadedUploaderItem> list = new ArrayList<ThreadedUploaderItem>();

        ThreadedUploaderSession currentSession = mCurrentUploaderSession;
        if (currentSession != null)
            currentSession.addAllFilesTo(list);

        synchronized (ThreadedUploader.mUploaderSyncObject) {
            for (ThreadedUploaderSession uplSess : mQueuedUploaderSessions) {
                uplSess.addAllFilesTo(list);
            }

            for (ThreadedUploaderSession uplSess : mCompletedUploaderSessions) {
                uplSess.addAllFilesTo(list);
            }

            for (ThreadedUploaderSession uplSess : mCompletedSessionsWithFailures) {
                uplSess.addAllFilesTo(list);
            }
            return list;
        }
    }

    public String getCollectionId() {
        return mCollectionId;
    }

    protected long getFailedBytes() {

        synchronized (ThreadedUploader.mUploaderSyncObject) {
            return mFailedBytes;
        }
    }

    /**
     * Collects failed items in the order current, failed-completed, clean-completed, queued.
     */
    protected List<ThreadedUploaderItem> getFailedFiles() {

        List<ThreadedUploaderItem> list = new ArrayList<ThreadedUploaderItem>();

        ThreadedUploaderSession currentSession = mCurrentUploaderSession;
        if (currentSession != null)
            currentSession.addFailedFilesTo(list);

        synchronized (ThreadedUploader.mUploaderSyncObject) {
            for (ThreadedUploaderSession uplSess : mCompletedSessionsWithFailures) {
                uplSess.addFailedFilesTo(list);
            }

            for (ThreadedUploaderSession uplSess : mCompletedUploaderSessions) {
                uplSess.addFailedFilesTo(list);
            }

            for (ThreadedUploaderSession uplSess : mQueuedUploaderSessions) {
                uplSess.addFailedFilesTo(list);
            }
            return list;
        }
    }

    /**
     * Queued and completed sessions are asked too, so the result holds whatever in-flight items
     * any session still reports.
     */
    protected List<ThreadedUploaderItem> getInflightFiles() {

        List<ThreadedUploaderItem> list = new ArrayList<ThreadedUploaderItem>();

        ThreadedUploaderSession currentSession = mCurrentUploaderSession;
        if (currentSession != null)
            currentSession.addInflightFilesTo(list);

        synchronized (ThreadedUploader.mUploaderSyncObject) {
            for (ThreadedUploaderSession uplSess : mQueuedUploaderSessions) {
                uplSess.addInflightFilesTo(list);
            }

            for (ThreadedUploaderSession uplSess : mCompletedUploaderSessions) {
                uplSess.addInflightFilesTo(list);
            }

            for (ThreadedUploaderSession uplSess : mCompletedSessionsWithFailures) {
                uplSess.addInflightFilesTo(list);
            }
            return list;
        }
    }

    /**
     * Adds up each session's compression time from a snapshot; writeSplunkLog divides the total by
     * 1000.0 for the compressionTime field.
     */
    public long getMeasuredCompressionTime() {

        long totCpTime = 0L;

        List<ThreadedUploaderSession> allSessions = getAllSessions();
        for (ThreadedUploaderSession uplSess : allSessions) {
            totCpTime += uplSess.getCompressionTime();
        }

        return totCpTime;
    }

    protected int getNumFailedFiles() {

        synchronized (ThreadedUploader.mUploaderSyncObject) {
            return mNumFailedFiles;
        }
    }

    /**
     * Finished means succeeded plus failed, both taken from the cached counters.
     */
    protected int getNumFinishedFiles() {

        synchronized (ThreadedUploader.mUploaderSyncObject) {
            return (mNumFailedFiles + mNumSucceededFiles);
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
     * Counts files that are neither succeeded nor failed, both in-flight and unstarted. For
     * example, 10 total, 6 succeeded and 1 failed gives 3.
     */
    protected int getNumUnfinishedFiles() {

        synchronized (ThreadedUploader.mUploaderSyncObject) {
            return mNumTotalFiles - mNumSucceededFiles - mNumFailedFiles;
        }
    }

    /**
     * Computed the same way in bytes: total minus failed minus succeeded, from the cached
     * counters.
     */
    protected long getRemainingBytes() {

        synchronized (ThreadedUploader.mUploaderSyncObject) {
            return (mTotalBytes - mFailedBytes - mSucceededBytes);
        }
    }

    /**
     * The Stat getters below each take a fresh snapshot and add up the live per-session values,
     * so, unlike the cached getters, they need no updateByteCounts call first.
     */
    public long getStatCompressedBytes() {

        long totCompressedBytes = 0L;

        List<ThreadedUploaderSession> allSessions = getAllSessions();
        for (ThreadedUploaderSession uplSess : allSessions) {
            totCompressedBytes += uplSess.getStatCompressedBytes();
        }

        return totCompressedBytes;
    }

    public long getStatFailedBytes() {

        long totFailedBytes = 0;

        List<ThreadedUploaderSession> allSessions = getAllSessions();
        for (ThreadedUploaderSession uplSess : allSessions) {
            totFailedBytes += uplSess.getStatFailedBytes();
        }

        return totFailedBytes;
    }

    public int getStatNumFilesCompressed() {

        int totNumCompressed = 0;

        List<ThreadedUploaderSession> allSessions = getAllSessions();
        for (ThreadedUploaderSession uplSess : allSessions) {
            totNumCompressed += uplSess.getStatNumFilesCompressed();
        }

        return totNumCompressed;
    }

    public int getStatNumFilesFailed() {

        int totNumFailed = 0;

        List<ThreadedUploaderSession> allSessions = getAllSessions();
        for (ThreadedUploaderSession uplSess : allSessions) {
            totNumFailed += uplSess.getStatNumFilesFailed();
        }

        return totNumFailed;
    }

    public int getStatNumFilesHandled() {

        int totNumHandled = 0;

        List<ThreadedUploaderSession> allSessions = getAllSessions();
        for (ThreadedUploaderSession uplSess : allSessions) {
            totNumHandled += uplSess.getStatNumFilesHandled();
        }

        return totNumHandled;
    }

    public int getStatNumFilesIngested() {

        int totalIngested = 0;

        List<ThreadedUploaderSession> allSessions = getAllSessions();
        for (ThreadedUploaderSession uplSess : allSessions) {
            totalIngested += uplSess.getStatNumFilesIngested();
        }

        return totalIngested;
    }

    /**
     * Merges the per-session maps by adding counts for the same key. For example, {jpg:3} and
     * {jpg:2, png:1} give {jpg:5, png:1}. Any exception is printed and the totals gathered so far
     * are returned.
     */
    public Map<String, Integer> getStatNumFilesPerFileExtension() {

        Map<String, Integer> totalStats = new HashMap<>();

        try {

            List<ThreadedUploaderSession> allSessions = getAllSessions();
            for (ThreadedUploaderSession uplSess : allSessions) {

                Map<String, Integer> statsHere = uplSess.getStatNumFilesPerFileExt();
                for (Map.Entry<String, Integer> entry : statsHere.entrySet()) {

                    String ext = entry.getKey();
                    Integer num = entry.getValue();

                    if (totalStats.containsKey(ext)) {
                        totalStats.put(ext, (totalStats.get(ext)) + num);
                    } else {
                        totalStats.put(ext, num);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (totalStats);
    }

    public int getStatNumFilesSkipped() {

        int totalSkipped = 0;

        List<ThreadedUploaderSession> allSessions = getAllSessions();
        for (ThreadedUploaderSession uplSess : allSessions) {
            totalSkipped += uplSess.getStatNumFilesSkipped();
        }

        return totalSkipped;
    }

    public int getStatNumFilesSuccessful() {

        int totNumSuccessful = 0;

        List<ThreadedUploaderSession> allSessions = getAllSessions();
        for (ThreadedUploaderSession uplSess : allSessions) {
            totNumSuccessful += uplSess.getStatNumFilesSuccessful();
        }

        return totNumSuccessful;
    }

    /**
     * Same key-by-key merge as the file-extension totals, but with no exception handling, so an
     * exception reaches the caller.
     */
    public Map<String, Integer> getStatNumRemoteFilesPerSource() {

        Map<String, Integer> totalStats = new HashMap<>();

        List<ThreadedUploaderSession> allSessions = getAllSessions();
        for (ThreadedUploaderSession uplSess : allSessions) {

            Map<String, Integer> statsHere = uplSess.getStatNumFilesPerSource();
            for (Map.Entry<String, Integer> entry : statsHere.entrySet()) {

                String source = entry.getKey();
                Integer num = entry.getValue();

                if (totalStats.containsKey(source)) {
                    totalStats.put(source, (totalStats.get(source)) + num);
                } else {
                    totalStats.put(source, num);
                }
            }
        }

        return (totalStats);
    }

    public long getStatSkippedBytes() {

        long totSkippedBytes = 0;

        List<ThreadedUploaderSession> allSessions = getAllSessions();
        for (ThreadedUploaderSession uplSess : allSessions) {
            totSkippedBytes += uplSess.getStatSkippedBytes();
        }

        return totSkippedBytes;
    }

    public long getStatSucceededBytes() {

        long totSuccessfulBytes = 0;

        List<ThreadedUploaderSession> allSessions = getAllSessions();
        for (ThreadedUploaderSession uplSess : allSessions) {
            totSuccessfulBytes += uplSess.getStatSucceededBytes();
        }

        return totSuccessfulBytes;
    }

    /**
     * Adds up each session's getTotalBytes. writeSplunkLog does not use this; it builds its
     * totalBytes from succeeded plus failed plus skipped stat bytes.
     */
    public long getStatTotalBytes() {

        long totBytes = 0;

        List<ThreadedUploaderSession> allSessions = getAllSessions();
        for (ThreadedUploaderSession uplSess : allSessions) {
            totBytes += uplSess.getTotalBytes();
        }

        return totBytes;
    }

    protected long getSucceededBytes() {

        synchronized (ThreadedUploader.mUploaderSyncObject) {
            return mSucceededBytes;
        }
    }

    /**
     * Collects succeeded items in the order current, clean-completed, failed-completed, queued.
     */
    protected List<ThreadedUploaderItem> getSucceededFiles() {

        List<ThreadedUploaderItem> list = new ArrayList<ThreadedUploaderItem>();

        ThreadedUploaderSession currentSession = mCurrentUploaderSession;
        if (currentSession != null)
            currentSession.addSucceededFilesTo(list);

        synchronized (ThreadedUploader.mUploaderSyncObject) {
            for (ThreadedUploaderSession uplSess : mCompletedUploaderSessions) {
                uplSess.addSucceededFilesTo(list);
            }

            for (ThreadedUploaderSession uplSess : mCompletedSessionsWithFailures) {
                uplSess.addSucceededFilesTo(list);
            }

            for (ThreadedUploaderSession uplSess : mQueuedUploaderSessions) {
                uplSess.addSucceededFilesTo(list);
            }
            return list;
        }
    }

    protected long getTotalBytes() {

        synchronized (ThreadedUploader.mUploaderSyncObject) {
            return mTotalBytes;
        }
    }

    /**
     * Asks every place, so unstarted items in queued sessions are included along with those in the
     * current session.
     */
    protected List<ThreadedUploaderItem> getUnstartedFiles() {

        List<ThreadedUploaderItem> list = new ArrayList<ThreadedUploaderItem>();

        ThreadedUploaderSession currentSession = mCurrentUploaderSession;
        if (currentSession != null)
            currentSession.addUnstartedFilesTo(list);

        synchronized (ThreadedUploader.mUploaderSyncObject) {
            for (ThreadedUploaderSession uplSess : mQueuedUploaderSessions) {
                uplSess.addUnstartedFilesTo(list);
            }

            for (ThreadedUploaderSession uplSess : mCompletedUploaderSessions) {
                uplSess.addUnstartedFilesTo(list);
            }

            for (ThreadedUploaderSession uplSess : mCompletedSessionsWithFailures) {
                uplSess.addUnstartedFilesTo(list);
            }
            return list;
        }
    }

    /**
     * Returns false for null without taking the lock.
     */
    protected boolean hasListener(UploaderListener listener) {

        if (listener != null) {
            synchronized (ThreadedUploader.mUploaderSyncObject) {
                return mListeners.contains(listener);
            }
        } else {
            return false;
        }
    }

    /**
     * True while the cached unfinished count is positive; notifySessionComplete uses this to
     * choose between starting the next session and finishing.
     */
    protected boolean hasMoreToDo() {

        return (getNumUnfinishedFiles() > 0);
    }

    /**
     * Also true for a runner that tracks no files at all, because the unfinished count is then
     * zero.
     */
    protected boolean isComplete() {

        return !hasMoreToDo();
    }

    public String isEnabledCompression() {
        return UploaderCompressionHelper.isJpegCompressionOn(mSession.getContext(), mSession) ?  "YES" : "NO";
    }

    /**
     * Both conditions hold only when the cached total file count is zero or less, meaning no files
     * are tracked at all.
     */
    boolean isIdle() {

        return (!hasCompletedFiles() && !hasMoreToDo());
    }

    protected boolean isPaused() {
        return mIsPaused;
    }

    /**
     * Returns false while paused, even if the current session itself still reports that it is
     * uploading.
     */
    protected boolean isUploading() {

        synchronized (ThreadedUploader.mUploaderSyncObject) {

            boolean retVal = false;

            if (!mIsPaused && (mCurrentUploaderSession != null)) {
                retVal = mCurrentUploaderSession.isUploading();
            }

            return retVal;
        }
    }

    /**
     * Each listener gets its own posted Runnable with its own try/catch. An exception is logged
     * and reported, so one failing listener does not stop the others or reach the main loop.
     */
    protected void notifyAcknowledged() {

        synchronized (ThreadedUploader.mUploaderSyncObject) {
            for (final UploaderListener listener : mListeners) {
                postOnUIThread(() -> {
                    try {
                        listener.onUploadAcknowledged();
                    } catch (Exception e) {
                        Log.e(logTag, "Exception while calling Acknowledge", e);
                        logErrorToSplunk(e, "acknowledge");
                    }
                });
            }
        }
    }

    protected void notifyCancel() {

        synchronized (ThreadedUploader.mUploaderSyncObject) {
            for (final UploaderListener listener : mListeners) {
                postOnUIThread(() -> {
                    try {
                        listener.onCancel();
                    } catch (Exception e) {
                        Log.e(logTag, "Exception while calling onCancel", e);
                        logErrorToSplunk(e, "onCancel");
                    }
                });
            }
        }
    }

    /**
     * Counters are rebuilt before posting, so a listener that reads the getters during the
     * callback sees totals that include this file's change.
     */
    protected void notifyFileFailed(final ThreadedUploaderItem failedFile) {

        synchronized (ThreadedUploader.mUploaderSyncObject) {

            updateByteCounts();

            for (final UploaderListener listener : mListeners) {
                postOnUIThread(new Runnable() {
                    public void run() {
                        try {
                            listener.onFileFailure(failedFile);
                        } catch (Exception e) {
                            Log.e(logTag, "Exception while calling onFileFailure", e);
                            logErrorToSplunk(e, "onFileFailure");
                        }
                    }
                });
            }
        }
    }

    protected void notifyFileProgress(final ThreadedUploaderItem fileProgressed) {

        synchronized (ThreadedUploader.mUploaderSyncObject) {

            updateByteCounts();

            for (final UploaderListener listener : mListeners) {
                postOnUIThread(new Runnable() {
                    public void run() {
                        try {
                            listener.onFileProgress(fileProgressed);
                        } catch (Exception e) {
                            Log.e(logTag, "Exception while calling onFileProgress", e);
                            logErrorToSplunk(e, "onFileProgress");
                        }
                    }
                });
            }
        }
    }

    protected void notifyFileStarted(final ThreadedUploaderItem fileProgressed) {

        synchronized (ThreadedUploader.mUploaderSyncObject) {

            updateByteCounts();

            for (final UploaderListener listener : mListeners) {
                postOnUIThread(new Runnable() {
                    public void run() {

                        // The null check runs on the handler's thread inside each posted Runnable.
                        // A null item only produces a debug log and no onFileStart call.
                        if (fileProgressed != null) {
                            try {
                                listener.onFileStart(fileProgressed);
                            } catch (Exception e) {
                                Log.e(logTag, "Exception while calling onFileStarted", e);
                                logErrorToSplunk(e, "onFileStart");
                            }
                        } else {
                            Log.d(logTag, "null file started?");
                        }
                    }
                });
            }
        }
    }

    protected void notifyFileSucceeded(final ThreadedUploaderItem succeededFile) {

        synchronized (ThreadedUploader.mUploaderSyncObject) {
            updateByteCounts();
            for (final UploaderListener listener : mListeners) {
                postOnUIThread(new Runnable() {
                    public void run() {
                        try {
                            listener.onFileSuccess(succeededFile);
                        } catch (Exception e) {
                            Log.e(logTag, "Exception while calling onFileSuccess", e);
                            logErrorToSplunk(e, "onFileSuccess");
                        }
                    }
                });
            }
        }
    }

    /**
     * Records the finished session's album id, then moves the session out of the current slot only
     * when it is the current one; any other session is just logged. After the counters are
     * rebuilt, unfinished work leads to resume when not paused, and otherwise the completion time
     * is stamped, onAllComplete is posted and the summary is written.
     */
    @Keep
    protected void notifySessionComplete(ThreadedUploaderSession uplSess) {

        updateByteCounts();
        mCollectionId = uplSess.getAlbumId();

        synchronized (ThreadedUploader.mUploaderSyncObject) {

            // Toss it into the completed pool
            if (uplSess != mCurrentUploaderSession) {
                Log.d("UploaderRunner", "Internal error:  notifiySessionComplete with completed session != mCurrentUploaderSession");
            } else {
                mCurrentUploaderSession = null;
                // The session goes to the failure list when its failed count is non-zero, which is
                // the list prepareForRetry later reads.
                if (uplSess.getTotalFailed() == 0) {
                    mCompletedUploaderSessions.add(uplSess);
                } else {
                    mCompletedSessionsWithFailures.add(uplSess);
                }
            }

            // This second rebuild is needed because the one above ran before the session moved
            // lists, and hasMoreToDo below reads the cached counts.
            updateByteCounts();

            // If there's more stuff to do, kick the thread again
            if (hasMoreToDo()) {

                // Resume still running threads if necessary
                if (!mIsPaused) {
                    // resume takes the same monitor again, which Java allows on the same thread.
                    // Because mTimeStartMS is already set, it only starts the next queued session.
                    resume();
                }

            }
            // If everything is completed (no files unfinished, acked or to do)
            else {

                // Finished now!!
                mTimeCompletedMS = System.currentTimeMillis();

                // Notify listeners that it's complete
                for (final UploaderListener listener : mListeners) {
                    postOnUIThread(new Runnable() {
                        public void run() {
                            try {
                                listener.onAllComplete();
                            } catch (Exception e) {
                                Log.e(logTag, "Exception while calling onAllComplete", e);
                                logErrorToSplunk(e, "onAllComplete");
                            }
                        }
                    });
                }

                // Toss data to Splunk
                writeSplunkLog();
            }
        }
    }

    protected void notifyUploadStarted() {

        synchronized (ThreadedUploader.mUploaderSyncObject) {
            updateByteCounts();
            for (final UploaderListener listener : mListeners) {
                postOnUIThread(new Runnable() {
                    public void run() {
                        try {
                            listener.onUploadStarted();
                        } catch (Exception e) {
                            Log.e(logTag, "Exception while calling onUploadStarted", e);
                            logErrorToSplunk(e, "onUploadStarted");
                        }
                    }
                });
            }
        }
    }

    /**
     * Sets the flag and pauses only the current session. Queued sessions are untouched, and
     * notifySessionComplete will not start the next one while the flag is set.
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
     * Each failed-completed session is replaced by the session its createRetrySession returns,
     * appended to the queue, and the failure list is then emptied. Nothing starts until resume.
     * The counters are rebuilt after the block, and updateByteCounts takes the lock itself.
     */
    @VisibleForTesting
    protected void prepareForRetry() {

        synchronized (ThreadedUploader.mUploaderSyncObject) {

            mIsRetry = true;

            for (ThreadedUploaderSession uplSess : mCompletedSessionsWithFailures) {
                addSession(uplSess.createRetrySession());
            }

            mCompletedSessionsWithFailures.clear();
        }

        updateByteCounts();
    }

    protected void removeListener(UploaderListener listener) {

        if (listener != null) {
            synchronized (ThreadedUploader.mUploaderSyncObject) {
                mListeners.remove(listener);
            }
        }
    }

    /**
     * Clears the pause flag, pulls the next queued session only when the current slot is empty,
     * and resumes whichever session is current. With an empty queue and no current session it only
     * clears the flag.
     */
    protected void resume() {

        // Try to start up current session if we can
        boolean notifyUploadStarted = false;
        synchronized (ThreadedUploader.mUploaderSyncObject) {

            // Clear paused flag
            mIsPaused = false;

            // If necessary grab a Session from the list of those queued needing completion
            if (mCurrentUploaderSession == null && mQueuedUploaderSessions.size() > 0) {
                mCurrentUploaderSession = mQueuedUploaderSessions.remove(0);
            }

            // If that leaves something to resume
            if (mCurrentUploaderSession != null) {

                // Resume the (new/old) session
                long currTimeMS = System.currentTimeMillis();
                // Only the first start of a run records the time and sends onUploadStarted; cancel
                // and clearPreviousUploadResults set this back to zero.
                if (mTimeStartMS == 0) {
                    mTimeStartMS = currTimeMS;
                    notifyUploadStarted = true;
                }
                mCurrentUploaderSession.resume();
            }
        }

        // Notify uploadStarted() outside the synchronized block
        if (notifyUploadStarted) {
            // notifyUploadStarted takes the lock again itself and rebuilds the counters before
            // posting.
            notifyUploadStarted();
        }
    }

    /**
     * Zeroes every cached counter and adds each place's sessions back in, so calling it repeatedly
     * never double-counts.
     */
    protected void updateByteCounts() {

        synchronized (ThreadedUploader.mUploaderSyncObject) {

            mSucceededBytes = 0L;
            mTotalBytes = 0L;
            mFailedBytes = 0L;
            mNumTotalFiles = 0;
            mNumInflightFiles = 0;
            mNumSucceededFiles = 0;
            mNumFailedFiles = 0;

            // Treat the current session separately
            updateCountsFrom(mQueuedUploaderSessions);
            updateCountsFrom(mCompletedSessionsWithFailures);
            updateCountsFrom(mCompletedUploaderSessions);
            // The current session is wrapped in a one-element list so that updateCountsFrom can be
            // reused for it.
            if (mCurrentUploaderSession != null) {
                List<ThreadedUploaderSession> tmpList = new ArrayList<ThreadedUploaderSession>();
                tmpList.add(mCurrentUploaderSession);
                updateCountsFrom(tmpList);
            }
        }
    }

    /**
     * Reads the cached total, so it turns false again after cancel clears everything.
     */
    public boolean wasUploadAttempted() {

        return (getNumTotalFiles() > 0);
    }

    /**
     * The numbers are meaningful once notifySessionComplete has stamped mTimeCompletedMS. Any
     * Throwable is caught, so building or sending the report never throws to the caller.
     */
    public void writeSplunkLog() {

        try {

            // Compute stuff to toss out
            long elapsedTimeMS = mTimeCompletedMS - mTimeStartMS;
            int numTotal = getStatNumFilesHandled();
            int numSuccess = getStatNumFilesSuccessful();
            int numFailed = getStatNumFilesFailed();
            int numSkipped = getStatNumFilesSkipped();
            int numIngested = getStatNumFilesIngested();
            int numCompressed = getStatNumFilesCompressed();
            long bytesSuccessful = getStatSucceededBytes();
            long bytesCompressed = getStatCompressedBytes();
            long bytesFailed = getStatFailedBytes();
            long bytesSkipped = getStatSkippedBytes();
            // The total is rebuilt from the three stat byte figures and not from
            // getStatTotalBytes.
            long bytesTotal = (bytesSuccessful + bytesFailed + bytesSkipped);
            // Millisecond-style values are divided by 1000.0f and turned into text. For example,
            // 2500 becomes "2.5".
            String strCpTime = "" + getMeasuredCompressionTime() / 1000.0f;
            String strElapsed = "" + elapsedTimeMS / 1000.0f;
            String enabledCompressionState = isEnabledCompression();

            // Stuff into a JSON object
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("upl_thread_count", ThreadedUploader.getMaxNumWorkerThreads());
            jsonObj.put("elapsedTime", strElapsed);
            jsonObj.put("totalBytes", bytesTotal);
            jsonObj.put("successfulBytes", bytesSuccessful);
            jsonObj.put("compressedBytes", bytesCompressed);
            jsonObj.put("failedBytes", bytesFailed);
            jsonObj.put("skippedBytes", bytesSkipped);
            jsonObj.put("compressionState", enabledCompressionState);
            jsonObj.put("totalFiles", numTotal);
            jsonObj.put("successfulFiles", numSuccess);
            jsonObj.put("failedFiles", numFailed);
            jsonObj.put("compressedFiles", numCompressed);
            jsonObj.put("skippedFiles", numSkipped);
            jsonObj.put("compressionTime", strCpTime);
            // One count is logged under one of two keys, chosen by the latest addPhotos call's
            // ingestRemoteFiles flag.
            if (mIngestRemoteFiles) {
                jsonObj.put("ingestedFiles", numIngested);
            } else {
                jsonObj.put("existenceCheckedFiles", numIngested);
            }
            jsonObj.put("isRetry", mIsRetry);
            jsonObj.put("imageRequestSource", mUploadType);

            // Remote source of files (if any)
            Map<String, Integer> remoteStats = getStatNumRemoteFilesPerSource();
            // Source and extension counts become top-level keys after the fixed fields.
            // JSONObject.put replaces earlier values, so on a name clash the later key wins.
            for (Map.Entry<String, Integer> entry : remoteStats.entrySet()) {
                jsonObj.put(entry.getKey(), entry.getValue());
            }

            // File extension breakdowns (if any)
            Map<String, Integer> fileExtStats = getStatNumFilesPerFileExtension();
            for (Map.Entry<String, Integer> entry : fileExtStats.entrySet()) {
                jsonObj.put(entry.getKey(), entry.getValue());
            }

            // Send to Splunk
            SplunkReporter.getInstance().report("upload_summary", mSession, jsonObj, null, AReporter.LogLevel.INFO);

            // Write to local Android log
            long bytesPerSecond = (long) (bytesSuccessful * 1000L) / (elapsedTimeMS <= 0 ? 1 : elapsedTimeMS);
            StringBuilder diskLog = new StringBuilder("onAllComplete():  ");
            diskLog.append(";  totalFiles=").append(numTotal).append(";  Success=").append(numSuccess)
                    .append(";  Failed=").append(numFailed).append(";  Skipped=").append(numSkipped)
                    .append(";  Compressed=").append(numCompressed).append(";  bytesDone=").append(bytesSuccessful)
                    .append(";  compressedBytes=").append(bytesCompressed).append(";  failedBytes=").append(bytesFailed)
                    .append(";  skippedBytes=").append(bytesSkipped).append(";  totalBytes=").append(bytesTotal)
                    .append(";  elapsedTime=").append(elapsedTimeMS)
                    .append(" mSec;  transferSpeed=").append(bytesPerSecond).append(" bytes/sec");
            Log.d(logTag, diskLog.toString());
        } catch (Throwable e) {
            // When the report fails, an empty JSON summary is sent at error level and an app error
            // event is recorded as well.
            Log.d(logTag, "Error during Uploader summary log", e);

            // Send to Splunk
            SplunkReporter.getInstance().report("upload_summary", mSession, new JSONObject(), e, AReporter.LogLevel.ERROR);
            SplunkReporter.getInstance().reportAppErrorEvent("upload_summary", "ThreadedUploaderRunner", "failedToMakeReport", e);
        }
    }

    public void setNotificationCenter(UploaderNotification notificationCenter) {

    }

}
