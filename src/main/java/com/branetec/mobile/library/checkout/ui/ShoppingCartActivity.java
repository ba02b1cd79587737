/*
 * Runs the checkout review screen. It loads the user and cart through ShoppingCartViewModel on an
 * IO thread, then fills a ViewPager2 with one or two delivery-method pages (mail order at 0,
 * retail pickup at 1) and keeps the order's delivery type in step with the selected page. Results
 * from login, shipping, payment, address-validation, PayPal, Afterpay and contact-picker screens
 * arrive in onActivityResult, which reloads or refreshes the cart, places the order, or finishes
 * with a result code. Most async calls show progress first, run on Schedulers.io(), observe on the
 * main thread and add their subscription to mDisposables. Server errors go through
 * handleDataError, which tries one repair of the order before showing the error.
 */
package com.branetec.mobile.library.checkout.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.afterpay.android.Afterpay;
import com.afterpay.android.CancellationStatus;
import com.braintreepayments.api.DataCollector;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.checkout.SFCartManager;
import com.branetec.mobile.library.checkout.datamodel.address.Contact;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.library.checkout.internal.biz.utils.ShoppingCartUtils;
import com.branetec.mobile.library.checkout.internal.core.CConstants;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.event.CThrowableEvent;
import com.branetec.mobile.library.checkout.internal.exception.AddressInvalidException;
import com.branetec.mobile.library.checkout.internal.exception.AddressTooLongException;
import com.branetec.mobile.library.checkout.internal.exception.CEcommerceServerErrorException;
import com.branetec.mobile.library.checkout.internal.exception.COptionUnavailableException;
import com.branetec.mobile.library.checkout.internal.exception.CSkuUnavailableException;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.OracleInfinityManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingUtil;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.checkout.ui.viewModels.ShoppingCartViewModel;
import com.branetec.mobile.library.checkout.util.COrderValidator;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.DeliveryMethodAdapter;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.promomanager.PromoManager;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Orchestrates a cartview.
 */
public class ShoppingCartActivity extends BaseActivity implements DialogInterface {

  public static final int RESULT_EDIT_PROJECT = 3;
  public static final String CREATE_ANOTHER = "com.branetec.android.create_another";
  public static final String EDIT_PROJECT_ID = "com.branetec.android.edit_project_id";
  /**
   * Request codes sent with startActivityForResult and matched in onActivityResult. Each must stay
   * distinct from the others and from SFCartManager.ORDER_HISTORY_REQUEST_CODE checked there.
   */
  public static final int SHIPPING_INFO_REQUEST_CODE = 1000;
  public static final int PAYMENT_INFO_REQUEST_CODE = 1001;
  public static final int GUEST_LOGIN_REQUEST_CODE = 1002;
  public static final int EDIT_ITEM_QUANTITY_CODE = 1003;
  public static final int VIEW_TERMS_N_CONDITION = 1004;
  public static final int PLACE_ORDER_REQUEST_CODE = 1005;
  public static final int PLACE_ORDER_COMPLETE_CODE = 1006;
  public static final int PLACE_ORDER_PAYMENT_ERROR_REQUEST_CODE = 1007;
  public static final int RETURN_ADDRESS_REQUEST_CODE = 1008;
  public static final int RECIPIENT_ADDRESSES_REQUEST_CODE = 1009;
  public static final int PRINT_TO_RETAIL = 2001;
  public static final int VALIDATION_COMPLETE_REQUEST_CODE = 2002;
  public static final int PAYPAL_PAYMENT_REQUEST_CODE = 2003;
  public static final int AFTERPAY_PAYMENT_REQUEST_CODE = 2004;
  public static final int CONTACTS_ADDRESS_REQUEST_CODE = 2005;
  public static final int THREED_SECURE_BROWSER_SWITCH_REQUEST_CODE = 13487;
  public static final int THREED_SECURE_CHALLENGE_REQUEST_CODE = 79023;

  /**
   * Obtained from ViewModelProvider in onCreate, so it survives configuration changes. It holds
   * the cart, cached payment, return and recipient addresses, and it is the shared state that
   * every handler and callback here reads or changes. It must exist before any other method runs.
   */
  private ShoppingCartViewModel mShoppingCartViewModel;
  private CSFSession mSession;
  /**
   * Built on first use by getShoppingCartUtils. removeProjectsFromCart builds its own instance
   * instead of using this one.
   */
  private ShoppingCartUtils mShoppingCartUtils = null;
  /**
   * Looked up lazily by setupViews or setupTabbedViewPager. The page-change callback is registered
   * only on that first lookup, so it is never added twice, and onDestroy unregisters it.
   */
  private ViewPager2 mPager;
  private TabLayout mTabLayout;

  /**
   * Maps the selected page to the order's delivery type. Page 0 is mail order and page 1 is retail
   * pickup. When the order already matches the page, only the progress dialog is hidden. When it
   * does not, the order is switched on the server, and that switch shows and later hides its own
   * progress.
   */
  private ViewPager2.OnPageChangeCallback mPageChangedListener = new ViewPager2.OnPageChangeCallback() {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      Logger.d("onPageScrolled");
    }

