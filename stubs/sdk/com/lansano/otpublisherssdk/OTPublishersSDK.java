// Stand-in for the consent SDK's download-listener type (com.lansano.otpublisherssdk), which no
// registry serves here; the vendor files beside it register and call such listeners.
package com.lansano.otpublisherssdk;

public final class OTPublishersSDK {

    public interface OneTrustDataDownloadListener {
        void onDownloadComplete(DownloadCompleteStatus status);
    }

    private OTPublishersSDK() {
    }
}
