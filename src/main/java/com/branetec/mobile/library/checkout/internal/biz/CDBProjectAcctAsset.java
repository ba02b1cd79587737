/*
 * Links a project row to an account asset row and records where the asset sits: a surface category
 * string, a surface number and a layout id. Values are set once in the constructor and only read
 * afterwards.
 */
package com.branetec.mobile.library.checkout.internal.biz;

public class CDBProjectAcctAsset {

    private long m_projectRowId;
    
    private long m_acctAssetRowId;
    
    private String m_surfaceCategory;
    
    private int m_surfaceNumber;
    
    private int m_layoutId;

    public CDBProjectAcctAsset(long projectRowId, long acctAssetRowId, String surfaceCategory, int surfaceNumber,
            int layoutId) {
        // Calls Object's constructor explicitly, which Java does anyway. The fields are not final,
        // but no method changes them.
        super();
        m_projectRowId = projectRowId;
        m_acctAssetRowId = acctAssetRowId;
        m_surfaceCategory = surfaceCategory;
        m_surfaceNumber = surfaceNumber;
        m_layoutId = layoutId;
    }

    /**
     * @return the acctAssetRowId
     */
    public long getAcctAssetRowId() {
        return m_acctAssetRowId;
    }

    /**
     * @return the layoutId
     */
    public int getLayoutId() {
        return m_layoutId;
    }

    /**
     * @return the projectRowId
     */
    public long getProjectRowId() {
        return m_projectRowId;
    }

    /**
     * @return the surfaceCategory
     */
    public String getSurfaceCategory() {
        return m_surfaceCategory;
    }

    /**
     * @return the surfaceNumber
     */
    public int getSurfaceNumber() {
        return m_surfaceNumber;
    }

}
