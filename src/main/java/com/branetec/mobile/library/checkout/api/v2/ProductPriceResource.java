package com.branetec.mobile.library.checkout.api.v2;

import com.branetec.android.generated.v2.bean.CategoryProductPricing;
import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.android.generated.v2.bean.ProductPricingResources;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductPriceResource extends AResource {

    /**
     * The category is concatenated onto the query string as given, without URL encoding.
     */
    private static final String uri = "/pricing/product?category=";
    /**
     * reference to default instance of this class.
     */
    private static ProductPriceResource s_caller = new ProductPriceResource();

    /**
     * @return the instance of this class for this sub Resouce.
     */
    public static ProductPriceResource getInstance() {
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
    public static void setImplementation( final ProductPriceResource client ) {
        Logger.d( "reset implementation from " + s_caller + " to " + client );
        // Later getInstance calls return this instance as given; references already handed out are
        // unaffected.
        s_caller = client;
    }

    /**
     * cast JSON object to a list of ProductPricingInfo objects.
     * 
     * @param jsonObj
     *        - the JSON object to cast.
     * @return the ProductPricingInfo list casted from JSON object.
     */
    private List<ProductPricingInfo> asProdcutPricing( final JSONObject jsonObj ) {
        try {
            // Each ProductPricingInfo arrives wrapped in a ProductPricingResources entry; only the
            // inner resource is kept, in response order.
            CategoryProductPricing allResources = CategoryProductPricing.newFromJSON( jsonObj );
            List<ProductPricingInfo> pricings = new ArrayList<ProductPricingInfo>();
            for (ProductPricingResources resource : allResources.getResourcesList()) {
                pricings.add( resource.getResource() );
            }
            return pricings;
        }
        catch ( final JSONException e ) {
            // A response that does not parse is reported as CServerMismatchedTypeException rather
            // than as a partial list.
            throw new CServerMismatchedTypeException( ProductPriceResource.class.getName(), jsonObj, e ); // Server
            // response does not match expectation.
        }
    }
    
    /**
     * Get the product pricing for a category.
     *
     * @param session
     *        - the CSFSession.
     * @return a list of product pricing.
     */
    public List<ProductPricingInfo> get( final CSFSession session, final String category ) {
       
        // For category "prints" this requests "<base>/pricing/product?category=prints".
        final String endpoint = getEndpoints( session ).getEcommerceEndpoint( session ) + uri + category;
        final JSONObject response = CSFNetworkUtils.getResourceAsJSON( session, AResource.createTargetURL( endpoint ) );
        return asProdcutPricing( response );
    }
}
