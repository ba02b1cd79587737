/*
 * Callback interface that receives events of one IEvent subtype through onEvent.
 */
package com.branetec.mobile.library.checkout.internal.event;

/******************************************************************************
 * Listener for events of type T.
 *
 * 
 *
 *****************************************************************************/
public interface IEventListener <T extends IEvent>
{
   public void onEvent(T event);
}
