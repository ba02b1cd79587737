package com.branetec.mobile.library.checkout.api.v2;

import android.app.Activity;
import android.content.Context;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.datamodel.order.OrderPlacerRequest;
import com.branetec.mobile.library.checkout.internal.biz.OrderPlacerHelper;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.CEcommerceServerErrorException;
import com.branetec.mobile.library.checkout.internal.exception.CServerConcurrentModificationException;
import com.branetec.mobile.library.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *
 * Abstraction for Order.  Contains information about an order in the checkout process
 * 
 *
 */
public class OrderResource extends AResource {

	/**
	 * Matched case-sensitively, both against the order status and against server error text in
	 * placeOrder.
	 */
	public static final String ORDER_PLACING_STATUS = "Placing";
	public static final String ORDER_CONFIRMED_STATUS = "Confirmed";
	private static final String URI_ORDER = "/v1/order";
	private static final String ORDER_HISTORY_PAGE_SIZE = "/v1/order?placed=true&queryLimit=";
	/**
	 * sortOrder is appended straight after "invoicedDate" with no separator.
	 */
	private static final String ORDER_HISTORY_SORT_ORDER = "&querySortKeys=invoicedDate";
	/**
	 * Fixed single request of 50 placed orders; the trailing "-" is part of the sort key sent to
	 * the server.
	 */
	private static final String URI_ORDERS_PLACED =
			"/v1/order?placed=true&queryLimit=50&querySortKeys=invoicedDate-";
	private static final String URI_ORDER_PLACER = "/v1/order/orderPlacer";

	private static final String URI_CART = "/v1/cart";
	private static OrderResource s_caller = new OrderResource();

	public static OrderResource getInstance() {
		return s_caller;
	}

	/**
	 * Fetches Order information as a Single.
	 *
	 * @param context
	 * @param orderId
	 * @return
	 */
	public static Single<Order> getOrderSingle(Context context, Long orderId) {
		// Deferred: no session lookup or request happens until subscription, and the work runs on
		// the subscribing thread; failures go to onError instead of being thrown.
		return Single.create(emitter -> {
			try {
				// Falls back to a guest session when none is current.
				CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
				Order order = getInstance().get(session, orderId);
				emitter.onSuccess(order);
			} catch (Exception e) {
				emitter.onError(e);
			}
		});
	}

	/**
	 * For testing to reset the implementation that queries the network
	 *
	 * @param cb
	 */
	public static void setImplementation(OrderResource cb) {
		//reset the implementation that queries the network
		Logger.d("reset implementation from " + s_caller + " to " + cb);
		s_caller = cb;
	}

	private Order asOrder(JSONObject obj) {
		try {
			return Order.newFromJSON(obj);
		} catch (JSONException e) {
			throw new CServerMismatchedTypeException(Order.class.getName(), obj, e);
		}
	}

