/*
 * Sends the app's analytics to Firebase Analytics through one lazily created shared instance.
 * Either initialize, or enableAnalytics when no client exists yet, obtains the Firebase client,
 * turns collection on or off and derives a country code from the app locale. It then loads the
 * active session in the background to set user properties. The track methods build a screen value
 * and a parameter bundle with FirebaseHelper and FirebaseBundleCreator and hand them to
 * trackFirebaseEvent, which resolves the purchase status, logs a screen view, refreshes "user_cid"
 * and calls reportEvent(String, Bundle). That overload adds the country code and instance id and
 * logs off the calling thread. The client, the enable flag, the country code and the purchaser
 * fields are shared by all these paths, and calls that reach the client check it for null first.
 */
package com.branetec.mobile.checkout.internal.reporting.Analytics;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.books.BooksPreviewFragment;
import com.branetec.mobile.builder.common.BooksUpsellTakeoverFragment;
import com.branetec.mobile.builder.common.GiftsUpsellTakeoverFragment;
import com.branetec.mobile.builder.util.ProjectUtil;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.catalog.Catalog;
import com.branetec.mobile.checkout.datamodel.project.OrderItem;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.shop.BaseTile;
import com.branetec.mobile.checkout.datamodel.shop.DesignCategoryTile;
import com.branetec.mobile.checkout.datamodel.shop.ProductShopTile;
import com.branetec.mobile.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.ui.SFActivity;
import com.branetec.mobile.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.checkout.uploader.config.UploaderConfig;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.checkout.util.BranetecUtils;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IAnalytics through six overrides: initialize, the three reportEvent overloads,
 * getAnalyticsNameVersion and shutdown. The other public methods are specific to Firebase and are
 * reached through getInstance.
 */
public class FirebaseAnalytics implements IAnalytics {

	private static final CLogger sLogger = CLogger.getInstance(FirebaseAnalytics.class.getSimpleName());
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static FirebaseAnalytics mAnalyticsInstance;
	/**
	 * Stays null until initialize runs, and every path that touches Firebase checks it before use.
	 */
	private com.google.firebase.analytics.FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Computed once in initialize from mLocale and added as "countryCode" to each event sent by
	 * reportEvent(String, Bundle).
	 */
	private String mCountryCode;
	private Locale mLocale;
	/**
	 * Gates reportEvent(String, Bundle): when false, events going through that overload are
	 * dropped with an error log.
	 */
	private boolean mCanEnableAnalytics = false;
	/**
	 * Set to true only by trackPurchaseEvent and never reset, so every purchase status computed in
	 * trackFirebaseEvent afterwards treats the user as having purchased.
	 */
	private boolean mWasPurchaseMade;

	/**
	 * Written only when an active user session is seen in configureDefaultSettings. A later guest
	 * or inactive session does not clear it.
	 */
	private String mAccountId;

	/**
	 * Holds the last status written by configureDefaultSettings or updatePurchaserStatus,
	 * mirroring the "user_customer_status" user property.
	 */
	private String mPurchaserStatus;

	/**
	 * Holds the "yes" or "no" value last passed to setUserStatusProperty.
	 */
	private String mUserStatus;

	/**
	 * Returns the same object on every call after the first.
	 */
	public static FirebaseAnalytics getInstance() {
		if (mAnalyticsInstance == null) {
			mAnalyticsInstance = new FirebaseAnalytics();
		}

		return mAnalyticsInstance;
	}

	/**
	 * Returns at once if the client is null. A null session leaves the customer id and
	 * "user_status" untouched, and a null userStatus leaves "user_customer_status" untouched. Any
	 * exception is only logged, so properties set before the failure stay set.
	 */
	public void configureDefaultSettings(ISFSession currentActiveSession, String userStatus) {
		if (mFirebaseAnalytics == null) return;
		try {
			// set customer id
			if (currentActiveSession != null) {
				// A user must both be a user and be active. Otherwise "user_status" becomes "no"
				// and "user_customer_id" is passed null, but mAccountId keeps any earlier value.
				if (currentActiveSession.isUser() && currentActiveSession.isActive()) {
					mAccountId = currentActiveSession.getAccountId();
					setUserStatusProperty("yes");
					setUserProperties("user_customer_id", currentActiveSession.getAccountId());
				} else {
					setUserStatusProperty("no");
					setUserProperties("user_customer_id", null);
				}
			}
			// set repeat purchase status
			if (userStatus != null) {
				mPurchaserStatus = userStatus;
				setUserProperties("user_customer_status", userStatus);
			}
			// The instance id is read again in each of these lines rather than once, and
			// "user_cid" is set only when it is non-null.
			if (mFirebaseAnalytics.getFirebaseInstanceId() != null) {
				sLogger.debug("FirebaseInstanceId: " + mFirebaseAnalytics.getFirebaseInstanceId());
				setUserProperties("user_cid", mFirebaseAnalytics.getFirebaseInstanceId());
			}
		} catch (Exception e) {
			sLogger.error(e.getMessage());
		}
	}

