/*
 * Callback that receives an upload item together with how many of its bytes are done.
 */
package com.branetec.mobile.library.checkout.uploader;

public interface ThreadedUploadProgressListener {
	public void updateProgress(ThreadedUploaderItem item, long bytesDone);
}
