/*
 * BroadcastReceiver adapter that CEventManager.subscribe creates for each listener. It pulls the
 * event out of the broadcast Intent and hands it to the wrapped listener.
 */
package com.branetec.internal.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class EventWrapper<T extends IEvent> extends BroadcastReceiver
{
    private final IEventListener<T> m_listener;

    EventWrapper(IEventListener<T> listener)
    {
        m_listener = listener;
    }
 
    @SuppressWarnings("unchecked")
    @Override
    
    public void onReceive(Context context, Intent intent)
    {
        // Reads the extra under the same key that publish writes. The cast is unchecked because
        // generics are erased; the IntentFilter from subscribe limits delivery to this event class
        // name.
        T event =(T)intent.getSerializableExtra(CEventManager.SERIALIZABLE);
        CEventManager.sLogger.debug("onReceived - Current thread: "+Thread.currentThread() +" , event:"+event.getClass().getName());
        m_listener.onEvent(event);
    }
}
