/*
 * Keeps one shared set of upload states for project uploads in flight and turns their counts into
 * a single upload notification and a CUploadProgressEvent. Uploads join the set through
 * addNewMonitoredImage, either directly or through makeUploadState for pending project uploads.
 * They then move through the mark methods, each of which goes through markState and recounts the
 * set. When every tracked upload has reached SUCCESS, RETRY, FAILED or ABORTED, the set is emptied
 * and a completion message is sent; until then a finished/total progress message is sent. Byte
 * counts take a separate path: updateCompleted and sendUploadProgressUpdate attach the UploadState
 * to an intent.
 */
package com.branetec.internal.event;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.branetec.StringIds;
import com.branetec.asset.IUploadState.State;
import com.branetec.asset.UploadState;
import com.branetec.internal.biz.CAcctAssetManager;
import com.branetec.internal.biz.CDBAcctAsset;
import com.branetec.internal.biz.CNotificationManager;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.util.CLogger;

import java.util.HashSet;
import java.util.Set;

/**
 * This class tracks all in-flight uploads, and updates overall progress via a notification.
 * 
 */
public class CProgressManager {
    private static final CLogger sLogger = CLogger.getInstance(CProgressManager.class.getName());
    /**
     * Tracked states for the current batch. The set is also the lock for every read and write of
     * itself, so counting and clearing in updateNotification cannot interleave with additions.
     */
    private final static Set<UploadState> s_monitoredImages = new HashSet<UploadState>();
    private final static CLogger s_logger = CLogger.getInstance(CProgressManager.class.getName());

    /**
     * Adds a new image to the set of monitored uploads and refreshes the notification.
     * 
     * @param context
     * @param namespace_id
     * @param reqSrc
     * @param bytesUri
     * @param nbytes
     * @return the new {@link UploadState} in state INIT
     */
    public final static UploadState addNewMonitoredImage(final Context context, final String namespace_id,
                                                         final int reqSrc, final Uri bytesUri,
                                                         final long nbytes) {
        // A new state starts in INIT, which is not counted as finished. Adding one therefore
        // raises the batch size without raising the finished count: a set that was just cleared
        // becomes a 0 of 1 progress message.
        final UploadState state = new UploadState(bytesUri, reqSrc, nbytes, State.INIT);
        synchronized (s_monitoredImages) {
            s_monitoredImages.add(state);
            s_logger.debug("Tracking new Image (" + nbytes + ") " + state + " in-flight: " + s_monitoredImages.size());
            // This runs while the lock is held; updateNotification takes the same monitor again,
            // which Java monitors allow.
            updateNotification(context);
        }
        return state;
    }

    /**
     * PROCESSING is not one of the counted states, so the upload still counts as in flight.
     */
    public final static void beginUpload(final Context context, final UploadState state) {
        markState(context, state, State.PROCESSING);
    }

    /**
     * Create a new {@link UploadState} associated with the Acct Asset instance.
     * Project uploads that are still pending are also added to the set of tracked 'in-flight' images.
     * 
     * @param session
     * @param acctAsset
     * @return 
     */
    public final static UploadState makeUploadState(final CSFSession session, final CDBAcctAsset acctAsset) {
        // Only project uploads whose local status is still pending upload enter the tracked set.
        // Any other asset gets an untracked state. Marking an untracked state still calls
        // updateNotification; with an empty set the total is 0, and notifyComplete then sends
        // nothing.
        if (acctAsset.isProjectUpload() && CAcctAssetManager.LocalStatus.PENDING_UPLOAD == acctAsset.getLocalStatus()){
            // The returned tracked state is also linked back to the account asset.
            return CProgressManager.addNewMonitoredImage(session.getContext(),
                                                         session.getNamespaceUserId(),
                                                         acctAsset.getReqSrc(),
                                                         Uri.parse(acctAsset.getAsset().getSourceUri()),
                                                         acctAsset.getAsset().getByteSize()).setAcctAsset(acctAsset);
        }
        
        return new UploadState(acctAsset, State.INIT);
        
    }

    public final static void markAborted(final Context context, final UploadState state) {
        markState(context, state, State.ABORTED);
    }

    public final static void markFailed(final Context context, final UploadState state) {
        markState(context, state, State.FAILED);
    }

    public final static void markRetry(final Context context, final UploadState state) {
        markState(context, state, State.RETRY);
    }

    /**
     * The state object is changed in place, so the same instance held in the set is seen with its
     * new state by the recount that follows.
     */
    public final static void markState(final Context context, final  UploadState state, final State newState) {
        s_logger.debug("mark-state: " + newState);
        state.setState(newState);
        updateNotification(context);
    }

    public final static void markSuccess(final Context context, final UploadState state) {
        markState(context, state, State.SUCCESS);
    }

