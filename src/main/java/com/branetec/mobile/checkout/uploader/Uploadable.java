package com.branetec.mobile.checkout.uploader;

import android.net.Uri;

import com.branetec.mobile.checkout.internal.biz.CAssetManager;

import java.io.Serializable;

/**
 *
 * Indicates properties required on an object we want to pass to the ThreadedUploader
 *
 */
public interface Uploadable extends Serializable {

    /**
     *
     * @return The ID in the system of this uploadable file
     */
    public String getMediaId();

    /**
     *
     * @return The general URI to the image file or metadata (works with local and remote)
     */
    public Uri getUri();

    /**
     *
     * @return the thumbnail URI to the image file or metadata
     */
    public Uri getThumbnailUri();

    /**
     *
     * @return long date_taken for this URI
     */
    public long getDate_taken();

    /**
     *
     * @return The source of the asset
     */
    public CAssetManager.AssetSourceType getSourceTypeTag();

}
