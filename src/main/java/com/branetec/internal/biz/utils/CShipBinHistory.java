/*
 * Holds one shipment history record: ids, status, tracking data, pickup store details, delivery
 * choice, money amounts, a locale and a list of CItemInfo line items. It converts the record to
 * and from JSON. newFromJSON returns null for null input; otherwise it reads required keys with
 * the strict getters, which throw JSONException when a key is missing, and reads optional keys
 * with optString or optDouble defaults. It then builds each nested item through
 * CItemInfo.newFromJSON. toJSON writes the same key names back, so its output can be read again,
 * although the locale keeps only its country and m_invoiceLongDate is not stored at all.
 */
package com.branetec.internal.biz.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CShipBinHistory {
	private String m_shipBinId;	
	private String m_status;
	private String m_paymentOid;
	private String m_shippingOid;
	private String m_trackingNumber;
	private float m_productPrice;
	private float m_shippingAndHandling;
	private float m_tax;
	private float m_total;
	private int m_totalQantity;
	/**
	 * Used until setFieldsFromJSON or setLocale replaces it; toJSON calls getCountry on it, so
	 * setting it to null makes toJSON throw NullPointerException.
	 */
	private Locale m_locale = Locale.US;
	private String m_invoiceDate;
	/**
	 * Filled only through addItemInfo; getItems hands out a read-only view of this list.
	 */
	private List<CItemInfo> m_items = new ArrayList<CItemInfo>();
	private float m_subTotal;
	private float m_discount;
	private String m_storeId; //pickup retailer store id
	private String m_retailerName; //pickup retailer name
	private String m_pickupTime; //pickup retailer store pickup time
	private String m_trackingURL;
	private String m_deliveryMethod;
	private String m_deliveryOption;
	/**
	 * Neither read from nor written to JSON; only setInvoiceLongDate changes it, so otherwise it
	 * stays 0.
	 */
	private long m_invoiceLongDate;
	
	public static CShipBinHistory newFromJSON(JSONObject aJSONObject) throws JSONException {
		return (aJSONObject == null ? null : new CShipBinHistory().setFieldsFromJSON(aJSONObject));
	}
	private CShipBinHistory setFieldsFromJSON(JSONObject aJSONObject) throws JSONException {
		m_shipBinId = aJSONObject.getString("shipBinId");
		// Read from the key "invoiceData", the same key toJSON writes, so a round trip keeps the
		// value.
		m_invoiceDate = aJSONObject.getString("invoiceData");
		m_status = aJSONObject.getString("status");
		// These optional keys never throw when absent; the field gets optString's default instead.
		m_paymentOid = aJSONObject.optString("paymentOid");
		m_shippingOid = aJSONObject.optString("shippingOid");
		m_trackingNumber = aJSONObject.optString("trackingNumber");
		m_trackingURL = aJSONObject.optString("trackingURL");
		
		m_storeId = aJSONObject.optString("storeId");		
		m_retailerName = aJSONObject.optString("retailerName");
		m_pickupTime = aJSONObject.optString("pickupTime");
		
		m_deliveryMethod = aJSONObject.getString("deliveryMethod");
		m_deliveryOption  = aJSONObject.getString("deliveryOption");
		m_totalQantity = aJSONObject.getInt("totalQantity");		
		m_productPrice = (float) aJSONObject.getDouble("productPrice");
		
		// An absent subtotal or discount becomes 0 instead of throwing.
		m_subTotal = (float) aJSONObject.optDouble("subTotal", 0.00);
		m_discount = (float) aJSONObject.optDouble("discount", 0.00);

		// Tax and total are required and throw when missing, while shipping and handling between
		// them falls back to 0.
		m_tax = (float) aJSONObject.getDouble("tax");
		m_shippingAndHandling = (float) aJSONObject.optDouble("shippingAndHandling", 0.00);
		m_total = (float) aJSONObject.getDouble("total");
		// Only the country is stored in JSON and the language is always "en", so a country value
		// of "CA" becomes the locale en_CA.
		String strLocaleCountry = aJSONObject.getString("localeCountry");
		m_locale = new Locale("en", strLocaleCountry);
		
		// The item array is required; an empty array leaves the list empty, and every element must
		// be a JSON object or getJSONObject throws.
		JSONArray jarrItem = aJSONObject.getJSONArray("itemInfo");
		for (int i = 0; i < jarrItem.length(); i++) {
			JSONObject elem = (JSONObject) jarrItem.getJSONObject(i);
			addItemInfo(CItemInfo.newFromJSON(elem));			
		}
		
		return this;
	}	
	
	/**
	 * Appends without checking for duplicates or null; a null entry makes toJSON throw
	 * NullPointerException when it reaches that item.
	 */
	public void addItemInfo(CItemInfo aItemInfo) {
		m_items.add(aItemInfo);
	}	
	public String getDeliveryMethod() {
		return m_deliveryMethod;
	}
	public String getDeliveryOption() {
		return m_deliveryOption;
	}
	public float getDiscount() {
		return m_discount;
	}
	public String getInvoiceDate() {
		return m_invoiceDate;
	}
	public long getInvoiceLongDate() {
		return m_invoiceLongDate;
	}
	public List<CItemInfo> getItems() {
		// The view is backed by m_items, so items added later show through it, and any attempt to
		// modify it throws UnsupportedOperationException.
		return Collections.unmodifiableList(m_items);
	}
	public Locale getLocale() {
		return m_locale;
	}
	public String getPaymentOid() {
		return m_paymentOid;
	}	
	public String getPickupTime() {
		return m_pickupTime;
	}
	public float getProductPrice() {
		return m_productPrice;
	}
	public String getRetailerName() {
		return m_retailerName;
	}
	public String getShipBinId() {
		return m_shipBinId;
	}
	public float getShippingAndHandling() {
		return m_shippingAndHandling;
	}
	public String getShippingOid() {
		return m_shippingOid;
	}
	public String getStatus() {
		return m_status;
	}
	public String getStoreId() {
		return m_storeId;
	}
	public float getSubTotal() {
		return m_subTotal;
	}
	public float getTax() {
		return m_tax;
	}
	public float getTotal() {
		return m_total;
	}
	public int getTotalQantity() {
		return m_totalQantity;
	}
	public String getTrackingNumber() {
		return m_trackingNumber;
	}
	public String getTrackingURL() {
		return m_trackingURL;
	}
	public void setDeliveryMethod(String aDeliveryMethod) {
		m_deliveryMethod = aDeliveryMethod;
	}
	public void setDeliveryOption(String aDeliveryOption) {
		m_deliveryOption = aDeliveryOption;
	}	
	public void setDiscount(float aDiscount) {
		m_discount = aDiscount;
	}
	public void setInvoiceDate(String aInvoiceDate) {
		m_invoiceDate = aInvoiceDate;
	}
	public void setInvoiceLongDate(long aInvoiceDate) {
		m_invoiceLongDate = aInvoiceDate;
	}
	public void setLocale(Locale aLocale) {
		m_locale = aLocale;
	}
	public void setPaymentOid(String aPaymentOid) {
		m_paymentOid = aPaymentOid;
	}
	public void setPickupTime(String aPickupTime) {
		m_pickupTime = aPickupTime;
	}
	public void setProductPrice(float aProductPrice) {
		m_productPrice = aProductPrice;
	}
	public void setRetailerName(String aRetailerName) {
		m_retailerName = aRetailerName;
	}
	public void setShipBinId(String aShipBinId) {
		m_shipBinId = aShipBinId;
	}
	public void setShippingAndHandling(float aShippingAndHandling) {
		m_shippingAndHandling = aShippingAndHandling;
	}
	public void setShippingOid(String aShippingOid) {
		m_shippingOid = aShippingOid;
	}
	public void setStatus(String aStatus) {
		m_status = aStatus;
	}
	public void setStoreId(String aStoreId) {
		m_storeId = aStoreId;
	}
	public void setSubTotal(float aSubTotal) {
		m_subTotal = aSubTotal;
	}
	public void setTax(float aTax) {
		m_tax = aTax;
	}
	public void setTotal(float aTotal) {
		m_total = aTotal;
	}
	public void setTotalQantity(int aTotalQantity) {
		m_totalQantity = aTotalQantity;
	}
	public void setTrackingNumber(String aTrackingNumber) {
		m_trackingNumber = aTrackingNumber;
	}
	public void setTrackingURL(String aTrackingURL) {
		m_trackingURL = aTrackingURL;
	}
	
	/**
	 * Produces the shape setFieldsFromJSON expects, with every optional field written out even
	 * when empty, so the output always carries every key that method reads.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("shipBinId", m_shipBinId);
		json.put("invoiceData", m_invoiceDate);
		json.put("status", m_status);
		json.put("paymentOid", m_paymentOid);
		json.put("shippingOid", m_shippingOid);
		json.put("trackingNumber", m_trackingNumber);
		json.put("trackingURL", m_trackingURL);
		json.put("storeId", m_storeId);
		json.put("retailerName", m_retailerName);
		json.put("pickupTime", m_pickupTime);
		json.put("deliveryMethod", m_deliveryMethod);
		json.put("deliveryOption", m_deliveryOption);
		json.put("totalQantity", m_totalQantity);
		json.put("productPrice", m_productPrice);
		json.put("subTotal", m_subTotal);
		json.put("discount", m_discount);
		json.put("tax", m_tax);
		json.put("shippingAndHandling", m_shippingAndHandling);
		json.put("total", m_total);
		// The language is dropped, so a locale such as fr_CA comes back as en_CA after
		// newFromJSON.
		json.put("localeCountry", m_locale.getCountry());		
		
		// Items are written in list order, each through CItemInfo.toJSON; an empty list gives an
		// empty array, which newFromJSON still accepts.
		JSONArray jsonItems = new JSONArray();
		for (CItemInfo item : m_items) {
			JSONObject jsonItem = item.toJSON();
			jsonItems.put(jsonItem);
		}
		json.put("itemInfo", jsonItems);
		
		return json;
	}
}
