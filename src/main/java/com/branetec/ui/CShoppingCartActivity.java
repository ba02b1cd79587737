/*
 * Runs the order review screen for a cart that can be mailed or, when allowed, picked up in a
 * store. onCreate sets up the session and an empty customer and starts CSDKLaunchController. The
 * IControllerResult callback onControllerResult then gets the loaded customer and builds the
 * pager, the mail order view, its submit helper and the launch analytics. Child screens for
 * shipping, payment, guest login, store choice and quantity edits return through onActivityResult.
 * Each writes into the shared mAppUser and refreshes the affected view and submit helper. After a
 * guest login, config decides whether the cart is transferred through COrderTransferHandler or
 * merged through CMergeCartController, and isTransferRequired routes later error events to the
 * matching handler.
 */
package com.branetec.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TabHost;

import com.branetec.BoolResources;
import com.branetec.LayoutIds;
import com.branetec.StringIds;
import com.branetec.ViewIds;
import com.branetec.android.generated.bean.PaymentType;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.checkout.IUserData;
import com.branetec.checkout.SFUserData;
import com.branetec.internal.biz.CAppConfigManager;
import com.branetec.internal.biz.CCartManager;
import com.branetec.internal.biz.CMergeCartInput;
import com.branetec.internal.biz.CSKUManager;
import com.branetec.internal.controller.CMergeCartController;
import com.branetec.internal.controller.COrderTransferHandler;
import com.branetec.internal.controller.CSDKLaunchController;
import com.branetec.internal.controller.CUpdateOrderController;
import com.branetec.internal.controller.IControllerResult;
import com.branetec.internal.core.CConstants;
import com.branetec.internal.datamodel.CAccountManager;
import com.branetec.internal.datamodel.CContactManager;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.datamodel.CSessionManager;
import com.branetec.internal.datamodel.CBranetecCustomer;
import com.branetec.internal.event.CContactsEvent;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CMergeCartFailureEvent;
import com.branetec.internal.event.CMergeCartSuccessEvent;
import com.branetec.internal.event.CThrowableEvent;
import com.branetec.internal.event.IEventListener;
import com.branetec.internal.reporting.CAnalyticsFactory;
import com.branetec.internal.reporting.CAnalyticsUtil;
import com.branetec.internal.reporting.CReportingManager;
import com.branetec.ui.utils.CPaymentInfoDisplayUtil;
import com.branetec.ui.utils.CShippingInfoDisplayUtil;
import com.branetec.ui.utils.CSubmitOrderUtil;
import com.branetec.ui.view.AOrderDetailView;
import com.branetec.ui.view.CMailOrderView;
import com.branetec.ui.view.CMailOrderView$onGuestLoggedInListener;
import com.branetec.ui.view.CRetailPickupOrderView;
import com.branetec.util.CDeliveryMethodPageAdapter;
import com.branetec.util.CLogger;
import com.branetec.util.CUiUtils;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class CShoppingCartActivity extends ABaseActivity implements
		TabHost.OnTabChangeListener, IControllerResult {

    /**
     * Request codes checked in onActivityResult to tell which child screen returned. They must
     * stay distinct from each other and from the literal store-pick code handled there.
     */
    public static final int SHIPPING_INFO_REQUEST_CODE = 1000;
    public static final int PAYMENT_INFO_REQUEST_CODE = 1001;
    public static final int GUEST_LOGIN_REQUEST_CODE = 1002;
    public static final int EDIT_ITEM_QUANTITY_CODE = 1003;
    public static final int VIEW_TERMS_N_CONDITION = 1004;
    static final CLogger sLogger = CLogger
            .getInstance(CShoppingCartActivity.class.getName());
    /**
     * Shared customer state: orders, payment, shipping, the guest flag and the P2R flag.
     * onControllerResult and onOrderTransferComplete replace it with a new instance. An already
     * built view only receives the current instance through updateConsumerInfo or
     * updateRunningTotalDisplay.
     */
    CBranetecCustomer mAppUser;
    /**
     * Null until onControllerResult or the first selection of page 0 builds it.
     */
    CMailOrderView mMail2MeOrder;
    /**
     * Built only on the first selection of page 1, so it stays null in a single-page pager.
     */
    CRetailPickupOrderView mRetailPicupOrder;
    ViewPager mPager;
    /**
     * Starts as the session from getSession(true) in onCreate. The guest-login listener replaces
     * it with the session that was current before the login.
     */
    CSFSession mSession;
    /**
     * One submit helper per delivery method. mP2ROrderSubmitBtn stays null until the pickup page
     * is selected.
     */
    private CSubmitOrderUtil mMailOrderSubmitBtn;
    private CSubmitOrderUtil mP2ROrderSubmitBtn;
    /**
     * Holds the mail order after onControllerResult. A quantity edit replaces it with the edited
     * order parsed from the returned JSON.
     */
    private Order mShoppingCart;
    /**
     * Set only when the guest session's user data supplied a phone number. startOrderTransfer
     * pushes that number to the account once and then clears the flag.
     */
    private boolean mUpdatePhoneNumber;
    private CSDKLaunchController mController;
    private CMergeCartController mMergeCartController;
    /**
     * Once true it is never set back to false in this class, so from then on onThrowableEvent
     * offers errors to mTransferController first.
     */
    boolean isTransferRequired;
    private COrderTransferHandler mTransferController;

    /**
     * Fired by the mail view when a guest logs in with an email address. It marks a transfer as
     * required, flags the customer as a guest and adopts the pre-login session. It then starts the
     * transfer without the new-user flag.
     */
    private CMailOrderView$onGuestLoggedInListener mOnGuestLoggedInListener = new CMailOrderView$onGuestLoggedInListener() {
        public void onGuestLoggedIn(CSFSession newSession,
                CSFSession currentSession) {
            // Only the logging sits inside the try, so a JSON serialization failure cannot stop
            // the transfer that follows.
            try {
				sLogger.debug("Guest logged in with email. new session="
						+ newSession.toJSON() + "; oldSession="
						+ currentSession.toJSON());
			} catch (JSONException e) {
				// We do not want any exception here
			}
            isTransferRequired = true;
            mAppUser.setIsGuest(true);
            mSession = currentSession;

            startOrderTransfer(false);
        }
    };

    /**
     * Every mail view built through this method gets the guest-login listener. Both
     * onControllerResult and onPageSelected use it, so neither path can miss the transfer trigger.
     */
    final CMailOrderView createMailOrderView(View v) {
        CMailOrderView mailOrderView = new CMailOrderView(this, v, mAppUser,
                getSupportFragmentManager());
        mailOrderView.setOnGuestLoggedInListener(mOnGuestLoggedInListener);
        return mailOrderView;
    }

    /**
     * Selecting or reselecting a tab moves the pager, and onPageSelected moves the action bar in
     * return, so tabs and pages stay in step. Unselect needs no work because the newly selected
     * tab sets the page.
     */
    private ActionBar.TabListener mOnTabSelectedListener = new ActionBar.TabListener() {

        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            sLogger.debug("mOnTabSelectedListener - tab position: "
                    + tab.a());
            mPager.setCurrentItem(tab.a());
        }

        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            int idx = mPager.getCurrentItem();
            mPager.setCurrentItem(tab.a());
        }

        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

        }
	};

	/**
	 * Copies the contact count from the event into the current customer and ignores it while there
	 * is none. It is subscribed in onCreate and removed in onStop.
	 */
	private IEventListener<CContactsEvent> m_getContactsEvent = new IEventListener<CContactsEvent>() {

		public void onEvent(CContactsEvent event) {
			if (null != mAppUser) {
				sLogger.debug("contact test - CShoppingCartActivity, contacts counter: "
						+ event.getContactCount());
				mAppUser.setContactsCounter(event.getContactCount());
                sLogger.debug("contacts debuging: CContactsEvent");
            } else {
                sLogger.debug("local contacts: Consumer is null");
            }
            sLogger.debug("local contacts: ended");
        }
    };

    /**
     * Handles the result of a guest login. It reads the guest and user sessions from the intent
     * and copies a phone number onto the customer. With merge disabled it always transfers. With
     * merge enabled, validateOrdersAndCallMergeCart decides between transfer, merge or nothing.
     * Any Throwable is logged and swallowed. Missing session extras also end in the catch, because
     * getSessionDataFromIntent then returns null. In that case neither a transfer nor a merge
     * starts.
     */
    private void doOrderTransferOrMergeCart(Intent data) {

        boolean isMergeCartEnalbed = CAppConfigManager
                .isMergeCartEnabled(getApplicationContext());

        sLogger.debug("Merge cart enabled: " + isMergeCartEnalbed);
        sLogger.debug("doOrderTransferOrMergeCart (start) - is p2r order: "
                + mAppUser.isP2ROrder());

        try {
            SessionsContainer sessions = getSessionDataFromIntent(data);
            CSFSession userSession = CSessionManager
                    .validateGuestOrUserSession(sessions.getUserSession());
            CSFSession guestSession = sessions.getGuestSession();

            // The phone number is copied before any transfer starts, so startOrderTransfer can see
            // mUpdatePhoneNumber and send the number to the account.
            setUserPhoneNumberToConsumer(userSession, guestSession, mAppUser);

            // Defaults to false when the login screen did not report a registration.
            Boolean isNewUserRegistered = data.getBooleanExtra(
                    CConstants.NEW_USER_REGISTERED, false);

            if (!isMergeCartEnalbed) {
                isTransferRequired = true;
                startOrderTransfer(isNewUserRegistered);
            } else {
                validateOrdersAndCallMergeCart(userSession, guestSession,
                        isNewUserRegistered);
            }
        } catch (Throwable e) {
            sLogger.debug("Failed to call merge cart...");
            e.printStackTrace();
        }

        sLogger.debug("doOrderTransferOrMergeCart (end) - is p2r order: "
                + mAppUser.isP2ROrder());
    }

    /**
     * Only logs the merged order. Subscribed in onResume and removed in onStop, like the failure
     * handler below.
     */
    private IEventListener<CMergeCartSuccessEvent> m_mergeCartSuccessHandler = new IEventListener<CMergeCartSuccessEvent>() {

        @Override
        public void onEvent(CMergeCartSuccessEvent event) {

            Order mergedOrder = event.getMergedOrder();

            sLogger.debug(CMergeCartSuccessEvent.class.getSimpleName());
            sLogger.debug(CMergeCartSuccessEvent.class.getSimpleName()
                    + ": Merged & saved order is: " + mergedOrder);
        }
    };

    /**
     * Only logs the failure. The error events of a merge are handled separately through
     * onThrowableEvent.
     */
    private IEventListener<CMergeCartFailureEvent> m_mergeCartFailureHandler = new IEventListener<CMergeCartFailureEvent>() {

        @Override
        public void onEvent(CMergeCartFailureEvent event) {

            String errorMessage = event.getErrorMsg();
            int errorCode = event.getErrorCode();

            sLogger.debug(CMergeCartFailureEvent.class.getSimpleName()
                    + ", error message: " + errorMessage + ", error code: "
                    + errorCode);
        }

    };

	/**
	 * Does nothing unless both sessions are present and the guest cart has line items. Example: a
	 * guest cart with 2 items and a user cart with 0 items starts a plain transfer. A user cart
	 * with 3 items builds a merge input holding both orders, both views and the customer, then
	 * starts the merge. In the merge case isTransferRequired is left unchanged, so errors reach
	 * mMergeCartController.
	 */
	private void validateOrdersAndCallMergeCart(CSFSession sfSession, CSFSession guestSession,
    		Boolean isNewUserRegistered) {
	
		CMergeCartInput mergeCartInput;

    	if (sfSession != null && guestSession != null) {
            Order dummyOrder = getOrderForGivenSession(guestSession);
            Order realOrder = getOrderForGivenSession(sfSession);

            if (dummyOrder == null || CUiUtils.getLineItemsCount(dummyOrder)==0) {
                sLogger.debug("Dummy order is null or empty, aborting merging...");
                return;
            }
    		if (realOrder == null || CUiUtils.getLineItemsCount(realOrder)==0) {
    			isTransferRequired = true;
                startOrderTransfer(isNewUserRegistered);
    		} else {
	    		mergeCartInput = new CMergeCartInput();
	
	    		mergeCartInput.setCallingActivity(this);
	    		mergeCartInput.setGuestSession(guestSession);
	    		mergeCartInput.setUserSession(sfSession);
	
	    		mergeCartInput.setDummyOrder(dummyOrder);
	    		mergeCartInput.setRealOrder(realOrder);
                mergeCartInput.setMailOrderView(mMail2MeOrder);
                mergeCartInput.setRetailPickupView(mRetailPicupOrder);
				mergeCartInput.setConsumer(mAppUser);
	
	    		mMergeCartController = CMergeCartController
	    				.createMergeCartInstance(mergeCartInput);
	    		mMergeCartController.performMergeCart();
    		}
    	}
    }

    /**
     * Looks up a session's cart by a label built from its app key and context. The guest and user
     * sessions each get their own lookup through the same rule.
     */
    private Order getOrderForGivenSession(CSFSession session) {
        String env = session.getAppCredentials().getAppKey();
        String tgt = session.getContext();

        String label = CCartManager.getCartLabel(env, tgt);

        return CCartManager.getCartByLabel(session, label);
    }

    /**
     * Returns null unless both extras exist and deserialize to non-null sessions. "oldSession" is
     * taken as the guest session and "session" as the signed-in user.
     */
    private SessionsContainer getSessionDataFromIntent(Intent data) {

        SessionsContainer sessions = null;
        CSFSession guestSession, userSession;

        if (data.hasExtra("oldSession") && data.hasExtra("session")) {

            guestSession = (CSFSession) data
                    .getSerializableExtra("oldSession");
            userSession = (CSFSession) data.getSerializableExtra("session");

            if (guestSession == null || userSession == null) {
                sLogger.debug("Guest or user session is null, not merging");
                return null;
            }

            sessions = new SessionsContainer(guestSession, userSession);

        }

        return sessions;
	}

    /**
     * Plain holder for the two sessions. The constructor takes the guest session first, the
     * reverse of the field order, so callers must pass it in that order.
     */
    private static class SessionsContainer {
        CSFSession userSession;
        CSFSession guestSession;

        SessionsContainer(CSFSession guestSession, CSFSession userSession) {
            this.guestSession = guestSession;
            this.userSession = userSession;
        }

        public CSFSession getGuestSession() {
            return guestSession;
        }

        public CSFSession getUserSession() {
            return userSession;
        }
    }

    /**
     * Each page selection updates the action bar and sets the customer's P2R flag. That flag later
     * decides which order, view and submit helper the rest of the activity uses. Page 0 is mail
     * and page 1 is pickup. A view is built from the pager child at that index the first time, and
     * later only refreshed with the current mAppUser.
     */
    private ViewPager.OnPageChangeListener mPageChangedListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
		}

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

        @Override
        public void onPageSelected(int position) {
            sLogger.debug("onPageSelected(" + position + ")");

            getSupportActionBar().d(position);

            switch (position) {
                case 0:
                    sLogger.debug("selected MO order");
                    mAppUser.setIsP2ROrder(false);

					if (null == mMail2MeOrder) {
						View v = mPager.getChildAt(position);
                        mMail2MeOrder = createMailOrderView(v);
                    } else {
                        mMail2MeOrder.updateConsumerInfo(mAppUser);
                    }
                    // A submit helper bound to the view is requested again on every selection, so
                    // it tracks the view and customer that are current.
                    setSubmitOrderButton(mMail2MeOrder);

                    break;
                case 1:
                    sLogger.debug("selected P2R order");
                    mAppUser.setIsP2ROrder(true);

                    if (null == mRetailPicupOrder) {
                        View v = mPager.getChildAt(position);
                        mRetailPicupOrder = new CRetailPickupOrderView(
                                CShoppingCartActivity.this, v, mAppUser,
                                getSupportFragmentManager());
                    } else {
                        mRetailPicupOrder.updateConsumerInfo(mAppUser);
                    }
                    setSubmitOrderButton(mRetailPicupOrder);

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Returns early when the value compared with NAVIGATION_MODE_TABS already matches, so a
     * repeated call adds no duplicate tabs. The ship-to tab is added before the pickup tab,
     * matching pager pages 0 and 1.
     */
    @SuppressLint("InlinedApi")
    private void setActionBarTabs() {

        int mode = getSupportActionBar().k();

        if (mode == ActionBar.NAVIGATION_MODE_TABS) {
            sLogger.debug("tabs already added, return from setActionBarTabs");
            return;
        }

        getSupportActionBar().h(ActionBar.NAVIGATION_MODE_TABS);

        ActionBar.Tab tab = getSupportActionBar()
                .h()
                .c(LayoutIds.sf_layout_shipto_tab_custom_view)
                .setTabListener(mOnTabSelectedListener);
        getSupportActionBar().a(tab);

        ActionBar.Tab pickupTab = getSupportActionBar()
                .h()
                .c(LayoutIds.sf_layout_pickup_tab_custom_view)
                .setTabListener(mOnTabSelectedListener);
        getSupportActionBar().a(pickupTab);

        sLogger.debug("added tab: " + tab.c());
	}

	/**
	 * Only RESULT_OK results are dispatched by request code, and every one of those branches reads
	 * the returned intent. The literal result code below closes this screen. Any other result,
	 * such as a cancel, is only logged and leaves all state unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // The shipping screen returns a display string and the updated order as JSON. The
            // order is stored first, because the running total and submit helper read it from
            // mAppUser.
            if (requestCode == SHIPPING_INFO_REQUEST_CODE) {
                String shipping = data.getStringExtra("ship_address");
                String order = data.getStringExtra("order");

                sLogger.debug("received activity result: " + shipping);
                mMail2MeOrder.setShippingTypeDisplay(shipping);

                mAppUser.setMailOrder(CUiUtils.convertOrder2Json(order));
                mMail2MeOrder.updateRunningTotalDisplay(mAppUser);
                mMailOrderSubmitBtn.onUserDataChanged(mAppUser);
            } else if (requestCode == PAYMENT_INFO_REQUEST_CODE) {

                // set payment info, if it exist
                if (data.hasExtra("payment_info")) {

                    sLogger.debug("payment info has been set, updating order");

                    String paymentInfoJson = data.getStringExtra("payment_info");
                    PaymentType paymentType = CPaymentInfoDisplayUtil
                            .convertString2PaymentType(paymentInfoJson);

                    mMail2MeOrder
                            .setPaymentTypeDisplay(paymentInfoJson);

                    String orderJson = data.getStringExtra("order");
                    Order order = CUiUtils.convertOrder2Json(orderJson);

                    mAppUser.setPaymentInfo(paymentType);
                    mAppUser.setMailOrder(order);

                    mMail2MeOrder.updateRunningTotalDisplay(mAppUser);
                    mMailOrderSubmitBtn.onUserDataChanged(mAppUser);

                } else {
                    sLogger.debug("payment info has not been set");
                }

                // set PaymentType as raw string, if it exists
                if (data.hasExtra("raw_payment_info")) {

                    sLogger.debug("raw payment info passed in.");

                    String rawPaymentInfoJson = data
                            .getStringExtra("raw_payment_info");
                    PaymentType rawPaymentType = CPaymentInfoDisplayUtil
                            .convertString2PaymentType(rawPaymentInfoJson);

                    mAppUser.setRawPaymentType(rawPaymentType);
                }
            } else if (requestCode == GUEST_LOGIN_REQUEST_CODE) {
                // The guest flag follows the current session. The current method's totals are
                // refreshed before a transfer or merge starts.
                mAppUser.setIsGuest(getSession().isGuest());
                if (mAppUser.isP2ROrder()) {
                    mRetailPicupOrder.updateRunningTotalDisplay(mAppUser);
                } else {
                    mMail2MeOrder.updateRunningTotalDisplay(mAppUser);
                }

                doOrderTransferOrMergeCart(data);

            } else if (requestCode == 2001) {
                // store picked for the retail pickup order

                mAppUser.setUpdatedInP2R(true);
                // The customer has just been flagged as updated in P2R. The pickup view then takes
                // the store result with the current session, and the pickup helper is re-evaluated
                // with the view's own consumer.
                mRetailPicupOrder.onStoreInfoUpdate(data, getSession());
                sLogger.debug("mRetailPicupOrder.getConsumer().isP2ROrder(): "
                        + mRetailPicupOrder.getConsumer().isP2ROrder());
                mP2ROrderSubmitBtn.onUserDataChanged(mRetailPicupOrder
                        .getConsumer());

            } else if (requestCode == EDIT_ITEM_QUANTITY_CODE) {
                // When the edit screen reports an empty cart, this screen closes with
                // RESULT_CANCELED.
                boolean isCartOrderCanceled = data
                        .getBooleanExtra("cart_is_empty",
                                false);
                sLogger.debug("recived order canceled result: "
                        + isCartOrderCanceled);

                if (isCartOrderCanceled) {
                    sLogger.debug("got result cart empty, exiting SDK");

                    setResult(RESULT_CANCELED);
                    finish();
                } else {
					List<AOrderDetailView> orderViews = new ArrayList<AOrderDetailView>();
                    orderViews.add(mMail2MeOrder);
                    orderViews.add(mRetailPicupOrder);
                    sLogger.debug("original mail order: "
                            + CUiUtils.convertOrder2String(mAppUser
                                    .getMailOrder()));

                    sLogger.debug("recived order is not canceled result: "
                            + isCartOrderCanceled);

                    String updatedJsonOrder = data.getStringExtra("order");
                    mShoppingCart = CUiUtils.convertString2Order(updatedJsonOrder);

                    sLogger.debug("updated mail order: " + updatedJsonOrder);

                    if (mAppUser.isP2ROrder()) {
                        mAppUser.setMailOrder(mShoppingCart);
                    } else {
                        mAppUser.setP2ROrder(mShoppingCart);
                    }

                    // The pickup quantity section and helper are refreshed only while pickup is
                    // the current method. CUpdateOrderController then gets both views and the
                    // current page index.
                    if (mAppUser.isP2ROrder()) {
                        mRetailPicupOrder.setOrderQuantitySection();
                        mP2ROrderSubmitBtn.onUserDataChanged(mRetailPicupOrder
                                .getConsumer());
                    }

                    CUpdateOrderController.updateOrderItemQuantity(this,
                            getSession(), mAppUser, orderViews,
                            mPager.getCurrentItem());
                }
            }
        } else if (resultCode == 2) {
            // Closes this screen without setting a result of its own.
            finish();
        } else {
            // Logs the request code, not the result code, that failed the checks.
            sLogger.debug("requstCode check failed, got: " + requestCode);
        }
	}

    /**
	 * Set the submit order helper for the given order view.
	 * 
	 * @param detailView the mail order or retail pickup order view
	 */
    final void setSubmitOrderButton(AOrderDetailView detailView) {

        sLogger.debug("changing button caption to: "
                + detailView.getClass().getName());

        // Any view that is not a CMailOrderView is cast to CRetailPickupOrderView, so only these
        // two view types may be passed.
        if (detailView instanceof CMailOrderView) {
            mMailOrderSubmitBtn = CSubmitOrderUtil.getInstance(getSession(),
                    getSupportFragmentManager(),
                    (CMailOrderView) detailView, mAppUser);
        } else {
            mP2ROrderSubmitBtn = CSubmitOrderUtil.getInstance(getSession(),
                    getSupportFragmentManager(),
                    (CRetailPickupOrderView) detailView, mAppUser);
        }
	}

    /**
     * Super properties are registered before the launch event so the event carries them. A failure
     * in either step is logged and swallowed. User identity props are set even after such a
     * failure.
     */
    private void initializeAndSendSdkStartEvent() {
        initializeAnalyticsInstance();

        if (ANALYTICS_INSTANCE != null) {
            try {
                ANALYTICS_INSTANCE.registerSuperProperties(CAnalyticsFactory
                        .getSuperProperties(getSession()));
                ANALYTICS_INSTANCE
                        .reportApplicationLaunchedEvent(CAnalyticsUtil
                                .getSDKStartSuccessProps());
            } catch (Exception e) {
                sLogger.warn(e.toString(), e);
            }

            CAnalyticsUtil.setUserIdentityProps(getSession(),
                    ANALYTICS_INSTANCE);
        }
    }

    /**
     * Creates the inherited analytics instance only once. Its callers still check for null
     * afterwards.
     */
    private void initializeAnalyticsInstance() {
        if (ANALYTICS_INSTANCE == null) {
            ANALYTICS_INSTANCE = CAnalyticsFactory.getAnalyticsInstance(
                    getApplicationContext(), "MixPanel");
        }
    }

    /**
     * A reporting failure is logged so the back press still completes.
     */
    private void reportOrderReviewBackButtonPressedEvent() {
        initializeAnalyticsInstance();

        if (ANALYTICS_INSTANCE != null) {
            try {
                ANALYTICS_INSTANCE.reportOrderReviewBackButtonPressed();
            } catch (Exception e) {
                sLogger.warn(e.toString(), e);
            }
        }
    }

    /**
     * Reports the cart launch with the order id and project ids of the current method's order, and
     * skips it when that order is null.
     */
    private void reportSDKStarted() {
        initializeAndSendSdkStartEvent();

        Order order = null;

        if (mAppUser.isP2ROrder()) {
            order = mAppUser.getP2ROrder();
        } else {
            order = mAppUser.getMailOrder();
        }

        if (order != null) {
            CReportingManager.reportShoppingCartLaunched(mSession,
                    String.valueOf(order.get_id()),
                    CCartManager.getProjectIds(order));
        }
    }

    /**
     * The progress dialog is dismissed only when one exists and is showing, then the back press is
     * reported and the result set to RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Get Progress dialog
        ProgressDialog dialog = getProgressDialog();
        // DIsmiss dailog
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        reportOrderReviewBackButtonPressedEvent();
        setResult(RESULT_CANCELED);
    }

	/**
	 * Two pages and tabs appear only when the cart has a P2R-enabled SKU and retail pick is
	 * enabled in config. Example: a P2R SKU with retail pick turned off gives one page and no
	 * tabs. The mail view and its helper are built at once from pager child 0, while the pickup
	 * side waits for its page to be selected.
	 */
	@Override
	public void onControllerResult(CBranetecCustomer appUser) {
		mAppUser = appUser;
		mShoppingCart = mAppUser.getMailOrder();

		if (null == mPager) {
			mPager = (ViewPager) findViewById(ViewIds.shoppingCart_pager);
		}

		boolean isP2R = CSKUManager.hasP2REnabledSku(this, mSession,
                mShoppingCart);
		boolean isRetailPickEnabled = CAppConfigManager
				.isRetailPickEnabled(getApplicationContext());

		if (isP2R && isRetailPickEnabled) {
			sLogger.debug("the P2R flow is enabled");
			mPager.setAdapter(new CDeliveryMethodPageAdapter(2));
			setActionBarTabs();
		} else {
			sLogger.debug("the P2R flow is not enabled");
			mPager.setAdapter(new CDeliveryMethodPageAdapter(1));
		}

		// The listener is attached after the adapter is set. The first mail view is built directly
		// below, not through onPageSelected.
		mPager.setOnPageChangeListener(mPageChangedListener);

		View v = mPager.getChildAt(0);

		mMail2MeOrder = createMailOrderView(v);

		mMailOrderSubmitBtn = CSubmitOrderUtil.getInstance(getSession(),
				getSupportFragmentManager(), mMail2MeOrder, mAppUser);

		reportSDKStarted();

		// Requested last, after the views, helper and launch report exist.
		CCartManager.asyncGetOrderConfirmationOffer(mSession);
	}

	/**
	 * The empty customer created here goes to CSDKLaunchController. The contacts subscription is
	 * made before the contact load starts, so its count event has a listener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.sf_activity_shopping_cart);
        setTitle(StringIds.sf_order_review_activity_title);

        mSession = getSession(true);
		mAppUser = new CBranetecCustomer();

        // Copies the phone number only from a signed-in session; a guest session leaves the
        // customer as is.
        setUserPhoneNumberToConsumer(mSession, mAppUser);

        mController = new CSDKLaunchController(this, mSession, mAppUser);

        CEventManager.subscribe(this, CContactsEvent.class, m_getContactsEvent);
        boolean isI18nShippingSupport = getResources().getBoolean(
                BoolResources.sf_is_i18n_shipping_support);
        CContactManager.asyncStoreContactData(mSession,
                2, isI18nShippingSupport);
    }

    /**
     * The guest session's phone number wins and sets mUpdatePhoneNumber so the account is updated
     * at transfer. Example: guest data with a number copies it and sets the flag. Guest data
     * without one falls back to the user session's number and leaves the flag as it was. Any null
     * argument makes this a no-op.
     */
    private void setUserPhoneNumberToConsumer(CSFSession sfSession,
            CSFSession guestSession, CBranetecCustomer consumer) {

        if (sfSession == null || guestSession == null || consumer == null) {
            return;
		}

        SFUserData userData = guestSession.getUserData();

        if (userData != null && userData.getPhoneNumber() != null) {
            consumer.setCallBackPnoneNumber(userData.getPhoneNumber());
            mUpdatePhoneNumber = true;
        } else {
            setPhoneNumber(sfSession, consumer);
		}
	}

    /**
     * No-op for a null or guest session or a null consumer.
     */
    private void setUserPhoneNumberToConsumer(CSFSession session,
            CBranetecCustomer consumer) {
        if (session == null || session.isGuest()) {
            return;
        }

        if (consumer != null) {
            setPhoneNumber(session, consumer);
        }
    }

    /**
     * Leaves any existing callback number in place when the session has no user data or no phone
     * number.
     */
    private void setPhoneNumber(CSFSession session, CBranetecCustomer consumer) {
        IUserData userData = session.getUserData();

        if (userData != null && userData.getPhoneNumber() != null) {
            consumer.setCallBackPnoneNumber(userData.getPhoneNumber());
        }
    }

    /**
     * Call this method if an order transfer is required. It will start
     * orchestrating the order transfer operation.
     * 
     * @param isNewUserRegistered whether a new user has just registered
     */
    final void startOrderTransfer(boolean isNewUserRegistered) {
        // Needs a non-null mail order on the customer. The transfer uses the mail order's id even
        // when pickup is the current method.
        long orderId = mAppUser.getMailOrder().get_id();

        if (mUpdatePhoneNumber) {
            // update account phone number
            CAccountManager.asyncUpdatePhoneNumber(getSession(),
                    mAppUser.getCallBackPnoneNumber());

            mUpdatePhoneNumber = false;
        }

        sLogger.debug("startOrderTransfer - is p2r order: "
                + mAppUser.isP2ROrder());

        // Passes both the base-class session and mSession. After a guest email login, mSession
        // holds the pre-login session set by the listener.
        mTransferController = COrderTransferHandler.startOrderTransfer(
                mMail2MeOrder, getSession(), mSession, orderId, mAppUser,
                isNewUserRegistered);
    }

    /**
     * Adopts the customer returned by the transfer and sets unit prices on its mail order in
     * either case. For mail it refreshes totals, the helper and the shipping display. It shows the
     * payment display, or opens billing for a non-guest checkout that still has no payment info.
     * For pickup it only asks the pickup helper to check the connection preference.
     */
    public void onOrderTransferComplete(CBranetecCustomer appUser) {

        mAppUser = appUser;

        Order p2rOrder = mAppUser.getP2ROrder();
        Order mo2rOrder = mAppUser.getMailOrder();

        CSDKLaunchController.setUnitPrices(mo2rOrder);
        if (!mAppUser.isP2ROrder()) {
            sLogger.debug("order upon transfer complete: "
                    + CUiUtils.convertOrder2String(mo2rOrder));

            mMail2MeOrder.updateRunningTotalDisplay(mAppUser);

            mMailOrderSubmitBtn.onUserDataChanged(mAppUser);
            if (mAppUser.getShippingType() != null) {
                String shippingTypeInfo = CShippingInfoDisplayUtil
                        .convertShippingType2String(mAppUser.getShippingType());
                mMail2MeOrder.setShippingTypeDisplay(shippingTypeInfo);
            }

            // set payment type, if it exists
            if (mAppUser.getPaymentInfo() != null) {
                sLogger.debug("transfer completed - got payment info");
                mMail2MeOrder.setPaymentTypeDisplay(CPaymentInfoDisplayUtil
                        .convertPaymentType2String(mAppUser.getPaymentInfo()));
            } else if (!mAppUser.isGuestCheckout()) {
                mMail2MeOrder.startBillingInfoActivity(mAppUser);
            }
        } else {
            sLogger.debug("updating p2r order upon transfer complete: "
                    + CUiUtils.convertOrder2String(p2rOrder));
            mP2ROrderSubmitBtn.verifyConnectionPreference();
        }
    }

    /**
     * The merge event handlers are subscribed on every resume, paired with the unsubscribes in
     * onStop.
     */
    @Override
    protected void onResume() {
        super.onResume();

        CEventManager.subscribe(this, CMergeCartSuccessEvent.class,
                m_mergeCartSuccessHandler);
        CEventManager.subscribe(this, CMergeCartFailureEvent.class,
                m_mergeCartFailureHandler);

    }

    /**
     * Removes all three subscriptions, including the contacts one made in onCreate.
     */
    @Override
    protected void onStop() {

        CEventManager.unsubscribe(this, CContactsEvent.class, m_getContactsEvent);

        CEventManager.unsubscribe(this, CMergeCartSuccessEvent.class,
                m_mergeCartSuccessHandler);
        CEventManager.unsubscribe(this, CMergeCartFailureEvent.class,
                m_mergeCartFailureHandler);

        super.onStop();
    }

    /**
     * Each error gets one handler, in a fixed order. After a transfer has started, the transfer
     * handler is tried and then the base class. Otherwise the merge controller, if one exists, is
     * tried, then the launch controller, then the base class. Example: a merge of two non-empty
     * carts leaves isTransferRequired false, so the merge controller sees its errors first.
     */
    @Override
    protected void onThrowableEvent(CThrowableEvent event) {

        if (isTransferRequired) {
            if (mTransferController.handleErrorEvent(event)) {
                sLogger.debug("order transfer error detected (ShippingType + PaymentType");
            } else {
                super.onThrowableEvent(event);
            }
        } else {
            if (mMergeCartController != null
                    && mMergeCartController.handleErrorEvent(event)) {
                sLogger.debug("error managed by MergeCartController");
            } else if (mController.handleErrorEvent(event)) {
                sLogger.debug("error managed by CSDKLaunchController");
            } else {
                super.onThrowableEvent(event);
            }
        }
    }

    /**
     * The dialog is made non-cancelable right after it is shown, so the user cannot dismiss it
     * while work is running.
     */
    public void showProgress(String message, String title) {
        showProgressDialog(message, title);
        getProgressDialog().setCancelable(false);
    }

    public void hideProgress() {
        hideProgressDialog();
    }

    @Override
    public void onTabChanged(String tabId) {
		sLogger.debug("mOnTabSelectedListener2 - tabId: " + tabId);
    }

    /**
     * Returns only the pickup helper, which is null until the pickup page has been selected.
     */
    public CSubmitOrderUtil getSubmitButtonInstance() {
        return mP2ROrderSubmitBtn;
    }

    /**
     * The submit helper of the order shown: pickup when the consumer's order is P2R, else mail.
     */
    public CSubmitOrderUtil getCurrentSubmitButtonInstance() {
        return mAppUser.isP2ROrder() ? mP2ROrderSubmitBtn : mMailOrderSubmitBtn;
    }

    /**
     * Null until the order has loaded.
     */
    public CMailOrderView getMailOrderView() {
        return mMail2MeOrder;
    }

    public CBranetecCustomer getConsumer() {
        return mAppUser;
    }

    /**
     * Re-evaluates only the pickup helper, and is a no-op until that helper exists.
     */
    public void updateSubmitButtonState() {
        if (mP2ROrderSubmitBtn != null) {
            mP2ROrderSubmitBtn.onUserDataChanged(mAppUser);
        }
    }
}
