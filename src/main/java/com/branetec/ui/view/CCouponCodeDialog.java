/*
 * Shows a dialog where the user types a coupon code, pre-filled with an earlier code and its error
 * when given, and hands an applied code to the coupon handler before dismissing. The code and
 * error travel both in fields and in the fragment arguments, so onCreateDialog can rebuild them
 * when the fragment is re-created with no activity set. A text watcher keeps the apply button's
 * enabled state and the stored code in step with the field and restores the limit hint; the apply
 * button, the keyboard action and cancelling all lead to the same handler.
 */
package com.branetec.ui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.branetec.ColorIds;
import com.branetec.ViewIds;
import com.branetec.LayoutIds;
import com.branetec.StringIds;
import com.branetec.ui.CShoppingCartActivity;
import com.branetec.ui.utils.CCouponCodeDisplayUtil;
import com.branetec.util.CLogger;
import com.branetec.util.CUiUtils;

public class CCouponCodeDialog extends DialogFragment {
    static final CLogger sLogger = CLogger.getInstance(CCouponCodeDialog.class
            .getName());

    Button mApplyCodeBtn;
    TextView mUserErrorMsg;
    /**
     * Latest text taken from the field, or the code passed in; done() submits it only when it is
     * non-null.
     */
    String mCouponCode;

    /**
     * Error key shown on creation: "invalid_coupon" or any other non-null value, which selects the
     * generic message.
     */
    private String mErrorCode;

    private EditText mCouponCodeField;
    private CShoppingCartActivity mActivity;

    /*
     * Parent handler
     */
    CCouponCodeDisplayUtil mCouponCodeHandler;

    /**
     * Clears the coupon code in the parent handler when the dialog is
     * cancelled while the error message is shown
     */

    private DialogInterface.OnCancelListener mDialogCancelledListener = new DialogInterface.OnCancelListener() {

        public void onCancel(DialogInterface dialog) {
            // The error text is visible only after a failed code, so cancelling then sends null to
            // the handler and drops the rejected code, while cancelling from the plain hint leaves
            // it alone.
            if (mUserErrorMsg.isShown()) {
                couponCodeHandler().onCouponCodeEntry(null);
            }
        }

    };

    /**
     * Handles clicks on the apply button
     */

    private View.OnClickListener mDoneHandler = new View.OnClickListener() {

        public void onClick(View v) {
            done();
        }
    };

