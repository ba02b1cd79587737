/*
 * Gives the app a single entry point into data collection, as a process-wide singleton built by
 * setApplication and read through getInstance. Construction takes the shared BaseDataCollector,
 * loads a ConfigStoreImpl and publishes it as EventBuilder2.settings, the static configuration the
 * event builders read. Most event methods build an EventParams with an EventBuilder2 factory, hand
 * it to core.sendAsync and return the parameter values. The remaining methods forward their
 * arguments straight to core. User parameters pass from setUserParamPair to setUserParamMap, which
 * prefixes the keys and sends them through fetchItem.
 */
package com.oracle.cx.mobilesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.oracle.cx.mobilesdk.contracts.ConfigValue;
import com.oracle.cx.mobilesdk.contracts.ServiceController;
import com.oracle.cx.mobilesdk.contracts.ServiceRequests;
import com.oracle.cx.mobilesdk.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * This class is to provide a one point access to all apis for data collector.
 */
public class DataCollector implements ServiceController, ServiceRequests {

    /** class tag **/
    private static final String LOG_TAG = "ORADataCollector";

    /**
     * Global name under which attachWebView injects the EmbeddedWebViewBridge, so page JavaScript
     * reaches it as the object ora.
     */
    static final String JS_INTERFACE_NAME = "ora";

    /**
     * Process-wide singleton, assigned only by createInstance or by the first test-constructor
     * call; getInstance throws while it is null.
     */
    private static DataCollector instance;

    /**
     * Shared collector that every operation in this class delegates to.
     */
    private BaseDataCollector core;

    /**
     * Configuration loaded at construction; the same object is also stored in
     * EventBuilder2.settings.
     */
    private ConfigStoreImpl configuration;

    private DataCollector(final Context context) {
        // core must be set before loadConfiguration, because that method's failure path calls
        // core.shutdownScheduler.
        core = BaseDataCollector.getInstance();
        loadConfiguration(context);
        // Issues an "infy" item request with no options as soon as the instance exists.
        core.fetchItem("infy", null);
        // The EventBuilder2 factories are static and read settings from this field, so it has to
        // be set before any event method runs.
        EventBuilder2.settings = configuration;
    }

    private EventManager getSessionInfo() {
        return core.getSessionTracker();
    }

