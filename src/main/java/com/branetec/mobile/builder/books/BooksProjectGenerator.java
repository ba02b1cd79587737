/*
 * Builds a new photo book project from the chosen SKU and the user's selected photos, then hands
 * the result to the base generator's completion or error callbacks. After the base project exists,
 * three surface categories are added at fixed indices (0 cover, 1 inside, 2 logo), and the covers,
 * spine and minimum inside pages are filled in order from a shared photo cursor. If photos remain,
 * commerce options are fetched asynchronously to decide whether extra inside pages may be added.
 * Logos are then fetched asynchronously, and the project is validated before completion is
 * reported, so the generation path ends on a background-fed callback rather than on return.
 */
package com.branetec.mobile.builder.books;

import android.content.Context;

import androidx.annotation.h0;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.common.ProjectGenerator;
import com.branetec.mobile.builder.ui.UserImageViewHelper;
import com.branetec.mobile.builder.util.BooksBuilderUtils;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.builder.util.ProjectUtil;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.PhotoLayerItem;
import com.branetec.mobile.checkout.datamodel.project.ProjectType;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.datamodel.search.LogoDesignAsset;
import com.branetec.mobile.checkout.internal.biz.OptionsDataManager;
import com.branetec.mobile.checkout.util.ACompositeDisposable;
import com.branetec.mobile.commons.logging.Logger;

import f.a.d1.b_2;
import f.a.s0.d.a_2;
import f.a.t0.f_2;
import f.a.w0.o;
import f.a.z0.d_2;
import f.a.z0.e_2;

import java.util.ArrayList;
import java.util.List;

public class BooksProjectGenerator extends ProjectGenerator {

    private static final String TAG = BooksProjectGenerator.class.getName();
    public static final String PROJECT_TYPE_GROUP_BOOKS = "books";
    public static final String PROJECT_TYPE_VERSION = "1";
    public static final String PROJECT_HAS_SPREAD = "hasPairedSpreads";
    public static final String SURFACE_CAT_NAME_USER_DEFINED_COVER = "cover";
    public static final String SURFACE_CAT_NAME_INSIDE_PAGE = "inside";
    public static final String SURFACE_CAT_NAME_LOGO = "logo";
    public static final String SPINE_BACKGROUND_COLOR = "#FFFFFF";

    /**
     * Shared cursor into mUserSelectedImages. Every photo placeholder filled by addImagesToSurface
     * takes the photo at this index and advances it, so the order in which surfaces are filled
     * decides which photo lands where.
     */
    private int mCurrentImageIndex = 0;

    private OptionsDataManager mOptionsDataManager;

    private BooksDesignDataManager mBooksDesignDataManager;
    private BooksSurfaceManager mBooksSurfaceManager;
    private BooksUserImageViewHelper mImageViewHelper;

    public BooksProjectGenerator(@h0 Context context, List<IBuilderPhoto> selectedImages, @h0 SKUInfo sku) {
        super(context, sku, selectedImages);
        mBooksDesignDataManager = new BooksDesignDataManager(context);
        mImageViewHelper = new BooksUserImageViewHelper();
        // The surface manager is bound to whatever mProject holds once the base constructor has
        // run; replacing it through setBooksSurfaceManager must happen before createProject to
        // take effect.
        mBooksSurfaceManager = new BooksSurfaceManager(mProject, sku);
        mOptionsDataManager = new OptionsDataManager(context);
    }

    @Override
    public void createProject(ProjectGenerator.ProjectBuilderCallbacks callbacks) {
        // Categories and surfaces are only added when the base call left a project in mProject;
        // otherwise nothing more happens here.
        super.createProject(callbacks);
        if (mProject != null) {
            addSurfaceCategoriesToProject();
        }
    }

    @Override
    protected void createSkeletonProject() {
        // The base skeleton is built first, then the books type, the format version and the cart
        // icon taken from the SKU image are attached as project-level metadata.
        super.createSkeletonProject();

        // add project type and version
        ProjectType type = new ProjectType();
        type.setGroup(PROJECT_TYPE_GROUP_BOOKS);
        type.setName(mSku.getName());
        type.setVersion(PROJECT_TYPE_VERSION);
        mProject.setProjectType(type);

        // project metadata
        Metadata formatMetadata = new Metadata();
        formatMetadata.setName("projectFormatVersion");
        formatMetadata.setType("Builder");
        formatMetadata.setValue("2.0");
        mProject.addProjectMetadata(formatMetadata);

        Metadata coverURLMeta = new Metadata();
        coverURLMeta.setName("mobileCartIconURL");
        coverURLMeta.setType("AndroidBuilder");
        coverURLMeta.setValue(ProjectUtil.getImageFromSku(mSku));
        mProject.addProjectMetadata(coverURLMeta);
    }

