package com.oracle.cx.mobilesdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.oracle.cx.mobilesdk.utils.LogUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * EventBatch represents a batch of events that is serialized to JSON, with the
 * parameters common to all events gathered into a "static" object.
 *
 * This is a package-local class.
 */
final class EventBatch {

    /**
     * Events are kept ordered by offset; adding a second event at an existing offset replaces the
     * first.
     */
    private static final String logTag = "ORAEventBatch";
    private final SortedMap<Long, EventParams> events = new TreeMap<Long, EventParams>();
    private Context context;

    @Deprecated
    EventBatch() {
        this.context = null;
    }

    EventBatch(@NonNull Context context) {
        this.context = context;
    }

    // copy values that are the same across ALL events in this batch into the static event
    private void copySingleValuedEntries(Map<String, Set<String>> collector, Map<String, Integer> counter, EventParams staticEvent) {
        for (Map.Entry m : collector.entrySet()) {
            Set v = collector.get(m.getKey());
            String k = (String) m.getKey();
            if (1 == v.size() && counter.get(k) == events.size()) {
                // a single value is present for this key, and this key exists in every event object
                // so we assume this value can be placed in a "static" object
                staticEvent.put(k, (String) v.toArray()[0]);
            }
        }
    }

    /**
     * Offsets decide both the order of the JSON "events" array and which events split() moves.
     */
    void addEvent(long offset, EventParams event) {
        events.put(offset, event);
    }

    @VisibleForTesting
    Map<String, String> getDeviceInfo() {
        if (this.context == null) {
            return null;
        }
        Map<String, String> deviceInfo = ModuleDataContainer.getInstance(this.context).getNamespaceMap();
        return deviceInfo;
    }

    /**
     * Moves at most maxEventCount events, chosen by offset range rather than count: with offsets
     * 10, 11, 13 and maxEventCount 3 only 10 and 11 move, because the cut is below 13. Zero, a
     * negative count or an empty batch gives an empty batch.
     */
    EventBatch split(int maxEventCount) {
        final int endOffset = Math.min(maxEventCount, events.size());
        EventBatch eventBatch = new EventBatch(this.context);

        // move the entries whose keys fall below first key + maxEventCount into the new batch
        if (endOffset > 0) {
            // The keys are copied first so that removing from events during the loop does not
            // disturb the iteration.
            SortedSet<Long> keys = new TreeSet<Long>(events.keySet());
            keys = keys.headSet(keys.first() + maxEventCount);

            for (Long key : keys) {
                eventBatch.addEvent(key, events.get(key));
                events.remove(key);
            }
        }
        return eventBatch;
    }

    /**
     * The index follows offset order, and an index outside the batch throws.
     */
    EventParams getEvent(int index) {
        List<EventParams> values = new LinkedList<EventParams>(events.values());
        return values.get(index);
    }

    String toJson() {
        EventParams staticEvent = buildStaticEvent(); // fetch event parameters common to all event objects
        // add device info params to the static params
        staticEvent.putAll(getDeviceInfo());

        // The batch's own events are left unchanged, so toJson can be called more than once with
        // the same result.
        List<EventParams> events = attachStatic(staticEvent); // strip duplicate keys that belong in static

        JSONObject tmpObj = new JSONObject();
        try {
            // convert EventParams for static to JSONObject
            JSONObject statObj = new JSONObject();
            for (Map.Entry<String, String> entry : staticEvent.getValues().entrySet()) {
                statObj.put(entry.getKey(), entry.getValue());
            }
            tmpObj.put("static", statObj);

            JSONArray eventArray = new JSONArray();
            for (EventParams event : events) {
                eventArray.put(OraUtils.mapToJson(event.getValues()));
            }
            tmpObj.put("events", eventArray);

            // Indentation is only for the log; the returned payload is compact.
            LogUtil.debug(logTag, "json payload: \n" + tmpObj.toString(3)); // indentation level = 3
        } catch (JSONException je) {
            LogUtil.errorWithException(logTag, "Unable to convert events to JSON", je);
        } catch (RuntimeException re) {
            LogUtil.errorWithException(logTag, "RuntimeException: Unable to convert events to JSON", re);
        }
        // After a JSON failure, whatever was added so far is returned, possibly just an empty
        // object.
        return tmpObj.toString();
    }

    byte[] toBytes() {
        Charset utf8Charset = OraUtils.getUtf8Charset();
        String json = toJson();
        return json.getBytes(utf8Charset);
    }

    // collate parameters that are common to every event object
    EventParams buildStaticEvent() {
        Map<String, Set<String>> collector = new HashMap<String, Set<String>>();
        Map<String, Integer> counter = new HashMap<String, Integer>(); // keeps track of how many times we encounter a key
        EventParams staticEvent = new EventParams();

        // iterate through all the events in this batch, and fetch the key-value pairs
        // in each event entry.
        for (Map.Entry<Long, EventParams> eventEntry : events.entrySet()) {
            EventParams event = eventEntry.getValue();
            // loop through each entry in this event object and gather values...
            for (Map.Entry<String, String> e : event.getValues().entrySet()) {
                String key = e.getKey();
                String value = e.getValue();
                if (collector.containsKey(key)) {
                    // gather the additional value into a set
                    collector.get(key).add(value);
                    // increment the counter for this key
                    Integer c = counter.get(key);
                    // Keys are unique within one event, so this count equals the number of events
                    // carrying the key.
                    counter.put(key, ++c);
                } else {
                    // found a new key, initialize with the value
                    Set<String> s = new HashSet<>();
                    s.add(value);
                    collector.put(key, s);
                    // initialize the counter for this key
                    counter.put(key, 1);
                }
            }
        }
        copySingleValuedEntries(collector, counter, staticEvent);
        return staticEvent;
    }

    // remove values that already exist in the static event for other events; returns copy of input events
    List<EventParams> attachStatic(EventParams staticEvent) {
        List<EventParams> eventList = new ArrayList<EventParams>();

        // iterate through events, process each of them
        for (Map.Entry<Long, EventParams> eventEntry : events.entrySet()) {
            EventParams event = eventEntry.getValue().copy();
            // loop through keys in static params and drop occurrences in event
            // i.e. just strip the key from the event object
            for (Map.Entry<String, String> e : staticEvent.getValues().entrySet()) {
                event.remove(e.getKey());
            }
            // add the modified event to the event list
            eventList.add(event);
        }
        return eventList;
    }

    void clear() {
        events.clear();
    }

    int size() {
        return events.size();
    }
}
