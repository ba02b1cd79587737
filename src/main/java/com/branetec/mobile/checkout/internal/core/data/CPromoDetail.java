package com.branetec.mobile.checkout.internal.core.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * POJO class for storing promotional details: guest and upgrade flags and
 * the list of guest user promos.
 */
public class CPromoDetail implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps previously serialized forms readable while the class's fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 2454976874742255983L;
	private boolean m_isGuestEnabled;
	private boolean m_isUpgradeEnabled;
	/**
	 * Created empty in the constructor, so the constructor never leaves it null.
	 */
	private ArrayList<Promo> m_guestUsrPromo;

	public CPromoDetail(boolean isGuestEnabled, boolean isUpgradeEnabled)
	{
		m_isGuestEnabled = isGuestEnabled;
		m_isUpgradeEnabled = isUpgradeEnabled;
		m_guestUsrPromo = new ArrayList<CPromoDetail.Promo>();
	}
	
	public ArrayList<Promo> getGuestUsrPromo()
	{
		return m_guestUsrPromo;
	}
	
	public boolean isGuestEnabled()
	{
		return m_isGuestEnabled;
	}
	
	public boolean isUpgradeEnabled()
	{
		return m_isUpgradeEnabled;
	}
	
	/**
	 * Appends rather than replaces, so each call adds one more promo, and duplicates are kept.
	 */
	public void setGuestUsrPromo(Promo promo)
	{
		this.m_guestUsrPromo.add(promo);
	}

	public static class Promo implements Serializable
    {

		private static final long serialVersionUID = -3618838335245424980L;
		private PromoType m_type;
		private Map<Long, String> m_usrPromos;

		/**
		 * The constructor is package-private, so only code in this package can create a Promo.
		 */
		Promo()
		{
			m_usrPromos = new HashMap<Long, String>();
		}
		
		public PromoType getType()
		{
			return this.m_type;
		}
		
		public Map<Long, String> getUsrPromos()
		{
			return this.m_usrPromos;
		}
		
		public void setPromoType(PromoType type)
		{
			this.m_type = type;
		}
		
		/**
		 * Map put, so a second call with the same id overwrites the earlier string for that id.
		 */
		public void setUsrPromos(Long guestUsrPromoId, String guestUsrPromoStr)
		{
			this.m_usrPromos.put(guestUsrPromoId, guestUsrPromoStr);
		}
    }

	public enum PromoType
    {
		USR,
		APP;
    }

	
}
