/*
 * Keys, labels and flag values shared by the referrer handling code and by notification intents.
 */
package com.oracle.cx.mobilesdk;

final class ReferrerConstants
{
	private ReferrerConstants() {}

	final static String VT_F_TLH_KEY = "ora_vt_f_tlh";
	final static String VT_VS_KEY = "ora_vtvs";
	static final String LAST_REFERRER_SENT_KEY = "lastReferrerSent";
	static final String STORE_NAME = "ORAReferrerStore";
	static final String CAMPAIGN_REFERRER_PATH = "/CampaignReferrer";
	static final String CAMPAIGN_REFERRER_LABEL = "Campaign Referrer";
	static final String REFERRER_CHECK_LABEL = "Referrer Check";
	static final String VT_ID_KEY = "ora_vtid";
	static final String UPGRADE_PREFIX = "upgrade:";
	final static String REFERRER_KEY = "referrer";
	final static String DCSREF_KEY = "dcsref";
	final static String FALSE_VALUE = "false";
	final static String TRUE_VALUE = "true";

	/**
	 * Intent extra key under which NotificationBuilder stores the notification text.
	 */
	final static String NOTIFICATION_KEY = "ora_notification";
}