	private List<Order> asOrders(JSONObject obj) {
		List<Order> ordersList = new ArrayList<>();
		try {
			JSONArray array = obj.getJSONArray("resources");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				//check if the resource exist
				if (item.opt("resource") != null) {
					Order order = asOrder(item.getJSONObject("resource"));
					ordersList.add(order);
				}
			}
		} catch (JSONException e) {
			throw new CServerMismatchedTypeException(Order.class.getName(), obj, e);
		}
		return ordersList;
	}

	/**
	 * Fetches Order information as a Single.
	 *
	 * @param context
	 * @param orderId
	 * @return
	 */
	public Single<Order> getOrderSingleNotStatic(Context context, Long orderId) {
		return Single.create(emitter -> {
			try {
				CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
				Order order = OrderResource.getInstance().get(session, orderId);
				emitter.onSuccess(order);
			} catch (Exception e) {
				emitter.onError(e);
			}
		});
	}

	/**
	 * Posts the order and emits the result as a Single.
	 *
	 * @param session
	 * @param order
	 * @return
	 */
	public static Single<Order> postOrderSingle(CSFSession session, Order order) {
		return Single.create((SingleOnSubscribe<Order>) emitter -> {
			try {
				Order postedOrder = OrderResource.getInstance().post(session, order);
				emitter.onSuccess(postedOrder);
			} catch (Exception e) {
				emitter.onError(e);
			}
		});
	}

	/**
	 * Gets an order record from server.
	 *
	 * @param session to handle authentication
	 * @param orderId id for a particular order
	 * @return Order object that is used throughout the checkout process
	 */
	public Order get(CSFSession session, Long orderId) {

		return asOrder(CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(getEndpoints(session).getEcommerceEndpoint(session) + URI_ORDER + "/" + orderId)));
	}

	/**
	 * Deletes an order from the server.
	 *
	 * @param session to handle authentication
	 * @param orderId order id
	 * @return Order object that is used throughout the checkout process
	 */
	public Order delete(CSFSession session, Long orderId) {
		return asOrder(CSFNetworkUtils.deleteResourceAsJSON(session, createTargetURL(getEndpoints(session).getEcommerceEndpoint(session) + URI_ORDER + "/" + orderId)));
	}

	/**
	 * Posts the order information to the server.
	 *
	 * @param session to handle authentication
	 * @param order   object that contains information about the order
	 * @return updated order with _id if it now exists
	 */
	public synchronized Order post(CSFSession session, Order order) {
		String uri = getEndpoints(session).getEcommerceEndpoint(session) + URI_ORDER;
		// With an _id the order is posted to "/v1/order/<id>", otherwise to "/v1/order".
		if (order.get_id() != null) {
			uri += "/" + order.get_id();
		}
		return asOrder(CSFNetworkUtils.postResourceAsJSON(session, createTargetURL(uri), asJSON(order)));
	}

	/**
	 * Open the Cart for the reference on the Order.
	 *
	 * @param session to handle authentication
	 * @param label
	 * @return
	 */
	public Order getCartByLabel(CSFSession session, String label) {
		return getCartForLabel(session, label);
	}

	/**
	 * Open the Cart for the reference on the Order.
	 *
	 * @param session to handle authentication
	 * @param label
	 * @return Order object that is used throughout the checkout process
	 */
	public Order getCartForLabel(CSFSession session, String label) {

		String uri = getEndpoints(session).getEcommerceEndpoint(session) + URI_CART;
		// A null or empty label requests the plain cart URI with no query.
		if (!BranetecUtils.isEmpty(label)) {
			uri += "?label=" + label;
		}

		return asOrder(CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(uri)));
	}

	/**
	 * Place order API.
	 *
	 * @param request order placer request configured by the user.
	 * @return the placed order.
	 */
	public Order placeOrder(Activity activity, CSFSession session, OrderPlacerRequest request) {

		// Counts concurrent-modification failures. A failure seen when the count is already 6 is
		// rethrown, so there are at most seven post attempts.
		int retryCount = 0;
		boolean isRetry = false;
		String uri = getEndpoints(session).getEcommerceEndpoint(session) + URI_ORDER_PLACER;

		while (true) {
			try {
				// An earlier post may have gone through before the conflict, so a retry re-reads
				// the order and returns it unchanged once it is Confirmed, instead of placing it
				// twice.
				if (isRetry) {
					Logger.d("Refreshing the order to updated status....");
					Order orderFromServer = get(session, request.getOrderId());
					if (ORDER_CONFIRMED_STATUS.equals(orderFromServer.getStatus())) return orderFromServer;
					//No code here deliberately to place the order again!
				}
				// every attempt after the first one refreshes the order first
				isRetry = true;
				Logger.d("Place order");
				JSONObject obj = CSFNetworkUtils.postResourceAsJSON(session, createTargetURL(uri), AResource.asJSON(request));
				Order r = asOrder(obj);
				Logger.d("Place order success");
				// Reached only when a post returns normally; the fallback that returns get(...)
				// does not report.
				OrderPlacerHelper.reportOrderPlaced(activity, session, r);
				return r;
			} catch (CServerConcurrentModificationException cme) {
				Logger.d("Place order: exception CServerConcurrentModificationException");
				if (retryCount > 5) {
					Logger.d("Retry has reached max of 5 times.");

					throw cme;
				}
				// wait and retry
				try {
					Logger.d("Concurrent modification -- sleep for 150000ms");
					// Waits 150000 ms (150 seconds) between attempts; an interrupt ends the wait
					// early and the loop continues.
					Thread.sleep(150000L);
				} catch (InterruptedException e) {
					// Continue on
				}
				retryCount++;
			} catch (CEcommerceServerErrorException exception) {
				Logger.d("Place order: exception CEcommerceServerErrorException");
				// verify exception
				String exceptionError = exception.getResponseString();
				// Needs both the state message and a Confirmed or Placing status word in the raw
				// response; any other server error is rethrown.
				if (exceptionError.indexOf("order is not in the correct state to place the order") > 0
						&& (exceptionError.indexOf(OrderResource.ORDER_CONFIRMED_STATUS) > 0
						|| exceptionError.indexOf(OrderResource.ORDER_PLACING_STATUS) > 0)) {
					Logger.d("Place order: exception not in the correct state");
					// the order could already have been placed with the server,
					// so fetch it to return its current status
					return get(session, request.getOrderId());
				} else
					throw exception;
			}

		}

	}

	/**
	 * Fetches Orders that have been placed by a user
	 *
	 * @param session
	 * @return
	 */
	public List<Order> getOrdersPlaced(CSFSession session) {
		return asOrders(CSFNetworkUtils.getResourceAsJSON(session,
				createTargetURL(getEndpoints(session).getEcommerceEndpoint(session) + URI_ORDERS_PLACED)));
	}

	/**
	 * Get the history of orders placed by the user
	 *
	 * @param session
	 * @param sortOrder
	 * @param pageStartIndex
	 * @param pageSize
	 * @return
	 */
	public List<Order> getOrderHistory(CSFSession session, String sortOrder, int pageStartIndex, int pageSize) {

		List<Order> ordersList = new ArrayList<Order>();

		ordersList.addAll(asOrders(CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(getEndpoints(session).getEcommerceEndpoint(session)
				+ ORDER_HISTORY_PAGE_SIZE + pageSize + "&queryStart=" + pageStartIndex + ORDER_HISTORY_SORT_ORDER + sortOrder))));

		return ordersList;
	}


	/**
	 * The delivery method being requested by the mobile application
	 */
	public enum DELIVERY_METHOD {
		MailOrder,
		RetailPickup,
		ShipToStore,
		Subscription
	}
}
