/*
 * Builds a collage print project from a prints project's photos and decides whether that
 * cross-sell may be offered. The constructor resolves the target SKU from the first surface
 * category's commerce SKU and prepares the layout manager. isXSellSupported gates the offer on
 * project state, app version, photo count and both layouts loading. createCrossSellProject picks
 * the four- or five-photo layout, turns it into a surface and places photos into its slots by
 * orientation. It then wraps that surface in a new portrait project, and showCrossSellDialog opens
 * the matching dialog.
 */
package com.branetec.mobile.library.builder.xsell.prints;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.common.DesignDataManager;
import com.branetec.mobile.library.builder.common.GiftsSurfaceManager;
import com.branetec.mobile.library.builder.common.GiftsXSellManager;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.common.ProjectGenerator;
import com.branetec.mobile.library.builder.common.SurfaceLayoutsManager;
import com.branetec.mobile.library.builder.gifts.GiftsProjectGenerator;
import com.branetec.mobile.library.builder.ui.UserImageViewHelper;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.PhotoLayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.datamodel.search.LayoutDesignAsset;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CollagePrintXSellManager extends GiftsXSellManager {

    /**
     * Exactly MIN_PHOTOS_REQUIRED photos selects the four-image layout, and any other count
     * selects the five-image layout. isXSellSupported requires at least MIN_PHOTOS_REQUIRED
     * photos.
     */
    public static final int MIN_PHOTOS_REQUIRED = 4;
    public static final int MAX_PHOTOS_REQUIRED = 5;

    /**
     * Design-asset identifiers passed to DesignDataManager.getLayout.
     */
    public static final String FOUR_IMG_LAYOUT = "3dcef2dc9ad84343a2364876895d569a";
    public static final String FIVE_IMG_LAYOUT = "9834514e0f2446f284e6bb3f539103a3";

    private DesignDataManager mDesignDataManager;
    private GiftsSurfaceManager mSurfaceManager;
    private SurfaceLayoutsManager mSurfaceLayoutsManager;

    /**
     * mTargetSkuInfo and mSurfaceLayoutsManager are assigned only when project, context and at
     * least one surface category exist; otherwise the constructor leaves them untouched.
     */
    public CollagePrintXSellManager(Context context, Project project, Catalog catalog) {
        mCatalog = catalog;
        mSfProject = project;
        mDesignDataManager = new DesignDataManager(context);
        mSurfaceManager = new GiftsSurfaceManager();
        if (mSfProject != null && context != null) {
            if (mSfProject.getSurfaceCategories() != null && mSfProject.getSurfaceCategories().size() > 0) {
                mTargetSkuInfo = getCrossSellTargetSkuInfo(context,
                        mSfProject.getSurfaceCategories().get(0).getCommerceSku());
                mSurfaceLayoutsManager = new SurfaceLayoutsManager(mTargetSkuInfo, mDesignDataManager);
            }
        }
    }

    /**
     * Wraps the callback-based GiftsProjectGenerator in a Single, so generation starts only on
     * subscription. A failure gets a builder error message and is emitted as an error. On
     * completion the target SKU id, or "unknown" with no SKU, is tracked and the project is
     * emitted.
     */
    private  Single<Project> createPortraitProject(final Context context,
                                                           final List<IBuilderPhoto> photos) {
        return Single.create(
                emitter -> new GiftsProjectGenerator(context, mTargetSkuInfo, photos, "portrait")
                        .createProject(new ProjectGenerator.ProjectBuilderCallbacks() {

                            @Override
                            public void projectGenerationFailed(InvalidProjectDataException e) {
                                e.setBuilderErrorMessage("failed to create portrait product");
                                emitter.onError(e);
                            }

                            @Override
                            public void projectGenerationComplete(Project project) {
                                TrackingManager.getInstance()
                                        .trackCreateProject(context, mTargetSkuInfo != null
                                                ? mTargetSkuInfo.get_id()
                                                : "unknown");
                                emitter.onSuccess(project);
                            }
                        }));
    }

    /**
     * Replaces the surfaces of the generated project's first surface category with the one collage
     * surface. The stored list is an immutable singleton, so later attempts to add surfaces to it
     * would throw.
     */
    private Single<Project>
    createProjectWithSurface(Context context, Surface surface, List<IBuilderPhoto> photos) {
        return createPortraitProject(context, photos)
                .map(project -> {
                    SurfaceCategory surfaceCategory = project.getSurfaceCategories().get(0);
                    surfaceCategory.setSurfaces(Collections.singletonList(surface));
                    return project;
                });
    }

    /**
     * Orientation follows the displayed dimensions, so width and height swap for a photo rotated
     * 90 or 270 degrees. For example, a 3000x2000 photo rotated 90 counts as portrait. A square
     * photo is never landscape, and a null photo counts as landscape.
     */
    private boolean isLandscape(IBuilderPhoto builderPhoto) {
        if(builderPhoto == null)
        {
            return true;
        }
        if (UserImageViewHelper.isPhotoRotated90Or270(builderPhoto)) {
            return builderPhoto.getHeight() > builderPhoto.getWidth();
        } else {
            return builderPhoto.getWidth() > builderPhoto.getHeight();
        }
    }

    /**
     * Works on a copy, so the caller's list is unchanged and each photo is used at most once.
     * Example: slots [landscape, portrait, landscape] with photos [P1 portrait, L1 landscape].
     * Slot one takes L1, slot two takes P1, and slot three finds nothing left and stays empty.
     * Photos beyond the slot count are left unused.
     */
    private Surface putImagesInSurface(Surface surface, List<IBuilderPhoto> photos) {
        List<IBuilderPhoto> candidatePhotos = new ArrayList<>(photos);
        for (LayerItem layerItem : surface.getSurfaceData().getLayeredItems()) {
            if (layerItem instanceof PhotoLayerItem) {
                // Prefer a photo whose orientation matches the slot, else take the first one left.
                IBuilderPhoto suggestedResult = null;
                for (IBuilderPhoto candidate : candidatePhotos) {
                    if (isLandscape(candidate) && layerItem.isLandscape()
                            || (!isLandscape(candidate) && !layerItem.isLandscape())) {
                        suggestedResult = candidate;
                        break;
                    }
                }
                if (suggestedResult != null) {
                    candidatePhotos.remove(suggestedResult);
                } else if (candidatePhotos.size() > 0) {
                    suggestedResult = candidatePhotos.remove(0);
                }

                // Sets the crop that centres the photo in the slot container, then stores the
                // photo, serialised as JSON, on the layer content.
                if (suggestedResult != null) {
                    UserImageViewHelper
                            .setCenterCropPosition(layerItem.getContent().getUserData(),
                                    layerItem.getContainer(), suggestedResult);
                    layerItem.getContent().setUserImageDataOnContent(suggestedResult.toJSON().toString());
                }
            }
        }
        return surface;
    }


    /**
     * Emits true only if both layouts load, and the second lookup starts only after the first
     * succeeds. If either fails, the Single ends with that error rather than false.
     */
    private Single<Boolean> areCollagePrintsLayoutsAvailable() {
        return mDesignDataManager.getLayout(FOUR_IMG_LAYOUT)
                .flatMap((asset) ->
                        mDesignDataManager.getLayout(FIVE_IMG_LAYOUT))
                .flatMap((asset) ->
                        Single.just(true));
    }

    /**
     * Exactly four photos gives the four-image layout; every other count, including three or six,
     * gives the five-image layout.
     */
    private Single<LayoutDesignAsset> getLayoutToUse(int photoCount) {
        return (photoCount == MIN_PHOTOS_REQUIRED)
                ? mDesignDataManager.getLayout(FOUR_IMG_LAYOUT)
                : mDesignDataManager.getLayout(FIVE_IMG_LAYOUT);
    }

    /**
     * Loads the layout XML, tags it with the layout id and converts it to a surface sized to the
     * target SKU's pixel dimensions. The surface is numbered "0" and gets a background layer when
     * it lacks a solid colour one. This needs mTargetSkuInfo and mSurfaceLayoutsManager from the
     * constructor.
     */
    private Single<Surface> convertLayoutToSurface(LayoutDesignAsset layout) {
        return mDesignDataManager.getSurfaceLayoutXMLObservable(layout.getLayoutLocation())
                .map(layoutData -> {
                    layoutData.setLayoutId(layout.getId());
                    Surface surface = mSurfaceLayoutsManager.convertLayoutToSurface(layoutData,
                            mTargetSkuInfo.getAttributes().getSurfaceWidthPixels().longValue(),
                            mTargetSkuInfo.getAttributes().getSurfaceHeightPixels().longValue());
                    surface.setSurfaceNumber("0");

                    if (!surface.hasSolidColorBackgroundLayer()) {
                        mSurfaceManager.addBackgroundLayer(surface);
                    }
                    return surface;
                });
    }

    /**
     * Chains layout choice, surface conversion, photo placement and project creation, and an error
     * at any step ends the Single with that error. The same photo list is placed into the surface
     * and also passed to the project generator.
     */
    @Override
    public Single<Project> createCrossSellProject(Context context, List<IBuilderPhoto> photos) {
        return getLayoutToUse(photos.size())
                .flatMap(layout -> convertLayoutToSurface(layout)
                        .map(surface -> putImagesInSurface(surface, photos))
                        .flatMap(surface -> createProjectWithSurface(context, surface, photos)));
    }

    /**
     * Returns null when the session or its metadata is missing.
     */
    @Override
    public String getGiftsCrossSellAppDataFlag(ISFSession session) {
        String crossSellMinAppVersion = null;
        if (session != null && session.getApplicationMetaData() != null) {
            crossSellMinAppVersion = session.getApplicationMetaData().getPrintToCollagePrintXSellMinAppVersion();
        }
        return crossSellMinAppVersion;
    }

    /**
     * Returns Single.just(false) unless all these hold: catalog, project and target SKU exist, and
     * the project has no state or is not bound to an order. The app must also not be behind the
     * required version, and at least four photos must be found. When all hold, the result comes
     * from the layout availability check. Exceptions during the checks are logged and also yield
     * false.
     */
    public Single<Boolean> isXSellSupported(Context context, String requiredMinAppVersion) {
        try {
            AppUpgradeHelper appUpgradeHelper = new AppUpgradeHelper();
            if (mCatalog != null && mSfProject != null && mTargetSkuInfo != null
                    && (mSfProject.getState() == null
                    || !ProjectUtil.isProjectBoundToOrder(mSfProject))
                    && !appUpgradeHelper
                    .isCurrentAppVersionBehind(requiredMinAppVersion, context, true)
            ) {
                if (getImageFromSurfaceOrPhotowell(1).size() >= MIN_PHOTOS_REQUIRED) {
                   return areCollagePrintsLayoutsAvailable();
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return Single.just(false);
    }

    @Override
    public void showCrossSellDialog(Fragment sourceFragment) {
        CollagePrintXSellDialog xSellDialog = CollagePrintXSellDialog.newInstance();
        xSellDialog.show(sourceFragment.getChildFragmentManager(), "collagePrintCrossSell");
    }

    /**
     * A target SKU qualifies only if it has attributes, a price and a single-surface product type.
     */
    @Override
    protected boolean validateTargetSkuInfo(SKUInfo skuInfo) {
        return skuInfo != null && skuInfo.getAttributes() != null && skuInfo.getAttributes()
                .getPrice() != null &&
                isSingleSurfaceProduct(skuInfo);
    }
}
