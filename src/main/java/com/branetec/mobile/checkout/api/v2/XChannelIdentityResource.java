/*
 * Posts user authentication data to the store API's web authentication path for the session's user
 * and returns the landing URL from the reply, or null when the reply is null or has no landingUrl
 * field.
 */
package com.branetec.mobile.checkout.api.v2;

import com.google.gson.JsonObject;
import com.branetec.mobile.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;

import h.c.a.g_2;

import java.net.URL;

/**
 * Class to hit web authentication resource and obtain url with
 * xchannel identity token to user store webpage
 */
public class XChannelIdentityResource extends AResource {

    private static XChannelIdentityResource s_instance = new XChannelIdentityResource();

    public static XChannelIdentityResource getInstance() {
        return s_instance;
    }

    private final String RESPONSE_ITEM = "landingUrl";
    private final String PATH = "/api/v1/webAuthentication/";

    private URL getUrl(@g_2 CSFSession session) {
        // The user id follows the trailing slash of the path, giving the store API endpoint, then
        // /api/v1/webAuthentication/, then the user id.
        return createTargetURL(CEndpointsManager.getEndpoints(session).getStoreApiEndpoint() + PATH + session.getUserId());
    }

    public String getLandingUrl(@g_2 CSFSession session, @g_2 String userAuthData) throws Exception {
        JsonObject jsonObject = CSFNetworkUtils.postGsonResource(session, getUrl(session), userAuthData);
        // A present landingUrl is read with Gson's getAsString, so a number or boolean value comes
        // back as its text.
        return (jsonObject != null && jsonObject.has(RESPONSE_ITEM)) ?
                jsonObject.get(RESPONSE_ITEM).getAsString() : null;
    }
}
