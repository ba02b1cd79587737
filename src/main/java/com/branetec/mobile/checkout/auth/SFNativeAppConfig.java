/*
 * Adds merge-cart and retail-pickup flags to SFAppConfig; both start false and change only through
 * their setters.
 */
package com.branetec.mobile.checkout.auth;

import com.branetec.mobile.checkout.checkout.SFAppConfig;

public class SFNativeAppConfig extends SFAppConfig
{
	private boolean m_isMergeCartEnabled;
	private boolean m_isRetailPickupEnabled;

	public boolean isMergeCartEnabled()
	{
		return m_isMergeCartEnabled;
	}

	public boolean isRetailPickupEnabled()
	{
		return m_isRetailPickupEnabled;
	}

	public void setMergeCartEnabled(boolean isMergeCartEnabled)
	{
		m_isMergeCartEnabled = isMergeCartEnabled;
	}

	public void setRetailPickupEnabled(boolean isRetailPickupEnabled)
	{
		m_isRetailPickupEnabled = isRetailPickupEnabled;
	}

	/**
	 * Retail pickup is read from its field, merge cart through its getter, and guest checkout and
	 * coupon field through inherited SFAppConfig getters.
	 */
	@Override
	public String toString()
	{
		return "SFNativeAppConfig [m_isRetailPickupEnabled=" + m_isRetailPickupEnabled
			+ ", isGuestCheckout()=" + isGuestCheckout() + ", isCouponFieldEnabled()=" + isCouponFieldEnabled()
			+ ", isMergeCartEnabled()=" + isMergeCartEnabled() + "]";
	}

}
