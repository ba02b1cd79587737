/*
 * Resolves base URIs for named backend providers from one generated Endpoints bean. The bean is
 * filed under the environment and context given to the constructor. Each public getter calls
 * getEndpointByProviderName with a provider key and a config name. That method looks up the bean
 * for the current environment and context, then returns the matching provider URI. For some
 * providers it returns the CDN URI instead when the config name is anything other than "uri". In
 * the "qa" environment some results pass through useStgInsteadOfQA, which rewrites qa host
 * fragments to stg. Getters that take a session derive the config name from the session's data
 * center.
 */
package com.branetec.mobile.checkout.internal.datamodel;

import android.text.TextUtils;

import com.branetec.android.generated.v2.bean.Endpoints;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Instances of this class represent the endpoints for SF services that are currently in use. You can
 * make calls to the assorted endpoint-fetching methods to determine which endpoints to use for assorted
 * SF services.
 *
 */
public class CEndpoints implements Serializable{
    /**
     * Fixed value so that serialized instances keep matching this class; changing it makes earlier
     * serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -1070568912082244473L;
    /**
     * Provider keys: getEndpointByProviderName switches on these strings and getSupportedProviders
     * lists them, so a new provider needs a case in both places.
     */
    private static final String ACCOUNTS = "accounts";
    private static final String ASSET_RENDERER = "assetrenderer";
    private static final String CDN = "cdn";
    private static final String CENTRAL_DESIGN = "centraldesign";
    private static final String CREATE = "createapi";
    private static final String ECOMMERCE = "ecommerce";
    private static final String GLOBALSESSION = "globalsession";
    private static final String NOTIFICATION = "notification";
    private static final String PICT = "pict";
    private static final String PROJECTS = "projects";
    private static final String RETAIL = "retail";
    private static final String SEARCH = "searchservice";
    private static final String STORAGE = "storageapi";
    private static final String STORE = "store";
    private static final String STOREAPI = "storeapi";
    private static final String PROJECTRENDERER = "projectrenderer";
    private static final String CART = "cart";
    private static final String THUMBNAILER = "thumbnailer";
    private static final String UPL = "upl";

    private static final String GATEWAY = "gateway";
    private static final String IMAGING = "imaging";

    /**
     * Config names: CONFIG_DEFAULT selects a provider's own URI. Any other value, including a
     * session data-center name, selects the CDN URI for the providers that branch on it:
     * centraldesign, searchservice, store, thumbnailer and projectrenderer.
     */
    public static final String CONFIG_DEFAULT = "uri";
    public static final String CONFIG_DYNAMIC_CDN = "dynamic-cdn";
    public static final String CONFIG_STATIC_CDN = "static-cdn";
    public static final String CONFIG_SECURE_CDN = "secure-cdn";

    /**
     * Keyed by environment, then by context. Only the constructor fills it, so it holds exactly
     * one environment with one context.
     */
    private Map<String, Map<String, Endpoints>> mMap = new HashMap<>();
    private String mEnv;
    private String mSfContext;

    public CEndpoints(String env, String sfcontext, Endpoints endpoints) {
        mEnv = env;
        mSfContext = sfcontext;
        mapEndpoints(mEnv, endpoints);
    }

    /**
     * The outer lookup cannot miss, because the constructor stored mEnv; the result is whatever
     * bean was passed to the constructor.
     */
    public Endpoints getEndpoints() {
        return mMap.get(mEnv).get(mSfContext);
    }

