package com.branetec.mobile.checkout.checkout;

import android.content.Context;
import android.content.Intent;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.error.CExceptionManager;
import com.branetec.mobile.checkout.ui.CTabletBackgroundActivity;
import com.branetec.mobile.checkout.ui.ShoppingCartActivity;
import com.branetec.mobile.checkout.util.CLogger;

public class SFCartManager {

	/**
	 * intent action for launching Reorder Project.
	 */
	public static final String ACTION_REORDER_PROJECT = "com.branetec.mobile.Reorder.PROJECT";
	
	public static final int ORDER_HISTORY_REQUEST_CODE = 11002;


	private static final CLogger sLogger = CLogger.getInstance(SFCartManager.class.getName());

	// Intent action for a confirmed order
	public static final String ACTION_ORDER_CONFIRM = "com.branetec.order.ORDER_CONFIRMED";

	/**
	 * Uses the current session, or creates a guest session if there is none. Any Throwable,
	 * including the client-session SFException, is rethrown through
	 * CExceptionManager.asSFException.
	 */
	public static Intent createCheckoutIntent(Context aContext) throws SFException {
		try {			
			// 1. Get current session, creating a guest session if needed
			final ISFSession session = CSessionManager.getInstance().getCurrentSessionOrCreateGuestSession(aContext);
			final CSFSession sfSession = validateSessionForOrder(session);
			final Context sfContext = sfSession.getContext();		

			// The intent is built on the session's context, not the caller's. Tablets, detected
			// through R.bool.isTablet, get CTabletBackgroundActivity instead of the cart screen.
			Intent intent = new Intent(sfContext, ShoppingCartActivity.class);
			if (sfContext.getResources().getBoolean(R.bool.isTablet)) {
				intent = new Intent(sfContext, CTabletBackgroundActivity.class);
			}
			sLogger.debug("Checkout Intent created.");
			return intent;
		} catch (Throwable e) {
			sLogger.debug("Error creating checkout intent",e);
			throw CExceptionManager.asSFException(e, "Error creating checkout intent");
		}
	}

	/**
	 * Extracts the {@link IOrderInfo} stored under "orderInfo" in the given intent.
	 * @param intent
	 * @return the order info, or <code>null</code> if the intent is <code>null</code>
	 */
	public static IOrderInfo getOrderConfirmationInfoFromIntent(final Intent intent){
		if(intent == null) return null;


		// The "orderInfo" key must match the one the confirmation sender uses. A missing extra
		// yields null.
		return  (IOrderInfo)intent.getSerializableExtra("orderInfo");

	}


	/**
	 * Client sessions may not create orders, so only a non-client session is returned. Otherwise
	 * this throws SFException with the INVALID_SESSION code.
	 */
	private static CSFSession validateSessionForOrder(ISFSession session) throws SFException {
		CSFSession sfSession = CSessionManager.validateSessionFromAppOrThrow(session);

		// Will check for session is_client and handle accordingly
		final boolean isClient = sfSession.isClient();
		if (isClient) {
			// We can't go to the order page
			// Raise an exception
			throw new SFException(
					ErrorCodes.INVALID_SESSION.toString(), 
					"Client Session is not authorized to create order."
					);			        		
		}
		return sfSession;
	}

}
