/*
 * Shows a card-entry form with a billing address during checkout, validates both, saves the
 * payment and hands it back to the calling activity. Once the view exists, the active session is
 * loaded. Its success builds the widgets and then loads the order's address, and when that
 * completes the screen shows either a plain billing-address title or a same-as-shipping toggle.
 * One text watcher, shared by the card fields and a temporary zip field, reformats input and keeps
 * the focus order up to date. Done, from the header or from the keyboard, re-reads the session,
 * validates, copies the address into the payment and saves it; success returns an OK result
 * carrying the payment as JSON, while failures become field errors or alert dialogs.
 */
package com.branetec.mobile.checkout.ui.payment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.internal.biz.PaymentMethodDataManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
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

import f.a.d1.b_2;
import f.a.s0.d.a_2;
import f.a.z0.c_2;
import f.a.z0.d_2;
import f.a.z0.f_2;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on mPaymentsViewModel and mDisposables from BasePaymentFragment. The view model supplies
 * the stored payment, the shipping address (getAddressType), the payment options and the cart, and
 * it receives the saved payment.
 */
public class CreditCardBillingFragment extends BasePaymentFragment{

    private static final CLogger sLogger = CLogger.getInstance(CreditCardBillingFragment.class.getName());

    /**
     * Created in initWidgets from the session callback, so it is null until the session has
     * loaded. The watcher is attached to its fields only after it exists.
     */
    public CCreditCardViewHelper m_ccViewHelper;
    private ViewGroup m_vgPayInfo;

    private CAddressComponent mAddressView;
    private CompoundButton m_bnSaveBilling;
    private Button m_bnDone;
    /**
     * The payment built from the form at Done time, kept so setResult can also return it under
     * "raw_payment_info".
     */
    private Payment m_rawPayInfo;
    /**
     * Set true in initWidgets. It decides whether updateUI shows the address view and which branch
     * handlePostalCodeDisplay takes.
     */
    private boolean m_showBillingAddress;

    private boolean isPhoneNumberRequired = false;
    private boolean isForRetryOrder = false;
    /**
     * Id passed to NotificationManager.cancel when neither a filled payment address nor a shipping
     * address exists.
     */
    private int notificationid = -1;
    private String m_billingActivityTitleForCCRetry = "";
    private boolean isFormCompleted = false;

    private EditText m_vphoneNumber;

    private LinearLayout  m_billingShippingAddressToggleContainer;
    private TextView m_billingAddressTitle;
    private CompoundButton m_billingShippingToggle;

    /**
     * Standalone postal-code field, hidden by default and shown only in place of the full address
     * view. Its keyboard Done action can submit the form.
     */
    private EditText m_tempZipDisplay;

    private TextView m_errMesgBillingPhone;

    private PaymentMethodDataManager m_paymentMethodDataManager;

