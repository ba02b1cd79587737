/*
 * Holds the two views that an info-section helper works with: the owning order detail view and the
 * container with that section's child widgets. Both are fixed at construction and exposed through
 * getters for subclasses.
 */
package com.branetec.mobile.library.checkout.ui.utils;

import android.view.ViewGroup;

import com.branetec.mobile.library.checkout.ui.view.AOrderDetailView;

public abstract class AInfoSectionUtil {
    private ViewGroup mIncludeView;
    private AOrderDetailView mDeliveryMethodView;

    public AInfoSectionUtil(AOrderDetailView deliveryMethodView, ViewGroup include){
        mDeliveryMethodView = deliveryMethodView;
        mIncludeView = include;
    }

    public ViewGroup getIncludeContainer(){
        return mIncludeView;
    }

    public AOrderDetailView getParentView(){
        return mDeliveryMethodView;
    }

}
