/*
 * Builds a single-surface gift project from an SKU and the first user photo, sizing the page and
 * photo container to the SKU's print surface. createSkeletonProject drives everything: after the
 * base skeleton it adds project type and metadata, generates one surface (page details plus one
 * centre-cropped photo layer), adds a background unless the SKU is transparent, then records
 * orientation and reporting metadata before signalling completion. Page and container share one
 * orientation rule: for flippable SKUs, the SKU's width and height are swapped when the chosen
 * orientation differs from the SKU's own. The chosen orientation comes from an explicit
 * constructor value or, failing that, from the photo's aspect ratio.
 */
package com.branetec.mobile.builder.gifts;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.common.GiftsSurfaceManager;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.common.ProjectGenerator;
import com.branetec.mobile.builder.ui.UserImageViewHelper;
import com.branetec.mobile.builder.util.GiftsBuilderUtils;
import com.branetec.mobile.builder.util.ProjectUtil;
import com.branetec.mobile.checkout.datamodel.project.Container;
import com.branetec.mobile.checkout.datamodel.project.Content;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.PageDetails;
import com.branetec.mobile.checkout.datamodel.project.PhotoLayerItem;
import com.branetec.mobile.checkout.datamodel.project.ProjectType;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.datamodel.project.SurfaceData;
import com.branetec.mobile.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CProjectUtil;

import java.util.Collections;
import java.util.List;

public class GiftsProjectGenerator extends ProjectGenerator {

  public static final String GIFT_SURFACE_CATEGORY_NAME = "front";
  public static final String PROJECT_TYPE_GROUP = "gifts";
  public static final String PROJECT_TYPE_VERSION = "1";
  public static final String USER_PHOTO = "userPhoto";

  private static final String TAG = GiftsProjectGenerator.class.getName();
  private static final CLogger sLogger = CLogger.getInstance(GiftsProjectGenerator.class.getName());

  /**
   * Optional orientation override from the second constructor; when null or empty, orientation is
   * taken from the photo's aspect ratio instead.
   */
  private String mOrientation;

  public GiftsProjectGenerator(@NonNull Context context, @NonNull SKUInfo sku, @NonNull List<IBuilderPhoto> userSelectedImages) {
    super(context, sku, userSelectedImages);
  }

  public GiftsProjectGenerator(@NonNull Context context, @NonNull SKUInfo sku, @NonNull List<IBuilderPhoto> userSelectedImages, String orientation) {
    super(context, sku, userSelectedImages);
    mOrientation = orientation;
  }

  /**
   * The container must be set before the centre-crop steps, which work on the layer as already
   * sized; with no photo, the layer keeps only its full-surface container.
   */
  private LayerItem generateLayerItem(IBuilderPhoto builderPhoto) {
    LayerItem layerItem = new PhotoLayerItem();
    layerItem.setType("photo");
    layerItem.setContent(new Content());
    layerItem.getContent().setContentType("UserPhoto");

    layerItem.setContainer(setUpContainerPosition(builderPhoto));

    if (builderPhoto != null) {
      createUserDataForCenterCrop(layerItem);
      centerCropImage(layerItem, builderPhoto);
    }

    return layerItem;
  }

  /**
   * Uses the same swap rule as setUpContainerPosition, so the page and the photo container always
   * agree in size.
   */
  private PageDetails generatePageDetails(IBuilderPhoto selectedImage) {
    if (!isSkuValid()) {
      reportError("invalid sku data");
    }

    PageDetails pageDetails = new PageDetails();

    // Non-flippable SKUs keep their native size; otherwise, e.g. a landscape 3000x2000 SKU with a
    // portrait photo and no override gives a 2000x3000 page.
    if (!CSKUManager.canFlipSku(mSku)) {
      pageDetails.setWidth(mSku.getAttributes().getSurfaceWidthPixels());
      pageDetails.setHeight(mSku.getAttributes().getSurfaceHeightPixels());
    } else if ((useLandscape(selectedImage) && CSKUManager.isSkuLandscape(mSku)) || (!useLandscape(selectedImage) && !CSKUManager.isSkuLandscape(mSku))) {
      pageDetails.setWidth(mSku.getAttributes().getSurfaceWidthPixels());
      pageDetails.setHeight(mSku.getAttributes().getSurfaceHeightPixels());
    } else {
      pageDetails.setWidth(mSku.getAttributes().getSurfaceHeightPixels());
      pageDetails.setHeight(mSku.getAttributes().getSurfaceWidthPixels());
    }
    pageDetails.setDpi(mSku.getAttributes().getPrintResolution());
    pageDetails.setMinDpi(mSku.getAttributes().getMinimumResolution());

    return pageDetails;
  }

  /**
   * The surface number is stored as a string; createSkeletonProject passes 0 for its only surface.
   */
  private Surface generateSurface(IBuilderPhoto builderPhoto, int surfaceNumber) {
    Surface surface = new Surface();
    surface.setVersion("4.0");
    surface.setSurfaceNumber(String.valueOf(surfaceNumber));
    surface.setSurfaceData(generateSurfaceData(builderPhoto));
    return surface;
  }

  private SurfaceData generateSurfaceData(IBuilderPhoto builderPhoto) {
    SurfaceData surfaceData = new SurfaceData();
    surfaceData.setPageDetails(generatePageDetails(builderPhoto));
    surfaceData.addLayerItem(generateLayerItem(builderPhoto));
    return surfaceData;
  }

