/*
 * Drives the transfer as a chain of asynchronous requests, each answered by an event that one of
 * five listener objects handles. The factory builds the controller, which subscribes every
 * listener and waits for the grant-promotion event. Before each request, the matching listener is
 * added to mExpectedEvents, and each listener passes itself to updateControllerState once its
 * event is handled. The listeners share state through this controller's package-private fields,
 * chiefly mConsumer, mNeedOrderTransfer and the two type ids.
 */
package com.branetec.internal.controller;

import com.branetec.android.generated.bean.ShippingType;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.internal.biz.CAppConfigManager;
import com.branetec.internal.biz.CCartManager;
import com.branetec.internal.datamodel.CAccountManager;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.datamodel.CBranetecCustomer;
import com.branetec.internal.datamodel.CBranetecCustomer$OrderUpdatedBy;
import com.branetec.internal.event.CCartUpdatedEvent;
import com.branetec.internal.event.CEcommerceOrderTransferredEvent;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CGrantPromoEvent;
import com.branetec.internal.event.CPaymentTypeEvent;
import com.branetec.internal.event.CShippingTypeEvent;
import com.branetec.internal.event.CThrowableEvent;
import com.branetec.internal.event.IEventListener;
import com.branetec.internal.exception.CServerRestErrorException;
import com.branetec.ui.CShoppingCartActivity;
import com.branetec.ui.utils.CCouponCodeDisplayUtil;
import com.branetec.ui.utils.CShippingOptionsDisplayUtil;
import com.branetec.ui.view.AOrderDetailView;
import com.branetec.ui.view.CMailOrderView;
import com.branetec.ui.view.CRetailPickupOrderView;
import com.branetec.util.CLogger;
import com.branetec.util.CUiUtils;

/**
 * This class manages the series of asynchronous steps required to transfer a
 * particular order from one user session to another and complete the
 * corresponding data update for that order.
 * 
 * The transfer starts once the grant promotion event arrives. If the order was
 * last updated by the other flow than the current view, the order is updated
 * first; then the order is transferred. For users that are not new, payment
 * and shipping data are fetched or posted as well, and the transferred order
 * is updated with them afterwards.*/
public class COrderTransferHandler extends AEventController
{

    /**
     * When true, transferOrder skips payment and shipping, so both type ids stay null in the
     * post-transfer update.
     */
    private boolean is_new_user;

    // information needed
    CShoppingCartActivity mCallingActivity;
    CSFSession mNewSession;
    CBranetecCustomer mConsumer;
    /**
     * Used only for the pre-transfer order update and as the transfer's source session.
     */
    private CSFSession mOldSession;

    private long mSourceOrderId;
    /**
     * Its concrete type decides whether a pre-transfer update is needed, and its activity becomes
     * mCallingActivity.
     */
    private AOrderDetailView mParentView;

    // payment type id and shipping type id needed for order update
    String mShippingTypeId;
    String mPaymentTypeId;

    // set until the order transfer has completed
    boolean mNeedOrderTransfer;

    static final CLogger sLogger = CLogger.getInstance(COrderTransferHandler.class.getName());

    /**
     * Listener fields are instance initializers, which run before this body, so onStart subscribes
     * non-null listeners. The cast throws if the view's activity is not a CShoppingCartActivity.
     */
    private COrderTransferHandler(AOrderDetailView parentView, CSFSession newSession,
                                  CSFSession oldSession, long sourceOrderId,
                                  CBranetecCustomer consumer, boolean is_new_user) {
        super(AEventController$ControllerType.TRANSFER);
        this.mConsumer = consumer;
        this.mNewSession = newSession;
        this.mOldSession = oldSession;
        this.mParentView = parentView;
        this.mSourceOrderId = sourceOrderId;
        this.mCallingActivity = (CShoppingCartActivity)mParentView.getParentActivity();
        this.is_new_user = is_new_user;
        // Only the grant-promotion listener is expected at first; later listeners are added just
        // before their requests.
        mExpectedEvents.add(grantPromoEventIEventListener);
        onStart();
    }

