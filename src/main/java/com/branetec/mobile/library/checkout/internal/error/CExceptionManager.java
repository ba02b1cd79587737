/*
 * Turns any throwable into the library's ErrorCodes and SFException, and reports failures to
 * listeners. asErrorCode classifies by type, and asSFException builds on it to wrap a cause.
 * notifyException logs the throwable and publishes a CThrowableEvent on RxBus under
 * SF_EXCEPTION_IDENTIFIER.
 */
package com.branetec.mobile.library.checkout.internal.error;

import android.content.Context;

import com.branetec.mobile.library.checkout.checkout.ErrorCodes;
import com.branetec.mobile.library.checkout.checkout.SFException;
import com.branetec.mobile.library.checkout.internal.event.CThrowableEvent;
import com.branetec.mobile.library.checkout.internal.exception.CAppTemperarilySuspendedException;
import com.branetec.mobile.library.checkout.internal.exception.CInvalidTokenException;
import com.branetec.mobile.library.checkout.internal.exception.CNetworkUnavailableException;
import com.branetec.mobile.library.checkout.internal.exception.CServerErrorResponseException;
import com.branetec.mobile.library.checkout.internal.exception.CServerInvalidResponseException;
import com.branetec.mobile.library.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.library.checkout.internal.exception.CServerNetworkException;
import com.branetec.mobile.library.checkout.internal.exception.CServerOAuthException;
import com.branetec.mobile.library.checkout.internal.exception.CServerRedirectResponseException;
import com.branetec.mobile.library.checkout.internal.exception.ShoppingCartClearedException;
import com.branetec.mobile.library.checkout.internal.exception.UnsupportedImageFormatException;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.logging.Logger;

import java.net.ConnectException;

public class CExceptionManager {

    /**
     * The checks run top to bottom and the first matching type decides; anything unmatched, null
     * included, stays INTERNAL_ERROR. A refused connection and a server redirect both count as
     * network unavailable, while an SFException keeps its own code through findByErrorCode.
     */
    public static final ErrorCodes asErrorCode (final Throwable t) {
        ErrorCodes ec = ErrorCodes.INTERNAL_ERROR;

        if (t instanceof CNetworkUnavailableException ||
            t instanceof ConnectException ||
            t instanceof CServerRedirectResponseException) {
            ec = ErrorCodes.NETWORK_UNAVAILABLE;
        }
        else if (t instanceof CServerNetworkException) {
            ec = ErrorCodes.SERVER_NETWORK_ERROR;
        }
        else if (t instanceof SFException) {
            final SFException sfe = (SFException) t;
            ec = ErrorCodes.findByErrorCode(sfe.getErrorCode());
        }
        else if (t instanceof CAppTemperarilySuspendedException) {
            ec = ErrorCodes.APP_TEMPORARILY_SUSPENDED;
        }
        else if (t instanceof CServerOAuthException) {
            ec = ErrorCodes.OAUTH_FAILURE;
        }
        else if (t instanceof ShoppingCartClearedException) {
            ec = ErrorCodes.SHOPPING_CART_CLEARED_ERROR;
        }
        else if (t instanceof CInvalidTokenException) {
            ec = ErrorCodes.INVALID_SESSION;
        }
        else if (t instanceof CServerErrorResponseException ||
                t instanceof CServerInvalidResponseException ||
                t instanceof CServerMismatchedTypeException ) {
            ec = ErrorCodes.INTERNAL_ERROR;
        }
        else if (t instanceof UnsupportedImageFormatException ) {
            ec = ErrorCodes.UNSUPPORTED_IMAGE_FORMAT;
        }

        return ec;
    }

    /**
     * An SFException passes through unchanged, so calling this on its own result returns that same
     * object. Otherwise the code comes from asErrorCode, and the message joins the code's message
     * with the caller's text. For example, a ConnectException with "load cart" gets
     * NETWORK_UNAVAILABLE's message followed by " - load cart", and t is kept as the cause.
     */
    public static final SFException asSFException (final Throwable t, final String message) {
        if (t instanceof SFException) {
            return (SFException) t;
        }

        final ErrorCodes ec = asErrorCode(t);
        return new SFException(ec.getErrorCode(), ec.getMessage() + " - " + message, t);
    }

    /**
     * Logs with the current thread's description and then publishes; makeAndLog logs the same
     * throwable a second time.
     */
    public static void notifyException (final Context context, final Throwable t) {
        Logger.e("In " + Thread.currentThread(), t);

        RxBus.getInstance().publish(CThrowableEvent.SF_EXCEPTION_IDENTIFIER, CThrowableEvent.makeAndLog(t));
    }

}