    @Override
    public void onPageSelected(int position) {
      super.onPageSelected(position);
      Logger.d("onPageSelected(" + position + ")");
      switch (position) {
        case 0:
          Logger.d("selected MO order");
          // A retail order on page 0 is converted to mail order. Otherwise the order already
          // matches, so only any leftover progress is hidden.
          if (mShoppingCartViewModel.isRetail()) {
            switchOrderToMailOrder();
          } else {
            hideProgress();
          }
          break;
        case 1:
          Logger.d("selected P2R order");

          // if it's supposed to be ineligible, then we dont want to even try to update the order
          if (mShoppingCartViewModel.canSwitchToRetailPickup(getSession())) {
            if (!mShoppingCartViewModel.isRetail()) {
              switchOrderToRetailPickup();
            } else {
              hideProgress();
            }
          } else {
            // if it's not supported, then we need to show a dialog right away
            List<String> unsupportedSkuNames = mShoppingCartViewModel.getRetailUnsupportedSkuNames(new CSKUManager());
            // A non-empty list means some items cannot be picked up, and this is tracked as
            // "FAIL-ShipToOnlySkus". A non-empty mixed-project list picks the dialog that only
            // offers going back to mail order. Otherwise the dialog offers to remove the
            // unsupported projects. The item names are joined one per line for the message.
            if(unsupportedSkuNames != null && !unsupportedSkuNames.isEmpty()) {
              TrackingManager.getInstance()
                  .trackRetailPickupSelectedEvent(ShoppingCartActivity.this,
                      mShoppingCartViewModel.getCart(), "FAIL-ShipToOnlySkus");
              List<String> mixedRetailUnsupportedSkuLists = mShoppingCartViewModel.getMixedRetailUnsupportedProjectIds(new CSKUManager());
              if(mixedRetailUnsupportedSkuLists != null && !mixedRetailUnsupportedSkuLists.isEmpty()) {
                showMixedProjectRetailItemsUnsupportedMessage(TextUtils.join("\n", unsupportedSkuNames));
              } else {
                List<String> unsupportedProjectIds = mShoppingCartViewModel.getRetailUnsupportedProjectIds(new CSKUManager());
                showSomeRetailItemsUnsupportedMessage(TextUtils.join("\n", unsupportedSkuNames), unsupportedProjectIds);
              }
            } else {
              // Every item could be picked up, but no single retailer carries them all. If the
              // name list is empty, no dialog appears and the pager stays on page 1 without
              // switching the order.
              TrackingManager.getInstance()
                  .trackRetailPickupSelectedEvent(ShoppingCartActivity.this,
                      mShoppingCartViewModel.getCart(), "FAIL-NoCommonRetailer");
              List<String> noCommonRetailerSkuNames = mShoppingCartViewModel.getNoCommonRetailerSkuNames(new CSKUManager());
              if(noCommonRetailerSkuNames != null && !noCommonRetailerSkuNames.isEmpty()) {
                showNoCommonRetailerMessage(TextUtils.join("\n", noCommonRetailerSkuNames));
              }
            }
          }
          break;
        default:
          break;
      }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
      Logger.d("onPageScrollStateChanged");
    }
  };

  /**
   * Called first in onCreate, so each creation of this screen starts without the forced 3DS
   * challenge setting held in CommonSettingsPreferences.
   */
  private void clearThreeDSChallengeOverride() {
    Logger.d("clearThreeDSChallengeOverride");
    CommonSettingsPreferences commonSettingsPreferences = new CommonSettingsPreferences();
    commonSettingsPreferences.removeForceThreeDSChallenge(this);
  }

  private void createViewModel() {
    mShoppingCartViewModel = new ViewModelProvider(this).get(ShoppingCartViewModel.class);
  }

  private DisplayMetrics getDisplayMetrics() {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    return displayMetrics;
  }

  private ShoppingCartUtils getShoppingCartUtils() {
    if (mShoppingCartUtils == null) {
      mShoppingCartUtils = new ShoppingCartUtils();
    }
    return mShoppingCartUtils;
  }

  /**
   * Handles both a null intent and a user-initiated cancellation by reloading the cart quietly.
   * Any other cancellation status, or an exception while parsing the intent, goes to
   * handleAfterpayError.
   */
  private void handleAfterpayCancel(Intent data) {
    try {
      if (data != null) {
        CancellationStatus afterpayCancelReason = Afterpay.parseCheckoutCancellationResponse(data);
        if (afterpayCancelReason == CancellationStatus.USER_INITIATED) {
          loadViewModelData();
        } else {
          handleAfterpayError(null, "handleAfterpayCancel: " + afterpayCancelReason);
        }
      } else {
        loadViewModelData();
      }
    } catch (Exception e) {
      handleAfterpayError(e, "handleAfterpayCancel: parsing");
    }
  }

  /**
   * The Throwable may be null, as both Afterpay handlers pass it when there is no exception. The
   * error is logged with the current cart. The primary button of the payment error dialog reloads
   * the cart, and the secondary button does nothing.
   */
  private void handleAfterpayError(Throwable e, String msg) {
    getShoppingCartUtils().logShoppingCartError(getApplication().getApplicationContext(), mShoppingCartViewModel.getCart(), e, msg);
    BranetecDialogFragment.showErrorDialog(this, R.string.sf_error_payment_processing_error, new BranetecDialogFragment.DialogFragmentListener() {
      @Override
      public void clickedPrimaryButton(boolean isPositiveButton) {
        loadViewModelData();
      }
      @Override
      public void clickedSecondaryButton(boolean isPositiveButton) {
      }
    });
  }

  /**
   * A null token counts as a failure. A valid token is saved to the cart. Once that completes,
   * updateCartDataAndPlaceOrder refreshes the cart and submits the order, and it takes over the
   * progress dialog shown here. Only the error path hides progress itself.
   */
  private void handleAfterpaySuccess(Intent data) {
    try {
      String afterpayAuthToken = Afterpay.parseCheckoutSuccessResponse(data);
      if (afterpayAuthToken != null) {
        showProgress();
        io.reactivex.observers.DisposableCompletableObserver disposableObserver =
            mShoppingCartViewModel.saveAfterpayTokenAndUpdateCart(afterpayAuthToken).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.observers.DisposableCompletableObserver() {
              @Override
              public void onComplete() {
                updateCartDataAndPlaceOrder();
              }

              @Override
              public void onError(@NotNull Throwable error) {
                hideProgress();
                handleAfterpayError(error, "handleAfterpaySuccess");
              }
            });
        mDisposables.add(disposableObserver);
      } else {
        handleAfterpayError(null, "handleAfterpaySuccess: bad token");
      }
    } catch (Exception e) {
      handleAfterpayError(e, "handleAfterpaySuccess: parsing");
    }
  }

  /**
   * Back does nothing while an order is being placed. Otherwise RESULT_CANCELED is set before the
   * superclass back handling finishes the activity, because a result set after finishing is not
   * delivered. Analytics then records the back press, a cart stop with reason
   * "onBack-KeepShopping", and the mail-for-me back click for mail-for-me carts.
   */
  private void handleOnBackPressed() {
    if (!isOrderInProgress()) {
      updateOrderWithProgressIndicator();
      setResult(RESULT_CANCELED);
      super.onBackPressed();
      reportOrderReviewBackButtonPressedEvent();
      reportCartStopped("onBack-KeepShopping");
      reportMailForMeBackPressed();
    }
  }

  /**
   * Reads the JSON under "payment_info". The payment is cached only when the app version is not
   * behind the minimum version for Braintree 3DS phase 3. After caching, the current payment is
   * set to null. A null intent, a missing extra, an older app version or bad JSON leaves the view
   * model unchanged, and bad JSON is only logged.
   */
  private void handlePaymentData(Intent data) {
    String paymentDataText = null;
    if (data != null && data.hasExtra("payment_info")) {
      paymentDataText = data.getStringExtra("payment_info");
      AppUpgradeHelper appUpgradeHelper = new AppUpgradeHelper();
      // Only cache the payment when the app meets the 3DS phase 3 minimum version
      if (paymentDataText != null && !appUpgradeHelper
          .isCurrentAppVersionBehind(
              getSession().getApplicationMetaData().getEnableBraintree3DSPhase3MinAppVersion(),
              this, false)) {
        try {
          JSONObject paymentDataJO = new JSONObject(paymentDataText);
          Payment payment = Payment.newFromJSON(paymentDataJO);
          if (payment != null) {
            mShoppingCartViewModel.setCachedPayment(payment);
            mShoppingCartViewModel.setPayment(null);
          }
        } catch (JSONException e) {
          Logger.e(e);
        }
      }
    }
  }

  /**
   * Only the first element of the "SELECTED_CONTACTS" array becomes the return address. An empty
   * array keeps the previous return address but still pushes the mail-for-me update. Parse
   * exceptions reach onActivityResult, which only logs them.
   */
  private void handleReturnAddress(Intent data) throws Exception {
    if (data.hasExtra("SELECTED_CONTACTS")) {
      String addressJson = data.getStringExtra("SELECTED_CONTACTS");
      JSONArray jsonArray = new JSONArray(addressJson);

      if (jsonArray.length() > 0) {
        AddressType addressType = AddressType.newFromJSON(jsonArray.getJSONObject(0));
        mShoppingCartViewModel.returnAddress = new Contact(addressType);
      }
      updateCartDataAfterMailForMeFlow();
    }
  }

  /**
   * Replaces the recipient list entirely, so an empty array clears every recipient. The list is
   * cleared before parsing, so an exception partway through leaves only the contacts parsed so
   * far.
   */
  private void handleSelectedContacts(Intent data) throws Exception {

    if (data.hasExtra("SELECTED_CONTACTS")) {
      String addressJson = data.getStringExtra("SELECTED_CONTACTS");

      JSONArray jsonArray = new JSONArray(addressJson);
      mShoppingCartViewModel.recipientAddresses.clear();

      for (int i = 0; i < jsonArray.length(); i++) {
        AddressType addressType = AddressType.newFromJSON(jsonArray.getJSONObject(i));
        Contact contact = new Contact(addressType);
        mShoppingCartViewModel.recipientAddresses.add(contact);
      }

      // Reports the number of recipients as a string. For example, three contacts are reported as
      // "3".
      SplunkReporter.getInstance().reportAppEvent("MailForMe-NumRecipientAddressesSelected", getClass().getSimpleName(),
          String.valueOf(mShoppingCartViewModel.recipientAddresses.size()));
      updateCartDataAfterMailForMeFlow();
    }
  }

  /**
   * Looks up the tab layout lazily, as setupTabbedViewPager does, because a cart where no item can
   * be picked up may reach this before any tab setup.
   */
  private void hideTabbedViewPager() {
    if (mTabLayout == null) {
      mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
    }
    mTabLayout.setVisibility(View.GONE);
  }

  private boolean isOrderInProgress() {
    return mShoppingCartViewModel.isOrderInProgress();
  }

  /**
   * Loads the user and the cart together. The doOnComplete step runs before the switch to the main
   * thread and records Braintree device data for the freshly loaded cart. Its failures are logged
   * and do not fail the load. On success the views are rebuilt and two analytics events use the
   * new cart. On error, handleDataError runs and the place-order button is re-enabled, so the user
   * is not left unable to submit.
   */
  private void loadViewModelData() {
    Logger.d("loadViewModelData");
    showProgress();

    io.reactivex.observers.DisposableCompletableObserver disposableObserver =
        mShoppingCartViewModel.loadUserAndCartData().subscribeOn(Schedulers.io())
            .doOnComplete(() -> {
              try {
                Logger.d("Setting up braintree device data");
                setupBraintreeDeviceData(mShoppingCartViewModel.getCart());
              } catch (Exception e) {
                hideProgress();
                Logger.e("setupBraintreeDeviceData getting cart data", e);
              }
            }
            ).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new io.reactivex.observers.DisposableCompletableObserver() {
              @Override
              public void onComplete() {
                Logger.d("Got the cart!");
                setupViews();
                OracleInfinityManager oracleInfinityManager = OracleInfinityManager.INSTANCE;
                oracleInfinityManager.triggerCartSummaryEvent(getSession(),
                    mShoppingCartViewModel.getCart(),
                    CommonSettingsPreferences.getAppLocale(getApplicationContext()),
                    mShoppingCartViewModel.getCartSkuList());
                oracleInfinityManager.triggerCheckoutEvent(getSession(), mShoppingCartViewModel.getCart());
              }

              @Override
              public void onError(Throwable e) {
                handleDataError(e, "Error loading cart data");
                mShoppingCartViewModel.setPlaceOrderButtonEnablement(true);
                hideProgress();
              }
            });
    mDisposables.add(disposableObserver);
  }

  /**
   * Posted to the pager's queue, so the page change runs after the current dialog callback
   * returns. Selecting page 0 then goes through onPageSelected and converts a retail order if
   * needed.
   */
  private void moveToMailOrderTab() {
    mPager.post(() -> mPager.setCurrentItem(0));
  }

  /**
   * Rebinds one page so it shows the switched delivery type. Before an adapter is set, this does
   * nothing.
   */
  private void refreshDeliveryMethodView(int orderItem) {
    if (mPager != null && mPager.getAdapter() != null) {
      mPager.getAdapter().notifyItemChanged(orderItem);
    }
  }

  /**
   * Three outcomes are possible. A null list does nothing. A false status from
   * deleteProjectsFromCart also returns, without refreshing. Success pushes the changed cart and
   * rebuilds the views through updateCartData. Exceptions are shown, and progress is hidden in
   * case it was showing.
   */
  private void removeProjectsFromCart(List<String> unsupportedProjectIds) {
    // No unsupported project to be removed
    if (unsupportedProjectIds == null) {
      return;
    }

    try {
      ShoppingCartUtils shoppingCartUtils = new ShoppingCartUtils();
      boolean status = shoppingCartUtils
              .deleteProjectsFromCart(unsupportedProjectIds, mShoppingCartViewModel.getCart());

      if (!status) {
        return;
      }

      updateCartData();
    } catch (Exception e) {
      Logger.e(e);
      handleError(e);
      hideProgress();
    }
  }

  /**
   * Tracked only when the cart is a mail-for-me cart.
   */
  private void reportMailForMeBackPressed() {
    if(mShoppingCartViewModel.isCartMailForMe()) {
      TrackingManager.getInstance().trackMailForMeBackClicked(this, "MailForMeCheckoutScreen");
    }
  }

  private void reportMailForMeCheckout() {
    if(mShoppingCartViewModel.isCartMailForMe()) {
      TrackingManager.getInstance().trackMailForMeCheckoutAppeared(this, "MailForMeCheckoutScreen");
    }
  }

  private void reportOrderReviewBackButtonPressedEvent() {
    TrackingManager.getInstance().reportEvent(getApplicationContext(), "OrderReview_BackButtonPressed", null);
  }

  /**
   * Skipped when the cart has not loaded yet.
   */
  private void reportSDKStarted() {
    if(mShoppingCartViewModel.getCart() == null) {
      return;
    }

    TrackingManager.getInstance().trackBeginCheckoutEvent(this, mShoppingCartViewModel.getCart());
  }

  /**
   * Device data is collected only when the cart has no "PreCart"/"device_data" metadata, so a cart
   * keeps the first value it receives. The collector's callback either adds the data to the cart
   * or reports the error. Any Throwable raised while setting up collection is only logged, so
   * checkout goes on without device data.
   */
  private void setupBraintreeDeviceData(Order cart) {
    if (cart == null) {
      return;
    }
    try {
      ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();
      Object braintreeDeviceDataMetadata = shoppingCartDataManager.getMetaDataByTypeAndName(
          cart.getMetadataList(),
          "PreCart",
          "device_data");
      if (braintreeDeviceDataMetadata == null) {
        DataCollector dataCollector = new DataCollector(
            mShoppingCartViewModel.getBraintreeClient());
        dataCollector.collectDeviceData(this, "600880",
            (deviceData, error) -> {
              if (error != null) {
                SplunkReporter.getInstance()
                    .reportError(getApplicationContext(), "DeviceDataBraintreeError", error, null);
              } else {
                shoppingCartDataManager.addDeviceMetadata(cart, deviceData);
              }
            });
      }
    } catch (Throwable t) {
      Logger.e("Error setting up Braintree");
      Logger.e(t);
    }
  }

  /**
   * A mediator is attached only when the pager already has an adapter. setupViews sets the adapter
   * first and then calls this. Position 0 gets the ship-to tab view, and every other position gets
   * the pickup tab view.
   */
  private void setupTabbedViewPager() {
    if (mPager == null) {
      mPager = (ViewPager2) findViewById(R.id.shoppingCart_pager);
      mPager.registerOnPageChangeCallback(mPageChangedListener);
    }
    if (mTabLayout == null) {
      mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
    }

    if (mPager.getAdapter() != null) {
      TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(mTabLayout, mPager,
          (tab, position) -> {
            if (position == 0) {
              tab.setCustomView(R.layout.sf_layout_shipto_tab_custom_view);
            } else {
              tab.setCustomView(R.layout.sf_layout_pickup_tab_custom_view);
            }
          });
      tabLayoutMediator.attach();
    }
  }

  /**
   * Shown for mail-for-me carts. The primary choice only records that checkout was chosen. The
   * secondary choice empties the cart on the server and then runs the normal back handling. Cancel
   * is only reported.
   */
  private void showMailForMeContinueShoppingWarning() {
    SplunkReporter.getInstance().reportAppEvent("MailForMeContinueShopping", getClass().getSimpleName(), null);

    BranetecDialogFragment dialogFragment = new BranetecDialogFragment();
    dialogFragment.setMessageTextResourceId(R.string.sf_mailforme_checkout_message);
    dialogFragment.setTitleTextResourceId(R.string.sf_mailforme_checkout_title);
    dialogFragment.setPrimaryButtonTextResourceId(R.string.sf_mailforme_checkout_button1);
    dialogFragment.setSecondaryButtonTextResourceId(R.string.sf_mailforme_checkout_button2);
    dialogFragment.setBottomAsteriskResourceId(R.string.sf_mailforme_checkout_note);

    dialogFragment.setCancelable(true);
    dialogFragment.setMessageTextAlignment(6);

    dialogFragment
        .setDialogFragmentListener(new BranetecDialogFragment.DialogFragmentWithCancelListener() {
          @Override
          public void clickedPrimaryButton(boolean isPositiveButton) {
            SplunkReporter.getInstance().reportAppEvent("MailForMeContinueShopping-CheckoutChosen", getClass().getSimpleName(), null);
          }

          @Override
          public void clickedSecondaryButton(boolean isPositiveButton) {
            SplunkReporter.getInstance().reportAppEvent("MailForMeContinueShopping-EmptyCartContinueShoppingChosen", getClass().getSimpleName(), null);
            // This subscription's Disposable is ignored in onSubscribe, so it is not added to
            // mDisposables. A failed clear is shown and the screen stays open.
            new ShoppingCartDataManager().clearCart(getApplicationContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Order>() {
              @Override
              public void onSubscribe(Disposable d) {
              }

              @Override
              public void onSuccess(Order order) {
                handleOnBackPressed();
              }

              @Override
              public void onError(Throwable e) {
                handleError(e);
              }
            });
          }

          @Override
          public void onCancel() {
            SplunkReporter.getInstance().reportAppEvent("MailForMeContinueShopping-CancelChosen", getClass().getSimpleName(), null);
          }
        });

    dialogFragment.show(getSupportFragmentManager(), "MailForMeContinueShopping");
  }

  /**
   * The message is the item names, a blank line, and the localized explanation. OK and cancel both
   * return to the mail-order tab. Their analytics events reuse the
   * "SomeRetailItemsUnsupportedDialog-" names. There is no secondary button text, so its callback
   * is empty.
   */
  private void showMixedProjectRetailItemsUnsupportedMessage(String unsupportedItems) {
    SplunkReporter.getInstance().reportAppEvent("MixedProjectRetailItemsUnsupportedDialogShown", this.getClass().getSimpleName(), unsupportedItems);
    String message = "\n" + unsupportedItems + "\n\n" + getString(R.string.pickup_mixed_project_message) + "\n";

    BranetecDialogFragment dialogFragment = new BranetecDialogFragment();
    dialogFragment.setMessageTextString(message);
    dialogFragment.setTitleTextResourceId(R.string.pickup_warning_title);
    dialogFragment.setPrimaryButtonTextResourceId(R.string.ok_upper_case);

    dialogFragment.setCancelable(true);
    dialogFragment.setMessageTextAlignment(6);

    dialogFragment.setDialogFragmentListener(new BranetecDialogFragment.DialogFragmentWithCancelListener() {
      @Override
      public void clickedPrimaryButton(boolean isPositiveButton) {
        SplunkReporter.getInstance().reportAppEvent("SomeRetailItemsUnsupportedDialog-RemoveItemsChosen", getClass().getSimpleName(), unsupportedItems);
        moveToMailOrderTab();
      }

      @Override
      public void onCancel() {
        SplunkReporter.getInstance().reportAppEvent("SomeRetailItemsUnsupportedDialog-CancelChosen", getClass().getSimpleName(), unsupportedItems);
        moveToMailOrderTab();
      }

      @Override
      public void clickedSecondaryButton(boolean isPositiveButton) {
      }
    });

    dialogFragment.show(getSupportFragmentManager(), "RetailPickupMessage");
  }

  /**
   * The item names are the whole message body. Every way of closing the dialog returns to the
   * mail-order tab.
   */
  private void showNoCommonRetailerMessage(String noCommonRetailerSkuNames) {
    SplunkReporter.getInstance().reportAppEvent("NoCommonRetailerDialogShown", this.getClass().getSimpleName(), noCommonRetailerSkuNames);

    BranetecDialogFragment dialogFragment = new BranetecDialogFragment();
    dialogFragment.setMessageTextString(noCommonRetailerSkuNames);
    dialogFragment.setTitleTextResourceId(R.string.pickup_warning_no_common_retailer_message);
    dialogFragment.setPrimaryButtonTextResourceId(R.string.ok_upper_case);

    dialogFragment.setCancelable(true);
    dialogFragment.setMessageTextAlignment(6);

    dialogFragment.setDialogFragmentListener(new BranetecDialogFragment.DialogFragmentWithCancelListener() {
      @Override
      public void clickedPrimaryButton(boolean isPositiveButton) {
        moveToMailOrderTab();
      }

      @Override
      public void onCancel() {
        moveToMailOrderTab();
      }

      @Override
      public void clickedSecondaryButton(boolean isPositiveButton) {
        moveToMailOrderTab();
      }
    });

    dialogFragment.show(getSupportFragmentManager(), "RetailPickupMessage");
  }

  /**
   * Guests see a login primary button, and signed-in users see a remove-items button. Either way
   * the pager is moved to page 0 at once before the login or the removal starts. Secondary and
   * cancel return to page 0 through moveToMailOrderTab, which leaves the cart as it is.
   */
  private void showSomeRetailItemsUnsupportedMessage(String unsupportedItems, List<String> unsupportedProjectIds) {
    SplunkReporter.getInstance().reportAppEvent("SomeRetailItemsUnsupportedDialogShown", this.getClass().getSimpleName(), unsupportedItems);
    String message = "\n" + unsupportedItems + "\n\n" + getString(R.string.pickup_warning_message);

    BranetecDialogFragment dialogFragment = new BranetecDialogFragment();
    dialogFragment.setMessageTextString(message);
    dialogFragment.setTitleTextResourceId(R.string.pickup_warning_title);
    if (mShoppingCartViewModel.isGuest()) {
      dialogFragment.setPrimaryButtonTextResourceId(R.string.pickup_warning_logged_out_primary_button);
    } else {
      dialogFragment.setPrimaryButtonTextResourceId(R.string.pickup_warning_primary_button);
    }
    dialogFragment.setSecondaryButtonTextResourceId(R.string.pickup_warning_secondary_button);

    dialogFragment.setCancelable(true);
    dialogFragment.setMessageTextAlignment(6);

    dialogFragment
            .setDialogFragmentListener(new BranetecDialogFragment.DialogFragmentWithCancelListener() {
              @Override
              public void clickedPrimaryButton(boolean isPositiveButton) {
                if (mPager != null) {
                  mPager.setCurrentItem(0);
                }

                if (mShoppingCartViewModel.isGuest()) {
                  SplunkReporter.getInstance().reportAppEvent("SomeRetailItemsUnsupportedDialog-LoginChosen", getClass().getSimpleName(), unsupportedItems);

                  // The login result comes back in onActivityResult under
                  // GUEST_LOGIN_REQUEST_CODE, which reloads the cart.
                  launchLogin(mShoppingCartViewModel.getCart().get_id(), CommonSettingsPreferences.getAppLocale(getApplicationContext()));
                } else {
                  SplunkReporter.getInstance().reportAppEvent("SomeRetailItemsUnsupportedDialog-RemoveItemsChosen", getClass().getSimpleName(), unsupportedItems);

                  removeProjectsFromCart(unsupportedProjectIds);
                }
              }

              @Override
              public void clickedSecondaryButton(boolean isPositiveButton) {
                SplunkReporter.getInstance().reportAppEvent("SomeRetailItemsUnsupportedDialog-CancelChosen", getClass().getSimpleName(), unsupportedItems);
                moveToMailOrderTab();
              }

              @Override
              public void onCancel() {
                moveToMailOrderTab();
              }
            });

    dialogFragment.show(getSupportFragmentManager(), "RetailPickupMessage");
  }

  /**
   * After a successful server switch, the success is tracked and page 1 is rebound. An exception
   * in that step is shown, but progress is still hidden afterwards.
   */
  private void switchOrderToRetailPickup() {
    showProgress();
    io.reactivex.observers.DisposableCompletableObserver disposableObserver =
        mShoppingCartViewModel.switchOrderToRetailPickup().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new io.reactivex.observers.DisposableCompletableObserver() {
              @Override
              public void onComplete() {
                try {
                  TrackingManager.getInstance().trackRetailPickupSelectedEvent(ShoppingCartActivity.this, mShoppingCartViewModel.getCart(), "SUCCESS");
                  refreshDeliveryMethodView(1);
                } catch (Exception e) {
                  Logger.e(e);
                  handleError(e);
                }
                hideProgress();
              }

              @Override
              public void onError(Throwable e) {
                hideProgress();
                handleError(e);
                Logger.e(e);
                Logger.e("Error switching to retail pickup");
              }
            });
    mDisposables.add(disposableObserver);
  }

  /**
   * Implements DialogInterface, so this activity can be handed to code expecting one. Cancelling
   * only hides progress, and dismissing reloads the cart from the server.
   */
  @Override
  public void cancel() {
    hideProgress();
  }

  @Override
  public void dismiss() {
    refreshCartData();
  }

  @Override
  protected String getAnalyticsReportScreenCategory() {
    return "checkout";
  }

  @Override
  protected String getAnalyticsReportScreenCategoryValue() {
    return "billing-and-review";
  }

  /**
   * Server errors get one repair attempt through tryToFixOrder, followed by one cart refresh whose
   * error is shown rather than repaired again. If the repair fails, the error is shown and the
   * cart is cleared in the background, and nothing observes that clear. All other errors are shown
   * directly.
   */
  public void handleDataError(Throwable e, String msg) {
    Logger.e(e);
    Logger.e(msg, e);
    // Only this exception type gets the repair attempt described above. Any other Throwable skips
    // it.
    if (e instanceof CEcommerceServerErrorException) {
      io.reactivex.observers.DisposableCompletableObserver disposableObserver =
          mShoppingCartViewModel.tryToFixOrder((CEcommerceServerErrorException) e).subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribeWith(new io.reactivex.observers.DisposableCompletableObserver() {
                @Override
                public void onComplete() {
                  // Progress is shown again here because the repair call does not show it, and the
                  // refresh that follows hides it only on error.
                  showProgress();
                  mDisposables.add(mShoppingCartViewModel.getCartAndRefreshData().subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(() -> setupViews(), refreshError -> {
                        hideProgress();
                        handleError(refreshError);
                      }));
                }

                @Override
                public void onError(Throwable e) {
                  Logger.e(e);
                  hideProgress();
                  handleError(e);
                  mShoppingCartViewModel.clearCart().subscribeOn(Schedulers.io()).subscribe();
                }
              });
      mDisposables.add(disposableObserver);
    } else {
      // Not a server error, so progress is hidden and the error is shown with no repair.
      hideProgress();
      handleError(e);
    }
  }

  public void hideProgress() {
    hideProgressDialog();
  }

  /**
   * The locale is sent under the "countryCode" extra, and "createBillingInfo" is always true. The
   * result comes back under GUEST_LOGIN_REQUEST_CODE.
   */
  public void launchLogin(Long orderId, Locale countryCode) {
    Intent loginIntent = new Intent(this, CLoginActivity.class);
    loginIntent.putExtra("orderid", orderId);
    loginIntent.putExtra("createBillingInfo", true);
    loginIntent.putExtra("countryCode", countryCode);
    startActivityForResult(loginIntent, GUEST_LOGIN_REQUEST_CODE);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Logger.d("ShoppingCartActivity onActivityResult. resultCode=" + resultCode + ", requestCode=" + requestCode);
    super.onActivityResult(requestCode, resultCode, data);

    // Results are dispatched first by result code and then by request code. A request code with no
    // matching branch under RESULT_OK is ignored.
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == SHIPPING_INFO_REQUEST_CODE) {

        loadViewModelData();

      } else if (requestCode == VALIDATION_COMPLETE_REQUEST_CODE) {
        // Both address validation and a finished PayPal flow end the same way: a refresh of the
        // cart, then a programmatic press of the submit button.
        updateCartDataAfterAddressValidationOnPlaceOrder();
      } else if (requestCode == PAYPAL_PAYMENT_REQUEST_CODE) {

        updateCartDataAfterAddressValidationOnPlaceOrder();
      } else if (requestCode == AFTERPAY_PAYMENT_REQUEST_CODE) {
        handleAfterpaySuccess(data);
      } else if (requestCode == PAYMENT_INFO_REQUEST_CODE) {
        Logger.d("returning from payment screen");
        // A payment screen that returns no "payment_info" clears the cached payment. Either way
        // the cart is reloaded afterwards.
        if (data == null || !data.hasExtra("payment_info")) {
          mShoppingCartViewModel.setCachedPayment(null);
        } else {
          handlePaymentData(data);
        }
        loadViewModelData();
      } else if (requestCode == GUEST_LOGIN_REQUEST_CODE) {
        // The promo process depends on whether the login created a new account. The flag defaults
        // to false, which picks the existing-user process.
        if (data.hasExtra(CConstants.NEW_USER_REGISTERED)
            && data.getBooleanExtra(CConstants.NEW_USER_REGISTERED, false)) {
          PromoManager.getInstance().startPromoProcessForRegisteredUser(getApplicationContext());
        } else {
          PromoManager.getInstance().startPromoProcess(getApplicationContext());
        }

        // this means they were in the retail flow, tapped on login, for that screen to get dismissed.
        // we need to reset the address type
        if (mShoppingCartViewModel.isRetail()) {
          mShoppingCartViewModel.setAddressType(null);
        }

        loadViewModelData();
        // Called right after the reload starts, not after it finishes, because the reload is
        // asynchronous.
        showGDPRDialog();
      } else if (requestCode == PRINT_TO_RETAIL) {
        loadViewModelData();
        Logger.d("got requestCode PRINT_TO_RETAIL");
      } else if (requestCode == PLACE_ORDER_REQUEST_CODE) {
        Logger.d("got requestCode PLACE_ORDER_REQUEST_CODE");
        handlePaymentData(data);
        loadViewModelData();
      } else if (requestCode == SFCartManager.ORDER_HISTORY_REQUEST_CODE) {
        // The reorder intent is passed back to the caller with ORDER_HISTORY_REQUEST_CODE as the
        // result code, and the activity finishes. Without the project extra, nothing happens.
        if (data != null && data.hasExtra("com.branetec.mobile.Reorder.PROJECT")) {
          setResult(SFCartManager.ORDER_HISTORY_REQUEST_CODE, data);
          finish();
        }
      } else if (requestCode == RETURN_ADDRESS_REQUEST_CODE) {
        // Contact parsing failures are only logged, so the cart and addresses stay as they were.
        try {
          handleReturnAddress(data);
        } catch (Exception e) {
          Logger.e("Error Parsing Contacts");
        }
      } else if (requestCode == RECIPIENT_ADDRESSES_REQUEST_CODE) {
        try {
          handleSelectedContacts(data);
        } catch (Exception e) {
          Logger.e("Error Parsing Contacts");
        }
      }
    } else if (resultCode == Activity.RESULT_CANCELED) {
      // Among cancels, only PayPal and Afterpay trigger work. The log line below runs for every
      // cancel.
      if(requestCode == PRINT_TO_RETAIL) {
        Logger.d("no action needs to be taken when coming from print to retail or late login.");
      } else if (requestCode == GUEST_LOGIN_REQUEST_CODE) {
        Logger.d("no action needs to be taken when coming from print to retail or late login.");
      }  else if (requestCode == PAYPAL_PAYMENT_REQUEST_CODE) {
        loadViewModelData();
      } else if (requestCode == AFTERPAY_PAYMENT_REQUEST_CODE) {
        handleAfterpayCancel(data);
      }
      Logger.d("no action needs to be taken for generic cancel.");
    } else if (resultCode == Activity.RESULT_FIRST_USER) {
      Logger.d("no action needs to be take got RESULT_FIRST_USER");
    } else if (resultCode == AppUpgradeHelper.EXIT_APP_REQUEST_CODE) { //The KillSwitch
      Logger.d("KILLSWITCH: Exit app request from ShoppingCartActivity");
      setResult(AppUpgradeHelper.EXIT_APP_REQUEST_CODE);
      reportCartStopped("killSwitchExit");
      mShoppingCartViewModel.setCachedPayment(null);
      finish();
    } else if (resultCode == PLACE_ORDER_COMPLETE_CODE) {
      Logger.d("place order complete go back: " + resultCode);
      setResult(PLACE_ORDER_COMPLETE_CODE);
      reportCartStopped("placeOrderComplete");
      mShoppingCartViewModel.setCachedPayment(null);
      finish();
    } else { // we don't know what resultCode is
      Logger.d("requestCode check failed, got: " + resultCode);
      reportCartStopped("Unknown_resultCode=" + resultCode);
      mShoppingCartViewModel.setCachedPayment(null);
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    Logger.d("onBackPressed()");
    handleOnBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Logger.d("onCreate");
    super.onCreate(savedInstanceState);
    // Runs before the view model is created, so nothing built afterwards can see the old 3DS
    // override.
    clearThreeDSChallengeOverride();
    disableScreenCapture();
    createViewModel();
    setContentView(R.layout.sf_activity_shopping_cart);

    setTitle(R.string.sf_order_review_activity_title);
    mSession = getSession();

    prefetchContactList();

    // The begin-checkout and mail-for-me events run only after the async cart fetch completes, so
    // they see the loaded cart.
    Disposable disposable = mShoppingCartViewModel.getCartAsync().observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> {
      TrackingManager.getInstance().trackBeginCheckoutEvent(this, mShoppingCartViewModel.getCart());
      reportSDKStarted();
      reportMailForMeCheckout();
    }).subscribe();
    mDisposables.add(disposable);

    showPotentialCartAlertDialog();

    mDevInfoTextView = ((TextView) findViewById(R.id.dev_info_text_view));

    // Called here, before onResume can start the load whose device-data step asks the view model
    // for its Braintree client.
    mShoppingCartViewModel.setupBraintree(this);
  }

  @Override
  protected void onDestroy() {
    // The page-change callback is unregistered here, so the pager no longer calls into this
    // activity after it is destroyed.
    unregisterNetworkStateListener();
    resetVars();
    if(mPager != null) {
      mPager.unregisterOnPageChangeCallback(mPageChangedListener);
    }
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    Logger.d("onPause");
    // Paired with registration in onResume, so the listener is active only while the screen is in
    // the foreground.
    unregisterNetworkStateListener();
    super.onPause();
  }

  @Override
  protected void onResume() {
    Logger.d("onResume");
    Logger.d("onResume - Locale");
    super.onResume();

    getConsent();

    registerNetworkStateListener();
    // The cart is reloaded only when the view model's timer has expired, so returning from a short
    // pause keeps the current views.
    timedLoadUserAndCartData();
    // The upgrade check is skipped when there is no active session.
    if (SFSessionManager.getActiveSession() != null) {
      checkIfUpgradeNeeded(SFSessionManager.getActiveSession().getApplicationMetaData());
    }
  }

  @Override
  protected void onThrowableEvent(CThrowableEvent event) {
    Logger.d("onThrowableEvent() : " + event);
    super.onThrowableEvent(event);
  }

  /**
   * The result is not used, failures are only logged, and the subscription is not kept.
   */
  protected void prefetchContactList() {
    new ShoppingCartDataManager().fetchContactList(getApplicationContext()).subscribeOn(Schedulers.io())
        .subscribe(() -> { }, error -> Logger.e(error));
  }

  /**
   * Errors go to handleDataError. For a server error that leads to tryToFixOrder and, if the
   * repair succeeds, one more refresh.
   */
  public void refreshCartData() {
    showProgress();

    io.reactivex.observers.DisposableCompletableObserver disposableObserver =
        mShoppingCartViewModel.getCartAndRefreshData().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new io.reactivex.observers.DisposableCompletableObserver() {
              @Override
              public void onComplete() {
                Logger.d("Got the cart!");
                setupViews();
              }

              @Override
              public void onError(Throwable e) {
                handleDataError(e, "Error getting cart data");
              }
            });
    mDisposables.add(disposableObserver);
  }

  /**
   * Reported only when the app version is not behind the Braintree 3DS phase 3 minimum. The event
   * carries whether a cached payment exists at the moment of the call, so callers that clear the
   * cache call this first.
   */
  public void reportCartStopped(String stopReason) {
    AppUpgradeHelper appUpgradeHelper = new AppUpgradeHelper();
    if (!appUpgradeHelper.isCurrentAppVersionBehind(
        getSession().getApplicationMetaData().getEnableBraintree3DSPhase3MinAppVersion(), this,
        false)) {
      TrackingManager.getInstance().reportEvent(getApplicationContext(), "CartStop",
          TrackingUtil.getCartStopSuccessProps(mShoppingCartViewModel.getCachedPayment() != null, stopReason));
    }
  }

  /**
   * Rebuilds the pager from the current cart. When at least one SKU allows retail pickup, the
   * pager gets two pages with visible tabs, and a retail order is restored to page 1 without
   * animation. Otherwise a retail order is switched to mail order asynchronously while the pager
   * is reset to a single page with hidden tabs. Product validation runs last, and any exception
   * here is shown to the user.
   */
  public void setupViews() {
    try {
      if (mPager == null) {
        mPager = (ViewPager2) findViewById(R.id.shoppingCart_pager);
        mPager.registerOnPageChangeCallback(mPageChangedListener);
      }

      Logger.d("mPager num children: " + mPager.getChildCount()
          + ", mPager current item: " + mPager.getCurrentItem());

      if (mShoppingCartViewModel
          .isRetailPickupPossibleByAtLeastOneSku(mShoppingCartViewModel.getStoredUserData(),
              mShoppingCartViewModel.getMostRecentPayment(), SFSessionManager.getActiveSession())) {
        Logger.d("the P2R flow is enabled");
        mPager.setAdapter(
            new DeliveryMethodAdapter(this, mShoppingCartViewModel, 2));
        setupTabbedViewPager();
        mTabLayout.setVisibility(View.VISIBLE);
        if (mShoppingCartViewModel.isRetail()) {
          mPager.setCurrentItem(1, false);
        }
      } else {
        Logger.d("the P2R flow is not enabled");
        if (mShoppingCartViewModel.isRetail()) {
          switchOrderToMailOrder();
        }
        mPager.setAdapter(
            new DeliveryMethodAdapter(this, mShoppingCartViewModel, 1));
        hideTabbedViewPager();
      }
      validateProducts(mShoppingCartViewModel.getCart(), mShoppingCartViewModel.getCartSkus());
    } catch (Exception e) {
      handleError(e);
    }
  }

  /**
   * Shows the failing address text from the exception inside the localized error message.
   */
  public void showAddressInvalidError(AddressInvalidException e) {
    String msg = e.getAddressString();
    BranetecDialogFragment.showErrorDialog(this,
        getString(R.string.sf_error_address_exception, msg));
  }

  public void showAddressTooLongError(AddressTooLongException e) {
    String msg = e.getAddressString();
    BranetecDialogFragment.showErrorDialog(this,
        getString(R.string.sf_error_address_too_long_exception, msg));
  }

  /**
   * Uses the standard "please wait" and update-order texts. The dialog is made non-cancelable by
   * the two-argument overload below.
   */
  public void showProgress() {
    showProgress(getResources().getString(R.string.sf_please_wait),
        getResources().getString(R.string.sf_progress_update_order));
  }

  /**
   * Mirrors switchOrderToRetailPickup. After a successful server switch, the choice is reported
   * and page 0 is rebound. Progress is hidden on every path.
   */
  public void switchOrderToMailOrder() {
    showProgress();
    io.reactivex.observers.DisposableCompletableObserver disposableObserver =
        mShoppingCartViewModel.switchOrderToMailOrder().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new io.reactivex.observers.DisposableCompletableObserver() {
              @Override
              public void onComplete() {
                try {
                  SplunkReporter.getInstance().reportAppEvent("MailOrderSelected", getClass().getSimpleName(), null);
                  refreshDeliveryMethodView(0);
                } catch (Exception e) {
                  Logger.e(e);
                  handleError(e);
                }
                hideProgress();
              }

              @Override
              public void onError(Throwable e) {
                hideProgress();
                handleError(e);
                Logger.e(e);
                Logger.e("Error switching to mail order");
              }
            });
    mDisposables.add(disposableObserver);
  }

  public void timedLoadUserAndCartData() {
    Logger.d("timedLoadUserAndCartData");
    if (mShoppingCartViewModel.isTimerExpired()) {
      Logger.d("timedLoadUserAndCartData: timer expired");
      loadViewModelData();
    }
  }

  /**
   * Pushes local cart changes to the server and then re-renders. removeProjectsFromCart relies on
   * this after deleting projects. Errors go to handleDataError.
   */
  public void updateCartData() {
    showProgress();
    io.reactivex.observers.DisposableCompletableObserver disposableObserver =
        mShoppingCartViewModel.updateCartAndRefreshData().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new io.reactivex.observers.DisposableCompletableObserver() {
              @Override
              public void onComplete() {
                Logger.d("Updated the cart!");
                setupViews();
              }

              @Override
              public void onError(Throwable e) {
                handleDataError(e, "Error updating cart data");
              }
            });
    mDisposables.add(disposableObserver);
  }

  /**
   * If the refresh succeeds but the view model finds no submit button to press, a plain Exception
   * is raised. That is not a server error, so it is shown directly without a repair attempt. This
   * subscription is not added to mDisposables.
   */
  public void updateCartDataAfterAddressValidationOnPlaceOrder() {
    showProgress();
    mShoppingCartViewModel.getCartAndRefreshData().subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new io.reactivex.observers.DisposableCompletableObserver() {
      @Override
      public void onComplete() {
        Logger.d("Got the cart data after address validation!");

        if (!mShoppingCartViewModel.clickSubmitButton()) {
          Exception exception = new Exception("No submit button");
          handleDataError(exception, "Error updating cart data after address validation");
        }
        hideProgress();
      }

      @Override
      public void onError(Throwable e) {
        handleDataError(e, "Error updating cart data after address validation");
        hideProgress();
      }
    });
  }

  /**
   * Sends the return address and recipients to the cart. Success and every error both end in
   * refreshCartData, so the screen always shows the server's state. Address errors show a specific
   * dialog first, while other errors are only reported. This subscription is not added to
   * mDisposables.
   */
  public void updateCartDataAfterMailForMeFlow() {
    showProgress();
    mShoppingCartViewModel.updateMailForMeProject(mShoppingCartViewModel.returnAddress, mShoppingCartViewModel.recipientAddresses)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Order>() {
      @Override
      public void onSubscribe(Disposable d) {

      }

      @Override
      public void onSuccess(Order cart) {

          refreshCartData();
      }

      @Override
      public void onError(Throwable e) {
        if (e instanceof AddressTooLongException) {
          showAddressTooLongError((AddressTooLongException) e);
          SplunkReporter.getInstance().reportAppErrorEvent("MailForMeAddressTooLongException", getClass().getSimpleName(), e.getMessage(), e);
        } else if (e instanceof AddressInvalidException) {
          showAddressInvalidError((AddressInvalidException) e);
          SplunkReporter.getInstance().reportAppErrorEvent("MailForMeAddressInvalidException", getClass().getSimpleName(), e.getMessage(), e);
        } else {
          SplunkReporter.getInstance().reportAppErrorEvent("MailForMeErrorUpdateCart", getClass().getSimpleName(), e.getMessage(), e);
        }
          refreshCartData();

      }
    });
  }

  /**
   * Places the order only after a successful refresh. An exception thrown while placing the order
   * goes to handleDataError. Progress is hidden after the order call returns or the refresh fails.
   */
  public void updateCartDataAndPlaceOrder() {
    showProgress();
    mShoppingCartViewModel.getCartAndRefreshData().subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.observers.DisposableCompletableObserver() {
          @Override
          public void onComplete() {
            try {
              mShoppingCartViewModel.updateCartDataAndPlaceOrder();
            } catch (Exception e) {
              handleDataError(e, "Error placing order");
            }
            hideProgress();
          }

          @Override
          public void onError(Throwable e) {
            handleDataError(e, "Error updating cart data after address validation");
            hideProgress();
          }
        });
  }

  /**
   * With a progress dialog on screen, back only dismisses it. With no dialog showing, the
   * superclass back handling runs.
   */
  public void updateOrderWithProgressIndicator() {
    Dialog dialog = getProgressDialog();
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
      Logger.d("progress dialog is shown - dismsissing it");
    } else {
      Logger.d("progress dialog is gone - no need to dissmiss");
      super.onBackPressed();
    }
  }

  /**
   * Validation uses the view model's SKUs and options. The skuInfos map is used only to find a
   * title. Each call reports at most one problem, because validation stops at the thrown
   * exception. A missing SKU title falls back from the map entry, to a lookup by SKU id, to a
   * generic product name.
   */
  public void validateProducts(Order cart, Map<String, SKUInfo> skuInfos) {
    try {
      COrderValidator.validateProductsInOrder(this, getSession(), cart,
          mShoppingCartViewModel.getCartSkus(), mShoppingCartViewModel.getCartSkuOptions());
    } catch (CSkuUnavailableException e) {
      String skuTitle = CSKUManager.getSkuTitle(skuInfos.get(e.getSkuId()));
      if (skuTitle == null || skuTitle.isEmpty()) {
        skuTitle = CSKUManager.getSkuTitle(e.getSkuId());
      }
      if (skuTitle == null || skuTitle.isEmpty()) {
        skuTitle = getString(R.string.sf_generic_product);
      }
      BranetecDialogFragment.showErrorDialog(this,
          getString(R.string.sf_error_sku_unavailable, skuTitle));
    } catch (COptionUnavailableException e) {
      String optionTitle = CSKUManager
          .getOptionTitleFromCommerceOption(this, e.getOption());
      BranetecDialogFragment.showErrorDialog(this,
          getString(R.string.sf_error_option_unavailable, optionTitle));
    }
  }

  public void showProgress(String title, String msg) {
    showProgressDialog(title, msg);
    // Made non-cancelable so back or an outside tap cannot dismiss the dialog while a server
    // update is running. handleOnBackPressed relies on this, because it only dismisses the dialog
    // when no order is in progress.
    getProgressDialog().setCancelable(false);
  }
}
