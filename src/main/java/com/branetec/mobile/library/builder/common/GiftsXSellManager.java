package com.branetec.mobile.library.builder.common;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.branetec.android.generated.v2.bean.CrossSellMobileBuilder;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.gifts.GiftsProjectGenerator;
import com.branetec.mobile.library.builder.ui.UserImageViewHelper;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.catalog.Category;
import com.branetec.mobile.library.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.commons.Util.ApplicationMetadata;
import com.branetec.mobile.library.commons.Util.ProductAvailabilityHelper;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * This manager orchestrates the decisions that occur in the Gifts crossSell flow.
 */
public class GiftsXSellManager {

    /**
     * Image sources for getImageFromSurfaceOrPhotowell. Any value other than IMAGE_SOURCE_SURFACE
     * selects the photowell.
     */
    public static final int IMAGE_SOURCE_SURFACE = 1;
    public static final int IMAGE_SOURCE_PHOTOWELL = 2;
    /**
     * Compared case-insensitively with a builder's priority in getCrossSellTargetSkuInfo.
     */
    private static final String CROSS_SELL_PRIORITY_HIGH = "1";
    @SuppressWarnings("unused")
    private static final String CROSS_SELL_PRIORITY_LOW = "2";

    protected Catalog mCatalog;
    protected Project mSfProject;
    /**
     * Resolved once in the constructor. It stays null when the project, context or a valid
     * candidate is missing, and the image, title and description getters depend on it.
     */
    protected SKUInfo mTargetSkuInfo;

    /**
     * Collects the photo data of the photo layers on every surface of the project.
     */
    private List<ImageObject> getContainerUserData() {
        ArrayList<ImageObject> photoDataList = new ArrayList<>();
        // The result keeps surface category, surface and layer order, so the resolution search
        // picks the earliest qualifying photo in that order. Layers without photo data are
        // skipped.
        for (SurfaceCategory surfaceCategoryObj : mSfProject.getSurfaceCategories()) {
            List<Surface> surfaceList = surfaceCategoryObj.getSurfaces();
            for (Surface surface : surfaceList) {
                List<LayerItem> photoList = new BaseSurfaceManager().getLayersOfType(
                        surface.getSurfaceData().getLayeredItems(),
                        "photo"
                );
                for (LayerItem layer : photoList) {
                    ImageObject photoData = layer.getContent().getUserData().getPhotoData();
                    if (photoData != null) {
                        photoDataList.add(photoData);
                    }
                }
            }
        }
        return photoDataList;
    }

    private boolean haveCompleteSkuInfo(SKUInfo skuInfo) {
        // Attributes are checked too because the image, title and description getters read from
        // them, so a SKU without attributes counts as incomplete.
        return skuInfo != null && skuInfo.getAttributes() != null;
    }

    private boolean isCommerceProduct(CrossSellMobileBuilder builder) {
        // A builder without a type is never a commerce product, and the match ignores case.
        if (builder.getType() == null) {
            return false;
        } else {
            return builder.getType().equalsIgnoreCase("CommerceProduct");
        }
    }

    /**
     * Returns the first photo that is not low resolution for the target SKU, or null if there is none.
     */
    private ImageObject selectCrossSellPhotoByResolution(List<ImageObject> photoList) {
        // The first match wins, so list order decides the photo. An empty list yields null, and
        // resolution is judged against mTargetSkuInfo.
        for (ImageObject image : photoList) {
            // receiving a non-low resolution means we found a good photo.
            if (!UserImageViewHelper.isLowRes(image, mTargetSkuInfo)) {
                return image;
            }
        }
        return null;
    }

    /**
     * @param context for tracking
     * @return The handle for getting the resulting project; it signals an
     * InvalidProjectDataException if the generation fails.
     */
    public Single<Project> createCrossSellProject(final Context context, List<IBuilderPhoto> attachments) {
        // Generation starts only when the Single is subscribed, and it runs again for each new
        // subscription.
        return Single.create(emitter -> {
            final ProjectGenerator generator = new GiftsProjectGenerator(
                context,
                mTargetSkuInfo,
                attachments
            );
            generator.createProject(new ProjectGenerator.ProjectBuilderCallbacks() {
                @Override
                public void projectGenerationComplete(Project project) {
                    // Tracking runs before success is emitted. The SKU id falls back to "unknown"
                    // when there is no target SKU.
                    TrackingManager
                        .getInstance()
                        .trackCreateProject(
                            context,
                            mTargetSkuInfo == null ? "unknown" : mTargetSkuInfo.get_id()
                        );
                    emitter.onSuccess(project);
                }

                @Override
                public void projectGenerationFailed(InvalidProjectDataException ex) {
                    // The message is attached before the exception reaches subscribers.
                    ex.setBuilderErrorMessage("failed to create gift product");
                    emitter.onError(ex);
                }
            });
        });
    }

