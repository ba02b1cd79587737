/*
 * Asks the store API for a web landing URL for the session's user. getUrl joins the store API
 * endpoint, the webAuthentication path and the user id, and getLandingUrl posts the identity
 * string to that address and reads landingUrl from the reply. A shared instance is available,
 * though the public constructor allows others.
 */
package com.branetec.mobile.library.checkout.api.v2;

import com.google.gson.JsonObject;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class XChannelIdentityResource extends AResource {
    private static XChannelIdentityResource s_instance = new XChannelIdentityResource();

    private final String RESPONSE_ITEM = "landingUrl";
    private final String PATH= "/api/v1/webAuthentication/";

    public XChannelIdentityResource() {}

    public static XChannelIdentityResource getInstance() {
        return s_instance;
    }

    private URL getUrl(@NotNull final CSFSession session) {

        final String endPoint = CEndpointsManager.getEndpoints(session).getStoreApiEndpoint();

        return createTargetURL(endPoint + PATH + session.getUserId());
    }


    /**
     * Returns null when the reply is null or has no landingUrl member; otherwise it returns that
     * member as a string.
     */
    public String getLandingUrl(@NotNull CSFSession session, @NotNull final String identity) throws Exception {
        JsonObject responseJson = CSFNetworkUtils.postGsonResource(session,getUrl(session), identity);

        return (responseJson != null && responseJson.has(RESPONSE_ITEM)) ? responseJson.get(RESPONSE_ITEM).getAsString() : null;
    }
}
