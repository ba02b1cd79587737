/*
 * Asks the user for a phone number, checks it and saves it to their account. onCreateDialog reuses
 * the coupon-code layout to build an AlertDialog with a title, a message line, an input field
 * limited to 20 characters that formats as the user types, and a save button. The field is
 * prefilled from setPhoneNumber. The save button and the keyboard action both lead to done().
 * done() strips separators and checks the number with PhoneNumberUtils, and only a valid number
 * reaches updatePhoneNumber. updatePhoneNumber writes the number to the session user data, shows a
 * progress message and sends the update through CAccountManager on an io thread. Success hands the
 * number returned by the server to the display util and dismisses the dialog; failure shows an
 * error and leaves the dialog open.
 */
package com.branetec.mobile.library.checkout.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.branetec.android.generated.v2.bean.AccountInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.checkout.SFUserData;
import com.branetec.mobile.library.checkout.internal.datamodel.CAccountManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.ShoppingCartActivity;
import com.branetec.mobile.library.checkout.ui.utils.CPhoneNumberDisplayUtil;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Used to prompt user for Phone Number.
 */
public class CPhoneNumberDialog extends DialogFragment {

    /**
     * Set only by the three-argument constructor, and used throughout to inflate views, move focus
     * and read the session.
     */
    private ShoppingCartActivity mActivity;
    private EditText mPhoneNoField;
    /**
     * This one line shows the prompt, the progress message and any error in turn, switching its
     * colour or style for each.
     */
    private TextView mUserErrorMsg;
    private Button mSaveNoButton;

    /**
     * Holds the prefill value set before the dialog is shown. The text watcher then overwrites it
     * with the field's text on each edit.
     */
    private String mPhoneNumber;
    private String mUserCountry;
    private CPhoneNumberDisplayUtil mPhoneNoUtil;

    private View.OnClickListener mDoneHandler = view -> done();

