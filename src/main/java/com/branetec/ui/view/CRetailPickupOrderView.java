/*
 * Drives the store-pickup part of an order screen. The constructor rewrites every ship bin of the
 * consumer's P2R order into retail-pickup form, binds four display rows and builds their helper
 * utilities in onPageLaunch. Taps on the store, quantity and phone rows start another activity or
 * open a phone dialog. The store picker's result returns through onStoreInfoUpdate, which writes
 * the chosen store into each bin, saves the order on the consumer, calls CUpdateOrderController
 * and refreshes the running total. The consumer object holds the shared order state, and
 * onPageLaunch must have run before a store tap or a store update arrives.
 */
package com.branetec.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.branetec.StringIds;
import com.branetec.ViewIds;
import com.branetec.android.generated.bean.ShippingType;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Metadata;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.internal.controller.CUpdateOrderController;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.datamodel.CBranetecCustomer;
import com.branetec.ui.COrderCartItemActivity;
import com.branetec.ui.CPrintsQuantityActivity;
import com.branetec.ui.CRetailPickupActivity;
import com.branetec.ui.CRetailerListFragment.StoreRowData;
import com.branetec.ui.CShoppingCartActivity;
import com.branetec.ui.utils.CPhoneNumberDisplayUtil;
import com.branetec.ui.utils.CProductQuantityDisplayUtil;
import com.branetec.ui.utils.CRunningTotalDisplayUtil;
import com.branetec.ui.utils.CStroreInfoSectionUtil;
import com.branetec.util.CLogger;
import com.branetec.util.CUiUtils;
import com.branetec.util.BranetecUtils;

import java.util.ArrayList;
import java.util.List;

public class CRetailPickupOrderView extends AOrderDetailView {
	private static final CLogger sLogger = CLogger.getInstance(CRetailPickupOrderView.class.getName());

	/**
	 * Written into the delivery option of each ship bin by setStoreInfo.
	 */
	public static final String RETAIL_PICKUP_OPTION = "NoShipping";
	/**
	 * Request code for the store picker started in launchPrintToRetailActivity; the result comes
	 * back to the parent activity under this code.
	 */
	public static final int PRINT_TO_RETAIL = 2001;

