/*
 * Builds the print project data model: one SurfaceCategory per SKU, holding one Surface per photo,
 * each with page details and a single photo layer. The page and its container use the SKU's pixel
 * size, with width and height swapped when the photo is portrait. Layers are center-cropped to the
 * container. createSkeletonProject fills a fresh project from the generator's fields and reports
 * completion unless mCallbackFailed is set. The static helpers append surfaces to an existing
 * project and continue the surface numbering from the category's current count. An invalid SKU is
 * reported through reportError and leaves the page details and container null.
 */
package com.branetec.mobile.builder.prints;

import android.content.Context;

import androidx.annotation.h0;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.common.ProjectGenerator;
import com.branetec.mobile.builder.ui.UserImageViewHelper;
import com.branetec.mobile.builder.util.ProjectUtil;
import com.branetec.mobile.checkout.datamodel.project.Container;
import com.branetec.mobile.checkout.datamodel.project.Content;
import com.branetec.mobile.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.PageDetails;
import com.branetec.mobile.checkout.datamodel.project.PhotoLayerItem;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.ProjectType;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.datamodel.project.SurfaceData;
import com.branetec.mobile.checkout.datamodel.project.UserData;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrintsProjectGenerator extends ProjectGenerator {

    private static final String TAG = "com.branetec.mobile.builder.prints.PrintsProjectGenerator";

    /**
     * Written into the ProjectType as its group and version in createSkeletonProject.
     */
    public static final String PROJECT_TYPE_GROUP = "prints";
    public static final String PROJECT_TYPE_VERSION = "1";

    /**
     * Set through the package-private setter; when true, createSkeletonProject skips
     * projectGenerationComplete.
     */
    private boolean mCallbackFailed = false;


    public PrintsProjectGenerator(@h0 Context context, @h0 SKUInfo skuData, List<IBuilderPhoto> userImages) {
        super(context, skuData, userImages);
    }

    /**
     * Adds non-null checks for the three attributes that setUpContainer and generatePageDetails
     * unbox with longValue or copy as the minimum dpi. Print resolution is not checked.
     */
    protected static boolean isSkuValid(SKUInfo skuData) {
        return ProjectGenerator.isSkuValid(skuData)
                && skuData.getAttributes().getSurfaceWidthPixels() != null
                && skuData.getAttributes().getSurfaceHeightPixels() != null
                && skuData.getAttributes().getMinimumResolution() != null;
    }

    /**
     * Linear scan that returns the first category whose commerce SKU equals skuID, or null when
     * either argument is null or nothing matches.
     */
    public static SurfaceCategory findCategory(Project project, String skuID) {
        if ((project == null) || (skuID == null))
            return null;

        for (SurfaceCategory category : project.getSurfaceCategories()) {
            if (skuID.equals(category.getCommerceSku()))
                return category;
        }
        return null;
    }

    /**
     * A new category is named and keyed from the SKU and added to the project, so later calls with
     * the same SKU id reuse it. skuInfo must be non-null.
     */
    public static SurfaceCategory findOrCreateCategory(Project project, SKUInfo skuInfo) {
        SurfaceCategory category = findCategory(project, skuInfo.get_id());

        if (category == null) {
            category = new SurfaceCategory(skuInfo.getName(), skuInfo.get_id());
            project.addSurfaceCategory(category);
        }

        return category;
    }

    /**
     * Returns null and changes nothing if the project, photo or SKU is null. The caller picks
     * surfaceNumber, and it is not checked against the existing numbers.
     */
    public static Surface addSurface(Context context, Project project, IBuilderPhoto photo, SKUInfo skuInfo, int surfaceNumber, ProjectBuilderCallbacks cbs) {
        Surface surface = null;

        if ((project != null) && (photo != null) && (skuInfo != null)) {
            SurfaceCategory category = findOrCreateCategory(project, skuInfo);

            surface = generateSurface(context, skuInfo, photo, surfaceNumber, cbs);

            category.addSurface(surface);
        }

        return surface;
    }

    /**
     * Appends to the list returned by the category's getSurfaces and numbers the new surfaces from
     * its current size: a category with 3 surfaces and 2 photos gets numbers 3 and 4. The whole
     * list is returned, not only the new entries. For null or empty photos it returns null and
     * tracks nothing.
     */
    public static List<Surface> addSurfaces(Context context, Project project, SKUInfo skuInfo, List<IBuilderPhoto> photos, ProjectBuilderCallbacks cbs) {
        List<Surface> surfaces = null;

        if ((project != null) && (photos != null) && (photos.size() > 0)) {
            SurfaceCategory category = findOrCreateCategory(project, skuInfo);
            surfaces = category.getSurfaces();

            int surfaceNumber = surfaces.size();

            for (IBuilderPhoto photo : photos) {
                surfaces.add(generateSurface(context, skuInfo, photo, surfaceNumber++, cbs));
            }

            TrackingManager.getInstance().trackPrintsAddSurfaces(context, photos.size());
        }

        return surfaces;
    }


    /*******************************************
     * Generators
     ********************************************/

    private static Container setUpContainer(Context context, SKUInfo skuData, IBuilderPhoto mPhotoData, ProjectBuilderCallbacks cbs) {
        // A landscape photo gives width = surface width and height = surface height, while a
        // portrait photo swaps them: a 1800x1200 SKU with a portrait photo gives 1200x1800.
        if (!isSkuValid(skuData)) {
            reportError(context, "invalid sku data", cbs);
            return null;
        }

        Container container = new Container();

        // Set container width and height based on photo orientation
        if (isLandscape(mPhotoData)) {
            container.setWidth(skuData.getAttributes().getSurfaceWidthPixels().longValue());
            container.setHeight(skuData.getAttributes().getSurfaceHeightPixels().longValue());
        } else {
            container.setWidth(skuData.getAttributes().getSurfaceHeightPixels().longValue());
            container.setHeight(skuData.getAttributes().getSurfaceWidthPixels().longValue());
        }

        // Origin at 0,0 with no rotation, so the container covers the whole page.
        container.setX(0L);
        container.setY(0L);
        container.setRotation(0L);

        return container;
    }

    /**
     * Uses the same orientation rule as setUpContainer, so the page and the container always agree
     * in size.
     */
    private static PageDetails generatePageDetails(Context context, SKUInfo skuData, IBuilderPhoto mPhotoData, ProjectBuilderCallbacks cbs) {
        if (!isSkuValid(skuData)) {
            reportError(context, "invalid sku data", cbs);
            return null;
        }

        PageDetails pageDetails = new PageDetails();

        // Set surface width and height based on photo orientation
        if (isLandscape(mPhotoData)) {
            pageDetails.setWidth(skuData.getAttributes().getSurfaceWidthPixels().longValue());
            pageDetails.setHeight(skuData.getAttributes().getSurfaceHeightPixels().longValue());
        } else {
            pageDetails.setWidth(skuData.getAttributes().getSurfaceHeightPixels().longValue());
            pageDetails.setHeight(skuData.getAttributes().getSurfaceWidthPixels().longValue());
        }

        // The print resolution is copied as is, even if null, because isSkuValid does not check
        // it.
        pageDetails.setDpi(skuData.getAttributes().getPrintResolution());
        pageDetails.setMinDpi(skuData.getAttributes().getMinimumResolution());

        return pageDetails;
    }

    private static LayerItem generateLayerItem(Context context, SKUInfo skuData, IBuilderPhoto mPhotoData, ProjectBuilderCallbacks cbs) {
        // With a null photo no user data is added, and the container is sized landscape because
        // isLandscape(null) returns true.
        LayerItem layeredItem = new PhotoLayerItem();

        layeredItem.setType("photo");
        layeredItem.setContent(new Content());
        layeredItem.getContent().setContentType("UserPhoto");

        layeredItem.setContainer(setUpContainer(context, skuData, mPhotoData, cbs));
        if (mPhotoData != null) {
            layeredItem.getContent().setUserData(new UserData());
            layeredItem.getContent().getUserData().setRotation(0L);

            // Center the photo within the container
            UserImageViewHelper.setCenterCropPosition(layeredItem.getContent().getUserData(), layeredItem.getContainer(), mPhotoData);

            //Add the full User Image Data
            layeredItem.getContent().setUserImageDataOnContent(mPhotoData.toJSON().toString());
        }

        return layeredItem;
    }

    /**
     * singletonList makes the layer list immutable with exactly one entry. With an invalid SKU,
     * reportError runs twice per surface: once for the page details and once for the container.
     */
    private static SurfaceData generateSurfaceData(Context context, SKUInfo skuData, IBuilderPhoto mPhotoData, ProjectBuilderCallbacks cbs) {
        SurfaceData surfaceData = new SurfaceData();
        surfaceData.setPageDetails(generatePageDetails(context, skuData, mPhotoData, cbs));
        surfaceData.setLayeredItems(Collections.singletonList(generateLayerItem(context, skuData, mPhotoData, cbs)));
        return surfaceData;
    }

    /**
     * Every surface gets version "4.0", quantity 1 and its number as a string.
     */
    protected static Surface generateSurface(Context context, SKUInfo skuInfo, IBuilderPhoto photo, int surfaceNumber, ProjectBuilderCallbacks cbs) {
        Surface surface = new Surface();

        surface.setVersion("4.0");
        surface.setSurfaceNumber(String.valueOf(surfaceNumber));
        surface.setSurfaceQuantity(1);
        surface.setSurfaceData(generateSurfaceData(context, skuInfo, photo, cbs));
        return surface;
    }

    /**
     * Generates a list of Surfaces to append to a Project
     */
    protected static List<Surface> generateSurfacesList(Context context, SKUInfo sku, List<IBuilderPhoto> images, ProjectBuilderCallbacks cbs) {
        int surfaceCount = images.size();

        ArrayList<Surface> newSurfaces = new ArrayList<>();

        for (int i = 0; i < surfaceCount; i++) {
            newSurfaces.add(generateSurface(context, sku, images.get(i), i, cbs));
        }

        return newSurfaces;
    }

    /**
     * A photo rotated by 90 or 270 is compared with width and height swapped, so a 3000x4000 image
     * rotated 90 counts as landscape. A square photo returns false (portrait), and null returns
     * true.
     */
    public static boolean isLandscape(IBuilderPhoto photo) {
        if (photo != null) {
            if (UserImageViewHelper.isPhotoRotated90Or270(photo)) {
                return (photo.getHeight() > photo.getWidth());
            } else {
                return (photo.getWidth() > photo.getHeight());
            }
        }
        return true;
    }

    /******************************
     * Internal Methods
     ******************************/

    @Override
    protected void createSkeletonProject() {
        // The fields below are added to mProject after the base class setup has run.
        super.createSkeletonProject();

        ProjectType mProjectType = new ProjectType();
        mProjectType.setGroup(PROJECT_TYPE_GROUP);
        mProjectType.setName(mSku.getName());
        mProjectType.setVersion(PROJECT_TYPE_VERSION);
        mProject.setProjectType(mProjectType);

        Metadata projectFormatVersion = new Metadata();
        projectFormatVersion.setName("projectFormatVersion");
        projectFormatVersion.setType("Builder");
        projectFormatVersion.setValue("2.0");
        mProject.addProjectMetadata(projectFormatVersion);

        Metadata thumbnailImageUrl = new Metadata();
        thumbnailImageUrl.setName("mobileCartIconURL");
        thumbnailImageUrl.setType("AndroidBuilder");
        thumbnailImageUrl.setValue(ProjectUtil.getImageFromSku(mSku));
        mProject.addProjectMetadata(thumbnailImageUrl);

        // Builds a fresh category instead of looking one up, so the surfaces here are numbered
        // from 0.
        SurfaceCategory surfaceCategory = new SurfaceCategory(mSku.getName(), mSku.get_id());
        surfaceCategory.setSurfaces(generateSurfacesList(mContext, mSku, mUserSelectedImages, mCallbacks));
        mProject.addSurfaceCategory(surfaceCategory);

        // The project-level commerce SKU is cleared; the SKU id is kept on the surface category
        // instead.
        mProject.setCommerceSku(null);

        // Adds reporting metadata to the project. Note that these values are currently hardcoded.
        addDesignReportingMetadataHardcodedValues();

        // Completion is reported only when callbacks exist and no failure was flagged.
        if (mCallbacks != null && !mCallbackFailed) {
            projectGenerationComplete(mProject);
        }
    }

    @Override
    protected List<ImageObject> generatePhotoWell(List<IBuilderPhoto> builderPhotos) {
        // Prints keep no photo well.
        return new ArrayList<>();
    }

    @Override
    protected boolean isSkuValid() {
        // Combines the base instance check with the stricter static check applied to mSku.
        return super.isSkuValid() && isSkuValid(mSku);
    }

    void setCallbackFailed(boolean callbackFailed) {
        this.mCallbackFailed = callbackFailed;
    }
}
