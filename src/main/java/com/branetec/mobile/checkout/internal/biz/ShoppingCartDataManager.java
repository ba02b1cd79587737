/*
 * Keeps the checkout cart order in step with the server: it loads the cart under a per-device
 * label, switches the first ship bin between mail order and retail pickup, attaches shipping
 * addresses and payments, checks shipping options against the price list, moves a guest cart into
 * a signed-in account, and repairs carts the server rejects with a pricing error. Each public
 * asynchronous method gets the current session or a guest session, edits the given Order in place,
 * posts it through OrderResource and passes the server's returned order, or any exception, to its
 * emitter. The methods here set delivery method, option, store and retailer only on the first ship
 * bin. getCartLabel ties getShoppingCart, clearShoppingCart, getCart and transferOrder to the same
 * cart, and the class keeps no state per instance beyond the static logger.
 */
package com.branetec.mobile.checkout.internal.biz;

import android.content.Context;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import c.i.p.j;

import com.branetec.android.generated.v2.bean.AddressType;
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
import com.branetec.android.generated.v2.bean.SkusSupportedStoreReq;
import com.branetec.android.generated.v2.bean.Store;
import com.branetec.android.generated.v2.bean.Stores;
import com.branetec.android.generated.v2.bean.TransferRequestType;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.api.v2.AccountPaymentResource;
import com.branetec.mobile.checkout.api.v2.AccountResource;
import com.branetec.mobile.checkout.api.v2.AddressResource;
import com.branetec.mobile.checkout.api.v2.CatalogResource;
import com.branetec.mobile.checkout.api.v2.DeliveryOptionResource;
import com.branetec.mobile.checkout.api.v2.OptionDataResource;
import com.branetec.mobile.checkout.api.v2.OrderPriceShippingResource;
import com.branetec.mobile.checkout.api.v2.OrderResource;
import com.branetec.mobile.checkout.api.v2.PincodeResource;
import com.branetec.mobile.checkout.api.v2.ProjectLineItemResource;
import com.branetec.mobile.checkout.api.v2.RetailsStoreAddress;
import com.branetec.mobile.checkout.api.v2.SkusSupportedStoresResource;
import com.branetec.mobile.checkout.api.v2.TransferResource;
import com.branetec.mobile.checkout.api.v2.project.ProjectResource;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.catalog.Catalog;
import com.branetec.mobile.checkout.checkout.IUserData;
import com.branetec.mobile.checkout.checkout.SFUserData;
import com.branetec.mobile.checkout.datamodel.delivery.EstimatedDeliveryDateList;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.internal.datamodel.CAccountManager;
import com.branetec.mobile.checkout.internal.datamodel.CContactManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.exception.CEcommerceServerErrorException;
import com.branetec.mobile.checkout.internal.exception.CSFSDKException;
import com.branetec.mobile.checkout.internal.exception.CServerOAuthException;
import com.branetec.mobile.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.checkout.internal.exception.ShoppingCartClearedException;
import com.branetec.mobile.checkout.internal.exception.util.CErrorInfo;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.ui.CRetailerListFragment;
import com.branetec.mobile.checkout.util.CDeviceContext;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CShippingOptionsUtil;
import com.branetec.mobile.checkout.util.CUiUtils;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.checkout.util.OrderUtils;
import com.branetec.mobile.checkout.util.BranetecUtils;
import com.branetec.mobile.commons.Util.ApplicationMetadata;

