package com.oracle.cx.mobilesdk.constants;

/**
 * Defines constant values representing standard @{ link EventSchema} param names.
 */
public class EventParams {

    /**
     * clip duration
     */
    public static final String CLIP_DURATION = "wt.clip_duration";

    /**
     * clip duration bins
     */
    public static final String CLIP_DURATION_BINS = "wt.clip_duration_min";

    /**
     * clip event
     */
    public static final String CLIP_EVENT = "wt.clip_ev";

    /**
     * clip error
     */
    public static final String CLIP_ERROR = "wt.clip_err";

    /**
     * clip name
     */
    public static final String CLIP_NAME = "wt.clip_n";

    /**
     * clip type
     */
    public static final String CLIP_TYPE = "wt.clip_t";

    /**
     * clip id
     */
    public static final String CLIP_ID = "wt.clip_id";

    /**
     * clip duration in seconds
     */
    public static final String CLIP_DURATION_SECONDS = "wt.clip_secs";

    /**
     * clip duration in minutes
     */
    public static final String CLIP_DURATION_MINUTES = "wt.clip_mins";

    /**
     * clip percentage viewed
     */
    public static final String CLIP_PERCENTAGE = "wt.clip_perc";

    /**
     * clip resolution
     */
    public static final String CLIP_RESOLUTION = "wt.clip_res";

    /**
     * clip player resolution
     */
    public static final String CLIP_PLAYER_RESOLUTION = "wt.clip_player_res";

    /**
     * Distinct from CLIP_TYPE ("wt.clip_t"), so the two must not be swapped.
     */
    public static final String CLIP_CONTENT_TYPE = "wt.clip_ct";
    public static final String CLIP_PROVIDER = "wt.clip_provider";


    /**
     * Throws so the holder cannot be instantiated, even by reflection.
     */
    private EventParams() {
        throw new UnsupportedOperationException();
    }

    /**
     * clip duration in percent and seconds
     */
    public static final String CLIP_DURATION_NAME = "wt.clip_duration_n";

    /**
     * clip screen mode (windowed, fullscreen, etc)
     */
    public static final String CLIP_SCREEN_MODE = "wt.clip_mode";

    /**
     * clip source - refers to where the video is being played from, e.g. on the merchant site itself or from YouTube
     */
    public static final String CLIP_SOURCE = "wt.clip_src";

    /**
     * The remaining clip keys share the "wt.clip_" prefix used by the documented constants above.
     */
    public static final String CLIP_VOLUME = "wt.clip_vol";
    public static final String ACTION_CATEGORY = "wt.a_ac";
    public static final String ACTION_ID = "wt.a_ai";
    public static final String ACTION_NAME = "wt.a_an";
    /**
     * Same value as AnalyticsParams.CONTENT_GROUP_NAME. Keep both identical if either changes.
     */
    public static final String CONTENT_GROUP = "wt.cg_n";
    public static final String ORDER_SHIPPING_REGION = "wt.oss_r";
    public static final String ORDER_SHIPPING_STATUS = "wt.oss";
    public static final String PRODUCT_ID = "wt.pn_id";
    public static final String PRODUCT_SKU = "wt.pn_sku";
    public static final String SEARCH_CATEGORY = "wt.si_cs";

    /**
     * Transaction keys share the "wt.tx_" prefix. The total is "wt.tx_it" and the items count is
     * "wt.tx_i", which differ by a single letter.
     */
    public static final String TRANSACTION_EVENT = "wt.tx_e";
    public static final String TRANSACTION_STORE = "wt.tx_s";
    public static final String TRANSACTION_UNITS = "wt.tx_u";
    public static final String TRANSACTION_ITEMS = "wt.tx_i";
    public static final String TRANSACTION_ID = "wt.tx_id";
    public static final String TRANSACTION_TOTAL = "wt.tx_it";

    /**
     * Product and content keys use the "ora." prefix, unlike the "wt." keys above.
     */
    public static final String PRODUCT_NAME = "ora.product_name";
    public static final String PRODUCT_CATEGORY = "ora.product_category";
    public static final String PRODUCT_BRAND = "ora.product_brand";
    public static final String CONTENT_NAME = "ora.content_name";
    public static final String CONTENT_ID = "ora.content_id";

    /**
     * Button keys follow the same "ora." convention as the product and content keys.
     */
    public static final String BUTTON_NAME = "ora.button_name";
    public static final String BUTTON_ID = "ora.button_id";

    /**
     * client IP address in message header
     */
    public static final String CLIENT_IP = "dcsipa";
}
