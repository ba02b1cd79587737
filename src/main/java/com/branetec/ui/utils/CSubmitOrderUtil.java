/*
 * Drives the checkout screen's single submit button. Each time the button is built or clicked, the
 * customer's data is checked in a fixed order. The caption and mCurrentState are set to the first
 * missing piece: email, billing, shipping, store or phone. A click opens the matching editor on
 * the parent view or, once complete, passes through login, terms and data-use checks to
 * placeOrder. That method commits the order, reports it and opens a mail or retail confirmation
 * screen. mCurrentState is only valid after setButtonCaption has run.
 */
package com.branetec.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.branetec.StringIds;
import com.branetec.ViewIds;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.internal.biz.CCartManager;
import com.branetec.internal.biz.CPreferenceManager;
import com.branetec.internal.biz.CPreferenceManager.PreferredNetwork;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.datamodel.CBranetecCustomer;
import com.branetec.internal.reporting.CAnalyticsFactory;
import com.branetec.internal.reporting.CAnalyticsUtil;
import com.branetec.internal.reporting.IAnalytics;
import com.branetec.ui.CDataUseAlertDialog;
import com.branetec.ui.CLoginActivity;
import com.branetec.ui.CMailOrderConfirmationActivity;
import com.branetec.ui.CRetailOrderConfirmationActivity;
import com.branetec.ui.CShoppingCartActivity;
import com.branetec.ui.view.AOrderDetailView;
import com.branetec.ui.view.CGuestAcceptTnCDialog;
import com.branetec.ui.view.CMailOrderView;
import com.branetec.ui.view.CRetailPickupOrderView;
import com.branetec.util.CLogger;
import com.branetec.util.CUiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CSubmitOrderUtil extends AInfoSectionUtil {
  static final CLogger sLogger = CLogger
      .getInstance(CSubmitOrderUtil.class.getName());
  private final static int PLACE_ORDER_REQUEST_CODE = 100;
  /**
   * Set only as a side effect of setButtonCaption and read by the click listener to choose the
   * next step; the constructor's call to initWidgets fills it before any click.
   */
  OrderState mCurrentState;
  CBranetecCustomer mConsumer;
  private AOrderDetailView mDeliveryMethodView;
  /**
   * Taken once from the parent view at construction; onUserDataChanged does not refresh it.
   */
  private Activity mParentActivity;
  private FragmentManager mSupportFragmentManager;
  /**
   * Replaced in placeOrder by the shopping cart activity's session, so commit and reporting use
   * that one.
   */
  private CSFSession mSession;

  private CSubmitOrderUtil(CSFSession session, FragmentManager supportFragmentManager,
      AOrderDetailView deliveryMethodView, CBranetecCustomer consumer) {
    super(deliveryMethodView, null);
    // getParentView only works after the super call has stored the delivery view.
    mParentActivity = getParentView().getParentActivity();
    this.mSupportFragmentManager = supportFragmentManager;
    this.mDeliveryMethodView = deliveryMethodView;
    this.mConsumer = consumer;
    this.mSession = session;
    // Must run last, because setButtonCaption reads mConsumer, which is assigned just above.
    this.initWidgets();

  }

  /**
   * Each call builds a new instance that attaches its own click listener to the same button,
   * replacing the previous one.
   */
  public static CSubmitOrderUtil getInstance(CSFSession session,
      FragmentManager supportFragmentManager, AOrderDetailView deliveryMethodView,
      CBranetecCustomer consumer) {
    CSubmitOrderUtil instance = new CSubmitOrderUtil(session,
        supportFragmentManager, deliveryMethodView, consumer);
    return instance;
  }

  private void initWidgets() {
    // The submitOrderBtn container and the submitOrder button inside it must both exist in the
    // activity layout; a missing view fails on the cast or the findViewById call.
    final LinearLayout llayout = (LinearLayout) mParentActivity
        .findViewById(ViewIds.submitOrderBtn);
    final Button fo = (Button) llayout.findViewById(ViewIds.submitOrder);
    fo.setText(setButtonCaption());

    fo.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // The caption is recomputed on click so the state reflects edits made since the button was
        // built; for example, a guest email cleared meanwhile turns the state into NO_EMAIL, and
        // the email editor opens instead of an order being placed.
        fo.setText(setButtonCaption());
        sLogger.debug("current order state: " + mCurrentState.name());
        switch (mCurrentState) {
        // The casts rely on the state matching the view: NO_BILLING, NO_SHIPPING and NO_EMAIL come
        // only from the mail flows, NO_STORE and NO_PHONE only from the retail pickup flow.
        case NO_BILLING:
          ((CMailOrderView) getParentView()).handleCCInfoDisplay();
          break;
        case NO_SHIPPING:
          ((CMailOrderView) getParentView()).handleShippingDestination();
          break;
        case NO_STORE:
          ((CRetailPickupOrderView) getParentView()).handlePickUpStoreSelection();
          break;
        case NO_PHONE:
          ((CRetailPickupOrderView) getParentView()).handlePhoneNumberEntry(true,
              mConsumer.getCallBackPnoneNumber());
          break;
        case NO_EMAIL:
          ((CMailOrderView) getParentView()).editGuestEmail();
          break;
        case COMPLETE:
          // Retail pickup orders first need a signed-in session, guest mail orders first need the
          // terms accepted, and other orders go straight to the network check.
          if (mConsumer.isP2ROrder()) {
            verifyUserState();
          } else {
            if (mConsumer.isGuestCheckout())
              displayAcceptingTnCDialog();
            else
              verifyConnectionPreference();
          }
          break;
        }
      }

    });

  }

  /**
   * Returns a string resource id for the caption, but also sets mCurrentState and the customer's
   * P2R flag, which later steps depend on.
   */
  final int setButtonCaption() {
    int placeOrderString;
    if (isRetailPickupOrder()) {
      placeOrderString = setFlowForP2R();
    } else {
      mConsumer.setIsP2ROrder(false);
      if (mConsumer.isGuestCheckout()) {
        placeOrderString = setFlowForGuestCheckout();
      } else {
        placeOrderString = setFlowForNativeAppCheckout();
      }
    }
    return placeOrderString;
  }

  /**
   * The first failing check wins: email, then missing or expired payment, then missing or
   * incomplete shipping. For example, with an email set, expired payment and no shipping, the
   * state is NO_BILLING with the billing caption.
   */
  private int setFlowForGuestCheckout() {
    int placeOrderString;
    if (TextUtils.isEmpty(mConsumer.getGuestEmail())) {
      mCurrentState = OrderState.NO_EMAIL;
      placeOrderString = StringIds.sf_guest_email_btn_lower;
    } else if (mConsumer.getPaymentInfo() == null) {
      mCurrentState = OrderState.NO_BILLING;
      placeOrderString = StringIds.sf_billing_info_btn_lower;
    } else if ((mConsumer.getPaymentInfo() != null && CPaymentInfoDisplayUtil
        .isExpired(mConsumer.getPaymentInfo()))) {
      mCurrentState = OrderState.NO_BILLING;
      placeOrderString = StringIds.sf_billing_info_btn_lower;
    } else if (mConsumer.getShippingType() == null) {
      mCurrentState = OrderState.NO_SHIPPING;
      placeOrderString = StringIds.sf_shipping_info_btn_lower;
    } else if (mConsumer.getShippingType() != null
        && !CShippingInfoDisplayUtil.isCompleteAddress(mConsumer
            .getShippingType())) {
      mCurrentState = OrderState.NO_SHIPPING;
      placeOrderString = StringIds.sf_shipping_info_btn_lower;
    } else {
      mCurrentState = OrderState.COMPLETE;
      placeOrderString = StringIds.sf_place_order_btn_lower;
    }
    return placeOrderString;
  }

  /**
   * Same order of checks as the guest flow, minus the email check, because a signed-in customer's
   * email is not required here.
   */
  private int setFlowForNativeAppCheckout() {
    int placeOrderString;
    if (mConsumer.getPaymentInfo() == null) {
      mCurrentState = OrderState.NO_BILLING;
      placeOrderString = StringIds.sf_billing_info_btn_lower;
    } else if ((mConsumer.getPaymentInfo() != null && CPaymentInfoDisplayUtil
        .isExpired(mConsumer.getPaymentInfo()))) {
      mCurrentState = OrderState.NO_BILLING;
      placeOrderString = StringIds.sf_billing_info_btn_lower;
    } else if (mConsumer.getShippingType() == null) {
      mCurrentState = OrderState.NO_SHIPPING;
      placeOrderString = StringIds.sf_shipping_info_btn_lower;
    } else if (mConsumer.getShippingType() != null
        && !CShippingInfoDisplayUtil.isCompleteAddress(mConsumer
            .getShippingType())) {
      mCurrentState = OrderState.NO_SHIPPING;
      placeOrderString = StringIds.sf_shipping_info_btn_lower;
    } else {
      mCurrentState = OrderState.COMPLETE;
      placeOrderString = StringIds.sf_place_order_btn_lower;
    }
    return placeOrderString;
  }

  private int setFlowForP2R() {
    int placeOrderString;
    // Setting the flag here is what makes placeOrder and the click handler treat this as a retail
    // pickup order.
    mConsumer.setIsP2ROrder(true);
    String phoneNumber = CPhoneNumberDisplayUtil
        .getUserPhoneNumber(mConsumer);
    if (mConsumer.getP2RStoreInfo() == null) {
      mCurrentState = OrderState.NO_STORE;
      placeOrderString = StringIds.sf_print_to_retail_activity_title;
    } else {

      // A null or empty number counts as missing; this is checked only after a store has been
      // chosen, so a customer lacking both sees the store prompt first.
      if (phoneNumber == null || phoneNumber.equals("")) {
        mCurrentState = OrderState.NO_PHONE;
        placeOrderString = StringIds.sf_order_phone_number_default_text;
      } else {
        mCurrentState = OrderState.COMPLETE;
        placeOrderString = StringIds.sf_place_order_btn_lower;
      }
    }
    return placeOrderString;
  }

  enum OrderState {
    NO_BILLING, NO_SHIPPING, NO_EMAIL, NO_STORE, NO_PHONE, COMPLETE
  }

  /**
   * verifyConnectionPreference is called only from the agree callback, so the order goes on only
   * when the terms are accepted.
   */
  public void displayAcceptingTnCDialog() {

    CGuestAcceptTnCDialog displayWindow = new CGuestAcceptTnCDialog(
        mParentActivity, mParentActivity.getLayoutInflater());
    displayWindow
        .setOnAgreeTermsListener(new CGuestAcceptTnCDialog.OnAgreeTermsClickedListener() {

          @Override
          public void onAgreeTermsClicked() {
            verifyConnectionPreference();
          }
        });

    displayWindow.show(mSupportFragmentManager, "Accept TnC");
  }

  @Override
  public void onDataAlertContinue() {
    placeOrder();
  }

  /**
   * Rebuilds the caption, state and click listener against the new customer data.
   */
  public void onUserDataChanged(CBranetecCustomer consumer) {
    this.mConsumer = consumer;
    this.initWidgets();
  }

  public void placeOrder() {

    Order placedOrder = null;
    sLogger.debug("placeOrder: mConsumer.isP2ROrder(): "
        + mConsumer.isP2ROrder());
    // Uses the P2R flag set by setButtonCaption to pick which of the customer's two orders to
    // submit.
    if (mConsumer.isP2ROrder()) {
      placedOrder = mConsumer.getP2ROrder();
    } else {
      placedOrder = mConsumer.getMailOrder();
    }
    try {
      sLogger.debug("placeOrder: order: " + placedOrder.toJSON().toString());
    } catch (JSONException e) {

      e.printStackTrace();
    }

    // The parent activity must be a CShoppingCartActivity, or this cast fails.
    mSession = ((CShoppingCartActivity) getParentView().getParentActivity())
        .getSession();
    // The commit is asynchronous; the confirmation screen below opens without waiting for its
    // result.
    CCartManager.asyncCommitOrder(mSession, placedOrder);

    CCartManager.reportOrderEvent("order_committed", mSession,
        placedOrder.get_id(), null);

    IAnalytics ganalytics = CAnalyticsFactory.getAnalyticsInstance(
        mSession.getContext(), "MixPanel");
    // Analytics errors are only logged so that reporting can never stop the order from completing.
    if (ganalytics != null) {
      try {
        JSONObject jobj = CAnalyticsUtil.getBaseOrderProperteis(mSession,
            placedOrder);
        ganalytics
            .reportOrderReviewedEvent(CAnalyticsUtil.getOrderReviewedSuccessProps(jobj));
      } catch (Exception e) {
        sLogger.warn(e.toString(), e);
      }
    }

    Intent i = null;
    // Mail confirmations receive the address and, when present, the payment info as JSON; retail
    // confirmations receive the selected store instead.
    if (mDeliveryMethodView instanceof CMailOrderView) {
      i = new Intent(mParentActivity, CMailOrderConfirmationActivity.class);
      i.putExtra("ship_address",
          CShippingInfoDisplayUtil.convertShippingType2String(mConsumer
              .getShippingType()));

      try {
        if (mConsumer.getPaymentInfo() != null) {
          i.putExtra(
              "payment_info",
              mConsumer.getPaymentInfo().toJSON().toString());
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }

    } else if (mDeliveryMethodView instanceof CRetailPickupOrderView) {
      i = new Intent(mParentActivity, CRetailOrderConfirmationActivity.class);
      i.putExtra("p2r_selected_store",
          CStroreInfoSectionUtil.convertStoreData2String(mConsumer
              .getP2RStoreInfo()));
    }
    i.putExtra("order",
        CUiUtils.convertOrder2String(placedOrder));
    mParentActivity.startActivity(i);
    // Finishing removes the checkout screen, so the confirmation screen replaces it.
    mParentActivity.finish();
  }

  /**
   * Replaces the retail pickup order that placeOrder submits and verifyUserState passes to login.
   */
  public void updateP2RShipBin(Order p2rOrder) {
    mConsumer.setP2ROrder(p2rOrder);
  }


  /**
   * The order is placed at once if the user opted out of the alert or uploads only over WiFi;
   * otherwise the dialog asks first, and onDataAlertContinue places the order.
   */
  public void verifyConnectionPreference() {
    CPreferenceManager.PreferredNetwork uploadNetwork = CPreferenceManager
        .getUploadNetworkPreference(getParentView().getParentActivity());
    sLogger.debug("Selected upload network is '" + uploadNetwork + "'");
    if (CPreferenceManager
        .hasOptOutDataUsageAlert(getParentView().getParentActivity())) {
      this.placeOrder();
    } else {
      if (PreferredNetwork.WIFI.equals(uploadNetwork)) {
        this.placeOrder();
      } else {
        CDataUseAlertDialog alertDialog = new CDataUseAlertDialog(
            getParentView().getParentActivity(), this);
        alertDialog.show(mSupportFragmentManager, "");
      }
    }
  }

  protected void verifyUserState() {
    // Guests are sent to login with request code 1002 and the order id; the order is not placed
    // from here, because the result returns to the parent activity.
    if (mSession.isGuest()) {
      Intent displayLoginDlg = new Intent(getParentView().getParentActivity(),
          CLoginActivity.class);
      displayLoginDlg.putExtra("orderid", mConsumer.getP2ROrder().get_id());
      displayLoginDlg.putExtra("countryCode", mConsumer.getUserLocale());
      displayLoginDlg.putExtra("createBillingInfo", false);
      getParentView().getParentActivity().startActivityForResult(
          displayLoginDlg, 1002);
    } else {
      verifyConnectionPreference();
    }
  }

}
