/*
 * Holds one fetched Endpoints bean and resolves service base URLs from it by provider name. The
 * constructor files the bean in a two-level map under the environment and context it is given.
 * Every public getter then passes a provider key and a config name to getEndpointByProviderName,
 * which reads that bean and picks a URI from its providers. For some providers a config name other
 * than the default switches the answer to the CDN URI, and in the qa environment some answers are
 * rewritten from QA to staging host names. Lookups return null when no bean was stored or the
 * provider key has no case.
 */
package com.branetec.mobile.library.checkout.internal.datamodel;

import android.text.TextUtils;

import com.branetec.android.generated.v2.bean.Endpoints;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CEndpoints implements Serializable{

    /**
     * Explicit serial version, so serialized instances keep matching this class across recompiles
     * that leave the fields compatible.
     */
    private static final long serialVersionUID = -1070568912082244473L;
    /**
     * Outer key is the environment, inner key the context; the constructor puts one entry under
     * mEnv and mSfContext, and the getters only read that entry.
     */
    private Map<String, Map<String, Endpoints>> mMap = new HashMap<>();
    private String mEnv;
    private String mSfContext;

    /**
     * Provider keys used as switch labels in getEndpointByProviderName; the public getters each
     * pass one of these.
     */
    private static final String ACCOUNTS = "accounts";
    private static final String ASSET_RENDERER = "assetrenderer";
    private static final String CART = "cart";
    private static final String CDN = "cdn";
    private static final String CENTRAL_DESIGN = "centraldesign";
    private static final String CREATE = "createapi";
    private static final String ECOMMERCE = "ecommerce";
    private static final String GATEWAY = "gateway";
    private static final String IMAGING = "imaging";
    private static final String GLOBALSESSION = "globalsession";
    private static final String NOTIFICATION = "notification";
    private static final String PICT = "pict";
    private static final String PROJECTRENDERER = "projectrenderer";
    private static final String PROJECTS = "projects";
    private static final String RETAIL = "retail";
    private static final String SEARCH = "searchservice";
    private static final String STORE = "store";
    private static final String STORAGE = "storageapi";
    private static final String STOREAPI = "storeapi";
    private static final String THUMBNAILER = "thumbnailer";
    private static final String UPL = "upl";
    /**
     * Config names; getEndpointByProviderName only tests for CONFIG_DEFAULT, so the three CDN
     * names and any data-center name from a session all select the same non-default branch.
     */
    public static final String CONFIG_SECURE_CDN = "secure-cdn";
    public static final String CONFIG_STATIC_CDN = "static-cdn";
    public static final String CONFIG_DYNAMIC_CDN = "dynamic-cdn";
    public static final String CONFIG_DEFAULT = "uri";

    /**
     * Chooses the config name from the session: a null session or an empty data center gives
     * CONFIG_DEFAULT, otherwise the data-center string is used as is and so takes the CDN branch
     * for providers that have one.
     */
    private String getConfigName(CSFSession session) {
        if(session == null) {
            return CONFIG_DEFAULT;
        }
        String cfg = session.getDataCenter();
        if(TextUtils.isEmpty(cfg)) {
            return CONFIG_DEFAULT;
        }
        return cfg;
    }

    /**
     * Resolves one provider URI from the bean stored under the current environment and context.
     * configName matters only for thumbnailer, centraldesign, projectrenderer, searchservice and
     * store; the other cases ignore it.
     */
    private String getEndpointByProviderName(String providerName, String configName) {
        // The constructor always stores a map under mEnv, so this lookup finds one; the inner get
        // can still return null if a null bean was passed in.
        Map<String, Endpoints> endpointMap = mMap.get(mEnv);
        Endpoints endpoints = endpointMap.get(mSfContext);
        // Without a bean there is nothing to read, so every provider resolves to null.
        if(endpoints != null) {
            switch(providerName) {
                case ASSET_RENDERER:
                    // The asset renderer base always gets the path suffix appended after any
                    // QA-to-staging rewrite of the host.
                    return useStgInsteadOfQA(endpoints.getProviders().getAssetrenderer().getUri()) + "/assetrenderer/v2/";
                case THUMBNAILER:
                    // Example: default config in env qa with a thumbnailer URI containing sf-qa
                    // returns that URI with sf-stg, plus /assetrenderer/v2/. With any other config
                    // the CDN URI is used without the rewrite, with the same suffix.
                    if (configName.equals(CONFIG_DEFAULT)) {
                        return useStgInsteadOfQA(endpoints.getProviders().getThumbnailer().getUri()) + "/assetrenderer/v2/";
                    } else {
                        return endpoints.getProviders().getCdn().getUri() + "/assetrenderer/v2/";
                    }
                case CENTRAL_DESIGN:
                    if (configName.equals(CONFIG_DEFAULT)) {
                        return useStgInsteadOfQA(endpoints.getProviders().getCentraldesign().getUri());
                    } else {
                        // Central design from the CDN gets the /cd/ path appended, unlike the
                        // default branch, which returns the bare central design URI.
                        return useStgInsteadOfQA(endpoints.getProviders().getCdn().getUri()) + "/cd/";
                    }
                case CDN:
                    return endpoints.getProviders().getCdn().getUri();
                case ECOMMERCE:
                    return endpoints.getProviders().getEcommerce().getUri();
                case CART:
                    return endpoints.getProviders().getCart().getUri();
                case PROJECTRENDERER:
                    if (configName.equals(CONFIG_DEFAULT)) {
                        return endpoints.getProviders().getProjectrenderer().getUri();
                    } else {
                        return endpoints.getProviders().getCdn().getUri();
                    }
                case PROJECTS:
                    return endpoints.getProviders().getProjects().getUri();
                case RETAIL:
                    return endpoints.getProviders().getRetail().getUri();
                case SEARCH:
                    if (configName.equals(CONFIG_DEFAULT)) {
                        return useStgInsteadOfQA(endpoints.getProviders().getSearchservice().getUri());
                    } else {
                        return useStgInsteadOfQA(endpoints.getProviders().getCdn().getUri());
                    }
                case CREATE:
                    return useStgInsteadOfQA(endpoints.getProviders().getCreateapi().getUri());
                case ACCOUNTS:
                    return endpoints.getProviders().getAccounts().getUri();
                case STOREAPI:
                    return endpoints.getProviders().getStoreapi().getUri();
                case STORE:
                    if (configName.equals(CONFIG_DEFAULT)) {
                        return endpoints.getProviders().getStore().getUri();
                    } else {
                        return endpoints.getProviders().getCdn().getUri();
                    }
                case GLOBALSESSION:
                    return endpoints.getProviders().getGlobalsession().getUri();
                case PICT:
                    return endpoints.getProviders().getPict().getUri();
                case NOTIFICATION:
                    return endpoints.getProviders().getNotification().getUri();
                case UPL:
                    return endpoints.getProviders().getUpl().getUri();
                case GATEWAY:
                    return endpoints.getProviders().getGateway().getUri();
                case IMAGING:
                    return endpoints.getProviders().getImaging().getUri();
                // Unknown provider names return null rather than throwing, so callers must check
                // the result.
                default:
                    return null;
            }
        }

        return null;
    }

    /**
     * Builds a new list of twenty provider keys on every call, so callers may change it without
     * affecting later calls; its order differs from the constant declarations.
     */
    public static List<String> getSupportedProviders() {
        List<String> supportedProviders = new ArrayList<>();
        supportedProviders.add(ACCOUNTS);
        supportedProviders.add(ASSET_RENDERER);
        supportedProviders.add(CENTRAL_DESIGN);
        supportedProviders.add(CREATE);
        supportedProviders.add(ECOMMERCE);
        supportedProviders.add(GLOBALSESSION);
        supportedProviders.add(NOTIFICATION);
        supportedProviders.add(PICT);
        supportedProviders.add(PROJECTRENDERER);
        supportedProviders.add(PROJECTS);
        supportedProviders.add(RETAIL);
        supportedProviders.add(SEARCH);
        supportedProviders.add(STORE);
        supportedProviders.add(CART);
        supportedProviders.add(STOREAPI);
        supportedProviders.add(THUMBNAILER);
        supportedProviders.add(UPL);
        supportedProviders.add(CDN);
        supportedProviders.add(GATEWAY);
        supportedProviders.add(IMAGING);
        return supportedProviders;
    }

    /**
     * Reads mSfContext, so it must run after that field is set. An existing map for env is removed
     * and put back with this context's entry replaced, keeping entries for other contexts;
     * synchronized on the instance so two calls do not interleave their remove and put.
     */
    private synchronized void mapEndpoints(String env, Endpoints endpoints) {
        Map<String, Endpoints> envSwitcher = mMap.get(env);
        if (envSwitcher != null) {
            mMap.remove(env);
        } else {
            envSwitcher = new HashMap<>();
        }
        envSwitcher.put(mSfContext, endpoints);
        mMap.put(env, envSwitcher);
    }

    /**
     * Sets mEnv and mSfContext before mapping, because mapEndpoints and all later lookups use both
     * fields as keys.
     */
    public CEndpoints(String env, String context, Endpoints endpoints) {
        mEnv = env;
        mSfContext = context;
        mapEndpoints(mEnv, endpoints);
    }

    @SuppressWarnings("WeakerAccess")
    public Endpoints getEndpoints() {
        // Returns the stored bean itself, or null if a null bean was passed to the constructor.
        return mMap.get(mEnv).get(mSfContext);
    }

    private String useStgInsteadOfQA(String urlString) {
        if (mEnv != null && mEnv.equalsIgnoreCase("qa") && urlString != null) {
            if (urlString.contains("sf-qa")) {
                return urlString.replace("sf-qa", "sf-stg");
            } else if (urlString.contains("qa-static-default")) {
                return urlString.replace("qa-static-default", "stg-static-default");
            }
        }
        return urlString;
    }

    public String getStoreApiEndpoint() {
        return getEndpointByProviderName(STOREAPI, CONFIG_DEFAULT);
    }

    public String getAccountsEndpoint(CSFSession session) {
        return getEndpointByProviderName(ACCOUNTS, CONFIG_DEFAULT);
    }

    public String getAccountsEndpoint() {
        return getEndpointByProviderName(ACCOUNTS, CONFIG_DEFAULT);
    }

    public String getAssetRendererEndpoint() {
        return getEndpointByProviderName(ASSET_RENDERER, CONFIG_DEFAULT);
    }

    /**
     * Returns the endpoint for accessing static resources from the current active data center
     */
    public String getCatalogCdnEndpoint() {
        // The cdn case ignores the config name, so this returns the raw CDN URI.
        return getEndpointByProviderName(CDN, CONFIG_STATIC_CDN);
    }

    public String getCentralDesignEndpoint() {
        // Static CDN config takes the CDN branch, giving the CDN URI plus /cd/;
        // getCentralDesignEndpointWWW returns the central design URI itself.
        return getEndpointByProviderName(CENTRAL_DESIGN, CONFIG_STATIC_CDN);
    }

    public String getCentralDesignEndpoint(CSFSession session) {
        return getEndpointByProviderName(CENTRAL_DESIGN, CONFIG_STATIC_CDN);
    }

    public String getCentralDesignEndpointWWW(CSFSession session) {
        // Default config returns the central design provider URI, rewritten to staging in env qa.
        return getEndpointByProviderName(CENTRAL_DESIGN, CONFIG_DEFAULT);
    }

    public String getSearchEndpoint() {
        // Static CDN config makes search resolve to the CDN URI, not the search service URI.
        return getEndpointByProviderName(SEARCH, CONFIG_STATIC_CDN);
    }

    /**
     * Returns the endpoint for creation of project data
     */
    public String getCreateEndpoint(CSFSession session) {
        return getEndpointByProviderName(CREATE, CONFIG_DEFAULT);
    }

    public String getCreateEndpoint() {
        // getConfigName(null) always yields CONFIG_DEFAULT, and the create case ignores the config
        // anyway.
        return getEndpointByProviderName(CREATE, getConfigName(null));
    }

    /**
     * Returns the endpoint for managing ecommerce related items (dealers, campaigns, promotions)
     */
    public String getEcommerceEndpoint(CSFSession session) {
        // The session's data center is looked up, but the ecommerce case ignores the config, so
        // the result equals that of getEcommerceEndpoint().
        return getEndpointByProviderName(ECOMMERCE, getConfigName(session));
    }

    public String getEcommerceEndpoint() {
        return getEndpointByProviderName(ECOMMERCE, CONFIG_DEFAULT);
    }

    public String getImagingEndpoint() {
        return getEndpointByProviderName(IMAGING, CONFIG_DEFAULT);
    }

    /**
     * Returns the endpoint for accessing temporary project data
     */
    public String getProjectsEndPoint(CSFSession session) {
        // As with ecommerce, the projects case ignores the config name, so any session gives the
        // same URI.
        return getEndpointByProviderName(PROJECTS, getConfigName(session));
    }

    public String getProjectsEndPoint() {
        return getEndpointByProviderName(PROJECTS, getConfigName(null));
    }

    public String getProjectRendererEndpooint() {
        // Dynamic CDN config sends project renderer lookups to the CDN URI.
        return getEndpointByProviderName(PROJECTRENDERER, CONFIG_DYNAMIC_CDN);
    }
    public String getNotificationEndpoint() {
        return getEndpointByProviderName(NOTIFICATION, CONFIG_DEFAULT);
    }

    /**
     * Returns the endpoint for accessing dynamic product data
     */
    @SuppressWarnings("WeakerAccess")
    public String getRetailEndpoint(CSFSession session) {
        return getEndpointByProviderName(RETAIL, CONFIG_DEFAULT);
    }

    public String getStoreEndpoint() {
        // Secure CDN config returns the CDN URI, while getStoreDefaultConfigEndpoint returns the
        // store provider URI.
        return getEndpointByProviderName(STORE, CONFIG_SECURE_CDN);
    }

    public String getGatewayEndpoint() {
        return getEndpointByProviderName(GATEWAY, CONFIG_DEFAULT);
    }

    public String getStoreDefaultConfigEndpoint() {
        return getEndpointByProviderName(STORE, CONFIG_DEFAULT);
    }

    public String getPictEndpoint() {
        return getEndpointByProviderName(PICT, CONFIG_DEFAULT);
    }

    public String getCartEndpoint() {
        return getEndpointByProviderName(CART, CONFIG_DEFAULT);
    }

    public String getThumbnailerEndpoint() {
        // Default config picks the thumbnailer URI, rewritten in env qa, plus /assetrenderer/v2/.
        return getEndpointByProviderName(THUMBNAILER, CONFIG_DEFAULT);
    }

    public String getStorageEndpoint(CSFSession session) {
        return getEndpointByProviderName(STORAGE, getConfigName(session));
    }

    public String getUploadEndpoint(CSFSession session) {
        // The upl case ignores the config name, so the session changes only the config string
        // passed in, not the URI returned.
        return getEndpointByProviderName(UPL, getConfigName(session));

    }

    @Override
    public String toString() {
        // Evaluates every listed getter at call time, so the text reflects the stored bean and
        // shows null for unresolved providers; upload and retail are given the active session from
        // CSessionManager.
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
}
