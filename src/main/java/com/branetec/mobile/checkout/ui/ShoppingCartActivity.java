/*
 * Runs the order-review checkout screen, where the cart can go out either by mail or as a retail
 * pickup, shown as two ViewPager pages tied to two action bar tabs. Cart and user data come from a
 * ShoppingCartViewModel, and each successful load, refresh or update ends in setupViews.
 * setupViews rebuilds the order views, picks the page that matches the order's current type and
 * creates a CSubmitOrderUtil for that view. Selecting a page asks the view model to switch the
 * order type, and on completion relaunches the matching view and makes its helper the active one.
 * Load failures go through handleDataError, while onActivityResult reloads data after child
 * screens and can pass result codes back to the caller.
 */
package com.branetec.mobile.checkout.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TabHost;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.braintreepayments.api.v.f_2;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.api.v2.PaymentClientTokenResource;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.event.CThrowableEvent;
import com.branetec.mobile.checkout.internal.exception.CEcommerceServerErrorException;
import com.branetec.mobile.checkout.internal.exception.COptionUnavailableException;
import com.branetec.mobile.checkout.internal.exception.CSkuUnavailableException;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingUtil;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.checkout.ui.utils.CSubmitOrderUtil;
import com.branetec.mobile.checkout.ui.view.AOrderDetailView;
import com.branetec.mobile.checkout.ui.view.CMailOrderView;
import com.branetec.mobile.checkout.ui.view.CRetailPickupOrderView;
import com.branetec.mobile.checkout.ui.viewModels.ShoppingCartViewModel;
import com.branetec.mobile.checkout.util.CDeliveryMethodPageAdapter;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.COrderValidator;
import com.branetec.mobile.checkout.util.OrderUtils;

import f.a.d1.b_2;
import f.a.s0.d.a_2;
import f.a.z0.c_2;

import java.util.Locale;
import java.util.Map;

/**
 * Implements TabHost.OnTabChangeListener only to log tab ids. Implements DialogInterface so that
 * cancel() hides the progress dialog and dismiss() reloads the cart and rebuilds the views.
 */
public class ShoppingCartActivity extends BaseActivity implements TabHost.OnTabChangeListener, DialogInterface {
    private static final CLogger sLogger = CLogger.getInstance(ShoppingCartActivity.class.getSimpleName());

    /**
     * Request and result codes for the activities this screen starts. onActivityResult switches on
     * the request codes, while PLACE_ORDER_COMPLETE_CODE is matched there as a result code and
     * passed back to the caller.
     */
    public static final int EDIT_ITEM_QUANTITY_CODE = 1003;
    public static final int PRINT_TO_RETAIL = 2001;
    public static final int VIEW_TERMS_N_CONDITION = 1004;
    public static final int PLACE_ORDER_REQUEST_CODE = 1005;
    public static final int VALIDATION_COMPLETE_REQUEST_CODE = 2002;
    public static final String EDIT_PROJECT_ID = "com.branetec.android.edit_project_id";
    public static final String CREATE_ANOTHER = "com.branetec.android.create_another";
    public static final int RESULT_EDIT_PROJECT = 0x0003;
    public static final int SHIPPING_INFO_REQUEST_CODE = 1000;
    public static final int PAYMENT_INFO_REQUEST_CODE = 1001;
    public static final int GUEST_LOGIN_REQUEST_CODE = 1002;
    public static final int PLACE_ORDER_COMPLETE_CODE = 1006;
    public static final int PAYPAL_PAYMENT_REQUEST_CODE = 2003;
    public static final int PLACE_ORDER_PAYMENT_ERROR_REQUEST_CODE = 1007;


    /**
     * Page 0 holds the mail order and page 1 the retail pickup; the switch in onPageSelected and
     * the getChildAt indices in setupViews both follow this order.
     */
    private ViewPager mPager;
    /**
     * Null until setupViews or onPageSelected creates it. setupViews replaces it with a new
     * instance each time pickup is possible.
     */
    private CRetailPickupOrderView mRetailPicupOrder;
    private CMailOrderView mMail2MeOrder;
    /**
     * setSubmitOrderButton sets one of these two helpers and nulls the other. isOrderInProgress
     * and the label methods act only on whichever ones are non-null.
     */
    private CSubmitOrderUtil mP2ROrderSubmitBtn;
    private CSubmitOrderUtil mMailOrderSubmitBtn;
    /**
     * Read once in onCreate and used for Splunk reporting. Other calls fetch the session again
     * through getSession().
     */
    private CSFSession mSession;
    /**
     * Must be created before anything reads it; onCreate creates it before reportSDKStarted and
     * the cart subscription.
     */
    private ShoppingCartViewModel mShoppingCartViewModel;