    // Updates the order with the old session first if it was last changed by
    // the other flow, otherwise transfers it right away.
    final void beginTransfer()
    {
        mConsumer.setP2ROrder(CRetailPickupOrderView.setStoreInfo(
            false, mConsumer.getP2RStoreInfo(), mConsumer.getP2ROrder()));

        final Order orderToPerformTransferUpdateOn = mConsumer
            .isP2ROrder() ? mConsumer.getP2ROrder()
            : mConsumer.getMailOrder();


        // This is set before either branch. That way the cart-updated listener treats the next
        // update as the pre-transfer one, and runPostTransferUpdate stays idle until the
        // transferred event clears the flag.
        mNeedOrderTransfer = true;

        if (isOrderUpdatedByCurrentView())
        {
            sLogger.debug("launchig order update before transfer");
            mExpectedEvents.add(mUpdateOrderHandler);
            // The old session is used because the order has not moved yet; the transfer starts
            // when the cart-updated reply arrives.
            CCartManager.asyncUpdateOrder(mOldSession,orderToPerformTransferUpdateOn);
        }
        else
        {
            sLogger.debug("order transfer started");
            transferOrder();
        }
    }

    /**
     * True if the order was last updated by the mail order flow while the
     * current view is a retail pickup view, or by the pickup flow while the
     * current view is a mail order view.
     */
    private boolean isOrderUpdatedByCurrentView()
    {
        // && binds tighter than ||, so each updater value is paired with its own view type.
        // getOrderLastUpdater must not return null here.
        return mConsumer.getOrderLastUpdater().equals(CBranetecCustomer$OrderUpdatedBy.MO_FLOW)
                                                      && mParentView instanceof CRetailPickupOrderView
            || mConsumer.getOrderLastUpdater()
                             .equals(CBranetecCustomer$OrderUpdatedBy.P2R_FLOW) && mParentView instanceof CMailOrderView;
    }

    IEventListener<CCartUpdatedEvent> mUpdateOrderHandler = new COrderTransferHandler$1(this);

    /**
     * This applies only to mail orders. Data the customer already holds is posted to the new
     * session, and missing data is fetched unless guest checkout is enabled. When data is missing
     * and guest checkout is on, no request is sent, so that type id stays null and its listener is
     * never expected.
     */
    private void setUpPaymentAndShipping()
    {
        final boolean guestCheckoutEnabled = CAppConfigManager
            .isGuestCheckoutEnabled(mCallingActivity);
        sLogger.debug("transferOrder, isGuestCheckout="
            + guestCheckoutEnabled);
        if (!mConsumer.isP2ROrder())
        {
            if (!mConsumer.isPaymentTypeAvailable())
            {
                if (!guestCheckoutEnabled)
                {
                    mExpectedEvents.add(mPaymentTypeHandler);
                    CAccountManager.asyncGetPaymentDetails(mNewSession);
                }
            }
            else
            {
                mExpectedEvents.add(mPaymentTypeHandler);
                CAccountManager.asyncUpdatePaymentDetails(mNewSession,
                    mConsumer.getRawPaymentType());
            }

            if (!mConsumer.isShippingInfoAvailable())
            {
                if (!guestCheckoutEnabled)
                {
                    mExpectedEvents.add(mShippingTypeHandler);
                    CAccountManager.asyncGetShippingAddrDetails(mNewSession);
                }
            }
            else
            {
                mExpectedEvents.add(mShippingTypeHandler);
                ShippingType shippingType = mConsumer.getShippingType();
                // Before posting, the held shipping type loses its oid and is bound to the new
                // session's user id.
                shippingType.setOid(null);
                shippingType.setAddresstype("2");
                shippingType.setAccountoid(mNewSession.getNamespaceUserId());
                sLogger
                    .debug("shipping address update during transfer: "
                        + CShippingOptionsDisplayUtil
                        .convertShippingType2String(shippingType));
                CAccountManager.asyncUpdateShippingAddress(mNewSession,
                    shippingType);
            }
        }
    }

    public static COrderTransferHandler startOrderTransfer(
                                                           AOrderDetailView parentView,
                                                           CSFSession newSession,
                                                           CSFSession oldSession,
                                                           long sourceOrderId,
                                                           CBranetecCustomer consumer,
                                                           boolean is_new_user)
    {
        return new COrderTransferHandler(parentView, newSession, oldSession,
            sourceOrderId, consumer, is_new_user);

    }

    /**
     * This is reached either from beginTransfer or from the cart-updated listener after the
     * pre-transfer update. The transfer and the payment and shipping requests go out together, and
     * nothing here orders their replies.
     */
    final void transferOrder()
    {
        mExpectedEvents.add(mTransferRequestHandler);
        CAccountManager.asyncTransferOrder(mNewSession, mOldSession,
            mSourceOrderId);

        // users that are not new also get their billing and shipping data
        // fetched or posted
        if(!is_new_user)
        {
            setUpPaymentAndShipping();
        }
    }


