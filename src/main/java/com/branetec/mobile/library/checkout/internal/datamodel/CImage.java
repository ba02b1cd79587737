/*
 * Holds one image record tied to a project: its own oid, the owning project's row id, the image
 * Uri, a surface category and number, and an upload status. Only the status can change after
 * construction. setStatus replaces it in place and returns the same object, so calls can be
 * chained.
 */
package com.branetec.mobile.library.checkout.internal.datamodel;

import android.net.Uri;

public class CImage {

   private final long       m_oid;
   private final long       m_projectRowid;
   private final Uri        m_imageUri;
   private final String     m_surfaceCategory;
   private final int        m_surfaceNumber;
   private Status           m_status;

   CImage(final long oid, final long projectRowid, final Uri imageUri,
            final String surfaceCategory, final int surfaceNumber,
            final Status status) {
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

   CImage setStatus(final Status status) {
      m_status = status;
      return this;
   }

   @Override
   public String toString() {
      // The Uri is printed under the label imageUrl, which matches the image_url column rather
      // than the field name.
      return "CImage [oid=" + m_oid + ", projectRowid=" + m_projectRowid
               + ", imageUrl=" + m_imageUri + ", surfaceCategory="
               + m_surfaceCategory + ", surfaceNumber=" + m_surfaceNumber
               + ", status=" + m_status + "]";
   }

   /**
    * These constant names are what the image table's status column holds: CProjectManager compares
    * that column against UPLOADED.toString() and UPLOAD_FAILED.toString().
    */
   enum Status {
      SAVED_LOCALLY, UPLOADED,  UPLOAD_FAILED
   }

}
