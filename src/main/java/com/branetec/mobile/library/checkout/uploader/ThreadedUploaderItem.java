/*
 * Mutable record of one file queued for upload: its content and thumbnail URIs, SHA-1, sizes,
 * capture timestamp, server asset, compression details and progress. Progress is the pair of total
 * size and bytes done, with remaining bytes derived as their difference. Completion rests on the
 * completion code, where Unknown means not finished. setUnstarted resets both progress and code,
 * and setCompleted closes the item by setting bytes done to the total.
 */
package com.branetec.mobile.library.checkout.uploader;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.AnyThread;

import com.branetec.android.generated.v2.bean.Asset;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.util.CImageUtils;
import com.branetec.mobile.library.commons.logging.Logger;

/**
 * ThreadedUploaderItem
 * Container for files targeted to be uploaded.
 * It is not thread safe.
 */

public class ThreadedUploaderItem {
	
	private boolean mCompleted;
	private Uri mUri;
	private Uri mThumbnailUri;
	private Asset mAsset;
	private String mMediaId;
	private ThreadedUploaderSession.CompletionCode mCompletionCode;
	/**
	 * Starts equal to mImageFileSize but is the base for byte progress; setTotalSize and
	 * setImageFileSize each change only their own field.
	 */
	private long mTotalSize;
	private long mImageFileSize;
	private long mCompressedImageSize;
	private long mImageTimestamp;
	private long mBytesDone;
	private long mCompressionTime;
	private String mSha1;
	private boolean mIsCompressed;
	private boolean mExifCreateDateFound;
	private CAssetManager.AssetSourceType mAssetSourceType;
	private final String UNKNOWN_FILE_TYPE = "image/unknown";
	/**
	 * Stays "image/unknown" until loadFileType succeeds, and that default never passes
	 * canCompress.
	 */
	private String mFileType = UNKNOWN_FILE_TYPE;
	
	@AnyThread
	public ThreadedUploaderItem(Uri uri, Uri thumbnailUri, String sha1, long size, long timestamp, String mediaId, CAssetManager.AssetSourceType assetSourceType) {
		mUri = uri;
		mMediaId = mediaId;
		mThumbnailUri = thumbnailUri;
		mImageFileSize = size;
		mTotalSize = size;		
		mSha1 = sha1;
		mImageTimestamp = timestamp;
		mAssetSourceType = assetSourceType;
		// Sets the code to Unknown so a new item reports not completed.
		setUnstarted();
	}

	@AnyThread
	public ThreadedUploaderItem(Uri uri, Uri thumbnailUri, String sha1, long size, long timestamp) {
		this(uri, thumbnailUri, sha1, size, timestamp, null, CAssetManager.AssetSourceType.LOCAL);
	}

	/**
	 * Leaves every field unset, so isCompleted returns true (a null code is not Unknown) and
	 * getUriString throws NullPointerException until setUri and setUnstarted run.
	 */
	public ThreadedUploaderItem() {

	}

	@AnyThread
	public Uri getUri() {
		return mUri;
	}

	@AnyThread
	public String getUriString() {
		return mUri.toString();
	}

	@AnyThread
	public String getSHA1() {
		return mSha1;
	}

	@AnyThread
	public CAssetManager.AssetSourceType getAssetSourceType() {
		return mAssetSourceType;
	}

	/**
	 * Reads EXIF from the file path on every LOCAL call. A null or zero EXIF value counts as
	 * missing and falls back to mImageTimestamp, as does a LOCAL item without a URI path.
	 */
	public long getDateTaken() {
		//We have to handle this differently depending on the source
		if (mAssetSourceType != CAssetManager.AssetSourceType.LOCAL) {
			//For everything other than local, use the image origin timestamp from the thumbnail
			return mImageTimestamp;
		} else { //CAssetManager.AssetSourceType.LOCAL, read exif directly from the image
			if (mUri == null || mUri.getPath() == null) {
				return mImageTimestamp;
			}

			Long exifTimestamp = CImageUtils.getCreationDateFromExif(mUri.getPath());

			if (exifTimestamp != null && exifTimestamp != 0) {
				mExifCreateDateFound = true;
				return exifTimestamp;
			} else { //If there's no exif, use the image origin timestamp from the thumbnail.
				return mImageTimestamp;
			}
		}
	}

	/**
	 * Stays false until a getDateTaken call finds a non-zero EXIF date, and is never reset
	 * afterwards.
	 */
	public boolean hasExifDateTaken() {
		return mExifCreateDateFound;
	}
	
	@AnyThread
	public long getTotalSize() {
		return mTotalSize;
	}
	
	@AnyThread
	public long getRemainingBytes() {
		// Not clamped: a total of 1000 with 400 done gives 600, but bytes done above the total,
		// which setCompletedBytes allows, gives a negative value.
		return mTotalSize - mBytesDone;
	}

