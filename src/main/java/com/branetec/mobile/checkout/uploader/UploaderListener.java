/*
 * Upload lifecycle callbacks; the manual and order notifications implement them and register per
 * UploaderConfig through ThreadedUploader.addListener.
 */
package com.branetec.mobile.checkout.uploader;

public interface UploaderListener {

    void onUploadStarted();

    void onUploadAcknowledged();

    void onFileProgress(ThreadedUploaderItem uploaderItem);

    void onFileSuccess(ThreadedUploaderItem uploaderItem);

    void onFileStart(ThreadedUploaderItem uploaderItem);

    void onFileFailure(ThreadedUploaderItem uploaderItem);

    void onAllComplete();

    void onCancel();

}
