/*
 * Fetches TSLS data as a plain string from the store endpoint without an OAuth token, returning
 * null on any failure after the network check.
 */
package com.branetec.mobile.checkout.api.v2;

import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.util.CLogger;

/**
 * Gets TSLS data from the store endpoint
 */
public class TSLSResource extends AResource {
    private static final CLogger sLogger = CLogger.getInstance(TSLSResource.class.getName());
    private static TSLSResource s_caller = new TSLSResource();

    public static TSLSResource getInstance() {
        return s_caller;
    }

    private String constructTSLSURL(CSFSession session, String tslsExtension) {
        // The extension is appended as-is, so any separating slash must be part of it.
        return getEndpoints(session).getStoreEndpoint() + tslsExtension;
    }

    public String get(CSFSession session, final String tslsExtension) {
        // The availability check sits outside the try, so a missing network still throws to the
        // caller while every later error is swallowed.
        AResource.checkNetworkAvailabilityOrThrow(session.getContext());
        try {
            // Invoke the TSLS service without the OAuth token.
            final String targetUri = constructTSLSURL(session, tslsExtension);
            String tslsData = CSFNetworkUtils.getResourceAsStringNoOAuth(session, AResource.createTargetURL(targetUri));
            if (tslsData != null) {
                return tslsData;
            }
        } catch (Throwable t) {
            sLogger.debug("caught a throwable - tsls data could not be retrieved: ", t);
        }
        // Reached both when the response is null and when an error was caught, so callers cannot
        // tell the two apart.
        return null;
    }
}
