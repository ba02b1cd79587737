/*
 * Sends analytics events to Heap behind the IAnalytics interface, holding one process-wide
 * instance. newInstance creates it, and Heap recording starts only when the Heap app ID resource
 * is non-empty and tracking consent is given. Starting sets the channel flag that every
 * reportEvent path checks. Bundle, JSON and purchase inputs are all flattened into string maps and
 * funnel into the map overload. That overload hands them to Heap.track on an io-scheduler thread.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.heap.autocapture.ViewAutocaptureSDK;
import io.heap.core.Heap;
import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HeapAnalytics implements IAnalytics {

    /**
     * True only after initialize saw a non-empty app ID with tracking enabled; while false, events
     * are dropped with a debug log.
     */
    private boolean mIsChannelEnabled = false;
    private static HeapAnalytics sHeapInstance = null;
    private JsonConverterUtil jsonConverterUtil;

    /**
     * Reads one fixed string resource; no environment is chosen here.
     */
    private String getHeapAppIDforEnvironment(Context context) {
        return context.getApplicationContext().getResources().getString(R.string.sf_heap_prd_analytics_id);
    }

    private JsonConverterUtil getJsonConverterUtil() {
        if (jsonConverterUtil == null) {
            jsonConverterUtil = new JsonConverterUtil();
        }

        return jsonConverterUtil;
    }

    /**
     * Only the first call creates and initializes the instance; later calls return it unchanged
     * and ignore their context and consent arguments, so consent given after a refused first call
     * does not start Heap through this method.
     */
    public static HeapAnalytics newInstance(Context context, boolean enableTracking) {
        if (sHeapInstance == null) {
            sHeapInstance = new HeapAnalytics();
            // GDPR gated trackers require initialization on consent, so only initialize the Tracker if tracking or analytics is enabled.
            sHeapInstance.initialize(context, enableTracking);
        }
        return sHeapInstance;
    }

    /**
     * A null bundle gives null, which reportEvent then sends as an empty property map; keys with
     * null values are logged and left out.
     */
    private Map<String, String> bundleToMap(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        Map<String, String> Stringmap = new HashMap<>();

        for (String key : bundle.keySet()) {
            if (bundle.get(key) != null) {
                Stringmap.put(key, bundle.get(key).toString());
            } else {
                Logger.d("found null value key: " + key);
            }
        }

        return Stringmap;
    }

    /**
     * Missing keys read as 0. Example: quantity 2 and price 4.5 give 9.0, formatted as 9.00 after
     * half-up rounding to two places.
     */
    protected String getLineItemTotalPrice(Bundle currentItem) {
        double lineItemTotalUnrounded = currentItem.getLong("quantity") * currentItem.getDouble("price");
        BigDecimal lineItemTotalRounded = new BigDecimal(lineItemTotalUnrounded).setScale(2, RoundingMode.HALF_UP);
        return lineItemTotalRounded.toString();
    }

    @Override
    public void initialize(Context context, boolean enableTracking) {
        Logger.d("GDPR OneTrust: initialize Heap with trackingEnabled = " + enableTracking);
        String heapMarketingAppId = getHeapAppIDforEnvironment(context.getApplicationContext());

        if (!TextUtils.isEmpty(heapMarketingAppId) && enableTracking) {
            try {
                // The flag is set before recording starts, so it stays true even if startRecording
                // or register throws below.
                mIsChannelEnabled = true;
                Heap.startRecording(context, heapMarketingAppId);
                ViewAutocaptureSDK.register();
                Logger.d("GDPR OneTrust: Heap init success");
            }
            catch (Throwable t) {
                Logger.e(t);
                Logger.e("GDPR OneTrust: Heap init failed: " + t.getMessage());
                SplunkReporter.getInstance().reportGenericError("HeapInitializationError", null, t);
            }
        }
        else {
            Logger.d("GDPR OneTrust: Heap not initialized");
        }
    }

    @Override
    public void reportEvent(String event, JSONObject properties) {
        //reformat our properties to a flat Map<String, String>
        Map<String, String> flattenedProperties = getJsonConverterUtil().flattenJsonStruct(properties);
        reportEvent(event, flattenedProperties);
    }

    /**
     * Sends one Order event with every non-null parameter except items, then one Purchase event
     * per item bundle. Each item event carries the order's transaction_id, or else cart_id copied
     * in as transaction_id, so items can be joined to the order. It also carries a computed
     * line_item_total_price.
     */
    public void reportPurchaseEvent(Bundle parameters) {
        if (parameters == null) {
            return;
        }

        //transform Items bundle into a flat map
        Map<String, String> cartMap = new HashMap<>();

        for (String key : parameters.keySet()) {
            if (parameters.get(key) != null && !key.equalsIgnoreCase("items")) {
                cartMap.put(key, parameters.get(key).toString());
            }
        }

        //first report the cart (excluding items)
        reportEvent("Order", cartMap);

        //now pull out the items bundle and construct a map for each item
        List<Bundle> itemsList = parameters.getParcelableArrayList("items");

        // A missing items list ends here, after the Order event has already been sent.
        if (itemsList == null) {
            return;
        }

        for (Bundle item : itemsList) {
            //transform Items bundle into a flat map of only items
            Map<String, String> itemMap = new HashMap<>();

            for (String key : item.keySet()) {
                if (item.get(key) != null) {
                    itemMap.put(key, item.get(key).toString());
                }
            }

            //add the transaction_id, so we can associate order to line-item
            if (cartMap.containsKey("transaction_id")) {
                itemMap.put("transaction_id", cartMap.get("transaction_id"));
            }
            else if (cartMap.containsKey("cart_id")) {
                cartMap.put("transaction_id", cartMap.get("cart_id"));
                itemMap.put("transaction_id", cartMap.get("cart_id"));
            }

            //add in manually calculated line item's total price property
            itemMap.put("line_item_total_price", getLineItemTotalPrice(item));

            reportEvent("Purchase", itemMap);
        }
    }

    /**
     * Links later Heap events to this user ID.
     */
    void setIdentity(String userId) {
        Heap.identify(userId);
    }

    /**
     * When the channel is on, a countryCode entry in the caller's map is replaced in place by its
     * sanitized form. The map itself is then handed to a Completable run on the io scheduler, so
     * tracking happens off the calling thread and this method returns at once. Null properties are
     * sent as an empty map, and any Throwable from Heap is logged and reported to Splunk, not
     * rethrown.
     */
    @Override
    public void reportEvent(final String event, final Map<String, String> properties) {
        if (mIsChannelEnabled) {
            if (properties != null && properties.containsKey("countryCode")) {
                properties.put("countryCode", BranetecUtils.saneCountryCode(properties.get("countryCode")));
            }

            Completable.create(new CompletableOnSubscribe() {
                @Override
                public void subscribe(@NonNull CompletableEmitter emitter) {
                    try {
                        if (properties != null) {
                            Logger.d(" heap event=" + event + ", properties=" + properties.toString());
                        }
                        else {
                            Logger.d(" heap event=" + event + ", properties=null");
                        }

                        if (properties != null) {
                            Heap.track(event, properties);
                        }
                        else {
                            Heap.track(event, new HashMap<String, String>());
                        }
                    }
                    catch (Throwable t) {
                        Logger.e(t);
                        SplunkReporter.getInstance().reportAppErrorEvent("HeapError", getClass().getSimpleName(), t.getMessage(), t);
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        }
        else {
            Logger.d("heap report, country is not enabled - skipping");
        }
    }

    @Override
    public void reportEvent(String event_name, Bundle data) {
        Map<String, String> convertedMap = bundleToMap(data);
        reportEvent(event_name, convertedMap);
    }

    @Override
    public void shutdown() {
    }

    @Override
    public String getAnalyticsNameVersion() {
        return null;
    }
}
