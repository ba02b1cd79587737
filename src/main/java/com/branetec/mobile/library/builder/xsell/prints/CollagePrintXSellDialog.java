/*
 * Offers to turn a prints project into a collage print by filling in the hooks of the shared gifts
 * cross-sell dialog. setupViewModel loads the prints builder data on an IO thread. Back on the
 * main thread it builds a CollagePrintXSellManager from the loaded project and catalog, reads the
 * target SKU and calls loadData. createCrossSellProject later asks that manager to build the
 * collage project and renders it, and each asynchronous failure dismisses the dialog. The "don't
 * show again" checkbox is disabled while progress shows, and its state is saved to shared
 * preferences on dismissal.
 */
package com.branetec.mobile.library.builder.xsell.prints;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.GiftsCrossSellDialog;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.prints.PrintsBuilderViewModel;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CollagePrintXSellDialog extends GiftsCrossSellDialog {

    /**
     * Preferences key under which onDismiss stores the checkbox state; readers should use this
     * constant so the key matches exactly.
     */
    public static final String PRINT_XSELL_DIALOG = "PRINT_XSELL_DIALOG ";

    private TextView mBurstTextView;
    private CheckBox mDontShowAgainCheckBox;

    public static CollagePrintXSellDialog newInstance() {
        return new CollagePrintXSellDialog();
    }

    /**
     * Runs after super.initView and reconfigures the inherited views. The burst image is hidden in
     * favour of a text burst that later carries the price. The subject line is hidden, and the
     * bottom hint gets the collage disclaimer.
     */
    @Override
    protected void initView() {
        super.initView();
        mBurstImageView.setVisibility(View.GONE);
        mBurstTextView = mMainView.findViewById(R.id.burstTextView);
        mBurstTextView.setTypeface(FontUtils.getCustomFontBold(getContext()));
        mBurstTextView.setVisibility(View.VISIBLE);
        mDialogSubject.setVisibility(View.GONE);
        mBottomHintText.setText(R.string.print_to_collage_print_cross_sell_disclaimer_txt);

        // showProgress, hideProgress and onDismiss use this field without a null check, so they
        // rely on initView having run first.
        mDontShowAgainCheckBox = (CheckBox) mMainView.findViewById(R.id.branetec_dont_show_again_cb);
        mDontShowAgainCheckBox.setTypeface(FontUtils.getCustomFontRegular(getContext()));
        mDontShowAgainCheckBox.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setupViewModel() {
        showProgress();
        // The view model is scoped to the host activity, so it can be shared with other components
        // that use the same activity scope.
        mViewModel = new ViewModelProvider(getActivity()).get(PrintsBuilderViewModel.class);

        // The subscription is kept in mDisposable with the dialog's other work. Loading runs on
        // Schedulers.io, and callbacks run on the main thread so views can be touched.
        mDisposable.add(mViewModel
                .loadBuilderData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        // The manager is created only after loading completes, because it needs
                        // the loaded project and catalog.
                        mCrossSellManager = new CollagePrintXSellManager(getContext(), mViewModel.getProject(), mViewModel.getCatalog());
                        mCrossSellSku = mCrossSellManager.getCrossSellTargetSkuInfo();
                        loadData();

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialogOnCancell();
                    }
                }));
    }

    /**
     * Formats the target SKU's price into the burst text. A SKU with no price dismisses the dialog
     * instead, since there is nothing to show.
     */
    @Override
    protected void setProductPriceBurstImage() {
        if (mCrossSellSku.getAttributes().getPrice() != null) {
            String price = BuilderUtils.getPriceString(
                    mCrossSellSku.getAttributes().getPrice(), getContext());

            String priceString = getContext().getString(R.string.cross_sell_price_text, price);
            mBurstTextView.setText(priceString);
        } else {
            dismissDialogOnCancell();
        }
    }

    /**
     * Tracking needs the manager, the target SKU, the source project and the commerce SKU of the
     * first surface category; if any is missing, the event is skipped. Exceptions are logged
     * rather than rethrown, so a reporting failure does not escape into the dialog.
     */
    @Override
    protected void reportCrossSellShown() {
        try {
            if (mCrossSellManager == null) {
                return;
            }

            Project project = mCrossSellManager.getSourceProject();
            if (mCrossSellSku == null || project == null
                    || project.getSurfaceCategories() == null
                    || project.getSurfaceCategories().size() == 0
                    || TextUtils.isEmpty(project.getSurfaceCategories().get(0).getCommerceSku())) {
                return;
            }

            String baseSKU = project.getSurfaceCategories().get(0).getCommerceSku();

            TrackingManager.getInstance().trackCrossSellShown(getActivity(), project.getId(),
                    baseSKU, mCrossSellSku, "prints");
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Uses the same guards as reportCrossSellShown, but records that the user selected the
     * cross-sell offer.
     */
    @Override
    protected void reportCrossSellAddedToCart() {
        try {
            if (mCrossSellManager == null) {
                return;
            }

            Project project = mCrossSellManager.getSourceProject();
            if (mCrossSellSku == null || project == null
                    || project.getSurfaceCategories() == null
                    || project.getSurfaceCategories().size() == 0
                    || TextUtils.isEmpty(project.getSurfaceCategories().get(0).getCommerceSku())) {
                return;
            }

            String baseSKU = project.getSurfaceCategories().get(0).getCommerceSku();

            TrackingManager.getInstance().trackCrossSellSelected(getActivity(), project.getId(),
                    baseSKU, mCrossSellSku, "prints");
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Collects the source photos through getImageFromSurfaceOrPhotowell(1) and wraps each as a
     * builder photo. The manager then lays them into a collage project. On success the same call
     * is repeated to fill the new project's photo well.
     */
    @Override
    protected void createCrossSellProject() {
        showProgress();

        List<ImageObject> imageObjects = mCrossSellManager.getImageFromSurfaceOrPhotowell(1);
        List<IBuilderPhoto> builderPhotos = new ArrayList<>();

        for (ImageObject photo : imageObjects) {
            builderPhotos.add(BuilderUtils.getBuilderPhoto(photo));
        }

        mDisposable.add(mCrossSellManager.createCrossSellProject(getContext(), builderPhotos)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Project>() {
                    @Override
                    public void onError(Throwable e) {
                        dismissDialogOnCancell();
                    }

                    @Override
                    public void onSuccess(Project value) {
                        mCrossSellProject = value;
                        mCrossSellProject.setPhotoWell(mCrossSellManager.getImageFromSurfaceOrPhotowell(1));
                        renderPanelSurface();
                    }
                }));
    }


    /**
     * Saves the checkbox state under PRINT_XSELL_DIALOG in the "AppParameters" preferences file on
     * every dismissal, checked or not. apply writes asynchronously, and the write is queued before
     * super.onDismiss runs.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        SharedPreferences preferences = getContext().getSharedPreferences(
                "AppParameters", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(PRINT_XSELL_DIALOG,
                mDontShowAgainCheckBox.isChecked());
        editor.apply();

        super.onDismiss(dialog);
    }

    /**
     * The checkbox is disabled only when the progress bar is currently gone, that is, on the
     * change into progress. A null progress bar leaves the checkbox unchanged.
     */
    @Override
    protected void showProgress() {
        if (mProgressBar != null && mProgressBar.getVisibility() == View.GONE) {
            mDontShowAgainCheckBox.setEnabled(false);
        }
        super.showProgress();
    }

    /**
     * Mirrors showProgress: it re-enables the checkbox only while the progress bar is visible,
     * then lets the base class hide the bar.
     */
    @Override
    protected void hideProgress() {
        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
            mDontShowAgainCheckBox.setEnabled(true);
        }
        super.hideProgress();
    }
}
