/*
 * Builds a Project for a SKU and the user's chosen photos, and leaves adding surfaces to
 * subclasses. A caller passes callbacks to createProject. It checks that the SKU has a name, an
 * id, attributes, a surface size and a print resolution, then builds a skeleton project with
 * title, SKU id, photo well, version, design product category and device-info metadata; an invalid
 * SKU goes to reportError instead. Subclasses add surfaces, for example through
 * createSurfaceFromSurfaceData, and then call projectGenerationComplete, which finishes the layers
 * and hands the project to the stored callbacks. mProject and mCallbacks are the shared state:
 * createProject sets them, and the later steps read them.
 */
package com.branetec.mobile.builder.common;

import android.content.Context;
import android.text.TextUtils;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.ui.UserImageViewHelper;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.LineOfText;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.datamodel.project.SurfaceData;
import com.branetec.mobile.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.checkout.datamodel.project.UserData;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.util.ACompositeDisposable;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CProjectUtil;

import f.a.t0.f_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ProjectGenerator extends ACompositeDisposable {

	/**
	 * Used both as the project version and as the version stamped on text layers that
	 * convertSurfaceDataToTextV2 upgrades.
	 */
	public static final String PROJECT_VERSION = "2.0";

	protected static final String TAG = ProjectGenerator.class.getName();

	protected static final CLogger sLogger = CLogger.getInstance(ProjectGenerator.class.getName());

	public static final String TEXTURE = "texture";

	/**
	 * Stamped on every surface built by createSurfaceFromSurfaceData.
	 */
	public static final String SURFACE_VERSION_NUMBER = "4.0";
	public static final String COLOR_SWATCH = "colorSwatch";
	public static final String METADATA_TYPE_BUILDER = "Builder";

	public static final String ORIENTATION = "orientation";
	public static final String ORIENTATION_LANDSCAPE = "landscape";
	public static final String ORIENTATION_PORTRAIT = "portrait";
	public static final String ORIENTATION_SQUARE = "square";
	public static final String ORIENTATION_EITHER = "either";

	//project-level metadata
	public static final String DESIGN_ASSET_OPERATION = "designAssetOperation"; // new_add, new_edit, original_add, original_edit
	public static final String DESIGN_ASSET_CATEGORY_ID = "designAssetCategoryId";
	public static final String DESIGN_ASSET_ID = "designAssetId";
	public static final String DESIGN_ID = "designId";
	public static final String DESIGN_GROUP_ID = "designGroupId";
	public static final String DESIGN_CATEGORY_ID = "designCategoryId";
	public static final String DESIGN_SUB_CATEGORY_ID = "designSubCategoryIdList";

	/**
	 * Allowed values for the designAssetId and designAssetOperation metadata keys above.
	 */
	public static final String DESIGN_ASSET_ID_VALUE_DEFAULT = "default";
	public static final String DESIGN_ASSET_OPERATION_VALUE_NEW_ADD = "new_add";
	public static final String DESIGN_ASSET_OPERATION_VALUE_NEW_EDIT = "new_edit";
	public static final String DESIGN_ASSET_OPERATION_VALUE_ORIGINAL_ADD = "original_add";
	public static final String DESIGN_ASSET_OPERATION_VALUE_ORIGINAL_EDIT = "original_edit";

	public static final String MOBILE_CART_THUMBNAIL = "mobileCartIconURL";
	public static final String CROSS_SELL_PATH = "crossSellPath";
	public static final String ICON_URL_PARAMS = "iconUrlParams";

	//free form metadata
	public static final String PROJECT_FORMAT_VERSION = "projectFormatVersion";
	/**
	 * Values for the projectFormatVersion key: one marks a project edited from the cart, the other
	 * one edited from saved projects.
	 */
	public static final String PROJECT_FORMAT_VERSION_VALUE_EDIT_FROM_CART = "1.0";
	public static final String PROJECT_FORMAT_VERSION_VALUE_EDIT_FROM_SAVED_PROJECTS = "2.0";
	public static final String LANDING_DESIGN_ID = "landingDesignId";
	public static final String LANDING_DESIGN_GROUP_ID = "landingDesignGroupId";
	public static final String SOURCE_PROJECT_ID = "sourceProjectId";

	public static final String CREATE_ANOTHER = "CREATE_ANOTHER";
	public static final String METADATA_TYPE_MOBILE = "AndroidBuilder";
	public static final String METADATA_TYPE_FULFILLMENT = "Fulfillment";
	public static final String METADATA_TYPE_RENDERER = "Renderer";
	public static final String METADATA_TYPE_REPORTING = "Reporting";

	//device information metadata
	public static final String DEVICE_INFO_METADATA = "deviceInfo";
	/**
	 * generateDeviceInfoMetadata picks between these two values, using the isTablet boolean
	 * resource.
	 */
	public static final String DEVICE_INFO_METADATA_PHONE_VALUE = "Phone;AndroidMobileApp";
	public static final String DEVICE_INFO_METADATA_TABLET_VALUE = "Tablet;AndroidMobileApp";

	//Default hard-coded Values used in Design Metadata
	public static final String DESIGN_ID_NA = "Native Full Design";
	/**
	 * Placeholder values that addDesignReportingMetadataHardcodedValues writes under the matching
	 * design keys.
	 */
	public static final String DESIGN_GROUP_ID_NA = "Native Full DesignGroup";
	public static final String DESIGN_CATEGORY_ID_NA = "Native Full DesignCategory";
	public static final String DESIGN_SUB_CATEGORY_ID_NA = "Native Full DesignSubCategory";
	public static final String PROJECT_CREATION_FLOW = "creationFlow";
	public static final String PROJECT_CREATION_RICH_PDP = "Rich-PDP";

	public static final String DESIGN_SURFACE_ID = "designSurfaceId";

	public static final String LOGO_PAGE = "LogoPage";

	/**
	 * mProject stays null until createSkeletonProject or setProject runs, and mCallbacks until
	 * createProject runs.
	 */
	protected Context mContext;
	protected SKUInfo mSku;
	protected List<IBuilderPhoto> mUserSelectedImages;
	protected Project mProject;
	protected ProjectBuilderCallbacks mCallbacks;

	/**
	 * The photo list is iterated by generatePhotoWell, so a null list makes createSkeletonProject
	 * throw.
	 */
	protected ProjectGenerator(@f_2 Context context, @f_2 SKUInfo sku, List<IBuilderPhoto> photoWell) {
		super();
		mContext = context;
		mSku = sku;
		mUserSelectedImages = photoWell;
	}

	/**
	 * Changes the surface data in place. Each text layer with an empty or null version gets the
	 * default line spacing and version 2.0. Every line of every text layer is then flagged as
	 * ending in a user line feed, whether the layer was already versioned or not. Any exception
	 * stops the loop and is only printed, so layers converted before it stay converted and the
	 * caller is not told.
	 */
	protected static void convertSurfaceDataToTextV2(SurfaceData surfaceData, Double defaultLineSpacing) {
		try {
			List<LayerItem> layerItems = surfaceData.getLayeredItems();
			for (LayerItem layerItem : layerItems) {
				if (layerItem.getType().equalsIgnoreCase("text")) {
					if (TextUtils.isEmpty(layerItem.getVersion())) {
						layerItem.getContent().getUserData().setLineSpacing(defaultLineSpacing);
						layerItem.setVersion(PROJECT_VERSION);
					}

					// mark every line of a text layer as ending in a user line feed
					List<LineOfText> linesOfText = layerItem.getContent().getUserData().getLinesOfText();
					for (LineOfText lineOfText : linesOfText) {
						lineOfText.setUserLineFeed(true);

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Changes the given surface data and wraps it in a surface numbered "0". Text is converted,
	 * and the DPI is taken from the SKU's print resolution, before BuilderUtils scales the
	 * surface. The SKU must have attributes, or overwriteDesignDpiFromSKUInfo throws.
	 */
	public static Surface createSurfaceFromSurfaceData(SurfaceData surfaceData, SKUInfo mSku, boolean isTabletRotation) {
		Surface surface = new Surface();
		convertSurfaceDataToTextV2(surfaceData, TextLayerItem.DEFAULT_LINE_SPACING);
		surface.setSurfaceData(surfaceData);
		surface.setSurfaceNumber("0");
		surface.setVersion(SURFACE_VERSION_NUMBER);
		overwriteDesignDpiFromSKUInfo(surfaceData, mSku);
		BuilderUtils.scaleSurfaceForSku(surface, mSku, isTabletRotation);
		return surface;
	}

	/**
	 * Populates the photo data of every photo layer's container
	 * in the project.
	 * <p>
	 * This is called after the projects have been created
	 */
	private void ensureValidPhotoDataForContainersInProject(Project project) {
		// Walks every category, then every surface, then every "photo" layer. Any exception is
		// printed and the remaining layers are skipped.
		try {
			BaseSurfaceManager manager = new BaseSurfaceManager();
			List<SurfaceCategory> surfaceCategories = project.getSurfaceCategories();
			for (SurfaceCategory surfaceCategory : surfaceCategories) {
				List<Surface> surfaces = surfaceCategory.getSurfaces();
				for (Surface surface : surfaces) {
					List<LayerItem> layeredItems = surface.getSurfaceData().getLayeredItems();
					List<LayerItem> photoLayerItems = manager.getLayersOfType(layeredItems, "photo");
					for (LayerItem layerItem : photoLayerItems) {
						UserData userData = layerItem.getContent().getUserData();
						UserImageViewHelper.ensureValidPhotoDataForContainer(userData, layerItem.getContainer());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String generateDeviceInfoMetadata() {
		return mContext.getResources().getBoolean(R.bool.isTablet)
				 ? DEVICE_INFO_METADATA_TABLET_VALUE
				 : DEVICE_INFO_METADATA_PHONE_VALUE;
	}

	/**
	 * Priority is short title, then name, then an empty string. A null SKU gives "". A SKU without
	 * attributes but named "Mug" gives "Mug". One whose attributes carry the short title "Mug
	 * 11oz" gives "Mug 11oz".
	 */
	public static String getProjectTitle(SKUInfo skuInfo) {
		String productTitle = "";

		// getting the name in order of priority
		if (skuInfo == null || skuInfo.getAttributes() == null) {
			if (skuInfo != null && skuInfo.getName() != null) {
				productTitle = skuInfo.getName();
			}
			return productTitle;
		}

		if (skuInfo.getAttributes().getShortTitle() != null) {
			productTitle = skuInfo.getAttributes().getShortTitle();
		} else if (skuInfo.getName() != null) {
			productTitle = skuInfo.getName();
		}

		return productTitle;
	}

	protected static void overwriteDesignDpiFromSKUInfo(SurfaceData surfaceData, SKUInfo mSku) {
		// Needs non-null attributes on the SKU and page details on the surface data.
		surfaceData.getPageDetails().setDpi(mSku.getAttributes().getPrintResolution());
	}

	/**
	 * Adds four Builder-type metadata entries holding placeholder values. It reads mProject, so it
	 * must run after createSkeletonProject. The sub-category value is a one-element list, since
	 * that key names a list.
	 */
	protected void addDesignReportingMetadataHardcodedValues() {
		Metadata designGroupIdData = new Metadata();
		designGroupIdData.setName(DESIGN_GROUP_ID);
		designGroupIdData.setType(ProjectGenerator.METADATA_TYPE_BUILDER);
		designGroupIdData.setValue(DESIGN_GROUP_ID_NA);
		mProject.addProjectMetadata(designGroupIdData);

		Metadata designCategoryIdData = new Metadata();
		designCategoryIdData.setName(DESIGN_CATEGORY_ID);
		designCategoryIdData.setType(ProjectGenerator.METADATA_TYPE_BUILDER);
		designCategoryIdData.setValue(DESIGN_CATEGORY_ID_NA);
		mProject.addProjectMetadata(designCategoryIdData);

		Metadata designSubCategoryData = new Metadata();
		designSubCategoryData.setName(DESIGN_SUB_CATEGORY_ID);
		designSubCategoryData.setType(ProjectGenerator.METADATA_TYPE_BUILDER);
		designSubCategoryData.setValue(Collections.singletonList(DESIGN_SUB_CATEGORY_ID_NA));
		mProject.addProjectMetadata(designSubCategoryData);

		Metadata designData = new Metadata();
		designData.setName(DESIGN_ID);
		designData.setType(ProjectGenerator.METADATA_TYPE_BUILDER);
		designData.setValue(DESIGN_ID_NA);
		mProject.addProjectMetadata(designData);
	}

	/**
	 * Occurs at creation time when the photo data object exists, and needs
	 * to be converted to UserData.
	 */
	protected void centerCropImage(LayerItem imageLayerItem, IBuilderPhoto builderPhoto) {
		// Sets the center-crop position on the layer's UserData. It then also stores the photo's
		// JSON on the layer content.
		UserImageViewHelper.setCenterCropPosition(imageLayerItem.getContent().getUserData(), imageLayerItem.getContainer(), builderPhoto);
		imageLayerItem.getContent().setUserImageDataOnContent(builderPhoto.toJSON().toString());
	}

	public void createProject(ProjectBuilderCallbacks callbacks) {
		// The callbacks are stored first, so that reportError(String) and
		// projectGenerationComplete can reach them later.
		this.mCallbacks = callbacks;

		if (isSkuValid()) {
			createSkeletonProject();
		} else {
			// The three-argument reportError notifies callers, so an invalid SKU ends in
			// projectGenerationFailed. createProject itself adds no surfaces.
			reportError(mContext, "invalid sku data", callbacks);
		}
	}

	/**
	 * Creates a skeleton project with no surfaces.  Includes populating:
	 * <ul>
	 * <li>name</li>
	 * <li>version</li>
	 * <li>commerceSKU</li>
	 * <li>photo well</li>
	 * </ul>
	 */
	protected void createSkeletonProject() {
		// create the project
		mProject = new Project();

		// set the project title
		mProject.setProjectName(getProjectTitle(mSku));

		// set the commerce sku
		mProject.setCommerceSku(mSku.get_id());

		// populate the photo well
		mProject.setPhotoWell(generatePhotoWell(mUserSelectedImages));

		// set the version
		mProject.setVersion(PROJECT_VERSION);

		// setting the design product category from the sku
		mProject.setDesignProductCategory(mSku.getAttributes().getDesignProductCategory());

		// Add the metadata
		Metadata deviceInfo = new Metadata();
		// Stored as Builder-type metadata, for example "Tablet;AndroidMobileApp" on a tablet.
		deviceInfo.setName(DEVICE_INFO_METADATA);
		deviceInfo.setType(METADATA_TYPE_BUILDER);
		deviceInfo.setValue(generateDeviceInfoMetadata());
		mProject.addProjectMetadata(deviceInfo);
		//tracking
		TrackingManager.getInstance().trackCreateProject(mContext, (mSku != null) ? mSku.get_id() : "unknown");
	}

	protected void createUserDataForCenterCrop(LayerItem imageLayerItem) {
		// Replaces any existing UserData with a fresh one set to zero rotation, ready for
		// centerCropImage.
		imageLayerItem.getContent().setUserData(new UserData());
		imageLayerItem.getContent().getUserData().setRotation(0L);

	}

	/**
	 * Each photo is turned into JSON and parsed back into an ImageObject, keeping the input order.
	 * An empty list gives an empty well.
	 */
	protected List<ImageObject> generatePhotoWell(List<IBuilderPhoto> userSelectedImages) {
		List<ImageObject> imageObjects = new ArrayList<>();
		for (IBuilderPhoto builderPhoto : userSelectedImages) {
			imageObjects.add(ImageObject.objectFromData(builderPhoto.toJSON().toString()));
		}
		return imageObjects;
	}

	/**
	 * Returns null before createSkeletonProject or setProject has run.
	 */
	public Project getProject() {
		return mProject;
	}

	protected boolean isSkuValid() {
		return isSkuValid(mSku);
	}

	/*
	Everything has been created now we call back on the UI
	 */
	protected void projectGenerationComplete(Project projectWithAllSurfaces) {
		// Order matters: layer metadata first, then photo data for every container, and only then
		// the callback. The project passed in is used, not mProject. Without stored callbacks,
		// because createProject never ran, the project is only prepared.
		CProjectUtil.setLayerMetadata(projectWithAllSurfaces);

		ensureValidPhotoDataForContainersInProject(projectWithAllSurfaces);

		if (mCallbacks != null) {
			mCallbacks.projectGenerationComplete(projectWithAllSurfaces);
		}
	}

	protected void reportError(String errorDescription) {
		// Uses the context from the constructor and the callbacks stored by createProject.
		reportError(mContext, errorDescription, mCallbacks);
	}

	/**
	 * projectGenerationFailed carries no detail; the error description only reaches the log and
	 * the error report.
	 */
	public interface ProjectBuilderCallbacks {
		void projectGenerationComplete(Project project);

		void projectGenerationFailed();

	}

	public void setProject(Project project) {
		this.mProject = project;
	}
	protected static boolean isSkuValid(SKUInfo skuInfo) {
		// The checks short-circuit, so attributes are tested for null before their getters run. A
		// null skuInfo throws.
		return skuInfo.getName() != null &&
				skuInfo.get_id() != null &&
				skuInfo.getAttributes() != null &&
				skuInfo.getAttributes().getSurfaceWidth() != null &&
				skuInfo.getAttributes().getSurfaceHeight() != null &&
				skuInfo.getAttributes().getPrintResolution() != null;
	}

	protected static void reportError(Context context, String errorDescription,
			ProjectBuilderCallbacks callbacks) {
		// Logs the description, then delegates with notifyCallers set to true.
		if (errorDescription != null) {
			sLogger.error(errorDescription);
		}
		reportError(context, errorDescription, true, callbacks);
	}

	protected static void reportError(Context context, String errorDescription,
			boolean notifyCallers, ProjectBuilderCallbacks callbacks) {
		if (errorDescription != null) {
			sLogger.error(errorDescription);
		}
		// The builder error is reported even when the description is null. The callback runs only
		// when notifyCallers is true and callbacks is non-null.
		SplunkReporter.getInstance().reportBuilderError(context, TAG, errorDescription);
		if (callbacks != null && notifyCallers) {
			callbacks.projectGenerationFailed();
		}
	}

}
