/*
 * Fetches the shipping prices offered for one order and returns them sorted from cheapest to
 * dearest. get builds the order's price-shipping URL from the session's e-commerce endpoint and
 * performs a blocking network read. asOrderShippingPrices then parses the reply and sorts its
 * price list in place. A shared instance is returned by getInstance, and setImplementation can
 * replace it.
 */
package com.branetec.mobile.library.checkout.api.v2;

import androidx.annotation.WorkerThread;

import com.branetec.android.generated.v2.bean.OrderShippingPrices;
import com.branetec.android.generated.v2.bean.ProjectShippingPrices;
import com.branetec.android.generated.v2.bean.ShippingPriceForDeliveryOption;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**<pre>
 *
 * Abstraction for order price shipping.
 * 
 */
public class OrderPriceShippingResource extends AResource {

	private static final String TAG = "com.branetec.mobile.library.checkout.api.v2.OrderPriceShippingResource";
	private static final String URI_PRICE_SHIPPING = "/v1/order/price/shipping";

	private static OrderPriceShippingResource s_caller = new OrderPriceShippingResource();

	public static OrderPriceShippingResource getInstance(){
		return s_caller;		
	}

	/**
	 * For testing to reset the implementation that queries the network
	 * @param cb
	 */
	public static void setImplementation(OrderPriceShippingResource cb){ 
		//reset the implementation that queries the network
		Logger.d("reset implementation from " + s_caller + " to " + cb);
		// getInstance returns whichever instance was set last, so a replacement affects every
		// later caller.
		s_caller = cb;
	}

	private final OrderShippingPrices asOrderShippingPrices(JSONObject obj) {
		try {
			OrderShippingPrices shippingPrices = OrderShippingPrices.newFromJSON(obj);
			
			//sort the shipping prices low to high
			Collections.sort(shippingPrices.getPricesList(),new Comparator<ShippingPriceForDeliveryOption>() {
				@Override
                public int compare(ShippingPriceForDeliveryOption lhs, ShippingPriceForDeliveryOption rhs) {
					return Float.compare(lhs.getShippingPrice(), rhs.getShippingPrice());
				}
			});

			return shippingPrices;
		}catch (JSONException e) {
			throw new CServerMismatchedTypeException(ProjectShippingPrices.class.getName(), obj, e);
		}

	}

	/**
	 * The call blocks on network I/O and is marked for worker threads, so it must not run on the
	 * main thread.
	 */
	@WorkerThread
	public OrderShippingPrices get(CSFSession session, long orderId) {
		String ecommEndpoint = getEndpoints(session).getEcommerceEndpoint(session);
		// For example, order id 42 gives endpoint + "/v1/order/price/shipping/42".
		String getResourceUri = ecommEndpoint + URI_PRICE_SHIPPING + "/" + orderId;
		JSONObject resourceAsJSON = CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(getResourceUri));
		return asOrderShippingPrices(resourceAsJSON);
	}
}