    /**
     * Sends nothing when total is 0. The success text is used only when retry, failed and aborted
     * are all zero; otherwise the failure text is used, with the retry text appended when retry is
     * above zero. The published event carries 0 finished and 0 total.
     */
    private final static void notifyComplete(final Context context, 
                                             final int total,
                                             final int success,
                                             final int retry,
                                             final int failed,
                                             final int aborted) {
        final StringBuilder sb = new StringBuilder();
        if (total != 0) {
            if (retry == 0 && failed == 0 && aborted == 0) {
                sb.append(context.getResources().getString(StringIds.sf_notification_order_upload_success_singular));
            }
            else {
                sb.append(context.getResources().getString(StringIds.sf_notification_order_upload_failed_singular)); 
                sb.append(" ");
                if (retry > 0){
                    sb.append(context.getResources().getString(StringIds.sf_notification_order_upload_failed_retry));
                }
            }

            final String message = sb.toString();
            CNotificationManager.notifyUploadMessage(context, message);
            CEventManager.publish(context, new CUploadProgressEvent(message, 0, 0));
        }
    }

    private final static void notifyProgress(final Context context,
                                              final int finished,
                                             final int total) {
        // The finished and total counts fill the format string in that order, for example 2 and 5
        // when two of five tracked uploads are done.
        final String message = String.format(context.getResources().getString(StringIds.sf_notification_upload_progress), finished, total);
        CNotificationManager.notifyUploadProgress(context, message, finished, total);
        CEventManager.publish(context, new CUploadProgressEvent(message, finished, total));
    }
    
    /**
     * With updateMonitor set, for a project request source and a state other than SUCCESS, the
     * state goes through markState and the notification is recounted. A SUCCESS passed here never
     * reaches the monitor by this path.
     */
    public static void sendUploadProgressUpdate(Context context, final UploadState uploadState,
        final State state, final Intent uploadProgressIntent, final boolean updateMonitor)
    {
        sLogger.debug("Sending upload progress update. UploadState(" + uploadState + "); state(" + state + ").");
        final int reqSrc = uploadState.getReqSrc();

        if (updateMonitor && CAcctAssetManager.isProjectUpload(reqSrc) && State.SUCCESS != state) {
            CProgressManager.markState(context, uploadState, state);
        }
        
        // Set on every call, so the broadcast carries the new state even when the monitor branch
        // was skipped; after markState this is a repeat.
        uploadState.setState(state);
        sLogger.debug("Broadcasting " + uploadProgressIntent.getAction() + " " + uploadState);
        // Receivers of this intent read the UploadState under this extra key.
        uploadProgressIntent.putExtra("com.branetec.asset.byteCompleted", uploadState);
        LocalBroadcastManager.getInstance(context).b(uploadProgressIntent);
    }

    /**
     * Updates the number of bytes transferred for the given upload and broadcasts the progress.
     * 
     * @param context - caller's context.
     * @param state - src {@link UploadState} instance
     * @param tbytes - number of bytes transferred.
     * @param updateMonitor - whether the monitored set is updated for project uploads that have not succeeded.
     *
     */
    public final static void updateCompleted(final Context context,
                                             final UploadState state,
                                             final long tbytes,
                                             final boolean updateMonitor) {
        sLogger.debug("updating upload progress..");
        // The completed byte count is stored first, and then the current state is re-sent
        // unchanged. With updateMonitor set on a tracked project upload, each byte update also
        // recounts the notification.
        state.setCompleted(tbytes);
        final Intent intent = new Intent("com.branetec.asset.uploadProgressUpdate");
        sendUploadProgressUpdate(context, state, state.getState(), intent, updateMonitor);
        
    }
    
    private final static void updateNotification(final Context context) {
        int bucketSize = 0, failed = 0, success = 0, aborted = 0, retry = 0, nfinished = 0;
        
        synchronized (s_monitoredImages) {
            bucketSize = s_monitoredImages.size();
            for (final UploadState state : s_monitoredImages)  {
                // INIT and PROCESSING match no case and stay counted as in flight.
                switch (state.getState()) { // count images that reached a final state
                    case FAILED:
                        failed++;
                        break;
                    case SUCCESS:
                        success++;
                        break;
                    case ABORTED:
                        aborted++;
                        break;
                    case RETRY: 
                        retry++;
                        break;
                }
            }

            // RETRY counts as finished here, so a batch with pending retries still completes and
            // is cleared.
            nfinished = success + retry + failed + aborted;
            
            s_logger.debug("nfinished=" + nfinished + ", bucketsize=" + bucketSize);
            // Example: three tracked uploads, two SUCCESS and one FAILED, give nfinished 3, which
            // is at least 3. The set is cleared inside the lock, so the next addition starts a new
            // batch.
            if (nfinished >= bucketSize) {
                s_monitoredImages.clear();
            }
        }
        
        sLogger.debug("updateNotification: bucketSize=" + bucketSize + "; success=" + success + "; retry=" + retry + "; " +
                "failed=" + failed + "; aborted=" + aborted + "; nfinished=" + nfinished + ".");
        
        // The decision uses the local counts taken under the lock. The same test is repeated here
        // because the set may already have been cleared.
        if (nfinished >= bucketSize) { // notify completion...
            notifyComplete(context, bucketSize, success, retry, failed, aborted);
        }
        else { // .. or continue to notify progress
            notifyProgress(context, nfinished, bucketSize);
        }
    }
}
