/*
 * Wraps the commerce server's order and cart calls: each method builds a URL from the session's
 * commerce endpoint plus a fixed path, makes one request through CSFNetworkUtils, and turns the
 * JSON reply into Order beans, raising CServerMismatchedTypeException when the reply does not fit
 * the bean. placeOrder() adds a retry loop around the order placer, re-reading the order between
 * attempts so an order the server already confirmed is returned instead of being placed again.
 * getInstance() and setImplementation() serve a replaceable singleton.
 */
package com.branetec.api.v2;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.OrderPlacerRequest;
import com.branetec.internal.api.AResource;
import com.branetec.internal.api.CSFNetworkUtils;
import com.branetec.internal.biz.CCartManager;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CEcommerceServerErrorException;
import com.branetec.internal.exception.CServerConcurrentModificationException;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.internal.reporting.CMobileReporter;
import com.branetec.util.CLogger;
import com.branetec.util.BranetecUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderResource extends AResource {
    private static final String URI_ORDER_PLACER = "/order/orderPlacer";
    private static final String URI_ORDERS_PLACED = "/order?placed=true&queryLimit=30";
    private static final String URI_ORDER = "/order";
    private static final String URI_CART = "/cart";
    private static final CLogger sLogger = CLogger.getInstance(OrderResource.class.getName());
    private static OrderResource s_caller = new OrderResource();

    public enum DELIVERY_METHOD {
        MailOrder,
        RetailPickup,
        ShipToStore,
        Subscription
    }

    /**
     * Converts one order JSON object to an Order; a JSONException becomes the unchecked
     * CServerMismatchedTypeException carrying the offending JSON.
     */
    private Order asOrder(JSONObject json) {
        try {
            return Order.newFromJSON(json);
        } catch (JSONException e) {
            throw new CServerMismatchedTypeException(Order.class.getName(), json, e);
        }
    }

    /**
     * Expects a reply shaped like {"resources":[{"resource":{...}}, ...]} and unwraps each
     * element's "resource" object in server order; an empty array yields an empty list, while a
     * missing key anywhere aborts the whole list with CServerMismatchedTypeException.
     */
    private List<Order> asOrders(JSONObject json) {
        List<Order> result = new ArrayList<Order>();
        try {
            JSONArray resources = json.getJSONArray("resources");
            for (int loop = 0; loop < resources.length(); loop++) {
                JSONObject order = resources.getJSONObject(loop);
                order = order.getJSONObject("resource");
                result.add(asOrder(order));
            }
        } catch (JSONException e) {
            throw new CServerMismatchedTypeException(Order.class.getName(), json, e);
        }
        return result;
    }

    public static OrderResource getInstance() {
        return s_caller;
    }

    public static void setImplementation(OrderResource s_renderer) {
        sLogger.debug("reset implementation from " + s_caller + " to " + s_renderer);
        s_caller = s_renderer;
    }

    public Order delete(CSFSession session, Long orderId) {
        String target = session.getCommerceEndpoint() + URI_ORDER + "/" + orderId;
        JSONObject delete = CSFNetworkUtils.deleteResourceAsJSON(session, createTargetURL(target));
        return asOrder(delete);
    }

    public Order get(CSFSession session, Long orderId) {
        String target = session.getCommerceEndpoint() + URI_ORDER + "/" + orderId;
        JSONObject get = CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(target));
        return asOrder(get);
    }

    public Order getCartByLabel(CSFSession session, String label) {
        return getCartForLabel(session, label);
    }

    public Order getCartForLabel(CSFSession session, String label) {
        String target = session.getCommerceEndpoint() + URI_CART;
        // An empty label requests the cart with no query string; otherwise the label is appended
        // as given, e.g. "gift" gives <endpoint>/cart?label=gift.
        if (!BranetecUtils.isEmpty(label)) {
            target += "?label=" + label;
        }
        JSONObject get = CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(target));
        return asOrder(get);
    }

    public List<Order> getOrdersPlaced(CSFSession session) {
        // Ask the server to return at most 30 placed orders.
        String target = session.getCommerceEndpoint() + URI_ORDERS_PLACED;
        JSONObject get = CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(target));
        return asOrders(get);
    }

    public Order placeOrder(CSFSession session, OrderPlacerRequest orderPlacerRequest) {
        String target = session.getCommerceEndpoint() + URI_ORDER_PLACER;
        // initial turns false after the first pass, which enables the refresh check on every later
        // pass; retries counts only concurrent-modification failures.
        boolean initial = true;
        int retries = 0;
        while (true) {
            try {
                if (!initial) {
                    // On a retry, refresh the order first: an already confirmed order is returned as is.
                    Order refreshOrder = get(session, orderPlacerRequest.getOrderId());
                    String statusRemote = refreshOrder.getStatus();
                    if (CCartManager.RemoteStatus.Confirmed.toString().equals(statusRemote)) {
                        return refreshOrder;
                    }
                }
                initial = false;
                // The request body is rebuilt from orderPlacerRequest on every pass, and a
                // concurrent modification thrown by the post leaves the try for the catch below.
                JSONObject json = asJSON(orderPlacerRequest);
                JSONObject get = CSFNetworkUtils.postResourceAsJSON(session, createTargetURL(target), json);
                return asOrder(get);
            } catch (CServerConcurrentModificationException modException) {
                // retries is checked before it is incremented, so conflicts seen with retries 0
                // through 5 are retried and the seventh conflict (retries 6) is rethrown to the
                // caller.
                if (retries > 5) {
                    sLogger.debug("Retry has reached max of " + 5 + " times.");
                    throw modException;
                }
                sLogger.debug("Concurrent modification -- sleep for " + 150000L + "ms");
                try {
                    // Waits 150000 ms, i.e. 150 seconds, before the next attempt; an interrupt
                    // only ends the wait early and the loop continues.
                    Thread.sleep(150000L);
                } catch (InterruptedException e) {
                    // Nothing to do
                }
                retries++;
            }
            catch (CEcommerceServerErrorException se) {
                String serverResponse = se.getResponseString();

                // A server error saying the order is in the wrong state and also mentioning
                // Confirmed is treated as the order already being placed, so the current order is
                // fetched and returned; any other server error is rethrown.
                if (serverResponse.indexOf("order is not in the correct state to place the order") > 0) {
                    if (serverResponse.indexOf("Confirmed") > 0) {
                        return get(session, orderPlacerRequest.getOrderId());
                    }
                }

                throw se;
            }
        }

    }

    /**
     * synchronized on this instance, so concurrent post() calls through the same OrderResource run
     * one at a time, report included.
     */
    public synchronized Order post(CSFSession session, Order order) {
        // Report every call with a stack trace so frequent callers of post() can be traced.
        try {
            RuntimeException th =
                    new RuntimeException("Just want to see who calls OrderResource.post() so frequently.");
            JSONObject json = new JSONObject();
            json.put("orderId", order.get_id());
            CMobileReporter.getInstance(session.getContext()).report(
                    "order_post_call", session, json, th);
        } catch (JSONException e) {
            // For logging, NOP
        }

        String target = session.getCommerceEndpoint() + URI_ORDER;
        // Without an id the order goes to the collection path /order; with an id, e.g. 42, it goes
        // to /order/42.
        if (order.get_id() != null)
            target += "/" + order.get_id();
        JSONObject json = asJSON(order);
        JSONObject post = CSFNetworkUtils.postResourceAsJSON(session, createTargetURL(target), json);
        return asOrder(post);
    }
}
