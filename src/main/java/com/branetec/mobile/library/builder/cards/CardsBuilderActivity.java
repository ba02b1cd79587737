/*
 * Activity that launches the cards product builder. newIntent reuses the base builder intent and
 * retargets it at this class. loadViewModelData reads the SKU, project, category, group and design
 * ids from the intent, plus any saved project file path, and loads builder data through the cards
 * view model on an IO thread. When loading completes on the main thread, it sets up uploads, loads
 * photo assets and, unless the activity is being recreated, shows the cards builder fragment. On
 * failure it hides progress and reports a generic error.
 */
package com.branetec.mobile.library.builder.cards;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.gifts.BuilderFragmentFactory;
import com.branetec.mobile.library.builder.ui.ProductBuilderActivity;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.builder.util.SealAndSendUtil;
import com.branetec.mobile.library.checkout.datamodel.shop.DealBanner;
import com.branetec.mobile.library.checkout.internal.biz.OptionsDataManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CardsBuilderActivity extends ProductBuilderActivity {

    /**
     * Returns an intent with the settings for the Cards product builder
     *
     * @param context Context creating the intent
     * @param skuId Unique id for a product
     * @param fileName name and path of the project file for the product
     * @param state {@link BuilderUtils.BuilderState} builder state for the launching user
     * @param builderLaunchedFrom specifies the context (launch source) in which the Builder
     * was launched
     * @return the Intent with the settings and data obtained thus far
     */
    public static Intent newIntent(Context context, String skuId,
            String fileName, BuilderUtils.BuilderState state,
            BuilderUtils.BuilderLaunchedFrom builderLaunchedFrom,
            List<DealBanner> dealBanner, Intent productViewIntent) {
        Intent intent = ProductBuilderActivity
                .newIntent(context, skuId, fileName, state, builderLaunchedFrom, dealBanner,
                        productViewIntent);
        // Only the target class changes, so every extra set by the base newIntent is kept.
        intent.setClass(context, CardsBuilderActivity.class);
        return intent;
    }

    @Override
    protected void createViewModel() {
            // ViewModelProvider hands back the same view model after a configuration change, so
            // loaded data survives recreation.
            mProductBuilderViewModel = new ViewModelProvider(this).get(CardsBuilderViewModel.class);
    }

    @Override
    protected void launchProductFragment() {
        // The fragment is built from the design and SKU already loaded into the view model, so
        // this must run only after loadCardsBuilderData completes.
        CardsBuilderFragment productBuilderFragment =
                new BuilderFragmentFactory(new SealAndSendUtil())
                        .createCardsBuilderFragment(((CardsBuilderViewModel) mProductBuilderViewModel)
                                .getDesign(), mProductBuilderViewModel.getSku());

        // replace swaps out any fragment already in the container, and the back stack entry lets
        // back navigation pop the builder fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.product_builder_container, productBuilderFragment)
                .addToBackStack(CardsBuilderFragment.class.getSimpleName())
                .commit();

        if (((CardsBuilderViewModel) mProductBuilderViewModel).isMailForMe()) {
            TrackingManager.getInstance().trackMailForMeBuilderAppeared(this,
                    "MailForMeBuilderScreen");
        }
    }

    @Override
    protected void loadViewModelData(Bundle savedInstanceState) {
        String skuId = getIntent().getStringExtra("com.branetec.android.sku_id");
        String projectId = getIntent().getStringExtra("com.branetec.android.project_id");

        // Only a recreated activity has a saved project file path; a fresh launch passes null.
        String projFilePath =
                savedInstanceState != null ? savedInstanceState.getString("projectFilePath") : null;

        String categoryId =
                getIntent().getStringExtra("com.branetec.android.design_category_id");
        String subCategoryId =
                getIntent().getStringExtra("com.branetec.android.design_sub_category_id");
        String groupId = getIntent().getStringExtra("com.branetec.android.design_group_id");
        String subCategoryName =
                getIntent().getStringExtra("com.branetec.android.design_sub_category_name");
        String designId = getIntent().getStringExtra("com.branetec.android.design_id");

        // Progress is shown before the load starts; the error path turns it off.
        showProgress(true);

        // The load runs on an IO thread and delivers its result on the main thread. Adding the
        // subscription to mDisposables keeps it with the activity's other subscriptions so they
        // can be disposed together.
        mDisposables.add(((CardsBuilderViewModel) mProductBuilderViewModel)
                .loadCardsBuilderData(skuId, projectId, projFilePath, categoryId, subCategoryId,
                        groupId, subCategoryName, designId, new OptionsDataManager(this))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        setupBuilderUploadManager();
                        loadAssetsForPhotos();

                        // if the activity is not recreating itself launch the product builder
                        // fragment
                        // if the activity is recreating, the OS will make sure the previously
                        // created fragment is attached
                        if (!isActivityGettingRecreated(savedInstanceState)) {
                            launchProductFragment();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);
                        reportError("error getting builder data",
                                getString(R.string.sfb_error_dialog_generic_msg), e, true);
                    }
                }));
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        // Returning null reports no screen category for this builder.
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }
}
