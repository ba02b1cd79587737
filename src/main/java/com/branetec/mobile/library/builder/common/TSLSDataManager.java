/*
 * Fetches mobile content from the store-assets service and turns it into home-screen and
 * shop-category data. The constructor builds the website, cobrand and locale query fragments once
 * from the locale, and constructURLPath joins them with a content type and flow context. Both
 * public methods return a Single that does nothing until subscribed. On subscription it resolves
 * the session and store endpoint, requests the path through TSLSResource, parses the response with
 * TSLSParser, and emits the result or the caught exception. CATEGORY_ID, if set before
 * subscribing, becomes the category id in every later path.
 */
package com.branetec.mobile.library.builder.common;

import android.content.Context;
import android.os.Bundle;

import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.api.v2.TSLSResource;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.datamodel.shop.CategoryShopTile;
import com.branetec.mobile.library.checkout.datamodel.shop.DealTile;
import com.branetec.mobile.library.checkout.datamodel.shop.HeroImageTile;
import com.branetec.mobile.library.checkout.datamodel.shop.PromoBanner;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.TSLSParser;

import io.reactivex.Single;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserFactory;

public class TSLSDataManager {

    /**
     * When null, constructURLPath uses the content type itself as the category id.
     */
    protected String CATEGORY_ID = null;

    protected static final String TSLS_STATIC = "/api/v1/mobile-content?content-category-type=mobile/%s&content-category-id=%s";
    protected static final String CONTEXT = "&context=%s";
    protected String website;
    protected String cobrand;
    protected String language;

    private static final String SHOP_CATEGORIES = "shopcategories";
    private static final String APP_HOME_DEAL_BANNER = "apphome";
    protected static final String TSLS_END = "&devicetype=android&default=Y";

    final protected Locale locale;
    protected String url;

    public TSLSDataManager(Locale locale) {
        this.locale = locale;
        // For the locale en_GB this gives "&website=branetec_gb", "&cobrand=snapfishgb" and
        // "&locale=en_GB"; the cobrand value has no underscore.
        this.website = "&website=" + "branetec_" + locale.getCountry().toLowerCase();
        this.cobrand = "&cobrand=" + "branetec" + locale.getCountry().toLowerCase();
        this.language = "&locale=" + locale.toString();
    }

    protected String constructURLPath(String context, String type) {

        // For context "home", type "apphome", locale en_GB and a null CATEGORY_ID this gives
        // "/store-assets/api/v1/mobile-content?content-category-type=mobile/apphome&content-category-id=apphome&context=home&website=branetec_gb&cobrand=branetecgb&locale=en_GB&devicetype=android&default=Y".
        StringBuilder s = new StringBuilder("/store-assets")
                .append(String.format(TSLS_STATIC, type, CATEGORY_ID != null ? CATEGORY_ID : type))
                .append(String.format(CONTEXT, context))
                .append(website)
                .append(cobrand)
                .append(language)
                .append(TSLS_END);

        return s.toString();
    }

    public Single<Bundle> getAppHomeResponseObservable(Context context, final String flow){
        // Single.create defers the session lookup and network call until subscription, so they run
        // on the subscriber's chosen scheduler.
        return Single.create(singleEmitter -> {
            try {
                final CSFSession session = (CSFSession)
                        SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                CEndpoints endpoints = CEndpointsManager.getEndpointsByEnv(context, session.getEnv(), CommonSettingsPreferences.getBranetecContext(context));
                // If no endpoints exist for the session's environment, the parsers receive an
                // empty installUrl rather than null.
                String installUrl = "";
                if (endpoints != null) {
                    installUrl = endpoints.getStoreEndpoint();
                }

                String response = TSLSResource.getInstance().get(session, constructURLPath(flow, APP_HOME_DEAL_BANNER));

                // All three parsers read the same response string. An exception from any of them,
                // or from XmlPullParserFactory.newInstance, goes to onError, so a partial bundle
                // is never emitted.
                List<HeroImageTile> heroList = TSLSParser.parseHeroImageData(context, response, installUrl);
                Map<String, PromoBanner> promoMap = TSLSParser.parsePromoData(response, installUrl);
                List<DealTile> dealList = TSLSParser.parseDeal(context, response, installUrl, XmlPullParserFactory.newInstance());
                Bundle bundle = new Bundle();
                // These casts succeed only if the parsers return Serializable collections;
                // otherwise the ClassCastException reaches the catch and becomes onError.
                bundle.putSerializable("hero", (Serializable) heroList);
                bundle.putSerializable("promos", (Serializable) promoMap);
                bundle.putSerializable("deals", (Serializable) dealList);
                singleEmitter.onSuccess(bundle);
            }catch (Exception e){
                singleEmitter.onError(e);
            }
        });
    }

    public Single<List<CategoryShopTile>> getCategoriesDataObservable(Context context, String flow, List<DealTile> deals) {
        return Single.create(singleEmitter -> {
            try {
                final CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                CEndpoints endpoints = CEndpointsManager.getEndpointsByEnv(context, session.getEnv(), CommonSettingsPreferences.getBranetecContext(context));
                String installUrl = "";
                if (endpoints != null) {
                    installUrl = endpoints.getStoreEndpoint();
                }

                String response = TSLSResource.getInstance().get(session, constructURLPath(flow, SHOP_CATEGORIES));
                // A null response skips parsing and leaves categoryTiles null, which ends in the
                // "No shop data" error below.
                List<CategoryShopTile> categoryTiles = null;
                if (response != null){
                    categoryTiles = TSLSParser.parseShopCategoryData(session, response, installUrl, deals, context);
                }
                // An empty list is treated like a failure, so subscribers never receive an empty
                // success.
                if(categoryTiles != null && categoryTiles.size() > 0){
                    singleEmitter.onSuccess(categoryTiles);
                }else{
                    singleEmitter.onError(new Exception("No shop data"));
                }
            }catch (Exception e){
                // Only thrown exceptions are reported through BuilderUtils here; the "No shop
                // data" case above is emitted without that report.
                BuilderUtils.reportErrorToSplunk("getCategoriesDataError", e, context);
                singleEmitter.onError(e);
            }
        });
    }


}
