/*
 * Pairs the asynchronous call for a retail store pickup time query with its result. Both values
 * are set once in the constructor and returned unchanged by the getters, so a listener gets the
 * call and result together.
 */
package com.branetec.internal.event;

import com.branetec.internal.biz.CRetailsAPIManager;
import com.branetec.internal.service.CAsyncCall;

/**
 * Event carrying the result of a retail store pickup time query.
 *
 */
public class CRetailRealTimePickupTimeEvent implements IEvent {
    private static final long serialVersionUID = -4838822378230159525L;
    private CAsyncCall m_asyncCall;
    private CRetailsAPIManager.RetailStoreResult m_results;
    
    public CRetailRealTimePickupTimeEvent(final CAsyncCall asyncCall, final CRetailsAPIManager.RetailStoreResult results) {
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
