/*
 * Drives a mail-delivery order screen. The constructor switches every ship bin of the consumer's
 * mail order to mail delivery, decides guest-flow and coupon visibility from the session and app
 * config, binds the section views inside the inflated layout, and then calls onPageLaunch to fill
 * each section. Taps on any section go through one shared click listener that dispatches on view
 * id. Each handler either toggles state in place or starts another activity with
 * startActivityForResult, using request codes 1000 to 1003. The set methods write returned data
 * back into the consumer and redraw their section. A complete shipping address also refreshes the
 * running total and shipping options.
 */
package com.branetec.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.branetec.DrawableIds;
import com.branetec.StringIds;
import com.branetec.ViewIds;
import com.branetec.android.generated.bean.PaymentType;
import com.branetec.android.generated.bean.ShippingType;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.component.CSimpleEditableSectionView;
import com.branetec.internal.biz.CAppConfigManager;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.datamodel.CSessionManager;
import com.branetec.internal.datamodel.CBranetecCustomer;
import com.branetec.ui.CBillingInfoActivity;
import com.branetec.ui.CLoginActivity;
import com.branetec.ui.COrderCartItemActivity;
import com.branetec.ui.CPrintsQuantityActivity;
import com.branetec.ui.CShippingAddressActivity;
import com.branetec.ui.utils.CCouponCodeDisplayUtil;
import com.branetec.ui.utils.CPaymentInfoDisplayUtil;
import com.branetec.ui.utils.CProductQuantityDisplayUtil;
import com.branetec.ui.utils.CRunningTotalDisplayUtil;
import com.branetec.ui.utils.CShippingInfoDisplayUtil;
import com.branetec.ui.utils.CShippingOptionsDisplayUtil;
import com.branetec.util.CLogger;
import com.branetec.util.CShippingOptionsUtil;
import com.branetec.util.CUiUtils;

public class CMailOrderView extends AOrderDetailView {
    public static final String BRANETEC_USER_PHONE = "phoneNumber";
    public static final String I18N_SHIPPING_SUPPORT = "i18nShipping";
    static final CLogger sLogger = CLogger.getInstance(CMailOrderView.class
            .getName());

    /**
     * Called from the guest email dialog's completion callback without a null check, so it must be
     * set through setOnGuestLoggedInListener before a guest can finish entering an email.
     */
    onGuestLoggedInListener mGuestLoggedInListener;

    /**
     * Both flags are computed once in the constructor and are not recomputed when the session
     * changes later.
     */
    private boolean mIsGuestFlow;
    private boolean mIsCouponAllowed;

    private LinearLayout mParentLayout;
    private ViewGroup mOrderRunningTotal;
    /**
     * Stays null unless coupons are allowed, because only then is the coupon stub inflated.
     */
    private ViewGroup mCouponCodeDisplay;
    private ViewGroup mMailingAddress;
    private ViewGroup mProductQuantity;
    private ViewGroup mShippingOptions;
    private ViewGroup mCCInfoDisplay;
    /**
     * Looked up for every user, but shown and made editable only in the guest flow.
     */
    CSimpleEditableSectionView mEmailDisplay;
    
    /**
     * Created on the first editGuestEmail call and reused afterwards, so an email typed earlier
     * can be prefilled.
     */
    CGuestEmailDialog mGuestEmailDiag;

    /**
     * Created by whichever runs first, onPageLaunch or updateRunningTotalDisplay; both check for
     * null.
     */
    private CRunningTotalDisplayUtil mRunningTotalDisplay;
    private CShippingOptionsDisplayUtil mShippingOptionsSection;
    /**
     * Created on the first displayCouponSectionOnLaunch call and stays null when coupons are not
     * allowed.
     */
    private CCouponCodeDisplayUtil mCouponCodeUtil;

    private FragmentManager mSupportFragmentManager;

    private View mInflatedView;

