/*
 * Requests estimated delivery dates for the first ship bin of an order from the ecommerce
 * endpoint. getDeliveryDatesEstimate is the entry point. It maps the caller's AddressType into a
 * DeliveryAddress and hands that, with the session and order, to getRequestPayload.
 * getRequestPayload validates both inputs and serializes a DeliveryDateRequestPayload to JSON,
 * using addOrderLineItems to copy the bin's line items. The JSON response is then parsed back into
 * an EstimatedDeliveryDateList.
 */
package com.branetec.mobile.library.checkout.api.v2;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;
import com.branetec.mobile.library.checkout.datamodel.delivery.DeliveryAddress;
import com.branetec.mobile.library.checkout.datamodel.delivery.DeliveryDateRequestPayload;
import com.branetec.mobile.library.checkout.datamodel.delivery.DeliveryLineItem;
import com.branetec.mobile.library.checkout.datamodel.delivery.EstimatedDeliveryDateList;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.IncompleteInputException;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DeliveryOptionResource extends AResource {

    /**
     * Created eagerly when the class loads; getInstance returns this one object.
     */
    private static DeliveryOptionResource instance = new DeliveryOptionResource();
    private static final String url = "/retail/v1/estimatedDeliveryDate";
    private static final String commerce_url = "/v1/estimatedDeliveryDate";

    /**
     * Copies only the line item id, project id, quantity and SKU of each item, in list order. A
     * bin with two line items yields a two-element list, and an empty bin yields an empty list.
     */
    private List<DeliveryLineItem> addOrderLineItems(ShipBin shipBin) {
        List<DeliveryLineItem> items = new ArrayList<>();
        List<LineItem> lineItems = shipBin.getLineItemsList();

        for (int i = 0; i < lineItems.size(); i++) {
            LineItem lineItem = lineItems.get(i);

            DeliveryLineItem item = new DeliveryLineItem();
            item.setLineItemId(lineItem.getLineItemId());
            item.setProjectId(lineItem.getProjectId());
            item.setQuantity(lineItem.getQuantity());
            item.setSkuId(lineItem.getSkuId());

            items.add(item);
        }
        return items;
    }

    public static DeliveryOptionResource getInstance() {
        return instance;
    }

    private String getRequestPayload(CSFSession session, DeliveryAddress address, Order order) {

        // Throws IncompleteInputException before any payload or request is built when the session,
        // its account id or its context object is missing. An empty account id counts as missing.
        if (session == null || TextUtils.isEmpty(session.getAccountId()) || session.getBranetecContext() == null) {
            throw new IncompleteInputException("session is null or missing mandatory data, i.e. userId, or Branetec context");
        }

        // The order id and a ship-bin list are required, and the read below also needs the list to
        // hold at least one bin.
        if (order == null || order.get_id() == null || order.getShipBinsList() == null) {
            throw new IncompleteInputException("Order is null or missing required info such as Order ID");
        }

        // Only the first ship bin is used, so the delivery method, bin id and line items all come
        // from it.
        ShipBin shipBin = order.getShipBinsList().get(0);

        DeliveryDateRequestPayload payload = new DeliveryDateRequestPayload();
        // The context comes from preferences through the session's Android context.
        // getBranetecContext() is only required to be non-null.
        payload.setContext(CommonSettingsPreferences.getBranetecContext(session.getContext()));
        payload.setDeliveryMethod(shipBin.getDeliveryMethod());
        payload.setAccountId(session.getAccountId());
        payload.setLineItems(addOrderLineItems(shipBin));
        payload.setDataCenter(order.getDataCenter());
        payload.setShipBinId(shipBin.getShipBinId());
        // The address is null when mapDeliveryAddress received a null AddressType, and it is set
        // as-is.
        payload.setShippingAddress(address);
        payload.setOrderId(order.get_id());
        return BaseModel.toJson(payload);
    }

    /**
     * Copies field by field, with renames: line1 to line3 become street1 to street3, and zip
     * becomes postalcode. A null input yields null rather than an empty address.
     */
    private DeliveryAddress mapDeliveryAddress(AddressType addressType) {
        if (addressType == null) {
            return null;
        }

        DeliveryAddress address = new DeliveryAddress();
        address.setStreet1(addressType.getLine1());
        address.setStreet2(addressType.getLine2());
        address.setStreet3(addressType.getLine3());
        address.setCity(addressType.getCity());
        address.setCounty(addressType.getCounty());
        address.setState(addressType.getState());
        address.setCountry(addressType.getCountry());
        address.setPostalcode(addressType.getZip());

        return address;
    }

    public EstimatedDeliveryDateList getDeliveryDatesEstimate(CSFSession session, AddressType addressType, Order order) throws Exception {

        DeliveryAddress address = mapDeliveryAddress(addressType);
        // Validation happens inside this call, so invalid input throws before any network request.
        String payload = getRequestPayload(session, address, order);

        // The target is this session's ecommerce endpoint followed by the /v1 estimated-delivery
        // path.
        URL targetUrl = new URL(getEndpoints(session).getEcommerceEndpoint() + commerce_url);
        JsonElement response = CSFNetworkUtils.postGsonResource(session, targetUrl, payload);
        EstimatedDeliveryDateList estimatedDeliveryDates = new EstimatedDeliveryDateList();
        // fromString returns the parsed list, which replaces the empty instance that was created
        // only to call it.
        estimatedDeliveryDates = estimatedDeliveryDates.fromString(response.toString());

        return estimatedDeliveryDates;
    }
}
