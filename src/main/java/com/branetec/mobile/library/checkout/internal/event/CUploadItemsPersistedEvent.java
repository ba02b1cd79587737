package com.branetec.mobile.library.checkout.internal.event;

/**
 * Event signalling that upload items have been persisted.
 * 
 */
public class CUploadItemsPersistedEvent implements IEvent {
    /**
     * Carries no data; the event type alone is the signal.
     */
    private static final long serialVersionUID = 1L;

}
