package com.branetec.mobile.library.builder.books;

import android.app.Application;

import androidx.annotation.NonNull;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.library.builder.common.ProjectGenerator;
import com.branetec.mobile.library.builder.util.BooksBuilderUtils;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Book builder state: photo order, the current user page, and mapping between user page numbers
 * and surfaces.
 */
public class BooksBuilderViewModel extends ProductBuilderViewModel {

  private boolean mShouldDoUpsellNow;
  private CommerceOption mCommerceOption;
  private ProductPricingInfo mCommerceOptionPrice;
  private boolean mSortByDate;
  private int mCurrentUserPageNum;

  public BooksBuilderViewModel(@NonNull final Application application) {
    super(application);
  }

  private List<IBuilderPhoto> getCurrentSelectedPhotosSorted() {
    // A copy is sorted, so the picker's own list keeps its order; Collections.sort is stable, so
    // photos taken at the same time keep their picked order.
    List <IBuilderPhoto> picked = new ArrayList<>(PhotoPicker.getInstance().getPickedPhotos());
    if (mSortByDate) {
      Collections.sort(picked, (lhs, rhs) -> Long.compare(lhs.getDate_taken(), rhs.getDate_taken()));
    }
    return picked;
  }

  @Override
  protected Completable createProject() {
    // Set as soon as the Completable is built, before any subscriber runs the work.
    mIsInitialLaunch = true;

    return Completable.create(emitter -> {

          final List<IBuilderPhoto> selectedPhotos = getCurrentSelectedPhotosSorted();

          if (mSortByDate) {
            Collections.sort(selectedPhotos, (lhs, rhs) -> Long.compare(lhs.getDate_taken(), rhs.getDate_taken()));
          }

          new BooksProjectGenerator(getApplication().getApplicationContext(),
              selectedPhotos, mSku)
              .createProject(new ProjectGenerator.ProjectBuilderCallbacks() {
                @Override
                public void projectGenerationComplete(final Project updatedProject) {
                  // The project is stored before completion is signalled, so subscribers see the
                  // new project.
                  mProject = updatedProject;
                  TrackingManager.getInstance().trackCreateProject(
                      getApplication().getApplicationContext(),
                      mSku != null ? mSku.get_id() : "unknown");
                  emitter.onComplete();
                }

                @Override
                public void projectGenerationFailed(InvalidProjectDataException e) {
                  e.setBuilderErrorMessage("failed to create Book product");
                  emitter.onError(e);
                }
              });
        }
    );
  }

  public CommerceOption getCommerceOption() {
    return mCommerceOption;
  }

  public void setCommerceOption(CommerceOption option) {
    mCommerceOption = option;
  }

  public ProductPricingInfo getCommerceOptionPrice() {
    return mCommerceOptionPrice;
  }

  public void setCommerceOptionPrice(ProductPricingInfo pricingInfo) {
    mCommerceOptionPrice = pricingInfo;
  }

  public boolean shouldDoUpsellNow() {
    return mShouldDoUpsellNow;
  }

  public void setShouldDoUpsellNow(boolean mShouldDoUpsellNow) {
    this.mShouldDoUpsellNow = mShouldDoUpsellNow;
  }

  public boolean isSortByDate() {
    return mSortByDate;
  }

  /**
   * Sets whether the picked photos are sorted by date taken and refreshes the photo well
   * @param sortByDate true to sort the picked photos by date taken
   */
  public void setSortByDate(boolean sortByDate) {
    // The photo well is rebuilt right away, so the new order applies to the current project.
    mSortByDate = sortByDate;
    updateSelectedPhotos();
  }

  /**
   * Regenerates the project's photo well from the picked photos, sorted by date when enabled
   */
  public void updateSelectedPhotos() {
    ProjectUtil.regeneratePhotoWell(mProject, getCurrentSelectedPhotosSorted());
  }


  /**
   * Retrieve the current user page number
   * @return the current user page number
   */
  public int getCurrentUserPageNumber() {
    return mCurrentUserPageNum;
  }

