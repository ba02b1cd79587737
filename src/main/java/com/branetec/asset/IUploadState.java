/*
 * A read-only view of one upload's byte progress, lifecycle state, kind of request, owning account
 * and source image.
 */
package com.branetec.asset;

import android.net.Uri;

public interface IUploadState{
	public static enum State{PENDING, INIT, PROCESSING, RETRY, CANCELLED, FAILED, SUCCESS, ABORTED};
	public long getCompletedSize();
	public long getTotalSize();
	public boolean isProjectUpload();
	public boolean isManualUpload();
	public boolean isAutoUpload();
	public State getState();
	public String getAccountId();
	public boolean isUserAsset();
	public Uri getImageUri();
}
