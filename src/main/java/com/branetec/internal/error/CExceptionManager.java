/*
 * Maps throwables onto public ErrorCodes, wraps them as SFException for callers, and logs and
 * publishes them as events. asSFException depends on asErrorCode for any throwable that is not
 * already an SFException.
 */
package com.branetec.internal.error;

import android.content.Context;

import com.branetec.checkout.ErrorCodes;
import com.branetec.checkout.SFException;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CThrowableEvent;
import com.branetec.internal.exception.CAppTemperarilySuspendedException;
import com.branetec.internal.exception.CNetworkUnavailableException;
import com.branetec.internal.exception.CServerErrorResponseException;
import com.branetec.internal.exception.CServerInvalidResponseException;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.internal.exception.CServerNetworkException;
import com.branetec.internal.exception.CServerOAuthException;
import com.branetec.internal.exception.CServerRedirectResponseException;
import com.branetec.internal.exception.UnsupportedImageFormatException;
import com.branetec.util.CLogger;

import java.net.ConnectException;

public class CExceptionManager {

	private static final CLogger sLogger = CLogger
			.getInstance(CExceptionManager.class.getName());

	/**
	 * The checks run from top to bottom and the first match wins, so a throwable that fits several
	 * branches gets the earliest code. A null or unlisted throwable falls through to
	 * INTERNAL_ERROR.
	 */
	public static final ErrorCodes asErrorCode(final Throwable throwable) {
		ErrorCodes errorCode = null;

		// A redirect response is treated as lost connectivity, the same as a plain connect
		// failure.
		if (throwable instanceof CNetworkUnavailableException
				|| throwable instanceof ConnectException
				|| throwable instanceof CServerRedirectResponseException) {
			errorCode = ErrorCodes.NETWORK_UNAVAILABLE;
		} else if (throwable instanceof CServerNetworkException) {
			errorCode = ErrorCodes.SERVER_NETWORK_ERROR; // generic
		} else if (throwable instanceof SFException) {
			// An SFException keeps its own code, looked up through ErrorCodes.findByErrorCode.
			errorCode = ErrorCodes.findByErrorCode(((SFException) throwable)
					.getErrorCode());
		} else if (throwable instanceof CAppTemperarilySuspendedException) {
			errorCode = ErrorCodes.APP_TEMPORARILY_SUSPENDED;
		} else if (throwable instanceof CServerOAuthException) {
			errorCode = ErrorCodes.OAUTH_FAILURE;
		} else if (throwable instanceof CServerErrorResponseException
				|| throwable instanceof CServerInvalidResponseException
				|| throwable instanceof CServerMismatchedTypeException) {
			errorCode = ErrorCodes.INTERNAL_ERROR;
		} else if (throwable instanceof UnsupportedImageFormatException) {
			errorCode = ErrorCodes.UNSUPPORTED_IMAGE_FORMAT;
		} else {
			errorCode = ErrorCodes.INTERNAL_ERROR; // generic
		}

		return errorCode;
	}

	public static final SFException asSFException(final Throwable throwable,
			final String message) {
		// An existing SFException comes back unchanged, and the message argument is ignored.
		if (throwable instanceof SFException) {
			return (SFException) throwable;
		} else {
			ErrorCodes errorCode = asErrorCode(throwable);
			// The new message joins the code's text and the caller's. For example, a
			// ConnectException with message "upload" gives the NETWORK_UNAVAILABLE message
			// followed by " - upload", and the throwable is kept as the cause.
			return new SFException(errorCode.getErrorCode(), errorCode
					.getMessage()
					+ " - " + message, throwable);
		}
	}

	public static void notifyException(final Context context,
			final Throwable throwable) {

		// Puts the current thread's description in the log line so the failing thread is visible,
		// then publishes an event built by CThrowableEvent.makeAndLog.
		sLogger.error("In " + Thread.currentThread(), throwable);

		CEventManager.publish(context, CThrowableEvent.makeAndLog(throwable));
	}

}
