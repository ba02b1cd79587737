/*
 * Pairs the asynchronous call for a retail store details query with its result. Both values are
 * stored as given in the constructor and returned unchanged, so a listener sees the call alongside
 * the result.
 */
package com.branetec.internal.event;

import com.branetec.internal.biz.CRetailsAPIManager;
import com.branetec.internal.service.CAsyncCall;

/**
 * Event carrying the result of a retail store details query.
 *
 */
public class CRetailStoreAddressEvent implements IEvent {
    private CAsyncCall m_asyncCall;
    private CRetailsAPIManager.RetailStoreResult m_results;
    
    public CRetailStoreAddressEvent(final CAsyncCall asyncCall, final CRetailsAPIManager.RetailStoreResult results) {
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
