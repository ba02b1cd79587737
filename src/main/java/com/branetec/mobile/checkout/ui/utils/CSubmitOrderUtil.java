/*
 * Drives the checkout screen's submit button, from working out what the order still lacks to
 * saving the order and handing it to the upload screen. setButtonCaption picks a label and stores
 * an OrderState, and the click listener installed by initWidgets branches on that stored state.
 * For a complete order, prepareOrderForPlace subscribes to getSaveOrderSingle, which saves
 * delivery estimates or a real pickup time and validates the saved order. On success it sends
 * guests to login and others to OrderUploadActivity. The enabled flag of the button doubles as the
 * in-progress marker, so each path that stops early re-enables it.
 */
package com.branetec.mobile.checkout.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.h0;
import androidx.appcompat.app.AppCompatActivity;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.Metadata;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.android.generated.v2.bean.RealPickupTimeReq;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.android.generated.v2.bean.Store;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.api.v2.NotificationsResource;
import com.branetec.mobile.checkout.api.v2.OrderResource;
import com.branetec.mobile.checkout.api.v2.RealTimePickupTimeResource;
import com.branetec.mobile.checkout.datamodel.delivery.DeliveryDate;
import com.branetec.mobile.checkout.datamodel.messaging.PreferenceChannel;
import com.branetec.mobile.checkout.internal.biz.CRetailsAPIManager;
import com.branetec.mobile.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.checkout.internal.biz.OrderPlacerHelper;
import com.branetec.mobile.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.datamodel.MessagingPreferencesManager;
import com.branetec.mobile.checkout.internal.exception.COptionUnavailableException;
import com.branetec.mobile.checkout.internal.exception.CServerConcurrentModificationException;
import com.branetec.mobile.checkout.internal.exception.CSkuUnavailableException;
import com.branetec.mobile.checkout.internal.exception.OrderNoLongerMutableException;
import com.branetec.mobile.checkout.internal.exception.ProjectAlreadyBoundException;
import com.branetec.mobile.checkout.internal.exception.ProjectArchivedException;
import com.branetec.mobile.checkout.internal.exception.UnsupportedImageFormatException;
import com.branetec.mobile.checkout.internal.exception.ZeroQuantityImagesException;
import com.branetec.mobile.checkout.internal.net.CNetworkManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingUtil;
import com.branetec.mobile.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.ui.BaseActivity;
import com.branetec.mobile.checkout.ui.CLoginActivity;
import com.branetec.mobile.checkout.ui.OrderUploadActivity;
import com.branetec.mobile.checkout.ui.address.MainAddressActivity;
import com.branetec.mobile.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.checkout.ui.payment.PayPalWebViewActivity;
import com.branetec.mobile.checkout.ui.view.AOrderDetailView;
import com.branetec.mobile.checkout.ui.view.CMailOrderView;
import com.branetec.mobile.checkout.ui.view.CRetailPickupOrderView;
import com.branetec.mobile.checkout.ui.viewModels.ShoppingCartViewModel;
import com.branetec.mobile.checkout.util.CCreditCardViewHelper;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.COrderValidator;
import com.branetec.mobile.checkout.util.CShippingOptionsUtil;
import com.branetec.mobile.checkout.util.CUiUtils;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;

import f.a.d1.b_2;
import f.a.k0;
import f.a.s0.d.a_2;
import f.a.z0.c_2;
import f.a.z0.f_2;

import java.util.List;

import org.json.JSONObject;

public class CSubmitOrderUtil extends AInfoSectionUtil {
	
	/**
	 * Written only by setFlowForNativeAppCheckout and setFlowForP2R; the click listener reads it
	 * to choose between prompting for missing data and placing the order. NO_EMAIL is never
	 * assigned and has no switch case.
	 */
	private enum OrderState {
		NO_BILLING, 
		NO_SHIPPING, 
		NO_EMAIL,
		NO_STORE,
		NO_PHONE,
		COMPLETE;
	}
	private static final String PLACE_ORDER_ERROR_DIALOG = "PLACE_ORDER_ERROR_DIALOG";
	private static final CLogger sLogger = CLogger.getInstance(CSubmitOrderUtil.class.getName());
	private OrderState mCurrentState;
	/**
	 * The three names below are the metadata keys written onto each ship bin, together with
	 * "deliveryDateDisplay", all typed as METADATA_TYPE_CART.
	 */
	public static final String METADATA_TYPE_CART = "Cart";
	public static final String MAX_EST_DELIVERY_DATE = "maxEstimatedDeliveryDate";
	public static final String MIN_EST_DELIVERY_DATE = "minEstimatedDeliveryDate";
	private Button mOrderBtn;
	private Activity mParentActivity;
	private ShoppingCartViewModel mCartViewModel;
	/**
	 * Replaced by the active session in reportEvents, reportPayPalFlow and
	 * reportPlaceOrderStarted, so it may differ from the session passed to the constructor.
	 */
	private CSFSession mSession;


