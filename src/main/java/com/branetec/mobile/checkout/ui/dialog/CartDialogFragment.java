/*
 * Shows a title-less cart dialog whose title, message and two buttons are set through int resource
 * IDs before it is shown; an ID of 0 hides the matching view. onSaveInstanceState writes each set
 * value to the Bundle, and onCreate reads back whichever keys are present and then resolves the
 * listener. onCreateDialog inflates cart_dialog_layout and binds it through initViews. A click on
 * either button dismisses the dialog and forwards to a CartDialogFragmentListener taken from the
 * target fragment or the hosting activity.
 */
package com.branetec.mobile.checkout.ui.dialog;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.ui.SFBaseDialogFragment;

public class CartDialogFragment extends SFBaseDialogFragment {

    /**
     * Bundle keys used by onSaveInstanceState and onCreate; a key is written only when its field
     * is non-zero or non-null.
     */
    protected static final String SAVED_INSTANCE_STATE_TITLE_KEY = "SAVED_INSTANCE_STATE_TITLE_KEY";
    protected static final String SAVED_INSTANCE_STATE_MESSAGE_KEY = "SAVED_INSTANCE_STATE_MESSAGE_KEY";
    protected static final String SAVED_INSTANCE_STATE_PRIMARY_BUTTON_TEXT_KEY = "SAVED_INSTANCE_STATE_PRIMARY_BUTTON_TEXT_KEY";
    protected static final String SAVED_INSTANCE_STATE_SECONDARY_BUTTON_TEXT_KEY = "SAVED_INSTANCE_STATE_SECONDARY_BUTTON_TEXT_KEY";
    protected static final String SAVED_INSTANCE_STATE_BTN_BACKGROUND_KEY = "SAVED_INSTANCE_STATE_BTN_BACKGROUND_KEY";
    protected static final String SAVED_INSTANCE_STATE_BTN_TEXT_COLOR_KEY = "SAVED_INSTANCE_STATE_BTN_TEXT_COLOR_KEY";

    /**
     * Null means initViews falls back to app_default_color; as a ColorStateList it can be stored
     * in the Bundle as a Parcelable.
     */
    protected ColorStateList mSecondaryButtonTextColor;
    /**
     * String resource IDs; 0 means unset, which hides the title or message as INVISIBLE (keeping
     * its layout space) and the buttons as GONE.
     */
    protected int mTitleText;
    protected int mMessageText;
    protected int mPrimaryButtonText;
    protected int mSecondaryButtonText;
    /**
     * Passed straight to setBackgroundResource even when 0, in which case the button's background
     * is removed.
     */
    protected int mSecondaryButtonBackground;

    /**
     * Set only by setupListener and may stay null, so each click handler checks it before calling
     * back.
     */
    protected CartDialogFragmentListener mListener;


    /**
     * Needs the dialog's content view to be set already so that findViewById finds the views, and
     * uses getString, so the fragment must be attached. The four blocks are independent, so any
     * mix of shown and hidden parts works.
     */
    protected void initViews(final Dialog dialog) {

        TextView titleView = dialog.findViewById(R.id.cart_dialog_title_text);
        if (mTitleText != 0) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(getString(mTitleText));
        } else {
            titleView.setVisibility(View.INVISIBLE);
        }

