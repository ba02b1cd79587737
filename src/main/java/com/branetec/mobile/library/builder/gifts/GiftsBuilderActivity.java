/*
 * Hosts the gift builder flow and decides whether the editor fragment or the preview fragment
 * fills the builder container. For design products, data loads from intent extras through a
 * Completable run on an IO thread; other launches use the base activity's loading. Once data is
 * loaded, launchProductFragment picks the editor or the preview. The preview is added only after
 * the view model's download flag is true, and the activity observes that flag until then. The cart
 * dialog's create-another action and back presses are routed through the fragment back stack, and
 * leaving the live preview can show a feedback dialog once per activity instance.
 */
package com.branetec.mobile.library.builder.gifts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.BaseBuilderFragment;
import com.branetec.mobile.library.builder.ui.ProductBuilderActivity;
import com.branetec.mobile.library.builder.util.BuilderProjectUtils;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.shop.DealBanner;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.ui.dialog.CartDialogFragment;
import com.branetec.mobile.library.checkout.ui.dialog.CreateAnotherCartDialogFragment;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class GiftsBuilderActivity extends ProductBuilderActivity implements CartDialogFragment.CartDialogFragmentListener {
    /**
     * Guards showFeedbackDialog so the feedback dialog appears at most once for each activity
     * instance.
     */
    private boolean mLivePreviewFeedbackShown = false;

    public GiftsBuilderActivity() {}

    /**
     * True only when all five design extras are present; project_id and sku_id are read later but
     * are not required here.
     */
    private boolean isDesignProductIntent() {
        Intent intent = getIntent();
        if (intent == null)
            return false;
        else
            return (    intent.hasExtra("com.branetec.android.design_sub_category_name") &&
                    intent.hasExtra("com.branetec.android.design_sub_category_id") &&
                    intent.hasExtra("com.branetec.android.design_category_id") &&
                    intent.hasExtra("com.branetec.android.design_group_id") &&
                    intent.hasExtra("com.branetec.android.design_id"));
    }

    /**
     * @param context  The application's environment.
     * @param sku      The sku of the product builder flow.
     * @param projectId To start the builder with a pre-existing project.
     * @param nextBuilderState   The most recent product builder state reached.
     * @param launchedFrom    The state from which product builder started.
     * @param dealBanners   List of Deal banners currently active.
     * @param builderActivityIntent   The explicit intent for launching the builder.
     *
     * @return The Intent to start product builder with a sku, optional pre-existing project id and state.
     */
    public static Intent newIntent(Context context, String sku, String projectId,
                                   BuilderUtils.BuilderState nextBuilderState, BuilderUtils.BuilderLaunchedFrom launchedFrom, @NonNull List<DealBanner> dealBanners,
                                   Intent builderActivityIntent) {
        // Reuses the base builder's intent and its extras, and only retargets the component to
        // this activity.
        Intent intent = ProductBuilderActivity.newIntent(context, sku, projectId,nextBuilderState, launchedFrom, dealBanners, builderActivityIntent);
        intent.setClass(context, GiftsBuilderActivity.class);
        return intent;
    }

    private void showFeedbackDialog() {
        SharedPreferences appPref = getSharedPreferences("AppParameters", MODE_PRIVATE);
        // Needs the flag to be unset and the stored preference to be true; a preference that was
        // never written counts as true.
        if (!mLivePreviewFeedbackShown && appPref.getBoolean("settings_show_live_preview_feedback_dialog", true)) {
            LivePreviewFeedbackDialog feedbackDialog = new LivePreviewFeedbackDialog();
            feedbackDialog.show(getSupportFragmentManager(), "View in Home Feedback");
            mLivePreviewFeedbackShown = true;
        }
    }

    /**
     * Resets the project for reuse first. If the builder fragment is registered under its
     * class-name tag and the back stack holds more than one entry, the top entry is popped to
     * return to the one below it. For example, builder then preview makes two entries, and popping
     * removes the preview. Otherwise a new editor or preview is launched, according to
     * isEditSupported.
     */
    @Override
    public void cartDialogClickedCreateAnotherButton() {
        Logger.d("Create another clicked");
        TrackingManager.getInstance().trackCreateAnotherEvent(this,
                mProductBuilderViewModel.getSku());

        prepareProjectForCreateAnother();

        GiftsBuilderFragment fragment = (GiftsBuilderFragment) getSupportFragmentManager().findFragmentByTag(GiftsBuilderFragment.class.getName());
        if (fragment != null && getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            if (isEditSupported()) {
                launchProductBuilderFragment();
            } else {
                launchProductPreviewFragment();
            }
        }
    }

    @Override
    protected void createViewModel() {
        // The activity-scoped provider gives one GiftsBuilderViewModel that fragments requesting
        // it from this activity share, and it survives configuration changes.
        mProductBuilderViewModel = new ViewModelProvider(this).get(GiftsBuilderViewModel.class);
    }

    /**
     * Editing is unsupported for non-personalization products; this decides between editor and
     * preview in launchProductFragment and in create another.
     */
    public boolean isEditSupported()
    {
        return ! (((GiftsBuilderViewModel)mProductBuilderViewModel).isNonPersonalizationProduct());
    }

    public void launchProductBuilderFragment() {
        BuilderFragmentFactory previewFactory = new BuilderFragmentFactory();
        GiftsBuilderFragment fragment = previewFactory.createGiftsBuilderFragment(mProductBuilderViewModel.getSku());
        String backStateName = fragment.getClass().getName();

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // The tag and the back-stack name are both the fragment's runtime class name.
        // commitAllowingStateLoss lets the replace go through even after state is saved, at the
        // cost of the change not being restored.
        ft.replace(R.id.product_builder_container, fragment, fragment.getClass().getName()).addToBackStack(backStateName).commitAllowingStateLoss();
    }

    @Override
    protected void launchProductFragment() {
        // Preview is chosen when editing is unsupported or the launch asked for preview, whether
        // from the shop or not; every other case opens the editor.
        if (!isEditSupported() || mProductBuilderViewModel.getBuilderLaunchedFrom() == BuilderUtils.BuilderLaunchedFrom.LAUNCH_TO_PREVIEW
                || mProductBuilderViewModel.getBuilderLaunchedFrom() == BuilderUtils.BuilderLaunchedFrom.LAUNCH_TO_PREVIEW_FROM_SHOP) {
            // Products that don't support personalization, or launches to preview, go directly to preview.
            launchProductPreviewFragment();
        }
        else {
            launchProductBuilderFragment();
        }
    }

    public void launchProductPreviewFragment() {
        // Kept as a local because inside the anonymous observer, this refers to the observer and
        // not to the activity.
        Context context = this;
        // The preview is added now if downloads have finished. Otherwise it is added once the
        // download flag turns true.
        if (((GiftsBuilderViewModel)mProductBuilderViewModel).getFinishedDownloading().getValue()) {
            GiftsPreviewFragment fragment = PreviewFragmentFactory.createGiftsPreviewFragment(
                    mProductBuilderViewModel.getSku(), this);

            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.product_builder_container, fragment)
                    .addToBackStack(fragment.getClass().getName())
                    .commitAllowingStateLoss();
        } else {
            showProgress(true);
            ((GiftsBuilderViewModel)mProductBuilderViewModel).getFinishedDownloading().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean loaded) {
                    // Ignores false or null values. The first true value hides progress, adds the
                    // preview and removes this observer, so the preview is added only once.
                    if (!Boolean.TRUE.equals(loaded)) {
                        return;
                    }
                    showProgress(false);
                    GiftsPreviewFragment fragment = PreviewFragmentFactory.createGiftsPreviewFragment(
                            mProductBuilderViewModel.getSku(), context);

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction()
                            .replace(R.id.product_builder_container, fragment)
                            .addToBackStack(fragment.getClass().getName())
                            .commitAllowingStateLoss();
                    ((GiftsBuilderViewModel)mProductBuilderViewModel).getFinishedDownloading().removeObserver(this);
                }
            });
        }
    }

    @Override
    protected void loadViewModelData(final Bundle savedInstanceState) {
        // Design-product launches load through the gifts view model with the ids from the intent;
        // all other launches use the base activity's loading.
        if (isDesignProductIntent()) {
            String projectDirectory = getSavedProjectFilename(savedInstanceState);
            String designSubCategoryName = getIntent().getStringExtra("com.branetec.android.design_sub_category_name");
            String designSubCategoryID = getIntent().getStringExtra("com.branetec.android.design_sub_category_id");
            String designCategoryID = getIntent().getStringExtra("com.branetec.android.design_category_id");
            String designGroupID = getIntent().getStringExtra("com.branetec.android.design_group_id");
            // isDesignProductIntent does not check project_id or sku_id, so these can be null when
            // the extras are missing.
            String projectID = getIntent().getStringExtra("com.branetec.android.project_id");
            String designID = getIntent().getStringExtra("com.branetec.android.design_id");
            String skuID = getIntent().getStringExtra("com.branetec.android.sku_id");

            showProgress(true);
            // Loading runs on an IO thread and the callbacks run on the main thread, where the
            // fragment transactions happen. The subscription is held in mDisposables.
            mDisposables.add(((GiftsBuilderViewModel)mProductBuilderViewModel).loadGiftsBuilderData(skuID, projectID, projectDirectory,
                    designCategoryID, designSubCategoryID, designGroupID, designSubCategoryName, designID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableCompletableObserver() {
                        @Override
                        public void onComplete() {
                            setupBuilderUploadManager();
                            loadAssetsForPhotos();
                            // Fragments are launched only on a fresh start, not when the activity
                            // is recreated from saved state. A launch from the cart's create
                            // another resets the project before the fragment opens.
                            if (!isActivityGettingRecreated(savedInstanceState)) {
                                final BuilderUtils.BuilderLaunchedFrom launchedFrom = mProductBuilderViewModel.getBuilderLaunchedFrom();
                                if (launchedFrom.equals(BuilderUtils.BuilderLaunchedFrom.CART_CREATE_ANOTHER))
                                {
                                    prepareProjectForCreateAnother();
                                }
                                launchProductFragment();
                            }
                        }

                        @Override
                        public void onError(Throwable obj) {
                            showProgress(false);
                            // show an error
                            reportError("error getting builder data", getString(R.string.sfb_error_dialog_generic_msg), obj, true);
                        }
                    }));
        } else {
            // this is not a design product, it's the normal builder flow
            super.loadViewModelData(savedInstanceState);
        }
    }

    @Override
    public void onBackPressed() {
        // Fragments are checked in the manager's order. A live preview fragment is notified and
        // ends the loop but leaves handledByFragment false, so the activity's default back
        // handling still runs after the feedback dialog. A BaseBuilderFragment ends the loop only
        // when it reports that it handled the press.
        boolean handledByFragment = false;
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            // notify live preview fragment back pressed to show popup
            if (fragment instanceof LivePreviewFragment || fragment instanceof LivePreviewFragment3D) {
                ((BaseLivePreviewFragment)fragment).onBackPressed();
                showFeedbackDialog();
                break;
            }  else if (fragment instanceof BaseBuilderFragment) {
                handledByFragment = ((BaseBuilderFragment)fragment).onBackPressed();
                if (handledByFragment) {
                    break;
                }
            }
        }

        if (!handledByFragment) {
            super.onBackPressed();
        }
    }

    protected void prepareProjectForCreateAnother() {
        // The tracking event gets the SKU id, or "unknown" when no SKU is set.
        TrackingManager.getInstance().trackCreateProject(getApplicationContext(), mProductBuilderViewModel.getSku() != null ? mProductBuilderViewModel.getSku().get_id() : "unknown");

        Project project = mProductBuilderViewModel.getProject();
        BuilderProjectUtils projectUtil = new BuilderProjectUtils();

        projectUtil.prepareProjectToCreateAnother(this, project);
    }

    @Override
    protected void showCartDialog() {
        CreateAnotherCartDialogFragment dialogFragment = new CreateAnotherCartDialogFragment();
        // Not cancelable, so a back press or an outside touch does not close the dialog; only its
        // buttons do.
        dialogFragment.setCancelable(false);
        dialogFragment.setPrimaryButtonText(R.string.cart_dialog_checkout_btn);
        dialogFragment.setSecondaryButtonText(R.string.cart_dialog_shop_all_products_btn);
        dialogFragment.setSecondaryButtonBackground(R.drawable.button_blue_border);
        dialogFragment.setSecondaryButtonTextColor(getResources().getColorStateList(R.color.primary_app_color));
        dialogFragment.setCreateAnotherBtnText(R.string.cart_dialog_create_another_btn);
        dialogFragment.setTitleText(R.string.cart_dialog_item_added_title);
        dialogFragment.show(getSupportFragmentManager(), "MessageDialogFragment");

    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }
}
