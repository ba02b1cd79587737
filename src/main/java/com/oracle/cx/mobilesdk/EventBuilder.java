/*
 * Static factories that build one EventParams per event kind: each passes a path, the screen or
 * element names, an event-type string, a fixed code and the caller's params to an EventParams
 * constructor, then appends config-driven parameters. The shared static config is assigned by
 * BaseDataCollector's constructor, and while it is null no config parameters are added. The
 * RequestConfig variants fall back to a default path when the request has no URL, and the screen
 * and element views write their own identifying fields after the config parameters.
 */
package com.oracle.cx.mobilesdk;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class EventBuilder {

    /**
     * Shared by all factories; null until a collector is constructed, and then addDeviceParams
     * adds nothing.
     */
    static BaseConfig config;

    private EventBuilder() {
    }

    /**
     * The activity and application factories pass screenName as both name arguments; only the path
     * and the event-type string differ between them.
     */
    static EventParams activityPause(String screenName, Map<String, String> params) {
        EventParams eventParams = new EventParams(
                "/activity/pause",
                screenName, screenName, "pause",
                "61", params
        );
        addDeviceParams(eventParams);
        return eventParams;
    }

    static EventParams activityResume(String screenName, Map<String, String> params) {
        EventParams eventParams = new EventParams(
                "/activity/resume",
                screenName, screenName, "resume",
                "61", params
        );
        addDeviceParams(eventParams);
        return eventParams;
    }

    static EventParams activityStart(String screenName, Map<String, String> params) {
        EventParams eventParams = new EventParams(
                "/activity/start",
                screenName, screenName, "start",
                "61", params
        );
        addDeviceParams(eventParams);
        return eventParams;
    }

    static EventParams activityEnd(String screenName, Map<String, String> params) {
        EventParams eventParams = new EventParams(
            "/activity/end",
            screenName, screenName, "end",
            "61", params
        );
        addDeviceParams(eventParams);
        return eventParams;
    }

    static EventParams appBackground(String screenName, Map<String, String> params) {
        EventParams eventParams = new EventParams(
            "/application/background",
            screenName, screenName, "background",
            "61", params
        );
        addDeviceParams(eventParams);
        return eventParams;
    }

    static EventParams appForeground(String screenName, Map<String, String> params) {
        EventParams eventParams = new EventParams(
                "/application/foreground",
                screenName, screenName, "foreground",
                "61", params
        );
        addDeviceParams(eventParams);
        return eventParams;
    }

    /**
     * Unlike the others it uses code "64" and puts the message under wt.err before the config
     * parameters are added.
     */
    static EventParams appError(String screenName, String errorMessage, Map<String, String> params) {
        EventParams eventParams = new EventParams(
                "/application/error",
                screenName, screenName, "error", "64", params
        );
        eventParams.put("wt.err", errorMessage);
        addDeviceParams(eventParams);
        return eventParams;
    }

    static EventParams appStartup(String screenName, Map<String, String> params) {
        EventParams eventParams = new EventParams(
                "/application/start",
                screenName, screenName, "startup",
                "61", params
        );
        addDeviceParams(eventParams);
        return eventParams;
    }

    static EventParams appTerminate(String screenName, Map<String, String> params) {
        EventParams eventParams = new EventParams(
                "/application/terminate",
                screenName, screenName, "exit",
                "61", params
        );
        addDeviceParams(eventParams);
        return eventParams;
    }

    /**
     * Adds dcsipa=1 when IP masking is enabled, then the configured extra params, which therefore
     * come last. BaseDataCollector.addConfigParams repeats the same two steps when the event is
     * sent.
     */
    private static void addDeviceParams(EventParams eventParams) {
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

    /**
     * A null request becomes an all-null RequestConfig and a null URL becomes "/custom". The GUID
     * fills both name arguments, and the token and headers are passed where the other factories
     * pass a params map.
     */
    static EventParams customEventFromObject(RequestConfig requestConfig) {
        RequestConfig config = orEmptyCustom(requestConfig);
        String url = orDefault(config.getUrl(), "/custom");
        String guid = config.getGuid();
        EventParams eventParams = new EventParams(
                url, guid, guid, "custom",
                "61", config.getToken(), config.getHeaders()
        );
        addDeviceParams(eventParams);
        return eventParams;
    }

    /**
     * Uses the five-argument EventParams constructor, with the event name placed after the code.
     */
    static EventParams customEvent(String eventName, Map<String, String> params) {
        EventParams eventParams = new EventParams(
                "/custom",
                "custom",
                "61",
                eventName, params);
        addDeviceParams(eventParams);
        return eventParams;
    }

    /**
     * The fragment factories pass the parent name as the second name argument.
     */
    static EventParams fragmentPause(String screenName, String lastParent, Map<String, String> params) {
        EventParams eventParams = new EventParams(
                "/fragment/pause",
                screenName, lastParent, "fr_pause",
                "61", params
        );
        addDeviceParams(eventParams);
        return eventParams;
    }

    static EventParams fragmentResume(String screenName, String lastParent, Map<String, String> params) {
        EventParams eventParams = new EventParams(
                "/fragment/resume",
                screenName, lastParent, "fr_resume",
                "61", params
        );
        addDeviceParams(eventParams);
        return eventParams;
    }

    static EventParams fragmentStart(String screenName, String lastParent, Map<String, String> params) {
        EventParams eventParams = new EventParams(
                "/fragment/start",
                screenName, lastParent, "fr_start",
                "61", params
        );
        addDeviceParams(eventParams);
        return eventParams;
    }

    static EventParams fragmentStop(String screenName, String lastParent, Map<String, String> params) {
        EventParams eventParams = new EventParams(
                "/fragment/stop",
                screenName, lastParent, "fr_stop",
                "61", params
        );
        addDeviceParams(eventParams);
        return eventParams;
    }

    /**
     * Same shape as the fragment factories, with the notification key as the second name and code
     * "1".
     */
    static EventParams pushOpen(String screenName, String notificationKey, Map<String, String> params) {
        EventParams eventParams = new EventParams(
                "/application/notification",
                screenName, notificationKey, "push_open",
                "1", params
        );
        addDeviceParams(eventParams);
        return eventParams;
    }

    /**
     * screenParam goes to wt.cg_n, and the three screen fields are written after the config
     * parameters. With no request URL the path defaults to "/screen/view".
     */
    @SuppressWarnings("Duplicates")
    static EventParams screenView(
            String screenName,
            String screenId,
            @Nullable RequestConfig requestConfig,
            String screenParam) {
        RequestConfig config = orEmptyCustom(requestConfig);
        String url = orDefault(config.getUrl(), "/screen/view");
        String guid = config.getGuid();
        EventParams eventParams = new EventParams(
                url, guid, guid, "screen",
                "0", config.getToken(), config.getHeaders()
        );
        addDeviceParams(eventParams);
        eventParams.put("wt.cg_n", screenParam);
        eventParams.put("ora.screen_id", screenId);
        eventParams.put("ora.screen_name", screenName);
        return eventParams;
    }

    /**
     * Passes null as the second name and "screenView" as an extra argument, then records the
     * element id, the element name and the fixed type "screen"; fetchToken passes a null id here.
     */
    static EventParams elementView(String elementName, String elementId, Map<String, String> params) {
        EventParams eventParams = new EventParams(
                "/screen/view",
                elementName,
                null,
                "screen",
                "0",
                "screenView", params);
        addDeviceParams(eventParams);
        eventParams.put("ora.element_id", elementId);
        eventParams.put("ora.element_name", elementName);
        eventParams.put("ora.element_type", "screen");
        return eventParams;
    }

    /**
     * Lets callers use the getters without null checks.
     */
    static RequestConfig orEmptyCustom(@Nullable RequestConfig requestConfig) {
        return requestConfig == null ? new RequestConfig(null, null, null, null) : requestConfig;
    }

    /**
     * Only null is replaced: orDefault(null, "/custom") gives "/custom", while an empty string is
     * kept.
     */
    private static String orDefault(String string, String defaultString) {
        return string == null ? defaultString : string;
    }
}
