/*
 * Static wrappers over android.util.Log that write every message under one fixed tag. The plain
 * methods always log, and the Throwable variants also log the stack trace. The If variants log
 * only when their condition is true, so callers can gate output on a flag in one call. Five
 * methods are public and the rest are package-private.
 */
package com.oracle.cx.mobilesdk;

import android.util.Log;

public class OraLogger
{
	private static final String LOG_TAG = "ORA";

	private OraLogger()
	{
		// Throwing stops the class from being instantiated, even through reflection.
		throw new UnsupportedOperationException();
	}

	public static void debug(final String message)
	{
		Log.d(LOG_TAG, message);
	}

	static void debugThrowable(final String message, final Throwable t)
	{
		Log.d(LOG_TAG, message, t);
	}

	/**
	 * The caller builds the message string even when the condition is false; only the log write is
	 * skipped.
	 */
	static void debugThrowableIf(final String message, final Throwable t, final boolean condition)
	{
		if (condition)
		{
			debugThrowable(message, t);
		}
	}

	static void debugIf(final String message, final boolean condition)
	{
		if (condition)
		{
			debug(message);
		}
	}

	public static void error(final String message)
	{
		Log.e(LOG_TAG, message);
	}

	public static void errorThrowable(final String message, final Throwable t)
	{
		Log.e(LOG_TAG, message, t);
	}

	static void errorThrowableIf(final String message, final Throwable t, final boolean condition)
	{
		if (condition)
		{
			errorThrowable(message, t);
		}
	}

	public static void errorIf(final String message, final boolean condition)
	{
		if (condition)
		{
			error(message);
		}
	}

	static void info(final String message)
	{
		Log.i(LOG_TAG, message);
	}

	static void infoThrowable(final String message, final Throwable t)
	{
		Log.i(LOG_TAG, message, t);
	}

	static void infoThrowableIf(final String message, final Throwable t, final boolean condition)
	{
		if (condition)
		{
			infoThrowable(message, t);
		}
	}

	static void infoIf(final String message, final boolean condition)
	{
		if (condition)
		{
			info(message);
		}
	}

	public static void verbose(final String message)
	{
		Log.v(LOG_TAG, message);
	}

	static void verboseThrowable(final String message, final Throwable t)
	{
		Log.v(LOG_TAG, message, t);
	}

	static void verboseThrowableIf(final String message, final Throwable t, final boolean condition)
	{
		if (condition)
		{
			verboseThrowable(message, t);
		}
	}

	static void verboseIf(final String message, final boolean condition)
	{
		if (condition)
		{
			verbose(message);
		}
	}
}
