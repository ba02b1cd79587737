/*
 * Holds one user image upload record: a row id, an album id, a creation time and a status. All
 * fields are set only by the constructor.
 */
package com.branetec.mobile.library.checkout.internal.datamodel;

public class CUserImageUpload {
   /**
    * The enum is package-private, so code outside this package cannot name the Status type that
    * the public constructor takes.
    */
   static enum Status {
      INIT, STARTED, RETRY, FAILED, SUCCESS, ABORTED, CANCELLED
   }

   private long    m_rowId;
   private String  m_albumId;
   private Status  m_status;
   private long    m_createDate;

   public CUserImageUpload(final long rowId, final String albumId,
            final Status status, final long createDate) {
      m_rowId = rowId;
      m_albumId = albumId;
      m_status = status;
      m_createDate = createDate;
   }
}
