/*
 * Gathers what a payment step needs: the cart, its checkout address, a PayPal token, the payment
 * options and the saved payments. loadPaymentData builds three chains. The cart chain runs
 * loadCart, then shipping options, then the checkout address, then the PayPal token, each handing
 * its result to the next; the other two fetch payment options and payments. Results land in fields
 * that the getters read. savePayPalTokenAndUpdateCart and updateCart work on mCart and
 * mTokenResponse, so the cart chain must have stored both first. Failures are logged with a step
 * label and the current mCart.
 */
package com.branetec.mobile.checkout.ui.viewModels;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.OrderShippingPrices;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.mobile.checkout.api.v2.AddressResource;
import com.branetec.mobile.checkout.datamodel.payment.PayPalTokenResponse;
import com.branetec.mobile.checkout.datamodel.payment.PaymentOptions;
import com.branetec.mobile.checkout.internal.biz.PaymentMethodDataManager;
import com.branetec.mobile.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.checkout.internal.biz.utils.ShoppingCartUtils;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.util.OrderUtils;

import f.a.Completable;
import f.a.d1.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PaymentsViewModel extends AndroidViewModel {
    private Order mCart;
    private PaymentOptions mPaymentOptions;
    private List<Payment> mPayments;
    private PayPalTokenResponse mTokenResponse;
    /**
     * Set only by setAddressType and getAddressFromOrder; the address found in loadCart's chain
     * goes to loadPayPalToken and is not stored here.
     */
    private AddressType mAddressType;
    /**
     * A single payment set by callers, separate from the mPayments list fetched from the server.
     */
    private Payment mPayment;

    public PaymentsViewModel(@NonNull Application application) {
        super(application);
    }

    // Get payment Options
    private Completable getPaymentOptions(Context context) {
        return new PaymentMethodDataManager().getPaymentOptionsSingle(context)
                .b1(Schedulers.d())
                .R((throwable -> logShoppingCartError(throwable, "getPaymentOptions")))
                .U((paymentOptions -> mPaymentOptions = paymentOptions))
                .o0();
    }

    // Get payments
    private Completable getPayments(Context context) {
        // Failures here are logged under the same "getPaymentOptions" label as the options
        // request.
        return new PaymentMethodDataManager().getPayments(context)
                .b1(Schedulers.d())
                .R((throwable -> logShoppingCartError(throwable, "getPaymentOptions")))
                .U((payments -> mPayments = payments))
                .o0();
    }

    // Get shipping options, then determine checkout address
    private Completable getShippingOptionsAndSetAddressInfo(Context context, Order order) {
        ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();
        // The context argument is only forwarded; this request and the next one both use the
        // application context.
        return shoppingCartDataManager.getShippingOptionsList(getApplication().getApplicationContext(), order)
                .b1(Schedulers.d())
                .R(throwable -> logShoppingCartError(throwable, "getShippingOptionsAndSetAddressInfo"))
                .a0((shippingPrices) -> determineCheckoutAddressAndDeliveryDates(context, order, shippingPrices, shoppingCartDataManager));
    }

    private Completable determineCheckoutAddressAndDeliveryDates(Context context, Order order, OrderShippingPrices shippingOptions, ShoppingCartDataManager shoppingCartDataManager) {
        // The order in the returned pair goes only to loadPayPalToken; mCart is not replaced with
        // it.
        return shoppingCartDataManager.getCheckoutAddressAndUpdateOrder(getApplication().getApplicationContext(), order, shippingOptions)
                .b1(Schedulers.d())
                .R(throwable -> logShoppingCartError(throwable, "determineCheckoutAddressAndDeliveryDates"))
                .a0((addressTypeOrderPair -> loadPayPalToken(getApplication().getApplicationContext(), addressTypeOrderPair.b, addressTypeOrderPair.a)));
    }


    //load shopping cart and call to set Address Info
    public Completable loadCart() {
        ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();

        // Stores the cart in mCart, logs a failure under "updateCart", then passes the cart on to
        // fetch shipping options and the address.
        return shoppingCartDataManager.getCart(getApplication().getApplicationContext())
                .b1(Schedulers.d())
                .U(order -> mCart = order)
                .R((throwable -> logShoppingCartError(throwable, "updateCart")))
                .a0((cart -> getShippingOptionsAndSetAddressInfo(getApplication().getApplicationContext(), cart)));
    }

    public AddressType getAddressType() {
        return mAddressType;
    }

    public Order getCart() {
        return mCart;
    }

    public Payment getPayment() {
        return mPayment;
    }

    // Acquire Address from shopping cart
    public Completable getAddressFromOrder(CSFSession session) {
        return Completable.z((emitter) -> {
            // Reads mCart, so the cart must be loaded first.
            String addressId = OrderUtils.getShippingAddressIdFromOrder(mCart);
            // With no shipping address id on the order, completion is signalled without touching
            // mAddressType, so any address set before is kept.
            if (addressId == null) {
                emitter.onComplete();
            } else {
                // The address is fetched with the session and stored before completion is
                // signalled.
                mAddressType = AddressResource.getInstance().get(session, addressId, false);
                emitter.onComplete();
            }
        });
    }

    public PaymentOptions getPaymentOptions() {
        return mPaymentOptions;
    }

    public List<Payment> getPayments() {
        return mPayments;
    }

    // Merges:
    // loadCart(from server), then shipping options,
    // determineCheckoutAddressAndDeliveryDates(determine Checkout Address)
    // and loadPayPalToken(get payment token from server)
    // getPaymentOptions
    // getPayments
    public Completable loadPaymentData(Context context) {
        List<Completable> loadCompletables = new ArrayList<>();

        loadCompletables.add(loadCart());
        loadCompletables.add(getPaymentOptions(context));
        loadCompletables.add(getPayments(context));

        // The payment-options and payments chains log failures with mCart, which may still be null
        // if the cart chain has not stored a cart yet.
        return Completable.u(loadCompletables);
    }

    // Get PayPal token for the order and address
    private Completable loadPayPalToken(Context applicationContext, Order order, AddressType addressType) {
        // The token is requested for the order and address produced by the checkout-address step.
        // It is kept in mTokenResponse for savePayPalTokenAndUpdateCart.
        return new PaymentMethodDataManager().getPayPalToken(applicationContext, order, addressType)
                .b1(Schedulers.d())
                .U(tokenResponse -> mTokenResponse = tokenResponse)
                .R(throwable -> logShoppingCartError(throwable, "paypalToken"))
                .o0();
    }

    public PayPalTokenResponse getTokenResponse() {
        return mTokenResponse;
    }

    // Logs shopping cart errors
    private void logShoppingCartError(Throwable throwable, String methodName) {
        // mCart is passed as stored at the time of the error and may be null.
        ShoppingCartUtils.logShoppingCartError(getApplication().getApplicationContext(), mCart, throwable, methodName);
    }

    // Save PayPal token, set it as the cart's payment and update the cart
    public Completable savePayPalTokenAndUpdateCart(Context context) {
        // mTokenResponse is read when this method is called, before the returned Completable runs,
        // so a token must already be stored.
        return new PaymentMethodDataManager().savePayPalToken(context, mTokenResponse.getPaymentToken(), mTokenResponse.getPaymentMethod())
                .b1(Schedulers.d())
                .a0(newPaymentId -> {
                    // The new payment id is written onto mCart before updateCart, which sends
                    // mCart and then replaces it with the cart the server returns.
                    mCart.setPaymentId(newPaymentId);
                    return updateCart();
                })
                .K((throwable -> logShoppingCartError(throwable, "savePayPalAndUpdateCart")));
    }

    public void setAddressType(AddressType addressType) {
        mAddressType = addressType;
    }

    public void setPayment(Payment payment) {
        mPayment = payment;
    }

    // Update shopping cart and store the returned cart
    public Completable updateCart() {
        // Sends mCart as it stands, including any payment id just set by
        // savePayPalTokenAndUpdateCart.
        return new ShoppingCartDataManager().updateCart(getApplication().getApplicationContext(), mCart)
                .b1(Schedulers.d())
                .U(order -> mCart = order)
                .R(throwable -> logShoppingCartError(throwable, "updateCart"))
                .o0();

    }
}
