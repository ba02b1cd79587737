/*
 * Sends the customer's pickup or mail order to the server through CCartManager.asyncUpdateOrder,
 * then applies the returned order to the customer and to the on-screen order view. Each static
 * entry point builds a new controller. The constructor subscribes that controller's listener to
 * CCartUpdatedEvent, then the entry point shows a non-cancelable progress dialog and starts the
 * update. A quantity change takes two server round trips: the first event stores the order and
 * sends it again, and the second refreshes the view, hides the dialog and unsubscribes. The static
 * request owner is shared by all instances and routes a coupon reply to the coupon display.
 */
package com.branetec.internal.controller;

import android.app.Activity;
import android.app.ProgressDialog;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.internal.biz.CCartManager;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.datamodel.CBranetecCustomer;
import com.branetec.internal.datamodel.CBranetecCustomer.OrderUpdatedBy;
import com.branetec.internal.event.CCartUpdatedEvent;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.IEventListener;
import com.branetec.StringIds;
import com.branetec.ui.utils.AInfoSectionUtil;
import com.branetec.ui.utils.CCouponCodeDisplayUtil;
import com.branetec.ui.view.AOrderDetailView;
import com.branetec.ui.view.CMailOrderView;
import com.branetec.ui.view.CRetailPickupOrderView;
import com.branetec.util.CLogger;
import com.branetec.util.CUiUtils;

import java.util.List;

/**
 * This controller is used for following two flows specific to Retail Pickup and
 * Mail orders:
 * 1. To change quantity for an item in the bin in P2R/MO
 * 2. To update shipping option in P2R/MO
 *
 */
public class CUpdateOrderController {

    private Activity mCallingActivity;

    CSFSession mSession;
    CBranetecCustomer mConsumer;

    AOrderDetailView mParentView;

    private ProgressDialog mProgressDialog;

    /**
     * Set only by updateOrderItemQuantity; the handler clears it on the first event, so the event
     * from the resent order takes the final-update branch.
     */
    boolean mIsItemQuantityChanged;

    /**
     * Index into the parentViews list given to updateOrderItemQuantity; 0 selects the pickup order
     * and any other value the mail order.
     */
    int mCurrentViewId;

    static final CLogger sLogger = CLogger.getInstance(CUpdateOrderController.class
                                       .getName());
    /**
     * Static, so every controller shares it; updateShipBin sets it, and the handler clears it only
     * after handling it as a CCouponCodeDisplayUtil.
     */
    static AInfoSectionUtil mRequestOwner;

    IEventListener<CCartUpdatedEvent> mUpdateOrderHandler = new IEventListener<CCartUpdatedEvent>() {

        @Override
        public void onEvent(CCartUpdatedEvent aEvent) {
        	Order updatedOrder = aEvent.getOrder();
        	// For a coupon request the returned order becomes the mail order, and the owner is
        	// cleared before display so a later event is not taken as a coupon reply.
        	if(mRequestOwner!=null && mRequestOwner instanceof CCouponCodeDisplayUtil) {
            	sLogger.debug("update order - adding coupon code");
            	mConsumer.setMailOrder(aEvent.getOrder());
            	CCouponCodeDisplayUtil util = (CCouponCodeDisplayUtil)mRequestOwner;
            	mRequestOwner = null;
            	String errorCode = util.getCouponCodeError(updatedOrder);
            	// Uses the first entry of the extracted list, so the list must hold at least one
            	// element.
            	String couponCode = (String) CUiUtils.extractCouponCode(updatedOrder).get(0);
            	sLogger.debug("coupon code from order body: " + couponCode);            	
            	util.displayCouponCondeInfo(false, couponCode, errorCode);
            	util.updateRunningTotalView(mParentView, mConsumer);
        	}else {
	        	// event comes back after updateOrder is called ( successfully or not)
				// update local order with server order
				setAppropriateShipBin(aEvent.getOrder());
        	}

            sLogger.debug("handling quantity update - is quantity changed: " +
                          mIsItemQuantityChanged);
            // First of two round trips: the returned order is stored and sent again, and the next
            // event arrives with the flag already false.
            if (mIsItemQuantityChanged) {
                mIsItemQuantityChanged = false;
                sLogger.debug("current view id: " + mCurrentViewId);
                if (mCurrentViewId == 0) {
                    sLogger.debug("recived order update event - updating mail order");
                    mConsumer.setP2ROrder(updatedOrder);
                    // p2r order becasuse par has been changed
                    CCartManager.asyncUpdateOrder(mSession, updatedOrder);
                } else {
                    mConsumer.setMailOrder(updatedOrder);
                    sLogger.debug("recived order update event - updating p2r order");
                    CCartManager.asyncUpdateOrder(mSession, updatedOrder);
                }
            } else {
                // receied event after the order has been updated on the
                // server
                sLogger.debug("starting final update...");
                // The order slot is chosen by view type, not by isP2ROrder; a view of another type
                // leaves the customer unchanged, but the dialog is still hidden.
                if (mParentView instanceof CMailOrderView) {
                    mConsumer.setMailOrder(updatedOrder);
                    sLogger.debug("updating mo shipbin");
                    ((CMailOrderView) mParentView)
                            .updateRunningTotalDisplay(mConsumer);
                    ((CMailOrderView) mParentView).setOrderQuantitySection();
                } else if (mParentView instanceof CRetailPickupOrderView) {
                    mConsumer.setP2ROrder(updatedOrder);
                    sLogger.debug("updating p2r shipbin");
                    ((CRetailPickupOrderView) mParentView)
                            .updateRunningTotalDisplay(mConsumer);
                    ((CRetailPickupOrderView) mParentView)
                            .setOrderQuantitySection();
                }
				hideProgressDialog();
            }
        }
    };

