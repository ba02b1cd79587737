/*
 * Dialog fragment that asks the shopper for a phone number, checks it against a US-style pattern,
 * writes it into the session's user data and sends it to the account manager asynchronously. show
 * subscribes two listeners on the application context and onDismiss unsubscribes them. The success
 * listener hands the returned number to the display helper and closes the dialog, and the failure
 * listener shows an error. The text watcher keeps mPhoneNumber, the save button state and the
 * status line in step while typing. setPhoneNumber must be called before onCreateDialog for the
 * field to be prefilled.
 */
package com.branetec.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branetec.ColorIds;
import com.branetec.LayoutIds;
import com.branetec.StringIds;
import com.branetec.StyleIds;
import com.branetec.ViewIds;
import com.branetec.checkout.SFUserData;
import com.branetec.internal.datamodel.CAccountManager;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.event.CAccountInfoUpdateFailedEvent;
import com.branetec.internal.event.CAccountInfoUpdatedEvent;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.IEventListener;
import com.branetec.ui.CShoppingCartActivity;
import com.branetec.ui.utils.CPhoneNumberDisplayUtil;
import com.branetec.util.CLogger;
import com.branetec.util.CUiUtils;
import com.branetec.util.BranetecUtils;

import java.util.regex.Pattern;

public class CPhoneNumberDialog extends DialogFragment
{
    private static final CLogger sLogger = CLogger.getInstance(CPhoneNumberDialog.class.getName());
    /**
     * Matches an optional "+", an optional leading 1, a three-digit area code starting 2-9
     * (optionally in parentheses), then 3 and 4 digits with optional "-", "." or space separators.
     * For example, "(555) 123-4567" and "555.123.4567" match, but "123-456-7890" fails because its
     * area code would have to start with 2-9.
     */
    private static String phoneValidationUSRegex = "^[+]?[1]?[- .]?(\\([2-9]\\d{2}\\)|[2-9]\\d{2})[- .]?\\d{3}[- .]?\\d{4}$";

    private CShoppingCartActivity mActivity;
    EditText mPhoneNoField;
    Button mSaveNoButton;
    private TextView mUserErrorMsg;
    String mPhoneNumber;
    CPhoneNumberDisplayUtil mPhoneNoUtil;
    private String mUserCountry;

    public CPhoneNumberDialog(Activity activity, CPhoneNumberDisplayUtil phoneNumberUtil, String country)
    {
        super();
        mActivity = (CShoppingCartActivity)activity;
        mPhoneNoUtil = phoneNumberUtil;
        // An empty country falls back to the device locale's country code. A null country is kept
        // as null.
        mUserCountry = "".equals(country) ? activity.getResources().getConfiguration().locale.getCountry() : country;
        sLogger.debug("phone number dialog - phone: " + mPhoneNumber);
        sLogger.debug("phone number dialog - country: " + mUserCountry);
    }

    /**
     * Cancelling does nothing extra; cleanup of the event subscriptions happens in onDismiss.
     */
    private DialogInterface.OnCancelListener mDialogCanceledListener = new DialogInterface.OnCancelListener()
    {
        @Override public void onCancel(DialogInterface arg0)
        {
            // do nothing
        }
    };

    private View.OnClickListener mDoneHandler = new View.OnClickListener()
    {
        @Override public void onClick(View v)
        {
            done();
        }
    };

    /**
     * Receives events only between show and onDismiss. The dialog stays open after a valid save
     * until this success event arrives.
     */
    IEventListener<CAccountInfoUpdatedEvent> mAccountUpdateHandler = new IEventListener<CAccountInfoUpdatedEvent>()
    {
        @Override public void onEvent(CAccountInfoUpdatedEvent event)
        {
            // On success of this event; display the new phone number, and
            // then close the dialog
            String phoneNumber = event.getAccountType().getPhone();
            mPhoneNoUtil.setPhoneNumber(phoneNumber);
            dismiss();
        }
    };

    IEventListener<CAccountInfoUpdateFailedEvent> mThrowableEventHandler = new IEventListener<CAccountInfoUpdateFailedEvent>()
    {
        @Override public void onEvent(CAccountInfoUpdateFailedEvent event)
        {
            displayErrorMessage(StringIds.sf_order_phone_number_dialog_update_failed);
        }
    };

