/*
 * Shows a modal dialog built from a custom layout, with a title, a message, an optional icon, up
 * to two buttons and a "don't show again" checkbox. Callers either use a static show helper, which
 * fills in error or info texts and shows the fragment at once, or create an instance, call the
 * setters and show it themselves. The setters only store fields, which onCreateDialog reads when
 * it builds the dialog. Text and visibility settings survive recreation through
 * onSaveInstanceState and are read back in onCreateDialog, while the icon and listener live only
 * in memory. A button click dismisses the dialog and reports the checkbox state to a listener,
 * falling back to the host activity when none was set.
 */
package com.branetec.mobile.checkout.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.commons.Util.FontUtils;

/**
 * This class displays a dialog that contains a title, a message,
 * up to two buttons and an optional "don't show again" checkbox.
 * <p>
 * Clients of this class call {@link #setDialogFragmentListener} or
 * {@link #setDialogFragmentWithCancelListener} to hook up listeners
 * within their context. If no listener is set, the hosting activity is
 * used when it implements {@link DialogFragmentListener}.
 * <p>
 */

public class BranetecDialogFragment extends SFBaseDialogFragment {
    /**
     * Shared by all instances; only the primary click path logs, tracing which listener was found.
     */
    private static final CLogger sLogger = CLogger.getInstance(BranetecDialogFragment.class.getName());

    /**
     * Bundle keys shared by onSaveInstanceState and onCreateDialog, so each must stay identical in
     * both; the resource-id keys are written only when the field is non-null, so a missing key
     * means no resource.
     */
    private static String TITLE_TEXT = "titleText";
    private static String TITLE_TEXT_STRING = "titleTextString";
    private static String MESSAGE_TEXT = "messageText";
    private static String MESSAGE_TEXT_STRING = "messageTextString";
    private static String MESSAGE_TEXT_CHAR_SEQUENCE = "messageTextCharSequence";
    private static String PRIMARY_BUTTON_TEXT = "primaryButtonText";
    private static String SECONDARY_BUTTON_TEXT = "secondaryButtonText";
    private static String PRIMARY_BUTTON_VISIBLE = "primaryButtonVisible";
    private static String SECONDARY_BUTTON_VISIBLE = "secondaryButtonVisible";
    private static String DONT_SHOW_AGAIN_CHECKBOX_VISIBLE = "dontShowAgainCheckBoxVisible";


    // dialog listener interface for a dialog with "don't show again" checkbox.
    public interface DialogFragmentListener {
        /**
         * Called after the primary button dismisses the dialog, with the checkbox's checked state
         * at the moment of the click.
         */
        void clickedPrimaryButton(boolean dontShowAgain);

        void clickedSecondaryButton(boolean dontShowAgain);
    }

    // dialog listener interface for a dialog that calls a method when the dialog is dismissed.
    public interface DialogFragmentWithCancelListener extends DialogFragmentListener{
        /**
         * Called from onDismiss, which runs for any dismissal, including the one each button
         * handler starts, not only when the user cancels.
         */
        void onCancel();
    }

    // inner members
    private Integer mTitleTextResourceId;
    /**
     * When non-empty, this string takes priority over mTitleTextResourceId.
     */
    private String mTitleTextString;
    private Integer mMessageTextResourceId;
    private String mMessageTextString;
    /**
     * Takes priority over both the message string and the message resource id; as a CharSequence
     * it can carry styled text.
     */
    private CharSequence mMessageTextCharSequence;
    /**
     * Button label ids; null or 0 leaves that button unconfigured in onCreateDialog, and 0 is also
     * what a restored bundle yields when no id was saved.
     */
    private Integer mPrimaryButtonTextResourceId;
    private Integer mSecondaryButtonTextResourceId;
    /**
     * Not written to the saved state, so a recreated dialog does not set the icon.
     */
    private Integer mIconResourceId;
    /**
     * Assigned in onCreateDialog; the click handlers read its checked state and onDismiss tests it
     * for null, so both depend on onCreateDialog having run.
     */
    private CheckBox mDontShowAgainCheckBox;
    /**
     * Not saved; after recreation it stays null until a click handler falls back to the activity.
     */
    private DialogFragmentListener mListener;

    /**
     * The button flags only take effect for a button whose label id is set; the checkbox starts
     * hidden.
     */
    private boolean mPrimaryButtonVisible = true;
    private boolean mSecondaryButtonVisible = true;
    private boolean mDontShowAgainCheckBoxVisible = false;

