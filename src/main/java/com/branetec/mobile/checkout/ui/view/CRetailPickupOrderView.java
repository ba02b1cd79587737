/*
 * Runs the retail-pickup order review screen. The constructor finds the store, order, phone,
 * running-total and keep-shopping sections in the inflated layout and wires them to one shared
 * click listener. onPageLaunch then turns the cart into a pickup order, keeps it in
 * mPrintToRetailOrder and creates the section helpers. Store taps start CRetailPickupActivity, and
 * once a store comes back, onStoreUpdated and updateRunningTotalDisplay refresh every section from
 * mShoppingCartViewModel's cart. onPageLaunch must run before onStoreUpdated or a store launch,
 * because mStoreDisplayUtil is only created there.
 */
package com.branetec.mobile.checkout.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.branetec.android.generated.v2.bean.Metadata;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.datamodel.project.OrderItem;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.ui.CRetailPickupActivity;
import com.branetec.mobile.checkout.ui.CRetailerListFragment;
import com.branetec.mobile.checkout.ui.ShoppingCartActivity;
import com.branetec.mobile.checkout.ui.dialog.CPhoneNumberDialog;
import com.branetec.mobile.checkout.ui.utils.CPhoneNumberDisplayUtil;
import com.branetec.mobile.checkout.ui.utils.CProductQuantityDisplayUtil;
import com.branetec.mobile.checkout.ui.utils.CRunningTotalDisplayUtil;
import com.branetec.mobile.checkout.ui.utils.CStroreInfoSectionUtil;
import com.branetec.mobile.checkout.util.CLineItemUtil;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CUiUtils;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.checkout.util.BranetecUtils;

import f.a.u0.b_2;

import java.util.ArrayList;
import java.util.List;

public class CRetailPickupOrderView extends AOrderDetailView {

    public static final String            RETAIL_PICKUP_OPTION = "NoShipping";

    ImageView mImageView;

    /**
     * Every section routes its clicks here, switching on the view id. Store taps are ignored while
     * m_viewInProgress is set, so repeated taps cannot start several store pickers.
     */
    private final View.OnClickListener mItemSelectedListener= view -> {
        if (view.getId() == R.id.storeAddressDisplay && !m_viewInProgress) {
            m_viewInProgress = true;
            onClickStoreAddress();
        } else if (view.getId() == R.id.order_review) {
            onOrderReviewClick();
        } else if (view.getId() == R.id.phoneNumberDisplay) {
            onClickPhoneNumber(mShoppingCartViewModel.getCallBackPhoneNumber());
        } else if (view.getId() == R.id.runningTotalDisplay) {
            onClickRunningTotal();
        } else if (view.getId() == R.id.keep_shopping_section) {
            handleKeepShoppingClick();
        }
    };

    private ViewGroup                     mProductQuantityDisplay;
    private ViewGroup                     mPhoneNumberDisplay;
    private ViewGroup                     mRunningTotalDisplay;
    private ViewGroup                     mStoreAddressDisplay;
    private View                          mInflatedView;
    private LinearLayout                  mParentLayout;
    private FragmentManager mSupportFragmentManager;
    private CPhoneNumberDialog            mPhoneNoDialog;
    private CPhoneNumberDisplayUtil       mPhoneNumberDisplayUtil;
    private CRunningTotalDisplayUtil      mRunningTotalDisplayUtil;
    private CProductQuantityDisplayUtil   mQuantityDisplayUtil;
    private CStroreInfoSectionUtil        mStoreDisplayUtil;

    private static final CLogger sLogger = CLogger.getInstance(CRetailPickupOrderView.class.getName());

    private Order mPrintToRetailOrder;

