/*
 * Saves a new card as an order's payment through Braintree, optionally with 3-D Secure, and wraps
 * the account and PayPal payment calls used at checkout. Every public method returns an RxJava
 * Completable, Single or Maybe whose work runs at subscription. In the card flow,
 * savePaymentAndUpdateOrder fetches a client token and builds a BraintreeFragment. It then
 * registers listeners, collects device data and tokenizes the card. The nonce-created listener
 * either starts 3-D Secure verification or hands the nonce to continueWithNonce, which verifies
 * and stores it on the server and attaches the stored payment to the order. The Braintree fields
 * hold the state of one card flow at a time, so starting another flow on the same instance
 * replaces them.
 */
package com.branetec.mobile.checkout.internal.biz;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.Card;
import com.braintreepayments.api.DataCollector;
import com.braintreepayments.api.ThreeDSecure;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.BraintreeResponseListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.interfaces.PaymentMethodNoncesUpdatedListener;
import com.braintreepayments.api.interfaces.ThreeDSecureLookupListener;
import com.braintreepayments.api.models.CardBuilder;
import com.braintreepayments.api.models.CardNonce;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.braintreepayments.api.models.ThreeDSecureAdditionalInformation;
import com.braintreepayments.api.models.ThreeDSecureInfo;
import com.braintreepayments.api.models.ThreeDSecureLookup;
import com.braintreepayments.api.models.ThreeDSecurePostalAddress;
import com.braintreepayments.api.models.ThreeDSecureRequest;
import com.braintreepayments.api.models.ThreeDSecureV1UiCustomization;
import com.cardinalcommerce.shared.models.enums.ButtonType;
import com.cardinalcommerce.shared.userinterfaces.ButtonCustomization;
import com.cardinalcommerce.shared.userinterfaces.ToolbarCustomization;
import com.cardinalcommerce.shared.userinterfaces.UiCustomization;
import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.CreditCard;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.android.generated.v2.bean.PaymentNonceVerifyRequest;
import com.branetec.android.generated.v2.bean.PaymentProcessorClientToken;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.api.v2.AccountPaymentResource;
import com.branetec.mobile.checkout.api.v2.OrderResource;
import com.branetec.mobile.checkout.api.v2.PaymentClientTokenResource;
import com.branetec.mobile.checkout.api.v2.PaymentVerifyAndStoreResource;
import com.branetec.mobile.checkout.api.v2.ecommerce.EcommerceResource;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.datamodel.payment.PayPalShippingAddress;
import com.branetec.mobile.checkout.datamodel.payment.PayPalTokenPayload;
import com.branetec.mobile.checkout.datamodel.payment.PayPalTokenResponse;
import com.branetec.mobile.checkout.datamodel.payment.PaymentOptions;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.exception.CPaymentInfoUpdateException;
import com.branetec.mobile.checkout.internal.net.Response;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.ui.payment.PaymentUtil;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CUiUtils;
import com.branetec.mobile.checkout.util.BranetecUtils;
import com.branetec.mobile.commons.Util.AppUpgradeHelper;

import d.b.d.c.e_2;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the listener and flag state shared between the Braintree callbacks of the current card
 * flow, so an instance should run one savePaymentAndUpdateOrder flow at a time.
 */
public class PaymentMethodDataManager {
    private static final CLogger sLogger = CLogger.getInstance(PaymentMethodDataManager.class.getName());
    BraintreeCancelListener cancelListener;
    BraintreeErrorListener errorListener;
    /**
     * Created anew by each startSavedPaymentFlow; the listeners, tokenizing, device data
     * collection and 3-D Secure calls all go through this fragment.
     */
    BraintreeFragment mBraintreeFragment;
    /**
     * Set by onLookupComplete to the card nonce from the 3-D Secure lookup, so the error listener
     * can still finish with it. It is cleared when a flow starts and whenever the listeners are
     * removed.
     */
    PaymentMethodNonce mPaymentMethodNonce;
    PaymentMethodNonceCreatedListener paymentMethodNonceCreatedListener;
    PaymentMethodNoncesUpdatedListener paymentMethodNoncesUpdatedListener;
    /**
     * Device data string from DataCollector, filled in asynchronously by the collectDeviceData
     * callbacks. It is parsed as JSON when the verify request is built and also stored on the
     * order.
     */
    private String mDeviceData;
    /**
     * Decided per flow from the app version check against the session metadata; false when that
     * metadata is absent.
     */
    private boolean mUse3DSecure = false;
    /**
     * Makes sure 3-D Secure is started at most once per flow, so the nonce that comes back after
     * verification goes on to continueWithNonce instead of starting a second verification.
     */
    private boolean mThreeDSecureRequested = false;
    /**
     * Created lazily on the first card flow and reused afterwards.
     */
    private AppUpgradeHelper mAppUpgradeHelper;

