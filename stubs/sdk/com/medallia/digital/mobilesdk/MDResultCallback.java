// Stand-in for the Medallia survey SDK's callback (com.medallia.digital.mobilesdk), which no
// registry serves here.
package com.medallia.digital.mobilesdk;

public interface MDResultCallback {
    void onSuccess();

    void onError(MDExternalError error);
}
