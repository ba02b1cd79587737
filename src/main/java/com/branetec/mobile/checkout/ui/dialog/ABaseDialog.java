/*
 * Base for simple message dialogs with up to two buttons. Subclasses call the setters, typically
 * from their constructor, to store a message resource, caption resources and visibility flags, and
 * onCreateView applies them to the inflated sf_custom_dialog layout. A click on either button goes
 * to one shared listener, which calls performPositiveAction or performNegativeAction and then
 * dismisses the dialog. The setters only store values, so they must run before the view is created
 * to have any effect.
 */
package com.branetec.mobile.checkout.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.i0;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.checkout.util.CLogger;

public abstract class ABaseDialog extends SFBaseDialogFragment {

    public enum DialogType {
        INPUT, ERROR, WARNING
    }

    private static final CLogger sLogger = CLogger.getInstance(ABaseDialog.class.getName());

    Button mPositiveActionButton;
    Button mNegativeActionButton;
    TextView mDialogMessage;
    /**
     * These hold string resource ids that are passed straight to setText, so they must hold valid
     * ids by the time onCreateView runs.
     */
    int mTextId;
    int mNegativeButtonCaption;
    int mPositiveButtonCaption;
    boolean mIsPositiveButtonVisible;
    boolean mIsNegativeButtonVisible;
    View mDialogView;

    public abstract void performPositiveAction();
    public abstract void performNegativeAction();

    @i0
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mDialogView = inflater.inflate(R.layout.sf_custom_dialog, null);
        // The title is removed here, while the view is being created, because window features can
        // only be requested before the dialog's content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().gravity = Gravity.FILL_HORIZONTAL;

        mPositiveActionButton = (Button) mDialogView.findViewById(R.id.positiveActionBtn);
        mNegativeActionButton = (Button) mDialogView.findViewById(R.id.negativeActionBtn);
        mPositiveActionButton.setOnClickListener(m_performButtonClick);
        mNegativeActionButton.setOnClickListener(m_performButtonClick);

        // Visibility is only ever switched on here; when a flag is false the button keeps whatever
        // visibility the layout gives it.
        if (mIsNegativeButtonVisible) {
            mNegativeActionButton.setVisibility(View.VISIBLE);
        }

        if (mIsPositiveButtonVisible) {
            mPositiveActionButton.setVisibility(View.VISIBLE);
        }

        mPositiveActionButton.setText(mPositiveButtonCaption);
        mNegativeActionButton.setText(mNegativeButtonCaption);
        mDialogMessage = (TextView) mDialogView.findViewById(R.id.messageView);
        mDialogMessage.setText(mTextId);

        sLogger.debug("dialog was instantiated");
        return mDialogView;
    }

    View.OnClickListener m_performButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Any other view, which here means the negative button, takes the negative path. Both
            // paths dismiss only after the subclass action has run.
            if (view.getId() == R.id.positiveActionBtn) {
                performPositiveAction();
                dismiss();
            } else {
                performNegativeAction();
                dismiss();
            }
        }
    };

    public void setDialogText(int aTextId) {
        mTextId = aTextId;
    }

    public void setPositiveButtonText(int positiveCaption) {
        mPositiveButtonCaption = positiveCaption;
    }

    public void setNegativeButtonText(int negativeCaption) {
        mNegativeButtonCaption = negativeCaption;
    }

    public void setPositiveButtonVisible(boolean positiveButtonVisible) {
        mIsPositiveButtonVisible = positiveButtonVisible;
    }

    public void setNegativeButtonVisible(boolean negativeButtonVisible) {
        mIsNegativeButtonVisible = negativeButtonVisible;
    }
}
