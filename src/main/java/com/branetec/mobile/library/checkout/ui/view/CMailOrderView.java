/*
 * Builds and refreshes a checkout screen for a mailed order from an already inflated layout,
 * covering the running total, product review, shipping destination or mail-for-me return and
 * recipient addresses, shipping options, payment and keep-shopping sections. The constructor looks
 * up each section and attaches one shared click listener, and onPageLaunch later reads the cart
 * from the shopping cart view model and fills every section. The view model's mail-for-me flag
 * decides which address sections, shipping options and keep-shopping entry are visible. Address
 * and shipping handlers open other activities for a result through the parent activity, and
 * updateRunningTotalDisplay re-reads the cart to refresh totals and the submit label.
 */
package com.branetec.mobile.library.checkout.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.afterpay.android.view.AfterpayPriceBreakdown;
import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.datamodel.address.Contact;
import com.branetec.mobile.library.checkout.datamodel.project.OrderItem;
import com.branetec.mobile.library.checkout.internal.biz.utils.ShoppingCartUtils;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.ui.ShoppingCartActivity;
import com.branetec.mobile.library.checkout.ui.address.CartRecipientAddressView;
import com.branetec.mobile.library.checkout.ui.address.CartReturnAddressView;
import com.branetec.mobile.library.checkout.ui.address.MainAddressActivity;
import com.branetec.mobile.library.checkout.ui.contacts.ContactsActivity;
import com.branetec.mobile.library.checkout.ui.payment.CartPaymentView;
import com.branetec.mobile.library.checkout.ui.utils.AddressDisplayUtil;
import com.branetec.mobile.library.checkout.ui.utils.CPaymentInfoDisplayUtil;
import com.branetec.mobile.library.checkout.ui.utils.CProductQuantityDisplayUtil;
import com.branetec.mobile.library.checkout.ui.utils.CRunningTotalDisplayUtil;
import com.branetec.mobile.library.checkout.ui.utils.CShippingInfoDisplayUtil;
import com.branetec.mobile.library.checkout.util.CLineItemUtil;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Most state it reads, such as mShoppingCartViewModel, mParentLayout and m_viewInProgress, is not
 * declared here and comes through AOrderDetailView.
 */
public class CMailOrderView extends AOrderDetailView {


    /**
     * Group that CRunningTotalDisplayUtil renders totals into; tapping it toggles the expanded
     * totals.
     */
    private ViewGroup mOrderRunningTotal;

    private ViewGroup mMailingAddressSection;

    /**
     * Toggle icon that shares the running-total click branch, so tapping either it or the total
     * group flips expansion.
     */
    private ImageView mRunningTotalCollapseViewIcon;

    /**
     * The order_review group; tapping it flips the view model's review-collapsed flag and the
     * review and edit views it holds.
     */
    private ViewGroup mProductQuantity;
    /**
     * Image and content description of this icon track the review-collapsed flag in
     * onOrderReviewClicked.
     */
    private ImageView mExpandedEditIcon;

    /**
     * Hidden for mail-for-me carts, otherwise initialised with delivery options on each page
     * launch.
     */
    private ViewGroup mShippingOptionsViewGroup;


    private CartPaymentView mCCInfoDisplay;

    /**
     * Stays null until onPageLaunch or updateRunningTotalDisplay first creates it, and is reused
     * after that.
     */
    private CRunningTotalDisplayUtil mRunningTotalDisplay;

    /**
     * When null, both the constructor and onPageLaunch cancel and finish the parent activity
     * instead of binding anything.
     */
    private View mInflatedView;



    /**
     * Cached cart, re-read from the view model on each page launch and total refresh and returned
     * by getOrder.
     */
    private Order mOrder;

    /**
     * Shown only for mail-for-me carts, replacing the single shipping destination section.
     */
    private CartReturnAddressView mReturnAddressSection;

    /**
     * Shown only for mail-for-me carts; tapping it opens a multi-select contacts list.
     */
    private CartRecipientAddressView mRecipientAddressesSection;

