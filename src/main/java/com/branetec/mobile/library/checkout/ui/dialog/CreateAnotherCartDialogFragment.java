/*
 * Extends the cart dialog with an optional third button whose label is a string resource id. The
 * id is set before the dialog is built, survives recreation through the saved-instance bundle, and
 * initViews decides from it whether the button appears. A click dismisses the dialog and then
 * notifies the base's listener.
 */
package com.branetec.mobile.library.checkout.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branetec.mobile.library.R;

/**
 * The cart dialog with a third button, "create another", which calls the listener's
 * cartDialogClickedCreateAnotherButton.
 */
public class CreateAnotherCartDialogFragment extends CartDialogFragment {

    protected static final String SAVED_INSTANCE_STATE_CREATE_ANOTHER_TEXT_KEY =
        "SAVED_INSTANCE_STATE_CREATE_ANOTHER_TEXT_KEY";

    /**
     * 0 means no string resource: the button stays hidden.
     */
    protected int mCreateAnotherBtnText = 0;

    @Override
    protected void initViews(final Dialog dialog) {
        super.initViews(dialog);

        // Runs after the base has set up its views; the cast assumes the dialog layout contains
        // cart_create_another_btn.
        Button createAnotherBtn = (Button) dialog.findViewById(R.id.cart_create_another_btn);
        if (mCreateAnotherBtnText != 0) {
            createAnotherBtn.setText(getString(mCreateAnotherBtnText));
            createAnotherBtn.setVisibility(View.VISIBLE);
            createAnotherBtn.setOnClickListener(view -> {
                // Dismisses first, then notifies the listener only when one is attached.
                dialog.dismiss();
                if (mListener != null) {
                    mListener.cartDialogClickedCreateAnotherButton();
                }
            });
        } else {
            createAnotherBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the id only when it was saved; otherwise the field keeps 0 and the button stays
        // hidden.
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_INSTANCE_STATE_CREATE_ANOTHER_TEXT_KEY)) {
            mCreateAnotherBtnText = savedInstanceState.getInt(SAVED_INSTANCE_STATE_CREATE_ANOTHER_TEXT_KEY);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // A 0 id is not saved, which on restore reads the same as hidden.
        if (mCreateAnotherBtnText != 0) {
            outState.putInt(SAVED_INSTANCE_STATE_CREATE_ANOTHER_TEXT_KEY, mCreateAnotherBtnText);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Read only in initViews and when saving state, so changing it after the views exist leaves a
     * shown button as it is.
     */
    public void setCreateAnotherBtnText(int createAnotherBtnText) {
        mCreateAnotherBtnText = createAnotherBtnText;
    }
}
