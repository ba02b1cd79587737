package com.branetec.mobile.library.checkout.internal.event;

import com.branetec.mobile.library.checkout.internal.core.data.CPromoDetail;

/**
 * 
 * The event sent when a promo has been granted to an account..
 *
 */
public class CAcctPromoEvent implements IEvent {

    private CPromoDetail m_acctPromoDetail;

    /**
     * 
     * @param acctPromoDet
     *            The promotion that was granted.
     */
    public CAcctPromoEvent(CPromoDetail acctPromoDet) {
        m_acctPromoDetail = acctPromoDet;
    }

    private static final long serialVersionUID = -6711811912726024838L;

    /**
     * Returns the promotion passed to the constructor; the field is never reassigned after
     * construction despite not being final.
     */
    public CPromoDetail getAccountPromo() {
        return m_acctPromoDetail;
    }
}
