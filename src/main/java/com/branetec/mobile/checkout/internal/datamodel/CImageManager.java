/*
 * Names the image table's columns and builds SQL text for it. There are full select statements
 * that read the same seven columns by project row id, optionally with a status equal or not equal.
 * There are also bare where-clauses with the same placeholders, for query helpers that take a
 * selection string. Placeholders are bound in order: project row id first, then status.
 */
package com.branetec.mobile.checkout.internal.datamodel;

import com.branetec.mobile.checkout.util.CLogger;

import java.util.HashSet;
import java.util.Set;

/*
 * External API to access the Image table.
 */
public class CImageManager {
	public static final String LAYOUTID = "layoutId";
	public static final String PROJECT_ROW_ID = "project_row_id";
	public static final String IMAGE_URL = "image_url";
	public static final String IMAGE_TYPE = "image_type";
	public static final String TN = "tn";
	public static final String SURFACE_CATEGORY = "surface_category";
	public static final String SURFACE_NUMBER = "surface_number";
	public static final String STATUS = "status";

	public static final String TABLE_IMAGE = "image";

	// common prefix for most sql statements. caller needs additional where clause depending
	private static final String SELECT_FIELDS = "select ROWID, project_row_id,image_url,image_type, surface_category,surface_number,status";
	/**
	 * ROWID is the first selected column, so a cursor from these queries has the row id at index 0
	 * and status at index 6.
	 */
	private static final String SELECT_BY_PROJECT_ROW_ID = SELECT_FIELDS
			+ " from image where project_row_id=? ";
	private static final String SELECT_BY_STATUS_OID = SELECT_FIELDS
			+ " from image where project_row_id=? and status=?";
	private static final String SELECT_BY_NOTSTATUS_OID = SELECT_FIELDS
			+ " from image where project_row_id=? and status!=?";
	// common where for many sql statements. caller needs to setup the fields
	private static final String BY_PROJECT_ROW_ID = PROJECT_ROW_ID
			+ "=? ";
	private static final String BY_STATUS_OID = PROJECT_ROW_ID
			+ "=? and " + STATUS + "=?";
	private static final String BY_NOTSTATUS_OID = PROJECT_ROW_ID
			+ "=? and " + STATUS + "!=?";

	private static final long REMOTE_IMAGE_DUMMY_SIZE = 1000L;

	private static final CLogger sLogger = CLogger.getInstance(CImageManager.class
			.getName());
	// values implement hashcode
	private static final Set<Long> s_inprogress = new HashSet<Long>();
}
