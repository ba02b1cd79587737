/*
 * Asks the ecommerce service for estimated delivery dates of an order. The shipping address is
 * mapped into a DeliveryAddress, the order's first ship bin and its line items are copied into a
 * DeliveryDateRequestPayload, and that payload is posted as JSON. The Gson reply is parsed into an
 * EstimatedDeliveryDateList. Session and order are checked before any request, and missing data
 * raises IncompleteInputException.
 */
package com.branetec.mobile.checkout.api.v2;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.checkout.datamodel.BaseModel;
import com.branetec.mobile.checkout.datamodel.delivery.DeliveryAddress;
import com.branetec.mobile.checkout.datamodel.delivery.DeliveryDateRequestPayload;
import com.branetec.mobile.checkout.datamodel.delivery.DeliveryLineItem;
import com.branetec.mobile.checkout.datamodel.delivery.EstimatedDeliveryDateList;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.exception.IncompleteInputException;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DeliveryOptionResource extends AResource {

    private static final CLogger sLogger = CLogger.getInstance(DeliveryOptionResource.class.getName());
    private static DeliveryOptionResource instance = new DeliveryOptionResource();

    private static final String url = "/retail/v1/estimatedDeliveryDate";
    private static final String commerce_url = "/v1/estimatedDeliveryDate";


    /**
     * Builds one DeliveryLineItem per line item in the bin's order; an empty bin gives an empty
     * list.
     */
    private List<DeliveryLineItem> addOrderLineItems(ShipBin shipBin) {
        List<DeliveryLineItem> lineItemlist = new ArrayList<>();
        List<LineItem> lineItems = shipBin.getLineItemsList();
        for (int i = 0; i < lineItems.size(); ++i) {
            LineItem lineItem = lineItems.get(i);
            DeliveryLineItem deliveryLineItem = new DeliveryLineItem();
            deliveryLineItem.setLineItemId(lineItem.getLineItemId());
            deliveryLineItem.setProjectId(lineItem.getProjectId());
            deliveryLineItem.setQuantity(lineItem.getQuantity());
            deliveryLineItem.setVendor(lineItem.getVendor());
            deliveryLineItem.setSkuId(lineItem.getSkuId());
            lineItemlist.add(deliveryLineItem);
        }
        return lineItemlist;
    }

    public static DeliveryOptionResource getInstance() {
        return instance;
    }

    private String getRequestPayload(CSFSession session, DeliveryAddress address, Order order) {
        // Both checks run before any request is built, so a missing user id, Branetec context,
        // order id or ship bin list stops the call with IncompleteInputException.
        if (session == null || TextUtils.isEmpty(session.getNamespaceUserId()) || session.getBranetecContext() == null) {
            throw new IncompleteInputException("session is null or missing mandatory data, i.e. userId, or Branetec context");
        }

        if (order == null || order.get_id() == null || order.getShipBinsList() == null) {
            throw new IncompleteInputException("Order is null or missing required info such as Order ID");
        }

        // Only the first ship bin is estimated; an empty ship bin list passes the checks above and
        // then makes get(0) throw IndexOutOfBoundsException.
        ShipBin shipBin = order.getShipBinsList().get(0);

        DeliveryDateRequestPayload payload = new DeliveryDateRequestPayload();
        // The context sent comes from stored preferences; session.getBranetecContext is only
        // checked for null above.
        payload.setContext(CommonSettingsPreferences.getBranetecContext(session.getContext()));
        payload.setDeliveryMethod(shipBin.getDeliveryMethod());
        payload.setAccountId(session.getNamespaceUserId());
        payload.setLineItems(addOrderLineItems(shipBin));
        payload.setDataCenter(order.getDataCenter());
        payload.setShipBinId(shipBin.getShipBinId());
        // address is null when the caller passed no AddressType, and it is set as is.
        payload.setShippingAddress(address);
        payload.setOrderId(order.get_id());

        return BaseModel.toJson(payload);
    }

    /**
     * Renames fields between the two models: Line1 to Line3 become Street1 to Street3, and Zip
     * becomes Postalcode.
     */
    private DeliveryAddress mapDeliveryAddress(AddressType addressType) {
        if (addressType == null) {
            return null;
        }

        DeliveryAddress addressRequest = new DeliveryAddress();
        addressRequest.setStreet1(addressType.getLine1());
        addressRequest.setStreet2(addressType.getLine2());
        addressRequest.setStreet3(addressType.getLine3());
        addressRequest.setCity(addressType.getCity());
        addressRequest.setCounty(addressType.getCounty());
        addressRequest.setState(addressType.getState());
        addressRequest.setCountry(addressType.getCountry());
        addressRequest.setPostalcode(addressType.getZip());

        return addressRequest;
    }

    public EstimatedDeliveryDateList getDeliveryDatesEstimate(CSFSession session, AddressType address, Order order) throws Exception {

        DeliveryAddress deliveryAddress = mapDeliveryAddress(address);

        String requestPayload = getRequestPayload(session, deliveryAddress, order);

        // Built with new URL directly, so a malformed endpoint surfaces as MalformedURLException
        // through the throws Exception clause.
        URL target = new URL(getEndpoints(session).getEcommerceEndpoint() + commerce_url);

        JsonElement result = CSFNetworkUtils.postGsonResource(session, target, requestPayload);

        EstimatedDeliveryDateList estimatedDeliveryDate = new EstimatedDeliveryDateList();
        // The Gson reply is turned back into a string, fromString is called on a fresh instance,
        // and its return value is kept.
        estimatedDeliveryDate = estimatedDeliveryDate.fromString(result.toString());

        return estimatedDeliveryDate;
    }


}