    /**
     * Helper method to construct dialog for error
     */
    public static void showErrorDialog(FragmentActivity activity, int messageResourceId) {
        // Without an activity there is no fragment manager to show through, so the call does
        // nothing.
        if (activity == null) {
            return;
        }

        // Only the primary button gets a label, so the secondary button is never configured by
        // this helper.
        BranetecDialogFragment dialog = new BranetecDialogFragment();
        dialog.setTitleTextResourceId(R.string.sfb_error_dialog_title);
        dialog.setMessageTextResourceId(messageResourceId);
        dialog.setPrimaryButtonTextResourceId(R.string.sfb_error_dialog_button);
        dialog.setCancelable(true);
        // show commits a fragment transaction; the dialog itself is built later in onCreateDialog
        // from the fields set above.
        dialog.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Helper method to construct dialog for error, where a string will be used as the message
     */
    public static void showErrorDialog(FragmentActivity activity, String messageString) {
        if (activity == null) {
            return;
        }

        BranetecDialogFragment dialog = new BranetecDialogFragment();
        dialog.setTitleTextResourceId(R.string.sfb_error_dialog_title);
        dialog.setMessageTextString(messageString);
        dialog.setPrimaryButtonTextResourceId(R.string.sfb_error_dialog_button);
        dialog.setCancelable(true);
        dialog.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Helper method to show informational dialog
     */
    public static void showInfoDialog(FragmentActivity activity, String messageString) {
        if (activity == null) {
            return;
        }

        BranetecDialogFragment dialog = new BranetecDialogFragment();
        dialog.setTitleTextResourceId(R.string.description_info);
        dialog.setMessageTextString(messageString);
        dialog.setPrimaryButtonTextResourceId(R.string.sfb_error_dialog_button);
        dialog.setCancelable(true);
        dialog.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Helper method to show a no network error dialog.
     *
     * @param activity activity to display dialog on
     */
    public static void showNoNetworkErrorDialog(FragmentActivity activity) {
        if (activity == null) {
            return;
        }

        BranetecDialogFragment dialog = new BranetecDialogFragment();
        dialog.setTitleTextResourceId(R.string.no_internet_title);
        dialog.setMessageTextResourceId(R.string.no_internet_long);
        dialog.setPrimaryButtonTextResourceId(R.string.sfb_error_dialog_button);
        dialog.setCancelable(true);
        // Only this helper sets an icon, using the platform alert drawable.
        dialog.setIconResourceId(android.R.drawable.ic_dialog_alert);
        dialog.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Helper method to construct an error dialog with a DialogFragmentListener.
     */
    public static void showErrorDialog(FragmentActivity activity, int messageResourceId, DialogFragmentListener dialogFragmentListener) {
        if (activity == null) {
            return;
        }

        BranetecDialogFragment dialog = new BranetecDialogFragment();
        dialog.setTitleTextResourceId(R.string.sfb_error_dialog_title);
        dialog.setMessageTextResourceId(messageResourceId);
        dialog.setPrimaryButtonTextResourceId(R.string.sfb_error_dialog_button);
        dialog.setCancelable(true);
        // The listener's clickedPrimaryButton runs on the single button; clickedSecondaryButton
        // never fires here because no secondary label is set.
        dialog.setDialogFragmentListener(dialogFragmentListener);
        dialog.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Helper method to construct dialog for error.  The resource ids of the title
     * and message are passed in.
     */
    public static void showErrorDialog(FragmentActivity activity, int messageResourceId, int titleResourceId) {
        if (activity == null) {
            return;
        }

        BranetecDialogFragment dialog = new BranetecDialogFragment();
        dialog.setTitleTextResourceId(titleResourceId);
        dialog.setMessageTextResourceId(messageResourceId);
        dialog.setPrimaryButtonTextResourceId(R.string.sfb_error_dialog_button);
        dialog.setCancelable(true);
        dialog.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Resolves the listener lazily: an explicitly set listener wins, otherwise the host activity
     * is used if it implements DialogFragmentListener, and the result is cached in mListener for
     * later calls. With neither, the click is only logged. Runs from the primary button's click
     * handler after dismiss() is called.
     */
    public void handlePrimaryButtonClicked() {
        if (mListener == null) {
            sLogger.debug("Listener is null");
            if (getActivity() instanceof DialogFragmentListener) {
                mListener = (DialogFragmentListener) getActivity();
                sLogger.debug("Listener is set to activity");
            }
        }
        if (mListener != null) {
            sLogger.debug("Listener is set");
            // The checkbox state is read whether or not the checkbox was made visible.
            mListener.clickedPrimaryButton(mDontShowAgainCheckBox.isChecked());
        }
    }

    /**
     * Same activity fallback and caching as the primary path, without the logging.
     */
    public void handleSecondaryButtonClicked() {
        if (mListener == null && getActivity() instanceof DialogFragmentListener) {
            mListener = (DialogFragmentListener) getActivity();
        }
        if (mListener != null) {
            mListener.clickedSecondaryButton(mDontShowAgainCheckBox.isChecked());
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The dialog returned by the superclass call is not used; the one returned is built below.
        super.onCreateDialog(savedInstanceState);

        // Restores what onSaveInstanceState wrote. For the nullable title and message ids,
        // containsKey tells an absent value from a stored one, so a missing id becomes null rather
        // than 0.
        if (savedInstanceState != null) {
            mTitleTextResourceId = savedInstanceState.containsKey(TITLE_TEXT) ? savedInstanceState.getInt(TITLE_TEXT) : null;
            mTitleTextString = savedInstanceState.getString(TITLE_TEXT_STRING);
            mMessageTextResourceId = savedInstanceState.containsKey(MESSAGE_TEXT) ? savedInstanceState.getInt(MESSAGE_TEXT) : null;
            mMessageTextString = savedInstanceState.getString(MESSAGE_TEXT_STRING);
            mMessageTextCharSequence = savedInstanceState.getCharSequence(MESSAGE_TEXT_CHAR_SEQUENCE);
            // Button ids fall back to 0, which the checks below treat like null, leaving that
            // button unconfigured.
            mPrimaryButtonTextResourceId = savedInstanceState.getInt(PRIMARY_BUTTON_TEXT, 0);
            mSecondaryButtonTextResourceId = savedInstanceState.getInt(SECONDARY_BUTTON_TEXT, 0);
            mPrimaryButtonVisible = savedInstanceState.getBoolean(PRIMARY_BUTTON_VISIBLE, true);
            mSecondaryButtonVisible = savedInstanceState.getBoolean(SECONDARY_BUTTON_VISIBLE, true);
            mDontShowAgainCheckBoxVisible = savedInstanceState.getBoolean(DONT_SHOW_AGAIN_CHECKBOX_VISIBLE, false);
        }

        final Dialog dialog = new Dialog(getActivity());

        // The layout supplies its own title view, so the platform title bar is removed; this must
        // come before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.branetec_dialog_layout);
        // The icon view is only touched when an id was set, and the null check allows a layout
        // without that view.
        if (mIconResourceId != null) {
            ImageView icon = dialog.findViewById(R.id.branetec_dialog_icon);
            if(icon != null) {
                icon.setVisibility(View.VISIBLE);
                icon.setImageDrawable(getActivity().getDrawable(mIconResourceId));
            }
        }

        TextView title = dialog.findViewById(R.id.branetec_dialog_title_text);
        title.setTypeface(FontUtils.getCustomFontBold(getContext()));
        // A non-empty title string wins over the resource id, and with neither the title view is
        // hidden. Example: string "Oops" plus a title id shows "Oops"; an empty string plus an id
        // shows the id's text.
        if (TextUtils.isEmpty(mTitleTextString)) {
            if (mTitleTextResourceId != null) {
                title.setText(mTitleTextResourceId);
            } else {
                title.setVisibility(View.GONE);
            }
        } else {
            title.setText(mTitleTextString);
        }

        TextView message = dialog.findViewById(R.id.branetec_dialog_message_text);
        message.setTypeface(FontUtils.getCustomFontRegular(getContext()));
        // Precedence is CharSequence, then non-empty string, then resource id; an empty
        // CharSequence still wins because only null is checked, while an empty string falls
        // through to the id.
        if (mMessageTextCharSequence != null) {
            message.setText(mMessageTextCharSequence);
        } else {
            if (!TextUtils.isEmpty(mMessageTextString)) {
                message.setText(mMessageTextString);
            } else if (mMessageTextResourceId != null) {
                message.setText(mMessageTextResourceId);
            } else {
                message.setVisibility(View.GONE);
            }
        }

        // A button is wired only when its label id is non-null and non-zero; otherwise it stays as
        // inflated from the layout and its visibility flag is ignored.
        if (mPrimaryButtonTextResourceId != null && mPrimaryButtonTextResourceId != 0) {
            final Button primaryButton = dialog.findViewById(R.id.branetec_primary_btn);
            primaryButton.setTypeface(FontUtils.getCustomFontBold(getContext()));
            primaryButton.setText(mPrimaryButtonTextResourceId);
            primaryButton.setVisibility(mPrimaryButtonVisible ? View.VISIBLE : View.GONE);
            primaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling first stops a quick second tap from reaching the listener twice
                    // while the dismissal is in progress.
                    primaryButton.setEnabled(false);
                    // dismiss also leads to onDismiss, so a cancel listener's onCancel is reached
                    // through button clicks as well.
                    dialog.dismiss();
                    handlePrimaryButtonClicked();
                }
            });
        }

        if (mSecondaryButtonTextResourceId != null && mSecondaryButtonTextResourceId != 0) {
            final Button secondaryButton = dialog.findViewById(R.id.branetec_secondary_btn);
            secondaryButton.setTypeface(FontUtils.getCustomFontBold(getContext()));
            secondaryButton.setText(mSecondaryButtonTextResourceId);
            secondaryButton.setVisibility(mSecondaryButtonVisible ? View.VISIBLE : View.GONE);
            secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    secondaryButton.setEnabled(false);
                    dialog.dismiss();
                    handleSecondaryButtonClicked();
                }
            });
        }

        // Kept in a field so the click handlers and onDismiss can reach it; a non-null value shows
        // the dialog has been built.
        mDontShowAgainCheckBox = dialog.findViewById(R.id.branetec_dont_show_again_cb);
        mDontShowAgainCheckBox.setTypeface(FontUtils.getCustomFontRegular(getContext()));
        mDontShowAgainCheckBox.setVisibility(mDontShowAgainCheckBoxVisible ? View.VISIBLE : View.GONE);

        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // Only a listener already held in mListener is checked here, and onCancel fires only when
        // that listener is a DialogFragmentWithCancelListener and the checkbox field was assigned
        // in onCreateDialog.
        if (mListener != null) {
            if ((mListener instanceof DialogFragmentWithCancelListener) && mDontShowAgainCheckBox != null) {
                ((DialogFragmentWithCancelListener) mListener).onCancel();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Nullable values are written only when present, matching the containsKey and
        // default-value reads in onCreateDialog; the three flags are always written.
        if (mTitleTextResourceId != null) {
            outState.putInt(TITLE_TEXT, mTitleTextResourceId);
        }
        if (mTitleTextString != null) {
            outState.putString(TITLE_TEXT_STRING, mTitleTextString);
        }
        if (mMessageTextResourceId != null) {
            outState.putInt(MESSAGE_TEXT, mMessageTextResourceId);
        }
        if (mMessageTextString != null) {
            outState.putString(MESSAGE_TEXT_STRING, mMessageTextString);
        }
        if (mMessageTextCharSequence != null) {
            outState.putCharSequence(MESSAGE_TEXT_CHAR_SEQUENCE, mMessageTextCharSequence);
        }
        if (mPrimaryButtonTextResourceId != null) {
            outState.putInt(PRIMARY_BUTTON_TEXT, mPrimaryButtonTextResourceId);
        }
        if (mSecondaryButtonTextResourceId != null) {
            outState.putInt(SECONDARY_BUTTON_TEXT, mSecondaryButtonTextResourceId);
        }
        outState.putBoolean(PRIMARY_BUTTON_VISIBLE, mPrimaryButtonVisible);
        outState.putBoolean(SECONDARY_BUTTON_VISIBLE, mSecondaryButtonVisible);
        outState.putBoolean(DONT_SHOW_AGAIN_CHECKBOX_VISIBLE, mDontShowAgainCheckBoxVisible);
    }

    public void setDialogFragmentListener(DialogFragmentListener dialogFragmentListener) {
        mListener = dialogFragmentListener;
    }

    /**
     * Stores into the same field as setDialogFragmentListener, so the last call wins; onDismiss
     * detects the cancel capability by the listener's type, not by which setter stored it.
     */
    public void setDialogFragmentWithCancelListener(DialogFragmentWithCancelListener dialogFragmentWithCancelListener) {
        mListener = dialogFragmentWithCancelListener;
    }

    public void setDontShowAgainCheckBoxVisible(boolean dontShowAgainCheckBoxVisible) {
        mDontShowAgainCheckBoxVisible = dontShowAgainCheckBoxVisible;
    }

    public void setIconResourceId(Integer iconResourceId) {
        mIconResourceId = iconResourceId;
    }

    public void setMessageTextCharSequence(CharSequence messageTextCharSequence) {
        mMessageTextCharSequence = messageTextCharSequence;
    }

    public void setMessageTextResourceId(Integer messageTextResourceId) {
        mMessageTextResourceId = messageTextResourceId;
    }

    public void setMessageTextString(String messageTextString) {
        mMessageTextString = messageTextString;
    }

    public void setPrimaryButtonTextResourceId(Integer primaryButtonTextResourceId) {
        mPrimaryButtonTextResourceId = primaryButtonTextResourceId;
    }

    public void setPrimaryButtonVisible(boolean primaryButtonVisible) {
        mPrimaryButtonVisible = primaryButtonVisible;
    }

    public void setSecondaryButtonTextResourceId(Integer secondaryButtonTextResourceId) {
        mSecondaryButtonTextResourceId = secondaryButtonTextResourceId;
    }

    public void setSecondaryButtonVisible(boolean secondaryButtonVisible) {
        mSecondaryButtonVisible = secondaryButtonVisible;
    }

    public void setTitleTextResourceId(Integer titleTextResourceId) {
        mTitleTextResourceId = titleTextResourceId;
    }

    public void setTitleTextString(String titleTextString) {
        mTitleTextString = titleTextString;
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        // Both analytics hooks return null for this dialog.
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

}
