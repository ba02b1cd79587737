/*
 * Shows a dialog offering the user a collage print built from photos of their prints project.
 * setupViewModel loads builder data, creates the CollagePrintXSellManager and its target SKU, and
 * only then calls loadData. createCrossSellProject hands the source photos to that manager and
 * renders the returned project. initView replaces the base burst image with a price text view,
 * which setProductPriceBurstImage fills. onDismiss persists the don't-show-again checkbox. Load or
 * build failures dismiss the dialog, and tracking failures are swallowed.
 */
package com.branetec.mobile.builder.xsell.prints;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.h0;
import androidx.lifecycle.d0;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.GiftsCrossSellDialog;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.prints.PrintsBuilderViewModel;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.commons.Util.FontUtils;

import f.a.d1.b_2;
import f.a.s0.d.AndroidSchedulers;
import f.a.u0.c_2;
import f.a.z0.f_2;

import java.util.ArrayList;
import java.util.List;

//Prints to Collage Print Cross Sell Builder Screen.
public class CollagePrintXSellDialog extends GiftsCrossSellDialog {

    /**
     * This is the SharedPreferences key under "AppParameters" for the don't-show-again choice. The
     * value ends with a space, so any reader must use this constant rather than retyping the text.
     */
    public final static String PRINT_XSELL_DIALOG = "PRINT_XSELL_DIALOG ";
    private CheckBox mDontShowAgainCheckBox;
    /**
     * Shows the formatted cross-sell price in place of the burst image that initView hides.
     */
    private TextView mBurstTextView;

    public static CollagePrintXSellDialog newInstance() {
        return new CollagePrintXSellDialog();
    }

    @Override
    protected void createCrossSellProject() {
        // Progress stays visible until the success callback renders the panel or the error
        // callback dismisses the dialog.
        showProgress();

        // source project
        List<ImageObject> imageObjectList = mCrossSellManager.getImageFromSurfaceOrPhotowell(1);
        List<IBuilderPhoto> imageList = new ArrayList<>();
        for(ImageObject imageObject : imageObjectList){
            imageList.add(BuilderUtils.getBuilderPhoto(imageObject));
        }

        // The subscription is added to the base dialog's mDisposable. The callbacks below run once
        // the manager has produced the collage project or failed.
        mDisposable.b((c_2) mCrossSellManager
                .createCrossSellProject(getContext(), imageList)
                .b1(b_2.d())
                .G0(AndroidSchedulers.c())
                .c1(new f_2<Project>() {
                    @Override
                    public void onSuccess(Project crossSellProject) {
                        mCrossSellProject = crossSellProject;
                        // The photo well is filled from a fresh fetch of the source images before
                        // renderPanelSurface draws the panel.
                        mCrossSellProject.setPhotoWell(mCrossSellManager.getImageFromSurfaceOrPhotowell(1));
                        renderPanelSurface();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure building the project closes the dialog instead of leaving the
                        // progress indicator up.
                        dismissDialogOnCancell();
                    }
                }));
    }

