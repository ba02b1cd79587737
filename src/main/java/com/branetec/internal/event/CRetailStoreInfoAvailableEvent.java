/*
 * Pairs an asynchronous call with a retail store result. Unlike the other retail events, this
 * result type is nested in CFulfillmentManager rather than CRetailsAPIManager, and its getter is
 * named getRetailStoreResult. Both values are set once in the constructor.
 */
package com.branetec.internal.event;

import com.branetec.internal.datamodel.CFulfillmentManager;
import com.branetec.internal.service.CAsyncCall;

public class CRetailStoreInfoAvailableEvent implements IEvent {
    private static final long serialVersionUID = -4839388208230159525L;
    private CAsyncCall m_asyncCall;
    private CFulfillmentManager.RetailStoreResult m_result;

    public CRetailStoreInfoAvailableEvent(final CAsyncCall asyncCall,
                                          final CFulfillmentManager.RetailStoreResult result){
        m_asyncCall = asyncCall;
        m_result = result;
    }

    public CAsyncCall getAsyncCall() {
        return m_asyncCall;
    }

    public CFulfillmentManager.RetailStoreResult getRetailStoreResult() {
        return m_result;
    }
}