    /**
     * Ends the Braintree part of the card flow. It detaches the listeners, checks the 3-D Secure
     * outcome on a card nonce, then stores the nonce and updates the order. The Maybe emits TRUE
     * on success or an error carrying a user-facing message resource.
     */
    private void continueWithNonce(final MaybeEmitter<Boolean> emitter, final CSFSession session, final Order order, final Payment payment, final PaymentMethodNonce nonce) {
        sLogger.debug("Braintree result: onPaymentMethodNonceCreated paymentMethodNonce: " + nonce.toString());
        // Detaching first stops any later Braintree callback from emitting on this emitter again;
        // it also clears mPaymentMethodNonce.
        removeBraintreeListeners();
        // Non-null only for a card nonce whose 3-D Secure status is a rejection or a retryable
        // failure; other nonce types pass through with null.
        final CPaymentInfoUpdateException e = getAuthenticationError(session, nonce);

        if (e == null) {
            // Runs handlePaymentNonceCreated using J0 with Schedulers.d(), away from the callback
            // that delivered the nonce. The disposable is not kept, so unsubscribing the Maybe
            // does not stop this work.
            handlePaymentNonceCreated(nonce, payment, session, order.get_id()).J0(Schedulers.d()).subscribe(new CompletableObserver() {
                public void onComplete() {
                    emitter.onSuccess(Boolean.TRUE);
                }

                public void onError(Throwable throwable) {
                    // Any failure while verifying, storing or updating the order is reported with
                    // the nonce-creation message, whatever the cause.
                    CPaymentInfoUpdateException paymentInfoUpdateException = new CPaymentInfoUpdateException("handlePaymentNonceCreated error", throwable, R.string.sf_error_creating_nonce);
                    emitter.onError(paymentInfoUpdateException);
                }

                public void onSubscribe(Disposable disposable) {
                }
            });
        } else {
            // A failed 3-D Secure status ends the flow here, before anything is sent to the
            // server.
            emitter.onError(e);
        }

    }

