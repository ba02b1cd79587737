package com.branetec.internal.event;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.branetec.util.CLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Manages a collection of {@link IEventListener}s for each type of {@link IEvent}.  Event listeners are registered 
 * via {@link #subscribe(Context, Class, IEventListener)} and deregistered via {@link #unsubscribe(Context, Class, IEventListener)}.
 *
 */
public class CEventManager 
{
    /**
     * Extra key under which publish stores the event and EventWrapper reads it back; both sides
     * must use this constant.
     */
    public final static String SERIALIZABLE = "parcelable";
	static final CLogger sLogger = CLogger.getInstance(CEventManager.class.getName());
    
	/**
	 * Maps event class to listener to the receiver registered for it; guarded by its own monitor
	 * in addWrapper and removeWrapper.
	 */
	private final static Map<Class, Map<IEventListener, EventWrapper>>s_class_listener_map = new HashMap<Class, Map<IEventListener, EventWrapper>>();
	/**
	 * Records the wrapper used for the specified listener and type of event.
	 * @param eventClass	The type of event
	 * @param listener		The listener to be fired
	 * @param wrapper		The receiver wrapping the listener
	 * @return the wrapper previously recorded for the listener, or null
	 */
    private static final <T extends IEvent>EventWrapper<T> addWrapper(Class<T>eventClass, IEventListener<T>listener, EventWrapper<T>wrapper)
    {
        EventWrapper<T> oldListener = null;
        
        synchronized (s_class_listener_map)
        {
            Map<IEventListener, EventWrapper>listenerMap = 
                s_class_listener_map.get(eventClass);
            
            if (listenerMap == null)
            {
                listenerMap = new HashMap<IEventListener, EventWrapper>();
                s_class_listener_map.put(eventClass, listenerMap);
            }
            
            // A listener keeps at most one wrapper per event class; the replaced one is returned
            // so subscribe can unregister it.
            oldListener = listenerMap.put(listener, wrapper);
        }
        return oldListener; 
    }

    public static void publish(Context context, IEvent event)
	{
        // The action is the runtime class name, so only subscribers to that exact class receive
        // it, not those subscribed to a superclass.
        Intent intent = new Intent(event.getClass().getName());
        intent.putExtra(SERIALIZABLE, event);
        sLogger.debug("Publishing event - Current thread: "+Thread.currentThread() +" , event:"+event.getClass().getName());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    
    /**
     * Removes the wrapper recorded for the specified listener and type of event.
     * @param eventClass	The type of event
     * @param listener		The listener to be fired
     * @return the removed wrapper, or null if none was recorded
     */
    private static final <T extends IEvent>EventWrapper<T> removeWrapper(Class<T>eventClass, IEventListener<T>listener)
    {
        EventWrapper<T> oldListener = null;
        
        synchronized (s_class_listener_map)
        {
            Map<IEventListener, EventWrapper>listenerMap = 
                s_class_listener_map.get(eventClass);
            
            if (listenerMap != null)
            {
                oldListener = listenerMap.remove(listener);
            }
        }
        
        return oldListener; 
    }
	
	/**
	 * Registers a listener to handle events of a particular class
	 * 
	 * @param eventClass
	 *            Event type we are listening for
	 * @param listener
	 *            Event handler
	 */
	public static <T extends IEvent>void subscribe(Context context, Class<T> eventClass, IEventListener<T> listener)
    {
	    // Unregistering the replaced wrapper keeps a repeated subscribe from delivering each event
	    // twice to the same listener.
	    EventWrapper<T> wrapper = new EventWrapper<>(listener);
        EventWrapper<T> oldWrapper = CEventManager.addWrapper(eventClass,  listener, wrapper);
        if (oldWrapper != null)
        {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(oldWrapper);
        }
	    LocalBroadcastManager.getInstance(context).registerReceiver(wrapper, new IntentFilter(eventClass.getName()));
    }
	
	/**
	 * Deregisters an event listener for a particular class
	 * 
	 * @param eventClass
	 *            Event type we are listening for
	 * @param listener
	 *            Listener to deregister
	 * @return true if a listener was removed, false otherwise
	 */
	public static <T extends IEvent> boolean unsubscribe(Context context, Class<T> eventClass, IEventListener<T> listener)
    {
        boolean result = false;
        
        // Null here means the listener was never subscribed for this class or was already removed,
        // so false is returned.
        EventWrapper<T> wrapper = CEventManager.removeWrapper(eventClass,  listener);       
        
        if (wrapper != null)
        {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(wrapper);
            result = true;
        }
        
        return result;
    }
}