import f.a.Completable;
import f.a.Single;
import f.a.Maybe;
import f.a.m0;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShoppingCartDataManager {
    /**
     * Prefix of every label built by getCartLabel; fixShippingElementsInOrder also compares the
     * last path segment of a failed request with it, so that a URI ending in this word is never
     * parsed as a numeric cart id.
     */
    private static final String CART_LABEL = "cart";
    /**
     * Delivery-method values written to a ship bin: setP2ROrderDeliveryMethod writes RETAIL_PICKUP
     * and isRetail compares against it exactly, while the mail-order paths write MAIL_ORDER.
     */
    public static final String RETAIL_PICKUP = "RetailPickup";
    public static final String MAIL_ORDER = "MailOrder";
    public static final String SHIP_TO_STORE = "ShipToStore";
    /**
     * isNewPaypalPayment compares this case-insensitively with both the order's payment id and the
     * place-data payment method; setNewPaypalPayment writes it into the place data.
     */
    public static final String PAYPAL = "PAYPAL";
    public static final String ORDER_FAILED = "FAILED";
    public static CLogger sLogger = CLogger.getInstance(ShoppingCartDataManager.class.getName());

    /**
     * Builds a new two-entry list, both of type "Retail": the pickup time and the device's local
     * IP address. Because both share that type, removeRetailPickupMetadata strips both when the
     * bin goes back to mail order. setP2ROrderDeliveryMethod replaces the bin's whole metadata
     * list with this one.
     */
    private List<Metadata> buildPickupMetaDataInfo(String pickupTime) {
        List<Metadata> metadatas = new ArrayList<>();
        Metadata pickupMetadata = new Metadata();
        pickupMetadata.setName("pickupTime");
        pickupMetadata.setMetadataType("Retail");
        pickupMetadata.setValue(pickupTime);
        metadatas.add(pickupMetadata);

        Metadata ipAddressMetadata = new Metadata();
        ipAddressMetadata.setName("IpAddress");
        ipAddressMetadata.setMetadataType("Retail");
        ipAddressMetadata.setValue(BranetecUtils.getLocalIpAddress());
        metadatas.add(ipAddressMetadata);

        return metadatas;
    }

    /**
     * Picks the ship bin's delivery option. With no prices, or an empty price list, the requested
     * option is stored as is, even when it is empty. Otherwise the list is narrowed to the ship-to
     * country, and an empty request takes the first option left. Shipping abroad with nothing left
     * forces "International". Example: locale "US", address "CA", and getShipOptByCountry returns
     * nothing, so the result is "International". Locale "US", address "US", empty request, and the
     * filter returns [Standard, Express], so the result is "Standard".
     */
    private void defaultShippingOption(ShipBin shipbin, String deliveryOption, String currentCountry, String shipToCountry, OrderShippingPrices prices) {
        String newOption = deliveryOption;
        String chosenCountry = shipToCountry;

        // prices.getPricesList() must be non-null here, since only the prices object itself is
        // checked for null.
        if(prices == null || prices.getPricesList().isEmpty()) {
            shipbin.setDeliveryOption(newOption);
        } else {
            // get the list of options for the country we are shipping to
            List<ShippingPriceForDeliveryOption> optionsForCountryUserChose = CShippingOptionsUtil.getShipOptByCountry(prices.getPricesList(), currentCountry, chosenCountry);

            // An explicit request wins over the list; only an empty or null request falls back to
            // the first country option, and stays empty when that list is empty too.
            if(TextUtils.isEmpty(newOption)) {
                // if no delivery option was chosen explicitly, take the 1st item from the list of shipping options for the country
                if(optionsForCountryUserChose != null && optionsForCountryUserChose.size() > 0)
                    newOption = optionsForCountryUserChose.get(0).getDeliveryOption();
            }

            // currentCountry must be non-null; setMailOrderDeliveryMethod takes it from the app
            // locale. The same-country case never becomes "International", even with no options.
            if(!currentCountry.equals(chosenCountry) && (optionsForCountryUserChose == null || optionsForCountryUserChose.size() < 1))
                shipbin.setDeliveryOption("International");
            else
                shipbin.setDeliveryOption(newOption);
        }
    }

    /**
     * Posts a transfer of the source session's order into the target session and returns the order
     * the server gives back. At most one retry happens. It is allowed only for a
     * CServerOAuthException that asks for a refresh, or when the source session has expired. In
     * that case the source session is refreshed and the request is built again. Every other
     * exception, and any failure on the second attempt, is rethrown to the caller.
     */
    private Order doTransfer(CSFSession sourceSession, CSFSession targetSession, Long orderId) {
        boolean retry = true;

        while (true) {
            try {
                // The request is rebuilt inside the loop so the second attempt carries the access
                // token obtained by ensureFresh, not the stale one.
                TransferRequestType data = new TransferRequestType();
                data.setSourceAccessToken(sourceSession.getAccessToken());
                data.setSourceOrderId(orderId);

                return TransferResource.getInstance().post(targetSession, data);

            } catch (CSFSDKException e) {

                if (retry == false) {
                    throw e;
                }

                if (!(e instanceof CServerOAuthException)) {
                    throw e;
                }

                // A refresh is attempted when the server asks for one, or when the source session
                // knows it has expired even though the server did not ask.
                boolean doRefresh = ((CServerOAuthException) e).isRefreshRequired() || sourceSession.isExpired();

                if (!doRefresh) {
                    throw e;
                }

                // Cleared before refreshing, so a second failure takes the first branch and is
                // rethrown instead of looping; an exception from ensureFresh itself leaves the
                // method directly.
                retry = false;

                sourceSession.ensureFresh();

            }
        }
    }

    /**
     * Repairs a cart the server rejected with a pricing error. The first ship bin is reset to a
     * plain "Standard" mail order with no address, retailer or store, and the result is posted.
     * Every path ends in exactly one emitter call. With no order given, the cart is fetched again.
     * If that fetch fails with a pricing error and its URI names a numeric cart id, an order
     * carrying only that id and the cart label is posted, and the fetch error is emitted.
     */
    private void fixShippingElementsInOrder(Context context, final m0<Order> emitter, Order order, CSFSession session, CEcommerceServerErrorException e)  {
        if (order == null) {
            try {
                order = getShoppingCart(session);

            } catch (CEcommerceServerErrorException x) {
                CErrorInfo errorInfo = x.getPricingError();
                if (errorInfo != null) {
                    // The cart id is the last path segment of the failing request URI. A segment
                    // equal to "cart" in any case is skipped, because Long.valueOf would reject
                    // it.
                    String cartId = Uri.parse(x.getUri()).getLastPathSegment();

                    SplunkReporter.getInstance().reportTryToFixOrder(session, cartId, errorInfo.toString(), "clearShoppingCart");
                    String cartLabel = getCartLabel(session.getContext());

                    if ((cartId != null) && (cartId.equalsIgnoreCase(CART_LABEL) == false)) {
                        // Same id-and-label-only order that clearShoppingCart posts, but built
                        // from the id in the URI because the cart itself could not be read.
                        Order clearOrder = new Order().set_id(Long.valueOf(cartId)).setLabel(cartLabel);

                        OrderResource.getInstance().post(session, clearOrder);
                    }
                }

                // The fetch error, not the original e, is what the caller sees when the refetch
                // fails, whether or not the clearing post ran.
                emitter.onError(x);
                return;
            }
        }

        // An order without ship bins has nothing to reset, so the original error is emitted
        // unchanged.
        if ((order == null) ||
                (order.getShipBinsList() == null)  || (order.getShipBinsList().size() <= 0) ) {
            emitter.onError(e);
            return;
        }

        // tryToFixOrder only reaches this method when e reports a pricing error; its text goes
        // into the report below together with the bin's current shipping values.
        CErrorInfo errorInfo = e.getPricingError();

        String addressId = null;
        SplunkReporter.getInstance().reportTryToFixOrder(session, order.get_id().toString(), errorInfo.toString()
                , "Reset shipping address id from: " + order.getShipBinsList().get(0).getShippingAddressId()
                        + ", Reset delivery method: " + order.getShipBinsList().get(0).getDeliveryMethod()
                        + ", reset delivery option: " + order.getShipBinsList().get(0).getDeliveryOption()
                        + ", reset retail info: " + order.getShipBinsList().get(0).getRetailer());


        // Captured before the bin is cleared so that the address can be deleted after the reset
        // order has been posted.
        addressId = order.getShipBinsList().get(0).getShippingAddressId();

        // Clear out shipping data for the cart.
        order.getShipBinsList().get(0).setShippingAddressId(null);
        // Only the first bin is reset. Afterwards isRetail reports false and isShippingInfoInOrder
        // reports false for this order.
        order.getShipBinsList().get(0).setDeliveryMethod(MAIL_ORDER);
        order.getShipBinsList().get(0).setDeliveryOption("Standard");
        order.getShipBinsList().get(0).setRetailer(null);
        order.getShipBinsList().get(0).setStoreId(null);

        try {

            // The reset order is posted before any address is deleted, so a failed post leaves the
            // saved address in place.
            Order clearedOrderResult = OrderResource.getInstance().post(session, order);

            // The saved address is deleted only when the error singles out the address and the bin
            // actually had one.
            if ((e.getAddressPricingError() != null) && (addressId != null)) {
                AddressResource.getInstance().delete(session, session.getAccountId(), addressId);
                SplunkReporter.getInstance().reportTryToFixOrder(session, order.get_id().toString(), "addressId=" + addressId, "deleteBadAddress");
            }


            emitter.onSuccess(clearedOrderResult);
        }catch(Exception x){
            // Any failure in the post or the delete is reported with the address id and emitted;
            // the local order keeps its reset values either way.
            SplunkReporter.getInstance().reportTryToFixOrder(session, order.get_id().toString(), "addressId=" + addressId, "failureUpdatingFixedOrder");
            emitter.onError(x);
        }

    }

    /**
     * Fetches the address the order's first bin points at, or returns null on failure. A
     * "notfound" REST error, or an ecommerce server error, blanks the bin's address id to "".
     * After that isShippingInfoInOrder reports false for the order. The order is changed locally
     * only; nothing is posted. Other REST error codes return null without touching the order, and
     * other exception types reach the caller.
     */
    private AddressType getAddressFromOrder(Order order, CSFSession session) {
    try {

            String addressId = OrderUtils.getShippingAddressIdFromOrder(order);

            return AddressResource.getInstance().get(session, addressId, false);

        } catch (CServerRestErrorException se) {

            if (se.getErrorCode() != null && se.getErrorCode().equalsIgnoreCase("notfound")) {
                order.getShipBinsList().get(0).setShippingAddressId("");
            }

        } catch (CEcommerceServerErrorException ex) {
            order.getShipBinsList().get(0).setShippingAddressId("");
        }

        return null;
    }

    /**
     * Finds an entry with the given type and name. If one exists, it updates the value in place
     * and returns null. Otherwise it returns a new entry that is not yet attached, and the caller
     * must add it. Every entry must have a non-null type, and a non-null name when its type
     * matches, because those are the receivers of equals. Example: a list holding
     * PreCart/device_data="a" with value "b" updates to "b" and returns null.
     */
    private Metadata getOrUpdateMetadata(List<Metadata> metadataList, String metadataType, String metadataName, String metaDataValue) {
        for(Metadata metadata: metadataList) {

            if (metadata.getMetadataType().equals(metadataType)) {
                if (metadata.getName().equals(metadataName)) {
                    metadata.setValue(metaDataValue);
                    return null;
                }
            }
        }

        Metadata metadata = new Metadata();
        metadata.setMetadataType(metadataType);
        metadata.setName(metadataName);
        metadata.setValue(metaDataValue);

        return metadata;
    }

    /**
     * Same pattern as getAddressFromOrder, for the payment. A "notfound" REST error or an
     * ecommerce server error clears the payment id through setPaymentId, which also clears any
     * PayPal method in the place data. Null is returned in those cases.
     */
    private Payment getPaymentFromOrder(Order order, CSFSession session) {
        try {
            return AccountPaymentResource.getInstance().get(session, order.getPaymentId(), false);

        } catch (CServerRestErrorException se) {

            if (se.getErrorCode() != null && se.getErrorCode().equalsIgnoreCase("notfound")) {
                setPaymentId(order, null);
            }

        } catch (CEcommerceServerErrorException ex) {
            setPaymentId(order, null);
        }

        return null;
    }

    /**
     * Turns a payment into the id string stored on the order. A null payment gives null, a
     * positive id gives its decimal text, and zero or a negative id gives "". Example: 42 gives
     * "42" and 0 gives "". Both null and "" leave isPaymentInfoInOrder false.
     */
    private String getPaymentId(Payment payment) {
        if (payment == null)
            return null;

        return payment.get_id().longValue() > 0 ? "" + payment.get_id() : "";
    }

    /**
     * Same mapping for an address: null gives null, id 17 gives "17", a non-positive id gives "".
     * The result feeds isShippingInfoInOrder through the first ship bin.
     */
    private String getShippingAddressId(AddressType address) {
        if (address == null)
            return null;

        return address.get_id().longValue() > 0 ? "" + address.get_id() : "";
    }

    /**
     * True when any ship bin holds at least one line item. A null order or an order with no bins
     * gives false, so transferOrder skips empty guest carts.
     */
    private boolean hasItemsToTransfer(Order order) {
        if (order == null) return false;
        if (order.getShipBinsList().size() == 0) return false;

        for (ShipBin shipBin : order.getShipBinsList()) {
            if (shipBin.getLineItemsList().size() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Removes every entry of the given type through the iterator, which edits the list in place
     * without a concurrent-modification failure. Entries with a null type simply don't match,
     * because equals is called on the argument.
     */
    private static void removeMetaDataByType(List<Metadata> metadatas, String type) {
        Iterator<Metadata> i = metadatas.iterator();
        while (i.hasNext()) {
            if (type.equals(i.next().getMetadataType())) {
                i.remove();
            }
        }
    }

    private void removeRetailPickupMetadata(ShipBin shipBin) {
        removeMetaDataByType(shipBin.getMetadataList(), "Retail");
    }

    /**
     * Switches a bin to mail order and drops store and retailer. An existing delivery option is
     * kept unless it is null, empty or "NoShipping", the value retail pickup writes; in those
     * cases defaultShippingOption chooses one. Without an address or its country, the app locale
     * country is used as the ship-to country. That makes the bin domestic, so "International"
     * cannot be forced.
     */
    private void setMailOrderDeliveryMethod(ShipBin shipBin, AddressType address, Context context, String deliveryOption, OrderShippingPrices prices) {
        shipBin.setDeliveryMethod(MAIL_ORDER);
        if(shipBin.getDeliveryOption() == null || TextUtils.isEmpty(shipBin.getDeliveryOption()) || shipBin.getDeliveryOption().equals("NoShipping")) {
            String country = CommonSettingsPreferences.getAppLocale(context).getCountry();
            String shipToCountry = address != null && !TextUtils.isEmpty(address.getCountry()) ? address.getCountry() : country;
            defaultShippingOption(shipBin, deliveryOption, country, shipToCountry, prices);
        }
        shipBin.setStoreId(null);
        shipBin.setRetailer(null);
    }

    /**
     * Switches a bin to retail pickup with option "NoShipping" and no shipping address. With store
     * data, it sets the store id and the lowercased retailer name. When a pickup time is present,
     * the bin's whole metadata list is replaced by the pickup list. With null store data, the
     * store and retailer already on the bin are left as they were.
     */
    private void setP2ROrderDeliveryMethod(ShipBin shipBin, CRetailerListFragment.StoreRowData storeRowData) {

        shipBin.setDeliveryMethod(RETAIL_PICKUP);
        shipBin.setDeliveryOption("NoShipping");
        if(shipBin.getShippingAddressId() != null)
            shipBin.setShippingAddressId(null);

        if(storeRowData != null) {
            shipBin.setStoreId(storeRowData.getStoreId());
            shipBin.setRetailer(storeRowData.getRetailerName().toLowerCase());

            String pickupTime = storeRowData.getPickupTime();
            if (!TextUtils.isEmpty(pickupTime)) {
                shipBin.setMetadataList(buildPickupMetaDataInfo(pickupTime));
            }
        }
    }

    /**
     * Hands the cart id to the reporter for later log entries. Failures are printed and swallowed,
     * so reporting cannot break the cart call around it.
     */
    private void updateCartIdForLogging(CSFSession session, Order order) {
        try {
            SplunkReporter.getInstance().setOrderId(order.get_id());
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * Copies the guest's phone number to the signed-in account with separators stripped, for
     * example "(206) 555-0100" becomes "2065550100". Any failure is only logged, so transferOrder
     * still emits its order. transferOrder calls this only for carts that were retail pickup.
     */
    private void updatePhoneNumberIfNeeded(CSFSession guestSession, CSFSession userSession) {
        try {
            IUserData userData = guestSession.getUserData();

            if (userData != null && userData.getPhoneNumber() != null) {
                String phone = PhoneNumberUtils.stripSeparators(userData.getPhoneNumber());

                CAccountManager.updatePhoneNumber(userSession, phone);
            }
        }  catch (Exception x) {
            x.printStackTrace();
            sLogger.error("Error updating phone number");
        }

    }


    /**
     * Unlike the delivery-method helpers, this writes the address id to every ship bin. The
     * address must be non-null; an order without a bin list is left alone.
     */
    private void updateShipBinsWithAddressId(AddressType address, Order order) {
        String addressId = String.valueOf(address.get_id());
        List<ShipBin> shipBins = order.getShipBinsList();
        if (shipBins == null)
            return;

        for (int i = 0; i < shipBins.size(); i++) {
            ShipBin shipBin = shipBins.get(i);
            shipBin.setShippingAddressId(addressId);
        }
    }

    /**
     * Keeps a single PreCart/device_data entry on the order. It is overwritten when present and
     * appended otherwise, so repeated calls never duplicate it. The change is local until the
     * order is posted.
     */
    public void addDeviceMetadata(Order order, String deviceData) {
        List<Metadata> orderMetadataList = order.getMetadataList();

        Metadata updatedOrderMetadata = getOrUpdateMetadata(orderMetadataList, "PreCart", "device_data", deviceData);
        if(updatedOrderMetadata != null)
            order.addMetadata(updatedOrderMetadata);
    }

    /**
     * Turns the cart into a mail order. The first bin's address id and the order's payment id come
     * from the given results: null stays null and non-positive ids become "". Setting the payment
     * id also clears a PayPal place-data method. Retail metadata is removed before the switch, so
     * pickup time and IP address are not posted with a mail order. The server's returned order is
     * emitted.
     */
    public Single<Order> changeOrderToMailOrder(final Context context, final Order order, final String deliveryOption, final OrderShippingPrices prices, final AddressType addressResult, final Payment paymentResult) {

        return Single.A(emitter -> {
            try {
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                ShipBin shipBin = CUiUtils.getShipBin(order, 0);

                shipBin.setShippingAddressId(getShippingAddressId(addressResult));

                setPaymentId(order, getPaymentId(paymentResult));

                removeRetailPickupMetadata(shipBin);

                setMailOrderDeliveryMethod(shipBin, addressResult, context, deliveryOption, prices);
                Order orderResult = OrderResource.getInstance().post(session, order);

                emitter.onSuccess(orderResult);
            } catch (Exception ex) {
                emitter.onError(ex);
            }

        });
    }

    /**
     * Applies the store data. If the bin still has no retailer, it takes the first retailer
     * CSKUManager reports for the skus. The order is posted only once a retailer is known.
     * Otherwise the locally changed order is emitted without posting, so the server copy keeps its
     * previous delivery method.
     */
    public Single<Order> changeOrderToRetailPickup(final Context context, final Order order, final CRetailerListFragment.StoreRowData storeRowData, final List<SKUInfo> skus) {
        return Single.A(emitter -> {
            try {
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                ShipBin shipBin = CUiUtils.getShipBin(order, 0);

                setP2ROrderDeliveryMethod(shipBin, storeRowData);

                if(shipBin.getRetailer() == null) {
                    List<String> retailers = CSKUManager.getRetailersForSkus(context, skus);

                    if(retailers != null && retailers.size() > 0) {
                        shipBin.setRetailer(retailers.get(0));
                    }
                }

                if(shipBin.getRetailer() != null) {
                    Order o = OrderResource.getInstance().post(session, order);
                    emitter.onSuccess(o);
                } else {
                    emitter.onSuccess(order);
                }
            } catch (Exception ex) {
                emitter.onError(ex);
            }
        });
    }

    /**
     * Claims the pin under the current or guest session and emits the order ids returned by the
     * pincode resource.
     */
    public Single<List<Long>> claimPromotionPin(final Context context, final String pin) {
        return Single.A(emitter -> {
            try {
                CSFSession guestSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                List<Long> claimedOrderIds = PincodeResource.getInstance().claimPincode(guestSession, pin);

                emitter.onSuccess(claimedOrderIds);
            } catch (Exception ex) {
                emitter.onError(ex);
            }
        });
    }

    /**
     * Asynchronous form of clearShoppingCart for the current or guest session; its failure is
     * emitted instead of thrown.
     */
    public Single<Order> clearCart(final Context context) {
        return Single.A(emitter -> {
            try {
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                emitter.onSuccess(clearShoppingCart(session));
            } catch (Exception ex) {
                emitter.onError(ex);
            }
        });
    }
    /**
     * Reads the cart by label, then posts a new order that carries only the cart's id and label,
     * and returns the server's reply. The session must carry a context because the label is built
     * from it. The cart id is handed to the reporter before the post.
     */
    public Order clearShoppingCart(CSFSession session) {
        String cartLabel = getCartLabel(session.getContext());
        Order order = OrderResource.getInstance().getCartByLabel(session, cartLabel);
        // new Order to send to Ecommerce
        Order clearOrder = new Order().set_id(order.get_id()).setLabel(order.getLabel());

        updateCartIdForLogging(session, order);

        return OrderResource.getInstance().post(session, clearOrder);
    }

    /**
     * Passes the app's international-shipping resource flag through to CContactManager; the other
     * arguments are fixed here.
     */
    public Completable fetchContactList(Context context) {
        boolean isI18nShippingPlugin = context.getResources().getBoolean(R.bool.sf_is_i18n_shipping_support);
        return CContactManager.storeContactDataCompletable(context, 1, isI18nShippingPlugin, true);
    }

    /**
     * Chooses the first non-null address. With international shipping enabled, any country is
     * accepted; otherwise the country must match the app locale, ignoring case. A null list or no
     * match gives null. Example: locale "US", list [CA address, "us" address]. Without
     * international shipping the "us" address wins; with it the CA address wins.
     */
    public AddressType filterAddressByCountry(List<AddressType> addressList, Context context) {
        if (addressList == null)
            return null;

        AddressType correctCountryAddress = null;

        for (int i = 0; i < addressList.size(); i++) {
            AddressType address = addressList.get(i);
            if (address == null)
                continue;
            boolean is_international_support =  context.getResources().getBoolean(R.bool.sf_is_i18n_shipping_support);
            if(is_international_support) {
                correctCountryAddress = address;
                break;
            } else {
                if(CommonSettingsPreferences.getAppLocale(context).getCountry().equalsIgnoreCase(address.getCountry())) {
                    correctCountryAddress = address;
                    break;
                }
            }
        }

        return correctCountryAddress;
    }

    /**
     * Synchronous lookup of the account's addresses filtered by filterAddressByCountry. Any
     * exception is logged and null is returned, so a failed request looks the same to callers as
     * having no matching address.
     */
    public AddressType getAddressFromRecentEntry(Context context) {
        List<AddressType> accountAddresses;

        try
        {

            CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

            AddressResource addressResource = AddressResource.getInstance();
            accountAddresses = addressResource.get(session, true, false);
            return filterAddressByCountry(accountAddresses, context);

        } catch (Exception ex)
        {
            sLogger.error("account has no shipping address saved");
        }

        return null;
    }

    /**
     * Queries addresses only for signed-in sessions and completes empty for anyone else;
     * exceptions from the address request are not caught inside this lambda.
     */
    public Maybe<AddressType> getAddressFromRecentEntryAsync(Context context) {
        return Maybe.create(emitter -> {
            List<AddressType> accountAddresses;

            CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

            if (session.isUser()) {
                AddressResource addressResource = AddressResource.getInstance();
                accountAddresses = addressResource.get(session, true, false);
                AddressType addressType = filterAddressByCountry(accountAddresses, context);

                if (addressType == null) {
                    emitter.onComplete();
                }

                emitter.onSuccess(addressType);
            } else {
                emitter.onComplete();
            }
        });
    }

    /**
     * Loads the cart. When that fails with an ecommerce server error, tryToFixOrder gets the error
     * with no order, so it refetches the cart and may reset its shipping fields. The order emitted
     * can therefore be the repaired cart rather than an error.
     */
    public Single<Order> getCart(final Context context) {
        return Single.A(emitter -> {

            try {
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                Order order = getShoppingCart(session);
                sLogger.debug("cart id = " + order.get_id());

                emitter.onSuccess(order);
            } catch (Exception e) {
                if (e instanceof CEcommerceServerErrorException) {
                    tryToFixOrder(context, (CEcommerceServerErrorException) e, null, emitter);
                } else {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Builds "cart_<cart key>_<device uuid>", so each device and cart key pair has its own cart.
     * Example: key "k1" and uuid "u1" give "cart_k1_u1".
     */
    public String getCartLabel(Context context) {
        String uuid = CDeviceContext.getUuid(context);
        return CART_LABEL + "_" + CommonSettingsPreferences.getCartKey(context) + "_" + uuid;
    }

    /**
     * Sends one option-data request per id from getSkuOptionIds and keys each result by its id; a
     * repeated id overwrites the same key. One failed request fails the whole result.
     */
    public Single<Map<String, CommerceOption>> getCartSkuOptions(final Context context, final Order order) {
        return Single.A(emitter -> {
            try {
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                Map<String, CommerceOption> results = new HashMap<>();
                List<String> bn = CSKUManager.getSkuOptionIds(order);
                for (String sn : bn) {
                    CommerceOption result = OptionDataResource.getInstance().get(session, sn, true);
                    results.put(sn, result);
                }

                emitter.onSuccess(results);
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Loads the catalog once and looks each sku id up locally. Ids missing from the catalog are
     * left out of the map rather than mapped to null.
     */
    public Single<Map<String, SKUInfo>> getCartSkus(final Context context, final Order order) {
        return Single.A(emitter -> {

            try {
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                Catalog catalog = CatalogResource.getInstance().get(session, true);
                Map<String, SKUInfo> results = new HashMap<>();
                List<String> bn = CSKUManager.getSkuIds(order);
                for (String sn : bn) {
                    SKUInfo result = catalog.getSKUById(sn);
                    if (result != null) {
                        results.put(sn, result);
                    }
                }

                emitter.onSuccess(results);
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Chooses the checkout address. If the order already names one, it is fetched; the result is
     * null when it no longer exists, with the local id blanked. Otherwise a non-guest session
     * takes the first account address passing filterAddressByCountry. That address is attached to
     * the first bin, the shipping option is re-applied for its country, and the order is posted.
     * Guests without an address get null and the unchanged order. The address and the order are
     * emitted together.
     */
    public Single<j<AddressType, Order>> getCheckoutAddressAndUpdateOrder(Context context, Order order, OrderShippingPrices shippingOptions) {
        return Single.A(emitter -> {

            AddressType addressResult = null;
            Order updatedOrder = order;

            try
            {
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                if (isShippingInfoInOrder(updatedOrder))
                {
                    addressResult = getAddressFromOrder(updatedOrder, session);

                } else if (!session.isGuest())
                {
                    addressResult = getAddressFromRecentEntry(context);

                    if (addressResult != null && updatedOrder.getShipBinsList() != null
                            && updatedOrder.getShipBinsList().size() > 0)
                    {
                        // Only the first bin gets the address here, unlike updateAddressAndOrder,
                        // which writes every bin.
                        updatedOrder.getShipBinsList().get(0).setShippingAddressId(addressResult.get_id().toString());

                        // reevaluate shipping opts
                        String currentLocaleCountry = CommonSettingsPreferences.getAppLocale(context).getCountry();
                        String newlySelectedCountry = addressResult.getCountry();
                        // Re-applied before the post, so the order that goes out already carries
                        // an option checked against the new address's country.
                        CShippingOptionsUtil.applyShippingOption(currentLocaleCountry, newlySelectedCountry, updatedOrder, session, shippingOptions);

                        updatedOrder = OrderResource.getInstance().post(session, updatedOrder);

                    }
                }

                emitter.onSuccess(new j<>(addressResult, updatedOrder));
            } catch (Exception ex)
            {
                emitter.onError(ex);
            }
        });
    }

    /**
     * Chooses the checkout payment in a set order. A pending PayPal choice yields no payment and
     * an unchanged order. A stored payment id is fetched. Otherwise a signed-in user's first
     * stored payment is attached and the order is posted. PayPal is checked first because
     * isPaymentInfoInOrder also counts a "PAYPAL" payment id as present. The payment, possibly
     * null, and the order are emitted together.
     */
    public Single<j<Payment, Order>> getCheckoutPaymentAndUpdateOrder(Context context, Order order) {
        return Single.A(emitter -> {
            Payment paymentResult = null;
            Order updatedOrder = order;

            try {
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                if (isNewPaypalPayment(updatedOrder)) {
                    paymentResult = null;
                }
                else if (isPaymentInfoInOrder(updatedOrder))
                {
                    paymentResult = getPaymentFromOrder(updatedOrder, session);

                }
                else if (!session.isGuest())
                {
                    AccountPaymentResource resource = AccountPaymentResource.getInstance();
                    List<Payment> payments = resource.get(session, true);

                    paymentResult = getMostRecentPaymentEntry(payments);

                    if (paymentResult != null)
                    {
                        setPaymentId(updatedOrder, paymentResult.get_id().toString());

                        updatedOrder = OrderResource.getInstance().post(session, updatedOrder);
                    }
                }

                emitter.onSuccess(new j<>(paymentResult, updatedOrder));
            } catch (Exception ex) {
                emitter.onError(ex);
            }
        });
    }

    /**
     * Asks the delivery-option resource for date estimates for this order and address under the
     * current or guest session.
     */
    public Single<EstimatedDeliveryDateList> getEstimatedDeliveryDateList(Context context, Order order, AddressType address) {
        return Single.A(emitter -> {
            try {
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                emitter.onSuccess(DeliveryOptionResource.getInstance().getDeliveryDatesEstimate(session, address, order));
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    //
    // Metadata
    //
    public String getMetaDataByTypeAndName(List<Metadata> metadataList, String metadataType, String metadataName) {
        // Returns the value of the first entry matching both name and type, or null when none
        // does. Entries with a null name or type simply don't match, because the arguments are the
        // receivers of equals.
        for(Metadata metadata: metadataList) {
            String type = metadata.getMetadataType();
            String name = metadata.getName();
            String value = metadata.getValue();
            if(metadataName.equals(name) && metadataType.equals(type))
                return value;
        }
        return null;
    }

    /**
     * Emits the first stored payment of the account, or completes empty when it has none.
     */
    public Maybe<Payment> getMostRecentPayment(Context context) {
        return Maybe.create(emitter -> {
            try {
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                AccountPaymentResource resource = AccountPaymentResource.getInstance();
                List<Payment> payments = resource.get(session, true);

                Payment paymentResult = getMostRecentPaymentEntry(payments);

                if (paymentResult != null) {
                    emitter.onSuccess(paymentResult);
                } else {
                    emitter.onComplete();
                }
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * "Most recent" here means the first element in the order the resource returned it; a null or
     * empty list gives null.
     */
    public Payment getMostRecentPaymentEntry(List<Payment> payments) {
        if (payments != null && payments.size() != 0) {
            return payments.get(0);
        } else {
            return null;
        }
    }

    /**
     * Loads an order by id under the current or guest session and emits it.
     */
    public Single<Order> getOrder(final Context context, final Long orderId) {
        return Single.A(emitter -> {

            try {
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                Order order = OrderResource.getInstance().get(session, orderId);
                sLogger.debug("order id = " + order.get_id());

                emitter.onSuccess(order);
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Reads a fresh copy of the order by id, sets the first bin's delivery option and posts it. An
     * order without a first bin fails with ShoppingCartClearedException instead.
     */
    public Completable getOrderAndUpdateShippingOption(Context context, final Long orderId, final String shippingOption) {
        return Completable.z(emitter -> {
            try {
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                Order order = OrderResource.getInstance().get(session, orderId);

                ShipBin shipBin = CUiUtils.getShipBin(order, 0);
                if (shipBin == null){
                    emitter.onError(new ShoppingCartClearedException());
                    return;
                }

                shipBin.setDeliveryOption(shippingOption);

                OrderResource.getInstance().post(session, order);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }


    /**
     * Collects the project id of every line item in every bin. The set removes duplicates, so two
     * items from one project give one id, and a null order gives an empty set.
     */
    public Set<String> getProjectIds(Order order) {
        Set<String> projectIds = new HashSet<String>();
        if (order != null) {
            List<ShipBin> shipBins = order.getShipBinsList();
            for (ShipBin shipBin : shipBins) {
                for (LineItem lineItem : shipBin.getLineItemsList()) {
                    projectIds.add(lineItem.getProjectId());
                }
            }
        }
        return projectIds;
    }

    /**
     * Sends one project request per distinct project id and maps each id to its project; any
     * failed request fails the whole result.
     */
    public Single<Map<String, Project>> getProjectsFromOrder(final Context context, final Order order) {
        return Single.A(emitter -> {
            try {
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                Set<String> projectIds = getProjectIds(order);

                Map<String, Project> lineItemHashMap = new HashMap<>();
                for (String projectId : projectIds) {
                    Project project = ProjectResource.getInstance().get(session, projectId);
                    lineItemHashMap.put(projectId, project);
                    sLogger.debug("got projectId = " + project.getId());
                }

                emitter.onSuccess(lineItemHashMap);
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Works only when the first bin holds both a store id and a retailer; otherwise it completes
     * empty. It first asks which stores support the bin's items at that store. If nothing comes
     * back, it looks the store up by id and retailer. The first store found becomes row data in
     * the app locale; if none is found, it completes empty.
     */
    public Maybe<CRetailerListFragment.StoreRowData> getRetailStore(Context context, final Order order) {
        return Maybe.create(emitter -> {
            try {
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                ShipBin shipBin = order.getShipBinsList().get(0);

                Store store = null;

                // without a store and a retailer in the ship bin this is not a retail pickup
                if((order.getShipBinsList().get(0).getStoreId() == null) || (order.getShipBinsList().get(0).getRetailer() == null)) {
                    emitter.onComplete();
                    return;
                }


                SkusSupportedStoreReq request = CRetailsAPIManager.getSkusSupportedStoreReq(order.get_id().toString(),
                        shipBin.getLineItemsList(),
                        shipBin.getStoreId(),
                        shipBin.getRetailer());

                Stores storesSKU = SkusSupportedStoresResource.getInstance().post(session, request);
                if (storesSKU != null && storesSKU.getStoresList() != null && storesSKU.getStoresList().size() > 0) {
                    store = storesSKU.getStoresList().get(0);
                    sLogger.debug("got store from SkusSupportedStoresResource = " + store.toString());
                } else {
                    // nothing from SkusSupportedStoresResource, so look the store up by its id
                    Stores storesAddress = RetailsStoreAddress.getInstance().get(session, shipBin.getStoreId(), shipBin.getRetailer());
                    if (storesAddress != null && storesAddress.getStoresList() != null && storesAddress.getStoresList().size() > 0) {
                        store = storesAddress.getStoresList().get(0);
                        sLogger.debug("got store from RetailsStoreAddress = " + store.toString());
                    }
                }

                if (store != null) {
                    emitter.onSuccess(CRetailerListFragment.StoreRowData.getStoreRowDataFromStoreAndShipBin(CommonSettingsPreferences.getAppLocale(session.getContext()), store, shipBin));
                } else {
                    emitter.onComplete();
                }
            } catch (Exception e) {
                sLogger.error("Error trying to get store data");
                emitter.onError(e);
            }
        });
    }

    /**
     * Loads the shipping price list for the order's id; the order must be non-null because its id
     * is read first.
     */
    public Single<OrderShippingPrices> getShippingOptionsList(final Context context, final Order order) {
        return Single.A(emitter -> {
            try {
                Long orderId = order.get_id();
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                OrderShippingPrices prices = OrderPriceShippingResource.getInstance().get(session, orderId);
                emitter.onSuccess(prices);
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Looks up the cart by label and records its id for logging. No repair happens here; getCart
     * adds that around this call.
     */
    public Order getShoppingCart(CSFSession session) {
        String cartLabel = getCartLabel(session.getContext());
        Order order = OrderResource.getInstance().getCartByLabel(session, cartLabel);
        updateCartIdForLogging(session, order);
        return order;
    }

    /**
     * Converts the account into user data and marks it as guest or not from the session, not from
     * the account.
     */
    public Single<IUserData> getUserData(final Context context) {
        return Single.A(emitter -> {
            try {
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                SFUserData userData = CAccountManager.convertAccountToSFUserData(AccountResource.getInstance().get(session), session);
                sLogger.debug("Got userData = " + userData.toJSONForPersistence());
                userData.setIsGuest(session.isGuest());

                emitter.onSuccess(userData);
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * True when the payment id is "PAYPAL" in any case. Also true when the place-data payment
     * method is PayPal and the payment id is null or empty, the form setNewPaypalPayment produces.
     * Example: payment id "123" with method PAYPAL gives false, because a stored payment id
     * outranks the method.
     */
    public boolean isNewPaypalPayment(Order order) {
        return (order != null && order.getPaymentId() != null && order.getPaymentId().equalsIgnoreCase(PAYPAL)) ||
                (order != null && order.getOrderPlaceData() != null && order.getOrderPlaceData().getPaymentMethod() != null && order.getOrderPlaceData().getPaymentMethod().equalsIgnoreCase(PAYPAL) && TextUtils.isEmpty(order.getPaymentId()));
    }


    /**
     * True only for a non-null, non-empty payment id; a "PAYPAL" id counts as present too.
     */
    public boolean isPaymentInfoInOrder(Order order) {
        if (order == null) {
            return false;
        }

        String paymentId = order.getPaymentId();
        if (paymentId != null) {
            return !paymentId.equals("");
        }

        return false;
    }


    /**
     * Compares the first bin's delivery method with RETAIL_PICKUP exactly, including case; a null
     * order, no bins or no method all give false.
     */
    public boolean isRetail(Order order) {
        if (order == null)
            return false;
        if (order.getShipBinsList() == null || order.getShipBinsList().size() == 0)
            return false;

        if(order.getShipBinsList().get(0).getDeliveryMethod() == null)
            return false;

        return order.getShipBinsList().get(0).getDeliveryMethod().equals(RETAIL_PICKUP);
    }

    /**
     * Without skus there is no retail pickup. When the app metadata says a previous payment is
     * required, guests are excluded, and so are users without a payment; userData must be non-null
     * in that branch. Otherwise the decision is left to CSKUManager.
     */
    public boolean isRetailPickupSupported(Context context, List<SKUInfo> skus, IUserData userData, Payment payment, ApplicationMetadata applicationMetadata) {
        //must have sku's for Retailer Pickup to show
        if (skus == null)
            return false;

        //guests cannot use retail pickup when the metadata requires a previous payment
        if ((applicationMetadata != null)
                && (ApplicationMetadata.isTrue(applicationMetadata.getRetailPickupRequiresPreviousPayment())))
        {
            if (userData.isGuest())
                return false;

            //logged in user without payment shouldn't see retail pickup either
            if (payment == null) {
                return false;
            }
        }

        return CSKUManager.isP2RAvailable(context, skus);
    }

    /**
     * True when the first bin has a non-empty shipping address id; the "" written by
     * getAddressFromOrder makes it false.
     */
    public boolean isShippingInfoInOrder(Order order) {
        boolean shippingAddressInOrder = false;
        if (order != null) {
            if (order.getShipBinsList() != null && order.getShipBinsList().size() != 0) {
                String shippingAddressId = order.getShipBinsList().get(0).getShippingAddressId();
                if (shippingAddressId != null && shippingAddressId.length() > 0) {
                    shippingAddressInOrder = true;
                }
            }
        }

        return shippingAddressInOrder;
    }

    /**
     * Marks the order as a new PayPal payment. It clears the payment id and sets the place-data
     * method, creating place data if missing, so isNewPaypalPayment becomes true. The change is
     * local until posted.
     */
    public void setNewPaypalPayment(Order order) {
        if (order == null)
            return;

        if (order.getOrderPlaceData() == null) {
            order.setOrderPlaceData(new OrderPlaceData());
        }

        order.setPaymentId(null);

        order.getOrderPlaceData().setPaymentMethod(PAYPAL);
    }

    /**
     * Storing a payment id also clears the place-data method, so the stored-id form and the
     * new-PayPal form never both hold. Example: after setPaymentId(order, "42"),
     * isNewPaypalPayment is false. With null, neither form is set.
     */
    public void setPaymentId(Order order, String paymentId) {
        if (order == null)
            return;

        order.setPaymentId(paymentId);

        if (order.getOrderPlaceData() != null) {
            order.getOrderPlaceData().setPaymentMethod(null);
        }
    }

    /**
     * Moves a guest cart into the signed-in account. The result starts as the user's own cart,
     * found by label. If the guest cart has any line items, it is transferred into the user
     * session and the transferred order becomes the result. The guest cart is then cleared, and
     * for a retail cart the phone number is copied. A session without a context gets the given one
     * first. With no order found, for example a null user session, an error is emitted.
     */
    public Single<Order> transferOrder(final Context context, final CSFSession guestSession, final CSFSession userSession) {
        return Single.A(emitter -> {

            String cartLabel = getCartLabel(context);

            Order transferredOrder = null;

            // the user's own cart is the result unless the guest cart gets transferred
            if (userSession != null) {
                if (userSession.getContext() == null) {
                    userSession.setContext(context);
                }
                transferredOrder = OrderResource.getInstance().getCartByLabel(userSession, cartLabel);
            }

            if (guestSession != null && userSession != null) {

                if (guestSession.getContext() == null) {
                    guestSession.setContext(context);
                }

                Order guestOrder = OrderResource.getInstance().getCartByLabel(guestSession, cartLabel);

                if (hasItemsToTransfer(guestOrder)) {

                    // doTransfer refreshes the guest session once on an OAuth error that needs it;
                    // a failure here leaves the lambda before the guest cart is cleared.
                    transferredOrder = doTransfer(guestSession, userSession, guestOrder.get_id());

                    // new Order to send to Ecommerce
                    Order clearOrder = new Order().set_id(guestOrder.get_id()).setLabel(guestOrder.getLabel());

                    // The guest cart is cleared only after a successful transfer, with the same
                    // id-and-label-only order that clearShoppingCart posts.
                    OrderResource.getInstance().post(guestSession, clearOrder);

                    // isRetail reads the guest order as it was fetched, before clearing, so the
                    // pickup choice still counts.
                    if (isRetail(guestOrder)) {
                        updatePhoneNumberIfNeeded(guestSession, userSession);
                    }
                }
            }

            if (transferredOrder != null)
            {
                emitter.onSuccess(transferredOrder);
            } else
            {
                emitter.onError(new Exception("Could not transfer cart"));
            }
        });
    }

    /**
     * Only an ecommerce error that reports a pricing error is repaired. Any other error, including
     * a null one, is emitted as is. A failure while getting the session or during repair is
     * emitted too, so the emitter always gets a result.
     */
    protected void tryToFixOrder(Context context, CEcommerceServerErrorException e, Order order, m0<Order> emitter) {
        try {

            if ((e != null) && (e.hasPricingError() == true)) {
                sLogger.error("TryToFixOrder: " + e.toString());

                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                ShoppingCartDataManager.this.fixShippingElementsInOrder(context, emitter, order, session, e);
            }else {
                emitter.onError(e);
            }
        }catch(Exception x){
            emitter.onError(x);
        }
    }


    /**
     * Lets callers other than getCart ask for a repair; passing a known order skips the refetch
     * inside fixShippingElementsInOrder.
     */
    public Single<Order> tryToFixOrderSingle(final Context context, final CEcommerceServerErrorException e, final Order order) {
        return Single.A(emitter -> {
            tryToFixOrder(context, e, order, emitter);
        });
    }

    /**
     * Posts the address to the account first and uses the server's returned address, its id and
     * country, for every ship bin. It then re-applies the shipping option for that country and
     * posts the order. If the address post fails, the order is left untouched.
     */
    public Single<Order> updateAddressAndOrder(final Context context, final Order order, final AddressType address, final OrderShippingPrices shippingOptions) {
        return Single.A(emitter -> {

            try {
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);


                AddressResource addressResource = AddressResource.getInstance();
                AddressType sentAddress = addressResource.post(session, address, session.getAccountId());

                updateShipBinsWithAddressId(sentAddress, order);

                String currentLocaleCountry = CommonSettingsPreferences.getAppLocale(context).getCountry();
                String newlySelectedCountry = sentAddress.getCountry();
                CShippingOptionsUtil.applyShippingOption(currentLocaleCountry, newlySelectedCountry, order, session, shippingOptions);

                Order orderResult = OrderResource.getInstance().post(session, order);


                emitter.onSuccess(orderResult);
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    public Single<Order> updateCart(final Context context, final Order order) {
        return Single.A(emitter -> {

            try {
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                Order orderResult = OrderResource.getInstance().post(session, order);

                emitter.onSuccess(orderResult);
            } catch (Exception e) {
                emitter.onError(e);
            }

        });
    }

    /**
     * Updates the quantity through the project line-item resource. Every bin's item list is then
     * rebuilt, and the item whose line-item id matches is replaced by the server's updated item at
     * the same position. Example: bin items [A, B] with B matching become [A, B']. The order is
     * then posted. Every line item in the order must have a non-null line-item id.
     */
    public Single<Order> updateLineItemQuantity(final Context context, final Order order, final LineItem lineItem) {
        return Single.A(emitter -> {
            try {
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                LineItem updatedLineItem = ProjectLineItemResource.getInstance().updateLineItemQuantity(session,
                        lineItem.getProjectId(), lineItem.getQuantity());

                List<ShipBin> updatedShipBins = new ArrayList<>();
                for (int i = 0; i < order.getShipBinsList().size(); ++i) {
                    ShipBin shipBin = order.getShipBinsList().get(i);
                    List<LineItem> updatedLineItems = new ArrayList<>();
                    for (int j = 0; j < shipBin.getLineItemsList().size(); ++j) {
                        if (shipBin.getLineItemsList().get(j).getLineItemId().equals(lineItem.getLineItemId())) {
                            updatedLineItems.add(updatedLineItem);
                        } else {
                            updatedLineItems.add(shipBin.getLineItemsList().get(j));
                        }
                    }

                    shipBin.setLineItemsList(updatedLineItems);
                    updatedShipBins.add(shipBin);
                }

                order.setShipBinsList(updatedShipBins);

                Order orderResult = OrderResource.getInstance().post(session, order);

                emitter.onSuccess(orderResult);
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Same retail-pickup switch as changeOrderToRetailPickup but without the retailer fallback;
     * the order is posted even when no retailer is set.
     */
    public Completable updateOrderWithStore(final Context context, final Order order, final CRetailerListFragment.StoreRowData storeRowData) {
        return Completable.z(emitter -> {
            try {
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                ShipBin shipBin = CUiUtils.getShipBin(order, 0);
                setP2ROrderDeliveryMethod(shipBin, storeRowData);

                OrderResource.getInstance().post(session, order);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Re-applies the shipping option for the address's country and posts only when the first bin's
     * option actually changed, ignoring case, and both values are non-null. Example: "Standard" to
     * "International" posts, while "standard" to "Standard" does not. A null address emits the
     * order unchanged.
     */
    public Single<Order> validateShippingOptionForAddressInOrder(Context context, Order order, AddressType addressResult, OrderShippingPrices shippingOptionsList) {
        return Single.A(emitter -> {

            Order updatedOrder = order;

            try {
                if (addressResult != null) {


                    CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                    String currentLocaleCountry = CommonSettingsPreferences.getAppLocale(context).getCountry();
                    String newlySelectedCountry = addressResult.getCountry();

                    String deliveryOption = updatedOrder.getShipBinsList().get(0).getDeliveryOption();

                    CShippingOptionsUtil.applyShippingOption(currentLocaleCountry, newlySelectedCountry, updatedOrder, session, shippingOptionsList);

                    String newDeliveryOption = updatedOrder.getShipBinsList().get(0).getDeliveryOption();

                    if ((deliveryOption != null) && (newDeliveryOption != null) && deliveryOption.equalsIgnoreCase(newDeliveryOption) == false) {
                        updatedOrder = OrderResource.getInstance().post(session, updatedOrder);
                    }
                }

                emitter.onSuccess(updatedOrder);
            } catch (Exception e) {
                emitter.onError(e);
            }

        });
    }

    /**
     * If the current option is invalid, the resource default is tried first. If that is still
     * invalid and the price list has entries, the first entry's option is used. The order is
     * posted whenever the original option was invalid, even if neither fallback validates. No
     * first bin emits the order unchanged. shippingOptionsList must be non-null, since its price
     * list is read before any null check.
     */
    public Single<Order> validateShippingOptionInOrder(Context context, Order order, OrderShippingPrices shippingOptionsList) {
        return Single.A(emitter -> {

            Order updatedOrder = order;

            try {
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                ShipBin shipBin = CUiUtils.getShipBin(updatedOrder, 0);
                if (shipBin == null ) {
                    emitter.onSuccess(order);
                    return;
                }

                //if the shipping option is invalid, set it based on default_shipping_option resource
                if(!CShippingOptionsUtil.isShippingOptionValid(updatedOrder, shippingOptionsList.getPricesList())){
                    shipBin.setDeliveryOption(session.getContext().getResources().getString(R.string.default_shipping_option));
                    //if the default_shipping_option doesn't fit the locale,
                    //then just set the delivery option to whatever the first one in the list is
                    if(!CShippingOptionsUtil.isShippingOptionValid(updatedOrder, shippingOptionsList.getPricesList()) && shippingOptionsList != null && shippingOptionsList.getPricesList() != null && shippingOptionsList.getPricesList().size() > 0) {
                        shipBin.setDeliveryOption(shippingOptionsList.getPricesList().get(0).getDeliveryOption());
                    }
                    updatedOrder = OrderResource.getInstance().post(session, updatedOrder);
                }

                emitter.onSuccess(updatedOrder);
            } catch (Exception e) {
                emitter.onError(e);
            }

        });
    }

}
