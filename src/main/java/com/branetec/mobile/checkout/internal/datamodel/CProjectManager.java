/*
 * Names the project table's columns and builds SQL fragments for it, including where-clauses on
 * the image table that reuse CImageManager's column names. Each ? is bound in the order its field
 * appears.
 */
package com.branetec.mobile.checkout.internal.datamodel;

/*
 * Project table access
 */
public class CProjectManager {
	public static final String ORDER_ROW_ID = "order_row_id";
	public static final String PROJECT_ID = "project_id";
	public static final String PROJECT_JSON = "project_json";
	public static final String PRODUCT_IMAGE_URI = "product_image_uri";
	public static final String STATUS = "status";
	public static final String QUANTITY = "quantity";

	public static final String TABLE_PROJECT = "project";

	private static final String BY_ROWID = "ROWID=?";
	private static final String BY_ORDER_ROW_ID = ORDER_ROW_ID + "=?";
	private static final String BY_STATUS_OID = ORDER_ROW_ID + "=? and " + STATUS
			+ "=?";
    private static final String BY_ROWID_AND_STATUS = "ROWID=? and " + STATUS + "=?";

	/** get all images in a project not successfully uploaded */
	private static final String BY_UNFINISHED_IMAGES = CImageManager.PROJECT_ROW_ID
			+ "=? and " + CImageManager.STATUS + "!='"
			+ CImage.Status.UPLOADED.toString() + "'";
	/**
	 * get images failed to upload
	 */
	private static final String BY_UPLOAD_FAILED = CImageManager.PROJECT_ROW_ID
			+ "=? and " + STATUS + "=='"
			+ CImage.Status.UPLOAD_FAILED.toString() + "'";

	/**
	 * The trailing space keeps the column list apart from the " from" that follows.
	 */
	private static final String SELECT_FIELDS = "select ROWID, "
			+ PROJECT_ID + ", " + PROJECT_JSON + ", "
			+ QUANTITY + ", "
			+ STATUS + ", " + ORDER_ROW_ID + " ";

	private static final String SELECT_BY_ORDER_ROW_ID = SELECT_FIELDS
			+ " from " + TABLE_PROJECT + " where " + BY_ORDER_ROW_ID;
	private static final String SELECT_BY_STATUS = SELECT_FIELDS
			+ " from " + TABLE_PROJECT + " where " + BY_STATUS_OID;
}
