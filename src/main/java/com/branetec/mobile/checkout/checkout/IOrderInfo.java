/*
 * Read-only accessors for a placed order's date text, id, float total, SKU and promotion code
 * lists, and buyer identity.
 */
package com.branetec.mobile.checkout.checkout;

import java.util.List;

public interface IOrderInfo {
	
	public String getOrderDate();
	public String getOrderId();
	public float getOrderTotal();
	public List<String> getSkuIds();
	public List<String> getPromotionCodes();
	public String getEmail();
	public String getNamespaceUserId();
}
