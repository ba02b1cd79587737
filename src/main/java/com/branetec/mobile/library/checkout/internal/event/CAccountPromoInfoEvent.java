/*
 * Event carrying a promotion description string, set by the constructor and returned as given.
 */
package com.branetec.mobile.library.checkout.internal.event;

public class CAccountPromoInfoEvent implements IEvent {

	private String mPromoDescription;
	
	public CAccountPromoInfoEvent(String promoDescription){
		mPromoDescription = promoDescription;
	}
	
	public String getPromoDescription(){
		return mPromoDescription;
	}
}
