// Stand-in for the consent SDK's reason for showing its UI (com.lansano.otpublishers.headless),
// which no registry serves here.
package com.lansano.otpublishers.headless.Public.OTUIDisplayReason;

public class OTUIDisplayReason {

    private final int code;
    private final String reason;

    public OTUIDisplayReason(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public int getResponseCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }
}
