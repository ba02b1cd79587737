/*
 * Decides whether a gifts cross-sell offer can be shown for an existing project, and supplies the
 * offer's text, image and new project. The three-argument constructor resolves the target SKU
 * once, by checking the source SKU's cross-sell entries in the catalog with validateTargetSku.
 * Every later getter and check reads that cached mTargetSkuInfo. isCrossSellSupported chains the
 * app, catalog, project, flag, SKU, image and photo-resolution checks, and
 * lookupImageObjectByResolution searches surface photo layers before the photo well.
 * showCrossSellDialog presents the offer, and createCrossSellProject builds the gift project from
 * the chosen photos.
 */
package com.branetec.mobile.builder.common;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.branetec.android.generated.v2.bean.CrossSellMobileBuilder;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.gifts.GiftsProjectGenerator;
import com.branetec.mobile.builder.ui.UserImageViewHelper;
import com.branetec.mobile.builder.util.ProjectUtil;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.catalog.Catalog;
import com.branetec.mobile.checkout.catalog.Category;
import com.branetec.mobile.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.commons.Util.ApplicationMetadata;
import com.branetec.mobile.commons.Util.ProductAvailabilityHelper;

import f.a.k0;

import h.c.a.g_2;

import java.util.ArrayList;
import java.util.List;

public class GiftsXSellManager {
  public static final String    TAG                        = "GiftsXSellManager";

  /**
   * Selector for getImageFromSurfaceOrPhotowell that reads the project's photo layers; any other
   * value, IMAGE_SOURCE_PHOTOWELL included, reads the photo well instead.
   */
  public static final int       IMAGE_SOURCE_SURFACE       = 1;

  public static final int       IMAGE_SOURCE_PHOTOWELL     = 2;

  private static final String   CROSS_SELL_PRIORITY_HIGH   = "1";
  private static final String   CROSS_SELL_PRIORITY_LOW    = "2";

  /**
   * Cross-sell SKU resolved once by the three-argument constructor. It stays null with the
   * no-argument constructor, with a null context or project, or when no catalog entry validates,
   * and the offer getters then return empty text.
   */
  protected SKUInfo             mTargetSkuInfo;
  protected Catalog             mCatalog;
  protected Project             mSfProject;

  private static final CLogger  sLogger                    = CLogger.getInstance(GiftsXSellManager.class.getSimpleName());

  public GiftsXSellManager() {
  }

  public GiftsXSellManager(@g_2 Context context, @g_2 Project project, @g_2 Catalog catalog) {
    super();
    mCatalog = catalog;
    mSfProject = project;
    if (mSfProject != null && context != null) {
      // Runs after mCatalog is assigned, because getCrossSellTargetSkuInfo reads it and returns
      // null without it; the project's commerce SKU is the source whose cross-sell list is
      // searched.
      mTargetSkuInfo = getCrossSellTargetSkuInfo(context, project.getCommerceSku());
    }
  }

  /**
   * Collects photo data from every "photo" layer of every surface in every surface category, in
   * project order, and skips layers with no photo data; mSfProject must be non-null.
   */
  private List<ImageObject> getContainerUserData() {
    List<ImageObject> imageObjects = new ArrayList<>();
    for (SurfaceCategory surfaceCategory : mSfProject.getSurfaceCategories()) {
      for (Surface surface : surfaceCategory.getSurfaces()) {
        List<LayerItem> layerData = new BaseSurfaceManager()
            .getLayersOfType(surface.getSurfaceData().getLayeredItems(), "photo");
        for (LayerItem layer : layerData) {
          ImageObject imageObject = layer.getContent().getUserData().getPhotoData();
          if (imageObject != null) {
            imageObjects.add(imageObject);
          }
        }
      }
    }
    return imageObjects;
  }

  /**
   * @param skuInfo
   * @return true if the sku info and its attributes are present
   */
  private boolean haveCompleteSkuInfo(SKUInfo skuInfo) {
    return skuInfo != null && skuInfo.getAttributes() != null;
  }

