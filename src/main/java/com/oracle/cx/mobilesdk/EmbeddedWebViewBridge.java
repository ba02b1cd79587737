/*
 * Receives analytics events that JavaScript in an embedded web view posts as URL-encoded JSON, and
 * routes each one to a method on the DataCollector given at construction. sendJsEvent is the entry
 * point: it calls dispatchEvent, which decodes the text, parses a two-element array of event name
 * and parameter array, builds a RequestConfig from parameters 0 to 3, and picks a listener call by
 * name. Extra arguments are read at fixed positions from 4 upward, and helpers build the product
 * and clip objects. Names not listed in EventNames go to the parent JsEventBridge's handler with
 * the raw text, and parse or decode failures are only logged.
 */
package com.oracle.cx.mobilesdk;

import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.oracle.cx.mobilesdk.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import static com.oracle.cx.mobilesdk.OraUtils.getStringArray;
import static com.oracle.cx.mobilesdk.OraUtils.getStringOrNull;
import static com.oracle.cx.mobilesdk.OraUtils.join;
import static com.oracle.cx.mobilesdk.OraUtils.toStringMap;

class EmbeddedWebViewBridge extends JsEventBridge {

    /**
     * Log tag that sendJsEvent uses for both parse failures and decode failures.
     */
    private static final String LOG_TAG4 = "ORAWebViewJavaScriptInterface";

    // indices into the event's parameter array; 0..3 hold the request fields
    private static final int PARAM_INDEX_AD_CLICK = 4;
    /**
     * Position 10 is read only by the cart transaction case, after the product data at positions 5
     * to 9.
     */
    private static final int PARAM_INDEX_SEVENTH_ARG = 10;
    /**
     * Positions 5 to 7 become the three MediaInfo fields, while position 4 of the same event
     * carries its first argument.
     */
    private static final int PARAM_INDEX_MEDIA_INFO_FIRST = 5;
    /**
     * Several constants share a value because positions are per event: the cart, search, content,
     * ad click and first arguments all sit at 4, the first slot after the request fields.
     */
    private static final int PARAM_INDEX_CART = 4;
    private static final int PARAM_INDEX_FIRST_ARG = 4;
    private static final int PARAM_INDEX_SEARCH = 4;
    private static final int PARAM_INDEX_SECOND_ARG = 5;
    private static final int PARAM_INDEX_THIRD_ARG = 6;
    private static final int PARAM_INDEX_FOURTH_ARG = 7;
    /**
     * Positions 6 to 9 (third to sixth) are read as string arrays by buildProductData, and
     * position 5 as a single string.
     */
    private static final int PARAM_INDEX_FIFTH_ARG = 8;
    private static final int PARAM_INDEX_SIXTH_ARG = 9;
    private static final int PARAM_INDEX_CONTENT = 4;
    private static final int PARAM_INDEX_CONVERSION_DETAIL = 5;
    private static final int PARAM_INDEX_DETAIL = 5;
    private static final int PARAM_INDEX_MEDIA_INFO_SECOND = 6;
    private static final int PARAM_INDEX_MEDIA_INFO_THIRD = 7;

    private DataCollector listener; // not null

    /**
     * The listener is dereferenced before it is stored, so a null argument throws
     * NullPointerException here; its core object goes to JsEventBridge.
     */
    EmbeddedWebViewBridge(final DataCollector listener) {
        super(listener.getCore());
        this.listener = listener;
    }

