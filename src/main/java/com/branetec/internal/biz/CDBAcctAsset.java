/*
 * Carries one account-asset row as read from storage: identifiers, the linked CDBAsset,
 * server-side asset id, checksum and byte count, create and upload dates, local status, request
 * source, destination and its tags. Values are set once by the package-private constructor. Only
 * the account id can be changed afterwards, through setAcctId. Tag lookups by kind filter the tag
 * list again on each call, and the request-source int is read as bit flags.
 */
package com.branetec.internal.biz;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CDBAcctAsset {
    private final CAcctAssetManager$AssetDest m_dest;

    private String m_acctId;

    private String m_assetRef;

    private CDBAsset m_asset;

    private long m_createDate;

    private long m_uploadDate;

    private long m_rowId;

    private long m_sfAssetId;

    private String m_sfMd5sum;

    private long m_sfBytes;

    private List<CDBAcctAssetTag> m_tags;

    private CAcctAssetManager$LocalStatus m_localStatus;

    /**
     * Bit set read by the isAutoUpload, isManualUpload and isProjectUpload checks; it is final, so
     * the flags an object reports never change after construction.
     */
    private final int m_reqSrc;

    private int m_priority;

    /**
     * Package-private, so only code in this package builds these. The tags list is stored as the
     * reference passed in, so later changes to that list show through getTags and the tag lookups.
     */
    CDBAcctAsset(long rowId, String acctId, int priority, CDBAsset asset, long sfAssetId, String assetRef,
            String sfMd5sum, long sfBytes, long createDate, long uploadDate, CAcctAssetManager$LocalStatus status,
            int reqSrc, CAcctAssetManager$AssetDest dest, List<CDBAcctAssetTag> tags) {
        m_rowId = rowId;
        m_acctId = acctId;
        m_priority = priority;
        m_asset = asset;
        m_sfAssetId = sfAssetId;
        m_assetRef = assetRef;
        m_sfMd5sum = sfMd5sum;
        m_sfBytes = sfBytes;
        m_createDate = createDate;
        m_uploadDate = uploadDate;
        m_localStatus = status;
        m_reqSrc = reqSrc;
        m_dest = dest;
        m_tags = tags;
    }

    /**
     * Returns null when no tag list was given. Otherwise it returns a new set holding each tag
     * whose type equals the given one, and that set may be empty. type must not be null, since
     * equals is called on it. Tags that are equal under CDBAcctAssetTag.equals, such as two that
     * differ only in their own row id, collapse into one set entry.
     */
    private Set<CDBAcctAssetTag> getTagsByType(CAcctAssetTagManager$Type type) {
        Set<CDBAcctAssetTag> tagSet = null;
        if (m_tags == null) {
            return tagSet;
        }
        // setup a tag set
        tagSet = new HashSet<CDBAcctAssetTag>();
        for (CDBAcctAssetTag tag : m_tags) {
            if (type.equals(tag.getType())) {
                tagSet.add(tag);
            }
        }
        return tagSet;
    }

    public String getAcctId() {
        return m_acctId;
    }

    public CDBAsset getAsset() {
        return m_asset;
    }

    public CAcctAssetManager$AssetDest getAssetDest() {
        return m_dest;
    }

    public String getAssetMd5Sum() {
        return m_sfMd5sum;
    }

    public String getAssetRef() {
        return m_assetRef;
    }

    public long getCreateDate() {
        return m_createDate;
    }

    public CAcctAssetManager$LocalStatus getLocalStatus() {
        return m_localStatus;
    }

    public int getPriority() {
        return m_priority;
    }

    public int getReqSrc() {
        return m_reqSrc;
    }

    public long getRowId() {
        return m_rowId;
    }

    public long getSFAssetId() {
        return m_sfAssetId;
    }

    public long getSFByte() {
        return m_sfBytes;
    }

    public Set<CDBAcctAssetTag> getSystemTags() {
        return getTagsByType(CAcctAssetTagManager$Type.SYSTEM);
    }

    public List<CDBAcctAssetTag> getTags() {
        return m_tags;
    }

    public long getUploadedDate() {
        return m_uploadDate;
    }

    public Set<CDBAcctAssetTag> getUserTags() {
        return getTagsByType(CAcctAssetTagManager$Type.USER);
    }

    // request source bit flags: 4 = auto upload, 2 = manual upload, 1 = project upload
    public boolean isAutoUpload() {
        // Example: a request source of 6 (4 + 2) makes this and isManualUpload true and
        // isProjectUpload false; any value with bit 4 set passes here.
        return (m_reqSrc & 4) > 0;
    }

    public boolean isManualUpload() {
        return (m_reqSrc & 2) > 0;
    }

    public boolean isProjectUpload() {
        return (m_reqSrc & 1) > 0;
    }

    /**
     * Returns this so calls can be chained.
     */
    public CDBAcctAsset setAcctId(String acctId) {
        m_acctId = acctId;
        return this;
    }

    @Override
    public String toString() {
        return "CDBAcctAsset [m_rowId=" + m_rowId + ", m_acctId=" + m_acctId + ", m_priority=" + m_priority
                + ", m_asset=" + m_asset + ", m_sfAssetId=" + m_sfAssetId + ", m_assetRef=" + m_assetRef
                + ", m_sfMd5sum=" + m_sfMd5sum + ", m_sfBytes=" + m_sfBytes + ", m_createDate=" + m_createDate
                + ", m_uploadDate=" + m_uploadDate + ", m_localStatus=" + m_localStatus + ", m_reqSrc=" + m_reqSrc
                + ", m_dest=" + m_dest + ", m_tags=" + m_tags + "]";
    }

}
