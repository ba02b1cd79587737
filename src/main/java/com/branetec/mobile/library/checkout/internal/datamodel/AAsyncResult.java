/*
 * Mutable holder for the progress and error of an asynchronous operation. The status is null until
 * it is first set.
 */
package com.branetec.mobile.library.checkout.internal.datamodel;

public class AAsyncResult {
    public enum Status {
        IN_PROGRESS, SUCCESS, FAILURE
    }

    protected Throwable m_error;
    protected Status    m_status;

    public Throwable getError() {
        return this.m_error;
    }

    public Status getStatus() {
        return this.m_status;
    }

    /**
     * Recording an error always changes the status to FAILURE as well. setStatus alone leaves any
     * earlier error in place.
     */
    public void setError(Throwable error) {
        this.m_status = Status.FAILURE;
        this.m_error = error;
    }

    public void setStatus(Status status) {
        this.m_status = status;
    }

}