    /**
     * Event names the page sends as element 0 of the array, each matched by one case in
     * dispatchEvent; the throwing constructor blocks instances even through reflection.
     */
    private static class EventNames {
        static final String AD_CLICK_EVENT = "triggerAdClickEvent";
        static final String AD_IMPRESSION_EVENT = "triggerAdImpressionEvent";
        static final String CART_TRANSACTION_EVENT = "triggerCartTransactionEvent";
        static final String BUTTON_CLICK_EVENT = "triggerButtonClickEvent";
        static final String SEARCH_EVENT = "triggerSearchEvent";
        static final String PRODUCT_EVENT = "triggerProductEvent";
        static final String CONTENT_VIEW_EVENT = "triggerContentViewEvent";
        static final String MEDIA_EVENT = "triggerMediaEvent";
        static final String DRAG_AND_DROP_EVENT = "triggerDragAndDropEvent";
        static final String CONVERSION_EVENT = "triggerConversionEvent";
        static final String VIDEO_LOAD_EVENT = "triggerVideoLoadEvent";
        static final String VIDEO_LOAD_META_EVENT = "triggerVideoLoadMetaEvent";
        static final String VIDEO_PLAY_EVENT = "triggerVideoPlayEvent";
        static final String VIDEO_PAUSE_EVENT = "triggerVideoPauseEvent";
        static final String VIDEO_RESUME_EVENT = "triggerVideoResumeEvent";
        static final String VIDEO_SEEK_EVENT = "triggerVideoSeekEvent";
        static final String VIDEO_COMPLETION_EVENT = "triggerVideoCompletionEvent";
        static final String VIDEO_QUARTILE_EVENT = "triggerVideoQuartileEvent";
        static final String VIDEO_BEACON_EVENT = "triggerVideoBeaconEvent";
        static final String VIDEO_VOLUME_CHANGE_EVENT = "triggerVideoVolumeChangeEvent";
        static final String VIDEO_ERROR_EVENT = "triggerVideoErrorEvent";

