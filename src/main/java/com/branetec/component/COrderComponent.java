/*
 * Builds an order summary view: one CShipBinComponent per ship bin, then one
 * CPaymentInfoComponent, all added to the container taken from the inflated layout. A single bin
 * is labelled as a shipment or a pick-up depending on its store ID, while several bins are
 * numbered. The payment header's right text shows the order total in the active session's locale,
 * and adds a lighter "not charged" note when the order failed.
 */
package com.branetec.component;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branetec.LayoutIds;
import com.branetec.StringIds;
import com.branetec.StyleIds;
import com.branetec.ViewIds;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.internal.datamodel.CSessionManager;
import com.branetec.ui.APlacedOrderDetails;
import com.branetec.util.CUiUtils;
import com.branetec.util.BranetecUtils;

import java.util.List;

public class COrderComponent extends LinearLayout {
  private LinearLayout container;

  public COrderComponent(Context context) {
    super(context);
    initInflater(context);
  }

  public COrderComponent(Context context, AttributeSet attrs) {
    super(context, attrs);
    initInflater(context);
  }

  public COrderComponent(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initInflater(context);
  }

  public COrderComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initInflater(context);
  }

  /**
   * Keeps the container found in the inflated layout; setOrderPaymentInfo adds every child view to
   * it.
   */
  public void initInflater(Context context) {
    View inflatedView = inflate(context, LayoutIds.sf_component_order, null);
    container = (LinearLayout)inflatedView.findViewById(ViewIds.container1);
    addView(inflatedView);
  }

  /**
   * Each call appends new views and nothing clears the container here, so the call is meant to be
   * made once per component.
   */
  public void setOrderPaymentInfo(COrderDetailInfo orderDetailInfo) {
    Order order = orderDetailInfo.getOrder();

    List<ShipBin> shipBins = order.getShipBinsList();

    for (int i=0, j=shipBins.size();i<j;i++) {
      CShipBinComponent shipBinComponent = new CShipBinComponent(getContext());
      shipBinComponent.setShipBin((ShipBin) shipBins.get(i));

      // Example: with three bins the headers read "<shipment> 1 <info>", "<shipment> 2 <info>" and
      // "<shipment> 3 <info>". With one bin, a null store ID means shipping and a set one means
      // pick-up.
      if (shipBins.size() == 1) {
        if (shipBins.get(i).getStoreId() == null) {
          shipBinComponent.setHeaderLeftText(getContext().getResources().getString(StringIds.sf_order_confirmation_shipment) + " " + getContext().getResources().getString(StringIds.sf_order_confirmation_info_txt));
        } else {
          shipBinComponent.setHeaderLeftText(getContext().getResources().getString(StringIds.sf_order_confirmation_pick_up_info));
        }
      } else {
        shipBinComponent.setHeaderLeftText(getContext().getResources().getString(StringIds.sf_order_confirmation_shipment) + " " + (i +1) + " " + getContext().getResources().getString(StringIds.sf_order_confirmation_info_txt));
      }


      // The email can be null, because COrderDetailInfo starts without one.
      shipBinComponent.notifyShipmentTo(orderDetailInfo.getNotifyToEmail());
      container.addView(shipBinComponent);
    }

    CPaymentInfoComponent paymentInfoComponent = new CPaymentInfoComponent(getContext());

    paymentInfoComponent.setPaymentInfo(orderDetailInfo);


    // Needs an active session, because the currency locale comes from its app credentials.
    String preString = getContext().getResources().getString(StringIds.sf_order_greeting_total_final_txt) + BranetecUtils.formatCurrency(CUiUtils.getOrderTotal(order), CSessionManager.getActiveSession().getAppCredentials().getLocale());
    // The leading space separates the note from the total, and the second span below skips that
    // space.
    String postString = " " + getContext().getResources().getString(StringIds.sf_order_component_not_charged_txt);

    boolean isFailedOrder = APlacedOrderDetails.isItAFailedOrder(order);
    String stringToSet;
    if (isFailedOrder) {
      stringToSet = preString + postString;
    } else {
      stringToSet =  preString;
    }

    SpannableStringBuilder finalString = new SpannableStringBuilder(stringToSet);
    // The darker style covers only the greeting and total, from index 0 to the end of preString.
    finalString.setSpan(new TextAppearanceSpan(getContext(), StyleIds.SF_XXSmallGreyBoldTxt), 0, preString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // set size

    if (isFailedOrder) {
      // Example: with a preString of 20 chars, the lighter span runs from index 21, past the
      // space, to the end of the text.
      finalString.setSpan(new TextAppearanceSpan(getContext(), StyleIds.SF_XXSmallLightGreyBoldTxt), preString.length()+1, finalString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // set size
    }
    paymentInfoComponent.setHeaderRightTextWithBufferType(finalString, TextView.BufferType.SPANNABLE);

    paymentInfoComponent.setHeaderLeftText(getContext().getResources().getString(StringIds.sf_order_confirmation_payment) + " " + getContext().getResources().getString(StringIds.sf_order_confirmation_info_txt));
    container.addView(paymentInfoComponent);
  }
}
