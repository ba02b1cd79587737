/*
 * Shows a tip dialog with two buttons and a "don't show again" checkbox, and reports which button
 * was pressed together with the checkbox state. onCreateDialog inflates the layout, keeps the
 * checkbox, applies the custom fonts and wires both buttons. Each button dismisses the dialog and
 * then calls the target fragment, but only when that fragment implements
 * TimeSavingTipDialogListener.
 */
package com.branetec.mobile.ui.shop;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.commons.Util.FontUtils;

public class TimeSavingTipDialog extends SFBaseDialogFragment {

	/**
	 * Read inside the button handlers at click time, so the callback gets the box's state at the
	 * moment of the press.
	 */
	private CheckBox mDontShowAgainCheckbox;

	/**
	 * This function sets the buttons and hooks up the listeners
	 *
	 * @param view
	 *            parent view object
	 */
	private void setupButtonListeners(View view) {
		Button selectAProductButton = view.findViewById(R.id.time_saving_tip_select_product);
		selectAProductButton.setOnClickListener(v -> {

			dismiss();
			// instanceof is also false for a null target, so with no target fragment set a press
			// only dismisses.
			if (getTargetFragment() instanceof TimeSavingTipDialogListener) {
				((TimeSavingTipDialogListener) getTargetFragment()).timeSavingDialogSelectAProduct(mDontShowAgainCheckbox.isChecked());
			}
		});

		Button contineUploadingButton = view.findViewById(R.id.time_saving_tip_continue_uploading);

		contineUploadingButton.setOnClickListener(v -> {

			dismiss();
			if (getTargetFragment() instanceof TimeSavingTipDialogListener) {
				((TimeSavingTipDialogListener) getTargetFragment()).timeSavingDialogContinueUploading(mDontShowAgainCheckbox.isChecked());
			}
		});
	}

	/**
	 * This function set font type to the components
	 *
	 * @param view
	 *            parent view object
	 */
	private void setupTextFonts(View view) {
		((TextView) view.findViewById(R.id.time_saving_tip_title)).setTypeface(FontUtils
				.getCustomFontBold(getContext()));
		((TextView) view.findViewById(R.id.time_saving_tip_message)).setTypeface(FontUtils
				.getCustomFontRegular(getContext()));
		((TextView) view.findViewById(R.id.time_saving_tip_divider)).setTypeface(FontUtils.getCustomFontBold(getContext()));
	}

	@Override
	public Dialog onCreateDialog(@NonNull Bundle savedInstanceState) {

		// The decor view only supplies layout parameters; attachToRoot is false, so the view is
		// not added to it and is placed by setView below.
		View view = getActivity().getLayoutInflater().inflate(R.layout.time_saving_tip_dialog, (ViewGroup) getActivity().getWindow().getDecorView()
				.getRootView(), false);

		mDontShowAgainCheckbox = view.findViewById(R.id.time_saving_tip_dont_show_again);

		setupTextFonts(view);
		setupButtonListeners(view);

		// The builder gets no buttons or title of its own, so the layout's two buttons are the
		// only actions.
		return new AlertDialog.Builder(getActivity()).setView(view).create();
	}

	public interface TimeSavingTipDialogListener {

		void timeSavingDialogSelectAProduct(boolean dontShowAgain);

		void timeSavingDialogContinueUploading(boolean dontShowAgain);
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
