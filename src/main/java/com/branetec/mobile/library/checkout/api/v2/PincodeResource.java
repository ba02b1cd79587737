/*
 * Claims a promotion pincode for a signed-in account and returns the ids of the promotions it
 * unlocked. claimPincode posts the pin, the account id and a context value to the ecommerce
 * endpoint, expects a JSON array back, and flattens the nested "promotions" arrays into one list.
 * Every failure, from a guest session to a network or parsing error, ends in null rather than an
 * exception, so callers must read null as "not claimed".
 */
package com.branetec.mobile.library.checkout.api.v2;

import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.CEcommerceServerErrorException;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PincodeResource extends AResource {
    private static PincodeResource instance = new PincodeResource();

    public static PincodeResource getInstance() {
        return instance;
    }

    public List<Long> claimPincode( CSFSession session, String pincode ) {
        // A null session is refused along with guests, so nothing below dereferences a null
        // session.
        if ( session == null || session.isGuest() ) {
            Logger.w( "Attempt to claim pincode on guest account thwarted" );
            return null;
        }
        String endpoint = CEndpointsManager.getEndpoints( session ).getEcommerceEndpoint();

        JSONArray promotions;
        try {
            JSONObject postParams = new JSONObject();
            postParams.put( "pin", pincode );
            postParams.put( "account", session.getAccountId() );
            postParams.put( "context", CommonSettingsPreferences.getBranetecContext( session.getContext() ) );
            promotions = CSFNetworkUtils.postResourceAsJSONAndGetJSONArray( session, AResource.createTargetURL( endpoint + "/v1/promotion/pins/claim" ), postParams );
        } catch ( JSONException e ) {
            Logger.e( e, "JSON Error while claiming pincode" );
            return null;
        } catch ( CEcommerceServerErrorException e ) {
            Logger.e( e, "ECommerce error while claiming pincode" );
            return null;
        }
        catch ( Exception e ){
            Logger.e( e, "Unexpected error while claiming pincode" );
            return null;
        }

        try {
            List<Long> promotionIds = new ArrayList<Long>();
            Logger.d( "claim pincode: " + pincode + " -- result: " + promotions );

            // Each array entry holds its own "promotions" array, so entries with ids [5] and [7,
            // 9] yield [5, 7, 9], and duplicates are kept.
            for (int i = 0; i < promotions.length(); i ++) {
                JSONObject promotionObj = promotions.getJSONObject( i );
                JSONArray promos = promotionObj.getJSONArray( "promotions" );

                for (int j = 0; j < promos.length(); j ++) {
                    promotionIds.add( promos.getJSONObject( j ).getLong( "promotionId" ) );
                }
            }

            return promotionIds;
        } catch ( Exception e ) {
            Logger.e( e, "Error while parsing response from pincode claim" );
        }

        return null;
    }
}
