/*
 * Event carrying one AddressType, stored by the constructor and returned by getAddressType; it
 * declares no serialVersionUID.
 */
package com.branetec.mobile.checkout.internal.event;

import com.branetec.android.generated.v2.bean.AddressType;

public class CAddressTypeEvent implements IEvent {
	private AddressType m_AddressType;
	
	public CAddressTypeEvent(AddressType addressType ) {
		this.m_AddressType = addressType;
	}
	public AddressType getAddressType() {
		return (this.m_AddressType);
	}
}
