/*
 * Shows a tip dialog with two action buttons and a "don't show again" checkbox. onCreateDialog
 * inflates the layout, keeps a reference to the checkbox, applies the custom fonts, wires the
 * buttons and wraps the view in an AlertDialog. Either button dismisses the dialog and then, if
 * the target fragment implements TimeSavingTipDialogListener, calls the matching listener method
 * with the checkbox's current state. The dialog reports no analytics screen category; both
 * category methods return null.
 */
package com.branetec.mobile.library.ui.myphotos;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.library.commons.Util.FontUtils;

public class TimeSavingTipDialog extends SFBaseDialogFragment {
    /**
     * Assigned in onCreateDialog and read by both button click handlers, so the handlers see
     * whatever state the checkbox has when the button is pressed.
     */
    private CheckBox mDontShowAgainCheckbox;

    public interface TimeSavingTipDialogListener {
        void timeSavingDialogSelectAProduct(boolean disableTimeSavingTipDialogFuture);

        void timeSavingDialogContinueUploading(boolean disableTimeSavingTipDialogFuture);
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
    public Dialog onCreateDialog(@NonNull Bundle savedInstanceState) {
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        // Passing the decor view as parent with attachToRoot false lets the layout's root params
        // resolve without adding the view anywhere; the AlertDialog becomes its real parent
        // through setView.
        View dialogView = inflater.inflate(R.layout.time_saving_tip_dialog, (ViewGroup) getActivity().getWindow().getDecorView().getRootView(), false);
        mDontShowAgainCheckbox = dialogView.findViewById(R.id.time_saving_tip_dont_show_again);

        setupTextFonts(dialogView);
        setupButtonListeners(dialogView);

        return new AlertDialog.Builder(getActivity()).setView(dialogView).create();
    }

    private void setupButtonListeners(View dialogView) {
        Button selectAProductButton = dialogView.findViewById(R.id.time_saving_tip_select_product);
        selectAProductButton.setOnClickListener(v -> {
            // Dismisses before notifying, so the listener runs with the dialog already closing;
            // the checkbox field still holds its view, so isChecked remains readable.
            dismiss();
            // With no target fragment, or one that does not implement the listener, the click only
            // dismisses the dialog and nothing is reported.
            if(getTargetFragment() instanceof TimeSavingTipDialogListener) {
                ((TimeSavingTipDialogListener)getTargetFragment()).timeSavingDialogSelectAProduct(mDontShowAgainCheckbox.isChecked());
            }
        });

        Button continueUploadingButton = dialogView.findViewById(R.id.time_saving_tip_continue_uploading);
        continueUploadingButton.setOnClickListener(v -> {
            dismiss();
            if(getTargetFragment() instanceof TimeSavingTipDialogListener) {
                ((TimeSavingTipDialogListener)getTargetFragment()).timeSavingDialogContinueUploading(mDontShowAgainCheckbox.isChecked());
            }
        });
    }

    private void setupTextFonts(View dialogView) {
        TextView title = (TextView) dialogView.findViewById(R.id.time_saving_tip_title);
        title.setTypeface(FontUtils.getCustomFontBold(getContext()));
        TextView message = (TextView) dialogView.findViewById(R.id.time_saving_tip_message);
        message.setTypeface(FontUtils.getCustomFontRegular(getContext()));
        TextView divider = (TextView) dialogView.findViewById(R.id.time_saving_tip_divider);
        divider.setTypeface(FontUtils.getCustomFontBold(getContext()));
    }

}
