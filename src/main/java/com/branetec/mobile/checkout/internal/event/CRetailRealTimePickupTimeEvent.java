/*
 * Carries the same CAsyncCall and RetailStoreResult pair as CRetailPickupStoresAvailableEvent, but
 * as its own class it gets its own Intent action in CEventManager, so subscribers of one never
 * receive the other.
 */
package com.branetec.mobile.checkout.internal.event;

import com.branetec.mobile.checkout.internal.biz.CRetailsAPIManager;
import com.branetec.mobile.checkout.internal.service.CAsyncCall;

public class CRetailRealTimePickupTimeEvent implements IEvent {
	/**
	 * Differs from the other retail event's value, so each class keeps its own serial identity.
	 */
	private static final long serialVersionUID = -4838822378230159525L;
	
	private CAsyncCall m_asyncCall;
	private CRetailsAPIManager.RetailStoreResult m_results;
	
	public CRetailRealTimePickupTimeEvent(final CAsyncCall asyncCall, final CRetailsAPIManager.RetailStoreResult results) {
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
