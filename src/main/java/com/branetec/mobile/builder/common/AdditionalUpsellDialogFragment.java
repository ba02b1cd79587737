/*
 * Shows a dialog that offers an upsell SKU in place of the SKU the user picked, and reports the
 * user's choice through a listener. newInstance stores the original SKU, the upsell SKU, the
 * UpsellManager and the listener on the new instance, and onCreateDialog reads them from there.
 * onCreateDialog fills the title, price difference, description and image from upsellSkuInfo and
 * upsellManager. Add passes the upsell SKU to the listener and reports the pick, No thanks passes
 * the original SKU, and cancelling calls onAdditionalProductCancelled.
 */
package com.branetec.mobile.builder.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.commons.Util.FontUtils;
import com.branetec.mobile.commons.imaging.PicassoWrapper;

public class AdditionalUpsellDialogFragment extends DialogFragment {

    public static final String TAG = AdditionalUpsellDialogFragment.class.getName();

    private static final CLogger sLogger = CLogger.getInstance(TAG);

    private SKUInfo origSkuInfo;
    private SKUInfo upsellSkuInfo;

    private UpsellManager upsellManager;

    private BaseBuilderFragment.OnAdditionalProductSelectedListener listener;

    /**
     * A cancel, such as a back press, tells the listener the offer was cancelled rather than
     * passing either SKU, so the caller gets neither selection.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (listener != null) {
            listener.onAdditionalProductCancelled();
        } else {
            sLogger.debug("No upsell listener found. onCancel");
        }
    }

    /**
     * @param origSkuInfo   original sku user selected
     * @param upsellSkuInfo offering upsell sku
     * @param upsellManager provides the upsell price, image and reporting
     * @param listener      will be called when upsell dialog is finished with user
     */
    public static AdditionalUpsellDialogFragment newInstance(SKUInfo origSkuInfo,
                                                             SKUInfo upsellSkuInfo,
                                                             UpsellManager upsellManager,
                                                  BaseBuilderFragment.OnAdditionalProductSelectedListener listener) {
        // Inputs go straight onto this instance's fields, not into an arguments Bundle, and
        // onCreateDialog reads them from those fields.
        AdditionalUpsellDialogFragment dialog = new AdditionalUpsellDialogFragment();
        dialog.origSkuInfo = origSkuInfo;
        dialog.upsellSkuInfo = upsellSkuInfo;
        dialog.listener = listener;
        dialog.upsellManager = upsellManager;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(@NonNull Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // The decor root is passed only so the inflated view gets layout params; attachToRoot is
        // false because the AlertDialog built at the end hosts the view.
        View dialogMainView = inflater.inflate(R.layout.additional_upsell_dialog_fragment, (ViewGroup) getActivity().getWindow().getDecorView().getRootView(), false);

        // If any of the three inputs is null, the listener hears a cancel right away and a bare
        // Dialog is returned instead of the upsell view, so none of the view setup below runs with
        // null data.
        if (origSkuInfo == null || upsellSkuInfo == null || upsellManager == null) {
            if (listener != null) {
                listener.onAdditionalProductCancelled();
            } else {
                sLogger.debug("No upsell listener found.  onCreate");
            }
            return new Dialog(getActivity());
        }

        TextView skuTitleTextView = dialogMainView.findViewById(R.id.additional_upsell_skuTitle);
        skuTitleTextView.setTypeface(FontUtils.getCustomFontBold(getContext()));
        HeapInternal.suppress_android_widget_TextView_setText(skuTitleTextView, upsellSkuInfo.getAttributes().getUpsellTitleMobile());

        TextView additionalPriceTextView = dialogMainView.findViewById(R.id.additional_upsell_additionalPrice);

        additionalPriceTextView.setTypeface(FontUtils.getCustomFontRegular(getContext()));
        // The price difference from upsellManager is wrapped in text, so a difference of "$5.00"
        // shows as "( +$5.00 )".
        HeapInternal.suppress_android_widget_TextView_setText(additionalPriceTextView, "( +" + upsellManager.getUpsellPriceDifference(origSkuInfo, upsellSkuInfo) + " )");

        TextView detailsTextView = dialogMainView.findViewById(R.id.additional_upsell_details);
        detailsTextView.setTypeface(FontUtils.getCustomFontRegular(getContext()));
        HeapInternal.suppress_android_widget_TextView_setText(detailsTextView, upsellSkuInfo.getAttributes().getUpsellDescriptionMobile());

        TextView savedAccountTextView = dialogMainView.findViewById(R.id.upsell_saved_projects_textview);
        HeapInternal.suppress_android_widget_TextView_setText(savedAccountTextView, R.string.takeover_saved_projects_books);
        savedAccountTextView.setTypeface(FontUtils.getCustomFontRegular(getContext()));
        // The saved-projects line is made visible only for a logged-in user; otherwise it keeps
        // whatever visibility the layout gives it.
        if (BuilderUtils.isUserLoggedIn()) {
            savedAccountTextView.setVisibility(View.VISIBLE);
        }

        ImageView imageView = dialogMainView.findViewById(R.id.additional_upsell_image);
        // The image URL comes from upsellManager; the chain passes the placeholder drawable and
        // ends with imageView as the target.
        String sampleImageUrl = upsellManager.getUpsellImage(upsellSkuInfo);
        PicassoWrapper.getInstance(getContext())
                .load(sampleImageUrl)
                .C(R.drawable.ic_branetec_placeholder_new)
                .k().a()
                .o(imageView);

        Button addToBookButton = dialogMainView.findViewById(R.id.additional_upsell_addToBook);
        addToBookButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
                        // The order is dismiss, then hand the upsell SKU to the listener, then
                        // report the selection through upsellManager; with no listener, nothing is
                        // reported.
                        getDialog().dismiss();
                        if (listener != null) {
                            listener.onAdditionalProductSelection(upsellSkuInfo);
                            AdditionalUpsellDialogFragment.this.upsellManager.reportUpsellSelected(getContext(), origSkuInfo,
                                    upsellSkuInfo, 1, "2");
                        } else {
                            sLogger.debug("No upsell listener found. AddToBook click.");
                        }
                    }
                }
        );

        Button noThanksButton = dialogMainView.findViewById(R.id.additional_upsell_noThanks);
        noThanksButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
                        getDialog().dismiss();
                        if (listener != null) {
                            // No thanks counts as a selection of the original SKU, not a cancel,
                            // and unlike Add it reports nothing to upsellManager.
                            listener.onAdditionalProductSelection(origSkuInfo);
                        } else {
                            sLogger.debug("No upsell listener found.  No thanks click.");
                        }
                    }
                }
        );


        // Use the Builder class for convenient dialog construction
        return new AlertDialog.Builder(getActivity()).setView(dialogMainView).create();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dismissed every time the fragment pauses.
        getDialog().dismiss();
    }
}
