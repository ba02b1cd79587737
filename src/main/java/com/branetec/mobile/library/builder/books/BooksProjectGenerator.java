/*
 * Builds a photo book project from the user's selected photos for one SKU. createProject lets the
 * superclass set up the project, then adds the cover, inside and logo surface categories in that
 * order, and every other method here reaches them by index 0, 1 and 2. Surfaces are created in a
 * fixed sequence: front cover, spine, the minimum inside pages, then back cover. Each photo layer
 * on them takes the next usable photo from the shared cursor mCurrentImageIndex, so that sequence
 * decides which photo lands where. When photos and page room remain, a commerce option lookup may
 * add extra pages. Both that branch and the branch without extras then go through finishProject,
 * which loads the logo asynchronously and ends with projectGenerationComplete or reportError on
 * the callbacks.
 */
package com.branetec.mobile.library.builder.books;

import android.content.Context;

import androidx.annotation.NonNull;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.common.ProjectGenerator;
import com.branetec.mobile.library.builder.ui.UserImageViewHelper;
import com.branetec.mobile.library.builder.util.BooksBuilderUtils;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.PhotoLayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.ProjectType;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.datamodel.search.LogoDesignAsset;
import com.branetec.mobile.library.checkout.internal.biz.OptionsDataManager;
import com.branetec.mobile.library.checkout.util.ACompositeDisposable;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableMaybeObserver;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Takes list of {@link IBuilderPhoto} and creates a {@link Project}.</p>
 */

public class BooksProjectGenerator extends com.branetec.mobile.library.builder.common.ProjectGenerator {

   /**
    * Names given to the three surface categories; within this class the categories are located by
    * position, not by these names.
    */
   public static final String SURFACE_CAT_NAME_LOGO = "logo";
   public static final String SURFACE_CAT_NAME_INSIDE_PAGE = "inside";
   public static final String SURFACE_CAT_NAME_USER_DEFINED_COVER = "cover";
   /**
    * Group and version written into the ProjectType by createSkeletonProject.
    */
   public static final String PROJECT_TYPE_GROUP_BOOKS = "books";
   public static final String PROJECT_TYPE_VERSION = "1";
   public static final String PROJECT_HAS_SPREAD = "hasPairedSpreads";
   /**
    * Background color handed to BooksBuilderUtils when the spine surface is added to the cover
    * category.
    */
   public static final String SPINE_BACKGROUND_COLOR = "#FFFFFF";
   private BooksDesignDataManager mBooksDesignDataManager;
   private BooksUserImageViewHelper mImageViewHelper;
   private OptionsDataManager mOptionsDataManager;
   private BooksSurfaceManager mBooksSurfaceManager;
   /**
    * Cursor into mUserSelectedImages that points at the next photo to examine. getNextUserImage
    * advances it, and numPagesToAdd and hasMorePhotosAndPages read it to count the photos not yet
    * reached.
    */
   private int mCurrentImageIndex = 0;


   public BooksProjectGenerator(@NonNull Context context, List<IBuilderPhoto> userSelectedImages,
                                @NonNull SKUInfo skuInfo) {
      super(context, skuInfo, userSelectedImages);
      mBooksDesignDataManager = new BooksDesignDataManager(context);
      mImageViewHelper = new BooksUserImageViewHelper();
      mBooksSurfaceManager = new BooksSurfaceManager(mProject, skuInfo);
      mOptionsDataManager = new OptionsDataManager(context);
   }

   /**
    * Adds inside pages to the project until the minimum number of surfaces of the SKU is reached.
    *
    */
   private void addAllInsidePages() {
      // Counting starts from the current inside page count, so pages already present count toward
      // the minimum. With a minimum of 20 and an empty inside category, it creates surfaces
      // numbered "0" to "19". The minimum is unboxed here; isSkuValid requires it to be non-null.
      int minSurfaces = mSku.getAttributes().getMinimumNumberOfSurfaces();
      int numberInsidePagesAdded = getNumInsidePages();

      for (int i = numberInsidePagesAdded; i < minSurfaces; i++) {
         Surface newSurface = mBooksSurfaceManager.createFullPhotoSurface(mSku);
         newSurface.setSurfaceNumber(String.valueOf(i));
         addImagesToSurface(newSurface, false);
         // Index 1 is the inside category, added second by addSurfaceCategoriesToProject.
         mProject.getSurfaceCategories().get(1).addSurface(newSurface);
      }
   }

