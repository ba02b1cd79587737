/*
 * Shows a completed order, reading the order JSON and optional payment info from the starting
 * intent and passing them to the order component in onCreate. On resume it subscribes to
 * confirmation-offer and promotion-grant events; when no offer is held yet and guest checkout is
 * off, it requests an offer. An offer with an image makes the image visible, and tapping it
 * requests the promotion behind a progress dialog. The grant event closes the dialog and shows a
 * message chosen by the grant status. Both the done button and back set result code 2.
 */
package com.branetec.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.branetec.LayoutIds;
import com.branetec.StringIds;
import com.branetec.ViewIds;
import com.branetec.android.generated.bean.PaymentType;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.checkout.OrderConfirmationOfferInfo;
import com.branetec.checkout.UpsellTilePromotionInfo;
import com.branetec.component.COrderComponent;
import com.branetec.component.COrderDetailInfo;
import com.branetec.internal.biz.CAppConfigManager;
import com.branetec.internal.biz.CCartManager;
import com.branetec.internal.datamodel.CAccountManager;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CGrantPromotionEvent;
import com.branetec.internal.event.COrderConfirmationOfferEvent;
import com.branetec.internal.event.CThrowableEvent;
import com.branetec.internal.event.IEventListener;
import com.branetec.util.CLogger;
import com.branetec.util.CUiUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * COrderConfirmationActivity provides the ui for shows completed order new.
 * 
 */
public abstract class COrderConfirmationActivity extends ABaseActivity
{

  static final CLogger sLogger = CLogger.getInstance(COrderConfirmationActivity.class.getName());

  /**
   * Intent extra key read in getDataFromIntent; the value is fetched but not kept.
   */
  public static final String THUMBNAIL_BITMAP = "thumbnail_bitmap";
  public static final String SHIPPING_ADDRESS = "shipping_address";


