/*
 * Base for controllers that wait on a set of expected event listeners and then report back to the
 * shopping cart activity. Subclasses add listeners to mExpectedEvents and call
 * updateControllerState as each one completes. When the list becomes empty, onStop runs, the
 * progress dialog is hidden or the activity is closed depending on the customer, and the customer
 * is passed to the activity callback that matches the controller type given at construction.
 */
package com.branetec.internal.controller;

import android.app.Activity;
import android.content.res.Resources;

import com.branetec.StringIds;
import com.branetec.internal.datamodel.CBranetecCustomer;
import com.branetec.internal.event.CThrowableEvent;
import com.branetec.internal.event.IEventListener;
import com.branetec.ui.CShoppingCartActivity;
import com.branetec.util.CLogger;

import java.util.ArrayList;

public abstract class AEventController {
	abstract void onStart();
	abstract void onStop();
	private static final CLogger sLogger = CLogger.getInstance(AEventController.class.getName());
	public enum ControllerType {
		STARTUP, TRANSFER, UPDATE
	}
	
	/**
	 * Listeners still awaited; the controller counts as finished once this list is empty.
	 */
	protected ArrayList<IEventListener> mExpectedEvents = new ArrayList<IEventListener>();
	private ControllerType mTransactionType;

	public abstract boolean handleErrorEvent(CThrowableEvent event);
	
    public AEventController(ControllerType type) {
		mTransactionType = type;
		sLogger.debug("init controller type: " + mTransactionType.name());
    }

    /**
     * With a mail order present, progress is hidden only after every expected event has arrived.
     * With no mail order and no shipping options, the activity finishes with RESULT_CANCELED.
     * Otherwise nothing changes.
     */
    protected void hideProgressDialog(CShoppingCartActivity activity, CBranetecCustomer customer) {
		if(customer.getMailOrder() != null) {
			if(mExpectedEvents.size() == 0) {
				activity.hideProgress();
			}
		}
		else if(customer.getShippingOptions() == null) {
			activity.setResult(Activity.RESULT_CANCELED);
			activity.finish();
		}
	}

    protected void showProgressDialog(CShoppingCartActivity activity) {
        Resources res = activity.getResources();
        String mTitle = res.getString(StringIds.sf_please_wait);
        String mMessage = res.getString(StringIds.sf_progress_update_order);
        activity.showProgress(mTitle, mMessage);
    }

    protected void updateControllerState(IEventListener listener, CShoppingCartActivity activity, CBranetecCustomer customer) {
    	// A listener that is not in the list leaves it unchanged, but the empty check below still
    	// runs, so each call made while the list is empty repeats onStop and the result callback.
    	int index = mExpectedEvents.indexOf(listener);
		
		if( index != -1) {
			if( mExpectedEvents.size() > 0)
				mExpectedEvents.remove(index);
		}
		
		sLogger.debug("expected events current size: " + mExpectedEvents.size());
		
		if(mExpectedEvents.size() == 0) {
			onStop();
			hideProgressDialog(activity, customer);
			// UPDATE controllers stop and update the progress state but call neither result
			// method.
			if(mTransactionType == ControllerType.STARTUP) {
				sLogger.debug("controller type STARTUP");
				activity.onControllerResult(customer);
			}
			else if(mTransactionType == ControllerType.TRANSFER) {
				sLogger.debug("controller type TRANSFER");
				activity.onOrderTransferComplete(customer);
			}
		}
    }
}
