/*
 * Holds one tag of an account asset: its own row id, the owning asset's row id, key, string value,
 * tag kind, value type and local status, all fixed at construction. Equality and hashing use every
 * field except the tag's own row id. Two tags with matching content therefore compare equal
 * wherever they are stored, which lets set-based lookups such as CDBAcctAsset's tag filters merge
 * them.
 */
package com.branetec.internal.biz;

import com.branetec.asset.UploadItem$TagValueType;

public class CDBAcctAssetTag {

    private final CAcctAssetTagManager$LocalStatus m_localStatus;

    private final String m_name;

    private final long m_rowId;

    private final CAcctAssetTagManager$Type m_type;

    private final long m_acctAssetRowId;

    private final String m_value;

    private final UploadItem$TagValueType m_valueType;

    /**
     * The key argument is stored as the name that getKey returns. Nothing here rejects null; a
     * null key or value is handled by equals and hashCode.
     */
    public CDBAcctAssetTag(long rowid, long acctAssetRowId, String key, String stringValue, CAcctAssetTagManager$Type type,
            UploadItem$TagValueType tagValueType, CAcctAssetTagManager$LocalStatus status) {
        m_rowId = rowid;
        m_acctAssetRowId = acctAssetRowId;
        m_name = key;
        m_value = stringValue;
        m_type = type;
        m_valueType = tagValueType;
        m_localStatus = status;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        CDBAcctAssetTag other = (CDBAcctAssetTag) obj;
        // m_rowId is never compared. Status, type and value type are compared by reference with !=
        // rather than with equals.
        if (m_acctAssetRowId != other.m_acctAssetRowId) {
            return false;
        }
        if (m_localStatus != other.m_localStatus) {
            return false;
        }
        if (m_name == null) {
            if (other.m_name != null) {
                return false;
            }
        } else if (!m_name.equals(other.m_name)) {
            return false;
        }
        if (m_type != other.m_type) {
            return false;
        }
        if (m_value == null) {
            if (other.m_value != null) {
                return false;
            }
        } else if (!m_value.equals(other.m_value)) {
            return false;
        }
        if (m_valueType != other.m_valueType) {
            return false;
        }
        return true;
    }

    /**
     * @return the acctAssetRowId
     */
    public long getAcctAssetRowId() {
        return m_acctAssetRowId;
    }

    /**
     * @return the tagName
     */
    public String getKey() {
        return m_name;
    }

    /**
     * @return the status
     */
    public CAcctAssetTagManager$LocalStatus getLocalStatus() {
        return m_localStatus;
    }

    /**
     * @return the rowid
     */
    public long getRowId() {
        return m_rowId;
    }

    /**
     * @return the value
     */
    public String getStringValue() {
        return m_value;
    }

    /**
     * @return the tagValueType
     */
    public UploadItem$TagValueType getTagValueType() {
        return m_valueType;
    }

    /**
     * @return the type
     */
    public CAcctAssetTagManager$Type getType() {
        return m_type;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit asset row id into 32 bits by XOR of its high and low halves; for
        // example 0x100000001 becomes 1 ^ 1 = 0. The fields hashed match those compared in equals,
        // so equal tags always get equal hashes.
        result = prime * result + (int) (m_acctAssetRowId ^ (m_acctAssetRowId >>> 32));
        result = prime * result + ((m_localStatus == null) ? 0 : m_localStatus.hashCode());
        result = prime * result + ((m_name == null) ? 0 : m_name.hashCode());
        result = prime * result + ((m_type == null) ? 0 : m_type.hashCode());
        result = prime * result + ((m_value == null) ? 0 : m_value.hashCode());
        result = prime * result + ((m_valueType == null) ? 0 : m_valueType.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Leaves out m_rowId, so log lines for tags in different rows can look identical.
        return "CDBAcctAssetTag [m_acctAssetRowId=" + m_acctAssetRowId + ", m_name=" + m_name + ", m_value=" + m_value
                + ", m_type=" + m_type + ", m_valueType=" + m_valueType + ", m_localStatus=" + m_localStatus + "]";
    }

}
