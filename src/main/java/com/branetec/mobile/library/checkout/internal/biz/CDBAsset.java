/*
 * Holds one stored asset: row id, source URI, source type, SHA checksum string and size in bytes.
 * All five values are set by the constructor and exposed only through getters, with no setters.
 */
package com.branetec.mobile.library.checkout.internal.biz;

public class CDBAsset {
    /**
     * The type is declared in CAssetManager; the value is stored as given, with no null check.
     */
    private CAssetManager.AssetSourceType m_assetType;

    private long m_rowId;

    private long m_size;

    private String m_shasum;

    private String m_sourceUri;

    public CDBAsset(long rowid, String sourceUri, CAssetManager.AssetSourceType assetType, String shasum, long size) {
        m_rowId = rowid;
        m_sourceUri = sourceUri;
        m_assetType = assetType;
        m_shasum = shasum;
        m_size = size;
    }

    /**
     * @return the type
     */
    public CAssetManager.AssetSourceType getAssetSourceType() {
        return m_assetType;
    }

    /**
     * @return the size
     */
    public long getByteSize() {
        return m_size;
    }

    /**
     * @return the rowId
     */
    public long getRowId() {
        return m_rowId;
    }

    /**
     * @return the shasum
     */
    public String getShasum() {
        return m_shasum;
    }

    /**
     * @return the sourceUri
     */
    public String getSourceUri() {
        return m_sourceUri;
    }

}