  /**
   * A missing photo counts as landscape; a square photo counts as portrait because the comparison
   * is strict.
   */
  private boolean isPhotoLandscape(IBuilderPhoto photo) {
    if (photo == null) {
      return true;
    }

    // A photo shown rotated by 90 or 270 degrees swaps its visual width and height, so the test is
    // inverted.
    if (UserImageViewHelper.isPhotoRotated90Or270(photo)) {
      return photo.getHeight() > photo.getWidth();
    } else
      return photo.getWidth() > photo.getHeight();
  }

  private void setOrientationMetadata() {
    // Runs after the surface categories are set on mProject, which is passed in along with the
    // SKU.
    String orientation = GiftsBuilderUtils.getInitialOrientationForGiftProject(mSku, mProject);
    CProjectUtil.setMetadataInProject("orientation", orientation, "Fulfillment", mProject);
  }

  private Container setUpContainerPosition(IBuilderPhoto photoModel) {
    if (!isSkuValid()) {
      reportError("invalid sku data");
    }

    Container container = new Container();

    if (!CSKUManager.canFlipSku(mSku)) {
      container.setWidth(mSku.getAttributes().getSurfaceWidthPixels());
      container.setHeight(mSku.getAttributes().getSurfaceHeightPixels());
    } else if (useLandscape(photoModel) != CSKUManager.isSkuLandscape(mSku)) {
      container.setWidth(mSku.getAttributes().getSurfaceHeightPixels());
      container.setHeight(mSku.getAttributes().getSurfaceWidthPixels());
    } else {
      container.setWidth(mSku.getAttributes().getSurfaceWidthPixels());
      container.setHeight(mSku.getAttributes().getSurfaceHeightPixels());
    }
    container.setX(0);
    container.setY(0);
    container.setRotation(0);

    return container;
  }

  private void setupBackground(SurfaceCategory surfaceCategory) {
    try {
      // A null transparency flag is treated as false, so the background layer is added.
      if ((mSku.getAttributes().getProductBackgroundTransparency() != null) && mSku.getAttributes().getProductBackgroundTransparency()) {
        // Transparent Background.
        return;
      } else {
        // Reads the first surface, so the surface list must be filled before this is called; any
        // exception goes to reportError rather than propagating.
        new GiftsSurfaceManager().addBackgroundLayer(surfaceCategory.getSurfaces().get(0));
      }
    } catch (Exception e) {
      reportError(e.getMessage());
    }
  }

  private boolean useLandscape(IBuilderPhoto photoModel) {
    // Any non-empty override other than "landscape" (case ignored) means portrait.
    if (TextUtils.isEmpty(mOrientation)) {
      return isPhotoLandscape(photoModel);
    }
    else {
      return mOrientation.equalsIgnoreCase("landscape");
    }
  }

  @Override protected void createSkeletonProject() {
    super.createSkeletonProject();

    mProject.setCommerceSku(mSku.get_id());
    ProjectType projectType = new ProjectType();
    projectType.setGroup(PROJECT_TYPE_GROUP);
    projectType.setName(mSku.getName());
    projectType.setVersion(PROJECT_TYPE_VERSION);
    mProject.setProjectType(projectType);

    Metadata projectMetadata = new Metadata();
    projectMetadata.setName("projectFormatVersion");
    projectMetadata.setType("Builder");
    projectMetadata.setValue("2.0");
    mProject.addProjectMetadata(projectMetadata);

    // The cart icon metadata is added only when the SKU yields a non-empty image URL.
    if ((ProjectUtil.getImageFromSku(mSku) != null) && (!ProjectUtil.getImageFromSku(mSku).isEmpty())) {
      Metadata projectIconMetadata = new Metadata();
      projectIconMetadata.setName("mobileCartIconURL");
      projectIconMetadata.setType("AndroidBuilder");
      projectIconMetadata.setValue(ProjectUtil.getImageFromSku(mSku));
      mProject.addProjectMetadata(projectIconMetadata);
    }

    SurfaceCategory surfaceCategory = new SurfaceCategory();
    surfaceCategory.setCategoryName(GIFT_SURFACE_CATEGORY_NAME);
    // Only the first selected image is used; an empty list makes get(0) throw
    // IndexOutOfBoundsException.
    surfaceCategory.setSurfaces(Collections.singletonList(generateSurface(mUserSelectedImages.get(0), 0)));
    // Must follow setSurfaces because setupBackground reads surface 0.
    setupBackground(surfaceCategory);
    mProject.setSurfaceCategories(Collections.singletonList(surfaceCategory));

    setOrientationMetadata();

    addDesignReportingMetadataHardcodedValues();

    // Called last so listeners see the project with every surface and metadata entry already in
    // place.
    projectGenerationComplete(mProject);
  }

  /**
   * Adds to the base checks: the SKU must also carry orientation, surface width and surface
   * height, all of which the sizing code reads.
   */
  @Override protected boolean isSkuValid() {
    boolean isValid = super.isSkuValid();
    if (isValid == false) {
      return false;
    }

    isValid = true;
    if (mSku.getAttributes().getOrientation() == null || mSku.getAttributes().getSurfaceHeightPixels() == null ||
        mSku.getAttributes().getSurfaceWidthPixels() == null) {
      isValid = false;
    }
    return isValid;
  }
}
