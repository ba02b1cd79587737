/*
 * Models one product line of an order and converts it to and from a JSON object with six keys.
 * newFromJSON fills a fresh instance, and toJSON writes the same keys back, so an item survives a
 * round trip apart from doubles being narrowed to float.
 */
package com.branetec.mobile.library.checkout.internal.biz.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CItemInfo {

	private String m_skuId;
	private String m_productDesc;
	private float m_productPrice;
	private float m_productTotal;
	/**
	 * Starts at 1 so that setProductTotal can divide before any quantity has been set.
	 */
	private int m_quantity = 1;
	private String m_projectId;
	
	public static CItemInfo newFromJSON(JSONObject json) throws JSONException {
		return (new CItemInfo()).setFieldsFromJSON(json);
	}

	/**
	 * Each key is read with a get method, so a missing or mistyped key throws JSONException and no
	 * item is returned.
	 */
	private CItemInfo setFieldsFromJSON(JSONObject json) throws JSONException {
		m_skuId = json.getString("skuId");
		m_productDesc = json.getString("productDesc");
		m_productPrice = (float)(json.getDouble("productPrice"));
		m_productTotal = (float)(json.getDouble("productTotal"));
		m_quantity = json.getInt("quantity");
		m_projectId = json.getString("projectId");
		return this;
	}

	public String getProductDesc() {
		return m_productDesc;
	}

	public float getProductPrice() {
		return m_productPrice;
	}

	public float getProductTotal() {
		return m_productTotal;
	}

	public String getProjectId() {
		return m_projectId;
	}

	public int getQuantity() {
		return m_quantity;
	}

	public String getSkuId() {
		return m_skuId;
	}

	public void setProductDesc(String productDesc) {
		m_productDesc = productDesc;
	}

	public void setProductTotal(float productTotal) {
		// Price is derived as total over the current quantity: a total of 10.0 over a quantity of
		// 4 gives 2.5. Call setQuantity first, because it does not recompute the price, and a
		// quantity of 0 yields Infinity or NaN rather than an exception.
		m_productTotal = productTotal;
		m_productPrice = productTotal / m_quantity;
	}
	
	public void setProjectId(String projectId) {
		m_projectId = projectId;
	}

	public void setQuantity(int quantity) {
		m_quantity = quantity;
	}

	public void setSkuId(String skuId) {
		m_skuId = skuId;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject result = new JSONObject();
		result.put("skuId", m_skuId);
		result.put("productDesc", m_productDesc);
		result.put("productPrice", m_productPrice);
		result.put("productTotal", m_productTotal);
		result.put("quantity", m_quantity);
		result.put("projectId", m_projectId);
		return result;
	}
	
}