	/**
	 * Takes the activity from the parent view, then calls initWidgets, so that activity's layout
	 * must already contain the submitOrderBtn container.
	 */
	private CSubmitOrderUtil(CSFSession session, AOrderDetailView view, ShoppingCartViewModel cartModel) {
		super(view, null);
		mParentActivity = getParentView().getParentActivity();
		mCartViewModel = cartModel;
		mSession = session;
		initWidgets();
	}

	private boolean checkNetworkState() {
		if (CNetworkManager.isDeviceOnline(mParentActivity.getApplicationContext())) {
			return true;
		}
		return false;
	}

	/**
	 * Each time the index reaches an entry typed Cart (case-insensitive), removes the first
	 * remaining entry named for each of the three delivery keys. Entries of other types are left
	 * alone.
	 */
	private void clearDuplicateMetadataEntries(ShipBin shipBin) {
		
		List<Metadata> metadatableList = shipBin.getMetadataList();
		Metadata metadata;
		for(int i = 0; i < metadatableList.size(); i++) {
			if(metadatableList.get(i).getMetadataType().equalsIgnoreCase(METADATA_TYPE_CART)) {
				metadata = getDeliveryDateEstimateMetadataName(metadatableList, MIN_EST_DELIVERY_DATE);
				if (metadata != null) {
					metadatableList.remove(metadata);
				}
				metadata = getDeliveryDateEstimateMetadataName(metadatableList, MAX_EST_DELIVERY_DATE);
				if (metadata != null) {
					metadatableList.remove(metadata);					
				}
				metadata = getDeliveryDateEstimateMetadataName(metadatableList, "deliveryDateDisplay");
				if (metadata != null) {
					metadatableList.remove(metadata);
				}
			}
		}
	}
	
	private Metadata createDeliveryEstimateMetadata(String deliveryDate, String metadataName) {
		Metadata metadata = new Metadata();
		metadata.setName(metadataName);
		metadata.setMetadataType(METADATA_TYPE_CART);
		metadata.setValue(deliveryDate);
		return metadata;	
	}
	
	/**
	 * Uses the private constructor, so the returned instance already has its button label, state
	 * and click listener set.
	 */
	public static CSubmitOrderUtil getInstance(CSFSession session, AOrderDetailView view, ShoppingCartViewModel cartModel) {		
		return new CSubmitOrderUtil(session, view, cartModel);
	}
	
	@h0 
	private Intent getOrderUploadActivityIntent()
	{
		sLogger.debug("placeOrder isRetail: " + mCartViewModel.isRetail());
		Intent uploadIntent = new Intent(mParentActivity, OrderUploadActivity.class);
		if(mCartViewModel.isRetail()) {			
			uploadIntent.putExtra("p2r_selected_store",
					CStroreInfoSectionUtil.convertStoreData2String(mCartViewModel.getStoreRowData()));
		}
		else {
			uploadIntent.putExtra("ship_address",
					CShippingInfoDisplayUtil.convertShippingType2String(mCartViewModel.getAddressType()));
			if (mCartViewModel.getPayment() != null) {
				uploadIntent.putExtra("payment_info", CPaymentInfoDisplayUtil
						.converPaymentToString((mCartViewModel.getPayment())));
			}
		}
		return uploadIntent;
	}
	
	private void handleUnavailableOption(COptionUnavailableException e) {
		final Context context = mParentActivity;
		// The dialog names the rejected option through its commerce title and is non-fatal, so the
		// checkout screen stays open.
		String skuTitle = CSKUManager.getOptionTitleFromCommerceOption(context, e.getOption());
		String errorMsg = context.getString(R.string.sf_error_option_unavailable, skuTitle);
		showErrorDialog(errorMsg, mParentActivity, false);
	}

	private void handleUnavailableSku(CSkuUnavailableException exception) {
		// A SKU with no title falls back to the generic product string, so the message still reads
		// as a full sentence.
		SKUInfo sku = mCartViewModel.getCartSkus().get(exception.getSkuId());
		String skuTitle = CSKUManager.getSkuTitle(sku);
		Context context = mParentActivity;

		if (skuTitle == null) {
			skuTitle = context.getString(R.string.sf_generic_product);
		}
		String errorMsg = context.getString(R.string.sf_error_sku_unavailable, skuTitle);
		showErrorDialog(errorMsg, mParentActivity, false);
	}