    /**
     * Returns true for every CServerRestErrorException, even when no check matches, and false for
     * any other throwable. A missing address or missing payment data passes the matching listener
     * to updateControllerState without its event, leaving that type id null. Both checks can match
     * the same error.
     */
    @Override
    public boolean handleErrorEvent(CThrowableEvent event)
    {
        boolean handled = false;
        if (event.getThrowable() instanceof CServerRestErrorException)
        {
            final String error = ((CServerRestErrorException) event.getThrowable()).getError();
            if (error.contains("shipping_address_not_defined"))
            {
                sLogger.debug("no shipping info available");
                updateControllerState(mShippingTypeHandler, mCallingActivity, mConsumer);
            }
            if (error.contains("payment_info_not_defined")
                             || error.contains("billing_address_not_defined"))
            {
                updateControllerState(mPaymentTypeHandler, mCallingActivity, mConsumer);
                sLogger.debug("no billing info available");
            }
            handled = true;
        }
        return handled;
    }

    protected IEventListener<CEcommerceOrderTransferredEvent> mTransferRequestHandler = new COrderTransferHandler$2(this);


    /**
     * Every listener is subscribed before any request goes out; onStop must remove exactly the
     * same class and listener pairs.
     */
    @Override
    void onStart()
    {
        CEventManager.subscribe(mCallingActivity, CEcommerceOrderTransferredEvent.class,
            mTransferRequestHandler);
        CEventManager.subscribe(mCallingActivity, CShippingTypeEvent.class,
            mShippingTypeHandler);
        CEventManager.subscribe(mCallingActivity, CPaymentTypeEvent.class,
            mPaymentTypeHandler);
        CEventManager.subscribe(mCallingActivity, CCartUpdatedEvent.class,
            mUpdateOrderHandler);
        CEventManager.subscribe(mCallingActivity, CGrantPromoEvent.class, grantPromoEventIEventListener);
        showProgressDialog(mCallingActivity);
    }

    @Override
    void onStop()
    {
        CEventManager.unsubscribe(mCallingActivity, CEcommerceOrderTransferredEvent.class, mTransferRequestHandler);
        CEventManager.unsubscribe(mCallingActivity, CShippingTypeEvent.class, mShippingTypeHandler);
        CEventManager.unsubscribe(mCallingActivity, CPaymentTypeEvent.class, mPaymentTypeHandler);
        CEventManager.unsubscribe(mCallingActivity, CCartUpdatedEvent.class, mUpdateOrderHandler);
        CEventManager.unsubscribe(mCallingActivity, CGrantPromoEvent.class, grantPromoEventIEventListener);
    }


    IEventListener<CShippingTypeEvent> mShippingTypeHandler = new COrderTransferHandler$3(this);
    IEventListener<CPaymentTypeEvent> mPaymentTypeHandler = new COrderTransferHandler$4(this);
    IEventListener<CGrantPromoEvent> grantPromoEventIEventListener = new COrderTransferHandler$5(this);

    /**
     * Until the transferred event clears mNeedOrderTransfer, this only logs, so ids that arrive
     * early wait. After that, each call sends one update with the ids held at that moment. For
     * example, if payment arrives first, then the transfer, then shipping, the result is no
     * update, then one carrying only the payment id, then one carrying both.
     */
    protected void runPostTransferUpdate()
    {
        sLogger.debug("attempting to run order update after user data received");
        if (!mNeedOrderTransfer)
        {
            sLogger.debug("running post-transfer update");
            final Order orderToPerformUpdateOn = mConsumer.isP2ROrder() ? mConsumer
                .getP2ROrder() : mConsumer.getMailOrder();

            transferDiscount2NewOrder(mConsumer.getMailOrder());

            // Only the first ship bin gets the shipping address id.
            final ShipBin bin = CUiUtils.getShipBin(orderToPerformUpdateOn, 0);
            sLogger.debug("setting shipping type id: " + mShippingTypeId);
            bin.setShippingAddressId(mShippingTypeId);

            orderToPerformUpdateOn.setPaymentId(mPaymentTypeId);
            // The reply finds mNeedOrderTransfer false, so no second transfer starts.
            mExpectedEvents.add(mUpdateOrderHandler);
            CCartManager.asyncUpdateOrder(mNewSession, orderToPerformUpdateOn);
        }
        else
        {
            sLogger.debug("no need to run post-transfer update");
        }
    }

    /**
     * Reapplies the customer's coupon code entry when one is set; otherwise it does nothing.
     */
    protected void transferDiscount2NewOrder(
                                             Order mailOrderNeedToTransfer)
    {
        if(mConsumer.getCouponCodeEntry()!=null)
        {
            CCouponCodeDisplayUtil.applyPromotionCodesList(mConsumer,
                    mConsumer.getCouponCodeEntry());
        }
    }
}