  private boolean isCommerceProduct(CrossSellMobileBuilder crossSellMobileBuilder) {
    if (crossSellMobileBuilder.getType() == null) {
      return false;
    }
    if (crossSellMobileBuilder.getType().equalsIgnoreCase("CommerceProduct")) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * @param ImageObjectList pass list of ImageObject
   * @return first image that is not low resolution for the target sku, or null
   */
  private ImageObject selectCrossSellPhotoByResolution(List<ImageObject> ImageObjectList) {
    // List order decides the pick: the first image that UserImageViewHelper does not judge low-res
    // for the target SKU wins, even if a later one is sharper.
    for (ImageObject imageObject : ImageObjectList) {
      if (!UserImageViewHelper.isLowRes(imageObject, mTargetSkuInfo)) {
        return imageObject;
      }
    }
    return null;
  }

  /**
   * Generation callbacks complete the returned value: success hands over the generated project,
   * and failure emits an Exception with a fixed message. The generator receives the cached target
   * SKU and the caller's photos.
   */
  public k0<Project> createCrossSellProject(final Context context, final List<IBuilderPhoto> builderPhotos) {
    return k0.A(emitter
                        -> new GiftsProjectGenerator(context, mTargetSkuInfo, builderPhotos).createProject(
                            new ProjectGenerator.ProjectBuilderCallbacks() {
                              @Override
                              public void projectGenerationComplete(Project sfProject) {
                                emitter.onSuccess(sfProject);
                              }

                              @Override
                              public void projectGenerationFailed() {
                                emitter.onError(new Exception("failed to create gift product"));
                              }
                            }));
  }

  /**
   * Returns an empty string rather than null when the target SKU or its attributes are missing, so
   * isCrossSellSupported can test it with TextUtils.isEmpty; the next two getters follow the same
   * rule.
   */
  public String getBurstImageAddress() {
    if (haveCompleteSkuInfo(mTargetSkuInfo)) {
      return mTargetSkuInfo.getAttributes().getMobileCrossSellImage();
    }
    return "";
  }

  public String getCrossSellItemDescription() {
    if (haveCompleteSkuInfo(mTargetSkuInfo)) {
      return mTargetSkuInfo.getAttributes().getCrossSellDescriptionMobile();
    }
    return "";
  }

  public String getCrossSellOverlayTitle() {
    if (haveCompleteSkuInfo(mTargetSkuInfo)) {
      return mTargetSkuInfo.getAttributes().getCrossSellTitleMobile();
    }
    return "";
  }

  public SKUInfo getCrossSellTargetSkuInfo() {
    return mTargetSkuInfo;
  }

  /**
   * Returns null for a null context, an empty SKU or a missing catalog, and when the SKU, its
   * product references or its cross-sell list is absent.
   */
  public SKUInfo getCrossSellTargetSkuInfo(Context context, String sku) {
    if (context == null || TextUtils.isEmpty(sku) || mCatalog == null) {
      return null;
    }
    SKUInfo skuInfo = mCatalog.getSKUById(sku);
    if (skuInfo != null && skuInfo.getProductReferences() != null
        && skuInfo.getProductReferences().getCrossSellMobileBuilderList() != null) {
      for (CrossSellMobileBuilder crossSellMobileBuilder : skuInfo.getProductReferences().getCrossSellMobileBuilderList()) {
        // Each entry must pass type, catalog presence, minimum app version, availability,
        // single-surface and cross-sell image checks before it can be returned.
        SKUInfo validatedSkuInfo = validateTargetSku(crossSellMobileBuilder, context);
        if (validatedSkuInfo != null && CROSS_SELL_PRIORITY_HIGH.equalsIgnoreCase(crossSellMobileBuilder.getPriority())) {
          return validatedSkuInfo;
        } else if (validatedSkuInfo != null) {
          return validatedSkuInfo;
        }
      }
    }
    return null;
  }

  /**
   * Falls back to the literal "NO" when there is no session or no application metadata; otherwise
   * returns the metadata's gifts cross-sell value as is.
   */
  public String getGiftsCrossSellAppDataFlag(ISFSession session) {
    return session == null || session.getApplicationMetaData() == null ? "NO" : session.getApplicationMetaData()
                                                                               .getGiftsCrossSell();
  }

  /**
   * Retrieve a list of cross sell images, either from the surface data or from the photowell
   * 
   * @param imageSource - IMAGE_SOURCE_SURFACE or IMAGE_SOURCE_PHOTOWELL
   */
  public List<ImageObject> getImageFromSurfaceOrPhotowell(int imageSource) {
    List<ImageObject> images;
    if (imageSource == IMAGE_SOURCE_SURFACE) {
      images = getContainerUserData();
    } else {
      images = mSfProject.getPhotoWell();
    }
    return images;
  }

  public Project getSourceProject() {
    return mSfProject;
  }

  /**
   * Checks run in order, stop at the first failure and log why; the photo search runs last because
   * it walks the whole project. Example: the app is in the foreground, the project is not in the
   * cart, the flag is on and the target SKU has a burst image, but every photo is low-res for that
   * SKU, so the result is false.
   */
  public boolean isCrossSellSupported(String giftsXSellFlag, boolean appIsInForeground) {
    if (appIsInForeground == false) {
      sLogger.debug("CrossSell not shown because app is not in foreground");
      return false;
    }
    if (mCatalog == null) {
      sLogger.debug("CrossSell not shown because catalog is null");
      return false;
    }
    if (mSfProject == null) {
      sLogger.debug("CrossSell not shown because project is null");
      return false;
    }
    // A project with a null state skips the order-binding check and passes this step.
    if (mSfProject.getState() != null && ProjectUtil.isProjectBoundToOrder(mSfProject)) {
      sLogger.debug("CrossSell not shown because project is in the cart");
      return false;
    }
    if (!ApplicationMetadata.isTrue(giftsXSellFlag)) {
      sLogger.debug("CrossSell not shown because app meta giftsXSellFlag is off");
      return false;
    }
    if (mTargetSkuInfo == null) {
      sLogger.debug("CrossSell not shown because target sku is null");
      return false;
    }
    if (TextUtils.isEmpty(getBurstImageAddress())) {
      sLogger.debug("CrossSell not shown because burst image is not found");
      return false;
    }
    if (lookupImageObjectByResolution() == null) {
      sLogger.debug("CrossSell not shown because no photos found with good enough resolution");
      return false;
    }
    sLogger.debug("CrossSell should be shown!");
    return true;
  }

  /**
   * Matching ignores case, so a builder product category of "SingleSurface" gives true, while an
   * empty or missing category gives false.
   */
  public boolean isSingleSurfaceProduct(SKUInfo skuInfo) {
    if (skuInfo == null || skuInfo.getAttributes() == null) {
      return false;
    }
    String productCategory = skuInfo.getAttributes().getBuilderProductCategory();
    if (TextUtils.isEmpty(productCategory)) {
      return false;
    } else {
      return productCategory.equalsIgnoreCase("singlesurface");
    }
  }

  /**
   * Surface photos take precedence. The photo well is searched only when no surface photo passes
   * the resolution check, including when the surface list is empty; returns null if neither source
   * has a usable photo.
   */
  public ImageObject lookupImageObjectByResolution() {
    ImageObject imageObject = null;
    List<ImageObject> imageObjectList = getImageFromSurfaceOrPhotowell(IMAGE_SOURCE_SURFACE);
    if (imageObjectList != null && imageObjectList.size() > 0) {
      imageObject = selectCrossSellPhotoByResolution(imageObjectList);
    }

    if (imageObject == null) {
      imageObjectList = getImageFromSurfaceOrPhotowell(IMAGE_SOURCE_PHOTOWELL);
      imageObject = selectCrossSellPhotoByResolution(imageObjectList);
    }
    return imageObject;
  }

  /**
   * @param activity
   * @param targetFragment - set as the target fragment of the GiftsCrossSellDialog
   */
  public void showCrossSellDialog(FragmentActivity activity, Fragment targetFragment) {
    FragmentTransaction ft = activity.getSupportFragmentManager().j();
    // The new dialog gets targetFragment with request code 0 and is shown under the tag
    // "giftsCrossSell", using the transaction taken from the activity's support fragment manager.
    GiftsCrossSellDialog giftsCrossSellDialog = GiftsCrossSellDialog.newInstance();
    giftsCrossSellDialog.setTargetFragment(targetFragment, 0);
    giftsCrossSellDialog.show(ft, "giftsCrossSell");
  }

  /**
   * @param crossSellMobileBuilder validates the crossSellMobileBuilder object from SKUInfo
   * @param context
   * @return skuInfo if valid otherwise null
   */
  protected SKUInfo validateTargetSku(CrossSellMobileBuilder crossSellMobileBuilder, Context context) {
    // Each failed check returns null. The catalog lookup below relies on mCatalog being non-null,
    // which getCrossSellTargetSkuInfo checks before it calls this method.
    if (!isCommerceProduct(crossSellMobileBuilder)) {
      return null;
    }
    SKUInfo crossSellSkuInfo = mCatalog.getSKUById(crossSellMobileBuilder.getSkuId());
    if (crossSellSkuInfo == null) {
      return null;
    }
    if (!ProductAvailabilityHelper.isAvailableForVersion(context, crossSellMobileBuilder.getMinAndroidAppVersion())) {
      return null;
    }
    if (!Category.isSkuAvailable(context, crossSellSkuInfo)) {
      return null;
    }
    if (!validateTargetSkuInfo(crossSellSkuInfo)) {
      return null;
    }
    return crossSellSkuInfo;
  }

  /**
   * @param skuInfo this method is invoked in validateTargetSku to validate skuInfo
   * @return true if valid
   */
  protected boolean validateTargetSkuInfo(SKUInfo skuInfo) {
    if (skuInfo == null) {
      return false;
    }
    // validate product type
    if (!isSingleSurfaceProduct(skuInfo)) {
      return false;
    }
    // A target without a mobile cross-sell image is rejected, so getBurstImageAddress is non-empty
    // for any SKU resolved through this path.
    if (skuInfo.getAttributes() != null && TextUtils.isEmpty(skuInfo.getAttributes().getMobileCrossSellImage())) {
      return false;
    }
    return true;
  }
}