    @Override
    public String toString() {
        // Every endpoint is resolved again on each call rather than read from stored strings. The
        // upload and retail entries also read the active session from CSessionManager.
        return "CEndpoints{" +
                "uploadEndpoint='" + getUploadEndpoint(CSessionManager.getActiveSession()) + '\'' +
                ", ecommerceEndpoint='" + getEcommerceEndpoint() + '\'' +
                ", pictEndpint='" + getPictEndpoint() + '\'' +
                ", thumbnailEndpoint='" + getThumbnailerEndpoint() + '\'' +
                ", notificationEndpoint='" + getNotificationEndpoint() + '\'' +
                ", assetRendererEndpoint='" + getAssetRendererEndpoint() + '\'' +
                ", retailEndpoint='" + getRetailEndpoint(CSessionManager.getActiveSession()) + '\'' +
                ", projectsEndpoint='" + getProjectsEndPoint() + '\'' +
                ", accountsEndpoint='" + getAccountsEndpoint() + '\'' +
                ", centralDesignEndpoint='" + getCentralDesignEndpoint() + '\'' +
                ", searchEndpoint='" + getSearchEndpoint() + '\'' +
                ", createEndpoint='" + getCreateEndpoint() + '\'' +
                ", catalogCdnEndpoint='" + getCatalogCdnEndpoint() + '\'' +
                ", projectRendererEndpoint='" + getProjectRendererEndpooint() + '\'' +
                ", gateway='" + getGatewayEndpoint() + '\'' +
                ", imaging='" + getImagingEndpoint() + '\'' +
                '}';
    }

    /**
     * Returns CONFIG_DEFAULT for a null session or an empty or null data center; otherwise it
     * returns the data-center name itself. For example, a data center of "eu" yields "eu", which
     * is not "uri", so the providers that branch on config resolve to the CDN URI.
     */
    private String getConfigName(CSFSession currentSession) {
        if (currentSession == null) {
            return CONFIG_DEFAULT;
        }

        String dataCenter = currentSession.getDataCenter();
        if (TextUtils.isEmpty(dataCenter)) {
            return CONFIG_DEFAULT;
        }

        return dataCenter;
    }

    /**
     * Returns null only when no bean is stored for the current environment and context, or when
     * the key has no case. Provider sub-objects are dereferenced without null checks, so a bean
     * that lacks the requested provider entry throws NullPointerException.
     */
    private String getEndpointByProviderName(String providerName, String configName) {
        Endpoints endpoint = mMap.get(mEnv).get(mSfContext);
        if (endpoint == null)
            return null;

        switch (providerName){
            case ASSET_RENDERER:
                // The "/assetrenderer/v2/" suffix is appended whatever the config name, after the
                // qa-to-stg rewrite.
                return useStgInsteadOfQA(endpoint.getProviders().getAssetrenderer().getUri()) + "/assetrenderer/v2/";
            case CENTRAL_DESIGN:
                // The default config gives the centraldesign URI; any other config gives the CDN
                // URI followed by "/cd/". Both paths are rewritten in qa.
                if (configName.equals(CONFIG_DEFAULT)) {
                    return useStgInsteadOfQA(endpoint.getProviders().getCentraldesign().getUri());
                } else {
                    return useStgInsteadOfQA(endpoint.getProviders().getCdn().getUri())+"/cd/";
                }
            case PROJECTS:
                return endpoint.getProviders().getProjects().getUri();
            case ECOMMERCE:
                return endpoint.getProviders().getEcommerce().getUri();
            case ACCOUNTS:
                return endpoint.getProviders().getAccounts().getUri();
            case SEARCH:
                // Unlike centraldesign, the CDN branch here adds no path suffix.
                if (configName.equals(CONFIG_DEFAULT))
                    return useStgInsteadOfQA(endpoint.getProviders().getSearchservice().getUri());
                else {
                    return useStgInsteadOfQA(endpoint.getProviders().getCdn().getUri());
                }
            case RETAIL:
                return endpoint.getProviders().getRetail().getUri();
            case CREATE:
                return useStgInsteadOfQA(endpoint.getProviders().getCreateapi().getUri());
            case PICT:
                return endpoint.getProviders().getPict().getUri();
            case STORE:
                // The store URIs are not passed through the qa-to-stg rewrite on either branch.
                if (configName.equals(CONFIG_DEFAULT))
                    return endpoint.getProviders().getStore().getUri();
                else
                    return endpoint.getProviders().getCdn().getUri();
            case STOREAPI:
                return endpoint.getProviders().getStoreapi().getUri();
            case THUMBNAILER:
                // Both branches append "/assetrenderer/v2/", but only the default branch applies
                // the qa-to-stg rewrite.
                if (configName.equals(CONFIG_DEFAULT))
                    return useStgInsteadOfQA(endpoint.getProviders().getThumbnailer().getUri()) + "/assetrenderer/v2/";
                else
                    return endpoint.getProviders().getCdn().getUri() +"/assetrenderer/v2/";
            case GLOBALSESSION:
                return endpoint.getProviders().getGlobalsession().getUri();
            case NOTIFICATION:
                return endpoint.getProviders().getNotification().getUri();
            case PROJECTRENDERER:
                if (configName.equals(CONFIG_DEFAULT))
                    return endpoint.getProviders().getProjectrenderer().getUri();
                else
                    return endpoint.getProviders().getCdn().getUri();
            case UPL:
                return endpoint.getProviders().getUpl().getUri();
            case CART:
                return endpoint.getProviders().getCart().getUri();
            case CDN:
                return endpoint.getProviders().getCdn().getUri();
            case GATEWAY:
                return endpoint.getProviders().getGateway().getUri();
            case IMAGING:
                return endpoint.getProviders().getImaging().getUri();
            // Unknown keys end here, and so does STORAGE, which has no case above.
            default:
                return null;
        }
    }

