package com.branetec.internal.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Looper;

import com.branetec.BoolResources;
import com.branetec.android.generated.bean.PaymentType;
import com.branetec.android.generated.bean.ShippingType;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ProjectShippingPrices;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.internal.biz.CAppConfigManager;
import com.branetec.internal.biz.CCartManager;
import com.branetec.internal.biz.CPreferenceManager;
import com.branetec.internal.biz.CSKUManager;
import com.branetec.internal.datamodel.CAccountManager;
import com.branetec.internal.datamodel.CAppMrchManager;
import com.branetec.internal.datamodel.CContactManager;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.datamodel.CBranetecCustomer;
import com.branetec.internal.database.CDatabase;
import com.branetec.internal.event.CCheckoutStartedEvent;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CPaymentTypeEvent;
import com.branetec.internal.event.CShippingOptionsEvent;
import com.branetec.internal.event.CShippingTypeEvent;
import com.branetec.internal.event.CThrowableEvent;
import com.branetec.internal.event.IEventListener;
import com.branetec.internal.exception.CServerRestErrorException;
import com.branetec.internal.reporting.AReporter;
import com.branetec.internal.reporting.CReportingManager;
import com.branetec.internal.service.ATask;
import com.branetec.internal.service.CTaskService;
import com.branetec.ui.CShoppingCartActivity;
import com.branetec.ui.view.CRetailPickupOrderView;
import com.branetec.util.CLogger;
import com.branetec.util.CUiUtils;
import com.branetec.util.CUserDataAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This controller is the main controller of the SDK App.<br/>
 * Starts itself by subscribing to the needed events. This class uses:<br/>
 * {@link CAppMrchManager} <br/>
 * {@link CCartManager} <br/>
 * It is started and stopped via {@link AEventController} <br/>
 */
public class CSDKLaunchController extends AEventController {

	/**
	 * constant to indicate that shipping info is expected
	 */
	public static final int SHIPPING_INFO = 1;

	/**
	 * constant to indicate that payment info is expected
	 */
	public static final int PAYMENT_INFO = 2;

	static final CLogger sLogger = CLogger
			.getInstance(CSDKLaunchController.class.getName());

	/**
	 * Static, so it is shared by every controller in the process. The address book is fetched
	 * again only when the locale country differs from the last one fetched.
	 */
	private static String SESSION_COUNTRY = "";

	// Maps a line item id to the price of a single unit of that line item.
	// "ProductTotal" alone is not enough because the same line item can have
	// a quantity of more than 1 and we need the price per unit.
	private static HashMap<Long, Float> mItemPriceMap = new HashMap<Long, Float>();

	/**
	 * Set only in onStart, when CCartManager has no shipping options yet. Every later checkout
	 * event then requests them again.
	 */
	boolean mDoShippingOptionsRequest;