    /**
     * add listener to keep track of text change
     */
    private PhoneNumberFormattingTextWatcher mPhoneNoTextChangedlListener = new PhoneNumberFormattingTextWatcher() {
        // The super call lets the formatting watcher rewrite the text first. An empty field
        // disables saving; otherwise the latest text is recorded and the prompt replaces any
        // earlier error.
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            if (s.length() == 0) {
                mSaveNoButton.setEnabled(false);
            } else {
                mSaveNoButton.setEnabled(true);
                mPhoneNumber = s.toString();
                resetErrorMessage();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            super.beforeTextChanged(s, start, count, after);
            // Watcher callbacks run before, on, then after each change, so the enabled state set
            // here and in onTextChanged is overwritten by afterTextChanged.
            mSaveNoButton.setEnabled(count > after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            // count is the number of characters just inserted. A pure deletion gives 0 here, but
            // afterTextChanged re-enables saving if text remains.
            mSaveNoButton.setEnabled(count > 0);
            mPhoneNumber = s.toString();
            resetErrorMessage();
        }
    };

    private void displayProgressMessage()
    {
        mUserErrorMsg.setText(StringIds.sf_order_phone_number_dialog_update_progress);
        mUserErrorMsg.setTextColor(getResources().getColor(ColorIds.sf_progress_green));
    }

    /**
     * Null or empty input is rejected before matching. Pattern.matches requires the whole string
     * to match, so trailing characters fail.
     */
    final boolean isPhoneNumberValid(String phoneNumber)
    {
        if (BranetecUtils.isEmpty(phoneNumber))
        {
            return false;
        }
        return Pattern.matches(phoneValidationUSRegex, phoneNumber);
    }

    private void setPhoneNumberDisplay()
    {
        // Only a non-empty number is prefilled, and the cursor is moved to its end. Setting the
        // text fires the watcher, so this must run after mSaveNoButton is assigned.
        if ((mPhoneNumber != null) && (!mPhoneNumber.equals("")))
        {
            mPhoneNoField.setText(mPhoneNumber);
            mPhoneNoField.setSelection(CUiUtils.getValue(mPhoneNoField).length());
        }
    }

    /**
     * Updates user's phone number. Information is updated locally in user data object stored in the current session.
     * Information is asynchronously updated to the account manager as well. UI elements are also updated.
     */
    private void updatePhoneNumber(String phoneNumberToEdit)
    {
        // Update user information in multiple locations
        mPhoneNumber = phoneNumberToEdit;
        // The session keeps the number as typed, while the server receives it with separators
        // removed. For example, "+1 555-123-4567" is sent as "+15551234567".
        String phoneNumber = PhoneNumberUtils.stripSeparators(mPhoneNumber);
        CSFSession session = mActivity.getSession();

        SFUserData userData = session.getUserData();
        if (userData != null)
        {
            userData.setPhoneNumber(phoneNumberToEdit);
        }
        // Returns before the server answers. The outcome arrives later as one of the two
        // subscribed events.
        CAccountManager.asyncUpdatePhoneNumber(session, phoneNumber);

        // Display progress message while server updates are being completed
        displayProgressMessage();
    }

    protected void displayErrorMessage(int messageID)
    {
        String message = getResources().getString(messageID);
        mUserErrorMsg.setText(message);
        mUserErrorMsg.setTextColor(getResources().getColor(ColorIds.sf_error_message_txt_color));
    }

    protected void done()
    {
        // Validate phone number before updating it
        String phoneNo = CUiUtils.getValue(mPhoneNoField);
        // Validation uses the field's current text rather than mPhoneNumber. An invalid entry
        // leaves the dialog open with an error line.
        if (isPhoneNumberValid(phoneNo))
        {
            // phone number is valid
            CUiUtils.dismissKeyboard(mActivity, mPhoneNoField);
            updatePhoneNumber(phoneNo);
        }
        else
        {
            displayErrorMessage(StringIds.sf_order_phone_number_dialog_error);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        // Inflate and set custom title layout for the dialog
        LayoutInflater inflater = mActivity.getLayoutInflater();
        // Inflated with a null parent because the builder attaches it as the custom title.
        RelativeLayout titleLayout = (RelativeLayout)inflater.inflate(LayoutIds.sf_dialog_custom_title_view, null);

        TextView titleText = (TextView)titleLayout.findViewById(ViewIds.customTitle);
        titleText.setText(StringIds.sf_order_phone_number_dialog_title);

        builder.setCustomTitle(titleLayout);

        // Reuses the coupon-code layout: its apply button becomes the save button and its limit
        // text becomes the status line.
        View phoneNoInputLayout = inflater.inflate(LayoutIds.sf_dialog_coupon_code_layout, null);

        Button promoButton = (Button)phoneNoInputLayout.findViewById(ViewIds.btn_apply_coupon);
        promoButton.setText(StringIds.sf_order_phone_number_button_text);

        builder.setView(phoneNoInputLayout);
        mUserErrorMsg = (TextView)phoneNoInputLayout.findViewById(ViewIds.coupon_limit_txt);
        mUserErrorMsg.setText(StringIds.sf_order_phone_number_dialog_message);
       
        mPhoneNoField = (EditText)phoneNoInputLayout.findViewById(ViewIds.enter_coupon_code);
        mPhoneNoField.setHint(StringIds.sf_order_phone_number_default_text);

        InputFilter[] filterArray = new InputFilter[1];
        // Caps input at 18 characters, which leaves room for formatted numbers such as "+1 (555)
        // 123-4567" (17 characters).
        filterArray[0] = new InputFilter.LengthFilter(18);
        mPhoneNoField.setFilters(filterArray);

        mPhoneNoField.addTextChangedListener(mPhoneNoTextChangedlListener);
        mPhoneNoField.setInputType(InputType.TYPE_CLASS_PHONE);

        CUiUtils.setFocus(mActivity, mPhoneNoField);

        mSaveNoButton = (Button)phoneNoInputLayout.findViewById(ViewIds.btn_apply_coupon);
        // Starts disabled until text is entered or prefilled.
        mSaveNoButton.setEnabled(false);

        mSaveNoButton.setOnClickListener(mDoneHandler);
        mPhoneNoField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The button is enabled exactly when the field has text, and a programmatic click
                // then runs done(). With an empty field, the last recorded mPhoneNumber is checked
                // instead, which can still hold earlier text.
                if (mPhoneNoField.getText().toString().equals("")) {
                    mSaveNoButton.setEnabled(false);
                } else {
                    mSaveNoButton.setEnabled(true);
                }
                if (mSaveNoButton.isEnabled()) {
                    mSaveNoButton.performClick();
                } else {
                    if (!isPhoneNumberValid(mPhoneNumber)) displayErrorMessage(StringIds.sf_order_phone_number_dialog_error);
                }

                // Returning false lets the keyboard's default action handling continue.
                return false;
            }
        });

