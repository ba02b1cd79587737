package com.branetec.mobile.library.checkout.internal.event;

/**
 * Represents an event broadcast reflecting progress / status.
 */
public class CProgressEvent implements IEvent {
	private static final long serialVersionUID = 2822100983030041680L;

	/**
	 * Listed in lifecycle order: begin, any number of progress updates, then end.
	 */
	public enum ProgressStatus {
		/**
		 * Used to signify the beginning of an operation.
		 **/
		BEGINNING_OPERATION,
		/**
		 * Used to represent a change in progress.
		 */
		OPERATION_IN_PROGRESS,
		/**
		 * Used to signify the end of an operation.
		 **/
		END_OPERATION};

	private final ProgressStatus m_status;
	private final String m_message;

	/**
	 * The message accompanies the status and may be shown to the user as is.
	 */
	public CProgressEvent(ProgressStatus status, String message) {
		this.m_status = status;
		this.m_message = message;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return m_message;
	}

	/**
	 * @return the status
	 */
	public ProgressStatus getStatus() {
		return m_status;
	}
}
