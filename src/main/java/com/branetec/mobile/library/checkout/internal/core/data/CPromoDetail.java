/*
 * Holds two feature flags fixed at construction and a list of Promo entries that only grows. Each
 * Promo pairs a PromoType with a map from Long id to name. Both classes are Serializable, so the
 * list and its maps serialize with the outer object.
 */
package com.branetec.mobile.library.checkout.internal.core.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CPromoDetail implements Serializable {

	private static final long serialVersionUID = 2454976874742255983L;
	private boolean             m_isGuestEnabled;
    private boolean             m_isUpgradeEnabled;
    private ArrayList<Promo>    m_guestUsrPromo;

    public enum PromoType {
        USR, APP
    }

    public CPromoDetail(boolean isGuestEnabled, boolean isUpgradeEnabled) {
        m_isGuestEnabled = isGuestEnabled;
        m_isUpgradeEnabled = isUpgradeEnabled;
        m_guestUsrPromo = new ArrayList<CPromoDetail.Promo>();
    }

    public ArrayList<Promo> getGuestUsrPromo() {
        return m_guestUsrPromo;
    }

    public boolean isGuestEnabled() {
        return m_isGuestEnabled;
    }

    public boolean isUpgradeEnabled() {
        return m_isUpgradeEnabled;
    }

    /**
     * Appends on every call instead of replacing, so adding the same Promo twice leaves two
     * entries.
     */
    public void setGuestUsrPromo(Promo guestUsrPromo) {
        m_guestUsrPromo.add(guestUsrPromo);
    }

    public static class Promo implements Serializable {

		private static final long serialVersionUID = -3618838335245424980L;
		private PromoType           m_type;
        private Map<Long, String>   m_usrPromos;

        /**
         * Package-private, so Promo instances are created only within this package; m_type stays
         * null until setPromoType is called.
         */
        Promo() {
            m_usrPromos = new HashMap<Long, String>();
        }

        public PromoType getType() {
            return m_type;
        }

        public Map<Long, String> getUsrPromos() {
            return m_usrPromos;
        }

        public void setPromoType(PromoType type) {
            m_type = type;
        }

        /**
         * Adds one entry; a repeated id overwrites the earlier name, as HashMap.put does.
         */
        public void setUsrPromos(Long id, String name) {
            m_usrPromos.put(id, name);
        }

    }
}
