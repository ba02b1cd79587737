/*
 * Process-wide collector that turns lifecycle, screen, error and custom calls into EventParams,
 * adds config and default parameters, and hands them to event tasks. setApplication builds the one
 * instance and registers activity lifecycle callbacks; getInstance throws until then. A
 * single-thread scheduler runs session, config and async event tasks in submission order, while
 * sendSync and sendNow compute on the caller's thread. Listeners are grouped by event type, kept
 * sorted by priority and passed to each async task together with an executor that is created on
 * demand and shut down when the last listener is removed. A separate thread polls a preference
 * store for a referrer.
 */
package com.oracle.cx.mobilesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.oracle.cx.mobilesdk.contracts.ConfigValue;
import com.oracle.cx.mobilesdk.contracts.HttpRequestContract;
import com.oracle.cx.mobilesdk.contracts.RequestInterceptor;
import com.oracle.cx.mobilesdk.contracts.ServiceController;
import com.oracle.cx.mobilesdk.event.Event;
import com.oracle.cx.mobilesdk.event.EventTypes;
import com.oracle.cx.mobilesdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Unchecked warnings are suppressed for the raw HashMap cast of the extra params and the raw
 * Callable cast in submitTask.
 */
@SuppressWarnings({ "unchecked", "WeakerAccess" })
public class BaseDataCollector implements ServiceController, HttpRequestContract {

    private static final String LOG_TAG = "ORABaseDataCollector";

    // Stored when no referrer appears within the timeout, so later checks find a value at once;
    // this value is never sent.
    private static final String UNKNOWN_VALUE = "unknown";

    // Name under which attachWebView exposes JsEventBridge to page scripts.
    static final String JS_INTERFACE_NAME = "ora";

    // Set by createInstance under the class lock, or by the test constructor when it is still
    // null.
    private static BaseDataCollector instance;

    protected BaseConfig config;

    // Session state handed to the session tasks (append url, set session info) and to every event
    // task.
    private SessionTracker eventQueue;

    // Shared with the EventSender built in initComponents; getRunningCount reports its count().
    private EventManager sessionTracker;

    // Built in initComponents around the EventManager, HealthStatus and scheduler; the service
    // methods pause, resume and call sendEvents on it.
    private EventSender lifecycleManager;

    // Created lazily by sendAsync and sendNow, shut down by removeListener once no listener
    // remains, and recreated on the next send.
    private ExecutorService executor;

    // Single thread, so submitted tasks run one at a time in submission order; once it is shut
    // down, submitTask returns null and nothing more is queued.
    private ScheduledExecutorService scheduler;

    // Maps every type from EventTypes.listTypes() to its listeners, each list sorted by ascending
    // priority.
    private HashMap<String, ArrayList<Event>> listenerGroups;

    // The scheduler must exist before the ResetTask is submitted, and that task may run on the
    // scheduler thread while config and components are still being built here. EventBuilder's
    // static config is assigned last, so events built before that get no config parameters.
    private BaseDataCollector(Context context) {
        scheduler = Executors.newSingleThreadScheduledExecutor();
        submitTask(new ResetTask(context));
        initConfig(context);
        initComponents(context);
        EventBuilder.config = config;
    }

    // Searches every group, so a listener registered in only some groups is still found; matching
    // goes through Event.equals via List.contains. Every type has a list because
    // createListenerGroups fills the map.
    private boolean isRegistered(Event event) {
        for (String group : EventTypes.listTypes()) {
            if (listenerGroups.get(group).contains(event)) {
                return true;
            }
        }
        return false;
    }

    // refreshAll runs before assignment, so this path only ever stores a refreshed config in the
    // field.
    private void initConfig(Context context) {
        BaseConfig c = new BaseConfig(context);
        c.refreshAll();
        config = c;
    }

    // Order matters: device info is refreshed first, and the EventSender needs the EventManager,
    // the HealthStatus and the scheduler, so those are created before it.
    private void initComponents(Context context) {
        DeviceInfo.refresh(context);
        eventQueue = new SessionTracker(context, config);
        sessionTracker = new EventManager(context, config);
        HealthStatus status = new HealthStatus(context, config);
        lifecycleManager = new EventSender(config, sessionTracker, status, scheduler);
        // The sender starts disabled; nothing here enables it.
        lifecycleManager.enabled = Boolean.FALSE;
        listenerGroups = createListenerGroups();
    }

