/*
 * Adds a second status code to a completion status, copying the status and message from the passed
 * object instead of keeping a reference to it.
 */
package com.lansano.otpublisherssdk;

import androidx.annotation.NonNull;

public class DownloadStatus extends DownloadCompleteStatus{
    public int downloadStatus;

    public DownloadStatus(@NonNull DownloadCompleteStatus downloadCompleteStatus, int downloadStatus) {
        super(downloadCompleteStatus.getDownloadCompleteStatus(), downloadCompleteStatus.getMessage());
        this.downloadStatus = downloadStatus;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }
}
