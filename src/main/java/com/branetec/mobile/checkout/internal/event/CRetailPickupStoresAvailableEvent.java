/*
 * Event pairing a CAsyncCall with a CRetailsAPIManager.RetailStoreResult, both stored as given and
 * returned by the getters.
 */
package com.branetec.mobile.checkout.internal.event;

import com.branetec.mobile.checkout.internal.biz.CRetailsAPIManager;
import com.branetec.mobile.checkout.internal.service.CAsyncCall;

public class CRetailPickupStoresAvailableEvent implements IEvent {
	/**
	 * The explicit serialVersionUID keeps serialized instances compatible across builds; changing
	 * it makes events serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -4838822308230159525L;
	private CAsyncCall m_asyncCall;
	private CRetailsAPIManager.RetailStoreResult m_results;
	
	public CRetailPickupStoresAvailableEvent(final CAsyncCall asyncCall, final CRetailsAPIManager.RetailStoreResult results) {
		m_asyncCall = asyncCall;
		m_results = results;
	}

	/**
	 * @return the m_asyncCall
	 */
	public CAsyncCall getAsyncCall() {
		return m_asyncCall;
	}

	/**
	 * @return the m_results
	 */
	public CRetailsAPIManager.RetailStoreResult getResults() {
		return m_results;
	}
}
