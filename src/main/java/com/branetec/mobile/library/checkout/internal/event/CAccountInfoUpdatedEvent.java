/*
 * Event carrying one AccountInfo, final and set by the constructor; the explicit serialVersionUID
 * fixes its serialized form across builds.
 */
package com.branetec.mobile.library.checkout.internal.event;

import com.branetec.android.generated.v2.bean.AccountInfo;

public class CAccountInfoUpdatedEvent implements IEvent
{
	private static final long serialVersionUID = 2545532573433819374L;
	private final AccountInfo m_accountInfo;

	public CAccountInfoUpdatedEvent(AccountInfo accountInfo) {
		this.m_accountInfo = accountInfo;
	}

	/**
	 * @return the m_accountInfo
	 */
	public AccountInfo getAccountInfo() {
		return m_accountInfo;
	}
}
