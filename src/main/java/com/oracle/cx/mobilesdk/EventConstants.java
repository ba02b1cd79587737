/*
 * Holds the string constants the event code uses: numeric event type codes, media and clip event
 * names, user-facing video error messages, event type values, event ids and event categories. It
 * extends AppEventPaths, so that class's constants can also be reached through EventConstants. All
 * members are static, and the class is never instantiated.
 */
package com.oracle.cx.mobilesdk;

/**
 * Static utility class containing event related constants
 */
class EventConstants extends AppEventPaths {

    // Unique constants
    final static String USER_PARAMS = "userParams";

    // Event types
    final static String TYPE_40 = "40";
    /**
     * These numeric type codes are kept as strings, so they can go straight into string-valued
     * event parameters.
     */
    final static String TYPE_41 = "41";
    final static String TYPE_60 = "60";

    // Media event names
    final static String LOAD_EVENT = "Load";
    /**
     * Each of the 11 media names in this group has a snake_case counterpart in the clip group
     * below, such as Play and clip_play. Completion pairs with clip_complete, not clip_completion.
     * Add or rename both members of a pair together.
     */
    final static String LOAD_META_EVENT = "LoadMeta";
    final static String PLAY_EVENT = "Play";
    final static String RESUME_EVENT = "Resume";
    final static String PAUSE_EVENT = "Pause";
    final static String SEEK_EVENT = "Seek";
    final static String COMPLETION_EVENT = "Completion";
    final static String VOLUME_CHANGE_EVENT = "VolumeChange";
    final static String QUARTILE_EVENT = "Quartile";
    final static String BEACON_EVENT = "Beacon";
    final static String ERROR_EVENT = "Error";

    // Video error messages
    final static String ABORTED_MESSAGE = "Error: You aborted the video playback.";
    /**
     * These messages are full sentences that all start with "Error: ", so they can be shown as
     * they are without further formatting.
     */
    final static String NETWORK_ERROR_MESSAGE = "Error: A network error caused the video download to fail part-way.";
    final static String DECODE_ERROR_MESSAGE = "Error: The video playback was aborted due to a corruption problem or because the video used features your player did not support.";
    final static String SOURCE_ERROR_MESSAGE = "Error: The video could not be loaded, either because the server or network failed or because the format is not supported.";
    final static String UNKNOWN_ERROR_MESSAGE = "Error: An unknown error occurred.";

    // Event type values
    final static String MEDIA_EVENT_TYPE = "mediaEvent";
    /**
     * These values are the event's type, which is separate from the event ids and categories
     * declared further down.
     */
    final static String CART_EVENT_TYPE = "cartEvent";

    // Path for userParams
    public static final String USER_PARAMS_PATH = "/userParams";

    // Event ids
    final static String AD_IMPRESSION_EVENT = "adimpression";
    /**
     * The event ids are all lowercase with no separators, unlike the snake_case category and clip
     * names.
     */
    final static String CONVERSION_EVENT = "conversion";
    final static String AD_CLICK_EVENT = "adclick";

    // Event categories
    final static String PRODUCT_EVENT = "product";
    final static String BUTTON_EVENT = "button";
    final static String CONTENT_EVENT = "content";
    final static String SEARCH_EVENT = "search";
    final static String MEDIA_EVENT = "media";
    /**
     * This is the only category value that has an underscore, so code matching categories must use
     * it exactly as written.
     */
    final static String DRAG_AND_DROP_EVENT = "drag_and_drop";
    final static String TRANSACTION_EVENT = "transaction";

    // Clip events
    final static String CLIP_LOAD_EVENT = "clip_load";
    final static String CLIP_LOAD_META_EVENT = "clip_load_meta";
    final static String CLIP_PLAY_EVENT = "clip_play";
    final static String CLIP_RESUME_EVENT = "clip_resume";
    final static String CLIP_PAUSE_EVENT = "clip_pause";
    final static String CLIP_SEEK_EVENT = "clip_seek";
    final static String CLIP_VOLUME_CHANGE_EVENT = "clip_volume_change";
    final static String CLIP_COMPLETE_EVENT = "clip_complete";
    final static String CLIP_QUARTILE_EVENT = "clip_quartile";
    final static String CLIP_BEACON_EVENT = "clip_beacon";
    final static String CLIP_ERROR_EVENT = "clip_error";

    /**
     * The private constructor stops instantiation. Because it is private, it also stops
     * subclassing from outside this class.
     */
    private EventConstants() {

    }
}
