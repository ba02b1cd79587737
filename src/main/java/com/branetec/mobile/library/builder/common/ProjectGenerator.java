/*
 * Builds a Project from a SKU and the user's selected photos, as a shared base for descendant
 * generators. createProject stores the callbacks and checks that the SKU has the fields a project
 * needs. If it does, a skeleton project is built into mProject, holding the name, SKU id, photo
 * well, version, design category and device-info metadata; otherwise an error is reported.
 * autoPopulatePhotoContainers, projectGenerationComplete and the reportError overloads are
 * protected steps for descendants. Each reportError overload logs the message, sends a Splunk
 * report and can notify projectGenerationFailed. Static helpers turn existing surface data into a
 * Surface by upgrading text layers, clearing photos and applying the SKU's DPI and size.
 */
package com.branetec.mobile.library.builder.common;

import android.content.Context;
import android.text.TextUtils;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.ui.UserImageViewHelper;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.LineOfText;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceData;
import com.branetec.mobile.library.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.UserData;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.util.ACompositeDisposable;
import com.branetec.mobile.library.checkout.util.CProjectUtil;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ProjectGenerator is an abstract class that has common code used by descendant classes
 * to create a Project from a SKU and the photos the user selected.
 */
public abstract class ProjectGenerator extends ACompositeDisposable {

    /**
     * Used as the source tag in Splunk error reports.
     */
    private static final String TAG = ProjectGenerator.class.getSimpleName();

    // Version and metadata strings
    public static final String PROJECT_VERSION = "2.0";
    public static final String SURFACE_VERSION_NUMBER = "4.0";
    public static final String SOURCE_PROJECT_ID = "sourceProjectId";
    public static final String PROJECT_CREATION_RICH_PDP = "Rich-PDP";


    // Project generator callbacks
    public interface ProjectBuilderCallbacks {
        void projectGenerationComplete(Project project);
        void projectGenerationFailed(InvalidProjectDataException e);
    }
    /**
     * Set by createProject before any validation, so that both the error path and
     * projectGenerationComplete can reach it; it may stay null, and both paths check for that.
     */
    protected ProjectBuilderCallbacks mCallbacks;

    /**
     * Built by createSkeletonProject or replaced through setProject.
     */
    protected Project mProject;
    protected Context mContext;
    protected SKUInfo mSku;
    /**
     * Source list for the photo well and for auto-populating photo layers; the matching helpers
     * read it in list order.
     */
    protected List<IBuilderPhoto> mUserSelectedImages;

    protected ProjectGenerator(@NonNull Context context, @NonNull SKUInfo skuInfo, List<IBuilderPhoto> userSelectedImages) {
        mContext = context;
        mSku = skuInfo;
        mUserSelectedImages = userSelectedImages;
    }

    /**
     * Leaves every field null, so methods that read mContext, mSku or mUserSelectedImages need
     * those fields assigned first.
     */
    public ProjectGenerator() {
    }

    /**
     * Walks the layers in order and gives each "photo" layer one not-yet-used photo, trying the
     * layer's orientation first and then any unused photo. For example, with photos A (400x300)
     * and B (300x400) and layers landscape, landscape, portrait: the first layer gets A, the
     * second finds no unused landscape photo and falls back to B, and the third finds nothing and
     * is left unchanged.
     */
    protected void autoPopulatePhotoContainers(Surface surface) {
        // Tracks photos already placed so that no photo fills two layers; membership is tested
        // with contains, so it depends on equals.
        List<IBuilderPhoto> alreadyUsedPhotos = new ArrayList<>();
        for (LayerItem layerItem : surface.getSurfaceData().getLayeredItems()) {
            if (layerItem.getType().equalsIgnoreCase("photo")) {
                if (mUserSelectedImages != null && mUserSelectedImages.size() > 0) {
                    IBuilderPhoto photo = getLayerOrientationMatchingPhoto(layerItem,
                            alreadyUsedPhotos);
                    if (photo != null) {
                        alreadyUsedPhotos.add(photo);
                        // Must run before centerCropImage, which reads the UserData created here;
                        // any user data already on the layer is replaced.
                        createUserDataForCenterCrop(layerItem);
                        centerCropImage(layerItem, photo);
                    }
                }
            }
        }
    }

