/*
 * Runs the review screen of a mail order, built from an already inflated layout whose sections the
 * constructor finds and sends to one click listener. onPageLaunch fills the product, GDPR email,
 * shipping, coupon, delivery, quantity and payment sections from the inherited
 * mShoppingCartViewModel. Clicks either toggle expand/collapse state in place or start the
 * address, payments or login flow for a result. updateRunningTotalDisplay refreshes totals after
 * address or order changes. mRunningTotalDisplay is only created in onPageLaunch or
 * updateRunningTotalDisplay, so one of them must run before the running total can be toggled.
 */
package com.branetec.mobile.checkout.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.h0;
import androidx.fragment.app.FragmentManager;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.datamodel.messaging.Email;
import com.branetec.mobile.checkout.datamodel.messaging.MessagingPreferences;
import com.branetec.mobile.checkout.datamodel.project.OrderItem;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.datamodel.MessagingPreferencesManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.ui.ShoppingCartActivity;
import com.branetec.mobile.checkout.ui.address.MainAddressActivity;
import com.branetec.mobile.checkout.ui.coupon.CartCouponView;
import com.branetec.mobile.checkout.ui.payment.PaymentsActivity;
import com.branetec.mobile.checkout.ui.utils.CPaymentInfoDisplayUtil;
import com.branetec.mobile.checkout.ui.utils.CProductQuantityDisplayUtil;
import com.branetec.mobile.checkout.ui.utils.CRunningTotalDisplayUtil;
import com.branetec.mobile.checkout.ui.utils.CShippingInfoDisplayUtil;
import com.branetec.mobile.checkout.util.CLineItemUtil;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CUiUtils;
import com.branetec.mobile.commons.Util.RxBus;
import com.branetec.mobile.component.util.FontUtils;

import f.a.u0.b_2;
import f.a.z0.f_2;

import java.util.List;

public class CMailOrderView extends AOrderDetailView {

    private static final CLogger sLogger = CLogger.getInstance(CMailOrderView.class.getName());

    /**
     * Kept for CPaymentInfoDisplayUtil, which gets it in onPageLaunch.
     */
    private FragmentManager mSupportFragmentManager;

    /**
     * Stays null when the constructor got no layout, and onPageLaunch then cancels the activity
     * instead of filling any section.
     */
    private View mInflatedView;
    private LinearLayout mParentLayout;

    private ViewGroup mOrderRunningTotal;
    private ImageView mCollapseViewIcon;
    private ViewGroup mMailingAddress;
    private ViewGroup mProductQuantity;
    private ViewGroup mShippingOptionsViewGroup;
    private ViewGroup mCCInfoDisplay;
    /**
     * Looked up on the first order-review click and then reused.
     */
    private ImageView mImageView;
    /**
     * Cached copy of the cart, set in onPageLaunch and updateRunningTotalDisplay, and null before
     * either runs.
     */
    private Order mOrder;
    /**
     * Created lazily, with a null check wherever it is created, so that only one instance drives
     * the totals section.
     */
    private CRunningTotalDisplayUtil mRunningTotalDisplay;
    private CartCouponView mCouponView;

