/*
 * Base for upload dialogs: it builds the dialog from a layout id, lets the subclass bind the
 * inflated view through inflateUi, and keeps an UploaderConfig that acknowledgeUploadResults
 * passes to the ThreadedUploader singleton. The config and the layout id go into the saved state
 * and are read back when the dialog is recreated. The dialog closes itself on pause, on cancel and
 * on the back key.
 */
package com.branetec.mobile.ui.actiondialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.h0;
import androidx.appcompat.app.c_2;
import androidx.fragment.app.p;

import com.branetec.mobile.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.checkout.uploader.config.ManualUploaderConfig;
import com.branetec.mobile.checkout.uploader.config.UploaderConfig;
import com.branetec.mobile.commons.logging.Logger;

public abstract class BasePhotoUploadDialog extends SFBaseDialogFragment implements
        DialogInterface.OnKeyListener, DialogInterface.OnCancelListener {

   private static final String TAG = BasePhotoUploadDialog.class.getName();
   private static final String UPLOAD_PROGRESS_DIALOG_TAG = "uploadProgressDisplay";
   private static final String SELECTED_UPLOADER_PRIORITY = "uploaderPriority";
   private static final String RESOURCE_ID_KEY = "resourceId2Save";

   /**
    * Static, so every instance of every subclass shares one layout id; it is the fallback when no
    * saved layout id exists.
    */
   static int DIALOG_LAYOUT_ID;
   UploaderConfig mUploaderConfig;

   public int mCustomDialogTheme = 0;

   //acknowledges the upload results for the current uploader config
   protected void acknowledgeUploadResults() {
      ThreadedUploader.getInstance().acknowlegeUploadResults(mUploaderConfig);
   }

   protected abstract void inflateUi(View inflatedLayout);

   @Override
   public void onCancel(DialogInterface dialog) {
      dialog.dismiss();
   }

   @h0
   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {

      // A saved layout id wins over the static one; with no saved state the static
      // DIALOG_LAYOUT_ID is used.
      int layoutId2Use = savedInstanceState != null && savedInstanceState.containsKey(RESOURCE_ID_KEY) ? savedInstanceState.getInt(RESOURCE_ID_KEY) : DIALOG_LAYOUT_ID;

      if (mUploaderConfig == null) { //only set uploaderConfig if not already set
         //restore from saved state if available, otherwise use a manual config
         mUploaderConfig = savedInstanceState != null && savedInstanceState.containsKey(SELECTED_UPLOADER_PRIORITY) ? (UploaderConfig) savedInstanceState.getSerializable(SELECTED_UPLOADER_PRIORITY) : new ManualUploaderConfig();
      }

      View mDialogView = getActivity().getLayoutInflater().inflate(layoutId2Use, null);
      // Called before the dialog is built, so subclasses can look up their views in the layout
      // before it is shown.
      inflateUi(mDialogView);

      c_2.a_2 mBuilder = new c_2.a_2(getActivity(), mCustomDialogTheme);
      mBuilder.x(this);
      mBuilder.A(this);
      mBuilder.d(true);
      mBuilder.M(mDialogView);

      return mBuilder.a();
   }

   @Override
   public void onPause() {
      super.onPause();
      // Dismissing on every pause means the dialog does not stay open once the host leaves the
      // foreground.
      dismiss();
   }

   @Override
   public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         dialog.dismiss();
         // Returning true consumes the back key so it is not handled further; other keys return
         // false.
         return true;
      }
      return false;
   }

   @Override
   public void onSaveInstanceState(@h0 Bundle outState) {
      outState.putSerializable(SELECTED_UPLOADER_PRIORITY, mUploaderConfig);
      // Saves the static layout id, which onCreateDialog reads back before falling back to that
      // same static field.
      outState.putInt(RESOURCE_ID_KEY, DIALOG_LAYOUT_ID);
      Logger.d(TAG, "instance state saved - layout id: " + DIALOG_LAYOUT_ID);
      super.onSaveInstanceState(outState);
   }

   public void showNow(p manager) {
      if (manager != null) {
         show(manager, UPLOAD_PROGRESS_DIALOG_TAG);
      }
   }
}
