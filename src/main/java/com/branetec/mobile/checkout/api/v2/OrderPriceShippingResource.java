/*
 * Fetches the shipping prices for each delivery option of one order and returns them sorted from
 * cheapest to most expensive. get builds the order's price URL, fetches its JSON, and passes the
 * JSON to the parser. The parser builds an OrderShippingPrices bean and reorders its price list in
 * place. The shared instance returned by getInstance can be replaced through setImplementation,
 * and later getInstance calls then return the replacement.
 */
package com.branetec.mobile.checkout.api.v2;

import androidx.annotation.y0;

import com.branetec.android.generated.v2.bean.OrderShippingPrices;
import com.branetec.android.generated.v2.bean.ProjectShippingPrices;
import com.branetec.android.generated.v2.bean.ShippingPriceForDeliveryOption;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.util.CLogger;

import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPriceShippingResource extends AResource
{
	private static final String URI_PRICE_SHIPPING = "/v1/order/price/shipping";

	private static final CLogger sLogger = CLogger.getInstance(OrderPriceShippingResource.class.getName());
	private static OrderPriceShippingResource s_caller = new OrderPriceShippingResource();

	public static OrderPriceShippingResource getInstance()
	{
		return s_caller;
	}

	/**
	 * After this call, every caller that goes through getInstance gets the given object instead of
	 * the default one.
	 */
	public static void setImplementation(OrderPriceShippingResource implementation) {
		sLogger.debug("reset implementation from " + s_caller + " to " + implementation);
		s_caller = implementation;
	}

	private final OrderShippingPrices asOrderShippingPrices(final JSONObject jsonDoc) {
		try {
			OrderShippingPrices shippingPrices =  OrderShippingPrices.newFromJSON(jsonDoc);
			//Always sort prices from lowest to highest price
			Collections.sort(shippingPrices.getPricesList(), new Comparator<ShippingPriceForDeliveryOption>() {

				@Override
				public int compare(ShippingPriceForDeliveryOption lhs,
						ShippingPriceForDeliveryOption rhs) {
					// Float.compare orders ascending: prices 7.5, 0.0, 3.2 become 0.0, 3.2, 7.5.
					return Float.compare(lhs.getShippingPrice(), rhs.getShippingPrice() );
				}
			} );
			return shippingPrices;
		} catch (JSONException e) {
			throw new CServerMismatchedTypeException(ProjectShippingPrices.class.getName(), jsonDoc, e);
		}
	}

	/**
	 * For a given order id, retrieve the shipping prices available for all available delivery options
	 * @param sess	CSFSession to use
	 * @param orderId orderId to retrieve price for
	 * @return the OrderShippingPrices
	 */
	@y0
    public OrderShippingPrices get(final CSFSession sess, final long orderId)
	{
		// The order id is appended after a slash, so orderId 1234 gives endpoint +
		// "/v1/order/price/shipping/1234".
		final String targeturl = getEndpoints(sess).getEcommerceEndpoint(sess) + URI_PRICE_SHIPPING + "/" + orderId;
		return asOrderShippingPrices(CSFNetworkUtils.getResourceAsJSON(sess, createTargetURL(targeturl)));
	}
}
