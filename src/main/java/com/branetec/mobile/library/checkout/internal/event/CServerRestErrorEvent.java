/*
 * Wraps a server REST error exception in an event so it can be delivered to listeners. The field
 * is declared after the methods and set once in the constructor.
 */
package com.branetec.mobile.library.checkout.internal.event;

import com.branetec.mobile.library.checkout.internal.exception.CServerRestErrorException;

public class CServerRestErrorEvent implements IEvent {

    public CServerRestErrorEvent(final CServerRestErrorException serverError) {
        mServerError = serverError;
    }
    
    public CServerRestErrorException getError() {
        return mServerError;
    }

    private CServerRestErrorException mServerError;
}