  /**
   * Determine what user page index is represented by the given {@link Surface} in the book
   * project. Front cover = 0, first inside page = 1, etc, back cover = last page number
   * @param surface The {@link Surface} to get user page number for
   * @return the user page number, or 0 if the surface was not found
   */
  public int getUserPageNumberOf(Surface surface) {
    // Surfaces are matched by identity, not equals. With 3 inside pages: front is 0, insides are 1
    // to 3, back is 4.
    try {
      Surface front = BooksSurfaceManager.getFrontCoverSurface(mProject);
      if (surface == front)
        return 0;

      int page = 1;
      List<Surface> insides = BooksSurfaceManager.getInsidePagesSurfaces(mProject);
      for (Surface s : insides) {
        if (surface == s)
          return page;
        ++page;
      }

      Surface back = BooksSurfaceManager.getBackCoverSurface(mProject);
      if (surface == back)
        return page;
    }
    catch (BooksSurfaceManagerException e) {
      Logger.e(e, "Exception while searching for user surface");
    }
    // An unknown surface and the front cover both give 0.
    return 0;
  }

  /**
   * Make the given page the current user page
   * @param userPageSurface a page of the project
   */
  public void setCurrentUserPage(Surface userPageSurface) {
    setCurrentUserPageNumber(getUserPageNumberOf(userPageSurface));
  }

  /**
   * Set the current user page number
   * @param pageNum the current user page number
   */
  public void setCurrentUserPageNumber(int pageNum) {
    mCurrentUserPageNum = pageNum;
  }

  /**
   * Retrieve the {@link Surface} at the given user page number, where 0 or less is the front cover and
   * any number past the inside pages is the back cover
   * @param pageNum the user page number to get a Surface
   * @return the {@link Surface} at the give user page number
   */
  public Surface getUserPage(int pageNum) {
    try {
      // Out-of-range numbers are clamped: 0 or less gives the front cover, and with 3 inside pages
      // any number from 4 up gives the back cover.
      if (pageNum <= 0) {
        return BooksSurfaceManager.getFrontCoverSurface(mProject);
      }

      List<Surface> insides = BooksSurfaceManager.getInsidePagesSurfaces(mProject);
      if (pageNum - 1 < insides.size()) {
        return insides.get(pageNum - 1);
      }
      else {
        return BooksSurfaceManager.getBackCoverSurface(mProject);
      }
    }
    catch (BooksSurfaceManagerException e) {
      Logger.e(e, "Exception while retrieving page number");
    }
    // Null only when the surface lookup threw.
    return null;
  }

  /**
   * Gets the user page count for the book. Always include front cover, back cover, and any inside pages the user
   * has added to the book
   * @return the user page count
   */
  public int getUserPageCount() {
    // With 3 inside pages the count is 5.
    int pages = 2; // at minimum there's always a front and back cover to worry about
    try {
      List<Surface> surfaces = BooksSurfaceManager.getInsidePagesSurfaces(getProject());
      pages += surfaces.size();
    }
    catch (BooksSurfaceManagerException e) {
      Logger.e(e, "Exception while setting up surfaces list");
      // A failed lookup gives 0, not the minimum of 2, so callers see no pages at all.
      return 0;
    }

    return pages;
  }

  /**
   * Used to get a formatted price string from given product pricing and commerce option
   */
  public String getProjectPrice(
      final ProductPricingInfo productPricingInfo,
      final CommerceOption commerceOption) {

    BooksBuilderUtils booksBuilderUtils  = new BooksBuilderUtils();

    // Falls back to the SKU title when no price can be formatted.
    String price = booksBuilderUtils.getBooksProjectPrice(productPricingInfo, commerceOption, mSku, getProject(), getApplication());

    //If price is null default to SKU price back
    if (price == null) {
      price = CSKUManager.getSkuTitle(mSku);
    }

    return price;
  }

  @Override
  public Map<String, Boolean> validateProjectBeforeAddToCart() {
    Map<String, Boolean> errorMap = super.validateProjectBeforeAddToCart();

    // A failure while checking the spine is reported and the errors found so far are returned,
    // without a spine entry.
    try {
      BooksSurfaceManager booksSurfaceManager = new BooksSurfaceManager(mProject, mSku);

      if (booksSurfaceManager.projectHasEmptyBookSpine()) {
        errorMap.put(ProjectUtil.PROJECT_MISSING_SPINE_TEXT, true);
      }
    } catch (Exception e) {
      SplunkReporter.getInstance().reportAppErrorEvent("BookSpineError", BooksBuilderViewModel.class.getSimpleName(), e.getMessage(), e);
    }

    return errorMap;
  }
}
