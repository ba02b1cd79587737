/*
 * Serializable description of one media item to upload: its content and thumbnail URIs, capture
 * date, media id and source type tag.
 */
package com.branetec.mobile.library.checkout.uploader;

import android.net.Uri;

import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;

import java.io.Serializable;

public interface Uploadable extends Serializable {
	public long getDate_taken();
	public Uri getUri();
	public Uri getThumbnailUri();
	public String getMediaId();
	public CAssetManager.AssetSourceType getSourceTypeTag();
}
