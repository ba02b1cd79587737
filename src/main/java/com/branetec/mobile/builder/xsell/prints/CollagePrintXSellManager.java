/*
 * Builds and offers a collage print made from a prints project's photos. The constructor derives
 * the target SKU from the project's first surface category and, only then, creates the
 * SurfaceLayoutsManager that surface conversion needs. isXSellSupported checks the project, app
 * version and photo count, then requires both collage layouts to be fetchable.
 * createCrossSellProject picks a layout by photo count, converts it to a surface sized for the
 * target SKU, and places the photos by orientation. It then generates a portrait project whose
 * first category holds only that surface. showCrossSellDialog opens CollagePrintXSellDialog for
 * the user.
 */
package com.branetec.mobile.builder.xsell.prints;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.p;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.common.GiftsSurfaceManager;
import com.branetec.mobile.builder.common.GiftsXSellManager;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.common.ProjectGenerator;
import com.branetec.mobile.builder.common.SurfaceLayoutsManager;
import com.branetec.mobile.builder.common.network.DesignDataManager;
import com.branetec.mobile.builder.gifts.GiftsProjectGenerator;
import com.branetec.mobile.builder.ui.UserImageViewHelper;
import com.branetec.mobile.builder.util.ProjectUtil;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.catalog.Catalog;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.PhotoLayerItem;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.search.LayoutDesignAsset;
import com.branetec.mobile.commons.Util.AppUpgradeHelper;