    /**
     * Selecting and reselecting a tab both move the pager to that tab's position, so tab index and
     * page index must stay aligned with the order in which setActionBarTabs adds the tabs.
     */
    private ActionBar.TabListener mOnTabSelectedListener = new ActionBar.TabListener() {

        //*** User has re-selected a tab.
        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            sLogger.debug("mOnTabSelectedListener - tab position: " + tab.getPosition());
            mPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            int currItem = mPager.getCurrentItem();
            // The tab only moves the pager. Switching the order type happens in
            // mPageChangedListener.onPageSelected once the page actually changes.
            mPager.setCurrentItem(tab.getPosition());
        }

        //*** User has unselected this tab and moved to another tab
        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }
    };

    /**
     * Registered in setupViews. Only onPageSelected does any work: it switches the order between
     * mail and pickup to match the chosen page.
     */
    private ViewPager.OnPageChangeListener mPageChangedListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(final int position) {
            sLogger.debug("onPageSelected(" + position + ")");

            // The progress dialog stays up until the branch for position 0 or 1 hides it, on
            // either completion or error.
            showProgress();

            // Labels are reset before the switch starts. updateSubmitButtonLabel sets them again
            // once the new helper is in place.
            setDefaultSubmitButtonLabel();

            ShoppingCartActivity.this.getSupportActionBar().t0(position);

            // If setupViews has not built the views yet, they are created here for the selected
            // page's child view.
            if (mRetailPicupOrder == null) {
                sLogger.debug("Creating CRetailPickupOrderView");
                mRetailPicupOrder = new CRetailPickupOrderView(
                        ShoppingCartActivity.this,
                        (View) mPager.getChildAt(position),
                        ShoppingCartActivity.this.getSupportFragmentManager(),
                        ShoppingCartActivity.this.getDisplayMetrics(),
                        mDisposables
                );
            }

            if (mMail2MeOrder == null) {
                sLogger.debug("Creating mail order view");
                View view = (View) mPager.getChildAt(position);
                mMail2MeOrder = createMailOrderView(view);
            }

            // Position 0 is the mail tab, which setActionBarTabs adds first, and position 1 is the
            // pickup tab.
            switch (position) {
                case 0:
                    sLogger.debug("selected MO order");
                    switchOrderToMailOrder();
                    break;
                case 1:
                    sLogger.debug("selected P2R order");
                    // Completion makes sure the pickup view exists, launches it, makes it the
                    // active submit helper and refreshes the labels. Any exception thrown inside
                    // that callback is caught, hides the progress dialog and goes to handleError
                    // instead of escaping.
                    mDisposables.b(
                        mShoppingCartViewModel.switchOrderToRetailPickup()
                            .J0(b_2.d())
                            .n0(a_2.c())
                            .K0(new c_2() {

                                @Override
                                public void onComplete() {

                                    try {

                                        if (mRetailPicupOrder == null) {
                                            sLogger.debug("Creating CRetailPickupOrderView");
                                            mRetailPicupOrder = new CRetailPickupOrderView(
                                                    ShoppingCartActivity.this,
                                                    (View) mPager.getChildAt(position),
                                                    getSupportFragmentManager(),
                                                    getDisplayMetrics(),
                                                    mDisposables
                                            );
                                        } else {
                                            sLogger.debug("CRetailPickupOrderView already created");
                                        }

                                        // Order matters: the view is launched before its submit
                                        // helper is built, and the label is updated only after the
                                        // helper has replaced the mail helper.
                                        mRetailPicupOrder.onPageLaunch();

                                        setSubmitOrderButton(mRetailPicupOrder);

                                        updateSubmitButtonLabel();

                                        hideProgress();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        hideProgress();
                                        handleError(e);
                                    }
                                }

                                // A failed switch hides the progress dialog and reports the error,
                                // but leaves the pager on the page the user chose.
                                @Override
                                public void onError(Throwable e) {
                                    hideProgress();
                                    handleError(e);
                                    e.printStackTrace();
                                    sLogger.error("Error switching to retail pickup");
                                }
                            })
                    );
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the mail view over the given page view. It shares the activity's fragment manager and
     * mDisposables and gets its own DisplayMetrics.
     */
    private CMailOrderView createMailOrderView(View view) {
        sLogger.debug("createMailOrderView view = " + view);
        CMailOrderView moView = new CMailOrderView(ShoppingCartActivity.this,
                view,
                getSupportFragmentManager(),
                getDisplayMetrics(),
                mDisposables);
        sLogger.debug("after createMailOrderView, moView="+moView);
        return moView;
    }

    /**
     * ViewModelProviders.of(this) scopes the view model to this activity, so the same instance,
     * with its cached cart, survives configuration changes.
     */
    private void createViewModel() {
        mShoppingCartViewModel = ViewModelProviders.of(this).get(ShoppingCartViewModel.class);
    }

    /**
     * Fills a new DisplayMetrics from the default display on every call, so each order view
     * receives its own instance.
     */
    private DisplayMetrics getDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Sends the "SDKStart" event with properties built from the given cart, using the application
     * context.
     */
    private void initializeAndSendSdkStartEvent(Order cart) {
        TrackingManager trackingManager = TrackingManager.getInstance();
        trackingManager.reportEvent(getApplicationContext(), "SDKStart", TrackingUtil.getSDKStartSuccessProps(cart));
    }

    /**
     * For a retail order with a pickup helper, only the pickup helper's state counts. Otherwise
     * the mail helper decides, and with no helper at all the result is false. For example, a
     * retail order whose pickup helper is null but whose mail helper exists reports the mail
     * helper's state.
     */
    private boolean isOrderInProgress() {
        if (mShoppingCartViewModel.isRetail() && mP2ROrderSubmitBtn != null) {
            return mP2ROrderSubmitBtn.isInProgress();
        }
        if (mMailOrderSubmitBtn != null) {
            return mMailOrderSubmitBtn.isInProgress();
        }
        return false;
    }

    /**
     * Shows progress and loads user and cart data. Completion rebuilds the views through
     * setupViews, and an error goes to handleDataError, which may retry for server errors.
     */
    private void loadViewModelData() {
        sLogger.debug("loadViewModelData");
        showProgress();

        mDisposables.b(
            mShoppingCartViewModel.loadUserAndCartData()
                .J0(b_2.d())
                .I(() -> {
                    // Exceptions from the Braintree device data step are caught and logged inside
                    // the lambda, so they do not escape it.
                    try {
                        setupBraintreeDeviceData(mShoppingCartViewModel.getCart());
                    } catch (Exception e) {
                        hideProgress();
                        ShoppingCartActivity.sLogger.error("setupBraintreeDeviceData getting cart data", e);
                    }
                })
                .n0(a_2.c())
                .K0(new c_2() {

                    // setupViews is what hides the progress dialog that was shown at the start of
                    // this method.
                    @Override
                    public void onComplete() {
                        sLogger.debug("Got the cart!");
                        setupViews();
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleDataError(e, "Error loading cart data");
                    }
                })
        );
    }

    private void reportOrderReviewBackButtonPressedEvent() {
        TrackingManager trackingManager = TrackingManager.getInstance();
        //Event fired after pressing the 'Back' button on 'OrderReview' page
        trackingManager.reportEvent(getApplicationContext(), "OrderReview_BackButtonPressed", null);
    }

    /**
     * Reports nothing when the view model has no cart yet. Otherwise it sends the SDKStart event
     * plus a Splunk launch report carrying the cart id as a string and the cart's project ids.
     */
    private void reportSDKStarted() {

        Order cart = mShoppingCartViewModel.getCart();

        if (cart == null) {
            return;
        }

        initializeAndSendSdkStartEvent(cart);
        SplunkReporter.getInstance().reportShoppingCartLaunched(mSession, String.valueOf(cart.get_id()), OrderUtils.getProjectIdsForOrder(cart));
    }

    /**
     * Adds the mail tab first and the pickup tab second, both with custom views and the shared tab
     * listener, so tab indices match the pager's pages 0 and 1.
     */
    @SuppressLint("InlinedApi")
    private void setActionBarTabs() {

        // setupViews calls this on every pass where pickup is possible. The check against
        // NAVIGATION_MODE_TABS, the same value passed to s0 below, returns before any tabs are
        // added again.
        if (this.getSupportActionBar().z() == ActionBar.NAVIGATION_MODE_TABS) {
            sLogger.debug("tabs already added, return from setActionBarTabs");
            return;
        }

        this.getSupportActionBar().s0(ActionBar.NAVIGATION_MODE_TABS);

        ActionBar.Tab mailTab = this.getSupportActionBar().H()
                .j(R.layout.sf_layout_shipto_tab_custom_view)
                .setTabListener(mOnTabSelectedListener);
        this.getSupportActionBar().h(mailTab);

        ActionBar.Tab p2rTab = this.getSupportActionBar().H().j(R.layout.sf_layout_pickup_tab_custom_view)
                .setTabListener(mOnTabSelectedListener);
        this.getSupportActionBar().h(p2rTab);
        sLogger.debug("added tab: " + mailTab.f());

    }

    /**
     * Chooses by runtime type. Anything that is not a CMailOrderView is cast to
     * CRetailPickupOrderView, so any other AOrderDetailView subtype would throw ClassCastException
     * here.
     */
    private void setSubmitOrderButton(AOrderDetailView orderDetailView) {
        final String className = orderDetailView.getClass().getName();
        sLogger.debug("changing button caption to: " + className);
        if (orderDetailView instanceof CMailOrderView) {
            mMailOrderSubmitBtn = CSubmitOrderUtil.getInstance(getSession(),
                    (CMailOrderView) orderDetailView,
                    mShoppingCartViewModel);
            mP2ROrderSubmitBtn = null;
        } else {
            mP2ROrderSubmitBtn = CSubmitOrderUtil.getInstance(getSession(),
                    (CRetailPickupOrderView) orderDetailView, mShoppingCartViewModel);
            mMailOrderSubmitBtn = null;
        }
    }

    /**
     * Does nothing for a null cart, or when the cart metadata already has a "PreCart" entry named
     * "device_data". Otherwise it gets a client token for the session from SFSessionManager and
     * stores the string it receives in the cart through addDeviceMetadata.
     */
    private void setupBraintreeDeviceData(Order cart) {

        if (cart == null) {
            return;
        }

        try {

            ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();

            // This lookup gates the whole step, so once the entry is present in the cart metadata,
            // later loads make no new token request.
            if (shoppingCartDataManager.getMetaDataByTypeAndName(cart.getMetadataList(), "PreCart", "device_data") == null) {

                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(this);
                String token = PaymentClientTokenResource.getInstance().post(session).getClientToken();
                com.braintreepayments.api.b_2 dropInClient = com.braintreepayments.api.b_2.K(this, token);

                // The callback captures this method's cart and manager, so the value is added to
                // the cart instance passed in, not to whatever cart the view model holds later.
                com.braintreepayments.api.f_2.c(dropInClient, "600880", new f_2<String>() {
                    @Override
                    public void onResponse(String s) {
                        shoppingCartDataManager.addDeviceMetadata(cart, s);
                    }
                });
            }
        } catch (Throwable t) {
            // Any Throwable, including failures of the token request, is logged here and never
            // propagated, so callers carry on without device data.
            sLogger.error("Error setting up Braintree");
            t.printStackTrace();
        }
    }

    /**
     * Sets a two-page adapter as the initial state. setupViews later replaces it with one or two
     * pages depending on whether pickup is possible.
     */
    private void setupTabbedViewPager() {

        mPager = (ViewPager) findViewById(R.id.shoppingCart_pager);
        mPager.setAdapter(new CDeliveryMethodPageAdapter(2));
    }

    /**
     * Cancelling only hides the progress dialog and leaves the cart data untouched.
     */
    @Override
    public void cancel() {
        hideProgress();
    }

    /**
     * Dismissing reloads the cart through refreshCartData, which shows progress and rebuilds the
     * views.
     */
    @Override
    public void dismiss() {
        refreshCartData();
    }

    /**
     * Only a CEcommerceServerErrorException gets a second chance: tryToFixOrder runs with it, then
     * the cart is reloaded and setupViews runs. A failure in either step goes to handleError, not
     * back here, so there is at most one such attempt per call. Any other error hides progress and
     * goes straight to handleError.
     */
    public void handleDataError(Throwable error, String message) {
        error.printStackTrace();
        sLogger.error(message, error);
        if (error instanceof CEcommerceServerErrorException) {
            mDisposables.b(
                    mShoppingCartViewModel.tryToFixOrder((CEcommerceServerErrorException) error)
                            .J0(b_2.d())
                            .n0(a_2.c())
                            .K0(new c_2() {
                                @Override
                                public void onComplete() {
                                    // Progress is shown again for the reload. setupViews, or the
                                    // error path below, is responsible for hiding it.
                                    showProgress();
                                    mDisposables.b(
                                            mShoppingCartViewModel.getCartAndRefreshData()
                                                    .J0(b_2.d())
                                                    .n0(a_2.c())
                                                    .K0(new c_2() {
                                                        @Override
                                                        public void onComplete() {
                                                            sLogger.debug("Got the cart!");
                                                            setupViews();
                                                        }

                                                        @Override
                                                        public void onError(Throwable refreshError) {
                                                            refreshError.printStackTrace();
                                                            sLogger.error("Error getting cart data", refreshError);
                                                            hideProgress();
                                                            handleError(refreshError);
                                                        }
                                                    })
                                    );
                                }

                                @Override
                                public void onError(Throwable error) {
                                    error.printStackTrace();
                                    hideProgress();
                                    handleError(error);
                                }
                            })
            );
        } else {
            // Errors other than server errors are passed on without any retry.
            hideProgress();
            handleError(error);
        }
    }

    public void hideProgress() {
        hideProgressDialog();
    }

    /**
     * Starts login for a guest order with the order id, createBillingInfo set to true and the
     * country Locale as extras. The result comes back to onActivityResult under
     * GUEST_LOGIN_REQUEST_CODE.
     */
    public void launchLogin(Long orderId, Locale countryCode) {
        Intent loginIntent = new Intent(this, CLoginActivity.class);
        loginIntent.putExtra("orderid", orderId);
        loginIntent.putExtra("createBillingInfo", true);
        loginIntent.putExtra("countryCode", countryCode);
        startActivityForResult(loginIntent, GUEST_LOGIN_REQUEST_CODE);
    }

    /**
     * Every RESULT_OK result reloads the data first, whatever the request code, and then runs any
     * code-specific step. Among the other results, only a cancelled PayPal screen reloads; code
     * 666 and PLACE_ORDER_COMPLETE_CODE are passed up unchanged and finish this screen, and any
     * unmatched result code finishes it without setting a result here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        sLogger.debug("ShoppingCartActivity onActivityResult. resultCode=" + resultCode + ", requestCode=" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // The reload runs before the switch, so it also covers request codes that have no
            // case, or an empty case, below.
            loadViewModelData();
            switch (requestCode) {

                case PAYMENT_INFO_REQUEST_CODE:

                    sLogger.debug("returning from payment screen");
                    break;
                // After PayPal and after address validation, the cart is fetched again and the
                // mail submit button is clicked from code.
                case PAYPAL_PAYMENT_REQUEST_CODE:
                    updateCartDataAfterAddressValidationOnPlaceOrder();
                    break;
                case GUEST_LOGIN_REQUEST_CODE:
                    // For retail orders the address type is cleared to null before the GDPR dialog
                    // is shown.
                    if (mShoppingCartViewModel.isRetail()) {
                        mShoppingCartViewModel.setAddressType(null);
                    }
                    showGDPRDialog();
                    break;

                case PRINT_TO_RETAIL:

                    sLogger.debug("got requestCode PRINT_TO_RETAIL");
                    break;

                case PLACE_ORDER_REQUEST_CODE:

                    sLogger.debug("got requestCode PLACE_ORDER_REQUEST_CODE");
                    break;

                case VALIDATION_COMPLETE_REQUEST_CODE:

                    updateCartDataAfterAddressValidationOnPlaceOrder();

                    break;

                case SHIPPING_INFO_REQUEST_CODE:
                    // no action required
                    break;

                // The result is passed up and the screen closed only when data carries the
                // Reorder.PROJECT extra. Without it, the screen stays open with the reloaded data.
                case 11002: {

                    if (data != null && data.hasExtra("com.branetec.mobile.Reorder.PROJECT")) {
                        setResult(11002, data);
                        finish();
                    }
                    break;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {

            if (requestCode == PLACE_ORDER_REQUEST_CODE) {
                // no action required when coming from place order
            } else if (requestCode == PRINT_TO_RETAIL
                    || requestCode == GUEST_LOGIN_REQUEST_CODE) {
                sLogger.debug("no action needs to be taken when coming from print to retail or late login.");
            } else if (requestCode == PAYPAL_PAYMENT_REQUEST_CODE) {
                // Among cancelled results, only PayPal triggers a reload. The generic log line
                // below runs for every cancelled result, this one included.
                loadViewModelData();
            }
            sLogger.debug("no action needs to be taken for generic cancel.");
        } else if (resultCode == Activity.RESULT_FIRST_USER) {
            sLogger.debug("no action needs to be take got RESULT_FIRST_USER");
        } else if (resultCode == 666) {
            sLogger.debug("KILLSWITCH: Exit app request from ShoppingCartActivity");
            setResult(666); // need to just pass the result up the activity chain
            finish();
        } else if (resultCode == PLACE_ORDER_COMPLETE_CODE) {
            sLogger.debug("place order complete go back: " + resultCode);
            setResult(PLACE_ORDER_COMPLETE_CODE);
            finish();
        } else {
            // No setResult call is made in this branch before finishing.
            sLogger.debug("requestCode check failed, got: " + resultCode);
            finish();
        }
    }

    /**
     * Back is ignored entirely while the active submit helper reports an order in progress.
     * Otherwise it sets RESULT_CANCELED, goes back and reports the OrderReview back-button event.
     */
    @Override
    public void onBackPressed() {

        sLogger.debug("onBackPressed()");

        // The check goes through isOrderInProgress, so which helper is consulted depends on
        // whether the order is retail.
        if (!isOrderInProgress()) {
            updateOrderWithProgressIndicator();
            setResult(RESULT_CANCELED);
            super.onBackPressed();
            reportOrderReviewBackButtonPressedEvent();
        }
    }

    /**
     * Order matters: the view model comes before everything that reads it, and the content view
     * comes before the pager lookup. The SDK start report is made here before any cart load in
     * this class has run, so it is sent only if the view model already holds a cart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sLogger.debug("onCreate");

        super.onCreate(savedInstanceState);

        createViewModel();

        setDefaultSubmitButtonLabel();

        // setupTabbedViewPager looks the pager up by id, so the layout must be set first.
        setContentView(R.layout.sf_activity_shopping_cart);
        setTitle(R.string.sf_order_review_activity_title);

        mSession = getSession();

        setupTabbedViewPager();
        prefetchContactList();

        reportSDKStarted();

        // The cart is read inside the lambda when it runs, not when onCreate builds the chain, so
        // the tracking event gets the view model's cart at that moment.
        mDisposables.b(
            mShoppingCartViewModel.getCartAsync()
                .n0(a_2.c())
                .H(() ->
                    TrackingManager.getInstance().trackBeginCheckoutEvent(this, mShoppingCartViewModel.getCart())
                )
                .F0()
        );


        showPotentialCartAlertDialog();

        getConsent();

    }

    /**
     * The network listener is unregistered and resetVars runs before the base class teardown.
     */
    @Override
    protected void onDestroy() {
        unregisterNetworkStateListener();
        resetVars();
        super.onDestroy();
    }

    /**
     * Paired with registerNetworkStateListener in onResume, so the listener is active only while
     * the screen is resumed.
     */
    @Override
    protected void onPause() {
        sLogger.debug("onPause");
        unregisterNetworkStateListener();
        super.onPause();
    }

    @Override
    protected void onResume() {
        sLogger.debug("onResume");
        super.onResume();
        registerNetworkStateListener();
        // Data is reloaded on resume only when the view model's timer has expired. Otherwise the
        // current views are kept.
        timedLoadUserAndCartData();

        // Views that already exist are re-enabled for clicks on every resume.
        if (mMail2MeOrder != null) {
            mMail2MeOrder.allowClick();
        }

        if (mRetailPicupOrder != null) {
            mRetailPicupOrder.allowClick();
        }

        // The upgrade check runs only when there is an active session, using that session's
        // application metadata.
        if(SFSessionManager.getActiveSession() != null) {
            checkIfUpgradeNeeded(SFSessionManager.getActiveSession().getApplicationMetaData());
        }
    }

    @Override
    public void onTabChanged(String arg0) {
        sLogger.debug("mOnTabSelectedListener2 - tabId: " + arg0);
    }

    @Override
    protected void onThrowableEvent(CThrowableEvent event) {
        sLogger.debug("onThrowableEvent() : " + event);
        super.onThrowableEvent(event);
    }

    /**
     * Starts a contact fetch with the application context ahead of time. Nothing in this class
     * reads the result.
     */
    protected void prefetchContactList() {
        ShoppingCartDataManager manager = new ShoppingCartDataManager();

        manager.fetchContactList(getApplicationContext())
            .J0(b_2.d())
            .F0();
    }

    /**
     * Shows progress, fetches the cart again and rebuilds the views through setupViews. Errors go
     * to handleDataError.
     */
    public void refreshCartData() {
        showProgress();

        mDisposables.b(
            mShoppingCartViewModel.getCartAndRefreshData()
                .J0(b_2.d())
                .n0(a_2.c())
                .K0(new c_2() {

                    @Override
                    public void onComplete() {
                        sLogger.debug("Got the cart!");
                        setupViews();
                    }

                    @Override
                    public void onError(Throwable error) {
                        handleDataError(error, "Error getting cart data");
                    }
                })
        );
    }

    /**
     * Resets the label on each helper that exists, so before any helper has been created this does
     * nothing.
     */
    public void setDefaultSubmitButtonLabel() {
        if (mP2ROrderSubmitBtn != null) {
            mP2ROrderSubmitBtn.setDefaultButtonLabel();
        }
        if (mMailOrderSubmitBtn != null) {
            mMailOrderSubmitBtn.setDefaultButtonLabel();
        }
    }

    /**
     * Rebuilds the page views from the current data. When pickup is possible it uses two pages,
     * fresh views for both and tabs, then launches the view matching the order's type. Otherwise
     * it uses one mail page, first switching a retail order to mail. It ends by updating labels
     * and validating products, and any exception goes to handleError.
     */
    public void setupViews() {

        try {

            if (mPager == null) {
                sLogger.debug("mPager null");
                mPager = (ViewPager) findViewById(R.id.shoppingCart_pager);
            } else {
                sLogger.debug("mPager not null");
            }

            // setOnPageChangeListener keeps a single listener, so calling setupViews repeatedly
            // replaces the listener instead of stacking copies.
            mPager.setOnPageChangeListener(mPageChangedListener);
            sLogger.debug("mPager num children: " + mPager.getChildCount() + ", mPager current item: " + mPager.getCurrentItem());

            // Pickup availability depends on the stored user data, the payment and the active
            // session.
            boolean p2rEnabled = mShoppingCartViewModel.isRetailPickupPossible(
                    mShoppingCartViewModel.getStoredUserData(),
                    mShoppingCartViewModel.getPayment(),
                    SFSessionManager.getActiveSession()
            );

            if (p2rEnabled) {
                sLogger.debug("the P2R flow is enabled");
                // A new adapter is set on every pass, and both views below are rebuilt from its
                // children, replacing any earlier instances.
                mPager.setAdapter(new CDeliveryMethodPageAdapter(2));

                // The pickup view goes on child 1 and the mail view on child 0, matching the page
                // positions used by onPageSelected.
                mRetailPicupOrder = new CRetailPickupOrderView(ShoppingCartActivity.this,
                        mPager.getChildAt(1),
                        getSupportFragmentManager(),
                        getDisplayMetrics(),
                        mDisposables);

                mMail2MeOrder = createMailOrderView(
                        mPager.getChildAt(0));

                // Safe to call on every pass, because the method returns early once the action bar
                // is already in tab mode.
                setActionBarTabs();

                // Only the helper for the current order type is created here, and the other field
                // is left as it was.
                if (mShoppingCartViewModel.isRetail()) {
                    mRetailPicupOrder.onPageLaunch();
                    mP2ROrderSubmitBtn = CSubmitOrderUtil.getInstance(
                            getSession(),
                            mRetailPicupOrder,
                            mShoppingCartViewModel);
                    ActionBar.Tab tab = getSupportActionBar()
                            .getTabAt(1);
                    getSupportActionBar().S(tab);
                    // This branch does not hide progress. When the pager moves to page 1,
                    // onPageSelected runs its retail switch, whose callbacks hide it.
                    mPager.setCurrentItem(1);

                } else {
                    mMail2MeOrder.onPageLaunch();
                    mMailOrderSubmitBtn = CSubmitOrderUtil.getInstance(
                            getSession(),
                            mMail2MeOrder,
                            mShoppingCartViewModel);

                    hideProgress();
                }

            } else {
                // The switch to mail starts here and finishes later. Its completion relaunches the
                // mail view built below and makes it the active helper.
                if (mShoppingCartViewModel.isRetail()) {
                    switchOrderToMailOrder();
                }

                sLogger.debug("the P2R flow is not enabled");

                // A single page, so only the mail view exists in this flow.
                mPager.setAdapter(
                        new CDeliveryMethodPageAdapter(1));

                mMail2MeOrder = createMailOrderView(mPager.getChildAt(0));

                mMail2MeOrder.onPageLaunch();

                mMailOrderSubmitBtn = CSubmitOrderUtil.getInstance(
                        getSession(),
                        mMail2MeOrder,
                        mShoppingCartViewModel);

                hideProgress();
            }

            // Runs in both flows, after a helper has been created.
            updateSubmitButtonLabel();

            // Checks the cart against the view model's SKU data and shows a dialog for any
            // unavailable product or option.
            validateProducts(mShoppingCartViewModel.getCart(), mShoppingCartViewModel.getCartSkus());

        } catch (Exception e) {
            // An exception here, including one from validateProducts, is handed to handleError
            // without hiding progress in this method.
            handleError(e);
        }
    }

    public void showProgress() {
        showProgress(getResources().getString(R.string.sf_please_wait),
                getResources().getString(R.string.sf_progress_update_order));
    }

    /**
     * Asks the view model to switch the order to mail. On completion it makes sure the mail view
     * exists on page 0, launches it, makes it the active submit helper and refreshes labels. Any
     * failure hides progress and goes to handleError.
     */
    public void switchOrderToMailOrder() {
        mDisposables.b(
            mShoppingCartViewModel.switchOrderToMailOrder()
                .J0(b_2.d())
                .n0(a_2.c())
                .K0(new c_2() {

                    @Override
                    public void onComplete() {

                        try {

                            // The view is built over page 0 only if setupViews or onPageSelected
                            // has not created it yet.
                            if (mMail2MeOrder == null) {
                                sLogger.debug("Creating mail order view");
                                View view = (View) mPager.getChildAt(0);
                                mMail2MeOrder = createMailOrderView(view);
                            } else {
                                sLogger.debug("Mail order view already created");
                            }

                            mMail2MeOrder.onPageLaunch();

                            setSubmitOrderButton(mMail2MeOrder);

                            updateSubmitButtonLabel();

                            hideProgress();
                        } catch (Exception e) {
                            e.printStackTrace();
                            hideProgress();
                            handleError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        handleError(e);
                        e.printStackTrace();
                        sLogger.error("Error switching to mail order");
                    }
                })
        );
    }

    /**
     * Reloads through loadViewModelData only when the view model reports its timer expired.
     */
    public void timedLoadUserAndCartData() {
        sLogger.debug("timedLoadUserAndCartData");
        if (mShoppingCartViewModel.isTimerExpired()) {
            sLogger.debug("timedLoadUserAndCartData: timer expired");
            loadViewModelData();
        }
    }

    /**
     * Same flow as refreshCartData but calls updateCartAndRefreshData, so the cart is updated
     * before the views are rebuilt.
     */
    public void updateCartData() {
        showProgress();
        mDisposables.b(
            mShoppingCartViewModel.updateCartAndRefreshData()
                .J0(b_2.d())
                .n0(a_2.c())
                .K0(new c_2() {

                    @Override
                    public void onComplete() {
                        sLogger.debug("Updated the cart!");
                        setupViews();
                    }

                    @Override
                    public void onError(Throwable error) {
                        handleDataError(error, "Error updating cart data");
                    }
                })
        );
    }

    /**
     * Resumes placing the order: after the refreshed cart arrives, the mail submit helper's button
     * is clicked from code. Errors go to handleDataError.
     */
    public void updateCartDataAfterAddressValidationOnPlaceOrder() {
        showProgress();

        mShoppingCartViewModel.getCartAndRefreshData()
            .J0(b_2.d())
            .n0(a_2.c())
            .a(new c_2() {

                @Override
                public void onComplete() {
                    sLogger.debug("Got the cart data after address validation!");
                    // Only the mail helper is clicked here, whatever the order type.
                    mMailOrderSubmitBtn.clickSubmitButton();
                }

                @Override
                public void onError(Throwable error) {
                    handleDataError(error, "Error updating cart data after address validation");
                }
            });
    }

    /**
     * If the progress dialog is showing, it is only dismissed. Otherwise the base back behavior
     * runs.
     */
    public void updateOrderWithProgressIndicator() {
        ProgressDialog progDiag = getProgressDialog();

        if (progDiag != null && progDiag.isShowing()) {
            progDiag.dismiss();
            sLogger.debug("progress dialog is shown - dismsissing it");
        } else {
            sLogger.debug("progress dialog is gone - no need to dissmiss");
            super.onBackPressed();
        }
    }

    /**
     * Each existing helper first gets onUserDataChanged and then recomputes its label, so the
     * label reflects the latest user data.
     */
    public void updateSubmitButtonLabel() {
        if (mP2ROrderSubmitBtn != null) {
            mP2ROrderSubmitBtn.onUserDataChanged();
            mP2ROrderSubmitBtn.updateButtonLabel();
        }
        if (mMailOrderSubmitBtn != null) {
            mMailOrderSubmitBtn.onUserDataChanged();
            mMailOrderSubmitBtn.updateButtonLabel();
        }
    }

    /**
     * Only the pickup helper is told about changed user data, and no labels are updated.
     */
    public void updateSubmitButtonState() {
        if (mP2ROrderSubmitBtn != null) {
            mP2ROrderSubmitBtn.onUserDataChanged();
        }
    }

    /**
     * The validator reads the view model's SKUs and options, while skuMap is used only to find a
     * product title for the dialog. A null title falls back to the generic product string.
     * Exceptions other than the two caught here propagate to the caller.
     */
    public void validateProducts(Order cart, Map<String, SKUInfo> skuMap) {

        try {
            COrderValidator.validateProductsInOrder(
                    this,
                    getSession(),
                    cart,
                    mShoppingCartViewModel.getCartSkus(),
                    mShoppingCartViewModel.getCartSkuOptions());

        } catch (CSkuUnavailableException e) {
            // The failing SKU id from the exception is looked up in skuMap to name the product in
            // the message.
            String productName = CSKUManager.getSkuTitle(skuMap.get(e.getSkuId()));
            BranetecDialogFragment.showErrorDialog(this,
                    getString(R.string.sf_error_sku_unavailable,
                            productName == null ? getString(R.string.sf_generic_product) : productName));
        } catch (COptionUnavailableException e) {
            BranetecDialogFragment.showErrorDialog(this,
                    getString(R.string.sf_error_option_unavailable,
                            CSKUManager.getOptionTitleFromCommerceOption(this, e.getOption())));
        }
    }

    /**
     * showProgressDialog must leave a dialog in place, because it is read back and made
     * non-cancelable straight away.
     */
    public void showProgress(String title, String msg) {
        showProgressDialog(title, msg);
        // With setCancelable(false) the back key cannot close the dialog, so only hideProgress or
        // updateOrderWithProgressIndicator can dismiss it.
        getProgressDialog().setCancelable(false);
    }

    /**
     * Fixed analytics category and value that report this screen as checkout billing-and-review.
     */
    @Override
    protected String getAnalyticsReportScreenCategory() {
        return "checkout";
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return "billing-and-review";
    }

}