    // Gives each event type an empty list so that lookups by type do not return null; the method
    // also assigns the field itself.
    private HashMap<String, ArrayList<Event>> createListenerGroups() {
        listenerGroups = new HashMap<>();
        for (String group : EventTypes.listTypes()) {
            listenerGroups.put(group, new ArrayList<Event>());
        }
        return listenerGroups;
    }

    // The referrer's query parameters go in first, and the fixed wt.dl, wt.sys, dcsref and wt.fr
    // values are put after them. The event goes out through the legacy custom path and so through
    // sendAsync.
    private void trackReferrer(String referrer) {
        EventParams eventParams = new EventParams();
        eventParams.putAll(OraUtils.getQueryParams(referrer));
        eventParams.put("wt.dl", "61");
        eventParams.put("wt.sys", "referrer");
        eventParams.put("dcsref", referrer);
        eventParams.put("wt.fr", referrer);
        RequestConfig request = new RequestConfig("/CampaignReferrer", "Campaign Referrer", "Referrer Check",
                eventParams.getValues());
        buildLegacyRequest(request);
    }

    // Joins the two parts with an underscore, e.g. ("tag", "list") gives "tag_list";
    // registerListener and removeListener both pass the tag first so that their keys match.
    private String joinKey(String cookieValue, String listenerName) {
        return TextUtils.concat(cookieValue, "_", listenerName).toString();
    }

