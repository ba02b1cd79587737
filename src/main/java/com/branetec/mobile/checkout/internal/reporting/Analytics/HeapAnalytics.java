/*
 * Implements IAnalytics. newInstance creates and initializes one shared instance, and initialize
 * sets a channel flag only when an app id resource is non-empty and tracking is allowed. Every
 * reportEvent overload converts its input to a String map and ends in the Map version. That
 * version drops events while the flag is false, normalises countryCode and defers the hand-off to
 * a_2.o into a low-priority task on the NETWORK queue. reportPurchaseEvent splits an order Bundle
 * into one Order event and one Purchase event per item.
 */
package com.branetec.mobile.checkout.internal.reporting.Analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.database.CDatabase;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.internal.service.ATask;
import com.branetec.mobile.checkout.internal.service.CTaskQueue;
import com.branetec.mobile.checkout.internal.service.ITask;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.BranetecUtils;

import d.d.a.a_2;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HeapAnalytics implements IAnalytics {

    private static final CLogger sLogger = CLogger.getInstance(HeapAnalytics.class.getSimpleName());

    // the analytics instance is a singleton, instantiated by newInstance
    // call newInstance method to instantiate a new instance
    private static HeapAnalytics sHeapInstance = null;

    /**
     * Gates every reportEvent; it becomes true only in initialize when the app id is present and
     * tracking is enabled, and nothing here sets it back to false.
     */
    private boolean mIsChannelEnabled;

    private JsonConverterUtil jsonConverterUtil;


    /**
     * Entries with a null value are logged and left out, and other values are stored through
     * toString. A null Bundle gives null, which reportEvent forwards as null properties.
     */
    private Map<String, String> bundleToMap(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Map<String, String> bundleData = new HashMap<>();
        for (String key : bundle.keySet()) {
            if (bundle.get(key) != null) {
                bundleData.put(key, bundle.get(key).toString());
            } else {
                sLogger.debug("found null value key: " + key);
            }
        }
        return bundleData;
    }

    /**
     * Always reads the single sf_heap_prd_analytics_id string resource; no environment is
     * consulted.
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
     * create a new Heap analytics instance if it does not exist
     *
     * @param context context
     * @return analytics instance of this class
     */
    public static HeapAnalytics newInstance(Context context, boolean trackingEnabled) {

        if (sHeapInstance == null) {
            sHeapInstance = new HeapAnalytics();
            sHeapInstance.initialize(context, trackingEnabled);
        }
        return sHeapInstance;
    }

    /**
     * A missing quantity or price reads as 0 from the Bundle. The product is rounded half-up to
     * two decimals, so quantity 2 at 4.5 gives "9.00" and an empty Bundle gives "0.00".
     */
    protected String getLineItemTotalPrice(Bundle lineItemBundle) {
        long quantity = lineItemBundle.getLong("quantity");
        double pricePerQuantity = lineItemBundle.getDouble("price");
        double total = quantity * pricePerQuantity;
        return new BigDecimal(total).setScale(2, RoundingMode.HALF_UP).toString();
    }

    @Override
    public void initialize(Context context, boolean trackingEnabled) {
        sLogger.debug("GDPR OneTrust: initialize Heap with trackingEnabled = " + trackingEnabled);
        String mHeapAppId = getHeapAppIDforEnvironment(context.getApplicationContext());
        if (!TextUtils.isEmpty(mHeapAppId) && trackingEnabled) {
            // The try covers only the a_2.i call and logging; a Throwable there is logged and
            // reported to Splunk as HeapInitializationError.
            try {
                mIsChannelEnabled = true;

                a_2.i(context.getApplicationContext(), mHeapAppId);

                sLogger.debug("GDPR OneTrust: Heap init success");
            } catch (Throwable e) {
                e.printStackTrace();
                sLogger.error("GDPR OneTrust: Heap init failed: " + e.getMessage());
                SplunkReporter.getInstance().reportGenericError("HeapInitializationError", null, e);
            }
        } else {
            sLogger.debug("GDPR OneTrust: Heap not initialized");
        }
    }

    @Override
    public void reportEvent(final String event, final JSONObject properties) {
        reportEvent(event, getJsonConverterUtil().flattenJsonStruct(properties));
    }

    public void reportPurchaseEvent(final Bundle orderBundle) {
        if (orderBundle == null) {
            return;
        }
        Map<String, String> properties = new HashMap<>();
        for (String key : orderBundle.keySet()) {
            // The items list is kept out of the Order event, and null values are skipped.
            if (orderBundle.get(key) != null && !key.equalsIgnoreCase("items")) {
                properties.put(key, orderBundle.get(key).toString());
            }
        }
        reportEvent("Order", properties);
        List<Bundle> bundles = orderBundle.getParcelableArrayList("items");
        // An order Bundle without an items list reports only the Order event.
        if (bundles == null) return;
        for(Bundle bundle: bundles) {
            Map<String, String> parameters = new HashMap<>();
            for (String key : bundle.keySet()) {
                if (bundle.get(key) != null) {
                    parameters.put(key, bundle.get(key).toString());
                }
            }
            // Each Purchase event gets the order's transaction_id. Without one, cart_id is copied
            // into both maps as transaction_id, so the first branch applies from the second item
            // on. Example: cart_id C1 with two items gives two Purchase events with transaction_id
            // C1.
            if (properties.containsKey("transaction_id")) {
                parameters.put("transaction_id",properties.get("transaction_id"));
            } else if (properties.containsKey("cart_id")) {
                properties.put("transaction_id", properties.get("cart_id"));
                parameters.put("transaction_id",properties.get("cart_id"));
            }
            parameters.put("line_item_total_price", getLineItemTotalPrice(bundle));
            reportEvent("Purchase", parameters);
        }

    }

    @Override
    public String getAnalyticsNameVersion() {
        return null;
    }

    void setIdentity(String customerId) {
        a_2.g(customerId);
    }

    /**
     * Report an event with a set of properties.
     *
     * @param event      The event name.
     * @param properties A map of properties for this event.
     */
    @Override
    public void reportEvent(final String event, final Map<String, String> properties) {

        if (mIsChannelEnabled) {
            // countryCode is replaced inside the caller's own map before the task is queued.
            if (properties != null && properties.containsKey("countryCode")) {
                properties.put("countryCode", BranetecUtils.saneCountryCode(properties.get("countryCode")));
            }

            // The logging and the a_2.o hand-off happen inside runTask of the queued task, not in
            // this call. properties is captured by reference, so later changes to the map can show
            // up in what the task passes on.
            CTaskQueue.enqueueTask(HpBranetecApp.getGlobalContext(), new ATask(ITask.Priority.Low.getPriority()) {
                @Override
                public void runTask(Context applicationContext, CDatabase activeDB) {
                    if (properties != null)
                        sLogger.debug(" heap event=" + event + ", properties=" + properties.toString());
                    else
                        sLogger.debug(" heap event=" + event + ", properties=null");

                    if (properties != null)
                        a_2.o(event, properties);
                    else
                        a_2.o(event, null);
                }
            }, CTaskQueue.Type.NETWORK);
        } else {
            sLogger.debug("heap report, country is not enabled - skipping");
        }
    }

    /**
     * Report an event as a Bundle of properties.
     *
     * @param event            The event name.
     * @param propertiesBundle A Bundle of properties for this event.
     */
    @Override
    public void reportEvent(String event, Bundle propertiesBundle) {
        reportEvent(event, bundleToMap(propertiesBundle));
    }

    @Override
    public void shutdown() {
        // No need to do anything.
    }
}
