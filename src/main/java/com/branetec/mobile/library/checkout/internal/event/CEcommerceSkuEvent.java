/*
 * Event that carries SKU data either as one SKUInfo or as an array of them; the constructor used
 * decides which form is present.
 */
package com.branetec.mobile.library.checkout.internal.event;

import com.branetec.android.generated.v2.bean.SKUInfo;

public class CEcommerceSkuEvent implements IEvent {
    private static final long serialVersionUID = -2975839308594358350L;

    private SKUInfo[] m_multiSku;
    private SKUInfo   m_skuInfo;

    /**
     * Each constructor sets one field only, so the other getter returns null.
     */
    public CEcommerceSkuEvent(SKUInfo skuInfo) {
        m_skuInfo = skuInfo;
    }

    public CEcommerceSkuEvent(SKUInfo[] multiSku) {
        m_multiSku = multiSku;

    }

    /**
     * Returns the stored array itself, not a copy, so changes a receiver makes to its elements are
     * seen by every other holder.
     */
    public SKUInfo[] getMultiSkuInfo() {
        return m_multiSku;
    }

    public SKUInfo getSkuInfo() {
        return m_skuInfo;
    }
}
