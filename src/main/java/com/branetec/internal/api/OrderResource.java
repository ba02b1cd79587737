package com.branetec.internal.api;

import com.branetec.android.generated.bean.OpenSocialResponseType;
import com.branetec.android.generated.bean.PublisherOrder;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.util.CLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a resource used for our orders.  Once the order exists on the server it can be
 * obtained, modified or deleted.
 *
 */
public class OrderResource extends AResource {
	private static final CLogger sLogger = CLogger.getInstance(OrderResource.class.getName());
	private static final String URI = "/order";

	/**
	 * Sends DELETE to /order/{uid}/{selector}/{orderId}. There is no network check here; the
	 * public delete methods do it first.
	 */
	private static void _delete(CSFSession session, Guid uid, Selector selector, PublisherOrder order) {
		CSFNetworkUtils.deleteResourceAsJSON(session, createRestEndpoint(session.getApiEndpoint(), URI+"/"+uid+"/"+ selector +"/"+order.getOrderId()));
	}

	/**
	 * @param session			CSFSession
	 * @param uid				Guid
	 * @param selector			Selector
	 * @param orderId			String
	 * @param isLargeOrder	    For large orders
	 */
	private static PublisherOrder _get(CSFSession session, Guid uid, Selector selector, String orderId, boolean isLargeOrder) {
		// Large orders need Wi-Fi; other orders accept any network. Either check throws before a
		// request is made.
		if (isLargeOrder)
		{
			checkWifiAvailabilityOrThrow(session.getContext());
		}
		else
		{
			checkNetworkAvailabilityOrThrow(session.getContext());
		}
		// The path is "/order/" + uid + "/" + selector + "/" + orderId, using the toString of Guid
		// and Selector.
		return asPublisherOrder(CSFNetworkUtils.getResourceAsJSON(session, createRestEndpoint(session.getApiEndpoint(), URI+"/"+uid+"/"+ selector +"/"+orderId)));
	}

	/**
	 * @param session				CSFSession
	 * @param uid					Guid
	 * @param selector				Selector
	 * @param inputPublisherOrder	PublisherOrder
	 */
	private static PublisherOrder _post(CSFSession session, Guid uid, Selector selector, PublisherOrder inputPublisherOrder) {
		// POST goes to the collection path, which has no order id. put then addresses the order by
		// its id.
		JSONObject orderIn = asJSON(inputPublisherOrder);
		return asPublisherOrder(CSFNetworkUtils.postResourceAsJSON(session, createRestEndpoint(session.getApiEndpoint(), URI+"/"+uid+"/"+ selector), orderIn));
	}

	/**
	 * @param session 				CSFSession
	 * @param uid					Guid
	 * @param selector				Selector
	 * @param inputPublisherOrder	PublisherOrder
	 * @param orderId				String
	 */
	private static PublisherOrder _put(CSFSession session, Guid uid, Selector selector, PublisherOrder inputPublisherOrder, String orderId) {
		JSONObject orderIn = asJSON(inputPublisherOrder);
		return asPublisherOrder(CSFNetworkUtils.putResourceAsJSON(session, createRestEndpoint(session.getApiEndpoint(), URI+"/"+uid+"/"+ selector+"/"+orderId), orderIn));
	}

	/**
	 * @param outBound	JSONObject
	 */
	private static final PublisherOrder asPublisherOrder(final JSONObject outBound) {
		// Uses the response's order field when present, otherwise the first item of the entry
		// list. Only JSONException becomes CServerMismatchedTypeException. An empty entry list or
		// an entry of another type throws from get(0) or from the cast.
		try {
			OpenSocialResponseType response = OpenSocialResponseType.newFromJSON(outBound);
			PublisherOrder order = response.getOrder();
			if (order == null) {
				order = (PublisherOrder) ((OpenSocialResponseType) response).getEntryList().get(0);
			}
			return order;
		} catch (JSONException e) {
			throw new CServerMismatchedTypeException(PublisherOrder.class.getName(), outBound, e);
		}
	}

	/**
	 * Delete an exsting order from our servers for the current logged in user (if possible)
	 *
	 * @param s
	 * @param order
	 */
	public static void delete(CSFSession s, PublisherOrder order) {
		// The network check runs before the request, so offline calls fail without touching the
		// server.
		checkNetworkAvailabilityOrThrow(s.getContext());
		_delete(s, Guid.ME, Selector.SELF, order);
	}

	/**
	 * Delete an existing order.
	 *
	 * @param s
	 * @param uid
	 * @param selector
	 * @param order
	 */
	public static void delete(CSFSession s, Guid uid, Selector selector, PublisherOrder order) {
		checkNetworkAvailabilityOrThrow(s.getContext());
		_delete(s, uid, selector, order);
	}

	/**
	 * Get an existing order.
	 *
	 * @param s
	 * @param uid
	 * @param selector
	 * @param orderId
	 */
	public static PublisherOrder get(CSFSession s, Guid uid, Selector selector, String orderId)
	{
		// Uses the plain network check; Wi-Fi is never required here.
		return _get(s, uid, selector, orderId, false);
	}

	/**
	 * Get an exsting order from our servers for the current logged in user, if possible.
	 *
	 * @param orderId	String
	 */
	public static PublisherOrder get(CSFSession s, String orderId) {
		return _get(s, Guid.ME, Selector.SELF, orderId, false);
	}

	/**
	 * Get an exsting order from our servers for the current logged in user, if possible.
	 * If order being fetched is a large order, then it returns the order only if wi-fi is ON
	 *
	 * @param orderId	String
	 */
	public static PublisherOrder get(CSFSession s, String orderId, boolean isLargeOrder) {
		return _get(s, Guid.ME, Selector.SELF, orderId, isLargeOrder);
	}

	/**
	 * Create a new order and insert it into our system.  This order must be given back to {@link #put(CSFSession, PublisherOrder, String)}
	 * before an order is actually finished and ready for placing an order.
	 *
	 * @param s		CSFSession
	 * @param po	PublisherOrder
	 */
	public static PublisherOrder post(CSFSession s, PublisherOrder po) {
		// The returned order must later go through put with its order id before it is ready to
		// place.
		checkNetworkAvailabilityOrThrow(s.getContext());
		return _post(s, Guid.ME, Selector.SELF, po);
	}

	/**
	 * Create a new order for an existing {@link Guid} and {@link Selector}.
	 *
	 * @param s
	 * @param uid
	 * @param selector
	 * @param po
	 */
	public static PublisherOrder post(CSFSession s, Guid uid, Selector selector, PublisherOrder po) {
		checkNetworkAvailabilityOrThrow(s.getContext());
		return _post(s, uid, selector, po);
	}

	/**
	 * Finalize an order being created.
	 *
	 * @param s			CSFSession
	 * @param po		PublisherOrder
	 * @param orderId	String
	 */
	public static PublisherOrder put(CSFSession s, PublisherOrder po, String orderId) {
		checkNetworkAvailabilityOrThrow(s.getContext());
		return _put(s, Guid.ME, Selector.SELF, po, orderId);
	}

	/**
	 * Finalize an order being created with an order Id
	 *
	 * @param s			CSFSession
	 * @param uid		Guid
	 * @param selector	Selector
	 * @param po
	 * @param orderId	String
	 */
	public static PublisherOrder put(CSFSession s, Guid uid, Selector selector, PublisherOrder po, String orderId) {
		checkNetworkAvailabilityOrThrow(s.getContext());
		return _put(s, uid, selector, po, orderId);
	}
}
