/*
 * Base for helpers that each fill one section of an order detail screen. It keeps the order view
 * that owns the section and the ViewGroup holding the section's widgets, and gives subclasses the
 * active session and whether the order is a retail pickup.
 */
package com.branetec.ui.utils;

import android.view.ViewGroup;

import com.branetec.checkout.SFException;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.datamodel.CSessionManager;
import com.branetec.ui.view.AOrderDetailView;
import com.branetec.ui.view.CMailOrderView;
import com.branetec.ui.view.CRetailPickupOrderView;

public abstract class AInfoSectionUtil
{
    private ViewGroup mIncludeView;
    private AOrderDetailView mDeliveryMethodView;
    
    public AInfoSectionUtil(AOrderDetailView view, ViewGroup parentView)
    {
        mDeliveryMethodView = view;
        mIncludeView = parentView;
    }
    
    public ViewGroup getIncludeContainer()
    {
        return mIncludeView;
    }
    
    /**
     * Works only for mail-order or retail-pickup views; any other AOrderDetailView fails the
     * second cast with a ClassCastException.
     */
    public AOrderDetailView getParentView()
    {
        return (mDeliveryMethodView instanceof CMailOrderView) ? (CMailOrderView)mDeliveryMethodView :
                                                                 (CRetailPickupOrderView)mDeliveryMethodView;
    }
    
    public CSFSession getUserSession()
    {
        // The session held in memory is tried first, then the manager is asked again with the
        // application context; if that throws SFException the trace is printed and null is
        // returned.
        CSFSession session =  CSessionManager.getActiveSession();
        
        if(null == session)
        {
            try
            {
                session = CSessionManager.getActiveSession(getParentView().getParentActivity().getApplicationContext());
            }
            catch (SFException e)
            {
                e.printStackTrace();
            }
        }
        
        return session;
    }
    
    public boolean isRetailPickupOrder()
    {
        return (mDeliveryMethodView instanceof CRetailPickupOrderView);
    }
}
