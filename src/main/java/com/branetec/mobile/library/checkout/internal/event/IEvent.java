package com.branetec.mobile.library.checkout.internal.event;

import java.io.Serializable;

/******************************************************************************
 * IEvent represents an event that occurred in the system.  Sub-classes should
 * extend this interface and contain the relevant attributes for their specific
 * event.  Note: This interface does nothing, it is used so that an event listener
 * can type the events that it is interested in.
 * 
 *
 *****************************************************************************/
public interface IEvent extends Serializable
{

}
