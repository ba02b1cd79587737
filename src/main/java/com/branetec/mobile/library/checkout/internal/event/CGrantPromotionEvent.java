/*
 * Event that reports the outcome of a promotion grant as a GRANT_PROMO_STATUS, given either at
 * construction or later through setStatus.
 */
package com.branetec.mobile.library.checkout.internal.event;

import com.branetec.mobile.library.checkout.internal.datamodel.CAccountManager.GRANT_PROMO_STATUS;

public class CGrantPromotionEvent implements IEvent {

    private static final long serialVersionUID = 2574758449254858786L;
    private GRANT_PROMO_STATUS status;
    
    /**
     * Leaves status null until setStatus is called; status stays mutable after publishing.
     */
    public CGrantPromotionEvent() {
	
    }

    /**
     * Sets the status in one step, so no later setStatus call is needed before the event is read.
     */
    public CGrantPromotionEvent(GRANT_PROMO_STATUS status) {
	this.status = status;
    }

    public GRANT_PROMO_STATUS getStatus() {
	return status;
    }

    public void setStatus(GRANT_PROMO_STATUS status) {
	this.status = status;
    }
    
}
