/*
 * Holds the order detail view and the container view that one info section is drawn into, and
 * hands both back to subclasses.
 */
package com.branetec.mobile.checkout.ui.utils;

import android.view.ViewGroup;

import com.branetec.mobile.checkout.ui.view.AOrderDetailView;
import com.branetec.mobile.checkout.ui.view.CMailOrderView;
import com.branetec.mobile.checkout.ui.view.CRetailPickupOrderView;

public abstract class AInfoSectionUtil {

    private AOrderDetailView mDeliveryMethodView;
    private ViewGroup mIncludeView;

    public AInfoSectionUtil(AOrderDetailView orderDetailView, ViewGroup includeView) {
        mDeliveryMethodView = orderDetailView;
        mIncludeView = includeView;
    }

    public ViewGroup getIncludeContainer() {
        return mIncludeView;
    }

    public AOrderDetailView getParentView() {
        // A null view returns null; a view of any type other than these two makes the cast throw
        // ClassCastException.
        return (mDeliveryMethodView instanceof CMailOrderView) ? (CMailOrderView) mDeliveryMethodView : (CRetailPickupOrderView) mDeliveryMethodView;
    }

}
