package com.branetec.mobile.checkout.uploader;

import android.net.Uri;

import androidx.annotation.d_2;

import com.branetec.android.generated.v2.bean.Asset;
import com.branetec.mobile.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.checkout.internal.biz.CAssetManager.AssetSourceType;
import com.branetec.mobile.checkout.uploader.ThreadedUploaderSession.CompletionCode;
import com.branetec.mobile.checkout.util.CImageUtils;

/**
 * Per-file upload state. An item counts as completed whenever its completion code is not Unknown,
 * whatever mCompleted holds.
 */
public class ThreadedUploaderItem {

    // The original Uri in the source where this file came from
    private Uri mUri;

    // The size in bytes
    private long mTotalSize;

    // The size in bytes of the original image before compression
    private long mImageFileSize;

    // The size in bytes of the compressed image
    private long mCompressedImageSize;

    // The SHA-1 hash
    private String mSha1;

    // The date the image was taken
    private long mImageTimestamp;

    // The amount of time it took to run compression on this image
    private long mCompressionTime;

    // indicates whether or not this image was actually compressed
    private boolean mIsCompressed;

    // The location of the thumbnail
    private Uri mThumbnailUri;

    // Where the asset comes from
    private CAssetManager.AssetSourceType mAssetSourceType;

    // indicates whether the task has been completed
    private boolean mCompleted;

    // hold the local asset data object
    private Asset mAsset;

    // indicates why, and how, the task completed
    private CompletionCode mCompletionCode;

    // When the uploader is running, this represents how many bytes are done
    private long mBytesDone;

    // The ID in our system of this Uploadable
    private String mMediaId;

    // whether or not this image had an exif date taken field
    private boolean mExifCreateDateFound;

    @d_2
    public ThreadedUploaderItem(final Uri dataUri, final Uri thumbUri, final String sha1, final long size, final long timeTaken,
            final String mediaId, final CAssetManager.AssetSourceType source) {
        mUri = dataUri;
        mMediaId = mediaId;
        mThumbnailUri = thumbUri;
        // Total size and image file size both start from the given size; the setters change them
        // separately afterwards.
        mImageFileSize = size;
        mTotalSize = size;
        mSha1 = sha1;
        mImageTimestamp = timeTaken;
        mAssetSourceType = source;
        // Starts with zero bytes done and completion code Unknown.
        setUnstarted();
    }

    @d_2
    public ThreadedUploaderItem(final Uri dataUri, final Uri thumbUri, final String sha1, final long size, final long timeTaken) {
        this(dataUri, thumbUri, sha1, size, timeTaken, null, AssetSourceType.LOCAL);
    }

    @d_2
    public Asset getAsset() {
        return mAsset;
    }

    @d_2
    public AssetSourceType getAssetSourceType() {
        return mAssetSourceType;
    }

    @d_2
    public long getCompletedBytes() {
        return mBytesDone;
    }

    @d_2
    public CompletionCode getCompletionCode() {
        return mCompletionCode;
    }

    public long getCompressedImageFileSize() {
        return mCompressedImageSize;
    }

    public long getCompressionTime() {
        return mCompressionTime;
    }

    /**
     * Returns the date taken from the image.
     *
     * @return the EXIF creation date for local files when present, otherwise the stored timestamp
     */
    public long getDateTaken() {
        // Only LOCAL items read EXIF, and they read the file on every call. A missing or zero EXIF
        // date falls back to the stored timestamp.
        if (mAssetSourceType != CAssetManager.AssetSourceType.LOCAL) {
            return mImageTimestamp;
        } else {
            if (mUri != null && mUri.getPath() != null) {
                final Long exifDate = CImageUtils.getCreationDateFromExif(mUri.getPath());
                if (exifDate != null && exifDate != 0) {
                    // Never reset, so hasExifDateTaken stays false until getDateTaken has found an
                    // EXIF date on a local file.
                    mExifCreateDateFound = true;
                    return exifDate;
                } else {
                    return mImageTimestamp;
                }
            } else {
                return mImageTimestamp;
            }
        }
    }

    public String getFileExtension() {
        String fileExt = "none";
        try {
            if (mUri != null && mUri.toString() != null && mUri.toString().contains(".")) {
                fileExt =
                        mUri.toString()
                                .substring(mUri.toString().lastIndexOf(".") + 1)
                                .toLowerCase();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return fileExt;
    }

    @d_2
    public long getImageFileSize() {
        return mImageFileSize;
    }

    @d_2
    public String getMediaId() {
        return mMediaId;
    }

    @d_2
    public long getRemainingBytes() {
        // E.g. total 1000 and done 250 gives 750. The result is negative if done exceeds total.
        return mTotalSize - mBytesDone;
    }

    @d_2
    public String getSHA1() {
        return mSha1;
    }

    public Uri getThumbnailUri() {
        return mThumbnailUri;
    }

    @d_2
    public long getTotalSize() {
        return mTotalSize;
    }

    @d_2
    public Uri getUri() {
        return mUri;
    }

    @d_2
    public String getUriString() {
        // Throws NullPointerException when the URI is null.
        return mUri.toString();
    }

    public boolean hasExifDateTaken() {
        return mExifCreateDateFound;
    }

    @d_2
    public boolean isCompleted() {
        // Based only on the completion code; mCompleted is not consulted.
        if (mCompletionCode == CompletionCode.Unknown) {
            return false;
        }
        return true;
    }

    public boolean isCompressed() {
        return mIsCompressed;
    }

    @d_2
    public void setAsset(final Asset asset) {
        mAsset = asset;
    }

    @d_2
    public void setCompleted(final CompletionCode completionCode) {
        mCompleted = true;
        mCompletionCode = completionCode;
        // Marks all bytes done so getRemainingBytes becomes 0.
        setCompletedBytes(getTotalSize());
    }

    @d_2
    public void setCompletedBytes(final long bytes) {
        mBytesDone = bytes;
    }

    @d_2
    public void setCompletedSuccessfully() {
        mCompleted = true;
        mCompletionCode = CompletionCode.Success;
    }

    public void setCompressedImageFileSize(final long compressedImageFileSize) {
        mCompressedImageSize = compressedImageFileSize;
    }

    public void setCompressionTime(final long compressionTime) {
        mCompressionTime = compressionTime;
    }

    @d_2
    public void setImageFileSize(final long size) {
        mImageFileSize = size;
    }

    public void setIsCompressed(final boolean isCompressed) {
        mIsCompressed = isCompressed;
    }

    @d_2
    public void setSHA1(final String sha1) {
        mSha1 = sha1;
    }

    public void setThumbnailUri(final Uri mThumbnailUri) {
        this.mThumbnailUri = mThumbnailUri;
    }

    @d_2
    public void setTotalSize(final long size) {
        mTotalSize = size;
    }

    public void setUnstarted() {
        // Restores the state of a newly built item: no progress and completion code Unknown.
        mBytesDone = 0;
        mCompleted = false;
        mCompletionCode = CompletionCode.Unknown;
    }

    @d_2
    public void setUri(final Uri uri) {
        mUri = uri;
    }

}