    protected void createUserDataForCenterCrop(LayerItem layerItem) {
        layerItem.getContent().setUserData(new UserData());
        layerItem.getContent().getUserData().setRotation(0L);
    }

    /**
     * Positions the photo with the container's center-crop values written into the layer's
     * UserData, then stores the photo's JSON on the layer content.
     */
    protected void centerCropImage(LayerItem layerItem, IBuilderPhoto photo) {
        UserImageViewHelper.setCenterCropPosition(
                layerItem.getContent().getUserData(), layerItem.getContainer(), photo);
        layerItem.getContent().setUserImageDataOnContent(photo.toJSON().toString());
    }

    /**
     * Returns null only when every selected photo is already used.
     */
    private IBuilderPhoto getLayerOrientationMatchingPhoto(LayerItem layerItem,
                                                           List<IBuilderPhoto> alreadyUsedPhotos) {
        IBuilderPhoto photo;
        if (ProjectUtil.isLayerLandscape(layerItem)) {
            photo = getLandScapePhoto(alreadyUsedPhotos);
        } else {
            photo = getPortraitPhoto(alreadyUsedPhotos);
        }

        if (null == photo) {
            photo = getUnusedPhoto(alreadyUsedPhotos);
        }
        return photo;
    }

    private IBuilderPhoto getLandScapePhoto(List<IBuilderPhoto> alreadyPicked) {
        IBuilderPhoto retPhoto = null;
        for (IBuilderPhoto photo : mUserSelectedImages) {
            if (isLandscapePhoto(photo) && !alreadyPicked.contains(photo)) {
                retPhoto = photo;
                break;
            }
        }
        return retPhoto;
    }

    private IBuilderPhoto getPortraitPhoto(List<IBuilderPhoto> alreadyPicked) {
        IBuilderPhoto retPhoto = null;
        for (IBuilderPhoto photo : mUserSelectedImages) {
            if (!isLandscapePhoto(photo) && !alreadyPicked.contains(photo)) {
                retPhoto = photo;
                break;
            }
        }
        return retPhoto;
    }

    private IBuilderPhoto getUnusedPhoto(List<IBuilderPhoto> alreadyPicked) {
        IBuilderPhoto retPhoto = null;
        for (IBuilderPhoto photo : mUserSelectedImages) {
            if (!alreadyPicked.contains(photo)) {
                retPhoto = photo;
                break;
            }
        }
        return retPhoto;
    }

    /**
     * Uses a strict comparison, so a square photo (for example 500x500) counts as portrait.
     */
    private boolean isLandscapePhoto(IBuilderPhoto photo) {
        return photo.getWidth() > photo.getHeight();
    }

    /**
     * Requires mSku, mContext and mUserSelectedImages to be set, and the SKU to have attributes;
     * createProject calls this only after isSkuValid passes.
     */
    protected void createSkeletonProject() {
        mProject = new Project();

        mProject.setProjectName(getProjectTitle(mSku));
        mProject.setCommerceSku(mSku.get_id());
        mProject.setPhotoWell(generatePhotoWell(mUserSelectedImages));
        mProject.setVersion("2.0");
        mProject.setDesignProductCategory(mSku.getAttributes().getDesignProductCategory());

        Metadata metadata = new Metadata();
        metadata.setName(DEVICE_INFO_METADATA);
        metadata.setType("Builder");
        metadata.setValue(generateDeviceInfoMetadata());
        mProject.addProjectMetadata(metadata);
    }

    protected boolean isSkuValid() {
        return isSkuValid(mSku);
    }

    /**
     * Both instance overloads forward to the static version with this generator's context and
     * callbacks, so callbacks are notified only after createProject has stored them.
     */
    protected void reportError(String errorMessage) {
        reportError(mContext, errorMessage, mCallbacks);
    }

