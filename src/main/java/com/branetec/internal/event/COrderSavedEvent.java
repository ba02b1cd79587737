package com.branetec.internal.event;

import com.branetec.internal.datamodel.COrderManager.SaveOrderResult;
import com.branetec.internal.service.CAsyncCall;

/**
 * The event sent when an order has been saved. Receivers should use
 * {@link #getSaveOrderResult()} to get the result of the operation.
 * 
 */
public class COrderSavedEvent implements IEvent {

    private static final long serialVersionUID = 4184177643515409987L;

    private CAsyncCall m_call;

    private SaveOrderResult m_result;

    /**
     * Pairs the async call with its SaveOrderResult so listeners can match a result to its call;
     * neither argument is null-checked.
     */
    public COrderSavedEvent(CAsyncCall call, SaveOrderResult result) {
        m_call = call;
        m_result = result;
    }

    public CAsyncCall getAsyncCall() {
        return m_call;
    }

    public SaveOrderResult getSaveOrderResult() {
        return m_result;
    }
}
