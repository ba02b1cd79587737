/*
 * Builds a one-surface gift project from a SKU and the user's selected photos.
 * createSkeletonProject runs the base setup and then fills in the project. It sets the commerce
 * SKU, the project type, format metadata and an optional cart-icon entry. It then builds a "front"
 * category whose one surface comes from the first selected photo. A background layer is added
 * unless the SKU marks its background transparent, and orientation and reporting metadata follow.
 * The page details and the photo container both take the SKU's surface pixel size, and both swap
 * width and height when the SKU can flip and the wanted orientation differs from the SKU's own.
 */
package com.branetec.mobile.library.builder.gifts;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.common.GiftsSurfaceManager;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.common.ProjectGenerator;
import com.branetec.mobile.library.builder.ui.UserImageViewHelper;
import com.branetec.mobile.library.builder.util.GiftsBuilderUtils;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.checkout.datamodel.project.Container;
import com.branetec.mobile.library.checkout.datamodel.project.Content;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.PageDetails;
import com.branetec.mobile.library.checkout.datamodel.project.PhotoLayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.ProjectType;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceData;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.checkout.util.CProjectUtil;

import java.util.Collections;
import java.util.List;

public class GiftsProjectGenerator extends ProjectGenerator {

    /**
     * Orientation string from the four-argument constructor; when it is null or empty,
     * useLandscape falls back to the photo's own shape.
     */
    private String mOrientation;

    public GiftsProjectGenerator(@NonNull final Context context, @NonNull final SKUInfo sku, @NonNull final List<IBuilderPhoto> photos) {
        super(context, sku, photos);
    }

    public GiftsProjectGenerator(@NonNull final Context context, @NonNull final SKUInfo sku, @NonNull final List<IBuilderPhoto> photos, String skuOrientation) {
        super(context, sku, photos);
        mOrientation = skuOrientation;
    }

    public static final String GIFT_SURFACE_CATEGORY_NAME = "front";
    public static final String USER_PHOTO = "userPhoto";
    public static final String PROJECT_TYPE_GROUP = "gifts";
    public static final String PROJECT_TYPE_VERSION = "1";

    @Override
    protected void createSkeletonProject() {
        // The base setup runs first, and the steps below then write into mProject.
        super.createSkeletonProject();

        mProject.setCommerceSku(mSku.get_id());

        final ProjectType type = new ProjectType();
        type.setGroup(PROJECT_TYPE_GROUP);
        type.setName(mSku.getName());
        type.setVersion(PROJECT_TYPE_VERSION);
        mProject.setProjectType(type);

        final Metadata metadata = new Metadata();
        metadata.setName("projectFormatVersion");
        metadata.setType("Builder");
        metadata.setValue("2.0");
        mProject.addProjectMetadata(metadata);

        // The cart icon metadata is added only when the SKU yields a non-null, non-empty image
        // URL, so SKUs without an image get no entry.
        if (ProjectUtil.getImageFromSku(mSku) != null && !ProjectUtil.getImageFromSku(mSku).isEmpty()) {
            final Metadata mobileCartIconUrlMetaData = new Metadata();
            mobileCartIconUrlMetaData.setName("mobileCartIconURL");
            mobileCartIconUrlMetaData.setType("AndroidBuilder");
            mobileCartIconUrlMetaData.setValue(ProjectUtil.getImageFromSku(mSku));
            mProject.addProjectMetadata(mobileCartIconUrlMetaData);
        }

        final SurfaceCategory category = new SurfaceCategory();
        category.setCategoryName(GIFT_SURFACE_CATEGORY_NAME);
        // get(0) needs at least one entry in the selection, and an empty list throws here. The
        // entry itself may be null, which generateLayerItem and isPhotoLandscape handle.
        category.setSurfaces(Collections.singletonList(
                generateSurface(mUserSelectedImages.get(0), 0)));
        // setupBackground reads the category's first surface, so the surfaces must be set before
        // this call.
        setupBackground(category);
        mProject.setSurfaceCategories(Collections.singletonList(category));
        setOrientationMetadata();
        addDesignReportingMetadataHardcodedValues();
        projectGenerationComplete(mProject);
    }

    /**
     * Besides the base checks, the SKU needs an orientation and both surface pixel sizes, because
     * the size code below unboxes them with longValue().
     */
    @Override
    protected boolean isSkuValid() {
        if (!super.isSkuValid()) {
            return false;
        }

        return (mSku.getAttributes().getOrientation() != null &&
                mSku.getAttributes().getSurfaceHeightPixels() != null &&
                mSku.getAttributes().getSurfaceWidthPixels() != null);
    }

    /**
     * A true transparency flag skips the background layer. Any exception, including one from
     * missing attributes, goes to reportError instead of stopping generation.
     */
    private void setupBackground(final SurfaceCategory category) {
        try {
            if (mSku.getAttributes().getProductBackgroundTransparency() != null && mSku.getAttributes().getProductBackgroundTransparency()) {
                return;
            }

            final GiftsSurfaceManager surfaceManager = new GiftsSurfaceManager();
            surfaceManager.addBackgroundLayer(category.getSurfaces().get(0));

        } catch (final Exception ex) {
            reportError(ex.getMessage());
        }
    }

