package com.branetec.internal.event;

import com.branetec.asset.UploadState;

/**
 * This class encapsulates an event carrying an upload state to retry.
 */
public class CUploadRetryTestEvent implements IEvent {
    private static final long serialVersionUID = 2854517247290517952L;
    private final UploadState m_uploadState;

    /**
     * Keeps a reference to the given UploadState, so listeners see that same instance.
     */
    public CUploadRetryTestEvent(final UploadState state) {
       m_uploadState = state;
    }

    public UploadState getUploadState() {
        return m_uploadState;
    }
}
