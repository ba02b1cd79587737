/*
 * Base for upload dialogs that builds an AlertDialog from a layout id held in the static
 * DIALOG_LAYOUT_ID. After recreation the saved id takes precedence. Subclasses populate the
 * inflated view in inflateUi. The dialog keeps an UploaderConfig, restored from saved state or
 * defaulting to ManualUploaderConfig, and hands it to ThreadedUploader when results are
 * acknowledged. A ShopViewModel scoped to the activity is fetched on every dialog creation.
 * Pausing, cancelling or pressing back all dismiss the dialog.
 */
package com.branetec.mobile.library.ui.actiondialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.branetec.mobile.library.builder.shop.ShopViewModel;
import com.branetec.mobile.library.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.library.checkout.uploader.config.ManualUploaderConfig;
import com.branetec.mobile.library.checkout.uploader.config.UploaderConfig;
import com.branetec.mobile.library.commons.logging.Logger;

public abstract class BasePhotoUploadDialog extends SFBaseDialogFragment implements DialogInterface.OnKeyListener, DialogInterface.OnCancelListener {
	/**
	 * Scoped to the activity, so it is shared with other fragments of that activity; null until
	 * onCreateDialog runs.
	 */
	protected ShopViewModel mShopViewModel;

	/**
	 * The first name is the fragment tag used by showNow; the other two are saved-state keys.
	 */
	private static final String
			UPLOAD_PROGRESS_DIALOG_TAG = "uploadProgressDisplay",
			SELECTED_UPLOADER_PRIORITY = "uploaderPriority", RESOURCE_ID_KEY = "resourceId2Save";

	/**
	 * Called with the freshly inflated layout before it goes into the dialog; mShopViewModel is
	 * already set at that point.
	 */
	protected abstract void inflateUi(View view);

	/**
	 * If this is set before onCreateDialog it is kept; otherwise it is restored or defaulted
	 * there.
	 */
	UploaderConfig mUploaderConfig;
	/**
	 * A value of 0 makes the builder fall back to the context's default alert dialog theme.
	 */
	public int mCustomDialogTheme = 0;

	//package level
	static int DIALOG_LAYOUT_ID;

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// DIALOG_LAYOUT_ID is static and shared by all instances, and it starts at 0 again in a
		// new process, so the id saved in the bundle takes precedence after recreation.
		int dialogId = DIALOG_LAYOUT_ID;

		if (savedInstanceState != null && savedInstanceState.containsKey(RESOURCE_ID_KEY)) {
			dialogId = savedInstanceState.getInt(RESOURCE_ID_KEY);
		}

		// The saved value is read only when no config was set; it must be Serializable, matching
		// onSaveInstanceState.
		if (mUploaderConfig == null){
			if(savedInstanceState != null && savedInstanceState.containsKey(SELECTED_UPLOADER_PRIORITY)) {
				mUploaderConfig = (UploaderConfig) savedInstanceState.getSerializable(SELECTED_UPLOADER_PRIORITY);
			} else {
				mUploaderConfig = new ManualUploaderConfig();
			}
		}

		mShopViewModel = new ViewModelProvider(getActivity()).get(ShopViewModel.class);
		
		LayoutInflater mLayoutInflater = getActivity().getLayoutInflater();
        View view = mLayoutInflater.inflate(dialogId, null, false);
        inflateUi(view);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), mCustomDialogTheme);
        builder.setOnCancelListener(this);
        builder.setOnKeyListener(this);
		builder.setCancelable(true);
        builder.setView(view);
        return builder.create();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The dialog is dismissed when the host pauses, so it does not remain after the app is
		// backgrounded.
		this.dismiss();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
		// Both the config and the layout id are saved, so onCreateDialog can rebuild the same
		// dialog.
		savedInstanceState.putSerializable(SELECTED_UPLOADER_PRIORITY, mUploaderConfig);
		savedInstanceState.putInt(RESOURCE_ID_KEY, DIALOG_LAYOUT_ID);
		Logger.d("instance state saved - layout id: "+DIALOG_LAYOUT_ID);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// The back key is consumed, returning true so no other handler runs; all other keys return
		// false and keep their default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
			return true;
        }
		return false;
	}

	protected void acknowledgeUploadResults(){
		ThreadedUploader tUp =  ThreadedUploader.getInstance();
		tUp.acknowlegeUploadResults(mUploaderConfig);
	}
    
	/**
	 * A null transaction is skipped without showing anything; otherwise show() commits the given
	 * transaction with the progress tag.
	 */
	public void showNow(FragmentTransaction fragmentManager) {
		if(fragmentManager != null){
			this.show(fragmentManager, UPLOAD_PROGRESS_DIALOG_TAG);
		}
	}
}