    /**
     * The same watcher instance is attached both to the card fields, through the helper, and to
     * the temporary zip field, so each callback must handle edits coming from either source.
     */
    private TextWatcher m_textwatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Any exception raised in these steps is caught and logged as a warning, so a text
            // change never lets an error escape the watcher.
            try {
                m_ccViewHelper.hideErroMsgr();
                String value = CUiUtils.getValue(m_tempZipDisplay);

                // The required length is taken from the zip in the address view's saved address.
                // For example, with a saved zip of 5 characters, a focused temp field cut down to
                // 4 characters triggers the switch below.
                int length = mAddressView.getAddressSaved().getZip().length();
                sLogger.debug("zip - req length: " + length);
                sLogger.debug("zip - current length: " + mAddressView.getAddressSaved().getZip().length());
                // Shortening the focused temp zip below the saved zip length hides the temp field
                // and falls back to the full address view. That view is refilled from the stored
                // payment address when one exists, otherwise from the shipping address.
                if (m_tempZipDisplay.isFocused() && value.length() < length) {
                    sLogger.debug("zip being modified");
                    m_tempZipDisplay.setVisibility(View.GONE);

                    if(mPaymentsViewModel.getPayment() != null) {
                        mAddressView.setAddress(CAddressConverterUtil.convertPaymentAddress(mPaymentsViewModel.getPayment()));
                    } else {
                        mAddressView.setAddress(mPaymentsViewModel.getAddressType());
                    }
                    // Runs after setAddress, so the zip typed in the temp field overrides the zip
                    // that was just loaded.
                    mAddressView.setTempZipCode(true, CUiUtils.getValue(m_tempZipDisplay));

                    showView();
                }
                m_ccViewHelper.manageSlashForExpiryDate();

                CreditCardBillingFragment.this.updateUI();
            } catch (Exception e) {
                sLogger.warn("no address info was yet entered");
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Refreshes visibility and focus order first, then formats whichever card field has
            // focus: spacing for the card number, the slash for the expiry date.
            updateUI();
            if(m_ccViewHelper.isCCNumFocused()){
                m_ccViewHelper.manageWhileSpacesToCCNumber(count);
            } else if(m_ccViewHelper.isExpiryDateFocused()){
                m_ccViewHelper.manageSlashForExpiryDate();
            }
            // The card type display is recalculated on every change, using the edit's start
            // position and its removed and added counts.
            m_ccViewHelper.displayCreditCardType(start, before, count);

            // The billing phone error label is looked up again on each change and hidden once it
            // holds text.
            m_errMesgBillingPhone=(TextView)getView().findViewById(R.id.sf_error_billng_phone);
            if(!BranetecUtils.isEmpty(m_errMesgBillingPhone.getText().toString()))
                m_errMesgBillingPhone.setVisibility(View.GONE);
        }

    };

    /**
     * When checked, the shipping address is copied into the address view. When unchecked, the
     * stored payment address is restored if isAddressFilled accepts it; otherwise the view is
     * cleared.
     */
    private CompoundButton.OnCheckedChangeListener m_sameAsShippingAddressToggle = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                mAddressView.setAddress(mPaymentsViewModel.getAddressType());
            } else {
                if(isAddressFilled(mPaymentsViewModel.getPayment())) {
                    sLogger.debug("Inside payment address Filled ");
                    mAddressView.setAddress(CAddressConverterUtil.convertPaymentAddress(mPaymentsViewModel.getPayment()));
                } else {
                    mAddressView.setAddress(null);
                }
            }

        }
    };
    public static CreditCardBillingFragment getInstance(){

        CreditCardBillingFragment branetecCreditCardBillingFragment = new CreditCardBillingFragment();

        return branetecCreditCardBillingFragment;

    }

    /**
     * First step of the load chain. On success the widgets are built before the order address is
     * loaded, because that step's completion handler uses views and fields assigned in
     * initWidgets. Errors are published as throwable events.
     */
    private void getSession(View view) {
        this.mDisposables.b(CSessionManager.getInstance().getActiveSessionObservable(getContext())
                .b1(b_2.d())
                .G0(a_2.c())
                .c1(new f_2<ISFSession>() {
                    @Override
                    public void onError(Throwable e) {
                        CEventManager.publish(getContext(), CThrowableEvent.makeAndLog(e));
                    }

                    @Override
                    public void onSuccess(ISFSession isfSession) {
                        initWidgets(view, isfSession);
                        getAddressFromOrder(isfSession, view);
                    }
                }));
    }

    /**
     * The completion handler runs only after the view model has fetched the order address, so the
     * title-or-toggle choice sees the final shipping address. Failures are published the same way
     * as in getSession.
     */
    private void getAddressFromOrder(ISFSession session, View view) {
        this.mDisposables.b(mPaymentsViewModel.getAddressFromOrder((CSFSession) session)
                .J0(b_2.d())
                .n0(a_2.c())
                .K0(new c_2() {
                    @Override
                    public void onComplete() {
                        showHideBillingAddressTitleOrToggle(view);
                        setDefaultCCProvidersView();
                        hideActionBar();
                        updateUI();
                    }

                    @Override
                    public void onError(Throwable e) {
                        CEventManager.publish(getContext(), CThrowableEvent.makeAndLog(e));
                    }
                }));
    }

    /**
     * Chooses the default card providers from the country of the app locale stored in
     * CommonSettingsPreferences. Nothing is set when no locale is stored.
     */
    private void setDefaultCCProvidersView() {
        Locale locale = CommonSettingsPreferences.getAppLocale(getContext());
        if (locale != null && locale.getCountry() != null) {
            m_ccViewHelper.setDefaultCCProvidersView(locale.getCountry());
        }
    }

    /**
     * Assigns every widget reference and seeds the form from the view model. It must run before
     * the watcher, the toggle listener or handleDone touch any field.
     */
    private void initWidgets(View view, ISFSession session){

        isPhoneNumberRequired = getResources().getBoolean(R.bool.sf_is_billing_phone_required);
        TextView tvTitle = (TextView)view.findViewById(R.id.done_header_bar_title);
        sLogger.debug("\n\n\nTitle="+tvTitle);
        if(m_billingActivityTitleForCCRetry==null){
            tvTitle.setText(R.string.sf_billing_done_header_bar_title);
        }else{
            tvTitle.setText(m_billingActivityTitleForCCRetry);
        }

        m_bnDone = (Button)view.findViewById(R.id.done_header_bar_done);
        m_bnDone.setOnClickListener(v -> handleDone());

        m_vgPayInfo = (ViewGroup)view.findViewById(R.id.billing_cc);
        // The helper receives the card types allowed by the view model's payment options, and the
        // shared watcher is then attached to its fields.
        m_ccViewHelper = new CCreditCardViewHelper(getContext(), getActivity().getSupportFragmentManager(), m_vgPayInfo, mPaymentsViewModel.getPaymentOptions().getCreditCardTypes());
        m_ccViewHelper.addTextChangedListender(m_textwatcher);

        m_billingAddressTitle = (TextView) view.findViewById(R.id.sf_billing_address_title);
        m_billingShippingAddressToggleContainer = (LinearLayout)view.findViewById(R.id.billing_address_same_as_shipping_container);


            // On API 14 and above, the switch is obtained through CUiUtils.initSwitchCompat from
            // the activity; below that, it is looked up as a ToggleButton in this fragment's view.
            if(android.os.Build.VERSION.SDK_INT >= 14) {
                m_bnSaveBilling = CUiUtils.initSwitchCompat(getActivity(), R.id.save_billing_switch);
            }else{
                m_bnSaveBilling = (ToggleButton)view.findViewById(R.id.save_billing_switch);
            }


        sLogger.debug("(billing info) - is guest user: " + session.isGuest());
        // Guests get neither the save-card row nor the switch. handleDone also forces the save
        // flag to false for guests, whatever the switch holds.
        if(session.isGuest()) {
            ((RelativeLayout) view.findViewById(R.id.save_cc_layout)).setVisibility(View.GONE);
            m_bnSaveBilling.setVisibility(View.GONE);
        } else {
            ((RelativeLayout) view.findViewById(R.id.save_cc_layout)).setVisibility(View.VISIBLE);
            m_bnSaveBilling.setVisibility(View.VISIBLE);
        }

        mAddressView = (CAddressComponent)view.findViewById(R.id.billing_address_view);
        mAddressView.setVisibility(View.VISIBLE);
        Button m_sf_contact_list_button = (Button)view.findViewById(R.id.contactListBtn);
        m_sf_contact_list_button.setVisibility(View.GONE);


        m_tempZipDisplay = (EditText)view.findViewById(R.id.temp_zip_display);
        m_tempZipDisplay.addTextChangedListener(m_textwatcher);
        m_tempZipDisplay.setVisibility(View.GONE);

        // Uses a numeric keyboard when the resource flag marks postal codes as numeric; otherwise
        // text input with capital letters.
        m_tempZipDisplay.setInputType(getResources().getBoolean(R.bool.sf_is_postalcode_type_numeric) ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        setKeyboardKeyListener();
        m_showBillingAddress = true;
        // Prefills the card fields from an existing payment before the address is chosen below.
        if(mPaymentsViewModel.getPayment() != null) {
            m_ccViewHelper.setPaymentInfo(mPaymentsViewModel.getPayment());

        }
        sLogger.debug("isAddressFilled(mPaymentsViewModel.getPayment()) " + (isAddressFilled(mPaymentsViewModel.getPayment())));

        // The address source is chosen in this order: a filled stored payment address, then the
        // shipping address (which also supplies the payee's first and last name). If neither
        // exists, no address is set and the notification is cancelled.
        if(isAddressFilled(mPaymentsViewModel.getPayment())) {
            sLogger.debug("Inside payment address Filled ");
            mAddressView.setAddress(CAddressConverterUtil.convertPaymentAddress(mPaymentsViewModel.getPayment()));
            //update zip code
            m_tempZipDisplay.setText(mPaymentsViewModel.getPayment().getZip());

        } else if(mPaymentsViewModel.getAddressType() != null) {
            sLogger.debug("Inside setting shipping address as billing address");
            mAddressView.setAddress(mPaymentsViewModel.getAddressType());
            m_ccViewHelper.setPayeeFirstname(mPaymentsViewModel.getAddressType().getFirstName());
            m_ccViewHelper.setPayeeLastname(mPaymentsViewModel.getAddressType().getLastName());

        } else{
            NotificationManager mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(notificationid);
        }
        // Runs last so it sees the address and temp zip text set above.
        handlePostalCodeDisplay();

    }

    /**
     * When the full address view is shown, the temp zip's text is first written into a filled
     * stored payment, and that payment is then reloaded into the address view. Otherwise the temp
     * zip field is shown and filled from the payment's zip or the shipping zip.
     */
    private void handlePostalCodeDisplay() {

        if(m_showBillingAddress) {
            m_tempZipDisplay.setVisibility(View.GONE);
            String value = CUiUtils.getValue(m_tempZipDisplay);

            if(isAddressFilled(mPaymentsViewModel.getPayment())) {
                sLogger.debug("address was entered by user");
                // On the initWidgets path the temp field was just filled from this same payment's
                // zip, so the value written here carries that zip back.
                mPaymentsViewModel.getPayment().setZip(value);
                mAddressView.setAddress(CAddressConverterUtil.convertPaymentAddress(mPaymentsViewModel.getPayment()));
            } else {
                if(mPaymentsViewModel.getAddressType() != null){
                    sLogger.debug("using just entered shipping address");
                    mAddressView.setAddress(mPaymentsViewModel.getAddressType());
                }
            }
            showView();

            sLogger.debug("hyding postal zip code");
        } else {
            sLogger.debug("displaying postal zip code");
            m_tempZipDisplay.setVisibility(View.VISIBLE);
            if(isAddressFilled(mPaymentsViewModel.getPayment())) {
                m_tempZipDisplay.setText(mPaymentsViewModel.getPayment().getZip());
            } else {
                if(mPaymentsViewModel.getAddressType() != null){
                    m_tempZipDisplay.setText(mPaymentsViewModel.getAddressType().getZip());
                }
            }

        }
    }
    /**
     * This function shows the Biiling address or Billing address same as toggle based
     * on where billing address is available or not
     * @param parentView
     * @param shouldShowBillingAddress
     */
    private void setBillingAddressTitleOrToggleButton(View parentView, boolean shouldShowBillingAddress) {
        // The title is shown when there is no shipping address to copy, and the toggle container
        // otherwise. The toggle widget is fetched only in the second case, so
        // m_billingShippingToggle stays null while the title is shown.
        if(shouldShowBillingAddress) {
            m_billingAddressTitle.setVisibility(View.VISIBLE);
            m_billingShippingAddressToggleContainer.setVisibility(View.GONE);
        } else {
            m_billingAddressTitle.setVisibility(View.GONE);
            m_billingShippingAddressToggleContainer.setVisibility(View.VISIBLE);
                if(android.os.Build.VERSION.SDK_INT >= 14) {
                    m_billingShippingToggle = CUiUtils.initSwitchCompat(getActivity(), R.id.billing_address_same_as_shipping_toggle);
                }else{
                    m_billingShippingToggle = (ToggleButton)parentView.findViewById(R.id.billing_address_same_as_shipping_toggle);
                }

        }
    }
    /**
     * This function shows the Address view with a roll-out animation
     */
    private void showView() {
        // The animation is started and then attached to the address view. Its start callback makes
        // the view visible if it was hidden, so the roll-out plays on a view that is shown.
        Animation slide_down_anim = AnimationUtils.loadAnimation(getContext(), R.anim.view_rollout);
        slide_down_anim.start();
        slide_down_anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if(!mAddressView.isShown()) {
                    mAddressView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {}
        });

        mAddressView.setAnimation(slide_down_anim);
    }

    /**
     * This function shows or hides the billing address title or the
     * billing shipping address toggle based on if there is a shipping address
     * @param parentView
     */
    private void showHideBillingAddressTitleOrToggle(View parentView) {
        boolean shouldShowBillingAddress = false;
        // For example, a null getAddressType() gives true: the title is shown, the toggle is never
        // fetched and no listener is attached.
        shouldShowBillingAddress = mPaymentsViewModel.getAddressType() == null ? true : false;
        setBillingAddressTitleOrToggleButton(parentView, shouldShowBillingAddress);
        // The listener is attached only in the branch where the toggle was fetched, so the null
        // toggle field is never touched.
        if(!shouldShowBillingAddress) {
            setListenerForBillingShippingToggle(shouldShowBillingAddress);
        }
    }

    /**
     * This function sets the listener for billing shipping toggle and sets it to check/uncheck
     * based on if a payment address is already filled.
     * @param shouldShowBillingAddress
     */
    private void setListenerForBillingShippingToggle(boolean shouldShowBillingAddress) {
        // The listener is attached before setChecked, so switching to checked immediately copies
        // the shipping address into the address view. setChecked(false) on a button that is
        // already unchecked fires no callback, which leaves the payment address set in initWidgets
        // in place.
        m_billingShippingToggle.setOnCheckedChangeListener(m_sameAsShippingAddressToggle);
        if(shouldShowBillingAddress || isAddressFilled(mPaymentsViewModel.getPayment())) {
            m_billingShippingToggle.setChecked(false);
        } else {
            m_billingShippingToggle.setChecked(true);
        }
    }

    /**
     * A payment counts as filled when the required street line, city and zip are all non-empty.
     * The street line is line1 when the address view requires street 1, otherwise line2. For
     * example, line1 "1 Main St", city "Springfield" and an empty zip give false; a null payment
     * also gives false.
     */
    private boolean isAddressFilled(Payment p) {
        boolean isAddressFilled = p == null ? false : true;
        if(p == null) {
            isAddressFilled = false;
        } else {
            // Reads the street-1 rule from mAddressView, so this must not be called before
            // initWidgets assigns it.
            boolean isStreet1Req = mAddressView.isStreet1Required();
            if(isStreet1Req) {
                isAddressFilled = !BranetecUtils.isEmpty(p.getLine1());
            } else {
                isAddressFilled = !BranetecUtils.isEmpty(p.getLine2());
            }
            if(isAddressFilled) {
                isAddressFilled = !BranetecUtils.isEmpty(p.getCity());
            }
            if(isAddressFilled) {
                isAddressFilled = !BranetecUtils.isEmpty(p.getZip());
            }
            //in current case , atleast the address street, address city, zip is required
        }

        return isAddressFilled;
    }

    /**
     * Dismisses the keyboard first, then fetches the session again so the payment gets the
     * session's guest flag and user id. If no session is obtained, the activity finishes with
     * RESULT_CANCELED.
     */
    private void handleDone() {
        CUiUtils.dismissKeyboard(getActivity(), m_tempZipDisplay);
        this.mDisposables.b(CSessionManager.getInstance().getActiveSessionObservable(getContext())
                .b1(b_2.d())
                .G0(a_2.c())
                .c1(new f_2<ISFSession>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        getActivity().setResult(Activity.RESULT_CANCELED);
                        getActivity().finish();
                    }

                    @Override
                    public void onSuccess(ISFSession isfSession) {
                        // Both validators are called before the results are combined, so card
                        // errors and address errors are shown together. Using && on the calls
                        // themselves would skip the address check whenever the card check fails.
                        boolean isValid = m_ccViewHelper.validate();
                        boolean valid =  mAddressView.validate();
                        isValid = (isValid && valid) ? true : false;
                        if(isValid){
                            Payment payInfo = m_ccViewHelper.getPaymentInfo();
                            payInfo.setSavecctoaccount(isfSession.isGuest() ? false : m_bnSaveBilling.isChecked());
                            payInfo.setAccountId(isfSession.getUserId());
                            // The address from the address view is copied into the payment before
                            // the payment is kept as m_rawPayInfo and saved.
                            updatePaymentAddress(payInfo, mAddressView.getAddressSaved());
                            sLogger.debug("is card valid: " + isValid);
                            m_rawPayInfo = payInfo;

                            //hideKeyboard
                            dismissKeyboard(getActivity());

                            savePayment(payInfo);
                        }
                    }
                }));
    }

    /**
     * Maps the address view's saved address onto the payment fields. Only the first phone in the
     * list is used, and the payment's phone is left untouched when the list is null or empty.
     */
    private void updatePaymentAddress(Payment payInfo, AddressType address) {
        if(address == null) {
            mAddressView.validate();
        }
        payInfo.setLine1(address.getLine1());
        // line3 of the address is joined onto line2 of the payment
        String line2 = address.getLine2();
        // For example, line2 "Apt 4" and line3 "B" give "Apt 4B", with no separator added. An
        // empty line3 leaves line2 as it is.
        payInfo.setLine2(!TextUtils.isEmpty(address.getLine3()) ? line2 + address.getLine3() : line2);
        payInfo.setCity(address.getCity());
        payInfo.setState(address.getState());
        payInfo.setZip(address.getZip());
        payInfo.setCountry(address.getCountry());
        if(address.getPhonesList() != null && address.getPhonesList().size() > 0) {
            payInfo.setPhone((String) address.getPhonesList().get(0));
        }
    }

    /**
     * Hides the soft keyboard for whichever view of the activity holds focus, and does nothing
     * when no view does. Any failure is only logged.
     */
    public void dismissKeyboard(Activity activity) {
        try {
            InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            if(activity.getCurrentFocus()!=null)
                mgr.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(), 0);
        } catch (Exception e) {

            sLogger.debug("Error dismissing keyboard");
        }
    }

    /**
     * Shows a progress dialog that the completion and error handlers close. The data manager is
     * created once and reused for later attempts.
     */
    private void savePayment(final Payment p) {
        showProgressDialog(getResources().getString(R.string.sf_please_wait), getResources().getString(R.string.sf_progress_update_payment));
        if(m_paymentMethodDataManager == null) {
            m_paymentMethodDataManager = new PaymentMethodDataManager();
        }
        this.mDisposables.b(m_paymentMethodDataManager.savePaymentAndUpdateOrder(getActivity(), mPaymentsViewModel.getCart(), p)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c())
                .subscribeWith(new d_2<Boolean>() {
                    @Override
                    public void onComplete() {
                        hideProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Exceptions of any other type are wrapped with the invalid-device-data
                        // message, so the error handler always has a message id to display.
                        final CPaymentInfoUpdateException cPaymentInfoUpdateException = e instanceof CPaymentInfoUpdateException
                                ? (CPaymentInfoUpdateException)e
                                : new CPaymentInfoUpdateException("Unknown error", e, R.string.sf_invalid_device_data);
                        handleUpdatePaymentError(cPaymentInfoUpdateException);
                    }

                    @Override
                    public void onSuccess(@f.a.t0.f_2 Boolean isSaved) {
                        // A retry request goes to retryOrder. Otherwise the saved payment is
                        // stored in the view model, and the success path reports analytics and
                        // returns the result.
                        if(isForRetryOrder){
                            retryOrder();
                        }else{
                            mPaymentsViewModel.setPayment(p);
                            onBillingSavedEvent();
                        }
                    }
                }));
    }

    /**
     * The card helper handles the error first, and a declined postal code also marks the zip in
     * the address view. Every error is reported to Splunk. Causes that are client-connection or
     * recoverable network errors then go to the base handler; all others close the progress dialog
     * and show the exception's message in an alert.
     */
    private void handleUpdatePaymentError(CPaymentInfoUpdateException exception) {
        m_ccViewHelper.handleError(exception);
        if("PostalCodeDeclined".equals(exception.getmResultCode())){
            //Handle Error for Zip Validation Failed
            mAddressView.showZipError();
        }

        SplunkReporter.getInstance().reportAppErrorEvent("billing_payment_error", CreditCardBillingFragment.class.getSimpleName(), exception.getMessage(), exception);

        final Throwable cause = exception.getCause();
        if (cause != null && (CSFNetworkUtils.isClientConnectionError(cause) || CSFNetworkUtils.isRecoverableNetworkException(cause))) {
            super.handleError(cause);
        } else {
            hideProgressDialog();
            showErrorAlertDialog(exception.getErrorMessageId(), getActivity());
        }
    }

    /**
     * Tracks success together with the save switch's state, then closes the dialog and lets
     * setResult finish the activity.
     */
    private void onBillingSavedEvent() {
        JSONObject eventProps = TrackingUtil.getSavedBillingSuccessProps(m_bnSaveBilling.isChecked());

        TrackingManager.getInstance().reportEvent(getContext(), "SavedBillingInfo", eventProps);
        hideProgressDialog();
        setResult();
    }

    /**
     * The failure is tracked under the same event name as success, but with failure properties.
     * For server errors, two codes push field-level errors into the card helper or the address
     * view, six other codes each show a specific alert, and an unrecognised code shows nothing
     * beyond closing the dialog. All other throwables go to the base class.
     */
    @Override
    protected void onThrowableEvent(CThrowableEvent event) {
        sLogger.debug(" ! got an exception, need to suspend...");
        hideProgressDialog();

        JSONObject eventProps = TrackingUtil.getSavedBillingFailedProps( m_bnSaveBilling.isChecked(), event.getThrowable() );
        TrackingManager.getInstance().reportEvent(getContext(), "SavedBillingInfo", eventProps);

        if(event.getThrowable() instanceof CServerRestErrorException) {
            CServerRestErrorException e = (CServerRestErrorException) event.getThrowable();
            sLogger.debug("card error: " + e.getError());
            if("invalid_payment_info".equals(e.getError())) {
                m_ccViewHelper.mapErrors(e);
            } else if("invalid_billing_address".equals(e.getError())) {
                mAddressView.mapErrors(e);
            } else if("insufficient_funds_available".equals(e.getError())) {
                showErrorAlertDialog(R.string.sf_error_insufficient_funds, getActivity());
            } else if("card_decliend".equals(e.getError())) {
                showErrorAlertDialog(R.string.sf_error_card_declined, getActivity());
            } else if("card_expired".equals(e.getError())) {
                showErrorAlertDialog(R.string.sf_error_card_expired, getActivity());
            } else if("credit_card_type_not_suppored".equals(e.getError())) {
                showErrorAlertDialog(R.string.sf_error_unsupported_cc_type, getActivity());
            } else if("payment_error".equals(e.getError())) {
                showErrorAlertDialog(R.string.sf_error_card_not_accepted, getActivity());
            } else if("invalid_payment_credentials".equals(e.getError())) {
                showErrorAlertDialog(R.string.sf_error_invalid_card_credentials, getActivity());
            }
        } else {
            super.onThrowableEvent(event);
        }

    }

    /**
     * Puts the stored payment and the raw form payment as JSON strings under "payment_info" and
     * "raw_payment_info", each only when present, then finishes with RESULT_OK. If JSON conversion
     * fails, the error is published instead and the activity stays open.
     */
    private void setResult(){
        try {
            Intent result = new Intent();
            if (mPaymentsViewModel.getPayment() != null) {
                result.putExtra("payment_info", mPaymentsViewModel.getPayment().toJSON().toString());
            }
            if (m_rawPayInfo != null) {
                result.putExtra("raw_payment_info", m_rawPayInfo.toJSON().toString());
            }
            getActivity().setResult(Activity.RESULT_OK, result);
            getActivity().finish();
        }catch(JSONException e){
            CEventManager.publish(getContext(), CThrowableEvent.makeAndLog(e));
        }
    }

    /**
     * Serializes the stored payment into an intent extra. A JSON failure shows the
     * invalid-credentials alert and logs an error.
     */
    public void retryOrder(){
        try {
            Intent result = new Intent();
            result.putExtra("payment_info", mPaymentsViewModel.getPayment().toJSON().toString());
        }catch(JSONException e){
            showErrorAlertDialog(R.string.sf_error_invalid_card_credentials, getActivity());
            sLogger.error("failed to parse payment info");
        }
    }

    /**
     * Done on the temp zip keyboard submits the form only while the full address view is hidden.
     * Returning false lets the default keyboard handling run as well.
     */
    public void setKeyboardKeyListener() {
        m_tempZipDisplay.setOnEditorActionListener((v, actionId, event) -> {
            sLogger.debug("action id(before): " + actionId);
            if(actionId == EditorInfo.IME_ACTION_DONE && !isEditAddressMode()){
                handleDone();
            }
            return false;
        });
    }

    /**
     * Edit-address mode means the address view is visible, which is what blocks keyboard-triggered
     * submission.
     */
    private final boolean isEditAddressMode() {
        return mAddressView.getVisibility() == View.VISIBLE;
    }

    /**
     * Called on text changes and after loading. It keeps the address view's visibility in step
     * with m_showBillingAddress and points the last card field's next focus at the street field
     * when the address view is shown, otherwise at the temp zip field.
     */
    private final void updateUI() {
        mAddressView.setVisibility(m_showBillingAddress ? View.VISIBLE : View.GONE);
        if (mAddressView.getVisibility() == View.VISIBLE) {
            m_ccViewHelper.getLastView().setNextFocusForwardId(R.id.address_street1);
            m_ccViewHelper.getLastView().setNextFocusDownId(R.id.address_street1);
        } else{
            m_ccViewHelper.getLastView().setNextFocusForwardId(R.id.temp_zip_display);
            m_ccViewHelper.getLastView().setNextFocusDownId(R.id.temp_zip_display);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without a parent; the fragment framework attaches the returned view.
        return inflater.inflate(R.layout.sf_billing_info, null);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The asynchronous load starts only once the view exists, because initWidgets looks up its
     * widgets in that view.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getSession(view);
    }

    /**
     * Returns null until initWidgets has run.
     */
    public CAddressComponent getAddressComponent() {
        return mAddressView;
    }

    /**
     * Screen category and value read by the base class's analytics reporting.
     */
    @Override
    protected String getAnalyticsReportScreenCategory() {
        return "checkout";
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return "enter-credit-card";
    }


}
