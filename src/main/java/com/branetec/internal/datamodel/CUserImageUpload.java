/*
 * Bundles an image upload's row id, album id, status and creation time, all set once in the
 * constructor.
 */
package com.branetec.internal.datamodel;

public class CUserImageUpload {
	private long m_rowId;
	private String m_albumId;
	private Status m_status;
	private long m_createDate;
	
	public CUserImageUpload(long rowId, String albumId, Status status, long createDate) {
		
		m_rowId = rowId;
		m_albumId = albumId;
		m_status = status;
		m_createDate = createDate;
	}

	/**
	 * Upload states. The enum is package-private, so only this package can name them.
	 */
	enum Status {
		INIT, STARTED, RETRY, FAILED, SUCCESS, ABORTED, CANCELLED 
	}
}
