/*
 * Holds one project image's asset id, hi-res URL, checksum, byte size, surface category, surface
 * number and layout id, fixed at construction and read back through one getter each.
 */
package com.branetec.mobile.library.checkout.product.builder;

/**
 * Has no setters. Its fields match those SFProjectUtils copies into a surface's rendering output.
 */
public class SFProjectImageInfo {

    private long m_assetId;
    private String m_hiresUrl;
    private String m_md5Sum;
    private long m_byteSize;
    private String m_surfaceCategory;
    private int m_surfaceNumber;
    private int m_layoutId;

    /**
     * Stores every argument as given, with no null or range checks, so null strings pass straight
     * through to the getters.
     */
    public SFProjectImageInfo(long assetId, String hiresUrl, String md5Sum, long byteSize, String surfaceCategory,
            int surfaceNumber, int layoutId) {
        m_assetId = assetId;
        m_hiresUrl = hiresUrl;
        m_md5Sum = md5Sum;
        m_byteSize = byteSize;
        m_surfaceCategory = surfaceCategory;
        m_surfaceNumber = surfaceNumber;
        m_layoutId = layoutId;
    }

    /**
     * The id is a primitive long, so this getter never returns null.
     */
    public long getAssetId() {
        return m_assetId;
    }

    public long getByteSize() {
        return m_byteSize;
    }

    public String getHresUrl() {
        return m_hiresUrl;
    }

    public int getLayoutId() {
        return m_layoutId;
    }

    public String getMd5Sum() {
        return m_md5Sum;
    }

    public String getSurfaceCategory() {
        return m_surfaceCategory;
    }

    public int getSurfaceNumber() {
        return m_surfaceNumber;
    }
}
