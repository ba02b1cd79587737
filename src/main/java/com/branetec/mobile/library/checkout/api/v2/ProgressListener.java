package com.branetec.mobile.library.checkout.api.v2;

interface ProgressListener {
    /**
     * Receives a byte position within the data being copied.
     */
    void onProgress(long filePositionBytes);
}
