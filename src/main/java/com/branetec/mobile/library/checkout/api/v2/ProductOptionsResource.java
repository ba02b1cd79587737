/*
 * Fetches the commerce option for one product code by appending the code to the ecommerce endpoint
 * and a fixed option path, issuing a GET and parsing the JSON reply into a CommerceOption.
 */
package com.branetec.mobile.library.checkout.api.v2;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductOptionsResource extends AResource {

    private static final String URL = "/v1/option/";

    private static ProductOptionsResource instance = new ProductOptionsResource();

    public ProductOptionsResource() {
    }

    public static ProductOptionsResource getInstance() {
        return instance;
    }

    private URL createURL( CSFSession session, String productCode ) {
        String endpoint = getEndpoints( session ).getEcommerceEndpoint( session );

        try {
            // The product code is appended unencoded, so "ABC" gives "<endpoint>/v1/option/ABC"; a
            // malformed result is logged and null is returned.
            return new URL( endpoint + URL + productCode );
        } catch ( MalformedURLException e ) {
            Logger.e("Error creating URL", e);
            return null;
        }
    }

    private CommerceOption asEnvelopeOption( JSONObject json ){

        try {
            return CommerceOption.newFromJSON( json );
        } catch ( JSONException e ) {
            Logger.e( "Error parsing json", e );
            return null;
        }
    }

    public CommerceOption get( CSFSession session, String productCode ) {
        URL requestUrl = createURL( session, productCode );
        JSONObject rc = CSFNetworkUtils.getResourceAsJSON( session, requestUrl );
        return asEnvelopeOption( rc );
    }
}
