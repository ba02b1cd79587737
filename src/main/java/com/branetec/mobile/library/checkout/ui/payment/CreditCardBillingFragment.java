/*
 * Shows the checkout form for a credit card and its billing address, saves the card and returns
 * the outcome to the hosting activity. onViewCreated fetches the active session. The session
 * callback then calls initWidgets, which binds the views and fills them from mPaymentsViewModel,
 * and getAddressFromOrder, which loads the order address and then picks between the billing title
 * and the same-as-shipping toggle. The Done button, or the Done key on the postal code field,
 * calls handleDone. handleDone fetches the session again, validates the card and address helpers,
 * builds a Payment and passes it to savePayment. A successful save either returns straight to the
 * order retry or records the save and finishes with JSON extras. Failures go to
 * handleUpdatePaymentError, onThrowableEvent or the RxBus topic "BranetecException".
 */
package com.branetec.mobile.library.checkout.ui.payment;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.internal.biz.PaymentMethodDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.event.CThrowableEvent;
import com.branetec.mobile.library.checkout.internal.exception.CPaymentInfoUpdateException;
import com.branetec.mobile.library.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingUtil;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.PlaceOrderErrorUpdateCreditCardActivity;
import com.branetec.mobile.library.checkout.util.CAddressComponent;
import com.branetec.mobile.library.checkout.util.CAddressConverterUtil;
import com.branetec.mobile.library.checkout.util.CCreditCardViewHelper;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableMaybeObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mPaymentsViewModel, mDisposables and the progress, alert and error helpers are not declared in
 * this class and come from BasePaymentFragment; every asynchronous call below is added to
 * mDisposables.
 */
public class CreditCardBillingFragment extends BasePaymentFragment {

    private static final String TAG = CreditCardBillingFragment.class.getName();

    private Button m_bnDone;
    private CompoundButton m_bnSaveBilling;
    private LinearLayout m_billingShippingAddressToggleContainer;
    private CompoundButton m_billingShippingToggle;
    private ViewGroup m_vgPayInfo;
    /**
     * Payment exactly as built from the form in handleDone, before the server returns its own
     * copy; setResult returns it as the "raw_payment_info" extra.
     */
    private Payment m_rawPayInfo;
    /**
     * Stand-alone postal code field that is visible only in the compact mode of
     * handlePostalCodeDisplay; it shares m_textwatcher with the card fields.
     */
    private EditText m_tempZipDisplay;
    private TextView m_billingAddressTitle;
    private EditText m_vphoneNumber;
    private TextView m_errMesgBillingPhone;

    /**
     * Loaded from a boolean resource in initWidgets.
     */
    private boolean isPhoneNumberRequired = false;
    private boolean isFormCompleted = false;

    private CAddressComponent mAddressView;
    public CCreditCardViewHelper m_ccViewHelper;
    /**
     * Selects the layout: true shows the full address view, false shows only m_tempZipDisplay;
     * read by updateUI and handlePostalCodeDisplay.
     */
    private boolean m_showBillingAddress;

    private PaymentMethodDataManager m_paymentMethodDataManager;

