/*
 * Processes one built event on a task: it adds device details, lets the session tracker decorate
 * the event, and attaches a stored referrer to conversion events. It then either sends the event
 * at once or stores it for later sending. Runtime failures are logged and the event is dropped.
 */
package com.oracle.cx.mobilesdk;

import android.content.Context;
import android.text.TextUtils;

import com.oracle.cx.mobilesdk.utils.LogUtil;

class EventTask extends DebugTask {

    private static final String LOG_TAG = "ORATaskEvent";

    private final EventParams event;
    private final BaseConfig settings;
    private final SessionTracker processor;
    private final EventManager eventStore;
    private final EventSender eventQueue;
    private final boolean immediate;

    EventTask(EventParams event, BaseConfig settings, SessionTracker processor,
              EventManager eventStore, EventSender eventQueue) {
        this(event, settings, processor, eventStore, eventQueue, false);
    }

    EventTask(EventParams event, BaseConfig settings, SessionTracker processor,
              EventManager eventStore, EventSender eventQueue, boolean immediate) {
        this.event = event;
        this.settings = settings;
        this.processor = processor;
        this.eventStore = eventStore;
        this.eventQueue = eventQueue;
        this.immediate = immediate;
    }

    @Override
    protected EventNotifier.EventType createDebugInfo() {
        return EventNotifier.EventType.PROCESS_EVENT;
    }

    /**
     * All enrichment finishes before delivery, so stored and sent events carry the same keys.
     */
    @Override
    protected Void compute() {
        try {

            Context context = settings.getContext();
            event.putAll(DeviceInfo.collectInfo(context));
            processor.decorateEvent(event);

            addReferrer(event);

            if(immediate){
                dispatchEvent();
                return null;
            }

            storeEvent();

        } catch (RuntimeException ex) {
            LogUtil.error(LOG_TAG, OraUtils.join(".runTask() "
                    + "RuntimeException while processing event: ", event.toString(), ex.getMessage()));
        }
        return null;
    }

    @Override
    protected boolean shouldSkip() {
        return true;
    }

    /**
     * Only events carrying wt.conv get the referrer. Its query parameters are merged in, and the
     * whole string goes to wt.fr.
     */
    private void addReferrer(EventParams event) {
        if (event.containsKey("wt.conv")) {
            String referrer = new PreferenceStore("ORAReferrerStore", settings.getContext()).getString("referrer");
            if (!TextUtils.isEmpty(referrer)) {
                event.putAll(OraUtils.getQueryParams(referrer));
                event.put("wt.fr", referrer);
            }
        }
    }

    /**
     * Stores first, then asks the sender to push pending events.
     */
    private void storeEvent(){
        eventStore.addEvent(event);
        eventQueue.sendExtraEvents();
    }

    /**
     * When the transport cannot send, the event is kept only if the immediate storing setting
     * parses as true. A missing value becomes "null" through String.valueOf, so the event is
     * discarded.
     */
    private void dispatchEvent(){
        if (eventQueue.getTransport().canSendData()) {
            eventQueue.sendBatch(event);
        } else {
            if (Boolean.parseBoolean(String.valueOf(settings.getValue("ora_dc_immediate_event_storing_enabled")))){
                storeEvent();
            }
        }
    }
}
