/*
 * Reports a failed cart operation. It prints the throwable, then gathers the order id and the
 * project id of every line item in every ship bin, and sends them with the session and the request
 * body to the error reporter. Exceptions raised while gathering or reporting are printed and
 * swallowed.
 */
package com.branetec.mobile.checkout.internal.biz.utils;

import android.content.Context;

import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;

public class ShoppingCartUtils {
    public static void logShoppingCartError(Context context, Order cart, Throwable t, String requestBody) {
        t.printStackTrace();
        try {
            CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
            if (cart != null) {
                String orderId = String.valueOf(cart.get_id());
                // Each project id is followed by a comma, so ids p1 and p2 become "p1,p2,", and a
                // cart with no line items gives an empty string.
                StringBuffer projects = new StringBuffer();
                for (int i = 0; i < cart.getShipBinsList().size(); i++) {
                    final ShipBin shipBin = (ShipBin) cart.getShipBinsList().get(i);
                    for (int j = 0; j < shipBin.getLineItemsList().size(); j++) {
                        projects.append(((LineItem) shipBin.getLineItemsList().get(j)).getProjectId());
                        projects.append(",");
                    }
                }
                SplunkReporter.getInstance().reportCartFailure(session, orderId, projects.toString(), requestBody, t);
            } else {
                // A null cart still files a report, with "cart is null" in the order id position
                // and no projects.
                SplunkReporter.getInstance().reportCartFailure(session, "cart is null", "", requestBody, t);
            }
        } catch (Exception e) {
            // A failure inside the try, such as a null list or a cast error, is only printed, so
            // the caller's original error is not replaced by a logging error.
            e.printStackTrace();
        }
    }
}
