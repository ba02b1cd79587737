/*
 * Another CAsyncCall and RetailStoreResult pair under a separate class, which CEventManager
 * delivers only to subscribers of this class; with no serialVersionUID declared, Java
 * serialization derives one from the class shape.
 */
package com.branetec.mobile.checkout.internal.event;

import com.branetec.mobile.checkout.internal.biz.CRetailsAPIManager;
import com.branetec.mobile.checkout.internal.service.CAsyncCall;

public class CRetailStoreAddressEvent implements IEvent
{
    private CAsyncCall m_asyncCall;
    private CRetailsAPIManager.RetailStoreResult m_results;

    public CRetailStoreAddressEvent(CAsyncCall asyncCall, CRetailsAPIManager.RetailStoreResult results) {
            m_asyncCall = asyncCall;
            m_results = results;
    }

    public CAsyncCall getAsyncCall() 
    {
        return m_asyncCall;
    }
    
    public CRetailsAPIManager.RetailStoreResult getResults() 
    {
        return m_results;
    }

}
