/*
 * A dialog fragment that shows an optional title, an optional message and up to two buttons, each
 * set by a resource id where 0 means absent. Callers set the fields through the setters, then
 * onCreateDialog builds the dialog and initViews applies the fields, hiding anything left at 0.
 * onSaveInstanceState writes only the values that are set, and onCreate reads them back so a
 * recreated dialog looks the same. Each button tap dismisses the dialog and then calls the
 * listener that setupListener finds on the host.
 */
package com.branetec.mobile.library.checkout.ui.dialog;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.ui.SFBaseDialogFragment;

/**
 * This dialog fragment is used to display a dialog with a message.
 */
public class CartDialogFragment extends SFBaseDialogFragment {

    /**
     * Button callbacks, implemented by the host activity or target fragment so that setupListener
     * can find them.
     */
    public static interface CartDialogFragmentListener {
        public void cartDialogClickedCheckoutNowButton();

        public void cartDialogClickedKeepShoppingButton();

        public void cartDialogClickedCreateAnotherButton();
    }

    protected static final String SAVED_INSTANCE_STATE_TITLE_KEY =
        "SAVED_INSTANCE_STATE_TITLE_KEY";

    protected static final String SAVED_INSTANCE_STATE_MESSAGE_KEY =
        "SAVED_INSTANCE_STATE_MESSAGE_KEY";

    protected static final String SAVED_INSTANCE_STATE_PRIMARY_BUTTON_TEXT_KEY =
        "SAVED_INSTANCE_STATE_PRIMARY_BUTTON_TEXT_KEY";

    protected static final String SAVED_INSTANCE_STATE_SECONDARY_BUTTON_TEXT_KEY =
        "SAVED_INSTANCE_STATE_SECONDARY_BUTTON_TEXT_KEY";

    protected static final String SAVED_INSTANCE_STATE_BTN_BACKGROUND_KEY =
        "SAVED_INSTANCE_STATE_BTN_BACKGROUND_KEY";

    protected static final String SAVED_INSTANCE_STATE_BTN_TEXT_COLOR_KEY =
        "SAVED_INSTANCE_STATE_BTN_TEXT_COLOR_KEY";

    /**
     * String resource id for the title; 0 means not set, which hides the title and leaves it out
     * of the saved state.
     */
    protected int mTitleText = 0;

    protected int mMessageText = 0;

    protected int mPrimaryButtonText = 0;

    protected int mSecondaryButtonText = 0;

    /**
     * Drawable resource id passed straight to setBackgroundResource; with the default 0 the button
     * ends up with no background.
     */
    protected int mSecondaryButtonBackground = 0;

    /**
     * When this is null, initViews falls back to app_default_color and stores that fallback here,
     * so it is then saved with the instance state.
     */
    protected ColorStateList mSecondaryButtonTextColor = null;

    /**
     * Stays null if neither host implements the interface, so each click handler checks it before
     * calling.
     */
    protected CartDialogFragmentListener mListener;

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    /**
     * Initializes all the views on the dialog.
     *
     * @param dialog
     *          instance of the dialog
     */
    protected void initViews(final Dialog dialog) {
        TextView titleText = (TextView) dialog.findViewById(R.id.cart_dialog_title_text);
        // Title and message become INVISIBLE when unset, so they still take up layout space; the
        // buttons below use GONE and collapse.
        if (mTitleText != 0) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(getString(mTitleText));
        } else {
            titleText.setVisibility(View.INVISIBLE);
        }

