/*
 * Collects card details and a billing address on one screen, submits them as a payment update, and
 * returns the result to the calling activity. onCreate decodes JSON extras into the payment,
 * shipping and order objects, builds the widgets, prefills the address, and shows either a heading
 * or a same-as-shipping toggle. A shared text watcher and the address form's change listener route
 * through updateUI and isFilled, which decide whether Done is enabled. Done validates, builds a
 * PaymentType and sends it asynchronously. Handlers subscribed only between onResume and onPause
 * then finish with RESULT_OK, or map a server error code to field errors or an alert.
 */
package com.branetec.ui;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.branetec.android.generated.bean.PaymentType;
import com.branetec.android.generated.bean.PublisherOrderAddress;
import com.branetec.android.generated.bean.PublisherOrderPaymentInfo;
import com.branetec.android.generated.bean.ShippingType;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.AnimResources;
import com.branetec.BoolResources;
import com.branetec.internal.biz.CCartManager;
import com.branetec.internal.biz.CPreferenceManager;
import com.branetec.internal.datamodel.CAccountManager;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.event.CCartUpdatedEvent;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CPaymentTypeEvent;
import com.branetec.internal.event.CThrowableEvent;
import com.branetec.internal.event.IEventListener;
import com.branetec.internal.exception.CServerRestErrorException;
import com.branetec.internal.reporting.CAnalyticsUtil;
import com.branetec.ViewIds;
import com.branetec.LayoutIds;
import com.branetec.StringIds;
import com.branetec.util.CAddressComponent;
import com.branetec.util.CAddressComponent.OnFormChangedListener;
import com.branetec.util.CAddressConverterUtil;
import com.branetec.util.CCreditCardViewHelper;
import com.branetec.util.CLogger;
import com.branetec.util.CUiUtils;
import com.branetec.util.BranetecUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CBillingInfoActivity extends ABaseActivity {
    static final CLogger sLogger = CLogger.getInstance(CBillingInfoActivity.class.getName());

    /**
     * Assigned true in initWidgets. updateUI sets the address view's visibility from it on every
     * call, and handlePostalCodeDisplay picks its branch from it.
     */
    private boolean m_showBillingAddress;
    private ViewGroup m_vgPayInfo;
    CAddressComponent mAddressView;
    TextView m_errMesgBillingPhone;
    /**
     * Decoded from the "payment_info" extra and may be null. handleDone replaces it with the
     * freshly built PaymentType, which setResult and retryOrder then serialize.
     */
    PaymentType m_inPayinfo;
    /**
     * Decoded from the "shipping_address" extra. When null, showHideBillingAddressTitleOrToggle
     * shows a plain title instead of the same-as-shipping toggle.
     */
    ShippingType m_inShippingAddr;

    Order m_order;
    /**
     * After handleDone it holds the same object as m_inPayinfo. setResult returns it under
     * "raw_payment_info".
     */
    private PaymentType m_rawPayInfo;

    private Button m_bnDone;
    private CompoundButton m_bnSaveBilling;
    private TextView m_billingAddressTitle;
    private CompoundButton m_billingShippingToggle;
    private LinearLayout m_billingShippingAddressToggleContainer;
    private EditText m_vphoneNumber;
    /**
     * Short postal-code box that can stand in for the full address form. Its text feeds the saved
     * payment address in handlePostalCodeDisplay.
     */
    EditText m_tempZipDisplay;

    private boolean isPhoneNumberRequired = false;
    boolean isForRetryOrder = false;
    public CCreditCardViewHelper m_ccViewHelper;

    /**
     * Stays -1 when the intent carries no "notification_id". initWidgets cancels this id when
     * there is no address to prefill.
     */
    private int notificationid = -1;
    /**
     * Null when the extra is absent, in which case initWidgets falls back to the default header
     * title string.
     */
    private String m_billingActivityTitleForCCRetry = "";
    /**
     * Kept current by the address component's listener. isFilled only uses it while the address
     * view is visible.
     */
    boolean isFormCompleted = false;
    private OnFormChangedListener mCompletedListener = new OnFormChangedListener() {
        @Override
        public void onChanged(boolean isCompleted) {
            isFormCompleted = isCompleted;
            updateUI();
        }
    };

    /////////////////////////////////LISTENERS/////////////////////////////////////////////////////
    private TextWatcher m_textwatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {

            m_ccViewHelper.hideErroMsgr();
            String valueEntered = CUiUtils.getValue(m_tempZipDisplay);
            // reqLength is the length of the postal code currently saved in the address view. For
            // example, with "12345" saved, deleting one character in the focused box leaves 4 < 5,
            // and the full address form comes back.
            int reqLength = mAddressView.getAddressSaved().getPostalCode().length();
            sLogger.debug("zip - req length: " + reqLength);
            sLogger.debug("zip - current length: " + mAddressView.getAddressSaved().getPostalCode().length());
            // Requiring focus means only the user's own editing in the box triggers the switch.
            // Text set from code while the box is unfocused does not.
            if (m_tempZipDisplay.isFocused() && valueEntered.length() < reqLength) {
                sLogger.debug("zip being modified");

                m_tempZipDisplay.setVisibility(View.GONE);
                if (m_inPayinfo != null) {
                    mAddressView.setAddress(CAddressConverterUtil.convertPayementAddress(m_inPayinfo));
                } else {
                    mAddressView.setAddress(m_inShippingAddr);
                }
                // The partial value the user has typed so far is handed to the address view as a
                // temporary postal code.
                mAddressView.setTempZipCode(true, CUiUtils.getValue(m_tempZipDisplay));
                showView();
            }

            updateUI();
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Only the first focused field among card number, expiry and issue date gets its separator
        // formatting. The card-type display is refreshed for every change.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateUI();
            if (m_ccViewHelper.isCCNumFocused()) {
                m_ccViewHelper.manageWhileSpacesToCCNumber(count);
            } else if (m_ccViewHelper.isExpiryDateFocused()) {
                m_ccViewHelper.manageSlashForExpiryDate();
            } else if (m_ccViewHelper.isIssueDateFocused()) {
                m_ccViewHelper.manageSlashForIssueDate();
            }

            m_ccViewHelper.displayCreditCardType(start, before, count);

            // The phone error label is looked up on each change and hidden once it holds any text,
            // so typing clears a previously shown error.
            m_errMesgBillingPhone = (TextView) findViewById(ViewIds.sf_error_billng_phone);
            if (!BranetecUtils.isEmpty(m_errMesgBillingPhone.getText().toString())) {
                m_errMesgBillingPhone.setVisibility(View.GONE);

            }
        }
    };

    private View.OnClickListener m_doneHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleDone();
        }
    };

    private IEventListener<CPaymentTypeEvent> m_billingSavedHandler = new IEventListener<CPaymentTypeEvent>() {

        @Override
        public void onEvent(Object source, CPaymentTypeEvent event) {
            sLogger.debug("Got billing info saved event");
            // Runs after CAccountManager reports the payment details as saved.
            onBillingSavedEvent();
        }
    };

    /**
     * Only hides the progress dialog and reports analytics built from the event's basket. It does
     * not finish the activity or change the form.
     */
    IEventListener<CCartUpdatedEvent> m_updateOrderHandler = new IEventListener<CCartUpdatedEvent>() {

        @Override
        public void onEvent(Object source, CCartUpdatedEvent event) {
            sLogger.debug("Got update order event");
            Order historyOrder = event.getBasket();

            hideProgressDialog();

            if (ANALYTICS_INSTANCE != null) {
                try {
                    JSONObject jo = CAnalyticsUtil.getSavedShippingFailedEvent(historyOrder,
                            m_bnSaveBilling.isChecked());
                    ANALYTICS_INSTANCE.reportSavedShippingInfoEvent(jo);
                } catch (Exception e) {
                    sLogger.warn(e.toString(), e);
                }
            }
        }
    };

    /**
     * When checked, the address is filled from saved payment info if present, else from the
     * shipping address, also taking the payee name from it. The full form is hidden and the
     * postal-code box shown. handlePostalCodeDisplay and updateUI then apply m_showBillingAddress
     * to the final visibility.
     */
    private CompoundButton.OnCheckedChangeListener m_sameAsShippingAddressToggle = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                if (m_inPayinfo != null) {
                    mAddressView.setAddress(CAddressConverterUtil.convertPayementAddress(m_inPayinfo));
                } else {
                    mAddressView.setAddress(m_inShippingAddr);
                    m_ccViewHelper.setPayeeName(m_inShippingAddr.getFirstname() + " " + m_inShippingAddr.getLastname());
                }
            }
            mAddressView.setVisibility((isChecked) ? View.GONE : View.VISIBLE);
            m_tempZipDisplay.setVisibility((isChecked) ? View.VISIBLE : View.GONE);
            handlePostalCodeDisplay();
            CUiUtils.hideSoftKeyboard(CBillingInfoActivity.this);
            updateUI();
        }

    };

    /**
     * Must run before initWidgets, which reads every field set here. Payment info and shipping
     * address are optional, while the order extra is always parsed. Any JSON failure is published
     * as a throwable event.
     */
    private void getDataFromIntent() {
        try {
            Intent intent = getIntent();
            String paymentInfo = intent.getStringExtra("payment_info");
            String shippingAddress = intent.getStringExtra("shipping_address");
            String orderString = intent.getStringExtra("order");
            m_billingActivityTitleForCCRetry = intent.getStringExtra("billing_activity_title");
            isForRetryOrder = getIntent().getBooleanExtra("retry_order", false);
            notificationid = getIntent().getIntExtra("notification_id", -1);

            if (paymentInfo != null) {
                m_inPayinfo = PaymentType.newFromJSON(new JSONObject(paymentInfo));
            }

            if (shippingAddress != null) {
                m_inShippingAddr = ShippingType.newFromJSON(new JSONObject(shippingAddress));
            }
            m_order = Order.newFromJSON(new JSONObject(orderString));

        } catch (JSONException e) {
            CEventManager.publish(this, CThrowableEvent.makeAndLog(e));
        }
    }

    /**
     * Returns null when there is no session or no app credentials, so callers must check for it.
     */
    private Locale getLocale() {
        CSFSession session = getSession();
        if (session != null && session.getAppCredentials() != null) {
            return session.getAppCredentials().getLocale();
        }
        return null;
    }

    /**
     * Card fields are always validated, but the address form only when it is visible. On success
     * the result arrives later through m_billingSavedHandler or onThrowableEvent. On failure
     * nothing is sent and the progress dialog is not shown.
     */
    final void handleDone() {

        boolean isFormValid = m_ccViewHelper.validate();
        sLogger.debug("is card valid: " + isFormValid);

        if (isEditAddressMode()) {
            if (isFormValid && mAddressView.validate()) {
                isFormValid = true;
            } else {
                isFormValid = false;
            }
        }

        if (isFormValid) {
            showProgressDialog(getResources().getString(StringIds.sf_please_wait),
                    getResources().getString(StringIds.sf_progress_update_order));

            // The built object is kept in both fields so setResult can return it under both extra
            // keys.
            m_inPayinfo = makeUpdatePaymentType();
            m_rawPayInfo = m_inPayinfo;
            CAccountManager.asyncUpdatePaymentDetails(getSession(), m_inPayinfo);
        }
    }

    /**
     * With m_showBillingAddress true, the box is hidden and the address view reloaded. A filled
     * saved payment address takes precedence, with its postal code overwritten by the box's text.
     * Otherwise the box is shown and prefilled with whichever postal code is available.
     */
    private void handlePostalCodeDisplay() {
        if (m_showBillingAddress) {
            m_tempZipDisplay.setVisibility(View.GONE);
            String valueEntered = CUiUtils.getValue(m_tempZipDisplay);
            if (isAddressFilled(m_inPayinfo)) {
                sLogger.debug("address was entered by user");
                // For example, a saved address with postal code "10001" and a box holding "10002"
                // is shown with "10002".
                m_inPayinfo.setPostalcode(valueEntered);
                mAddressView.setAddress(CAddressConverterUtil.convertPayementAddress(m_inPayinfo));
            } else if (m_inShippingAddr != null) {
                sLogger.debug("using just entered shipping address");
                mAddressView.setAddress(m_inShippingAddr);
            }

            showView();
            sLogger.debug("hyding postal zip code");
        } else {
            sLogger.debug("displaying postal zip code");
            m_tempZipDisplay.setVisibility(View.VISIBLE);
            if (isAddressFilled(m_inPayinfo)) {
                m_tempZipDisplay.setText(m_inPayinfo.getPostalcode());
            } else if (m_inShippingAddr != null) {
                m_tempZipDisplay.setText(m_inShippingAddr.getPostalcode());
            }
        }
    }

    /**
     * Depends on getDataFromIntent having run. The phone-requirement and numeric-postal-code flags
     * come from resources, so they vary by build configuration.
     */
    private void initWidgets() {
        isPhoneNumberRequired = getResources().getBoolean(BoolResources.sf_is_billing_phone_required);

        final TextView dummyView = (TextView) findViewById(ViewIds.done_header_bar_title);
        // A title passed in for the card-retry flow replaces the default billing header.
        if (m_billingActivityTitleForCCRetry == null) {
            dummyView.setText(StringIds.sf_billing_done_header_bar_title);
        } else {
            dummyView.setText(m_billingActivityTitleForCCRetry);
        }

        m_bnDone = (Button) findViewById(ViewIds.done_header_bar_done);
        m_bnDone.setOnClickListener(m_doneHandler);
        this.m_vgPayInfo = (ViewGroup) findViewById(ViewIds.billing_cc);
        m_ccViewHelper = new CCreditCardViewHelper(this, getSupportFragmentManager(), this.m_vgPayInfo);
        m_ccViewHelper.addTextChangedListender(m_textwatcher);

        m_billingAddressTitle = (TextView) findViewById(ViewIds.sf_billing_address_title);
        m_billingShippingAddressToggleContainer = (LinearLayout) findViewById(ViewIds.billing_address_same_as_shipping_container);
        m_vphoneNumber = (EditText) findViewById(ViewIds.billing_phone);
        m_vphoneNumber.setVisibility(isPhoneNumberRequired ? View.VISIBLE : View.GONE);
        m_vphoneNumber.setSingleLine();

        m_vphoneNumber.addTextChangedListener(m_textwatcher);

        // Newer API levels get a SwitchCompat through CUiUtils, while older ones use the plain
        // ToggleButton from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            m_bnSaveBilling = CUiUtils.initSwitchCompat(this, ViewIds.save_billing_switch);
        } else {
            m_bnSaveBilling = (ToggleButton) findViewById(ViewIds.save_billing_switch);
        }

        sLogger.debug("(billing info) - is guest user: " + getSession().isGuest());
        // Guests cannot save the card, so the save row is hidden. makeUpdatePaymentType still
        // reads its checked state.
        if (getSession().isGuest()) {
            ((RelativeLayout) findViewById(ViewIds.save_cc_layout)).setVisibility(View.GONE);
            m_bnSaveBilling.setVisibility(View.GONE);
        } else {
            ((RelativeLayout) findViewById(ViewIds.save_cc_layout)).setVisibility(View.VISIBLE);
            m_bnSaveBilling.setVisibility(View.VISIBLE);
        }

        mAddressView = (CAddressComponent) findViewById(ViewIds.billing_address_view);
        mAddressView.setVisibility(View.VISIBLE);
        mAddressView.setOnFormChangedListener(mCompletedListener);
        Button bnBilling = (Button) findViewById(ViewIds.contactListBtn);
        bnBilling.setVisibility(View.GONE);

        m_tempZipDisplay = (EditText) findViewById(ViewIds.temp_zip_display);
        m_tempZipDisplay.addTextChangedListener(m_textwatcher);

        m_tempZipDisplay.setVisibility(View.GONE);
        // A numeric keyboard is used where postal codes are numeric. Otherwise the input type is
        // just the capitalize-characters flag.
        int inputtype = InputType.TYPE_CLASS_NUMBER;
        boolean isTypeNumber = getResources().getBoolean(BoolResources.sf_is_postalcode_type_numeric);
        if (!isTypeNumber) {
            inputtype = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
        }
        m_tempZipDisplay.setInputType(inputtype);
        setKeyboardKeyListener();

        m_showBillingAddress = true;

        if (m_inPayinfo != null) {
            m_ccViewHelper.setPaymentInfo(m_inPayinfo);
        }
        sLogger.debug("isAddressFilled(m_inPayinfo) " + isAddressFilled(m_inPayinfo));
        // Prefill priority is the saved payment address, then the shipping address (also setting
        // the payee name). With neither, the pending notification is cancelled instead.
        if (isAddressFilled(m_inPayinfo)) {
            sLogger.debug("Inside payment address Filled ");
            // update billing address components
            mAddressView.setAddress(CAddressConverterUtil.convertPayementAddress(m_inPayinfo));
            m_vphoneNumber.setText(m_inPayinfo.getPhone());
            // Moves the cursor to the end of the prefilled phone number.
            m_vphoneNumber.setSelection(CUiUtils.getValue(m_vphoneNumber).length());

            m_tempZipDisplay.setText(m_inPayinfo.getPostalcode());
        } else if (m_inShippingAddr != null) {
            sLogger.debug("Inside setting shipping address as billing address");
            mAddressView.setAddress(m_inShippingAddr);
            m_ccViewHelper.setPayeeName(m_inShippingAddr.getFirstname() + " " + m_inShippingAddr.getLastname());
        } else {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.cancel(notificationid);
        }

        handlePostalCodeDisplay();
    }

    /**
     * Null input yields false. Street1 is required when the address view requires it, otherwise
     * street2 is checked in its place; city and postal code must both be non-empty. For example,
     * street1 "1 Main St", city "Springfield", postal "62701" with street1 required gives true.
     */
    private boolean isAddressFilled(PaymentType payInfo) {
        boolean isFilled = false;
        if (payInfo != null) {
            int hasStreet1 = mAddressView.isStreet1Required() ? View.VISIBLE : View.GONE;
            if (((hasStreet1 == View.VISIBLE && !BranetecUtils.isEmpty(payInfo.getStreet1()))
                    || (hasStreet1 == View.GONE && !BranetecUtils.isEmpty(payInfo.getStreet2())))
                    && !BranetecUtils.isEmpty(payInfo.getCity())
                    && !BranetecUtils.isEmpty(payInfo.getPostalcode())) {
                isFilled = true;
            }
        }
        return isFilled;
    }

    /**
     * Edit mode simply means the full address form is visible, rather than only the postal-code
     * box.
     */
    final boolean isEditAddressMode() {
        return mAddressView.getVisibility() == View.VISIBLE;
    }

    /**
     * All parts must pass: card fields filled, the address form completed while visible, and a
     * phone number when the resource requires one.
     */
    private boolean isFilled() {
        boolean isFilled = m_ccViewHelper.isFilled();
        if (isEditAddressMode()) {
            isFilled = (isFilled && isFormCompleted) ? true : false;
        }
        if (isPhoneNumberRequired) {
            if (BranetecUtils.isEmpty(m_vphoneNumber.getText().toString())) {
                isFilled = false;
            }
        }
        return isFilled;
    }

    /**
     * Merges the card helper's data and the address view's saved address into a new PaymentType.
     * It is called only after handleDone's validation.
     */
    private PaymentType makeUpdatePaymentType() {
        PublisherOrderPaymentInfo paymentInfo = m_ccViewHelper.getPaymentInfo();
        paymentInfo.setSaveToAccount(m_bnSaveBilling.isChecked());

        PublisherOrderAddress billingAddress = mAddressView.getAddressSaved();

        // The card holder's name doubles as the billing address name.
        billingAddress.setName(m_ccViewHelper.getPaymentInfo().getCardHolderName());

        // The typed phone overrides the address phone only when non-empty. Otherwise the address's
        // own phone is copied below.
        if (!BranetecUtils.isEmpty(m_vphoneNumber.getText().toString())) {
            billingAddress.setPhone(m_vphoneNumber.getText().toString());
        }

        PaymentType pt = new PaymentType();

        pt.setAccountoid(getSession().getNamespaceUserId());
        pt.setCardnumber(paymentInfo.getCardNumber());
        pt.setSavecctoaccount(m_bnSaveBilling.isChecked());
        pt.setCardtype(paymentInfo.getCardType());
        pt.setFullname(paymentInfo.getCardHolderName());

        // Expiration is split on "/" into month and year. For example, "04/27" gives month "04"
        // and year "27".
        String[] expirationArray = paymentInfo.getExpiration().split("/");
        pt.setExpmonth(expirationArray[0]);
        pt.setExpyear(expirationArray[1]);
        pt.setSecuritynumber(paymentInfo.getCvv2());
        pt.setFullname(paymentInfo.getCardHolderName());

        pt.setStreet1(billingAddress.getStreet1());
        pt.setStreet2(billingAddress.getStreet2());
        pt.setStreet3(billingAddress.getStreet3());
        pt.setCity(billingAddress.getCity());
        pt.setState(billingAddress.getProvince());
        pt.setPostalcode(billingAddress.getPostalCode());
        pt.setCountry(billingAddress.getCountry());
        pt.setPhone(billingAddress.getPhone());

        return pt;
    }

    /**
     * Reports success analytics, then closes the progress dialog before setResult finishes the
     * activity.
     */
    final void onBillingSavedEvent() {
        if (ANALYTICS_INSTANCE != null) {
            try {
                JSONObject jo = CAnalyticsUtil.getSavedBillingSuccessProps(m_bnSaveBilling.isChecked());
                ANALYTICS_INSTANCE.reportSavedBillingInfoEvent(jo);
            } catch (Exception e) {
                sLogger.warn(e.toString(), e);
            }
        }

        hideProgressDialog();

        setResult();
    }

    /**
     * A true argument shows the static title. False shows the toggle container and binds
     * m_billingShippingToggle, which setListenerForBillingShippingToggle then needs.
     */
    private void setBillingAddressTitleOrToggleButton(boolean billingTitle) {
        if (billingTitle) {
            m_billingAddressTitle.setVisibility(View.VISIBLE);
            m_billingShippingAddressToggleContainer.setVisibility(View.GONE);

        } else {
            m_billingAddressTitle.setVisibility(View.GONE);
            m_billingShippingAddressToggleContainer.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                m_billingShippingToggle = CUiUtils.initSwitchCompat(this, ViewIds.billing_address_same_as_shipping_toggle);
            } else {
                m_billingShippingToggle = (ToggleButton) findViewById(ViewIds.billing_address_same_as_shipping_toggle);
            }
        }
    }

    /**
     * The default card-provider view is only set when a locale with a country is available from
     * the session.
     */
    private void setDefaultCCProvidersView() {
        Locale l = getLocale();
        if (l != null && l.getCountry() != null) {
            m_ccViewHelper.setDefaultCCProvidersView(l.getCountry());
        }
    }

    /**
     * The listener is attached before setChecked(true), so if the state changes the initial
     * same-as-shipping fill runs through m_sameAsShippingAddressToggle.
     */
    private void setListenerForBillingShippingToggle() {
        m_billingShippingToggle.setOnCheckedChangeListener(m_sameAsShippingAddressToggle);
        m_billingShippingToggle.setChecked(true);
    }

    /**
     * Returns the payment objects and order as JSON strings and finishes. If serialization fails,
     * a throwable event is published and the activity stays open.
     */
    private void setResult() {
        try {
            Intent result = new Intent();
            if (m_inPayinfo != null) {
                result.putExtra("payment_info", m_inPayinfo.toJSON().toString());
            }

            if (m_rawPayInfo != null) {
                result.putExtra("raw_payment_info", m_rawPayInfo.toJSON().toString());
            }
            result.putExtra("order", m_order.toJSON().toString());
            setResult(RESULT_OK, result);
            finish();
        } catch (JSONException e) {
            CEventManager.publish(this, CThrowableEvent.makeAndLog(e));
        }
    }

    /**
     * Without a shipping address there is nothing to copy, so only the title is shown and no
     * toggle listener is attached.
     */
    private void showHideBillingAddressTitleOrToggle() {
        boolean billingTitle = false;
        if (m_inShippingAddr == null) {
            billingTitle = true;
        }
        setBillingAddressTitleOrToggleButton(billingTitle);
        if (!billingTitle) {
            setListenerForBillingShippingToggle();
        }
    }

    /**
     * Plays the roll-out animation on the address view. When it ends, onAddressAdded may submit
     * the form automatically.
     */
    final void showView() {
        final Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), AnimResources.view_rollout);
        fadeIn.start();
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onAddressAdded();
            }
        });
        mAddressView.setAnimation(fadeIn);
    }

    /**
     * Called after nearly every change. Besides visibility and the Done state, it points focus
     * from the last card field to street1 when the address form is visible, else to the
     * postal-code box.
     */
    final void updateUI() {
        mAddressView.setVisibility((m_showBillingAddress) ? View.VISIBLE : View.GONE);

        m_bnDone.setEnabled(isFilled());

        if (mAddressView.getVisibility() == View.VISIBLE) {
            m_ccViewHelper.getLastView().setNextFocusForwardId(ViewIds.address_street1);
            m_ccViewHelper.getLastView().setNextFocusDownId(ViewIds.address_street1);
        } else {
            m_ccViewHelper.getLastView().setNextFocusForwardId(ViewIds.temp_zip_display);
            m_ccViewHelper.getLastView().setNextFocusDownId(ViewIds.temp_zip_display);
        }
    }

    /**
     * Stores the payment info as JSON under a session-specific preference key. A serialization
     * failure is only printed.
     */
    protected void cachePaymentInfo(PaymentType paymentType) {
        String key = CPreferenceManager.makeUniqueKey(getSession(), "payment_info");

        try {
            String js = paymentType.toJSON().toString();
            CPreferenceManager.setAppPreference(getApplicationContext(), key, js);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    ///////////////////////////////////PUBLIC UTILITIES////////////////////////////////////////////
    public CAddressComponent getAddressComponent() {
        return mAddressView;
    }

    ///////////////////////////////////INCOMING EVENTS/////////////////////////////////////////////
    @Override
    protected void hideActionBar() {
        getSupportActionBar().n();
    }

    /**
     * Submits automatically when the form is complete, using performClick so the normal Done
     * handler runs.
     */
    public void onAddressAdded() {
        if (isFilled() && m_bnDone.isEnabled()) {
            m_bnDone.performClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout must be set before getDataFromIntent and initWidgets, and
        // initWidgets creates the views that the title/toggle step and the card-provider step use.
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(LayoutIds.sf_billing_info);

        getDataFromIntent();
        initWidgets();
        showHideBillingAddressTitleOrToggle();
        setDefaultCCProvidersView();
    }

    @Override
    protected void onPause() {
        // Events published while paused are not received by these handlers, so a save that
        // completes in the background does not finish the activity.
        CEventManager.unsubscribe(this, CPaymentTypeEvent.class, m_billingSavedHandler);
        CEventManager.unsubscribe(this, CCartUpdatedEvent.class, m_updateOrderHandler);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CEventManager.subscribe(this, CPaymentTypeEvent.class, m_billingSavedHandler);
        CEventManager.subscribe(this, CCartUpdatedEvent.class, m_updateOrderHandler);

        // Refreshes the Done state in case the form changed while paused.
        updateUI();
    }

    @Override
    protected void onThrowableEvent(CThrowableEvent event) {
        sLogger.debug(" ! got an exception, need to suspend...");
        // Any failure first clears the progress dialog and reports failure analytics.
        hideProgressDialog();

        if (ANALYTICS_INSTANCE != null) {
            try {
                JSONObject jo = CAnalyticsUtil.getSavedBillingFailedProps(m_bnSaveBilling.isChecked(),
                        event.getThrowable());
                ANALYTICS_INSTANCE.reportSavedBillingInfoEvent(jo);
            } catch (Exception e) {
                sLogger.warn(e.toString(), e);
            }
        }

        // Server error codes map to field errors on the card or address views, or to an alert
        // dialog. Unlisted codes get no UI response here, and other throwables go to the base
        // class.
        if (event.getThrowable() instanceof CServerRestErrorException) {
            CServerRestErrorException exc = (CServerRestErrorException) event.getThrowable();

            sLogger.debug("card error: " + exc.getError());
            if ("invalid_payment_info".equals(exc.getError())) {
                m_ccViewHelper.mapErrors(exc);
            } else if ("invalid_billing_address".equals(exc.getError())) {
                mAddressView.mapErrors(exc);
            } else if ("insufficient_funds_available".equals(exc.getError())) {
                showErrorAlertDialog(StringIds.sf_error_insufficient_funds, this);
            } else if ("card_decliend".equals(exc.getError())) {
                showErrorAlertDialog(StringIds.sf_error_card_declined, this);
            } else if ("card_expired".equals(exc.getError())) {
                showErrorAlertDialog(StringIds.sf_error_card_expired, this);
            } else if ("credit_card_type_not_suppored".equals(exc.getError())) {
                showErrorAlertDialog(StringIds.sf_error_unsupported_cc_type, this);
            } else if ("payment_error".equals(exc.getError())) {
                showErrorAlertDialog(StringIds.sf_error_card_not_accepted, this);
            } else if ("invalid_payment_credentials".equals(exc.getError())) {
                showErrorAlertDialog(StringIds.sf_error_invalid_card_credentials, this);
            }
        } else {
            super.onThrowableEvent(event);
        }
    }

    /**
     * Commits the order asynchronously, reports a retry event, and opens the confirmation screen
     * with the cached shipping info, payment info and order. It needs m_inPayinfo to be non-null.
     */
    public void retryOrder() {
        CCartManager.asyncCommitOrder(getSession(), m_order);
        CCartManager.reportOrderEvent("credit_card_error_retry", getSession(), m_order.get_id(), null);
        Intent i = new Intent(this, CMailOrderConfirmationActivity.class);
        i.putExtra("ship_address",
                CPreferenceManager.getString(this, CPreferenceManager.makeUniqueKey(getSession(), "shipping_info"),
                        null));
        try {
            i.putExtra("payment_info", m_inPayinfo.toJSON().toString());
            i.putExtra("order", m_order.toJSON().toString());
            // CLEAR_TOP means an existing confirmation activity in the task is reused, with the
            // activities above it removed.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            hideProgressDialog();
            startActivity(i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setKeyboardKeyListener() {
        // The keyboard's Done action submits only while the address form is hidden. Returning
        // false lets the default editor handling continue.
        m_tempZipDisplay.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                sLogger.debug("action id(before): " + actionId);
                if (actionId == EditorInfo.IME_ACTION_DONE && !isEditAddressMode()) {
                    handleDone();
                }
                return false;
            }
        });

    }
}