    public CMailOrderView(Activity parentActivity, View inflatedView,
            CBranetecCustomer consumer,
            FragmentManager supportFragmentManager) {

        super(parentActivity, consumer);
        sLogger.debug("CMailOrderView: order state - is p2r: "
                + this.getConsumer().isP2ROrder());

        mIsGuestFlow = false;
        mIsCouponAllowed = false;

        // Must run before anything reads the order, so that every later section sees mail delivery
        // rather than store pickup.
        setMailOrder(this.getConsumer().getMailOrder());
        // These flags must be set before initCouponDisplay and initGuestEmailDisplay below, which
        // read them.
        mIsGuestFlow = isGuestFlow();
        mIsCouponAllowed = isCouponAllowed();

        sLogger.debug("isGuestFlow=" + mIsGuestFlow + "; isCouponAllowed="
                + mIsCouponAllowed);

        mSupportFragmentManager = supportFragmentManager;
        mInflatedView = inflatedView;

        // With no inflated view the host activity is cancelled and finished. All section fields
        // stay null and onPageLaunch is not run.
        if (mInflatedView == null) {
            parentActivity.setResult(Activity.RESULT_CANCELED);
            parentActivity.finish();
        } else {
            mParentLayout = (LinearLayout) mInflatedView
                    .findViewById(ViewIds.mailOrderLayout);

            mOrderRunningTotal = (ViewGroup) mParentLayout
                    .findViewById(ViewIds.runningTotalDisplay);

            initCouponDisplay();
            initGuestEmailDisplay();

            mMailingAddress = (ViewGroup) mParentLayout
                    .findViewById(ViewIds.shippingDestination);
            mProductQuantity = (ViewGroup) mParentLayout
                    .findViewById(ViewIds.productDscQuantity);
            mShippingOptions = (ViewGroup) mParentLayout
                    .findViewById(ViewIds.shippingOptions);
            mCCInfoDisplay = (ViewGroup) mParentLayout
                    .findViewById(ViewIds.ccInfoDisplay);

            mOrderRunningTotal.setOnClickListener(mItemSelectedListener);
            mProductQuantity.setOnClickListener(mItemSelectedListener);

            // The shipping options section is clickable only when the consumer has at least one
            // price. For example, an empty prices list leaves the section with no click listener.
            if (getConsumer().getShippingOptions().getPricesList().size() > 0) {
                mShippingOptions.setOnClickListener(mItemSelectedListener);
            } else {
                mShippingOptions.setOnClickListener(null);
            }

            mMailingAddress.setOnClickListener(mItemSelectedListener);
            mCCInfoDisplay.setOnClickListener(mItemSelectedListener);

            // Runs last because it fills the section fields bound above.
            onPageLaunch();
        }

    }

    private void displayCouponSectionOnLaunch() {
        // Does nothing when coupons are not allowed, since the coupon section was never inflated.
        if (mCouponCodeDisplay != null) {
            mCouponCodeDisplay.setVisibility(View.VISIBLE);

            if (mCouponCodeUtil == null) {
                mCouponCodeUtil = CCouponCodeDisplayUtil.getInstance(
                        getConsumer(), this, mSupportFragmentManager,
                        mCouponCodeDisplay);
            }
            mCouponCodeUtil.displayCouponCondeInfo(true, null, null);
        }

    }

    private void displayGuestEmailSectionOnLaunch() {
        if (mIsGuestFlow) {
            mEmailDisplay.setVisibility(View.VISIBLE);            
        } else {
            mEmailDisplay.setVisibility(View.GONE);
        }
    }


    /**
     * The email section shows the prompt string until an email is set. If its description equals
     * that prompt, no email has been entered yet.
     */
    private boolean hasEmailEntered() {
        boolean hasEntered = true;
        
        String value = mEmailDisplay.getDescription();
        String prompt = getResources().getString(StringIds.sf_order_guest_email_prompt_description);
       
        sLogger.debug("email field current value=" + value + "; prompt=" + prompt);
        if (value.equals(prompt)) {
            hasEntered = false;
        }
        return hasEntered;
    }

    private void initCouponDisplay() {
        if (mIsCouponAllowed) {
            sLogger.debug("coupon is enabled, displaying the coupon field");
            
            ViewStub couponStub = (ViewStub) mParentLayout
                    .findViewById(ViewIds.couponDisplayStub);
            // ViewStub.inflate replaces the stub in the layout and works only once per stub. This
            // view calls it once, from the constructor.
            mCouponCodeDisplay = (ViewGroup) couponStub.inflate();

            mCouponCodeDisplay.setOnClickListener(mItemSelectedListener);
        }
    }
    
