package com.oracle.cx.mobilesdk;

/**
 * This class provides list of default event path values and event type names.
 */
public class AppEventPaths {

	/**
	 * Path to report a video load event.
	 */
	public static final String VIDEO_LOAD_PATH = "/video/load";

	/**
	 * Path to report a video load meta event.
	 */
	public static final String VIDEO_LOAD_META_PATH = "/video/load_meta";

	/**
	 * Path to report a video play event.
	 */
	public static final String VIDEO_PLAY_PATH = "/video/play";

	/**
	 * Path to report a video resume event.
	 */
	public static final String VIDEO_RESUME_PATH = "/video/resume";

	/**
	 * Path to report a video pause event.
	 */
	public static final String VIDEO_PAUSE_PATH = "/video/pause";

	/**
	 * Path to report a video seek event.
	 */
	public static final String VIDEO_SEEK_PATH = "/video/seek";

	/**
	 * Path to report a video volume change event.
	 */
	public static final String VIDEO_VOLUME_CHANGE_PATH = "/video/volume_change";

	/**
	 * Path to report a video completion event.
	 */
	public static final String VIDEO_COMPLETION_PATH = "/video/completion";

	/**
	 * Path to report a video quartile event.
	 */
	public static final String VIDEO_QUARTILE_PATH = "/video/quartile";

	/**
	 * Path to report a video beacon event.
	 */
	public static final String VIDEO_BEACON_PATH = "/video/beacon";

	/**
	 * Path to report a video error event.
	 */
	public static final String VIDEO_ERROR_PATH = "/video/error";
	
    /**
     * Package-private event type names. Unlike the public paths, they carry no leading slash and
     * are not part of the public API.
     */
    static final String CUSTOM_TYPE = "custom";

    static final String STARTUP_TYPE = "startup";

    static final String BACKGROUND_TYPE = "background";

    static final String FOREGROUND_TYPE = "foreground";

    static final String ERROR_TYPE = "error";

    static final String EXIT_TYPE = "exit";

    static final String START_TYPE = "start";

    static final String RESUME_TYPE = "resume";

    static final String PAUSE_TYPE = "pause";

    static final String END_TYPE = "end";

    /**
     * The fr_ names mirror the fragment paths below, one for each of start, resume, pause and
     * stop.
     */
    static final String FR_START_TYPE = "fr_start";

    static final String FR_RESUME_TYPE = "fr_resume";

    static final String FR_PAUSE_TYPE = "fr_pause";

    static final String FR_STOP_TYPE = "fr_stop";

    static final String SCREEN_TYPE = "screen";

    /**
     * Path to report an application background event.
     */
    public static final String APPLICATION_BACKGROUND_PATH = "/application/background";

    static final String PUSH_OPEN_TYPE = "push_open";

    /**
     * Path to report an application foreground event.
     */
    public static final String APPLICATION_FOREGROUND_PATH = "/application/foreground";

    /**
     * These numeric values are stored as strings, so compare them with equals rather than as
     * numbers.
     */
    static final String ZERO_VALUE = "0";

    /**
     * Path to report an application terminate event.
     */
    public static final String APPLICATION_TERMINATE_PATH = "/application/terminate";

    static final String ONE_VALUE = "1";

    /**
     * Path to report an application start event.
     */
    public static final String APPLICATION_START_PATH = "/application/start";

    static final String SIXTY_ONE_VALUE = "61";

    /**
     * Path to report an application error event.
     */
    public static final String APPLICATION_ERROR_PATH = "/application/error";

    static final String SIXTY_FOUR_VALUE = "64";

    /**
     * Path to report an activity resume event.
     */
    public static final String ACTIVITY_RESUME_PATH = "/activity/resume";

    /**
     * Path to report an activity start event.
     */
    public static final String ACTIVITY_START_PATH = "/activity/start";

    /**
     * Path to report an activity pause event.
     */
    public static final String ACTIVITY_PAUSE_PATH = "/activity/pause";

    /**
     * Path to report an activity end event.
     */
    public static final String ACTIVITY_END_PATH = "/activity/end";

    /**
     * Path to report a fragment start event.
     */
    public static final String FRAGMENT_START_PATH = "/fragment/start";

    /**
     * Path to report a fragment resume event.
     */
    public static final String FRAGMENT_RESUME_PATH = "/fragment/resume";

    /**
     * Path to report a fragment pause event.
     */
    public static final String FRAGMENT_PAUSE_PATH = "/fragment/pause";

    /**
     * Path to report a fragment stop event.
     */
    public static final String FRAGMENT_STOP_PATH = "/fragment/stop";

    /**
     * Path to report a screen view event.
     */
    public static final String SCREEN_VIEW_PATH = "/screen/view";

    /**
     * Path to report an application notification event.
     */
    public static final String APPLICATION_NOTIFICATION_PATH = "/application/notification";

    /**
     * Path to report a custom event.
     */
    public static final String CUSTOM_PATH = "/custom";

    /**
     * Path to report an ad impression event.
     */
    public static final String AD_IMPRESSION_PATH = "/ad/impression";

    /**
     * Path to report a product event.
     */
    public static final String PRODUCT_PATH = "/product";

    /**
     * Path to report a content view event.
     */
    public static final String CONTENT_VIEW_PATH = "/content/view";

    /**
     * Path to report a conversion event.
     */
    public static final String CONVERSION_PATH = "/conversion";

    /**
     * Path to report an ad click event.
     */
    public static final String AD_CLICK_PATH = "/ad/click";

    /**
     * Path to report a search event.
     */
    public static final String SEARCH_PATH = "/search";

    /**
     * Path to report a button event.
     */
    public static final String BUTTON_PATH = "/button";

    /**
     * Path to report a media event.
     */
    public static final String MEDIA_PATH = "/media";

    /**
     * Path to report a application drag and drop event.
     */
    public static final String DRAG_AND_DROP_PATH = "/application/drag_and_drop";

    /**
     * Path to report a cart transaction event.
     */
    public static final String CART_TRANSACTION_PATH = "/cart/transaction";
	
	/**
	 * Protected so the class is not instantiated directly but can still be subclassed; it only
	 * holds constants.
	 */
	protected AppEventPaths() {
	}
}