    /**
     * Builds the request body for getPayPalToken from the order total and the given shipping
     * address. Exceptions are only printed, so a payload can come back partly filled, for example
     * without its shipping address when shippingAddress is null and getState throws.
     */
    private PayPalTokenPayload createPayPalPayload(Order order, AddressType shippingAddress) {
        PayPalTokenPayload payPalPayload = null;

        try {
            payPalPayload = new PayPalTokenPayload();
            // The amount is the order total from CUiUtils.
            payPalPayload.setRequestAmount(CUiUtils.getOrderTotal(order));
            payPalPayload.setPaymentMethod(PaymentUtil.PAYMENT_METHOD.PAYPAL.toString());
            payPalPayload.setAddressExisting("false");
            payPalPayload.setHeaderImage("https://www5.photostore.example/default/images/header/photostore_paypal_pg_header_img.gif");
            payPalPayload.setCancelURL("http://www.photostore.example/android/paypalCancel.html");
            payPalPayload.setReturnURL("http://www.photostore.example/android/paypalSuccess.html");
            payPalPayload.setNoShipping("1");
            payPalPayload.setSharedKey(0);
            payPalPayload.setId(0);
            payPalPayload.setNoShipping("1");

            //shipping address
            PayPalShippingAddress shipping = new PayPalShippingAddress();
            shipping.setState(shippingAddress.getState());
            // Only the first phone number is sent; with no phone list, or an empty one, the phone
            // stays unset.
            if (shippingAddress.getPhonesList() != null && !shippingAddress.getPhonesList().isEmpty()) {
                shipping.setPhone(shippingAddress.getPhonesList().get(0));
            }
            shipping.setPostalCode(shippingAddress.getZip());
            shipping.setAddressType("2");
            shipping.setLastName(shippingAddress.getLastName());
            shipping.setFirstName(shippingAddress.getFirstName());
            shipping.setStreet1(shippingAddress.getLine1());
            shipping.setStreet2(shippingAddress.getLine2());
            shipping.setStreet3(shippingAddress.getLine3());
            // The address id is sent as its decimal string, for example 42 becomes "42".
            shipping.setOid(String.valueOf(shippingAddress.get_id()));
            shipping.setAccountOid(shippingAddress.getAccountId());
            shipping.setCity(shippingAddress.getCity());
            shipping.setCountry(shippingAddress.getCountry());

            payPalPayload.setShippingAddress(shipping);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return payPalPayload;
    }

    /**
     * Only card nonces carry 3-D Secure info to inspect; any other nonce type returns null and
     * counts as having no authentication error.
     */
    private CPaymentInfoUpdateException getAuthenticationError(final ISFSession session, final PaymentMethodNonce paymentMethodNonce) {
        if (paymentMethodNonce instanceof CardNonce) {
            final CardNonce cardNonce = (CardNonce)paymentMethodNonce;
            return getThreeDSecureInfoException(session, cardNonce.getThreeDSecureInfo());
        } else {
            return null;
        }
    }

    /**
     * Starts device data collection and returns at once; mDeviceData is set later, only when the
     * callback fires.
     */
    private void getDeviceData() {
        DataCollector.collectDeviceData(mBraintreeFragment, "YOUR_MERCHANT_ID", new BraintreeResponseListener<String>() {
            public void onResponse(String dataCollector) {
                mDeviceData = dataCollector;
            }
        });
    }

    /**
     * Maps a 3-D Secure status to an exception. A rejection gets the 3DS-specific message, and the
     * listed failure and challenge statuses get the general nonce-creation message. A null info,
     * an unlisted status or any exception gives null, which lets the nonce be stored.
     */
    private CPaymentInfoUpdateException getThreeDSecureInfoException(final ISFSession session, final ThreeDSecureInfo threeDSecureInfo) {
        try {
            if (threeDSecureInfo != null) {
                String status = threeDSecureInfo.getStatus();
                // Every non-null status is reported to analytics before it is classified,
                // including the ones that pass.
                trackThreeDSecureStatus(session, status);

                // For example "AUTHENTICATE_REJECTED" matches here regardless of case, while
                // "authenticate_successful" matches neither check and returns null.
                if (isBadCardFailureStatus(status)) {
                    // card issue
                    sLogger.debug("Braintree 3DS error." + threeDSecureInfo.toString());
                    return new CPaymentInfoUpdateException(status, null, R.string.sf_3ds_error_creating_nonce, "Card3DSFailed");
                } else if (isRetryFailureStatus(status)) {
                    // they gave up or something failed
                    sLogger.debug("Braintree 3DS error." + threeDSecureInfo.toString());
                    return new CPaymentInfoUpdateException(status, null, R.string.sf_error_creating_nonce, "Card3DSFailed");
                }
            }
        } catch (final Exception e) {
            sLogger.debug("Braintree 3DS error: " + e.getMessage());
        }

        return null;
    }

    /**
     * Builds the 3-D Secure request for a freshly tokenized card nonce. It asks for version 2,
     * uses the payment's address details, takes the session email when present and carries custom
     * UI settings for both challenge versions. Any exception while building it returns null, which
     * the nonce listener reports as an error.
     */
    private ThreeDSecureRequest getThreeDSecureRequest(final CSFSession session, final Order order, final Payment payment, final String nonce) {
        try {
            // The payment's billing details are used for both the billing address and, in
            // additionalInformation, the shipping address.
            ThreeDSecurePostalAddress billingAddress = new ThreeDSecurePostalAddress()
                .givenName(payment.getFirstName())
                .surname(payment.getLastName())
                .phoneNumber(payment.getPhone())
                .streetAddress(payment.getLine1())
                .extendedAddress(payment.getLine2())
                .locality(payment.getCity())
                .region(payment.getState())
                .postalCode(payment.getZip())
                .countryCodeAlpha2(payment.getCountry());

            ThreeDSecureAdditionalInformation additionalInformation = new ThreeDSecureAdditionalInformation()
                .shippingAddress(billingAddress);

            UiCustomization uiCustomization = new UiCustomization();

            ToolbarCustomization toolbarCustomization = new ToolbarCustomization();
            toolbarCustomization.setHeaderText("Photostore Secure Checkout");
            toolbarCustomization.setBackgroundColor("#eaeaea");
            toolbarCustomization.setButtonText("Close");
            toolbarCustomization.setTextColor("#17adc1");
            toolbarCustomization.setTextFontSize(18);

            ButtonCustomization buttonCustomization = new ButtonCustomization();
            buttonCustomization.setBackgroundColor("#17adc1");

            ButtonCustomization cancelButtonCustomization = new ButtonCustomization();
            cancelButtonCustomization.setTextColor("#17adc1");

            ButtonCustomization resendButtonCustomization = new ButtonCustomization();
            resendButtonCustomization.setTextColor("#17adc1");

            e_2 textCustomization = new e_2();
            textCustomization.m("#17adc1");

            uiCustomization.setToolbarCustomization(toolbarCustomization);
            // One ButtonCustomization object is shared by the VERIFY, CONTINUE and NEXT buttons;
            // CANCEL and RESEND each get their own text-only style.
            uiCustomization.setButtonCustomization(buttonCustomization, ButtonType.VERIFY);
            uiCustomization.setButtonCustomization(buttonCustomization, ButtonType.CONTINUE);
            uiCustomization.setButtonCustomization(cancelButtonCustomization, ButtonType.CANCEL);
            uiCustomization.setButtonCustomization(buttonCustomization, ButtonType.NEXT);
            uiCustomization.setButtonCustomization(resendButtonCustomization, ButtonType.RESEND);
            uiCustomization.j(textCustomization);

            ThreeDSecureV1UiCustomization v1UiCustomization = new ThreeDSecureV1UiCustomization();
            v1UiCustomization.redirectButtonText("Return to Photostore");
            v1UiCustomization.redirectDescription("Please use the button above if you are not automatically redirected to the app.");

            String totalAmount = "1"; // used unless the order total is positive

            try {
                // Example: a total of 12.5 becomes "12.50" with Locale.US, so the decimal
                // separator is always a dot. A total of 0 or below keeps "1".
                if (CUiUtils.getOrderTotal(order) > 0) {
                    totalAmount = String.format(Locale.US, "%.2f", CUiUtils.getOrderTotal(order));
                }
            } catch (Throwable th) {
                SplunkReporter.getInstance().reportPaymentErrorHandler("payment_nonce_creation_error", session, th, true);
            }

            String userEmail = null;

            // With no session or user data the email stays null.
            if (session != null && session.getUserData() != null) {
                userEmail = session.getUserData().getEmailAddress();
            }

            return new ThreeDSecureRequest()
                .amount(totalAmount)
                .email(userEmail)
                .billingAddress(billingAddress)
                .nonce(nonce)
                .versionRequested("2")
                .additionalInformation(additionalInformation)
                .uiCustomization(uiCustomization)
                .v1UiCustomization(v1UiCustomization);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Deferred server side of the card flow. It builds the verify request, posts it to verify and
     * store the nonce, and reloads the order by id. It then sets the stored payment's id and the
     * device data on the order, and posts the order back. The order is updated only after
     * verify-and-store succeeds.
     */
    private Completable handlePaymentNonceCreated(final PaymentMethodNonce paymentMethodNonce, final Payment payment, final CSFSession session, final Long orderId) {
        return Completable.create(new CompletableOnSubscribe() {
            public void subscribe(final CompletableEmitter emitter) throws Exception {
                // This call sits outside the try. A JSONException thrown while parsing device data
                // leaves subscribe, and Completable.create then delivers it as an error.
                final PaymentNonceVerifyRequest request = makePaymentVerifyRequest(paymentMethodNonce, payment);
                if (request != null) {
                    try {
                        final PaymentVerifyAndStoreResource paymentVerifyAndStoreResource = PaymentVerifyAndStoreResource.getInstance();
                        // The Payment returned by the server shadows the payment parameter, so the
                        // id set on the order is the stored one.
                        final Payment payment = paymentVerifyAndStoreResource.post(session, request).getPayment();
                        final OrderResource orderResource = OrderResource.getInstance();
                        // The order is fetched again so the update starts from the server's
                        // current copy, not the one held by the caller.
                        final Order order = orderResource.get(session, orderId);
                        ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();
                        shoppingCartDataManager.setPaymentId(order, String.valueOf(payment.get_id()));

                        // getDeviceData only starts an asynchronous request, so the value added
                        // just below is whatever mDeviceData holds at that moment.
                        if (mDeviceData == null) {
                            getDeviceData();
                        }

                        shoppingCartDataManager.addDeviceMetadata(order, mDeviceData);
                        orderResource.post(session, order);
                        emitter.onComplete();
                    } catch (Throwable throwable) {
                        // Any failure from the three server calls is reported with the
                        // order-payment update message.
                        emitter.onError(new CPaymentInfoUpdateException("ERror calling verify and store", throwable, R.string.sf_error_updating_order_payment));
                    }
                } else {
                    // A null request means the fragment had no activity when the request was
                    // built.
                    emitter.onError(new CPaymentInfoUpdateException("PaymentNonceVerifyRequest is null", null, R.string.sf_error_creating_nonce));
                }

            }
        });
    }

    /**
     * Lower-casing before equalsIgnoreCase makes no difference to the result; a null status is
     * never a bad-card failure.
     */
    private boolean isBadCardFailureStatus(String status) {
        return status != null && status.toLowerCase().equalsIgnoreCase("authenticate_rejected");
    }

    private boolean isRetryFailureStatus(String status) {
        // Statuses that mean authentication did not finish or failed without a rejection,
        // including an enrolled lookup or a required challenge that reached this point. Any of
        // them ends the flow with the general nonce-creation message.
        return (status != null && (status.toLowerCase().equalsIgnoreCase("authenticate_error") ||
                        status.toLowerCase().equalsIgnoreCase("authenticate_failed") ||
                        status.toLowerCase().equalsIgnoreCase("authenticate_signature_verification_failed") ||
                        status.toLowerCase().equalsIgnoreCase("authenticate_unable_to_authenticate") ||
                        status.toLowerCase().equalsIgnoreCase("lookup_enrolled") ||
                        status.toLowerCase().equalsIgnoreCase("challenge_required") ||
                        status.toLowerCase().equalsIgnoreCase("authenticate_frictionless_failed"))
        );
    }

    /**
     * Copies the payment's name, address and phone into a verify request and adds the nonce string
     * and device data as JSON. It returns null when the Braintree fragment is no longer attached
     * to an activity.
     */
    private PaymentNonceVerifyRequest makePaymentVerifyRequest(final PaymentMethodNonce paymentMethodNonce, final Payment payment) throws JSONException {
        if (mBraintreeFragment.getActivity() == null) {
            return null;
        }

        PaymentNonceVerifyRequest paymentNonceVerifyRequest = new PaymentNonceVerifyRequest();
        paymentNonceVerifyRequest.setFirstName(payment.getFirstName());
        paymentNonceVerifyRequest.setLastName(payment.getLastName());
        paymentNonceVerifyRequest.setCity(payment.getCity());
        paymentNonceVerifyRequest.setState(payment.getState());
        paymentNonceVerifyRequest.setZip(payment.getZip());
        paymentNonceVerifyRequest.setPhone(payment.getPhone());
        // The country is passed through BranetecUtils.saneCountryCode rather than sent as entered.
        paymentNonceVerifyRequest.setCountry(BranetecUtils.saneCountryCode(payment.getCountry()));
        paymentNonceVerifyRequest.setLine1(payment.getLine1());
        paymentNonceVerifyRequest.setLine2(payment.getLine2());
        paymentNonceVerifyRequest.setLine3(payment.getLine3());
        paymentNonceVerifyRequest.setZip(payment.getZip());

        // When the user did not choose to save the card, the request is marked deleted.
        if (!payment.getSavecctoaccount()) {
            paymentNonceVerifyRequest.setDeleted(Boolean.TRUE);
        }

        paymentNonceVerifyRequest.setPaymentMethodNonce(paymentMethodNonce.getNonce());

        sLogger.debug("mBraintreeFragment: " + mBraintreeFragment);
        sLogger.debug("mBraintreeFragment.getActivity(): " + mBraintreeFragment.getActivity());

        // Throws JSONException if mDeviceData is not valid JSON, and the caller turns that into an
        // error.
        paymentNonceVerifyRequest.setDeviceData(new JSONObject(mDeviceData));

        return paymentNonceVerifyRequest;
    }

    /**
     * Attaches the four listeners built by setupBraintreeListeners; the updated-nonces listener is
     * optional and only added when set.
     */
    private void registerBraintreeListeners() {
        mBraintreeFragment.addListener(paymentMethodNonceCreatedListener);
        mBraintreeFragment.addListener(errorListener);
        mBraintreeFragment.addListener(cancelListener);

        if (paymentMethodNoncesUpdatedListener != null) {
            mBraintreeFragment.addListener(paymentMethodNoncesUpdatedListener);
        }
    }

    /**
     * Mirror of registerBraintreeListeners. It also drops the stored lookup nonce, so after
     * removal the error path no longer has a nonce to fall back on.
     */
    private void removeBraintreeListeners() {
        mPaymentMethodNonce = null;
        mBraintreeFragment.removeListener(paymentMethodNonceCreatedListener);
        mBraintreeFragment.removeListener(errorListener);
        mBraintreeFragment.removeListener(cancelListener);

        if (paymentMethodNoncesUpdatedListener != null) {
            mBraintreeFragment.removeListener(paymentMethodNoncesUpdatedListener);
        }
    }

    /**
     * Tokenizing is chained onto the device data callback, so mDeviceData is normally set before
     * any nonce reaches the verify request.
     */
    private void requestDeviceDataAndTokenizePaymentToBraintree(final Payment payment) {
        DataCollector.collectDeviceData(mBraintreeFragment, "YOUR_MERCHANT_ID", new BraintreeResponseListener<String>() {
            public void onResponse(String dataCollector) {
                mDeviceData = dataCollector;
                requestTokenizePaymentToBraintree(payment);
            }
        });
    }

    /**
     * Sends the card number, expiry, CVV and cardholder name to Braintree. The result does not
     * come back here but arrives through the listeners registered on mBraintreeFragment.
     */
    private void requestTokenizePaymentToBraintree(final Payment payment) {

        final CreditCard creditCard = payment.getCreditCard();

        CardBuilder cardBuilder = new CardBuilder()
                .cardNumber(creditCard.getCardNumber())
                .expirationMonth(creditCard.getExpireMonth())
                .expirationYear(creditCard.getExpireYear())
                .cvv(creditCard.getCvv())
                .firstName(payment.getFirstName())
                .lastName(payment.getLastName());

        // Success goes to paymentMethodNonceCreatedListener and failure to errorListener.
        Card.tokenize(mBraintreeFragment, cardBuilder);
    }

    /**
     * Builds the callbacks that drive the card flow and registers them on the current fragment.
     * They close over this flow's emitter, session, order and payment, so they must be rebuilt for
     * every new fragment.
     */
    private void setupBraintreeListeners(final MaybeEmitter<Boolean> emitter, final CSFSession session, final Order order, final Payment payment) {
        paymentMethodNonceCreatedListener = new PaymentMethodNonceCreatedListener() {
            public void onPaymentMethodNonceCreated(final PaymentMethodNonce paymentMethodNonce) {
                sLogger.debug("Braintree result: onPaymentMethod3DSNonceCreated");

                // First card nonce with 3-D Secure enabled: verification starts. Otherwise, which
                // includes the nonce returned after verification, non-card nonces and 3-D Secure
                // disabled, the nonce goes straight to continueWithNonce.
                if (mUse3DSecure && !mThreeDSecureRequested && paymentMethodNonce instanceof CardNonce) {
                    // Set before verification starts, so a later nonce callback in the same flow
                    // skips this branch.
                    mThreeDSecureRequested = true;
                    final ThreeDSecureRequest threeDSecureRequest = getThreeDSecureRequest(session, order, payment, paymentMethodNonce.getNonce());

                    if (threeDSecureRequest != null) {
                        // Verification runs in two steps: the lookup result arrives in
                        // onLookupComplete, which must call continuePerformVerification for the
                        // challenge, if any, to go on.
                        ThreeDSecure.performVerification(mBraintreeFragment, threeDSecureRequest, new ThreeDSecureLookupListener() {
                            private void reportChallengePresented(final ThreeDSecureLookup threeDSecureLookup) {
                                try {
                                    // Reports "true" when the lookup's b() is non-null and "false"
                                    // otherwise. Any exception while reporting falls back to a
                                    // "false" event.
                                    SplunkReporter.getInstance().reportAppEvent("payment_3ds_challenge_presented_result", getClass().getSimpleName(), threeDSecureLookup.b() != null ? "true" : "false");
                                    TrackingManager.getInstance().trackThreeDSecureChallengeScreenShown(session.getContext(), threeDSecureLookup.b() != null);
                                } catch (Exception e) {
                                    SplunkReporter.getInstance().reportAppEvent("payment_3ds_challenge_presented_result", getClass().getSimpleName(), "false");
                                }
                            }

                            @Override
                            public void onLookupComplete(ThreeDSecureRequest threeDSecureRequest, ThreeDSecureLookup threeDSecureLookup) {
                                // Keeping the lookup's card nonce lets the error listener still
                                // complete the flow with it if the rest of verification fails.
                                mPaymentMethodNonce = threeDSecureLookup.getCardNonce();
                                reportChallengePresented(threeDSecureLookup);
                                ThreeDSecure.continuePerformVerification(mBraintreeFragment, threeDSecureRequest, threeDSecureLookup);
                            }
                        });
                    } else {
                        // No verification starts and the listeners stay registered; the Maybe ends
                        // with this error.
                        emitter.onError(new CPaymentInfoUpdateException("threeDSecureRequest is null", null, R.string.sf_error_creating_nonce));
                    }
                } else {
                    continueWithNonce(emitter, session, order, payment, paymentMethodNonce);
                }
            }
        };

        // Registered only so the event is logged; it does not affect the flow.
        paymentMethodNoncesUpdatedListener = new PaymentMethodNoncesUpdatedListener() {
            public void onPaymentMethodNoncesUpdated(final List<PaymentMethodNonce> list) {
                sLogger.debug("Braintree result: paymentMethodNonUpdatedListener");
            }
        };

        // Errors from tokenizing or 3-D Secure arrive here. Each one is reported, and the report
        // notes whether a lookup nonce is available.
        errorListener = new BraintreeErrorListener() {
            public void onError(final Exception ex) {
                sLogger.debug("Braintree nonce creation error.", ex);
                SplunkReporter.getInstance().reportPaymentErrorHandler("payment_nonce_creation_error", session, ex, mPaymentMethodNonce != null);

                // Without a lookup nonce the flow fails. With one, the flow continues as though
                // that nonce had been created, and continueWithNonce then applies the 3-D Secure
                // status check to it.
                if (mPaymentMethodNonce == null) {
                    removeBraintreeListeners();
                    emitter.onError(new CPaymentInfoUpdateException("Braintree listener error", ex, R.string.sf_error_creating_nonce));
                } else {
                    continueWithNonce(emitter, session, order, payment, mPaymentMethodNonce);
                }
            }
        };

        // Cancelling a challenge detaches the listeners and completes the Maybe without a value,
        // so subscribers see neither TRUE nor an error.
        cancelListener = new BraintreeCancelListener() {
            public void onCancel(final int requestCode) {
                removeBraintreeListeners();
                SplunkReporter.getInstance().reportAppEvent("payment_3ds_challenge_cancelled", PaymentMethodDataManager.class.getSimpleName(), "requestCode:" + requestCode);
                sLogger.debug("Braintree result: cancelled, resultCode=" + requestCode);
                emitter.onComplete();
            }
        };

        // Must run after all listener fields are assigned, because registration passes the current
        // field values to the fragment.
        registerBraintreeListeners();
    }

    /**
     * Starts the card flow on the subscribing thread. It decides whether to use 3-D Secure, resets
     * the per-flow state, fetches a client token and builds a new BraintreeFragment with it. It
     * then registers the listeners and begins device data collection, which leads to tokenizing.
     * The Maybe is finished later by a Braintree callback, not by this method.
     */
    private void startSavedPaymentFlow(final MaybeEmitter<Boolean> emitter, final CSFSession session, final Order order, final Activity activity, final Payment payment) throws InvalidArgumentException {
        if (mAppUpgradeHelper == null) {
            mAppUpgradeHelper = new AppUpgradeHelper();
        }

        if (session.getApplicationMetaData() != null) {
            // 3-D Secure is used only when the current app version is not behind the minimum
            // version in the session's application metadata.
            mUse3DSecure = !mAppUpgradeHelper.isCurrentAppVersionBehind(session.getApplicationMetaData().getEnableBraintree3DSMinAppVersion(), activity, true);
        } else {
            mUse3DSecure = false;
        }

        // Both resets are needed for a reused instance, or a previous flow's flag and lookup nonce
        // would skip verification or complete the wrong payment.
        mThreeDSecureRequested = false;
        mPaymentMethodNonce = null;

        final PaymentClientTokenResource paymentClientTokenResource = PaymentClientTokenResource.getInstance();
        // Synchronous call to the server; an exception here reaches the caller's catch and ends
        // the Maybe with the client-token message.
        final PaymentProcessorClientToken paymentProcessorClientToken = paymentClientTokenResource.post(session);

        // The activity must be an AppCompatActivity; otherwise the cast throws and the caller
        // reports it like a client-token failure.
        mBraintreeFragment = BraintreeFragment.newInstance((AppCompatActivity) activity, paymentProcessorClientToken.getClientToken());
        setupBraintreeListeners(emitter, session, order, payment);

        // Listeners are registered before this call so no Braintree result can arrive before they
        // exist.
        requestDeviceDataAndTokenizePaymentToBraintree(payment);
    }

    /**
     * Reporting to analytics and SplunkReporter is best effort; any failure is printed and never
     * changes how the status is classified.
     */
    private void trackThreeDSecureStatus(ISFSession session, String status) {
        try {
            TrackingManager.getInstance().trackThreeDSecureStatus(session.getContext(), status);
            SplunkReporter.getInstance().reportThreeDSStatus(session, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes a stored payment by id for the current session, or for a guest session when none
     * exists. An unsuccessful response becomes an error that carries its response code.
     */
    public Completable deletePayment(final Context context, final String paymentId) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) {
                try {
                    final CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                    final AccountPaymentResource accountPaymentResource = AccountPaymentResource.getInstance();
                    final Response response = accountPaymentResource.deletePayment(session, paymentId);

                    if (response.isSuccess()) {
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Throwable("Response Error Code: " + response.getResponseCode()));
                    }
                } catch (Exception e) {
                    // Exceptions from getting the session or from the request are printed and
                    // passed to the subscriber unchanged.
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Requests a PayPal token for the order total and shipping address. Exceptions thrown in
     * subscribe reach the subscriber as errors through Single.create.
     */
    public Single<PayPalTokenResponse> getPayPalToken(final Context context, final Order order, final AddressType shippingAddress) {
        return Single.create(new SingleOnSubscribe<PayPalTokenResponse>() {
            @Override
            public void subscribe(final SingleEmitter<PayPalTokenResponse> emitter) throws Exception {
                final CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                final EcommerceResource ecommerceResource = EcommerceResource.getInstance();
                // createPayPalPayload can return a partly filled payload, and it is still sent.
                final PayPalTokenResponse response = ecommerceResource.getPayPalToken(session, createPayPalPayload(order, shippingAddress));

                // The response counts as valid only when the processor server, payment token and
                // payment method are all present; missing any one fails with a generic message.
                if ((response == null)
                        || (response.getProcessorServer() == null)
                        || (response.getPaymentToken() == null)
                        || (response.getPaymentMethod() == null)) {
                    emitter.onError(new Throwable("Retrieving PayPal token failed"));
                } else {
                    emitter.onSuccess(response);
                }
            }
        });
    }

    /**
     * Loads the payment options available to the current or guest session; a null response is
     * turned into an error.
     */
    public Single<PaymentOptions> getPaymentOptionsSingle(final Context context) {
        return Single.create(new SingleOnSubscribe<PaymentOptions>() {
            @Override
            public void subscribe(SingleEmitter<PaymentOptions> emitter) {
                try {
                    CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                    final EcommerceResource ecommerceResource = EcommerceResource.getInstance();
                    final PaymentOptions response = ecommerceResource.getPaymentOptions(session);

                    if (response == null) {
                        emitter.onError(new Throwable("Empty Response: No Payment Options"));
                    } else {
                        emitter.onSuccess(response);
                    }
                } catch (Exception ex) {
                    // Only the message of the caught exception is passed on, inside a new plain
                    // Throwable.
                    emitter.onError(new Throwable(ex.getMessage()));
                }
            }
        });
    }

    /**
     * Loads the account's stored payments for the current or guest session and emits the list as
     * returned by the resource.
     */
    public Single<List<Payment>> getPayments(final Context context) {
        return Single.create(new SingleOnSubscribe<List<Payment>>() {
            @Override
            public void subscribe(SingleEmitter<List<Payment>> emitter) {
                try {
                    CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                    final AccountPaymentResource accountPaymentResource = AccountPaymentResource.getInstance();
                    final List<Payment> paymentList = accountPaymentResource.get(session, true);

                    emitter.onSuccess(paymentList);
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Sends the PayPal success URL and payer id to the server and emits the server's string
     * response; a null response becomes an error.
     */
    public Single<String> savePayPalToken(final Context context, final String successURL, final String payerID) {
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(final SingleEmitter<String> emitter) throws Exception {
                final CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                final EcommerceResource ecommerceResource = EcommerceResource.getInstance();
                final String response = ecommerceResource.savePayPalTokenDetails(session, successURL, payerID);

                if (response == null) {
                    emitter.onError(new Throwable("Retrieving PayPal token failed"));
                } else {
                    emitter.onSuccess(response);
                }
            }
        });
    }

    /**
     * Public entry for the card flow when the caller already holds the order. The Maybe emits TRUE
     * once the payment is stored and attached to the order, completes empty if the user cancels
     * 3-D Secure, and fails with a CPaymentInfoUpdateException otherwise.
     */
    public Maybe<Boolean> savePaymentAndUpdateOrder(final Activity activity, final Order order, final Payment payment) {
        return Maybe.create(new MaybeOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final MaybeEmitter<Boolean> emitter) {
                // A null payment fails at once, with a plain Exception rather than
                // CPaymentInfoUpdateException.
                if (payment == null) {
                    emitter.onError(new Exception("No payment to save"));
                } else {
                    try {
                        // The session is looked up from the application context, so the activity
                        // is used only for the version check and the Braintree fragment.
                        final CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(activity.getApplication());
                        startSavedPaymentFlow(emitter, session, order, activity, payment);
                    } catch (Throwable e) {
                        // Exceptions that are already CPaymentInfoUpdateException keep their own
                        // message; any other failure during setup, such as the token request or
                        // the activity cast, is wrapped with the client-token message.
                        emitter.onError(e instanceof CPaymentInfoUpdateException ? (CPaymentInfoUpdateException)e : new CPaymentInfoUpdateException("Emitter error", e, R.string.sf_error_client_token));
                    }
                }
            }
        });
    }

    /**
     * Updates the reference transaction for a PayPal payer id on the current or guest session. A
     * failed response becomes an error whose message is the response body text.
     */
    public Completable updateRefTransaction(final Context context, final String payPalPayerID, final int transactionID) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                final AccountPaymentResource accountPaymentResource;
                final Response response;
                final CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                accountPaymentResource = AccountPaymentResource.getInstance();
                response = accountPaymentResource.updateRefTransaction(session, payPalPayerID, transactionID);
                // Exceptions from the session lookup or the request are not caught here;
                // Completable.create passes them on as errors.
                if (response.isSuccess()) {
                    emitter.onComplete();
                } else {
                    emitter.onError(new Throwable(response.getResponseString()));
                }
            }
        });
    }

    /**
     * Variant that takes an order id. It loads the order from the server on the subscribing thread
     * before starting the same card flow, and the emitted results are the same as for the Order
     * overload.
     */
    public Maybe<Boolean> savePaymentAndUpdateOrder(final Activity activity, final Long orderId, final Payment payment) {
        return Maybe.create(new MaybeOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final MaybeEmitter<Boolean> emitter) {
                if (payment == null) {
                    emitter.onError(new Exception("No payment to save"));
                } else {
                    try {
                        final CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(activity.getApplication());
                        final OrderResource orderResource = OrderResource.getInstance();
                        // This order is used for the amount in the 3-D Secure request;
                        // handlePaymentNonceCreated loads it again before updating it.
                        final Order order = orderResource.get(session, orderId);
                        startSavedPaymentFlow(emitter, session, order, activity, payment);
                    } catch (Throwable e) {
                        // A failure to load the order is also reported with the client-token
                        // message.
                        emitter.onError(e instanceof CPaymentInfoUpdateException ? (CPaymentInfoUpdateException)e : new CPaymentInfoUpdateException("Emitter error", e, R.string.sf_error_client_token));
                    }
                }
            }
        });
    }
}