    private void initGuestEmailDisplay() {
        mEmailDisplay = (CSimpleEditableSectionView) mParentLayout
                .findViewById(ViewIds.guestEmailSection);
        
        if (mIsGuestFlow) {
            sLogger.debug("Guest Flow, displaying the email.");  
            // The edit listener is attached only in the guest flow, so other users cannot open the
            // email dialog from this section.
            mEmailDisplay.setOnEditListener(mEmailEditListener);
        }        
    }

    /**
     * Any single non-null street line counts as an address, even if the other two are null.
     */
    private boolean isAddressAvailable() {
        boolean isAvailable = false;

        ShippingType shippingType = getConsumer().getShippingType();

        if (shippingType != null) {
            if (shippingType.getStreet1() != null
                    || shippingType.getStreet2() != null
                    || shippingType.getStreet3() != null) {
                isAvailable = true;
            }
        }

        return isAvailable;
    }

    /**
     * A signed-in user always gets coupons; anyone else gets them only when the app config enables
     * them. For example, a guest session with coupons disabled in config yields false.
     */
    private boolean isCouponAllowed() {
        boolean isCouponAllowed = true;

        if (!CSessionManager.getActiveSession().isUser()) {

            sLogger.debug("isCouponEnabled: "
                    + CAppConfigManager.isCouponEnabled(getParentActivity()));

            if (CAppConfigManager.isCouponEnabled(getParentActivity())) {
                sLogger.debug("Coupon enabled.");
            } else {
                isCouponAllowed = false;
            }
        }

        return isCouponAllowed;
    }

    /**
     * Starts the login screen with request code 1002. It passes the order id, a flag asking for
     * billing info to be created, and the user locale as the country code.
     */
    private void runGuestLogin(boolean isGuest) {
        if (isGuest) {
            Intent guestIntent = new Intent(getParentActivity(),
                    CLoginActivity.class);
            guestIntent.putExtra("orderid",
                    this.getConsumer().getMailOrder().get_id());
            guestIntent.putExtra("createBillingInfo", true);

            guestIntent.putExtra("countryCode",
                    this.getConsumer().getUserLocale());
            getParentActivity().startActivityForResult(guestIntent, 1002);
        } else {
            sLogger.error("Attempting to login a non-guest user!");
        }
    }

    // Marks every ship bin for mail delivery, dropping any retailer/store pickup.
    private void setMailOrder(Order order) {
        // A null order is left as it is, and null bins inside it are skipped.
        if (order != null) {
            for (ShipBin bin : order.getShipBinsList()) {
                if (bin != null) {
                    bin.setRetailer(null);
                    bin.setStoreId(null);

                    bin.setDeliveryMethod("MailOrder");
                }
            }
        }
    }

    /**
     * The email is prefilled only when the section holds a real email rather than the prompt text.
     */
    public final void editGuestEmail() {
        if (mGuestEmailDiag == null) {
            mGuestEmailDiag = new CGuestEmailDialog(getParentActivity(), getParentActivity().getLayoutInflater());
            mGuestEmailDiag.setOnDoneListener(mEmailEnteredListener);
        }

        if (hasEmailEntered()) {
            sLogger.debug("current email=" + mEmailDisplay.getDescription());
            mGuestEmailDiag.setEmail(mEmailDisplay.getDescription());
        }
        mGuestEmailDiag.show(mSupportFragmentManager, "GuestEmail");
    }

    /**
     * A guest without guest checkout must log in first and goes to the login screen. For example,
     * isGuest true with isGuestCheckout false launches login, while isGuest true with
     * isGuestCheckout true goes straight to billing info.
     */
    public void handleCCInfoDisplay() {
        sLogger.debug("selected cc info display");
        if (!getConsumer().isGuestCheckout() && getConsumer().isGuest()) {
            sLogger.debug("need login - launching login activity");
            runGuestLogin(getConsumer().isGuest());
        } else {
            sLogger.debug("consumer payment info is null");
            startBillingInfoActivity(getConsumer());
        }
    }