	/**
	 * Shopping cart subscription handler. It receives an order from the shopping
	 * cart manager, saves it as the mail order of the consumer and updates the
	 * controller state.
	 */
	IEventListener<CCheckoutStartedEvent> m_shoppingCartHandler = new IEventListener<CCheckoutStartedEvent>() {

		@Override
		public void onEvent(CCheckoutStartedEvent event) {
			sLogger.debug("event completed: checkout");

			// check if we are on the UI thread
			if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
				long uiThreadId = Looper.getMainLooper().getThread().getId();
				long curThreadId = Thread.currentThread().getId();
				reportMisuzedUiThread(uiThreadId, curThreadId);
			}

			final Order order = event.getOrder();
			if (order != null) {
				// Always update line item prices whenever we get an Order back.

				if (mDoShippingOptionsRequest) {
					// The shipping options request needs a project id, which only exists once an
					// order arrives, so onStart defers it to here and uses the item at indices 0,
					// 0. The order must therefore hold at least one line item.
					LineItem lineitem = CUiUtils.getSingleItem(order, 0,
							0);
					String projectId = lineitem.getProjectId();
					CAppMrchManager.asyncGetShippingOptions(mSession, projectId);
				}
				mConsumer.setMailOrder(order);
				setUnitPrices(order);
				if (getP2RSupportedFlag(order)) {
					// Make a deep copy of the order.

					Order p2rOrder = CUiUtils
							.convertOrder2Json(CUiUtils.convertOrder2String(order));
					CRetailPickupOrderView.setStoreInfo(true, null, p2rOrder);
					mConsumer.setP2ROrder(p2rOrder);
				}
			} else {
				sLogger.debug("cannot obtain order");
			}
			// Called even when the order is null, so the cart event is still settled.
			updateOrder(m_shoppingCartHandler);
		}

	};

	/**
	 * Shipping options subscription handler. It retrieves the pricing
	 * information from the event and sets it on the consumer. Then the
	 * controller state is updated via {@link #updateOrder(IEventListener)}
	 */
	IEventListener<CShippingOptionsEvent> m_shippingOptionsHandler = new IEventListener<CShippingOptionsEvent>() {

		@Override
		public void onEvent(CShippingOptionsEvent event) {
			sLogger.debug("event completed: shipping Options Handler");
			ProjectShippingPrices options = event.getShippingOptions();
			// Null options leave the consumer's current options in place. The event still counts
			// as completed.
			if (options != null) {
				mConsumer.setShippingOptions(options);
			}
			updateOrder(m_shippingOptionsHandler);
		}
	};

	/**
	 * Shipping Type subscription handler. It stores the shipping data on the
	 * consumer and caches it to the preferences.
	 */
	IEventListener<CShippingTypeEvent> m_shippingTypeHandler = new IEventListener<CShippingTypeEvent>() {

		@Override
		public void onEvent(CShippingTypeEvent event) {
			sLogger.debug("event completed: shipping Type Handler");

			ShippingType type = event.getShippingType();
			// Only a non-null type is stored and cached, but updateOrder runs either way so the
			// event counts as completed.
			if (type != null) {
				mConsumer.setShippingType(type);
				cacheInfoToPreferences(shipping_entry_key);
			}
			updateOrder(m_shippingTypeHandler);
		}
	};

	/**
	 * Payment type subscription handler. It stores the payment data on the
	 * consumer and caches it to the preferences.
	 */
	IEventListener<CPaymentTypeEvent> m_paymentTypeHandler = new IEventListener<CPaymentTypeEvent>() {

		@Override
		public void onEvent(CPaymentTypeEvent event) {
			sLogger.debug("event completed: payment Type Handler");

			PaymentType type = event.getPayment();
			// Same rule as shipping: only a non-null payment is stored and cached, while
			// updateOrder always runs.
			if (type != null) {
				mConsumer.setPaymentInfo(type);
				cacheInfoToPreferences(payment_entry_key);
			}
			updateOrder(m_paymentTypeHandler);
		}
	};

	/**
	 * The activity object used by this instance. The data from the calling
	 * activity is used throughout this class
	 */
	CShoppingCartActivity mCallingActivity;

	/**
	 * the current session.
	 */
	CSFSession mSession;

	/**
	 * an object that holds the consumer information. This object is being
	 * updated from the mechanism within this controller.
	 */
	CBranetecCustomer mConsumer;

	private SharedPreferences mSharedPrefs;

	String shipping_entry_key;
	String payment_entry_key;

	/**
	 * default constructor. Stores the calling activity. If guest checkout is
	 * enabled and the session holds valid user data with filled shipping
	 * information, that shipping information is set on the consumer.<br/>
	 * This constructor will call {@link #onStart()}
	 * 
	 * @param activity
	 *            , calling activity object
	 * @param session
	 *            , the current session
	 * @param consumer
	 *            , an object that holds shipping and payments in addition to
	 *            order line-items etc
	 */
	public CSDKLaunchController(Activity activity, CSFSession session,
			CBranetecCustomer consumer) {
		super(ControllerType.STARTUP);
		sLogger.debug("SDK launch controller is invoked");
		// Callers must pass a CShoppingCartActivity, because everything from the next line on goes
		// through mCallingActivity.
		if (activity instanceof CShoppingCartActivity) {
			mCallingActivity = (CShoppingCartActivity) activity;
		}

		// check if the app configuration supports guest checkout
		boolean isGuestCheckoutEnabled = CAppConfigManager.isGuestCheckoutEnabled(mCallingActivity.getApplicationContext());

		mConsumer = consumer;
		mSession = session;

		sLogger.debug("user data from session: " + mSession.getUserData().toString());
		sLogger.debug("user data from session: " + CUiUtils.haveValidUserData(mSession.getUserData()));
		// set shipping address from the session user data for a
		// guest checkout enabled app
		if (isGuestCheckoutEnabled && CUiUtils.haveValidUserData(mSession.getUserData()) && mSession.getUserData().isShippingInfoFilled()) {
			mConsumer.setShippingType(new CUserDataAdapter(mSession.getUserData()));
		}
		
		mConsumer.setUserLocale(session.getAppCredentials().getLocale());
		mConsumer.setGuestCheckout(isGuestCheckoutEnabled);
		mConsumer.setIsGuest(session.isGuest());

		mSharedPrefs = mCallingActivity.getPreferences(Context.MODE_PRIVATE);
		// The keys are per namespace user id and only select which cache entry
		// cacheInfoToPreferences writes. onStart runs last because it reads these fields and
		// mSession and mConsumer.
		shipping_entry_key = mSession.getNamespaceUserId() + "-shipping";
		payment_entry_key = mSession.getNamespaceUserId() + "-payment";

		// starts the controller in the constructor.
		onStart();
	}

	/**
	 * Runs later on the task service and reads mConsumer when the task runs, not when it is
	 * queued. Only the payment key selects payment, and any other key saves shipping. The value is
	 * stored under makeUniqueKey names, not under the entry key. A JSON error is printed and
	 * nothing is saved.
	 */
	final void cacheInfoToPreferences(final String key) {
		CTaskService.enqueueTask(mSession.getContext(), new ATask() {
			@Override
			public void runTask(Context context, CDatabase database) {
				String value = "";
				try {
					String uniqueKey = "";
					// String equality, because key is compared by value against payment_entry_key.
					if (key.equals(payment_entry_key)) {
						value = mConsumer.getPaymentInfo().toJSON().toString();
						uniqueKey = CPreferenceManager.makeUniqueKey(mSession, "payment_info");
					} else {
						value = mConsumer.getShippingType().toJSON().toString();
						uniqueKey = CPreferenceManager.makeUniqueKey(mSession, "shipping_info");
					}
					CPreferenceManager.save(mCallingActivity, uniqueKey, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, CTaskService.Type.TRANSIENT);
	}

	/**
	 * Look for cached items and see if the pre flight information can bypass
	 * the Shipping Options and / or payment request
	 * 
	 * @return true if the checkout can be started
	 */
	private boolean canStartCheckout() {
		boolean startCheckout = false;
		// Both checks also load any cached value into mConsumer, so calling them has side effects.
		boolean haveCachedPaymentInfo = haveCachedPaymentInfo();
		boolean haveCachedShippingInfo = haveCachedShippingDestination();

		// Checkout may start before the server replies when both details are cached, or when one
		// is cached and the other handler is not in mExpectedEvents.
		if ((haveCachedPaymentInfo && haveCachedShippingInfo)
				|| (haveCachedPaymentInfo && !mExpectedEvents
						.contains(m_shippingTypeHandler))
				|| (haveCachedShippingInfo && !mExpectedEvents
						.contains(m_paymentTypeHandler)))
			startCheckout = true;

		return startCheckout;
	}

	/**
	 * Collects the unique SKU ids of the order's line items and asks the
	 * SKU manager whether P2R is available for them.
	 * 
	 * @param order , order with line items
	 * @return true if P2R is available for the order's items
	 */
	final boolean getP2RSupportedFlag(Order order) {
		boolean supported = false;

		List<ShipBin> binsList = order.getShipBinsList();
		List<String> storeRequest = new ArrayList<String>();
		// The set keeps each SKU id once, and the list form is what isP2RAvailable takes.
		Set<String> uniquePids = new HashSet<String>();
		for (int i = 0; i < binsList.size(); i++) {
			List<LineItem> itemsList = order.getShipBinsList().get(i)
					.getLineItemsList();
			for (int j = 0; j < itemsList.size(); j++) {
				LineItem item = itemsList.get(j);
				uniquePids.add(item.getSkuId());
			}
		}

		storeRequest.addAll(uniquePids);

		supported = CSKUManager.isP2RAvailable(mCallingActivity, mSession, storeRequest);
		return supported;
	}

	/**
	 * @return item price map
	 */
	public static HashMap<Long, Float> getUnitPrices() {
		return mItemPriceMap;
	}

	/**
	 * Retrieve the user's address information from the server
	 */
	private void getUserAddressBook() {
		String country = mSession.getAppCredentials().getLocale().getCountry();
		Resources resources = mSession.getContext().getResources();
		boolean isShipSupported = resources.getBoolean(BoolResources.sf_is_i18n_shipping_support);
		
		// if the country has changed, get data
		if (country.equals(SESSION_COUNTRY) == false) {
			SESSION_COUNTRY = country;
			sLogger.debug("retriving remote contacts - changed account locale");
			CContactManager.asyncStoreContactData(mSession, 3, isShipSupported);
		}
	}

	/**
	 * checks if we have the pay information in the pre-flight cache
	 * @return if there is a valid payment information from the cache
	 */
	private boolean haveCachedPaymentInfo() {
		String uniqueKey = CPreferenceManager.makeUniqueKey(mSession, "payment_info");
		String info = CPreferenceManager.getString(mCallingActivity, uniqueKey, "");
		sLogger.debug("payment information: " + info);

		boolean haveCachedInfo = false;
		// A missing entry comes back as the empty default. Malformed JSON returns false and leaves
		// mConsumer unchanged.
		if (info.length() > 0) {
			try {
				PaymentType payment;
				payment = PaymentType.newFromJSON(new JSONObject(info));
				mConsumer.setPaymentInfo(payment);
				haveCachedInfo = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return haveCachedInfo;
	}

	/**
	 * checks if we have the shipping information in the pre-flight cache
	 * @return if there is a valid shipping information from the cache
	 */
	private boolean haveCachedShippingDestination() {
		String uniqueKey = CPreferenceManager.makeUniqueKey(mSession, "shipping_info");
		String info = CPreferenceManager.getString(mCallingActivity, uniqueKey, "");
		sLogger.debug("shipping destination: " + info);
		
		boolean haveCachedShippingDestination = false;
		// Same rules as the payment cache: an empty value or a JSON error returns false without
		// touching mConsumer.
		if (info.length() > 0) {
			try {
				ShippingType ship = ShippingType.newFromJSON(new JSONObject(info));
				mConsumer.setShippingType(ship);
				haveCachedShippingDestination = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return haveCachedShippingDestination;
	}

	/**
	 * reports an error when a non-UI thread attempts to update the view
	 * @param uiThreadId ui id 
	 * @param nonUiId this thread id 
	 */
	final void reportMisuzedUiThread(long uiThreadId, long nonUiId) {
		Throwable throwable = new Throwable("non-UI thread ID: " + nonUiId
				+ " attempts to update view, UI thread ID: " + uiThreadId);

		Set<AReporter.KeyValuePair> kvpl = new HashSet<AReporter.KeyValuePair>();
		kvpl.add(new AReporter.KeyValuePair("activity", this.getClass().getName()));
		CReportingManager.reportError("error", mCallingActivity.getSession(), throwable, kvpl);
	}

	/**
	 * iterate over the ship bins and line items to gather the unit price of
	 * each line item
	 * @param order order which we need to get unit prices....
	 */
	public static void setUnitPrices(Order order) {
		List<ShipBin> binsList = order.getShipBinsList();
		for (int i = 0; i < binsList.size(); i++) {
			List<LineItem> itemsList = binsList.get(i)
					.getLineItemsList();

			for (int j = 0; j < itemsList.size(); j++) {
				LineItem item = itemsList.get(j);
				// Float unit price of one line item, e.g. a product total of 12 over a quantity of
				// 3 gives 4. A later order with the same line item id overwrites the earlier
				// entry.
				float unitPrice = item.getProductTotal()
						/ item.getQuantity().intValue();
				sLogger.debug("LineItem ID: " + item.getLineItemId()
						+ " and price: " + unitPrice);
				mItemPriceMap.put(item.getLineItemId(), unitPrice);
			}
		}
	}

	/**
	 * updates the controller state for the event that completed <br/>
	 * If the shipping and payment events are no longer expected while the
	 * shopping cart event still is, the checkout is started again.
	 * 
	 * @param key
	 *            the event which just completed
	 */
	final void updateOrder(IEventListener<?> key) {
		sLogger.debug("updating controller state");
		updateControllerState(key, mCallingActivity, mConsumer);

		// Checkout is started again only once neither the shipping nor the payment event is still
		// expected while the cart event still is, so it runs with the details loaded in the
		// meantime.
		if (!mExpectedEvents.contains(m_shippingTypeHandler)
				&& !mExpectedEvents.contains(m_paymentTypeHandler)
				&& mExpectedEvents.contains(m_shoppingCartHandler)) {
			sLogger.debug("all events completed, updating order");
			CCartManager.asyncStartCheckout(mSession, true, true, true, mConsumer);
		}
	}

	@Override
	public boolean handleErrorEvent(CThrowableEvent event) {
		boolean errorHandled = false;
		if (event.getThrowable() instanceof CServerRestErrorException) {
			String error = ((CServerRestErrorException) event.getThrowable())
					.getError();

			// A server error saying shipping or billing is undefined counts as that event
			// completing, so checkout can go on without it. Both checks are independent, so one
			// message can settle both.
			if (error.contains("shipping_address_not_defined")) {
				sLogger.debug("no shipping info available");
				updateOrder(m_shippingTypeHandler);
			}

			if (error.contains("payment_info_not_defined")
					|| error.contains("billing_address_not_defined")) {
				sLogger.debug("no billing info available");
				updateOrder(m_paymentTypeHandler);
			}
			
			// if the pricing error is received from ecommerce exit app
			if (error.contains("PricingError")) {
				sLogger.debug("received pricing error from ecommerce - exiting app");
				mCallingActivity.setResult(Activity.RESULT_CANCELED);
				mCallingActivity.finish();
			}
			// Any CServerRestErrorException counts as handled, even when none of the substrings
			// matched. Other throwables return false.
			errorHandled = true;
		}
		return errorHandled;
	}

	@Override
	void onStart() {
		sLogger.debug("controller has been started");

		// register to events from the server
		CEventManager.subscribe(mCallingActivity,
				CShippingOptionsEvent.class, m_shippingOptionsHandler);
		CEventManager.subscribe(mCallingActivity,
				CCheckoutStartedEvent.class, m_shoppingCartHandler);
		CEventManager.subscribe(mCallingActivity,
				CShippingTypeEvent.class, m_shippingTypeHandler);
		CEventManager.subscribe(mCallingActivity,
				CPaymentTypeEvent.class, m_paymentTypeHandler);

		// events will fire off as they are received.
		showProgressDialog(mCallingActivity);

		sLogger.debug("namespace account id: " + mSession.getNamespaceUserId());
		sLogger.debug("numeric account id: " + mSession.getUserId());

		// Logged-in users always wait for the cart event. Shipping or payment events are awaited,
		// and their server requests sent, only when the preference cache lacks them.
		if (mSession.isUser()) {
			sLogger.debug("logged in user");

			// the checkout event is always expected
			mExpectedEvents.add(m_shoppingCartHandler);

			// look at the pref settings if available to minimize the server traffic
			if (!haveCachedShippingDestination()) {
				// do the shipping request
				mExpectedEvents.add(m_shippingTypeHandler);
				CAccountManager.asyncGetShippingAddrDetails(mSession);
			}

			if (!haveCachedPaymentInfo()) {
				// do the payment request
				mExpectedEvents.add(m_paymentTypeHandler);
				CAccountManager.asyncGetPaymentDetails(mSession);
			}

			if (canStartCheckout()) {
				// the shopping cart handler receives the order
				CCartManager.asyncStartCheckout(mSession, true, true, true, mConsumer);
			}

			sLogger.debug("initial mExpectedEvents.size() = "
					+ mExpectedEvents.size());

			getUserAddressBook();
		} else {
			// a guest: do not load payment or shipping details
			sLogger.debug("guest user");
			// Guests pass false as the first argument and get no account shipping or payment
			// lookups.
			CCartManager.asyncStartCheckout(mSession, false, true, true, mConsumer);
		}

		// set shipping options even if it's not the first time you come to this
		// screen
		if (CCartManager.getShippingOptions() == null) {
			mExpectedEvents.add(m_shippingOptionsHandler);		
			mDoShippingOptionsRequest = true;
		} else {
			mConsumer.setShippingOptions(CCartManager.getShippingOptions());
		}
	}

	@Override
	void onStop() {
		// Each subscription from onStart is removed with the same listener instance.
		CEventManager.unsubscribe(mCallingActivity,
				CShippingOptionsEvent.class, m_shippingOptionsHandler);
		CEventManager.unsubscribe(mCallingActivity,
				CCheckoutStartedEvent.class, m_shoppingCartHandler);
		CEventManager.unsubscribe(mCallingActivity,
				CShippingTypeEvent.class, m_shippingTypeHandler);
		CEventManager.unsubscribe(mCallingActivity,
				CPaymentTypeEvent.class, m_paymentTypeHandler);
	}

}
