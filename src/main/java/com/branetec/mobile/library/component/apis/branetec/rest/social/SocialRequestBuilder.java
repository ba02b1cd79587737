/*
 * Builds a Volley PUT request that carries a share grant, serialized with Gson, to the social
 * grant path of the session's picture endpoint. The reply body is parsed back into a ShareGrant
 * and handed to the given listeners. Nothing is sent here, so the caller must still queue the
 * returned request.
 */
package com.branetec.mobile.library.component.apis.branetec.rest.social;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.apis.branetec.responses.ShareGrant;
import com.branetec.mobile.library.component.networkmanager.GsonRequest;
import com.branetec.mobile.library.component.networkmanager.NetworkManager;

public class SocialRequestBuilder {

    private static final String URL_SHARE_GRANT = "socialEdge/grant";

    public static GsonRequest<ShareGrant> createCollectionsRequest_ShareCollection(ShareGrant shareGrant, ISFSession session, Response.Listener<ShareGrant> successListener, Response.ErrorListener errorListener) {
        // Plain concatenation, so the endpoint must already end with a slash for the path to join
        // correctly.
        String url = CEndpointsManager.getEndpoints(session).getPictEndpoint() + URL_SHARE_GRANT;

        String grantString =  new Gson().toJson(shareGrant);
        Logger.d("grantJson: " + grantString);

        GsonRequest<ShareGrant> gsonRequest = new GsonRequest<ShareGrant>(Request.Method.PUT,
                url,
                grantString,
                ShareGrant.class,
                successListener,
                errorListener);

        // A header failure is only logged, and the request is still returned, possibly without the
        // session headers.
        try {
            gsonRequest.setHeaders(NetworkManager.getHeadersForSession(session));
        } catch (Exception e) {
            Logger.e(e);
        }

        return gsonRequest;
    }

}