    // Dispatches clicks from all cart sections by view id
    private OnClickListener mItemSelectedListener = view -> {
            // The two address branches only test the busy flag and do not set it themselves.
            if (view.getId() == R.id.returnAddressCartSection) {
                if (!m_viewInProgress) {
                    handleReturnAddressClick();
                }
            } else if (view.getId() == R.id.recipientAddressesCartSection) {
                if (!m_viewInProgress) {
                    handleRecipientAddressClick();
                }
            } else if (view.getId() == R.id.shippingDestination) {
                if (!m_viewInProgress) {
                    // The flag is raised around the synchronous handler call so a tap arriving
                    // during that call is ignored.
                    m_viewInProgress = true;
                    handleShippingDestination();
                    m_viewInProgress = false;
                }
            } else if (view.getId() == R.id.order_review) {
                // The flag is flipped before onOrderReviewClicked so the icon and description
                // chosen there match the new state.
                mShoppingCartViewModel.setReviewOrderCollapsed(!mShoppingCartViewModel.getReviewOrderCollapsed());
                onOrderReviewClicked();
            } else if (view.getId() == R.id.ccInfoDisplay) {
                if (!m_viewInProgress) {
                    m_viewInProgress = true;
                    handleCCInfoDisplay();
                    m_viewInProgress = false;
                }
            } else if (view.getId() == R.id.runningTotalDisplay || view.getId() == R.id.running_total_collapse_view_toggle) {
                onClickRunningTotal();
            } else if (view.getId() == R.id.keep_shopping_section) {
                handleKeepShoppingClick();
            }
        };

    /**
     * Reports the analytics event, then hands the main app the number of order items, e.g. a cart
     * that flattens to 3 order items sends lineItem_count 3.
     */
    private void handleKeepShoppingClick() {
        TrackingManager.getInstance().reportEvent(getContext(), "ReviewOrderKeepShopping", null);
        int orderItems = getOrderItems().size();
        Intent returnIntent = new Intent();
        returnIntent.putExtra("lineItem_count", orderItems);
        returnToMainApp(returnIntent);
    }