   /**
    * Filled after the inside pages, so its photo layer takes the photo that
    * adjustPhotoOrderForBackCover moved to index minimum + 1. This holds when each earlier surface
    * takes one photo and none is skipped.
    */
   private void addAutoFitBackCoverPage() {
      // Add auto fit left cover page
      Surface leftCoverSurface =
            mBooksSurfaceManager.createFullPhotoCoverSurface(mSku, "left");
      leftCoverSurface.setSurfaceNumber("2");
      addImagesToSurface(leftCoverSurface, false);
      mProject.getSurfaceCategories().get(0).addSurface(leftCoverSurface);
   }

   /**
    * Filled first among the photo surfaces, so the front cover takes the first usable photo.
    */
   private void addAutoFitFrontCoverPage() {
      Surface rightCoverSurface =
            mBooksSurfaceManager.createFullPhotoCoverSurface(mSku, "right");
      rightCoverSurface.setSurfaceNumber("0");
      addImagesToSurface(rightCoverSurface, false);
      mProject.getSurfaceCategories().get(0).addSurface(rightCoverSurface);
   }

   /**
    * Adds any additional pages to the project based on the length of the mUserSelectedImages array that
    * exceed the number initially allowed. We cannot append the assets."surfaces" array if the length
    * of assets."surfaces" is equal to surfaceLimit.maximumNumberOfSurfaces.
    *
    */
   private void addExtraPages() {
      // Only reached after hasMorePhotosAndPages found a non-null maximum, so unboxing it here
      // does not fail.
      int maxSurfaces = mSku.getAttributes().getMaximumNumberOfSurfaces();
      int numberInsidePagesAdded = mProject.getSurfaceCategories().get(1).getSurfaces().size();

      // The count of remaining photos is rounded up to even, and the loop also stops at the SKU
      // maximum. Example: maximum 30, 26 inside pages and 7 photos left request 8 pages, but only
      // 4 are added, numbered "26" to "29". A page created after the photos run out keeps its
      // photo layer without a user image.
      int numPagesToAdd = numPagesToAdd();
      while (numPagesToAdd > 0 && numberInsidePagesAdded < maxSurfaces) {
         Surface newSurface = mBooksSurfaceManager.createFullPhotoSurface(mSku);
         newSurface.setSurfaceNumber(String.valueOf(numberInsidePagesAdded));
         addImagesToSurface(newSurface, false);
         mProject.getSurfaceCategories().get(1).addSurface(newSurface);
         numberInsidePagesAdded++;
         numPagesToAdd--;
      }

      // Cover spine has to change to the maximum size now that the extra pages were added
      mBooksSurfaceManager.adjustCoverSpineForExtraPages(mProject, mSku);
   }

