/*
 * Builds the card editor screen on top of the shared product builder flow by swapping in a card
 * view model and a card fragment. newIntent reuses the base builder intent and retargets it at
 * this activity. loadViewModelData reads the design and project identifiers from the intent and
 * runs the view model's load stream off the main thread. When loading succeeds, it sets up the
 * upload manager and shows the fragment. Both launchProductFragment and loadViewModelData cast
 * mProductBuilderViewModel to CardsBuilderViewModel, so they rely on createViewModel having stored
 * that type.
 */
package com.branetec.mobile.builder.cards;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import com.branetec.mobile.R;
import com.branetec.mobile.builder.gifts.BuilderFragmentFactory;
import com.branetec.mobile.builder.ui.ProductBuilderActivity;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.builder.util.SealAndSendUtil;
import com.branetec.mobile.checkout.datamodel.shop.DealBanner;
import com.branetec.mobile.checkout.internal.biz.OptionsDataManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CardsBuilderActivity extends ProductBuilderActivity {

  public static Intent newIntent(
      Context context,
      String sku,
      String projectId,
      BuilderUtils.BuilderState state,
      BuilderUtils.BuilderLaunchedFrom launchedFrom,
      List<DealBanner> dealBanners,
      Intent resetToStartIntent) {
    Intent intent =
        ProductBuilderActivity.newIntent(
            context, sku, projectId, state, launchedFrom, dealBanners, resetToStartIntent);
    // Only the target class changes; the extras put on the intent by the base newIntent are kept
    // as they are.
    intent.setClass(context, CardsBuilderActivity.class);
    return intent;
  }

  @Override
  protected void createViewModel() {
    // ViewModelProviders scopes the instance to this activity, so a configuration change gets back
    // the same view model with its loaded data instead of a fresh one.
    mProductBuilderViewModel = ViewModelProviders.of(this).get(CardsBuilderViewModel.class);
  }

  /**
   * Replaces whatever is in the builder container and records the transaction on the back stack
   * under the fragment's simple name, so pressing back pops the transaction.
   */
  @Override
  protected void launchProductFragment() {
    // create fragment with builder data
    BuilderFragmentFactory factory = new BuilderFragmentFactory(new SealAndSendUtil());
    // The design is read from the view model, so it reflects what loadCardsBuilderData stored by
    // the time onComplete calls this method.
    CardsBuilderFragment fragment =
        factory.createCardsBuilderFragment(
            ((CardsBuilderViewModel) mProductBuilderViewModel).getDesign(),
            mProductBuilderViewModel.getSku());

    // start fragment
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.product_builder_container, fragment)
        .addToBackStack(CardsBuilderFragment.class.getSimpleName())
        .commit();
  }

  @Override
  protected void loadViewModelData(Bundle savedInstanceState) {
    // load product data into view model and launch product fragment when ready
    // get intent data
    final String sku = getIntent().getStringExtra("com.branetec.android.sku_id");
    final String projectId = getIntent().getStringExtra("com.branetec.android.project_id");
    // The file path comes only from saved state, so a fresh launch passes null and the view model
    // falls back to the project id or the design fields.
    String projectFilePath =
        savedInstanceState != null ? savedInstanceState.getString("projectFilePath") : null;
    final String designCategoryId =
        getIntent().getStringExtra("com.branetec.android.design_category_id");
    final String designSubCategoryId =
        getIntent().getStringExtra("com.branetec.android.design_sub_category_id");
    final String designGroupId = getIntent().getStringExtra("com.branetec.android.design_group_id");
    final String designSubCategoryName =
        getIntent().getStringExtra("com.branetec.android.design_sub_category_name");
    final String designId = getIntent().getStringExtra("com.branetec.android.design_id");

    // Progress is shown before the load starts; the error path below hides it again.
    showProgress(true);

    // start loading data
    mDisposables.b(
        ((CardsBuilderViewModel) mProductBuilderViewModel)
            .loadCardsBuilderData(
                sku,
                projectId,
                projectFilePath,
                designCategoryId,
                designSubCategoryId,
                designGroupId,
                designSubCategoryName,
                designId,
                new OptionsDataManager(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(
                new DisposableCompletableObserver() {
                  @Override
                  public void onComplete() {
                    // Runs on the main thread because of observeOn above, after the project,
                    // catalog, address and session loads have all completed.
                    setupBuilderUploadManager();

                    // On recreation the framework restores the fragment launched earlier, so
                    // launching again would add a second copy to the container.
                    if (!isActivityGettingRecreated(savedInstanceState))
                      launchProductFragment();
                  }

                  @Override
                  public void onError(Throwable e) {
                    showProgress(false);
                    // Any failure in the concatenated load stream ends up here, including a
                    // missing design field or a failed address lookup.
                    reportError(
                        "error getting builder data",
                        getString(R.string.sfb_error_dialog_generic_msg),
                        e,
                        true);
                  }
                }));
  }

  /**
   * Returns no screen category for analytics, and the value getter below does the same.
   */
  @Override
  protected String getAnalyticsReportScreenCategory() {
    return null;
  }

  @Override
  protected String getAnalyticsReportScreenCategoryValue() {
    return null;
  }
}
