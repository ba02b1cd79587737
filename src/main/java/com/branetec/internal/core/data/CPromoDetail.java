/*
 * Holds the promotions parsed by CAccountPromo: a list of Promo entries plus two flags fixed in
 * the constructor. Each Promo is an inner-class instance, so it belongs to one CPromoDetail and is
 * serialized along with it. Each Promo maps numeric ids to code strings under one PromoType.
 */
package com.branetec.internal.core.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CPromoDetail implements Serializable {

    private static final long serialVersionUID = 2454976874742255983L;
    private ArrayList<Promo> m_guestUsrPromo;
    private boolean m_isGuestEnabled;
    private boolean m_isUpgradeEnabled;

    public enum PromoType {
        USR, APP
    }

    public CPromoDetail(boolean guestEnabled, boolean upgradeEnabled) {
        m_isGuestEnabled = guestEnabled;
        m_isUpgradeEnabled = upgradeEnabled;
        m_guestUsrPromo = new ArrayList<Promo>();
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
     * Appends rather than replaces, and duplicates are kept.
     */
    public void setGuestUsrPromo(Promo promo) {
        m_guestUsrPromo.add(promo);
    }

    public class Promo implements Serializable {
        private static final long serialVersionUID = -3618838335245424980L;
        private PromoType m_type;
        private Map<Long, String> m_usrPromos;

        /**
         * Package-private, so only code in this package can create Promo objects.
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

        public void setUsrPromos(Long key, String value) {
            // Map.put replaces any earlier value stored for the same key.
            m_usrPromos.put(key, value);
        }
    }
}
