/*
 * Builds the parameter maps for analytics events (products, buttons, media, search, carts, ads,
 * conversions, content and video clips) through static factory methods that return EventParams.
 * Every builder creates an EventParams with a path and naming values, calls applyGlobalParams to
 * merge values from the shared static settings, then writes its own wt.* and ora.* keys. Builders
 * taking a customParams map use fixed paths. Builders taking a RequestConfig let its URL replace
 * the default path, except the clip builders, which always use their fixed path. The product and
 * transaction builders log and return null when their input fails validation, so callers have to
 * handle a null result.
 */
package com.oracle.cx.mobilesdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oracle.cx.mobilesdk.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class EventBuilder2 {

    private static final String LOG_TAG = "ORAEventBuilder";

    /**
     * Shared configuration read by applyGlobalParams on every build; while it is null no global
     * values are merged, and every builder still produces its event.
     */
    static BaseConfig settings;

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private EventBuilder2(){}

    /**
     * Logged by each builder that needs a product id or SKU and finds neither, right before it
     * returns null.
     */
    private static final String PN_ERROR_MESSAGE = "One of pn_id and pn_sku parameters must not be null";

    /**
     * Joins per-product values into one parameter, so ids ["1","2"] become "1;2". The nth position
     * of every joined parameter describes the same product, which is why the list builders insist
     * on equal lengths.
     */
    private static final CharSequence SEPARATOR = ";";

    /**
     * One-letter codes written to wt.tx_e to tell product event kinds apart.
     */
    enum ProductType {

        PRODUCT_TYPE_PURCHASE("p"),
        PRODUCT_TYPE_ADD("a"),
        PRODUCT_TYPE_REMOVE("r"),
        PRODUCT_TYPE_VIEW("v");

        private String type;

        ProductType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        /**
         * Accepts only the non-purchase codes "a", "r" and "v". "p" is rejected up front so
         * singleProductEvent cannot send a purchase, which only transaction and cartTransaction
         * write. Any other string, e.g. "x", falls through the loop and also returns false. A null
         * type throws from the first equals call.
         */
        static boolean contains(String type) {
            if(type.equals(ProductType.PRODUCT_TYPE_PURCHASE.getType())){
                return false;
            }
            for (ProductType t : values()) {
                if (t.getType().equals(type)) {
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * Validates the item before building anything: an unknown or purchase type, or an item with
     * neither id nor SKU, logs an error and returns null. A valid item yields a /product event
     * carrying one product's fields through addProductParams.
     */
    public static EventParams singleProductEvent(ProductItem productItem, Map<String, String> customParams) {
        if (!ProductType.contains(productItem.getType())) {
            LogUtil.error(LOG_TAG, "ORADataCollector: Invalid product event type " + productItem.getType());
            return null;
        }
        if(productItem.getId() == null && productItem.getSku() == null){
            LogUtil.error(LOG_TAG, PN_ERROR_MESSAGE);
            return null;
        }
        EventParams eventParams = new EventParams("/product", "product", "60",
                "product", customParams);
        applyGlobalParams(eventParams);
        EventBuilder2.addProductParams(productItem, eventParams);
        return eventParams;
    }


    /**
     * Each collect helper maps the products to one field in list order and keeps null values, so
     * every returned list has exactly products.size() entries; cartTransaction relies on this for
     * its length comparison.
     */
    private static List<String> collectBrands(List<ProductItem> products) {
        List<String> collected = new ArrayList<>();
        for (ProductItem product : products) {
            collected.add(product.getBrand());
        }
        return collected;
    }

    private static List<String> collectCategories(List<ProductItem> products) {
        List<String> collected = new ArrayList<>();
        for (ProductItem product : products) {
            collected.add(product.getCategory());
        }
        return collected;
    }

    private static List<String> collectIds(List<ProductItem> products) {
        List<String> collected = new ArrayList<>();
        for (ProductItem product : products) {
            collected.add(product.getId());
        }
        return collected;
    }

    private static List<String> collectNames(List<ProductItem> products) {
        List<String> collected = new ArrayList<>();
        for (ProductItem product : products) {
            collected.add(product.getName());
        }
        return collected;
    }

    private static List<String> collectSkus(List<ProductItem> products) {
        List<String> collected = new ArrayList<>();
        for (ProductItem product : products) {
            collected.add(product.getSku());
        }
        return collected;
    }

    /**
     * Prices become text through String.valueOf, so here a zero price is kept as "0", whereas
     * addProductParams writes null for it.
     */
    private static List<String> collectPrices(List<ProductItem> products) {
        List<String> collected = new ArrayList<>();
        for (ProductItem product : products) {
            collected.add(String.valueOf(product.getPrice()));
        }
        return collected;
    }

    /**
     * Same conversion for quantities; the resulting list feeds wt.tx_u.
     */
    private static List<String> collectQuantities(List<ProductItem> products) {
        List<String> collected = new ArrayList<>();
        for (ProductItem product : products) {
            collected.add(String.valueOf(product.getQuantity()));
        }
        return collected;
    }

    /**
     * Shared by the three list-based builders whenever their gathered arrays differ in length.
     */
    private static void logNotCorrelated() {
        LogUtil.error(LOG_TAG, "wt.pn_sku, wt.pn_id, wt.tx_s, wt.tx_u, ora.product_name, ora.product_category, ora.product_brand parameters are not correlated");
    }

    /**
     * Only null selects the default; an empty string is returned unchanged, so a RequestConfig URL
     * of "" gives an empty path rather than the builder's default.
     */
    private static String valueOrDefault(String value, String defaultValue){
        return value == null ? defaultValue : value;
    }

    /**
     * Writes one product's fields under the same keys the list builders fill with joined values. A
     * price of exactly 0 is written as null instead of "0", while quantity is always written, so a
     * quantity of 0 becomes "0".
     */
    private static void addProductParams(ProductItem product, EventParams eventParams){
        eventParams.put("wt.pn_id", product.getId());
        eventParams.put("wt.pn_sku", product.getSku());
        eventParams.put("wt.tx_s", product.getPrice() == 0 ? null : String.valueOf(product.getPrice()));
        eventParams.put("ora.product_name", product.getName());
        eventParams.put("ora.product_category", product.getCategory());
        eventParams.put("ora.product_brand", product.getBrand());
        eventParams.put("wt.tx_e", product.getType());
        eventParams.put("wt.tx_u", String.valueOf(product.getQuantity()));
    }

    /**
     * Fixed-path builder that passes null in the two slots the RequestConfig builders fill with
     * the guid. It puts a fixed "buttonTap" value where those builders pass the token, and
     * customParams where they pass headers. Names and ids go to ora.element_* keys, unlike button,
     * which uses ora.button_* keys.
     */
    static EventParams buttonTap(@Nullable String buttonName, @Nullable String appId, @Nullable Map<String, String> customParams){
        EventParams eventParams = new EventParams("/button/tap", null, null,
                "button", "1", "buttonTap", customParams);
        applyGlobalParams(eventParams);
        eventParams.put("ora.element_name", buttonName);
        eventParams.put("ora.element_id", appId);
        eventParams.put("ora.element_type", "button");
        return eventParams;
    }

    /**
     * This and the other RequestConfig builders substitute EventBuilder.orEmptyCustom for a null
     * config. They use the default path only when the config URL is null, and pass the config guid
     * in both guid positions.
     */
    static EventParams button(@Nullable String oracleId, @Nullable String appId, @Nullable RequestConfig requestConfig){
        requestConfig = EventBuilder.orEmptyCustom(requestConfig);
        // The path comes from the config URL when it is non-null, otherwise "/button". The token
        // and headers take the slots that the fixed-path builders use for a name and customParams.
        EventParams eventParams = new EventParams(valueOrDefault(requestConfig.getUrl(), "/button"), requestConfig.getGuid(), requestConfig.getGuid(),
                "button", "1", requestConfig.getToken(), requestConfig.getHeaders());
        applyGlobalParams(eventParams);
        eventParams.put("ora.button_name", oracleId);
        eventParams.put("ora.button_id", appId);
        return eventParams;
    }

    /**
     * Map-based media variant: the clip name, type and action go straight into wt.clip_n,
     * wt.clip_t and wt.clip_ev, with no campaign key.
     */
    static EventParams mediaEventWithParams(@Nullable String name, @Nullable String type, @Nullable String action,
                                            @Nullable Map<String, String> customParams){
        EventParams eventParams = new EventParams("/media", "media",
                "60", "mediaEvent", customParams);
        applyGlobalParams(eventParams);
        eventParams.put("wt.clip_n", name);
        eventParams.put("wt.clip_t", type);
        eventParams.put("wt.clip_ev", action);
        return eventParams;
    }

    /**
     * Config-based media variant. mediaInfo is dereferenced, so it must be non-null, and
     * campaignName goes to wt.cg_n.
     */
    static EventParams mediaEvent(@Nullable RequestConfig requestConfig, String campaignName, MediaInfo mediaInfo){
        requestConfig = EventBuilder.orEmptyCustom(requestConfig);
        EventParams eventParams = new EventParams(valueOrDefault(requestConfig.getUrl(), "/media"), requestConfig.getGuid(), requestConfig.getGuid(),
                "media", "60", requestConfig.getToken(), requestConfig.getHeaders());
        applyGlobalParams(eventParams);
        eventParams.put("wt.cg_n", campaignName);
        eventParams.put("wt.clip_ev", mediaInfo.getAction());
        eventParams.put("wt.clip_n", mediaInfo.getName());
        eventParams.put("wt.clip_t", mediaInfo.getType());
        return eventParams;
    }

    /**
     * Adds only ora.event_name beyond the config and global values, so eventName is the single
     * value that tells custom events apart.
     */
    static EventParams customEvent(@NonNull String eventName, @Nullable RequestConfig requestConfig){
        requestConfig = EventBuilder.orEmptyCustom(requestConfig);
        EventParams eventParams = new EventParams(valueOrDefault(requestConfig.getUrl(), "/custom"), requestConfig.getGuid() , requestConfig.getGuid(),
                "custom", "0", requestConfig.getToken(), requestConfig.getHeaders());
        applyGlobalParams(eventParams);
        eventParams.put("ora.event_name", eventName);
        return eventParams;
    }

    /**
     * The int count is turned into text, e.g. 0 becomes "0"; searchEvent instead takes the count
     * already as a string and writes it unchanged.
     */
    static EventParams searchEventWithParams(@Nullable String query, int resultsCount, @Nullable Map<String, String> customParams){
        EventParams eventParams = new EventParams("/search", "search",
                "60", "search", customParams);
        applyGlobalParams(eventParams);
        eventParams.put("wt.oss", query);
        eventParams.put("wt.oss_r", String.valueOf(resultsCount));
        return eventParams;
    }

    static EventParams searchEvent(@Nullable RequestConfig requestConfig, String query, String resultsCount){
        requestConfig = EventBuilder.orEmptyCustom(requestConfig);
        EventParams eventParams = new EventParams(valueOrDefault(requestConfig.getUrl(), "/search"), requestConfig.getGuid(), requestConfig.getGuid(),
                "search", "0", requestConfig.getToken(), requestConfig.getHeaders());
        applyGlobalParams(eventParams);
        eventParams.put("wt.oss", query);
        eventParams.put("wt.oss_r", resultsCount);
        return eventParams;
    }

    /**
     * Builds a product event from parallel string arrays in the schema. Default params fill
     * wt.pn_id, blocked params wt.pn_sku, required params wt.tx_s, optional params wt.tx_u, extra
     * params ora.product_name, valid values ora.product_category and patterns ora.product_brand.
     * Global params are applied before validation, but any failure returns null and discards them.
     */
    static EventParams productEvent(@Nullable RequestConfig requestConfig, String campaign, EventSchema schema){
        requestConfig = EventBuilder.orEmptyCustom(requestConfig);
        EventParams eventParams = new EventParams(valueOrDefault(requestConfig.getUrl(), "/product"), requestConfig.getGuid(), requestConfig.getGuid(),
                "product", "0", requestConfig.getToken(), requestConfig.getHeaders());
        applyGlobalParams(eventParams);
        String[] defaultParams = schema.getDefaultParams();
        String[] blockedParams = schema.getBlockedParams();
        // At least one of the id and SKU arrays must be present; when both are null, nothing else
        // is checked.
        if (defaultParams == null && blockedParams == null) {
            LogUtil.error(LOG_TAG, PN_ERROR_MESSAGE);
            return null;
        }
        String[] optionalParams = schema.getOptionalParams();
        String[] extraParams = schema.getExtraParams();
        String[] validValues = schema.getValidValues();
        String[] patterns = schema.getPatterns();
        // Every present array is gathered here for one length comparison. The optional array is
        // added first and unconditionally, because wt.tx_u is always written from it.
        List<Object> arraysOfArrays = new ArrayList<>();
        arraysOfArrays.add(optionalParams);
        if (defaultParams != null) {
            arraysOfArrays.add(defaultParams);
            eventParams.put("wt.pn_id", TextUtils.join(SEPARATOR, defaultParams));
        }
        if (blockedParams != null) {
            arraysOfArrays.add(blockedParams);
            eventParams.put("wt.pn_sku", TextUtils.join(SEPARATOR, blockedParams));
        }
        // For type "v" the required array is neither compared nor written, so a view with two ids
        // and three prices still passes. For any other type, its length must match the rest.
        if (!schema.getEventType().equals(ProductType.PRODUCT_TYPE_VIEW.getType())) {
            // only "product view" event handles price as optional param
            String[] requiredParams = schema.getRequiredParams();
            arraysOfArrays.add(requiredParams);
            eventParams.put("wt.tx_s", TextUtils.join(SEPARATOR, requiredParams));
        }
        if (extraParams != null) {
            arraysOfArrays.add(extraParams);
            eventParams.put("ora.product_name", TextUtils.join(SEPARATOR, extraParams));
        }
        if (validValues != null) {
            arraysOfArrays.add(validValues);
            eventParams.put("ora.product_category", TextUtils.join(SEPARATOR, validValues));
        }
        if (patterns != null) {
            arraysOfArrays.add(patterns);
            eventParams.put("ora.product_brand", TextUtils.join(SEPARATOR, patterns));
        }
        // Fails when any gathered arrays differ in size, e.g. two ids with one optional value. The
        // keys already put are discarded along with the event.
        if (!OraUtils.haveSameLength(arraysOfArrays.toArray())) {
            logNotCorrelated();
            return null;
        }
        // The schema's event type is written as given; unlike in singleProductEvent, it is not
        // checked against ProductType here.
        eventParams.put("wt.tx_e", schema.getEventType());
        eventParams.put("wt.cg_n", campaign);
        eventParams.put("wt.tx_u", TextUtils.join(SEPARATOR, optionalParams));
        return eventParams;
    }

    /**
     * Uses the same array mapping as productEvent, with three differences: the required array is
     * always compared and written, wt.tx_e is forced to "p", and the order id has to pass
     * OraUtils.isAlphanumeric.
     */
    static EventParams transaction(@Nullable RequestConfig requestConfig, String campaign, EventSchema schema, String orderId){
        requestConfig = EventBuilder.orEmptyCustom(requestConfig);
        EventParams eventParams = new EventParams(valueOrDefault(requestConfig.getUrl(), "/cart/transaction"), requestConfig.getGuid(), requestConfig.getGuid(),
                "transaction", "0", requestConfig.getToken(), requestConfig.getHeaders());
        applyGlobalParams(eventParams);
        String[] defaultParams = schema.getDefaultParams();
        String[] blockedParams = schema.getBlockedParams();
        if (defaultParams == null && blockedParams == null) {
            LogUtil.error(LOG_TAG, PN_ERROR_MESSAGE);
            return null;
        }
        String[] requiredParams = schema.getRequiredParams();
        String[] optionalParams = schema.getOptionalParams();
        String[] extraParams = schema.getExtraParams();
        String[] validValues = schema.getValidValues();
        String[] patterns = schema.getPatterns();
        List<Object> arraysOfArrays = new ArrayList<>();
        // The optional and required arrays always join the comparison, so their lengths must match
        // every present product array.
        arraysOfArrays.add(optionalParams);
        arraysOfArrays.add(requiredParams);
        if (defaultParams != null) {
            arraysOfArrays.add(defaultParams);
            eventParams.put("wt.pn_id", TextUtils.join(SEPARATOR, defaultParams));
        }
        if (blockedParams != null) {
            arraysOfArrays.add(blockedParams);
            eventParams.put("wt.pn_sku", TextUtils.join(SEPARATOR, blockedParams));
        }
        if (extraParams != null) {
            arraysOfArrays.add(extraParams);
            eventParams.put("ora.product_name", TextUtils.join(SEPARATOR, extraParams));
        }
        if (validValues != null) {
            arraysOfArrays.add(validValues);
            eventParams.put("ora.product_category", TextUtils.join(SEPARATOR, validValues));
        }
        if (patterns != null) {
            arraysOfArrays.add(patterns);
            eventParams.put("ora.product_brand", TextUtils.join(SEPARATOR, patterns));
        }
        if (!OraUtils.haveSameLength(arraysOfArrays.toArray())) {
            logNotCorrelated();
            return null;
        }
        // Checked only after the arrays pass. Unlike in cartTransaction, a null orderId is handed
        // to isAlphanumeric rather than skipped.
        if (!OraUtils.isAlphanumeric(orderId)) {
            LogUtil.error(LOG_TAG, "Invoice Number parameter is not alphanumeric");
            return null;
        }
        eventParams.put("wt.cg_n", campaign);
        eventParams.put("wt.tx_e", ProductType.PRODUCT_TYPE_PURCHASE.getType());
        eventParams.put("wt.tx_i", orderId);
        // One Date feeds both fields, so the date and the time describe the same instant. The
        // patterns give month/day/two-digit year and 24-hour time in the default time zone, and
        // Locale.ENGLISH keeps the output independent of the device language.
        Date now = new Date();
        eventParams.put("wt.tx_id", new SimpleDateFormat("MM/dd/yy", Locale.ENGLISH).format(now));
        eventParams.put("wt.tx_it", new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(now));
        eventParams.put("wt.tx_s", TextUtils.join(SEPARATOR, requiredParams));
        eventParams.put("wt.tx_u", TextUtils.join(SEPARATOR, optionalParams));
        return eventParams;
    }

    static EventParams cartTransaction(@NonNull List<ProductItem> products, @Nullable String orderId, @Nullable Map<String, String> customParams){
        if (products == null) {
            LogUtil.error(LOG_TAG, "ORAProduct list must not be null");
            return null;
        }
        EventParams eventParams = new EventParams("/cart/transaction", "transaction",
                "60", "cartEvent", customParams);
        applyGlobalParams(eventParams);
        List<String> defaultParams = collectIds(products);
        List<String> blockedParams = collectSkus(products);
        // Because the collectors keep nulls, both lists are empty only when products is empty,
        // which is the case that returns null here.
        if (defaultParams.isEmpty() && blockedParams.isEmpty()) {
            LogUtil.error(LOG_TAG, PN_ERROR_MESSAGE);
            return null;
        }
        List<String> requiredParams = collectPrices(products);
        List<String> optionalParams = collectQuantities(products);
        List<String> extraParams = collectNames(products);
        List<String> validValues = collectCategories(products);
        List<String> patterns = collectBrands(products);
        // The lists are converted to Object[] so that haveSameLength compares arrays, as it does
        // in the array-based builders.
        List<Object[]> arraysOfArrays = new ArrayList<>();
        arraysOfArrays.add(optionalParams.toArray());
        arraysOfArrays.add(requiredParams.toArray());
        // With a non-empty product list every isEmpty guard below is false, so each of these keys
        // is written.
        if (!defaultParams.isEmpty()) {
            arraysOfArrays.add(defaultParams.toArray());
            eventParams.put("wt.pn_id", TextUtils.join(SEPARATOR, defaultParams));
        }
        if (!blockedParams.isEmpty()) {
            arraysOfArrays.add(blockedParams.toArray());
            eventParams.put("wt.pn_sku", TextUtils.join(SEPARATOR, blockedParams));
        }
        if (!extraParams.isEmpty()) {
            arraysOfArrays.add(extraParams.toArray());
            eventParams.put("ora.product_name", TextUtils.join(SEPARATOR, extraParams));
        }
        if (!validValues.isEmpty()) {
            arraysOfArrays.add(validValues.toArray());
            eventParams.put("ora.product_category", TextUtils.join(SEPARATOR, validValues));
        }
        if (!patterns.isEmpty()) {
            arraysOfArrays.add(patterns.toArray());
            eventParams.put("ora.product_brand", TextUtils.join(SEPARATOR, patterns));
        }
        if (!OraUtils.haveSameLength(arraysOfArrays.toArray())) {
            logNotCorrelated();
            return null;
        }
        // orderId is optional here: a null value skips the check and is written to wt.tx_i as
        // null.
        if (orderId != null && !OraUtils.isAlphanumeric(orderId)) {
            LogUtil.error(LOG_TAG, "Invoice Number parameter is not alphanumeric");
            return null;
        }
        eventParams.put("wt.tx_e", ProductType.PRODUCT_TYPE_PURCHASE.getType());
        eventParams.put("wt.tx_i", orderId);
        Date now = new Date();
        eventParams.put("wt.tx_id", new SimpleDateFormat("MM/dd/yy", Locale.ENGLISH).format(now));
        eventParams.put("wt.tx_it", new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(now));
        eventParams.put("wt.tx_s", TextUtils.join(SEPARATOR, requiredParams));
        eventParams.put("wt.tx_u", TextUtils.join(SEPARATOR, optionalParams));
        return eventParams;
    }

    /**
     * Names are joined with ';' into wt.a_an, and wt.a_ai is built by repeating "1" adNames.length
     * times with ';' between. A null array writes neither key. This map-based variant and
     * adImpression pass different code strings, so editing one does not change the other.
     */
    static EventParams adImpressionWithParams(@Nullable String[] adNames, @Nullable Map<String, String> customParams) {
        EventParams eventParams = new EventParams("/ad/impression", "adimpression", "61",
                "adimpression", customParams);
        applyGlobalParams(eventParams);
        if (adNames != null) {
            eventParams.put("wt.a_an", TextUtils.join(";", adNames));
            eventParams.put("wt.a_ai", OraUtils.repeatWithSeparator("1", adNames.length, ';'));
        }
        return eventParams;
    }

    /**
     * Config-based twin of adImpressionWithParams with the same ad keys; only the path source and
     * the code string differ.
     */
    static EventParams adImpression(@Nullable RequestConfig requestConfig, String[] adNames) {
        requestConfig = EventBuilder.orEmptyCustom(requestConfig);
        EventParams eventParams = new EventParams(valueOrDefault(requestConfig.getUrl(), "/ad/impression"), requestConfig.getGuid(), requestConfig.getGuid(),
                "adimpression", "60", requestConfig.getToken(), requestConfig.getHeaders());
        applyGlobalParams(eventParams);
        if (adNames != null) {
            eventParams.put("wt.a_an", TextUtils.join(";", adNames));
            eventParams.put("wt.a_ai", OraUtils.repeatWithSeparator("1", adNames.length, ';'));
        }
        return eventParams;
    }

    /**
     * A single ad name goes into wt.a_an, and wt.a_ac is always "1".
     */
    static EventParams adClickWithParams(String adName, @Nullable Map<String, String> customParams) {
        EventParams eventParams = new EventParams("/ad/click", "adclick",
                "1", "adclick", customParams);
        applyGlobalParams(eventParams);
        eventParams.put("wt.a_an", adName);
        eventParams.put("wt.a_ac", "1");
        return eventParams;
    }

    /**
     * Config-based twin of adClickWithParams, writing the same two ad keys.
     */
    static EventParams adClick(@Nullable RequestConfig requestConfig, String adName) {
        requestConfig = EventBuilder.orEmptyCustom(requestConfig);
        EventParams eventParams = new EventParams(valueOrDefault(requestConfig.getUrl(), "/ad/click"), requestConfig.getGuid(), requestConfig.getGuid(),
                "adclick", "61", requestConfig.getToken(), requestConfig.getHeaders());
        applyGlobalParams(eventParams);
        eventParams.put("wt.a_an", adName);
        eventParams.put("wt.a_ac", "1");
        return eventParams;
    }

    /**
     * Carries no event-specific keys, only the config values and the global params.
     */
    static EventParams dragAndDrop(@Nullable RequestConfig requestConfig) {
        requestConfig = EventBuilder.orEmptyCustom(requestConfig);
        EventParams eventParams = new EventParams(valueOrDefault(requestConfig.getUrl(), "/application/drag_and_drop"), requestConfig.getGuid(), requestConfig.getGuid(),
                "drag_and_drop", "61", requestConfig.getToken(), requestConfig.getHeaders());
        applyGlobalParams(eventParams);
        return eventParams;
    }

    /**
     * wt.conv is the key EventTask.addReferrer looks for, so events from both conversion builders
     * get the stored referrer attached during processing. wt.si_cs is always "1".
     */
    static EventParams conversionWithParams(String conversionValue, @Nullable Map<String, String> customParams) {
        EventParams eventParams = new EventParams("/conversion", "conversion",
                "60", "conversion", customParams);
        applyGlobalParams(eventParams);
        eventParams.put("wt.conv", conversionValue);
        eventParams.put("wt.si_cs", "1");
        return eventParams;
    }

    /**
     * Adds the campaign to wt.cg_n on top of the keys conversionWithParams writes.
     */
    static EventParams conversion(@Nullable RequestConfig requestConfig, String campaign, String conversionValue){
        requestConfig = EventBuilder.orEmptyCustom(requestConfig);
        EventParams eventParams = new EventParams(valueOrDefault(requestConfig.getUrl(), "/conversion"), requestConfig.getGuid(), requestConfig.getGuid(),
                "conversion", "0", requestConfig.getToken(), requestConfig.getHeaders());
        applyGlobalParams(eventParams);
        eventParams.put("wt.cg_n", campaign);
        eventParams.put("wt.conv", conversionValue);
        eventParams.put("wt.si_cs", "1");
        return eventParams;
    }

    /**
     * Mirrors buttonTap: null guid slots, a fixed "contentView" value in the token slot, and
     * ora.element_* keys with element type "content".
     */
    static EventParams contentViewWithParams(@Nullable String contentName, @Nullable String contentId, @Nullable Map<String, String> customParams) {
        EventParams eventParams = new EventParams("/content/view", null, null,
                "content", "61", "contentView", customParams);
        applyGlobalParams(eventParams);
        eventParams.put("ora.element_name", contentName);
        eventParams.put("ora.element_id", contentId);
        eventParams.put("ora.element_type", "content");
        return eventParams;
    }

    /**
     * Unlike contentViewWithParams, writes ora.content_name and ora.content_id plus the campaign
     * instead of ora.element_* keys.
     */
    static EventParams contentView(@Nullable String contentName, @Nullable String contentId,
                                              @Nullable RequestConfig requestConfig, String campaign) {
        requestConfig = EventBuilder.orEmptyCustom(requestConfig);
        EventParams eventParams = new EventParams(valueOrDefault(requestConfig.getUrl(), "/content/view"), requestConfig.getGuid(), requestConfig.getGuid(),
                "content", "61", requestConfig.getToken(), requestConfig.getHeaders());
        applyGlobalParams(eventParams);
        eventParams.put("wt.cg_n", campaign);
        eventParams.put("ora.content_name", contentName);
        eventParams.put("ora.content_id", contentId);
        return eventParams;
    }

    /**
     * The clip builders ignore the config URL and token: the path is fixed, and the six-argument
     * constructor receives the guid twice plus the headers. Load-meta, load and completion add
     * only the clip fields. The other clip builders, except clipError, also add the progress
     * fields.
     */
    static EventParams clipLoadMeta(@Nullable RequestConfig requestConfig, CollectionConfig clipInfo){
        requestConfig = EventBuilder.orEmptyCustom(requestConfig);
        EventParams eventParams = new EventParams("/video/load_meta", requestConfig.getGuid(), requestConfig.getGuid(),
                "clip_load_meta", "41", requestConfig.getHeaders());
        applyGlobalParams(eventParams);
        addClipParams(clipInfo, eventParams);
        return eventParams;
    }

    static EventParams clipLoad(@Nullable RequestConfig requestConfig, CollectionConfig clipInfo){
        requestConfig = EventBuilder.orEmptyCustom(requestConfig);
        EventParams eventParams = new EventParams("/video/load", requestConfig.getGuid(), requestConfig.getGuid(),
                "clip_load", "41", requestConfig.getHeaders());
        applyGlobalParams(eventParams);
        addClipParams(clipInfo, eventParams);
        return eventParams;
    }

    static EventParams clipQuartile(@Nullable RequestConfig requestConfig, CollectionConfig clipInfo){
        requestConfig = EventBuilder.orEmptyCustom(requestConfig);
        EventParams eventParams = new EventParams("/video/quartile", requestConfig.getGuid(), requestConfig.getGuid(),
                "clip_quartile", "40", requestConfig.getHeaders());
        applyGlobalParams(eventParams);
        addClipParams(clipInfo, eventParams);
        addClipProgress(clipInfo, eventParams);
        return eventParams;
    }

    static EventParams clipBeacon(@Nullable RequestConfig requestConfig, CollectionConfig clipInfo){
        requestConfig = EventBuilder.orEmptyCustom(requestConfig);
        EventParams eventParams = new EventParams("/video/beacon", requestConfig.getGuid(), requestConfig.getGuid(),
                "clip_beacon", "40", requestConfig.getHeaders());
        applyGlobalParams(eventParams);
        addClipParams(clipInfo, eventParams);
        addClipProgress(clipInfo, eventParams);
        return eventParams;
    }

    static EventParams clipPlay(@Nullable RequestConfig requestConfig, CollectionConfig clipInfo){
        requestConfig = EventBuilder.orEmptyCustom(requestConfig);
        EventParams eventParams = new EventParams("/video/play", requestConfig.getGuid(), requestConfig.getGuid(),
                "clip_play", "40", requestConfig.getHeaders());
        applyGlobalParams(eventParams);
        addClipParams(clipInfo, eventParams);
        addClipProgress(clipInfo, eventParams);
        return eventParams;
    }

    static EventParams clipResume(@Nullable RequestConfig requestConfig, CollectionConfig clipInfo){
        requestConfig = EventBuilder.orEmptyCustom(requestConfig);
        EventParams eventParams = new EventParams("/video/resume", requestConfig.getGuid(), requestConfig.getGuid(),
                "clip_resume", "40", requestConfig.getHeaders());
        applyGlobalParams(eventParams);
        addClipParams(clipInfo, eventParams);
        addClipProgress(clipInfo, eventParams);
        return eventParams;
    }

    static EventParams clipPause(@Nullable RequestConfig requestConfig, CollectionConfig clipInfo){
        requestConfig = EventBuilder.orEmptyCustom(requestConfig);
        EventParams eventParams = new EventParams("/video/pause", requestConfig.getGuid(), requestConfig.getGuid(),
                "clip_pause", "40", requestConfig.getHeaders());
        applyGlobalParams(eventParams);
        addClipParams(clipInfo, eventParams);
        addClipProgress(clipInfo, eventParams);
        return eventParams;
    }

    static EventParams clipCompletion(@Nullable RequestConfig requestConfig, CollectionConfig clipInfo){
        requestConfig = EventBuilder.orEmptyCustom(requestConfig);
        EventParams eventParams = new EventParams("/video/completion", requestConfig.getGuid(), requestConfig.getGuid(),
                "clip_complete", "41", requestConfig.getHeaders());
        applyGlobalParams(eventParams);
        addClipParams(clipInfo, eventParams);
        return eventParams;
    }

    static EventParams clipError(@Nullable RequestConfig requestConfig, CollectionConfig clipInfo){
        requestConfig = EventBuilder.orEmptyCustom(requestConfig);
        EventParams eventParams = new EventParams("/video/error", requestConfig.getGuid(), requestConfig.getGuid(),
                "clip_error", "40", requestConfig.getHeaders());
        applyGlobalParams(eventParams);
        // Written before addClipParams, which also writes this getter's value to wt.clip_ev, so an
        // error event carries it under both keys.
        eventParams.put("wt.clip_err", clipInfo.getBaseUrl());
        addClipParams(clipInfo, eventParams);
        return eventParams;
    }

    static EventParams clipSeek(@Nullable RequestConfig requestConfig, CollectionConfig clipInfo){
        requestConfig = EventBuilder.orEmptyCustom(requestConfig);
        EventParams eventParams = new EventParams("/video/seek", requestConfig.getGuid(), requestConfig.getGuid(),
                "clip_seek", "40", requestConfig.getHeaders());
        applyGlobalParams(eventParams);
        addClipParams(clipInfo, eventParams);
        addClipProgress(clipInfo, eventParams);
        return eventParams;
    }

    static EventParams clipVolumeChange(@Nullable RequestConfig requestConfig, CollectionConfig clipInfo){
        requestConfig = EventBuilder.orEmptyCustom(requestConfig);
        EventParams eventParams = new EventParams("/video/volume_change", requestConfig.getGuid(), requestConfig.getGuid(),
                "clip_volume_change", "40", requestConfig.getHeaders());
        applyGlobalParams(eventParams);
        addClipParams(clipInfo, eventParams);
        addClipProgress(clipInfo, eventParams);
        return eventParams;
    }

    /**
     * Merges settings-wide values into one event. The mask flag's value must be non-null, because
     * toString is called on it, and Boolean.parseBoolean treats only "true", in any letter case,
     * as enabled. The extra params value must be a HashMap or null, since any other type fails the
     * cast.
     */
    private static void applyGlobalParams(EventParams eventParams) {
        if (settings == null) {
            return;
        }
        if (Boolean.parseBoolean(settings.getValue("ora_dc_mask_ip_enabled").toString())){
            eventParams.put("dcsipa", "1");
        }
        HashMap extraParams = (HashMap) settings.getValue("ora_dc_extra_params");
        if (extraParams != null && !extraParams.isEmpty()) {
            eventParams.putAll(extraParams);
        }
    }

    /**
     * Adds the three progress keys from the CollectionConfig getters paired below. Used by the
     * seek, volume change, play, pause, resume, quartile and beacon builders.
     */
    private static void addClipProgress(CollectionConfig clipInfo, EventParams eventParams) {
        eventParams.put("wt.clip_perc", clipInfo.getSdkVersion());
        eventParams.put("wt.clip_secs", clipInfo.getLocale());
        eventParams.put("wt.clip_mins", clipInfo.getPlatform());
    }

    /**
     * Copies thirteen CollectionConfig values into wt.clip_* keys in the fixed pairing below;
     * clipInfo must be non-null.
     */
    private static void addClipParams(CollectionConfig clipInfo, EventParams eventParams) {
        eventParams.put("wt.clip_id", clipInfo.getAccountId());
        eventParams.put("wt.clip_ev", clipInfo.getBaseUrl());
        eventParams.put("wt.clip_duration", clipInfo.getDeviceId());
        eventParams.put("wt.clip_duration_min", clipInfo.getEnvironment());
        eventParams.put("wt.clip_ct", clipInfo.getUserId());
        eventParams.put("wt.clip_provider", clipInfo.getSessionId());
        eventParams.put("wt.clip_vol", clipInfo.getLanguage());
        eventParams.put("wt.clip_player_res", clipInfo.getTheme());
        eventParams.put("wt.clip_res", clipInfo.getTimezone());
        eventParams.put("wt.clip_duration_n", clipInfo.getAppVersion());
        eventParams.put("wt.clip_mode", clipInfo.getRegion());
        eventParams.put("wt.clip_src", clipInfo.getApiKey());
        // Falls back to the account id, which is already in wt.clip_id, when the client key is
        // null.
        eventParams.put("wt.clip_n", valueOrDefault(clipInfo.getClientKey(), clipInfo.getAccountId()));
    }

}