    /**
     * A null inflatedView cancels and finishes the parent activity at once. Any exception while
     * binding views is logged and swallowed, which can leave later fields null.
     */
    public CMailOrderView(Activity parent, View inflatedView, FragmentManager supportFragmentManager,
                          DisplayMetrics metrics, b_2 disposables) {
        super(parent, metrics, disposables);

        try {
            mSupportFragmentManager = supportFragmentManager;

            mInflatedView = inflatedView;
            if (mInflatedView == null) {
                sLogger.debug("mInflatedView is null");
                parent.setResult(Activity.RESULT_CANCELED);
                parent.finish();
            } else {
                mParentLayout = mInflatedView.findViewById(R.id.mailOrderLayout);
                mOrderRunningTotal = mParentLayout.findViewById(R.id.runningTotalDisplay);
                mCollapseViewIcon = mParentLayout.findViewById(R.id.running_total_collapse_view_toggle);
                mMailingAddress = mParentLayout.findViewById(R.id.shippingDestination);
                mProductQuantity = mParentLayout.findViewById(R.id.order_review);
                mShippingOptionsViewGroup = mParentLayout.findViewById(R.id.shippingOptions);
                mCCInfoDisplay = mParentLayout.findViewById(R.id.ccInfoDisplay);

                ViewGroup keepShoppingSection = mParentLayout.findViewById(R.id.keep_shopping_section);

                // These inherited groups are the two alternative views that onOrderReviewClick
                // swaps between.
                mProductReviewOrderCollapseGroup = mProductQuantity.findViewById(R.id.multicart_review_order_collapse_text_view);
                mProductReviewOrderExpandedGroup = mProductQuantity.findViewById(R.id.multicart_review_order_expanded_layout);

                keepShoppingSection.setOnClickListener(mItemSelectedListener);
                mOrderRunningTotal.setOnClickListener(mItemSelectedListener);
                mCollapseViewIcon.setOnClickListener(mItemSelectedListener);
                mProductQuantity.setOnClickListener(mItemSelectedListener);
                mMailingAddress.setOnClickListener(mItemSelectedListener);
                mCCInfoDisplay.setOnClickListener(mItemSelectedListener);

                TextView productQuantityTitle = mProductQuantity.findViewById(R.id.sectionTitle);

                // A count of 1 picks the singular quantity string and fills its argument with 1.
                productQuantityTitle.setText(getResources().getQuantityString(R.plurals.sf_order_item_quantity, 1, 1));
                FontUtils.setCustomFontBold(productQuantityTitle);

                TextView mailingAddressTitle = mMailingAddress.findViewById(R.id.sectionTitle);
                mailingAddressTitle.setText(getResources().getString(R.string.sf_shipping_done_header_bar_title));

                TextView payInfoTitle = mCCInfoDisplay.findViewById(R.id.sectionTitle);
                payInfoTitle.setText(getResources().getString(R.string.sf_billing_known));
                FontUtils.setCustomFontBold(payInfoTitle);

                TextView payInfoSubTitle = mCCInfoDisplay.findViewById(R.id.sectionDescription);
                FontUtils.setCustomFontRegular(payInfoSubTitle);

                // The layout is shown only after every section has been bound and titled.
                mParentLayout.setVisibility(VISIBLE);

            }
        } catch (Exception e) {
            sLogger.error("Exception caught creating CMailOrderView: ", e);
        }
    }


    /**
     * One listener for every section, dispatched by view id. Shipping and payment clicks are
     * ignored while m_viewInProgress is true and set it themselves, so a double tap cannot start
     * two activities. The other sections toggle or navigate without that guard. The running total
     * and its collapse icon share one action.
     */
    private View.OnClickListener mItemSelectedListener = view -> {
        if (view.getId() == R.id.shippingDestination && m_viewInProgress == false) {
            m_viewInProgress = true;
            handleShippingDestination();
        } else if (view.getId() == R.id.order_review) {
            onOrderReviewClick();
        } else if (view.getId() == R.id.ccInfoDisplay && m_viewInProgress == false) {
            m_viewInProgress = true;
            handleCCInfoDisplay();
        } else if (view.getId() == R.id.runningTotalDisplay || view.getId() == R.id.running_total_collapse_view_toggle) {
            onClickRunningTotal();
        } else if (view.getId() == R.id.keep_shopping_section) {
            handleKeepShoppingClick();
        }
    };

    /**
     * Reports the event, then returns the current number of order items to the main app under
     * "lineItem_count" through the inherited returnToMainApp.
     */
    private void handleKeepShoppingClick() {
        TrackingManager.getInstance().reportEvent(getContext(), "ReviewOrderKeepShopping", null);

        int numOrderedItems = getOrderItems().size();

        Intent result = new Intent();
        result.putExtra("lineItem_count", numOrderedItems);

        returnToMainApp(result);
    }


    /**
     * Looks up and initialises the coupon view on every call, then shows the coupons of the
     * current cart.
     */
    private void initCouponDisplay() {
        mCouponView = mParentLayout.findViewById(R.id.couponDisplay);
        mCouponView.initUI();

        mCouponView.displayCoupons(mShoppingCartViewModel.getCart());
    }

    private void initDeliveryOptionsDisplay() {
        OrderShippingOptionsView deliveryOptionsDisplayView = mInflatedView.findViewById(R.id.shippingOptions);

        deliveryOptionsDisplayView.initDeliveryOptionsViews();
    }

    /**
     * Writes each user toggle straight into the view model as the email promo consent.
     */
    private CompoundButton.OnCheckedChangeListener mGDPROptionCheckedListener = (buttonView, checked) -> {
        mShoppingCartViewModel.setEmailPromoConsent(checked);
    };

    /**
     * Needs both the resource flag and a signed-in user, so guests never see the checkbox.
     */
    private boolean isEmailOptinCheckVisible() {
        final boolean optionEnabled = getResources().getBoolean(R.bool.sf_gdpr_email_optin_visible);

        return optionEnabled && CSessionManager.getActiveSession().isUser();
    }