    @Override
    protected boolean isSkuValid() {
        // Beyond the base checks, a SKU is rejected unless it carries a minimum surface count and
        // a cover height with a value, since later steps read these directly.
        if (!super.isSkuValid()) {
            return false;
        }

        // need to make sure minimum surfaces, cover height values are there
        return mSku.getAttributes().getMinimumNumberOfSurfaces() != null
                && mSku.getAttributes().getCoverHeight() != null
                && mSku.getAttributes().getCoverHeight().getValue() != null;
    }

    /**
     * The order of these three additions fixes the category indices used throughout this class:
     * get(0) is the cover, get(1) the inside pages and get(2) the logo page.
     */
    private void addSurfaceCategoriesToProject() {
        // add cover surface category
        SurfaceCategory coverCategory = new SurfaceCategory();
        coverCategory.setCategoryName(SURFACE_CAT_NAME_USER_DEFINED_COVER);
        mProject.addSurfaceCategory(coverCategory);

        // add inside surface category
        SurfaceCategory insideCategory = new SurfaceCategory();
        insideCategory.setCategoryName(SURFACE_CAT_NAME_INSIDE_PAGE);
        mProject.addSurfaceCategory(insideCategory);

        // add logo surface category
        SurfaceCategory logoCategory = new SurfaceCategory();
        logoCategory.setCategoryName(SURFACE_CAT_NAME_LOGO);
        mProject.addSurfaceCategory(logoCategory);

        addSurfacesToProjectNoTheme();
    }

    private void addSurfacesToProjectNoTheme() {
        // The call order matters because each step consumes photos from mCurrentImageIndex: front
        // cover first, then inside pages, then the back cover. Any exception here means a required
        // category or surface was missing, so it is turned into a reported error instead of
        // propagating.
        try {
            // move a photo into the back cover position if needed
            adjustPhotoOrderForBackCover();

            // add front cover;
            addAutoFitFrontCoverPage();

            // add spine to the cover
            addSpineSurfaceToCover();

            // add all the inside page sufaces
            addAllInsidePages();

            // add back cover
            addAutoFitBackCoverPage();

            // adjust cover when adding extra pages
            mBooksSurfaceManager.adjustCoverSpineForExtraPages(mProject, mSku);

            // see if we can add extra pages
            if (hasMorePhotosAndPages()) {
                // add extra pages if supported, and add logo page when done
                addExtraPagesIfSupported();
            } else {
                // add the logo page
                finishProject();
            }

        } catch (Exception e) {
            e.printStackTrace();
            reportError("Bad project, it is missing necessary surfaces and/or surface categories");
        }
    }

    /**
     * Moves one photo to the slot the back cover will consume, which comes right after the front
     * cover and the minimum inside pages. Example: minimum 20, maximum 50 and 30 photos give
     * backCoverIndex 21 and removal index min(29, 51) = 29, so the last photo moves to position
     * 21. With 21 photos or fewer nothing moves, and with 22 the photo is removed and reinserted
     * at the same index.
     */
    private void adjustPhotoOrderForBackCover() {
        int minNumPages = mSku.getAttributes().getMinimumNumberOfSurfaces();

        // account for minNumPages + 1st cover page, and 0 based indexing
        int backCoverIndex = minNumPages + 1;

        int maxAllowedSurfaces = mSku.getAttributes().getMaximumNumberOfSurfaces();

        // if we don't have a picture for the first back cover page, then just steal the last inside page
        int firstInsideRemovalIndex = Math.min(mUserSelectedImages.size() -1, maxAllowedSurfaces + 1);
        if (mUserSelectedImages.size() > backCoverIndex) {
            IBuilderPhoto firstPhoto = mUserSelectedImages.remove(firstInsideRemovalIndex);
            mUserSelectedImages.add(backCoverIndex, firstPhoto);
        }
    }

