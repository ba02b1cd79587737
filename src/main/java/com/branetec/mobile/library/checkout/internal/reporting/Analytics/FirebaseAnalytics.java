/*
 * Sends the app's analytics events and user properties to Firebase Analytics through one shared
 * instance that implements IAnalytics. initialize binds the Firebase instance, applies the
 * analytics-enabled flag and country code, then loads the active session in the background to set
 * signed-in status, customer id and purchaser status. Each track method builds an event bundle and
 * a screen value with FirebaseBundleCreator and FirebaseHelper and passes them to
 * trackFirebaseEvent. That method refreshes purchaser status from the session, logs a screen view
 * and hands the event to reportEvent, which adds country code and instance id on an io thread.
 * Until initialize or enableAnalytics has run, every event and user property is dropped, because
 * each Firebase call is guarded by a null check.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.books.BooksPreviewFragment;
import com.branetec.mobile.library.builder.common.BooksUpsellTakeoverFragment;
import com.branetec.mobile.library.builder.common.GiftsUpsellTakeoverFragment;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.datamodel.project.OrderItem;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.shop.BaseTile;
import com.branetec.mobile.library.checkout.datamodel.shop.DesignCategoryTile;
import com.branetec.mobile.library.checkout.datamodel.shop.ProductShopTile;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.ui.SFActivity;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.library.checkout.uploader.config.UploaderConfig;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Completable;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseAnalytics implements IAnalytics {

  /**
   * Created lazily by getInstance, so every caller shares the flags, statuses and Firebase handle
   * below.
   */
  private static FirebaseAnalytics mAnalyticsInstance = null;

  /**
   * Stays null until initialize runs; each logging and property method checks it and does nothing
   * while it is null.
   */
  private com.google.firebase.analytics.FirebaseAnalytics mFirebaseAnalytics; // Firebase Analytics

  /**
   * Gate checked in reportEvent(String, Bundle): when false, events sent through that path are
   * skipped even though the Firebase instance exists.
   */
  private boolean mCanEnableAnalytics = false;
  /**
   * Set only when configureDefaultSettings sees a signed-in session; a guest session leaves the
   * previous value in place.
   */
  private String mAccountId;
  private String mUserStatus;
  private String mPurchaserStatus;
  /**
   * Set to true by trackPurchaseEvent and never reset, so every later trackFirebaseEvent computes
   * purchaser status as a repeat buyer for the rest of this instance's life.
   */
  private boolean mWasPurchaseMade;
  private Locale mLocale;
  /**
   * Derived from mLocale in initialize and stamped on every event reportEvent(String, Bundle)
   * sends; null before initialize, in which case the key is omitted.
   */
  private String mCountryCode;

  /**
   * Lazily builds the single instance on first call and returns the same object afterwards.
   */
  public static FirebaseAnalytics getInstance() {
    if (mAnalyticsInstance == null) {
      mAnalyticsInstance = new FirebaseAnalytics();
    }
    return mAnalyticsInstance;
  }

  /**
   * Pushes user-level properties to Firebase from a session and an optional purchaser status; does
   * nothing until initialize has set mFirebaseAnalytics.
   */
  public void configureDefaultSettings(ISFSession session, String status) {
    try {
      if (mFirebaseAnalytics != null) {
          if (session != null) {
              // Signed-in users get user_status "yes" and their account id; guests get "no", and
              // the customer id property is cleared by passing null.
              if (session.isUser()) {
                  mAccountId = session.getAccountId();
                  setUserStatusProperty("yes");
                  setUserProperties("user_customer_id", session.getAccountId());
              } else {
                  setUserStatusProperty("no");
                  setUserProperties("user_customer_id", null);
              }
          }
          // A null status leaves mPurchaserStatus and the user_customer_status property unchanged.
          if (status != null) {
              mPurchaserStatus = status;
              setUserProperties("user_customer_status", mPurchaserStatus);
          }
          // Re-sends the Firebase instance id as user_cid so events can be joined to it; skipped
          // when Firebase has no id to give.
          if(mFirebaseAnalytics != null && mFirebaseAnalytics.getFirebaseInstanceId() != null) {
              Logger.d("FirebaseInstanceId: " + mFirebaseAnalytics.getFirebaseInstanceId());
              setUserProperties("user_cid", mFirebaseAnalytics.getFirebaseInstanceId());
          }
      }
    } catch (Exception e) {
        Logger.e("Exception in configureDefaultSettings: " + e.getMessage());
        Logger.e(e);
    }
  }

  @SuppressLint("MissingPermission")
  @Override
  public void initialize(Context context, boolean canEnableAnalytics) {
    mFirebaseAnalytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(context);
    mCanEnableAnalytics = canEnableAnalytics;
    mFirebaseAnalytics.setAnalyticsCollectionEnabled(canEnableAnalytics);
    mLocale = CommonSettingsPreferences.getAppLocale(context);
    // The country code is computed once here, so a later locale change is not reflected until
    // initialize runs again.
    mCountryCode = BranetecUtils.mapToBranetecCountryCode(mLocale);
    Logger.d("Firebase initialized");
    // Session lookup runs on an io thread; user properties are set only when it succeeds, and a
    // failure is just logged, leaving them unset.
    CSessionManager.getInstance().getActiveSessionObservable(context)
        .subscribeOn(Schedulers.io())
        .subscribe(new SingleObserver<ISFSession>() {
          @Override public void onSubscribe(Disposable d) {
            Logger.d("Getting session to initialize Firebase");
          }

          @Override public void onSuccess(ISFSession iSFSession) {
            // A session is treated as a repeat purchaser when its account metadata holds a last
            // order date; that flag and the session together pick the purchaser status string.
            boolean isRepeatingPurchaser = FirebaseAnalytics.getInstance().isRepeatingPurchaser((CSFSession) iSFSession);
            String userStatus = FirebaseHelper.Companion.
                getPurchaseStatusForUser((CSFSession) iSFSession,isRepeatingPurchaser);
            configureDefaultSettings(iSFSession, userStatus);
          }

          @Override public void onError(Throwable e) {
            Logger.e("Error getting session", e);
          }
        });
  }

  /**
   * Records the flag, initializes Firebase on first use with the given activity as context, then
   * sets Firebase collection to match the flag.
   */
  public void enableAnalytics(Activity activity, boolean enable) {
    mCanEnableAnalytics = enable;
    if (mFirebaseAnalytics == null) {
      initialize(activity, enable);
    }
    if (mFirebaseAnalytics != null) {
      mFirebaseAnalytics.setAnalyticsCollectionEnabled(enable);
    }
  }

  @Override public String getAnalyticsNameVersion() {
    return null;
  }

  public String getAccountId() {
    return mAccountId;
  }

  /**
   * Logs a SCREEN_VIEW event directly on the Firebase instance, so it is not subject to the
   * mCanEnableAnalytics check in reportEvent; screen_class is the activity's simple class name.
   */
  public void setCurrentScreen(Activity activity, String screenTitle) {
    if (mFirebaseAnalytics == null) return;
    Bundle params = new Bundle();
    params.putString("screen_name", screenTitle);
    params.putString("screen_class", activity.getClass().getSimpleName());
    mFirebaseAnalytics.logEvent(com.google.firebase.analytics.FirebaseAnalytics.Event.SCREEN_VIEW, params);
  }

  /**
   * Marks that a purchase happened, so later events report the user as a repeat purchaser, then
   * sends the same report bundle under two event names on the checkout receipt screen.
   */
  public void trackPurchaseEvent(Activity activity, CSFSession session, Bundle report) {
    mWasPurchaseMade = true;
    FirebaseHelper.Companion helper = FirebaseHelper.Companion;
    updatePurchaserStatus(helper.getPurchaseStatusForUser(session, true));

    String firebaseScreen = helper.createFirebaseScreenValue("checkout", "receipt");
    trackFirebaseEvent(activity, "purchase", report, firebaseScreen);
    trackFirebaseEvent(activity, "ecommerce_purchase", report, firebaseScreen);
  }


  /**
   * Builds a begin_checkout event from the cart and the activity's country code and reports it on
   * the checkout billing-and-review screen; any exception drops the event silently.
   */
  public void trackBeginCheckoutEvent(Activity activity, Order cart) {
    try {
      Bundle beginCheckoutData = FirebaseBundleCreator.Companion.
          getBundleForBeginCheckoutEvent(cart, FirebaseHelper.Companion.getCountryCode(activity));
      String category = "checkout";
      String slug = "billing-and-review";
      String firebaseScreen = FirebaseHelper.Companion.createFirebaseScreenValue(category, slug);
      trackFirebaseEvent(activity, "begin_checkout", beginCheckoutData, firebaseScreen);
    } catch (Exception e) { }
  }

  /**
   * With a campaign, the bundle is built from the campaign, its deep link and the country code;
   * without one, a plain screen-load bundle for the category is used. The screen value always
   * comes from category and slug.
   */
  public void trackScreenLoadEvent(Activity activity, String category, String slug, BranchCampaign campaign) {
    try {
      Bundle screenLoadData;
      if (campaign != null) {
        Uri deepLinkObject = BranchTrackingHelper.getDeepLinkFromData(campaign);
        String countryCode = FirebaseHelper.Companion.getCountryCode(activity);
        screenLoadData = FirebaseBundleCreator.Companion.getBundleForLandPaging(campaign, countryCode, deepLinkObject);
      } else {
        screenLoadData = FirebaseBundleCreator.Companion.getBundleForScreenLoad(category, activity);
      }
      String firebaseScreen = FirebaseHelper.Companion.createFirebaseScreenValue(category, slug);
      trackFirebaseEvent(activity, "screen_load_dataLayer_auto_load", screenLoadData, firebaseScreen);
    } catch (Exception e) { }
  }

  /**
   * Refreshes user properties from the new account first, so the two events that follow carry the
   * updated user and purchaser status; errors are logged.
   */
  public void trackRegisterAccountEvent(Activity activity, CSFSession accountInfo, String registrationMethod) {
    try {
      String countryCode = FirebaseHelper.Companion.getCountryCode(activity);
      String category = "account";
      String slug = "registration";
      String firebaseScreen = FirebaseHelper.Companion.createFirebaseScreenValue(category, slug);
      String purchaserStatus = FirebaseHelper.Companion.getPurchaseStatusForUser(accountInfo, getInstance().isRepeatingPurchaser(accountInfo));
      configureDefaultSettings(accountInfo, purchaserStatus);
      // Two events are sent on the account registration screen: a custom registration-success
      // event and Firebase's standard SIGN_UP event with the registration method.
      trackFirebaseEvent(activity, "user_interact_auto_success_regSuccess",
          FirebaseBundleCreator.Companion.getBundleForScreenLoad(countryCode, category), firebaseScreen);
      trackFirebaseEvent(activity, com.google.firebase.analytics.FirebaseAnalytics.Event.SIGN_UP,
          FirebaseBundleCreator.Companion.getBundleForSignUp(countryCode, registrationMethod), firebaseScreen);
    } catch (Exception e) {
      Logger.e(e);
    }
  }

  /**
   * Passes shouldAddToCart as false and no modified item, so the event is reported on the builder
   * screen.
   */
  public void trackAddToCart(Activity activity, Project project, Order order) {
    try {
      trackShoppingCartUpdates(activity, project, null, order, false);
    } catch (Exception e) { }
  }


  /**
   * Fetches the catalog on an io thread to look up the project's SKU, then reports add_to_cart; if
   * the catalog fetch fails the error is logged and no event is sent.
   */
  public void trackShoppingCartUpdates(Activity activity, Project mProject, OrderItem modifiedOrderItem, Order order, boolean shouldAddToCart) {
    try {
      CatalogDataManager.getInstance().getCatalogSingle(activity)
          .subscribeOn(Schedulers.io())
          .doOnError(error -> Logger.e("failed to retrieve catalog while composing analytics report, error: " +
              error.getMessage()))
          .doOnSuccess(catalog -> {
            SKUInfo skuInfo = catalog.getSKUById(ProjectUtil.getSkuFromProject(mProject));
            // The flag picks the screen: false gives screen "builder" with the product category
            // value as slug, true gives screen "checkout" with slug "billing-and-review".
            String screen = !shouldAddToCart? "builder": "checkout";
            String category = FirebaseHelper.Companion.builderCategoryToScreenValue(screen, skuInfo.getAttributes().getProductCategory());
            String slug = !shouldAddToCart? category: "billing-and-review";
            String firebaseScreen = FirebaseHelper.Companion.createFirebaseScreenValue(screen, slug);
            Bundle eventBundle =
                FirebaseBundleCreator.Companion.getCartUpdateReportBundle(activity, mProject, order, screen, modifiedOrderItem);
            trackFirebaseEvent(activity, "add_to_cart", eventBundle, firebaseScreen);
          }).subscribe();
    } catch (Exception e) { }
  }

  /**
   * Reports a click on the cart's create-another control as an element interaction on the checkout
   * billing-and-review screen.
   */
  public void trackCartCreateAnotherEvent(Activity activity) {
    try {
      String slug = "billing-and-review";
      String screen = "checkout";
      String firebaseScreen = FirebaseHelper.Companion.createFirebaseScreenValue(screen, slug);
      Bundle beginCheckoutData = FirebaseBundleCreator.Companion.getBundleForCartCreateAnother("checkout", activity);
      trackFirebaseEvent(activity, "element_interact_manual_click", beginCheckoutData, firebaseScreen);
    } catch (Exception e) { }
  }

  /**
   * Reports one cross-sell SKU at list position 1 under the fixed list name, sending the same
   * bundle as both select_content and select_item.
   */
  public void trackCrossSellItemSelected(Activity activity, String redeemCode, String profitCenter, SKUInfo skuInfo, String category) {
    try {
      ArrayList<Bundle> itemReportData = new ArrayList<>();
      Bundle eventBundle = FirebaseBundleCreator.Companion.getBundleForScreenLoad("builder", activity);
      String firebaseScreen = FirebaseHelper.Companion.createFirebaseScreenValue("builder", category);
      String listName = "builder-cross-sell-1-option";
      Bundle itemReportBundle = FirebaseBundleCreator.Companion.getCrossSellItemReportBundle(activity, profitCenter,
          skuInfo, redeemCode, 1, listName);
      itemReportData.add(itemReportBundle);
      eventBundle.putParcelableArrayList("items", itemReportData);
      eventBundle.putString("item_list_name", listName);
      trackFirebaseEvent(activity, "select_content", eventBundle, firebaseScreen);
      trackFirebaseEvent(activity, "select_item", eventBundle, firebaseScreen);
    } catch (Exception e) {
      Logger.e("Exception in trackUpsellItemSelected event: ", e);
    }
  }

  /**
   * Same single-item cross-sell bundle as trackCrossSellItemSelected, but reported once as
   * view_item_list when the option is shown.
   */
  public void trackCrossSellItemsViewed(Activity activity, String redeemCode, String profitCenter, SKUInfo crossSellSku,
      String category) {
    try {
      ArrayList<Bundle> itemReportData = new ArrayList<>();
      Bundle eventBundle = FirebaseBundleCreator.Companion.getBundleForScreenLoad("builder", activity);
      String firebaseScreen = FirebaseHelper.Companion.createFirebaseScreenValue("builder", category);
      String listName = "builder-cross-sell-1-option";
      Bundle itemReportBundle = FirebaseBundleCreator.Companion.getCrossSellItemReportBundle(activity, profitCenter,
          crossSellSku, redeemCode, 1, listName);
      itemReportData.add(itemReportBundle);
      eventBundle.putParcelableArrayList("items", itemReportData);
      eventBundle.putString("item_list_name", listName);
      trackFirebaseEvent(activity, "view_item_list", eventBundle, firebaseScreen);
    } catch (Exception e) {
      Logger.e("Exception in trackUpsellItemsViewed event: ", e);
    }
  }

  /**
   * Like trackShoppingCartUpdates, waits for the catalog before reporting, but always uses the
   * checkout billing-and-review screen and adds the order id as cart_id.
   */
  public void trackCartRemoveItem(Activity activity, OrderItem removedItem, Order order) {
    try {
      CatalogDataManager.getInstance().getCatalogSingle(activity)
          .subscribeOn(Schedulers.io())
          .doOnError(error -> Logger.e("failed to retrieve catalog while composing analytics report, error: " +
              error.getMessage()))
          .doOnSuccess(catalog -> {
            String removeItemScreen = "checkout";
            String slug = "billing-and-review";
            String firebaseScreen = FirebaseHelper.Companion.createFirebaseScreenValue(removeItemScreen, slug);
            Bundle removeBundle = FirebaseBundleCreator.Companion.
                getCartUpdateReportBundle(activity, removedItem.getProject(), order, removeItemScreen, removedItem);
            removeBundle.putLong("cart_id", order.get_id());
            trackFirebaseEvent(activity, "remove_from_cart", removeBundle, firebaseScreen);
          }).subscribe();
    } catch (Exception e) { }
  }

  /**
   * Builds one item bundle per tile and sends a single view_item_list event; nothing is sent when
   * the list is empty or every tile yields a null bundle.
   */
  public void trackViewItemListEvent(Activity activity, String category, List<BaseTile> viewedItems) {
    try {
      ArrayList<Bundle> reportBundles = new ArrayList<>();
      for (BaseTile tile : viewedItems) {
        // indexOf returns the first matching index, so a repeated tile reports the position of its
        // first copy; for tiles [A, B, A] the third gets position 0.
        int position = viewedItems.indexOf(tile);
        Bundle itemReportBundle = FirebaseBundleCreator.Companion.getReportPropertiesFromShopTile(activity, tile, position);
        if(itemReportBundle != null) {
          reportBundles.add(itemReportBundle);
        }
      }
      if (reportBundles.size() != 0) {
        String listName = FirebaseHelper.Companion.getScreenCategoryName(category);
        Bundle eventBundle = FirebaseBundleCreator.Companion.getBundleForScreenLoad("category", activity);
        String screenValue =
            FirebaseHelper.Companion.createFirebaseScreenValue("category", listName);
        // item_list_name here is the full screen value built from "category" and the list name,
        // not the bare list name.
        eventBundle.putString("item_list_name", screenValue);
        eventBundle.putParcelableArrayList("items", reportBundles);
        trackFirebaseEvent(activity, "view_item_list", eventBundle, screenValue);
      }
    } catch (Exception e) {
      Logger.e("firebase event: Exception in trackViewItemListEvent event: ", e);
    }
  }

  /**
   * Profit center "1" reports two options, the base SKU at position 1 and the cross-sell SKU at
   * position 2; any other value reports only the cross-sell SKU at position 1. A null profitCenter
   * throws here and is caught and logged below.
   */
  public void trackUpsellItemsViewed(Activity activity, String redeemCode, String profitCenter, SKUInfo baseSku,
      SKUInfo crossSellSku, String category) {
    try {
      String listName = profitCenter.equals("1") ? "builder-upsell-2-options":
          "builder-upsell-1-option";
      ArrayList<Bundle> itemReportData = new ArrayList<>();
      Bundle eventBundle = FirebaseBundleCreator.Companion.getBundleForScreenLoad("builder", activity);
      String firebaseScreen = FirebaseHelper.Companion.createFirebaseScreenValue("builder", category);
      if(profitCenter.equals("1")) {
        Bundle itemReportBundle = FirebaseBundleCreator.Companion.getUpsellItemReportBundle(activity, baseSku.get_id(), baseSku,
            redeemCode, 1, listName);
        itemReportData.add(itemReportBundle);
        itemReportBundle = FirebaseBundleCreator.Companion.getUpsellItemReportBundle(activity, baseSku.get_id(), crossSellSku,
            redeemCode, 2, listName);
        itemReportData.add(itemReportBundle);
      } else {
        // In the single-option case the bundle is keyed by the cross-sell SKU id, and dimension30
        // carries the numeric id of the base SKU it was offered against.
        Bundle itemReportBundle = FirebaseBundleCreator.Companion.getUpsellItemReportBundle(activity, crossSellSku.get_id(), crossSellSku,
            redeemCode, 1, listName);
        String sourceSkuId = baseSku.get_id();
        itemReportBundle.putString("dimension30", TrackingUtil.getNumericIdFromProductId(sourceSkuId));
        itemReportData.add(itemReportBundle);
      }
      eventBundle.putParcelableArrayList("items", itemReportData);
      eventBundle.putString("item_list_name", listName);
      trackFirebaseEvent(activity, "view_item_list", eventBundle, firebaseScreen);
    } catch (Exception e) {
      Logger.e("Exception in trackUpsellItemsViewed event: ", e);
    }
  }

  /**
   * Reports the chosen upsell SKU at the caller's position, keyed by the base SKU id, with the
   * list name picked by profit center as in trackUpsellItemsViewed.
   */
  public void trackUpsellItemSelected(Activity activity, String redeemCode, String profitCenter, SKUInfo baseSku, SKUInfo upsellSku,
      int position, String category) {
    try {
      ArrayList<Bundle> itemReportData = new ArrayList<>();
      Bundle eventBundle = FirebaseBundleCreator.Companion.getBundleForScreenLoad("builder", activity);
      String firebaseScreen = FirebaseHelper.Companion.createFirebaseScreenValue("builder", category);
      String listName = profitCenter.equals("1") ? "builder-upsell-2-options":
          "builder-upsell-1-option";
      Bundle itemReportBundle = FirebaseBundleCreator.Companion.getUpsellItemReportBundle(activity, baseSku.get_id(), upsellSku,
          redeemCode, position, listName);
      itemReportData.add(itemReportBundle);
      eventBundle.putParcelableArrayList("items", itemReportData);
      eventBundle.putString("item_list_name", listName);
      trackFirebaseEvent(activity, "select_content", eventBundle, firebaseScreen);
      trackFirebaseEvent(activity, "select_item", eventBundle, firebaseScreen);
    } catch (Exception e) {
      Logger.e("Exception in trackUpsellItemSelected event: ", e);
    }
  }

  /**
   * Looks up item properties for the redeem code and profit center; only when they exist are
   * select_content and select_item sent, otherwise a debug line is logged.
   */
  public void trackProductSelectedEvent(Activity activity, String redeemCode, String profitCenter, String category, int position) {
    try {
      Bundle eventBundle = null;
      eventBundle = FirebaseBundleCreator.Companion.getReportPropertiesForSku(activity, redeemCode, profitCenter, position);
      if(eventBundle != null) {
        Bundle screenLoadBundle =
            FirebaseBundleCreator.Companion.getBundleForScreenLoad("category", activity);
        String firebaseScreen =
            FirebaseHelper.Companion.createFirebaseScreenValue("category", category);
        screenLoadBundle.putString("item_list_name", firebaseScreen);
        // Unlike the other list events, items holds one nested Bundle here rather than an
        // ArrayList of bundles.
        screenLoadBundle.putBundle("items", eventBundle);
        trackFirebaseEvent(activity, "select_content", screenLoadBundle, firebaseScreen);
        trackFirebaseEvent(activity, "select_item", screenLoadBundle, firebaseScreen);
      }else {
        Logger.d("firebase event: null bundle in trackProductSelectedEvent: " );
      }
    } catch (Exception e) {
      Logger.e("firebase event: Exception in trackProductSelectedEvent: ", e);
    }
  }

  /**
   * Passes shouldAddToCart as true, so the quantity change is reported on the checkout
   * billing-and-review screen.
   */
  public void trackCartAddItemQuantity(Activity activity, OrderItem updatedItem, Order order) {
    try {
      trackShoppingCartUpdates(activity, updatedItem.getProject(), updatedItem, order, true);
    } catch (Exception e) { }
  }

  /**
   * Not wrapped in a try, so an exception while building the bundle reaches the caller.
   */
  public void trackLandingPageEvent(Activity activity, BranchCampaign campaign) {
    Uri deepLinkObject = BranchTrackingHelper.getDeepLinkFromData(campaign);
    String countryCode = FirebaseHelper.Companion.getCountryCode(activity);
    Bundle landingPageVisit = FirebaseBundleCreator.Companion.getBundleForLandPaging(campaign, countryCode, deepLinkObject);
    // Screen parts come from the deep link in lower case: host "Cards" with last segment "Holiday"
    // gives category "cards" and slug "holiday"; no link gives "home" and "shop", and a link with
    // no path gives slug "shop".
    String slug = (deepLinkObject == null || deepLinkObject.getLastPathSegment() == null) ? "shop" : deepLinkObject.getLastPathSegment().toLowerCase();
    String category = deepLinkObject == null ? "home" : deepLinkObject.getHost().toLowerCase();
    String firebaseScreen = FirebaseHelper.Companion.createFirebaseScreenValue(category, slug);
    trackFirebaseEvent(activity, "screen_load_dataLayer_auto_load", landingPageVisit, firebaseScreen);
  }

  /**
   * Logs straight on the Firebase instance on the calling thread, without the enabled-flag check,
   * country code or cid that the Bundle overload adds; params must not be null, since it is
   * iterated directly.
   */
  @Override public void reportEvent(String eventName, Map<String, String> params) {
    Bundle bundle = new Bundle();
    for (Map.Entry<String, String> entry : params.entrySet()) {
      bundle.putString(entry.getKey(), entry.getValue());
    }
    if (mFirebaseAnalytics != null) {
      mFirebaseAnalytics.logEvent(eventName, bundle);
    }
  }

  /**
   * Converts the JSON to a string-only bundle and goes through the Bundle overload, so unlike the
   * Map overload it is gated by mCanEnableAnalytics.
   */
  @Override public void reportEvent(String eventName, JSONObject params) {
    Bundle bundle = new Bundle();
    if (params != null) {
      bundle = jsonToBundle(params);
    }
    reportEvent(eventName, bundle);
  }

  /**
   * Sends the caller's event name on the account screen whose subcategory is screenCategory.
   */
  public void trackStrongPasswordRegistration(Activity activity, String screenCategory, String eventName) {
    try {
      trackFirebaseEvent(activity, eventName, FirebaseBundleCreator.Companion.
          getBundleForScreenLoad("account", activity),
          FirebaseHelper.Companion.createFirebaseScreenValue("account", screenCategory));
    } catch (Exception e) { }
  }

  /**
   * Does the work on an io thread, so callers return before the event is logged; a null bundle is
   * replaced with an empty one.
   */
  @Override public void reportEvent(String eventName, Bundle bundle) {
    Completable.complete().subscribeOn(Schedulers.io()).subscribe(() -> {
      try {
        // The caller's bundle is reused rather than copied, so the countryCode and cid keys
        // written below stay in it afterwards.
        Bundle value = bundle;
        if (bundle == null) {
          value = new Bundle();
        }

        // Logs only when Firebase is initialized and analytics is enabled; a disabled flag is
        // noted in the debug log, and a missing instance with the flag on is skipped without a log
        // line.
        if (mFirebaseAnalytics != null && mCanEnableAnalytics) {
          if (mCountryCode != null) {
            value.putString("countryCode", mCountryCode);
          }
          value.putString("cid", getFirebaseId());
          mFirebaseAnalytics.logEvent(eventName, value);
          Logger.d("GDPR: firebase event logged: " + eventName + " + cdata: " + value);
        } else if (!mCanEnableAnalytics) {
          Logger.d("GDPR: firebase event logging disabled");
        }
      } catch (Exception e) {
        Logger.e("firebase event not logged");
        Logger.e(e);
      }
    });
  }

  /**
   * Reports an order-placement error as a screen load on the error screen, using the error name as
   * the slug.
   */
  public void trackPlaceOrderErrorEvent(Activity activity, String errorName) {
    try {
      trackFirebaseEvent(activity, "screen_load_dataLayer_auto_load", FirebaseBundleCreator.Companion.
          getBundleForScreenLoad("error", activity),
          FirebaseHelper.Companion.createFirebaseScreenValue("error", errorName));
    } catch (Exception e) { }
  }

  /**
   * Maps the personalized item to its category screen value and reports that the upload summary
   * pop-up was shown.
   */
  public void trackPersonalizedProductUploadSummaryScreen(Activity activity, String personalizedItem) {
    try {
      String personalizedCategory = FirebaseHelper.Companion.builderCategoryToScreenValue("category",
          personalizedItem);
      trackFirebaseEvent(activity, "show_pop_upload_summary", FirebaseBundleCreator.Companion.
          getBundleForScreenLoad("category", activity),
          FirebaseHelper.Companion.createFirebaseScreenValue("category", personalizedCategory));
    } catch (Exception e) {
      Logger.e("Exception in trackPersonalizedProductUploadSummaryScreen", e);
    }
  }

  public void trackPDPTileSelected(Activity activity, String category) {
    try {
      trackFirebaseEvent(activity, "pdp_tile_selected", FirebaseBundleCreator.Companion.
          getBundleForScreenLoad("category", activity),
          FirebaseHelper.Companion.createFirebaseScreenValue("category", category));
    } catch (Exception e) {
      Logger.e("Exception in trackPDPTileSelected", e);
    }
  }

  /**
   * The event name is built per SKU, e.g. "launch_builder_" followed by the SKU's builder
   * category, so each builder type is logged as a separate event.
   */
  public void trackLaunchBuilderEvent(Activity activity, SKUInfo skuInfo) {
    try {
      String category = FirebaseHelper.Companion.builderCategoryToScreenValue("builder",
          skuInfo.getAttributes().getProductCategory());
      Bundle launchBuilderData = FirebaseBundleCreator.Companion.getBundleForScreenLoad("builder", activity);
      String screenValue = FirebaseHelper.Companion.createFirebaseScreenValue("builder", category);
      trackFirebaseEvent(activity, "launch_builder_"+CSKUManager.getSkuBuilderCategory(skuInfo),
          launchBuilderData, screenValue);
    } catch (Exception e) { }
  }

  /**
   * Same as the upload-summary tracker but reports that the personalized product pop-up was shown.
   */
  public void trackPersonalizeProductShopScreen(Activity activity, String personalizedItem) {
    try {
      String personalizedCategory = FirebaseHelper.Companion.builderCategoryToScreenValue("category",
          personalizedItem);
      trackFirebaseEvent(activity, "show_pop_cell", FirebaseBundleCreator.Companion.
          getBundleForScreenLoad("category", activity),
          FirebaseHelper.Companion.createFirebaseScreenValue("category", personalizedCategory));
    } catch (Exception e) {
      Logger.e("Exception in trackPersonalizedProductShopScreen", e);
    }
  }

  /**
   * Unlike trackLaunchBuilderEvent, the screen category here is taken from the SKU's design
   * product category.
   */
  public void trackCreateAnotherEvent(Activity activity, SKUInfo skuInfo) {
    try {
      String category = FirebaseHelper.Companion.builderCategoryToScreenValue("builder",
          skuInfo.getAttributes().getDesignProductCategory());
      String screenValue = FirebaseHelper.Companion.createFirebaseScreenValue("builder", category);
      Bundle createAnotherData = FirebaseBundleCreator.Companion.getBundleForCreateAnother("builder", activity);
      trackFirebaseEvent(activity, "element_interact_manual_click", createAnotherData, screenValue);
    } catch (Exception e) { }
  }

  /**
   * Calls reportEvent directly, so no activity is needed and no screen view or session refresh
   * happens; the event name is the upload mode.
   */
  public void trackUploadStarted(String mode) {
    try {
      reportEvent(mode, FirebaseBundleCreator.Companion.getBundleForScreenLoad(mCountryCode, "uploader"));
    } catch (Exception e) {
      Logger.e("Exception in trackUploadStarted", e);
    }
  }

  public void reportUploadCompleteEvent(Activity activity, String screenCategory, String screenSubCategory, UploaderConfig uploaderConfig) {
    try {
      Bundle launchBuilderData = FirebaseBundleCreator.Companion.getBundleForScreenLoad(screenCategory, activity);
      // The number of files the uploader reports as succeeded for this config is sent as a string
      // parameter.
      launchBuilderData.putString("uploader_number_photos_success",
          ThreadedUploader.getInstance().getNumSucceededFiles(uploaderConfig)+"");
      trackFirebaseEvent(activity, "uploader_load_auto_success_uploadComplete",
          launchBuilderData, FirebaseHelper.Companion.createFirebaseScreenValue(screenCategory, screenSubCategory));
    } catch (Exception e) { }
  }

  /**
   * Sets a Firebase user property; a null value clears it, and the call is ignored until
   * initialize has run.
   */
  public void setUserProperties(String key, String value) {
    if (mFirebaseAnalytics != null) {
      mFirebaseAnalytics.setUserProperty(key, value);
    }
  }

  /**
   * Keeps the signed-in status in memory and mirrors it to the user_status property.
   */
  public void setUserStatusProperty(String status) {
    mUserStatus = status;
    setUserProperties("user_status", status);
  }

  public String getPurchaserStatus() {
    return mPurchaserStatus;
  }

  /**
   * Updates both the cached purchaser status returned by getPurchaserStatus and the matching
   * Firebase user property.
   */
  public void updatePurchaserStatus(String status) {
    mPurchaserStatus = status;
    setUserProperties("user_customer_status", mPurchaserStatus);
  }

  /**
   * Product tiles use their parent category id, design tiles use their SKU id, and any other tile
   * falls back to the given category; an exception returns null.
   */
  public String getCategoryNameFromTile(BaseTile tile, String category) {
    try {
      if (tile instanceof ProductShopTile) {
        ProductShopTile productShopTile = (ProductShopTile) tile;
        String categoryId = productShopTile.getParentCategoryId();
        return FirebaseHelper.Companion.getScreenCategoryName(categoryId);
      } else if (tile instanceof DesignCategoryTile) {
        DesignCategoryTile designTile = (DesignCategoryTile)tile;
        return FirebaseHelper.Companion.getScreenCategoryNameForSku(designTile.getSkuId());
      } else return category;
    } catch (Exception e) {
      Logger.e("firebase event: Exception in getCategoryNameFromTile: ", e);
      return null;
    }
  }

  /**
   * Returns null when Firebase is not initialized or reading the id throws.
   */
  public String getFirebaseId() {
        try {
            if (mFirebaseAnalytics != null) {
                return (mFirebaseAnalytics.getFirebaseInstanceId());
            }
        } catch (Exception e) {
            Logger.e("Exception getting FirebaseInstanceId(): " + e.getMessage());
            Logger.e(e);
        }
    return null;
  }

  /**
   * Any null along the account metadata chain raises an exception that is caught, so a missing
   * field counts as a first-time purchaser.
   */
  public boolean isRepeatingPurchaser(CSFSession AccountInfo) {
    try {
      return !TextUtils.isEmpty(AccountInfo.getAccountInfo().getGlobalInfo().
          getMetadata().getLastOrderDate());
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Books upsell and preview fragments map to "photo-books", the gifts upsell fragment to
   * "photo-gifts", and anything else to null.
   */
  private String getBuilderScreenCategoryValue(Fragment builderFragment) {
    if (builderFragment instanceof BooksUpsellTakeoverFragment || builderFragment instanceof BooksPreviewFragment) {
      return "photo-books";
    } else if(builderFragment instanceof GiftsUpsellTakeoverFragment) {
      return "photo-gifts";
    } else return null;
  }

  /**
   * Requires an SFActivity, whose disposables own the subscription; any other activity type throws
   * on the cast and the event is only logged as not sent.
   */
  private void trackFirebaseEvent(Activity activity, String eventCategory, Bundle report, String firebaseScreen) {
    try {
      ((SFActivity) activity).getDisposables().add(
          CSessionManager.getInstance().getActiveSessionObservable(activity)
              .subscribeOn(Schedulers.io())
              .observeOn(Schedulers.io())
              .map(session -> FirebaseHelper.Companion.getPurchaseStatusForUser((CSFSession) session, mWasPurchaseMade))
              .doOnError(response -> Logger.e("Error getting session", response))
              .doFinally(() -> {
                try {
                  Logger.d("firebase event sending in trackFirebaseEvent event=" + eventCategory +
                      ", firebaseScreen="+firebaseScreen);
                  setCurrentScreen(activity, firebaseScreen);
                  setUserProperties("user_cid", getFirebaseId());
                  reportEvent(eventCategory, report);
                }catch (Exception e) {
                  Logger.e(e);
                  Logger.e("exception reporting event: " + eventCategory + ", message: " + e.getMessage());
                }
              })
              .subscribe(
              userStatus -> {
                updatePurchaserStatus(userStatus);
              })
      );
    } catch (Exception e) {
      Logger.e("firebase event not logged in trackFirebaseEvent event="+eventCategory, e);
    }
  }

  /**
   * Copies each top-level key as a string; getString returns numbers and booleans as text, and a
   * key whose value getString cannot return is logged and left out.
   */
  private Bundle jsonToBundle(JSONObject params) {
    Bundle bundle = new Bundle();
    if (params != null) {
      Iterator<String> iterator = params.keys();
      while (iterator.hasNext()) {
        String key = iterator.next();
        String value = null;
        try {
          value = params.getString(key);
          bundle.putString(key, value);
        } catch (JSONException e) {
          Logger.e(e);
          Logger.e("failed to parse JSON to Bundle: " + e.getMessage());
        }
      }
    }
    return bundle;
  }

  @Override public void shutdown() {

  }
}
