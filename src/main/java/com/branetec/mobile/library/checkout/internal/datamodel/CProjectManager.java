/*
 * Defines the project table's column names and SQL text for reading it and for checking its
 * images. Selects list ROWID, project id, project json, quantity, status and order row id, in that
 * order. Placeholders bind the order row id before the status, or the ROWID before the status. The
 * last two clauses reach into the image table through CImageManager's column names and
 * CImage.Status constant names.
 */
package com.branetec.mobile.library.checkout.internal.datamodel;

public class CProjectManager {

   public static final String TABLE_PROJECT       = "project";
   public static final String PROJECT_ID          = "project_id";
   public static final String PROJECT_JSON        = "project_json";
   public static final String QUANTITY            = "quantity";
   public static final String STATUS              = "status";
   public static final String ORDER_ROW_ID        = "order_row_id";
   public static final String PRODUCT_IMAGE_URI   = "product_image_uri";

   private static final String BY_ROWID                   = "ROWID=?";
   /**
    * Built on BY_ROWID, so the ROWID argument comes first and the status second.
    */
   private static final String BY_ROWID_AND_STATUS        = BY_ROWID + " and " + STATUS + "=?";
   private static final String BY_STATUS_OID              = ORDER_ROW_ID + "=? and " + STATUS + "=?";
   private static final String BY_ORDER_ROW_ID            = ORDER_ROW_ID + "=?";

   /**
    * SELECT_FIELDS ends with a space and the next part starts with one, which gives a double space
    * that SQL ignores.
    */
   private static final String SELECT_FIELDS              = "select ROWID, " + PROJECT_ID + ", " + PROJECT_JSON + ", "
                                                                  + QUANTITY + ", " + STATUS + ", " + ORDER_ROW_ID + " ";
   private static final String SELECT_BY_ORDER_ROW_ID     = SELECT_FIELDS + " from project where " + ORDER_ROW_ID
                                                                  + "=?";
   private static final String SELECT_BY_STATUS           = SELECT_FIELDS + " from project where " + ORDER_ROW_ID
                                                                  + "=? and " + STATUS + "=?";

   /**
    * Matches a project's images whose status is anything but UPLOADED. The status is embedded as a
    * quoted literal, so only the project row id is bound; for project 7, the args are just {"7"}.
    */
   private static final String BY_UNFINISHED_IMAGES = CImageManager.PROJECT_ROW_ID + "=? and " + CImageManager.STATUS
                        + "!='" + CImage.Status.UPLOADED.toString() + "'";
   /**
    * Matches a project's images whose upload failed. The == operator is SQLite's alternate
    * spelling of =, and only the project row id is bound.
    */
   private static final String BY_UPLOAD_FAILED     = CImageManager.PROJECT_ROW_ID + "=? and " + CImageManager.STATUS
                        + "=='" + CImage.Status.UPLOAD_FAILED.toString() + "'";
}