    //ex: tranparent case: sf-qa → sf-stg
    private String useStgInsteadOfQA(String uri) {
        // A null environment leaves every URI unchanged.
        if (mEnv == null) {
            return uri;
        }

        // The rewrite happens only when the environment equals "qa", ignoring case. The first
        // matching fragment wins, and String.replace swaps every occurrence of it. Example: a URI
        // containing "sf-qa" twice comes back with both occurrences changed to "sf-stg", and the
        // "qa-static-default" check is then skipped.
        if (mEnv.equalsIgnoreCase("qa")) {
            if (uri == null) {
                return uri;
            }
            if (uri.contains("sf-qa")) {
                return uri.replace("sf-qa", "sf-stg");
            } else if (uri.contains("qa-static-default")) {
                return uri.replace("qa-static-default", "stg-static-default");
            }
        }
        return uri;
    }

    /**
     * Puts the bean under mSfContext inside the environment's inner map and keeps any other
     * contexts already there. The constructor assigns mSfContext before calling this, which is why
     * the bean lands under the right key rather than null.
     */
    private synchronized void mapEndpoints(String env, Endpoints endpoints) {
        Map<String, Endpoints> item = mMap.get(env);
        if (item != null) {
            mMap.remove(env);
        } else {
            item = new HashMap<>();
        }
        item.put(mSfContext, endpoints);
        mMap.put(env, item);
    }

    public String getAccountsEndpoint() {
        return getEndpointByProviderName(ACCOUNTS, CONFIG_DEFAULT);
    }

    /**
     * The session argument is ignored, so this gives the same result as the no-argument form.
     */
    public String getAccountsEndpoint(CSFSession session) {
        return getEndpointByProviderName(ACCOUNTS, CEndpoints.CONFIG_DEFAULT);
    }

    public String getAssetRendererEndpoint() {
        return getEndpointByProviderName(ASSET_RENDERER, CONFIG_DEFAULT);
    }

    public String getCartEndpoint() {
        return getEndpointByProviderName(CART, CONFIG_DEFAULT);
    }

    public String getCatalogCdnEndpoint() {
        // The CDN case does not branch on the config name, so passing CONFIG_STATIC_CDN gives the
        // same URI as any other config.
        return getEndpointByProviderName(CDN, CONFIG_STATIC_CDN);
    }

    public String getCentralDesignEndpoint() {
        // A non-default config selects the CDN URI plus "/cd/". getCentralDesignEndpointWWW passes
        // CONFIG_DEFAULT to get the centraldesign URI instead.
        return getEndpointByProviderName(CENTRAL_DESIGN, CONFIG_STATIC_CDN);
    }

    public String getCentralDesignEndpoint(CSFSession sfSession) {
        return getEndpointByProviderName(CENTRAL_DESIGN, CONFIG_STATIC_CDN);
    }

    public String getCentralDesignEndpointWWW(CSFSession sfSession) {
        return getEndpointByProviderName(CENTRAL_DESIGN, CONFIG_DEFAULT);
    }