	/**
	 * Shows the generic error first, so the user sees the dialog even if building or sending the
	 * tracking event throws; that failure is only printed.
	 */
	private void handleUnknownError(Exception ex) {
		showErrorDialog(mParentActivity.getString(R.string.sf_guest_email_unknow_error), mParentActivity, false);
		try {
			JSONObject params = new JSONObject();
			params.put("reason", "place_order_button_error");
			params.put("Exception message", ex.getMessage());
			TrackingManager.getInstance().reportEvent(getParentView().getContext(), "order_failed",
					params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleUnsupportedImages(UnsupportedImageFormatException exception) {
		showErrorDialog((mParentActivity.getString(R.string.sf_error_image_missing) +
				exception.getMessage()), mParentActivity, false);
	}

	private void handleZeroQuantityImages(ZeroQuantityImagesException exception) {
		showErrorDialog((mParentActivity.getString(R.string.sf_zero_quantity_image) +
				exception.getMessage()), mParentActivity, false);
	}

	/**
	 * True when a payment exists and its credit card is not expired according to
	 * CCreditCardViewHelper; used for the view model's payment, not for the order.
	 */
	public static boolean hasValidCreditCardPayment(Payment payment) {
		return payment != null && CCreditCardViewHelper.isExpired(payment.getCreditCard()) == false;
	}

	/**
	 * Needs a PayPal block with both an email id and a payer id; a payment missing either counts
	 * as invalid.
	 */
	public static boolean hasValidPayPalPayment(Payment payment) {
		return payment != null && payment.getPaypal() != null && payment.getPaypal().getEmailId() != null &&
				payment.getPaypal().getPayerId() != null;
	}

	/**
	 * Sets the caption first, because setButtonCaption also stores mCurrentState, which the
	 * listener reads on each click.
	 */
	private void initWidgets() {
		LinearLayout buttonContainer = (LinearLayout) mParentActivity.findViewById(R.id.submitOrderBtn);
		mOrderBtn = (Button) buttonContainer.findViewById(R.id.submitOrder);
		HeapInternal.suppress_android_widget_TextView_setText(mOrderBtn, setButtonCaption());
		mOrderBtn.setOnClickListener(v -> {
			HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
			// Disabling here blocks a second click while the order is saved. Branches that only
			// prompt for data re-enable at once, and the placement path leaves it to the later
			// callbacks.
			mOrderBtn.setEnabled(false);
			// Recomputes the state just before the switch, so the decision reflects the cart as it
			// is at click time.
			HeapInternal.suppress_android_widget_TextView_setText(mOrderBtn, setButtonCaption());
			if (checkNetworkState()) {
				switch (mCurrentState) {
					// The casts below assume the view type matches the flow: NO_BILLING and
					// NO_SHIPPING come only from the mail flow, and NO_STORE and NO_PHONE only
					// from the retail flow.
					case NO_BILLING: // no payment submitted or card expired
						((CMailOrderView) getParentView()).handleCCInfoDisplay();
						mOrderBtn.setEnabled(true);
						break;
					case NO_SHIPPING: // no shipping info
						((CMailOrderView) getParentView()).handleShippingDestination();
						mOrderBtn.setEnabled(true);
						break;
					case NO_STORE:
						((CRetailPickupOrderView) getParentView()).handlePickUpStoreSelection();
						mOrderBtn.setEnabled(true);
						break;
					case NO_PHONE:
						((CRetailPickupOrderView) getParentView()).handlePhoneNumberEntry(true,
								mCartViewModel.getCallBackPhoneNumber());
						mOrderBtn.setEnabled(true);
						break;
					case COMPLETE:
						// Any exception here, including the one shouldPerformValidation throws for
						// a missing address, ends in handleUnknownError and re-enables the button.
						try {
							reportPlaceOrderStarted();
							sLogger.debug("placeOrder: after reportEvents");
							updateAccountMessagingPreferences();
							if (!mCartViewModel.isRetail()) {
								// Checked before PayPal and address validation, so an address in
								// that region with no phone number goes back to the address editor
								// before anything else.
								if (AddressValidationUtils.shippingToAUZ(mCartViewModel.getAddressType()) &&
										!AddressValidationUtils.auzAddressHavePhoneNumber(
												mCartViewModel.getAddressType())) {
									sLogger.debug("placeOrder: shippingToAUZ");
									editCurrentAddress();
									mOrderBtn.setEnabled(true);
								} else if (mCartViewModel.isNewPaypalPayment(mCartViewModel.getCart())) {
									// The button stays disabled on this path; 2003 is the request
									// code the parent activity receives when the PayPal screen
									// returns.
									reportPayPalFlow();
									Intent payPalIntent = new Intent(getParentView().getContext(),
											PayPalWebViewActivity.class);
									getParentView().getParentActivity().startActivityForResult(payPalIntent,
											2003);
								} else if (shouldPerformValidation(mCartViewModel.getAddressType())) {
									sLogger.debug("placeOrder: validateAddress");
									validateAddress();
									mOrderBtn.setEnabled(true);
								} else {
									reportEvents(mCartViewModel.getCart());
									prepareOrderForPlace();
								}
							} else {
								// Retail pickup orders skip the address and PayPal checks and go
								// straight to saving.
								reportEvents(mCartViewModel.getCart());
								prepareOrderForPlace();
							}
						} catch (Exception e) {
							handleUnknownError(e);
							mOrderBtn.setEnabled(true);
						}
						break;
				}
			} else {
				// No network: nothing is sent, the button is re-enabled, and the dialog is
				// non-fatal.
				showErrorDialog(R.string.sf_error_network_inaccessible, false);
				mOrderBtn.setEnabled(true);
			}
		});
		
	}

	/**
	 * Both conditions must hold. A missing address or country leaves isCountrySupported false, so
	 * validation is off for that order.
	 */
	private boolean isAddressValidationEnabled() {
		boolean isAddressVaEnabled = AddressValidationUtils.experianEnabled(mSession);
		boolean isCountrySupported = false;
		if(mCartViewModel != null && mCartViewModel.getAddressType() != null &&
				mCartViewModel.getAddressType().getCountry() != null)
		{
			isCountrySupported = AddressValidationUtils.isCountrySupported(mCartViewModel.getAddressType().getCountry());
		}
		return isAddressVaEnabled && isCountrySupported;
	}

	/**
	 * Re-enables the button once the upload screen is started; the result comes back to the parent
	 * activity under request code 1005.
	 */
	private void launchOrderUploads(Order tempOrder, Intent uploadIntent) {
		uploadIntent.putExtra("order", CUiUtils.convertOrder2String(tempOrder));
		mParentActivity.startActivityForResult(uploadIntent, 1005);
		setPlaceOrderButtonEnablement(true);
	}

	private void placeOrder() {
		Order tempOrder = mCartViewModel.getCart();
		launchOrderUploads(tempOrder,getOrderUploadActivityIntent());
	}

	/**
	 * Payment type for the committed event: a new PayPal payment gives "PAYPAL", a first ship bin
	 * with delivery method RetailPickup (case-insensitive) gives "RetailPickup", and otherwise
	 * "paymentId". Only the first ship bin is inspected.
	 */
	private void reportEvents(Order cartOrder) {

		mSession = CSessionManager.getActiveSession();
		String paymentType = "paymentId";
		if (mCartViewModel.isNewPaypalPayment(cartOrder)) {
			paymentType = "PAYPAL";
		} else if (((ShipBin) cartOrder.getShipBinsList().get(0)).getDeliveryMethod().equalsIgnoreCase("RetailPickup")) {
			paymentType = "RetailPickup";
		}

		OrderPlacerHelper.reportOrderEvent("order_committed", mSession, cartOrder, paymentType, null);
		JSONObject params = TrackingUtil.getBaseOrderProperties(cartOrder);
		JSONObject reviewedSuccess = TrackingUtil.getOrderReviewedSuccessProps(params);
		TrackingManager.getInstance().reportEvent(mParentActivity, "OrderReviewed", reviewedSuccess);
	}

	private void reportPayPalFlow() {
		mSession = CSessionManager.getActiveSession();
		// Logging failures are caught and logged, so reporting never stops the PayPal flow.
		try {
			SplunkReporter.getInstance().reportEvent("order_paypal_login_flow", mSession, null,
					AReporter.LogLevel.INFO);
		} catch (Exception ex) {
			sLogger.error("Exception logging to Splunk: " + ex);
		}
	}

	private void reportPlaceOrderStarted() {
		mSession = CSessionManager.getActiveSession();
		// As with reportPayPalFlow, a reporting failure is logged and the placement continues.
		try {
			SplunkReporter.getInstance().reportEvent("order_place_started", mSession, null,
					AReporter.LogLevel.INFO);
		} catch (Exception ex) {
			sLogger.error("Exception logging to Splunk: " + ex);
		}
	}

	/**
	 * Called for its side effect as well: both branches assign mCurrentState. The initial value is
	 * overwritten on every path.
	 */
	private int setButtonCaption() {
		int btnText = R.string.sf_place_order_btn_lower;
		if (mCartViewModel.isRetail()) {
			btnText = setFlowForP2R();
		} else {
			btnText = setFlowForNativeAppCheckout();
		}
		return btnText;
	}

	/**
	 * Steps run inside the lambda: write delivery estimates, save the order with the current or a
	 * new guest session, then validate the saved order. Any exception, including a validation
	 * failure, is passed to e.onError.
	 */
	private k0<Order> setDeliveryDataAndSaveOrder(Order order, Context context) {
		return k0.<Order>A(e -> {
			try {
				// Failures while estimating are swallowed inside setOrderMetadataDeliveryDates, so
				// the save still runs without estimates.
				setOrderMetadataDeliveryDates(order);
				CSessionManager sessionManager = CSessionManager.getInstance();
				CSFSession session = (CSFSession) sessionManager.getCurrentSessionOrCreateGuestSession(context);

				Order retOrder = OrderResource.getInstance().post(session, order);
				validateOrder(retOrder, session);
				e.onSuccess(retOrder);
			} catch (Exception exception) {
				e.onError(exception);

			}
		});
	}

	/**
	 * Order of checks matters: missing shipping wins over missing billing. A new PayPal payment, a
	 * stored PayPal payment or a valid card (including zero-price orders) counts as billing.
	 */
	private int setFlowForNativeAppCheckout() {
		int buttonTitle;
		Order order = mCartViewModel.getCart();
		if (isShippingInfoMissing(order)) {
			mCurrentState = OrderState.NO_SHIPPING;
			buttonTitle = R.string.sf_shipping_info_btn_lower;
		} else if (!hasValidCreditCardPayment(order) &&
				!hasValidPayPalPayment(mCartViewModel.getPayment()) &&
				!mCartViewModel.isNewPaypalPayment(order)) {
			mCurrentState = OrderState.NO_BILLING;
			buttonTitle = R.string.sf_billing_info_btn_lower;
		} else {
			mCurrentState = OrderState.COMPLETE;
			buttonTitle = R.string.sf_place_order_btn_lower;
		}
		return buttonTitle;
	}

	/**
	 * Store selection is checked before the phone number, so a cart with neither shows the store
	 * prompt first. An empty phone string counts as missing.
	 */
	private int setFlowForP2R() {
		String phoneNumber = CPhoneNumberDisplayUtil.getUserPhoneNumber(mCartViewModel);
		if (mCartViewModel.getStoreRowData() == null) {
			mCurrentState = OrderState.NO_STORE;
			return R.string.sf_print_to_retail_activity_title;
		} else if ( phoneNumber == null || phoneNumber.equals("")) {
			mCurrentState = OrderState.NO_PHONE;
			return R.string.sf_order_phone_number_default_text;

		} else {
			mCurrentState = OrderState.COMPLETE;
			return R.string.sf_place_order_btn_lower;
		}
	}

	/**
	 * Only the first ship bin is examined. When its method is exactly "RetailPickup", it asks for
	 * a real pickup time, stores it as bin metadata, saves the order and puts the result in the
	 * view model. Other bins go straight to validation of the unchanged order.
	 */
	private k0<Order> setRealPickupTimeForOrder(Order order, Context context) {
		return k0.A(e ->  {
			CSessionManager sessionManager = CSessionManager.getInstance();
			CSFSession session = (CSFSession) sessionManager.getCurrentSessionOrCreateGuestSession(context);

			ShipBin bin = order.getShipBinsList().get(0);
			Order retOrder = order;
			if (bin.getDeliveryMethod().equals("RetailPickup")) {
				try {
					String projectId = bin.getLineItemsList().get(0).getProjectId();
					RealPickupTimeReq req = CRetailsAPIManager.getRealPickupTimeReq(order.get_id().toString(), true,
							projectId, bin.getLineItemsList(), bin.getStoreId(), bin.getRetailer());

					Store store = RealTimePickupTimeResource.getInstance()
							.post(session, req).getStoresList().get(0);


					// An empty result from the first store's first pickup detail leaves the bin's
					// existing metadata in place.
					String realPickupTime = "";
					if (store.getPickupDetailsList() != null && store.getPickupDetailsList().size() > 0) {
						realPickupTime = store.getPickupDetailsList().get(0).getPickupTime();
					}
					if (!TextUtils.isEmpty(realPickupTime)) {
						bin.setMetadataList(CRetailPickupOrderView.buildPickupMetaDataInfo(realPickupTime));
					}
					retOrder = OrderResource.getInstance().post(session, order);
					mCartViewModel.setCart(retOrder);

				} catch (Exception exception) {
					sLogger.debug("Exception getting real pickup time: " + exception.toString());
					exception.printStackTrace();
					e.onError(exception);
					return;
				}
			}

			validateOrder(retOrder, session);
			e.onSuccess(retOrder);
		});
	}
	
	/**
	 * Does nothing for a null bin. A bin holding four or more metadata entries is cleared of
	 * earlier estimates first. Then the entry named by metadataTag has its value updated, or a new
	 * Cart-typed entry is added when none matches.
	 */
	private void setShipBinMetadata(ShipBin shipBin, String dateEstimated, String metadataTag) {
		if(shipBin == null) return;
		Metadata metadata;
		
		// drop delivery estimate entries already stored in the bin
		if(shipBin.getMetadataList().size() > 3) {
			clearDuplicateMetadataEntries(shipBin);
		}
		metadata = getDeliveryDateEstimateMetadataName(shipBin.getMetadataList(), metadataTag);
		if(metadata == null)
			shipBin.addMetadata(createDeliveryEstimateMetadata(dateEstimated, metadataTag));
		else 
			metadata.setValue(dateEstimated);
	}

	/**
	 * Runs only when the resource flag is set. It passes the negation of isEmailPromoConsent and
	 * does not wait for the result; both callbacks only log, so a failure does not block placing
	 * the order.
	 */
	private void updateAccountMessagingPreferences() {
		CSFSession session = CSessionManager.getActiveSession();
		Context context = getParentView().getContext();
		if(context.getResources().getBoolean(R.bool.sf_gdpr_email_optin_visible)) {
			MessagingPreferencesManager messagingPreferencesManager = MessagingPreferencesManager.getInstance();
			messagingPreferencesManager.setCommunicationPreferencesCompletable(session,
					  NotificationsResource.PreferenceType.PROMOTIONAL, PreferenceChannel.ChannelType.EMAIL,
					  !mCartViewModel.isEmailPromoConsent())
					  .J0(b_2.d())
					  .n0(a_2.c())
					  .a(new c_2() {
						  @Override
						  public void onComplete() {
							  sLogger.debug("completing update messaging preferences onComplete()");
						  }

						  @Override
						  public void onError(Throwable e) {
							  sLogger.debug("completing update messaging preferences onError()");
						  }
					  });
		}
	}

	/**
	 * Each validator can throw, and the exception's type decides which dialog prepareOrderForPlace
	 * shows.
	 */
	private void validateOrder(Order order, CSFSession session) {
		COrderValidator.validateProductsAndVendorInOrder(getParentView().getContext(), session, order, mCartViewModel.getCartSkus(),
				mCartViewModel.getCartSkuOptions());
		COrderValidator.validateImagesInOrder(session, order, mCartViewModel.getProjectList());
		COrderValidator.validateProjectQuantities(mCartViewModel.getProjectList());
	}

	// triggers the submit button's click listener
	public void clickSubmitButton() {
		LinearLayout buttonContainer = (LinearLayout) mParentActivity.findViewById(R.id.submitOrderBtn);
		Button mOrderBtn = (Button) buttonContainer.findViewById(R.id.submitOrder);
		mOrderBtn.callOnClick();
	}

	/**
	 * Same as validateAddress apart from the address_navigation value. The address screen returns
	 * under request code 2002.
	 */
	public void editCurrentAddress() {
		Intent addressIntent = new Intent(mParentActivity, MainAddressActivity.class);
		if (mCartViewModel.getAddressType() != null) {
			addressIntent.putExtra("ship_address",
					CShippingInfoDisplayUtil.convertShippingType2String(mCartViewModel.getAddressType()));
		}

		addressIntent.putExtra("address_navigation", 20001);
		addressIntent.putExtra("orderid", mCartViewModel.getCart().get_id());
		mParentActivity.startActivityForResult(addressIntent, 2002);
	}

	@SuppressWarnings("boxing")
	protected Metadata getDeliveryDateEstimateMetadataName(List<Metadata> metadataList, String metadataName) {
		for (Metadata metadata : metadataList){
			if (metadata.getName().equalsIgnoreCase(metadataName)){
				return metadata;
			}
		}
		return null;
	}

	/**
	 * Retail orders get a pickup time and mail orders get delivery estimates. Both paths save the
	 * order and validate it.
	 */
	public k0<Order> getSaveOrderSingle(Order finalizedOrder) {
		k0<Order> orderSingle;
		if (mCartViewModel.isRetail()) {
			orderSingle = setRealPickupTimeForOrder(finalizedOrder, mParentActivity);
		} else {
			orderSingle = setDeliveryDataAndSaveOrder(finalizedOrder, mParentActivity);
		}
		return orderSingle;
	}

	/**
	 * Treats a disabled button as a placement in progress; before the button is looked up it
	 * reports false.
	 */
	public boolean isInProgress() {
		if (mOrderBtn == null) {
			return false;
		} else {
			return !mOrderBtn.isEnabled();
		}
	}

	/**
	 * Only the first ship bin is checked. A null order, a null or empty bin list, a null first
	 * bin, or a blank address id on it all count as missing.
	 */
	protected boolean isShippingInfoMissing(Order order) {
		return order == null || order.getShipBinsList() == null || order.getShipBinsList().size() == 0 ||
				order.getShipBinsList().get(0) == null ||
				TextUtils.isEmpty(order.getShipBinsList().get(0).getShippingAddressId());
	}

	public void onUserDataChanged() {
		// initWidgets recomputes the caption and state and sets a new click listener on the
		// button.
		setPlaceOrderButtonEnablement(true);
		initWidgets();
	}

	public void prepareOrderForPlace() {

		sLogger.debug("placeOrder: prepareOrderForPlace");
		// Needs a BaseActivity so the subscription is registered with it through addDisposable.
		// Any other activity gets a non-fatal error and a re-enabled button.
		if (mParentActivity instanceof BaseActivity) {
			((BaseActivity) mParentActivity).addDisposable(
					getSaveOrderSingle(mCartViewModel.getCart())
							.b1(b_2.d())
							.G0(a_2.c())
							.c1(new f_2<Order>() {
								@Override
								public void onError(Throwable e) {
									sLogger.debug("placeOrder: prepareOrderForPlace onError");
									e.printStackTrace();
									// Re-enabled before the dialog so the user can retry after a
									// non-fatal error.
									setPlaceOrderButtonEnablement(true);

									if (e instanceof CSkuUnavailableException) {
										handleUnavailableSku((CSkuUnavailableException) e);
									} else if (e instanceof COptionUnavailableException) {
										handleUnavailableOption((COptionUnavailableException) e);
									} else if (e instanceof UnsupportedImageFormatException) {
										handleUnsupportedImages((UnsupportedImageFormatException) e);
									} else if (e instanceof ZeroQuantityImagesException) {
										handleZeroQuantityImages((ZeroQuantityImagesException) e);
									} else if (e instanceof OrderNoLongerMutableException) {
										// Fatal errors pass true, so pressing OK finishes the
										// activity instead of letting the user retry.
										showErrorDialog(R.string.sf_error_order_not_mutable, true);
									} else if ((e instanceof ProjectArchivedException ||
											e instanceof ProjectAlreadyBoundException ||
											e instanceof CServerConcurrentModificationException)) {
										showErrorDialog(R.string.sf_error_updating_order_payment, true);
									} else {
										showErrorDialog(R.string.sf_error_updating_order_payment, false);
									}
								}

								@Override
								public void onSuccess(Order o) {
									sLogger.debug("placeOrder: prepareOrderForPlace onSuccess");
									// Stores the saved order before routing, so the login or
									// upload screen receives the server's copy and its id.
									mCartViewModel.setCart(o);
									verifyUserStateAndPlaceOrder();
								}
							}));
		} else {
			showErrorDialog(R.string.sf_error_updating_order_payment, false);
			setPlaceOrderButtonEnablement(true);
		}
	}

	/**
	 * Changes only the text: mCurrentState keeps its last value, so a click still follows the last
	 * computed state.
	 */
	public void setDefaultButtonLabel() {
		LinearLayout container = (LinearLayout) mParentActivity.findViewById(R.id.submitOrderBtn);
		Button submitBtn = (Button) container.findViewById(R.id.submitOrder);
		HeapInternal.suppress_android_widget_TextView_setText(submitBtn, R.string.sf_place_order_btn_lower);
	}

	/**
	 * Writes min, max and display estimates onto every ship bin from its delivery option. One try
	 * surrounds the loop, so an exception stops the remaining bins and is only logged.
	 */
	protected void setOrderMetadataDeliveryDates(Order order) {
		try {
			// loop through all shipbins
			List<ShipBin> shipBins = order.getShipBinsList();
			ShipBin currShipBin = null;

			for (int i = 0; i < shipBins.size(); i++) {
				currShipBin = shipBins.get(i);
				DeliveryDate estimatedDeliveryData = CShippingOptionsUtil.estimateDeliveryData(currShipBin.getDeliveryOption(),
						mCartViewModel.getEstimatedDeliveryDateList());
				setShipBinMetadata(currShipBin, estimatedDeliveryData.getMinEstimatedDeliveryDate(),
						MIN_EST_DELIVERY_DATE);
				setShipBinMetadata(currShipBin, estimatedDeliveryData.getMaxEstimatedDeliveryDate(),
						MAX_EST_DELIVERY_DATE);
				setShipBinMetadata(currShipBin, estimatedDeliveryData.getDeliveryDateDisplay(),
						"deliveryDateDisplay");
			}
		} catch (Exception e) {
			sLogger.debug("Exception getting estimated delivery data: " + e.toString());
			e.printStackTrace();
		}
	}


	/**
	 * Looks the button up on demand, which covers instances built with the public constructor that
	 * never ran initWidgets.
	 */
	public void setPlaceOrderButtonEnablement(boolean value) {
		if (mOrderBtn == null) {
			LinearLayout buttonLayout = (LinearLayout) mParentActivity.findViewById(R.id.submitOrderBtn);
			mOrderBtn = (Button) buttonLayout.findViewById(R.id.submitOrder);
		}
		mOrderBtn.setEnabled(value);
	}

	/**
	 * Throws when no address is set. Otherwise it validates when the feature is on and the address
	 * flag is null or "unVerified" (case-insensitive).
	 */
	public boolean shouldPerformValidation(AddressType addressToValidate) throws Exception {
		if (addressToValidate == null) {
			throw new Exception("No address set for order");
		} else {
			if(!isAddressValidationEnabled()) {
				return false;
			} else if (addressToValidate.getVerificationFlag() == null ) {
				return true;
			} else return addressToValidate.getVerificationFlag().equalsIgnoreCase("unVerified");
		}

	}

	protected void showErrorDialog(int resourceId, boolean isFatal) {
		showErrorDialog(mParentActivity.getResources().getString(resourceId), mParentActivity, isFatal);
	}

	/**
	 * Unlike setDefaultButtonLabel, this recomputes mCurrentState along with the text.
	 */
	public void updateButtonLabel() {
		LinearLayout buttonContainer = (LinearLayout) mParentActivity.findViewById(R.id.submitOrderBtn);
		Button submitOrderBtn = (Button) buttonContainer.findViewById(R.id.submitOrder);

		HeapInternal.suppress_android_widget_TextView_setText(submitOrderBtn, setButtonCaption());
	}

	/**
	 * Opens the address screen in validation mode for the current order; it returns under request
	 * code 2002.
	 */
	public void validateAddress() {
		Intent addressIntent = new Intent(mParentActivity, MainAddressActivity.class);
		if (mCartViewModel.getAddressType() != null) {
			addressIntent.putExtra("ship_address",
					CShippingInfoDisplayUtil.convertShippingType2String(mCartViewModel.getAddressType()));
		}

		addressIntent.putExtra("address_navigation", 10001);
		addressIntent.putExtra("orderid", mCartViewModel.getCart().get_id());
		mParentActivity.startActivityForResult(addressIntent, 2002);
	}

	/**
	 * Guests are sent to CLoginActivity with the order id and locale, and the result returns under
	 * 1002 with the button re-enabled. Signed-in users go straight to the upload screen.
	 */
	protected void verifyUserStateAndPlaceOrder() {
		boolean isGuestFlag = mCartViewModel.isGuest();
		Intent uploadIntent;
		if (isGuestFlag) {
			uploadIntent = new Intent(getParentView().getParentActivity(), CLoginActivity.class);
			uploadIntent.putExtra("orderid", mCartViewModel.getCart().get_id());
			uploadIntent.putExtra("countryCode",
					CommonSettingsPreferences.getAppLocale(getParentView().getContext()));
			uploadIntent.putExtra("createBillingInfo", false);
			getParentView().getParentActivity().startActivityForResult(uploadIntent,
					1002);
			setPlaceOrderButtonEnablement(true);
		} else {
			placeOrder();
		}
	}

	/**
	 * Zero-price orders pass without a card. When the order has no payment id but the view model
	 * holds an unexpired card, that card's id is written onto the order as a string before
	 * returning true.
	 */
	public boolean hasValidCreditCardPayment(Order order) {
		if (order == null) {
			return false;
		}
		if (CUiUtils.isZeroPriceOrder(order)) {
			return true; //handle zeroPrice orders
		}

		if (TextUtils.isEmpty(order.getPaymentId()) && hasValidCreditCardPayment(mCartViewModel.getPayment())) {
			ShoppingCartDataManager shoppingDataManager = new ShoppingCartDataManager();
			shoppingDataManager.setPaymentId(order, mCartViewModel.getPayment().get_id() + "");
			return true;
		} else if (!TextUtils.isEmpty(order.getPaymentId()) && hasValidCreditCardPayment(mCartViewModel.getPayment())) {
			sLogger.debug("payment method is provided and up to date");
			return true;
		} else {
			return false;
		}
	}


	/**
	 * The dialog cannot be dismissed by back or an outside touch; the user must press OK, which
	 * finishes the activity only when the error is fatal. Nothing is shown when the activity is
	 * not an AppCompatActivity.
	 */
	protected void showErrorDialog(String errorMessage, final Activity parentActivity, final boolean isFatalError) {
		BranetecDialogFragment branetecDialogFragment = new BranetecDialogFragment();
		branetecDialogFragment.setCancelable(false);
		branetecDialogFragment.setPrimaryButtonTextResourceId(R.string.ok_upper_case);
		branetecDialogFragment.setTitleTextResourceId(R.string.sf_whoops_dialog_title);
		branetecDialogFragment.setMessageTextString(errorMessage);
		branetecDialogFragment.setDialogFragmentListener(new BranetecDialogFragment.DialogFragmentListener() {
			@Override
			public void clickedPrimaryButton(boolean isCheckboxChecked) {
				if (isFatalError) {
					parentActivity.finish();
				}
			}

			@Override
			public void clickedSecondaryButton(boolean isCheckboxChecked) {
				// nothing
			}
		});
		if(parentActivity instanceof  AppCompatActivity) {
			branetecDialogFragment.show(((AppCompatActivity) parentActivity).getSupportFragmentManager(), PLACE_ORDER_ERROR_DIALOG);
		}
	}

	/**
	 * Does not call initWidgets, so no caption, state or click listener is set, and mOrderBtn
	 * stays null until setPlaceOrderButtonEnablement or onUserDataChanged looks it up.
	 */
	public CSubmitOrderUtil(CSFSession session, AOrderDetailView view, Activity parentActivity,
			ShoppingCartViewModel cartModel) {
		super(view, null);
		mCartViewModel = cartModel;
		mSession = session;
		mParentActivity = parentActivity;
	}
}
