/*
 * Saves and verifies card payments through Braintree, and wraps account-payment, PayPal-token and
 * payment-option service calls as RxJava sources. In the save path, savePaymentAndUpdateOrder sets
 * the 3D Secure phase flags from session metadata, installs a ThreeDSecureListener, collects
 * device data and tokenizes the card. It then either runs a 3D Secure verification or goes
 * straight to continueWithNonce, which checks the 3DS info, verifies or attaches the nonce and
 * posts the updated order. In the place-order path, verifyPaymentSingle loads or reuses the
 * payment, obtains a nonce and, when a challenge phase is on, runs a verification whose listener
 * emits the OrderPayment. The phase flags, device data, last lookup nonce, requested flag and
 * current listener are instance state shared by all these callbacks, so starting another flow on
 * the same instance replaces the listener and resets that state.
 */
package com.branetec.mobile.library.checkout.internal.biz;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.Card;
import com.braintreepayments.api.CardClient;
import com.braintreepayments.api.CardNonce;
import com.braintreepayments.api.DataCollector;
import com.braintreepayments.api.PaymentMethodNonce;
import com.braintreepayments.api.ThreeDSecureAdditionalInformation;
import com.braintreepayments.api.ThreeDSecureClient;
import com.braintreepayments.api.ThreeDSecureInfo;
import com.braintreepayments.api.ThreeDSecureListener;
import com.braintreepayments.api.ThreeDSecureLookup;
import com.braintreepayments.api.ThreeDSecurePostalAddress;
import com.braintreepayments.api.ThreeDSecureRequest;
import com.braintreepayments.api.ThreeDSecureResult;
import com.braintreepayments.api.ThreeDSecureResultCallback;
import com.braintreepayments.api.ThreeDSecureV1UiCustomization;
import com.braintreepayments.api.ThreeDSecureV2ButtonCustomization;
import com.braintreepayments.api.ThreeDSecureV2TextBoxCustomization;
import com.braintreepayments.api.ThreeDSecureV2ToolbarCustomization;
import com.braintreepayments.api.ThreeDSecureV2UiCustomization;
import com.braintreepayments.api.UserCanceledException;
import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.CreditCard;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.android.generated.v2.bean.PaymentNonceVerifyRequest;
import com.branetec.android.generated.v2.bean.PaymentNonceVerifyResponse;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.api.v2.AccountPaymentResource;
import com.branetec.mobile.library.checkout.api.v2.OrderResource;
import com.branetec.mobile.library.checkout.api.v2.PaymentProcessorNonceResource;
import com.branetec.mobile.library.checkout.api.v2.PaymentVerifyAndStoreResource;
import com.branetec.mobile.library.checkout.api.v2.ecommerce.EcommerceResource;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.datamodel.payment.PayPalShippingAddress;
import com.branetec.mobile.library.checkout.datamodel.payment.PayPalTokenPayload;
import com.branetec.mobile.library.checkout.datamodel.payment.PayPalTokenResponse;
import com.branetec.mobile.library.checkout.datamodel.payment.PaymentOptions;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.CPaymentInfoUpdateException;
import com.branetec.mobile.library.checkout.internal.net.Response;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.payment.OrderPayment;
import com.branetec.mobile.library.checkout.ui.payment.PaymentUtil;
import com.branetec.mobile.library.checkout.ui.utils.CPaymentInfoDisplayUtil;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.Normalizer;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentMethodDataManager {

    /**
     * Flow tags passed to getAuthenticationError and to the challenge-presented report. The
     * place-order path (verifyPaymentSingle and its listener) uses PAYMENT_FLOW_PLACE_ORDER, and
     * the card-save path uses PAYMENT_FLOW_VERIFY_CARD.
     */
    private static final String PAYMENT_FLOW_PLACE_ORDER = "order";
    private static final String PAYMENT_FLOW_VERIFY_CARD = "verifyCard";
    /**
     * The listener for the flow now running, assigned by setupBraintreeListeners or
     * setupBraintreeListenersForPlaceOrder. The device-data, tokenize and performVerification
     * callbacks also call onThreeDSecureFailure on it directly, so every Braintree error reaches
     * the current emitter. It is null until one of those setup methods has run.
     */
    ThreeDSecureListener threeDSecureListener;
    /**
     * Set from minimum-app-version metadata on each flow start. Phase 2 alone makes the save path
     * send a 3DS verification. Either phase turns on the challenge in verifyPaymentSingle and the
     * 3DS status check in getThreeDSecureInfoException.
     */
    private boolean mUsePhase2_3DSecure = false;
    /**
     * When set, handlePaymentNonceCreated attaches the nonce to the payment locally instead of
     * posting a verify-and-store request, and the save path skips its own 3DS verification.
     */
    private boolean mUsePhase3_3DSecure = false;
    /**
     * Device data string from DataCollector. It is null until a collection succeeds, and
     * makePaymentVerifyRequest parses it as a JSON object.
     */
    private String mDeviceData;
    /**
     * Set only by the two-argument constructor. Tokenizing, device collection and 3DS need both
     * clients, so the no-argument instance suits only the plain service wrappers.
     */
    private BraintreeClient mBraintreeClient;
    private ThreeDSecureClient mThreeDSecureClient;
    /**
     * Set to true just before a verification is sent. When onThreeDSecureSuccess leads back into
     * handlePaymentNonce, the second pass continues with the verified nonce instead of sending
     * another request. Both flows reset it to false when they start.
     */
    private boolean mThreeDSecureRequested = false;
    /**
     * The tokenized card from a successful lookup. If continuePerformVerification then fails, the
     * failure handlers can still go on with this nonce. removeBraintreeListeners clears it.
     */
    private PaymentMethodNonce mPaymentMethodNonce;
    private AppUpgradeHelper mAppUpgradeHelper;
    /**
     * Installed by removeBraintreeListeners, so late callbacks from the ThreeDSecureClient only
     * log and never reach an emitter that has already finished.
     */
    ThreeDSecureListener emptyThreeDSecureListener = new ThreeDSecureListener() {
        @Override
        public void onThreeDSecureSuccess(@NonNull ThreeDSecureResult threeDSecureResult) {
            Logger.d("onThreeDSecureSuccess: empty handler");
        }

        @Override
        public void onThreeDSecureFailure(@NonNull Exception error) {
            Logger.d("onThreeDSecureFailure: empty handler");
        }
    };

    /**
     * Both clients must be non-null for the Braintree-backed flows: savePaymentAndUpdateOrder,
     * verifyPaymentSingle and setupBraintreeListenersForPlaceOrder.
     */
    public PaymentMethodDataManager(BraintreeClient braintreeClient, ThreeDSecureClient threeDSecureClient) {
        mBraintreeClient = braintreeClient;
        mThreeDSecureClient = threeDSecureClient;

    }

    /**
     * Leaves both clients null, so only the methods that make plain service calls work on such an
     * instance.
     */
    public PaymentMethodDataManager() {
    }

    /**
     * Last step of the save path. It checks the nonce's 3DS info and emits a mapped error when the
     * status is rejected or retryable. Otherwise it runs handlePaymentNonceCreated on the io
     * scheduler and completes the Maybe with the payment. Every error this method emits is a
     * CPaymentInfoUpdateException: foreign errors are wrapped with the nonce-creation message.
     */
    private void continueWithNonce(MaybeEmitter<Payment> emitter, CSFSession session, Order order, Payment payment, PaymentMethodNonce paymentMethodNonce) {
        Logger.d("Braintree result: onPaymentMethodNonceCreated paymentMethodNonce: " + paymentMethodNonce.toString());
        // Detaching first means no later 3DS callback can re-enter handlePaymentNonce for this
        // emitter. The nonce used below is the parameter, so clearing mPaymentMethodNonce here
        // does not affect it.
        removeBraintreeListeners();
        CPaymentInfoUpdateException paymentInfoUpdateException = getAuthenticationError(session, paymentMethodNonce, PAYMENT_FLOW_VERIFY_CARD);
        if (paymentInfoUpdateException == null) {
            // Only the order id is passed on, because handlePaymentNonceCreated reloads the order
            // from the service before changing it.
            handlePaymentNonceCreated(paymentMethodNonce, payment, session, order.get_id())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {
                            // Emits the same payment object that was passed in. In phase 3,
                            // handlePaymentNonceCreated has already changed it in place: the nonce
                            // is set, the display number filled, and the number and CVV cleared.
                            emitter.onSuccess(payment);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Keeps the specific message and resource of a
                            // CPaymentInfoUpdateException raised inside handlePaymentNonceCreated
                            // instead of wrapping it a second time.
                            if (!(e instanceof CPaymentInfoUpdateException)) {
                                CPaymentInfoUpdateException nonceCreatedException = new CPaymentInfoUpdateException("handlePaymentNonceCreated error", e, R.string.sf_error_creating_nonce);
                                emitter.onError(nonceCreatedException);
                            } else {
                                emitter.onError(e);
                            }
                        }
                    });
        } else {
            emitter.onError(paymentInfoUpdateException);
        }

    }

    /**
     * Builds the body for the PayPal token request: the amount is the order total, and the method,
     * return and cancel URLs and flags are fixed. When an address is given, a shipping address is
     * copied from it. Any exception is logged and the payload is returned as far as it got, or as
     * null if it was never created. getPayPalToken sends whatever comes back.
     */
    private PayPalTokenPayload createPayPalPayload(Order lOrder, AddressType addressType) {

        PayPalTokenPayload payload = null;

        try {
            payload = new PayPalTokenPayload();

            payload.setRequestAmount(CUiUtils.getOrderTotal(lOrder));

            payload.setPaymentMethod(PaymentUtil.PAYMENT_METHOD.PAYPAL.toString());

            payload.setAddressExisting("false");

            payload.setHeaderImage("https://www5.fotoshelf.example/default/images/header/fotoshelf_paypal_pg_header_img.gif");

            payload.setCancelURL("http://www.fotoshelf.example/android/paypalCancel.html");
            payload.setReturnURL("http://www.fotoshelf.example/android/paypalSuccess.html");
            payload.setNoShipping("1");
            payload.setSharedKey(0);
            payload.setId(0);
            payload.setNoShipping("1");//Do not let user choose an address from paypal page

            //Add in the shipping address info if we have it.
            PayPalShippingAddress payPalShippingAddress = new PayPalShippingAddress();
            // With a null addressType, the payload goes out with no shipping address.
            if (addressType != null) {
                payPalShippingAddress.setState(addressType.getState());

                // Only the first phone in the list is sent. An empty or null list leaves the phone
                // unset.
                if (addressType.getPhonesList() != null && !addressType.getPhonesList().isEmpty())
                    payPalShippingAddress.setPhone(addressType.getPhonesList().get(0));

                payPalShippingAddress.setPostalCode(addressType.getZip());
                payPalShippingAddress.setAddressType("2");
                payPalShippingAddress.setLastName(addressType.getLastName());
                payPalShippingAddress.setFirstName(addressType.getFirstName());
                payPalShippingAddress.setStreet1(addressType.getLine1());
                payPalShippingAddress.setStreet2(addressType.getLine2());
                payPalShippingAddress.setStreet3(addressType.getLine3());
                payPalShippingAddress.setOid(String.valueOf(addressType.get_id()));
                payPalShippingAddress.setAccountOid(addressType.getAccountId());
                payPalShippingAddress.setCity(addressType.getCity());
                payPalShippingAddress.setCountry(addressType.getCountry());
                payload.setShippingAddress(payPalShippingAddress);
            }

        } catch (Exception e) {
            Logger.e(e);
        }

        return payload;
    }

    /**
     * Only a CardNonce carries ThreeDSecureInfo. Other nonce types give null, which callers treat
     * as no 3DS error.
     */
    private CPaymentInfoUpdateException getAuthenticationError(ISFSession sfSession, PaymentMethodNonce paymentMethodNonce, String paymentFlow) {
        CPaymentInfoUpdateException paymentInfoUpdateException = null;
        if (paymentMethodNonce instanceof CardNonce) {
            paymentInfoUpdateException = getThreeDSecureInfoException(sfSession, ((CardNonce) paymentMethodNonce).getThreeDSecureInfo(), paymentFlow);
        }
        return paymentInfoUpdateException;
    }

    /**
     * Retry path used by handlePaymentNonceCreated. Collection is asynchronous, so mDeviceData
     * changes only when the callback fires, and a read right after this call can still see the old
     * value. Errors go to the current listener's onThreeDSecureFailure.
     */
    private void getDeviceData(Context context) {
        DataCollector dataCollector = new DataCollector(mBraintreeClient);
        dataCollector.collectDeviceData(context, "KOUNT_MERCHANT_ID", (deviceData, error) -> {
            if (error != null) {
                threeDSecureListener.onThreeDSecureFailure(error);
            } else {
                mDeviceData = deviceData;
            }
        });
    }

    /**
     * Maps a 3DS status to an error only when info is present and a challenge phase is on;
     * otherwise it returns null and the nonce is accepted. The status is reported first. An
     * "authenticate_rejected" status gives the bad-card message. A status from
     * isRetryFailureStatus, for example "LOOKUP_ENROLLED" in any case, gives the generic nonce
     * message, both tagged "Card3DSFailed". A null or other status gives null. Exceptions thrown
     * while checking are logged, and the result is then also null.
     */
    private CPaymentInfoUpdateException getThreeDSecureInfoException(ISFSession sfSession, ThreeDSecureInfo threeDSecureInfo, String flow) {
        try {
            String errorString;
            if (threeDSecureInfo != null && isUsing3DSecureChallenge()) {
                errorString = threeDSecureInfo.getErrorMessage();

                trackThreeDSecureStatus(sfSession, errorString);

                flow.equalsIgnoreCase(PAYMENT_FLOW_VERIFY_CARD);
                // Checked before the retry list, so a rejected card always gets the more specific
                // bad-card message.
                if (isBadCardFailureStatus(errorString)) {
                    Logger.d("Braintree 3DS error." + threeDSecureInfo.toString());
                    return new CPaymentInfoUpdateException(errorString, null, R.string.sf_3ds_error_creating_nonce, "Card3DSFailed");
                } else if (isRetryFailureStatus(errorString)) {
                    Logger.d("Braintree 3DS error." + threeDSecureInfo.toString());
                    return new CPaymentInfoUpdateException(errorString, null, R.string.sf_error_creating_nonce, "Card3DSFailed");
                }
            }
        } catch (Exception e) {
            Logger.d("Braintree 3DS error: " + e.getMessage());
        }
        return null;
    }

    /**
     * In phase-2-only mode this runs twice. The first pass, with the freshly tokenized card, sends
     * a verification and sets mThreeDSecureRequested. The second pass comes from
     * onThreeDSecureSuccess with the verified card, finds the flag set and continues. For example,
     * with phase 2 on and phase 3 off, the first pass sends the request; with both phases on, it
     * goes straight to continueWithNonce.
     */
    private void handlePaymentNonce(MaybeEmitter<Payment> emitter, FragmentActivity activity, CSFSession session, Order order, Payment payment, CardNonce cardNonce) {
        if (usePhase2_3DSecureOnly() && !mThreeDSecureRequested) {
            //try 3d secure - will result in another callback to the emitter
            ThreeDSecureRequest threeDSecureRequest = getThreeDSecureRequest(session, order, payment, cardNonce.getString());
            if (threeDSecureRequest != null) {
                sendThreeDSecureRequest(activity, threeDSecureRequest, session, PAYMENT_FLOW_VERIFY_CARD);
            } else {
                emitter.onError(new CPaymentInfoUpdateException("threeDSecureRequest is null", null, R.string.sf_error_creating_nonce));
            }
        } else {
            continueWithNonce(emitter, session, order, payment, cardNonce);
        }
    }

    /**
     * Uses blocking service calls, so continueWithNonce subscribes on the io scheduler. The order
     * is reloaded by id first. In phase 3, the nonce goes onto the payment and paymentId stays
     * null. Otherwise, a verify-and-store request is posted, and its stored payment id, if any,
     * becomes paymentId. The payment id and device data are then set on the order, and the order
     * is posted. Any throwable becomes a CPaymentInfoUpdateException.
     */
    private io.reactivex.Completable handlePaymentNonceCreated(PaymentMethodNonce paymentMethodNonce, Payment payment, CSFSession session, Long orderId) {
        return Completable.create(emitter -> {
            String paymentId = null;
            try {
                Order mLOrder = OrderResource.getInstance().get(session, orderId);

                if (mUsePhase3_3DSecure) {
                    payment.setPaymentMethodNonce(paymentMethodNonce.getString());
                    // The display number is built from the full number before the number and CVV
                    // are cleared, so this line has to come first.
                    payment.getCreditCard().setDisplayNumber(CPaymentInfoDisplayUtil.getCCNoForDisplay(payment.getCreditCard().getCardNumber()));
                    payment.getCreditCard().setCardNumber(null);
                    payment.getCreditCard().setCvv(null);
                } else {
                    // makePaymentVerifyRequest parses mDeviceData as JSON. A parse failure throws,
                    // and the catch below turns it into the verify-and-store error.
                    PaymentNonceVerifyRequest paymentNonceVerifyRequest = makePaymentVerifyRequest(paymentMethodNonce, payment, orderId);
                    if (paymentNonceVerifyRequest != null) {
                        PaymentNonceVerifyResponse paymentVerifyResponse = PaymentVerifyAndStoreResource.getInstance().post(session, paymentNonceVerifyRequest);

                        // Only a non-null stored id is converted. If the id is null, paymentId
                        // stays null as in the phase-3 branch.
                        if (paymentVerifyResponse.getPayment().get_id() != null) {
                            paymentId = String.valueOf(paymentVerifyResponse.getPayment().get_id());
                        }

                    } else {
                        emitter.onError(new CPaymentInfoUpdateException("PaymentNonceVerifyRequest is null", null, R.string.sf_error_creating_nonce));
                        // Returns so that the order is not posted after the Completable has
                        // already failed.
                        return;
                    }
                }
                ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();
                shoppingCartDataManager.setPaymentId(mLOrder, paymentId);
                // The retry is asynchronous, so the next line can still pass null device data.
                if (mDeviceData == null) {
                    getDeviceData(session.getContext()); // retry device data
                }
                shoppingCartDataManager.addDeviceMetadata(mLOrder, mDeviceData);

                // Posting the order last means the payment id and device metadata set above are
                // saved together in one request.
                OrderResource.getInstance().post(session, mLOrder);
                emitter.onComplete();
            } catch (Throwable t) {
                emitter.onError(new CPaymentInfoUpdateException("Error calling verify and store", t, R.string.sf_error_creating_nonce));
            }
        });
    }

    /**
     * Case-insensitive match on the single status that marks the card as rejected. A null status
     * gives false.
     */
    private boolean isBadCardFailureStatus(String errorString) {
        return errorString != null && errorString.toLowerCase().equalsIgnoreCase("authenticate_rejected");
    }

    /**
     * Case-insensitive match on the statuses treated as retryable failures. A null status gives
     * false, and so does any status not in this list, which getThreeDSecureInfoException then
     * accepts.
     */
    private boolean isRetryFailureStatus(String errorString) {
        return (errorString != null &&
                (errorString.toLowerCase().equalsIgnoreCase("authenticate_error")
                        || errorString.toLowerCase().equalsIgnoreCase("authenticate_failed")
                        || errorString.toLowerCase().equalsIgnoreCase("authenticate_signature_verification_failed")
                        || errorString.toLowerCase().equalsIgnoreCase("authenticate_unable_to_authenticate")
                        || errorString.toLowerCase().equalsIgnoreCase("lookup_enrolled")
                        || errorString.toLowerCase().equalsIgnoreCase("challenge_required")
                        || errorString.toLowerCase().equalsIgnoreCase("authenticate_frictionless_failed")));
    }

    /**
     * Tokenization starts only after device data arrives, so mDeviceData is set before
     * makePaymentVerifyRequest reads it. A collection error goes to the listener. With no lookup
     * nonce saved, the listener ends the Maybe with an error.
     */
    private void requestDeviceDataAndTokenizePaymentToBraintree(MaybeEmitter<Payment> emitter, FragmentActivity activity, CSFSession session, Order order, Context context, Payment payment) {
        DataCollector dataCollector = new DataCollector(mBraintreeClient);
        dataCollector.collectDeviceData(context, "KOUNT_MERCHANT_ID", (deviceData, error) -> {
            if (error != null) {
                threeDSecureListener.onThreeDSecureFailure(error);
            } else {
                mDeviceData = deviceData;
                requestTokenizePaymentToBraintree(emitter, activity, session, order, payment);
            }
        });
    }

    /**
     * Copies the card number, expiry, CVV and names into a Braintree Card. The tokenize callback
     * passes the nonce to handlePaymentNonce, or the error to the current listener.
     */
    private void requestTokenizePaymentToBraintree(MaybeEmitter<Payment> emitter, FragmentActivity activity, CSFSession session, Order order, Payment payment) {
        CreditCard mCreditCard = payment.getCreditCard();
        Card card = new Card();
        card.setNumber(mCreditCard.getCardNumber());
        card.setExpirationMonth(mCreditCard.getExpireMonth());
        card.setExpirationYear(mCreditCard.getExpireYear());
        card.setCvv(mCreditCard.getCvv());
        card.setFirstName(payment.getFirstName());
        card.setLastName(payment.getLastName());

        CardClient cardClient = new CardClient(mBraintreeClient);
        cardClient.tokenize(card, (cardNonce, error) -> {
            if (error != null) {
                threeDSecureListener.onThreeDSecureFailure(error);
            } else {
                handlePaymentNonce(emitter, activity, session, order, payment, cardNonce);
            }
        });
    }

    /**
     * Later results from the ThreeDSecureClient, such as the outcome of
     * continuePerformVerification, reach the current flow through this listener.
     */
    private void registerBraintreeListeners() {
        mThreeDSecureClient.setListener(threeDSecureListener);
    }

    /**
     * Clearing the saved nonce together with the listener stops a later failure callback from
     * continuing with a nonce from an earlier attempt.
     */
    private void removeBraintreeListeners() {
        mPaymentMethodNonce = null;
        mThreeDSecureClient.setListener(emptyThreeDSecureListener);
    }

    /**
     * NFD splits accented letters into a base letter and a combining mark, and the regex then
     * drops every non-ASCII character, so "José" becomes "Jose". The result is cut to its first 49
     * characters. Null passes through unchanged.
     */
    private String sanitizeString(String inputString) {
        if (inputString == null) {
            return null;
        } else {
            String outputString = Normalizer.normalize(inputString, Normalizer.Form.NFD).replaceAll("[^\\x00-\\x7F]", "");
            if (outputString.length() > 49) {
                return outputString.substring(0, 49);
            }
            return outputString;
        }
    }

    /**
     * Two-step verification. performVerification does the lookup and returns the tokenized card.
     * That card is saved, the challenge report is sent, and continuePerformVerification shows any
     * challenge. The final outcome arrives through the listener set on the client, not through
     * this callback. The flag is set before the call, so a re-entry into handlePaymentNonce sees
     * it. A null request does nothing.
     */
    private void sendThreeDSecureRequest(final FragmentActivity activity, final ThreeDSecureRequest threeDSecureRequest, CSFSession session, final String flow) {
        if (threeDSecureRequest != null) {
            mThreeDSecureRequested = true;
            mThreeDSecureClient.performVerification(activity, threeDSecureRequest, new ThreeDSecureResultCallback() {
                @Override
                public void onResult(@Nullable ThreeDSecureResult threeDSecureResult, @Nullable Exception error) {
                    if (error != null) {
                        threeDSecureListener.onThreeDSecureFailure(error);
                    } else {
                        mPaymentMethodNonce = threeDSecureResult.getTokenizedCard();
                        reportChallengePresented(threeDSecureResult.getLookup(), flow);
                        mThreeDSecureClient.continuePerformVerification(activity, threeDSecureRequest, threeDSecureResult);
                    }
                }

                // A non-null ACS URL on the lookup is reported as a challenge shown. If the lookup
                // is null or the tracking call throws, a "false" report is sent instead, so the
                // payment flow goes on either way.
                private void reportChallengePresented(ThreeDSecureLookup threeDSecureLookup, String flow) {
                    try {
                        SplunkReporter.getInstance().report3DChallengePresentedEvent(
                                "payment_3ds_challenge_presented_result",
                                getClass().getSimpleName(),
                                threeDSecureLookup.getAcsUrl() != null ? "true" : "false", flow);
                        TrackingManager.getInstance().trackThreeDSecureChallengeScreenShown(session.getContext(), threeDSecureLookup.getAcsUrl() != null, flow);
                    } catch (Exception e) {
                        SplunkReporter.getInstance().report3DChallengePresentedEvent(
                                "payment_3ds_challenge_presented_result",
                                getClass().getSimpleName(),
                                "false", flow);
                    }
                }
            });
        }
    }

    /**
     * The flag is the negation of isCurrentAppVersionBehind for the given minimum version. A null
     * minimum turns phase 2 off. The helper is created lazily and shared with the phase-3 setter.
     */
    private void setUsePhase23DSecureFlag(Activity activity, String minAppVersionEnabled) {
        if (mAppUpgradeHelper == null) {
            mAppUpgradeHelper = new AppUpgradeHelper();
        }
        if (minAppVersionEnabled != null) {
            mUsePhase2_3DSecure = !mAppUpgradeHelper.isCurrentAppVersionBehind(minAppVersionEnabled, activity, false);
        } else {
            mUsePhase2_3DSecure = false;
        }
        Logger.d("mUsePhase2_3DSecure: " + mUsePhase2_3DSecure + ", minAppVersionEnabled=" + minAppVersionEnabled);
    }

    /**
     * Same rule as the phase-2 setter, applied to the phase-3 minimum version. A null minimum
     * turns phase 3 off.
     */
    private void setUsePhase33DSecureFlag(Activity activity, String minAppVersionEnabled) {
        if (mAppUpgradeHelper == null) {
            mAppUpgradeHelper = new AppUpgradeHelper();
        }
        if (minAppVersionEnabled != null) {
            mUsePhase3_3DSecure = !mAppUpgradeHelper.isCurrentAppVersionBehind(minAppVersionEnabled, activity, false);
        } else {
            mUsePhase3_3DSecure = false;
        }
        Logger.d("mUsePhase3_3DSecure: " + mUsePhase3_3DSecure + ", minAppVersionEnabled=" + minAppVersionEnabled);
    }

    /**
     * Listener for the save path. On success, the verified card re-enters handlePaymentNonce,
     * which now continues because the requested flag is set. On failure, a user cancel completes
     * the Maybe empty. Otherwise, with no lookup nonce saved, it emits an error, marked fatal when
     * the message mentions invalid authentication credentials. With a lookup nonce, it continues,
     * and getAuthenticationError decides.
     */
    private void setupBraintreeListeners(MaybeEmitter<Payment> emitter, FragmentActivity activity, CSFSession session, Order order, Payment payment) {

        threeDSecureListener = new ThreeDSecureListener() {
            @Override
            public void onThreeDSecureSuccess(@NonNull ThreeDSecureResult threeDSecureResult) {
                CardNonce mCardNonce = threeDSecureResult.getTokenizedCard();
                handlePaymentNonce(emitter, activity, session, order, payment, mCardNonce);
            }

            @Override
            public void onThreeDSecureFailure(@NonNull Exception e) {
                // A user cancel is not an error: the Maybe completes with no payment.
                if (e instanceof UserCanceledException) {
                    removeBraintreeListeners();
                    SplunkReporter.getInstance().reportAppEvent("payment_3ds_challenge_cancelled", this.getClass().getSimpleName(), null);
                    emitter.onComplete();
                } else {
                    Logger.d("Braintree nonce creation error.", e);
                    SplunkReporter.getInstance().reportPaymentErrorHandler("payment_nonce_creation_error", session, e, (mPaymentMethodNonce != null));
                    if (mPaymentMethodNonce == null) {
                        removeBraintreeListeners();
                        CPaymentInfoUpdateException paymentInfoUpdateException = new CPaymentInfoUpdateException("Braintree listener error", e, R.string.sf_error_creating_nonce);
                        if (e != null && e.getMessage() != null && e.getMessage().toLowerCase().contains("authentication credentials are invalid")) {
                            paymentInfoUpdateException.setIsFatal(true);
                        }
                        emitter.onError(paymentInfoUpdateException);
                    } else {
                        // The lookup already produced a tokenized card, so the flow goes on with
                        // it after the challenge step fails. The 3DS status check in
                        // continueWithNonce can still reject it.
                        continueWithNonce(emitter, session, order, payment, mPaymentMethodNonce);
                    }
                }
            }
        };
        registerBraintreeListeners();
    }

    /**
     * The order of steps matters here. The phase flags must be set before handlePaymentNonce reads
     * them, and the requested flag and saved nonce are reset for this attempt. The listener must
     * exist before any device-data or tokenize callback can call it. When the session or its
     * metadata is missing, the flags keep their earlier values.
     */
    private void startSavedPaymentFlow(MaybeEmitter<Payment> emitter, CSFSession session, Order order, FragmentActivity activity, Payment payment) {
        if (session != null && session.getApplicationMetaData() != null) {
            setUsePhase23DSecureFlag(activity, session.getApplicationMetaData().getEnableBraintree3DSPlaceOrderMinAppVersion());
            setUsePhase33DSecureFlag(activity, session.getApplicationMetaData().getEnableBraintree3DSPhase3MinAppVersion());
        }
        mThreeDSecureRequested = false;
        mPaymentMethodNonce = null;
        setupBraintreeListeners(emitter, activity, session, order, payment);
        // The activity is passed twice: once as the host for the 3DS UI and once as the Context
        // for device collection.
        requestDeviceDataAndTokenizePaymentToBraintree(emitter, activity, session, order, activity, payment);
    }


    /**
     * Reporting failures are logged and swallowed, so analytics problems never change the 3DS
     * outcome.
     */
    private void trackThreeDSecureStatus(ISFSession session, String errorString) {
        try {
            TrackingManager.getInstance().trackThreeDSecureStatus(session.getContext(), errorString);
            SplunkReporter.getInstance().reportThreeDSStatus(session, errorString);
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }

    /**
     * True only when phase 2 is on and phase 3 is off. This is the one case where the save path
     * runs its own 3DS verification.
     */
    private boolean usePhase2_3DSecureOnly() {
        return mUsePhase2_3DSecure && !mUsePhase3_3DSecure;
    }

    /**
     * Runs the blocking delete on whatever thread subscribes. A response that is not a success
     * ends with a Throwable carrying the response code. Exceptions are logged and passed on as
     * they are.
     */
    public io.reactivex.Completable deletePayment(final Context context, final String paymentID) {
        return Completable.create(emitter -> {
            try {
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                Response response = AccountPaymentResource.getInstance().deletePayment(session, paymentID);
                if (response.isSuccess()) {
                    emitter.onComplete();
                } else {
                    emitter.onError(new Throwable("Response Error Code: " + response.getResponseCode()));
                }
            } catch (Exception e) {
                Logger.e(e);
                emitter.onError(e);
            }
        });
    }


    /**
     * Succeeds only when the response and its processor server, payment token and payment method
     * are all non-null. Anything thrown inside the lambda reaches the subscriber as onError,
     * through RxJava's create.
     */
    public io.reactivex.Single<PayPalTokenResponse> getPayPalToken(final Context context, final Order lOrder, final AddressType addressType) {
        return Single.create(emitter -> {
            CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
            PayPalTokenResponse payPalResponse = EcommerceResource.getInstance().getPayPalToken(session, createPayPalPayload(lOrder, addressType));
            if (payPalResponse != null
                    && payPalResponse.getProcessorServer() != null
                    && payPalResponse.getPaymentToken() != null
                    && payPalResponse.getPaymentMethod() != null) {
                emitter.onSuccess(payPalResponse);
            } else {
                emitter.onError(new Throwable("Retrieving PayPal token failed"));
            }
        });
    }

    /**
     * The session comes from the current session or a new guest session. The lookup result is
     * emitted as it stands.
     */
    public io.reactivex.Single<Payment> getPayment(Context context, final String servicePaymentID) {
        return Single.create(emitter -> {
            try {
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                emitter.onSuccess(AccountPaymentResource.getInstance().get(session, servicePaymentID, true));
            } catch (Exception e) {
                Logger.e(e);
                emitter.onError(e);
            }

        });
    }

    /**
     * A null response becomes an error. Exceptions are re-wrapped in a Throwable that keeps only
     * the message, so the original type and cause are not passed on.
     */
    public io.reactivex.Single<PaymentOptions> getPaymentOptionsSingle(final Context context) {
        return Single.create(emitter -> {
            try {
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                PaymentOptions response = EcommerceResource.getInstance().getPaymentOptions(session);

                if (response == null) {
                    emitter.onError(new Throwable("Empty Response: No Payment Options"));
                } else {
                    emitter.onSuccess(response);
                }
            } catch (Exception e) {
                emitter.onError(new Throwable(e.getMessage()));
            }
        });
    }

    /**
     * Emits the account's stored payments from the blocking resource call. Exceptions are logged
     * and then passed on.
     */
    public io.reactivex.Single<List<Payment>> getPayments(Context context) {
        return Single.create(emitter -> {
            try {
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                emitter.onSuccess(AccountPaymentResource.getInstance().get(session));
            } catch (Exception e) {
                Logger.e(e);
                emitter.onError(e);
            }
        });
    }

    /**
     * Builds the verification request in separate try blocks, so a failure in the address or UI
     * section only logs and leaves that section unset. The sanitized billing address is also used
     * as the shipping address. The amount defaults to "1" when the total is zero or below or
     * cannot be read. The nonce is set last, and version "2" is requested. The request is returned
     * even if some sections failed.
     */
    public ThreeDSecureRequest getThreeDSecureRequest(CSFSession session, Order order, Payment payment, String nonce) {
        ThreeDSecureRequest threeDSecureRequest = new ThreeDSecureRequest();
        try {
            ThreeDSecurePostalAddress billingAddress = new ThreeDSecurePostalAddress();
            // Each field goes through sanitizeString, so the names and address reach 3DS as ASCII
            // of at most 49 characters.
            billingAddress.setGivenName(sanitizeString(payment.getFirstName()));
            billingAddress.setSurname(sanitizeString(payment.getLastName()));
            billingAddress.setStreetAddress(sanitizeString(payment.getLine1()));
            billingAddress.setExtendedAddress(sanitizeString(payment.getLine2()));
            billingAddress.setLocality(sanitizeString(payment.getCity()));
            billingAddress.setCountryCodeAlpha2(sanitizeString(BranetecUtils.saneCountryCode(payment.getCountry())));
            billingAddress.setPostalCode(sanitizeString(payment.getZip()));
            billingAddress.setPhoneNumber(sanitizeString(payment.getPhone()));
            ThreeDSecureAdditionalInformation threeDSecureAdditionalInformation = new ThreeDSecureAdditionalInformation();
            threeDSecureAdditionalInformation.setShippingAddress(billingAddress);
            threeDSecureRequest.setAdditionalInformation(threeDSecureAdditionalInformation);
            threeDSecureRequest.setBillingAddress(billingAddress);
        } catch (Throwable e) {
            Logger.e(e);
        }

        //Customize 3ds screens
        try {
            ThreeDSecureV2ToolbarCustomization v2ToolbarCustomization = new ThreeDSecureV2ToolbarCustomization();
            v2ToolbarCustomization.setHeaderText("Fotoshelf Secure Checkout");
            v2ToolbarCustomization.setBackgroundColor("#eaeaea");
            v2ToolbarCustomization.setButtonText("Close");
            v2ToolbarCustomization.setTextColor("#17adc1");
            v2ToolbarCustomization.setTextFontSize(18);

            ThreeDSecureV2ButtonCustomization resendButtonCustomization = new ThreeDSecureV2ButtonCustomization();
            resendButtonCustomization.setBackgroundColor("#17adc1");

            ThreeDSecureV2ButtonCustomization textButtonCustomization = new ThreeDSecureV2ButtonCustomization();
            textButtonCustomization.setTextColor("#17adc1");

            ThreeDSecureV2ButtonCustomization submitButtonCustomization = new ThreeDSecureV2ButtonCustomization();
            submitButtonCustomization.setTextColor("#17adc1");

            ThreeDSecureV2TextBoxCustomization textBoxCustomization = new ThreeDSecureV2TextBoxCustomization();
            textBoxCustomization.setBorderColor("#17adc1");

            ThreeDSecureV2UiCustomization v2UiCustomization = new ThreeDSecureV2UiCustomization();
            v2UiCustomization.setToolbarCustomization(v2ToolbarCustomization);
            v2UiCustomization.setButtonCustomization(resendButtonCustomization, 0);
            v2UiCustomization.setButtonCustomization(resendButtonCustomization, 1);
            v2UiCustomization.setButtonCustomization(textButtonCustomization, 3);
            v2UiCustomization.setButtonCustomization(resendButtonCustomization, 2);
            v2UiCustomization.setButtonCustomization(submitButtonCustomization, 4);
            v2UiCustomization.setTextBoxCustomization(textBoxCustomization);

            ThreeDSecureV1UiCustomization v1UiCustomization = new ThreeDSecureV1UiCustomization();
            v1UiCustomization.setRedirectButtonText("Return to Fotoshelf");
            v1UiCustomization.setRedirectDescription("Please use the button above if you are not automatically redirected to the app.");

            threeDSecureRequest.setV2UiCustomization(v2UiCustomization);
            threeDSecureRequest.setV1UiCustomization(v1UiCustomization);
        } catch (Throwable e) {
            Logger.e(e);
        }

        // Used as is when the total is zero or negative or getOrderTotal throws, so the request
        // always carries an amount.
        String total = "1";
        try {
            float amount = CUiUtils.getOrderTotal(order);
            if (amount > 0) {
                // Locale.US keeps '.' as the decimal separator, so a total of 12.5 becomes "12.50"
                // on every device locale.
                total = String.format(Locale.US, "%.2f", amount);
            }
        } catch (Throwable e) {
            SplunkReporter.getInstance().reportPaymentErrorHandler("payment_nonce_creation_error", session, e, true);
        }

        try {
            // The email is added only when the session has user data. A failure here is logged and
            // the request is still sent.
            if (session != null && session.getUserData() != null) {
                threeDSecureRequest.setEmail(session.getUserData().getEmailAddress());
            }
        } catch (Throwable e) {
            Logger.e(e);
        }

        //Order total amount
        threeDSecureRequest.setAmount(total);
        threeDSecureRequest.setNonce(nonce);

        //3DS version
        threeDSecureRequest.setVersionRequested("2");

        return threeDSecureRequest;
    }

    /**
     * True when either phase is on. This decides whether verifyPaymentSingle runs 3DS and whether
     * 3DS statuses are checked at all.
     */
    protected boolean isUsing3DSecureChallenge() {
        return mUsePhase3_3DSecure || mUsePhase2_3DSecure;
    }

    /**
     * A null save response becomes an error. Otherwise the response string is emitted unchanged.
     */
    public io.reactivex.Single<String> savePayPalToken(Context context, String token, String paymentMethod) {
        return Single.create(emitter -> {
            CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
            String payPalSaveResponse = EcommerceResource.getInstance().savePayPalTokenDetails(session, token, paymentMethod);
            if (payPalSaveResponse == null) {
                emitter.onError(new Throwable("Retrieving PayPal token failed"));
            } else {
                emitter.onSuccess(payPalSaveResponse);
            }
        });
    }

    /**
     * The Maybe succeeds with the payment after the order is updated, completes empty if the user
     * cancels 3DS, and errors otherwise. The lambda returns once startSavedPaymentFlow has started
     * the asynchronous work, and the Braintree callbacks finish the emitter later.
     */
    public io.reactivex.Maybe<Payment> savePaymentAndUpdateOrder(final FragmentActivity activity, final Order order, final Payment payment) {
        return Maybe.create(emitter -> {
            if (payment == null) {
                emitter.onError(new Exception("No payment to save"));
            } else {
                try {
                    CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(activity.getApplication());
                    startSavedPaymentFlow(emitter, session, order, activity, payment);
                } catch (Throwable e) {
                    // Only errors thrown synchronously while starting are caught here. Any that
                    // are not CPaymentInfoUpdateException are wrapped with the client-token
                    // message.
                    if (!(e instanceof CPaymentInfoUpdateException)) {
                        e = new CPaymentInfoUpdateException("Emitter error", e, R.string.sf_error_client_token);
                    }
                    emitter.onError(e);
                }

            }
        });
    }

    /**
     * Listener for the place-order path. On success, it checks the 3DS status, then copies the
     * verified nonce onto the payment and the OrderPayment and emits it. On failure, a cancel
     * completes the Maybe empty. With no lookup nonce saved, it emits an error, marked fatal for
     * invalid credentials. With a lookup nonce, it emits the OrderPayment as it stands unless the
     * status check fails.
     */
    public void setupBraintreeListenersForPlaceOrder(MaybeEmitter<OrderPayment> emitter, CSFSession session, OrderPayment orderPayment) {
        threeDSecureListener = new ThreeDSecureListener() {
            @Override
            public void onThreeDSecureSuccess(@NonNull ThreeDSecureResult threeDSecureResult) {
                // Detaches the listener first, so this emitter gets exactly one result from the
                // client.
                removeBraintreeListeners();
                PaymentMethodNonce paymentMethodNonce = threeDSecureResult.getTokenizedCard();
                CPaymentInfoUpdateException paymentInfoUpdateException = getAuthenticationError(session, paymentMethodNonce, PAYMENT_FLOW_PLACE_ORDER);

                if (paymentInfoUpdateException != null) {
                    // Rejected or retryable statuses are reported before the error is emitted.
                    SplunkReporter.getInstance().reportThreeDSError(session, paymentInfoUpdateException);
                    emitter.onError(paymentInfoUpdateException);
                } else {
                    orderPayment.getPayment().setPaymentMethodNonce(paymentMethodNonce.getString());
                    orderPayment.setCardNonce(paymentMethodNonce);
                    emitter.onSuccess(orderPayment);
                }
            }

            @Override
            public void onThreeDSecureFailure(@NonNull Exception e) {
                if (e instanceof UserCanceledException) {
                    removeBraintreeListeners();
                    // Reports the cancel as an order failure with the active session, then
                    // completes the Maybe without an OrderPayment.
                    SplunkReporter.getInstance().reportOrderFailed(SFSessionManager.getActiveSession(), null, null, null, "payment_3ds_challenge_cancelled");
                    emitter.onComplete();
                } else {
                    removeBraintreeListeners();
                    Logger.d("Braintree nonce creation error.", e);
                    SplunkReporter.getInstance().reportPaymentErrorHandler(
                            "payment_nonce_creation_error",
                            session,
                            e, (mPaymentMethodNonce != null));
                    if (mPaymentMethodNonce == null) {
                        CPaymentInfoUpdateException paymentInfoUpdateException = new CPaymentInfoUpdateException("Braintree listener error", e, R.string.sf_error_creating_nonce);
                        if (e != null && e.getMessage() != null && e.getMessage().toLowerCase().contains("authentication credentials are invalid")) {
                            paymentInfoUpdateException.setIsFatal(true);
                        }
                        emitter.onError(paymentInfoUpdateException);
                    } else {
                        // The lookup nonce is checked with the same rules as the success path. If
                        // it passes, the orderPayment is emitted.
                        CPaymentInfoUpdateException paymentInfoUpdateException = getAuthenticationError(session, mPaymentMethodNonce, PAYMENT_FLOW_PLACE_ORDER);
                        if (paymentInfoUpdateException == null) {
                            emitter.onSuccess(orderPayment);
                        } else {
                            emitter.onError(paymentInfoUpdateException);
                        }
                    }
                }
            }
        };

        mThreeDSecureClient.setListener(threeDSecureListener);
    }

    /**
     * A response that is not a success ends with a Throwable carrying the response string as its
     * message.
     */
    public io.reactivex.Completable updateRefTransaction(final Context context, final String paymentId, final int refTransaction) {
        return Completable.create(emitter -> {
            CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
            final Response response = AccountPaymentResource.getInstance().updateRefTransaction(session, paymentId, refTransaction);
            if (response.isSuccess()) {
                emitter.onComplete();
            } else {
                emitter.onError(new Throwable(response.getResponseString()));
            }
        });
    }

    /**
     * Resolves the payment to verify: the stored payment named by the order's paymentId wins over
     * the one passed in. PayPal or Afterpay payments, or both phases off, succeed at once.
     * Otherwise a nonce is obtained and a 3DS verification sent, and the listener ends the Maybe.
     * Any throwable becomes a client-token CPaymentInfoUpdateException.
     */
    public io.reactivex.Maybe<OrderPayment> verifyPaymentSingle(FragmentActivity activity, Order order, Payment payment) {
        return Maybe.create(emitter -> {

            try {
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(activity.getApplication());
                // Fails only when there is neither a passed-in payment nor a stored payment id on
                // the order.
                if (payment == null && TextUtils.isEmpty(order.getPaymentId())) {
                    emitter.onError(new CPaymentInfoUpdateException("no payment found", null, R.string.sf_error_creating_nonce));
                } else {
                    Payment servicePayment;
                    OrderPayment orderPayment;
                    if (!TextUtils.isEmpty(order.getPaymentId())) {
                        servicePayment = AccountPaymentResource.getInstance().get(session, order.getPaymentId(), true);
                        orderPayment = new OrderPayment(servicePayment);
                    } else {
                        orderPayment = new OrderPayment(payment);
                        servicePayment = payment;
                    }

                    // The flags are set after the payment is resolved but before the skip check
                    // below reads them.
                    if (session != null && session.getApplicationMetaData() != null) {
                        setUsePhase23DSecureFlag(activity, session.getApplicationMetaData().getEnableBraintree3DSPlaceOrderMinAppVersion());
                        setUsePhase33DSecureFlag(activity, session.getApplicationMetaData().getEnableBraintree3DSPhase3MinAppVersion());
                    }

                    //Check to see if paypal or AP payment method, if so skip the 3DS check
                    if (!isUsing3DSecureChallenge() || servicePayment.getPaypal() != null || servicePayment.getAfterpay() != null) {
                        emitter.onSuccess(orderPayment);
                    } else {
                        // The requested flag is reset and the listener installed before the nonce
                        // request, so any 3DS callback reaches this emitter.
                        mThreeDSecureRequested = false;
                        setupBraintreeListenersForPlaceOrder(emitter, session, orderPayment);
                        // The payment's own nonce is reused only when a payment was passed in and
                        // the resolved payment has a nonce. Otherwise, a fresh nonce is requested
                        // from the stored tokens.
                        String paymentMethodNonce = (payment != null && servicePayment.getPaymentMethodNonce() != null) ? servicePayment.getPaymentMethodNonce() :
                                PaymentProcessorNonceResource.getInstance().post(session, servicePayment.getTokens()).getPaymentMethodNonce();
                        if (isUsing3DSecureChallenge() && !mThreeDSecureRequested && paymentMethodNonce != null) {
                            ThreeDSecureRequest threeDSecureRequest = getThreeDSecureRequest(session, order, servicePayment, paymentMethodNonce);
                            if (threeDSecureRequest != null) {
                                CommonSettingsPreferences commonSettingsPreferences = new CommonSettingsPreferences();
                                // A stored preference can force a challenge. When it is set, the
                                // request asks for a challenge and the choice is reported.
                                boolean forceThreeDSChallenge = commonSettingsPreferences.getForceThreeDSChallenge(activity);
                                if (forceThreeDSChallenge) {
                                    threeDSecureRequest.setChallengeRequested(true);
                                    SplunkReporter.getInstance().reportAppEvent("BraintreeForceChallenge",
                                            PaymentMethodDataManager.class.getSimpleName(), null);
                                }
                                Logger.d("forceThreeDSChallenge: " + forceThreeDSChallenge);
                                //sending 3d secure request will result in a callback to one of the Braintree onThreeDSecure listeners
                                sendThreeDSecureRequest(activity, threeDSecureRequest, session, PAYMENT_FLOW_PLACE_ORDER);
                            } else {
                                emitter.onError(new CPaymentInfoUpdateException("threeDSecureRequest is null", null, R.string.sf_error_creating_nonce));
                            }
                        } else {
                            // With no nonce, or no challenge phase, the payment is emitted without
                            // 3DS.
                            emitter.onSuccess(orderPayment);
                        }
                    }
                }
            } catch (Throwable t) {
                emitter.onError(new CPaymentInfoUpdateException(t.getMessage(), t, R.string.sf_error_client_token));
            }
        });
    }

    /**
     * Copies the billing name, address and phone from the customer payment, with the country
     * passed through saneCountryCode. It sets deleted to true when getSavecctoaccount is false. It
     * then adds the nonce string, the device data parsed as a JSON object, and the order id.
     * Device data that is not a JSON object string throws JSONException to the caller.
     */
    private PaymentNonceVerifyRequest makePaymentVerifyRequest(PaymentMethodNonce paymentNonce, Payment customerPayment, Long orderId) throws JSONException {
        PaymentNonceVerifyRequest verifyRequest = new PaymentNonceVerifyRequest();

        verifyRequest.setFirstName(customerPayment.getFirstName());
        verifyRequest.setLastName(customerPayment.getLastName());
        verifyRequest.setCity(customerPayment.getCity());
        verifyRequest.setState(customerPayment.getState());
        verifyRequest.setZip(customerPayment.getZip());
        verifyRequest.setPhone(customerPayment.getPhone());
        verifyRequest.setCountry(BranetecUtils.saneCountryCode(customerPayment.getCountry()));
        verifyRequest.setLine1(customerPayment.getLine1());
        verifyRequest.setLine2(customerPayment.getLine2());
        verifyRequest.setLine3(customerPayment.getLine3());
        verifyRequest.setZip(customerPayment.getZip());

        if (!customerPayment.getSavecctoaccount()) {
            verifyRequest.setDeleted(Boolean.TRUE);
        }

        verifyRequest.setPaymentMethodNonce(paymentNonce.getString());
        verifyRequest.setDeviceData(new JSONObject(this.mDeviceData));

        verifyRequest.setOrderId(orderId);

        return verifyRequest;
    }

}