    private DialogInterface.OnCancelListener mDialogCanceledListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            SplunkReporter.getInstance().reportAppEvent("phoneDialogOnCancel", this.getClass()
                .getSimpleName(), "launch phone number dialog");
        }
    };

    public CPhoneNumberDialog() {
    }

    /**
     * The cast throws ClassCastException if the given activity is not a ShoppingCartActivity.
     */
    public CPhoneNumberDialog(final Activity activity, CPhoneNumberDisplayUtil phoneNoDisplayUtil, String country) {
        mActivity = (ShoppingCartActivity) activity;
        mPhoneNoUtil = phoneNoDisplayUtil;

        // A null or empty country falls back to the country of the app locale; an en_US locale
        // gives "US".
        if(TextUtils.isEmpty(country)){
            mUserCountry = CommonSettingsPreferences.getAppLocale(mActivity).getCountry();
        } else{
            mUserCountry = country;
        }

        Logger.d("phone number dialog - phone: " + mPhoneNumber);
        Logger.d("phone number dialog - country: " + mUserCountry);
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);

        LayoutInflater inflater = mActivity.getLayoutInflater();
        RelativeLayout sf_custom_title_view = (RelativeLayout) inflater.inflate(R.layout.sf_dialog_custom_title_view, null);
        ((TextView) sf_custom_title_view.findViewById(R.id.customTitle)).setText(R.string.sf_order_phone_number_dialog_title);
        alertDialogBuilder.setCustomTitle(sf_custom_title_view);
        // The coupon-code layout is reused as-is, so its view ids keep their coupon names while
        // serving the phone number input and save button.
        View phoneDialogView = inflater.inflate(R.layout.sf_dialog_coupon_code_layout, null);
        ((Button) phoneDialogView.findViewById(R.id.btn_apply_coupon)).setText(R.string.sf_order_phone_number_button_text);
        alertDialogBuilder.setView(phoneDialogView);

        mUserErrorMsg = (TextView) phoneDialogView.findViewById(R.id.coupon_limit_txt);
        mUserErrorMsg.setText(R.string.sf_order_phone_number_dialog_message);

        mPhoneNoField = (EditText) phoneDialogView.findViewById(R.id.enter_coupon_code);
        mPhoneNoField.setHint(R.string.sf_order_phone_number_default_text);
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(20)};
        mPhoneNoField.setFilters(filters);

        mPhoneNoField.addTextChangedListener(getTextChangeListener());
        mPhoneNoField.setInputType(InputType.TYPE_CLASS_PHONE);

        CUiUtils.setFocus(mActivity, mPhoneNoField);

        mSaveNoButton = (Button) phoneDialogView.findViewById(R.id.btn_apply_coupon);
        // The save button starts disabled. The text watcher enables it once the field has text.
        mSaveNoButton.setEnabled(false);
        mSaveNoButton.setOnClickListener(mDoneHandler);

        // The keyboard action first sets the save button's state from whether the field is empty.
        // A non-empty field clicks save, which validates in done(). An empty field shows the
        // error, because the stored number is empty and fails validation. Returning false leaves
        // the default handling of the editor action in place.
        mPhoneNoField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                final EditText enterCouponCode = getPhoneNoField();
                if (enterCouponCode.getText().toString().equals("")) {
                    getSaveNoButton().setEnabled(false);
                } else {
                    getSaveNoButton().setEnabled(true);
                }
                if (getSaveNoButton().isEnabled()) {
                    getSaveNoButton().performClick();
                } else {
                    if (!isPhoneNumberValid(getPhoneNumber())) {
                        displayErrorMessage(R.string.sf_order_phone_number_dialog_error);
                    }
                }
                return false;
            }
        });

        alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key closes the dialog on key release, and only if the key press was not
                // cancelled. Returning false lets the event continue to other handlers.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) && !event.isCanceled()) {
                    dialog.dismiss();
                }
                return false;
            }});

        // This runs after the text watcher is attached, so the prefilled text is formatted and the
        // save button is enabled. setSelection then puts the cursor at the end.
        setPhoneNumberDisplay();

        alertDialogBuilder.setOnCancelListener(mDialogCanceledListener);

        return alertDialogBuilder.create();
    }

    /**
     * shows the message telling the user that the phone number is being saved
     */
    private void displayProgressMessage() {
        mUserErrorMsg.setText(R.string.sf_order_phone_number_dialog_update_progress);
        mUserErrorMsg.setTextColor(getResources().getColor(R.color.sf_progress_green));
    }

    /**
     * resets the message line to the default prompt and style
     */
    protected void resetErrorMessage() {
        // Resetting the style undoes the colour set by displayErrorMessage or
        // displayProgressMessage.
        mUserErrorMsg.setTextAppearance(mActivity.getApplicationContext(), R.style.SF_SmallGreyTxt);
        mUserErrorMsg.setText(R.string.sf_order_phone_number_dialog_message);
    }

    /**
     * displays a custom error message to the user based on the reason it
     * failed.
     *
     * @param resourceId
     *            the resource id that matches the reason the phone number was
     *            invalid.
     */
    protected void displayErrorMessage(final int resourceId) {
        mUserErrorMsg.setText(getResources().getString(resourceId));

        mUserErrorMsg.setTextColor(getResources().getColor(R.color.sf_error_message_txt_color));
    }

    /**
     * A valid number hides the keyboard and starts the save. An invalid one reports an event and
     * shows the error, and the dialog stays open for correction.
     */
    protected void done() {
        String phoneNo = CUiUtils.getValue(mPhoneNoField);
        if (isPhoneNumberValid(phoneNo)) {
            CUiUtils.dismissKeyboard(mActivity, mPhoneNoField);

            updatePhoneNumber(phoneNo);
        } else {
            SplunkReporter.getInstance().reportAppEvent("phoneDialogDoneInvalidPhone", this.getClass().getSimpleName(), "invalid phone entered");
            displayErrorMessage(R.string.sf_order_phone_number_dialog_error);
        }
    }

    /**
     * validates that the given phone number is a valid phone number.
     * It is considered valid if it passes isGlobalPhoneNumber() otherwise it is
     * not valid.
     *
     * @return true if valid, false otherwise
     */
    private boolean isPhoneNumberValid(String phoneNumber) {
        // Separators are stripped before the global check. For example, "(555) 123-4567" becomes
        // "5551234567", which passes. Null or empty input returns false before the check is
        // reached.
        if (BranetecUtils.isEmpty(phoneNumber)) {
            return false;
        }
        String collapsedNumber = PhoneNumberUtils.stripSeparators(phoneNumber);
        return PhoneNumberUtils.isGlobalPhoneNumber(collapsedNumber);
    }

    /**
     * The session user data gets the text as typed, while the server gets the stripped digits. The
     * session is updated before the request, so it keeps the new number even if the save fails.
     */
    private void updatePhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
        String strippedPhoneNumber = PhoneNumberUtils.stripSeparators(mPhoneNumber);

        SFUserData userData = mActivity.getSession().getUserData();
        if (userData != null) {
          userData.setPhoneNumber(phoneNumber);
        }

        SplunkReporter.getInstance().reportAppEvent("phoneDialogDoneUpdatingPhone", this.getClass().getSimpleName(), "saving phone");

        displayProgressMessage();

        // The request runs on an io thread and its callbacks run on the main thread, so they can
        // touch views. The real work happens in doOnSuccess and doOnError. The empty error
        // consumer in subscribe stops a failure from reaching RxJava's global error handler.
        CAccountManager.updatePhoneNumberSingle(getContext(),strippedPhoneNumber).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess((AccountInfo result) -> {
                    String phoneNo = result.getGlobalInfo().getCore().getPhoneNumber();


                    // The display util gets the number the server sends back, not the typed text.
                    mPhoneNoUtil.setPhoneNumber(phoneNo);

                    SplunkReporter.getInstance().reportAppEvent("phoneDialogDoneUpdatingPhoneSuccess", this.getClass().getSimpleName(), "saved phone to account");

                    // The dialog closes only after a successful save.
                    dismiss();

                })
            .doOnError(e -> {
                SplunkReporter.getInstance().reportAppErrorEvent("UpdatePhoneFailed", this.getClass().getSimpleName());

                displayErrorMessage(R.string.sf_order_phone_number_dialog_update_failed);
            }).subscribe(result -> { }, e -> { });
    }

    private void setPhoneNumberDisplay() {
        if (mPhoneNumber != null && !mPhoneNumber.equals("")) {
            mPhoneNoField.setText(mPhoneNumber);
            mPhoneNoField.setSelection(CUiUtils.getValue(mPhoneNoField).length());
        }
    }

    private PhoneNumberFormattingTextWatcher getTextChangeListener() {
        PhoneNumberFormattingTextWatcher textWatcher = new PhoneNumberFormattingTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
                getSaveNoButton().setEnabled((count > after));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                getSaveNoButton().setEnabled((count > 0));
                // Keeps mPhoneNumber in step with the field, which the keyboard-action check reads
                // through getPhoneNumber().
                mPhoneNumber = s.toString();
                resetErrorMessage();
            }

            @Override
            public void afterTextChanged(final Editable s) {
                super.afterTextChanged(s);
                // afterTextChanged runs last for each edit, so it decides the button's final
                // state. The button ends up enabled exactly when the field is non-empty, so
                // deleting the last digit leaves length 0 and disables save.
                if (s.length() == 0) {
                    getSaveNoButton().setEnabled(false);
                } else {
                    getSaveNoButton().setEnabled(true);
                    mPhoneNumber = s.toString();
                    resetErrorMessage();
                }
            }
        };

        return textWatcher;
    }

    @Override
    public void show(FragmentManager fm, String str) {
        mActivity.getApplicationContext();
        super.show(fm, str);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss(), while the field is still attached to a
        // window.
        CUiUtils.dismissKeyboard(mActivity, mPhoneNoField);
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mActivity.getApplicationContext();
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        // Dismissing on pause closes the dialog and hides the keyboard whenever the host is
        // paused.
        dismiss();
        super.onPause();
    }

    private EditText getPhoneNoField() {
        return mPhoneNoField;
    }

    private Button getSaveNoButton() {
        return mSaveNoButton;
    }

    private String getPhoneNumber() {
        return mPhoneNumber;
    }

}