        private EventNames() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Throws on malformed input instead of handling it, and leaves logging to sendJsEvent.
     * Example: the decoded text ["triggerSearchEvent",["s","t","u",{"k":"v"},"x","y"]] gives "x"
     * at position 4 and "y" at position 5, so sendLegacyRecord receives the request plus "x" and
     * "y".
     */
    private void dispatchEvent(final String json) throws JSONException, UnsupportedEncodingException {
        // Decoding comes before parsing because the page sends percent-encoded text; URLDecoder
        // also turns each '+' into a space.
        final JSONArray arr = new JSONArray(URLDecoder.decode(json, "UTF-8"));
        // getString throws JSONException if the array is empty.
        final String event = arr.getString(0); // that is, arr[0]
        // Throws JSONException if element 1 is missing or is not an array, so every message needs
        // both parts.
        final JSONArray params = arr.getJSONArray(1); // i.e. arr[1]
        // Built once before the switch, so every case, including those that read no extra
        // arguments, gets the same request from positions 0 to 3.
        final RequestConfig request = new RequestConfig(
                getStringOrNull(params, 0),
                getStringOrNull(params, 1),
                getStringOrNull(params, 2),
                toStringMap(params, 3)
        );
        switch (event) {
            case EventNames.AD_CLICK_EVENT:
                listener.fetchLegacyItems(request, getStringOrNull(params, PARAM_INDEX_AD_CLICK));
                break;
            case EventNames.BUTTON_CLICK_EVENT:
                listener.fetchLegacyConfig(request);
                break;
            case EventNames.AD_IMPRESSION_EVENT:
                // Position 4 is passed as a whole string array rather than as one string.
                listener.sendLegacyBatch(request, getStringArray(params, PARAM_INDEX_FIRST_ARG));
                break;
            case EventNames.CART_TRANSACTION_EVENT: {
                // Product data comes from positions 5 to 9; the cart argument at 4 and the extra
                // value at 10 are read separately.
                final EventSchema ps = buildProductData(params);
                listener.sendWithOptions(request, getStringOrNull(params, PARAM_INDEX_CART), ps, getStringOrNull(params, PARAM_INDEX_SEVENTH_ARG));
                break;
            }
            case EventNames.SEARCH_EVENT:
                listener.sendLegacyRecord(request, getStringOrNull(params, PARAM_INDEX_SEARCH), getStringOrNull(params, PARAM_INDEX_SECOND_ARG));
                break;
            case EventNames.CONTENT_VIEW_EVENT:
                listener.fetchLegacyData(request, getStringOrNull(params, PARAM_INDEX_CONTENT));
                break;
            case EventNames.PRODUCT_EVENT: {
                // Same product data as the cart case, with position 4 as its first argument and
                // nothing read at position 10.
                final EventSchema ps = buildProductData(params);
                listener.fetchAttachments(request, getStringOrNull(params, PARAM_INDEX_FIRST_ARG), ps);
                break;
            }
            case EventNames.MEDIA_EVENT:
                // MediaInfo takes positions 5, 6 and 7 in order; position 4 goes to sendWithMode
                // on its own.
                final MediaInfo ei = new MediaInfo(getStringOrNull(params, PARAM_INDEX_MEDIA_INFO_FIRST),
                        getStringOrNull(params, PARAM_INDEX_MEDIA_INFO_SECOND),
                        getStringOrNull(params, PARAM_INDEX_MEDIA_INFO_THIRD));
                listener.sendWithMode(request, getStringOrNull(params, PARAM_INDEX_FIRST_ARG), ei);
                break;
            case EventNames.CONVERSION_EVENT:
                listener.sendLegacyEvent(request, getStringOrNull(params, PARAM_INDEX_FIRST_ARG), getStringOrNull(params, PARAM_INDEX_CONVERSION_DETAIL));
                break;
            case EventNames.DRAG_AND_DROP_EVENT:
                listener.getDeviceData(request);
                break;
            // Each video case reads a settings object from position 4, builds a CollectionConfig
            // from it, and differs only in the listener method it calls.
            case EventNames.VIDEO_LOAD_EVENT: {
                final Map<String, String> videoSettingsMap = toStringMap(params, PARAM_INDEX_FIRST_ARG);
                // When toStringMap yields null, the event is dropped with no listener call and no
                // log entry.
                if (null != videoSettingsMap) {
                    final CollectionConfig sd = buildClipData(videoSettingsMap).build();
                    listener.loadAttachments(request, sd);
                }
                break;
            }
            case EventNames.VIDEO_LOAD_META_EVENT: {
                final Map<String, String> videoSettingsMap = toStringMap(params, PARAM_INDEX_FIRST_ARG);
                if (null != videoSettingsMap) {
                    final CollectionConfig sd = buildClipData(videoSettingsMap).build();
                    listener.getUserProfile(request, sd);
                }
                break;
            }
            case EventNames.VIDEO_PLAY_EVENT: {
                final Map<String, String> videoSettingsMap = toStringMap(params, PARAM_INDEX_FIRST_ARG);
                if (null != videoSettingsMap) {
                    final CollectionConfig sd = buildClipData(videoSettingsMap).build();
                    listener.syncData(request, sd);
                }
                break;
            }
            case EventNames.VIDEO_PAUSE_EVENT: {
                final Map<String, String> videoSettingsMap = toStringMap(params, PARAM_INDEX_FIRST_ARG);
                if (null != videoSettingsMap) {
                    final CollectionConfig sd = buildClipData(videoSettingsMap).build();
                    listener.loadSettings(request, sd);
                }
                break;
            }
            case EventNames.VIDEO_RESUME_EVENT: {
                final Map<String, String> videoSettingsMap = toStringMap(params, PARAM_INDEX_FIRST_ARG);
                if (null != videoSettingsMap) {
                    final CollectionConfig sd = buildClipData(videoSettingsMap).build();
                    listener.fetchOffers(request, sd);
                }
                break;
            }
            case EventNames.VIDEO_SEEK_EVENT: {
                final Map<String, String> videoSettingsMap = toStringMap(params, PARAM_INDEX_FIRST_ARG);
                if (null != videoSettingsMap) {
                    final CollectionConfig sd = buildClipData(videoSettingsMap).build();
                    listener.fetchCampaign(request, sd);
                }
                break;
            }
            case EventNames.VIDEO_COMPLETION_EVENT: {
                final Map<String, String> videoSettingsMap = toStringMap(params, PARAM_INDEX_FIRST_ARG);
                if (null != videoSettingsMap) {
                    final CollectionConfig sd = buildClipData(videoSettingsMap).build();
                    listener.getSettingsData(request, sd);
                }
                break;
            }
            case EventNames.VIDEO_BEACON_EVENT: {
                final Map<String, String> videoSettingsMap = toStringMap(params, PARAM_INDEX_FIRST_ARG);
                if (null != videoSettingsMap) {
                    final CollectionConfig sd = buildClipData(videoSettingsMap).build();
                    listener.getAccountData(request, sd);
                }
                break;
            }
            case EventNames.VIDEO_ERROR_EVENT: {
                final Map<String, String> videoSettingsMap = toStringMap(params, PARAM_INDEX_FIRST_ARG);
                if (null != videoSettingsMap) {
                    final CollectionConfig sd = buildClipData(videoSettingsMap).build();
                    listener.loadAccount(request, sd);
                }
                break;
            }
            case EventNames.VIDEO_QUARTILE_EVENT: {
                final Map<String, String> videoSettingsMap = toStringMap(params, PARAM_INDEX_FIRST_ARG);
                if (null != videoSettingsMap) {
                    final CollectionConfig sd = buildClipData(videoSettingsMap).build();
                    listener.loadProfileData(request, sd);
                }
                break;
            }
            case EventNames.VIDEO_VOLUME_CHANGE_EVENT: {
                final Map<String, String> videoSettingsMap = toStringMap(params, PARAM_INDEX_FIRST_ARG);
                if (null != videoSettingsMap) {
                    final CollectionConfig sd = buildClipData(videoSettingsMap).build();
                    listener.sendVolumeChange(request, sd);
                }
                break;
            }
            // Names not matched above reach the parent handler with the original, still-encoded
            // json, not the decoded text.
            default:
                /*
                not handled, so reduce to standard cases
                 */
                super.sendJsEvent(json);
                break;
        }
    }

