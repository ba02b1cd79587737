/*
 * Callback contract through which the threaded uploader reports an upload's lifecycle: start,
 * per-file start, progress, success or failure, cancel, completion of all files, and
 * acknowledgement.
 */
package com.branetec.mobile.library.checkout.uploader;

public interface UploaderListener {
	public void onUploadStarted();
	public void onUploadAcknowledged();
	public void onFileProgress(ThreadedUploaderItem item);
	public void onFileStart(ThreadedUploaderItem item);
	public void onCancel();
	public void onFileFailure(ThreadedUploaderItem item);
	public void onFileSuccess(ThreadedUploaderItem item);
	public void onAllComplete();
}
