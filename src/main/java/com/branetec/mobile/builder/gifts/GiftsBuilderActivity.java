/*
 * Hosts the gifts product flow and chooses which fragment fills its product container. For design
 * intents the view model loads builder data in the background, and on success either the editable
 * builder or the read-only preview is launched. The preview waits for the view model's
 * finished-downloading flag, observing it until it turns true. The activity also handles the cart
 * dialog's create-another action by resetting the project and returning to a builder. It sends
 * back presses to live preview or builder fragments first and shows a one-time live preview
 * feedback dialog.
 */
package com.branetec.mobile.builder.gifts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.BaseBuilderFragment;
import com.branetec.mobile.builder.ui.ProductBuilderActivity;
import com.branetec.mobile.builder.util.BuilderProjectUtils;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.shop.DealBanner;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.ui.dialog.CartDialogFragment;
import com.branetec.mobile.checkout.ui.dialog.CreateAnotherCartDialogFragment;

import f.a.d1.Schedulers;
import f.a.s0.d.AndroidSchedulers;
import f.a.z0.DisposableCompletableObserver;

import java.util.List;

public class GiftsBuilderActivity extends ProductBuilderActivity implements CartDialogFragment.CartDialogFragmentListener {

    /**
     * Limits the feedback dialog to once per activity instance; the flag is not saved.
     */
    private boolean mLivePreviewFeedbackShown = false;

    @Override
    protected void createViewModel() {
        mProductBuilderViewModel = new ViewModelProvider(this).get(GiftsBuilderViewModel.class);
    }

