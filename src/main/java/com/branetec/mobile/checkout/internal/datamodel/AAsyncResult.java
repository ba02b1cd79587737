/*
 * Holds the progress state and failure cause of an asynchronous operation. The status stays null
 * until set, and recording an error also marks the status FAILURE.
 */
package com.branetec.mobile.checkout.internal.datamodel;

public class AAsyncResult {

	public static enum Status {
		IN_PROGRESS,
		SUCCESS,
		FAILURE
	};
	
	protected Status m_status;
	protected Throwable m_error;
	
	public Throwable getError() {
		return m_error;
	}
	
	public Status getStatus() {
		return m_status;
	}
	
	public void setError(Throwable error) {
		m_status = Status.FAILURE;
		m_error = error;
	}
	
	public void setStatus(Status status) {
		m_status = status;
	}
	

}