    protected void reportError(String errorMessage, InvalidProjectDataException e) {
        reportError(mContext, errorMessage, true, e, mCallbacks);
    }

    /**
     * Given some "Source" JSON surface data, generate a new Surface with cleared photo data, the
     * SKU's DPI and the SKU's size.
     *
     * @param sourceSurfaceData originally designed surface data;
     * @param skuInfo Destination SKUInfo - we will use this to generate the Surface Height/Width and DPI
     * @param isTablet passed on when scaling the surface to the SKU
     * @return Surface
     */
    public static Surface createSurfaceFromSurfaceData(SurfaceData sourceSurfaceData, SKUInfo skuInfo, boolean isTablet) {
            // The returned Surface holds the same SurfaceData object that was passed in, so every
            // step below changes the caller's data in place.
            Surface destSurface = new Surface();
            convertSurfaceDataToTextV2(sourceSurfaceData, TextLayerItem.DEFAULT_LINE_SPACING);
            clearDesignSurfacePhotoData(sourceSurfaceData);
            destSurface.setSurfaceData(sourceSurfaceData);
            destSurface.setSurfaceNumber("0");
            destSurface.setVersion(SURFACE_VERSION_NUMBER);

            // Overwrite the source DPI to match skuInfo
            overwriteDesignDpiFromSKUInfo(sourceSurfaceData, skuInfo);

            // This will resize the DesignSurface to match the skuInfo
            BuilderUtils.scaleSurfaceForSku(destSurface, skuInfo, isTablet);

            return destSurface;
    }


    /**
     * Replaces the user data of each "photo" layer with an empty UserData; the layer and its
     * container stay in place.
     */
    private static void clearDesignSurfacePhotoData(SurfaceData sourceSurfaceData) {
        for (LayerItem layer : sourceSurfaceData.getLayeredItems()) {
            if (layer.getType().equalsIgnoreCase("photo")) {
                layer.getContent().setUserData(new UserData());
            }
        }
    }

    /**
     * Chooses the value from the isTablet boolean resource, so it needs a non-null mContext.
     */
    private String generateDeviceInfoMetadata() {
        return mContext.getResources().getBoolean(R.bool.isTablet) ?
                DEVICE_INFO_METADATA_TABLET_VALUE : DEVICE_INFO_METADATA_PHONE_VALUE;
    }

    /**
     * Adds four "Builder" metadata entries. The sub-category entry holds a one-element list, while
     * the others hold plain strings.
     */
    protected void addDesignReportingMetadataHardcodedValues() {

        // Fixed design metadata values for Native Full products
        Metadata metadata = new Metadata();
        metadata.setName(DESIGN_GROUP_ID);
        metadata.setType("Builder");
        metadata.setValue(DESIGN_GROUP_ID_NA);
        mProject.addProjectMetadata(metadata);

        metadata = new Metadata();
        metadata.setName(DESIGN_CATEGORY_ID);
        metadata.setType("Builder");
        metadata.setValue(DESIGN_CATEGORY_ID_NA);
        mProject.addProjectMetadata(metadata);

        metadata = new Metadata();
        metadata.setName(DESIGN_SUB_CATEGORY_ID);
        metadata.setType("Builder");
        metadata.setValue(Collections.singletonList(DESIGN_SUB_CATEGORY_ID_NA));
        mProject.addProjectMetadata(metadata);

        metadata = new Metadata();
        metadata.setName(DESIGN_ID);
        metadata.setType("Builder");
        metadata.setValue(DESIGN_ID_NA);
        mProject.addProjectMetadata(metadata);
    }

    /**
     * Returns the SKU's mobile short title, short title or name, whichever is set first.
     */
    public static String getProjectTitle(SKUInfo skuInfo) {
        // Falls back in order of priority. For example, if the mobile short title is null and the
        // short title is "Mug", the result is "Mug". If the attributes are null, only the name is
        // tried, and a null SKU gives the empty string.
        String projectTitle = "";
        if (skuInfo != null && skuInfo.getAttributes() != null) {
            if (skuInfo.getAttributes().getMobileShortTitle() != null) {
                projectTitle = skuInfo.getAttributes().getMobileShortTitle();
            } else if (skuInfo.getAttributes().getShortTitle() != null) {
                projectTitle = skuInfo.getAttributes().getShortTitle();
            } else if (skuInfo.getName() != null) {
                projectTitle = skuInfo.getName();
            }
        } else if (   (skuInfo!= null)
                   && (skuInfo.getName() != null)) {
            projectTitle = skuInfo.getName();
        }
        return projectTitle;
    }

