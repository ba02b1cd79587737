/*
 * Callback that receives the byte count transferred so far; uploads pass it on to the progress
 * manager.
 */
package com.branetec.internal.api;

interface ProgressListener {
    void onProgress(long filePositionBytes);
}
