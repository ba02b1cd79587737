package com.branetec.mobile.library.builder.ui;

/**
 * The start up parameters for building a project for a Design, Edit or Develop Builder.
 */
public interface IParams
{
	// Start Params
    /** (App Developer) **/
    public static final String PARAM_DESIGN_CATEGORY        = "designCategory";

	/**  (App Developer) REQUIRED Param for setting the Builder live DESIGN category */
	public static final String PARAM_CATEGORYID            = "categoryId";

	/**  (App Developer) REQUIRED Param for setting the Builder live DESIGN group (e.g. Cards, Invitation, etc...) */
	public static final String PARAM_DESIGNGROUP_ID        = "designGroupId";

	/**  (App Developer/Internal) REQUIRED for upload project params (depending on requirements of App bundle) */
	public static final String PARAM_PRODUCT_SKUS          = "skus";

	/**  (App Developer) OPTIONAL for upload project params to set the default product SKU to be selected */
	public static final String PARAM_DEFAULT_PRODUCT_SKU		= "defaultSku";

    /** (Internal) USED to set the DesignData folder param */
	public static final String PARAM_DESIGN_GROUP          = "designGroup";

    /** (Internal/Dev-use)  **/
	public static final String PARAM_PHOTOS                = "photos";

    /** (Internal/Dev-use)  **/
	public static final String PARAM_PROJECT_ID            = "projectId";

    /** (Internal/Dev-use)  used for storyboard and prints to select default tab for Editor view */
	public static final String PARAM_SUBCATEGORY           = "SubCategory";

	/** (Internal) */
	public static final String PARAM_BUILDER_STATE		   = "state";
}
