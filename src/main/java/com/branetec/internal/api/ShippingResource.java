/*
 * Reads, creates and replaces a shipping record keyed by account id under /shipping/{accountId},
 * each after the network check. Every reply is decoded straight into ShippingType.
 */
package com.branetec.internal.api;

import com.branetec.android.generated.bean.ShippingType;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CServerMismatchedTypeException;

import org.json.JSONException;
import org.json.JSONObject;

public class ShippingResource extends AResource{
    private static final String URI = "/shipping";

     /**
      * Package-private, so other classes in this package can call it. The reply is parsed directly
      * as ShippingType, with no OpenSocialResponseType wrapper or entry-list fallback, and JSON
      * errors become CServerMismatchedTypeException.
      */
     static final ShippingType asShippingAddress(final JSONObject response) {
         try {
             return ShippingType.newFromJSON(response);
         } catch (JSONException e) {
             throw new CServerMismatchedTypeException(ShippingResource.class.getName(), response, e);
         }
     }

     /**
      * accountId is concatenated as given; characters that would need escaping in a URL path are
      * not encoded here.
      */
     public static ShippingType get(final CSFSession session, final String accountId) {
    	 checkNetworkAvailabilityOrThrow(session.getContext());
         return asShippingAddress(CSFNetworkUtils.getResourceAsJSON(session, createRestEndpoint(session.getApiEndpoint(), URI + "/" + accountId)));
     }

     /**
      * post and put target the same path and send the same serialized body from asJSON; only the
      * HTTP method differs.
      */
     public static ShippingType post(final CSFSession session, final ShippingType shippingAddress, final String accountId) {
    	 checkNetworkAvailabilityOrThrow(session.getContext());
         return asShippingAddress(CSFNetworkUtils.postResourceAsJSON(session, createRestEndpoint(session.getApiEndpoint(), URI + "/" + accountId), asJSON(shippingAddress)));
     }

     public static ShippingType put(final CSFSession session, final ShippingType shippingAddress, final String accountId) {
    	 checkNetworkAvailabilityOrThrow(session.getContext());
         return asShippingAddress(CSFNetworkUtils.putResourceAsJSON(session, createRestEndpoint(session.getApiEndpoint(), URI + "/" + accountId), asJSON(shippingAddress)));
     }
}