    public String getCreateEndpoint() {
        // getConfigName(null) always yields CONFIG_DEFAULT.
        return getEndpointByProviderName(CREATE, getConfigName(null));
    }

    public String getCreateEndpoint(CSFSession sfSession) {
        return getEndpointByProviderName(CREATE, CONFIG_DEFAULT);
    }

    public String getEcommerceEndpoint() {
        return getEndpointByProviderName(ECOMMERCE, CONFIG_DEFAULT);
    }

    public String getEcommerceEndpoint(CSFSession sfSession) {
        // The ecommerce case ignores the config name, so the session does not change the result.
        return getEndpointByProviderName(ECOMMERCE, getConfigName(sfSession));
    }

    public String getGatewayEndpoint() {
        return getEndpointByProviderName(GATEWAY, CONFIG_DEFAULT);
    }

    public String getImagingEndpoint() {
        return getEndpointByProviderName(IMAGING, CONFIG_DEFAULT);
    }

    public String getNotificationEndpoint() {
        return getEndpointByProviderName(NOTIFICATION, CONFIG_DEFAULT);
    }

    public String getPictEndpoint() {
        return getEndpointByProviderName(PICT, CONFIG_DEFAULT);
    }

    public String getProjectRendererEndpooint() {
        // The dynamic CDN config makes projectrenderer resolve to the plain CDN URI.
        return getEndpointByProviderName(PROJECTRENDERER, CONFIG_DYNAMIC_CDN);
    }

    public String getProjectsEndPoint() {
        return getEndpointByProviderName(PROJECTS, getConfigName(null));
    }

    public String getProjectsEndPoint(CSFSession sfSession) {
        // The projects case ignores the config name, so the session does not change the result.
        return getEndpointByProviderName(PROJECTS, getConfigName(sfSession));
    }

    public String getRetailEndpoint(CSFSession sfSession) {
        return getEndpointByProviderName(RETAIL, CONFIG_DEFAULT);
    }

    public String getSearchEndpoint() {
        // A non-default config makes search resolve to the CDN URI, rewritten in qa.
        return getEndpointByProviderName(SEARCH, CONFIG_STATIC_CDN);
    }

    public String getStorageEndpoint(CSFSession session) {
        // STORAGE has no case in getEndpointByProviderName, so this returns null whether or not a
        // bean is stored.
        return getEndpointByProviderName(STORAGE, getConfigName(session));
    }

    public String getStoreDefaultConfigEndpoint() {
        // The default config gives the store URI, while getStoreEndpoint passes secure-cdn and so
        // gets the CDN URI.
        return getEndpointByProviderName(STORE, CONFIG_DEFAULT);
    }

    public String getStoreEndpoint() {
        return getEndpointByProviderName(STORE, CONFIG_SECURE_CDN);
    }

    public String getStoreApiEndpoint(){
        return getEndpointByProviderName(STOREAPI, CONFIG_DEFAULT);
    }

    public String getThumbnailerEndpoint() {
        return getEndpointByProviderName(THUMBNAILER, CONFIG_DEFAULT);
    }

    public String getUploadEndpoint(CSFSession session) {
        // The upl case ignores the config name, so the session's data center does not change the
        // result.
        return getEndpointByProviderName(UPL, getConfigName(session));
    }

    public static List<String> getSupportedProviders(){
        // Builds a new list on each call with 20 keys in this order; STORAGE is not among them.
        List<String> providers = new ArrayList<>();
        providers.add(ACCOUNTS);
        providers.add(ASSET_RENDERER);
        providers.add(CENTRAL_DESIGN);
        providers.add(CREATE);
        providers.add(ECOMMERCE);
        providers.add(GLOBALSESSION);
        providers.add(NOTIFICATION);
        providers.add(PICT);
        providers.add(PROJECTRENDERER);
        providers.add(PROJECTS);
        providers.add(RETAIL);
        providers.add(SEARCH);
        providers.add(STORE);
        providers.add(CART);
        providers.add(STOREAPI);
        providers.add(THUMBNAILER);
        providers.add(UPL);
        providers.add(CDN);
        providers.add(GATEWAY);
        providers.add(IMAGING);
        return providers;
    }

}
