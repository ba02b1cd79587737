/*
 * Handles promo broadcasts in two ways. If the intent flags login success, order confirmation or a
 * country change and the user is logged in, it looks up the promo id list for the stored country
 * code and asks WalletManager for promotions using the first id. Otherwise it treats the broadcast
 * as a promo count update: it saves the count and posts a PromoCountEvent on the EventBus.
 */
package com.branetec.mobile.component.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.branetec.auth.SFSessionManager;
import com.branetec.internal.datamodel.WalletManager;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.component.promomanager.PromoRepository;
import com.branetec.mobile.component.promomanager.local.PromoIdList;
import com.branetec.mobile.component.util.events.PromoCountEvent;
import com.branetec.mobile.ui.settings.AutoBackupSettings;

public class PromoBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = PromoBroadcastReceiver.class.getName();

	public final static String ACTION_PROMO = "android.intent.action.PROMO";
	public final static String EXTRA_PROMO_COUNT = "promo_count";

	public final static String EXTRA_LOGIN_SUCCESS = "is_login_success";
	public final static String EXTRA_ORDER_CONFIRMATION = "is_order_confirmation";
	public final static String EXTRA_COUNTRY_CHANGED = "is_country_changed";

	@Override
	public void onReceive(Context context, Intent intent) {

		// Despite its name, this false value only serves as the default for the three boolean
		// extras.
		boolean isPromoCall = false;
		boolean isLoginSucces = intent.getBooleanExtra(EXTRA_LOGIN_SUCCESS,
				isPromoCall);
		// -1 stands for an intent without a promo count extra.
		int promoCount = intent.getIntExtra(EXTRA_PROMO_COUNT, -1);
		boolean isOrderConfirmation = intent.getBooleanExtra(
				EXTRA_ORDER_CONFIRMATION, isPromoCall);
		boolean isCountryChanged = intent.getBooleanExtra(
				EXTRA_COUNTRY_CHANGED, isPromoCall);

		if ((isLoginSucces || isOrderConfirmation || isCountryChanged)
				&& HpBranetecApp.isLoggedIn()) {
			String countryCode = AutoBackupSettings
					.getCountryCode(HpBranetecApp.getAppContext());
			PromoIdList promolist = PromoRepository
					.getPromoIdList(countryCode);
			// 0 is sent when the country has no promo ids.
			long promoId = 0L;
			if (promolist.getPromoIds().size() > 0) {
				promoId = promolist.getPromoIds().get(0);
			}

			Logger.log(TAG, "Promo Id:" + promoId
					+ " Country Code :" + countryCode);
			WalletManager
					.getPromotions(
							SFSessionManager.getActiveSession(), HpBranetecApp.getAppContext(),
							promoId);
		} else {
			Logger.log(TAG, "Promo Count : " + promoCount);
			int promoCountPref = AutoBackupSettings.getPromoCount(HpBranetecApp.getInstance());
			// A matching stored count suppresses the update unless the count is -1 or 0. Stored 3
			// and received 3 posts nothing, while stored 0 and received 0 still saves and posts.
			if ((promoCountPref != promoCount) || promoCount == -1
					|| promoCount == 0) {
				AutoBackupSettings.setPromoCount(HpBranetecApp.getInstance(), promoCount);
				EventBus.getInstance().post(
						new PromoCountEvent(promoCount),
						HpBranetecApp.getInstance());
			}
		}
	}

}
