/*
 * Collects card details and a billing address for a checkout payment, either for ordinary billing
 * entry or as a retry after a failed order. onCreate reads the payment, shipping address, order id
 * and retry extras from the launching intent. initWidgets then wires the card helper, address
 * component, phone field and temporary zip field, and prefills them from the payment's address
 * when it is filled, otherwise from the shipping address. The Done button, or the keyboard done
 * action on the zip field, runs handleDone, which builds a Payment from the form, validates it and
 * saves it through PaymentMethodDataManager. SavePaymentObserver then finishes with the payment as
 * the result, or sends errors to the card helper, the address view or an alert. Listener-shared
 * fields such as m_showBillingAddress and isFormCompleted drive updateUI and isFilled.
 */
package com.branetec.mobile.checkout.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.api.v2.AccountPaymentResource;
import com.branetec.mobile.checkout.internal.biz.PaymentMethodDataManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.event.CEventManager;
import com.branetec.mobile.checkout.internal.event.CThrowableEvent;
import com.branetec.mobile.checkout.internal.exception.CPaymentInfoUpdateException;
import com.branetec.mobile.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingUtil;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.util.CAddressComponent;
import com.branetec.mobile.checkout.util.CAddressConverterUtil;
import com.branetec.mobile.checkout.util.CCreditCardViewHelper;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CUiUtils;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.checkout.util.BranetecUtils;