    /**
     * Uses request code 1000. The current address is passed only if one exists, while the shipping
     * options and the order are always passed as strings.
     */
    public void handleShippingDestination() {
        Intent intent = new Intent(getParentActivity(),
                CShippingAddressActivity.class);

        if (getConsumer().getShippingType() != null) {
            String shippingAddress = CShippingInfoDisplayUtil
                    .convertShippingType2String(getConsumer().getShippingType());
            intent.putExtra("ship_address", shippingAddress);
        }

        String shippingOption = CShippingOptionsUtil
                .converToString(getConsumer().getShippingOptions());
        intent.putExtra("shipping_option_shipping_type", shippingOption);

        Order order = getConsumer().getMailOrder();

        intent.putExtra("order", CUiUtils.convertOrder2String(order));

        getParentActivity().startActivityForResult(intent, 1000);
    }

    /**
     * True only when the active session is a guest session and guest checkout is enabled in the
     * app config. Both checks must pass.
     */
    boolean isGuestFlow() {
        boolean isGuestFlow = false;
        boolean isGuestEnabled = false;

        boolean isGuest = CSessionManager.getActiveSession().isGuest();

        sLogger.debug("isGuest: " + isGuest);

        if (CSessionManager.getActiveSession().isGuest()) {
            isGuestEnabled = CAppConfigManager.isGuestCheckoutEnabled(getParentActivity());
            sLogger.debug("isGuestCheckoutEnabled: " + isGuestEnabled);
            if (CAppConfigManager.isGuestCheckoutEnabled(getParentActivity())) {
                isGuestFlow = true;
            }
        }

        return isGuestFlow;
    }

    /**
     * Null until the coupon section is shown; a re-created coupon dialog takes its handler here.
     */
    public CCouponCodeDisplayUtil getCouponCodeUtil() {
        return mCouponCodeUtil;
    }

    /**
     * Reached only through the coupon section's click listener, which is attached only when
     * coupons are allowed; by then onPageLaunch has created the coupon util.
     */
    protected void onClickCouponCode() {
        mCouponCodeUtil.openCouponCodeDialog(null, null);
    }

    /**
     * Prints orders go to the prints quantity screen, which receives the first line item's project
     * id and the first ship bin's description; this needs at least one of each. Every other order
     * goes to the cart item screen. Both paths pass the serialized order and use request code
     * 1003.
     */
    protected void onClickQuantityDisplay() {
        sLogger.debug("selected product quantity display");
        Order order = getConsumer().getMailOrder();
        String orderString = CUiUtils.convertOrder2String(order);
        sLogger.debug("order as it looks like after transfer: " + orderString);
        Intent intent;
        if (this.isPrintsOrder()) {
            LineItem lineItem = (LineItem) CUiUtils
                    .extractLineItemList(order).get(0);
            ShipBin shipBin = order.getShipBinsList().get(0);
            String productTitle = CUiUtils.getItemDescription(shipBin);
            String projectId = lineItem.getProjectId();
            intent = new Intent(getParentActivity(),
                    CPrintsQuantityActivity.class);
            intent.putExtra("product_description", productTitle);
            intent.putExtra("projectId", projectId);
        } else {
            intent = new Intent(getParentActivity(), COrderCartItemActivity.class);
        }

        intent.putExtra("order", orderString);
        getParentActivity().startActivityForResult(intent, 1003);
    }

    /**
     * Toggles between the expanded and collapsed states. This relies on onPageLaunch having
     * already created the running total util.
     */
    protected void onClickRunningTotal() {
        sLogger.debug("selected order total display");

        if (mRunningTotalDisplay.getExpandedState()) {
            mRunningTotalDisplay.setViewCollapsed();
        } else {
            mRunningTotalDisplay.setViewExpanded();
        }
        sLogger.debug("is view collapsed: "
                + mRunningTotalDisplay.getExpandedState());
    }

    /**
     * Also called from onPageLaunch to draw this section the first time, not only on taps.
     */
    protected void onClickShippingOptions() {
        sLogger.debug("selected shipping options display");

        mShippingOptionsSection.setShippingOptionsDisplay(this,
                getParentActivity(), mSupportFragmentManager,
                mShippingOptions, getConsumer());
    }

