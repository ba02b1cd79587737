/*
 * Immutable progress notice pairing a ProgressStatus stage with a free-text message.
 */
package com.branetec.internal.event;

public class CProgressEvent implements IEvent
{
	private static final long serialVersionUID = 2822100983030041680L;
	private final ProgressStatus m_status;
	private final String m_message;

	public CProgressEvent(ProgressStatus status, String message)
	{
		m_status = status;
		m_message = message;
	}
	
	public String getMessage()
	{
		return m_message;
	}
	
	public ProgressStatus getStatus()
	{
		return m_status;
	}

	/**
	 * The declared order is beginning, in progress, end, and ordinal() and compareTo follow that
	 * order.
	 */
	public enum ProgressStatus
	{
		BEGINNING_OPERATION,
		OPERATION_IN_PROGRESS,
		END_OPERATION;
		
		private ProgressStatus()
		{
			
		}	
	}
}
