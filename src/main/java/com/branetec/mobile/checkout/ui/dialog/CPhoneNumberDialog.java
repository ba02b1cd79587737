/*
 * Collects a US-style phone number in a dialog and saves it to the user's account asynchronously.
 * The three-argument constructor supplies the hosting activity and the display helper, and
 * setPhoneNumber may pre-fill the field before the dialog is built. onCreateDialog wires the
 * field, the save button and the message line. Tapping save or pressing the editor action runs
 * done(), which validates the number, stores it in the session's user data and starts the async
 * update. The outcome arrives as an account event: success updates the display helper and closes
 * the dialog, and failure shows an error. show subscribes to both events and onDismiss
 * unsubscribes them.
 */
package com.branetec.mobile.checkout.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.b_2;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.checkout.SFUserData;
import com.branetec.mobile.checkout.internal.datamodel.CAccountManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.event.CAccountInfoUpdateFailedEvent;
import com.branetec.mobile.checkout.internal.event.CAccountInfoUpdatedEvent;
import com.branetec.mobile.checkout.internal.event.CEventManager;
import com.branetec.mobile.checkout.internal.event.IEventListener;
import com.branetec.mobile.checkout.ui.ShoppingCartActivity;
import com.branetec.mobile.checkout.ui.utils.CPhoneNumberDisplayUtil;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CUiUtils;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.checkout.util.BranetecUtils;

import java.util.regex.Pattern;

public class CPhoneNumberDialog extends b_2
{
    /**
     * Accepts an optional "+", an optional leading 1, a 3-digit area code starting 2-9 (bare or in
     * parentheses), then 3 and 4 digits, with one optional space, dash or dot between groups. For
     * example "+1 415 555 0123" and "(415) 555-0123" match, while "1234567890" fails because,
     * whether or not the 1 is taken as the prefix, the digits left over cannot fill the 3-3-4
     * groups.
     */
    private static String phoneValidationUSRegex = "^[+]?[1]?[- .]?(\\([2-9]\\d{2}\\)|[2-9]\\d{2})[- .]?\\d{3}[- .]?\\d{4}$";

    private static final CLogger sLogger = CLogger.getInstance(CPhoneNumberDialog.class.getName());
    private ShoppingCartActivity mActivity;
    private EditText mPhoneNoField;
    private Button mSaveNoButton;
    private TextView mUserErrorMsg;
    private String mPhoneNumber;
    private String mUserCountry;
    private CPhoneNumberDisplayUtil mPhoneNoUtil;
    
    public CPhoneNumberDialog()
    {
    }
    
    /**
     * Reuses the message line for status, in green, while the async update runs.
     */
    private void displayProgressMessage() {
        mUserErrorMsg.setText(R.string.sf_order_phone_number_dialog_update_progress);
        mUserErrorMsg.setTextColor(getResources().getColor(R.color.sf_progress_green));
    }
    
    /**
     * Empty or null input is rejected before the regex runs, so the result is false rather than a
     * match attempt.
     */
    private boolean isPhoneNumberValid(String phoneNumber) {
        boolean valid = false;
        if(!BranetecUtils.isEmpty(phoneNumber)) {
            valid = Pattern.matches(phoneValidationUSRegex, phoneNumber);
        }
        return valid;
    }
    
    /**
     * Pre-fills the field from a number given through setPhoneNumber and puts the cursor at the
     * end. The watcher is already attached when this runs, so setting text also enables the save
     * button.
     */
    private void setPhoneNumberDisplay() {
        if (mPhoneNumber != null && !mPhoneNumber.equals("")) {
            String num = mPhoneNumber;

            // set the existing number as is
            mPhoneNoField.setText(num);
            mPhoneNoField.setSelection(CUiUtils.getValue(mPhoneNoField).length());
        }
    }

