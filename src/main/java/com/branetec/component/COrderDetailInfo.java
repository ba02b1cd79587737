/*
 * Mutable holder that COrderComponent reads: an order, its payment type, the email to notify about
 * shipments and a history flag fixed at construction.
 */
package com.branetec.component;

import com.branetec.android.generated.bean.PaymentType;
import com.branetec.android.generated.bean.ShippingType;
import com.branetec.android.generated.v2.bean.Order;

public class COrderDetailInfo {

  /**
   * Has no setter, so it keeps the value passed to the constructor.
   */
  private boolean history;
  private String notifyToEmail =  null;

  private Order order = null;
  private PaymentType paymentType = null;
  private ShippingType shippingType;

  public COrderDetailInfo(boolean history) {
    this.history = history;
    this.shippingType = null;
  }

  public COrderDetailInfo(boolean history, Order order, PaymentType paymentType) {
    this.history = history;
    this.order = order;
    this.paymentType = paymentType;
  }

  public String getNotifyToEmail() {
    return notifyToEmail;
  }

  public Order getOrder() {
    return order;
  }

  public PaymentType getPaymentType() {
    return paymentType;
  }


  /**
   * True only once both parts are set; for example, an instance built with the history-only
   * constructor stays false until setOrder and setPaymentType are both called with non-null
   * values.
   */
  public boolean isCompleted() {
    return order!=null && paymentType!=null;
  }

  public boolean isHistory() {
    return history;
  }

  public void setNotifyToEmail(String notifyToEmail) {
    this.notifyToEmail = notifyToEmail;
  }

  public void setOrder(Order order) {
    this.order = order;
  }

  public void setPaymentType(PaymentType paymentType) {
    this.paymentType = paymentType;
  }
}
