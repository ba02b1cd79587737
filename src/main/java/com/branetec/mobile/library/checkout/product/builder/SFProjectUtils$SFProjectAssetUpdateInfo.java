/*
 * Carries the result of one image upload back to its project. It holds the asset id and owning
 * account, the hires URL, checksum and byte size, and the surface category, surface number and
 * image id that locate the image's holder. It also holds the rendering type, which decides which
 * update steps SFProjectUtils applies to it. Every field is set once in the constructor and only
 * read afterwards.
 */
package com.branetec.mobile.library.checkout.product.builder;

public final class SFProjectUtils$SFProjectAssetUpdateInfo {
	/**
	 * Boxed, but getAssetId returns a primitive long, so it is unboxed on each call.
	 */
	private Long m_assetId;
	private String m_hiresUrl;
	private String m_md5Sum;
	private long m_byteSize;
	private String m_surfaceCategory;
	private int m_surfaceNumber;
	private int m_imageId;
	private String m_acctId;
	/**
	 * SFProjectUtils skips the rendering-output step for SERVER and the holder-replacement step
	 * for CLIENT.
	 */
	private SFProjectImage$RenderingType m_renderingType;


	public SFProjectUtils$SFProjectAssetUpdateInfo(String acctId, Long assetId,
			String hiresUrl, String md5Sum, long byteSize,
			String surfaceCategory, int surfaceNumber, int imageId, SFProjectImage$RenderingType renderingType) {
		m_acctId = acctId;
		m_assetId = assetId;
		m_hiresUrl = hiresUrl;
		m_md5Sum = md5Sum;
		m_byteSize = byteSize;
		m_surfaceCategory = surfaceCategory;
		m_surfaceNumber = surfaceNumber;
		m_imageId = imageId;
		this.m_renderingType = renderingType;
	}

	public String getAcctId() {
		return m_acctId;
	}

	public long getAssetId() {
		return m_assetId;
	}

	public long getByteSize() {
		return m_byteSize;
	}

	public String getHresUrl() {
		return m_hiresUrl;
	}

	public int getImageId() {
		return m_imageId;
	}

	public String getMd5Sum() {
		return m_md5Sum;
	}
	
	public SFProjectImage$RenderingType getRenderingType() {
		return m_renderingType;
	}

	public String getSurfaceCategory() {
		return m_surfaceCategory;
	}

	public int getSurfaceNumber() {
		return m_surfaceNumber;
	}

	@Override
	public String toString() {
		return "SFProjectAssetUpdateInfo [m_acctId=" + m_acctId + ", m_assetId="
				+ m_assetId + ", m_hiresUrl=" + m_hiresUrl + ", m_md5Sum="
				+ m_md5Sum + ", m_byteSize=" + m_byteSize
				+ ", m_surfaceCategory=" + m_surfaceCategory
				+ ", m_surfaceNumber=" + m_surfaceNumber + ", m_layoutId="
				+ m_imageId + ", m_renderingType=" + m_renderingType + "]";
	}


}