    public CUpdateOrderController(Activity caller, AOrderDetailView parent,
                                  CSFSession session, CBranetecCustomer consumer) {
        mCallingActivity = caller;
        mParentView = parent;
        mConsumer = consumer;
        mSession = session;

        // Records which flow last changed the order: P2R for a pickup view, MO for every other
        // view.
        if (parent instanceof CRetailPickupOrderView) {
            mConsumer
            .setOrderLastUpdater(OrderUpdatedBy.P2R_FLOW);
        }else {
            mConsumer
            .setOrderLastUpdater(OrderUpdatedBy.MO_FLOW);
        }
        // This controller receives events from here until hideProgressDialog unsubscribes it.
        CEventManager.subscribe(caller,
                                CCartUpdatedEvent.class, mUpdateOrderHandler);
    }


    /**
     * Chosen by isP2ROrder, the same test setAppropriateShipBin uses when it stores the reply.
     */
    private Order getAppropriateShipBin(CBranetecCustomer consumer) {
        return (consumer.isP2ROrder() ? consumer.getP2ROrder() : consumer
                .getMailOrder());
    }

    final void hideProgressDialog() {
        // Unsubscribes before the dialog checks, even when no dialog exists, so no later cart
        // event reaches this controller.
        CEventManager.unsubscribe(mCallingActivity,
        		CCartUpdatedEvent.class, mUpdateOrderHandler);
        // A dialog that is showing is dismissed but its reference is kept; one that is not showing
        // is dropped.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            } else {
                mProgressDialog = null;
            }
        }
    }

    final void setAppropriateShipBin(Order bin) {
        if (mConsumer.isP2ROrder()) {
            mConsumer.setP2ROrder(bin);
        } else {
            mConsumer.setMailOrder(bin);
        }
    }

    private void setCurrentViewId(int currentId) {
        mCurrentViewId = currentId;
    }

    private void setItemQuantityChanged(boolean isOrderQuantityUpdated) {
        mIsItemQuantityChanged = isOrderQuantityUpdated;
    }

    private void showProgressDialog() {
        String progressTitle =
            mCallingActivity.getResources().getString(StringIds.sf_please_wait);
        String progressMessage =
            mCallingActivity.getResources().getString(StringIds.sf_progress_update_order);

        sLogger.debug("ShowProgressDialog requested by update order controller");

        mProgressDialog = new ProgressDialog(mCallingActivity);
        mProgressDialog.setTitle(progressTitle);
        mProgressDialog.setMessage(progressMessage);
        mProgressDialog.setIndeterminate(true);
        // Non-cancelable, so the user waits until hideProgressDialog runs on the final event.
        mProgressDialog.setCancelable(false);

        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public static void updateOrderItemQuantity(Activity mCallingActivity,
            CSFSession mSession, CBranetecCustomer mConsumer, List<AOrderDetailView> parentViews, int viewID) {
        CUpdateOrderController controller = new CUpdateOrderController(
            mCallingActivity, parentViews.get(viewID), mSession, mConsumer);
        controller.setItemQuantityChanged(true);
        controller.setCurrentViewId(viewID);
        controller.showProgressDialog();

        // Same index rule as mCurrentViewId: viewID 0 sends the pickup order, and viewID 1 sends
        // the mail order.
        if (viewID == 0) {
            CCartManager.asyncUpdateOrder(mSession, mConsumer.getP2ROrder());
        } else {
            CCartManager.asyncUpdateOrder(mSession, mConsumer.getMailOrder());
        }
    }
    // api for updating change made in shipping option
    public static void updateShipBin(
    					AInfoSectionUtil requestOwner,
    					Activity callingActivity,
                        AOrderDetailView parent, CSFSession session,
                        CBranetecCustomer consumer) {
    	// Set before the controller subscribes and before the update starts, so the handler sees
    	// it when the reply arrives.
    	mRequestOwner = requestOwner;
        CUpdateOrderController controller = new CUpdateOrderController(
            callingActivity, parent, session, consumer);
        controller.showProgressDialog();
        CCartManager.asyncUpdateOrder(session,
                                      controller.getAppropriateShipBin(consumer));
    }

}
