/*
 * Builds the Volley request that PUTs a share grant to the social grant endpoint. The session's
 * endpoints supply the base URL, and Gson serializes the grant object into the JSON body. The
 * server reply is parsed back into a ShareGrant and handed to the caller's listeners. Session
 * headers are attached after the request is constructed.
 */
package com.branetec.mobile.component.apis.branetec.rest.social;

import com.android.volley.Request;
import com.branetec.mobile.checkout.internal.net.Response;
import com.google.gson.Gson;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.component.apis.branetec.responses.ShareGrant;
import com.branetec.mobile.component.networkmanager.GsonRequest;
import com.branetec.mobile.component.networkmanager.NetworkManager;
import com.branetec.mobile.component.util.Logger;

public class SocialRequestBuilder {
    private final static String TAG = SocialRequestBuilder.class.getSimpleName();
    private final static String URL_SHARE_GRANT = "socialEdge/grant";

    public static GsonRequest<ShareGrant> createCollectionsRequest_ShareCollection(ShareGrant shareGrant, ISFSession sfSession, Response.Listener<ShareGrant> shareGrantListener, Response.ErrorListener errorListener) {
        final String PICT = CEndpointsManager.getEndpoints(sfSession).getPictEndpoint();
        // Plain string concatenation, so the PICT endpoint value must already end with a slash for
        // the path to join correctly.
        String url = PICT + URL_SHARE_GRANT;
        Gson gson = new Gson();
        String grantJSON = gson.toJson(shareGrant);
        Logger.d(TAG, "grantJson: " + grantJSON);
        GsonRequest<ShareGrant> shareGrantGsonRequest = new GsonRequest<>(Request.Method.PUT, url, grantJSON, ShareGrant.class, shareGrantListener, errorListener);

        // If getting the headers throws, the stack trace is printed and the request is still
        // returned, but without the session headers.
        try {
            shareGrantGsonRequest.setHeaders(NetworkManager.getHeadersForSession(sfSession));
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return shareGrantGsonRequest;
    }
}