	/**
	 * Turns analytics collection on or off, initializing Firebase first if needed.
	 * @param enabled
	 */
	public void enableAnalytics(Activity activity, boolean enabled) {

		// Stored before the null check, so the value is in place whether or not initialize is
		// called next.
		mCanEnableAnalytics = enabled;
		// Initialization happens only when no client exists yet. Later calls skip it and only
		// toggle collection on the existing client.
		if (mFirebaseAnalytics == null){
			initialize(activity, mCanEnableAnalytics);
		}
		if (mFirebaseAnalytics != null) {
			mFirebaseAnalytics.setAnalyticsCollectionEnabled(mCanEnableAnalytics);
		}

	}

	public String getAccountId() {
		return mAccountId;
	}

	/**
	 * Returns null when the client is not initialized or when the lookup throws, and callers pass
	 * that null on as "cid" or "user_cid".
	 */
	public String getFirebaseId() {
		try {
			if (mFirebaseAnalytics != null) {
				return mFirebaseAnalytics.getFirebaseInstanceId();
			}
		} catch (Exception e) {
			sLogger.error(e.getMessage());
		}

		return null;
	}

	public String getPurchaserStatus() {
		return mPurchaserStatus;
	}

	@Override
	public void initialize(Context context, boolean canEnableAnalytics) {
		// Collection is switched on or off right after the client is obtained, so the flag is in
		// effect before any event is sent.
		mFirebaseAnalytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(context);
		mCanEnableAnalytics = canEnableAnalytics;
		mFirebaseAnalytics.setAnalyticsCollectionEnabled(mCanEnableAnalytics);
		mLocale = CommonSettingsPreferences.getAppLocale(context);
		mCountryCode = BranetecUtils.mapToBranetecCountryCode(mLocale);
		sLogger.debug("Firebase initialized");

		// The session is fetched asynchronously, so the user properties are set some time after
		// initialize returns. Events sent before then go out without them.
		CSessionManager.getInstance().getActiveSessionObservable(context)
				.b1(Schedulers.d())
				.G0(AndroidSchedulers.c())
				.a(new SingleObserver<ISFSession>() {
					@Override
					public void onSubscribe(Disposable d) {
						sLogger.debug("Getting session to initialize Firebase");
					}

					@Override
					public void onSuccess(ISFSession session) {
						// Called on the shared instance; this is the same object whenever
						// initialize was reached through getInstance. The session is cast to
						// CSFSession for both the repeat check and the status lookup.
						boolean isRepeatingPurchaser = FirebaseAnalytics.getInstance().isRepeatingPurchaser((CSFSession) session);

						String userStatus = FirebaseHelper.Companion.getPurchaseStatusForUser((CSFSession) session, isRepeatingPurchaser);

						// Pushes account id, user status, purchaser status and "user_cid" for the
						// fetched session.
						configureDefaultSettings(session, userStatus);
					}

					@Override
					public void onError(Throwable e) {
						sLogger.error("Error getting session", e);
					}

				});
	}

	/**
	 * True only when the account's last order date is non-empty. Any exception along the chain,
	 * such as a null account info or metadata, returns false instead of propagating. Example: an
	 * empty last order date "" gives false, and a null session also ends up false through the
	 * caught exception.
	 */
	public boolean isRepeatingPurchaser(CSFSession session) {
		boolean isRepeatPurchaser;
		try {
			isRepeatPurchaser = !TextUtils.isEmpty(session.getAccountInfo().getGlobalInfo().getMetadata().getLastOrderDate());
		} catch (Exception ex) {
			return false;
		}

		return isRepeatPurchaser;
	}

	@Override
	public void reportEvent(String eventName, JSONObject data) {
		Bundle b = new Bundle();
		if (data != null) {
			b = jsonToBundle(data);
		}
		reportEvent(eventName, b);
	}

	/**
	 * Adds the number of files the uploader counts as succeeded for this config, as a string. Any
	 * exception drops the event silently.
	 */
	public void reportUploadCompleteEvent(Activity activity, String category, String screen, UploaderConfig config) {
		try {

			Bundle bundle = FirebaseBundleCreator.Companion.getBundleForScreenLoad(category, activity);
			bundle.putString("uploader_number_photos_success", "" + ThreadedUploader.getInstance().getNumSucceededFiles(config));
			trackFirebaseEvent(activity, "uploader_load_auto_success_uploadComplete", bundle, FirebaseHelper.Companion.createFirebaseScreenValue(category, screen));
		} catch (Exception e) {
			// NOP
		}
	}

