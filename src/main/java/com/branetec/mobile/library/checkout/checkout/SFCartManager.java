package com.branetec.mobile.library.checkout.checkout;

import android.content.Context;
import android.content.Intent;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.error.CExceptionManager;
import com.branetec.mobile.library.checkout.ui.CTabletBackgroundActivity;
import com.branetec.mobile.library.checkout.ui.ShoppingCartActivity;
import com.branetec.mobile.library.commons.logging.Logger;

/**
 * Static entry points for opening checkout and reading order results.
 */
public class SFCartManager {
    /**
     * This action is used to indicate an order has been confirmed.
     */
    public static final String ACTION_ORDER_CONFIRM = "com.branetec.order.ORDER_CONFIRMED";

    /**
     * Action to reorder a mail-for-me order item.
     */
    public static final String ACTION_REORDER_MAILFORME_ITEM = "com.branetec.mobile.Reorder.MAILFORME_ORDER_ITEM";

    /**
     * Action to reorder a project.
     */
    public static final String ACTION_REORDER_PROJECT = "com.branetec.mobile.Reorder.PROJECT";

    /**
     * Action to reorder a purchased order item.
     */
    public static final String ACTION_REORDER_PURCHASED_ITEM = "com.branetec.mobile.Reorder.ORDER_ITEM";

    /**
     * Request code for the order history activity result.
     */
    public static final int ORDER_HISTORY_REQUEST_CODE = 11002;


    /**
     * create an intent to ShoppingCartActivity, or to CTabletBackgroundActivity on tablets
     * 
     * @throws SFException
     */
    public static Intent createCheckoutIntent(final Context context) throws SFException {

        // Every Throwable, including the SFException from validateSessionForOrder, goes through
        // CExceptionManager.asSFException before it reaches the caller.
        try {

            // Uses the current session, or a guest session if there is none.
            // A client session can't open the shopping cart and is rejected here.
            final CSFSession current = validateSessionForOrder(CSessionManager.getInstance()
                    .getCurrentSessionOrCreateGuestSession(context));

            // The intents are built on the session's context, not on the context passed in.
            final Context appContext = current.getContext();

            Intent rtn = new Intent(appContext, ShoppingCartActivity.class);

            // The isTablet resource picks the tablet host activity instead of the cart.
            boolean isTablet = appContext.getResources().getBoolean(R.bool.isTablet);
            if (isTablet) {
                rtn = new Intent(appContext, CTabletBackgroundActivity.class);
            }

            Logger.d("Checkout Intent created.");
            return rtn;
        }
        catch (Throwable t) {

            Logger.e("Error creating checkout intent", t);
            throw CExceptionManager.asSFException(t, "Error creating checkout intent");
        }
    }

    /**
     * Fetch order confirmation info from the Order Confirm Intent Bundle extras, if available
     * 
     * @param intent Intent caller received. Typically via BroadcastReceiver.
     * @return Order confirmation info
     */
    public static IOrderInfo getOrderConfirmationInfoFromIntent(final Intent intent) {
        IOrderInfo rtn = null;

        if (intent != null) {
            // Reads the "orderInfo" extra. Returns null if the extra is absent, and throws
            // ClassCastException if it holds something other than an IOrderInfo.
            rtn = (IOrderInfo) intent.getSerializableExtra("orderInfo");
        }

        return rtn;
    }

    /**
     * @param session session to validate
     * @return the session cast as a CSFSession if successful
     */
    private static CSFSession validateSessionForOrder(final ISFSession session) throws SFException {
        // General validation is delegated. On top of it, client sessions are rejected with
        // INVALID_SESSION.
        final CSFSession rtn = CSessionManager.validateSessionFromAppOrThrow(session);
        if (rtn.isClient()) {
            throw new SFException(ErrorCodes.INVALID_SESSION.toString(), "Client Session is not authorized to create order.");
        }
        return rtn;
    }

}