        TextView messageView = dialog.findViewById(R.id.cart_dialog_message_text);
        if (mMessageText != 0) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(getString(mMessageText));
        } else {
            messageView.setVisibility(View.INVISIBLE);
        }

        Button primaryButton = dialog.findViewById(R.id.cart_checkout_now_btn);
        if (mPrimaryButtonText != 0) {
            primaryButton.setText(getString(mPrimaryButtonText));
            primaryButton.setVisibility(View.VISIBLE);
            // The dialog is dismissed before the callback runs, so the listener sees it already
            // closing.
            primaryButton.setOnClickListener(view -> {
                dialog.dismiss();
                if (mListener != null) {
                    mListener.cartDialogClickedCheckoutNowButton();
                }
            });
        } else {
            primaryButton.setVisibility(View.GONE);
        }

        Button secondaryButton = dialog.findViewById(R.id.cart_keep_shopping_btn);
        if (mSecondaryButtonText != 0) {
            secondaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setText(getString(mSecondaryButtonText));
            // The default is written back into the field, so a later onSaveInstanceState also
            // stores this default color.
            if (mSecondaryButtonTextColor == null) {
                mSecondaryButtonTextColor = getResources().getColorStateList(R.color.app_default_color);
            }
            secondaryButton.setTextColor(mSecondaryButtonTextColor);
            secondaryButton.setBackgroundResource(mSecondaryButtonBackground);
            secondaryButton.setOnClickListener(view -> {
                dialog.dismiss();
                if (mListener != null) {
                    mListener.cartDialogClickedKeepShoppingButton();
                }
            });
        } else {
            secondaryButton.setVisibility(View.GONE);
        }

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null on first creation; the per-key checks keep values from the setters whenever a key
        // is absent.
        if (savedInstanceState != null) {

            if (savedInstanceState.containsKey(SAVED_INSTANCE_STATE_TITLE_KEY)) {
                mTitleText = savedInstanceState.getInt(SAVED_INSTANCE_STATE_TITLE_KEY);
            }

            if (savedInstanceState.containsKey(SAVED_INSTANCE_STATE_MESSAGE_KEY)) {
                mMessageText = savedInstanceState.getInt(SAVED_INSTANCE_STATE_MESSAGE_KEY);
            }

            if (savedInstanceState.containsKey(SAVED_INSTANCE_STATE_PRIMARY_BUTTON_TEXT_KEY)) {
                mPrimaryButtonText = savedInstanceState.getInt(SAVED_INSTANCE_STATE_PRIMARY_BUTTON_TEXT_KEY);
            }

            if (savedInstanceState.containsKey(SAVED_INSTANCE_STATE_SECONDARY_BUTTON_TEXT_KEY)) {
                mSecondaryButtonText = savedInstanceState.getInt(SAVED_INSTANCE_STATE_SECONDARY_BUTTON_TEXT_KEY);
            }

            if (savedInstanceState.containsKey(SAVED_INSTANCE_STATE_BTN_BACKGROUND_KEY)) {
                mSecondaryButtonBackground = savedInstanceState.getInt(SAVED_INSTANCE_STATE_BTN_BACKGROUND_KEY);
            }

            if (savedInstanceState.containsKey(SAVED_INSTANCE_STATE_BTN_TEXT_COLOR_KEY)) {
                mSecondaryButtonTextColor = savedInstanceState.getParcelable(SAVED_INSTANCE_STATE_BTN_TEXT_COLOR_KEY);
            }
        }

        // Re-run on every creation because the listener is not saved, and after recreation the
        // host objects are new instances.
        setupListener();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base result is discarded and a plain Dialog is built instead.
        super.onCreateDialog(savedInstanceState);

        Dialog cartFragmentDialog = new Dialog(getActivity());
        // Window features must be requested before setContentView, so this order is required.
        cartFragmentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cartFragmentDialog.setContentView(R.layout.cart_dialog_layout);

        initViews(cartFragmentDialog);

        return cartFragmentDialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        // Zero values are skipped; onCreate then finds no key and leaves the field at its default
        // 0, giving the same result.
        if (mTitleText != 0) {
            outState.putInt(SAVED_INSTANCE_STATE_TITLE_KEY, mTitleText);
        }

        if (mMessageText != 0) {
            outState.putInt(SAVED_INSTANCE_STATE_MESSAGE_KEY, mMessageText);
        }

        if (mPrimaryButtonText != 0) {
            outState.putInt(SAVED_INSTANCE_STATE_PRIMARY_BUTTON_TEXT_KEY, mPrimaryButtonText);
        }

        if (mSecondaryButtonText != 0) {
            outState.putInt(SAVED_INSTANCE_STATE_SECONDARY_BUTTON_TEXT_KEY, mSecondaryButtonText);
        }

        if (mSecondaryButtonBackground != 0) {
            outState.putInt(SAVED_INSTANCE_STATE_BTN_BACKGROUND_KEY, mSecondaryButtonBackground);
        }

        if (mSecondaryButtonTextColor != null) {
            outState.putParcelable(SAVED_INSTANCE_STATE_BTN_TEXT_COLOR_KEY, mSecondaryButtonTextColor);
        }

        super.onSaveInstanceState(outState);
    }


    /**
     * The setters only store IDs; they take effect when onCreateDialog builds the views, so they
     * must be called before the dialog is shown.
     */
    public void setTitleText(int titleText) {
        mTitleText = titleText;
    }

    public void setMessageText(int messageText) {
        mMessageText = messageText;
    }

    public void setPrimaryButtonText(int primaryButtonText) {
        mPrimaryButtonText = primaryButtonText;
    }

    public void setSecondaryButtonText(int secondaryButtonText) {
        mSecondaryButtonText = secondaryButtonText;
    }

    public void setSecondaryButtonBackground(int secondaryButtonBackground) {
        mSecondaryButtonBackground = secondaryButtonBackground;
    }

    public void setSecondaryButtonTextColor(ColorStateList colorStateList) {
        mSecondaryButtonTextColor = colorStateList;
    }

    /**
     * The activity is checked second, so when both it and the target fragment implement the
     * interface, the activity wins.
     */
    public void setupListener() {
        if (getTargetFragment() instanceof CartDialogFragmentListener) {
            mListener = (CartDialogFragmentListener) getTargetFragment();
        }
        if (getActivity() instanceof CartDialogFragmentListener) {
            mListener = (CartDialogFragmentListener) getActivity();
        }
    }

    // region SFBaseDialogFragment callbacks

    @Override
    protected String getAnalyticsReportScreenCategory() {
        // No analytics category is reported for this dialog.
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    // endregion

    // region CartDialogFragmentListener callbacks

    public interface CartDialogFragmentListener {

        /**
         * Called after dismissal when the primary button (cart_checkout_now_btn) is clicked.
         */
        void cartDialogClickedCheckoutNowButton();

        /**
         * Called after dismissal when the secondary button (cart_keep_shopping_btn) is clicked.
         */
        void cartDialogClickedKeepShoppingButton();

        void cartDialogClickedCreateAnotherButton();

    }

    // endregion

}
