/*
 * Pairs the asynchronous call for a retail pickup store query with its result, so a listener
 * receives the result together with the call it came from. Both values are set once in the
 * constructor and only read afterwards.
 */
package com.branetec.internal.event;

import com.branetec.internal.biz.CRetailsAPIManager;
import com.branetec.internal.service.CAsyncCall;

/**
 * Event carrying the result of a retail pickup store query.
 * 
 *
 */
public class CRetailPickupStoresAvailableEvent implements IEvent {
    private static final long serialVersionUID = -4838822308230159525L;
    private CAsyncCall m_asyncCall;
    private CRetailsAPIManager.RetailStoreResult m_results;
    
    public CRetailPickupStoresAvailableEvent(final CAsyncCall asyncCall, final CRetailsAPIManager.RetailStoreResult results) {
        m_asyncCall = asyncCall;
        m_results = results;
    }

    public CAsyncCall getAsyncCall() {
        return m_asyncCall;
    }

    public CRetailsAPIManager.RetailStoreResult getResults() {
        return m_results;
    }
}
