package com.branetec.internal.datamodel;

import android.net.Uri;

/**
 * Class that maps to the IMAGE table in the Branetec shopping cart database
 * 
 * */

public class CImage {
    /**
     * These names are written to the status column with toString and read back with
     * Status.valueOf, so renaming a constant makes rows already stored unreadable.
     */
    enum Status {
        SAVED_LOCALLY, UPLOADED, UPLOAD_FAILED
    };

    private final long m_oid;
    private final long m_projectRowid;
    private final Uri m_imageUri;
    private final String m_surfaceCategory;
    private final int m_surfaceNumber;
    /**
     * This is the only mutable field. setStatus changes this object only;
     * CImageManager.updateStatus is what writes the row.
     */
    private Status m_status;

    /**
     * 
     * @param oid
     *            - rowid of the image in the database
     * @param projectRowid
     *            - rowid of the owning project
     * @param imageUri
     *            - the URI of the image
     * @param surfaceCategory
     * @param surfaceNumber
     * @param status
     */
    CImage(long oid, long projectRowid, Uri imageUri, String surfaceCategory,
            int surfaceNumber, Status status) {
        m_oid = oid;
        m_projectRowid = projectRowid;
        m_imageUri = imageUri;
        m_surfaceCategory = surfaceCategory;
        m_surfaceNumber = surfaceNumber;
        m_status = status;
    }

    Uri getImageUri() {
        return m_imageUri;
    }

    long getOid() {
        return m_oid;
    }

    public long getProjectRowid() {
        return m_projectRowid;
    }

    public Status getStatus() {
        return m_status;
    }

    public String getSurfaceCategory() {
        return m_surfaceCategory;
    }

    public int getSurfaceNumber() {
        return m_surfaceNumber;
    }

    /**
     * Returns this so calls can be chained.
     */
    CImage setStatus(Status status) {
        m_status = status;
        return this;
    }

    @Override
    public String toString() {
        return "CImage [oid=" + m_oid + ", projectRowid=" + m_projectRowid + ", imageUrl="
                + m_imageUri + ", surfaceCategory=" + m_surfaceCategory + ", surfaceNumber="
                + m_surfaceNumber + ", status=" + m_status + "]";
    }

}
