/*
 * Acts as one process-wide Observable that broadcasts typed events. notifyEvent wraps an EventType
 * and a payload in an EventMessage and passes it to every registered observer on the calling
 * thread.
 */
package com.oracle.cx.mobilesdk;

import java.util.Observable;

/**
 * To integrate observeable objects to handle event notifications
 */

public final class EventNotifier extends Observable
{
    private EventNotifier()
    {
        // Private constructor
    }

    private static EventNotifier instance;

    /**
     * Created lazily; synchronized so that concurrent callers share one instance.
     */
    public static synchronized EventNotifier getInstance(){
        if(instance == null){
            instance = new EventNotifier();
        }
        return instance;
    }

    public void notifyEvent(final EventType eventType, final Object object){
        // Observable.notifyObservers does nothing unless the changed flag has been set first.
        setChanged();
        notifyObservers(new EventMessage(eventType, object));
        clearChanged();
    }

    /**
     * An immutable pair of an event type and an untyped payload that observers receive as their
     * update argument.
     */
    public static class EventMessage{

        private final EventType type;
        private final Object payload;

        public EventMessage(final EventType EventTypeName, final Object object) {
            this.type = EventTypeName;
            this.payload = object;
        }

        public Object getPayload(){
            return payload;
        }

        public EventType getType(){
            return type;
        }
    }

    /**
     * Kinds of events that are posted to the observers.
     */
    public enum EventType {
        INITIATE_EVENT_SEND,
        APPEND_SESSION_INFO,
        SET_CONFIG_SETTING,
        SET_SESSION_INFO,
        SET_RCS_METADATA,
        REFERRER_CHECK,
        PROCESS_EVENT,
        HTTP_POST,
        RESET,
        UNKNOWN;
    }
}