    /**
     * One watcher serves both the card fields, which the helper registers, and the postal code
     * field, so every keystroke in either lands here and refreshes the focus chain through
     * updateUI.
     */
    private TextWatcher m_textwatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            try {
                m_ccViewHelper.hideErroMsgr();
                String zip = CUiUtils.getValue(m_tempZipDisplay);
                // reqlength is the length of the postal code the address view currently holds; a
                // focused postal code field whose text becomes shorter counts as an edit, for
                // example a saved "94105" (5) trimmed to "9410" (4).
                int reqlength = getAddressView().getAddressSaved().getZip().length();
                Logger.d("zip - req length: " + reqlength);
                Logger.d("zip - current length: " + getAddressView().getAddressSaved().getZip().length());
                if (m_tempZipDisplay.isFocused() && (zip.length() < reqlength)) {
                    Logger.d("zip being modified");
                    m_tempZipDisplay.setVisibility(View.GONE);
                    if (mPaymentsViewModel.getPayment() != null) {
                        // On such an edit the address view is restored from the billing payment
                        // when one exists, else from the shipping address, before the full view
                        // slides in.
                        getAddressView().setAddress(CAddressConverterUtil.convertPaymentAddress(mPaymentsViewModel.getPayment()));
                    } else {
                        getAddressView().setAddress(mPaymentsViewModel.getAddressType());
                    }
                    // Passes the partial code typed so far into the address view, so the edit
                    // continues there instead of being lost when the short field is hidden.
                    getAddressView().setTempZipCode(true, CUiUtils.getValue(m_tempZipDisplay));
                    showView();
                }
                m_ccViewHelper.manageSlashForExpiryDate();
                updateUI();
            } catch (Exception e) {
                Logger.w("no address info was yet entered");
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // count is the number of characters just inserted; the helper uses it to space the card
        // number and uses start/before/count to detect the card type as digits arrive.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateUI();
            if (m_ccViewHelper.isCCNumFocused()) {
                m_ccViewHelper.manageWhileSpacesToCCNumber(count);
            } else if (m_ccViewHelper.isExpiryDateFocused()) {
                m_ccViewHelper.manageSlashForExpiryDate();
            }

            m_ccViewHelper.displayCreditCardType(start, before, count);

            // The phone error view is looked up on every change; any edit hides a phone error that
            // currently shows text.
            m_errMesgBillingPhone = (TextView) getView().findViewById(R.id.sf_error_billng_phone);

            if (!BranetecUtils.isEmpty(m_errMesgBillingPhone.getText().toString())) {
                m_errMesgBillingPhone.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Checked copies the shipping address into the billing form; unchecked restores a filled
     * billing address from the payment, or clears the form when none is filled.
     */
    private CompoundButton.OnCheckedChangeListener m_sameAsShippingAddressToggle = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                getAddressView().setAddress(mPaymentsViewModel.getAddressType());
            } else if (isAddressFilled(mPaymentsViewModel.getPayment())) {
                Logger.d("Inside payment address Filled ");
                getAddressView().setAddress(CAddressConverterUtil.convertPaymentAddress(mPaymentsViewModel.getPayment()));
            } else {
                getAddressView().setAddress(null);
            }
        }
    };

    /**
     * Loads the order address into the view model on an io thread; the UI work that depends on it
     * runs on the main thread only after completion, and it uses fields that initWidgets must
     * already have set.
     */
    private void getAddressFromOrder(ISFSession session, final View view) {
        mDisposables.add(mPaymentsViewModel
                .getAddressFromOrder((CSFSession) session)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        showHideBillingAddressTitleOrToggle(view);
                        setDefaultCCProvidersView();
                        hideActionBar();
                        updateUI();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Failures are published on the shared RxBus topic rather than handled
                        // here.
                        RxBus.getInstance().publish("BranetecException", CThrowableEvent.makeAndLog(throwable));
                    }
                }));
    }

    /**
     * Takes no arguments; all state is read later from mPaymentsViewModel.
     */
    public static CreditCardBillingFragment getInstance() {
        return new CreditCardBillingFragment();
    }

    /**
     * Entry point of setup: resolves the active session off the main thread, then builds the form
     * from it.
     */
    private void getSession(final View view) {
        mDisposables.add(CSessionManager.getInstance()
                .getActiveSessionObservable(getContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ISFSession>() {
                    @Override
                    public void onError(Throwable throwable) {
                        RxBus.getInstance().publish("BranetecException", CThrowableEvent.makeAndLog(throwable));
                    }

                    @Override
                    public void onSuccess(ISFSession sfSession) {
                        // initWidgets runs before the address request starts, so the helper,
                        // address view and switches exist by the time its completion callback
                        // touches them.
                        initWidgets(view, sfSession);
                        getAddressFromOrder(sfSession, view);
                    }
                }));
    }

    /**
     * The keyboard is dismissed first, then the session is fetched again so the guest flag and
     * user id reflect the current session at submit time.
     */
    private void handleDone() {
        CUiUtils.dismissKeyboard(getActivity(), m_tempZipDisplay);

        mDisposables.add(CSessionManager.getInstance()
                .getActiveSessionObservable(getContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ISFSession>() {

                    @Override public void onError(Throwable throwable) {
                        Logger.e(throwable);
                        // terminate fragment with an error
                        getActivity().setResult(Activity.RESULT_CANCELED);
                        getActivity().finish();
                    }

                    @Override
                    public void onSuccess(ISFSession sfSession) {
                        boolean ok = false;

                        // Both validations are run as separate statements so each shows its own
                        // field errors even when the other fails; ok ends up true only when both
                        // pass.
                        boolean isCCValid = m_ccViewHelper.validate();
                        boolean isAddressValid = getAddressView().validate();
                        if (isAddressValid) {
                            ok = isCCValid;
                        }

                        if (ok) {
                            Payment payment = m_ccViewHelper.getPaymentInfo();
                            // Guests never save the card to an account, whatever the switch shows.
                            payment.setSavecctoaccount(sfSession.isGuest() ? false : m_bnSaveBilling.isChecked());
                            payment.setAccountId(sfSession.getUserId());
                            updatePaymentAddress(payment, getAddressView().getAddressSaved());
                            Logger.d("is card valid: " + ok);

                            // keep the raw payment info for the activity result
                            m_rawPayInfo = payment;

                            dismissKeyboard(getActivity());

                            savePayment(payment);
                        }

                    }

                }));
    }

    private CAddressComponent getAddressView() {
        return mAddressView;
    }

    /**
     * Two display modes: the full address view, filled from the billing payment or else the
     * shipping address, or only the postal code field, prefilled from the same sources in the same
     * order.
     */
    private void handlePostalCodeDisplay() {
        if (m_showBillingAddress) {
            m_tempZipDisplay.setVisibility(View.GONE);
            String zipvalue = CUiUtils.getValue(m_tempZipDisplay);

            if (isAddressFilled(mPaymentsViewModel.getPayment())) {
                Logger.d("address was entered by user");
                // The postal code field's text is written into the stored payment before
                // conversion, so a code edited in compact mode carries over into the full address
                // view.
                mPaymentsViewModel.getPayment().setZip(zipvalue);
                mAddressView.setAddress(CAddressConverterUtil.convertPaymentAddress(mPaymentsViewModel.getPayment()));

            } else if (mPaymentsViewModel.getAddressType() != null) {
                Logger.d("using just entered shipping address");
                mAddressView.setAddress(mPaymentsViewModel.getAddressType());
            }
            showView();
            Logger.d("hyding postal zip code");
        } else {
            Logger.d("displaying postal zip code");
            // Compact mode: only the postal code is shown, and the full address view stays hidden
            // through updateUI.
            m_tempZipDisplay.setVisibility(View.VISIBLE);
            if (isAddressFilled(mPaymentsViewModel.getPayment())) {
                m_tempZipDisplay.setText(mPaymentsViewModel.getPayment().getZip());
            } else if (mPaymentsViewModel.getAddressType() != null) {
                m_tempZipDisplay.setText(mPaymentsViewModel.getAddressType().getZip());
            }

        }
    }

    /**
     * The card helper shows its own errors first, and result code "PostalCodeDeclined" also flags
     * the postal code field. The Splunk report uses the cause's text when a cause exists.
     */
    private void handleUpdatePaymentError(CPaymentInfoUpdateException th) {

        m_ccViewHelper.handleError(th);
        String errorCode = th.getmResultCode();
        if("PostalCodeDeclined".equals(errorCode)){
            mAddressView.showZipError();
        }

        String error = th.toString();
        if (th.getCause() != null) {
            error = th.getCause().toString();
        }
        SplunkReporter.getInstance()
                .reportAppErrorEvent("billing_payment_error",
                        getClass().getSimpleName(),
                        error,
                        th);
        // Resolve throwable exception and report data
        Throwable cause = th.getCause();
        // Connection and recoverable network causes go to the base class's generic handling;
        // anything else hides the progress dialog and shows the exception's own message id and
        // fatal flag.
        if (cause != null &&
                (CSFNetworkUtils.isClientConnectionError(cause) ||
                        CSFNetworkUtils.isRecoverableNetworkException(cause))) {
            super.handleError(cause);
        } else {
            hideProgressDialog();
            showErrorAlertDialog(th.getErrorMessageId(), th.isFatal());
        }
    }

    /**
     * Binds every view and fills the form, so it must finish before the watcher, the toggle or
     * Done can run.
     */
    private void initWidgets(final View view, ISFSession session) {
        isPhoneNumberRequired = getResources().getBoolean(R.bool.sf_is_billing_phone_required);

        final TextView title = (TextView) view.findViewById(R.id.done_header_bar_title);
        Logger.d("\n\n\nTitle=" + title);

        // A title set in the view model for the card retry screen replaces the default billing
        // title.
        if (mPaymentsViewModel.getActivityTitleForCCRetry() == null) {
            title.setText(R.string.sf_billing_done_header_bar_title);
        } else {
            title.setText(mPaymentsViewModel.getActivityTitleForCCRetry());
        }

        m_bnDone = (Button) view.findViewById(R.id.done_header_bar_done);
        m_bnDone.setOnClickListener(v -> handleDone());

        m_vgPayInfo = (ViewGroup) view.findViewById(R.id.billing_cc);


        // Accepted card types come from the payment options when they are loaded; otherwise the
        // helper is given null.
        if (mPaymentsViewModel.getPaymentOptions() != null) {
            m_ccViewHelper = new CCreditCardViewHelper(getContext(), getActivity().getSupportFragmentManager(), m_vgPayInfo,
                    mPaymentsViewModel.getPaymentOptions().getCreditCardTypes());
        }
        else {
            m_ccViewHelper = new CCreditCardViewHelper(getContext(), getActivity().getSupportFragmentManager(), m_vgPayInfo, null);
        }
        m_ccViewHelper.addTextChangedListender(m_textwatcher);

        m_billingAddressTitle = view.findViewById(R.id.sf_billing_address_title);
        m_billingShippingAddressToggleContainer = view.findViewById(R.id.billing_address_same_as_shipping_container);

        m_bnSaveBilling = CUiUtils.initSwitchCompat(getActivity(), R.id.save_billing_switch);
        Logger.d("(billing info) - is guest user: " + session.isGuest());
        // Guest sessions hide both the save-card row and its switch, which matches the forced
        // false in handleDone.
        if (session.isGuest()) {
            ((RelativeLayout) view.findViewById(R.id.save_cc_layout)).setVisibility(View.GONE);
            m_bnSaveBilling.setVisibility(View.GONE);
        } else {
            ((RelativeLayout) view.findViewById(R.id.save_cc_layout)).setVisibility(View.VISIBLE);
            m_bnSaveBilling.setVisibility(View.VISIBLE);
        }

        mAddressView = (CAddressComponent) view.findViewById(R.id.billing_address_view);
        mAddressView.setVisibility(View.VISIBLE);
        Button mBtnContacts = view.findViewById(R.id.contactListBtn);
        mBtnContacts.setVisibility(View.GONE);

        m_tempZipDisplay = (EditText) view.findViewById(R.id.temp_zip_display);
        m_tempZipDisplay.addTextChangedListener(m_textwatcher);
        m_tempZipDisplay.setVisibility(View.GONE);
        // A resource flag picks a numeric keyboard or upper-case text for postal codes, for
        // example numeric codes versus codes that contain letters.
        final boolean isPostalCodeTypeNumeric = getResources().getBoolean(R.bool.sf_is_postalcode_type_numeric);
        if (isPostalCodeTypeNumeric) {
            m_tempZipDisplay.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            m_tempZipDisplay.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        }

        setKeyboardKeyListener();


        // Set before handlePostalCodeDisplay below, which reads it to choose the mode.
        m_showBillingAddress = true;
        if(mPaymentsViewModel.getPayment() != null) {
            m_ccViewHelper.setPaymentInfo(mPaymentsViewModel.getPayment());
        }

        Logger.d("isAddressFilled(mPaymentsViewModel.getPayment()) " + isAddressFilled(mPaymentsViewModel.getPayment()));
        // if the billing info is complete, load it instead of
        // the shipping address
        if (isAddressFilled(mPaymentsViewModel.getPayment())) {
            Logger.d("Inside payment address Filled ");
            mAddressView.setAddress(CAddressConverterUtil.convertPaymentAddress(mPaymentsViewModel.getPayment()));
            m_tempZipDisplay.setText(mPaymentsViewModel.getPayment().getZip());
        } else if (mPaymentsViewModel.getAddressType() != null) {
            Logger.d("Inside setting shipping address as billing address");
            mAddressView.setAddress(mPaymentsViewModel.getAddressType());
            m_ccViewHelper.setPayeeFirstname(mPaymentsViewModel.getAddressType().getFirstName());
            m_ccViewHelper.setPayeeLastname(mPaymentsViewModel.getAddressType().getLastName());
        } else {
            NotificationManager nMgr = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancel(mPaymentsViewModel.getNotificationId());
        }

        handlePostalCodeDisplay();

    }

    /**
     * Filled means a non-null payment with the street line the address view requires, a city and a
     * postal code. When street1 is required, line1 must be non-empty; otherwise line2 must be. For
     * example, line1 "1 Main St", city "Springfield" and an empty zip give false.
     */
    private boolean isAddressFilled(Payment billingAddress) {
        if (billingAddress == null) {
            return false;
        }

        boolean required = mAddressView.isStreet1Required();
        if (required && BranetecUtils.isEmpty(billingAddress.getLine1())) {
            return false;
        }
        if (!required && BranetecUtils.isEmpty(billingAddress.getLine2())) {
            return false;
        }
        if (BranetecUtils.isEmpty(billingAddress.getCity())) {
            return false;
        }
        if (BranetecUtils.isEmpty(billingAddress.getZip())) {
            return false;
        }

        return true;
    }

    /**
     * True while the full address view is visible; the Done key on the postal code field submits
     * only when this is false.
     */
    private final boolean isEditAddressMode() {
        return mAddressView.getVisibility() == View.VISIBLE;
    }

    /**
     * Success path for a normal, non-retry save: records whether the save switch was on, then
     * finishes with the payment extras.
     */
    private void onBillingSavedEvent() {
        boolean saveBillingChecked = m_bnSaveBilling.isChecked();

        JSONObject eventProperties = TrackingUtil.getSavedBillingSuccessProps(saveBillingChecked);
        TrackingManager.getInstance().reportEvent(getContext(), "SavedBillingInfo", eventProperties);

        hideProgressDialog();
        setResult();
    }

    /**
     * The data manager is created on first save and reused for later attempts. The Maybe ends in
     * one of three ways: an updated payment, no payment, or an error.
     */
    private void savePayment(Payment payment) {
        showProgressDialog(getResources().getString(R.string.sf_please_wait),
                getResources().getString(R.string.sf_progress_update_payment));

        if (m_paymentMethodDataManager == null) {
            m_paymentMethodDataManager = new PaymentMethodDataManager(mPaymentsViewModel.getBraintreeClient(), mPaymentsViewModel.getThreeDSecureClient());
        }

        mDisposables.add(m_paymentMethodDataManager
                .savePaymentAndUpdateOrder(getActivity(), mPaymentsViewModel.getCart(), payment)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableMaybeObserver<Payment>() {
                    @Override
                    public void onComplete() {
                        // Completing without a payment only hides the progress dialog; no result
                        // is set and the screen stays open.
                        hideProgressDialog();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        CPaymentInfoUpdateException paymentInfoUpdateException;
                        if (throwable instanceof CPaymentInfoUpdateException) {
                            paymentInfoUpdateException = (CPaymentInfoUpdateException) throwable;
                        } else {
                            // Errors of any other type are wrapped so handleUpdatePaymentError
                            // always receives a message id, here sf_invalid_device_data.
                            paymentInfoUpdateException = new CPaymentInfoUpdateException("Unknown error", throwable, R.string.sf_invalid_device_data);
                        }
                        handleUpdatePaymentError(paymentInfoUpdateException);
                    }

                    @Override
                    public void onSuccess(@io.reactivex.annotations.NonNull Payment updatedPayment) {
                        trackPaymentMethodUpdated("CC");
                        // The server's payment replaces the view model's copy before either exit
                        // path reads it.
                        mPaymentsViewModel.setPayment(updatedPayment);
                        if (mPaymentsViewModel.isForRetryOrder()) {
                            // The retry path skips the SavedBillingInfo tracking and returns only
                            // "payment_info".
                            retryOrder();
                        } else {
                            onBillingSavedEvent();
                        }
                    }
                }));

    }

    /**
     * m_billingShippingToggle is bound only when a shipping address is available, so
     * setListenerForBillingShippingToggle may only run in that case, as
     * showHideBillingAddressTitleOrToggle ensures.
     */
    private void setBillingAddressTitleOrToggleButton(View view, boolean shippingAddressAvailable) {
        // without a shipping address show the title, otherwise the same-as-shipping toggle
        if (!shippingAddressAvailable) {
            m_billingAddressTitle.setVisibility(View.VISIBLE);
            m_billingShippingAddressToggleContainer.setVisibility(View.GONE);
        } else {
            m_billingAddressTitle.setVisibility(View.GONE);
            m_billingShippingAddressToggleContainer.setVisibility(View.VISIBLE);
            m_billingShippingToggle = CUiUtils.initSwitchCompat(getActivity(), R.id.billing_address_same_as_shipping_toggle);
        }
    }

    private void setDefaultCCProvidersView() {
        // Default card providers are keyed by the country of the app locale, for example "US" for
        // Locale.US; with no locale the helper keeps its current view.
        final Locale locale = CommonSettingsPreferences.getAppLocale(getContext());

        if (locale != null) {
            final String country = locale.getCountry();
            if (country != null) {
                m_ccViewHelper.setDefaultCCProvidersView(country);
            }
        }
    }

    private void setListenerForBillingShippingToggle(boolean shippingAddressAvailable) {
        // The listener is attached before setChecked, so a state change made here runs
        // m_sameAsShippingAddressToggle and loads the matching address.
        m_billingShippingToggle.setOnCheckedChangeListener(m_sameAsShippingAddressToggle);

        // The toggle starts checked only when there is a shipping address and no filled billing
        // address to keep.
        if (shippingAddressAvailable && !isAddressFilled(mPaymentsViewModel.getPayment())) {
            m_billingShippingToggle.setChecked(true);
        } else {
            m_billingShippingToggle.setChecked(false);
        }
    }

    /**
     * Each extra is added only when its payment exists; a JSON failure publishes the error and
     * leaves the activity open.
     */
    private void setResult() {
        try {
            Intent data = new Intent();
            if (mPaymentsViewModel.getPayment() != null) {
                data.putExtra("payment_info", mPaymentsViewModel.getPayment().toJSON().toString());
            }
            if (m_rawPayInfo != null) {
                data.putExtra("raw_payment_info", m_rawPayInfo.toJSON().toString());
            }

            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        } catch (JSONException jex) {
            Logger.e(jex);
            RxBus.getInstance().publish("BranetecException", CThrowableEvent.makeAndLog(jex));
        }
    }

    private void showHideBillingAddressTitleOrToggle(View view) {
        // Check if shipping address is available
        boolean shippingAddressAvailable = false;
        AddressType addressType = mPaymentsViewModel.getAddressType();
        if (addressType != null) {
            shippingAddressAvailable = true;
        }
        // the credit card retry screen always shows the title
        if (getActivity() instanceof PlaceOrderErrorUpdateCreditCardActivity) {
            shippingAddressAvailable = false;
        }
        //set it as toggle or title

        setBillingAddressTitleOrToggleButton(view, shippingAddressAvailable);

        if (shippingAddressAvailable) {
            setListenerForBillingShippingToggle(shippingAddressAvailable);
        }
    }

    private void showView() {
        // The animation is attached to the address view with setAnimation; its start callback
        // makes the view visible if it is not already shown.
        Animation slideOut = AnimationUtils.loadAnimation(getContext(), R.anim.view_rollout);
        slideOut.start();

        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (!mAddressView.isShown()) {
                    mAddressView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        mAddressView.setAnimation(slideOut);
    }

    private void updatePaymentAddress(Payment p, AddressType address) {
        if (address == null) {
            mAddressView.validate();
        }
        // Copies the form address into the payment field by field; a non-empty line3 is appended
        // to line2 with no separator, so "Apt 4" and "B" give "Apt 4B".
        p.setLine1(address.getLine1());
        String line2 = address.getLine2();
        if (!TextUtils.isEmpty(address.getLine3()))
            line2 += address.getLine3();
        p.setLine2(line2);
        p.setCity(address.getCity());
        p.setState(address.getState());
        p.setZip(address.getZip());
        p.setCountry(address.getCountry());

        // use the first phone number of the address
        // as the phone number in billing info
        if (address.getPhonesList() != null && address.getPhonesList().size() > 0) {
            p.setPhone(address.getPhonesList().get(0));
        }
    }

    /**
     * Keeps keyboard navigation consistent with the current mode: from the last card field, next
     * and down lead to street1 when the address view shows, otherwise to the postal code field.
     */
    private final void updateUI() {

        mAddressView.setVisibility(m_showBillingAddress ? View.VISIBLE : View.GONE);
        if (mAddressView.getVisibility() == View.VISIBLE) {
            m_ccViewHelper.getLastView().setNextFocusForwardId(R.id.address_street1);
            m_ccViewHelper.getLastView().setNextFocusDownId(R.id.address_street1);
        } else {
            m_ccViewHelper.getLastView().setNextFocusForwardId(R.id.temp_zip_display);
            m_ccViewHelper.getLastView().setNextFocusDownId(R.id.temp_zip_display);
        }
    }

    public void dismissKeyboard(Activity activity) {
        // Hides the soft keyboard for whichever view has focus; nothing happens without focus, and
        // any exception is only logged.
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(), 0);
            }
        } catch (Exception e) {
            Logger.d("Error dismissing keyboard");
        }
    }

    public CAddressComponent getAddressComponent() {
        return mAddressView;
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        // Screen category and value used by the base class for analytics screen reports.
        return "checkout";
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return "enter-credit-card";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root layout params are not resolved against
        // the container.
        return inflater.inflate(R.layout.sf_billing_info, null);
    }

    @Override
    protected void onThrowableEvent(CThrowableEvent throwableEvent) {
        // Every error reaching here is tracked as a failed SavedBillingInfo event with the switch
        // state, before it is mapped.
        Logger.d(" ! got an exception, need to suspend...");
        hideProgressDialog();

        boolean saveBillingChecked = m_bnSaveBilling.isChecked();

        // distinguish between errors when we get back a CServerRestError
        // vs when we get back some other exception
        JSONObject eventProperties = TrackingUtil.getSavedBillingFailedProps(saveBillingChecked, throwableEvent.getThrowable());
        TrackingManager.getInstance().reportEvent(getContext(), "SavedBillingInfo", eventProperties);

        // Server error codes map to field errors in the card helper or address view, or to a
        // non-fatal alert; a code matching none of these branches shows nothing further.
        if (throwableEvent.getThrowable() instanceof CServerRestErrorException) {
            CServerRestErrorException rex = (CServerRestErrorException) throwableEvent.getThrowable();
            Logger.d("card error: " + rex.getError());
            if ("invalid_payment_info".equals(rex.getError())) {
                m_ccViewHelper.mapErrors(rex);
            } else if ("invalid_billing_address".equals(rex.getError())) {
                mAddressView.mapErrors(rex);
            } else if ("insufficient_funds_available".equals(rex.getError())) {
                showErrorAlertDialog(R.string.sf_error_insufficient_funds, false);
            } else if ("card_decliend".equals(rex.getError())) {
                showErrorAlertDialog(R.string.sf_error_card_declined, false);
            } else if ("card_expired".equals(rex.getError())) {
                showErrorAlertDialog(R.string.sf_error_card_expired, false);
            } else if ("credit_card_type_not_suppored".equals(rex.getError())) {
                showErrorAlertDialog(R.string.sf_error_unsupported_cc_type, false);
            } else if ("payment_error".equals(rex.getError())) {
                showErrorAlertDialog(R.string.sf_error_card_not_accepted, false);
            } else if ("invalid_payment_credentials".equals(rex.getError())) {
                showErrorAlertDialog(R.string.sf_error_invalid_card_credentials, false);
            }
        } else {
            // Errors that are not server REST errors fall back to the base class's handling.
            super.onThrowableEvent(throwableEvent);
        }
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // start by fetching the active session
        getSession(v);
    }

    /**
     * Returns only the server-updated payment from the view model, which savePayment sets just
     * before calling this; a JSON failure keeps the screen open and shows the invalid credentials
     * alert.
     */
    public void retryOrder() {
        try {
            Intent data = new Intent();
            data.putExtra("payment_info", mPaymentsViewModel.getPayment().toJSON().toString());

            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        } catch (JSONException jex) {
            showErrorAlertDialog(R.string.sf_error_invalid_card_credentials, false);
            Logger.e("failed to parse payment info");
        }
    }

    public void setKeyboardKeyListener() {
        // The Done key on the postal code field submits the form only in compact mode; returning
        // false lets the default editor action handling still run.
        m_tempZipDisplay.setOnEditorActionListener((v, actionId, event) -> {
            Logger.d("action id(before): " + actionId);
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (!isEditAddressMode()) {
                    handleDone();
                }
            }
            return false;
        });
    }
}
