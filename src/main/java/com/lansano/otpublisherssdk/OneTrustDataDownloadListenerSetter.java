/*
 * Keeps one lazily created shared registry of download listeners and delivers a completion status
 * to them once. Listeners are held in a HashSet, so registering the same object twice keeps a
 * single entry and the second add returns false. Null listeners are rejected with false rather
 * than stored. sendCallback calls every registered listener with the same status and then empties
 * the set, so callers must register again to hear about a later download.
 */
package com.lansano.otpublisherssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lansano.otpublisherssdk.Logger.OTLogger;

import java.util.HashSet;

public class OneTrustDataDownloadListenerSetter {

    public String LOG_TAG = "OTPfListenerSetter";
    // Singleton instance of this class
    public static OneTrustDataDownloadListenerSetter instance;

    /**
     * Filled by setOtPrefetchListener, emptied by removeOtPrefetchListener,
     * clearOtPrefetchListener and every non-empty sendCallback.
     */
    public HashSet<OTPublishersSDK.OneTrustDataDownloadListener> oneTrustDataDownloadListenerHashSet = new HashSet<>();

    // Method to get the instance of this class, created on first use
    @NonNull
    public synchronized static OneTrustDataDownloadListenerSetter getInstance() {
        if (null == instance) {
            instance = new OneTrustDataDownloadListenerSetter();
        }
        return instance;
    }

    public boolean setOtPrefetchListener(@Nullable OTPublishersSDK.OneTrustDataDownloadListener oneTrustDataDownloadListener) {

        if (null == oneTrustDataDownloadListener) {
            OTLogger.debug(LOG_TAG, "PrefetchListener set with null called.");
            return false;
        }

        OTLogger.debug(LOG_TAG, "Add PrefetchListener, value = " + oneTrustDataDownloadListener);

        // Returns false if an equal listener is already registered.
        return oneTrustDataDownloadListenerHashSet.add(oneTrustDataDownloadListener);
    }

    public boolean removeOtPrefetchListener(@Nullable OTPublishersSDK.OneTrustDataDownloadListener oneTrustDataDownloadListener) {

        if (null == oneTrustDataDownloadListener) {
            OTLogger.debug(LOG_TAG, "PrefetchListener remove with null called.");
            return false;
        }

        // Returns false if the listener was never added or was already cleared by a callback.
        boolean isRemoved = oneTrustDataDownloadListenerHashSet.remove(oneTrustDataDownloadListener);
        OTLogger.debug(LOG_TAG, "Remove PrefetchListener, value = " + oneTrustDataDownloadListener + " removed? = " + isRemoved);

        return isRemoved;
    }

    public void clearOtPrefetchListener() {
        OTLogger.debug(LOG_TAG, "clearOtPrefetchListener.");
        oneTrustDataDownloadListenerHashSet.clear();
    }

    public void sendCallback(DownloadCompleteStatus downloadCompleteStatus) {

        // With no listeners nothing is sent and the set is left as is.
        if (oneTrustDataDownloadListenerHashSet.size() <= 0) {

            OTLogger.debug(LOG_TAG, "Empty callback set. No oneTrustDataDownload callback.");

        } else {
            OTLogger.info(LOG_TAG, "Sending oneTrustDataDownload callback. oneTrustDataDownloadListener size = " + oneTrustDataDownloadListenerHashSet.size());

            for (OTPublishersSDK.OneTrustDataDownloadListener oneTrustDataDownloadListener : oneTrustDataDownloadListenerHashSet) {
                oneTrustDataDownloadListener.onDownloadComplete(downloadCompleteStatus);
            }

            // Reset callback values once callback has been send
            OneTrustDataDownloadListenerSetter.getInstance().clearOtPrefetchListener();
        }
    }
}
