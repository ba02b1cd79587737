package com.branetec.mobile.library.checkout.api.v2;

import com.branetec.android.generated.v2.bean.CategoryShippingPricing;
import com.branetec.android.generated.v2.bean.ProductShippingPricingResources;
import com.branetec.android.generated.v2.bean.ShippingPriceInfo;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductShippingPriceResource extends AResource {

    /**
     * The class name for logging purposes.
     */
    private static final String TAG = ProductShippingPriceResource.class.getName();

    private static final String uri = "/v2/pricing/shipping?category=";
    /**
     * reference to default instance of this class.
     */
    private static ProductShippingPriceResource s_caller = new ProductShippingPriceResource();

    /**
     * @return the instance of this class for this sub Resouce.
     */
    public static ProductShippingPriceResource getInstance() {
        // Returns the instance last installed by setImplementation, defaulting to one created at
        // class load.
        return s_caller;
    }

    /**
     * This method could be used to create a mock object to act for this class.
     *
     * @param client
     *        - the mock resource.
     */
    public static void setImplementation( final ProductShippingPriceResource client ) {
        Logger.d( "reset implementation from " + s_caller + " to " + client );
        // Later getInstance calls return this instance as given, null included; callers already
        // holding the old one keep it.
        s_caller = client;
    }

    /**
     * cast JSON object to a list of ShippingPriceInfo objects.
     *
     * @param jsonObj
     *        - the JSON object to cast.
     * @return the ShippingPriceInfo list casted from JSON object.
     */
    private List<ShippingPriceInfo> asShippingPricing( final JSONObject jsonObj ) {
        try {
            // Each ShippingPriceInfo arrives wrapped in a ProductShippingPricingResources entry;
            // only the inner resource is kept, in response order.
            CategoryShippingPricing allResources = CategoryShippingPricing.newFromJSON( jsonObj );
            List<ShippingPriceInfo> pricings = new ArrayList<ShippingPriceInfo>();
            for (ProductShippingPricingResources resource : allResources.getResourcesList()) {
                pricings.add( resource.getResource() );
            }
            return pricings;
        }
        catch ( final JSONException e ) {
            // A body that does not parse is reported as CServerMismatchedTypeException with the
            // raw JSON, never as a partial list.
            throw new CServerMismatchedTypeException( ProductShippingPriceResource.class.getName(), jsonObj, e ); // Server
            // response does not match expectation.
        }
    }

    /**
     * Get the shipping pricing for a category.
     *
     * @param session
     *        - the CSFSession.
     * @return a list of shipping pricing.
     */
    public List<ShippingPriceInfo> get( final CSFSession session, final String category ) {

        // The category is appended to the query string as given, without URL encoding.
        final String endpoint = getEndpoints( session ).getEcommerceEndpoint( session ) + uri + category;
        final JSONObject response = CSFNetworkUtils.getResourceAsJSON( session, AResource.createTargetURL( endpoint ) );
        return asShippingPricing( response );
    }
}
