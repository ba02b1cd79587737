/*
 * Describes one image placed on a project surface. It records where the image lives, either as
 * sanitized image and thumbnail URIs or as an asset id and reference for an already stored asset.
 * It also records which surface category and number the image fills, its image id within that
 * surface, and its quantity and rendering type. The source type is fixed by the constructor,
 * either derived from the image URI or set to BRANETEC. SFProjectUtils.makeAssetHolderString turns
 * the category, number and image id into the holder string used in the project json.
 */
package com.branetec.product.builder;

import android.net.Uri;

import com.branetec.internal.biz.CAssetManager;
import com.branetec.internal.biz.CAssetManager$AssetSourceType;
import com.branetec.util.CImageUtils;
import com.branetec.util.CLogger;
import com.branetec.util.BranetecUtils;

public class SFProjectImage {
	
	/**
	 * No constructor sets this, so it reads 0 until setQuantity is called, unlike SFImage, which
	 * starts at 1.
	 */
	private int m_quantity;
	private static final CLogger sLogger = CLogger.getInstance(SFProjectImage.class
            .getName());
	private Uri m_imageUri;
	private Uri m_thumbnailUri;
	private Long m_assetId;
	private CAssetManager$AssetSourceType m_assetSourceType;
	private String m_surfaceCategory = null;
	/**
	 * These initializers only matter for the private constructor; the public constructors
	 * overwrite both fields.
	 */
	private int m_surfaceNumber = -1;
	private int m_imageId;

	private String m_AssetRefernce;
	private SFProjectImage$RenderingType m_renderingType;
	
	/**
	 * imageUri must be non-null; the thumbnail URI is passed to sane without a null check.
	 */
	public SFProjectImage(Uri imageUri, Uri thumbnailUri, SFProjectImage$RenderingType type, String surfaceCategory, int surfaceNumber) {
		BranetecUtils.verifyNotNull("imageUri", imageUri);
		Uri imageUri2 = CAssetManager.sane(imageUri);
		Uri thumbnailUri2 = CAssetManager.sane(thumbnailUri);
		// The source type comes from the sanitized URI rather than the raw argument.
		m_assetSourceType = CAssetManager.sourceTypeFromUri(imageUri2);
		
		m_imageUri = imageUri2;
		m_thumbnailUri = thumbnailUri2;
		m_surfaceCategory = surfaceCategory;
		m_surfaceNumber = surfaceNumber;
		m_imageId = 1; // One image per surface by default
		this.m_renderingType = type;
	}

	private SFProjectImage(Uri imageUri, Uri thumbnailUri) {
		BranetecUtils.verifyNotNull("imageUri", imageUri);
		BranetecUtils.verifyNotNull("imageUri", thumbnailUri);
		m_imageUri = CImageUtils.sane(imageUri);
		m_thumbnailUri = CImageUtils.sane(thumbnailUri);
		m_assetSourceType = CAssetManager.sourceTypeFromUri(imageUri);
	}

	/**
	 * Creates an image for an asset already stored at Branetec. The asset
	 * source type is set to BRANETEC.
	 * 
	 * @param assetId
	 *            The id of the asset.
	 * @param content
	 *            The asset reference.
	 * @param surfaceCategory
	 *            The surface category.
	 * @param number
	 *            The surface number.
	 */
	public SFProjectImage(Long assetId, String content, String surfaceCategory,
			int number) {
		// No URIs are set here, so getImageUri and getThumbnailUri return null for these images.
		m_assetSourceType = CAssetManager$AssetSourceType.BRANETEC;
		this.m_AssetRefernce = content;
		this.m_assetId = assetId;
		this.m_surfaceCategory = surfaceCategory;
		this.m_surfaceNumber = number;
		m_imageId = 1;
	}



	private void  setImageId(int imageId) {
		this.m_imageId = imageId;	}

	public Long getAssetId() {
		return m_assetId;
	}

	public String getAssetReference() {
		return m_AssetRefernce;
	}

	public CAssetManager$AssetSourceType getAssetSourceType() {
		return m_assetSourceType;
	}

	public int getImageId() {
		// An id left at 0, as by the private constructor, is reported as 1, matching the default
		// of the public constructors.
		if (m_imageId != 0) {
			return m_imageId;
		} else {
			return 1;
		}
	}

	public Uri getImageUri() {
		return m_imageUri;
	}

	public int getQuantity() {
		return m_quantity;
	}

	public SFProjectImage$RenderingType getRenderingType() {
		return this.m_renderingType;
	}

	public String getSurfaceCategory() {
		return m_surfaceCategory;
	}

	public int getSurfaceNumber() {
		return m_surfaceNumber;
	}

	public Uri getThumbnailUri() {
		return m_thumbnailUri;
	}

	public void setQuantity(int SFProjectImageQuantity) {
		this.m_quantity = SFProjectImageQuantity;
	}

	/**
	 * Changing the category or number changes the holder string that makeAssetHolderString builds
	 * for this image.
	 */
	public void setSurfaceCategory(String m_surfaceCategory) {
		this.m_surfaceCategory = m_surfaceCategory;
	}

	public void setSurfaceNumber(int m_surfaceNumber) {
		this.m_surfaceNumber = m_surfaceNumber;
	}

	@Override
	public String toString() {
		return "SFProjectImage [m_imageUri=" + m_imageUri + ", m_thumbnailUri="
				+ m_thumbnailUri + ", m_assetId=" + m_assetId
				+ ", m_assetSourceType=" + m_assetSourceType
				+ ", m_surfaceCategory=" + m_surfaceCategory
				+ ", m_surfaceNumber=" + m_surfaceNumber + ", m_imageId="
				+ m_imageId + ", m_AssetRefernce=" + m_AssetRefernce
				+ ", m_quantity=" + m_quantity + ", m_renderingType="
				+ m_renderingType + "]";
	}


}
