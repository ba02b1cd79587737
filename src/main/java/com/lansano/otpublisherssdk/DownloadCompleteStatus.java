/*
 * Holds a numeric completion status with a message; the worker uses 1 when usable data exists and
 * -1 when none does.
 */
package com.lansano.otpublisherssdk;

import androidx.annotation.NonNull;

public class DownloadCompleteStatus {
    public int status;
    public String message;

    public DownloadCompleteStatus(int status, @NonNull String message) {
        this.status = status;
        this.message = message;
    }

    public int getDownloadCompleteStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
