package com.branetec.mobile.checkout.internal.exception;

import java.net.ProtocolException;

/**
 * Server exception with reason code for the error. Reason code is parsed from
 * the exception.
 * <p>
 * IMPORTANT NOTE: reason format is not a constant string. Its format may vary
 * for different types of exceptions. So you cannot rely on unique pattern to
 * parse it. Use it as is just for report purposes.
 */
public class CImageUploadException extends CSFSDKException {

    private String mReason;

    /**
     * Creates an instance.
     * @param detailMessage error message.
     * @param cause server exception.
     */
    public CImageUploadException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
        // The reason is fixed at construction from the cause passed here.
        mReason = extractReason(cause);
    }

    /**
     * Gets reason of server error.
     * @return reason of error extracted from the exception.
     */
    public String getReason() {
        return mReason;
    }

    /**
     * Looks only at e or, when present, its direct cause; deeper causes are never examined. A null
     * e gives the unknown-error code.
     */
    public String extractReason(Throwable e) {

        String s1 = "order_upload_error_unknown";
        String sExplainBytesChanged = "order_upload_bytes_changed";

        if (e == null)
            return s1;

        if (e.getCause() == null) {
            // A ProtocolException whose text mentions a byte count mismatch maps to the
            // bytes-changed code.
            if ((e instanceof ProtocolException) && (e.toString().contains("bytes but received"))) {
                s1 = sExplainBytesChanged;
            }
            else {
                // Get simple exception name:
                if (e.getClass() != null)
                    s1 = e.getClass().getSimpleName();
                else
                    s1 = null;

                // getSimpleName is empty for anonymous classes, so the full toString is used
                // instead.
                if (s1 == null || s1.isEmpty()) {
                    s1 = e.toString();
                }
            }
        }
        else {
            // When a cause exists it decides the reason, not e itself: wrapping a
            // SocketTimeoutException yields "SocketTimeoutException".
            if ((e.getCause() instanceof ProtocolException)
                            && (e.getCause().toString().contains("bytes but received"))) {
                s1 = sExplainBytesChanged;
            }
            else {
                // Get simple cause exception name:
                if (e.getCause().getClass() != null)
                    s1 = e.getCause().getClass().getSimpleName();
                else
                    s1 = null;

                if (s1 == null || s1.isEmpty()) {
                    s1 = e.getCause().toString();
                }
            }
        }

        return s1;
    }
}
