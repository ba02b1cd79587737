package com.branetec.mobile.checkout.api.v2;

import android.app.Activity;
import android.content.Context;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.datamodel.order.OrderPlacerRequest;
import com.branetec.mobile.checkout.internal.biz.OrderPlacerHelper;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.exception.CEcommerceServerErrorException;
import com.branetec.mobile.checkout.internal.exception.CServerConcurrentModificationException;
import com.branetec.mobile.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.BranetecUtils;

import f.a.k0;
import f.a.m0;
import f.a.o0;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderResource extends AResource
{
	/**
	 * Both status strings are compared exactly against order.getStatus() and searched for in
	 * server error text by placeOrder, so their spelling must match the server's.
	 */
	public static final String ORDER_CONFIRMED_STATUS = "Confirmed";
	public static final String ORDER_PLACING_STATUS = "Placing";

	/**
	 * Fixed to 50 results. getOrderHistory builds the same query with caller-chosen paging.
	 */
	private static final String URI_ORDERS_PLACED = "/v1/order?placed=true&queryLimit=50&querySortKeys=invoicedDate-";
	private static final String URI_CART = "/v1/cart";
	private static final String URI_ORDER = "/v1/order";
	private static final String URI_ORDER_PLACER = "/v1/order/orderPlacer";
	private static final String ORDER_HISTORY_PAGE_SIZE = "/v1/order?placed=true&queryLimit=";
	private static final String ORDER_HISTORY_SORT_ORDER = "&querySortKeys=invoicedDate";

	private static final CLogger sLogger = CLogger.getInstance(OrderResource.class.getName());
	private static OrderResource s_caller = new OrderResource();

	/**
	 * @return the singleton instance
	 */
	public static OrderResource getInstance()
	{
		return s_caller;
	}

	/**
	 * Returns a Single that loads the order with the current (or a new guest) session.
	 */
    static public k0<Order> getOrderSingle(Context context, Long orderId) {
	    // The session lookup and the fetch run inside the callback. Any Exception from either is
	    // handed to onError rather than thrown to the caller.
	    k0<Order> single = k0.A(emitter -> {
            try {
                CSFSession sess = (CSFSession)SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                Order order = OrderResource.getInstance().get(sess, orderId);
                emitter.onSuccess( order );
            } catch (Exception e) {
                emitter.onError( e );
            }
        });
	    return single;
	}

	/**
	 * Goes through getInstance(), not this, so an implementation installed by setImplementation is
	 * used whichever instance this is called on.
	 */
	public k0<Order> getOrderSingleNotStatic(Context context, Long orderId) {
		k0<Order> single = k0.A(emitter -> {
			try {
				CSFSession sess = (CSFSession)SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
				Order order = OrderResource.getInstance().get(sess, orderId);
				emitter.onSuccess( order );
			} catch (Exception e) {
				emitter.onError( e );
			}
		});
		return single;
	}

	static public k0<Order> postOrderSingle(CSFSession sess, Order order) {
        return k0.A(new o0<Order>(){
            @Override
            public void subscribe(m0<Order> e) throws Exception {
                try
                {
                    e.onSuccess( getInstance().post(sess, order ) );
                } catch (Exception ex)
                {
                    e.onError( ex );
                }
            }
        });
	}

	/**
	 * Replaces the singleton instance
	 * @param implementation	the new instance
	 */
	public static void setImplementation(OrderResource implementation){
		sLogger.debug("reset implementation from " + s_caller + " to " + implementation);
		s_caller = implementation;
	}
	
	private final Order asOrder(final JSONObject jsonTop) {
		try {
			return Order.newFromJSON(jsonTop);
		} catch (JSONException e) {
			throw new CServerMismatchedTypeException(Order.class.getName(), jsonTop, e);
		}
	}

	private List<Order> asOrders(final JSONObject jsonTop) {
		final List<Order> orders = new ArrayList<Order>();
		try {
			JSONArray jsonArray = jsonTop.getJSONArray("resources");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject topResource = jsonArray.getJSONObject(i);
                // Entries without a "resource" key are skipped. A JSON null value is
                // JSONObject.NULL, not null, so it passes this check and getJSONObject then
                // throws.
                if(topResource.opt("resource") != null) {
                    JSONObject resource = topResource.getJSONObject("resource");
                    orders.add(asOrder(resource));
                }
			}
		} catch (JSONException e) {
			throw new CServerMismatchedTypeException(Order.class.getName(), jsonTop, e);
		}
		return orders;
	}

	/**
	 * Posts the given order (to its id when it has one) and returns the resulting order.
	 * @param sess	CSFSession to use
	 * @param postBody	Order to post
	 * @return		Order
	 */
	public synchronized Order post(final CSFSession sess, final Order postBody) {
		// An order without an id is posted to /v1/order, and one with id 42 to /v1/order/42.
		final String targeturl = getEndpoints(sess).getEcommerceEndpoint(sess) + URI_ORDER + ((postBody.get_id() == null) ? "" : "/" + postBody.get_id());
		return asOrder(
				CSFNetworkUtils.postResourceAsJSON(sess, createTargetURL(targeturl), asJSON(postBody))
				);
	}

	/**
	 * For a given order id, delete the Order.
	 * @param sess	CSFSession to use
	 * @param orderid 	id of order to delete
	 * @return		Order
	 */
	public Order delete(final CSFSession sess, final Long orderid) {
		final String targeturl = getEndpoints(sess).getEcommerceEndpoint(sess).concat(URI_ORDER).concat("/").concat(String.valueOf(orderid));
		return asOrder(
				CSFNetworkUtils.deleteResourceAsJSON(sess, createTargetURL(targeturl))
				);
	}

	/**
	 * For a given order id, return the Order.
	 * @param sess	CSFSession to use
	 * @param orderid 	id of order to retrieve
	 * @return		Order
	 */
	public Order get(final CSFSession sess, final Long orderid) {
		final String targeturl = getEndpoints(sess).getEcommerceEndpoint(sess).concat(URI_ORDER).concat("/").concat(String.valueOf(orderid));
		return asOrder(
				CSFNetworkUtils.getResourceAsJSON(sess, createTargetURL(targeturl))
				);
	}

	/**
	 * For a given label, return the cart
	 * @param sess	CSFSession to use
	 * @param cartlabel		cart label to use
	 * @return		Order
	 */
	public Order getCartByLabel(final CSFSession sess, final String cartlabel) {
		return getCartForLabel(sess, cartlabel);
	}

	/**
	 * For a given label, return the cart
	 * @param sess	CSFSession to use
	 * @param cartlabel		cart label to use
	 * @return		Order
	 */
	public Order getCartForLabel(final CSFSession sess, final String cartlabel) {
		String targeturl = getEndpoints(sess).getEcommerceEndpoint(sess).concat(URI_CART);
		// A null or empty label requests /v1/cart without a label parameter. Otherwise the label
		// is appended as given.
		if(!BranetecUtils.isEmpty(cartlabel)){
			targeturl=targeturl.concat("?label=").concat(cartlabel);
		}
		return asOrder(
				CSFNetworkUtils.getResourceAsJSON(sess, createTargetURL(targeturl))
				);
	}

	public List<Order> getOrderHistory(CSFSession sess, String sortDirection, int pageStartIndex, int pageSize) {
		final List<Order> orderHistoryList = new ArrayList<Order>();
		// sortDirection follows "invoicedDate" with no separator. pageSize 20 and pageStartIndex
		// 40 give ...?placed=true&queryLimit=20&queryStart=40&querySortKeys=invoicedDate followed
		// by sortDirection.
		String targeturl = getEndpoints(sess).getEcommerceEndpoint(sess) + ORDER_HISTORY_PAGE_SIZE + pageSize+"&queryStart="+pageStartIndex+ORDER_HISTORY_SORT_ORDER+sortDirection;
		final JSONObject ordersJO = CSFNetworkUtils.getResourceAsJSON(sess, createTargetURL(targeturl));
		orderHistoryList.addAll(asOrders(ordersJO));
		return orderHistoryList;
	}

	/**
	 * For a given Session, return all placed orders (up to a predetermined limit)
	 * @param sess	CSFSession to use
	 * @return	List of Orders
	 */
	public List<Order> getOrdersPlaced(final CSFSession sess) {
		String targeturl = getEndpoints(sess).getEcommerceEndpoint(sess) + URI_ORDERS_PLACED;
		return asOrders(CSFNetworkUtils.getResourceAsJSON(sess, createTargetURL(targeturl)));
	}

	/**
	 * Carry out actual order placement
	 * @param sess	CSFSession to use
	 * @return	Order
	 */
	public Order placeOrder(final Activity activity, final CSFSession sess, OrderPlacerRequest orderPlacerRequest) {
		final String targeturl = getEndpoints(sess).getEcommerceEndpoint(sess) + URI_ORDER_PLACER;
		
		// attempt counts conflicts already retried. firstAttempt makes only the first pass post
		// without re-reading the order.
		int attempt = 0;
		boolean firstAttempt = true;
		while (true){
			try {
				if(firstAttempt){
					firstAttempt = false;
				}  else {
					// After a conflict the order is re-read first. If an earlier post already took
					// effect and the order is Confirmed, it is returned instead of being placed
					// again. This get sits inside the try, so a conflict from it is retried too.
					sLogger.debug("Refreshing the order to updated status....");
					Order order = get(sess, orderPlacerRequest.getOrderId());
					if (OrderResource.ORDER_CONFIRMED_STATUS.equals(order.getStatus())){
						// 'Confirmed' status means success
						return order;
					}
				}
				sLogger.debug("Place order");
				Order order = asOrder(CSFNetworkUtils.postResourceAsJSON(sess, createTargetURL(targeturl), asJSON(orderPlacerRequest)));
				sLogger.debug("Place order success");
				
				// Reporting happens only on this path. Orders returned from the refresh or from
				// the wrong-state branch are not reported here.
				OrderPlacerHelper.reportOrderPlaced(activity, sess, order); // use the helper class to report order placed.

				return order;
			}
			catch(CServerConcurrentModificationException cme){
				sLogger.debug("Place order: exception CServerConcurrentModificationException");
				// Retries while attempt is 0 to 5, which allows up to six sleeps of 150000 ms (150
				// s each, 15 minutes in all). The seventh conflict is rethrown.
				if(attempt <= 5){
					try {
						sLogger.debug("Concurrent modification -- sleep for " + 150000L + "ms");
						Thread.sleep(150000L);
					} catch (InterruptedException e) {}
					attempt++;
				} else {
					sLogger.debug("Retry has reached max of " + 5 + " times.");
					throw cme;
				}
				continue;
			} catch (CEcommerceServerErrorException e) {
				sLogger.debug("Place order: exception CEcommerceServerErrorException");
				final String errorMessageFromServer = e.getResponseString();
				// if the order is already Confirmed or Placing, report as success.
				if(errorMessageFromServer.indexOf("order is not in the correct state to place the order") > 0 &&
						(errorMessageFromServer.indexOf(OrderResource.ORDER_CONFIRMED_STATUS) > 0 ||
								errorMessageFromServer.indexOf(OrderResource.ORDER_PLACING_STATUS) >0)){
					sLogger.debug("Place order: exception not in the correct state");
					// Returns the order as it is now, which may still be Placing rather than
					// Confirmed. Any other server error is rethrown below.
					return get(sess,orderPlacerRequest.getOrderId());
				} else {
					throw e;
				}
			}
		}
	}
	
	public enum DELIVERY_METHOD{
		MailOrder,
		RetailPickup,
		ShipToStore,
		Subscription;
	}

}