   /**
    * Adds any additional pages (surfaces) to the project based on the length of the
    * mUserSelectedImages array that exceed the number initially allowed, provided this SKU supports
    * extra pages. The project is finished afterwards in every case.
    */
   private void addExtraPagesIfSupported() {
      // The lookup runs on an io thread and its result is handled on the main thread. The
      // subscription is registered in the shared ACompositeDisposable set.
      ACompositeDisposable.mDisposables.add(mOptionsDataManager.getCommerceOptionsForSku(mSku.get_id(), true)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableMaybeObserver<List<CommerceOption>>() {
               @Override
               public void onSuccess(List<CommerceOption> pCommerceOptions) {

                  // Only the first option that is both an extra-pages option and available
                  // triggers addExtraPages. The break stops pages from being added again when
                  // several options match.
                  for (CommerceOption currentCommerceOption : pCommerceOptions) {

                     if(OptionsDataManager.isExtraPagesOption(currentCommerceOption)
                           && OptionsDataManager.isOptionAvailable(mContext, currentCommerceOption)) {
                        String BUILDER_OPTION_NAME_KEY = "builderOptionCategory";
                        String fromSkuProductBuilderOptionName = currentCommerceOption.getAttributes().getBuilderOptionCategory();
                        Logger.d("books project commerce option for " +
                              BUILDER_OPTION_NAME_KEY +": " + fromSkuProductBuilderOptionName);
                        BooksProjectGenerator.this.addExtraPages();
                        break;
                     }
                  }
                  // A Maybe ends in exactly one of onSuccess, onError or onComplete, so
                  // finishProject runs once whichever way the lookup ends. An empty result, a
                  // failure or no matching option all finish the project without extra pages.
                  Logger.d("commerce option finishProject onSuccess");
                  finishProject();
               }

               @Override
               public void onError(Throwable pThrowable) {
                  Logger.d("commerce option finishProject onError e:" + pThrowable);
                  Logger.e(pThrowable);
                  finishProject();
               }

               @Override
               public void onComplete() {
                  Logger.d("commerce option finishProject onComplete");
                  finishProject();
               }
            }));
   }

   /**
    * Adds user images to a surface based on the dimensions of the surface and the photo ratio
    * of each image.
    *
    * @param pSurface {@link Surface}
    */
   private void addImagesToSurface(Surface pSurface, boolean centerCrop) {

      // Surfaces without data or layered items are left untouched, including their metadata.
      if (pSurface != null && pSurface.getSurfaceData() != null
            && pSurface.getSurfaceData().getLayeredItems() != null) {
         // Autofit surfaces are marked with isMobileAutoLayout = true.
         // BooksSurfaceEditor.shouldAutoLayoutImage reads this flag to repeat the same autofit
         // when a photo is later dropped on the surface.
         if(!centerCrop) {
            if (pSurface.getSurfaceMetadata() == null) {
               pSurface.setSurfaceMetadata(new ArrayList<Metadata>());
            }
            Metadata metadata = new Metadata();
            metadata.setType("AndroidBuilder");
            metadata.setName("isMobileAutoLayout");
            metadata.setValue(true);
            pSurface.addSurfaceMetadata(metadata);
         }
         Iterator itr = pSurface.getSurfaceData().getLayeredItems().iterator();

         while (itr.hasNext()) {
            LayerItem layeredItem = (LayerItem) itr.next();

            // Only photo layers consume photos; other layer kinds leave the cursor where it is.
            // Once the photos are used up, getNextUserImage returns null and the layer keeps no
            // user image.
            if ((layeredItem instanceof PhotoLayerItem)) {
               IBuilderPhoto userImage = getNextUserImage();
               if (userImage != null) {
                  if(centerCrop) {
                     // When doing center crop, if there are two photos on the surface, we can
                     // center crop both photos in the same way.
                     UserImageViewHelper.setCenterCropPosition(layeredItem.getContent().getUserData(), layeredItem.getContainer(),
                           userImage);
                  }else{
                     // In autofitting a surface we only crop width or height but never both.
                     // Therefore, it's not possible to have a surface with two photos and apply autofitting.
                     layeredItem.setContainer(BooksUserImageViewHelper
                           .getMaxContainerForPhotoAndSku(userImage, pSurface, mSku));

                     // The user data rectangle is set equal to the new container, so the photo's
                     // placement matches the container computed for its aspect ratio and the SKU.
                     layeredItem.getContent().getUserData().setX(layeredItem.getContainer().getX());
                     layeredItem.getContent().getUserData().setY(layeredItem.getContainer().getY());
                     layeredItem.getContent().getUserData().setWidth(layeredItem.getContainer().getWidth());
                     layeredItem.getContent().getUserData().setHeight(layeredItem.getContainer().getHeight());
                  }
                  // The chosen photo is stored on the layer content as its JSON text.
                  layeredItem.getContent().setUserImageDataOnContent(userImage.toJSON().toString());
               }
            }
         }
      }
   }

   private void addLogoPageToProject() {

      // subscribeOn puts both getLogos and the map step on an io thread; only the observer
      // callbacks move to the main thread.
      ACompositeDisposable.mDisposables.add(mBooksDesignDataManager.getLogos(mSku)
            .subscribeOn(Schedulers.io())
            .map(new Function<LogoDesignAsset, LogoDesignAsset>() {
               @Override
               public LogoDesignAsset apply(@io.reactivex.annotations.NonNull LogoDesignAsset logoAsset) throws Exception {
                  // Needs at least one inside page. With an empty inside category, get(0) throws,
                  // and that exception reaches onError and is reported instead of completing.
                  Surface firstInsideSurface = mProject.getSurfaceCategories()
                        .get(1).getSurfaces().get(0);

                  Surface logoSurface = BooksBuilderUtils
                        .createLogoPageSurfaceFromInsidePage(firstInsideSurface);
                  // Each emitted logo asset appends another logo surface to category 2, copied
                  // from the first inside page.
                  mProject.getSurfaceCategories().get(2).addSurface(logoSurface);

                  BuilderUtils.createLogoLayerItemInBackSurface(logoSurface, logoAsset);

                  return logoAsset;
               }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableObserver<LogoDesignAsset>() {

               @Override
               public void onNext(@io.reactivex.annotations.NonNull LogoDesignAsset logoDesignAsset) {
                  // Ignore onNext since all the work is done in the mapping function
               }

               @Override
               public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                  // Couldn't add logo page to project
                  String message = e.getMessage();
                  // A throwable without a message gets one built from toString, which is also
                  // logged, so reportError never receives null.
                  if (message == null) {
                     message = "Error adding logo page: " + e.toString();
                     Logger.e(message);
                     reportError(message);
                  } else {
                     reportError(e.getMessage());
                  }
               }

               @Override
               public void onComplete() {
                  // Runs only when getLogos completes without error; the error path never calls
                  // projectGenerationComplete. When mCallbacks is null, nothing is reported.
                  removeLogoPageIfEmpty();
                  if (mCallbacks != null) {
                     if (isProjectValid()) {
                        projectGenerationComplete(mProject);
                     } else {
                        reportError("Invalid project created");
                     }
                  }
               }
            }));
   }

   private void addSpineSurfaceToCover() {

      BooksBuilderUtils.addSpineSurfaceToCover(mContext, mProject, mSku, SPINE_BACKGROUND_COLOR);
   }

   /**
    * Adds a surface categories and surfaces to a project, based on the surface
    * category index
    */
   private void addSurfaceCategoriesToProject() {
      // Add a cover category
      SurfaceCategory coverSurfaceCategory = new SurfaceCategory();
      // The order of these three additions fixes the indexes used everywhere else: cover 0, inside
      // 1, logo 2.
      coverSurfaceCategory.setCategoryName(SURFACE_CAT_NAME_USER_DEFINED_COVER);
      mProject.addSurfaceCategory(coverSurfaceCategory);

      // Add a inside surface category
      SurfaceCategory insideSurfaceCategory = new SurfaceCategory();
      insideSurfaceCategory.setCategoryName(SURFACE_CAT_NAME_INSIDE_PAGE);
      mProject.addSurfaceCategory(insideSurfaceCategory);

      // Add a logo surface category
      SurfaceCategory logoSurfaceCategory = new SurfaceCategory();
      logoSurfaceCategory.setCategoryName(SURFACE_CAT_NAME_LOGO);
      mProject.addSurfaceCategory(logoSurfaceCategory);

      addSurfacesToProjectNoTheme();
   }

   /**
    * Adds the cover, spine, inside and back cover surfaces filled with the user photos, then
    * adds extra pages if there are photos left, or finishes the project.
    */
   private void addSurfacesToProjectNoTheme() {
      // The try covers only the synchronous steps. Failures in the asynchronous option and logo
      // requests are reported by their own observers.
      try {
         // Reordering must happen before any surface is filled, because the cursor hands out
         // photos in list order.
         adjustPhotoOrderForBackCover();

         addAutoFitFrontCoverPage();
         addSpineSurfaceToCover();
         addAllInsidePages();
         addAutoFitBackCoverPage();

         mBooksSurfaceManager.adjustCoverSpineForExtraPages(mProject, mSku);

         // With a null maximum, or nothing left to place, extras are skipped and the project
         // finishes directly.
         if (hasMorePhotosAndPages()) {

            addExtraPagesIfSupported();
         } else {
            finishProject();
         }
      } catch (Exception pE) {
         Logger.e(pE);
         reportError("Bad project, it is missing necessary surfaces and/or surface categories");
      }
   }

   private void adjustPhotoOrderForBackCover() {
      // The front cover uses index 0 and the minimum inside pages use 1 to minimum, so the back
      // cover, filled next, reads index minimum + 1.
      int minPages = mSku.getAttributes().getMinimumNumberOfSurfaces();
      int backCoverIndex = minPages + 1;
      Integer maxPages = mSku.getAttributes().getMaximumNumberOfSurfaces();
      // The photo moved there is the last one, or the one at maximum + 1 if that index is lower.
      // Example: minimum 20, maximum 100 and 30 photos move index 29 to 21; with 150 photos, index
      // 101 moves to 21; with 21 or fewer photos, nothing moves.
      int backCoverPhotoIndex = maxPages == null ? mUserSelectedImages.size() - 1
            : Math.min(mUserSelectedImages.size() - 1, maxPages + 1);
      if (mUserSelectedImages.size() > backCoverIndex) {
         IBuilderPhoto backCoverPhoto = mUserSelectedImages.remove(backCoverPhotoIndex);
         mUserSelectedImages.add(backCoverIndex, backCoverPhoto);
      }
   }

   /**
    * Both success paths end with the logo step, which is where completion or an error is reported.
    */
   private void finishProject() {
      addLogoPageToProject();
   }

   /**
    * Photos with zero or negative width or height are skipped but still advance the cursor, and
    * null is returned once the list is exhausted. Example: with sizes [valid, 0x0, valid] and the
    * cursor at 1, it returns the photo at 2 and leaves the cursor at 3.
    */
   private IBuilderPhoto getNextUserImage() {
      IBuilderPhoto type = null;

      while (mCurrentImageIndex < mUserSelectedImages.size() && type == null) {
         if (mUserSelectedImages.get(mCurrentImageIndex).getWidth() > 0
               && mUserSelectedImages.get(mCurrentImageIndex).getHeight() > 0) {
            type = mUserSelectedImages.get(mCurrentImageIndex);
         }
         mCurrentImageIndex++;
      }

      return type;
   }

   /**
    * Returns 0 when the project, its categories or the inside category's surface list is missing.
    */
   private int getNumInsidePages() {
      if (mProject != null && mProject.getSurfaceCategories() != null
            && mProject.getSurfaceCategories().size() > 1
            && mProject.getSurfaceCategories().get(1) != null
            && mProject.getSurfaceCategories().get(1).getSurfaces() != null) {
         return mProject.getSurfaceCategories().get(1).getSurfaces().size();
      }
      return 0;
   }

   /**
    * True only when the SKU defines a maximum, some photos are still ahead of the cursor, and the
    * inside category is below that maximum.
    */
   private boolean hasMorePhotosAndPages() {
      if (mSku != null && mSku.getAttributes() != null
            && mSku.getAttributes().getMaximumNumberOfSurfaces() != null) {
         int maxSurfaces = mSku.getAttributes().getMaximumNumberOfSurfaces();
         int insidePageCount = mProject.getSurfaceCategories().get(1).getSurfaces().size();

         return (mCurrentImageIndex < mUserSelectedImages.size() && insidePageCount < maxSurfaces);
      }
      return false;
   }

   /**
    * Requires at least two cover surfaces, where the front and back covers are added, and an
    * inside category that reaches the SKU minimum.
    */
   private boolean isProjectValid() {
      return mProject != null && mProject.getSurfaceCategories() != null
            && mProject.getSurfaceCategories().size() >= 2
            && mProject.getSurfaceCategories().get(0).getSurfaces() != null
            && mProject.getSurfaceCategories().get(0).getSurfaces().size() >= 2
            && mProject.getSurfaceCategories().get(1).getSurfaces() != null
            && mProject.getSurfaceCategories().get(1).getSurfaces().size() >= mSku.getAttributes()
            .getMinimumNumberOfSurfaces();
   }

   /**
    * Counts the photos the cursor has not reached and rounds an odd count up by one: 7 left gives
    * 8, 0 gives 0.
    */
   private int numPagesToAdd() {
      int numPagesToAdd = mUserSelectedImages.size() - mCurrentImageIndex;
      if (numPagesToAdd % 2 != 0) {
         numPagesToAdd++;
      }

      return numPagesToAdd;
   }

   private void removeLogoPageIfEmpty() {
      BooksBuilderUtils.removeLogoPageIfEmpty(mProject);
   }

   @Override
   public void createProject(ProjectGenerator.ProjectBuilderCallbacks callbacks) {
      // Categories are added only when the superclass produced a project; the finished project
      // arrives later through the callbacks, not on return.
      super.createProject(callbacks);
      if (mProject != null) {
         addSurfaceCategoriesToProject();
      }
   }

   @Override
   protected void createSkeletonProject() {
      super.createSkeletonProject();
      // Tags the project as a books project named after the SKU, then adds metadata for the format
      // version and the cart icon.
      ProjectType projectType = new ProjectType();
      projectType.setGroup(PROJECT_TYPE_GROUP_BOOKS);
      projectType.setName(mSku.getName());
      projectType.setVersion(PROJECT_TYPE_VERSION);

      mProject.setProjectType(projectType);

      Metadata metadataVersion = new Metadata();
      metadataVersion.setName("projectFormatVersion");
      metadataVersion.setType("Builder");
      metadataVersion.setValue("2.0");
      mProject.addProjectMetadata(metadataVersion);

      Metadata metadataSkuIcon = new Metadata();
      metadataSkuIcon.setName("mobileCartIconURL");
      metadataSkuIcon.setType("AndroidBuilder");
      metadataSkuIcon.setValue(ProjectUtil.getImageFromSku(mSku));
      mProject.addProjectMetadata(metadataSkuIcon);
   }

   @Override
   protected boolean isSkuValid() {
      // Also requires the minimum surface count, which addAllInsidePages and
      // adjustPhotoOrderForBackCover unbox without a null check, and a cover height value.
      return super.isSkuValid() && mSku.getAttributes().getMinimumNumberOfSurfaces() != null
            && mSku.getAttributes().getCoverHeight() != null
            && mSku.getAttributes().getCoverHeight().getValue() != null;
   }

   /**
    * These setters replace collaborators created in the constructor; they affect only work done
    * afterwards, so call them before createProject.
    */
   public void setBooksDesignDataManager(BooksDesignDataManager pBooksDesignLocalDataManager) {
      this.mBooksDesignDataManager = pBooksDesignLocalDataManager;
   }

   public void setBooksSurfaceManager(BooksSurfaceManager pBooksSurfaceManager) {
      mBooksSurfaceManager = pBooksSurfaceManager;
   }

   public void setOptionsDataManager(OptionsDataManager pOptionsDataManager) {
      mOptionsDataManager = pOptionsDataManager;
   }

   public void setUserImageViewHelper(BooksUserImageViewHelper pUserImageViewHelper) {
      mImageViewHelper = pUserImageViewHelper;
   }

}