	@Override
	public void reportEvent(String event, Map<String, String> data) {
		Bundle b = new Bundle();
		for (Map.Entry<String, String> entry : data.entrySet()) {
			b.putString(entry.getKey(), entry.getValue());
		}
		if (mFirebaseAnalytics != null) {
			mFirebaseAnalytics.logEvent(event, b);
		}

	}

	@Override
	public void reportEvent(final String event, final Bundle data) {
		// do everything on background thread
		Completable.s()
				.J0(Schedulers.d())
				.G0(
						() -> {
							// A non-null bundle from the caller is changed in place: countryCode
							// and cid are added to it before logging.
							Bundle b = data;
							try {
								if (b == null) {
									b = new Bundle();
								}

								// Both a client and the enable flag are required. Otherwise
								// nothing is sent and only an error is logged.
								if (mFirebaseAnalytics != null && mCanEnableAnalytics) {
									if (mCountryCode != null) {
										b.putString("countryCode", mCountryCode);
									}

									// May put a null cid when the instance id is not available.
									b.putString("cid", getInstance().getFirebaseId());

									mFirebaseAnalytics.logEvent(event, b);

									sLogger.debug("firebase event logged: " + event + " + cdata: " + b);
								} else {
									sLogger.error("firebase event not logged");
								}

							} catch (Exception e) {
								e.printStackTrace();
								sLogger.error("firebase event not logged", e);
							}
						});

	}

	/**
	 * Stores every value as a string through getString, so non-string values are turned into text;
	 * for example {"qty":2} becomes "qty" = "2". A key whose lookup throws is logged and skipped
	 * while the remaining keys are still copied.
	 */
	private Bundle jsonToBundle(JSONObject json) {
		String key;
		Bundle bundle = new Bundle();
		if (json != null) {
			Iterator<String> iter = json.keys();

			while (iter.hasNext()) {
				key = iter.next();
				try {
					bundle.putString(key, json.getString(key));
				} catch (JSONException e) {
					e.printStackTrace();
					sLogger.error("failed to parse JSON to Bundle: " + e.getMessage());
				}
			}
		}

		return bundle;
	}

	/**
	 * The activity must be an SFActivity. The cast registers the session subscription in that
	 * activity's disposables; any other activity makes the cast fail, and the catch below logs it
	 * without sending anything.
	 */
	private void trackFirebaseEvent(Activity activity, String firebaseEvent, Bundle cData, String firebaseScreen) {
		try {

			((SFActivity) activity).getDisposables().b(CSessionManager.getInstance().getActiveSessionObservable(activity)
					.b1(Schedulers.d())
					.G0(AndroidSchedulers.c())
					.r0(session -> {
						// Maps the session to a purchase status using mWasPurchaseMade, so after a
						// purchase in this process the status reflects a purchaser.
						return FirebaseHelper.Companion.getPurchaseStatusForUser((CSFSession) session, mWasPurchaseMade);
					})
					.R(throwable -> sLogger.error("Error getting session", throwable))
					.P(() -> {
						// This block sets the screen first so the screen view precedes the event
						// itself, then refreshes "user_cid" before reporting. The event goes
						// through reportEvent, so it is still subject to the enable flag.
						sLogger.debug("firebase event sending in trackFirebaseEvent event=" + firebaseEvent + ", firebaseScreen=" + firebaseScreen);
						setCurrentScreen(activity, firebaseScreen);
						setUserProperties("user_cid", (getInstance()).getFirebaseId());
						reportEvent(firebaseEvent, cData);
					})
					.Y0(userStatus -> updatePurchaserStatus(userStatus)));

		} catch (Exception e) {
			sLogger.error("firebase event not logged in trackFirebaseEvent event=" + firebaseEvent, e);
		}
	}

