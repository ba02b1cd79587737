/*
 * Drives the retail pickup order screen, reading and updating the cart through the shared
 * mShoppingCartViewModel. The constructor looks up each section in the inflated layout and wires
 * them all to one click listener. onPageLaunch then builds the display helpers for store,
 * quantity, phone, payment, coupon and running total. Clicks on those sections launch the store
 * selector, open the phone dialog or guest login, toggle the review and total sections, or return
 * to the main app. onPageLaunch must run before a store click, because launchPrintToRetailActivity
 * reads mStoreDisplayUtil, which only onPageLaunch assigns. Prices stay hidden while the first
 * ship bin has no store id.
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

import androidx.fragment.app.FragmentManager;

import com.afterpay.android.view.AfterpayPriceBreakdown;
import com.branetec.android.generated.v2.bean.Metadata;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.datamodel.project.OrderItem;
import com.branetec.mobile.library.checkout.datamodel.retail.PickupStoreData;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.ShoppingCartActivity;
import com.branetec.mobile.library.checkout.ui.dialog.CPhoneNumberDialog;
import com.branetec.mobile.library.checkout.ui.payment.CartPaymentView;
import com.branetec.mobile.library.checkout.ui.retail.PickupStoreSelectorActivity;
import com.branetec.mobile.library.checkout.ui.utils.CPaymentInfoDisplayUtil;
import com.branetec.mobile.library.checkout.ui.utils.CPhoneNumberDisplayUtil;
import com.branetec.mobile.library.checkout.ui.utils.CProductQuantityDisplayUtil;
import com.branetec.mobile.library.checkout.ui.utils.CRunningTotalDisplayUtil;
import com.branetec.mobile.library.checkout.ui.utils.CStoreInfoSectionUtil;
import com.branetec.mobile.library.checkout.util.CLineItemUtil;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CRetailPickupOrderView extends AOrderDetailView {

	// Shipping option used for the retail pickup scenario
	public static final String RETAIL_PICKUP_OPTION = "NoShipping";

	private CStoreInfoSectionUtil mStoreDisplayUtil;
	private CPhoneNumberDisplayUtil mPhoneNumberDisplayUtil;
	private CProductQuantityDisplayUtil mQuantityDisplayUtil;
	private CRunningTotalDisplayUtil mRunningTotalDisplayUtil;

	// Dispatches clicks of all sections of this view
	private View.OnClickListener mItemSelectedListener = view -> {
		if (view.getId() == R.id.storeAddressDisplay && !m_viewInProgress) {
			m_viewInProgress = true;
			onClickStoreAddress();
			m_viewInProgress = false;
		} else if (view.getId() == R.id.order_review) {
			// The collapsed flag is flipped before onOrderReviewClicked, so that method reads the
			// new state when it picks the icon.
			mShoppingCartViewModel.setReviewOrderCollapsed(!mShoppingCartViewModel.getReviewOrderCollapsed());
			onOrderReviewClicked();
		} else if (view.getId() == R.id.phoneNumberDisplay) {
			onClickPhoneNumber(mShoppingCartViewModel.getCallBackPhoneNumber());
		} else if (view.getId() == R.id.ccInfoDisplay && !m_viewInProgress) {
			m_viewInProgress = true;
			handleCCInfoDisplay();
			m_viewInProgress = false;
		} else if (view.getId() != R.id.runningTotalDisplay && view.getId() != R.id.running_total_collapse_view_toggle) {
			if (view.getId() == R.id.keep_shopping_section) {
				handleKeepShoppingClick();
			}
		} else {
			onClickRunningTotal();
		}
	};

	boolean isCollapsed = true;

	private View mInflatedView;

	// Popup dialogs
	private CPhoneNumberDialog mPhoneNoDialog;

	// reference to fragment mgr
	private FragmentManager mSupportFragmentManager;

	private ViewGroup mStoreAddressDisplay;
	private ViewGroup mProductQuantityDisplay;
	private ViewGroup mPhoneNumberDisplay;
	private ViewGroup mRunningTotalDisplay;
	private ImageView mRunningTotalCollapseButton;
	private TextView mCouponDisclaimer;
	private CartPaymentView mCCInfoDisplay;
	
	public CRetailPickupOrderView(Activity inflatedActivity, View inflatedView, FragmentManager supportFragmentManager, DisplayMetrics displayMetrics,  CompositeDisposable disposables) {
		super(inflatedActivity, displayMetrics, disposables);

		mInflatedView = inflatedView;

		// fragment mgr reference from ctor
		mSupportFragmentManager = supportFragmentManager;
		
		// With no layout the activity is cancelled and finished, and every view field stays null.
		// onPageLaunch repeats this check, so it never reaches those fields.
		if (inflatedView == null) {
			inflatedActivity.setResult(Activity.RESULT_CANCELED);
			inflatedActivity.finish();
			return;
		}

		mParentLayout = (LinearLayout)inflatedView.findViewById(R.id.p2rOrderLayout);

		mStoreAddressDisplay = (ViewGroup)mParentLayout.findViewById(R.id.storeAddressDisplay);
		mProductQuantityDisplay = (ViewGroup)mParentLayout.findViewById(R.id.order_review);
		mPhoneNumberDisplay = (ViewGroup)mParentLayout.findViewById(R.id.phoneNumberDisplay);
		mRunningTotalDisplay = (ViewGroup)mParentLayout.findViewById(R.id.runningTotalDisplay);
		mRunningTotalCollapseButton = (ImageView)mParentLayout.findViewById(R.id.running_total_collapse_view_toggle);

		mCouponDisclaimer = (TextView)mParentLayout.findViewById(R.id.p2rOrderDisclaimer);
		FontUtils.setCustomFontRegular(mCouponDisclaimer);

		// Both groups come from inside the order review section. setSelectRetailerWarning later
		// forces them into the collapsed arrangement.
		mProductReviewOrderCollapseGroup = (ViewGroup)mProductQuantityDisplay.findViewById(R.id.multicart_review_order_collapse_text_view);
		mProductReviewOrderExpandedGroup = (ViewGroup)mProductQuantityDisplay.findViewById(R.id.multicart_review_order_expanded_layout);

		mProductQuantityDisplay.setOnClickListener(mItemSelectedListener);
		mStoreAddressDisplay.setOnClickListener(mItemSelectedListener);
		mPhoneNumberDisplay.setOnClickListener(mItemSelectedListener);
		// The running total body is not wired here. setExpandableRunningTotalDisplay attaches or
		// removes its listener depending on store row data, while the toggle button keeps this
		// listener either way.
		mRunningTotalCollapseButton.setOnClickListener(mItemSelectedListener);

		mCCInfoDisplay = (CartPaymentView)mParentLayout.findViewById(R.id.ccInfoDisplay);
		mCCInfoDisplay.setOnClickListener(mItemSelectedListener);

		mContinueShoppingSection = (ViewGroup)mParentLayout.findViewById(R.id.keep_shopping_section);
		// for mfm hide keep shopping section
		if (mShoppingCartViewModel.isCartMailForMe()) {
			mContinueShoppingSection.setVisibility(View.GONE);
		} else {
			mContinueShoppingSection.setVisibility(View.VISIBLE);
		}
		mContinueShoppingSection.setOnClickListener(mItemSelectedListener);

		((TextView)mProductQuantityDisplay.findViewById(R.id.sectionTitle)).setText(getResources().getQuantityString(R.plurals.sf_order_item_quantity, 1, 1));
		((TextView)mPhoneNumberDisplay.findViewById(R.id.sectionTitle)).setText(R.string.sf_order_phone_number_entered_text);

		mParentLayout.setVisibility(View.VISIBLE);

		mAfterpayPriceBreakdown = (AfterpayPriceBreakdown)mParentLayout.findViewById(R.id.afterpayPriceBreakdown);
	}

	/**
	 * Builds the two metadata entries for a pickup order, both typed "Retail". pickupTime carries
	 * the caller's value unchanged, and IpAddress carries whatever BranetecUtils.getLocalIpAddress
	 * returns. It is static and touches no view state.
	 */
	public static List<Metadata> buildPickupMetaDataInfo(String pickupDatetime) {
		List<Metadata> metaDataList  = new ArrayList<Metadata>();
		// add the pickup datetime
		Metadata meta = new Metadata();
		meta.setName("pickupTime");
		meta.setMetadataType("Retail");
		meta.setValue(pickupDatetime);
		metaDataList.add(meta);
		// add the ip address
		Metadata metaTwo = new Metadata();
		metaTwo.setName("IpAddress");
		metaTwo.setMetadataType("Retail");
		metaTwo.setValue(BranetecUtils.getLocalIpAddress());

		metaDataList.add(metaTwo);
		return metaDataList;
	}

	/**
	 * Reports the event, then hands the cart's order item count back under "lineItem_count" when
	 * returning to the main app.
	 */
	private void handleKeepShoppingClick() {
		TrackingManager.getInstance().reportEvent(getContext(), "ReviewOrderKeepShopping", null);

		int itemCount = CLineItemUtil.getOrderItemsCount(mShoppingCartViewModel.getCart());

		Intent data = new Intent();
		data.putExtra("lineItem_count", itemCount);
		returnToMainApp(data);
	}

	/**
	 * Undoes only the alpha and the warning layout from setSelectRetailerWarning. The review
	 * groups keep the visibility that method forced. setOrderQuantitySection calls this on every
	 * refresh.
	 */
	private void hideSelectRetailerWarning() {
		// set the view back to normal alpha and make layout invisible
		mProductQuantityDisplay.setAlpha(1);
		LinearLayout layout = (LinearLayout)mProductQuantityDisplay.findViewById(R.id.no_store_selected);
		layout.setVisibility(View.GONE);
	}

	/**
	 * Utility method to determine if a pick up location is set for the given ship bin.
	 */
	private boolean isPickupLocationSet(Order order, int shipBinIndex) {
		// Returns true only when the ship bin at the index is non-null and has a non-null,
		// non-empty store id. A null or empty id both count as no location.
		ShipBin shipBin = order.getShipBinsList().get(shipBinIndex);
		if (shipBin != null) {
			if (shipBin.getStoreId() != null) {
				if (shipBin.getStoreId().isEmpty()) {
					return false;
				} else {
					return true;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Dims the review section to 40% opacity, shows the no-store message and forces the review
	 * into its collapsed arrangement.
	 */
	private void setSelectRetailerWarning() {
		// dim the view and show the no store selected layout
		mProductQuantityDisplay.setAlpha(0.4f);
		LinearLayout layout = (LinearLayout)mProductQuantityDisplay.findViewById(R.id.no_store_selected);
		layout.setVisibility(View.VISIBLE);
		mProductReviewOrderExpandedGroup.setVisibility(View.GONE);
		mProductReviewOrderCollapseGroup.setVisibility(View.VISIBLE);

	}

	@Override
	protected Order getOrder() {
		return mShoppingCartViewModel.getCart();
	}

	@Override
	protected List<OrderItem> getOrderItems() {
		return CLineItemUtil.getAllOrderItems(getOrder(), mShoppingCartViewModel.getProjectMap(), mShoppingCartViewModel.getCartSkus());
	}

	public void handlePhoneNumberEntry(boolean contactPhone, String phoneNumberEntered) {
		if (contactPhone) {
			onClickPhoneNumber(phoneNumberEntered);
		} else {
			mShoppingCartViewModel.updateSubmitButtonState();
		}
	}

	public void handlePickUpStoreSelection() {
		onClickStoreAddress();
	}

	@Override
	protected void initCouponDisplay() {
		// Locale.UK.getCountry() is "GB", so the coupon section is set up only when the app
		// locale's country matches GB, ignoring case. Elsewhere the coupon views are left as the
		// layout defines them.
		String tempCountry = CommonSettingsPreferences.getAppLocale(getContext()).getCountry();

		if (tempCountry.equalsIgnoreCase(Locale.UK.getCountry())) {
			super.initCouponDisplay();
			mCouponView.setVisibility(View.VISIBLE);
			mCouponDisclaimer.setVisibility(View.VISIBLE);
			sectionDivider.setVisibility(View.VISIBLE);
		}

	}

	protected void launchPrintToRetailActivity() {

		// The selector's result comes back through the parent activity, not this view.
		Intent locateStoreIntent = new Intent(getParentActivity(), PickupStoreSelectorActivity.class);

		Order cartOrder = mShoppingCartViewModel.getCart();

		locateStoreIntent.putExtra("order", CUiUtils.convertOrder2String(cartOrder));
		
		// provide quantity and project id of the first cart item to the pick up store selector activity
		locateStoreIntent.putExtra("order_quantity", CUiUtils.getSingleItem(cartOrder, 0, 0).getQuantity());
		locateStoreIntent.putExtra("projectId", CUiUtils.getSingleItem(cartOrder, 0, 0).getProjectId());
	
		// When a store is already chosen, the selector is flagged and seeded with a search query
		// built as "street, city, state, zip". For example, street "1 Main St", city
		// "Springfield", state "IL" and zip "62701" give "1 Main St, Springfield, IL, 62701".
		if (mStoreDisplayUtil.isStoreInfoPresent()) {
			locateStoreIntent.putExtra("pickUpStore", true);

			PickupStoreData psData = mStoreDisplayUtil.getStoreInfo();

			String retailSearchQuery = psData.getStoreInfoResource().getStoreAddress().getStreet() + ", " + psData.getStoreInfoResource().getStoreAddress().getCity() + ", "
					+ psData.getStoreInfoResource().getStoreAddress().getState() + ", " + psData.getStoreInfoResource().getStoreAddress().getZip();

			locateStoreIntent.putExtra("retailSearchQuery", retailSearchQuery);
		}

		// The result arrives in the parent activity's onActivityResult under PRINT_TO_RETAIL.
		getParentActivity().startActivityForResult(locateStoreIntent, ShoppingCartActivity.PRINT_TO_RETAIL);
	}

	protected void onClickPhoneNumber(String existingPhone) {
		// A guest gets the progress indicator and the login flow instead of the dialog.
		if (mShoppingCartViewModel.isGuest()) {

			showProgress();

			Logger.d("In onClickPhoneNumber, but need login - launching login activity");
			SplunkReporter.getInstance().reportAppEvent("onClickPhoneNumber", this.getClass().getSimpleName(),"Guest detected, launching login");

			runGuestLogin();
		}
		else {
			
			// The phone is chosen in this order: the caller's value, else the first phone on the
			// view model's address type. If there is no address type or it has no phones, the
			// value stays null.
			if (existingPhone == null) {
				SplunkReporter.getInstance().reportAppEvent("onClickPhoneNumber", this.getClass().getSimpleName(),"existingPhone is null");
				if(mShoppingCartViewModel.getAddressType() == null || mShoppingCartViewModel.getAddressType().getPhonesList().size() <= 0 ) {
					existingPhone = null;
				} else {
					existingPhone = mShoppingCartViewModel.getAddressType().getPhonesList().get(0);	
				}
			} else {
				SplunkReporter.getInstance().reportAppEvent("onClickPhoneNumber", this.getClass().getSimpleName(),"existingPhone is not null");
			}

			Logger.d("launch phone number dialog");
			// The dialog is created once, with the app locale's country, and reused. Later calls
			// only reset its number and show it again.
			if (mPhoneNoDialog == null) {
				mPhoneNoDialog = new CPhoneNumberDialog(getParentActivity(), mPhoneNumberDisplayUtil, CommonSettingsPreferences.getAppLocale(getContext()).getCountry());
			}

			mPhoneNoDialog.setPhoneNumber(existingPhone);
			String title = getResources().getString(R.string.sf_order_phone_number_default_text);
			mPhoneNoDialog.show(mSupportFragmentManager, title);
		}
	}

	protected void onClickRunningTotal() {
		Logger.d("selected order total display");

		// Toggles the running total between expanded and collapsed, based on the helper's current
		// expanded state.
		if (mRunningTotalDisplayUtil.getExpandedState()) {
			mRunningTotalDisplayUtil.setViewCollapsed();
		} else {
			mRunningTotalDisplayUtil.setViewExpanded();
		}

		Logger.d("is view collapsed: " + mRunningTotalDisplayUtil.getExpandedState());

	}

	protected void onClickStoreAddress() {
		// track the store address selection - involves search
		Logger.d("launch retail pickup store map");
		launchPrintToRetailActivity();
	}

	ImageView mImageView;

	@Override
	protected void onOrderReviewClicked() {

		if (mImageView == null) {
			// The edit icon is looked up on first use and cached in mImageView.
			mImageView = (ImageView)mProductQuantityDisplay.findViewById(R.id.editDetailIcon);
		}
		mImageView.setImageResource(mShoppingCartViewModel.getReviewOrderCollapsed() ? R.drawable.ic_collapsed_alt : R.drawable.ic_expanded_alt);

		Logger.d("selected product quantity display");

		super.onOrderReviewClicked();
	}

	@Override
	public void onPageLaunch() {

		// Guards against the failed construction case, in which every view field is null.
		if (mInflatedView == null) {
			Logger.d("mInflatedView is null");
			getParentActivity().setResult(Activity.RESULT_CANCELED);
			getParentActivity().finish();
			return;
		}

		// The steps run in a fixed order. Store and quantity sections come first, then phone and
		// payment, then coupon and running total, and finally the GDPR option and the Afterpay
		// breakdown for the parent layout.
		setExpandableRunningTotalDisplay();

		mStoreDisplayUtil = CStoreInfoSectionUtil.getInstance(this, mStoreAddressDisplay, mShoppingCartViewModel);
		setOrderQuantitySection();

		mPhoneNumberDisplayUtil = CPhoneNumberDisplayUtil.getInstance(this, mPhoneNumberDisplay, mShoppingCartViewModel);

		// The payment row is shown and filled only when the view model says retail payment is
		// required; otherwise it is hidden.
		if (mShoppingCartViewModel.isRetailPaymentRequired()) {
			mCCInfoDisplay.setVisibility(View.VISIBLE);
			CPaymentInfoDisplayUtil.setPaymentInfoDisplay(this, mCCInfoDisplay, mShoppingCartViewModel);
		} else {
			mCCInfoDisplay.setVisibility(View.GONE);
		}

		// coupon display is shown only for UK
		initCouponDisplay();

		if (mRunningTotalDisplay == null)
			mRunningTotalDisplayUtil = new CRunningTotalDisplayUtil(this, mRunningTotalDisplay, mShoppingCartViewModel, mDisposables);
		else
			updateRunningTotalDisplay();
    
		initGDPR_emailNotificationOption();
		updateAfterpayPriceBreakdown(mParentLayout);
	}

	protected void setExpandableRunningTotalDisplay() {
		// the running total can only be expanded when store row data is present
		boolean isReviewPage = (mShoppingCartViewModel.getStoreRowData() == null);
		
		if (isReviewPage) {
			mRunningTotalDisplay.setOnClickListener(null);
		}
		else {
			mRunningTotalDisplay.setOnClickListener(mItemSelectedListener);

		}
	}

	public void setOrderQuantitySection() {

		// Refreshes the quantity rows from the current cart, then always clears the no-store
		// warning.
		CProductQuantityDisplayUtil qtyDisplay = CProductQuantityDisplayUtil.getInstance(this, mProductQuantityDisplay);

		qtyDisplay.setProductQuantityDisplay(mShoppingCartViewModel.getCart());

		hideSelectRetailerWarning();
	}

	@Override
	protected boolean shouldHidePrices()
	{
		// don't show prices while no pickup location is set
		return !isPickupLocationSet(mShoppingCartViewModel.getCart(), 0);
	}

	@Override
	public void updateRunningTotalDisplay()
	{
		// Re-evaluates click wiring and the quantity section, creates the running total helper on
		// first use, then pushes the current cart to it before refreshing the product view.
		setExpandableRunningTotalDisplay();
		setOrderQuantitySection();
		if (mRunningTotalDisplayUtil == null)
		{
			mRunningTotalDisplayUtil = new CRunningTotalDisplayUtil(this, mRunningTotalDisplay, mShoppingCartViewModel, mDisposables);
		}

		mRunningTotalDisplayUtil.onOrderUpdate(mShoppingCartViewModel.getCart());
		updateProductView();
	}

	@Override
	protected void onLayout (boolean changed, int l, int t, int r, int b)
	{
		// intentionally empty
	}

	@Override
	protected boolean shouldHideQtyChanger() {
		// The quantity changer is always shown on this view.
		return false;
	}

}