    /**
     * Every failure during view lookup is caught and logged, so construction never throws to the
     * caller.
     */
    public CMailOrderView(Activity parent, View inflatedView, FragmentManager fragmentManager,
                          DisplayMetrics displayMetrics, CompositeDisposable subscription) {
        super(parent,displayMetrics, subscription);
        try {
            mInflatedView = inflatedView;
            // Without a layout there is nothing to bind, so the parent activity ends with
            // RESULT_CANCELED.
            if (mInflatedView == null) {
                Logger.d("mInflatedView is null");
                parent.setResult(Activity.RESULT_CANCELED);
                parent.finish();
            } else {
                mParentLayout = (LinearLayout) mInflatedView.findViewById(R.id.mailOrderLayout);
                mOrderRunningTotal = (ViewGroup) mParentLayout.findViewById(R.id.runningTotalDisplay);
                mRunningTotalCollapseViewIcon = (ImageView) mParentLayout.findViewById(R.id.running_total_collapse_view_toggle);
                mMailingAddressSection = (ViewGroup) mParentLayout.findViewById(R.id.shippingDestination);

                mProductQuantity = (ViewGroup) mParentLayout.findViewById(R.id.order_review);
                mShippingOptionsViewGroup = (ViewGroup) mParentLayout.findViewById(R.id.shippingOptions);
                mCCInfoDisplay = (CartPaymentView) mParentLayout.findViewById(R.id.ccInfoDisplay);
                mAfterpayPriceBreakdown = (AfterpayPriceBreakdown)mParentLayout.findViewById(R.id.afterpayPriceBreakdown);
                mReturnAddressSection = (CartReturnAddressView) mParentLayout.findViewById(R.id.returnAddressCartSection);
                mRecipientAddressesSection = (CartRecipientAddressView) mParentLayout.findViewById(R.id.recipientAddressesCartSection);

                // All sections share mItemSelectedListener, which tells them apart by view id.
                mReturnAddressSection.setOnClickListener(mItemSelectedListener);
                mRecipientAddressesSection.setOnClickListener(mItemSelectedListener);

                // The collapsed and expanded review groups are searched inside the order_review
                // group only, not in the whole layout.
                mProductReviewOrderCollapseGroup = (ViewGroup) mProductQuantity.findViewById(R.id.multicart_review_order_collapse_text_view);
                mProductReviewOrderExpandedGroup = (ViewGroup) mProductQuantity.findViewById(R.id.multicart_review_order_expanded_layout);
                mExpandedEditIcon = (ImageView) mProductQuantity.findViewById(R.id.editDetailIcon);
                mExpandedEditIcon.setContentDescription(getContext().getString(R.string.accessibility_cart_expand_button));
                mContinueShoppingSection = (ViewGroup) mParentLayout.findViewById(R.id.keep_shopping_section);
                // Mail-for-me carts never show the keep-shopping entry; other carts always do.
                if (mShoppingCartViewModel.isCartMailForMe()) {
                    mContinueShoppingSection.setVisibility(View.GONE);
                } else {
                    mContinueShoppingSection.setVisibility(View.VISIBLE);
                }
                mContinueShoppingSection.setOnClickListener(mItemSelectedListener);

                mOrderRunningTotal.setOnClickListener(mItemSelectedListener);
                mRunningTotalCollapseViewIcon.setOnClickListener(mItemSelectedListener);
                mProductQuantity.setOnClickListener(mItemSelectedListener);
                mMailingAddressSection.setOnClickListener(mItemSelectedListener);
                mCCInfoDisplay.setOnClickListener(mItemSelectedListener);

                TextView sectionHeader = (TextView) mProductQuantity.findViewById(R.id.sectionTitle);
                // The header starts with the quantity 1 plural form, e.g. the singular wording,
                // until the cart is read.
                sectionHeader.setText(getResources().getQuantityString(R.plurals.sf_order_item_quantity, 1, 1));
                FontUtils.setCustomFontBold(sectionHeader);

                ((TextView) (mMailingAddressSection.findViewById(R.id.sectionTitle))).setText(getResources().getString(R.string.sf_shipping_done_header_bar_title));
                // The layout is made visible only after every lookup above has completed without
                // an exception.
                mParentLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Logger.e("Exception caught creating CMailOrderView: ", e);
        }
    }

    /**
     * Mail-for-me carts show the return and recipient sections and hide the single destination;
     * other carts do the reverse and route the view model's address type through
     * setShippingTypeDisplay.
     */
    private void initAddressDisplay() {
        if(mShoppingCartViewModel.isCartMailForMe()) {
            mReturnAddressSection.setVisibility(View.VISIBLE);
            mRecipientAddressesSection.setVisibility(View.VISIBLE);
            mMailingAddressSection.setVisibility(View.GONE);
            setReturnAddressDisplay(
                    mShoppingCartViewModel.returnAddress);
            setRecipientAddressDisplay(mShoppingCartViewModel.recipientAddresses);
        } else {
            mReturnAddressSection.setVisibility(View.GONE);
            mRecipientAddressesSection.setVisibility(View.GONE);
            mMailingAddressSection.setVisibility(View.VISIBLE);
            setShippingTypeDisplay(mShoppingCartViewModel.getAddressType());
        }
    }

    /**
     * Quantity changers are hidden exactly when the cart is mail-for-me.
     */
    @Override
    protected boolean shouldHideQtyChanger() {
        return mShoppingCartViewModel.isCartMailForMe();
    }

    /**
     * The cast view is found again in mInflatedView by the same id as mShippingOptionsViewGroup,
     * so both refer to the same section.
     */
    private void initDeliveryOptionsDisplay() {
        if(mShoppingCartViewModel.isCartMailForMe()) {
            mShippingOptionsViewGroup.setVisibility(View.GONE);
        } else {
            mShippingOptionsViewGroup.setVisibility(View.VISIBLE);
            OrderShippingOptionsView shippingOptionsView = (OrderShippingOptionsView) mInflatedView.findViewById(R.id.shippingOptions);
            shippingOptionsView.initDeliveryOptionsViews();
        }
    }



    /**
     * Prices are always shown on this screen.
     */
    @Override
    protected boolean shouldHidePrices() {
        return false;
    }

    /**
     * Uses startActivity rather than startActivityForResult, so no result comes back to this
     * screen.
     */
    private void navigateToMailForMeContact() {
        Intent intent = new Intent(getContext(), ContactsActivity.class);
        getParentActivity().startActivity(intent);
    }

    /**
     * The estimated delivery text is built from the view model's date list and cart using the
     * shipping_est_delivery_date resource, then passed along with the recipients.
     */
    private void setRecipientAddressDisplay(List<Contact> recipientAddresses) {
        AddressDisplayUtil displayUtil = new AddressDisplayUtil();
        String shipping_est_delivery_date = getResources().getString(R.string.shipping_est_delivery_date);

        String estimatedDeliveryDateForDeliveryOption = displayUtil.getEstimatedDeliveryDateForDeliveryOption(
                mShoppingCartViewModel.getEstimatedDeliveryDateList(), mShoppingCartViewModel.getCart(), shipping_est_delivery_date
        );

        mRecipientAddressesSection.setRecipientAddressDisplay(recipientAddresses, estimatedDeliveryDateForDeliveryOption, new AddressDisplayUtil());
    }

    private void setReturnAddressDisplay(Contact defaultAddress) {
        mReturnAddressSection.setReturnAddressDisplay(defaultAddress, new AddressDisplayUtil());
    }


    @Override
    public Order getOrder() {
        return mOrder;
    }

    /**
     * Recomputed on each call by flattening the cart, project map and cart SKUs, so the result
     * follows the latest view-model state.
     */
    @Override
    public List<OrderItem> getOrderItems() {
        return CLineItemUtil.getAllOrderItems(
                mShoppingCartViewModel.getCart(),
                mShoppingCartViewModel.getProjectMap(),
                mShoppingCartViewModel.getCartSkus());
    }

    /**
     * Public entry point that runs the same path as a tap on the recipient section.
     */
    public void handleRecipientAddressDestination() {
        handleRecipientAddressClick();
    }

    /**
     * Guests are sent to login first; signed-in users get the contacts list with the current
     * recipients preselected by id.
     */
    public void handleRecipientAddressClick() {
        TrackingManager.getInstance().trackMailForMeRecipientsAddressesClicked(getContext(), "MailForMeCheckoutScreen");
        if (mShoppingCartViewModel.isGuest()) {
            Logger.d("need login for recipient address - launching login activity");
            runGuestLogin();
        } else {
            List<String> allContactIds = new ShoppingCartUtils().getRecipientAddressIds(mShoppingCartViewModel.recipientAddresses);

            Intent intent = new Intent(getContext(), ContactsActivity.class);
            intent.putExtra("contacts_fragment_id", R.id.contacts_list_multi);
            intent.putStringArrayListExtra("SELECTED_CONTACT_ID_LIST", (ArrayList<String>) allContactIds);
            // Results come back through the parent activity's onActivityResult under these request
            // codes: RECIPIENT_ADDRESSES_REQUEST_CODE for recipients, RETURN_ADDRESS_REQUEST_CODE for the
            // return address, SHIPPING_INFO_REQUEST_CODE for the shipping destination.
            getParentActivity().startActivityForResult(intent, ShoppingCartActivity.RECIPIENT_ADDRESSES_REQUEST_CODE);
        }

    }

    /**
     * Public entry point that runs the same path as a tap on the return address section.
     */
    public void handleReturnAddressDestination() {
        handleReturnAddressClick();
    }

    /**
     * A current return address id is preselected only when the address, its type and its id are
     * all non-null; otherwise the contacts list opens with nothing selected.
     */
    public void handleReturnAddressClick() {
        TrackingManager.getInstance().trackMailForMeReturnAddressClicked(getContext(), "MailForMeCheckoutScreen");

        if (mShoppingCartViewModel.isGuest()) {
            Logger.d("need login for return address - launching login activity");
            runGuestLogin();
        } else {
            Intent contactIntent = new Intent(getContext(), ContactsActivity.class);
            if (mShoppingCartViewModel.returnAddress != null && mShoppingCartViewModel.returnAddress.getAddressType() != null && mShoppingCartViewModel.returnAddress.getAddressType().get_id() != null) {
                ArrayList<String> selectedContactIds = new ArrayList<>();
                selectedContactIds.add(mShoppingCartViewModel.returnAddress.getAddressType().get_id().toString());
                contactIntent.putStringArrayListExtra("SELECTED_CONTACT_ID_LIST", selectedContactIds);
            }
            getParentActivity().startActivityForResult(contactIntent, ShoppingCartActivity.RETURN_ADDRESS_REQUEST_CODE);

        }
    }

    /**
     * The current address type is sent as a string under ship_address only when one is set, and
     * the cart id always goes along as orderid.
     */
    public void handleShippingDestination() {
        Intent intent = new Intent(getContext(), MainAddressActivity.class);
        if (mShoppingCartViewModel.getAddressType() != null) {
            AddressDisplayUtil tempUtil = new AddressDisplayUtil();
            String addressTypeStr = tempUtil.convertShippingType2String(mShoppingCartViewModel.getAddressType());
            intent.putExtra("ship_address", addressTypeStr);
        }
        // Sends ADDRESS_FORM_FRAGMENT when no address type is set yet and ADDRESS_SELECTION_FRAGMENT
        // when one exists.
        final int addressRequest = mShoppingCartViewModel.getAddressType() == null ? MainAddressActivity.ADDRESS_FORM_FRAGMENT : MainAddressActivity.ADDRESS_SELECTION_FRAGMENT;
        intent.putExtra("address_navigation", addressRequest);
        intent.putExtra("orderid", mShoppingCartViewModel.getCart().get_id());

        getParentActivity().startActivityForResult(intent, ShoppingCartActivity.SHIPPING_INFO_REQUEST_CODE);
    }

    /**
     * Flips the running-total display between expanded and collapsed; the log line afterwards
     * shows the new state.
     */
    protected void onClickRunningTotal() {
        Logger.d("selected order total display");

        if (mRunningTotalDisplay.getExpandedState()) {
            mRunningTotalDisplay.setViewCollapsed();
        } else {
            mRunningTotalDisplay.setViewExpanded();
        }
        Logger.d("is view collapsed: " + mRunningTotalDisplay.getExpandedState());
    }

    /**
     * Reads the collapsed flag that the click listener already flipped: collapsed shows the
     * collapsed icon and an expand description, expanded shows the reverse.
     */
    @Override
    protected void onOrderReviewClicked() {
        mExpandedEditIcon.setImageResource(mShoppingCartViewModel.getReviewOrderCollapsed() ? R.drawable.ic_collapsed_alt: R.drawable.ic_expanded_alt);
        Logger.d("selected product quantity display");
        mExpandedEditIcon.setContentDescription(getContext().getString(mShoppingCartViewModel.getReviewOrderCollapsed() ? R.string.accessibility_cart_expand_button : R.string.accessibility_cart_collapse_button));
        super.onOrderReviewClicked();
    }

    /**
     * Once the view becomes GONE it unregisters from RxBus, so bus events stop reaching a hidden
     * screen.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(visibility == View.GONE) {
            RxBus.getInstance().unregister(this);
        }
    }

    @Override
    public void onPageLaunch() {

        if (mInflatedView == null) {
            Logger.d("mInflatedView is null");
            getParentActivity().setResult(Activity.RESULT_CANCELED);
            getParentActivity().finish();
        } else {
            // mOrder is assigned before the sections are filled and before the running total is
            // built.
            mOrder = mShoppingCartViewModel.getCart();

            updateProductView();
            initGDPR_emailNotificationOption();
            initAddressDisplay();
            initCouponDisplay();
            initDeliveryOptionsDisplay();
            setOrderQuantitySection();
            CPaymentInfoDisplayUtil.setPaymentInfoDisplay(this, mCCInfoDisplay, mShoppingCartViewModel);
            // The first launch builds the totals display from the current cart; later launches
            // only refresh it through updateRunningTotalDisplay.
            if (mRunningTotalDisplay == null) {
                mRunningTotalDisplay = new CRunningTotalDisplayUtil(this, mOrderRunningTotal, mShoppingCartViewModel, mDisposables);
            } else {
                updateRunningTotalDisplay();
            }

            updateAfterpayPriceBreakdown(mParentLayout);
        }
    }

    /**
     * Fills the quantity section from the current cart, then refreshes the product view so both
     * match.
     */
    public void setOrderQuantitySection() {
        CProductQuantityDisplayUtil productQuantityDisplay = CProductQuantityDisplayUtil.getInstance(this, mProductQuantity);
        productQuantityDisplay.setProductQuantityDisplay(mShoppingCartViewModel.getCart());
        updateProductView();
    }

    @SuppressWarnings("WeakerAccess")
    public void setShippingTypeDisplay(AddressType shippingDestination) {
        Logger.d("setting shipping info display: " + shippingDestination);
        Logger.d("setting shipping info display - isP2R?: " + mShoppingCartViewModel.isRetail());

        mShoppingCartViewModel.setAddressType(shippingDestination);
        AddressDisplayUtil displayUtil = new AddressDisplayUtil();
        CShippingInfoDisplayUtil.setShippingDisplay(mMailingAddressSection, shippingDestination, displayUtil);
        // Totals are refreshed only for a non-null, complete address, so a partial address leaves
        // the previous totals shown.
        if (mShoppingCartViewModel.getAddressType() != null) {
            if (displayUtil.isCompleteAddress(mShoppingCartViewModel.getAddressType())) {
                // refresh the totals once a complete address is set
                updateRunningTotalDisplay();
            }
        }
    }

    /**
     * Re-reads the cart each time so totals follow the latest view-model state.
     */
    @Override
    public void updateRunningTotalDisplay() {
        mOrder = mShoppingCartViewModel.getCart();
        // A missing cart or one with an empty or null ship-bin list returns early, leaving totals
        // and the product view as they were.
        if (mOrder == null || mOrder.getShipBinsList() == null || mOrder.getShipBinsList().size() < 1) {
            return;
        }

        if (mRunningTotalDisplay == null) {
            mRunningTotalDisplay = new CRunningTotalDisplayUtil(this, mOrderRunningTotal, mShoppingCartViewModel, mDisposables);
        }
        mRunningTotalDisplay.onOrderUpdate(mOrder);
        updateProductView();
        // The submit label is updated only when the host activity is a ShoppingCartActivity.
        if(getParentActivity() instanceof ShoppingCartActivity) {
            mShoppingCartViewModel.updateSubmitButtonLabel();
        }
    }
}
