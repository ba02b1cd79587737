/*
 * Asks a guest to accept the terms and conditions. onCreateDialog inflates a layout with a
 * view-terms button and an agree button and wraps it in an AlertDialog. Both the inflating and the
 * building use the context and inflater passed to the two-argument constructor. Agree forwards to
 * the OnAgreeTermsClickedListener set through setOnAgreeTermsListener, while view-terms only logs.
 * The dialog dismisses itself whenever the fragment pauses.
 */
package com.branetec.mobile.library.checkout.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.library.commons.logging.Logger;

public class CGuestAcceptTnCDialog extends SFBaseDialogFragment {
	private Context mContext;
	private LayoutInflater mInflater;
	private Button mViewTermBtn;
	private Button mAgreeBtn;
	private OnAgreeTermsClickedListener mAgreeTermsListener;

	/**
	 * This only logs the click; it does not open any terms screen.
	 */
	private View.OnClickListener onViewTermsLisener = new View.OnClickListener() {
		public void onClick(View v) {
			Logger.d("View Terms clicked.");
		}
	};

	private View.OnClickListener onAcceptLisener = new View.OnClickListener() {
		public void onClick(View v) {
			Logger.d("Agreed Terms clicked.");
			// The listener is called without a null check, so setOnAgreeTermsListener must be
			// called before the user can tap Agree.
			mAgreeTermsListener.onAgreeTermsClicked();
		}
	};

	/**
	 * Leaves mContext and mInflater null. onCreateDialog needs both, so only instances made with
	 * the two-argument constructor can build their dialog.
	 */
	public CGuestAcceptTnCDialog() {

	}

	public CGuestAcceptTnCDialog(Context context, LayoutInflater inflater) {
		mContext = context;
		mInflater = inflater;
	}

	private View initWidges() {
		View dialogView = mInflater.inflate(R.layout.sf_layout_guest_accept_tnc, null);
		mViewTermBtn = (Button) dialogView.findViewById(R.id.viewTerms);
		mAgreeBtn = (Button) dialogView.findViewById(R.id.agree);
		mViewTermBtn.setOnClickListener(onViewTermsLisener);
		mAgreeBtn.setOnClickListener(onAcceptLisener);
		return dialogView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The dialog returned by super is thrown away; the AlertDialog built below is the one
		// shown.
		super.onCreateDialog(savedInstanceState);
		View dialogView = initWidges();
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(dialogView).setTitle(R.string.sf_guest_accept_tnc_title);
		return builder.create();
	}

	@Override
	public void onPause() {
		// Dismissing on pause means the dialog does not stay up after the user leaves the screen.
		this.dismiss();
		super.onPause();
	};

	public void setOnAgreeTermsListener(OnAgreeTermsClickedListener listener) {
		mAgreeTermsListener = listener;
	}

	public interface OnAgreeTermsClickedListener {
		void onAgreeTermsClicked();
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
