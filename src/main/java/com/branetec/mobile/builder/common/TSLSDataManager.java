/*
 * Fetches mobile store content for the app home and shop category screens and parses it into hero
 * tiles, promo banners, deals and category tiles. The constructor fixes the website, cobrand and
 * locale query fragments once, and constructURLPath joins them with the content category, an
 * optional CATEGORY_ID override and the caller's context. Each observable method resolves the
 * current or a guest session, looks up the store endpoint to use as the parsers' base URL,
 * requests the built path through TSLSResource, and reports the result or any exception to its
 * emitter e.
 */
package com.branetec.mobile.builder.common;

import android.content.Context;
import android.os.Bundle;

import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.api.v2.TSLSResource;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.datamodel.shop.CategoryShopTile;
import com.branetec.mobile.checkout.datamodel.shop.DealTile;
import com.branetec.mobile.checkout.datamodel.shop.HeroImageTile;
import com.branetec.mobile.checkout.datamodel.shop.PromoBanner;
import com.branetec.mobile.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.checkout.util.TSLSParser;

import f.a.k0;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TSLSDataManager {
    /**
     * The two %s slots take the content category type and id; constructURLPath fills both with the
     * search criteria unless CATEGORY_ID is set.
     */
    protected static final String TSLS_STATIC = "/api/v1/mobile-content?content-category-type=mobile/%s&content-category-id=%s";
    protected static final String TSLS_END = "&devicetype=android&default=Y";
    protected static final String CONTEXT = "&context=%s";
    private static final String SHOP_CATEGORIES = "shopcategories";
    private static final String APP_HOME_DEAL_BANNER = "apphome";

    /**
     * When non-null, this replaces the content-category-id in every path built afterwards, for
     * both app home and shop category requests.
     */
    protected String CATEGORY_ID = null;

    protected final java.util.Locale locale;
    protected String url;
    protected String website;
    /**
     * Holds the whole "&locale=..." query fragment built in the constructor, not a bare code.
     */
    protected String language;
    protected String cobrand;

    /**
     * The query fragments are built once from the locale. For example, en_US gives
     * "&website=branetec_us", "&cobrand=snapfishus" and "&locale=en_US".
     */
    public TSLSDataManager(Locale locale) {
        this.locale = locale;
        // The country code is lowercased for the website and cobrand values, while the locale
        // fragment keeps Locale.toString casing, such as en_US.
        website = "&website=branetec_" + locale.getCountry().toLowerCase();
        cobrand = "&cobrand=branetec" + locale.getCountry().toLowerCase();
        language = "&locale=" + locale.toString();
    }

    public k0<Bundle> getAppHomeResponseObservable(final Context context, final String genericContext) {
        return k0.A(
                e -> {
                    try {
                        // The cast requires the session manager to hand back a CSFSession;
                        // anything else throws ClassCastException, which the catch sends to
                        // onError.
                        CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                        CEndpoints eps = CEndpointsManager.getEndpointsByEnv(session.getContext(),
                                session.getEnv(), CommonSettingsPreferences.getBranetecContext(context));
                        // When no endpoints match the session environment, the parsers still run,
                        // with this initial value as their base URL.
                        String tslsUrl = "";
                        if (eps != null) {
                            tslsUrl = eps.getStoreEndpoint();
                        }

                        // One request serves all three parsers below, so hero tiles, promos and
                        // deals always come from the same response.
                        String json = TSLSResource.getInstance().get(session,
                                constructURLPath(genericContext, TSLSDataManager.APP_HOME_DEAL_BANNER));
                        List<HeroImageTile> heroTiles = TSLSParser.parseHeroImageData(context, json, tslsUrl);
                        Map<String, PromoBanner> promos = TSLSParser.parsePromoData(json, tslsUrl);
                        List<DealTile> deals = TSLSParser.parseDeal(context, json, tslsUrl);

                        // Subscribers read the results under the keys "hero", "promos" and
                        // "deals"; the Serializable casts are checked at run time, so
                        // non-serializable parsed collections end in onError.
                        Bundle mData = new Bundle();
                        mData.putSerializable("hero", (Serializable) heroTiles);
                        mData.putSerializable("promos", (Serializable) promos);
                        mData.putSerializable("deals", (Serializable) deals);

                        e.onSuccess(mData);
                    } catch (Exception ex) {
                        e.onError(ex);
                    }
                }
        );
    }

    public k0<List<CategoryShopTile>> getCategoriesDataObservable(final Context context, final String genericContext, final List<DealTile> dealTiles) {
        return k0.A(
                e -> {
                    try {
                        CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                        CEndpoints eps = CEndpointsManager.getEndpointsByEnv(session.getContext(),
                                session.getEnv(), CommonSettingsPreferences.getBranetecContext(context));
                        String tslsUrl = "";
                        if (eps != null) {
                            tslsUrl = eps.getStoreEndpoint();
                        }
                        String json = TSLSResource.getInstance().get(session,
                                constructURLPath(genericContext, TSLSDataManager.SHOP_CATEGORIES));
                        // A null response and an empty or null parsed list both end in the same
                        // "No shop data" error, so a subscriber never receives an empty list.
                        List<CategoryShopTile> categoryTiles = null;
                        if (json != null) {
                            categoryTiles = TSLSParser.parseShopCategoryData(session, json, tslsUrl, dealTiles, context);
                        }
                        if (categoryTiles != null && (categoryTiles.size() > 0)) {
                            e.onSuccess(categoryTiles);
                        } else {
                            e.onError(new Exception("No shop data"));
                        }
                    } catch (Exception ex) {
                        // Only thrown exceptions are reported here; the "No shop data" error above
                        // goes to onError without this report.
                        BuilderUtils.reportErrorToSplunk("getCategoriesDataError", ex, context);
                        e.onError(ex);
                    }
                }
        );
    }

    /**
     * Example: genericContext "ctx", searchCriteria "apphome", CATEGORY_ID null and locale en_US
     * give
     * "/store-assets/api/v1/mobile-content?content-category-type=mobile/apphome&content-category-id=apphome&context=ctx&website=branetec_us&cobrand=snapfishus&locale=en_US&devicetype=android&default=Y".
     * Values are inserted without URL encoding, and a null genericContext becomes "context=null".
     */
    protected String constructURLPath(String genericContext, String searchCriteria) {
        String path = "/store-assets";
        // TSLS_STATIC opens the query string with "?", so every fragment appended after it must
        // start with "&".
        path += String.format(TSLSDataManager.TSLS_STATIC, searchCriteria, CATEGORY_ID != null ? CATEGORY_ID : searchCriteria);
        path += String.format(TSLSDataManager.CONTEXT, genericContext);
        path += website + cobrand + language;
        path += TSLSDataManager.TSLS_END;
        return path;
    }
}
