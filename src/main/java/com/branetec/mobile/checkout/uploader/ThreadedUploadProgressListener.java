package com.branetec.mobile.checkout.uploader;

/**
 * This listener is used to observe the upload progress of an uploading file
 * 
 */

public interface ThreadedUploadProgressListener {
	
    /**
     * Callback for progress on an uploading file
     * 
     * @param uploadable the file 
     * @param completedBytes the number of bytes reported as completed
     */
    public void updateProgress (final ThreadedUploaderItem uploadable, long completedBytes);
}
