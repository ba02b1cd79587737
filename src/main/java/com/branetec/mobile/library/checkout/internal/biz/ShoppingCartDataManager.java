/*
 * Wraps the checkout's server calls on a shopping cart as RxJava Singles, Maybes and Completables.
 * Most public flows resolve the current session inside their subscribe callback, creating a guest
 * session if none exists, so the network work runs on whatever scheduler the caller subscribes on.
 * A typical flow reads the cart by a device-specific label, changes the first ship bin's address,
 * delivery method, delivery option, retailer or payment fields in memory, then posts the whole
 * order and emits the server's copy. Payment choice, address choice and shipping-option defaulting
 * are plain helpers shared by these flows. A pricing error from the server goes to a repair path
 * that resets the first ship bin to mail order. The class keeps no state in instance fields, so
 * instances are interchangeable.
 */
package com.branetec.mobile.library.checkout.internal.biz;

import android.content.Context;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.caverock.androidsvg.SVG;
import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.Afterpay;
import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Metadata;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.OrderPlaceData;
import com.branetec.android.generated.v2.bean.OrderShippingPrices;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.android.generated.v2.bean.ShippingPriceForDeliveryOption;
import com.branetec.android.generated.v2.bean.TransferRequestType;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.util.ReturnAddressEnvelopeUtil;
import com.branetec.mobile.library.checkout.api.v2.AccountPaymentResource;
import com.branetec.mobile.library.checkout.api.v2.AccountResource;
import com.branetec.mobile.library.checkout.api.v2.AddressResource;
import com.branetec.mobile.library.checkout.api.v2.CatalogResource;
import com.branetec.mobile.library.checkout.api.v2.DeliveryOptionResource;
import com.branetec.mobile.library.checkout.api.v2.OptionDataResource;
import com.branetec.mobile.library.checkout.api.v2.OrderPriceShippingResource;
import com.branetec.mobile.library.checkout.api.v2.OrderResource;
import com.branetec.mobile.library.checkout.api.v2.PincodeResource;
import com.branetec.mobile.library.checkout.api.v2.ProjectLineItemResource;
import com.branetec.mobile.library.checkout.api.v2.SurfaceRendererSVGResource;
import com.branetec.mobile.library.checkout.api.v2.TransferResource;
import com.branetec.mobile.library.checkout.api.v2.project.ProjectResource;
import com.branetec.mobile.library.checkout.api.v3.OnlinePaymentConfigResource;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.checkout.IUserData;
import com.branetec.mobile.library.checkout.checkout.SFUserData;
import com.branetec.mobile.library.checkout.datamodel.address.Contact;
import com.branetec.mobile.library.checkout.datamodel.delivery.EstimatedDeliveryDateList;
import com.branetec.mobile.library.checkout.datamodel.payment.OnlinePaymentConfig;
import com.branetec.mobile.library.checkout.datamodel.payment.OnlinePaymentConfigResponse;
import com.branetec.mobile.library.checkout.datamodel.project.CommerceOptionProject;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.library.checkout.datamodel.retail.PickupStoreData;
import com.branetec.mobile.library.checkout.internal.biz.utils.ShoppingCartUtils;
import com.branetec.mobile.library.checkout.internal.datamodel.CAccountManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CContactManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.CEcommerceServerErrorException;
import com.branetec.mobile.library.checkout.internal.exception.CSFSDKException;
import com.branetec.mobile.library.checkout.internal.exception.CServerOAuthException;
import com.branetec.mobile.library.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.library.checkout.internal.exception.ShoppingCartClearedException;
import com.branetec.mobile.library.checkout.internal.exception.util.CErrorInfo;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.net.Response;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.utils.AddressValidationUtils;
import com.branetec.mobile.library.checkout.util.CDeviceContext;
import com.branetec.mobile.library.checkout.util.CShippingOptionsUtil;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.LineItemData;
import com.branetec.mobile.library.checkout.util.OrderUtils;
import com.branetec.mobile.library.checkout.util.RetailCoreAPIManager;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.library.commons.Util.ApplicationMetadata;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class ShoppingCartDataManager {

    /**
     * Delivery-method values written to a ship bin. MAIL_ORDER is set by the mail-order and repair
     * paths, and isRetail compares against RETAIL_PICKUP; setP2ROrderDeliveryMethod writes the
     * same text as a literal.
     */
    public static final String MAIL_ORDER = "MailOrder";
    public static final String RETAIL_PICKUP = "RetailPickup";
    public static final String SHIP_TO_STORE = "ShipToStore";
    public static final String ORDER_FAILED = "FAILED";
    /**
     * Prefix of every cart label built by getCartLabel. fixShippingElementsInOrder also compares a
     * failed request's last URI segment against it and skips posting an empty cart when they
     * match.
     */
    private static final String CART_LABEL = "cart";
    /**
     * Preference strings matched by getMostRecentPreferredPayment against the value stored in the
     * account's local info; the Afterpay preference and the AFTERPAY order payment method share
     * one text.
     */
    public static final String PREFERRED_PAYMENT_PAYPAL = "paypal";
    public static final String PREFERRED_PAYMENT_CC = "CreditCart";
    /**
     * Payment-method values written into the order's place data when a new PayPal or Afterpay
     * payment is chosen in place of a saved payment id.
     */
    public static final String PAYPAL = "PAYPAL";
    public static final String AFTERPAY = "AFTERPAY";
    public static final String PREFERRED_PAYMENT_AFTERPAY = "AFTERPAY";

    /**
     * Both contact fetches pass the i18n shipping flag from resources and differ only in the
     * numeric source argument handed to CContactManager.
     */
    public Completable fetchContactList(Context context) {
        return CContactManager.retrieveAndCacheContacts(context, 1, context.getResources().getBoolean(R.bool.sf_is_i18n_shipping_support), true);
    }

    public Completable fetchLocalContactList(Context context) {
        return CContactManager.retrieveAndCacheContacts(context, 2, context.getResources().getBoolean(R.bool.sf_is_i18n_shipping_support), true);
    }

    /**
     * Builds the two Retail-typed metadata entries attached to a pickup ship bin: the formatted
     * pickup time and the device's local IP address. removeRetailPickupMetadata strips entries of
     * that type when the order moves back to mail order.
     */
    private List<Metadata> buildPickupMetaDataInfo(String pickupTime) {
        List<Metadata> metadataList = new ArrayList<>();
        Metadata time = new Metadata();
        time.setName("pickupTime");
        time.setMetadataType("Retail");
        time.setValue(pickupTime);
        metadataList.add(time);

        Metadata ip = new Metadata();
        ip.setName("IpAddress");
        ip.setMetadataType("Retail");
        ip.setValue(BranetecUtils.getLocalIpAddress());

        metadataList.add(ip);

        return metadataList;
    }

    /**
     * Loads the account for the current session and converts it to user data. The guest flag is
     * then overwritten from the session, so a guest session always yields isGuest true whatever
     * the converted account said.
     */
    public Single<IUserData> getUserData(final Context context) {
        return Single.create(emitter -> {
            try {
                final CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                SFUserData userData = CAccountManager.convertAccountToSFUserData(AccountResource.getInstance().get(currentSession), currentSession);
                Logger.d("Got userData = " + userData.toJSONForPersistence());
                userData.setIsGuest(currentSession.isGuest());
                emitter.onSuccess(userData);
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * There is no try block here. An exception thrown while posting leaves the lambda, and
     * Completable.create turns it into onError. A non-success response becomes an error whose
     * message is the response string.
     */
    public Completable storePreferredPaymentType(final Context context, final String preferredPaymentType) {
        return Completable.create(emitter -> {
            final CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
            Response response = AccountPaymentResource.getInstance().updatePreferredPaymentType(currentSession, preferredPaymentType);
            if (response.isSuccess()) {
                emitter.onComplete();
            } else {
                emitter.onError(new Throwable(response.getResponseString()));
            }
        });
    }

    /**
     * This will always create a new Guest Session if a session could not be found
     *
     * @param context
     * @return an Order retrieved
     */
    public Single<Order> getCart(final Context context) {
        // On any CEcommerceServerErrorException the work passes to tryToFixOrder with a null
        // order. That method re-reads the cart itself and, for pricing errors, emits the repaired
        // cart instead of failing.
        return Single.create(emitter -> {
                    try {
                        final CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                        Order cart = getShoppingCart(currentSession);
                        Logger.d("cart id = " + cart.get_id());
                        emitter.onSuccess(cart);
                    } catch (Exception e) {
                        // If it's a pricing error, try to reset the cart to defaults.
                        if(e instanceof CEcommerceServerErrorException) {
                            tryToFixOrder(context, (CEcommerceServerErrorException) e, null, emitter);
                        } else {
                            emitter.onError(e);
                        }
                    }
                }
        );
    }

    /**
     * Reads the cart for this device's label and records its id for error reporting before
     * returning it. getCart and fixShippingElementsInOrder both read the cart through this method.
     */
    public Order getShoppingCart(final CSFSession currentSession) {
        final String cartKey = getCartLabel(currentSession.getContext());
        Order cart = OrderResource.getInstance().getCartByLabel(currentSession, cartKey);
        updateCartIdForLogging(currentSession, cart);
        return cart;
    }

    /**
     * Label format is cart_<cart key>_<device uuid>; for example, key k1 and uuid abc give
     * cart_k1_abc. transferOrder uses this same label for both sessions, so one device finds the
     * same-named cart under either account.
     */
    public String getCartLabel(Context context) {
        final String uuid = CDeviceContext.getUuid(context);
        return CART_LABEL + "_" + CommonSettingsPreferences.getCartKey(context) + "_" + uuid;
    }

    /**
     * Fetches one CommerceOption per option id found in the order. The map is rebuilt from the
     * server on every subscription.
     */
    public Single<Map<String, CommerceOption>> getCartSkuOptions(final Context context, final Order order) {
        return Single.create(emitter -> {
                try {
                    final CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                    Map<String, CommerceOption> commerceOptionMap = getCommerceOptionMap(order, currentSession);
                    emitter.onSuccess(commerceOptionMap);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        );
    }

    /**
     * SKU details come from the catalog, not from the order. SKUs the catalog lacks are absent
     * from the emitted map.
     */
    public Single<Map<String, SKUInfo>> getCartSkus(final Context context, final Order order) {
        return Single.create(emitter ->
                {
                    try {
                        final CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                        Map<String, SKUInfo> skuInfoMap = getSKUInfoMap(order, currentSession);
                        emitter.onSuccess(skuInfoMap);
                    } catch (Exception e) {
                        emitter.onError(e);
                    }
                }
        );

    }

    /**
     * Emits the address to show at checkout paired with the order. The order may already have been
     * posted with that address applied.
     */
    public Single<Pair<AddressType, Order>> getCheckoutAddressAndUpdateOrder(Context context, Order order, OrderShippingPrices orderShippingPrices) {
        return Single.create(emitter -> runCheckoutAddressUpdate(order, context, orderShippingPrices, emitter));
    }


    /**
     * Address precedence works as follows. An address id already on the first ship bin wins.
     * Otherwise a signed-in user's best saved address is applied to the first ship bin, the
     * shipping option is recomputed for its country, and the order is posted. Guests get null. The
     * Ireland check runs last on any of these results.
     */
    private void runCheckoutAddressUpdate(Order order, Context context, OrderShippingPrices orderShippingPrices, SingleEmitter<Pair<AddressType, Order>> asyncCheckoutAddressUpdate) {
        try {
            final AddressType addressType;
            final CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
            if (isShippingInfoInOrder(order)) {
                addressType = getAddressFromOrder(order, currentSession);
            } else if (!currentSession.isGuest()) {
                addressType = getAddressFromRecentEntry(context);
                if (addressType != null) {
                    if (order.getShipBinsList() != null && order.getShipBinsList().size() > 0) {
                        // Only the first ship bin receives the address; other bins keep theirs.
                        // Nothing is applied or posted when the order has no ship bins.
                        order.getShipBinsList().get(0).setShippingAddressId(addressType.get_id().toString());
                        String userCountry = CommonSettingsPreferences.getAppLocale(context).getCountry();
                        // The shipping option depends on whether the address country matches the
                        // app locale's country, so it is recomputed before the post.
                        CShippingOptionsUtil.applyShippingOption(userCountry, addressType.getCountry(), order, currentSession, orderShippingPrices);
                        OrderResource orderResource = OrderResource.getInstance();
                        // order is rebound to the server's response so the emitted pair carries
                        // the posted copy.
                        order = orderResource.post(currentSession, order);
                    }
                }
            } else {
                addressType = null;
            }
            AddressType validatedAddress = validateIrelandEircode(addressType, order);
            asyncCheckoutAddressUpdate.onSuccess(new Pair<>(validatedAddress, order));
        } catch (Exception e) {
            asyncCheckoutAddressUpdate.onError(e);
        }
    }

    /**
     * An Irish address without a zip (Eircode) is dropped. The first ship bin's address id is
     * cleared in memory only, without a post, and null is returned so checkout has no address.
     * Other countries, and Irish addresses with a zip, pass through unchanged.
     */
    private AddressType validateIrelandEircode(AddressType addressType, Order order) {
        if (addressType != null && !TextUtils.isEmpty(addressType.getCountry()) && addressType.getCountry().equals("IE")) {
            if (TextUtils.isEmpty(addressType.getZip())) {
                order.getShipBinsList().get(0).setShippingAddressId(null);
                return null;
            }
        }
        return addressType;
    }

    /**
     * Emits the payment to show at checkout paired with the order, which may have been posted with
     * that payment applied.
     */
    public Single<Pair<Payment, Order>> getCheckoutPaymentAndUpdateOrder(Context context, Order order) {
        return Single.create(asyncCheckoutPaymentUpdate -> runCheckoutPaymentUpdate(order, context, asyncCheckoutPaymentUpdate));
    }

    /**
     * Payment precedence works as follows. A saved payment id on the order is looked up, unless
     * the order carries a new PayPal or Afterpay choice. Otherwise a signed-in user's preferred
     * saved payment is applied and the order is posted. In the remaining cases (guest, or a new
     * PayPal or Afterpay choice) null is emitted with the order unchanged.
     */
    private void runCheckoutPaymentUpdate(Order order, Context context, SingleEmitter<Pair<Payment, Order>> asyncCheckoutPaymentUpdate) {
        try {
            final Payment payment;
            final CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
            if (!isNewPaypalPayment(order) && !isAfterpayPayment(order) && isPaymentInfoInOrder(order)) {
                payment = getPaymentFromOrder(order, currentSession);
            } else if (!isNewPaypalPayment(order) && !isAfterpayPayment(order) && !currentSession.isGuest()) {
                List<Payment> paymentList = AccountPaymentResource.getInstance().get(currentSession);
                String preferredPaymentMethod = getPreferredPaymentMethod(currentSession);
                payment = getMostRecentPreferredPayment(paymentList, preferredPaymentMethod);

                if (payment != null) {
                    // The Afterpay marker from getMostRecentPreferredPayment has no id. It is
                    // recorded as an Afterpay payment method, not as a payment id.
                    if (payment.getAfterpay() != null) {
                        setNewAfterpayPayment(order);
                    } else {
                        setPaymentId(order, payment.get_id().toString());
                    }
                    OrderResource orderResource = OrderResource.getInstance();
                    // The posted copy replaces order so the emitted pair reflects what the server
                    // stored.
                    order = orderResource.post(currentSession, order);
                }
            } else {
                payment = null;
            }
            asyncCheckoutPaymentUpdate.onSuccess(new Pair<>(payment, order));
        } catch (Exception e) {
            asyncCheckoutPaymentUpdate.onError(e);
        }
    }

    /**
     * Reads metadata.preferedPaymentType from the account's local info, keyed by the session's
     * level-3 context. A missing key or JSON error is reported and yields null, which makes the
     * caller fall back to the first usable payment.
     */
    private String getPreferredPaymentMethod(CSFSession currentSession) {
        String preferredPaymentMethod = null;
        try {
            preferredPaymentMethod = currentSession.getAccountInfo().getLocalInfos().getJSONObject(currentSession.getBranetecContext().getLevel3Context()).getJSONObject("metadata").getString("preferedPaymentType");
        } catch (Exception e) {
            SplunkReporter.getInstance().reportError(currentSession.getContext(), "PreferredPaymentMethodError", e, null);
        }
        return preferredPaymentMethod;
    }

    /**
     * Example: preference paypal with list [card, deleted paypal, paypal] returns the third entry.
     * Preference CreditCart with no live card falls through to the first non-deleted entry of any
     * kind. An unrecognised preference string also falls through.
     */
    private Payment getMostRecentPreferredPayment(List<Payment> paymentList, String preferredPaymentMethod) {
        Payment payment = null;

        // Attempt to get the users preferred payment method
        if (!BranetecUtils.isEmpty(preferredPaymentMethod)) {
            switch (preferredPaymentMethod) {
                case PREFERRED_PAYMENT_PAYPAL:
                    payment = getMostRecentPaymentEntryForPaypal(paymentList);
                    break;
                // Afterpay is not looked up in the list. A new Payment holding only an empty
                // Afterpay is returned as a marker for the caller.
                case PREFERRED_PAYMENT_AFTERPAY:
                    payment = new Payment();
                    payment.setAfterpay(new Afterpay());
                    break;
                case PREFERRED_PAYMENT_CC:
                    payment = getMostRecentPaymentEntryForCreditCard(paymentList);
                    break;
            }
        }

        // If the user doesn't have a preferred payment method or it is not found, return first payment
        if (payment != null) {
            return payment;
        } else {
            return getMostRecentPaymentEntry(paymentList);
        }
    }

    /**
     * Returns the first entry, in list order, whose deleted flag is false. A null, empty or
     * all-deleted list gives null.
     */
    public Payment getMostRecentPaymentEntry(List<Payment> paymentList) {
        if (paymentList != null && paymentList.size() != 0) {
            for (Payment pmnt : paymentList) {
                if (!pmnt.getDeleted()) {
                    return pmnt;
                }
            }
        }
        return null;
    }

    /**
     * Completes empty instead of succeeding when the account has no usable payment, because a
     * Maybe cannot emit null.
     */
    public Maybe<Payment> getMostRecentPayment(Context context) {
        return Maybe.create(emitter -> {
            try {
                final CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                List<Payment> paymentList = AccountPaymentResource.getInstance().get(currentSession);
                Payment currentPayment = getMostRecentPaymentEntry(paymentList);
                if (currentPayment != null) {
                    emitter.onSuccess(currentPayment);
                } else {
                    emitter.onComplete();
                }
            } catch (Exception e) {
                emitter.onError(e);
            }
        });

    }

    /**
     * Unlike getMostRecentPaymentEntry, this filter and the PayPal one below iterate without a
     * null check, so the list passed in must be non-null.
     */
    private Payment getMostRecentPaymentEntryForCreditCard(List<Payment> paymentList) {
        for (Payment pmnt : paymentList) {
            if (!pmnt.getDeleted() && pmnt.getCreditCard() != null) {
                return pmnt;
            }
        }
        return null;
    }

    private Payment getMostRecentPaymentEntryForPaypal(List<Payment> paymentList) {
        for (Payment pmnt : paymentList) {
            if (!pmnt.getDeleted() && pmnt.getPaypal() != null) {
                return pmnt;
            }
        }
        return null;
    }

    /**
     * Marks the order as paying with a new PayPal account. The saved payment id is cleared and the
     * place-data method is set to PAYPAL, which is one of the shapes isNewPaypalPayment detects.
     * Missing place data is created first.
     */
    public void setNewPaypalPayment(Order order) {
        if (order == null) {
            return;
        }
        if (order.getOrderPlaceData() == null) {
            order.setOrderPlaceData(new OrderPlaceData());
        }
        order.setPaymentId(null);
        order.getOrderPlaceData().setPaymentMethod(PAYPAL);
    }

    /**
     * Same shape as the PayPal setter, producing the state isAfterpayPayment detects;
     * runCheckoutPaymentUpdate then skips saved-payment lookups.
     */
    public void setNewAfterpayPayment(Order order) {
        if (order == null) {
            return;
        }
        if (order.getOrderPlaceData() == null) {
            order.setOrderPlaceData(new OrderPlaceData());
        }
        order.setPaymentId(null);
        order.getOrderPlaceData().setPaymentMethod(AFTERPAY);
    }

    /**
     * Counterpart of the two setters above: a payment id and a place-data method are kept mutually
     * exclusive, so setting an id removes the method.
     */
    public void setPaymentId(final Order order, final String paymentId) {
        if (order == null) {
            return;
        }
        order.setPaymentId(paymentId);
        if (order.getOrderPlaceData() != null) {
            // If a paymentId is set we must delete the payment method
            order.getOrderPlaceData().setPaymentMethod(null);
        }
    }

    private String getPaymentId(final Payment payment) {
        String paymentId = null;
        if (payment != null) {
            if (payment.get_id() == null) {
                paymentId = null;
            } else {
                paymentId = String.valueOf(payment.get_id());
            }
        }
        return paymentId;
    }

    /**
     * Posts an order carrying only the old cart's id and label, so no ship bins or line items are
     * sent for that cart. The server's response is returned.
     */
    public Order clearShoppingCart(final CSFSession currentSession) {
        final String cartKey = getCartLabel(currentSession.getContext());
        Order oldCart = OrderResource.getInstance().getCartByLabel(currentSession, cartKey);
        final Order order = new Order().set_id(oldCart.get_id()).setLabel(oldCart.getLabel());
        updateCartIdForLogging(currentSession, oldCart);
        return OrderResource.getInstance().post(currentSession, order);
    }

    /**
     * Clears the cart of all items
     *
     * @param context
     * @return
     */
    public Single<Order> clearCart(final Context context) {
        return Single.create(emitter -> {
            try {
                CSFSession session  = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                emitter.onSuccess(clearShoppingCart(session));
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }


    /**
     * Transfers the items of the old account's cart to the new account's cart and clears the old account's cart.
     *
     * @param context
     * @return the new account's cart
     */
    public Single<Order> transferOrder(final Context context, final CSFSession oldAccountSession, final CSFSession newAccountSession) {
        // The new account's cart is read first and becomes the result. The transfer runs only when
        // both sessions exist and the old cart has line items. After a successful transfer, the
        // old cart is emptied.
        return Single.create(emitter -> {
                    try {
                        // Both accounts are queried with this device's label, so the transfer
                        // moves between the same-named carts of the two accounts.
                        final String cartKey = getCartLabel(context);
                        Order newAccountCart = null;
                        if (newAccountSession != null) {
                            // Sessions built without a context are given the caller's context
                            // before any resource call reads it from the session.
                            if (newAccountSession.getContext() == null) {
                                newAccountSession.setContext(context);
                            }
                            newAccountCart  = OrderResource.getInstance().getCartByLabel(newAccountSession, cartKey);
                        }

                        if (oldAccountSession != null && newAccountSession != null) {
                            if (oldAccountSession.getContext() == null) {
                                oldAccountSession.setContext(context);
                            }

                            Order oldAccountCart  = OrderResource.getInstance().getCartByLabel(oldAccountSession, cartKey);
                            // Nothing moves when the old cart is null or holds no line items. The
                            // new account's cart is then emitted as read.
                            if (hasItemsToTransfer(oldAccountCart)) {
                                newAccountCart = doTransfer(oldAccountSession, newAccountSession, oldAccountCart.get_id());
                                // The old cart is emptied only after the transfer returned, so a
                                // failed transfer leaves the source cart intact.
                                final Order order = new Order().set_id(oldAccountCart.get_id()).setLabel(oldAccountCart.getLabel());
                                OrderResource.getInstance().post(oldAccountSession, order);
                                // Retail pickup carts also carry the old account's phone number
                                // over to the new account.
                                if(isRetail(oldAccountCart)){
                                    updatePhoneNumberIfNeeded(oldAccountSession, newAccountSession);
                                }
                            }
                        }

                        // newAccountCart is null when there was no new session or the server
                        // returned no cart; that case is emitted as an error.
                        if (newAccountCart != null ) {
                            emitter.onSuccess(newAccountCart);
                        } else {
                            emitter.onError(new Exception("Could not transfer cart"));
                        }
                    } catch (Exception e) {
                        emitter.onError(e);
                    }
                }
        );
    }

    /**
     * A cart counts as retail only by its first ship bin's delivery method. A null cart, or a
     * missing or empty bin list, gives false.
     */
    public boolean isRetail(Order cart) {
        return cart != null && cart.getShipBinsList() != null && cart.getShipBinsList().size() != 0
                && cart.getShipBinsList().get(0).getDeliveryMethod() != null
                && cart.getShipBinsList().get(0).getDeliveryMethod().equals(RETAIL_PICKUP);
    }

    /**
     * This is best effort. Failures are logged and swallowed, so the phone update never fails the
     * transfer. Separators are stripped first; for example, 555-123 4567 becomes 5551234567.
     */
    private void updatePhoneNumberIfNeeded(final CSFSession sessionWithPhoneNumber, final CSFSession sessionNeedingUpdate) {
        try {
            IUserData userData  = sessionWithPhoneNumber.getUserData();

            if (userData != null && userData.getPhoneNumber() != null) {
                CAccountManager.updatePhoneNumber(sessionNeedingUpdate, PhoneNumberUtils.stripSeparators(userData.getPhoneNumber()));
            }
        } catch (Exception e) {
            Logger.e(e);
            Logger.e("Error updating phone number");
            // Do nothing
        }
    }

    /**
     * Retries at most once. The first CSFSDKException that is an OAuth error needing a refresh, or
     * that arrives while the old session is expired, refreshes the old session and loops. Any
     * other error, or any failure after that refresh, is rethrown.
     */
    private Order doTransfer(CSFSession oldAccountSession, CSFSession newAccountSession, Long sourceOrderId) {
        boolean retry = true;

        while(true) {
            try {
                TransferRequestType transferRequestType = new TransferRequestType();
                // The old account's token is read inside the loop, so the retry sends the token
                // that ensureFresh just renewed.
                transferRequestType.setSourceAccessToken(oldAccountSession.getAccessToken());
                transferRequestType.setSourceOrderId(sourceOrderId);
                TransferResource transferResource = TransferResource.getInstance();
                return transferResource.post(newAccountSession, transferRequestType);
            } catch (CSFSDKException e) {
                if (!retry) {
                    throw e;
                }
                if (e instanceof CServerOAuthException
                        && (((CServerOAuthException) e).isRefreshRequired() || oldAccountSession.isExpired())) {
                    oldAccountSession.ensureFresh();
                    retry = false;
                } else {
                    throw e;
                }
            }
        }

    }

    /**
     * Precondition: a non-null cart has a non-null ship bin list, and each bin has a non-null line
     * item list. Returns true as soon as any bin holds a line item.
     */
    private boolean hasItemsToTransfer(Order guestCart) {
        if (guestCart == null) {
            return false;
        }
        if (guestCart.getShipBinsList().size() == 0) {
            return false;
        }
        for (ShipBin shipBin : guestCart.getShipBinsList()) {
            if (shipBin.getLineItemsList().size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Failures here are only logged, so reporting never blocks reading or clearing the cart.
     */
    private void updateCartIdForLogging(CSFSession currentSession, Order cart) {
        try {
            SplunkReporter.getInstance().setOrderId(cart.get_id());
        } catch (Exception e) {
            Logger.e(e);
            // Do nothing
        }
    }

    /**
     * Keys are the address ids as strings. If two addresses share an id, the later one stays in
     * the map.
     */
    public Single<Map<String, AddressType>> getBranetecAddresses(final Context context) {
        return Single.create(
                emitter -> {
                   try {
                       CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                       List<AddressType> addresses = CContactManager.extractBranetecContacts(currentSession, context.getResources().getBoolean(R.bool.sf_is_i18n_shipping_support), true);
                       Map<String, AddressType> addressTypeMap = new HashMap<>();
                       for(AddressType addressType : addresses) {
                           addressTypeMap.put(addressType.get_id().toString(), addressType);
                       }
                       emitter.onSuccess(addressTypeMap);
                   } catch (Exception e) {
                       emitter.onError(e);
                   }
                }
        );
    }

    /**
     * Reads an order by numeric id instead of by cart label.
     */
    public Single<Order> getOrder(final Context context, final Long orderId) {
        return Single.create(emitter -> {
            try {
                final CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                OrderResource orderResource = OrderResource.getInstance();
                Order order = orderResource.get(currentSession, orderId);
                Logger.d("order id = " + order.get_id());
                emitter.onSuccess(order);
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Reads the order fresh, sets the delivery option on its first ship bin and posts it. An order
     * with no first ship bin fails with ShoppingCartClearedException and nothing is posted.
     */
    public Completable getOrderAndUpdateShippingOption(final Context context, final Long orderId, final String delivery_Option) {
        return Completable.create(emitter -> {
            try {
                final CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                OrderResource orderResource = OrderResource.getInstance();
                Order order = orderResource.get(currentSession, orderId);
                ShipBin shipBin = CUiUtils.getShipBin(order, 0);
                if (shipBin == null) {
                    emitter.onError(new ShoppingCartClearedException());
                } else {
                    shipBin.setDeliveryOption(delivery_Option);
                    OrderResource.getInstance().post(currentSession, order);
                    emitter.onComplete();
                }
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }


    /**
     * Collects distinct project ids across every ship bin's line items; a null order gives an
     * empty set. A line item without a project id adds null to the set.
     */
    public Set<String> getProjectIds(final Order order) {
        Set<String> projectIds = new HashSet<>();
        if (order != null) {
            for (ShipBin bin : order.getShipBinsList()) {
                for (LineItem lineItem : bin.getLineItemsList()) {
                    projectIds.add(lineItem.getProjectId());
                }
            }
        }
        return projectIds;
    }


    /**
     * Projects are fetched one by one. validateProject may repair them and re-add them to the cart
     * before they are stored, so this read can change the cart on the server.
     */
    public Single<Map<String, Project>> getProjectsFromOrder(final Context context, final Order order) {
        return Single.create(emitter -> {
                    try {
                        final CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                        Set<String> projectIds = getProjectIds(order);
                        Map<String, Project> projectMap = new HashMap<>();
                        for (String projectId : projectIds) {
                            Project project = ProjectResource.getInstance().get(currentSession, projectId);
                            projectMap.put(projectId, validateProject(project, currentSession, order));
                            Logger.d("got projectId = " + project.getId());
                        }
                        emitter.onSuccess(projectMap);
                    } catch (Exception e) {
                        emitter.onError(e);
                    }
                }
        );
    }

    /**
     * Store precedence works as follows. A store already on the first ship bin is resolved, first
     * through the order's pickup info and then through the store id's address. Otherwise the
     * pickupStoreData passed in is used, and failing that the user's preferred store. The Maybe
     * completes empty when nothing resolves.
     */
    public Maybe<PickupStoreData> getRetailStore(final Context context, final Order order, final PickupStoreData pickupStoreData) {
        return Maybe.create(emitter -> {
            try {
                final CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                RetailCoreAPIManager retailCoreAPIManager = new RetailCoreAPIManager();
                ShipBin shipBin = order.getShipBinsList().get(0);
                if (shipBin.getStoreId() != null && shipBin.getRetailer() != null) {
                    // The order already has a store, get its info
                    PickupStoreData orderStore = retailCoreAPIManager.getOrderPickupStoreInfoAsync(currentSession, order, false).blockingGet();
                    if (orderStore != null) {
                        emitter.onSuccess(orderStore);
                    } else {
                        PickupStoreData storeAddress = retailCoreAPIManager.getPickupStoreAddressAsync(currentSession, shipBin.getStoreId()).blockingGet();
                        if (storeAddress != null) {
                            emitter.onSuccess(storeAddress);
                        } else {
                            emitter.onComplete();
                        }
                    }
                } else if (pickupStoreData != null) {
                    emitter.onSuccess(pickupStoreData);
                } else {
                    PickupStoreData preferredStore = retailCoreAPIManager.getPreferredStoreAsync(currentSession, order).blockingGet();
                    if (preferredStore != null) {
                        emitter.onSuccess(preferredStore);
                    } else {
                        emitter.onComplete();
                    }
                }
            } catch (Exception e) {
                Logger.e("Error trying to get store data");
                emitter.onError(e);
            }
        });
    }

    /**
     * A null project is returned as is. Otherwise the project may be corrected, saved and re-added
     * to the cart, and the saved copy is returned in its place.
     */
    private Project validateProject(Project project, CSFSession currentSession, Order order) {
        if (project == null) {
            return project;
        }
        // Checks to see if the project is a mail for me flow and updates it to the correct flow
        try {
            Catalog catalog = CatalogDataManager.getInstance().getCatalog();
            // A positive commerce SKU quantity on a project whose SKU is not mail-for-me is
            // cleared. The project is then saved and re-added to the cart so the line item matches
            // the saved project.
            if (project.getCommerceSkuQuantity() != null && project.getCommerceSkuQuantity() > 0 && catalog != null && !isProjectMailForMeFlow(project, catalog)) {
                SplunkReporter.getInstance().reportAppEvent("FixCommerceSkuProject", "ShoppingCartDataManager", "projectId=" + project.getId());
                project.setCommerceSkuQuantity(null);
                project = ProjectResource.getInstance().put(currentSession, project);
                new AddToCartHelper().reAddProjectToCart(currentSession, order, project);
            } else {
                // Mail-for-me projects are saved and re-added only when at least one text layer
                // reported its user-edit flag as set.
                if (isProjectMailForMeFlow(project, catalog) && setFlagOnRecipientReturnAddress(project)) {
                    project = ProjectResource.getInstance().put(currentSession, project);
                    new AddToCartHelper().reAddProjectToCart(currentSession, order, project);
                }
            }
        } catch (Exception e) {
            // Errors are reported and the project is returned as it stands at that point, which
            // may be the saved copy or the one passed in.
            SplunkReporter.getInstance().reportAppErrorEvent("FixCommerceSkuProjectError", "ShoppingCartDataManager", "projectId=" + project.getId(), e);
        }
        return project;
    }

    /**
     * Returns the address to be used for checkout at checkout time
     *
     * @param context
     * @return
     */
    public AddressType getAddressFromRecentEntry(final Context context) {
        // Any exception here is logged and becomes null, including a failed session or address
        // request. runCheckoutAddressUpdate treats null as no saved address and leaves the order
        // alone.
        AddressType _adressType = null;
        List<AddressType> _addresses = null;
        try {

            final CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
            // Get guest account and/or ecommerce addresses
            _addresses = AddressResource.getInstance().get(currentSession, true, false);

            _adressType = filterAddressByCountry(_addresses, context);

        } catch (Exception e) {
            //TODO: fix the above to not throw an exception when there is no address
            Logger.e("account has no shipping address saved");
            // Not overly important, return null _addressType for caller to handle currently
        }
        return _adressType;
    }

    /**
     * Returns the address to be used for checkout at checkout time
     *
     * @param context
     * @return
     */
    public Maybe<AddressType> getAddressFromRecentEntryAsync(final Context context) {

        return Maybe.<AddressType>create(emitter -> {
            AddressType _adressType = null;
            List<AddressType> _addresses = null;
            final CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

            // Sessions for which isUser is false complete empty without asking the server for
            // addresses.
            if (currentSession.isUser()) {

                // Get guest account and/or ecommerce addresses
                _addresses = AddressResource.getInstance().get(currentSession, true, false);

                _adressType = filterAddressByCountry(_addresses, context);

                if (_adressType == null) {
                    emitter.onComplete();
                }

                emitter.onSuccess(_adressType);

            } else {
                // We have no address
                emitter.onComplete();
            }
        });
    }

    /**
     * Returns a filtered AddressType by the country. With i18n shipping support the first address is returned,
     * otherwise the first address in the country of the app locale. Ship-to addresses (tagged
     * "ShippingAddress" by the shipping form) come before the others, such as mail-for-me recipients.
     *
     * @param _addresses - The address list you are filtering
     * @param context    - The context
     * @return - an addressType for the given flavor.
     */
    public AddressType filterAddressByCountry(List<AddressType> _addresses, Context context) {
        // Null entries are skipped. With i18n shipping the first non-null address wins; otherwise
        // it is the first whose country equals the app locale's country, ignoring case. Example:
        // locale country "GB" with countries [US, gb] returns the second. No match, or a null
        // list, gives null. The first pass looks at ship-to addresses only, the second at all.
        AddressType _adressType;
        if (_addresses == null) {
            return null;
        }
        // Indexes 0 to n-1 form the ship-to pass, and n to 2n-1 revisit the same entries with the
        // tag check skipped. For example, with n=3 the loop checks entry i%3 for i from 0 to 5. An
        // empty list skips the loop and returns null.
        for (int i = 0; i < 2 * _addresses.size(); i++) {
            _adressType = _addresses.get(i % _addresses.size());
            if (_adressType != null && (i >= _addresses.size() || _adressType.getTagsList() != null
                    && _adressType.getTagsList().contains(AddressValidationUtils.ADDRESS_SHIPPING_TAG))) {
                if (context.getResources().getBoolean(R.bool.sf_is_i18n_shipping_support)) {
                    return _adressType;
                } else {
                    if (CommonSettingsPreferences.getAppLocale(context).getCountry().equalsIgnoreCase(_adressType.getCountry())) {
                        return _adressType;
                    }
                }
            }
        }
        return null;
    }

    /*
     * If the address is already set on order then retrieve those details for update at checkout
     */
    private AddressType getAddressFromOrder(Order order, CSFSession currentSession) {
        AddressType _adressType = null;
        try {
            String addressId = OrderUtils.getShippingAddressIdFromOrder(order);
            _adressType = AddressResource.getInstance().get(currentSession, addressId, false);
        } catch (CServerRestErrorException e) {
            if (e.getErrorCode() != null && e.getErrorCode().equalsIgnoreCase("notfound")) {
                order.getShipBinsList().get(0).setShippingAddressId("");//TODO may need to be null
            }
        } catch (CEcommerceServerErrorException e) {
            // The address id on the order could not be used, reset it
            order.getShipBinsList().get(0).setShippingAddressId("");
        }
        return _adressType;
    }

    /*
     * If the payment is already set on order then retrieve those details for update at checkout
     */
    private Payment getPaymentFromOrder(Order order, CSFSession currentSession) {
        Payment payment = null;
        try {
            payment = AccountPaymentResource.getInstance().get(currentSession, order.getPaymentId(), false);
        } catch (CServerRestErrorException e) {
            if (e.getErrorCode() != null && e.getErrorCode().equalsIgnoreCase("notfound")) {
                setPaymentId(order, null);
            }
        } catch (CEcommerceServerErrorException e) {
            setPaymentId(order, null);
        }
        return payment;
    }

    /*
     * Convenience method
     */
    public boolean isPaymentInfoInOrder(final Order order) {
        if (order == null) {
            return false;
        }
        String paymentId = order.getPaymentId();
        if (paymentId != null) {
            return !paymentId.equals("");
        }
        return false;
    }

    /*
     * Convenience method
     */
    public boolean isNewPaypalPayment(final Order order) {
        if (order != null && order.getPaymentId() != null && order.getPaymentId().equalsIgnoreCase(PAYPAL)) {
            return true;
        }

        if (order == null || order.getOrderPlaceData() == null
                || order.getOrderPlaceData().getPaymentMethod() == null
                || !order.getOrderPlaceData().getPaymentMethod().equalsIgnoreCase(PAYPAL)
                || !TextUtils.isEmpty(order.getPaymentId())) {
            return false;
        }
        return true;
    }

    /*
     * Convenience method
     */
    public boolean isAfterpayPayment(final Order order) {
        return order != null && order.getOrderPlaceData() != null && order.getOrderPlaceData().getPaymentMethod() != null && order.getOrderPlaceData().getPaymentMethod().equalsIgnoreCase(AFTERPAY);
    }

    /*
     * Convenience method
     */
    public void clearPaymentMethod(Order order) {
        if (order == null) {
            return;
        }
        if (order.getOrderPlaceData() != null) {
            order.getOrderPlaceData().setPaymentMethod(null);
        }
    }

    /*
     * Convenience method
     */
    public boolean isShippingInfoInOrder(final Order order) {
        boolean shippingAddrIdIsSet = false;
        if (order != null) {
            if (order.getShipBinsList() == null
                    || order.getShipBinsList().size() == 0) {
                shippingAddrIdIsSet = false;
            } else {
                String _addressId = order.getShipBinsList().get(0).getShippingAddressId();
                if (_addressId != null) {
                    shippingAddrIdIsSet = _addressId.length() > 0;
                }
            }
        }
        return shippingAddrIdIsSet;
    }

    /**
     * Given the current delivery method we get the delivery option, if the current delivery method doesnt have an option, we default to the first option in the list
     *
     * @param shipBin
     * @param deliveryOption
     * @param userCountry
     * @param addressCountry
     * @param orderShippingPrices
     */
    private void defaultShippingOption(final ShipBin shipBin, String deliveryOption, String userCountry, String addressCountry, OrderShippingPrices orderShippingPrices) {
        if (orderShippingPrices == null || (orderShippingPrices.getPricesList().isEmpty())) {
            shipBin.setDeliveryOption(deliveryOption);
        } else {
            List<ShippingPriceForDeliveryOption> shipOpts = CShippingOptionsUtil.getShipOptByCountry(orderShippingPrices.getPricesList(), userCountry, addressCountry);
            String delOption = deliveryOption;
            // An explicitly passed option is kept here even when the filtered price list does not
            // offer it.
            if (TextUtils.isEmpty(delOption) && shipOpts != null && shipOpts.size() > 0) {
                delOption = shipOpts.get(0).getDeliveryOption();
            }
            if (!userCountry.equals(addressCountry) && (shipOpts == null || shipOpts.size() < 1)) {
                delOption = "International";
            }
            shipBin.setDeliveryOption(delOption);
        }
    }

    /*
     * Convenience method
     */
    public String getMetaDataByTypeAndName(final List<Metadata> metadataList, String type, String name) {
        for (final Metadata metadata : metadataList) {
            String metadataType = metadata.getMetadataType();
            String metaDataName = metadata.getName();
            String metaDataValue = metadata.getValue();

            if (name.equals(metaDataName) && type.equals(metadataType)) {
                return metaDataValue;
            }
        }
        return null;
    }

    /**
     * Calls ecommerce to validate cart or to fix it if it has any errors. Call this when order is got from cache Note: we are not checking
     * to see if we are in a p2r order, we should only ever have one ship bin, and there should only be one retailer.
     *
     * @param context
     * @param ecommerceServerErrorException
     * @param order
     * @return
     */
    public Single<Order> tryToFixOrderSingle(final Context context, final CEcommerceServerErrorException ecommerceServerErrorException, final Order order){
        // Single form of tryToFixOrder, for callers that already hold an order and a server error.
        return Single.create(asyncOrder -> tryToFixOrder(context, ecommerceServerErrorException, order, asyncOrder));
    }

    /**
     * Resets the shipping elements of the order if the error is a pricing error, otherwise passes the error on.
     *
     * @param context
     * @param ecommerceServerErrorException
     * @param order
     * @param asyncOrder
     */
    protected void tryToFixOrder(final Context context, final CEcommerceServerErrorException ecommerceServerErrorException, final Order order, SingleEmitter<Order> asyncOrder) {
        try {
            if (ecommerceServerErrorException != null && ecommerceServerErrorException.hasPricingError()) {

                Logger.e("TryToFixOrder: " + ecommerceServerErrorException.toString());
                final CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                fixShippingElementsInOrder(context, asyncOrder, order, currentSession, ecommerceServerErrorException);
            } else {
                asyncOrder.onError(ecommerceServerErrorException);
            }
        } catch (Exception e) {
            asyncOrder.onError(e);
        }
    }


    /**
     * This is a method to resolve cart issues by resetting the addresses or delivery information
     *
     * @param context
     * @param asyncResponse
     * @param order
     * @param currentSession
     * @param ecommerceServerErrorException
     */
    private void fixShippingElementsInOrder(final Context context, final SingleEmitter<Order> asyncResponse, final Order order, final CSFSession currentSession, final CEcommerceServerErrorException ecommerceServerErrorException) {
        /*
         * Reset the shipping elements of the first shipBin:
         * 1. Clear the shipping address.
         * 2. Change the delivery method to MailOrder.
         * 3. Change the delivery option to be standard.
         * 4. Reset the retailer and the store id of the shipBin.
         */
        try {
            // A null order means the caller had no cart in hand, as in getCart, so the cart is
            // read again here. A pricing error on that read gets its own handling below.
            Order currentOrder = order;
            if (currentOrder == null) {
                try {
                    currentOrder = getShoppingCart(currentSession);
                } catch (CEcommerceServerErrorException e) {
                    CErrorInfo pricingError = e.getPricingError();
                    if (pricingError != null) {
                        // The cart itself cannot be read, replace it with an empty cart
                        String orderIdSegment = Uri.parse(e.getUri()).getLastPathSegment();
                        SplunkReporter.getInstance().reportTryToFixOrder(currentSession, orderIdSegment, pricingError.toString(), "clearShoppingCart");
                        String cartLabel = getCartLabel(currentSession.getContext());
                        // The last URI segment is taken as the numeric cart id. For example,
                        // .../orders/12345 posts an empty order with id 12345 under this device's
                        // label. A segment equal to the cart label prefix skips the post.
                        if (orderIdSegment != null && !orderIdSegment.equalsIgnoreCase(CART_LABEL)) {
                            Order emptyCart = new Order().set_id(Long.valueOf(orderIdSegment)).setLabel(cartLabel);
                            OrderResource.getInstance().post(currentSession, emptyCart);
                        }
                    }
                    // Even after the empty cart is posted, the original error is emitted, so this
                    // call still fails and a later read sees the emptied cart.
                    asyncResponse.onError(e);
                    return;
                }
            }

            // The repair needs at least one ship bin. Without one, the original pricing error is
            // passed on.
            if (currentOrder != null && currentOrder.getShipBinsList() != null && currentOrder.getShipBinsList().size() > 0) {

                final CErrorInfo cErrorInfo = ecommerceServerErrorException.getPricingError();

                // The values about to be reset are reported before they are overwritten, so the
                // log shows what was replaced.
                SplunkReporter.getInstance().reportTryToFixOrder(currentSession, currentOrder.get_id().toString(), cErrorInfo.toString(), "Reset shipping address id from: " + currentOrder.getShipBinsList().get(0).getShippingAddressId() +
                        ", Reset delivery method: " + currentOrder.getShipBinsList().get(0).getDeliveryMethod() + ", reset delivery option: " + currentOrder.getShipBinsList().get(0).getDeliveryOption() +
                        ", reset retail info: " + currentOrder.getShipBinsList().get(0).getRetailer());

                // The address id is saved before the reset so that a bad address can be deleted
                // from the account after the post succeeds.
                String shippingAddressId = currentOrder.getShipBinsList().get(0).getShippingAddressId();

                // we have at least one shipbin so we can fix it.
                currentOrder.getShipBinsList().get(0).setShippingAddressId(null);
                currentOrder.getShipBinsList().get(0).setDeliveryMethod(MAIL_ORDER);
                currentOrder.getShipBinsList().get(0).setDeliveryOption("Standard");
                currentOrder.getShipBinsList().get(0).setRetailer(null);
                currentOrder.getShipBinsList().get(0).setStoreId(null);

                try {
                    OrderResource orderResource = OrderResource.getInstance();
                    Order fixedOrder = orderResource.post(currentSession, currentOrder);
                    // The saved address is deleted only when the error names an address pricing
                    // problem and the bin had an address. This happens only after the repaired
                    // order was accepted.
                    if(ecommerceServerErrorException.getAddressPricingError() != null && shippingAddressId != null) {
                        AddressResource addressResource = AddressResource.getInstance();
                        addressResource.delete(currentSession, shippingAddressId);
                        SplunkReporter.getInstance().reportTryToFixOrder(currentSession, currentOrder.get_id().toString(), "addressId=" + shippingAddressId, "deleteBadAddress");
                    }
                    asyncResponse.onSuccess(fixedOrder);
                } catch (Exception e) {
                    SplunkReporter.getInstance().reportTryToFixOrder(currentSession, currentOrder.get_id().toString(), "addressId=" + shippingAddressId, "failureUpdatingFixedOrder");
                    ShoppingCartUtils shoppingCartUtils = new ShoppingCartUtils();
                    // When the repaired order cannot be posted and the cart is mail-for-me, the
                    // cart is emptied before the error is emitted.
                    if (shoppingCartUtils.isCartMailForMe(currentOrder)) {
                        // Clear the cart
                        SplunkReporter.getInstance().reportAppErrorEvent("MailForMeClearedCart-TryToFixOrder", "ShoppingCart", e.getMessage(), e);
                        clearShoppingCart(currentSession);
                    }
                    asyncResponse.onError(e);
                }
            } else {
                asyncResponse.onError(ecommerceServerErrorException);
            }
        } catch (Exception e) {
            asyncResponse.onError(e);

        }
    }


    /**
     * Sets PreCart/device_data to the given content. An existing entry is updated in place,
     * otherwise a new one is appended, so this call adds no second entry of that name.
     */
    public void addDeviceMetadata(Order order, String content) {
        List<Metadata> metadataList = order.getMetadataList();
        Metadata metadata = getOrUpdateMetadata(metadataList, "PreCart", "device_data", content);

        if (metadata != null) {
            order.addMetadata(metadata);
        }
    }

    /**
     * Updates the value of the metadata with the given type and name in the list. <br>If the metadata isn't in the list, it returns a new metadata tag, otherwise null.</br>
     *
     * @param metadataList
     * @param metadataType
     * @param name
     * @param value
     * @return
     */
    private Metadata getOrUpdateMetadata(List<Metadata> metadataList, String metadataType, String name, String value) {

        for (Metadata metadata : metadataList) {
            if (metadata.getMetadataType().equals(metadataType)) {
                if (metadata.getName().equals(name)) {
                    metadata.setValue(value);
                    return null;
                }
            }
        }
        Metadata metadata = new Metadata();
        metadata.setMetadataType(metadataType);
        metadata.setName(name);
        metadata.setValue(value);
        return metadata;
    }

    /**
     * Emits whatever list of ids the pincode resource returns for the claimed pin.
     */
    public Single<List<Long>> claimPromotionPin(Context context, String pin) {
        return Single.create(emitter -> {
            try {
                CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                PincodeResource pincodeResource = PincodeResource.getInstance();
                emitter.onSuccess(pincodeResource.claimPincode(currentSession, pin));
            } catch (Exception e) {
                emitter.onError(e);
            }
        });

    }

    /**
     * If the cart has a retailer, checks if that retailer requires payment. Otherwise checks the retailers for the sku&apos;s in the order.
     *
     * @param context
     * @param skuInfoMap
     * @param order
     * @param commerceOptionMap
     * @param defaultValueIfServiceUnreachable - the value returned if the payment configuration could not be checked
     * @return a single with true if payment is required.
     */
    public Single<Boolean> isRetailPaymentRequired(final Context context, final Order order, final Map<String, SKUInfo> skuInfoMap, final Map<String, CommerceOption> commerceOptionMap, final boolean defaultValueIfServiceUnreachable) {
        String retailerInCart = getCartRetailer(order);
        if (retailerInCart != null) {
            return isRetailPaymentRequiredForRetailer(context, order, retailerInCart, defaultValueIfServiceUnreachable);
        } else {
            return Single.create(payNow -> runRetailPaymentRequired(defaultValueIfServiceUnreachable, context, skuInfoMap, order, commerceOptionMap, payNow));
        }
    }

    /**
     * This will check the given retailer&apos;s payment configuration for the order total, and see if payment is required.
     *
     * @param context
     * @param order
     * @param retailer                         - The retailer to check for payment
     * @param defaultValueIfServiceUnreachable true continue with payment if the service is not reachable.
     * @return a single with true if the payment on the order passed in is required for the RETAILER only. This doesn&apos;t take into account the sku&apos;s
     */
    public Single<Boolean> isRetailPaymentRequiredForRetailer(final Context context, final Order order, final String retailer, final boolean defaultValueIfServiceUnreachable) {
        return Single.create(payNow -> runRetailPaymentRequiredForRetailer(defaultValueIfServiceUnreachable, context, order, retailer, payNow));
    }

    /**
     * Never emits an error: any failure, including a failed config call, emits
     * defaultValueIfServiceUnreachable. Missing or empty SKU and option maps are fetched here, so
     * callers may pass null.
     */
    private void runRetailPaymentRequired(boolean defaultValueIfServiceUnreachable, Context context, Map<String, SKUInfo> skuInfoMap, Order order, Map<String, CommerceOption> commerceOptionMap, SingleEmitter<Boolean> payNow) {
        try {
            final CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
            OnlinePaymentConfigResponse onlinePaymentConfigResponse = getOnlinPaymentConfigResource().getOnlinePaymentConfig(currentSession, true);
            // Use the staging payment configurations when the staging API is in use.
            List<OnlinePaymentConfig> onlinePaymentConfigs = onlinePaymentConfigResponse.getOnlinePaymentConfigProduction();
            CommonSettingsPreferences commonSettingsPreferences = getCommonSettingsPreferences();
            if(commonSettingsPreferences.isUsingBranetecAPI_StagingNonStatic(context)){
                onlinePaymentConfigs = onlinePaymentConfigResponse.getOnlinePaymentConfigStaging();
            }

            if (skuInfoMap == null || skuInfoMap.isEmpty()) {
                skuInfoMap = getSKUInfoMap(order, currentSession);
            }

            if (commerceOptionMap == null || commerceOptionMap.isEmpty()) {
                commerceOptionMap = getCommerceOptionMap(order, currentSession);
            }

            List<LineItemData> lineItemDataList = new OrderUtils().getLineItemDataListFromCart(order, skuInfoMap, commerceOptionMap);
            List<String> skuInfoListMap = CSKUManager.getAnyRetailersForSkus(context, lineItemDataList);

            ShoppingCartUtils shoppingCartUtils = new ShoppingCartUtils();
            // The default is handed to the check together with the retailers and configs; the
            // check's answer is stored back into the same variable and emitted.
            defaultValueIfServiceUnreachable = shoppingCartUtils.anySupportedRetailerRequiresPayment(skuInfoListMap, defaultValueIfServiceUnreachable, onlinePaymentConfigs);

            payNow.onSuccess(defaultValueIfServiceUnreachable);
        }catch (Exception e){
            Logger.e(e);
            SplunkReporter.getInstance().reportAppErrorEvent("OnlinePaymentConfigCallFailed", ShoppingCartDataManager.class.getName(), String.format("Using default value of: %b", defaultValueIfServiceUnreachable), e);
            payNow.onSuccess(defaultValueIfServiceUnreachable);
        }
    }

    /**
     * Checks the payment configuration of the given retailer for the order total, and see if payment is required.
     *  @param context
     * @param retailer                         - The retailer to check for payment
     * @param defaultValueIfServiceUnreachable true continue with payment if the service is not reachable.
     */
    private void runRetailPaymentRequiredForRetailer(boolean defaultValueIfServiceUnreachable, Context context, Order order, String retailer, SingleEmitter<Boolean> payNow) {

        // Queries only this retailer's config for the order total computed by CUiUtils. As in the
        // multi-retailer path, any failure emits the default.
        try {
            final CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
            OnlinePaymentConfig onlinePaymentConfig = getOnlinPaymentConfigResource().getOnlinePaymentConfigForRetailer(currentSession, CUiUtils.getOrderTotal(order), retailer);
            ShoppingCartUtils shoppingCartUtils = new ShoppingCartUtils();
            defaultValueIfServiceUnreachable = shoppingCartUtils.doesRetailerRequirePayment(defaultValueIfServiceUnreachable, onlinePaymentConfig);
            payNow.onSuccess(defaultValueIfServiceUnreachable);
        } catch (Exception e) {
            Logger.e(e);
            SplunkReporter.getInstance().reportAppErrorEvent("OnlinePaymentConfigCallFailed", ShoppingCartDataManager.class.getName(), String.format("Using default value of: %b", defaultValueIfServiceUnreachable), e);
            payNow.onSuccess(defaultValueIfServiceUnreachable);
        }
    }

    /**
     * Both factories are public and return a fresh instance on each call, so a subclass can
     * substitute its own resource or preferences.
     */
    public OnlinePaymentConfigResource getOnlinPaymentConfigResource() {
        return new OnlinePaymentConfigResource(new CSFNetworkUtils());
    }

    public CommonSettingsPreferences getCommonSettingsPreferences() {
        return new CommonSettingsPreferences();
    }

    /**
     * Returns the first non-empty retailer found across all ship bins, or null.
     */
    private String getCartRetailer(final Order order) {
        if (order != null) {
            if (order.getShipBinsList() != null) {
                for (ShipBin shipbin : order.getShipBinsList()) {
                    if (shipbin.getRetailer() != null && !shipbin.getRetailer().isEmpty()) {
                        return shipbin.getRetailer();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Updates the mail for me project with the return and recipient addresses, sets the return address on the order and posts the order.
     *
     * @param context
     * @param order
     * @param returnAddressContact
     * @return the posted order
     */
    public Single<Order> updateMailForMeProjectInOrder(final Context context, final Order order, final Contact returnAddressContact, final List<Contact> recipientContactsList, final Project mailForMeProject, final SKUInfo mailForMeSkuInfo) {
        return Single.create(asyncContacts -> {
            try {
                final CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                ShoppingCartUtils shoppingCartUtils = new ShoppingCartUtils();

                shoppingCartUtils.updateContextForRecipientAddresses(recipientContactsList);
                shoppingCartUtils.updateContextForAddress(returnAddressContact);
                shoppingCartUtils.tagRecipientAddresses(recipientContactsList);
                shoppingCartUtils.tagReturnAddress(returnAddressContact);
                shoppingCartUtils.addMailForMeAddresses(mailForMeProject, returnAddressContact, recipientContactsList, context);
                CommerceOptionProject mailForMeCommerceOptionProject = shoppingCartUtils.getMailForMeCommerceOptionProject(mailForMeProject);
                ReturnAddressEnvelopeUtil returnAddressEnvelopeUtil = new ReturnAddressEnvelopeUtil();
                // The project quantity is set from the number of recipient contacts, so the
                // recipient list must be non-null.
                returnAddressEnvelopeUtil.updateProjectQuantity(mailForMeProject, mailForMeCommerceOptionProject, recipientContactsList.size());

                ProjectResource projectResource = ProjectResource.getInstance();
                // The line item below is built from the project the server returned from put, not
                // from the local copy.
                Project project = projectResource.put(currentSession, mailForMeProject);
                shoppingCartUtils.setReturnAddressInOrder(order, returnAddressContact, currentSession.isGuest());

                AddToCartHelper addToCartHelper = new AddToCartHelper();
                ShipBin shipBin = order.getShipBinsList().get(0);
                addToCartHelper.addMailForMeLineItem(currentSession, shipBin, project);

                OrderResource orderResource = OrderResource.getInstance();
                Order newOrder = orderResource.post(currentSession, order);

                asyncContacts.onSuccess(newOrder);
            } catch (Exception e) {
                asyncContacts.onError(e);
            }
        });
    }

    /**
     * Posts the order as given and emits the server's copy; no fields are changed first.
     */
    public Single<Order> updateCart(final Context context, final Order order) {
        return Single.create(emitter -> {
            try {
                final CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                emitter.onSuccess(OrderResource.getInstance().post(currentSession, order));
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * The server updates the quantity by project id. The returned line item replaces every entry
     * with the same line item id across all bins, other entries keep their positions, and the
     * whole cart is then posted. Line item ids must be non-null.
     */
    public Single<Order> updateLineItemQuantity(Context context, Order cart, LineItem lineItem) {
        return Single.create(emitter -> {
            try {
                final CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                LineItem updatedItem = ProjectLineItemResource.getInstance().updateLineItemQuantity(currentSession, lineItem.getProjectId(), lineItem.getQuantity());
                List<ShipBin> newShipBins = new ArrayList<>();
                for(int i = 0; i < cart.getShipBinsList().size(); i++){
                    ShipBin shipBin = cart.getShipBinsList().get(i);
                    List<LineItem> newLineItemList = new ArrayList<>();
                    for(int j = 0; j < shipBin.getLineItemsList().size(); j++){
                        if(shipBin.getLineItemsList().get(j).getLineItemId().equals(lineItem.getLineItemId())){
                            newLineItemList.add(updatedItem);
                        } else {
                            newLineItemList.add(shipBin.getLineItemsList().get(j));
                        }
                    }
                    shipBin.setLineItemsList(newLineItemList);
                    newShipBins.add(shipBin);
                }
                cart.setShipBinsList(newShipBins);
                emitter.onSuccess(OrderResource.getInstance().post(currentSession, cart));
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Changes the order to a retail pickup order for the given store and posts it if a retailer could be set.
     *
     * @param context
     * @param retailPickupResponse
     */
    public Single<Order> changeOrderToRetailPickup(final Context context, final Order order, final PickupStoreData retailPickupResponse, final Map<String, SKUInfo> skuInfoMap, final Map<String, CommerceOption> commerceOptionMap) {
        return Single.create(asyncOrder -> {
            try {
                final CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                final ShipBin shipBin = CUiUtils.getShipBin(order, 0);//NOTE: there should only ever be one shipBin in an order, if that ever changes, this code needs to be updated.
                setP2ROrderDeliveryMethod(shipBin, retailPickupResponse, context);

                if (shipBin.getRetailer() == null) { //we must have a retailer here, if we remove the retailPickup method call, we will fail.
                    /*
                     * At this point we still have to specify a valid retailer... use the first one supported by all skus in the cart, if there is one
                     */
                    OrderUtils orderUtils = new OrderUtils();
                    List<LineItemData> lineItemDataList = orderUtils.getLineItemDataListFromCart(order, skuInfoMap, commerceOptionMap);
                    // Uses the first retailer shared by all SKUs in the cart. If there is none,
                    // the bin stays without a retailer.
                    List<String> commonRetailersList = CSKUManager.getCommonRetailersForAllSkus(context, lineItemDataList);
                    if (commonRetailersList != null && commonRetailersList.size() > 0) {
                        shipBin.setRetailer(commonRetailersList.get(0));
                    }
                }

                if (shipBin.getRetailer() != null) { //only post if it contains a retailer, otherwise do not post
                    OrderResource orderResource = OrderResource.getInstance();
                    Order updatedOrder = orderResource.post(currentSession, order);
                    asyncOrder.onSuccess(updatedOrder);
                } else {
                    // Without a retailer, the locally modified order is emitted unsaved, so the
                    // server's copy keeps its previous delivery settings.
                    asyncOrder.onSuccess(order);
                }

            } catch (Exception e) {
                asyncOrder.onError(e);
            }
        });
    }

    /**
     * Clears the delivery option and the address id. With store info, it copies the store id and
     * the lower-cased retailer, so the store's retailer must be non-null. When a pickup time can
     * be formatted, the bin's metadata list is replaced by the two Retail entries, which drops any
     * other metadata on that bin.
     */
    private void setP2ROrderDeliveryMethod(final ShipBin shipBin, final PickupStoreData retailPickupResponse, Context context) {
        shipBin.setDeliveryMethod("RetailPickup");
        shipBin.setDeliveryOption(null);
        if(shipBin.getShippingAddressId() != null) {
            shipBin.setShippingAddressId(null);
        }

        if (retailPickupResponse != null && retailPickupResponse.getStoreInfoResource() != null) {
            //copy the store id to the shipbin, for use later
            shipBin.setStoreId(retailPickupResponse.getStoreInfoResource().getStoreId());
            shipBin.setRetailer(retailPickupResponse.getStoreInfoResource().getRetailer().toLowerCase());

            String startAndEndTimesFormat = context.getResources().getString(R.string.sf_retail_pickup_date_format_order);
            RetailCoreAPIManager retailCoreAPIManager = new RetailCoreAPIManager();
            String pickupTime = retailCoreAPIManager.getStorePickupTime(retailPickupResponse.getStoreInfoResource(), shipBin, startAndEndTimesFormat);
            if (!TextUtils.isEmpty(pickupTime)) {
                List<Metadata> metaDataList = buildPickupMetaDataInfo(pickupTime);
                shipBin.setMetadataList(metaDataList);
            }
        }
    }

    /**
     * Changes the order to a retail pickup order for the given store and posts it.
     *
     * @param context
     * @param shippingOption
     */
    public Completable updateOrderWithStore(final Context context, final Order order, final PickupStoreData shippingOption) {
        return Completable.create(asyncOrder -> {
            try {
                final CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                final ShipBin shipBin = CUiUtils.getShipBin(order, 0);//NOTE: there should only ever be one shipBin in an order, if that ever changes, this code needs to be updated.
                setP2ROrderDeliveryMethod(shipBin, shippingOption, context);

                OrderResource orderResource = OrderResource.getInstance();
                orderResource.post(currentSession, order);

                asyncOrder.onComplete();
            } catch (Exception e) {
                asyncOrder.onError(e);
            }
        });
    }

    /**
     * Gets the shipping prices for the order. This does not change the order.
     *
     * @param context
     * @param emptyOrder
     * @return
     */
    public Single<OrderShippingPrices> getShippingOptionsList(final Context context, final Order emptyOrder) {
        return Single.create(asyncShippingOpts -> {
            try {
                Long orderId = emptyOrder.get_id();
                CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                OrderShippingPrices orderShippingPrices = OrderPriceShippingResource.getInstance().get(currentSession, orderId);
                asyncShippingOpts.onSuccess(orderShippingPrices);
            } catch (Exception e) {
                asyncShippingOpts.onError(e);
            }
        });
    }

    /**
     * The address id goes on first and Retail metadata is removed. The bin then becomes mail
     * order, with its option defaulted if needed and its store and retailer cleared, before the
     * order is posted.
     */
    public Single<Order> changeOrderToMailOrder(final Context context, final Order unsavedEcommOrder, final String deliveryOpt, final OrderShippingPrices orderShippingPrices, final AddressType addressType, final Payment payment) {

        return Single.create(asyncOrder -> {

            try {
                final CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                // ORDER
                final ShipBin shipBin = CUiUtils.getShipBin(unsavedEcommOrder, 0);
                shipBin.setShippingAddressId(getShippingAddressId(addressType));
                removeRetailPickupMetadata(shipBin);

                // SHIPBIN
                setMailOrderDeliveryMethod(shipBin, addressType, context, deliveryOpt, orderShippingPrices);

                // PUT Order
                OrderResource orderResource = OrderResource.getInstance();
                Order order = orderResource.post(currentSession, unsavedEcommOrder);
                asyncOrder.onSuccess(order);
            } catch (Exception e) {
                asyncOrder.onError(e);
            }
        });
    }

    /**
     * Only an empty option or NoShipping is replaced; an existing mail-order option is kept. With
     * no address, or an address without a country, the locale country stands in, so the address
     * counts as domestic.
     */
    private void setMailOrderDeliveryMethod(ShipBin shipBin, AddressType addressType, Context context, String deliveryOpt, OrderShippingPrices orderShippingPrices) {
        shipBin.setDeliveryMethod(MAIL_ORDER);
        if (shipBin.getDeliveryOption() == null || TextUtils.isEmpty(shipBin.getDeliveryOption()) || shipBin.getDeliveryOption().equals("NoShipping")) {//From P2R cart to MailOrder
            String userCountry = CommonSettingsPreferences.getAppLocale(context).getCountry();
            String addrCountry = addressType != null && !TextUtils.isEmpty(addressType.getCountry()) ? addressType.getCountry() : userCountry;
            defaultShippingOption(shipBin, deliveryOpt, userCountry, addrCountry, orderShippingPrices);
        }
        shipBin.setStoreId(null);
        shipBin.setRetailer(null);
    }

    /**
     * Positive ids become their decimal string, for example 42 gives "42". Zero or negative ids
     * give an empty string. A null address gives null, which clears the bin's address.
     */
    private String getShippingAddressId(final AddressType addressType) {
        String addressId = null;
        if (addressType != null) {
            long longAddressId = addressType.get_id();
            if (longAddressId > 0) {
                addressId = "" + addressType.get_id();
            } else {
                addressId = "";//TODO may need to be null
            }
        }
        return addressId;
    }

    private void removeRetailPickupMetadata(ShipBin shipBin) {
        removeMetaDataByType(shipBin.getMetadataList(), "Retail");
    }

    /**
     * Entries are removed through the iterator so the list can shrink while it is walked. The type
     * match is exact and case-sensitive.
     */
    private static void removeMetaDataByType(List<Metadata> metaDataList, String type) {
        Iterator<Metadata> itr = metaDataList.iterator();
        while (itr.hasNext()) {
            Metadata metadata = itr.next();
            String metaDataType = metadata.getMetadataType();
            if (type.equals(metaDataType)) {
                itr.remove();
            }
        }
    }

    /**
     * Must call getShippingOptionsList to get the list of shipping options before calling this method
     *
     * @param context
     * @param order
     * @param shippingPrices
     * @return
     */
    public Single<Order> validateShippingOptionInOrder(final Context context, final Order order, final OrderShippingPrices shippingPrices) {

        return Single.create(asyncOrder -> runValidateShippingOption(order, context, shippingPrices, asyncOrder));

    }

    /**
     * Mail-for-me carts and orders without a first ship bin are left alone. Otherwise an invalid
     * option is replaced by the resource default, and, if that is also invalid, by the first
     * price's option. The order is posted only when a replacement happened.
     */
    private static void runValidateShippingOption(Order order, Context context, OrderShippingPrices shippingPrices, SingleEmitter<Order> asyncOrder) {
        Order orderLocal = order;
        try {
            final CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
            ShipBin shipBin = CUiUtils.getShipBin(order, 0);//NOTE: there should only ever be one shipBin in an order, if that ever changes, this code needs to be updated.

            if (shipBin != null) {
                ShoppingCartUtils shoppingCartUtils = new ShoppingCartUtils();
                if (!shoppingCartUtils.isCartMailForMe(order)) {
                    if (!CShippingOptionsUtil.isShippingOptionValid(order, shippingPrices.getPricesList())) {
                        // get a default
                        String delOpts = currentSession.getContext().getResources().getString(R.string.default_shipping_option);
                        shipBin.setDeliveryOption(delOpts);

                        if (!CShippingOptionsUtil.isShippingOptionValid(order, shippingPrices.getPricesList())) {
                            if (shippingPrices.getPricesList() != null && shippingPrices.getPricesList().size() > 0) {
                                shipBin.setDeliveryOption(shippingPrices.getPricesList().get(0).getDeliveryOption());
                            }
                        }

                        OrderResource orderResource = OrderResource.getInstance();
                        orderLocal = orderResource.post(currentSession, order);
                    }
                }
            }
            asyncOrder.onSuccess(orderLocal);
        } catch (Exception e) {
            asyncOrder.onError(e);
        }
    }

    /**
     * Must call getShippingOptionsList to get the list of shipping options before calling this method
     *
     * @param context
     * @param order
     * @param shippingPrices
     * @return
     */
    public Single<Order> validateShippingOptionForAddressInOrder(final Context context, final Order order, final AddressType addressType, final OrderShippingPrices shippingPrices) {
        return Single.create(asyncOrder -> runValidateShippingOptionForAddress(order, addressType, context, shippingPrices, asyncOrder));
    }

    /**
     * Posts only when the recomputed option differs, ignoring case, from a non-null previous one.
     * A null address, or a previous option of null, leaves the server untouched even though the
     * order in memory may have changed.
     */
    private static void runValidateShippingOptionForAddress(Order order, AddressType addressType, Context context, OrderShippingPrices shippingPrices, SingleEmitter<Order> asyncOrder) {
        Order orderLocal = order;
        try {
            if (addressType != null) {
                final CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                String userCountry = CommonSettingsPreferences.getAppLocale(context).getCountry();
                String addrCountry = addressType.getCountry();
                String oldDelivOpt = order.getShipBinsList().get(0).getDeliveryOption();
                CShippingOptionsUtil.applyShippingOption(userCountry, addrCountry, order, currentSession, shippingPrices);
                String newDelivOpt = order.getShipBinsList().get(0).getDeliveryOption();
                if(oldDelivOpt != null && newDelivOpt != null && !oldDelivOpt.equalsIgnoreCase(newDelivOpt)) {
                    OrderResource orderResource = OrderResource.getInstance();
                    orderLocal = orderResource.post(currentSession, order);
                }
            }
            asyncOrder.onSuccess(orderLocal);
        } catch (Exception e) {
            asyncOrder.onError(e);
        }
    }

    public Single<Order> updateAddressAndOrder(final Context context, final Order order, final AddressType addressType, final OrderShippingPrices shipping) {

        return Single.create(asyncOrder -> {

            try {
                final CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                AddressResource addressResource = AddressResource.getInstance();
                // The address is saved to the account first, and the id the server assigned is
                // what the ship bins receive.
                AddressType acctAddressType = addressResource.post(currentSession, addressType, currentSession.getAccountId());
                updateShipBinsWithAddressId(acctAddressType, order);
                String userCountry = CommonSettingsPreferences.getAppLocale(context).getCountry();
                CShippingOptionsUtil.applyShippingOption(userCountry, acctAddressType.getCountry(), order, currentSession, shipping);
                OrderResource orderResource = OrderResource.getInstance();
                Order updatedOrder = orderResource.post(currentSession, order);
                asyncOrder.onSuccess(updatedOrder);
            } catch (Exception e) {
                asyncOrder.onError(e);
            }
        });
    }

    /**
     * Unlike the checkout path, every ship bin gets the address id; a null bin list is left alone.
     */
    private void updateShipBinsWithAddressId(final AddressType addressType, final Order order) {
        final String shippingAddressId = String.valueOf(addressType.get_id());
        final List<ShipBin> shipBinsList = order.getShipBinsList();
        if (shipBinsList == null) {
            return;
        }
        for (int i = 0; i < shipBinsList.size(); i++) {
            final ShipBin shipBin = shipBinsList.get(i);
            shipBin.setShippingAddressId(shippingAddressId);
        }
    }

    /**
     * Sets the user edit text flag on the text layer items of the project. Returns true if any text layer item reported it as set.
     */
    public boolean setFlagOnRecipientReturnAddress(Project project) {
        boolean updateReturnAddressFlag = false;
        if (project != null) {
            try {
                List<CommerceOptionProject> commerceOptions = project.getCommerceOptions();
                for (CommerceOptionProject commerceOption : commerceOptions) {
                    for (SurfaceCategory surfaceCategory : commerceOption.getSurfaceCategories()) {
                        List<Surface> surfaces = surfaceCategory.getSurfaces();
                        for (Surface surface : surfaces) {
                            List<LayerItem> layerItemList = surface.getSurfaceData().getLayeredItems();
                            for (LayerItem layerItem : layerItemList) {
                                if (layerItem instanceof TextLayerItem) {
                                    TextLayerItem textLayerItem = (TextLayerItem) layerItem;
                                    if (textLayerItem.setUserEditTextFlag()) {
                                        updateReturnAddressFlag = true;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return updateReturnAddressFlag;
    }

    /**
     * Sets the return address of the contact in the order and posts the order if it was changed
     */
    public Single<Pair<AddressType, Order>> setReturnAddressAndUpdateOrder(final Context context, final Order order, final Contact returnAddressContact) {
        return Single.create(asyncContacts -> {
            try {
                final CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                ShoppingCartUtils shoppingCartUtils = new ShoppingCartUtils();
                boolean returnAddressAdded = shoppingCartUtils.setReturnAddressInOrder(order, returnAddressContact, currentSession.isGuest());
                Order updatedOrder = null;
                if (returnAddressAdded) {
                    OrderResource orderResource = OrderResource.getInstance();
                    updatedOrder = orderResource.post(currentSession, order);
                } else {
                    updatedOrder = order;
                }
                asyncContacts.onSuccess(new Pair<>(null, updatedOrder));
            } catch (Exception e) {
                asyncContacts.onError(e);
            }
        });
    }

    /**
     * Renders the surface to an SVG through the server-side renderer for the current session.
     */
    public Single<SVG> getSVGForSurface(final Context context, final Surface surface) {
        return Single.create(asyncSVG -> {
            try {
                final CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                SurfaceRendererSVGResource svgResource = SurfaceRendererSVGResource.getInstance();
                SVG svg = svgResource.post(currentSession, surface, 900);
                asyncSVG.onSuccess(svg);
            } catch (Exception e) {
                asyncSVG.onError(e);
            }
        });

    }

    /**
     * One entry per option id in the cart, holding whatever the resource returned for it. The map
     * itself is never null.
     */
    @NonNull
    public Map<String, CommerceOption> getCommerceOptionMap(final Order cart, final CSFSession currentSession) {
        Map<String, CommerceOption> commerceOptionMap = new HashMap<>();
        for (String commerceOptionId : CSKUManager.getSkuOptionIds(cart)) {
            CommerceOption commerceOption = OptionDataResource.getInstance().get(currentSession, commerceOptionId, true);
            commerceOptionMap.put(commerceOptionId, commerceOption);
        }
        return commerceOptionMap;
    }

    /**
     * SKU ids missing from the catalog are left out, so the map can hold fewer entries than the
     * cart has SKUs.
     */
    @NonNull
    private Map<String, SKUInfo> getSKUInfoMap(final Order cart, final CSFSession currentSession) throws JSONException {
        Catalog catalog = CatalogResource.getInstance().get(currentSession, true);
        Map<String, SKUInfo> skuInfoMap = new HashMap<>();
        for (String skuId : CSKUManager.getSkuIds(cart)) {
            SKUInfo skuInfo = catalog.getSKUById(skuId);
            if (skuInfo != null) {
                skuInfoMap.put(skuId, skuInfo);
            }
        }
        return skuInfoMap;
    }

    /**
     * Asks the server for delivery date estimates for the order, shipped from the given address.
     */
    public Single<EstimatedDeliveryDateList> getEstimatedDeliveryDateList(final Context context, final Order currentOrder, final AddressType fromAddress) {
        return Single.create(asyncOrder -> {
            try {
                final CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                DeliveryOptionResource deliveryOptionResource = DeliveryOptionResource.getInstance();
                EstimatedDeliveryDateList estimatedDeliveryDateList = deliveryOptionResource.getDeliveryDatesEstimate(currentSession, fromAddress, currentOrder);
                asyncOrder.onSuccess(estimatedDeliveryDateList);
            } catch (Exception e) {
                asyncOrder.onError(e);
            }
        });
    }

    /**
     * Checks run in order. Without SKU info the result is false. With app metadata, an app below
     * the pickup minimum version gives false, and when pickup needs a prior payment, guests and
     * users without a payment give false. Otherwise at least one SKU must allow pickup; without
     * app metadata only that SKU check applies.
     */
    public boolean isRetailPickupSupportedByAtLeastOneSku(final Context context, final Order order, final Map<String, SKUInfo> skuInfoMap, final Map<String, CommerceOption> commerceOptionMap, final IUserData userData, final Payment payment, final ApplicationMetadata applicationMetadata, final AppUpgradeHelper appUpgradeHelper, CommonSettingsPreferences commonSettingsPreferences) {
        if (skuInfoMap == null) {
            return false; // needs SKU Info to do this check
        }
        OrderUtils orderUtils = new OrderUtils();
        List<LineItemData> lineItemDataList = orderUtils.getLineItemDataListFromCart(order, skuInfoMap, commerceOptionMap);
        if (applicationMetadata != null) {
            if (hasDebugModeRetailPickupOverride(context, commonSettingsPreferences)) {
                return CSKUManager.isP2RAvailableForAnySku(context, lineItemDataList); // Disregard metadata
            }
            if (appUpgradeHelper.isCurrentAppVersionBehind(applicationMetadata.getRetailPickupMinAppVersion(), context, false)) {
                return false;
            }

            if (ApplicationMetadata.isTrue(applicationMetadata.getRetailPickupRequiresPreviousPayment())) {
                if (userData.isGuest()) {
                    return false;
                } else if (payment == null) { //must have a payment for the users account
                    return false;
                }
            }
        }
        return CSKUManager.isP2RAvailableForAnySku(context, lineItemDataList);
    }

    /**
     * Same checks as the any-SKU version, but every SKU in the cart must allow pickup.
     */
    public boolean isRetailPickupSupportedByAllSkus(final Context context, final Order order, final Map<String, SKUInfo> skuInfoMap, final Map<String, CommerceOption> commerceOptionMap,
                                                    final IUserData userData, final Payment payment, final ApplicationMetadata applicationMetadata, final AppUpgradeHelper appUpgradeHelper,
                                                    final CommonSettingsPreferences commonSettingsPreferences) {
        if (skuInfoMap == null) {
            return false; // needs SKU Info to do this check
        }
        OrderUtils orderUtils = new OrderUtils();
        List<LineItemData> lineItemDataList = orderUtils.getLineItemDataListFromCart(order, skuInfoMap, commerceOptionMap);
        if (applicationMetadata != null) {
            if (hasDebugModeRetailPickupOverride(context, commonSettingsPreferences)) {
                return CSKUManager.isP2RAvailableForAllSkus(context, lineItemDataList); // Disregard metadata
            }
            if (appUpgradeHelper.isCurrentAppVersionBehind(applicationMetadata.getRetailPickupMinAppVersion(), context, false)) {
                return false;
            }

            if (ApplicationMetadata.isTrue(applicationMetadata.getRetailPickupRequiresPreviousPayment())) {
                if (userData.isGuest()) {
                    return false;
                } else if (payment == null) { //must have a payment for the users account
                    return false;
                }
            }
        }
        return CSKUManager.isP2RAvailableForAllSkus(context, lineItemDataList);
    }

    private Boolean hasDebugModeRetailPickupOverride(final Context context, final CommonSettingsPreferences commonSettingsPreferences) {
        return false;
    }

    /**
     * A null catalog, project or project SKU gives false. Otherwise the catalog decides for the
     * SKU it finds by id.
     */
    public boolean isProjectMailForMeFlow(Project project, Catalog catalog) {
        if (catalog != null && project != null && project.getCommerceSku() != null) {
            SKUInfo skuInfo = catalog.getSKUById(project.getCommerceSku());
            return catalog.isMailForMeSku(skuInfo);
        } else {
            return false;
        }
    }
}
