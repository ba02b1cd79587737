package com.branetec.mobile.library.checkout.internal.event;

/**
 * Carries upload progress text and counts. CProgressManager publishes it with finished and total
 * counts while uploads are in flight, and with 0 and 0 for the final completion message. A total
 * of 0 therefore marks a completed batch.
 */
public class CUploadProgressEvent implements IEvent {
    private static final long serialVersionUID = 7534356415465630113L;
    private String m_message;
    private int m_finished;
    private int m_total;
    
    public CUploadProgressEvent(final String message, final int finished, final int total) {
        m_message = message; // text format 
        m_finished = finished;
        m_total = total;
    }

    public int getFinished() {
        return m_finished;
    }

    public String getMessage() {
        return m_message;
    }

    public int getTotal() {
        return m_total;
    }
}