    private void addExtraPagesIfSupported() {
        // The commerce options request is added to the shared disposables so it can be cleared
        // with the rest of the builder's work. The observer reaches finishProject on success,
        // error and completion, so the logo step runs even when no options arrive.
        ACompositeDisposable.mDisposables.b(mOptionsDataManager.getCommerceOptionsForSku(mSku.get_id(), true)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c())
                .subscribeWith(new d_2<List<CommerceOption>>() {
                    @Override
                    public void onSuccess(List<CommerceOption> commerceOptions) {
                        // Only the first option that is both an extra-pages option and available
                        // triggers addExtraPages; the loop stops there so pages are added at most
                        // once per result.
                        for (CommerceOption commerceOption : commerceOptions) {
                            // need to add extra pages if supported and user has extra pages that they
                            // want added
                            if (OptionsDataManager.isExtraPagesOption(commerceOption)
                                    && OptionsDataManager.isOptionAvailable(mContext, commerceOption)) {
                                Logger.d(TAG, "books project commerce option for builderOptionCategory: " + commerceOption.getAttributes().getBuilderOptionCategory());
                                addExtraPages();
                                break;
                            }
                        }
                        Logger.d(TAG, "commerce option finishProject onSuccess");
                        finishProject();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.d(TAG, "commerce option finishProject onError e:" + e);
                        e.printStackTrace();

                        // no need to show failure to user, finish adding pages
                        finishProject();
                    }

                    @Override
                    public void onComplete() {
                        Logger.d(TAG, "commerce option finishProject onComplete");
                        finishProject();
                    }
                }));
    }

    /**
     * This is the single entry to the final step, reached either directly from
     * addSurfacesToProjectNoTheme or from the commerce options callbacks.
     */
    private void finishProject() {

        // finally, add logo
        addLogoPageToProject();
    }

    private void addExtraPages() {
        int maxNumSurfaces = mSku.getAttributes().getMaximumNumberOfSurfaces();
        // Index 1 is the inside category, so currentPages counts the inside pages already created,
        // which is also the next surface number to use.
        int currentPages = ((SurfaceCategory) mProject.getSurfaceCategories().get(1)).getSurfaces().size();
        int extraPagesNeeded = numPagesToAdd(); // number of extra images left

        // add extra pages to project
        while (extraPagesNeeded > 0 && currentPages < maxNumSurfaces) {
            Surface insideSurface = mBooksSurfaceManager.createFullPhotoSurface(mSku);
            insideSurface.setSurfaceNumber(String.valueOf(currentPages));
            addImagesToSurface(insideSurface, false);
            ((SurfaceCategory) mProject.getSurfaceCategories().get(1)).addSurface(insideSurface);

            // increment page counters
            currentPages++;
            extraPagesNeeded--;
        }

        // resize cover page
        mBooksSurfaceManager.adjustCoverSpineForExtraPages(mProject, mSku);
    }

    /**
     * Each emitted logo asset adds a logo page built from the first inside page layout to the logo
     * category (index 2), so at least one inside page must exist by now. Completion, not each
     * item, triggers validation and the final callbacks.
     */
    private void addLogoPageToProject() {
        // add logo page if any user has added any logos to the project
        ACompositeDisposable.mDisposables.b(mBooksDesignDataManager.getLogos(mSku)
                .H5(b_2.d())
                .y3(new o<LogoDesignAsset, LogoDesignAsset>() {
                    @Override
                    public LogoDesignAsset apply(@f_2 LogoDesignAsset logoAsset) throws Exception {
                        Surface logoPageSurface = BooksBuilderUtils.createLogoPageSurfaceFromInsidePage((Surface) ((SurfaceCategory) mProject.getSurfaceCategories().get(1)).getSurfaces().get(0));
                        ((SurfaceCategory) mProject.getSurfaceCategories().get(2)).addSurface(logoPageSurface);
                        BuilderUtils.createLogoLayerItemInBackSurface(logoPageSurface, logoAsset);
                        return logoAsset;
                    }
                })
                .Z3(a_2.c())
                .I5(new e_2<LogoDesignAsset>() {
                    @Override
                    public void onNext(@f_2 LogoDesignAsset logoDesignAsset) {
                    }

                    @Override
                    public void onError(@f_2 Throwable e) {
                        // Some throwables carry no message, so the error's toString is logged and
                        // reported instead to keep the report informative.
                        if (e.getMessage() == null) {
                            String message = "Error adding logo page: " + e.toString();
                            sLogger.error(message);
                            reportError(message);
                        } else {
                            reportError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The logo page is pruned before validation, and the result is reported
                        // only when callbacks are set; with no callbacks the project is built but
                        // nothing is notified.
                        removeLogoPageIfEmpty();
                        if (mCallbacks != null) {
                            if (isProjectValid()) {
                                projectGenerationComplete(mProject);
                            } else {
                                reportError("Invalid project created");
                            }
                        }
                    }
                })
        );
    }

    private void removeLogoPageIfEmpty() {
        BooksBuilderUtils.removeLogoPageIfEmpty(mProject);
    }

    /**
     * Guards against missing SKU data because the maximum surface count is optional here, unlike
     * the minimum checked in isSkuValid.
     */
    private boolean hasMorePhotosAndPages() {
        // see if we are under max pages
        if (mSku == null || mSku.getAttributes() == null || mSku.getAttributes().getMaximumNumberOfSurfaces() == null) {
            return false;
        }

        int maxNumSurfaces = mSku.getAttributes().getMaximumNumberOfSurfaces();
        int currentPages = ((SurfaceCategory) mProject.getSurfaceCategories().get(1)).getSurfaces().size();
        // True only when unused photos remain and the inside category is still below the maximum,
        // both needed for extra pages to make sense.
        return mCurrentImageIndex < mUserSelectedImages.size()
                && currentPages < maxNumSurfaces;
    }

    /**
     * A valid project needs at least the cover and inside categories, two or more cover surfaces
     * (front and back) and no fewer inside surfaces than the SKU minimum; the logo category is not
     * checked.
     */
    private boolean isProjectValid() {
        return mProject != null
                && mProject.getSurfaceCategories() != null
                && mProject.getSurfaceCategories().size() >= 2
                && ((SurfaceCategory) mProject.getSurfaceCategories().get(0)).getSurfaces() != null
                && ((SurfaceCategory) mProject.getSurfaceCategories().get(0)).getSurfaces().size() >= 2
                && ((SurfaceCategory) mProject.getSurfaceCategories().get(1)).getSurfaces() != null
                && ((SurfaceCategory) mProject.getSurfaceCategories().get(1)).getSurfaces().size()
                >= mSku.getAttributes().getMinimumNumberOfSurfaces().intValue();
    }

    /**
     * Counts the photos not yet placed and rounds an odd count up to the next even one, since
     * pages must come in pairs. Example: 12 photos with the cursor at 7 leaves 5, which becomes 6.
     */
    private int numPagesToAdd() {
        // see if we need to add addition pages, these must be in pairs
        int additionalPagesNeeded = mUserSelectedImages.size() - mCurrentImageIndex;

        if (additionalPagesNeeded % 2 != 0) {
            additionalPagesNeeded++;
        }
        return additionalPagesNeeded;
    }

    private void addAutoFitFrontCoverPage() {
        // The front cover is laid out for the right-hand side and numbered 0, and is filled before
        // any inside page so it takes the first photo.
        Surface frontCoverSurface = mBooksSurfaceManager.createFullPhotoCoverSurface(mSku, "right");
        frontCoverSurface.setSurfaceNumber("0");

        addImagesToSurface(frontCoverSurface, false);

        ((SurfaceCategory) mProject.getSurfaceCategories().get(0)).addSurface(frontCoverSurface);
    }

    private void addAllInsidePages() {
        int minNumberOfPages = mSku.getAttributes().getMinimumNumberOfSurfaces();
        // Starts from the inside pages already present, so calling this on a partly built project
        // only tops up to the minimum. Each page's surface number is its position in the inside
        // category.
        int numPages = getNumInsidePages();

        for (int i = numPages; i < minNumberOfPages; i++) {
            Surface insideSurface = mBooksSurfaceManager.createFullPhotoSurface(mSku);
            insideSurface.setSurfaceNumber(String.valueOf(i));

            addImagesToSurface(insideSurface, false);
            ((SurfaceCategory) mProject.getSurfaceCategories().get(1)).addSurface(insideSurface);
        }
    }

    private void addAutoFitBackCoverPage() {
        // The back cover is laid out for the left-hand side and numbered 2, and is filled after
        // the inside pages, which is why adjustPhotoOrderForBackCover moves a photo into the
        // matching slot.
        Surface backCoverSurface = mBooksSurfaceManager.createFullPhotoCoverSurface(mSku, "left");
        backCoverSurface.setSurfaceNumber("2");
        addImagesToSurface(backCoverSurface, false);
        ((SurfaceCategory) mProject.getSurfaceCategories().get(0)).addSurface(backCoverSurface);
    }

    /**
     * Returns 0 rather than failing when the project, its categories or the inside category's
     * surface list is not present yet.
     */
    private int getNumInsidePages() {
        if (mProject == null
                || mProject.getSurfaceCategories() == null
                || mProject.getSurfaceCategories().size() <= 1
                || mProject.getSurfaceCategories().get(1) == null
                || ((SurfaceCategory) mProject.getSurfaceCategories().get(1)).getSurfaces() == null) {
            return 0;
        }
        return ((SurfaceCategory) mProject.getSurfaceCategories().get(1)).getSurfaces().size();
    }

    /**
     * Surfaces without surface data or layered items are left untouched, and nothing is consumed
     * from the photo cursor.
     */
    private void addImagesToSurface(Surface surface, boolean useBlending) {
        if (surface == null
                || surface.getSurfaceData() == null
                || surface.getSurfaceData().getLayeredItems() == null) {
            return;
        }

        if (!useBlending) {
            if (surface.getSurfaceMetadata() == null) {
                surface.setSurfaceMetadata(new ArrayList<Metadata>());
            }

            // With blending off, the surface is marked for mobile auto layout, which
            // BooksSurfaceEditor reads later to refit images the user drops onto it.
            Metadata isMobileAutoLayoutMetadata = new Metadata();
            isMobileAutoLayoutMetadata.setType("AndroidBuilder");
            isMobileAutoLayoutMetadata.setName("isMobileAutoLayout");
            isMobileAutoLayoutMetadata.setValue(true);
            surface.addSurfaceMetadata(isMobileAutoLayoutMetadata);
        }

        for (LayerItem layeredItem : surface.getSurfaceData().getLayeredItems()) {
            if (layeredItem instanceof PhotoLayerItem) {
                // we have a placeholder
                if (mCurrentImageIndex < mUserSelectedImages.size()) {
                    IBuilderPhoto userPhoto = mUserSelectedImages.get(mCurrentImageIndex);
                    mCurrentImageIndex++;
                    if (useBlending) {
                        UserImageViewHelper.setCenterCropPosition(layeredItem.getContent().getUserData(), layeredItem.getContainer(), userPhoto);
                    } else {
                        // crop to max container
                        layeredItem.setContainer(BooksUserImageViewHelper.getMaxContainerForPhotoAndSku(userPhoto, surface, mSku));
                        // The user data rectangle is set equal to the fitted container, so the
                        // photo fills its placeholder exactly with no extra offset.
                        layeredItem.getContent().getUserData().setX(layeredItem.getContainer().getX());
                        layeredItem.getContent().getUserData().setY(layeredItem.getContainer().getY());
                        layeredItem.getContent().getUserData().setWidth(layeredItem.getContainer().getWidth());
                        layeredItem.getContent().getUserData().setHeight(layeredItem.getContainer().getHeight());
                    }
                    // The chosen photo is stored on the layer content in JSON form.
                    layeredItem.getContent().setUserImageDataOnContent(userPhoto.toJSON().toString());

                }
            }
        }
    }

    private void addSpineSurfaceToCover() {
        BooksBuilderUtils.addSpineSurfaceToCover(mProject, mSku, SPINE_BACKGROUND_COLOR);
    }

    /**
     * The setters below replace collaborators made in the constructor and only affect work that
     * has not started yet, so they should be called before createProject.
     */
    public void setBooksDesignDataManager(BooksDesignDataManager booksDesignDataManager) {
        mBooksDesignDataManager = booksDesignDataManager;
    }

    public void setUserImageViewHelper(BooksUserImageViewHelper imageViewHelper) {
        mImageViewHelper = imageViewHelper;
    }

    public void setBooksSurfaceManager(BooksSurfaceManager surfaceManager) {
        mBooksSurfaceManager = surfaceManager;
    }

    public void setOptionsDataManager(OptionsDataManager optionsDataManager) {
        mOptionsDataManager = optionsDataManager;
    }
}
