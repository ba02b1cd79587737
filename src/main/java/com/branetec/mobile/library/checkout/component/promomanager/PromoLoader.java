/*
 * Loads promotions for a product line from a JSON file bundled in the app's assets and returns the
 * one active right now. LoadThisMonthsPromo chains three steps: choose the file from the session's
 * environment, parse it with Gson, then filter by date. It returns null when the file gives no
 * promos or none is in its window.
 */
package com.branetec.mobile.library.checkout.component.promomanager;

import com.google.gson.Gson;
import com.branetec.mobile.library.checkout.component.promomanager.local.Promo;
import com.branetec.mobile.library.checkout.component.promomanager.local.Promos;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.util.CFileCache;
import com.branetec.mobile.library.commons.logging.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PromoLoader {
    /**
     * Filled with subdirectory, endpoint and category; for example a production session and
     * "Cards" give "promos/prod/PromoData_Prod_Cards.json".
     */
    private static final String DIRECTORY = "promos/%s/PromoData_%s_%s.json";
    private static final String ENDPOINT_PROD = "Prod";
    private static final String ENDPOINT_STAGING = "Staging";
    private static final String ENDPOINT_QA = "QA";
    private static final String SUBDIR_PROD = "prod";
    private static final String SUBDIR_STAGING = "staging";
    private static final String SUBDIR_QA = "qa";

    public static Promo LoadThisMonthsPromo(String prodLine) {
        // An active session is required, since both the environment and the asset context come
        // from it.
        final CSFSession session = CSessionManager.getActiveSession();
        return getThisMonthsPromo(getPromoDataFromLocalFileSystem(getPromoFileName(prodLine, session), session));
    }

    private static ArrayList<Promo> getPromoDataFromLocalFileSystem(String promoFileName, CSFSession session) {
        ArrayList<Promo> promos = null;
        String jsonData = CFileCache.loadFileFromAssets(session.getContext(), promoFileName);

        // Gson returns null for null or empty input, so the list stays null and getThisMonthsPromo
        // returns null.
        Promos gsonPromos = new Gson().fromJson(jsonData, Promos.class);
        if (gsonPromos != null) {
            promos = gsonPromos.getPromos();
        }
        return promos;
    }

    private static String getPromoFileName(String prodCategory, CSFSession session) {
        String subDir;
        String endPoint;
        // Production is checked first, then staging; any other session falls back to the QA files.
        if (session.isProduction()) {
            subDir = SUBDIR_PROD;
            endPoint = ENDPOINT_PROD;
        } else if (session.isStg()) {
            subDir = SUBDIR_STAGING;
            endPoint = ENDPOINT_STAGING;
        } else {
            subDir = SUBDIR_QA;
            endPoint = ENDPOINT_QA;
        }
        return String.format(Locale.US, DIRECTORY, subDir, endPoint, prodCategory);
    }

    private static Promo getThisMonthsPromo(ArrayList<Promo> promos) {
        // Dates are parsed in the default time zone. Both bounds are exclusive, and the first
        // promo in list order whose window contains the current time wins. A promo with an
        // unparseable date is logged and skipped.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date today = Calendar.getInstance().getTime();
        if (promos != null) {
            for (Promo promo : promos) {
                try {
                    Date startDate = dateFormat.parse(promo.getStartDate());
                    Date endDate = dateFormat.parse(promo.getEndDate());
                    if ((today.getTime() > startDate.getTime()) && (today.getTime() < endDate.getTime())) {
                        return promo;
                    }
                } catch (ParseException e) {
                    Logger.d("Error parsing date from local Promo data");
                    Logger.e(e);
                }
            }
        }
        return null; //No promos for this time period
    }

}