import f.a.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CollagePrintXSellManager extends GiftsXSellManager {

    /**
     * This is the fewest source photos isXSellSupported accepts. getLayoutToUse picks the
     * four-image layout only at exactly this count.
     */
    public static final int MIN_PHOTOS_REQUIRED = 4;
    public static final int MAX_PHOTOS_REQUIRED = 5;
    /**
     * Both layout IDs are passed to DesignDataManager.getLayout, and
     * areCollagePrintsLayoutsAvailable requests both.
     */
    public static final String FOUR_IMG_LAYOUT = "3dcef2dc9ad84343a2364876895d569a";
    public static final String FIVE_IMG_LAYOUT = "9834514e0f2446f284e6bb3f539103a3";
    private DesignDataManager mDesignDataManager;
    private GiftsSurfaceManager mSurfaceManager;
    private SurfaceLayoutsManager mSurfaceLayoutsManager;

    /**
     * The target SKU and SurfaceLayoutsManager are assigned only when the project has at least one
     * surface category. isXSellSupported checks mTargetSkuInfo for null before offering the
     * cross-sell.
     */
    public CollagePrintXSellManager(Context context, Project project, Catalog catalog) {
        mCatalog = catalog;
        mSfProject = project;
        mDesignDataManager = new DesignDataManager(context);
        mSurfaceManager = new GiftsSurfaceManager();
        if (mSfProject != null && context != null
                && this.mSfProject.getSurfaceCategories() != null
                && this.mSfProject.getSurfaceCategories().size() > 0) {
            // The target SKU is looked up from the commerce SKU of the project's first surface
            // category.
            mTargetSkuInfo = getCrossSellTargetSkuInfo(context, this.mSfProject.getSurfaceCategories().get(0).getCommerceSku());
            mSurfaceLayoutsManager = new SurfaceLayoutsManager(mTargetSkuInfo, mDesignDataManager);
        }
    }

    /**
     * Requests the four-image layout, then the five-image one, and yields true from the final
     * lambda. The fetched layouts themselves are not inspected.
     */
    private Single<Boolean> areCollagePrintsLayoutsAvailable() {
        return mDesignDataManager.getLayout(FOUR_IMG_LAYOUT)
                .Z(layoutFourImages -> mDesignDataManager.getLayout(FIVE_IMG_LAYOUT))
                .Z(layoutFiveImages -> Single.p0(true));
    }

    /**
     * Fetches the layout's SVG data, tags it with the layout id, and converts it to a surface at
     * the target SKU's width and height in pixels. The surface is numbered "0" and gets a
     * background layer when it lacks a solid colour one.
     */
    private Single<Surface> convertLayoutToSurface(LayoutDesignAsset layout) {
        return mDesignDataManager.getSurfaceLayoutXMLObservable(layout.getLayoutLocation())
                .r0(surfaceLayoutSVGData -> {
                    surfaceLayoutSVGData.setLayoutId(layout.getId());
                    Surface masterSurface = mSurfaceLayoutsManager.convertLayoutToSurface(surfaceLayoutSVGData,
                            mTargetSkuInfo.getAttributes().getSurfaceWidthPixels(),
                            mTargetSkuInfo.getAttributes().getSurfaceHeightPixels());
                    masterSurface.setSurfaceNumber("0");
                    if (!masterSurface.hasSolidColorBackgroundLayer()) {
                        mSurfaceManager.addBackgroundLayer(masterSurface);
                    }
                    return masterSurface;
                });
    }

    /**
     * Turns the generator's callbacks into one result: completion emits the project, and failure
     * emits an exception with a fixed message.
     */
    private Single<Project> createPortraitProject(Context context, List<IBuilderPhoto> builderPhotoList) {
        return Single.A(emitter ->
                new GiftsProjectGenerator(context, mTargetSkuInfo, builderPhotoList, "portrait")
                        .createProject(new ProjectGenerator.ProjectBuilderCallbacks() {
                            @Override
                            public void projectGenerationComplete(Project project) {
                                emitter.onSuccess(project);
                            }

                            @Override
                            public void projectGenerationFailed() {
                                emitter.onError(new Exception("failed to create portrait product"));
                            }
                        }));
    }

    /**
     * The first surface category's surfaces become a one-element list holding the collage surface.
     * Collections.singletonList is immutable, so later code cannot add surfaces to that list.
     */
    private Single<Project> createProjectWithSurface(Context context, Surface surface, List<IBuilderPhoto> builderPhotoList) {
        return createPortraitProject(context, builderPhotoList)
                .r0(project -> {
                    project.getSurfaceCategories().get(0).setSurfaces(Collections.singletonList(surface));
                    return project;
                });
    }

    /**
     * For example, 4 photos pick the four-image layout, while 5, 6 or any other count picks the
     * five-image layout.
     */
    private Single<LayoutDesignAsset> getLayoutToUse(int numberOfImages) {
        if (numberOfImages == MIN_PHOTOS_REQUIRED) {
            return mDesignDataManager.getLayout(FOUR_IMG_LAYOUT);
        } else {
            return mDesignDataManager.getLayout(FIVE_IMG_LAYOUT);
        }
    }

    /**
     * A null photo counts as landscape. For a photo rotated 90 or 270 degrees the comparison is
     * swapped, so a 2000x3000 photo is landscape when rotated and portrait otherwise. Equal sides
     * count as portrait.
     */
    private boolean isLandscape(IBuilderPhoto image) {
        if (image == null)
            return true;
        if (UserImageViewHelper.isPhotoRotated90Or270(image)) {
            return image.getHeight() > image.getWidth();
        }
        return image.getWidth() > image.getHeight();
    }

    private Surface putImagesInSurface(Surface surface, List<IBuilderPhoto> images) {
        // Works on a copy so removals mark photos as used without changing the caller's list, and
        // each photo fills at most one item.
        List<IBuilderPhoto> photos = new ArrayList<>(images);
        IBuilderPhoto pickedPhoto;
        for (LayerItem item : surface.getSurfaceData().getLayeredItems()) {
            pickedPhoto = null;
            if (item instanceof PhotoLayerItem) {
                // prefer a photo whose orientation matches the layer item
                for (IBuilderPhoto photo : photos) {
                    // For example, items [landscape, portrait] with photos [P portrait, L
                    // landscape] receive L then P. With no orientation match, the first remaining
                    // photo is used, and once photos run out, later photo items are left
                    // untouched.
                    if ((isLandscape(photo) && item.isLandscape()) || (!isLandscape(photo) && !item.isLandscape())) {
                        pickedPhoto = photo;
                        break;
                    }
                }
                if (pickedPhoto != null)
                    photos.remove(pickedPhoto);
                else if (photos.size() > 0)
                    pickedPhoto = photos.remove(0);
                if (pickedPhoto != null) {
                    // Centre-crops the photo to the item's container, then stores the photo's JSON
                    // as the item's user image data.
                    UserImageViewHelper.setCenterCropPosition(item.getContent().getUserData(), item.getContainer(), pickedPhoto);
                    item.getContent().setUserImageDataOnContent(pickedPhoto.toJSON().toString());
                }
            }
        }
        return surface;
    }

    @Override
    public Single<Project> createCrossSellProject(Context context, List<IBuilderPhoto> selectedImagesList) {
        // The same photo list both fills the surface and goes to the project generator.
        return getLayoutToUse(selectedImagesList.size())
                .Z(layout ->
                        convertLayoutToSurface(layout)
                                .r0(surface -> putImagesInSurface(surface, selectedImagesList))
                                .Z(surface -> createProjectWithSurface(context, surface, selectedImagesList)));
    }

    @Override
    public String getGiftsCrossSellAppDataFlag(final ISFSession session) {
        // Returns null when the session or its metadata is missing.
        if (session != null && session.getApplicationMetaData() != null) {
            return session.getApplicationMetaData().getPrintToCollagePrintXSellMinAppVersion();
        }
        return null;
    }

    public Single<Boolean> isXSellSupported(Context context, String minAppVersion) {
        try {
            AppUpgradeHelper availabilityHelper = new AppUpgradeHelper();

            // Requires catalog, project and target SKU, a project with no state or one not bound
            // to an order, an app version not behind minAppVersion, and at least four source
            // photos. For example, three photos give false without fetching layouts. Any exception
            // during these checks also yields false.
            if (mCatalog != null
                    && mSfProject != null
                    && mTargetSkuInfo != null
                    && (mSfProject.getState() == null || !ProjectUtil.isProjectBoundToOrder(mSfProject))
                    && !availabilityHelper.isCurrentAppVersionBehind(minAppVersion, context, true)
                    && (getImageFromSurfaceOrPhotowell(1).size() >= MIN_PHOTOS_REQUIRED)) {
                return areCollagePrintsLayoutsAvailable();
            }
            return Single.p0(false);
        } catch (Exception e) {
            e.printStackTrace();
            return Single.p0(false);
        }
    }

    @Override
    protected boolean validateTargetSkuInfo(final SKUInfo skuInfo) {
        // A target SKU qualifies only if it has attributes and a price and is a single-surface
        // product.
        return (skuInfo != null && skuInfo.getAttributes() != null && skuInfo.getAttributes().getPrice() != null
                && isSingleSurfaceProduct(skuInfo));
    }

    @Override
    public void showCrossSellDialog(FragmentActivity parentActivity, Fragment targetFragment) {
        // Shows a new CollagePrintXSellDialog under the tag "collagePrintCrossSell", with
        // targetFragment as its target and request code 0.
        p ft = parentActivity.getSupportFragmentManager().j();
        CollagePrintXSellDialog fragment = CollagePrintXSellDialog.newInstance();
        fragment.setTargetFragment(targetFragment, 0);
        fragment.show(ft, "collagePrintCrossSell");
    }
}