    /**
     * The number with separators goes into the local user data and the field's copy, while the
     * account update gets digits only: "(415) 555-0123" becomes "4155550123". The result comes
     * back later through mAccountUpdateHandler or mThrowableEventHandler, not from this call.
     */
    private void updatePhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
        String phoneNumberNoSeparators = PhoneNumberUtils.stripSeparators(phoneNumber);
        CSFSession session = mActivity.getSession();
        SFUserData userData = session.getUserData();
        if(userData != null) {
            userData.setPhoneNumber(phoneNumber);
        }
        CAccountManager.asyncUpdatePhoneNumber(session, phoneNumberNoSeparators);
        displayProgressMessage();
    }
    
    @Override
    public void dismiss()
    {
        // Hides the soft keyboard before the dialog goes away so it does not stay over the
        // activity.
        CUiUtils.dismissKeyboard(mActivity, mPhoneNoField);
        super.dismiss();
    }
    
    protected void displayErrorMessage(int msgId)
    {
        mUserErrorMsg.setText(getResources().getString(msgId));
        mUserErrorMsg.setTextColor(getResources().getColor(R.color.sf_error_message_txt_color));
    }

    /**
     * Invalid input leaves the dialog open with an error, and a valid one starts the update
     * without closing it; closing waits for the success event.
     */
    protected void done()
    {
        String phoneNumber = CUiUtils.getValue(mPhoneNoField);

        boolean valid = isPhoneNumberValid(phoneNumber);

        if (valid)
        {
           
            CUiUtils.dismissKeyboard(mActivity, mPhoneNoField);
            updatePhoneNumber(phoneNumber);
        }
        else
        {
            displayErrorMessage(R.string.sf_order_phone_number_dialog_error);

        }
    }

    private DialogInterface.OnCancelListener mDialogCanceledListener =
                                                                         new DialogInterface.OnCancelListener()
                                                                         {

                                                                             @Override
                                                                             public void onCancel(
                                                                                                  DialogInterface dialog)
                                                                             {
                                                                             }
                                                                         };


    private View.OnClickListener mDoneHandler = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            done();
        }
    };
    
    /**
     * Runs only while subscribed, between show and onDismiss. It pushes the number last held by
     * the dialog to the display helper and closes the dialog.
     */
    IEventListener<CAccountInfoUpdatedEvent> mAccountUpdateHandler = new IEventListener<CAccountInfoUpdatedEvent>()
    {
        @Override
        public void onEvent(CAccountInfoUpdatedEvent event)
        {
            event.getAccountInfo().getGlobalInfo().getCore().getPhoneNumber();
            
            mPhoneNoUtil.setPhoneNumber(mPhoneNumber);
            dismiss();
            
        }
    };
    
    /**
     * Keeps the dialog open so the user can correct the number and retry.
     */
    IEventListener<CAccountInfoUpdateFailedEvent> mThrowableEventHandler = new IEventListener<CAccountInfoUpdateFailedEvent>()
    {
        @Override
        public void onEvent(CAccountInfoUpdateFailedEvent event)
        {
            displayErrorMessage(R.string.sf_order_phone_number_dialog_update_failed);
        }
    };

  /**
   * Restores the grey prompt after an error or progress message once the user edits the text.
   */
  protected void resetErrorMessage()
  {
    mUserErrorMsg.setTextAppearance(mActivity.getApplicationContext(), R.style.SF_SmallGreyTxt);
    mUserErrorMsg.setText(R.string.sf_order_phone_number_dialog_message);
  }
  /**
   * Extends the platform formatter, so separators are inserted as the user types, and tracks the
   * current text in mPhoneNumber.
   */
  private PhoneNumberFormattingTextWatcher mPhoneNoTextChangedlListener = new PhoneNumberFormattingTextWatcher()
  {
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
      super.onTextChanged(s, start, before, count);
      mSaveNoButton.setEnabled(count>0);
      mPhoneNumber = s.toString();
      resetErrorMessage();
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int after)
    {
      super.beforeTextChanged(s, start, before, after);
      // This state is provisional, because onTextChanged and afterTextChanged set it again within
      // the same edit.
      mSaveNoButton.setEnabled(before>after);
     
    }

    @Override
    public void afterTextChanged(Editable s)
    {
      super.afterTextChanged(s);
      // Runs last for each edit, so it has the final say: the button is enabled exactly when the
      // field is non-empty.
      if(s.length() == 0){
        mSaveNoButton.setEnabled(false);
      }
      else{
        mSaveNoButton.setEnabled(true);
        mPhoneNumber = s.toString();
        resetErrorMessage();
      }
    }
  };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {

        AlertDialog.Builder alertdialogBuilder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        // Custom title view replaces the default AlertDialog title.
        RelativeLayout titleview = (RelativeLayout)inflater.inflate(R.layout.sf_dialog_custom_title_view, null);
        TextView TitleText = (TextView)titleview.findViewById(R.id.customTitle);
        TitleText.setText(R.string.sf_order_phone_number_dialog_title);
        
        alertdialogBuilder.setCustomTitle(titleview);

        // The coupon-code layout is reused for the phone field, so its button and text views are
        // relabelled here. btnAddListener and mSaveNoButton are the same view.
        View view = inflater.inflate(R.layout.sf_dialog_coupon_code_layout, null);
        Button btnAddListener =(Button)view.findViewById(R.id.btn_apply_coupon);
        btnAddListener.setText(R.string.sf_order_phone_number_button_text);
        alertdialogBuilder.setView(view);

        mUserErrorMsg = (TextView)view.findViewById(R.id.coupon_limit_txt);
        mUserErrorMsg.setText(R.string.sf_order_phone_number_dialog_message);
        
        mPhoneNoField = (EditText)view.findViewById(R.id.enter_coupon_code);
        mPhoneNoField.setHint(R.string.sf_order_phone_number_default_text);
        InputFilter[] filterArray = new InputFilter[1]; 
        // Caps input at 18 characters, which leaves room for a formatted number such as "+1 (415)
        // 555-0123" (17 characters).
        filterArray[0] = new InputFilter.LengthFilter(18); 
        mPhoneNoField.setFilters(filterArray);
        mPhoneNoField.addTextChangedListener(mPhoneNoTextChangedlListener);
        mPhoneNoField.setInputType(InputType.TYPE_CLASS_PHONE);
        
        CUiUtils.setFocus(mActivity, mPhoneNoField);
        mSaveNoButton = (Button)view.findViewById(R.id.btn_apply_coupon);
        // Starts disabled until the watcher sees text. A pre-filled number enables it again in
        // setPhoneNumberDisplay.
        mSaveNoButton.setEnabled(false);
        mSaveNoButton.setOnClickListener(mDoneHandler);
        mPhoneNoField.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Recomputes the button state from the current text, so non-empty input submits
                // through the same done() path as a tap.
                if(mPhoneNoField.getText().toString().equals("")) {
                    mSaveNoButton.setEnabled(false);
                }
                else {
                    mSaveNoButton.setEnabled(true);
                }
                if (mSaveNoButton.isEnabled()) 
                {
                    mSaveNoButton.performClick();
                }
                else
                {
                    if(!isPhoneNumberValid(mPhoneNumber)) {
                        displayErrorMessage(R.string.sf_order_phone_number_dialog_error);
                    }
                }
                // Returning false lets the editor's default handling of the action continue.
                return false;
            }
          
        });
        alertdialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                // Closes on the release of an uncancelled back press only, so the press is not
                // counted twice.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                    dialog.dismiss();
                }
                return false;
            }
        });
       
        
        // Must run after the watcher is attached so that filling the text updates the button and
        // message.
        setPhoneNumberDisplay();
        alertdialogBuilder.setOnCancelListener(mDialogCanceledListener);
        return alertdialogBuilder.create();
    }
    
    @Override
    public void show(FragmentManager  manager, String tag)
    {
      // Subscriptions are made before super.show so that no account event can be missed. mActivity
      // must already be set, which only the three-argument constructor does.
      Context appContext = mActivity.getApplicationContext();
      CEventManager.subscribe(appContext, CAccountInfoUpdatedEvent.class, mAccountUpdateHandler);
      CEventManager.subscribe(appContext, CAccountInfoUpdateFailedEvent.class, mThrowableEventHandler);
       super.show(manager, tag);
    }
    
    @Override
    public void onDismiss(DialogInterface dialog)
    {
      Context appContext = mActivity.getApplicationContext();
      CEventManager.unsubscribe(appContext, CAccountInfoUpdatedEvent.class, mAccountUpdateHandler);
      CEventManager.unsubscribe(appContext, CAccountInfoUpdateFailedEvent.class, mThrowableEventHandler);
      super.onDismiss(dialog);
    }
    
    @Override
    public void onPause()
    {
        // Closing on pause also triggers onDismiss, which removes the event subscriptions.
        dismiss();
        super.onPause();
    }

    /**
     * Only takes effect if called before onCreateDialog, which reads the value to pre-fill the
     * field.
     */
    public void setPhoneNumber(String phoneNumber)
    {
        this.mPhoneNumber = phoneNumber;
    }
   
    public CPhoneNumberDialog(Activity activity, CPhoneNumberDisplayUtil phoneNumberDisplayUtil, String userCountry)
    {
        mActivity = (ShoppingCartActivity)activity;
        mPhoneNoUtil = phoneNumberDisplayUtil;
        // Falls back to the country of the app's locale when none is given.
        mUserCountry = TextUtils.isEmpty(userCountry) ? CommonSettingsPreferences.getAppLocale(mActivity).getCountry() : userCountry;

        sLogger.debug("phone number dialog - phone: " + mPhoneNumber);
        sLogger.debug("phone number dialog - country: " + mUserCountry);
    }

}
