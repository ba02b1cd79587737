/*
 * Fetches promo text as a plain string from a URL supplied by the caller and turns it into a
 * CPromoDetail through CAccountPromo.getPromo. Fetch and parse failures are logged at debug level
 * and reported as null.
 */
package com.branetec.internal.api;

import com.branetec.internal.core.data.CAccountPromo;
import com.branetec.internal.core.data.CPromoDetail;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.util.CLogger;

import java.net.URL;

public class TeamLifeSiteResource extends AResource {
    private static final String URI = "http://developer.qa-site.example/mobilesdk/keypromos";
    private static final CLogger sLogger = CLogger.getInstance(TeamLifeSiteResource.class.getName());

    private static final CPromoDetail asAccountPromoType(final String response) {
        CPromoDetail accountPromo = CAccountPromo.getPromo(response);
        return accountPromo;
    }

    public static CPromoDetail get(final CSFSession session, final URL myUrl) {
        // This check sits outside the try, so an exception from it propagates instead of turning
        // into null.
        checkNetworkAvailabilityOrThrow(session.getContext());
        // Catching Throwable means any failure during the fetch or parsing, including Errors, ends
        // in null. A null return therefore covers a null body, a failure, and whatever getPromo
        // returns.
        try {
            final String promo = CSFNetworkUtils.getResourceAsString(session, myUrl);
            if(promo != null){
                return asAccountPromoType(promo);
            }
        } catch(Throwable cause){
            sLogger.debug("caught a throwable - promos cannot be applied: ", cause);
        }

        return null;
    }
}