  COrderComponent mOrderComponent;
  private Button m_donebn;
  PaymentType mPaymentType;
  TextView m_ship_notification_txt;
  ViewGroup m_shippingInfoInclude;
  ViewGroup m_orderInfoInclude;
  ImageView mImageView;
  UpsellTilePromotionInfo mPromotionInfo = null;
  private View.OnClickListener m_doneHandler = new View.OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      // The done button and back both finish with result code 2, so the caller sees the same code
      // either way.
      COrderConfirmationActivity.this.setResult(2);
      COrderConfirmationActivity.this.finish();
    }
  };
  ScrollView mScrollView;
  LinearLayout mLinearLayout;
  LinearLayout mButtonViewLayout;
  private OrderConfirmationOfferInfo mConfirmationOfferInfo = null;

  private boolean mIsCheckoutFlow;
  Order m_Order;

  /**
   * Forwards offer events to onOrderConfirmationOffereResponse; this listener is only registered
   * between onResume and onPause.
   */
  protected IEventListener<COrderConfirmationOfferEvent> m_orderConfirmationOfferHandler =
      new IEventListener<COrderConfirmationOfferEvent>()
      {
        @Override
        public void onEvent(COrderConfirmationOfferEvent event)
        {
          sLogger.debug("Getting answer from the server and recieved on the event");
          onOrderConfirmationOffereResponse(event);
        }
      };

  protected IEventListener<CGrantPromotionEvent> m_orderPromotionHandler =
      new IEventListener<CGrantPromotionEvent>()
      {
        @Override
        public void onEvent(CGrantPromotionEvent event)
        {
          // The progress dialog shown when the offer image was tapped is closed before the outcome
          // dialog appears.
          hideProgressDialog();
          handlePromoResult(event);
        }
      };

  final void handlePromoResult(CGrantPromotionEvent event)
  {
    // Only SUCCESS and ALREADY_GRANTED get their own messages; every other status falls to the
    // generic failure message.
    CAccountManager.GRANT_PROMO_STATUS status = event.getStatus();
    if (status == CAccountManager.GRANT_PROMO_STATUS.SUCCESS)
    {
      showWarningDialog(getString(StringIds.sf_granted_congratulation),
          getString(StringIds.sf_granted_congratulation_information));
    }
    else if (status == CAccountManager.GRANT_PROMO_STATUS.ALREADY_GRANTED)
    {
      // TODO-get the button hidden.
      showWarningDialog(getString(StringIds.sf_already_granted),
          getString(StringIds.sf_already_granted_information));
    }
    else
    {
      // Not a success, we do not imply what's wrong.
      showWarningDialog(getString(StringIds.sf_promotion_grant_failed),
          getString(StringIds.sf_promotion_grant_failed_information));
    }
  }


  /**
   * populateOrder is for populating the order object used by COrderConfirmationActivity
   */
  private void populateOrder()
  {
    // The notify email comes from the session's user data, and the order and payment type must
    // already be read from the intent.
    COrderDetailInfo orderDetailInfo = new COrderDetailInfo(false);
    orderDetailInfo.setOrder(m_Order);
    orderDetailInfo.setPaymentType(mPaymentType);
    orderDetailInfo.setNotifyToEmail(getSession().getUserData().getEmailAddress());
    mOrderComponent.setOrderPaymentInfo(orderDetailInfo);
  }

  /**
   * getDataFromIntent is for retrieving the data passed in the starting intent
   * 
   */
  protected void getDataFromIntent()
  {
    // Order
    String orderStr = getIntent().getStringExtra("order");
    // Both the order and the payment type are loaded here, so this must run before populateOrder.
    m_Order = CUiUtils.convertString2Order(orderStr);

    // thumb bitmap
    getIntent().getParcelableExtra(THUMBNAIL_BITMAP);
    // paymentType
    mPaymentType = null;
    try
    {
      String json = getIntent().getStringExtra("payment_info");
      // Payment info is optional: a missing extra or JSON that fails to parse both leave
      // mPaymentType null.
      if (json != null)
      {
        mPaymentType = PaymentType.newFromJSON(new JSONObject(json));
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * get the order data
   */
  public Order getOrder()
  {
    return m_Order;
  }

  /**
   * Overridden with an empty body, so throwable events produce no action on this screen.
   */
  @Override
  protected void onThrowableEvent(CThrowableEvent event)
  {
  }

  @Override
  public void onBackPressed()
  {
    sLogger.debug(" - onBackPressed -");
    setResult(2);
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.sf_activity_order_confirmation);

    sLogger.debug("lifecicle debug: OnCreate Base");
    this.setTitle(StringIds.sf_order_confirmation_activity_title);

    // status text
    m_shippingInfoInclude = (ViewGroup) findViewById(ViewIds.shipping_info_include);

    m_donebn = (Button) findViewById(ViewIds.button_dissmissSdk);
    m_donebn.setOnClickListener(m_doneHandler);
    // Guests keep the button's layout text; signed-in users get the success text.
    if (!getSession().isGuest())
    {
      m_donebn.setText(StringIds.sf_order_success_txt);
    }

    m_ship_notification_txt = (TextView) findViewById(ViewIds.ship_notification_txt_v2);

    // get references
    mButtonViewLayout = (LinearLayout) findViewById(ViewIds.buttonview1);
    mScrollView = (ScrollView) findViewById(ViewIds.order_confirmation_view);
    mOrderComponent = (COrderComponent) findViewById(ViewIds.order_component1);

    // This flag later stops the offer request in onResume when it is true.
    mIsCheckoutFlow = CAppConfigManager.isGuestCheckoutEnabled(this);

    mImageView = (ImageView) findViewById(ViewIds.imageview_order_confirmation_offer);
    mImageView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        showProgressDialog(getString(StringIds.sf_requesting_offer),
            getString(StringIds.sf_requesting_offer_information));

        // mPromotionInfo is set only by an offer response, and the image only becomes visible
        // after that response.
        CAccountManager.asyncGrantAccountPromotion(getSession(), mPromotionInfo.getPromotionId());
        // Hiding the image after the request keeps the same promotion from being requested again
        // by another tap.
        mImageView.setVisibility(View.GONE);
      }
    });

    getDataFromIntent();
    populateOrder();
  }

  protected void onOrderConfirmationOffereResponse(COrderConfirmationOfferEvent event)
  {
    mConfirmationOfferInfo = event.getConfirmationOfferInfo();
    // A null offer leaves the image hidden, and an offer without a bitmap sets mPromotionInfo but
    // still shows nothing.
    if (mConfirmationOfferInfo != null)
    {
      mPromotionInfo = event.getConfirmationOfferInfo().getPromotionInfo();
      Bitmap bmp = mConfirmationOfferInfo.getImage();
      if (bmp != null)
      {
        mImageView.setImageBitmap(bmp);
        mImageView.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  protected void onPause()
  {
    CEventManager.unsubscribe(getApplicationContext(), COrderConfirmationOfferEvent.class,
        m_orderConfirmationOfferHandler);
    CEventManager.unsubscribe(getApplicationContext(), CGrantPromotionEvent.class,
        m_orderPromotionHandler);

    sLogger.debug("lifecicle debug: OnPause Base");
    super.onPause();
  }

  @Override
  protected void onResume()
  {
    // Listeners are registered before the async offer request is sent, so its response event has a
    // subscriber when it arrives.
    CEventManager.subscribe(getApplicationContext(), COrderConfirmationOfferEvent.class,
        m_orderConfirmationOfferHandler);
    CEventManager.subscribe(getApplicationContext(), CGrantPromotionEvent.class,
        m_orderPromotionHandler);

    // An offer is requested only once per instance, while none is held; resumes after a response
    // reuse the stored offer.
    if (mConfirmationOfferInfo == null && !mIsCheckoutFlow)
    {
      CCartManager.asyncGetOrderConfirmationOffer(getSession());
    }
    super.onResume();
    sLogger.debug("lifecicle debug: OnResume Base");
  }

}