    @Override
    protected void loadViewModelData(Bundle savedInstanceState) {
        // Intents without the design extras fall back to the base loading path.
        if (isDesignProductIntent()) {
            String savedProjectFilename = getSavedProjectFilename(savedInstanceState);
            // The project and SKU ids are read too but are not required by isDesignProductIntent,
            // so either may be null here.
            String categoryName = getIntent().getStringExtra("com.branetec.android.design_sub_category_name");
            String subCategoryId = getIntent().getStringExtra("com.branetec.android.design_sub_category_id");
            String categoryId = getIntent().getStringExtra("com.branetec.android.design_category_id");
            String groupId = getIntent().getStringExtra("com.branetec.android.design_group_id");
            String projectId = getIntent().getStringExtra("com.branetec.android.project_id");
            String designId = getIntent().getStringExtra("com.branetec.android.design_id");
            String skuId = getIntent().getStringExtra("com.branetec.android.sku_id");
            showProgress(true);

            mDisposables.b(((GiftsBuilderViewModel) mProductBuilderViewModel)
                    .loadGiftsBuilderData(skuId, projectId, savedProjectFilename, categoryId, subCategoryId, groupId,
                            categoryName, designId)
                    .J0(Schedulers.d())
                    .n0(AndroidSchedulers.c())
                    .K0(new DisposableCompletableObserver() {
                        @Override
                        public void onComplete() {
                            // Runs on every successful load, even when the activity is being
                            // recreated.
                            setupBuilderUploadManager();
                            // On recreation no new fragment is launched or project reset, so the
                            // state is not added a second time.
                            if (!GiftsBuilderActivity.this.isActivityGettingRecreated(savedInstanceState)) {
                                if (mProductBuilderViewModel.getBuilderLaunchedFrom().equals
                                        (BuilderUtils.BuilderLaunchedFrom.CART_CREATE_ANOTHER)) {
                                    // A project reached through the cart's create-another path is
                                    // reset before the fragment opens.
                                    prepareProjectForCreateAnother();
                                }
                                launchProductFragment();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failure hides the spinner and reports a generic message, passing
                            // true as the last argument.
                            showProgress(false);
                            reportError("error getting builder data",
                                    GiftsBuilderActivity.this.getString(R.string.sfb_error_dialog_generic_msg), e, true);
                        }
                    }));
        } else {
            super.loadViewModelData(savedInstanceState);
        }
    }

    private boolean isDesignProductIntent() {
        Intent intent = getIntent();

        if (intent == null) {
            return false;
        }

        // All five design extras must be present; a null intent or one missing extra means the
        // base flow.
        return intent.hasExtra("com.branetec.android.design_sub_category_name") &&
                intent.hasExtra("com.branetec.android.design_sub_category_id") &&
                intent.hasExtra("com.branetec.android.design_category_id") &&
                intent.hasExtra("com.branetec.android.design_group_id") &&
                intent.hasExtra("com.branetec.android.design_id");
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        // Both analytics category methods return null for this screen.
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    public static Intent newIntent(Context context, String assetId, String runId, BuilderUtils.BuilderState builderState,
                                   BuilderUtils.BuilderLaunchedFrom builderLaunchedFrom,
                                   List<DealBanner> dealBanners, Intent launchIntent) {
        Intent productBuilderActivityIntent = ProductBuilderActivity.newIntent(context, assetId, runId, builderState,
                builderLaunchedFrom, dealBanners, launchIntent);
        // Keeps all extras from the base intent and only sets the target class to this activity.
        productBuilderActivityIntent.setClass(context, GiftsBuilderActivity.class);
        return productBuilderActivityIntent;
    }

    @Override
    protected void launchProductFragment() {
        // Non-personalization products and preview launches both open the preview; e.g. an
        // editable SKU launched from the cart opens the builder.
        if (isEditSupported() && mProductBuilderViewModel.getBuilderLaunchedFrom()
                != BuilderUtils.BuilderLaunchedFrom.LAUNCH_TO_PREVIEW) {
            launchProductBuilderFragment();
        } else {
            launchProductPreviewFragment();
        }
    }

    public void launchProductBuilderFragment() {
        BuilderFragmentFactory builderFragmentFactory = new BuilderFragmentFactory();
        GiftsBuilderFragment buildFrag = builderFragmentFactory.createGiftsBuilderFragment
                (mProductBuilderViewModel.getSku());
        // The class name is used as both the fragment tag and the back stack entry name.
        String fragmentTag = buildFrag.getClass().getName();
        getSupportFragmentManager().j()
                .D(R.id.product_builder_container, buildFrag, buildFrag.getClass().getName())
                .o(fragmentTag)
                .r();
    }

    public void launchProductPreviewFragment() {
        // Downloads already done: the preview is added at once without the spinner.
        if (((GiftsBuilderViewModel) mProductBuilderViewModel).getFinishedDownloading().getValue()) {
            GiftsPreviewFragment previewFragment = PreviewFragmentFactory.createGiftsPreviewFragment(
                    mProductBuilderViewModel.getSku(), this);
            getSupportFragmentManager().j()
                    .C(R.id.product_builder_container, previewFragment)
                    .o(previewFragment.getClass().getName()) // Add this transaction to the backstack
                    .r();
        } else {
            final Context context = this;
            showProgress(true);

            ((GiftsBuilderViewModel) mProductBuilderViewModel).getFinishedDownloading().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean finishedDownloading) {
                    // Ignores false and null, so the observer stays until downloading finishes.
                    if (!Boolean.TRUE.equals(finishedDownloading)) {
                        return;
                    }
                    showProgress(false);
                    GiftsPreviewFragment previewFragment = PreviewFragmentFactory.createGiftsPreviewFragment(
                            mProductBuilderViewModel.getSku(), context);
                    getSupportFragmentManager().j()
                            .C(R.id.product_builder_container, previewFragment)
                            .o(previewFragment.getClass().getName()) // Add this transaction to the backstack and
                            .r(); // allow Back button to 'undo this transaction'
                    ((GiftsBuilderViewModel) mProductBuilderViewModel).getFinishedDownloading().removeObserver(this);
                }
            });
        }
    }

    public boolean isEditSupported() {
        // Editing is allowed only when the view model does not mark the product as
        // non-personalization.
        return !((GiftsBuilderViewModel) mProductBuilderViewModel).isNonPersonalizationProduct();
    }

    @Override
    public void cartDialogClickedCreateAnotherButton() {
        sLogger.debug("Create another clicked");
        // The event is tracked and the project reset before any fragment change.
        TrackingManager.getInstance().trackCreateAnotherEvent(this, this.mProductBuilderViewModel.getSku());
        prepareProjectForCreateAnother();

        GiftsBuilderFragment builderFragment =
                (GiftsBuilderFragment) getSupportFragmentManager().findFragmentByTag(GiftsBuilderFragment.class.getName());
        // With an existing builder fragment and a count above 1, P0 is called; otherwise a new
        // builder opens, and for non-personalization products nothing opens.
        if (builderFragment != null && getSupportFragmentManager().k0() > 1) {
            getSupportFragmentManager().P0();
        } else if (isEditSupported()) {
            launchProductBuilderFragment();
        }
    }

    protected void prepareProjectForCreateAnother() {
        Project project = mProductBuilderViewModel.getProject();
        BuilderProjectUtils utils = new BuilderProjectUtils();
        utils.prepareProjectToCreateAnother(project);
    }

    @Override
    public void onBackPressed() {
        boolean handledBackPress = false;
        // Walks the fragments in order; live preview stops the walk, and the first builder
        // fragment that handles back stops it too.
        for (Fragment f : getSupportFragmentManager().p0()) {
            // Live preview is checked only on Lollipop or later; below that such a fragment falls
            // through to the builder check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && f instanceof LivePreviewFragment) {
                ((BaseLivePreviewFragment) f).onBackPressed();
                // show the feedback dialog when leaving the live preview
                showFeedbackDialog();
                // This branch leaves handledBackPress false, so default back handling still runs
                // after the feedback dialog.
                break;
            } else if (f instanceof BaseBuilderFragment) {
                handledBackPress = ((BaseBuilderFragment) f).onBackPressed();
                if (handledBackPress) {
                    break;
                }
            }
        }
        if (!handledBackPress) {
            super.onBackPressed();
        }
    }

    private void showFeedbackDialog() {
        SharedPreferences sharedPreferences =
                this.getSharedPreferences("AppParameters", Context.MODE_PRIVATE);
        // Defaults to true, so the dialog shows unless the app preference is set to false.
        boolean showFeedbackDialog = sharedPreferences.getBoolean("settings_show_live_preview_feedback_dialog",
                true);
        if (!mLivePreviewFeedbackShown && showFeedbackDialog) {
            LivePreviewFeedbackDialog dialog = new LivePreviewFeedbackDialog();
            dialog.show(getSupportFragmentManager(), "View in Home Feedback");
            mLivePreviewFeedbackShown = true;
        }
    }

    @Override
    protected void showCartDialog() {
        CreateAnotherCartDialogFragment cartDialogFragment = new CreateAnotherCartDialogFragment();

        // Not cancelable, so the dialog closes only through one of its buttons; this activity
        // implements its listener, and create-another is handled above.
        cartDialogFragment.setCancelable(false);
        cartDialogFragment.setPrimaryButtonText(R.string.cart_dialog_checkout_btn);
        cartDialogFragment.setSecondaryButtonText(R.string.cart_dialog_shop_all_products_btn);
        cartDialogFragment.setSecondaryButtonBackground(R.drawable.button_blue_border);
        cartDialogFragment.setSecondaryButtonTextColor(getResources().getColorStateList(R.color.primary_app_color));
        cartDialogFragment.setCreateAnotherBtnText(R.string.cart_dialog_create_another_btn);
        cartDialogFragment.setTitleText(R.string.cart_dialog_item_added_title);
        cartDialogFragment.show(getSupportFragmentManager(), "MessageDialogFragment");
    }
}
