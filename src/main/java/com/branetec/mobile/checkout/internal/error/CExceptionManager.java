/*
 * Turns any Throwable into an ErrorCodes value or an SFException, and reports failures by logging
 * them and publishing a CThrowableEvent through CEventManager. asSFException passes an existing
 * SFException through and otherwise builds one from asErrorCode, so both methods share one
 * mapping. notifyException needs a Context because publishing hands the event to
 * CEventManager.publish.
 */
package com.branetec.mobile.checkout.internal.error;

import android.content.Context;

import com.branetec.mobile.checkout.checkout.ErrorCodes;
import com.branetec.mobile.checkout.checkout.SFException;
import com.branetec.mobile.checkout.internal.event.CEventManager;
import com.branetec.mobile.checkout.internal.event.CThrowableEvent;
import com.branetec.mobile.checkout.internal.exception.CAppTemperarilySuspendedException;
import com.branetec.mobile.checkout.internal.exception.CInvalidTokenException;
import com.branetec.mobile.checkout.internal.exception.CNetworkUnavailableException;
import com.branetec.mobile.checkout.internal.exception.CServerErrorResponseException;
import com.branetec.mobile.checkout.internal.exception.CServerInvalidResponseException;
import com.branetec.mobile.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.checkout.internal.exception.CServerNetworkException;
import com.branetec.mobile.checkout.internal.exception.CServerOAuthException;
import com.branetec.mobile.checkout.internal.exception.CServerRedirectResponseException;
import com.branetec.mobile.checkout.internal.exception.ShoppingCartClearedException;
import com.branetec.mobile.checkout.internal.exception.UnsupportedImageFormatException;
import com.branetec.mobile.checkout.util.CLogger;

import java.net.ConnectException;

/**
 * Broadcast for {@link Throwable}
 * 
 */
public class CExceptionManager {
	//logger
	private static final CLogger sLogger = CLogger.getInstance(CExceptionManager.class.getName());
	
	/**
	 * Picks the code with an if/else chain, so the first matching instanceof test decides, and a
	 * type that passes two tests gets the earlier branch. A null throwable fails every instanceof
	 * test and ends in the INTERNAL_ERROR default.
	 */
	public static final ErrorCodes asErrorCode(Throwable throwable) {
		ErrorCodes errorCode;
		// A ConnectException and a redirect response are reported the same way as a missing
		// network.
		if ((throwable instanceof CNetworkUnavailableException) ||
				(throwable instanceof ConnectException) ||
				(throwable instanceof CServerRedirectResponseException)) {
			errorCode = ErrorCodes.NETWORK_UNAVAILABLE;
		} else if (throwable instanceof CServerNetworkException) {
			errorCode = ErrorCodes.SERVER_NETWORK_ERROR;               
		} else if (throwable instanceof SFException) {
			// Return the error code from the SFException
			SFException sfexception = (SFException) throwable;
			// An SFException already carries a code, so the code is looked up from it rather than
			// derived from the exception type.
			errorCode = ErrorCodes.findByErrorCode(sfexception.getErrorCode());
		} else if (throwable instanceof CAppTemperarilySuspendedException) {
			errorCode = ErrorCodes.APP_TEMPORARILY_SUSPENDED;
		} else if (throwable instanceof CServerOAuthException) {
		    errorCode = ErrorCodes.OAUTH_FAILURE;
		} else if (throwable instanceof ShoppingCartClearedException) {
            errorCode = ErrorCodes.SHOPPING_CART_CLEARED_ERROR;
		} else if (throwable instanceof CInvalidTokenException) {
		    errorCode = ErrorCodes.INVALID_SESSION;
		} else if (throwable instanceof CServerErrorResponseException ||
           (throwable instanceof CServerInvalidResponseException) ||
           (throwable instanceof CServerMismatchedTypeException))
        {    
            // These three server response failures get the same INTERNAL_ERROR as the final
            // default.
            errorCode = ErrorCodes.INTERNAL_ERROR;
		} else if (throwable instanceof UnsupportedImageFormatException) {
			errorCode = ErrorCodes.UNSUPPORTED_IMAGE_FORMAT;
		} else {
			// Default error for any other exception.
			errorCode = ErrorCodes.INTERNAL_ERROR;
		}
		return errorCode;
	}
		
	
	public static final SFException asSFException(Throwable throwable, final String internalMessage) {
		SFException retExc;
		// An SFException is returned as the same object, and internalMessage is dropped; only
		// other throwables are wrapped.
		if (throwable instanceof SFException) {
			retExc = (SFException)throwable;		
		}
		else {	
			ErrorCodes errorCode = asErrorCode(throwable);
			// Joins the code's message and internalMessage with " - " and keeps the original as
			// the cause. Example: a ConnectException with "login" gives the NETWORK_UNAVAILABLE
			// code and that code's message followed by " - login"; a null internalMessage shows as
			// the text null.
			retExc = new SFException(errorCode.getErrorCode(), errorCode.getMessage() + " - " + internalMessage, throwable);
		}
		return retExc;
	}
	
    public static void notifyException(Context appContext, Throwable throwable) {
        // Logs before publishing, so the error is recorded whether or not any subscriber receives
        // the event.
        sLogger.error("In " + Thread.currentThread(), throwable);
        CThrowableEvent event = CThrowableEvent.makeAndLog(throwable);
        CEventManager.publish(appContext, event);
    }
}