    /**
     * Reads each clip key from the map, passes it to a builder setter, and returns the builder so
     * the caller calls build(). A key absent from the map gives null because Map.get returns null;
     * the caller has already checked that m is non-null.
     */
    private CollectionConfig.Builder buildClipData(final Map<String, String> m) {
        return new CollectionConfig.Builder(m.get("clipName"), m.get("clipType"))
                .setDeviceId(m.get("clipDurationInSeconds"))
                .setEnvironment(m.get("clipDurationInMinutes"))
                .setApiKey(m.get("clipSource"))
                .setAppVersion(m.get("clipDurationBasedOnBins"))
                .setUserId(m.get("clipExtension"))
                .setSessionId(m.get("clipProvider"))
                .setRegion(m.get("clipScreenMode"))
                .setTimezone(m.get("clipResolution"))
                .setTheme(m.get("playerResolution"))
                .setLanguage(m.get("clipVolume"))
                .setPlatform(m.get("clipCurrentDurationInMinutes"))
                .setLocale(m.get("clipCurrentDurationInSeconds"))
                .setSdkVersion(m.get("clipPercentage"));
    }

    /**
     * Never returns null; the last three EventSchema arguments are always null here.
     */
    @NonNull
    private EventSchema buildProductData(final JSONArray arr) throws JSONException {
        // The four arrays come from positions 6 to 9 and are passed in ascending order, third to
        // sixth, whatever order they are read in; a failed read throws JSONException to the
        // caller.
        final String[] fifthArgs = getStringArray(arr, PARAM_INDEX_FIFTH_ARG);
        final String[] sixthArgs = getStringArray(arr, PARAM_INDEX_SIXTH_ARG);
        final String[] fourthArgs = getStringArray(arr, PARAM_INDEX_FOURTH_ARG);
        final String[] thirdArgs = getStringArray(arr, PARAM_INDEX_THIRD_ARG);
        return new EventSchema(
                getStringOrNull(arr, PARAM_INDEX_SECOND_ARG),
                thirdArgs, fourthArgs, fifthArgs, sixthArgs,
                null, null, null);
    }

    @JavascriptInterface
    @Override
    public void sendJsEvent(final String json) {
        // Catches only the two checked exceptions: a malformed message is logged with its raw text
        // and dropped, while runtime exceptions, such as one thrown from a listener call, still
        // reach the caller.
        try {
            dispatchEvent(json);
        } catch (final JSONException e) {
            LogUtil.errorWithException(LOG_TAG4,
                    join("JSONException parsing JSON from embedded webview: ", json, " ", e.toString()), e);
        } catch (final UnsupportedEncodingException e) {
            LogUtil.errorWithException(LOG_TAG4,
                join("UnsupportedEncodingException decoding JSON from embedded webview: ", json, " ", e.toString()), e);
        }
    }
}