        // Dismisses only when the back key is released and the press was not cancelled. Returning
        // false leaves the event to the dialog's normal handling.
        builder.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // if back key is pressed dismiss this dialog
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)
                        && !event.isCanceled()) {
                    arg0.dismiss();
                }
                return false;
            }
        });

        setPhoneNumberDisplay();

        builder.setOnCancelListener(mDialogCanceledListener);

        return builder.create();
    }

    @Override public void onDismiss(DialogInterface dialog)
    {
        // Undoes the subscriptions from show so the listeners stop receiving account events once
        // the dialog is gone.
        Context applicationContext = mActivity.getApplicationContext();
        CEventManager.unsubscribe(applicationContext, CAccountInfoUpdatedEvent.class, mAccountUpdateHandler);
        CEventManager.unsubscribe(applicationContext, CAccountInfoUpdateFailedEvent.class, mThrowableEventHandler);

        super.onDismiss(dialog);
    }

    protected void resetErrorMessage()
    {
        // Restores the grey prompt style, undoing the colour set by displayErrorMessage or
        // displayProgressMessage.
        mUserErrorMsg.setTextAppearance(mActivity.getApplicationContext(), StyleIds.SF_SmallGreyTxt);
        mUserErrorMsg.setText(StringIds.sf_order_phone_number_dialog_message);
    }

    public void setPhoneNumber(String phoneNum)
    {
        mPhoneNumber = phoneNum;
    }

    /**
     * The subscriptions are made only here, so a dialog shown through another path would not
     * receive update results.
     */
    @Override public void show(FragmentManager manager, String tag)
    {
        Context applicationContext = mActivity.getApplicationContext();
        CEventManager.subscribe(applicationContext, CAccountInfoUpdatedEvent.class, mAccountUpdateHandler);
        CEventManager.subscribe(applicationContext, CAccountInfoUpdateFailedEvent.class, mThrowableEventHandler);

        super.show(manager, tag);
    }
}