    @Override
    public void onPageLaunch() {

        // The consumer's shipping type is serialized here. setShippingTypeDisplay then parses it
        // back, stores it and draws it, so the first draw follows the same path as a result
        // returned from the address screen.
        String shipInfo = CShippingInfoDisplayUtil
                .convertShippingType2String(getConsumer().getShippingType());
        setShippingTypeDisplay(shipInfo);

        // setShippingTypeDisplay may already have created this util for a complete address; this
        // line always replaces it.
        mShippingOptionsSection = CShippingOptionsDisplayUtil.getInstance(this,
                getConsumer(), mShippingOptions);

        displayCouponSectionOnLaunch();
        displayGuestEmailSectionOnLaunch();

        setOrderQuantitySection();
        onClickShippingOptions();

        CPaymentInfoDisplayUtil.setPaymentInfoDisplay(this,
                mSupportFragmentManager, mCCInfoDisplay, getConsumer());

        // The check is needed because setShippingTypeDisplay, run above for a complete address,
        // may already have created the running total through updateRunningTotalDisplay.
        if (mRunningTotalDisplay == null) {
            mRunningTotalDisplay = new CRunningTotalDisplayUtil(this,
                    mOrderRunningTotal, getConsumer());
        }
    }

    public void setOnGuestLoggedInListener(
            onGuestLoggedInListener mGuestLoggedInListener) {
        this.mGuestLoggedInListener = mGuestLoggedInListener;
    }

    /**
     * Gets the quantity util and redraws the product quantity section from the consumer's current
     * order on each call.
     */
    public void setOrderQuantitySection() {
        CProductQuantityDisplayUtil quantityUtil = CProductQuantityDisplayUtil
                .getInstance(this, mProductQuantity);
        quantityUtil.setProductQuantityDisplay(getParentActivity()
                .getResources(), mProductQuantity, getConsumer(), true);
    }

    /**
     * Parses the payment string, stores the payment on the consumer, copies its oid onto the mail
     * order's payment id, and redraws the payment section.
     */
    public void setPaymentTypeDisplay(String payInfoType) {
        sLogger.debug("setting payment info display: " + payInfoType);
        PaymentType payment = CPaymentInfoDisplayUtil.convertString2PaymentType(payInfoType);

        this.getConsumer().setPaymentInfo(payment);
        this.getConsumer().getMailOrder().setPaymentId(payment.getOid());
        CPaymentInfoDisplayUtil.setPaymentInfoDisplay(this,
                mSupportFragmentManager, mCCInfoDisplay, getConsumer());
    }

    public void setShippingTypeDisplay(String shipInfo) {
        sLogger.debug("setting shipping info display: " + shipInfo);

        sLogger.debug("setting shipping info display - isP2R?: "
                + getConsumer().isP2ROrder());

        // A null shipInfo keeps the consumer's existing shipping type, but the section is still
        // redrawn.
        if (shipInfo != null) {
            ShippingType shippingType = CShippingInfoDisplayUtil
                    .convert2ShippingType(shipInfo);
            this.getConsumer().setShippingType(shippingType);
        }

        CShippingInfoDisplayUtil.setShippingDisplay(mMailingAddress, shipInfo,
                getConsumer());

        if (getConsumer().getShippingType() != null) {
            boolean isComplete = CShippingInfoDisplayUtil
                    .isCompleteAddress(this.getConsumer().getShippingType());

            // The running total and shipping options are refreshed only for a complete address. A
            // partial one only updates the address section.
            if (isComplete) {
                updateRunningTotalDisplay(getConsumer());

                if (mShippingOptionsSection == null) {
                    mShippingOptionsSection = CShippingOptionsDisplayUtil
                            .getInstance(this, getConsumer(), mShippingOptions);
                }

                mShippingOptionsSection.setShippingOptionsDisplay(this,
                        getParentActivity(), mSupportFragmentManager,
                        mShippingOptions, getConsumer());
            }
        }
    }

