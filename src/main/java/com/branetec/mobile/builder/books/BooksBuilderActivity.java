/*
 * Activity for the book builder, which shows one of two fragments in
 * R.id.product_builder_container. The editor fragment locks the screen to portrait, and the
 * preview fragment lets the sensor pick the orientation. newIntent adds a sort-by-date flag to the
 * parent's intent. loadViewModelData copies that flag into the BooksBuilderViewModel and restores
 * the current user page from saved state. onSaveInstanceState writes the page back under the same
 * key. The toolbar title comes from the view model's SKU.
 */
package com.branetec.mobile.builder.books;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.annotation.h0;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.d0;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.ui.ProductBuilderActivity;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.datamodel.shop.DealBanner;
import com.branetec.mobile.checkout.internal.biz.CSKUManager;

import java.util.List;

public class BooksBuilderActivity extends ProductBuilderActivity {
    /**
     * Intent extra key for the sort-by-date flag. It is written in newIntent and read in
     * loadViewModelData, and it defaults to false when absent.
     */
    private static final String EXTRA_DATA_SORT_BY_DATE = "com.branetec.android.sort_by_date";

    /**
     * Bundle key that keeps the current user page number across recreation.
     */
    private static final String SAVED_INSTANCE_STATE_CURRENT_PAGE_KEY = "currentPage";

    public static Intent newIntent(Context context, String projectId,
                                   String defaultSkuId, BuilderUtils.BuilderState builderState, BuilderUtils.BuilderLaunchedFrom launchedFrom, Intent originatingIntent, boolean isImagesSortByDate, List<DealBanner> appliedDeals) {
        // Uses the parent overload, where appliedDeals comes before originatingIntent. setClass
        // runs afterwards, so the intent always targets this activity whatever class the parent
        // set.
        Intent intent = newIntent(context, projectId, defaultSkuId, builderState, launchedFrom, appliedDeals, originatingIntent);
        intent.putExtra(EXTRA_DATA_SORT_BY_DATE, isImagesSortByDate);
        intent.setClass(context, BooksBuilderActivity.class);
        return intent;
    }

    @Override
    protected void createViewModel() {
        mProductBuilderViewModel = d0.c(this).a(BooksBuilderViewModel.class);
    }

    /**
     * Creates the view model lazily on first use. Returns null when the shared parent field holds
     * a view model of another type.
     */
    protected BooksBuilderViewModel getViewModel() {
        if (mProductBuilderViewModel == null) {
            createViewModel();
        }

        return (mProductBuilderViewModel instanceof BooksBuilderViewModel) ?
                (BooksBuilderViewModel) mProductBuilderViewModel : null;
    }

    public void launchBooksBuilderFragment() {

        Fragment bookFragment = BooksBuilderFragment.newInstance();
        // The editor is locked to portrait; launchProductFragment later releases this with
        // SCREEN_ORIENTATION_FULL_SENSOR.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getSupportFragmentManager().j().C(
                R.id.product_builder_container,
                bookFragment).o(null).q();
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
    protected void launchProductFragment() {

        // The preview fragment allows any sensor orientation, so setupToolbar's landscape branch
        // can apply here.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        Fragment bookPreviewFragment = BooksPreviewFragment.getInstance();

        getSupportFragmentManager()
                .j()
                .C(R.id.product_builder_container, bookPreviewFragment)
                .r();
    }

    @Override
    protected void loadViewModelData(Bundle savedInstanceState) {

        // The parent runs first, and this method then relies on getViewModel returning the
        // BooksBuilderViewModel that createViewModel makes.
        super.loadViewModelData(savedInstanceState);

        boolean imagesSortByDate = getIntent().getBooleanExtra(EXTRA_DATA_SORT_BY_DATE, false);

        // Set the sort by date flag in the view model
        BooksBuilderViewModel viewModel = getViewModel();

        // setSortByDate also regenerates the project's photo well from the newly ordered picked
        // photos.
        viewModel.setSortByDate(imagesSortByDate);

        // Only overwrites the page when the key was saved. Otherwise the view model's current page
        // number stays as it is, rather than getInt's default of 0.
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_INSTANCE_STATE_CURRENT_PAGE_KEY)) {
            viewModel.setCurrentUserPageNumber(savedInstanceState.getInt(SAVED_INSTANCE_STATE_CURRENT_PAGE_KEY));

        }
    }

    @Override
    public void onSaveInstanceState(@h0 Bundle outState) {
        // Reads the field directly instead of calling getViewModel, so saving state never creates
        // a view model. Nothing is written when the field is null or of another type.
        if (mProductBuilderViewModel instanceof BooksBuilderViewModel) {
            outState.putInt(SAVED_INSTANCE_STATE_CURRENT_PAGE_KEY,
                    ((BooksBuilderViewModel)mProductBuilderViewModel).getCurrentUserPageNumber());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        // Only in landscape does the action bar get a ColorDrawable built from the transparent
        // background colour; in portrait it keeps what super.setupToolbar set.
        if (isLandscape()) {
            getSupportActionBar().T(new ColorDrawable(
                    getResources().getColor(R.color.sfb_action_bar_transparent_background)));
        }

        SKUInfo skuInfo =getViewModel().getSku();
        // A missing SKU gives an empty title instead of a CSKUManager lookup.
        String title = skuInfo != null ? CSKUManager.getSkuTitle(skuInfo) : "";
        updateActionbar(title, false);
    }

    @Override
    protected void updateProjectPhotoWell() {
        // Delegates to the view model, which rebuilds the photo well from the picked photos,
        // sorted by date when that flag is set.
        getViewModel().updateSelectedPhotos();
    }

    private boolean isLandscape() {
        return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }


}