import f.a.k0;
import f.a.m0;
import f.a.o0;
import f.a.d1.b_2;
import f.a.s0.d.a_2;
import f.a.t0.f_2;
import f.a.z0.d_2;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CBillingInfoActivity extends BaseActivity 
{
    private final static CLogger sLogger = CLogger.getInstance(CBillingInfoActivity.class.getName());
    
    /**
     * Owns the card number, expiry and payee name fields. It is created in initWidgets, so it is
     * null until onCreate has run that far.
     */
    public CCreditCardViewHelper m_ccViewHelper; 
        
    private Button m_bnDone;
    private TextView m_errMesgBillingPhone;

    private CompoundButton m_bnSaveBilling;

    private ViewGroup m_vgPayInfo;
    private CAddressComponent mAddressView;
    private EditText m_vphoneNumber;

    /**
     * Short zip-only field, shown only when the full address panel is hidden. Typing a shorter zip
     * into it expands the full panel (see m_textwatcher).
     */
    private EditText m_tempZipDisplay;

    /**
     * Payment parsed from the "payment_info" extra, or null when the extra is absent or
     * unparsable. handleDone replaces it with the form-built payment, which setResult and
     * retryOrder return to the caller.
     */
    private Payment m_inPayinfo;
    /**
     * Shipping address from the intent. When it is null there is no same-as-shipping toggle, and
     * the plain billing title is shown instead.
     */
    private AddressType m_inShippingAddr;
    
    private Long m_orderId;
    
    /**
     * Set to the same Payment object as m_inPayinfo in handleDone, and returned separately under
     * "raw_payment_info".
     */
    private Payment m_rawPayInfo;
    
    /**
     * Decides in updateUI whether the address panel is visible, and which branch
     * handlePostalCodeDisplay takes; initShowBillingAddress sets it to true.
     */
    private boolean m_showBillingAddress;
    /**
     * Read from a boolean resource in initWidgets. When true, the phone field is shown and must be
     * non-empty for isFilled to pass.
     */
    private boolean isPhoneNumberRequired = false;   
    /**
     * When true, a successful save calls retryOrder instead of onBillingSavedEvent.
     */
    private boolean isForRetryOrder = false;        
    private int notificationid = -1;
    /**
     * Overwritten by getStringExtra, so it becomes null when the intent has no title extra;
     * initWidgets then falls back to the default title resource.
     */
    private String m_billingActivityTitleForCCRetry = "";
    
    /**
     * A new manager is created for each save in savePayment.
     */
    private PaymentMethodDataManager m_paymentMethodDataManager;
    
    /**
     * Latest completion state reported by the address component; isFilled only consults it while
     * the address panel is visible.
     */
    private boolean isFormCompleted = false;    
    
    /**
     * Each report records whether the address form is complete and reapplies visibility and focus
     * order through updateUI.
     */
    private CAddressComponent.OnFormChangedListener mCompletedListener = new CAddressComponent.OnFormChangedListener() {
        @Override
        public void onChanged(boolean bCompleted)
        {
        	isFormCompleted = bCompleted;                
            updateUI();
        }
    };
    
    private TextView m_billingAddressTitle;
  
	/**
	 * Assigned only in setBillingAddressTitleOrToggleButton when a shipping address exists, so it
	 * stays null in edit mode.
	 */
	private CompoundButton m_billingShippingToggle;
	private LinearLayout m_billingShippingAddressToggleContainer;

    /**
     * The title, retry flag and notification id are read before any JSON is parsed. A malformed
     * payment_info therefore jumps to the catch, leaving m_inShippingAddr null and m_orderId unset
     * while those three are already stored.
     */
    private void getDataFromIntent() {
        try
        {
            String payinfoStr = getIntent().getStringExtra("payment_info");
            String shippingAddStr = getIntent().getStringExtra("shipping_address");;
            m_billingActivityTitleForCCRetry = getIntent().getStringExtra("billing_activity_title");
            isForRetryOrder = getIntent().getBooleanExtra("retry_order", false);
            notificationid = getIntent().getIntExtra("notification_id", -1);
            if (payinfoStr != null)
            {
                m_inPayinfo = Payment.newFromJSON(new JSONObject(payinfoStr));
            }

            if (shippingAddStr != null)
            {
               m_inShippingAddr = AddressType.newFromJSON(new JSONObject(shippingAddStr));
            }

            // getLongExtra falls back to 0 when no order id was supplied.
            m_orderId = getIntent().getLongExtra("orderid", 0);
        }
        catch (JSONException jsonEx)
        {
            CEventManager.publish(this, CThrowableEvent.makeAndLog(jsonEx));
        }
        
    }

    /**
     * Builds the launch intent used after an order fails. It tries to fetch the payment for pid
     * through AccountPaymentResource; any failure is only logged, and the intent then carries no
     * payment_info, so the screen opens without prefilled card data. It always marks the intent as
     * a retry and sets the retry-specific title.
     */
    public static Intent getIntentForPlaceOrderFailure(final CSFSession session, final String pid, final Long orderId)
    {
        final Intent intent = new Intent(session.getContext(), CBillingInfoActivity.class);
        {
            if (pid != null) 
            {
                Payment payment;
                try 
                {
                    payment = AccountPaymentResource.getInstance().get(session, pid, false);
                    intent.putExtra("payment_info", payment.toJSON().toString());
                }
                catch (JSONException jex)
                {
                    CBillingInfoActivity.sLogger.debug("Error deserialize payment info for retry order, ignore", jex);
                }
                catch (Throwable e)
                {
                    CBillingInfoActivity.sLogger.debug("Error getting payment info for retry order, ignore", e);
                }
            }

            intent.putExtra("orderid", orderId);
            intent.putExtra("retry_order", true); 
            intent.putExtra("billing_activity_title", session.getContext().getResources().getString(R.string.sf_billing_activity_title_for_cc_retry));

        }
        return intent;
    }
    
	/**
	 * Wraps getIntentForPlaceOrderFailure in a k0 built from an o0. Its subscribe hands the built
	 * intent to emitter.onSuccess, or passes any Throwable from building it to emitter.onError.
	 */
	public static k0<Intent> getIntentForPlaceOrderFailureSingle(
			final CSFSession session, final String pid, final Long orderId) {
		return k0.A(new o0<Intent>() {
			@Override
			public void subscribe(final m0<Intent> emitter)
					throws Exception {
				try {
					emitter.onSuccess(getIntentForPlaceOrderFailure(session,
							pid, orderId));

				} catch (Throwable e) {
					emitter.onError(e);
				}
			}
		});

	}
	   
    /**
     * Edit-address mode simply means the address component is currently visible.
     */
    private boolean isEditAddressMode() {
    	return mAddressView.getVisibility() == View.VISIBLE;
    }

    /**
     * The card helper must report filled. While the panel is visible, the address form must also
     * be complete. For example, a filled card with a visible panel and isFormCompleted false
     * yields false. A required but empty phone returns false before anything else is considered.
     */
    private boolean isFilled() {
    	boolean bRet = m_ccViewHelper.isFilled();
    	
    	if (isEditAddressMode()) {
    		if (true == bRet && isFormCompleted) {
    			bRet = true;
    		}
    		else {
    			bRet = false;
    		}
    	}
    	
		if (isPhoneNumberRequired)
        {
        	boolean noPhoneNumberValued = BranetecUtils.isEmpty(m_vphoneNumber.getText().toString());
        	if(noPhoneNumberValued) 
            {
                return false;
            }
        }
        	
        return bRet;
    }

    /**
     * Points the card helper's last field's forward and down focus at whichever input follows it
     * on screen: the first street field when the panel is visible, otherwise the temporary zip
     * field.
     */
    private final void updateUI() {
        // Show/hide the address panel.
        mAddressView.setVisibility(m_showBillingAddress ? View.VISIBLE : View.GONE);
        if (mAddressView.getVisibility() == View.VISIBLE) {
            m_ccViewHelper.getLastView().setNextFocusForwardId(R.id.address_street1);
            m_ccViewHelper.getLastView().setNextFocusDownId(R.id.address_street1);
        }
        else {
            m_ccViewHelper.getLastView().setNextFocusForwardId(R.id.temp_zip_display);
            m_ccViewHelper.getLastView().setNextFocusDownId(R.id.temp_zip_display);
        }
    }

    /**
     * When checked, the form is copied from the shipping address. When unchecked, the payment's
     * own address is restored if it is filled, or the form is cleared by passing null.
     */
    private CompoundButton.OnCheckedChangeListener m_sameAsShippingAddressToggle = new CompoundButton.OnCheckedChangeListener(){
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            HeapInternal.capture_android_widget_CompoundButton_OnCheckedChangeListener_onCheckedChanged(buttonView, isChecked);
            if (isChecked) {
                mAddressView.setAddress(m_inShippingAddr);
            }
            else {                  
                if (isAddressFilled(m_inPayinfo)) {
                    sLogger.debug("Inside payment address Filled ");
                    mAddressView.setAddress(CAddressConverterUtil.convertPaymentAddress(m_inPayinfo));
                } else {
                    mAddressView.setAddress(null);
                }
            }               
        }
    };

    /**
     * Determines if the user has already provided an address.
     * @param payments
     * @return boolean isAddressfilled
     */
    private boolean isAddressFilled(final Payment payments) {
     
        if (payments == null) {
            return false;
        }
        
        // Whether street1 is required decides which line must be present. If required, line1 is
        // checked; if not, line2 is checked. City and zip are always checked. For example, with
        // street1 not required, line1 "x" and an empty line2, the result is false.
        boolean bStreet1Req = mAddressView.isStreet1Required();
       
        if (bStreet1Req && BranetecUtils.isEmpty(payments.getLine1())) {
            return false;
        }
        
        if (!bStreet1Req && BranetecUtils.isEmpty(payments.getLine2())) {
            return false;
        }
        
        if (BranetecUtils.isEmpty(payments.getCity())) {
            return false;
        }
        if (BranetecUtils.isEmpty(payments.getZip())) {
        	return false;
        }
       
        return true;
    }

    private View.OnClickListener m_doneHandler = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
            // Both the Done button and the zip field's keyboard done action end up in handleDone.
            handleDone();
        }
        
    };

	private void handleDone() {
		CUiUtils.dismissKeyboard(this, m_tempZipDisplay);
                
        // The payment is built before validation, but it only replaces m_inPayinfo and
        // m_rawPayInfo after both validations pass.
        Payment payment = makeUpdatePaymentType();
        
        boolean isValid =  m_ccViewHelper.validate() ;
        // The address validate() is on the left of the &&, so it runs even when the card is
        // invalid, and errors show on both sections at once.
        isValid = mAddressView.validate() && isValid;
        
        sLogger.debug("is card valid: " + isValid);
        if (!isValid) {
            return;
        }

        m_inPayinfo = payment;     
        m_rawPayInfo = payment;
                
        dismissKeyboard();
        
        savePayment(payment);
    }
	
	
	/**
	 * No shipping address means edit mode: only the title is shown. Otherwise the toggle is shown
	 * and given its listener and initial state.
	 */
	private void showHideBillingAddressTitleOrToggle() {
		boolean isEditMode = m_inShippingAddr == null;
		setBillingAddressTitleOrToggleButton(isEditMode);
		if (!isEditMode) {
			setListenerForBillingShippingToggle(isEditMode);
		}
	}	
	
	/**
	 * The listener is attached before setChecked, so setChecked(true) fires it and copies the
	 * shipping address into the form. The only caller passes false, so the choice rests on whether
	 * the payment's address is filled. setChecked(false) on an already unchecked toggle does not
	 * fire the listener.
	 */
	private void setListenerForBillingShippingToggle(boolean isEditMode) {
		m_billingShippingToggle.setOnCheckedChangeListener(m_sameAsShippingAddressToggle);
		if(isEditMode || isAddressFilled(m_inPayinfo)) {
			m_billingShippingToggle.setChecked(false);
		} else {
			m_billingShippingToggle.setChecked(true);
		}
	}

	private void setBillingAddressTitleOrToggleButton(boolean isEditMode) {
		if (isEditMode) {
			m_billingAddressTitle.setVisibility(View.VISIBLE);
			m_billingShippingAddressToggleContainer.setVisibility(View.GONE);
		} else {
			m_billingAddressTitle.setVisibility(View.GONE);
			m_billingShippingAddressToggleContainer.setVisibility(View.VISIBLE);
			
			// On SDK 14 and up the toggle is set up through CUiUtils.initSwitchCompat; older
			// versions use the plain ToggleButton from the layout.
			if (Build.VERSION.SDK_INT >= 14) {
		    	m_billingShippingToggle = CUiUtils.initSwitchCompat(
		    			this,
		    			R.id.billing_address_same_as_shipping_toggle);
		    } else {
		    	m_billingShippingToggle = (ToggleButton)findViewById(R.id.billing_address_same_as_shipping_toggle);
		    }
		}
	}
  
    /**
     * When the panel is shown, the temporary zip field is hidden and its text is read.
     * initShowBillingAddress has already put the payment's zip there, because initWidgets calls it
     * first. If the payment's address is filled, that zip is written back into m_inPayinfo before
     * the address view is filled. Otherwise the shipping address is used, and the panel is rolled
     * in. When the panel is hidden, the zip field is shown and prefilled from the payment, or else
     * from the shipping address.
     */
    private void handlePostalCodeDisplay()
    {
        if (m_showBillingAddress)
        {
            m_tempZipDisplay.setVisibility(View.GONE);
            String zipToBeUsedToShowAddress = CUiUtils.getValue(m_tempZipDisplay);

            if (isAddressFilled(m_inPayinfo))
            {
                sLogger.debug("address was entered by user");
                
                m_inPayinfo.setZip(zipToBeUsedToShowAddress);
                mAddressView.setAddress(CAddressConverterUtil.convertPaymentAddress(m_inPayinfo));
            }
            else if (m_inShippingAddr != null)
            {
                sLogger.debug("using just entered shipping address");
               
               mAddressView.setAddress(m_inShippingAddr);
            }

            showView();

            sLogger.debug("hyding postal zip code");
        }
        else
        {
            sLogger.debug("displaying postal zip code");

            m_tempZipDisplay.setVisibility(View.VISIBLE);

            if (isAddressFilled(m_inPayinfo))
            {
                HeapInternal.suppress_android_widget_TextView_setText(
                      m_tempZipDisplay, m_inPayinfo.getZip());
            }
            else if (m_inShippingAddr != null)
            {
                HeapInternal.suppress_android_widget_TextView_setText(
                      m_tempZipDisplay, m_inShippingAddr.getZip());
            }
        }
    }

    /**
     * The card helper sees the error first. A "PostalCodeDeclined" result code also marks the zip
     * field in the address view.
     */
    private void handleUpdatePaymentError(final CPaymentInfoUpdateException e)
    {
    	m_ccViewHelper.handleError(e);
        
		if ("PostalCodeDeclined".equals(e.getmResultCode()))
		{
			mAddressView.showZipError();
		}
                
        e.toString();
        if (e.getCause() != null)
        {
            e.getCause().toString();
        }

        // Each payment update error is reported before the error is shown.
        SplunkReporter.getInstance().reportAppErrorEvent("billing_payment_error", CBillingInfoActivity.class.getSimpleName(), e.getMessage(), e);
        
		Throwable cause = e.getCause();
		// Connection or recoverable network causes go to the base class handler. Every other error
		// hides the progress dialog and shows the message id carried by the exception.
		if (cause != null && (CSFNetworkUtils.isClientConnectionError(cause) || CSFNetworkUtils.isRecoverableNetworkException(cause))) {
			super.handleError(cause);
		}
		else {
			hideProgressDialog();
			showErrorAlertDialog(e.getErrorMessageId(), this);
		}
    }

    /**
     * Receives the outcome of savePaymentAndUpdateOrder. onSuccess either returns the payment for
     * a retried order or records a normal save. onError makes sure handleUpdatePaymentError always
     * gets a CPaymentInfoUpdateException. onComplete hides the progress dialog.
     */
    private class SavePaymentObserver extends d_2<Boolean>
    {
				
        @Override
        public void onSuccess(@f_2 Boolean t)
        {
            if (isForRetryOrder) {
                retryOrder();  
            }
            else               
                onBillingSavedEvent();            
            
        }

        @Override
        public void onError(Throwable e)
        {
            CPaymentInfoUpdateException pe;
            if (e instanceof CPaymentInfoUpdateException) {
                pe = (CPaymentInfoUpdateException) e;
            }
            else {
                // Any other throwable is wrapped with a generic message id, and the original is
                // kept as the cause, so the network check in handleUpdatePaymentError still sees
                // it.
                pe = new CPaymentInfoUpdateException("Unknown error", e, R.string.sf_invalid_device_data);
            }
            handleUpdatePaymentError(pe);
        }

        @Override
        public void onComplete()
        {
            hideProgressDialog();
        }

    }

    private void onBillingSavedEvent()
    {
        // The tracked event records whether the save-billing switch was on.
        JSONObject props = TrackingUtil.getSavedBillingSuccessProps(m_bnSaveBilling.isChecked());
        TrackingManager.getInstance().reportEvent(getApplicationContext(), "SavedBillingInfo", props);
   
        hideProgressDialog();
        setResult();
    }
    
    /**
     * Puts whichever of the two payments are non-null into the result as JSON, then finishes with
     * RESULT_OK. If serialization fails, the error is published and the activity stays open.
     */
    private void setResult()
    {
        try {
            
            Intent intent = new Intent();
            
            if (m_inPayinfo != null) {
                intent.putExtra("payment_info", m_inPayinfo.toJSON().toString());    
            }
            
            if (m_rawPayInfo != null) {
                intent.putExtra("raw_payment_info", m_rawPayInfo.toJSON().toString());                
            } 

            setResult(RESULT_OK, intent);
            finish();
        }
        catch (JSONException e)
        {
            CEventManager.publish(this, CThrowableEvent.makeAndLog(e));
        }
    }

    
    private void showView()
    {
        // The roll-out animation is started before it is attached. Its start callback makes the
        // address panel visible if it is not already shown.
        Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.view_rollout);
        slide.start();

        Animation.AnimationListener listener = new Animation.AnimationListener(){

            @Override
            public void onAnimationStart(Animation animation)
            {
                if (!mAddressView.isShown()){
                    mAddressView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

        };

        slide.setAnimationListener(listener);
        mAddressView.setAnimation(slide);
    }

    /**
     * Shared by the card fields, the phone field and the temporary zip field, so both callbacks
     * run for edits in any of them.
     */
    private TextWatcher m_textwatcher = new TextWatcher()
    {
        public void afterTextChanged(Editable s)
        {
        	m_ccViewHelper.hideErroMsgr();
        	
        	String zipCodeEntered = CUiUtils.getValue(m_tempZipDisplay);
        	
        	// The required length is the length of the zip currently saved in the address
        	// component.
        	int requiredLen = mAddressView.getAddressSaved().getZip().length();
            sLogger.debug("zip - req length: " + requiredLen);
            sLogger.debug("zip - current length: "
            		+ mAddressView.getAddressSaved().getZip().length());
            
            // A focused zip field shorter than that length is taken as the user editing the zip.
            // For example, a saved "94105" (length 5) edited to "9410" (length 4) hides the zip
            // field and opens the full panel. The panel is filled from the payment if present,
            // else from the shipping address, and the typed partial zip is passed on through
            // setTempZipCode.
            if (m_tempZipDisplay.isFocused() && ((zipCodeEntered)).length() < requiredLen)
            {
                sLogger.debug("zip being modified");
                m_tempZipDisplay.setVisibility(View.GONE);
                              
                if (m_inPayinfo != null)
                {
                    mAddressView.setAddress(CAddressConverterUtil.convertPaymentAddress(m_inPayinfo));
                }
                else
                {
                    mAddressView.setAddress(m_inShippingAddr);
                }
                
                mAddressView.setTempZipCode(true, CUiUtils.getValue(m_tempZipDisplay));
                                
                showView();
            }

            updateUI();
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            updateUI();
            
            // Only the focused card field is reformatted: spaces are inserted in the card number,
            // or a slash in the expiry date.
            if(m_ccViewHelper.isCCNumFocused()){
                m_ccViewHelper.manageWhileSpacesToCCNumber(count);
            }
            else if (m_ccViewHelper.isExpiryDateFocused()) {
                m_ccViewHelper.manageSlashForExpiryDate();
            }
            	
            m_ccViewHelper.displayCreditCardType(start, before, count);
            
            
            // The phone error view is looked up again on every change. Its message is hidden as
            // soon as it holds any text.
            m_errMesgBillingPhone = (TextView) findViewById(R.id.sf_error_billng_phone);
            String mesgBiilingPhoneErr = m_errMesgBillingPhone.getText().toString();
            if (!BranetecUtils.isEmpty(mesgBiilingPhoneErr)) {
            	m_errMesgBillingPhone.setVisibility(View.GONE);
            }                
        }
    };
        
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before getDataFromIntent and initWidgets. initWidgets needs the
        // parsed title, payment and shipping address, and the toggle setup needs the views
        // initWidgets found.
        setContentView(R.layout.sf_billing_info);
                
        getDataFromIntent();

        initWidgets();

        showHideBillingAddressTitleOrToggle();

        setDefaultCCProvidersView();
        
        hideActionBar();
    }

    public void setKeyboardKeyListener() {
        final EditText et = m_tempZipDisplay;
        
        // The done action on the zip field submits only while the address panel is hidden.
        // Returning false lets the platform's default handling of the action run as well.
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
                sLogger.debug("action id(before): " + actionId);                
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!isEditAddressMode()) {
                        handleDone();
                    }
                }
                return false;
            }
        });
    }
    
    /**
     * Sets showBillingAddress property, which controls how the address panel is displayed, and fills
     * the form from the payment info or the shipping address.
     *
     */
    private void initShowBillingAddress() {
       
        // Set to true unconditionally here, so the next updateUI shows the address panel.
        m_showBillingAddress = true;
        
        if (m_inPayinfo != null) {              
            m_ccViewHelper.setPaymentInfo(m_inPayinfo);
        }
        
        sLogger.debug("isAddressFilled(m_inPayinfo) " + isAddressFilled(m_inPayinfo));
        
        // A filled payment address prefills the address view, the phone (with the cursor moved to
        // its end) and the temporary zip field. Otherwise the shipping address supplies the
        // address and the payee's first and last names.
        if (isAddressFilled(m_inPayinfo)) {
    		sLogger.debug("Inside payment address Filled ");
          
    		mAddressView.setAddress(CAddressConverterUtil.convertPaymentAddress(m_inPayinfo));
			HeapInternal.suppress_android_widget_TextView_setText(m_vphoneNumber, m_inPayinfo.getPhone());
			
			m_vphoneNumber
					.setSelection(CUiUtils.getValue(m_vphoneNumber).length());
			HeapInternal.suppress_android_widget_TextView_setText(m_tempZipDisplay, m_inPayinfo.getZip());
            
             
        }
        else {
            
            if (m_inShippingAddr != null) {
            	sLogger.debug("Inside setting shipping address as billing address");
                
            	mAddressView.setAddress(m_inShippingAddr);
            	m_ccViewHelper.setPayeeFirstname(m_inShippingAddr.getFirstName());
            	m_ccViewHelper.setPayeeLastname(m_inShippingAddr.getLastName());             

            }
            else {                                  
				// Cancel the notification whose id came with the intent.
				NotificationManager notifiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				// Reached only when there is neither a filled payment address nor a shipping
				// address. The id comes from the intent and is -1 when the extra is absent.
				notifiManager.cancel(this.notificationid);
            }
        }
        
    }

    
    private void setDefaultCCProvidersView(){
    	
        Locale locale = CommonSettingsPreferences.getAppLocale(this);
        
        // The card providers shown by default depend on the country of the app locale.
        if(locale != null && locale.getCountry() != null){
         
            String country = locale.getCountry();
            
            m_ccViewHelper.setDefaultCCProvidersView(country);
           
        }
    }
    
    /**
     * Initializes all widgets for the activity.
     */
    private void initWidgets()
    {        	
    	// Resource flag, read before the phone field's visibility is set below.
    	isPhoneNumberRequired = getResources().getBoolean(R.bool.sf_is_billing_phone_required);
    	TextView title = (TextView) this.findViewById(R.id.done_header_bar_title);
        sLogger.debug("\n\n\nTitle=" + title);
        // getDataFromIntent leaves the title null when no retry title was passed, and then the
        // default header title resource is used.
        if (m_billingActivityTitleForCCRetry == null)
        {
            HeapInternal.suppress_android_widget_TextView_setText(title, R.string.sf_billing_done_header_bar_title);
        }
        else
        {
            HeapInternal.suppress_android_widget_TextView_setText(title, m_billingActivityTitleForCCRetry);
        }

        m_bnDone = (Button) this.findViewById(R.id.done_header_bar_done);
        m_bnDone.setOnClickListener(m_doneHandler);

        m_vgPayInfo = (ViewGroup) findViewById(R.id.billing_cc);
        // The card helper is created here, so every later call on m_ccViewHelper depends on
        // initWidgets having run.
        m_ccViewHelper = new CCreditCardViewHelper(this, getSupportFragmentManager(), m_vgPayInfo, null);
        m_ccViewHelper.addTextChangedListender(m_textwatcher);

        m_billingAddressTitle = (TextView) findViewById(R.id.sf_billing_address_title); 
        m_billingShippingAddressToggleContainer = (LinearLayout) findViewById(R.id.billing_address_same_as_shipping_container);
        
        m_vphoneNumber = (EditText) findViewById(R.id.billing_phone);   
		m_vphoneNumber.setVisibility(isPhoneNumberRequired? View.VISIBLE : View.GONE);
        m_vphoneNumber.setSingleLine();
        HeapInternal.instrument_android_widget_TextView_addTextChangedListener(m_vphoneNumber, m_textwatcher);
                
        if (Build.VERSION.SDK_INT >= 14) {
        	m_bnSaveBilling = CUiUtils.initSwitchCompat(
        			this,
        			R.id.save_billing_switch);
        } else{
        	m_bnSaveBilling = (ToggleButton)findViewById(R.id.save_billing_switch);
        	
        }
        
        sLogger.debug("(billing info) - is guest user: " + getSession().isGuest());
        // Guests cannot save a card, so the save switch and its layout are hidden;
        // makeUpdatePaymentType also forces the save flag off for them.
        if (getSession().isGuest()) {
            findViewById(R.id.save_cc_layout).setVisibility(View.GONE);
            m_bnSaveBilling.setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.save_cc_layout).setVisibility(View.VISIBLE);
            m_bnSaveBilling.setVisibility(View.VISIBLE);
        }

        mAddressView = (CAddressComponent) findViewById(R.id.billing_address_view);
        // Made visible here; the first updateUI call afterwards reapplies visibility from
        // m_showBillingAddress.
        mAddressView.setVisibility(View.VISIBLE);
                
        Button contactListBtn = (Button)findViewById(R.id.contactListBtn);
        contactListBtn.setVisibility(View.GONE);
        
        m_tempZipDisplay = (EditText) findViewById(R.id.temp_zip_display);
        HeapInternal.instrument_android_widget_TextView_addTextChangedListener(m_tempZipDisplay, m_textwatcher);
        m_tempZipDisplay.setVisibility(View.GONE);
        // The zip field is numeric or capitalised text, depending on a resource flag.
        m_tempZipDisplay.setInputType((getResources().getBoolean(R.bool.sf_is_postalcode_type_numeric)) ? InputType.TYPE_CLASS_NUMBER : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS));
        
        // This order matters: initShowBillingAddress fills the temporary zip field before
        // handlePostalCodeDisplay reads it.
        setKeyboardKeyListener();
        initShowBillingAddress();
        handlePostalCodeDisplay();
    }
    

    public CAddressComponent getAddressComponent()
    {
        return this.mAddressView;
    }
   
    private void savePayment(final Payment pay)
    {
        // The progress dialog shown here is hidden by SavePaymentObserver or by the error paths.
        showProgressDialog(getResources().getString(R.string.sf_please_wait),
                           getResources().getString(R.string.sf_progress_update_payment));


        m_paymentMethodDataManager = new PaymentMethodDataManager();
        
        // The save and order update are subscribed on b_2.d() and observed on a_2.c(). The result
        // of subscribeWith is handed to mDisposables.b. m_orderId is 0 when no order id came with
        // the intent.
        mDisposables.b(
            m_paymentMethodDataManager.savePaymentAndUpdateOrder(this, this.m_orderId, pay)
            	.subscribeOn(b_2.d())
            	.observeOn(a_2.c())
             	.subscribeWith(new SavePaymentObserver()));
    }

    /**
     * The payment object comes from the card helper, and the address and phone fields are then
     * copied onto it from the form.
     */
    private Payment makeUpdatePaymentType()
    {
    	Payment payinfo;
    	
        AddressType addr = mAddressView.getAddressSaved();     
        payinfo = m_ccViewHelper.getPaymentInfo();
       
        if(getSession().isGuest())
            payinfo.setSavecctoaccount(false);            
        else
            payinfo.setSavecctoaccount(m_bnSaveBilling.isChecked());

        payinfo.setAccountId(getSession().getUserId());
        payinfo.setLine1(addr.getLine1()); 
        
        String line2 = addr.getLine2();
        
        // A non-empty line3 is appended directly to line2 with no separator. For example, "Apt 4"
        // and "B" become "Apt 4B".
        if(TextUtils.isEmpty(addr.getLine3()) == false){
            line2 += addr.getLine3();
        }
        
        payinfo.setLine2(line2);
        payinfo.setCity(addr.getCity());
        payinfo.setState(addr.getState());
        payinfo.setZip(addr.getZip());
        payinfo.setCountry(addr.getCountry());
        payinfo.setPhone(CUiUtils.getValue(m_vphoneNumber));       
        
        return payinfo;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }    

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reapplies panel visibility and focus order each time the activity returns to the
        // foreground.
        updateUI();
    }
    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }
    
    /**
     * Failures from published throwable events are tracked under the same event name as successful
     * saves.
     */
    @Override
    protected void onThrowableEvent(final CThrowableEvent e)
    {
        sLogger.debug(" ! got an exception, need to suspend...");
        hideProgressDialog();
     
        JSONObject props = TrackingUtil.getSavedBillingFailedProps(m_bnSaveBilling.isChecked(), e.getThrowable());
        TrackingManager.getInstance().reportEvent(getApplicationContext(), "SavedBillingInfo", props);

        // Server errors are matched by their error code: payment-info errors go to the card
        // fields, billing-address errors go to the address view, and the other listed codes show
        // specific alerts. Any unlisted server code gets no message beyond the tracking event.
        // Non-server throwables go to the base class.
        if (e.getThrowable() instanceof CServerRestErrorException)
        {
            CServerRestErrorException serverException = (CServerRestErrorException) e.getThrowable();
            sLogger.debug("card error: " + serverException.getError());

        	if ("invalid_payment_info".equals(serverException.getError()))
        	{
                m_ccViewHelper.mapErrors(serverException);
            }
            else if ("invalid_billing_address".equals(serverException.getError()))
            {
                mAddressView.mapErrors(serverException);
            }
            else if ("insufficient_funds_available".equals(serverException.getError()))
            {
                showErrorAlertDialog(R.string.sf_error_insufficient_funds, this); 
            }
            else if ("card_decliend".equals(serverException.getError()))
            {
                showErrorAlertDialog(R.string.sf_error_card_declined, this);
            }
            else if ("card_expired".equals(serverException.getError()))
            {
                showErrorAlertDialog(R.string.sf_error_card_expired, this); 
            }
            else if ("credit_card_type_not_suppored".equals(serverException.getError()))
            {
                showErrorAlertDialog(R.string.sf_error_unsupported_cc_type, this); 
            }
            else if ("payment_error".equals(serverException.getError()))
            {
                showErrorAlertDialog(R.string.sf_error_card_not_accepted, this);
            }
            else if ("invalid_payment_credentials".equals(serverException.getError()))
            {
                showErrorAlertDialog(R.string.sf_error_invalid_card_credentials, this); 
            }
           
        }
        else
        {
            super.onThrowableEvent(e);
        }
    }

    public void dismissKeyboard() {
        try {
            // Hides the soft keyboard using the focused view's window token. Any exception is only
            // logged, so dismissing the keyboard never stops a save.
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            if(getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
            }
        }
        catch (Exception e) {
            sLogger.debug("error dismissing keyboard");
        }
    }
    
    /**
     * Submits automatically by clicking Done, but only when the form passes isFilled and Done is
     * enabled.
     */
    public void onAddressAdded() {
    	if (isFilled()) {
    		if (m_bnDone.isEnabled()) {
    			m_bnDone.performClick();
    		}
    	}
    }
    
    @Override
    public void onBackPressed(){
        // The RESULT_FIRST_USER result is set before the default back handling finishes the
        // activity.
        setResult(RESULT_FIRST_USER);
        super.onBackPressed();
    }
    
    /**
     * Returns only payment_info, with no raw_payment_info, using m_inPayinfo as set by handleDone.
     * A serialization failure shows the invalid-credentials alert and keeps the activity open.
     */
    public void retryOrder()
    {
        try {
            Intent intent = new Intent();
            intent.putExtra("payment_info", m_inPayinfo.toJSON().toString());
            setResult(RESULT_OK, intent);
            finish();
        } catch (JSONException e)
        {
            showErrorAlertDialog(R.string.sf_error_invalid_card_credentials, this);
            sLogger.error("failed to parse payment info");
        }
    }
}