	/**
	 * Logs a standard SCREEN_VIEW event with the screen value and the activity's simple class
	 * name. It calls the client directly, so no countryCode or cid is added and the enable flag is
	 * not checked here.
	 */
	public void setCurrentScreen(Activity activity, String screenName) {
		if (mFirebaseAnalytics != null) {
			Bundle bundle = new Bundle();
			bundle.putString(com.google.firebase.analytics.FirebaseAnalytics.Param.SCREEN_NAME, screenName);
			bundle.putString(com.google.firebase.analytics.FirebaseAnalytics.Param.SCREEN_CLASS, activity.getClass().getSimpleName());
			mFirebaseAnalytics.logEvent(com.google.firebase.analytics.FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
		}
	}

	/**
	 * A null value is passed on as is, which configureDefaultSettings relies on to clear
	 * "user_customer_id".
	 */
	public void setUserProperties(String propertyName, String propertyValue) {
		if (mFirebaseAnalytics != null) {
			mFirebaseAnalytics.setUserProperty(propertyName, propertyValue);
		}
	}

	/**
	 * Keeps the value in mUserStatus and mirrors it to the "user_status" user property.
	 */
	public void setUserStatusProperty(String userStatus) {
		mUserStatus = userStatus;
		setUserProperties("user_status", userStatus);
	}

	@Override
	public String getAnalyticsNameVersion() {
		// Returns null; no name or version is reported for this implementation.
		return null;
	}

	@Override
	public void shutdown() {
		// NOP
	}

	/**
	 * Passes a null item and itemIsAdded false, so the event is reported against the builder
	 * screen for the project's product category.
	 */
	public void trackAddToCart(Activity activity, Project project, Order cart) {
		try {
			trackShoppingCartUpdates(activity, project, null, cart, false);
		} catch (Exception e) {
		}

	}

	/**
	 * Reports "begin_checkout" on the checkout billing-and-review screen, with a bundle built from
	 * the order and the activity's country code.
	 */
	public void trackBeginCheckoutEvent(Activity activity, Order order) {
		try {
			String countryCode = FirebaseHelper.Companion.getCountryCode(activity);
			String categoryName = "checkout";
			String screenName = "billing-and-review";
			String firebaseScreen = FirebaseHelper.Companion.createFirebaseScreenValue(categoryName, screenName);
			Bundle bundle = FirebaseBundleCreator.Companion.getBundleForBeginCheckoutEvent(order, countryCode);
			trackFirebaseEvent(activity, "begin_checkout", bundle, firebaseScreen);

		} catch (Exception e) {
		}

	}

	/**
	 * Treated as an add: itemIsAdded true places the "add_to_cart" event on the checkout
	 * billing-and-review screen rather than a builder screen.
	 */
	public void trackCartAddItemQuantity(Activity activity, OrderItem item, Order order) {
		try {
			Project project = item.getProject();
			trackShoppingCartUpdates(activity, project, item, order, true);

		} catch (Exception e) {
		}

	}

	public void trackCartCreateAnotherEvent(Activity activity) {
		try {
			String firebaseEvent = "element_interact_manual_click";
			String categoryName = "checkout";
			String screenName = "billing-and-review";
			String firebaseScreen = FirebaseHelper.Companion.createFirebaseScreenValue(categoryName, screenName);
			Bundle bundle = FirebaseBundleCreator.Companion.getBundleForCartCreateAnother(categoryName, activity);
			trackFirebaseEvent(activity, firebaseEvent, bundle, firebaseScreen);
		} catch (Exception e) {
		}

	}

	/**
	 * The event is built only after the catalog Single emits. A catalog failure is logged and no
	 * event is sent; the catalog value is not read inside the callback.
	 */
	public void trackCartRemoveItem(final Activity activity, OrderItem item, final Order order) {
		try {
			Single<Catalog> catalogObservable = CatalogDataManager.getInstance().getCatalogSingle();

			catalogObservable.b1(Schedulers.d())
					.R(throwable -> {
						sLogger.error(
								"failed to retrieve catalog while composing analytics report, error: "
										+ throwable.getMessage());
					})
					.U(catalog -> {
						String firebaseEvent = "remove_from_cart";
						String categoryName = "checkout";
						String screenName = "billing-and-review";
						String firebaseScreen = FirebaseHelper.Companion.createFirebaseScreenValue(categoryName, screenName);
						Bundle cartData = FirebaseBundleCreator.Companion.getCartUpdateReportBundle(activity, item.getProject(), order, categoryName, item);
						// Adds the order id as "cart_id" on top of the cart-update bundle.
						cartData.putLong("cart_id", order.get_id());
						trackFirebaseEvent(activity, firebaseEvent, cartData, firebaseScreen);

					}).W0();
		} catch (Exception e) {
		}

	}

	/**
	 * Uses the SKU's design product category for the screen, whereas trackLaunchBuilderEvent uses
	 * the product category.
	 */
	public void trackCreateAnotherEvent(Activity activity, SKUInfo sku) {
		try {
			String firebaseEvent = "element_interact_manual_click";

			String categoryName = "builder";
			String builderCategory = sku.getAttributes().getDesignProductCategory();
			String screenName = FirebaseHelper.Companion.builderCategoryToScreenValue(categoryName, builderCategory);
			String firebaseScreen = FirebaseHelper.Companion.createFirebaseScreenValue(categoryName, screenName);
			Bundle bundle = FirebaseBundleCreator.Companion.getBundleForCreateAnother(categoryName, activity);
			trackFirebaseEvent(activity, firebaseEvent, bundle, firebaseScreen);
		} catch (Exception e) {
		}

	}

	/**
	 * Always a single cross-sell item at position 1 in the list "builder-cross-sell-1-option",
	 * sent as "select_content".
	 */
	public void trackCrossSellItemSelected(Activity activity, String catId, String skuId, SKUInfo crossSellSku, String builderScreen) {
		try {
			String firebaseEvent = "select_content";
			String categoryName = "builder";
			ArrayList<Bundle> promotions = new ArrayList<>();

			Bundle bundle = FirebaseBundleCreator.Companion.getBundleForScreenLoad(categoryName, activity);
			String firebaseScreen = FirebaseHelper.Companion.createFirebaseScreenValue(categoryName, builderScreen);
			Bundle promotionBundle = FirebaseBundleCreator.Companion.getCrossSellItemReportBundle(activity, skuId, crossSellSku, catId, 1,
					"builder-cross-sell-1-option");
			promotions.add(promotionBundle);

			bundle.putParcelableArrayList("items", promotions);
			bundle.putString("item_list", "builder-cross-sell-1-option");

			trackFirebaseEvent(activity, firebaseEvent, bundle, firebaseScreen);

		} catch (Exception e) {
			sLogger.error("Exception in trackUpsellItemSelected event: ", e);
		}
	}

	/**
	 * Same bundle shape as trackCrossSellItemSelected, with position 1 and the same list name, but
	 * sent as "view_item_list".
	 */
	public void trackCrossSellItemsViewed(Activity activity, String catId, String skuId, SKUInfo crossSellSku, String builderScreen) {
		try {
			String firebaseEvent = "view_item_list";
			String categoryName = "builder";
			ArrayList<Bundle> promotions = new ArrayList<>();

			Bundle bundle = FirebaseBundleCreator.Companion.getBundleForScreenLoad(categoryName, activity);
			String firebaseScreen = FirebaseHelper.Companion.createFirebaseScreenValue(categoryName, builderScreen);
			Bundle promotionBundle = FirebaseBundleCreator.Companion.getCrossSellItemReportBundle(activity, skuId, crossSellSku, catId, 1,
					"builder-cross-sell-1-option");
			promotions.add(promotionBundle);

			bundle.putParcelableArrayList("items", promotions);
			bundle.putString("item_list", "builder-cross-sell-1-option");

			trackFirebaseEvent(activity, firebaseEvent, bundle, firebaseScreen);

		} catch (Exception e) {
			sLogger.error("Exception in trackUpsellItemsViewed event: ", e);
		}
	}

	/**
	 * The screen is the lowercased last path segment, or "shop" when there is no uri or segment.
	 * The category is the lowercased host, or "home" when there is no uri. Example: a link with
	 * host "Cards" and path "/Holiday" gives category "cards" and screen "holiday". There is no
	 * try/catch here, so exceptions reach the caller.
	 */
	public void trackLandingPageEvent(Activity activity, BranchCampaign bc) {
		Uri uri = BranchTrackingHelper.getDeepLinkFromData(bc);
		String categoryName;
		String screenName;
		String countryCode = FirebaseHelper.Companion.getCountryCode(activity);
		Bundle bundle = FirebaseBundleCreator.Companion.getBundleForLandPaging(bc, countryCode, uri);
		screenName = (uri == null || uri.getLastPathSegment() == null) ? "shop" : uri.getLastPathSegment().toLowerCase();
		categoryName = uri == null ? "home" : uri.getHost().toLowerCase();

		String firebaseScreen = FirebaseHelper.Companion.createFirebaseScreenValue(categoryName, screenName);
		trackFirebaseEvent(activity, "screen_load_dataLayer_auto_load", bundle, firebaseScreen);
	}

	/**
	 * The event name is "launch_builder_" followed by the builder category that CSKUManager
	 * returns for the SKU.
	 */
	public void trackLaunchBuilderEvent(Activity activity, SKUInfo sku) {
		try {
			String categoryName = "builder";
			String builderCategory = sku.getAttributes().getProductCategory();
			String screenName = FirebaseHelper.Companion.builderCategoryToScreenValue(categoryName, builderCategory);
			Bundle bundle = FirebaseBundleCreator.Companion.getBundleForScreenLoad(categoryName, activity);
			String firebaseScreen = FirebaseHelper.Companion.createFirebaseScreenValue(categoryName, screenName);

			String firebaseEvent = "launch_builder_" + CSKUManager.getSkuBuilderCategory(sku);
			trackFirebaseEvent(activity, firebaseEvent, bundle, firebaseScreen);
		} catch (Exception e) {
		}

	}

	/**
	 * Reports "show_pop_cell" on a "category" screen derived from the shop category. Failures only
	 * print a stack trace.
	 */
	public void trackPersonalizeProductShopScreen(Activity activity, String shopCategory) {

		String firebaseEvent = "show_pop_cell";
		try {
			String categoryName = "category";
			String screenName = FirebaseHelper.Companion.builderCategoryToScreenValue(categoryName, shopCategory);
			String firebaseScreen = FirebaseHelper.Companion.createFirebaseScreenValue(categoryName, screenName);
			Bundle bundle = FirebaseBundleCreator.Companion.getBundleForScreenLoad(categoryName, activity);

			trackFirebaseEvent(activity, firebaseEvent, bundle, firebaseScreen);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The display code becomes the screen name under the "error" category.
	 */
	public void trackPlaceOrderErrorEvent(Activity activity, String displayCode) {
		try {
			String firebaseEvent = "screen_load_dataLayer_auto_load";

			String categoryName = "error";
			String screenName = displayCode;
			String firebaseScreen = FirebaseHelper.Companion.createFirebaseScreenValue(categoryName, screenName);
			Bundle bundle = FirebaseBundleCreator.Companion.getBundleForScreenLoad(categoryName, activity);

			trackFirebaseEvent(activity, firebaseEvent, bundle, firebaseScreen);
		} catch (Exception e) {
		}

	}

	/**
	 * A null promotion bundle means the tile gave nothing to report, so only a debug line is
	 * written and no event is sent.
	 */
	public void trackProductSelectedEvent(Activity activity, BaseTile tile, int position) {
		try {
			String firebaseEvent = "select_content";

			Bundle promotionData = FirebaseBundleCreator.Companion.getReportPropertiesFromShopTile(activity, tile, position);
			if (promotionData != null) {
				String categoryName = "category";
				String screenName = getCategoryNameFromTile(tile);
				// screenName is replaced by the full screen value, which is then used both as
				// "item_list" and as the screen for the event.
				screenName = FirebaseHelper.Companion.createFirebaseScreenValue(categoryName, screenName);

				Bundle bundle = FirebaseBundleCreator.Companion.getBundleForScreenLoad(categoryName, activity);
				bundle.putString("item_list", screenName);
				// The single item is stored with putBundle, whereas the list-based methods use
				// putParcelableArrayList.
				bundle.putBundle("items", promotionData);

				trackFirebaseEvent(activity, firebaseEvent, bundle, screenName);
			} else {
				sLogger.debug("firebase event: null bundle in trackProductSelectedEvent: ");
			}
		} catch (Exception e) {
			sLogger.error("firebase event: Exception in trackProductSelectedEvent: ", e);

		}
	}

	/**
	 * Book upsell and book preview fragments map to "photo-books", gift upsell fragments map to
	 * "photo-gifts", and anything else, including null, maps to null.
	 */
	private String getBuilderScreenCategoryValue(Fragment fragment) {
		if (!(fragment instanceof BooksUpsellTakeoverFragment) && !(fragment instanceof BooksPreviewFragment)) {
			if (fragment instanceof GiftsUpsellTakeoverFragment) {
				return "photo-gifts";
			}
			return null;
		}
		return "photo-books";
	}

	/**
	 * Product tiles map through their parent category id and design category tiles map to "cards".
	 * Any other tile gives null, which then becomes the screen name passed to
	 * createFirebaseScreenValue.
	 */
	private String getCategoryNameFromTile(BaseTile tile) {
		String categoryName = null;
		if (tile instanceof ProductShopTile) {
			String shopCategory = ((ProductShopTile) tile).getParentCategoryId();
			categoryName = FirebaseHelper.Companion.getScreenCategoryName(shopCategory);
		} else if (tile instanceof DesignCategoryTile) {
			categoryName = "cards";
		}
		return categoryName;
	}

	/**
	 * Sets the purchase flag for the rest of the process and updates the purchaser status right
	 * away. trackFirebaseEvent then computes the status again from the active session with the
	 * same flag. There is no try/catch here.
	 */
	public void trackPurchaseEvent(Activity activity, CSFSession session, Bundle cartData) {
		mWasPurchaseMade = true;
		String userStatus = FirebaseHelper.Companion.getPurchaseStatusForUser(session, mWasPurchaseMade);
		updatePurchaserStatus(userStatus);
		trackFirebaseEvent(activity, "ecommerce_purchase", cartData,
				FirebaseHelper.Companion.createFirebaseScreenValue("checkout", "receipt"));
	}

	public void trackRegisterAccountEvent(Activity activity) {
		try {
			String firebaseEvent = "user_interact_auto_success_regSuccess";
			String categoryName = "account";
			String countryCode = FirebaseHelper.Companion.getCountryCode(activity);
			String screenName = "registration";
			String firebaseScreen = FirebaseHelper.Companion.createFirebaseScreenValue(categoryName, screenName);
			// Uses the overload of getBundleForScreenLoad that takes the country code and the
			// category name, not the one that takes the category and the activity.
			Bundle bundle = FirebaseBundleCreator.Companion.getBundleForScreenLoad(countryCode, categoryName);

			trackFirebaseEvent(activity, firebaseEvent, bundle, firebaseScreen);
		} catch (Exception e) {
		}

	}

	/**
	 * With a campaign, the bundle comes from the deep link and country code; without one, it is
	 * the generic screen-load bundle for the category. In both cases the event name is
	 * "screen_load_dataLayer_auto_load".
	 */
	public void trackScreenLoadEvent(Activity activity, String categoryName, String screenName, BranchCampaign bc) {
		Bundle bundle;
		try {
			if (bc != null) {
				Uri uri = BranchTrackingHelper.getDeepLinkFromData(bc);
				String countryCode = FirebaseHelper.Companion.getCountryCode(activity);
				bundle = FirebaseBundleCreator.Companion.getBundleForLandPaging(bc, countryCode, uri);
			} else {
				bundle = FirebaseBundleCreator.Companion.getBundleForScreenLoad(categoryName, activity);
			}

			String firebaseScreen = FirebaseHelper.Companion.createFirebaseScreenValue(categoryName, screenName);
			trackFirebaseEvent(activity, "screen_load_dataLayer_auto_load", bundle, firebaseScreen);
		} catch (Exception e) {
		}

	}

	/**
	 * Resolves the project's SKU from the catalog before building the bundle, so nothing is sent
	 * if the catalog fails or the lookup throws inside the callback. Both the add and the
	 * quantity-increase paths report "add_to_cart".
	 */
	public void trackShoppingCartUpdates(Activity activity, final Project project, OrderItem item, final Order cart, final boolean itemIsAdded) {
		try {
			Single<Catalog> catalogObservable = CatalogDataManager.getInstance().getCatalogSingle();

			catalogObservable.b1(Schedulers.d())
					.R(throwable -> {
						sLogger.error(
								"failed to retrieve catalog while composing analytics report, error: "
										+ throwable.getMessage());
					})
					.U(catalog -> {
						String firebaseEvent = "add_to_cart";
						SKUInfo sku = catalog.getSKUById(ProjectUtil.getSkuFromProject(project));
						// itemIsAdded chooses the screen. For example, true gives "checkout" with
						// "billing-and-review", and false gives "builder" with the builder screen
						// for the SKU's product category.
						String categoryName = itemIsAdded ? "checkout" : "builder";
						String builderCategory = sku.getAttributes().getProductCategory();
						String screenName = itemIsAdded ? "billing-and-review" : FirebaseHelper.Companion.builderCategoryToScreenValue(categoryName, builderCategory);
						String firebaseScreen = FirebaseHelper.Companion.createFirebaseScreenValue(categoryName, screenName);
						Bundle cartData = FirebaseBundleCreator.Companion.getCartUpdateReportBundle(activity, project, cart, categoryName, item);
						trackFirebaseEvent(activity, firebaseEvent, cartData, firebaseScreen);

					}).W0();

		} catch (Exception e) {
		}

	}

	/**
	 * The list name depends only on skuId. "1" gives "builder-upsell-2-options", and any other
	 * value gives "builder-upsell-1-option". The selected entry is reported at position i.
	 */
	public void trackUpsellItemSelected(Activity activity, String catId, String skuId, SKUInfo upsellItem, SKUInfo upsellSku, int i,
			String builderScreen) {
		try {
			String firebaseEvent = "select_content";
			String categoryName = "builder";

			ArrayList<Bundle> promotions = new ArrayList<>();

			Bundle bundle = FirebaseBundleCreator.Companion.getBundleForScreenLoad(categoryName, activity);
			String firebaseScreen = FirebaseHelper.Companion.createFirebaseScreenValue(categoryName, builderScreen);
			Bundle promotionBundle;
			String upsellType = skuId.equals("1") ? "builder-upsell-2-options" : "builder-upsell-1-option";

			promotionBundle = FirebaseBundleCreator.Companion.getUpsellItemReportBundle(activity, upsellItem.get_id(), upsellSku, catId, i, upsellType);
			promotions.add(promotionBundle);

			bundle.putParcelableArrayList("items", promotions);
			bundle.putString("item_list", upsellType);

			trackFirebaseEvent(activity, firebaseEvent, bundle, firebaseScreen);

		} catch (Exception e) {
			sLogger.error("Exception in trackUpsellItemSelected event: ", e);
		}
	}

	public void trackUpsellItemsViewed(Activity activity, String catId, String skuId, SKUInfo upsellItem, SKUInfo upsellSku, String builderScreen) {
		try {
			String firebaseEvent = "view_item_list";

			// Decided the same way as in trackUpsellItemSelected, and reused below to choose how
			// many items are reported.
			String upsellType = skuId.equals("1") ? "builder-upsell-2-options" : "builder-upsell-1-option";
			ArrayList<Bundle> promotions = new ArrayList<>();

			String categoryName = "builder";

			Bundle bundle = FirebaseBundleCreator.Companion.getBundleForScreenLoad(categoryName, activity);

			String firebaseScreen = FirebaseHelper.Companion.createFirebaseScreenValue(categoryName, builderScreen);

			Bundle promotionBundle;
			// For "1", two entries are reported: upsellItem at position 1 and upsellSku at
			// position 2, both under upsellItem's id. Otherwise a single entry for upsellSku at
			// position 1 is reported, with "dimension30" set from upsellItem's id.
			if (skuId.equals("1")) {
				promotionBundle = FirebaseBundleCreator.Companion.getUpsellItemReportBundle(activity, upsellItem.get_id(), upsellItem, catId, 1, upsellType);
				promotions.add(promotionBundle);

				promotionBundle = FirebaseBundleCreator.Companion.getUpsellItemReportBundle(activity, upsellItem.get_id(), upsellSku, catId, 2, upsellType);
				promotions.add(promotionBundle);

			} else {
				promotionBundle = FirebaseBundleCreator.Companion.getUpsellItemReportBundle(activity, upsellSku.get_id(), upsellSku, catId, 1, upsellType);
				promotionBundle.putString("dimension30", TrackingUtil.getNumericIdFromProductId(upsellItem.get_id()));
				promotions.add(promotionBundle);
			}

			bundle.putParcelableArrayList("items", promotions);
			bundle.putString("item_list", upsellType);

			trackFirebaseEvent(activity, firebaseEvent, bundle, firebaseScreen);
		} catch (Exception e) {
			sLogger.error("Exception in trackUpsellItemsViewed event: ", e);
		}
	}

	/**
	 * Reports only tiles that give a non-null bundle, and sends nothing when none do, including
	 * for an empty list.
	 */
	public void trackViewItemListEvent(Activity activity, String categoryName, List<BaseTile> tiles) {

		try {
			ArrayList<Bundle> promotions = new ArrayList<>();

			for (BaseTile tile : tiles) {
				// indexOf returns the first match, so tiles that compare equal share the position
				// of the first one.
				int position = tiles.indexOf(tile);
				Bundle promotionBundle = FirebaseBundleCreator.Companion.getReportPropertiesFromShopTile(activity, tile, position);
				if (promotionBundle != null) {
					promotions.add(promotionBundle);
				}
			}
			if (promotions.size() != 0) {
				String screenName = FirebaseHelper.Companion.getScreenCategoryName(categoryName);
				Bundle bundle = FirebaseBundleCreator.Companion.getBundleForScreenLoad("category", activity);
				String firebaseScreen = FirebaseHelper.Companion.createFirebaseScreenValue("category", screenName);
				// The full screen value is used both as the list name and as the screen for the
				// event.
				bundle.putString("item_list", firebaseScreen);
				bundle.putParcelableArrayList("items", promotions);
				trackFirebaseEvent(activity, "view_item_list", bundle, firebaseScreen);
			}

		} catch (Exception e) {
			sLogger.error("firebase event: Exception in trackViewItemListEvent event: ", e);

		}

	}

	/**
	 * Keeps mPurchaserStatus and the "user_customer_status" user property in step. It is called
	 * directly by trackPurchaseEvent and with the mapped status at the end of trackFirebaseEvent.
	 */
	public void updatePurchaserStatus(String userStatus) {
		mPurchaserStatus = userStatus;
		setUserProperties("user_customer_status", userStatus);
	}
}
