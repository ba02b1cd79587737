/*
 * Holds one image of a project: its row id, owning project row id, content Uri, surface category
 * and surface number, all fixed when built, plus an upload status that can be changed in place.
 */
package com.branetec.mobile.checkout.internal.datamodel;

import android.net.Uri;

/*
 * Image
 * The status attribute can be changed
 */
public class CImage {
	private final long m_oid;
	private final long m_projectRowid;
	private final Uri m_imageUri;
	private final String m_surfaceCategory;
	private final int m_surfaceNumber;

	private Status m_status;

	/**
	 * Upload states of one image; CProjectManager's where-clauses compare the status column
	 * against these names.
	 */
	enum Status {
		SAVED_LOCALLY, UPLOADED, UPLOAD_FAILED
	}

	CImage(long oid, long projectRowid, Uri imageUri,
			String surfaceCategory, int surfaceNumber, Status status) {
		this.m_oid = oid;
		this.m_projectRowid = projectRowid;
		this.m_imageUri = imageUri;
		this.m_surfaceCategory = surfaceCategory;
		this.m_surfaceNumber = surfaceNumber;

		this.m_status = status;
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
	 * Returns this same instance, so the update can be chained with a read such as getStatus().
	 */
	CImage setStatus(Status status) {
		this.m_status = status;
		return this;
	}

	@Override
	public String toString() {
		return "CImage [oid=" + m_oid + ", projectRowid=" + m_projectRowid + ", "
				+ "imageUrl=" + m_imageUri
				+ ", surfaceCategory=" + m_surfaceCategory + ", surfaceNumber="
				+ m_surfaceNumber + ", status=" + m_status + "]";
	}
}