    /**
     * The number becomes the surface number string, so 0 becomes "0". autoPopulatePhotoContainers
     * runs after the surface data is set, so it sees the photo layer built below.
     */
    private Surface generateSurface(final IBuilderPhoto photo, final int surfaceNum) {
        final Surface surface = new Surface();
        surface.setVersion("4.0");
        surface.setSurfaceNumber(String.valueOf(surfaceNum));
        surface.setSurfaceData(generateSurfaceData(photo));
        autoPopulatePhotoContainers(surface);
        return surface;
    }

    private SurfaceData generateSurfaceData(final IBuilderPhoto photo) {
        final SurfaceData surfaceData = new SurfaceData();
        surfaceData.setPageDetails(generatePageDetails(photo));
        surfaceData.addLayerItem(generateLayerItem(photo));
        return surfaceData;
    }

    private PageDetails generatePageDetails(final IBuilderPhoto photo) {
        // An invalid SKU is only reported and execution continues, so a null pixel size would
        // still fail at longValue() below.
        if (!isSkuValid()) {
            reportInvalidSkuData();
        }

        final PageDetails details = new PageDetails();

        // A flippable SKU keeps its size when the wanted orientation matches its own and swaps it
        // otherwise. For example, a 3000x2000 landscape SKU with a portrait photo gives width 2000
        // and height 3000. A SKU that can't flip always keeps its own size.
        if (CSKUManager.canFlipSku(mSku)) {
            if ((useLandscape(photo) && CSKUManager.isSkuLandscape(mSku)) ||
                    (!useLandscape(photo) && !CSKUManager.isSkuLandscape(mSku))) {
                details.setWidth(mSku.getAttributes().getSurfaceWidthPixels().longValue());
                details.setHeight(mSku.getAttributes().getSurfaceHeightPixels().longValue());
            } else {
                details.setWidth(mSku.getAttributes().getSurfaceHeightPixels().longValue());
                details.setHeight(mSku.getAttributes().getSurfaceWidthPixels().longValue());
            }
        } else {
            details.setWidth(mSku.getAttributes().getSurfaceWidthPixels().longValue());
            details.setHeight(mSku.getAttributes().getSurfaceHeightPixels().longValue());
        }

        details.setDpi(mSku.getAttributes().getPrintResolution());
        details.setMinDpi(mSku.getAttributes().getMinimumResolution());
        return details;
    }

    private LayerItem generateLayerItem(final IBuilderPhoto photo) {
        // The layer is a photo item with "UserPhoto" content, and its container is sized to match
        // the page details.
        final LayerItem layerItem = new PhotoLayerItem();
        layerItem.setType("photo");
        layerItem.setContent(new Content());
        layerItem.getContent().setContentType("UserPhoto");
        layerItem.setContainer(setUpContainerPosition(photo));
        // A null photo leaves an empty photo container with no crop data. Otherwise the crop user
        // data is created before centerCropImage runs on the same item.
        if (photo != null) {
            createUserDataForCenterCrop(layerItem);
            centerCropImage(layerItem, photo);
        }
        return layerItem;
    }

    private void setOrientationMetadata() {
        // The orientation is derived from the SKU and the project as built so far, and it is
        // stored as "orientation" metadata of type "Fulfillment".
        final String orientation = GiftsBuilderUtils.getInitialOrientationForGiftProject(mSku, mProject);
        CProjectUtil.setMetadataInProject("orientation", orientation, "Fulfillment", mProject);
    }

    private Container setUpContainerPosition(final IBuilderPhoto photo) {
        if (!isSkuValid()) {
            reportInvalidSkuData();
        }
        final Container container = new Container();

        if (CSKUManager.canFlipSku(mSku)) {
            // This is the same decision as in generatePageDetails, written as an equality. The two
            // must stay in step so that the photo container matches the page size.
            if (useLandscape(photo) == CSKUManager.isSkuLandscape(mSku)) {
                container.setWidth(mSku.getAttributes().getSurfaceWidthPixels().longValue());
                container.setHeight(mSku.getAttributes().getSurfaceHeightPixels().longValue());
            } else {
                // flip the orientation
                container.setWidth(mSku.getAttributes().getSurfaceHeightPixels().longValue());
                container.setHeight(mSku.getAttributes().getSurfaceWidthPixels().longValue());
            }
        } else {
            container.setWidth(mSku.getAttributes().getSurfaceWidthPixels().longValue());
            container.setHeight(mSku.getAttributes().getSurfaceHeightPixels().longValue());
        }

        // Anchoring at the origin with no rotation makes the container cover the whole surface.
        container.setX(0);
        container.setY(0);
        container.setRotation(0);

        return container;
    }

    private boolean useLandscape(final IBuilderPhoto photo) {
        // A constructor orientation overrides the photo. Any value other than "landscape"
        // (ignoring case) counts as portrait.
        if (TextUtils.isEmpty(mOrientation)) {
            return isPhotoLandscape(photo);
        } else {
            return mOrientation.equalsIgnoreCase("landscape");
        }
    }

    private boolean isPhotoLandscape(final IBuilderPhoto photo) {
        // With no photo, the default is landscape.
        if (photo == null) {
            return true;
        }

        // A 90 or 270 degree rotation swaps the roles of width and height. For example, a
        // 4000x3000 photo rotated 90 degrees gives 3000 > 4000, which is false, so it is treated
        // as portrait. A square photo is portrait in either branch.
        if (UserImageViewHelper.isPhotoRotated90Or270(photo)) {
            return photo.getHeight() > photo.getWidth();
        }

        return photo.getWidth() > photo.getHeight();
    }

    private void reportInvalidSkuData() {
        reportError("invalid sku (" + mSku.get_id() + ") data");
    }

}