    public CRetailPickupOrderView(final Activity context, View inflatedView,
                                  FragmentManager supportFragmentManager,
                                  DisplayMetrics displayMetrics, b_2 disposables) {
        super(context, displayMetrics, disposables);
        mInflatedView = inflatedView;
        mSupportFragmentManager = supportFragmentManager;
        // Without an inflated layout there are no views to bind, so the activity is closed with
        // RESULT_CANCELED and every view field stays null.
        if (mInflatedView == null) {
            context.setResult(Activity.RESULT_CANCELED);
            context.finish();
        } else {
            mParentLayout = (LinearLayout) mInflatedView.findViewById(R.id.p2rOrderLayout);
            mStoreAddressDisplay = (ViewGroup) mParentLayout.findViewById(R.id.storeAddressDisplay);
            mProductQuantityDisplay = (ViewGroup) mParentLayout.findViewById(R.id.order_review);
            mPhoneNumberDisplay = (ViewGroup) mParentLayout.findViewById(R.id.phoneNumberDisplay);
            mRunningTotalDisplay = (ViewGroup) mParentLayout.findViewById(R.id.runningTotalDisplay);
            // Both product-review groups live inside the order section; onOrderReviewClick and
            // setSelectRetailerWarning swap their visibility.
            mProductReviewOrderCollapseGroup = (ViewGroup) mProductQuantityDisplay.findViewById(
                    R.id.multicart_review_order_collapse_text_view);
            mProductReviewOrderExpandedGroup = (ViewGroup) mProductQuantityDisplay.findViewById(
                    R.id.multicart_review_order_expanded_layout);

            // The running-total section is not wired here: setExpandableRunningTotalDisplay
            // attaches or removes its listener depending on whether a store is chosen.
            mProductQuantityDisplay.setOnClickListener(mItemSelectedListener);
            mStoreAddressDisplay.setOnClickListener(mItemSelectedListener);
            mPhoneNumberDisplay.setOnClickListener(mItemSelectedListener);
            ViewGroup mKeepShoppingSection = (ViewGroup) mParentLayout.findViewById(R.id.keep_shopping_section);
            mKeepShoppingSection.setOnClickListener(mItemSelectedListener);
            TextView orderSectionTitle = mProductQuantityDisplay.findViewById(R.id.sectionTitle);
            // The order section title uses the plural resource with a quantity of 1, giving the
            // singular form.
            orderSectionTitle.setText(getResources().
                    getQuantityString(R.plurals.sf_order_item_quantity, 1, 1));
            TextView phoneNoDisplay = mPhoneNumberDisplay.findViewById(R.id.sectionTitle);
            phoneNoDisplay.setText(R.string.sf_order_phone_number_entered_text);

            mParentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns two Metadata entries, both of type "Retail". The first is "pickupTime" holding the
     * given value as is, even when it is null. The second is "IpAddress" holding the device's
     * local address.
     */
    public static List<Metadata> buildPickupMetaDataInfo(String pickUpTimeInfo) {
        List<Metadata> metadataList = new ArrayList<Metadata>();

        Metadata metadataInfo = new Metadata();
        metadataInfo.setName("pickupTime");
        metadataInfo.setMetadataType("Retail");
        metadataInfo.setValue(pickUpTimeInfo);
        metadataList.add(metadataInfo);
        Metadata metadataIpInfo = new Metadata();
        metadataIpInfo.setName("IpAddress");
        metadataIpInfo.setMetadataType("Retail");
        metadataIpInfo.setValue(BranetecUtils.getLocalIpAddress());
        metadataList.add(metadataIpInfo);

        return metadataList;
    }


    private void handleKeepShoppingClick() {
        TrackingManager.getInstance().reportEvent(getContext(), "ReviewOrderKeepShopping", null);
        int lineItems = CLineItemUtil.getOrderItemsCount(mShoppingCartViewModel.getCart());

        Intent data = new Intent();
        data.putExtra("lineItem_count", lineItems);
        returnToMainApp(data);
    }

    private void hideSelectRetailerWarning() {
        mProductQuantityDisplay.setAlpha(1f);
        LinearLayout mSetupWarning = (LinearLayout) mProductQuantityDisplay.findViewById(R.id.no_store_selected);
        mSetupWarning.setVisibility(View.GONE);
    }

    /**
     * True only when the ship bin at index exists and has a non-null, non-empty store id. For
     * example, a store id of "" counts as no store. The index must be within the ship-bin list.
     */
    private boolean isPickupLocationSet(final Order cart, int index) {
        ShipBin shipBin = cart.getShipBinsList().get(index);
        if (shipBin == null) {
            return false;
        }
        if (shipBin.getStoreId() == null) {
            return false;
        } else {
            return !shipBin.getStoreId().isEmpty();
        }
    }

    /**
     * Dims the order section to 40% opacity, shows the no-store warning and forces the product
     * list into its collapsed form.
     */
    private void setSelectRetailerWarning() {
        mProductQuantityDisplay.setAlpha(0.4f);
        LinearLayout mSetupWarning = (LinearLayout) mProductQuantityDisplay.findViewById(R.id.no_store_selected);
        mSetupWarning.setVisibility(View.VISIBLE);

        mProductReviewOrderExpandedGroup.setVisibility(View.GONE);
        mProductReviewOrderCollapseGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Changes cart in place and returns the same object, or null for a null cart. Each ship bin
     * becomes RetailPickup with the NoShipping option, loses its shipping address and gets zero
     * shipping total and tax. Store id, lowercased retailer name and pickup metadata are written
     * only when priceHidden is false and a store is given. So onPageLaunch's call with (true,
     * null) converts every bin but keeps any store id already set.
     */
    public static Order setStoreInfo(boolean priceHidden, CRetailerListFragment.StoreRowData mSelectedStoreData,
                                     Order cart) {
        Order mOrder = null;
        if (cart != null) {
            mOrder = cart;

            List<ShipBin> shipBins = mOrder.getShipBinsList();
            for (int i = 0; i < shipBins.size(); i++) {

                ShipBin mShipBin = shipBins.get(i);

                mShipBin.setDeliveryMethod("RetailPickup");
                mShipBin.setDeliveryOption(RETAIL_PICKUP_OPTION);

                mShipBin.setShippingAddressId(null);
                mShipBin.setShippingTotal(0.0f);
                mShipBin.setShippingTax(0.0f);

                // the store is only filled in when prices are shown and a store was selected
                if (!priceHidden && mSelectedStoreData != null) {
                    mShipBin.setStoreId(mSelectedStoreData.getStoreId());
                    mShipBin.setRetailer(mSelectedStoreData.getRetailerName().toLowerCase());
                    List<Metadata> metadataList = buildPickupMetaDataInfo(mSelectedStoreData.getPickupTime());
                    mShipBin.setMetadataList(metadataList);
                }
            }
        }

        return mOrder;
    }

    /**
     * Null until onPageLaunch has run.
     */
    @Override
    protected Order getOrder() {
        return mPrintToRetailOrder;
    }

    @Override
    protected List<OrderItem> getOrderItems() {
        return CLineItemUtil.getAllOrderItems(mPrintToRetailOrder, mShoppingCartViewModel.getProjectMap(),
                mShoppingCartViewModel.getCartSkus());
    }

    /**
     * When requestCode is true, the phone dialog reopens with the given number. Otherwise the
     * parent, which must be a ShoppingCartActivity for this cast, refreshes its submit button.
     */
    public void handlePhoneNumberEntry(boolean requestCode, String phoneNumber) {
        if(requestCode){
            onClickPhoneNumber(phoneNumber);
        } else{
            ((ShoppingCartActivity) getParentActivity()).updateSubmitButtonState();
        }

    }

    public void handlePickUpStoreSelection(){
        onClickStoreAddress();
    }

    public boolean isRunningTotalVisible(){
        return mRunningTotalDisplay.isShown();
    }


    /**
     * Sends the serialized cart, plus the quantity and project id of the single item at position
     * (0, 0). The result reaches the parent activity's onActivityResult with request code 2001.
     */
    protected void launchPrintToRetailActivity() {

        Intent intent = new Intent(getParentActivity(), CRetailPickupActivity.class);
        Order cart = mShoppingCartViewModel.getCart();
        intent.putExtra("order", CUiUtils.convertOrder2String(cart));
        intent.putExtra("order_quantity", CUiUtils.getSingleItem(cart, 0, 0).getQuantity());
        intent.putExtra("projectId", CUiUtils.getSingleItem(cart, 0, 0).getProjectId());

        if (mStoreDisplayUtil.isStoreInfoPresent()) {
            intent.putExtra("pickUpStore", true);
            CRetailerListFragment.StoreRowData storeData = mStoreDisplayUtil.getStoreInfo();
            String storeQuery = storeData.getAddressLine1() + ", " + storeData.getCity() + ", " + storeData.getState() + ", " + storeData.getZipCode();
            intent.putExtra("retailSearchQuery", storeQuery);
        }

        // launch the print to retail activity to handle store selection
        getParentActivity().startActivityForResult(intent, 2001);

    }

    /**
     * Guests must log in first, so the dialog is not shown to them. For signed-in users a null
     * number falls back to the first phone of the view model's address type, if there is one.
     */
    protected void onClickPhoneNumber(String phoneNumber) {
        if (mShoppingCartViewModel.isGuest()) {
            showProgress();
            sLogger.debug("In onClickPhoneNumber, but need login - launching login activity");

            runGuestLogin();
        } else {

                if (phoneNumber == null) {
                    if (mShoppingCartViewModel.getAddressType() != null && mShoppingCartViewModel.getAddressType().getPhonesList().size() > 0) {
                        phoneNumber = mShoppingCartViewModel.getAddressType().getPhonesList().get(0);
                    }
                }

                sLogger.debug("launch phone number dialog");
                // The dialog is created once with the app locale's country and reused, so later
                // taps only update the number.
                if (mPhoneNoDialog == null) {
                    mPhoneNoDialog = new CPhoneNumberDialog(getParentActivity(),
                            mPhoneNumberDisplayUtil, CommonSettingsPreferences.getAppLocale(getContext()).getCountry());
                }
                mPhoneNoDialog.setPhoneNumber(phoneNumber);
                String phoneNumberTitle = getResources().getString(R.string.sf_order_phone_number_default_text);
                mPhoneNoDialog.show(mSupportFragmentManager, phoneNumberTitle);
        }
    }

    protected void onClickRunningTotal() {
        sLogger.debug("selected order total display");

        // Toggles the running-total section between expanded and collapsed.
        if (mRunningTotalDisplayUtil.getExpandedState()) {
            mRunningTotalDisplayUtil.setViewCollapsed();
        } else {
            mRunningTotalDisplayUtil.setViewExpanded();
        }
        sLogger.debug("is view collapsed: " + mRunningTotalDisplayUtil.getExpandedState());
    }

    protected void onClickStoreAddress() {
        // The progress indicator shown here stays on while the store picker activity is launched.
        showProgress();
        sLogger.debug("launch retail pickup store map");
        launchPrintToRetailActivity();
    }

    boolean isCollapsed = true;

    /**
     * Reads the current state before toggling. The icon is set for the new state, so an expanded
     * list gets the collapsed icon, and the icon view is looked up once and then cached.
     */
    protected void onOrderReviewClick() {
        boolean isExpanded = isProductListExpanded();
        if (mImageView == null)
            mImageView = (ImageView) mProductQuantityDisplay.findViewById(R.id.editDetailIcon);
        mImageView.setImageResource(isExpanded ? R.drawable.ic_collapsed_alt : R.drawable.ic_expanded_alt);

        sLogger.debug("selected product quantity display");

        if (isExpanded) {
            mProductReviewOrderExpandedGroup.setVisibility(View.GONE);
            mProductReviewOrderCollapseGroup.setVisibility(View.VISIBLE);
        } else {
            mProductReviewOrderExpandedGroup.setVisibility(View.VISIBLE);
            mProductReviewOrderCollapseGroup.setVisibility(View.GONE);
        }

        updateProductView();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public void onPageLaunch() {
        // Repeats the constructor's guard, because without an inflated view there is nothing to
        // populate.
        if (mInflatedView == null) {
            sLogger.debug("mInflatedView is null");
            getParentActivity().setResult(Activity.RESULT_CANCELED);
            getParentActivity().finish();
        } else {
            // mPrintToRetailOrder must be set before updateProductView, because getOrder and
            // getOrderItems read it.
            mPrintToRetailOrder = setStoreInfo(true, null, mShoppingCartViewModel.getCart());
            updateProductView();
            setExpandableRunningTotalDisplay();
            mStoreDisplayUtil = CStroreInfoSectionUtil.getInstance(this, mStoreAddressDisplay, mShoppingCartViewModel);
            setOrderQuantitySection();
            mPhoneNumberDisplayUtil = CPhoneNumberDisplayUtil.getInstance(this, mPhoneNumberDisplay, mShoppingCartViewModel);
            mRunningTotalDisplayUtil = new CRunningTotalDisplayUtil(this, mRunningTotalDisplay, mShoppingCartViewModel, mDisposables);
        }
    }

    /**
     * Store data and cart come from the view model. The stored order is replaced by the cart
     * itself, so later reads see the store that was selected.
     */
    public void onStoreUpdated() {
        mStoreDisplayUtil.onViewStateChanged(mShoppingCartViewModel.getStoreRowData());
        mPrintToRetailOrder = mShoppingCartViewModel.getCart();
        updateRunningTotalDisplay();
    }

    protected void setExpandableRunningTotalDisplay() {
        // The running total can only be expanded once a store is chosen; without one its listener
        // is removed.
        if (mShoppingCartViewModel.getStoreRowData() == null) {
            mRunningTotalDisplay.setOnClickListener(null);
        } else {
            mRunningTotalDisplay.setOnClickListener(mItemSelectedListener);
        }
    }

    /**
     * Updates the order quantity section from the cart and hides the no-store warning.
     */
    public void setOrderQuantitySection() {
        CProductQuantityDisplayUtil.getInstance(this, mProductQuantityDisplay)
                .setProductQuantityDisplay(getParentActivity().getResources(), mProductQuantityDisplay, mShoppingCartViewModel.getCart());
        hideSelectRetailerWarning();
    }

    @Override
    protected boolean shouldHidePrices() {
        // Prices stay hidden until the first ship bin has a non-empty store id.
        return !isPickupLocationSet(mShoppingCartViewModel.getCart(), 0);
    }

    @Override
    public void updateRunningTotalDisplay() {
        setExpandableRunningTotalDisplay();
        setOrderQuantitySection();
        // Creates the running-total helper if onPageLaunch has not done so yet, so an order update
        // that arrives early still has a helper to render it.
        if (mRunningTotalDisplayUtil == null) {
            mRunningTotalDisplayUtil = new CRunningTotalDisplayUtil(this, mRunningTotalDisplay, mShoppingCartViewModel,
                    mDisposables);
        }
        mRunningTotalDisplayUtil.onOrderUpdate(mShoppingCartViewModel.getCart());
        updateProductView();
    }
}
