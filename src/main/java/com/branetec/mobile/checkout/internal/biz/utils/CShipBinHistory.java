/*
 * Holds a ship bin history record: identifiers, delivery and tracking details, money totals, a
 * locale and its item lines as CItemInfo objects. newFromJSON reads the same keys that toJSON
 * writes, so an instance can be stored and read back. Items come in through addItemInfo, both
 * during parsing and from callers, and getItems hands out a read-only view. Money fields are
 * floats narrowed from JSON doubles.
 */
package com.branetec.mobile.checkout.internal.biz.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CShipBinHistory {
	/**
	 * A null JSON object returns null instead of throwing. A missing required key fails the whole
	 * parse with JSONException, and the partly filled object is discarded.
	 */
	public static CShipBinHistory newFromJSON(JSONObject a_json) throws JSONException {
		if (a_json == null) {
			return null;
		}

		return new CShipBinHistory().setFieldsFromJSON(a_json);
	}

	/**
	 * Only ever appended to, by addItemInfo, and never replaced, so a view taken from getItems
	 * also shows items added later.
	 */
	private List<CItemInfo> m_items = new ArrayList<CItemInfo>();

	private float  m_discount;
	private String m_invoiceDate;
	/**
	 * Neither setFieldsFromJSON nor toJSON touches it, so it stays 0 after parsing unless
	 * setInvoiceLongDate is called.
	 */
	private long   m_invoiceLongDate;
	private float  m_shippingAndHandling;
	private float  m_subTotal;
	private float  m_tax;
	private float  m_productPrice;
	private float  m_total;
	private int    m_totalQantity;

	private String m_deliveryMethod;
	private String m_deliveryOption;
	private String m_paymentOid;
	private String m_retailerName;
	private String m_shipBinId;
	private String m_shippingOid;
	private String m_status;
	private String m_storeId;
	private String m_trackingNumber;
	private String m_trackingURL;
	private String m_pickupTime;

	/**
	 * Stays US until parsing replaces it with English plus the JSON's localeCountry.
	 */
	private Locale m_locale = Locale.US;

	public void addItemInfo(CItemInfo a_itemInfo) {
		m_items.add(a_itemInfo);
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

	/**
	 * Returns an unmodifiable view: add or remove on it throws UnsupportedOperationException, so
	 * callers must use addItemInfo.
	 */
	public List<CItemInfo> getItems() {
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

	/**
	 * Called only on a fresh instance from newFromJSON, so m_items starts empty and the parsed
	 * items make up the whole list. Keys read with a get method are required and throw
	 * JSONException when absent.
	 */
	private CShipBinHistory setFieldsFromJSON(JSONObject a_json) throws JSONException {
		m_shipBinId = a_json.getString("shipBinId");
		// The JSON key here is "invoiceData", and toJSON writes the same key, so a rename must
		// change both methods.
		m_invoiceDate = a_json.getString("invoiceData");
		m_status = a_json.getString("status");
		// These seven fields are optional: optString gives an empty string for an absent key, so
		// they are not null after parsing and are written back as empty strings.
		m_paymentOid = a_json.optString("paymentOid");
		m_shippingOid = a_json.optString("shippingOid");
		m_trackingNumber = a_json.optString("trackingNumber");
		m_trackingURL = a_json.optString("trackingURL");
		m_storeId = a_json.optString("storeId");
		m_retailerName = a_json.optString("retailerName");
		m_pickupTime  = a_json.optString("pickupTime");

		m_deliveryMethod = a_json.getString("deliveryMethod");
		m_deliveryOption = a_json.getString("deliveryOption");

		// totalQantity, productPrice, tax and total are required, while subTotal, discount and
		// shippingAndHandling default to 0.0. Each double is narrowed to float, so 19.99, for
		// example, is kept as the nearest float value.
		m_totalQantity = a_json.getInt("totalQantity");
		m_productPrice = (float)a_json.getDouble("productPrice");
		m_subTotal = (float)a_json.optDouble("subTotal", 0.0);
		m_discount = (float)a_json.optDouble("discount", 0.0);
		m_tax = (float)a_json.getDouble("tax");
		m_shippingAndHandling = (float)a_json.optDouble("shippingAndHandling", 0.0);
		m_total = (float)a_json.getDouble("total");

		// Only the country comes from JSON and the language is always "en": "CA" gives en_CA, and
		// toJSON later writes back "CA".
		String localeCode = a_json.getString("localeCountry");
		m_locale = new Locale("en", localeCode);

		JSONArray items = a_json.getJSONArray("itemInfo");
		// Items are parsed in array order and appended; one malformed item aborts the whole parse.
		for (int i = 0; i < items.length(); ++i) {
			addItemInfo(CItemInfo.newFromJSON(items.getJSONObject(i)));
		}

		return this;
	}

	public void setDeliveryMethod(String deliveryMethod) {
		m_deliveryMethod = deliveryMethod;
	}

	public void setDeliveryOption(String a_deliveryOption) {
		m_deliveryOption = a_deliveryOption;
	}

	public void setDiscount(float discount) {
		m_discount = discount;
	}

	public void setInvoiceDate(String invoiceDate) {
		m_invoiceDate = invoiceDate;
	}

	public void setInvoiceLongDate(long a_invoiceLongDate) {
		m_invoiceLongDate = a_invoiceLongDate;
	}

	public void setLocale(Locale a_locale) {
		m_locale = a_locale;
	}

	public void setPaymentOid(String a_paymentOid) {
		m_paymentOid = a_paymentOid;
	}

	public void setPickupTime(String a_pickupTime) {
		m_pickupTime = a_pickupTime;
	}

	public void setProductPrice(float a_productPrice) {
		m_productPrice = a_productPrice;
	}

	public void setRetailerName(String retailerName) {
		m_retailerName = retailerName;
	}

	public void setShipBinId(String shipBinId) {
		m_shipBinId = shipBinId;
	}

	public void setShippingAndHandling(float shippingAndHandling) {
		m_shippingAndHandling = shippingAndHandling;
	}

	public void setShippingOid(String a_shippingOid) {
		m_shippingOid = a_shippingOid;
	}

	public void setStatus(String status) {
		m_status = status;
	}

	public void setStoreId(String storeId) {
		m_storeId = storeId;
	}

	public void setSubTotal(float a_subTotal) {
		m_subTotal = a_subTotal;
	}

	public void setTax(float tax) {
		m_tax = tax;
	}

	public void setTotal(float total) {
		m_total = total;
	}

	public void setTotalQantity(int a_totalQantity) {
		m_totalQantity = a_totalQantity;
	}

	public void setTrackingNumber(String a_trackingNumber) {
		m_trackingNumber = a_trackingNumber;
	}

	public void setTrackingURL(String a_trackingURL) {
		m_trackingURL = a_trackingURL;
	}

	/**
	 * Writes the keys that setFieldsFromJSON reads, so newFromJSON can read this output back;
	 * m_invoiceLongDate is not written, and the locale keeps only its country.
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
		// m_locale must be non-null here; its language is not written.
		json.put("localeCountry", m_locale.getCountry());

		JSONArray items = new JSONArray();
		// Each item serializes through CItemInfo.toJSON in list order, so a JSONException there
		// propagates out of this method.
		for (CItemInfo itemInfo : m_items) {
			items.put(itemInfo.toJSON());
		}

		json.put("itemInfo", items);

		return json;
	}
}