    /**
     * The checkbox is set from the view model before its listener is attached, so this first
     * setChecked does not write consent back. The server's messaging preferences then decide
     * visibility. An opt-in at least as old as the threshold, or a failed request, shows the box.
     * A newer opt-in hides it. No opt-in leaves the visibility as it is. The request handle is
     * passed to mDisposables, so it is tied to the disposables this view was given.
     */
    public void initGDPR_emailNotificationOption() {
        final CheckBox checkBox = mParentLayout.findViewById(R.id.gdpr_email_offers);

        if (isEmailOptinCheckVisible()) {
            final boolean isEmailOptin = mShoppingCartViewModel.isEmailPromoConsent();
            checkBox.setChecked(isEmailOptin);
            checkBox.setOnCheckedChangeListener(mGDPROptionCheckedListener);

            CSFSession session = CSessionManager.getActiveSession();
            mDisposables.b(MessagingPreferencesManager.getInstance().getCommunicationPreferences(session)
                    .b1(f.a.d1.b_2.d())
                    .G0(f.a.s0.d.a_2.c()).c1(new f_2<MessagingPreferences>() {
                        @Override
                        public void onSuccess(final MessagingPreferences preferences) {
                            final Email email = preferences.getPromotional().getEmail();
                            final boolean isEmailOptIn = email.getOptIn();
                            if (isEmailOptIn) {
                                // The stored date is a UTC string, so it is turned into epoch
                                // milliseconds to compare with System.currentTimeMillis().
                                long emailOptinDate = CUiUtils.utcToMilliseconds(email.getLastModifiedDate());
                                long curTime = System.currentTimeMillis();
                                // opt-in recorded at least 180 days ago
                                if (curTime - emailOptinDate >= 15552000000L) {
                                    checkBox.setVisibility(VISIBLE);
                                } else {
                                    checkBox.setVisibility(GONE);
                                }
                            }
                        }

                        @Override
                        public void onError(final Throwable error) {
                            checkBox.setVisibility(VISIBLE);
                        }
                    }));
        } else {
            checkBox.setVisibility(GONE);
        }
    }


    /**
     * Flips the totals section between expanded and collapsed. It relies on mRunningTotalDisplay
     * already existing.
     */
    protected void onClickRunningTotal() {
        sLogger.debug("selected order total display");

        if (mRunningTotalDisplay.getExpandedState()) {
            mRunningTotalDisplay.setViewCollapsed();
        } else {
            mRunningTotalDisplay.setViewExpanded();
        }

        // Logs the expanded state after the flip, so true here means the section is now expanded.
        sLogger.debug("is view collapsed: " + mRunningTotalDisplay.getExpandedState());
    }

    /**
     * The current state is read before anything changes, and the icon shows the state being
     * entered. Example: an expanded list gets ic_collapsed_alt, its expanded group becomes GONE
     * and its collapsed text VISIBLE. The inherited updateProductView then redraws.
     */
    protected void onOrderReviewClick() {
        final boolean isProudctListExpanded = isProductListExpanded();

        if (mImageView == null) {
            mImageView = mProductQuantity.findViewById(R.id.editDetailIcon);
        }
        int imageResId = isProudctListExpanded ? R.drawable.ic_collapsed_alt : R.drawable.ic_expanded_alt;
        mImageView.setImageResource(imageResId);

        sLogger.debug("selected product quantity display");

        if (isProudctListExpanded) {
            mProductReviewOrderExpandedGroup.setVisibility(GONE);
            mProductReviewOrderCollapseGroup.setVisibility(VISIBLE);
        } else {
            mProductReviewOrderExpandedGroup.setVisibility(VISIBLE);
            mProductReviewOrderCollapseGroup.setVisibility(GONE);
        }

        updateProductView();
    }

