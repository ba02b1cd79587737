package com.branetec.internal.event;

import java.io.Serializable;

/**
 * This interface serves as a public interface for all SDK provided events.
 * 
 * To receive callbacks for these events, register by implementing {@link IEventListener}.
 *
 */
public interface IEvent extends Serializable {

}
