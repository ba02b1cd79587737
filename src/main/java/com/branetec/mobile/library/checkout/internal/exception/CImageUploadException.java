/*
 * Runtime exception for an image upload that, when built, turns the given throwable into a short
 * reason string and keeps it for getReason.
 */
package com.branetec.mobile.library.checkout.internal.exception;

import java.net.ProtocolException;

public class CImageUploadException extends CSFSDKException {

    private String mReason;

    public CImageUploadException(String message, Throwable e) {
        super(message, e);
        mReason = extractReason(e);
    }

    /**
     * Looks only one level deep: at e's direct cause if there is one, else at e itself. A
     * ProtocolException whose text contains "bytes but received" maps to a fixed key. Any other
     * throwable gives its class's simple name. If that name is empty, as for anonymous classes,
     * its toString is used instead. A null e gives the unknown-error key.
     */
    public String extractReason(Throwable e) {
        String reason = null;
        if (e != null) {
            if (e.getCause() != null) {
                if (e.getCause() instanceof ProtocolException && e.getCause().toString().contains("bytes but received")) {
                    reason = "order_upload_bytes_changed";
                } else {
                    reason = e.getCause().getClass().getSimpleName();
                    if (reason.isEmpty()) reason = e.getCause().toString();
                }
            } else {
                if (e instanceof ProtocolException && e.toString().contains("bytes but received")) {
                    reason = "order_upload_bytes_changed";
                } else {
                    reason = e.getClass().getSimpleName();
                    if (reason.isEmpty()) reason = e.toString();
                }
            }
        } else reason = "order_upload_error_unknown";

        return reason;
    }

    public String getReason() {
        return mReason;
    }

}