    /**
     * Given a SKU, this method will return "true" if it contains all the required metadata needed to build a project
     */
    protected static boolean isSkuValid(SKUInfo skuInfo) {
        // Expects a non-null skuInfo. It requires the name, id, attributes, surface width, surface
        // height and print resolution all to be present, and any single null makes it return
        // false.
        return !(   (skuInfo.getName() == null)
                 || (skuInfo.get_id() == null)
                 || (skuInfo.getAttributes() == null)
                 || (skuInfo.getAttributes().getSurfaceWidth() == null)
                 || (skuInfo.getAttributes().getSurfaceHeight() == null)
                 || (skuInfo.getAttributes().getPrintResolution() == null));
    }


    public static final String DESIGN_GROUP_ID = "designGroupId";
    public static final String DESIGN_CATEGORY_ID = "designCategoryId";
    public static final String DESIGN_SUB_CATEGORY_ID = "designSubCategoryIdList";
    public static final String DESIGN_ID = "designId";

    public static final String DESIGN_GROUP_ID_NA = "Native Full DesignGroup";
    public static final String DESIGN_CATEGORY_ID_NA = "Native Full DesignCategory";
    public static final String DESIGN_SUB_CATEGORY_ID_NA = "Native Full DesignSubCategory";
    public static final String DESIGN_ID_NA = "Native Full Design";


    // Design Reporting Metadata strings
    public static final String LOGO_PAGE = "LogoPage";
    public static final String CREATE_ANOTHER = "CREATE_ANOTHER";
    public static final String DESIGN_ASSET_ID_VALUE_DEFAULT = "default";
    public static final String DESIGN_ASSET_OPERATION = "designAssetOperation";
    public static final String DESIGN_ASSET_OPERATION_VALUE_ORIGINAL_ADD = "original_add";
    public static final String DESIGN_ASSET_OPERATION_VALUE_ORIGINAL_EDIT = "original_edit";
    public static final String DESIGN_ASSET_OPERATION_VALUE_NEW_ADD = "new_add";
    public static final String DESIGN_ASSET_ID = "designAssetId";
    public static final String DESIGN_ASSET_CATEGORY_ID = "designAssetCategoryId";
    public static final String DESIGN_SURFACE_ID = "designSurfaceId";
    public static final String TEXTURE = "texture";
    public static final String COLOR_SWATCH = "colorSwatch";
    public static final String DEVICE_INFO_METADATA = "deviceInfo";
    public static final String DEVICE_INFO_METADATA_TABLET_VALUE = "Tablet;AndroidMobileApp";
    public static final String DEVICE_INFO_METADATA_PHONE_VALUE = "Phone;AndroidMobileApp";
    public static final String LANDING_DESIGN_ID = "landingDesignId";
    public static final String LANDING_DESIGN_GROUP_ID = "landingDesignGroupId";
    public static final String ICON_URL_PARAMS = "iconUrlParams";
    public static final String CROSS_SELL_PATH = "crossSellPath";
    public static final String MOBILE_CART_THUMBNAIL = "mobileCartIconURL";

    // specifies how the project was created
    public static final String PROJECT_CREATION_FLOW = "creationFlow";

    // Marketplace upsell tile related Metadata strings
    public static final String SPOONFLOWER_MARKETPLACE_DESIGN_ID = "marketplaceDesignId";
    public static final String SPOONFLOWER_MARKETPLACE_PROVIDER = "marketplaceProvider";

