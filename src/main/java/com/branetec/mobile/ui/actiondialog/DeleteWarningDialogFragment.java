/*
 * Reads the PhotoPicker singleton each time the dialog is created to choose a singular or plural
 * title, and one of two messages depending on whether photos from other sources are also picked.
 * Each button dismisses the dialog before calling the listener, which is optional and set through
 * the setter.
 */
package com.branetec.mobile.ui.actiondialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.h0;
import androidx.fragment.app.p;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.PhotoPicker;
import com.branetec.mobile.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.checkout.ui.dialog.SimpleDialogFragment;

/**
 * Confirmation before deleting picked photos. Only the picker's Branetec photos are counted.
 */
public class DeleteWarningDialogFragment extends SFBaseDialogFragment {

   /**
    * Set only through setMessageDialogFragmentListener; it is not saved with the fragment, so a
    * recreated instance has none until the setter is called again.
    */
   private MessageDialogFragmentListener mListener;

   @Override
   protected String getAnalyticsReportScreenCategory() {
      return null;
   }

   @Override
   protected String getAnalyticsReportScreenCategoryValue() {
      return null;
   }

   @Override
   public Dialog onCreateDialog(@h0 Bundle savedInstanceState) {
      super.onCreateDialog(savedInstanceState);
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      // With no Branetec photos picked, no title or buttons are set. An error dialog is shown
      // through the child fragment manager, and the bare builder dialog is still returned.
      if(PhotoPicker.getInstance().getSnapfishpickedphotos().size() > 0) {
         // Exactly one photo selects the singular title; any higher count selects the plural one,
         // with the count passed as the format argument, so 3 fills the plural string with 3.
         if(PhotoPicker.getInstance().getSnapfishpickedphotos().size() == 1) {
            builder.setTitle(getString(R.string.actionbar_warning_delete_title_photo, PhotoPicker.getInstance().getSnapfishpickedphotos().size()));
         } else {
            builder.setTitle(getString(R.string.actionbar_warning_delete_title_photos, PhotoPicker.getInstance().getSnapfishpickedphotos().size()));
         }
         // The message changes when the selection also holds photos from other sources, i.e. the
         // Branetec count is below the total picked.
         if (PhotoPicker.getInstance().getSnapfishpickedphotos().size() < PhotoPicker.getInstance().getNumPickedPhotos()) {

            // For 2 Branetec photos out of 3 picked, 2 < 3 and this message is used; for 3 of 3
            // the plain delete message below is used.
            builder.setMessage(getString(R.string.actionbar_error_otherSource_photos_selected));
         } else {
            builder.setMessage(getString(R.string.actionbar_warning_delete_message));
         }
         builder.setNegativeButton(R.string.actionbar_warning_cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               HeapInternal.capture_android_content_DialogInterface_OnClickListener_onClick(dialog, which);
               // The dialog is dismissed before the callback, and with no listener the click only
               // dismisses it.
               dialog.dismiss();
               if (mListener != null) {
                  mListener.clickedNegative();
               }
            }
         });
         builder.setPositiveButton(R.string.actionbar_warning_delete_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               HeapInternal.capture_android_content_DialogInterface_OnClickListener_onClick(dialog, which);
               dialog.dismiss();
               if (mListener != null) {
                  mListener.clickedPositive();
               }
            }
         });
      }else{
         final p ft = getChildFragmentManager().j();
         final SimpleDialogFragment.DialogListener dialogListener = new SimpleDialogFragment.DialogListener(){
            @Override
            public void ok() {
                  // Dismisses this fragment's own dialog, the empty one returned below, once the
                  // error is acknowledged.
                  getDialog().dismiss();
            }

         };
         SimpleDialogFragment dialog = SimpleDialogFragment.newInstance(getString(R.string.actionbar_error_title),
                 getString(R.string.actionbar_error_only_other_photos), dialogListener);
         // The error dialog is tagged "dialog" and shown from the child fragment manager, not the
         // activity's.
         dialog.show(ft, "dialog");
      }
      return builder.create();
   }

   public void setMessageDialogFragmentListener(MessageDialogFragmentListener listener) {
      mListener = listener;
   }

   /**
    * Callbacks for the two buttons: negative for cancel, positive for delete.
    */
   public static interface MessageDialogFragmentListener {
      void clickedNegative();
      void clickedPositive();
   }
}
