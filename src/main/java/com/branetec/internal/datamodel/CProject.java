package com.branetec.internal.datamodel;

import com.branetec.android.generated.bean.GenericProjectDetail;

/**
 * Class that maps to the PROJECT table in the Branetec shopping cart database
 */

public class CProject {

    /**
     * The trailing comma after the last constant is legal Java.
     */
    public static enum ProjectStatus {
        SAVED_REMOTELY, //
        UPLOADED_IMAGES_SUCCESSFULLY, //
        UPLOADING_IMAGES_FAILED, //
    }

    private final long m_id;
    /**
     * The constructor never sets this, so it stays 0 until setOrderRowId.
     * CImageManager.shouldContinue looks up the order by this value.
     */
    private long m_orderRowId;
    /**
     * Boxed and null until setProjectId. uploadOneImage throws IllegalStateException while it is
     * null.
     */
    private Long m_projectId;
    private final int m_quantity;
    private GenericProjectDetail m_projectDetail;
    private ProjectStatus m_status;

    /**
     * Construct a new <code>CProject</code> instance
     * 
     * @param id
     *            - project rowid in the database
     * @param pd
     *            - project detail
     * @param quantity
     *            - quantity (to be ordered)
     * @param status
     *            - current project status
     */
    CProject(long id, GenericProjectDetail pd, int quantity, ProjectStatus status) {
        // orderRowId and projectId are left unset here and must be assigned separately.
        m_id = id;
        m_projectDetail = pd;
        m_quantity = quantity;
        m_status = status;
    }

    long getOrderRowId() {
        return m_orderRowId;
    }

    GenericProjectDetail getProjectDetail() {
        return m_projectDetail;
    }

    /**
     * @return server projectId
     */
    Long getProjectId() {
        return m_projectId;
    }

    int getQuantity() {
        return m_quantity;
    }

    /**
     * @return The internal project id
     */
    long getRowId() {
        return m_id;
    }

    ProjectStatus getStatus() {
        return m_status;
    }

    void setOrderRowId(long orderRowId) {
        m_orderRowId = orderRowId;
    }

    /**
     * Update the project detail for this project
     * 
     * @param pd
     *            - to be updated
     */
    CProject setProjectDetail(GenericProjectDetail pd) {
        // Returns this so calls can be chained, as setStatus does.
        m_projectDetail = pd;
        return this;
    }

    void setProjectId(Long projectId) {
        m_projectId = projectId;
    }

    /**
     * Update the current project status
     * 
     * @param status
     *            - new value
     */
    CProject setStatus(ProjectStatus status) {
        m_status = status;
        return this;
    }

    @Override
    public String toString() {
        return "CProject [id=" + m_id + ", projectId=" + m_projectId + ", orderRowId="
                + m_orderRowId + ", quantity=" + m_quantity + ", projectDetail=" + m_projectDetail
                + ", status=" + m_status + "]";
    }
}