    /**
     * This address is valid only for target SKU found by {@link
     * #getCrossSellTargetSkuInfo(Context, String)}
     *
     * @return the cross sell image address, or an empty string if there is no complete target SKU.
     */
    public String getBurstImageAddress() {
        if (haveCompleteSkuInfo(mTargetSkuInfo)) {
            return mTargetSkuInfo.getAttributes().getMobileCrossSellImage();
        } else {
            return "";
        }
    }

    /**
     * This description is valid only for target SKU found by {@link #getCrossSellTargetSkuInfo(Context,
     * String)}
     *
     * @return a description for the cross sell target SKU.
     */
    public String getCrossSellItemDescription() {
        if (haveCompleteSkuInfo(mTargetSkuInfo)) {
            return mTargetSkuInfo.getAttributes().getCrossSellDescriptionMobile();
        } else {
            return "";
        }
    }

    /**
     * Returns the mobile cross sell title of the target SKU, or an empty string when the SKU or
     * its attributes are missing.
     */
    public String getCrossSellOverlayTitle() {
        if (haveCompleteSkuInfo(mTargetSkuInfo)) {
            return mTargetSkuInfo.getAttributes().getCrossSellTitleMobile();
        } else {
            return "";
        }
    }

    /**
     * This method will attempt to find the target SKU for the cross sell product among the cross sell
     * builders of the given SKU. The first valid candidate is returned.
     *
     * @param context Builder context
     * @param skuId The SKU id used for the catalog lookup. An empty string yields null.
     */
    public SKUInfo getCrossSellTargetSkuInfo(
        Context context, String skuId
    ) {
        // A null context, an empty SKU id or a missing catalog returns null without a lookup.
        if (context != null && !TextUtils.isEmpty(skuId) && mCatalog != null) {
            SKUInfo anchorSkuInfo = mCatalog.getSKUById(skuId);
            if (
                anchorSkuInfo != null
                    && anchorSkuInfo.getProductReferences() != null
                    && anchorSkuInfo
                        .getProductReferences()
                        .getCrossSellMobileBuilderList() != null
            ) {
                // Builders are checked in list order, and the first one that passes
                // validateTargetSku is returned whatever its priority, so list order decides the
                // target.
                for (
                    CrossSellMobileBuilder builder : anchorSkuInfo
                        .getProductReferences()
                        .getCrossSellMobileBuilderList()
                ) {
                    SKUInfo candidateSkuInfo = validateTargetSku(builder, context);
                    if (
                        candidateSkuInfo != null
                            && CROSS_SELL_PRIORITY_HIGH.equalsIgnoreCase(builder.getPriority())
                    ) {
                        return candidateSkuInfo;
                    } else if (candidateSkuInfo != null) {
                        return candidateSkuInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * @return the gifts cross sell flag of the application metadata, or "NO" if it is not available
     */
    public String getGiftsCrossSellAppDataFlag(ISFSession branetecSession) {
        // The default applies only when the session or its metadata is missing. A null flag from
        // the metadata is returned as is.
        String flag = "NO";
        if (branetecSession != null && branetecSession.getApplicationMetaData() != null) {
            flag = branetecSession.getApplicationMetaData().getGiftsCrossSell();
        }
        return flag;
    }

    public List<ImageObject> getImageFromSurfaceOrPhotowell(int imageSource) {
        if (imageSource == IMAGE_SOURCE_SURFACE) {
            return getContainerUserData();
        } else {
            return mSfProject.getPhotoWell();
        }
    }

    /**
     * @return this is the original builder project
     */
    public Project getSourceProject() {
        return mSfProject;
    }

    public boolean isCrossSellSupported(String giftsCrossSellFlagValue, boolean inForeground) {

        // Each failed check is logged and returns false. The photo resolution scan runs last, only
        // after every earlier check has passed.
        if (!inForeground) {
            Logger.d(
                    "CrossSell not shown because app is not in foreground");
            return false;
        }

        if (mCatalog == null) {
            Logger.d(
                    "CrossSell not shown because catalog is null");
            return false;
        }

        if (mSfProject == null) {
            Logger.d( "CrossSell not shown because project is null");
            return false;
        }

        // A project bound to an order is in the cart. Projects without a state skip this check.
        if (mSfProject.getState() != null && ProjectUtil.isProjectBoundToOrder(mSfProject)) {
            Logger.d(
                    "CrossSell not shown because project is in the cart");
            return false;

        }
        if (!ApplicationMetadata.isTrue(giftsCrossSellFlagValue)) {
            Logger.d(
                    "CrossSell not shown because app meta giftsXSellFlag is off");
            return false;
        }

        if (mTargetSkuInfo == null) {
            Logger.d(
                    "CrossSell not shown because target sku is null");
            return false;
        }

        // An empty address also covers a target SKU that has no attributes.
        if (TextUtils.isEmpty(getBurstImageAddress())) {
            Logger.d("CrossSell not shown because burst image is not found");
            return false;
        }

        if (lookupImageObjectByResolution() == null) {
            Logger.d("CrossSell not shown because no photos found with good enough resolution");
            return false;
        }

        Logger.d("CrossSell should be shown!");
        return true;
    }

    /**
     * @param skuInfo A cross sell target SKU; only single surface products qualify.
     */
    public boolean isSingleSurfaceProduct(SKUInfo skuInfo) {
        if (skuInfo == null || skuInfo.getAttributes() == null) {
            return false;
        } else {
            String category = skuInfo.getAttributes().getBuilderProductCategory();
            if (TextUtils.isEmpty(category)) {
                return false;
            } else {
                // The match ignores case, and an empty category never qualifies.
                return category.equalsIgnoreCase("singlesurface");
            }
        }
    }

    /**
     * Finds the first image with a good enough resolution for the cross sell target SKU, looking at
     * the surface photos first and then at the photowell.
     */
    public ImageObject lookupImageObjectByResolution() {
        List<ImageObject> imageContainer = getImageFromSurfaceOrPhotowell(GiftsXSellManager.IMAGE_SOURCE_SURFACE);
        ImageObject giftImage = null;
        // The surface search runs only on a non-empty list. The photowell is searched only when no
        // surface photo qualifies.
        if (imageContainer != null && imageContainer.size() > 0) {
            giftImage = selectCrossSellPhotoByResolution(imageContainer);
        }
        if (giftImage == null) {
            giftImage = selectCrossSellPhotoByResolution(
                    getImageFromSurfaceOrPhotowell(GiftsXSellManager.IMAGE_SOURCE_PHOTOWELL)
            );
        }
        return giftImage;
    }

    /**
     * This method presents the appropriate modal prompt
     */
    public void showCrossSellDialog(Fragment fragment) {
        GiftsCrossSellDialog dialog = GiftsCrossSellDialog.newInstance();
        // The child fragment manager ties the dialog to this fragment. Each call creates a new
        // dialog under the tag "giftsCrossSell".
        dialog.show(fragment.getChildFragmentManager(), "giftsCrossSell");
    }

    /**
     * This method presents the appropriate modal prompt
     */
    public void showCrossSellDialog(FragmentActivity activity) {
        GiftsCrossSellDialog dialog = GiftsCrossSellDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager().beginTransaction(), "giftsCrossSell");
    }


    /**
     * Business logic goes here. Checks whether a cross sell candidate may be offered.
     *
     * @param builder Config for ruling the target out.
     * @param context App context in use
     */
    protected SKUInfo validateTargetSku(CrossSellMobileBuilder builder, Context context) {
        // Any failed check rules the candidate out with null. The version check uses the builder's
        // minimum app version, not a value from the SKU.
        if (!isCommerceProduct(builder)) {
            return null;
        }

        SKUInfo candidateSKU = mCatalog.getSKUById(builder.getSkuId());
        if (candidateSKU == null) {
            return null;
        }

        if (
            !ProductAvailabilityHelper.isAvailableForVersion(
                context,
                builder.getMinAndroidAppVersion()
            )
        ) {
            return null;
        }

        if (!Category.isSkuAvailable(context, candidateSKU)) {
            return null;
        }

        // sku level validation logic
        return !validateTargetSkuInfo(candidateSKU) ? null : candidateSKU;
    }

    /**
     * Checks that the SKU is a single surface product with a cross sell image.
     *
     * @param skuInfo the candidate SKU
     */
    protected boolean validateTargetSkuInfo(SKUInfo skuInfo) {
        if (skuInfo == null) {
            return false;
        } else {
            // A SKU that is not single surface fails before its cross sell image is checked.
            if (!isSingleSurfaceProduct(skuInfo)) {
                return false;
            } else return (
                skuInfo.getAttributes() == null
                    || !TextUtils.isEmpty(skuInfo.getAttributes().getMobileCrossSellImage())
            );
        }
    }

    public GiftsXSellManager(
        @NotNull Context context,
        @NotNull Project sfProject,
        @NotNull Catalog catalog
    ) {
        // The catalog must be set before the lookup because getCrossSellTargetSkuInfo and
        // validateTargetSku read mCatalog. The target is not updated if the project or catalog
        // changes later.
        mCatalog = catalog;
        mSfProject = sfProject;
        if (mSfProject != null && context != null) {
            mTargetSkuInfo = getCrossSellTargetSkuInfo(context, mSfProject.getCommerceSku());
        }
    }

    /**
     * Leaves every field null, so isCrossSellSupported always returns false.
     */
    public GiftsXSellManager() {

    }

    /**
     * @return This can be null
     */
    public SKUInfo getCrossSellTargetSkuInfo() {
        return mTargetSkuInfo;
    }

}
