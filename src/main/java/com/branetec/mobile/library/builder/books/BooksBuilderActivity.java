/*
 * Adapts the product builder screen to books. newIntent adds a sort-by-date flag to the base
 * builder intent. loadViewModelData pushes that flag and any saved page number into a
 * BooksBuilderViewModel, and onSaveInstanceState writes the page number back so it survives
 * recreation. Two fragments swap in the same container: the builder fragment, locked to portrait
 * and pushed on the back stack, and the preview fragment, allowed any sensor orientation. The
 * title is the SKU's formatted price, shown in a custom action bar view.
 */
package com.branetec.mobile.library.builder.books;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.library.builder.ui.ProductBuilderActivity;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.datamodel.shop.DealBanner;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;

import java.util.List;

public class BooksBuilderActivity extends ProductBuilderActivity {

  /**
   * Intent extra read back in loadViewModelData, which defaults to false when the extra is absent.
   */
  private static final String EXTRA_DATA_SORT_BY_DATE = "com.branetec.android.sort_by_date";

  /**
   * Bundle key that is written only when the view model is a BooksBuilderViewModel.
   */
  private static final String SAVED_INSTANCE_STATE_CURRENT_PAGE_KEY = "currentPage";

  /**
   * Cached custom action bar view and its title view, created on the first updateTitle call and
   * reused after that.
   */
  private View mCustomActionbarView;

  private TextView mTitleTextView;

  private boolean isLandscape() {
    return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }

  public static Intent newIntent(final Context context, final String skuId,
      final String projectFilePath, final BuilderUtils.BuilderState state,
      final BuilderUtils.BuilderLaunchedFrom launchedFrom, final Intent data,
      final boolean sortByDate, final List<DealBanner> dealBanners) {

    // The base intent keeps its extras; setClass below then retargets it to this activity.
    final Intent intent = ProductBuilderActivity.newIntent(context, skuId, projectFilePath,
        state, launchedFrom, dealBanners, data);

    intent.putExtra(EXTRA_DATA_SORT_BY_DATE, sortByDate);
    intent.setClass(context, BooksBuilderActivity.class);

    return intent;
  }

  @Override
  protected void createViewModel() {
    // ViewModelProvider scopes the instance to this activity, so a configuration change gets back
    // the same view model with its page number and sort flag.
    mProductBuilderViewModel = new ViewModelProvider(this).get(BooksBuilderViewModel.class);
  }

  /**
   * Creates the view model lazily. It returns null only when the field holds a builder view model
   * that is not the books one.
   */
  protected BooksBuilderViewModel getViewModel() {
    if (mProductBuilderViewModel == null) {
      createViewModel();
    }
    if (mProductBuilderViewModel instanceof BooksBuilderViewModel) {
      return (BooksBuilderViewModel) mProductBuilderViewModel;
    }
    return null;
  }

  public void launchBooksBuilderFragment() {
    BooksBuilderFragment builderFragment = BooksBuilderFragment.newInstance();
    // Locks to portrait before the swap; addToBackStack lets back return to the fragment being
    // replaced.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    FragmentManager fm = getSupportFragmentManager();
    fm.beginTransaction()
        .replace(R.id.product_builder_container, builderFragment)
        .addToBackStack(null)
        .commit();
  }

  @Override
  protected void launchProductFragment() {
    // Undoes the portrait lock set in launchBooksBuilderFragment; commitAllowingStateLoss lets the
    // swap go through even after state has been saved.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    BooksPreviewFragment booksFragment = BooksPreviewFragment.getInstance();
    FragmentManager fm = getSupportFragmentManager();
    fm.beginTransaction()
        .replace(R.id.product_builder_container, booksFragment)
        .commitAllowingStateLoss();
  }

  @Override
  protected void loadViewModelData(Bundle savedInstanceState) {
    // super runs first so the base data is loaded before setSortByDate, which also regenerates the
    // project's photo well from the picked photos.
    super.loadViewModelData(savedInstanceState);
    //Get the value for sort by date
    boolean sortByDate = getIntent().getBooleanExtra(EXTRA_DATA_SORT_BY_DATE, false);
    getViewModel().setSortByDate(sortByDate);

    //get the current user page number if available
    if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_INSTANCE_STATE_CURRENT_PAGE_KEY)) {
      getViewModel().setCurrentUserPageNumber(
          savedInstanceState.getInt(SAVED_INSTANCE_STATE_CURRENT_PAGE_KEY));
    }
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    // Uses the field with an instanceof check rather than getViewModel, so saving state never
    // creates a view model.
    if (mProductBuilderViewModel instanceof BooksBuilderViewModel) {
      BooksBuilderViewModel booksVM = (BooksBuilderViewModel) mProductBuilderViewModel;
      //Save the current user page number to restore it when the activity is recreated
      outState.putInt(SAVED_INSTANCE_STATE_CURRENT_PAGE_KEY, booksVM.getCurrentUserPageNumber());
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  public void setupToolbar() {
    super.setupToolbar();
    // Only landscape gets the transparent action bar background.
    if (isLandscape()) {
      getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(
          R.color.sfb_action_bar_transparent_background)));
    }
    //Set the title to the SKU's formatted price
    SKUInfo sku = getViewModel().getSku();
    // Stays empty when there is no SKU, so the title is blank rather than missing.
    String skuDisplayString = "";
    if (sku != null) {
      CSKUManager skuManager = new CSKUManager();
      skuDisplayString = skuManager
          .getSkuFormattedPriceForTitle(sku, getApplicationContext());
    }
    updateTitle(skuDisplayString);
    showCloseButton(false);
  }

  @Override
  protected void updateProjectPhotoWell() {
    getViewModel().updateSelectedPhotos();
  }

  @Override
  protected String getAnalyticsReportScreenCategory() {
    return null;
  }

  @Override
  protected String getAnalyticsReportScreenCategoryValue() {
    return null;
  }

  @Override
  public void updateTitle(String title) {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      // The custom view is inflated once; later calls only change the text.
      actionBar.setDisplayShowCustomEnabled(true);

      if (mCustomActionbarView == null) {
        getSupportActionBar().setCustomView(R.layout.actionbar_books_title);
        mCustomActionbarView = getSupportActionBar().getCustomView();
      }
      if (mTitleTextView == null) {
        mTitleTextView = mCustomActionbarView.findViewById(R.id.actionbar_books_title);
      }

      mTitleTextView.setText(title);
      // Clears the standard title so the text appears only once, in the custom title view.
      actionBar.setTitle("");
    }
  }
}
