/*
 * Event carrying the Throwable from a failed account-info update, returned by getThrowable exactly
 * as the constructor received it.
 */
package com.branetec.internal.event;

public class CAccountInfoUpdateFailedEvent implements IEvent
{
	private static final long serialVersionUID = 1L;

	private final Throwable mThrowable;

	public CAccountInfoUpdateFailedEvent(final Throwable throwable)
	{
		mThrowable = throwable;
	}

	public Throwable getThrowable()
	{
		return mThrowable;
	}
}
