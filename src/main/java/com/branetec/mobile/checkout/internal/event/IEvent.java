/*
 * Marker interface bounding listener event types; Serializable, so events can be serialized.
 */
package com.branetec.mobile.checkout.internal.event;

import java.io.Serializable;

public interface IEvent extends Serializable {
}
