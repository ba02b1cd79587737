/*
 * Shows a title-less warning dialog with cancel, change and "don't show again" buttons for
 * projects whose rendering category is canvas, and keeps the opt-out in the "AppParameters" shared
 * preferences. Callers check shouldShowWarning first, pass the SKU through setSku and register a
 * DialogFragmentListener. The two action buttons dismiss the dialog and then forward to that
 * listener. The checkbox button writes a false flag that later makes shouldShowWarning return
 * false for the same category.
 */
package com.branetec.mobile.builder.ui.actiondialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.commons.Util.FontUtils;

public class ProjectChangeWarningDialog extends SFBaseDialogFragment {
	/**
	 * Optional; each button handler checks it for null, so the dialog still closes without a
	 * listener but reports nothing.
	 */
	private DialogFragmentListener mListener;
	/**
	 * Read by turnOffPrefShowProjectChangeWarning to pick the preference key, so setSku has to be
	 * called before the checkbox can be tapped.
	 */
	private SKUInfo mSku;

	// preference keys
	private final static String PREF_SHOW_CANVAS_PROJECT_WARNING = "settings_show_canavs_project_warning";

	// Interface
	public interface DialogFragmentListener {
		public void cancelOnClick();

		public void changeBtnOnClick();
	}

	/**
	 * Maps a lowercased rendering category to its preference key: "canvas" gives the canvas key,
	 * while any other value or null gives null.
	 */
	private static String getProductTypeFlag(String productFlag) {
		if (productFlag == null) {
			return null;
		}
		switch (productFlag) {
			case "canvas":
				return PREF_SHOW_CANVAS_PROJECT_WARNING;
			default:
				return null;
		}
	}

	private static boolean isWarningSupported(SKUInfo sku) {
		String projectType = BuilderUtils.getRenderingCategory(sku).toLowerCase();
		switch (projectType) {
			case "canvas":
				return true;
			default:
				return false;
		}
	}

	/**
	 * Returns true only when the stored flag is still true and the category is canvas. The flag
	 * defaults to true, so a category that was never opted out shows the warning. For example,
	 * category "Canvas" lowercases to "canvas", reads the canvas key and passes both tests.
	 */
	public static boolean shouldShowWarning(Context context, SKUInfo sku) {
		String projectType = BuilderUtils.getRenderingCategory(sku).toLowerCase();
		SharedPreferences settings = context.getSharedPreferences("AppParameters", Context.MODE_PRIVATE);
		return settings.getBoolean(getProductTypeFlag(projectType), true) && isWarningSupported(sku);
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
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.project_change_warning);

		final Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
		// Dismisses before calling back, so the listener runs after the dialog has been closed.
		cancelBtn.setOnClickListener(v -> {
			HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
			dialog.dismiss();
			if (mListener != null) {
				mListener.cancelOnClick();
			}
		});

		final Button changeBtn = (Button) dialog.findViewById(R.id.change_btn);
		changeBtn.setOnClickListener(v -> {
			HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
			dialog.dismiss();
			if (mListener != null) {
				mListener.changeBtnOnClick();
			}
		});

		final Button checkBoxBtn = (Button) dialog.findViewById(R.id.project_warning_check);
		// Only stores the opt-out; the dialog stays open until cancel or change is tapped.
		checkBoxBtn.setOnClickListener(v -> {
			HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
			turnOffPrefShowProjectChangeWarning();
		});

		LinearLayout dialogLinearLayout = (LinearLayout) dialog.findViewById(R.id.project_warning_layout);
		FontUtils.setCustomFontRegularFromRoot(this.getContext(), dialogLinearLayout);

		TextView title = (TextView) dialog.findViewById(R.id.project_change_warning_title);
		FontUtils.setCustomFontBold(this.getContext(), title);
		FontUtils.setCustomFontBold(this.getContext(), cancelBtn);
		FontUtils.setCustomFontBold(this.getContext(), changeBtn);

		return dialog;
	}

	public void setSku(SKUInfo sku) {
		mSku = sku;
	}

	public void setWarningClickListener(DialogFragmentListener listener) {
		mListener = listener;
	}

	/**
	 * Does nothing when the fragment has no context. Otherwise it writes false under the same key
	 * and preference file that shouldShowWarning reads, using apply so the write is asynchronous.
	 */
	public void turnOffPrefShowProjectChangeWarning() {
		if (getContext() == null) {
			return;
		}
		String projectType = BuilderUtils.getRenderingCategory(mSku).toLowerCase();
		SharedPreferences settings = getContext().getSharedPreferences("AppParameters", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(getProductTypeFlag(projectType), false);
		editor.apply();
	}
}
