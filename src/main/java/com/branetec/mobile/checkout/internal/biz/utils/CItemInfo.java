/*
 * Holds one item line: SKU id, description, unit price, line total, quantity and project id.
 * toJSON writes it to a JSONObject under the same six keys that newFromJSON reads. Parsing throws
 * JSONException if any key is missing or has the wrong type, and setProductTotal keeps the unit
 * price derived from the total.
 */
package com.branetec.mobile.checkout.internal.biz.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CItemInfo {
	static public CItemInfo newFromJSON(JSONObject a_json) throws JSONException {
		return new CItemInfo().setFieldsFromJSON(a_json);
	}

	private String m_productDesc;
	private float  m_productPrice;
	private float  m_productTotal;
	private String m_projectId;
	/**
	 * Starts at 1 so that setProductTotal has a divisor before any quantity is set; newFromJSON
	 * always replaces it.
	 */
	private int    m_quantity = 1;
	private String m_skuId;

	private CItemInfo setFieldsFromJSON(JSONObject a_json) throws JSONException {
		m_skuId = a_json.getString("skuId");
		m_productDesc = a_json.getString("productDesc");
		m_productPrice = (float)a_json.getDouble("productPrice");
		m_productTotal = (float)a_json.getDouble("productTotal");
		m_quantity = a_json.getInt("quantity");
		m_projectId = a_json.getString("projectId");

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

	/**
	 * Derives the unit price from the total and the current quantity: a total of 12.0 with
	 * quantity 3 gives 4.0. setQuantity does not recompute the price, so set the quantity first.
	 * With quantity 0 the division is done in float, giving Infinity (or NaN for a total of 0)
	 * instead of throwing.
	 */
	public void setProductTotal(float a_productTotal) {
		m_productTotal = a_productTotal;
		m_productPrice = a_productTotal / m_quantity;
	}

	public void setProjectId(String projectId) {
		m_projectId = projectId;
	}

	public void setQuantity(int a_quantity) {
		m_quantity = a_quantity;
	}

	public void setSkuId(String skuId) {
		m_skuId = skuId;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("skuId", m_skuId);
		json.put("productDesc", m_productDesc);
		json.put("productPrice", m_productPrice);
		json.put("productTotal", m_productTotal);
		json.put("quantity", m_quantity);
		json.put("projectId", m_projectId);

		return json;
	}
}