	private ViewGroup mStoreAddressDisplay;
	private ViewGroup mProductQuantityDisplay;
	private ViewGroup mPhoneNumberDisplay;
	private ViewGroup mRunningTotalDisplay;
	/**
	 * One listener serves all clickable rows and dispatches on view id. The running-total row
	 * receives it only while the consumer has P2R store info.
	 */
	private View.OnClickListener mItemSelectedListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == ViewIds.storeAddressDisplay) {
				onClickStoreAddress();
			} else if (v.getId() == ViewIds.productDscQuantity) {
				onClickQuantityDisplay();
			} else if (v.getId() == ViewIds.phoneNumberDisplay) {
				// Passes the consumer's callback number; if that is null, onClickPhoneNumber falls
				// back to the shipping type's phone.
				onClickPhoneNumber(getConsumer().getCallBackPnoneNumber());
			} else if (v.getId() == ViewIds.runningTotalDisplay) {
				onClickRunningTotal();
			}
		}
	};
	private CStroreInfoSectionUtil mStoreDisplayUtil;
	private CProductQuantityDisplayUtil mQuantityDisplayUtil;
	private CRunningTotalDisplayUtil mRunningTotalDisplayUtil;
	private CPhoneNumberDisplayUtil mPhoneNumberDisplayUtil;
	private CPhoneNumberDialog mPhoneNoDialog;
	private LinearLayout mParentLayout;
	private View mInflatedView;
	private FragmentManager mSupportFragmentManager;

	public CRetailPickupOrderView(Activity activity, View view, CBranetecCustomer consumer,
			FragmentManager supportFragMgr) {
		super(activity, consumer);
		mInflatedView = view;
		sLogger.debug("CRetailPickupOrderView: p2r order state - isP2R: " + getConsumer().isP2ROrder());
		// With reset true and no store data, only the delivery fields of each bin are rewritten,
		// and any existing store id is kept. A consumer without a P2R order gets null stored back.
		Order p2rOrder = CRetailPickupOrderView.setStoreInfo(true, null, getConsumer().getP2ROrder());
		getConsumer().setP2ROrder(p2rOrder);
		mSupportFragmentManager = supportFragMgr;
		mInflatedView = view;
		// Without an inflated view the activity is cancelled and finished, and none of the rows or
		// utilities are set up.
		if (mInflatedView != null) {
			mParentLayout = (LinearLayout) mInflatedView.findViewById(ViewIds.p2rOrderLayout);
			mStoreAddressDisplay = (ViewGroup) mParentLayout.findViewById(ViewIds.storeAddressDisplay);
			mProductQuantityDisplay = (ViewGroup) mParentLayout.findViewById(ViewIds.productDscQuantity);
			mPhoneNumberDisplay = (ViewGroup) mParentLayout.findViewById(ViewIds.phoneNumberDisplay);
			mRunningTotalDisplay = (ViewGroup) mParentLayout.findViewById(ViewIds.runningTotalDisplay);
			mStoreAddressDisplay.setOnClickListener(mItemSelectedListener);
			mProductQuantityDisplay.setOnClickListener(mItemSelectedListener);
			mPhoneNumberDisplay.setOnClickListener(mItemSelectedListener);
			// Must follow the lookups because it attaches the listener to mRunningTotalDisplay.
			setExpandableRunningTotalDisplay();
			// Builds the display utilities, which need the view groups found above.
			onPageLaunch();
		} else {
			activity.setResult(Activity.RESULT_CANCELED);
			activity.finish();
		}
	}

	/**
	 * Returns two "Retail" metadata entries: the given pickup time and the device's local IP
	 * address.
	 */
	private static List<Metadata> buildPickupMetaDataInfo(String pickupTime) {
		List<Metadata> metaList = new ArrayList<Metadata>();
		Metadata pickupTimeMetatdata = new Metadata();
		pickupTimeMetatdata.setName("pickupTime");
		pickupTimeMetatdata.setMetadataType("Retail");
		pickupTimeMetatdata.setValue(pickupTime);
		metaList.add(pickupTimeMetatdata);
		Metadata ipAddrMetadata = new Metadata();
		ipAddrMetadata.setName("IpAddress");
		ipAddrMetadata.setMetadataType("Retail");
		ipAddrMetadata.setValue(BranetecUtils.getLocalIpAddress());
		metaList.add(ipAddrMetadata);
		return metaList;
	}

	/**
	 * True only when the bin at positionIndex is non-null and has a non-null, non-empty store id.
	 * An index outside the bin list throws from get.
	 */
	private boolean isPickupLocationSet(Order p2rOrder, int positionIndex) {
		boolean locationInfoValid = false;
		ShipBin p2rBin = p2rOrder.getShipBinsList().get(positionIndex);
		if (p2rBin != null) {
			locationInfoValid = p2rBin.getStoreId() != null ? !p2rBin.getStoreId().isEmpty() : false;
		}
		return locationInfoValid;
	}

	/**
	 * Mutates the passed order in place and returns that same instance, so a null order gives
	 * null. When reset is true or storeData is null, each bin only loses its shipping address and
	 * gets the pickup delivery method and option with zero shipping total and tax.
	 */
	public static Order setStoreInfo(boolean reset, StoreRowData storeData, Order p2rOrder) {
		Order updatedP2rOrder = null;
		if (p2rOrder != null) {
			updatedP2rOrder = p2rOrder;
			List<ShipBin> p2rBins = updatedP2rOrder.getShipBinsList();
			for (int i = 0; i < p2rBins.size(); i++) {
				ShipBin p2rBin = p2rBins.get(i);
				p2rBin.setDeliveryMethod("RetailPickup");
				p2rBin.setDeliveryOption(CRetailPickupOrderView.RETAIL_PICKUP_OPTION);
				p2rBin.setShippingAddressId(null);
				p2rBin.setShippingTotal(0.0f);
				p2rBin.setShippingTax(0.0f);
				// Every bin receives the same store id, lower-cased retailer name and a fresh
				// metadata list.
				if (!reset && storeData != null) {
					// update Order object with store location information
					p2rBin.setStoreId(storeData.getStoreId());
					p2rBin.setRetailer(storeData.getRetailerName().toLowerCase());
					p2rBin.setMetadataList(buildPickupMetaDataInfo(storeData.getPickupTime()));
				}
			}
		}
		return updatedP2rOrder;
	}

	/**
	 * When no phone number exists, the dialog opens prefilled with phoneNoFromDb. Otherwise the
	 * cart activity refreshes its submit button, so the parent must be a CShoppingCartActivity.
	 */
	public void handlePhoneNumberEntry(boolean noPhoneNo, String phoneNoFromDb) {
		if (noPhoneNo) {
			onClickPhoneNumber(phoneNoFromDb);
		} else {
			((CShoppingCartActivity) getParentActivity()).updateSubmitButtonState();
		}
	}

	public void handlePickUpStoreSelection() {
		onClickStoreAddress();
	}

	public boolean isRunningTotalVisible() {
		return mRunningTotalDisplay.isShown();
	}

	protected void launchPrintToRetailActivity() {
		Intent retailPickupActivity = new Intent(getParentActivity(), CRetailPickupActivity.class);
		Order mOrder = getConsumer().getP2ROrder();
		retailPickupActivity.putExtra("order", CUiUtils.convertOrder2String(mOrder));
		// Quantity comes from CUiUtils.getSingleItem(order, 0, 0).
		retailPickupActivity.putExtra("order_quantity", CUiUtils.getSingleItem(mOrder, 0, 0).getQuantity());
		retailPickupActivity.putExtra("product_description", CUiUtils.getItemDescription());
		// Only when a store is already shown does the picker get a search query, built as "line1,
		// city, state, zip", for example "12 Main St, Springfield, IL, 62701".
		if (mStoreDisplayUtil.isStoreInfoPresent()) {
			retailPickupActivity.putExtra("pickUpStore", true);
			StoreRowData storeData = mStoreDisplayUtil.getStoreInfo();
			StringBuilder sb = new StringBuilder();
			sb.append(storeData.getAddressLine1()).append(", ");
			sb.append(storeData.getCity()).append(", ");
			sb.append(storeData.getState()).append(", ");
			sb.append(storeData.getZipCode());
			retailPickupActivity.putExtra("retailSearchQuery", sb.toString());
		}
		getParentActivity().startActivityForResult(retailPickupActivity, PRINT_TO_RETAIL);
	}

	/**
	 * A null number falls back to the consumer's shipping type phone and may still stay null. The
	 * dialog is built once and reused, so its country comes from the user locale at first use.
	 */
	protected void onClickPhoneNumber(String currentPhoneNo) {
		String phoneNoFromDb = currentPhoneNo;
		if (phoneNoFromDb == null) {
			if (getConsumer().getShippingType() != null) {
				ShippingType shipType = getConsumer().getShippingType();
				phoneNoFromDb = shipType.getPhone();
			}
		}
		sLogger.debug("launch phone number dialog");
		if (mPhoneNoDialog == null) {
			mPhoneNoDialog = new CPhoneNumberDialog(getParentActivity(), mPhoneNumberDisplayUtil, getConsumer()
					.getUserLocale().getCountry());
		}
		mPhoneNoDialog.setPhoneNumber(phoneNoFromDb);
		String title = getResources().getString(StringIds.sf_order_phone_number_default_text);
		mPhoneNoDialog.show(mSupportFragmentManager, title);
	}

	protected void onClickQuantityDisplay() {
		sLogger.debug("selected product quantity display");
		// Round-tripping through a string yields a copy, so the location check does not touch the
		// consumer's order.
		String orderInfoStr = CUiUtils.convertOrder2String(getConsumer().getP2ROrder());
		Order orderCpy = CUiUtils.convertString2Order(orderInfoStr);
		// Pickup location is checked on bin 0 only. Without it the user gets a toast and no
		// activity starts.
		if (isPickupLocationSet(orderCpy, 0)) {
			Intent i = null;
			if (isPrintsOrder()) {
				int prodIndex = 0;
				// get product description
				ShipBin prodDesc = getConsumer().getMailOrder().getShipBinsList().get(0);
				String productDesc = CUiUtils.getItemDescription(prodDesc);
				List<LineItem> lineItems = CUiUtils.extractLineItemList(getConsumer().getMailOrder());
				String projectId = lineItems.get(prodIndex).getProjectId();
				i = new Intent(getParentActivity(), CPrintsQuantityActivity.class);
				i.putExtra("product_description", productDesc);
				i.putExtra("projectId", projectId);
			} else {
				i = new Intent(getParentActivity(), COrderCartItemActivity.class);
			}
			i.putExtra("order", orderInfoStr);
			// Both branches send the serialized P2R order with request code 1003.
			getParentActivity().startActivityForResult(i, 1003);
		} else {
			// display toast informing user to select pick up location
			Toast.makeText(getContext(), StringIds.sf_warn_select_pickup_location, Toast.LENGTH_LONG).show();
		}
	}

	protected void onClickRunningTotal() {
		sLogger.debug("selected order total display");
		// Toggles between collapsed and expanded based on the current state.
		if (mRunningTotalDisplayUtil.getExpandedState()) {
			mRunningTotalDisplayUtil.setViewCollapsed();
		} else {
			mRunningTotalDisplayUtil.setViewExpanded();
		}
		sLogger.debug("is view collapsed: " + mRunningTotalDisplayUtil.getExpandedState());
	}

	protected void onClickStoreAddress() {
		sLogger.debug("launch retail pickup store map");
		launchPrintToRetailActivity();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}

	@Override
	public void onPageLaunch() {
		// Each row is bound to its own utility, and the quantity row is built through
		// setOrderQuantitySection.
		mStoreDisplayUtil = CStroreInfoSectionUtil.getInstance(this, mStoreAddressDisplay, getConsumer());
		setOrderQuantitySection();
		mPhoneNumberDisplayUtil = CPhoneNumberDisplayUtil.getInstance(this, mPhoneNumberDisplay, getConsumer());
		mRunningTotalDisplayUtil = new CRunningTotalDisplayUtil(this, mRunningTotalDisplay, getConsumer());
	}

	/**
	 * Parses the returned order and store, updates the store row, writes the store into every bin
	 * and stores the result on the consumer. Then it pushes the ship bin update and redraws
	 * totals.
	 */
	public void onStoreInfoUpdate(Intent data, CSFSession session) {
		getConsumer().setIsP2ROrder(true);
		String orderStr = data.getStringExtra("order");
		sLogger.debug("retail added to an order: " + orderStr);
		Order updatedOrder = CUiUtils.convertOrder2Json(orderStr);
		String p2rStoreInfo = data.getStringExtra("p2r_selected_store");
		StoreRowData storeInfo = CStroreInfoSectionUtil.convert2StoreData(p2rStoreInfo);
		mStoreDisplayUtil.onViewStateChanged(storeInfo);
		Order p2rOrder = setStoreInfo(false, storeInfo, updatedOrder);
		getConsumer().setP2ROrder(p2rOrder);
		// Runs after setP2ROrder so the controller, which receives the consumer, sees the updated
		// order.
		CUpdateOrderController.updateShipBin(mStoreDisplayUtil, getParentActivity(), this, session, getConsumer());
		updateRunningTotalDisplay(getConsumer());
	}

	protected void setExpandableRunningTotalDisplay() {
		// Without P2R store info, the listener is removed and the total cannot be expanded.
		if (getConsumer().getP2RStoreInfo() == null) {
			mRunningTotalDisplay.setOnClickListener(null);
		} else {
			mRunningTotalDisplay.setOnClickListener(mItemSelectedListener);
		}
	}

	/**
	 * Rebuilds the quantity utility on every call, always with the P2R flag set.
	 */
	public void setOrderQuantitySection() {
		boolean isP2rOrder = true;
		mQuantityDisplayUtil = CProductQuantityDisplayUtil.getInstance(this, mProductQuantityDisplay);
		mQuantityDisplayUtil.setProductQuantityDisplay(getParentActivity().getResources(), mProductQuantityDisplay,
				getConsumer(), isP2rOrder);
	}

	@Override
	public void updateRunningTotalDisplay(CBranetecCustomer consumer) {
		setExpandableRunningTotalDisplay();
		setOrderQuantitySection();
		// Recreates the utility if it is missing before passing the consumer's order update to it.
		if (mRunningTotalDisplayUtil == null) {
			mRunningTotalDisplayUtil = new CRunningTotalDisplayUtil(this, mRunningTotalDisplay, getConsumer());
		}
		mRunningTotalDisplayUtil.onOrderUpdate(consumer);
	}
}