    /**
     * The three callbacks run in the order before, on, after for each edit, so afterTextChanged
     * has the final say on the button.
     */
    private TextWatcher m_textwatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {

            // An empty field disables the button; a non-empty one enables it, stores the text and
            // replaces any error with the limit hint.
            if (s.length() == 0) {
                mApplyCodeBtn.setEnabled(false);
            } else {
                mApplyCodeBtn.setEnabled(true);
                mCouponCode = s.toString();
                resetErrorMessage();
            }

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            // Enables the button only while the edit removes more characters than it adds.
            mApplyCodeBtn.setEnabled(count > after);

        }

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            mApplyCodeBtn.setEnabled(count > 0);
            mCouponCode = s.toString();
            resetErrorMessage();
        }
    };

    /**
     * The system re-creates the dialog through this constructor; onCreateDialog then takes the
     * code and error from the arguments and the activity from the fragment, and the handler is
     * taken from the shopping cart screen's mail order view when it is needed.
     */
    public CCouponCodeDialog() {
    }

    public CCouponCodeDialog(CShoppingCartActivity activity,
            CCouponCodeDisplayUtil couponHandler, String couponCode,
            String errMsg) {
        mCouponCodeHandler = couponHandler;
        mCouponCode = couponCode;
        mErrorCode = errMsg;
        mActivity = activity;
        Bundle arguments = new Bundle();
        // Saved in the arguments so a fragment re-created through the no-argument constructor can
        // read them back in onCreateDialog.
        arguments.putString("couponCode", couponCode);
        arguments.putString("errorCode", errMsg);
        setArguments(arguments);
    }

    /**
     * A re-created dialog has no handler: it takes the coupon handler of the mail order view,
     * which the shopping cart screen builds again once its order has loaded.
     */
    private CCouponCodeDisplayUtil couponCodeHandler() {
        // Filled lazily and kept, so later calls reuse the same handler.
        if (mCouponCodeHandler == null) {
            mCouponCodeHandler = mActivity.getMailOrderView().getCouponCodeUtil();
        }
        return mCouponCodeHandler;
    }

    /**
     * Simple helper, displays error messages
     * 
     * @param errMsg
     */
    final void displayErrorMessage(String errMsg) {
        // A null key is ignored; any other key disables the button and turns the text to the error
        // color.
        if (errMsg != null) {
            sLogger.debug("error message error: " + errMsg);
            mApplyCodeBtn.setEnabled(false);
            mUserErrorMsg.setTextColor(getResources().getColor(
                    ColorIds.sf_error_message_txt_color));
            if (errMsg.equals("invalid_coupon")) {
                mUserErrorMsg.setText(StringIds.sf_coupon_code_invalid_err);
            } else {
                mUserErrorMsg
                        .setText(StringIds.sf_coupon_code_could_not_be_applied_message);
            }
        }
    }

    /**
     * Signals completion of selection
     */
    final void done() {
        // Sends the code to the handler, hides the keyboard and closes the dialog; with no code it
        // only disables the button.
        if (mCouponCode != null) {
            couponCodeHandler().onCouponCodeEntry(mCouponCode);
            CUiUtils.dismissKeyboard(mActivity, mCouponCodeField);
            dismiss();
        } else {
            mApplyCodeBtn.setEnabled(false);
        }
    }

    /**
     * reset error message section
     */
    final void resetErrorMessage() {
        mUserErrorMsg
                .setTextColor(getResources().getColor(
                        ColorIds.sf_small_font_color));
        mUserErrorMsg.setText(StringIds.sf_coupon_limit_txt);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null activity means the fragment was re-created by the system, so the activity and the
        // saved code and error come from the fragment instead.
        if (mActivity == null) {
            mActivity = (CShoppingCartActivity) getActivity();
            mCouponCode = getArguments().getString("couponCode");
            mErrorCode = getArguments().getString("errorCode");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getLayoutInflater();
        builder.setTitle(StringIds.sf_coupon_code_activity_title);
        View view = inflater.inflate(
                LayoutIds.sf_dialog_coupon_code_layout, null);

        builder.setView(view);
        mUserErrorMsg = (TextView) view
                .findViewById(ViewIds.coupon_limit_txt);
        mCouponCodeField = (EditText) view
                .findViewById(ViewIds.enter_coupon_code);

        CUiUtils.setFocus(mActivity, mCouponCodeField);
        mApplyCodeBtn = (Button) view
                .findViewById(ViewIds.btn_apply_coupon);

        mApplyCodeBtn.setOnClickListener(mDoneHandler);
        // set apply button enabled off start up
        if (!CUiUtils.isEmpty(mCouponCodeField)) {
            sLogger.debug("setting apply button enabled");
            mApplyCodeBtn.setEnabled(true);
        } else {
            sLogger.debug("setting apply button disabled");
            mApplyCodeBtn.setEnabled(false);
        }
        // the user may have input an incorrect coupon code
        if (mCouponCode != null) {
            sLogger.debug("coupon code != null: " + mCouponCode);
            // Places the cursor after the pre-filled code, e.g. a 6-character code leaves the
            // selection at index 6.
            mCouponCodeField.setText(mCouponCode);
            mCouponCodeField.setSelection(CUiUtils.getValue(mCouponCodeField)
                    .length());
        }
        if (mErrorCode != null) {
            // let the user know what they entered is wrong
            displayErrorMessage(mErrorCode);
        }
        // The watcher is attached only after the field is filled and the error shown, so
        // pre-filling does not trigger resetErrorMessage and wipe the error.
        mCouponCodeField.addTextChangedListener(m_textwatcher);
        mCouponCodeField
                .setOnEditorActionListener(new EditText.OnEditorActionListener() {

                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent event) {
                        // For action id 6 an enabled button is clicked; a disabled one shows the
                        // invalid-code message instead of submitting.
                        if (actionId == 6) {
                            if (mApplyCodeBtn.isEnabled()) {
                                mApplyCodeBtn.performClick();
                            } else {
                                // user entered empty coupon code but still hit
                                // enter button
                                displayErrorMessage("invalid_coupon");
                            }
                        }

                        // Returning false lets the editor carry on with its own handling of the
                        // action.
                        return false;

                    }
                });

        builder.setOnKeyListener(new Dialog.OnKeyListener() {

            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                sLogger.debug("dialog was dismissed: event keyCode: " + keyCode);
                sLogger.debug("dialog was dismissed: KeyEvent action: "
                        + event.getAction());

                // Reacts only to a completed back press, on key up and not cancelled, so the press
                // is handled once.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP
                        && !event.isCanceled()) {
                    // back button was pressed
                    dialog.dismiss();
                }
                return false;
            }

        });

        builder.setOnCancelListener(mDialogCancelledListener);
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Passes fragment-level cancellation to the same listener, so the rejected code is cleared
        // on this path too.
        mDialogCancelledListener.onCancel(dialog);
    }

}
