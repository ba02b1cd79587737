package com.branetec.internal.datamodel;

/**
 * All asynchronous result objects must inherit from this class so that we can communicate the
 * results of the later calls in consistent fashion
 */
public class AAsyncResult {
    public enum Status { IN_PROGRESS, SUCCESS, FAILURE };

    protected Status m_status;
    protected Throwable m_error;

    // ****************************
    // STANDARD ACCESSOR METHODS
    // ****************************
    public Throwable getError() { return m_error; }
    public Status getStatus() { return m_status; }

    /**
     * Recording an error also marks the result as FAILURE.
     */
    public void setError(Throwable error) { m_status = Status.FAILURE; m_error = error; }
    /**
     * The stored error is not cleared here, so getError can still return it after the status
     * changes.
     */
    public void setStatus(Status status) { m_status = status; }
}