    // Uses its own plain thread because checkReferrer can block for the whole referrer timeout
    // while polling.
    void collectReferrerAsync(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                checkReferrer(context);
            }
        }).start();
    }

    // Each distinct referrer is sent at most once: lastReferrerSent is written before sending, and
    // "unknown" is never sent. If no referrer arrives in time, "unknown" is stored, so a later
    // call finds the key at once and does not wait.
    void checkReferrer(Context context) {
        PreferenceStore store = new PreferenceStore("ORAReferrerStore", context);
        waitForReferrer(store);
        if (store.contains("referrer")) {
            String referrer = store.getString("referrer");
            String lastReferrer = store.getString("lastReferrerSent");
            if (!referrer.equals(UNKNOWN_VALUE) && !referrer.equals(lastReferrer)) {
                store.putString("lastReferrerSent", referrer);
                trackReferrer(referrer);
            }
        } else {
            store.putString("referrer", UNKNOWN_VALUE);
        }
    }

    // Polls the store until a referrer is present or the configured timeout has passed.
    private void waitForReferrer(PreferenceStore store) {
        // With a timeout of 100 ms, attempts starts at 11; the check passes for the values 11 down
        // to 0, so up to 12 sleeps (about 120 ms) happen before giving up.
        final int waitPerAttempt = 10;
        int attempts = (ConfigKey.REFERRER_CHECK_TIMEOUT_MILLIS.getIntValue() / waitPerAttempt) + 1;
        while (!store.contains("referrer")) {
            if (attempts-- < 0) {
                return;
            }
            try {
                Thread.sleep(waitPerAttempt);
            } catch (InterruptedException e) {
                LogUtil.errorWithException(LOG_TAG, "InterruptedException when Thread sleep in waitForReferrer: ", e);
                // With the interrupt flag restored, each later sleep throws at once, so the
                // remaining attempts pass without waiting.
                Thread.currentThread().interrupt();
            } catch (RuntimeException e) {
                LogUtil.errorWithException(LOG_TAG, "RuntimeException when Thread sleep in waitForReferrer: ", e);
            }
        }
    }

    // The whole list is re-sorted after each add; Collections.sort is stable, so equal priorities
    // keep their registration order. Priority 1 comes first, and the subtraction cannot overflow
    // because registerListener clamps priorities to 1..16.
    private void addListener(String group, Event event) {
        listenerGroups.get(group).add(event);
        Collections.sort(listenerGroups.get(group), new Comparator<Event>() {
            @Override
            public int compare(Event t0, Event t1) {
                return t0.getPriority() - t1.getPriority();
            }
        });
    }


    // Throws until setApplication or getOrCreateInstance has created the instance.
    public static synchronized BaseDataCollector getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Oracle must be initialized with a call to " +
                    "ORABaseDataCollector.setApplication(Application)");
        }
        return instance;
    }

    // Casts the application context to Application, so the context must belong to an Application.
    @Deprecated
    public static synchronized BaseDataCollector getOrCreateInstance(Context context) {
        if (instance == null) {
            setApplication((Application) context.getApplicationContext());
        }
        return instance;
    }

    // Only the first call creates the instance, so later contexts are ignored. Unregistering
    // before registering keeps a repeated call from adding the same callbacks twice whenever
    // ActivityLifecycleHandler.getInstance returns the same object.
    public static void setApplication(Application application) {
        createInstance(application.getApplicationContext());
        application.unregisterActivityLifecycleCallbacks(getLifecycleCallbacks());
        application.registerActivityLifecycleCallbacks(getLifecycleCallbacks());
    }


    private static synchronized void createInstance(Context context) {
        if (instance == null) {
            instance = new BaseDataCollector(context);
        }
    }

    private static synchronized Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return ActivityLifecycleHandler.getInstance();
    }

    // Parameters are completed on the caller's thread, then an EventListenerTask carrying the
    // listener groups and the executor is queued on the scheduler. The returned map holds the
    // values as built, before the task runs. If the scheduler is shut down the task is not queued.
    public Map<String, String> sendAsync(EventParams eventParams) {
        addConfigParams(eventParams);
        addDefaultParams(eventParams);
        // The executor has to be recreated here because removeListener shuts it down when the last
        // listener goes.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        EventListenerTask task = new EventListenerTask(eventParams, config,
                getEventQueue(), getSessionTracker(), getLifecycleManager(),
                executor, listenerGroups, false);
        submitTask(task);
        return eventParams.getValues();
    }

    // Completes the parameters the same way as sendAsync, but computes the EventTask on the
    // caller's thread without any listeners.
    Map<String, String> sendSync(EventParams eventParams) {
        addConfigParams(eventParams);
        addDefaultParams(eventParams);
        EventTask task = new EventTask(eventParams, config,
                getEventQueue(), getSessionTracker(), getLifecycleManager());
        task.compute();
        return eventParams.getValues();
    }

    // Like sendSync it computes on the caller's thread, here with the extra true flag passed to
    // EventTask.
    public Map<String, String> sendNow(EventParams eventParams) {
        addConfigParams(eventParams);
        addDefaultParams(eventParams);
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        EventTask task = new EventTask(eventParams, config,
                eventQueue, getSessionTracker(), lifecycleManager, true);
        task.compute();
        return eventParams.getValues();
    }

    // Only fills gaps, so a caller-supplied wt.ets or wt.dl is kept; wt.ets is the current time in
    // milliseconds since the epoch.
    private void addDefaultParams(EventParams eventParams) {
        if (!eventParams.containsKey("wt.ets")) {
            eventParams.put("wt.ets", String.valueOf(System.currentTimeMillis()));
        }
        if (!eventParams.containsKey("wt.dl")) {
            eventParams.put("wt.dl", "61");
        }
    }

    // Skipped while config is null. The extra params are put after dcsipa, so an extra entry with
    // the same key is applied last.
    private void addConfigParams(EventParams eventParams) {
        if (config == null) {
            return;
        }
        boolean ipMaskingEnable = Boolean.parseBoolean(config.getValue("ora_dc_mask_ip_enabled").toString());
        if (ipMaskingEnable) {
            eventParams.put("dcsipa", "1");
        }
        HashMap<String, String> extraParams = (HashMap<String, String>)config.getValue("ora_dc_extra_params");
        if (extraParams != null && !extraParams.isEmpty()) {
            eventParams.putAll(extraParams);
        }
    }

    public BaseConfig getConfig() {
        return config;
    }

    // String.valueOf turns a missing (null) value into the string "null"; a real null comes back
    // only when getValue throws.
    @SuppressWarnings("ConstantConditions")
    public String getConfigValue(String key) {
        try {
            Object value = config.getValue(key);
            return String.valueOf(value);
        } catch (RuntimeException e) {
            LogUtil.errorWithException(LOG_TAG, "RuntimeException to get config value", e);
        }
        return null;
    }

    public void setConfigValue(String key, String value) {
        setConfigValueChecked(key, value, true);
    }

    // Unknown keys count as valid. The setting task is submitted whatever the check says and is
    // applied later on the scheduler, so the result reports only the validation and not that the
    // value was stored.
    public boolean setConfigValueChecked(String key, String value, boolean refresh) {
        ConfigValue configKey = ConfigKey.get(key);
        boolean isValid = configKey == null || configKey.isValid(value);
        DebugTask task = SessionTask.createSetConfigSetting(config, key, value, refresh);
        submitTask(task);
        return isValid;
    }

    // Blocks the caller until the append-url task finishes on the scheduler; returns null when the
    // scheduler is shut down or the task fails.
    @Override
    public String getStatus(String requestSync) {
        try {
            Future<String> future = submitTask(requestSync);
            return future != null ? future.get() : null;
        } catch (InterruptedException | ExecutionException e) {
            LogUtil.errorWithException(LOG_TAG, "Exception while append session params to url", e);
            Thread.currentThread().interrupt();
            return null;
        } catch (RuntimeException e) {
            LogUtil.errorWithException(LOG_TAG, "RuntimeException to get config value", e);
            return null;
        }
    }

    // Each contract method below builds one event through an EventBuilder factory and queues it
    // with sendAsync. The method names do not follow the event: patchData builds an element view,
    // for example, and fetchSettings builds a foreground event.
    @Override
    public Map<String, String> patchData(String screenName,
                                         String screenId, Map<String, String> params) {
        return sendAsync(EventBuilder.elementView(screenName, screenId, params));
    }

    @Override
    public Map<String, String> fetchSettings(String screenName, Map<String, String> params) {
        return sendAsync(EventBuilder.appForeground(screenName, params));
    }

    @Override
    public Map<String, String> fetchProfile(String screenName, Map<String, String> params) {
        return sendAsync(EventBuilder.activityPause(screenName, params));
    }

    @Override
    public Map<String, String> fetchStatus(String screenName, Map<String, String> params) {
        return sendAsync(EventBuilder.activityEnd(screenName, params));
    }

    @Override
    public Map<String, String> sendBatch(String fragmentName,
                                         String parentName, Map<String, String> params) {
        return sendAsync(EventBuilder.fragmentPause(fragmentName, parentName, params));
    }

    @Override
    public Map<String, String> sendEvent(String fragmentName,
                                         String parentName, Map<String, String> params) {
        return sendAsync(EventBuilder.pushOpen(fragmentName, parentName, params));
    }

    @Override
    public Map<String, String> fetchConfig(String screenName, Map<String, String> params) {
        return sendAsync(EventBuilder.appStartup(screenName, params));
    }

    @Override
    public Map<String, String> fetchItem(@NonNull String fragmentName,
                                         @Nullable Map<String, String> params) {
        // The NonNull annotation is not enforced at runtime, so null is checked here and answered
        // with null instead of a map.
        if (fragmentName == null) {
            LogUtil.error(LOG_TAG, "event name cannot be null");
            return null;
        }
        return sendAsync(EventBuilder.customEvent(fragmentName, params));
    }

    @Override
    public Map<String, String> fetchList(String screenName, Map<String, String> params) {
        return sendAsync(EventBuilder.appBackground(screenName, params));
    }

    // Only the error event goes through sendSync, so it is computed before this method returns.
    @Override
    public Map<String, String> postData(String screenName,
                                        String errorMessage, Map<String, String> params) {
        return sendSync(EventBuilder.appError(screenName, errorMessage, params));
    }

    // When the screen-view option is on, a second screen view event is sent with a null screenId.
    // A non-null params map is copied, and wt.cg_n is added to the copy only.
    @Override
    public Map<String, String> fetchToken(String screenName,
            @Nullable Map<String, String> params) {
        Map<String, String> result = sendAsync(EventBuilder.activityStart(screenName, params));
        if (ConfigKey.SEND_SCREEN_VIEW_WITH_ACTIVITY_VIEW_ENABLED.getBoolValue()) {
            Map<String, String> map = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
            map.put("wt.cg_n", "triggered by automatic event");
            patchData(screenName, null, map);
        }
        return result;
    }

    @Override
    public Map<String, String> putData(String screenName,
                                       String screenId, Map<String, String> params) {
        return sendAsync(EventBuilder.fragmentResume(screenName, screenId, params));
    }

    @Override
    public Map<String, String> fetchHeaders(String screenName,
            String screenId, Map<String, String> params) {
        return sendAsync(EventBuilder.fragmentStop(screenName, screenId, params));
    }

    @Override
    public Map<String, String> uploadRecord(String screenName,
            String screenId, Map<String, String> params) {
        return sendAsync(EventBuilder.fragmentStart(screenName, screenId, params));
    }

    @Override
    public Map<String, String> deleteResource(String screenName,
                                              Map<String, String> params) {
        return sendAsync(EventBuilder.activityResume(screenName, params));
    }

    @Override
    public Map<String, String> getResponse(String screenName, Map<String, String> params) {
        return sendAsync(EventBuilder.appTerminate(screenName, params));
    }

    @Override
    @Deprecated
    public Map<String, String> buildLegacyRequest(RequestConfig requestConfig) {
        return sendAsync(EventBuilder.customEventFromObject(requestConfig));
    }

    // The screenName argument becomes wt.cg_n, and the factory's own screen name and id are passed
    // as null.
    @Override
    @Deprecated
    public Map<String, String> buildLegacyPost(RequestConfig requestConfig,
                                               String screenName) {
        return sendAsync(EventBuilder.screenView(null, null, requestConfig, screenName));
    }

    // Removes the key from every non-empty group and counts what remains across all groups. When
    // nothing remains, the listener executor is shut down and sendAsync later creates a new one.
    // Returns true if any group held the listener.
    public boolean removeListener(@NonNull String tagName, @NonNull String cookieValue) {
        Event key = new Event(joinKey(tagName, cookieValue));
        boolean isRemoved = false;
        int remaining = 0;

        for (String group : EventTypes.listTypes()) {
            if (listenerGroups.get(group) != null && !listenerGroups.get(group).isEmpty()) {
                if (listenerGroups.get(group).remove(key)) {
                    isRemoved = true;
                }
                int size = listenerGroups.get(group).size();
                remaining += size;
            }
        }
        if (remaining == 0 && executor != null) {
            executor.shutdown();
        }
        return isRemoved;
    }

    // Every check runs before anything changes, so a rejected call leaves the groups as they were.
    // "all" anywhere in groups replaces the list with every type. A priority outside 1..16, e.g. 0
    // or 20, becomes 16. A re-registration first removes the old entry, which shuts the executor
    // if that was the only listener.
    public boolean registerListener(RequestInterceptor interceptor,
                                    @NonNull String eventTag,
                                    @NonNull String cookieValue,
                                    List<String> groups, int priority) {
        if (groups == null || interceptor == null || groups.isEmpty()) {
            LogUtil.info(LOG_TAG, "listener and groups values should not be null");
            return false;
        }

        if (TextUtils.isEmpty(eventTag)) {
            LogUtil.info(LOG_TAG, "moduleId should not be null or empty");
            return false;
        }

        if (TextUtils.isEmpty(cookieValue)) {
            LogUtil.info(LOG_TAG, "listenerName should not be null or empty");
            return false;
        }

        if (groups.contains("all")) {
            groups = EventTypes.listTypes();
        }

        for (String g : groups) {
            if (!EventTypes.isValidType(g)) {
                LogUtil.info(LOG_TAG, "Invalid group name. Listener not added.");
                return false;
            }
        }

        if (priority < 1 || priority > 16) {
            priority = 16;
            LogUtil.info(LOG_TAG, "Priority is not in range of min, max, assigning 16 by default");
        }

        final Event event = new Event(interceptor, joinKey(eventTag, cookieValue), priority, groups);
        if (isRegistered(event)) {
            LogUtil.info(LOG_TAG, "A listener with same name " + cookieValue
                    + " already exists. Overriding with new configuration.");
            removeListener(eventTag, cookieValue);
        }

        // Adds the event to the group of each of its tags, re-sorting each list by priority.
        Iterator<String> iterator = event.getTags().iterator();
        while (iterator.hasNext()) {
            addListener(iterator.next(), event);
        }

        return true;
    }

    // startService delegates to the sender's pause() and stopService to its resume(); isRunning
    // reports the opposite of isPaused().
    @Override
    public void startService() {
        lifecycleManager.pause();
    }

    @Override
    public void stopService() {
        lifecycleManager.resume();
    }

    // Both call sendEvents with true as the second argument; only the first argument differs.
    @Override
    public void pauseService() {
        lifecycleManager.sendEvents(false, true);
    }

    @Override
    public void resetService() {
        lifecycleManager.sendEvents(true, true);
    }

    // Returns -1 when there is no EventManager, e.g. after setSessionTracker(null).
    @Override
    public int getRunningCount() {
        return sessionTracker != null ? sessionTracker.count() : -1;
    }

    @Override
    public boolean isRunning() {
        return !lifecycleManager.isPaused();
    }

    // Only an intent data URI whose query carries all three ora_vt parameters updates session
    // info, and that update runs later on the scheduler; otherwise nothing happens.
    @Override
    public void bindActivity(Activity activity) {
        Uri uri = activity.getIntent().getData();
        if (uri == null) {
            return;
        }
        EventParams params = new EventParams();
        params.putAll(OraUtils.parseQueryString(uri.getQuery()));
        if (params.containsKey("ora_vtvs")
                && params.containsKey("ora_vt_f_tlh")
                && params.containsKey("ora_vtid")) {
            DebugTask task = SessionTask.createSetSessionInfo(eventQueue, params);
            submitTask(task);
        }
    }

    // Wraps the string in an append-url task; the Future is null when the scheduler is shut down.
    @Override
    public Future<String> submitTask(String sync) {
        DebugTask task = SessionTask.createAppendUrl(eventQueue, sync);
        return submitTask(task);
    }

    // For callers that do not need the Future.
    void submitTaskNoResult(DebugTask task) {
        submitTask(task);
    }

    Future submitTask(DebugTask task) {
        if (scheduler.isShutdown()) {
            return null;
        }
        // Submitted as a Callable so that its result is available through the Future.
        return scheduler.submit((Callable) task);
    }

    public boolean isSchedulerShutdown() {
        return scheduler.isShutdown();
    }

    // shutdownNow interrupts a running task and drops the queued ones; afterwards every submitTask
    // returns null, so sendAsync events are no longer queued.
    void shutdownScheduler() {
        scheduler.shutdownNow();
    }

    Context getContext() {
        return config.getContext();
    }

    // Enables JavaScript and exposes a JsEventBridge bound to this collector as the ora object to
    // pages in the WebView.
    @Override
    @SuppressWarnings("AddJavascriptInterface")
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void attachWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsEventBridge(this), JS_INTERFACE_NAME);
    }

    // True while ActivityLifecycleHandler reports that the app is not in the background.
    @Override
    public boolean isConnected() {
        return !ActivityLifecycleHandler.getInstance().isAppInBackground(getContext());
    }

    public void registerModule(@NonNull String moduleId, @Nullable Map<String, String> params) {
        ModuleDataContainer.getInstance(getContext()).registerModule(moduleId, params);
    }


    void setConfig(BaseConfig config) {
        this.config = config;
    }

    // Unlike the private constructor it submits no ResetTask and skips refreshAll. It becomes the
    // singleton only when none exists yet, and it throws on a null context after creating the
    // scheduler.
    @VisibleForTesting
    BaseDataCollector(Context context, boolean isTest) {
        super();
        LogUtil.debug(LOG_TAG, "ORADataCollector constructor visibility only for tests " + isTest);
        scheduler = Executors.newSingleThreadScheduledExecutor();
        if (context == null) {
            throw new IllegalStateException("Oracle must be initialized with a call to " +
                    "ORADataCollector.setApplication(Application)");
        }
        config = new BaseConfig(context);
        EventBuilder.config = config;
        initComponents(context);
        if (instance == null) {
            instance = this;
        }
    }

    EventSender getLifecycleManager() {
        return lifecycleManager;
    }

    EventManager getSessionTracker() {
        return sessionTracker;
    }

    void setSessionTracker(EventManager sessionTracker) {
        this.sessionTracker = sessionTracker;
    }

    // Returns the live map, not a copy.
    @VisibleForTesting
    public Map<String, ArrayList<Event>> getListenerGroups() {
        return listenerGroups;
    }


    SessionTracker getEventQueue() {
        return eventQueue;
    }

    void setEventQueue(SessionTracker eventQueue) {
        this.eventQueue = eventQueue;
    }
}