    /**
     * Uses request code 1001. Payment info is added only when the customer has one, and the
     * shipping address only when it is complete. The order id comes from the customer argument,
     * while the address comes from this view's consumer.
     */
    public void startBillingInfoActivity(CBranetecCustomer customer) {
        sLogger.debug("launching billing info activity");
        Order mailOrder = customer.getMailOrder();
        sLogger.debug("order before passed to billingInfo activity: "
                + CUiUtils.convertOrder2String(mailOrder));
        Intent intent = new Intent(this.getParentActivity(),
                CBillingInfoActivity.class);
        intent.putExtra("orderid", mailOrder.get_id());
        intent.putExtra("order", CUiUtils.convertOrder2String(mailOrder));

        String payinfoString = null;
        PaymentType payInfo = customer.getPaymentInfo();
        if (payInfo != null) {
            payinfoString = CPaymentInfoDisplayUtil
                    .convertPaymentType2String(payInfo);
            intent.putExtra("payment_info", payinfoString);
        }

        ShippingType shipType = this.getConsumer().getShippingType();
        if (shipType != null && CShippingInfoDisplayUtil.isCompleteAddress(shipType)) {
            String shipAddrString = CShippingInfoDisplayUtil.convertShippingType2String(shipType);
            intent.putExtra("shipping_address", shipAddrString);
        }

        this.getParentActivity().startActivityForResult(intent, 1001);
    }

    @Override
    public void updateRunningTotalDisplay(CBranetecCustomer consumer) {
        updateConsumerInfo(consumer);
        if (mRunningTotalDisplay == null) {
            mRunningTotalDisplay = new CRunningTotalDisplayUtil(this,
                    mOrderRunningTotal, consumer);
        }
        // Clears the consumer's P2R flag before the total is recomputed, matching setMailOrder
        // having moved every bin to mail delivery.
        consumer.setIsP2ROrder(false);
        mRunningTotalDisplay.onOrderUpdate(consumer);

        // The coupon view is reset against the updated order only when the coupon section exists.
        if (mCouponCodeUtil != null) {
            mCouponCodeUtil.resetCouponCodeView(consumer.getMailOrder());
        }
    }

    /**
     * The guest email dialog's completion callback passes its third argument first and its second
     * argument second.
     */
    public interface onGuestLoggedInListener {
        public void onGuestLoggedIn(CSFSession session1, CSFSession session2);
    }

    /**
     * One listener serves every section and chooses the handler from the clicked view's id. Clicks
     * on any other id are ignored.
     */
    private View.OnClickListener mItemSelectedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == ViewIds.shippingDestination) {
                handleShippingDestination();
            } else if (v.getId() == ViewIds.productDscQuantity) {
                onClickQuantityDisplay();
            } else if (v.getId() == ViewIds.shippingOptions) {
                onClickShippingOptions();
            } else if (v.getId() == ViewIds.ccInfoDisplay) {
                handleCCInfoDisplay();
            } else if (v.getId() == ViewIds.couponCodeDisplay) {
                onClickCouponCode();
            } else if (v.getId() == ViewIds.runningTotalDisplay) {
                onClickRunningTotal();
            }
        }
    };
    
    private CSimpleEditableSectionView.OnEditListener mEmailEditListener = new CSimpleEditableSectionView.OnEditListener() {
        @Override
        public void onEdit() {
            editGuestEmail();
        }
    };
    
    /**
     * The steps run in order: store the email on the consumer, dismiss the dialog, and show the
     * email in the section so that hasEmailEntered is true next time. Then it switches the edit
     * icon and notifies the guest login listener.
     */
    private CGuestEmailDialog.OnCompletedListener mEmailEnteredListener = new CGuestEmailDialog.OnCompletedListener(){

        @Override
        public void onCompleted(String email, CSFSession session2, CSFSession session) {
            sLogger.debug("Guest user registered: " + email);
            getConsumer().setGuestEmail(email);
            mGuestEmailDiag.dismiss();
            mEmailDisplay.setDescription(email);
            mEmailDisplay.setEditIcon(DrawableIds.ic_edit_alt);
            mGuestLoggedInListener.onGuestLoggedIn(session, session2);
        }    
    };
}