        TextView messageText = (TextView) dialog.findViewById(R.id.cart_dialog_message_text);
        if (mMessageText != 0) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(getString(mMessageText));
        } else {
            messageText.setVisibility(View.INVISIBLE);
        }

        Button checkoutNowBtn = (Button) dialog.findViewById(R.id.cart_checkout_now_btn);
        if (mPrimaryButtonText != 0) {
            checkoutNowBtn.setText(getString(mPrimaryButtonText));
            checkoutNowBtn.setVisibility(View.VISIBLE);
            // The dialog is dismissed before the listener runs, and the tap still closes the
            // dialog when there is no listener.
            checkoutNowBtn.setOnClickListener(view -> {
                dialog.dismiss();
                if (mListener != null) {
                    mListener.cartDialogClickedCheckoutNowButton();
                }
            });
        } else {
            checkoutNowBtn.setVisibility(View.GONE);
        }

        Button keepShoppingBtn = (Button) dialog.findViewById(R.id.cart_keep_shopping_btn);
        if (mSecondaryButtonText != 0) {
            keepShoppingBtn.setVisibility(View.VISIBLE);
            keepShoppingBtn.setText(getString(mSecondaryButtonText));
            // Fallback color used only when no color was set or restored.
            if (mSecondaryButtonTextColor == null) {
                mSecondaryButtonTextColor = getResources().getColorStateList(
                    R.color.app_default_color);
            }
            keepShoppingBtn.setTextColor(mSecondaryButtonTextColor);
            keepShoppingBtn.setBackgroundResource(mSecondaryButtonBackground);
            keepShoppingBtn.setOnClickListener(view -> {
                dialog.dismiss();
                if (mListener != null) {
                    mListener.cartDialogClickedKeepShoppingButton();
                }
            });
        } else {
            keepShoppingBtn.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key is read only if present, because onSaveInstanceState writes only non-zero or
        // non-null values. A missing key leaves the field at its default, so a dialog saved
        // without a message restores mMessageText as 0 and hides the message again.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(SAVED_INSTANCE_STATE_TITLE_KEY)) {
                mTitleText =
                    savedInstanceState.getInt(SAVED_INSTANCE_STATE_TITLE_KEY);
            }
            if (savedInstanceState.containsKey(SAVED_INSTANCE_STATE_MESSAGE_KEY)) {
                mMessageText =
                    savedInstanceState.getInt(SAVED_INSTANCE_STATE_MESSAGE_KEY);
            }
            if (savedInstanceState.containsKey(SAVED_INSTANCE_STATE_PRIMARY_BUTTON_TEXT_KEY)) {
                mPrimaryButtonText =
                    savedInstanceState.getInt(SAVED_INSTANCE_STATE_PRIMARY_BUTTON_TEXT_KEY);
            }
            if (savedInstanceState.containsKey(SAVED_INSTANCE_STATE_SECONDARY_BUTTON_TEXT_KEY)) {
                mSecondaryButtonText =
                    savedInstanceState.getInt(SAVED_INSTANCE_STATE_SECONDARY_BUTTON_TEXT_KEY);
            }
            if (savedInstanceState.containsKey(SAVED_INSTANCE_STATE_BTN_BACKGROUND_KEY)) {
                mSecondaryButtonBackground =
                    savedInstanceState.getInt(SAVED_INSTANCE_STATE_BTN_BACKGROUND_KEY);
            }
            if (savedInstanceState.containsKey(SAVED_INSTANCE_STATE_BTN_TEXT_COLOR_KEY)) {
                mSecondaryButtonTextColor =
                    savedInstanceState.getParcelable(SAVED_INSTANCE_STATE_BTN_TEXT_COLOR_KEY);
            }
        }

        // Runs on every creation, so a fragment rebuilt after recreation finds its listener again
        // on the new host.
        setupListener();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog returned by super is discarded; a dialog with no title bar is built on the
        // activity instead.
        super.onCreateDialog(savedInstanceState);

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cart_dialog_layout);

        // Must come after setContentView, because initViews looks up its views by id in
        // cart_dialog_layout.
        initViews(dialog);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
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
     * In this class the fields are read only when onCreateDialog calls initViews, so the setters
     * must be called before the dialog is created to have any effect.
     */
    public void setMessageText(int messageText) {
        mMessageText = messageText;
    }

    public void setPrimaryButtonText(int primaryButtonText) {
        mPrimaryButtonText = primaryButtonText;
    }

    public void setSecondaryButtonBackground(int secondaryButtonBackground) {
        mSecondaryButtonBackground = secondaryButtonBackground;
    }

    public void setSecondaryButtonText(int secondaryButtonText) {
        mSecondaryButtonText = secondaryButtonText;
    }

    public void setSecondaryButtonTextColor(ColorStateList textColor) {
        mSecondaryButtonTextColor = textColor;
    }

    public void setTitleText(int titleText) {
        mTitleText = titleText;
    }

    /**
     * The activity is checked second and overwrites the fragment's listener, so when both the
     * target fragment and the activity implement the interface, the activity receives the
     * callbacks.
     */
    public void setupListener() {
        if (getTargetFragment() instanceof CartDialogFragmentListener) {
            mListener = (CartDialogFragmentListener) getTargetFragment();
        }
        if (getActivity() instanceof CartDialogFragmentListener) {
            mListener = (CartDialogFragmentListener) getActivity();
        }
    }
}
