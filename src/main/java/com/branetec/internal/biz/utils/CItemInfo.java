/*
 * Holds one order line item (SKU, description, project, unit price, line total and quantity) and
 * converts it to and from a JSON object with six matching keys. newFromJSON builds an instance and
 * fills every field from JSON, the setters allow later edits, and setProductTotal derives the unit
 * price from the current quantity, so callers must set quantity before setting the total.
 */
package com.branetec.internal.biz.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CItemInfo {
	/**
	 * Starts at 1, so an item that never had its quantity set still divides by 1 in
	 * setProductTotal.
	 */
	private int m_quantity = 1;
	private float m_productPrice;
	private float m_productTotal;
	private String m_skuId;
	private String m_productDesc;
	private String m_projectId;
	
	public static CItemInfo newFromJSON(JSONObject aJSONObject) throws JSONException {
		return new CItemInfo().setFieldsFromJSON(aJSONObject);
	}
	
	/**
	 * Uses the strict getters, so a missing key or a value of the wrong type throws JSONException
	 * and newFromJSON returns no instance.
	 */
	private CItemInfo setFieldsFromJSON(JSONObject aJSONObject) throws JSONException {
		m_skuId = aJSONObject.getString("skuId");
		m_productDesc = aJSONObject.getString("productDesc");
		m_productPrice = (float) aJSONObject.getDouble("productPrice");
		m_productTotal = (float) aJSONObject.getDouble("productTotal");
		m_quantity = aJSONObject.getInt("quantity");
		m_projectId = aJSONObject.getString("projectId");
		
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
	public void setProductDesc(String aProductDesc) {
		m_productDesc = aProductDesc;
	}
		/*
	 * Be aware that quantity should be set before calling this method due to getting updated price
	 */
	public void setProductTotal(float aProductTotal) {
		m_productTotal = aProductTotal;
		// The price is derived as total divided by quantity: a total of 12.0 with quantity 3 gives
		// 4.0; with quantity 0, float division gives infinity or NaN rather than an exception.
		m_productPrice = m_productTotal / m_quantity;		
	}
	
	/*
	 * Be aware that quantity should be set before calling SetProductTotal method
	 */
	public void setQuantity(int aQuantity) {
		m_quantity = aQuantity;
	}
	public void setProjectId(String aProjectId) {
		m_projectId = aProjectId;
	}
	public void setSkuId(String aSkuId) {
		m_skuId = aSkuId;
	}
	/**
	 * Writes the same keys that setFieldsFromJSON reads, so the result can be passed back to
	 * newFromJSON.
	 */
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