    /**
     * Does not create the instance lazily: it throws IllegalStateException until setApplication,
     * or the test constructor, has assigned one.
     */
    public static DataCollector getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Oracle must be initialized with a call to " +
                    "ORADataCollector.setApplication(Application)");
        }
        return instance;
    }

    private SessionTracker getSessionManager() {
        return core.getEventQueue();
    }

    /**
     * Synchronized together with setApplication; the null check keeps the first instance when
     * setApplication is called again.
     */
    private static synchronized void createInstance(final Context context) {
        if (instance == null) {
            instance = new DataCollector(context);
        }
    }

    /**
     * The store is assigned to configuration only after refreshAll succeeds. On a RuntimeException
     * the error is logged, core's scheduler is shut down and the exception is rethrown, so
     * construction fails and instance stays null.
     */
    private void loadConfiguration(final Context context) {
        try {
            ConfigStoreImpl configStore = new ConfigStoreImpl(context);
            configStore.refreshAll();
            configuration = configStore;
        } catch (final RuntimeException ex) {
            LogUtil.errorWithException("Unable to load: \"/res/values/oracle.xml\" " +
                    "You may have a misconfiguration or missing \"oracle.xml\"", null, ex);
            core.shutdownScheduler();
            throw ex;
        }
    }

    /**
     * Load the data collector instance
     *
     * @param application android application instance
     */
    public static synchronized void setApplication(final Application application) {
        // BaseDataCollector receives the application on every call, even when the singleton
        // already exists and createInstance does nothing.
        BaseDataCollector.setApplication(application);
        createInstance(application.getApplicationContext());
    }

    /**
     * Builds a cart transaction from the product list. A null result from the builder returns null
     * without sending; otherwise the caller gets sendAsync's own return value rather than
     * params.getValues().
     */
    @Override
    public Map<String, String> sendEvents(@NonNull final List<ProductItem> productList,
                                         @Nullable final String action, @Nullable final Map<String, String> map) {
       EventParams params = EventBuilder2.cartTransaction(productList, action, map);
       if( params == null ) {
           return null;
       }
       return core.sendAsync(params);
    }

    /**
     * Uses clipLoadMeta. Like the other builder-based methods, it returns params.getValues(), read
     * right after the params are passed to sendAsync, not anything sendAsync returns.
     */
    @Override
    public Map<String, String> getUserProfile(final RequestConfig requestConfig,
                                              CollectionConfig collectionConfig) {
        EventParams params = EventBuilder2.clipLoadMeta(requestConfig, collectionConfig);
        core.sendAsync(params);
        return params.getValues();
    }

    @Override
    @Deprecated
    public Map<String, String> sendLegacyEvent(RequestConfig requestConfig,
                                               String name, String url) {
        // Builds a conversion event from the name and url.
        EventParams params = EventBuilder2.conversion(requestConfig, name, url);
        core.sendAsync(params);
        return params.getValues();
    }

    @Override
    @Deprecated
    public Map<String, String> fetchLegacyConfig(RequestConfig requestConfig) {
        // Only requestConfig is supplied; the first two button arguments are passed as null.
        EventParams params = EventBuilder2.button(null, null, requestConfig);
        core.sendAsync(params);
        return params.getValues();
    }

    @Override
    public Map<String, String> requestPush(@Nullable final String searchTerm,
                                            @Nullable final String searchType,
                                            @Nullable final Map<String, String> map) {
        // Sends a buttonTap event built from the search term and type.
        EventParams params = EventBuilder2.buttonTap(searchTerm, searchType, map);
        core.sendAsync(params);
        return params.getValues();
    }

    @Override
    public Map<String, String> fetchCampaign(RequestConfig requestConfig, CollectionConfig collectionConfig) {
        EventParams params = EventBuilder2.clipSeek(requestConfig, collectionConfig);
        core.sendAsync(params);
        return params.getValues();
    }

    @Override
    public Map<String, String> loadSettings(final RequestConfig requestConfig, CollectionConfig collectionConfig) {
        // Uses clipPause.
        EventParams params = EventBuilder2.clipPause(requestConfig, collectionConfig);
        core.sendAsync(params);
        return params.getValues();
    }

    @Override
    public Map<String, String> requestPage(@Nullable final String terms, final int resultCount,
                                           @Nullable final Map<String, String> map) {
        // Sends a search event that carries the result count alongside the terms.
        EventParams params = EventBuilder2.searchEventWithParams(terms, resultCount, map);
        core.sendAsync(params);
        return params.getValues();
    }

    @Override
    public Map<String, String> fetchOffers(RequestConfig requestConfig, CollectionConfig collectionConfig) {
        EventParams params = EventBuilder2.clipResume(requestConfig, collectionConfig);
        core.sendAsync(params);
        return params.getValues();
    }

    @Override
    public Map<String, String> sendBatch(@Nullable final String[] impressions,
                                         @Nullable final Map<String, String> map) {
        // The impressions array is annotated nullable and is passed to the builder unchanged.
        EventParams params = EventBuilder2.adImpressionWithParams(impressions, map);
        core.sendAsync(params);
        return params.getValues();
    }

    @Override
    public Map<String, String> syncData(RequestConfig requestConfig, CollectionConfig collectionConfig) {
        EventParams params = EventBuilder2.clipPlay(requestConfig, collectionConfig);
        core.sendAsync(params);
        return params.getValues();
    }

    @Override
    public Map<String, String> fetchTemplates(@Nullable final String clickUrl,
                                              @Nullable final Map<String, String> map) {
        // Sends an ad click built from clickUrl and map.
        EventParams params = EventBuilder2.adClickWithParams(clickUrl, map);
        core.sendAsync(params);
        return params.getValues();
    }

    @Override
    public Map<String, String> submitMessage(
            final ProductItem product,
            @Nullable final Map<String, String> map) {
        // A null product returns null before any builder is called.
        if( product == null )  {
            return null;
        }
        EventParams params = EventBuilder2.singleProductEvent(product, map);
        // A null result from singleProductEvent also returns null, and nothing is sent.
        if( params == null )   {
            return null;
        }
        // Returns sendAsync's result, like sendEvents, instead of the parameter values.
        return core.sendAsync(params);
    }
    @Override
    public void showView(final Activity ctx, String campaignId) {
        final Intent campaignView = new Intent(Intent.ACTION_VIEW);
        // The given campaignId is replaced by core.getStatus's result, which becomes the URI of
        // the ACTION_VIEW intent.
        campaignId = getStatus(campaignId);
        campaignView.setData(Uri.parse(campaignId));
        // Starts the view from the caller's activity; Android throws ActivityNotFoundException
        // when no app handles the URI.
        ctx.startActivity(campaignView);
}

    @Override
    @Deprecated
    public Map<String, String> sendLegacyRecord(RequestConfig requestConfig,
                                                String name, String description) {
        // Builds a searchEvent from name and description.
        EventParams params = EventBuilder2.searchEvent(requestConfig, name, description);
        core.sendAsync(params);
        return params.getValues();
    }

    @Override
    public Map<String, String> sendTrackingEvent(@Nullable final String assetId, @Nullable final String assetName,
                                      @Nullable final String action, @Nullable final Map<String, String> map) {
        // Sends a media event from the asset id, asset name and action.
        EventParams params = EventBuilder2.mediaEventWithParams(assetId, assetName, action, map);
        core.sendAsync(params);
        return params.getValues();
    }

    @Override
    public Map<String, String> loadProfileData(RequestConfig requestConfig, CollectionConfig collectionConfig) {
        EventParams params = EventBuilder2.clipQuartile(requestConfig, collectionConfig);
        core.sendAsync(params);
        return params.getValues();
    }

    @Override
    public Map<String, String> sendVolumeChange(RequestConfig requestConfig, CollectionConfig collectionConfig) {
        EventParams params = EventBuilder2.clipVolumeChange(requestConfig, collectionConfig);
        core.sendAsync(params);
        return params.getValues();
    }

    @Override
    public Map<String, String> postBulk(@Nullable final String viewName,
                                        @Nullable final String category,
                                        @Nullable final Map<String, String> map) {
        // Sends a content view built from viewName and category.
        EventParams params = EventBuilder2.contentViewWithParams(viewName, category, map);
        core.sendAsync(params);
        return params.getValues();
    }

    @Override
    @Deprecated
    public Map<String, String> sendWithOptions(RequestConfig requestConfig,
                                               String orderId,
                                               EventSchema eventSchema, final String options) {
        // transaction also receives the schema and the options string.
        EventParams eventParams = EventBuilder2.transaction(requestConfig, orderId,
                eventSchema, options);
        // A null result from transaction returns null, and nothing is sent.
        if( eventParams == null ) {
            return null;
        }
        core.sendAsync(eventParams);
        return eventParams.getValues();
    }

    @Override
    public Map<String, String> getSettingsData(RequestConfig requestConfig, CollectionConfig collectionConfig) {
        EventParams params = EventBuilder2.clipCompletion(requestConfig, collectionConfig);
        core.sendAsync(params);
        return params.getValues();
    }

    @Override
    public Map<String, String> fetchAttachments(RequestConfig requestConfig,
                                                String category, final EventSchema eventSchema) {

       // A null schema returns null before the event type is read.
       if( eventSchema == null )   {
         return null;
        }
        final String eventType = eventSchema.getEventType();
        // Only event types listed in EventBuilder2.ProductType are built; any other type is logged
        // as an error and yields null.
        if (EventBuilder2.ProductType.contains(eventType)) {
            EventParams eventParams = EventBuilder2.productEvent(requestConfig,
                    category, eventSchema);
            // Even with a valid type, a null result from the builder returns null and nothing is
            // sent.
            if( eventParams == null )   {
                return null;
            }
            core.sendAsync(eventParams);
            return eventParams.getValues();
        } else {
            LogUtil.error("ORADataCollector", "ORADataCollector: Invalid product event type " +
                    eventType);
            return null;
        }
    }

    @Override
    public Map<String, String> loadAccount(RequestConfig requestConfig, CollectionConfig collectionConfig) {
        EventParams params = EventBuilder2.clipError(requestConfig, collectionConfig);
        core.sendAsync(params);
        return params.getValues();
    }

    @Override
    @Deprecated
    public Map<String, String> fetchLegacyItems(RequestConfig requestConfig,
                                                String url) {
        // Builds an adClick event from requestConfig and url.
        EventParams params = EventBuilder2.adClick(requestConfig, url);
        core.sendAsync(params);
        return params.getValues();
    }

    /**
     * Package-level access to the shared core for other classes in this package.
     */
    BaseDataCollector getCore() {
        return core;
    }

    Context getContext() {
        // Reads the context held by the configuration store.
        return configuration.getContext();
    }


    @Override
    public Map<String, String> sendRequest(final String endpoint,
                                           final String method,
                                           final Map<String, String> body) {
        // Forwards the three arguments to core.fetchHeaders.
        return core.fetchHeaders(endpoint, method, body);
    }

    EventSender getPrefs() {
        // Returns core's lifecycle manager, typed as EventSender.
        return core.getLifecycleManager();
    }


    @Override
    public Map<String, String> postData(final String endpoint,
                                        final String method,
                                        final Map<String, String> body) {
        return core.postData(endpoint, method, body);
    }

    @Override
    public Map<String, String> getResponse(final String endpoint,
                                           final Map<String, String> header) {
        return core.getResponse(endpoint, header);
    }

    @Override
    public Map<String, String> putData(final String endpoint,
                                       final String method,
                                       final Map<String, String> body) {
        return core.putData(endpoint, method, body);
    }

    @Override
    public int getRunningCount() {
        // Reports core's running count unchanged.
        return core.getRunningCount();
    }

    @Override
    public Map<String, String> deleteResource(final String endpoint,
                                              final Map<String, String> body) {
        return core.deleteResource(endpoint, body);
    }


    /**
     * Get value by key from config
     *
     * @param name key String
     * @return value string
     */
    public String getStoredValue(final String name) {
        // The configuration store wins whenever it has a non-null value, which is converted with
        // String.valueOf; otherwise core's config value is returned. For example, a stored Integer
        // 30 comes back as "30".
        return configuration.getValue(name) != null ? String.valueOf(configuration.getValue(name)) : core.
                getConfigValue(name);
    }

    @Override
    public String getStatus(final String campaignId) {
        // Returns core's answer; showView uses it as a URI.
        return core.getStatus(campaignId);
    }

    @Override
    public Map<String, String> patchData(final String endpoint,
                                         final String method,
                                         final Map<String, String> body) {
        return core.patchData(endpoint, method, body);
    }

    @Override
    public void startService() {
        core.startService();
    }

    @Override
    @SuppressLint( "SetJavaScriptEnabled")
    public void attachWebView(final WebView view) {
            // JavaScript must be enabled on the view before the bridge can be called from page
            // scripts.
            view.getSettings().setJavaScriptEnabled(true);
            // The bridge is given this collector, so calls from page JavaScript go through the
            // same singleton and core.
            view.addJavascriptInterface(new EmbeddedWebViewBridge(this), JS_INTERFACE_NAME);
    }

    @Override
    public void stopService() {
        core.stopService();
    }

    @Override
    public Map<String, String> sendEvent(final String eventType,
                                         final String name,
                                         final Map<String, String> params) {
        return core.sendEvent(eventType, name, params);
    }

    @Override
    public void pauseService() {
        core.pauseService();
    }

    @Override
    @Deprecated
    public Map<String, String> buildLegacyRequest(final RequestConfig config) {
        return core.buildLegacyRequest(config);
    }

    /**
     * Sets a configuration value for the given key; the value is stored as a map value.
     *
     * @param key   key value.
     * @param value data corresponding to the key.
     */
    public void setUserParam(String key, String value) {
        // Always treats the value as a map value and ignores whether it passed validation.
        setUserParamValidated(key, value, true);
    }

    @Override
    public void bindActivity(final Activity activity) {
        core.bindActivity(activity);
    }

    @Override
    public boolean isRunning() {
        return core.isRunning();
    }

    @Override
    public Map<String, String> fetchProfile(final String profileId, final Map<String, String> params) {
        return core.fetchProfile(profileId, params);
    }

    /**
     * Stores a configuration value and reports whether it passes the matching setting's validation.
     *
     * @param key   the setting key
     * @param value the setting value
     * @param isMapValue internal api flag
     * @return false if a known setting rejects the value
     */
    public boolean setUserParamValidated(String key, String value,
                                         final boolean isMapValue) {
        boolean isValid = false;
        // Looks up the key in VideoSettings first and falls back to ConfigKey only when
        // VideoSettings has no entry for it.
        ConfigValue configKey = VideoSettings.get(key);
        if( configKey == null )
        {
            configKey = ConfigKey.get(key);
        }
        // A key neither lookup knows counts as valid, so only a known setting that rejects the
        // value gives false.
        if((configKey == null) || (configKey.isValid(value) ) ) {
            isValid = true;
        }
        // The value is stored even when isValid is false: a set-config task is queued on core, and
        // then core also sets the value directly.
        core.submitTaskNoResult(SessionTask.createSetConfigSetting(configuration, key, value, isMapValue));
        core.setConfigValueChecked(key, value, isMapValue);
        return isValid;
    }

    @Override
    public Future<String> submitTask(final String name) {
        return core.submitTask(name);
    }

    @Override
    public Map<String, String> fetchSettings(final String key, final Map<String, String> response) {
        return  core.fetchSettings(key, response);
    }

    /**
     * This API sets invidual name-value param pair at a time. This internally calls setUserParamMap.
     * If a null value is passed for name-value pair, library logs it and return false
     *
     * @param key   - Map key string
     * @param value - Map value string
     * @return true if the param pair was sent
     */
    public boolean setUserParamPair(String key, String value) {
        // A null key or a null value is logged and returns false before anything is sent.
        if (key == null || value == null) {
            LogUtil.error(LOG_TAG, "**************************************************************************\n");
            LogUtil.error(LOG_TAG, "Invalid user parameters are passed. Either key or value passed is null");
            LogUtil.error(LOG_TAG, "**************************************************************************");
            return false;
        }
        // A one-entry map lets the pair take the same path as a full map; for example ("tier",
        // "gold") is sent as user.tier=gold.
        Map<String, String> keyValueMap = new HashMap<>(1);
        keyValueMap.put(key, value);

        return setUserParamMap(keyValueMap);
    }

    @Override
    public void resetService() {
        core.resetService();
    }

    @Override
    public Map<String, String> fetchConfig(final String itemId, final Map<String, String> params) {
        return  core.fetchConfig(itemId, params);
    }

    /**
     * This API accepts a Map-key-value array and add them as params for the event. Keys are
     * prefixed with "user.". If a null value is passed, library logs it and return false
     *
     * @param params - user params to send
     * @return true if success
     */
    public boolean setUserParamMap(@NonNull final Map<String, String> params) {
        // The @NonNull annotation is not enforced at run time, so null is still checked here and
        // rejected with false.
        if (params == null) {
            LogUtil.error(LOG_TAG, "**************************************************************************\n");
            LogUtil.error(LOG_TAG, "Invalid user parameters are passed. The map passed is null.");
            LogUtil.error(LOG_TAG, "**************************************************************************");
            return false;

        }
        Map<String, String> userParams = new HashMap<>();
        // Each caller key gets the "user." prefix, so a caller key "dcsuri" becomes "user.dcsuri"
        // and cannot overwrite the fixed entries added next.
        for( Map.Entry<String, String> entry : params.entrySet() ) {
            userParams.put("user."+entry.getKey(), entry.getValue());
        }
        // These two fixed entries are added without the prefix and mark the request as a
        // user-parameters send.
        userParams.put("dcsuri", "/userParams");
        userParams.put("wt.sys", "userParams");
        // Sends the map as a "userParams" item; the method returns true without looking at
        // fetchItem's result.
        fetchItem("userParams", userParams);
        return true;
    }

    @Override
    public Map<String, String> uploadRecord(final String recordId, final String resourceTypeId, final Map<String, String> request) {
        return core.uploadRecord(recordId, resourceTypeId, request);
    }

    /**
     * Shuts down the scheduler.
     */
    void shutdown() {
        // Stops core's scheduler, the same step loadConfiguration takes when loading fails.
        core.shutdownScheduler();
    }

    @Override
    public Map<String, String> fetchList(final String uri, final Map<String, String> attrs) {
        return core.fetchList(uri, attrs);
    }

    /**
     * Send event to sdk
     *
     * @param event EventParams object
     * @return query result object of type map
     */
    public Map<String, String> processEvent(EventParams event) {
        // Unlike the builder-based methods, this sends the given params with sendSync and returns
        // that call's result.
        return core.sendSync(event);
    }

    @Override
    public Map<String, String> fetchItem(@NonNull final String recordType, final Map<String, String> options) {
        return core.fetchItem(recordType, options);
    }

    @Override
    public Map<String, String> sendBatchRequest(String itemId, String scheduledEvent, Map<String, String> query) {
        // Forwards to core.sendBatch with the item id, the scheduled event and the query.
        return core.sendBatch(itemId, scheduledEvent, query);
    }

    @Override
    public Map<String, String> fetchStatus(final String recordType, final Map<String, String> uri) {
        return core.fetchStatus(recordType, uri);
    }

    @Override
    @Deprecated
    public Map<String, String> buildLegacyPost(RequestConfig body, String eventType) {
        return  core.buildLegacyPost(body, eventType);
    }

    @Override
    public Map<String, String> fetchToken(final String assetCategory, final Map<String, String> options) {
        return  core.fetchToken(assetCategory, options);
    }

    @Override
    @Deprecated
    public Map<String, String> sendWithMode(RequestConfig requestConfig, String action,
                                            MediaInfo mediaInfo) {
        // Builds a media event from the action and mediaInfo.
        EventParams params = EventBuilder2.mediaEvent(requestConfig, action, mediaInfo);
        core.sendAsync(params);
        return params.getValues();
    }

    @Override
    public Map<String, String> fetchHeaders(@Nullable final String uri, @Nullable final Map<String, String> attrs) {
        // Builds a conversion event from uri and attrs instead of calling core.fetchHeaders.
        EventParams params = EventBuilder2.conversionWithParams(uri, attrs);
        core.sendAsync(params);
        return params.getValues();
    }

    @Override
    @Deprecated
    public Map<String, String> sendLegacyBatch(RequestConfig requestConfig, String[] podUrls) {
        // Sends an adImpression built from the pod URL array.
        EventParams params = EventBuilder2.adImpression(requestConfig, podUrls);
        core.sendAsync(params);
        return params.getValues();
    }

    @Override
    public Map<String, String> getAccountData(final RequestConfig requestConfig, CollectionConfig collectionConfig) {
        EventParams params = EventBuilder2.clipBeacon(requestConfig, collectionConfig);
        core.sendAsync(params);
        return params.getValues();
    }

    @Override
    public Map<String, String> getDeviceData(RequestConfig requestConfig) {
        // Builds a dragAndDrop event from requestConfig only.
        EventParams params = EventBuilder2.dragAndDrop(requestConfig);
        core.sendAsync(params);
        return params.getValues();
    }

    @Override
    public Map<String, String> loadAttachments(RequestConfig requestConfig, CollectionConfig collectionConfig) {
        EventParams params = EventBuilder2.clipLoad(requestConfig, collectionConfig);
        core.sendAsync(params);
        return params.getValues();
    }

    @Override
    @Deprecated
    public Map<String, String> fetchLegacyData(RequestConfig requestConfig, String category) {
        // contentView gets null for its first two arguments; only requestConfig and category are
        // supplied.
        EventParams params = EventBuilder2.contentView(null, null, requestConfig, category);
        core.sendAsync(params);
        return params.getValues();
    }

    /**
     * This constructor is used by the test cases only
     */
    @VisibleForTesting
    public DataCollector(final Context context, final boolean isFirst) {
        // Logs isFirst; a null context throws the same message as getInstance.
        LogUtil.debug(LOG_TAG, "ORADataCollector constructor visibility only for tests "+ isFirst);
        if (context == null) {
            throw new IllegalStateException("Oracle must be initialized with a call to " +
                    "ORADataCollector.setApplication(Application)");
        }
        // Creates a ConfigStoreImpl without calling refreshAll, and a new BaseDataCollector
        // instead of the shared one.
        configuration = new ConfigStoreImpl(context);
        core = new BaseDataCollector(context, isFirst);
        EventBuilder2.settings = configuration;
        // Only the first test instance becomes the singleton; later ones do not replace what
        // getInstance returns.
        if( instance == null ) {
            instance = this;
        }
    }
}
