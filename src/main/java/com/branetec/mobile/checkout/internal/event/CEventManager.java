/*
 * Turns each IEvent into an Intent whose action is the event's runtime class name, and registers
 * one BroadcastReceiver wrapper per listener with a matching IntentFilter. Registration and
 * sending go through the object returned by a_2.b(context). A static map remembers the wrapper for
 * each class and listener, so unsubscribe can find it and a repeated subscribe replaces it.
 * Matching uses the exact class name, so subscribers of a supertype do not receive events
 * published as a subclass.
 */
package com.branetec.mobile.checkout.internal.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import c.s.b.a_2;

import com.branetec.mobile.checkout.util.CLogger;

import java.util.HashMap;
import java.util.Map;

public class CEventManager {
    /**
     * Extra key under which publish stores the event and Wrapper.onReceive reads it back; both
     * sides must use the same key.
     */
    public static final String     SERIALIZABLE  = "parcelable";

    private static final CLogger                     sLogger            = CLogger.getInstance(CEventManager.class.getName());

    /**
     * Maps an event class to its listeners, and each listener to the single Wrapper registered for
     * it; lookups use the listener's equals and hashCode.
     */
    private static final Map<Class, Map<IEventListener, Wrapper>> s_class_listener_map = new HashMap<Class, Map<IEventListener, Wrapper>>();

    /**
     * Add a wrapper into the listener map.
     *
     * @param <T>
     * @param clazz the class
     * @param listener the listener
     * @param wrapper the wrapper
     *
     * @return the wrapper registered previously, or null
     */
    private static final <T extends IEvent> Wrapper<T> addWrapper(Class<T> clazz, IEventListener<T> listener, Wrapper<T> wrapper) {
        // HashMap is not thread-safe, so every access to this map in the class holds the map's own
        // lock.
        synchronized (s_class_listener_map) {
            Map<IEventListener, Wrapper> listener_map = s_class_listener_map.get(clazz);

            if (listener_map == null) {
                listener_map = new HashMap<IEventListener, Wrapper>();
                s_class_listener_map.put(clazz, listener_map);
            }
            // put returns any wrapper already stored for this listener, which subscribe must
            // unregister so the listener is not called twice.
            Wrapper<T> ret = listener_map.put(listener, wrapper);
            return ret;
        }
    }
    
    private static void dumpListener() {
        synchronized (s_class_listener_map) {
            for (Class clazz: s_class_listener_map.keySet()) {
                Map<IEventListener, Wrapper> list = s_class_listener_map.get(clazz);
                sLogger.debug("there are " + list.size() + " registered for " + clazz.getName());
            } 
        }        
    }
    /**
     * Publishes the base event
     * @param caller
     * @param event
     */
    public static void publish(Context caller, final IEvent event) {
        // Example: publishing a CAddressTypeEvent builds an Intent whose action is that class's
        // full name, which matches the IntentFilter that subscribe registers for that class.
        Intent intent = new Intent(event.getClass().getName());
        intent.putExtra(SERIALIZABLE, event);
        sLogger.debug("Publishing event - Current thread: " + Thread.currentThread() + " , event:" + event.getClass().getName());
        a_2.b(caller).d(intent);
    }
    
    private static final <T extends IEvent> Wrapper<T> removeWrapper(Class<T> clazz, IEventListener<T> listener){
        synchronized (s_class_listener_map) {
            Map<IEventListener, Wrapper> listener_map = s_class_listener_map.get(clazz);

            if (listener_map != null) {
                // Returns null when the class has no map or the listener is absent; an inner map
                // left empty stays in place.
                return listener_map.remove(listener);
            }
            return null;
        }
    }

    /**
     * Add the event listener
     * 
     * @param caller
     * @param clazz
     * @param listener
     */
    public static <T extends IEvent> void subscribe(Context caller, Class<T> clazz, IEventListener<T> listener) {
        sLogger.debug("Subscribe to " + clazz.getName() + " in Context " + caller);
        Wrapper<T> wrapper = new Wrapper<T>(listener);
        Wrapper<T> old_wrapper = addWrapper(clazz, listener, wrapper);

        // On a repeat subscribe for the same class and listener, the earlier wrapper is
        // unregistered before the new one is registered.
        if (old_wrapper != null) {
            a_2.b(caller).f(old_wrapper);
        }

        a_2.b(caller).c(wrapper, new IntentFilter(clazz.getName()));
        sLogger.debug(listener + " has subscribed to " + clazz.getName());
    }

    /**
     * Removes the event listener
     * @param caller
     * @param clazz
     * @param listener
     * @return true if a registered listener was removed
     */
    public static <T extends IEvent> boolean unsubscribe(Context caller, Class<T> clazz, IEventListener<T> listener) {
        sLogger.debug("unsubscribe to " + clazz.getName() + " in Context " + caller);
        Wrapper<T> wrapper = removeWrapper(clazz, listener);
        // Only a listener found in the map is unregistered; otherwise nothing is passed on, and
        // false tells the caller nothing was subscribed.
        if (wrapper != null) {
            a_2.b(caller).f(wrapper);
            return true;
        }
        return false;
    }

    private static final class Wrapper<T extends IEvent> extends BroadcastReceiver {
        private final IEventListener<T> m_listener;

        private Wrapper(IEventListener<T> listener) {
            this.m_listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The cast is unchecked; the filter set in subscribe limits delivery to Intents whose
            // action is this wrapper's class name.
            final T event = (T) intent.getSerializableExtra(SERIALIZABLE);
            sLogger.debug("onReceived - Current thread: " + Thread.currentThread() + " , event:" + event.getClass().getName());
            m_listener.onEvent(event);
        }

    }
}