    @Override
    protected void initView() {
        super.initView();
        // The burst image and subject line are hidden, and the text view takes the burst's place
        // so setProductPriceBurstImage can write the price into it.
        mBurstImageView.setVisibility(View.GONE);
        mBurstTextView = (TextView) mMainView.findViewById(R.id.burstTextView);
        mBurstTextView.setTypeface(FontUtils.getCustomFontBold(getContext()));
        mBurstTextView.setVisibility(View.VISIBLE);
        mDialogSubject.setVisibility(View.GONE);

        HeapInternal.suppress_android_widget_TextView_setText(mBottomHintText, R.string.print_to_collage_print_cross_sell_disclaimer_txt);

        // The checkbox is shown for this dialog, and onDismiss reads its state.
        mDontShowAgainCheckBox = (CheckBox) mMainView.findViewById(R.id.branetec_dont_show_again_cb);
        mDontShowAgainCheckBox.setTypeface(FontUtils.getCustomFontRegular(getContext()));

        mDontShowAgainCheckBox.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDismiss(@h0 DialogInterface dialog) {
        // The checkbox state is written on every dismissal, so clearing it later stores false.
        // apply() queues the write and returns before the base onDismiss runs.
        SharedPreferences prefs = getContext().getSharedPreferences("AppParameters", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PRINT_XSELL_DIALOG, mDontShowAgainCheckBox.isChecked());
        editor.apply();
        super.onDismiss(dialog);
    }

    /***
     * Any failure in the TrackingManager call is caught so that it wouldn't break the app.
     */
    @Override
    protected void reportCrossSellAddedToCart() {
        try {
            if (mCrossSellManager == null)
                return;

            Project srcProject = mCrossSellManager.getSourceProject();

            // Tracking is skipped unless a target SKU exists and the source project's first
            // surface category has a non-empty commerce SKU. For example, a project with an empty
            // category list sends nothing.
            if (mCrossSellSku != null
                    && srcProject != null
                    && srcProject.getSurfaceCategories() != null
                    && srcProject.getSurfaceCategories().size() != 0
                    && !TextUtils.isEmpty(srcProject.getSurfaceCategories().get(0).getCommerceSku())) {
                String crossSellSourceSkuId = srcProject.getSurfaceCategories().get(0).getCommerceSku(); // print sku

                TrackingManager
                        .getInstance()
                        .trackCrossSellSelected(getActivity(),
                                srcProject.getId(),
                                crossSellSourceSkuId,
                                mCrossSellSku,
                                "prints");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } // this report call is not critical

    }

    /***
     * Any failure in the TrackingManager call is caught so that it wouldn't break the app.
     */
    @Override
    protected void reportCrossSellShown() {
        try {
            if (mCrossSellManager == null)
                return;

            Project srcProject = mCrossSellManager.getSourceProject();

            // This uses the same guard as reportCrossSellAddedToCart, but reports the dialog being
            // shown with the same project id, source SKU, target SKU and "prints" label.
            if (mCrossSellSku != null
                    && srcProject != null
                    && srcProject.getSurfaceCategories() != null
                    && srcProject.getSurfaceCategories().size() != 0
                    && !TextUtils.isEmpty(srcProject.getSurfaceCategories().get(0).getCommerceSku())) {
                String crossSellSourceSkuId = srcProject.getSurfaceCategories().get(0).getCommerceSku(); // print sku

                TrackingManager
                        .getInstance()
                        .trackCrossSellShown(getActivity(),
                                srcProject.getId(),
                                crossSellSourceSkuId,
                                mCrossSellSku,
                                "prints");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } // this report call is not critical
    }

    @Override
    protected void setProductPriceBurstImage() {
        String price;
        // Without a price on the target SKU, the dialog is dismissed and the burst text is left
        // unset. Otherwise the amount is formatted and inserted into the cross_sell_price_text
        // string.
        if (mCrossSellSku.getAttributes().getPrice() != null) {
            String priceAmount = BuilderUtils.getPriceString(mCrossSellSku.getAttributes().getPrice(), getContext());
            price = getContext().getString(R.string.cross_sell_price_text, priceAmount);
        } else {
            dismissDialogOnCancell();
            return;
        }
        HeapInternal.suppress_android_widget_TextView_setText(mBurstTextView, price);
    }

    @Override
    protected void setupViewModel() {
        showProgress();
        // The view model's builder data must finish loading before a manager can be built from its
        // project and catalog.
        mViewModel = d0.c(getActivity()).a(PrintsBuilderViewModel.class);
        mDisposable.b(mViewModel
                .loadBuilderData()
                .J0(b_2.d())
                .n0(AndroidSchedulers.c())
                .K0(new f.a.z0.c_2() {
                    @Override
                    public void onComplete() {
                        // These fields must be set before loadData. createCrossSellProject and the
                        // reporting methods read mCrossSellManager, and setProductPriceBurstImage
                        // reads mCrossSellSku.
                        mCrossSellManager = new CollagePrintXSellManager(getContext(), mViewModel.getProject(), mViewModel.getCatalog());
                        mCrossSellSku = mCrossSellManager.getCrossSellTargetSkuInfo();
                        loadData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If loading fails, the dialog closes without creating a manager.
                        dismissDialogOnCancell();
                    }
                }));
    }
}
