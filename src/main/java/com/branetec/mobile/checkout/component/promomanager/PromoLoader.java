/*
 * Loads a promo list bundled in the app assets for the active session's environment and returns
 * the entry whose date window contains the current time. LoadThisMonthsPromo builds the asset path
 * from the environment and the given id, parses the JSON with Gson into Promos, then scans that
 * list. It returns null when the asset parses to nothing or no promo is current.
 */
package com.branetec.mobile.checkout.component.promomanager;

import com.google.gson.Gson;
import com.branetec.mobile.checkout.component.promomanager.local.Promo;
import com.branetec.mobile.checkout.component.promomanager.local.Promos;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.util.CFileCache;
import com.branetec.mobile.checkout.util.CLogger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 *
 * Class for loading local promo data from the app assets
 *
 */
public class PromoLoader {

    private static final String TAG = PromoLoader.class.getName();
    private static CLogger sLogger = CLogger.getInstance(PromoLoader.class.getSimpleName());

    // Files will be located in the app assets folder under the following directories
    private static final String DIRECTORY = "promos/%s/PromoData_%s_%s.json";
    private static final String SUBDIR_QA = "qa";
    private static final String SUBDIR_PROD = "prod";
    private static final String SUBDIR_STAGING = "staging";

    // Endpoints
    private static final String ENDPOINT_PROD = "Prod";
    private static final String ENDPOINT_STAGING = "Staging";
    private static final String ENDPOINT_QA = "QA";

    /**
     * Needs an active session, which supplies both the environment choice and the context used to
     * read the asset.
     */
    public static Promo LoadThisMonthsPromo(String monthlyPromoId) {
        CSFSession session = CSessionManager.getActiveSession();
        String filename = getPromoFileName(monthlyPromoId, session);
        ArrayList<Promo> list = getPromoDataFromLocalFileSystem(filename, session);
        return getThisMonthsPromo(list);
    }

    private static ArrayList<Promo> getPromoDataFromLocalFileSystem(String file, CSFSession session) {
        ArrayList<Promo> promos = null;
        final Gson gson = new Gson();
        String json = CFileCache.loadFileFromAssets(session.getContext(), file);
        // Gson returns null for a null or empty string, which leads to a null list and then a null
        // promo.
        Promos list = gson.fromJson(json, Promos.class);

        if (list != null){
            promos = list.getPromos();
        }

        return promos;
    }

    private static String getPromoFileName(String monthlyPromoId, CSFSession session) {
        String subdir, endpoint;

        // Production is checked first, then staging. Any other session falls back to the QA files.
        if (session.isProduction()) {
            subdir = SUBDIR_PROD;
            endpoint = ENDPOINT_PROD;
        } else if (session.isStg()) {
            subdir = SUBDIR_STAGING;
            endpoint = ENDPOINT_STAGING;
        } else {
            subdir = SUBDIR_QA;
            endpoint = ENDPOINT_QA;
        }

        // For example, a production session with id "spring" gives
        // "promos/prod/PromoData_Prod_spring.json".
        return String.format(Locale.US, DIRECTORY, subdir, endpoint, monthlyPromoId);
    }

    private static Promo getThisMonthsPromo(ArrayList<Promo> list) {

        // Dates are parsed in the device's default time zone, in the form year-month-day
        // hour:minute:second.
        final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final Date today = Calendar.getInstance().getTime();

        if (list != null) {
            for (Promo promo: list) {
                try {
                    final Date start = df.parse(promo.getStartDate());
                    final Date end = df.parse(promo.getEndDate());

                    // Both bounds are exclusive. The first matching promo in list order wins, and
                    // a promo whose dates fail to parse is logged and skipped.
                    if (today.getTime() > start.getTime() && today.getTime() < end.getTime()) {
                        return promo;
                    }
                } catch (ParseException e) {
                    sLogger.debug(String.format("Error parsing date from local Promo data"));
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}
