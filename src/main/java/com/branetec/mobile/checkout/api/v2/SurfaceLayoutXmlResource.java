package com.branetec.mobile.checkout.api.v2;

import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.SurfaceLayoutSVGData;
import com.branetec.mobile.checkout.util.SurfaceLayoutXMLParser;

import java.net.URL;

/**
 * This is an interface to get a layout XML
 */
public class SurfaceLayoutXmlResource extends AResource {
    private static final CLogger sLogger = CLogger.getInstance(SurfaceLayoutXmlResource.class.getName());

    public SurfaceLayoutXmlResource() {

    }

    /**
     * retrieves layout SVGData from a given URL.
     *
     * @param session
     * @param targetURL URL to target.
     * @return null if throws
     */
    public static SurfaceLayoutSVGData get(CSFSession session, URL targetURL) {
        // This check sits outside the try, so a missing network propagates to the caller instead
        // of turning into null.
        AResource.checkNetworkAvailabilityOrThrow(session.getContext());

        SurfaceLayoutSVGData layout = null;

        try {
            // This may throw if there is a network error, or if the service rejects our authentication, or ...
            String strLayoutData = CSFNetworkUtils.getXmlResourceAsString(session, targetURL);
            // A null body returns null without running the parser.
            if (strLayoutData != null) {
                SurfaceLayoutXMLParser parser = new SurfaceLayoutXMLParser();
                sLogger.debug("Got the layout SVGData");
                layout = parser.parseLayout(strLayoutData);
            }
        } catch (Throwable t) {
            // Every Throwable, including parser failures, is only logged at debug level, and the
            // method returns null.
            sLogger.debug("caught a throwable - promos cannot be applied: ", t);
            layout = null;
        }

        return layout;
    }
}