	@AnyThread
	public long getCompletedBytes() {
		return mBytesDone;
	}
	
	@AnyThread
	public void setTotalSize(long totalSize) {
		mTotalSize = totalSize;
	}
	
	@AnyThread 
	public void setCompletedBytes(long completedBytes) {
		mBytesDone = completedBytes;
	}
	
	@AnyThread
	public Asset getAsset() {
		return mAsset;
	}
	
	@AnyThread 
	public void setAsset(Asset asset) {
		mAsset = asset;
	}
	
	@AnyThread 
	public boolean isCompleted() {
		// Any code other than Unknown counts, failures included.
		return mCompletionCode != ThreadedUploaderSession.CompletionCode.Unknown;
	}
	
	@AnyThread 
	public void setCompleted(ThreadedUploaderSession.CompletionCode completionCode) {
		mCompleted = true;
		mCompletionCode = completionCode;
		// Marks all bytes done even for a failure code, so getRemainingBytes becomes 0.
		setCompletedBytes(getTotalSize());
	}
	
	@AnyThread
	public void setCompletedSuccessfully() {
		// Unlike setCompleted, leaves the byte count as it was.
		mCompleted = true;
		mCompletionCode = ThreadedUploaderSession.CompletionCode.Success;
	}
	
	public void setUnstarted() {
		mBytesDone = 0;
		mCompleted = false;
		mCompletionCode = ThreadedUploaderSession.CompletionCode.Unknown;
	}
	
	@AnyThread
	public String getMediaId() {
		return mMediaId;
	}
	
	@AnyThread 
	public ThreadedUploaderSession.CompletionCode getCompletionCode() {
		return mCompletionCode;
	}
	
	@AnyThread
	public void setUri(Uri uri) {
		mUri = uri;
	}
	
	public Uri getThumbnailUri() {
		return mThumbnailUri;
	}
	
	public void setThumbnailUri(Uri uri) {
		mThumbnailUri = uri;
	}
	
	@AnyThread 
	public long getImageFileSize() {
		return mImageFileSize;
	}
	
	@AnyThread
	public void setImageFileSize(long fileSize) {
		mImageFileSize = fileSize;
	}

	public long getCompressedImageFileSize() {
		return mCompressedImageSize;
	} 

	public void setCompressedImageFileSize(long fileSize) {
		mCompressedImageSize = fileSize;
	} 

	@AnyThread 
	public void setSHA1(String sha1) {
		mSha1 = sha1;
	}

	public boolean isCompressed() {
		return mIsCompressed;
	}

	public void setIsCompressed(boolean isCompressed) {
		mIsCompressed = isCompressed;
	}

	public void setCompressionTime(long compressionTime) {
		mCompressionTime = compressionTime;
	} 

	public long getCompressionTime() {
		return mCompressionTime;
	}

	public boolean canCompress(String fileType) {
		// Only JPEG MIME types qualify, e.g. "image/jpeg" or "image/jpg", and only while the item
		// is not yet marked compressed; a null type gives false.
		return !mIsCompressed && fileType != null && ("image/jpeg".equals(fileType) || "image/jpg".equals(fileType));
	}

	public String getFileExtension(String defaultExtension) {
		String fileExtension = defaultExtension;
		try {
			// The whole URI string must contain a dot before the last path segment is checked. For
			// example, a last segment "IMG_01.JPG" yields "jpg", and a URI with no dot anywhere
			// returns the default, only lower-cased.
			if(mUri != null && mUri.toString() !=null && mUri.toString().contains(".")){
				String fileName = mUri.getLastPathSegment();
				if(fileName != null && fileName.contains(".")){
					// Takes the text after the last dot of the last path segment, lower-cased. A
					// segment without a dot keeps the default extension.
					fileExtension = fileName.substring(fileName.lastIndexOf(".")+1);
					if(fileExtension == null){
						fileExtension = defaultExtension;
					}
				}
			}
		}
		catch(Exception e) {
			// Any exception is logged and the value reached so far is returned.
			Logger.e(e);
		}

		// The default may be null, so lower-casing is guarded.
		if (fileExtension != null) {
			fileExtension = fileExtension.toLowerCase();
		}

		return fileExtension;
	}

	public String getFileType() {
		return mFileType;
	}

	public void loadFileType(Context context) {
		if (context == null)
			return;

		try {
			// ContentResolver.getType returns null when the type is unknown, which replaces the
			// default and makes canCompress return false. A null context or an exception leaves
			// mFileType unchanged, and the exception is also reported and logged.
			mFileType = context.getContentResolver().getType(mUri);
		} catch (Exception e) {
			SplunkReporter.getInstance().reportAppErrorEvent("JPEGMiniError", ThreadedUploaderItem.class.getName(),
					"error_retrieving_file_type_for_compress", e);
			Logger.e(e);
		}
	}
	
}
