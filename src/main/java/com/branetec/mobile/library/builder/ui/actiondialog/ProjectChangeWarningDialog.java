package com.branetec.mobile.library.builder.ui.actiondialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.library.commons.Util.FontUtils;

/**
 * Warns before a project change, only for product types that have a warning. The checkbox turns
 * the warning off for the current type, stored in the "AppParameters" preferences.
 */
public class ProjectChangeWarningDialog extends SFBaseDialogFragment {

    /**
     * The stored opt-out is looked up by this exact string, so changing it would show the warning
     * again to users who turned it off.
     */
    private static final String PREF_SHOW_CANVAS_PROJECT_WARNING = "settings_show_canavs_project_warning";

    private SKUInfo mSku;

    private DialogFragmentListener mListener;

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    // static method to decide if this warning should be shown
    public static boolean shouldShowWarning(Context context, SKUInfo sku) {

        // Lower-cased so the match against "canvas" ignores case.
        String renderingCategory = BuilderUtils.getRenderingCategory(sku).toLowerCase();
        SharedPreferences sharedPref = context.getSharedPreferences("AppParameters", Context.MODE_PRIVATE);
        // A missing flag defaults to true, so the warning shows until the user opts out.
        boolean shouldProductCategoryShowWarning = sharedPref.getBoolean(getProductTypeFlag(renderingCategory), true);

        // The preference only records that the user has not opted out. The second check limits the
        // warning to categories that actually have one.
        return shouldProductCategoryShowWarning && isWarningSupported(sku);
    }

    /**
     * Finds the appropriate shared preferences flag for the given product type
     * @param productType
     * @return the flag key for the given product type
     */
    private static String getProductTypeFlag(String productType) {

        // Only "canvas" has a preference key, and every other type gets null.
        if (productType != null && productType.equals("canvas")) {
            return PREF_SHOW_CANVAS_PROJECT_WARNING;
        } else {
            return null;
        }
    }

    /**
     * Finds whether or not a warning for the given sku's product type is supported
     * @param sku
     * @return true if this product type actually has a warning to show
     */
    private static boolean isWarningSupported(SKUInfo sku) {
        String renderingCategory = BuilderUtils.getRenderingCategory(sku).toLowerCase();
        // A new warned type needs a case here and a matching key in getProductTypeFlag.
        switch (renderingCategory) {
            case "canvas":
                return true;
            default:
                return false;
        }
    }

    /**
     * Must be set before the checkbox is clicked, because turning the warning off reads the
     * category from mSku.
     */
    public void setSku(SKUInfo sku) {
        mSku = sku;
    }

    public void setWarningClickListener(DialogFragmentListener listener) {
        mListener = listener;
    }

    /**
     * Turns off the warning flag in the shared preferences for the current sku's product type
     */
    public void turnOffPrefShowProjectChangeWarning() {
        // When the fragment is detached there is no context for the preferences, so nothing is
        // written.
        if (getContext() == null) return;

        String renderingCategory = BuilderUtils.getRenderingCategory(mSku).toLowerCase();
        SharedPreferences sharedPref = getContext().getSharedPreferences("AppParameters", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(getProductTypeFlag(renderingCategory), false);
        // apply() updates the in-memory preferences at once, so shouldShowWarning sees false
        // immediately even though the disk write is asynchronous.
        editor.apply();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        final Dialog dialog = new Dialog(getActivity());

        // remove title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // draw layout
        dialog.setContentView(R.layout.project_change_warning);

        // set cancel button functionality
        Button cancelBtn = dialog.findViewById(R.id.cancel_btn);
        // The listener is optional. Without one, both buttons only close the dialog.
        cancelBtn.setOnClickListener(view -> {
            dialog.dismiss();
            if (mListener != null) {
                mListener.cancelOnClick();
            }
        });

        // set change button functionality
        Button changeBtn = dialog.findViewById(R.id.change_btn);
        changeBtn.setOnClickListener(view -> {
            dialog.dismiss();

            if (mListener != null) {
                mListener.changeBtnOnClick();
            }
        });

        // set checkbox functionality
        Button checkBox = dialog.findViewById(R.id.project_warning_check);
        // Every click writes false. Nothing here turns the warning back on, so unchecking has no
        // effect.
        checkBox.setOnClickListener(view -> turnOffPrefShowProjectChangeWarning());

        // set fonts for all views
        LinearLayout mainLayout = dialog.findViewById(R.id.project_warning_layout);
        FontUtils.setCustomFontRegularFromRoot(mainLayout);

        TextView title = dialog.findViewById(R.id.project_change_warning_title);
        // Bold is applied after the root-wide regular font so it is not overwritten.
        FontUtils.setCustomFontBold(title);

        FontUtils.setCustomFontBold(cancelBtn);
        FontUtils.setCustomFontBold(changeBtn);

        return dialog;
    }

    /**
     * Button callbacks, each called after the dialog has been dismissed.
     */
    public interface DialogFragmentListener {
        public void cancelOnClick();

        public void changeBtnOnClick();
    }

}
