/*
 * Holds the payment state for checkout and loads it through RxJava Completables that run their
 * network calls on the io scheduler and write each result into a field as a side effect.
 * loadPaymentData runs the cart, saved-payments and Afterpay loads together. The cart or order
 * load then continues in order: shipping options, checkout address, payment options and, when
 * PayPal is offered, a PayPal token. Later steps read mCart and mAddressType written by earlier
 * ones, so the getters return null until the matching load has completed.
 * savePayPalTokenAndUpdateCart needs the token and cart from an earlier load, and every failure is
 * logged with the current cart and a service label.
 */
package com.branetec.mobile.library.checkout.ui.viewModels;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;

import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.ThreeDSecureClient;
import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.OrderShippingPrices;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.mobile.library.checkout.afterpay.AfterpayDataManager;
import com.branetec.mobile.library.checkout.api.v2.ecommerce.EcommerceResource;
import com.branetec.mobile.library.checkout.api.v2.ecommerce.PaymentAfterpayResource;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.datamodel.payment.PayPalTokenResponse;
import com.branetec.mobile.library.checkout.datamodel.payment.PaymentOptions;
import com.branetec.mobile.library.checkout.datamodel.payment.afterpay.AfterpayConfiguration;
import com.branetec.mobile.library.checkout.internal.biz.BraintreeClientTokenProvider;
import com.branetec.mobile.library.checkout.internal.biz.PaymentMethodDataManager;
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.library.checkout.internal.biz.utils.ShoppingCartUtils;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.payment.PaymentUtil;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.OrderUtils;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PaymentsViewModel extends AndroidViewModel {
    private Order mCart;
    private Long mOrderId;
    private List<Payment> mPayments;
    private Payment mPayment;
    private AddressType mAddressType;
    private PaymentOptions mPaymentOptions;
    private PayPalTokenResponse mTokenResponse;
    private ThreeDSecureClient mThreeDSecureClient;
    private BraintreeClient mBraintreeClient;
    private ShoppingCartUtils mShoppingCartUtils;
    private AfterpayConfiguration mAfterpayConfiguration;
    /**
     * Retry-order flag, notification id (-1 until set) and retry title ("" until set) are only
     * stored here for callers; no load reads them.
     */
    private boolean isForRetryOrder = false;
    private int mNotificationId = -1;
    private String mActivityTitleForCCRetry = "";
    private AfterpayDataManager mAfterpayDataManager;

    public PaymentsViewModel(@NonNull Application application) {
        super(application);
        // Built once per view model and used both to fetch the Afterpay configuration and to check
        // the order total against its range.
        mAfterpayDataManager = new AfterpayDataManager(application,new PaymentAfterpayResource(new CSFNetworkUtils()),EcommerceResource.getInstance(),new SFSessionManager(), AppUpgradeHelper.getInstance(),new CommonSettingsPreferences(), SplunkReporter.getInstance());

    }

    public Completable loadPaymentData(Context context) {
        ArrayList<Completable> list = new ArrayList<>();
        list.add(loadCart());
        list.add(getPayments(context));
        list.add(loadAfterpayConfig());
        // merge subscribes to all three at once, so they run in parallel; it completes only when
        // all complete and fails on the first error. The Afterpay load never fails, so only cart
        // or payment errors fail the whole load. An early payments error may be logged with a null
        // cart.
        return Completable.merge(list);

    }
    public Completable loadOrderPaymentData(Context context, Long orderId, String paymentId) {
        ArrayList<Completable> list = new ArrayList<>();
        list.add(loadOrder(orderId));
        // Without a payment id, mPayment keeps whatever it already held, such as a value from
        // setPayment.
        if(paymentId != null) {
            list.add(getPayment(context, paymentId));
        }
        return Completable.merge(list);
    }
    public Completable loadAfterpayConfig(){
       // An Afterpay failure is swallowed: doOnError clears the configuration to null and
       // onErrorComplete turns the error into completion, so afterpayIsSupported then returns
       // false instead of failing the caller.
       return mAfterpayDataManager.getAfterpayConfiguration()
                .subscribeOn(Schedulers.io())
                .doOnSuccess(afterpayConfiguration -> {
                    mAfterpayConfiguration = afterpayConfiguration;
                }).doOnError(t -> mAfterpayConfiguration = null)
                .ignoreElement()
                .onErrorComplete();
    }
    public Completable loadCart() {
        // The cart is stored before the follow-up chain runs, so later steps and error logs see
        // it; errors are logged and then passed on to the subscriber.
        return new ShoppingCartDataManager().getCart(getApplication().getApplicationContext())
                .subscribeOn(Schedulers.io())
                .doOnSuccess(updatedCart -> mCart = updatedCart)
                .doOnError(throwable -> logShoppingCartError(throwable, "loadCart"))
                .flatMapCompletable(updatedCart-> getShippingOptionsAndSetAddressInfo(getApplication().getApplicationContext(), updatedCart));
    }

    /**
     * Same chain as loadCart but for an existing order by id; the order is kept in mCart, so
     * getCart returns it afterwards.
     */
    public Completable loadOrder(Long id) {
        return new ShoppingCartDataManager().getOrder(getApplication().getApplicationContext(), id)
                .subscribeOn(Schedulers.io())
                .doOnSuccess(updatedCart -> mCart = updatedCart)
                .doOnError(throwable -> logShoppingCartError(throwable, "loadOrder"))
                .flatMapCompletable(updatedCart-> getShippingOptionsAndSetAddressInfo(getApplication().getApplicationContext(), updatedCart));
    }

    private Completable getShippingOptionsAndSetAddressInfo(Context context, Order orderWithTotals) {
        final ShoppingCartDataManager cartDataManager = new ShoppingCartDataManager();
        // Non-retail orders resolve shipping options and the checkout address before payment
        // options; retail orders go straight to payment options and leave mAddressType unchanged.
        if(!cartDataManager.isRetail((orderWithTotals))) {
            return cartDataManager.getShippingOptionsList(getApplication().getApplicationContext(), orderWithTotals)
                    .subscribeOn(Schedulers.io())
                    .doOnError(throwable -> logShoppingCartError(throwable, "getShippingOptionsAndSetAddressInfo"))
                    .flatMapCompletable(orderShippingPrices ->
                            determineCheckoutAddressAndDeliveryDates(context, orderWithTotals, orderShippingPrices, cartDataManager));
        }else{
            return getPaymentOptions(getApplication().getApplicationContext());
        }
    }

    private Completable determineCheckoutAddressAndDeliveryDates(Context context, Order updatedCart, OrderShippingPrices orderShippingPrices, ShoppingCartDataManager cartDataManager) {
        // The pair's first element is the address type and the second is the updated order; mCart
        // is replaced so the PayPal token is requested for the updated order.
        return cartDataManager.getCheckoutAddressAndUpdateOrder(getApplication().getApplicationContext(), updatedCart, orderShippingPrices)
                .subscribeOn(Schedulers.io())
                .doOnError(throwable -> logShoppingCartError(throwable, "determineCheckoutAddressAndDeliveryDates"))
                .flatMapCompletable((checkoutAddressTypeOrderPair) -> {
                    mCart = checkoutAddressTypeOrderPair.second;
                    mAddressType = checkoutAddressTypeOrderPair.first;
                    return getPaymentOptions(getApplication().getApplicationContext());
                });
    }

    private Completable getPaymentOptions(Context context) {
        return new PaymentMethodDataManager().getPaymentOptionsSingle(context)
                .subscribeOn(Schedulers.io())
                .doOnError(throwable -> logShoppingCartError(throwable, "getPaymentOptions"))
                .doOnSuccess(options -> mPaymentOptions = options)
                .flatMapCompletable(options -> {
                    // With null options or no PayPal method, the chain completes without a token,
                    // so mTokenResponse keeps its previous value (null if never loaded).
                    if (options != null &&
                        PaymentUtil.isPaymentMethodSupported(PaymentUtil.PAYMENT_METHOD.PAYPAL, options.getPaymentMethods())) {
                        return loadPayPalToken(getApplication().getApplicationContext(), mCart, mAddressType);
                    }
                    // Completes immediately, the same as Completable.complete().
                    return Completable.create(emitter -> emitter.onComplete());
                    });
    }

    private Completable loadPayPalToken(Context context, Order updatedCart, AddressType addressType) {
       // A token failure is logged and passed on, which fails the whole cart-load chain and
       // therefore loadPaymentData.
       return new PaymentMethodDataManager().getPayPalToken(context, updatedCart, addressType)
                .subscribeOn(Schedulers.io())
                .doOnSuccess(tokenResponse -> mTokenResponse = tokenResponse)
                .doOnError(throwable -> logShoppingCartError(throwable, "paypalToken"))
                .ignoreElement();
    }

    private Completable getPayments(Context context) {
        return new PaymentMethodDataManager().getPayments(context)
                .subscribeOn(Schedulers.io())
                .doOnError(throwable -> logShoppingCartError(throwable, "getPayments"))
                .doOnSuccess(payments -> mPayments = payments)
                .ignoreElement();
    }

    private Completable getPayment(Context context, String paymentId) {
        return new PaymentMethodDataManager().getPayment(context, paymentId)
                .subscribeOn(Schedulers.io())
                .doOnError(throwable -> logShoppingCartError(throwable, "getPayment"))
                .doOnSuccess(p -> mPayment = p)
                .ignoreElement();
    }

    public Completable savePayPalTokenAndUpdateCart(Context context) {
        // mTokenResponse is read while the Completable is built, so a NullPointerException is
        // thrown at once if no token was loaded first.
        return new PaymentMethodDataManager().savePayPalToken(context, mTokenResponse.getPaymentToken(), mTokenResponse.getPaymentMethod())
                .subscribeOn(Schedulers.io())
                .flatMapCompletable(paymentId -> {
                    // The saved payment id is put on the local cart before updateCart sends it;
                    // the server's copy then replaces mCart.
                    mCart.setPaymentId(paymentId);
                    return updateCart();
                })
                .doOnError(throwable -> logShoppingCartError(throwable, "savePayPalAndUpdateCart"));
    }

    public Completable updateCart() {
        // Sends whatever mCart holds now; on success the returned cart replaces it.
        return new ShoppingCartDataManager().updateCart(getApplication().getApplicationContext(), mCart)
                .subscribeOn(Schedulers.io())
                .doOnSuccess(updatedCart -> mCart = updatedCart)
                .doOnError(throwable -> logShoppingCartError(throwable, "updateCart"))
                .ignoreElement();
    }

    private void logShoppingCartError(Throwable throwable, String service) {
        // mCart may still be null here if the failing call ran before any cart was stored.
        getShoppingCartUtils().logShoppingCartError(getApplication().getApplicationContext(), mCart, throwable, service);
    }

    public void setForRetryOrder(boolean forRetryOrder) {
        isForRetryOrder = forRetryOrder;
    }

    public boolean isForRetryOrder() {
        return isForRetryOrder;
    }

    public void setNotificationId(int notificationId) {
        this.mNotificationId = notificationId;
    }

    public int getNotificationId() {
        return mNotificationId;
    }

    public void setActivityTitleForCCRetry(String receivedUIToRetryCCFor) {
        mActivityTitleForCCRetry = receivedUIToRetryCCFor;
    }

    public String getActivityTitleForCCRetry() {
        return mActivityTitleForCCRetry;
    }

    public Order getCart() {
        return mCart;
    }

    public Payment getPayment() {
        return mPayment;
    }

    public void setPayment(Payment payment){
        mPayment = payment;
    }

    public void setOrderId(Long orderId) {
        mOrderId = orderId;
    }

    public Long getOrderId() {
        return mOrderId;
    }

    private ShoppingCartUtils getShoppingCartUtils() {
        // Created lazily on first error and reused afterwards.
        if (mShoppingCartUtils == null) {
            mShoppingCartUtils = new ShoppingCartUtils();
        }
        return mShoppingCartUtils;
    }

    public AddressType getAddressType() {
        return mAddressType;
    }

    public void setupBraintree(FragmentActivity activity, String accessToken) {
        // Must be called before getBraintreeClient or getThreeDSecureClient, which return null
        // until then; each call replaces both clients, with the 3-D Secure client bound to the new
        // Braintree client.
        BraintreeClientTokenProvider clientTokenProvider = new BraintreeClientTokenProvider(activity);
        mBraintreeClient = new BraintreeClient(activity, clientTokenProvider, accessToken);
        mThreeDSecureClient = new ThreeDSecureClient(activity, mBraintreeClient);
    }

    public ThreeDSecureClient getThreeDSecureClient() {
        return mThreeDSecureClient;
    }

    public PayPalTokenResponse getTokenResponse() {
        return mTokenResponse;
    }

    public PaymentOptions getPaymentOptions() {
        return mPaymentOptions;
    }

    public List<Payment> getPayments() {
        return mPayments;
    }

    public BraintreeClient getBraintreeClient() {
        return mBraintreeClient;
    }

    public void setAddressType(AddressType addressType) {
        mAddressType = addressType;
    }

    public Completable getAddressFromOrder(CSFSession session) {
        // No subscribeOn is applied, so the address lookup runs on whichever thread subscribes; an
        // exception from get is delivered as onError by Completable.create.
        return Completable.create( emitter -> {
            String shippingAddressId = OrderUtils.getShippingAddressIdFromOrder(mCart);
            // With no shipping address id on the order, it completes and leaves mAddressType as it
            // was.
            if (shippingAddressId == null) {
                emitter.onComplete();
            } else {
                com.branetec.mobile.library.checkout.api.v2.AddressResource addressResource = com.branetec.mobile.library.checkout.api.v2.AddressResource.getInstance();
                mAddressType = addressResource.get(session, shippingAddressId, false);
                emitter.onComplete();
            }
        });
    }
    public boolean paypalIsSupported(){
        // Returns false until payment options have loaded with a method list.
        if(getPaymentOptions()!=null && getPaymentOptions().getPaymentMethods()!=null) {
            return PaymentUtil.isPaymentMethodSupported(PaymentUtil.PAYMENT_METHOD.PAYPAL, getPaymentOptions().getPaymentMethods());
        }else{
            return false;
        }

    }

    /*
    Returns true when the cart total is outside the amount range accepted by Afterpay.
     */
    public boolean isInvalidOrderRangeForAfterpay() {
        // The total is taken from mCart, so the cart must have loaded before this is called.
        float orderTotal = CUiUtils.getOrderTotal(mCart);
        return mAfterpayDataManager.isInvalidAmountRangeForAfterpay(orderTotal, this.mAfterpayConfiguration, false);
    }

    public boolean afterpayIsSupported(){
        // A null configuration short-circuits, so the range check runs only once a configuration
        // has loaded.
        return getAfterpayConfiguration() != null && !isInvalidOrderRangeForAfterpay();
    }

    public AfterpayConfiguration getAfterpayConfiguration() {
        return mAfterpayConfiguration;
    }
}
