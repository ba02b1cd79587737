/*
 * Holds the outcome of a retail store request. The status is set when the object is built, and the
 * Stores payload is attached later through a setter that returns this, so calls can be chained.
 */
package com.branetec.internal.biz;

import com.branetec.android.generated.v2.bean.Stores;
import com.branetec.internal.datamodel.AAsyncResult;
import com.branetec.internal.datamodel.AAsyncResult$Status;

public class CRetailsAPIManager$RetailStoreResult extends AAsyncResult {
    private Stores m_stores;

    CRetailsAPIManager$RetailStoreResult(AAsyncResult$Status status) {
        super.setStatus(status);
    }

    public Stores getStores() {
        return m_stores;
    }

    public CRetailsAPIManager$RetailStoreResult setStores(Stores stores) {
        m_stores = stores;
        return this;
    }

}
