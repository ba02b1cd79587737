/*
 * Event carrying one AddressType, given at construction and returned unchanged by getAddressType.
 */
package com.branetec.mobile.library.checkout.internal.event;

import com.branetec.android.generated.v2.bean.AddressType;

public class CAddressTypeEvent implements IEvent {
    private AddressType m_AddressType;

    public CAddressTypeEvent (AddressType address) {
        m_AddressType = address;
    }

    public AddressType getAddressType () {
        return m_AddressType;
    }

}
