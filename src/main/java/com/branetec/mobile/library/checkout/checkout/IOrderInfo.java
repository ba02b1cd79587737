/*
 * Read-only view of a placed order: user and order ids, SKU ids, date, email, a float total and
 * promotion codes.
 */
package com.branetec.mobile.library.checkout.checkout;

import java.util.List;

public interface IOrderInfo {

    public String getNamespaceUserId();
    public String getOrderId();
    public List<String> getSkuIds();
    public String getOrderDate();
    public String getEmail();
    public float getOrderTotal();
    public List<String> getPromotionCodes();

}
