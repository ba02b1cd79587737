package com.oracle.cx.mobilesdk.constants;

/**
 * Defines constant values representing standard @{ link EventSchema} param names.
 */
public class AnalyticsParams {

    /**
     * Throws so the holder cannot be instantiated, even by reflection.
     */
    private AnalyticsParams() {
        throw new UnsupportedOperationException();
    }

    /**
     * language in message header
     */
    public static final String USER_LANGUAGE = "wt.ul";

    /**
     * user agent in message header
     */
    public static final String USER_CONTEXT = "wt.uc";

    /**
     * screen resolution in message header
     */
    public static final String SCREEN_RESOLUTION = "wt.sr";

    /**
     * connection type in message header
     */
    public static final String CONNECTION_TYPE = "wt.ct";

    /**
     * client IP address in message header
     */
    public static final String CLIENT_IP_ADDRESS = "dcsipa";

    /**
     * user agent in message header
     */
    public static final String USER_AGENT = "user-agent";

    /**
     * geo longitude in message header
     */
    public static final String GEO_LONGITUDE = "wt.g_long";

    /**
     * geo latitude in message header
     */
    public static final String GEO_LATITUDE = "wt.g_lat";

    /**
     * geo country in message header
     */
    public static final String GEO_COUNTRY = "wt.gc";

    /**
     * error code in message header
     */
    public static final String ERROR_CODE = "wt.err";

    /**
     * content group name in message header
     */
    public static final String CONTENT_GROUP_NAME = "wt.cg_n";

    /**
     * Identifier for screen view session tracking - like a parent id for connecting an event with an screen view
     */
    public static final String SCREEN_ID = "ora.screen_id";

    /**
     * Screen name of current event's screen
     */
    public static final String SCREEN_NAME = "ora.screen_name";

    /**
     * Name of current event
     */
    public static final String EVENT_NAME = "ora.event_name";

    /**
     * Name of the element sent in event
     */
    public static final String ELEMENT_NAME = "ora.element_name";

    /**
     * ID of the element sent in event
     */
    public static final String ELEMENT_ID = "ora.element_id";

    /**
     * Type of the element (View, Push Notification) sent in event
     */
    public static final String ELEMENT_TYPE = "ora.element_type";

    /**
     * Values are lowercase, case-sensitive parameter names. Two values here also appear in
     * EventParams: "dcsipa" (CLIENT_IP) and "wt.cg_n" (CONTENT_GROUP). Editing one copy without
     * the other lets the two classes disagree on the same parameter.
     */
    public static final String EVENT_TYPE = "wt.ev";
    public static final String EVENT_TIMESTAMP = "wt.ets";
    public static final String DOCUMENT_LOCATION = "wt.dl";
    public static final String FRAME_REFERRER = "wt.fr";
    public static final String TITLE_ID = "wt.ti";
    public static final String PAGE_ID = "wt.pi";
    /**
     * Uses the "dcs" prefix like CLIENT_IP_ADDRESS, not the "wt." prefix of its neighbours.
     */
    public static final String REQUEST_URI = "dcsuri";
    public static final String COOKIE = "wt.co";
    /**
     * Shares the "wt.co" stem with COOKIE; the "_f" suffix keeps it a separate key.
     */
    public static final String COOKIE_FIRST = "wt.co_f";
    public static final String DEVICE_ID = "wt.d_id";
    public static final String GEO_CODE = "wt.g_co";
    public static final String CONVERSION = "wt.conv";
    public static final String SDK_VERSION = "wt.sdk_v";
    public static final String SYSTEM = "wt.sys";

    /**
     * These visitor keys share the "wt.vt" stem and differ only in their suffix, so a typo can
     * still produce a valid-looking key.
     */
    public static final String VISITOR_ID = "wt.vtid";
    public static final String VIEW_FIRST = "wt.vt_f";
    public static final String VIEW_FIRST_SESSION = "wt.vt_f_s";
    public static final String VIEW_SESSION_ID = "wt.vt_sid";
    public static final String VIEW_TIME_HIT = "wt.vt_f_tlh";

    /**
     * Image orientation
     */
    public static final String IMAGE_ORIENTATION = "wt.i_ornt";

    /**
     * view visit status
     */
    public static final String VIEW_VISIT_STATUS = "wt.vtvs";

    /**
     * certified device category
     */
    public static final String APP_DEVICE_CATEGORY = "wt.a_dc";

    /**
     * app name
     */
    public static final String APP_NAME_TAG = "wt.a_nm";

    /**
     * app version
     */
    public static final String APP_VERSION_TAG = "wt.av";

    /**
     * name of the current operating system
     */
    public static final String OPERATING_SYSTEM = "wt.os";

    /**
     * device model
     */
    public static final String DEVICE_MODEL = "wt.dm";
}
