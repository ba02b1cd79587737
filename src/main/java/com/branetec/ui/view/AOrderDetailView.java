package com.branetec.ui.view;

import android.app.Activity;
import android.view.ViewGroup;

import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.internal.biz.CSKUManager;
import com.branetec.internal.datamodel.CSessionManager;
import com.branetec.internal.datamodel.CBranetecCustomer;
import com.branetec.util.CLogger;
import com.branetec.util.CUiUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base class for views that show order items details
 */
public abstract class AOrderDetailView extends ViewGroup {

    private static final CLogger sLogger = CLogger.getInstance(AOrderDetailView.class.getName());

    /**
     * The customer whose order is currently being changed/edited
     */
    private CBranetecCustomer mConsumer;

    /**
     * The parent activity
     */
    private Activity mParentActivity;

    public AOrderDetailView(Activity parentActivity, CBranetecCustomer consumer) {
        // The view is built on the application context, not the activity; the activity is kept
        // separately for callers that need it.
        super(parentActivity.getApplicationContext());
        mParentActivity = parentActivity;
        mConsumer = consumer;
    }

    public CBranetecCustomer getConsumer() {
        return mConsumer;
    }

    public Activity getParentActivity() {
        return mParentActivity;
    }

    /**
     * Prints only when the order has exactly one line item whose SKU category is "prints"; two or
     * more items are never prints. Assumes at least one line item, since an empty list fails at
     * get(0).
     */
    boolean isPrintsOrder() {
        Order order = null;
        // Uses the same P2R-or-mail choice as updateShipBin, so both read and write the same order
        // slot.
        if (mConsumer.isP2ROrder()) {
            order = mConsumer.getP2ROrder();
        } else {
            order = mConsumer.getMailOrder();
        }
        if (CUiUtils.extractLineItemList(order).size() > 1) {
            return false;
        }
        // the order has only one line item
        LineItem li = (LineItem) CUiUtils.extractLineItemList(order).get(0);
        String skuId = li.getSkuId();

        String productCategory = CSKUManager.getSkuInfo(CSessionManager.getActiveSession(), skuId)
                .getAttributes().getMobileBuilderProductCategory();

        // A SKU without a category counts as not prints.
        if (productCategory == null) {
            return false;
        } else {
            return productCategory.equals("prints");
        }
    }

    /**
     * Children are not positioned by this base class.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // no op;
    }

    abstract void onPageLaunch();

    /**
     * Update the customer used by the view.
     * 
     * @param consumer
     */
    public void updateConsumerInfo(CBranetecCustomer consumer) {
        mConsumer = consumer;
    }

    /**
     * Update total cost
     * 
     * @param consumer
     *            The customer associated with this view
     */
    public abstract void updateRunningTotalDisplay(CBranetecCustomer consumer);

    /**
     * Update the shipping bin for the current order
     * 
     * @param newOrderJson
     *            Json representation of the new state of the current order
     */
    public void updateShipBin(String newOrderJson) {
        // A parse failure is only logged, and the stored order stays unchanged.
        try {
            sLogger.debug("saving updated order: " + newOrderJson);
            JSONObject updatedOrder = new JSONObject(newOrderJson);
            Order order = Order.newFromJSON(updatedOrder);
            // Replaces whichever order isPrintsOrder would read, chosen by the customer's P2R
            // flag.
            if (mConsumer.isP2ROrder()) {
                mConsumer.setP2ROrder(order);
            } else {
                mConsumer.setMailOrder(order);
            }
        } catch (JSONException e) {
            sLogger.error("cannot convert order to json: " + e.getStackTrace());
        }
    }

}
