/*
 * Plain holder for one image upload record. The constructor stores a row id, album id, upload
 * status and creation time, and nothing changes them afterwards.
 */
package com.branetec.mobile.checkout.internal.datamodel;

public class CUserImageUpload {

  private Status m_status;
  private String m_albumId;
  private long m_rowId;
  private long m_createDate;

  public CUserImageUpload(long nukeId, String albumId, Status status, long createDate) {
    super();

    m_rowId = nukeId;
    m_albumId = albumId;
    m_status = status;
    m_createDate = createDate;

  }

  static enum Status {
    INIT, STARTED, RETRY, FAILED, SUCCESS, ABORTED, CANCELLED;
  }

}