    @Override
    public void onPageLaunch() {
        if (mInflatedView == null) {
            sLogger.debug("mInflatedView is null");
            getParentActivity().setResult(Activity.RESULT_CANCELED);
            getParentActivity().finish();
        } else {
            mOrder = mShoppingCartViewModel.getCart();

            updateProductView();
            initGDPR_emailNotificationOption();
            setShippingTypeDisplay(mShoppingCartViewModel.getAddressType());
            initCouponDisplay();
            initDeliveryOptionsDisplay();
            setOrderQuantitySection();
            CPaymentInfoDisplayUtil.setPaymentInfoDisplay(this, mSupportFragmentManager, mCCInfoDisplay,
                    mShoppingCartViewModel);

            // Set display for Order Total
            if (mRunningTotalDisplay == null) {
                mRunningTotalDisplay = new CRunningTotalDisplayUtil(this, mOrderRunningTotal, mShoppingCartViewModel, mDisposables);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(@h0 View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // On GONE this view is unregistered from RxBus, so hidden screens stop handling bus
        // events.
        if (visibility == GONE) { // view is no longer visible
            RxBus.getInstance().unregister(this);
        }
    }

    /**
     * Fills the quantity section from the current cart through the CProductQuantityDisplayUtil
     * instance for this view and section, then redraws the product view.
     */
    public void setOrderQuantitySection() {
        sLogger.debug("on order update: " + CUiUtils.convertOrder2String(mShoppingCartViewModel.getCart()));

        CProductQuantityDisplayUtil.getInstance(this, mProductQuantity)
                .setProductQuantityDisplay(getParentActivity().getResources(), mProductQuantity, mShoppingCartViewModel.getCart());
        updateProductView();
    }

    @Override
    public Order getOrder() {
        return mOrder;
    }

    @Override
    public List<OrderItem> getOrderItems() {
        return CLineItemUtil.getAllOrderItems(mShoppingCartViewModel.getCart(),
                mShoppingCartViewModel.getProjectMap(), mShoppingCartViewModel.getCartSkus());
    }

    /**
     * Guests are sent to login first. Signed-in users go straight to the payments screen.
     */
    public void handleCCInfoDisplay() {
        sLogger.debug("selected cc info display");

        if (mShoppingCartViewModel.isGuest()) {
            sLogger.debug("need login - launching login activity");

            runGuestLogin();
        } else {
            sLogger.debug("consumer payment info is null");
            startBillingInfoActivity();
        }
    }

    /**
     * The current address, when there is one, goes to the address screen as a string. The
     * navigation extra is 20001 without an address and 30001 with one. The result comes back to
     * the parent activity under request code 1000.
     */
    public void handleShippingDestination() {
        Intent mIntent = new Intent(getContext(), MainAddressActivity.class);
        if (mShoppingCartViewModel.getAddressType()!= null) {
            // convert it back and put it to the intent
            String addressStr = CShippingInfoDisplayUtil.convertShippingType2String(mShoppingCartViewModel.getAddressType());
            mIntent.putExtra("ship_address", addressStr);
        }

        int navigateTo = mShoppingCartViewModel.getAddressType() == null? 20001 : 30001;
        mIntent.putExtra("address_navigation", navigateTo);
        mIntent.putExtra("orderid", mShoppingCartViewModel.getCart().get_id());
        getParentActivity().startActivityForResult(mIntent,
                1000);
    }

    /**
     * The address type is stored in the view model first, so the completeness check below reads
     * the new value. Totals are refreshed only for a non-null, complete address.
     */
    public void setShippingTypeDisplay(AddressType addressType) {
        sLogger.debug("setting shipping info display: " + addressType);
        sLogger.debug("setting shipping info display - isP2R?: " + mShoppingCartViewModel.isRetail());

        mShoppingCartViewModel.setAddressType(addressType);
        CShippingInfoDisplayUtil.setShippingDisplay(mMailingAddress, addressType);

        if (mShoppingCartViewModel.getAddressType() != null
                && CShippingInfoDisplayUtil.isCompleteAddress(mShoppingCartViewModel.getAddressType())) {
            updateRunningTotalDisplay();
        }
    }

    /**
     * Payment details are added only when a payment exists, and the shipping address only when it
     * is complete. The result returns to the parent activity under request code 1001.
     */
    public void startBillingInfoActivity() {
        sLogger.debug("launching billing info activity");

        Intent i = PaymentsActivity.createIntent(getParentActivity());
        i.putExtra("orderid", mShoppingCartViewModel.getCart().get_id());

        final Payment paymentInfo = mShoppingCartViewModel.getPayment();

        if (paymentInfo != null) {
            String paymentStr = CPaymentInfoDisplayUtil.converPaymentToString(paymentInfo);

            i.putExtra("payment_info", paymentStr);
        }

        final AddressType addressType = mShoppingCartViewModel.getAddressType();
        if (addressType != null && CShippingInfoDisplayUtil.isCompleteAddress(addressType)) {
            String shippingStr = CShippingInfoDisplayUtil.convertShippingType2String(addressType);
            i.putExtra("shipping_address", shippingStr);
        }
        getParentActivity().startActivityForResult(i, 1001);
    }

    @Override
    public void updateRunningTotalDisplay() {
        mOrder = mShoppingCartViewModel.getCart();
        if (mOrder != null && mOrder.getShipBinsList()!= null && mOrder.getShipBinsList().size() >= 1) {
            // Set display for Order Total
            if (mRunningTotalDisplay == null) {
                mRunningTotalDisplay = new CRunningTotalDisplayUtil(this, mOrderRunningTotal, mShoppingCartViewModel, mDisposables);
            }

            mRunningTotalDisplay.onOrderUpdate(mOrder);
            updateProductView();

            if (getParentActivity() instanceof ShoppingCartActivity) {
                ((ShoppingCartActivity) getParentActivity()).updateSubmitButtonLabel();
            }
        }
    }

    @Override
    protected boolean shouldHidePrices() { return false; }
}
