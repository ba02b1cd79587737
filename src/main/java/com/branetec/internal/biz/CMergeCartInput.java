/*
 * Gathers the inputs of a cart merge into one mutable object: the calling activity, the customer,
 * guest and user sessions, a dummy and a real order, and the mail-order and retail-pickup views.
 * Fields are filled one by one through setters and read back through getters. There is no
 * constructor logic, no validation and no copying.
 */
package com.branetec.internal.biz;

import android.app.Activity;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.datamodel.CBranetecCustomer;
import com.branetec.ui.view.CMailOrderView;
import com.branetec.ui.view.CRetailPickupOrderView;

/**
 * Every field starts null and stays null until its setter runs, so readers must not assume any
 * field is set. Only references are held, so changes made elsewhere to the orders, sessions or
 * views show through this object.
 */
public class CMergeCartInput
{
    private Activity callingActivity;
    private CBranetecCustomer consumer;
    private Order dummyOrder;
    private CSFSession guestSession;
    private CSFSession userSession;
    private CMailOrderView mailOrderView;
    private Order realOrder;
    private CRetailPickupOrderView retailPickupView;

    public Activity getCallingActivity()
    {
        return callingActivity;
    }

    public CBranetecCustomer getConsumer()
    {
        return consumer;
    }

    public Order getDummyOrder()
    {
        return dummyOrder;
    }

    public CSFSession getGuestSession()
    {
        return guestSession;
    }

    public CMailOrderView getMailOrderView()
    {
        return mailOrderView;
    }

    public Order getRealOrder()
    {
        return realOrder;
    }

    public CRetailPickupOrderView getRetailPickupView()
    {
        return retailPickupView;
    }

    public CSFSession getUserSession()
    {
        return userSession;
    }

    public void setCallingActivity(Activity callingActivity)
    {
        this.callingActivity = callingActivity;
    }

    public void setConsumer(CBranetecCustomer consumer)
    {
        this.consumer = consumer;
    }

    public void setDummyOrder(Order dummyOrder)
    {
        this.dummyOrder = dummyOrder;
    }

    public void setGuestSession(CSFSession guestSession)
    {
        this.guestSession = guestSession;
    }

    public void setMailOrderView(CMailOrderView mailOrderView)
    {
        this.mailOrderView = mailOrderView;
    }

    public void setRealOrder(Order realOrder)
    {
        this.realOrder = realOrder;
    }

    public void setRetailPickupView(CRetailPickupOrderView retailPickupView)
    {
        this.retailPickupView = retailPickupView;
    }

    public void setUserSession(CSFSession userSession)
    {
        this.userSession = userSession;
    }
}
