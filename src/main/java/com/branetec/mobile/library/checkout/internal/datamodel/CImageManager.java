/*
 * Defines the image table's column names and prebuilt SQL text for it: where clauses with ?
 * placeholders, and full select statements. Each select lists ROWID first, then project row id,
 * image url, image type, surface category, surface number and status, so any cursor reader depends
 * on that column order. Where both placeholders appear, the project row id is bound first and the
 * status second.
 */
package com.branetec.mobile.library.checkout.internal.datamodel;

import java.util.HashSet;
import java.util.Set;

public class CImageManager {
   public static final String    TABLE_IMAGE    = "image";
   public static final String    PROJECT_ROW_ID = "project_row_id";
   public static final String    TN             = "tn";
   public static final String    IMAGE_URL      = "image_url";
   public static final String    IMAGE_TYPE     = "image_type";
   public static final String    SURFACE_NUMBER = "surface_number";
   public static final String    SURFACE_CATEGORY = "surface_category";
   public static final String    LAYOUTID         = "layoutId";
   public static final String    STATUS         = "status";

   private static final long     REMOTE_IMAGE_DUMMY_SIZE = 1000L;

   /**
    * Matches the images of one project whose status differs from the bound value, for example
    * every image not yet UPLOADED.
    */
   private static final String   BY_NOTSTATUS_OID       = PROJECT_ROW_ID + "=? and " + STATUS + "!=?";
   private static final String   BY_STATUS_OID          = PROJECT_ROW_ID + "=? and " + STATUS + "=?";

   private static final String   BY_PROJECT_ROW_ID      = PROJECT_ROW_ID + "=? ";
   /**
    * ROWID is SQLite's built-in row key, not one of the declared column constants, so it needs no
    * column definition.
    */
   private static final String   BY_ROW_ID              = "ROWID" + "=?";

   private static final String   SELECT_FIELDS          = "select ROWID, " + PROJECT_ROW_ID + "," + IMAGE_URL + ","
            + IMAGE_TYPE + ", " + SURFACE_CATEGORY + "," + SURFACE_NUMBER + "," + STATUS;

   /**
    * The trailing space after =? is harmless, and more conditions could be appended after it.
    */
   private static final String   SELECT_BY_PROJECT_ROW_ID = SELECT_FIELDS + " from image where "
            + PROJECT_ROW_ID + "=? ";

   private static final String   SELECT_BY_NOTSTATUS_OID  = SELECT_FIELDS + " from image where "
            + PROJECT_ROW_ID + "=? and " + STATUS + "!=?";

   private static final String   SELECT_BY_STATUS_OID     = SELECT_FIELDS + " from image where "
            + PROJECT_ROW_ID + "=? and " + STATUS + "=?";

   /**
    * This static set is shared by every user of the class. A plain HashSet gives no thread safety
    * of its own, so any concurrent access needs outside locking.
    */
   private static final Set<Long> s_inprogress             = new HashSet<Long>();
}