    public static final String ORIENTATION = "orientation";
    public static final String ORIENTATION_LANDSCAPE = "landscape";
    public static final String ORIENTATION_PORTRAIT = "portrait";
    public static final String ORIENTATION_SQUARE = "square";
    public static final String ORIENTATION_EITHER = "either";

    /**
     * Writes the layer metadata onto the project before handing it to the callback; if no callback
     * is set, only the metadata step runs.
     */
    protected void projectGenerationComplete(Project project) {
        CProjectUtil.setLayerMetadata(project);
        if (null != mCallbacks) {
            mCallbacks.projectGenerationComplete(project);
        }
    }

    /**
     * Keeps the order of the selected photos, turning each one into an ImageObject through its
     * JSON form.
     */
    protected List<ImageObject> generatePhotoWell(List<IBuilderPhoto> userSelectedPhotos) {
        List<ImageObject> photoWell = new ArrayList<>();
        for (IBuilderPhoto photo : userSelectedPhotos) {
            photoWell.add(ImageObject.objectFromData(photo.toJSON().toString()));
        }
        return photoWell;
    }

    /**
     * Converts only "text" layers with no version: each gets the given line spacing, version
     * "2.0", and a user line feed on every line. Layers that already have a version are skipped,
     * so repeated calls leave converted layers alone. Any exception is logged and swallowed, and
     * layers handled before it stay converted.
     */
    protected static void convertSurfaceDataToTextV2(SurfaceData surfaceData, Double lineSpacing) {
        try {
            for (LayerItem layerItem : surfaceData.getLayeredItems()) {
                if (layerItem.getType().equalsIgnoreCase("text")
                        && TextUtils.isEmpty(layerItem.getVersion())) {
                    layerItem.getContent().getUserData().setLineSpacing(lineSpacing);
                    layerItem.setVersion("2.0");
                    for (LineOfText lineOfText : layerItem.getContent().getUserData().getLinesOfText()) {
                        lineOfText.setUserLineFeed(true);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    protected static void overwriteDesignDpiFromSKUInfo(SurfaceData surfaceData, SKUInfo skuInfo) {
        surfaceData.getPageDetails().setDpi(skuInfo.getAttributes().getPrintResolution());
    }

    public static final String PROJECT_FORMAT_VERSION = "projectFormatVersion";
    public static final String PROJECT_FORMAT_VERSION_VALUE_EDIT_FROM_CART = "1.0";
    public static final String PROJECT_FORMAT_VERSION_VALUE_EDIT_FROM_SAVED_PROJECTS = "2.0";

    public Project getProject() {
        return mProject;
    }

    public void setProject(Project project) {
        mProject = project;
    }

    protected static void reportError(Context context, InvalidProjectDataException e, ProjectBuilderCallbacks callbacks) {
        reportError(context, e.getErrorMessage(), true, e, callbacks);
    }

    protected static void reportError(Context context, String errorMessage, ProjectBuilderCallbacks callbacks) {
        reportError(context, errorMessage, true, new InvalidProjectDataException(errorMessage), callbacks);
    }

    /**
     * Every overload shown passes true for isErrorRecovered. The Splunk report is sent even when
     * the message is null, and the failure callback runs only when callbacks is non-null and
     * isErrorRecovered is true.
     */
    protected static void reportError(Context context, String errorMessage, boolean isErrorRecovered, InvalidProjectDataException e, ProjectBuilderCallbacks callbacks) {
        if (errorMessage != null) {
            Logger.e(errorMessage);
        }
        SplunkReporter.getInstance().reportBuilderError(context, TAG, errorMessage);
        if (callbacks != null && isErrorRecovered) {
            callbacks.projectGenerationFailed(e);
        }
    }

    /**
     * When the SKU passes validation, this stops after the skeleton is built: it does not call
     * projectGenerationComplete. Failure is reported with the SKU id through the given callbacks.
     */
    public void createProject(ProjectBuilderCallbacks callbacks) {
        mCallbacks = callbacks;
        if (isSkuValid()) {
            createSkeletonProject();
        } else {
            reportError(mContext, new InvalidProjectDataException("invalid sku data", mSku.get_id()), callbacks);
        }
    }
}
