/*
 * Models one shipment bin of an order history: invoice data, status, tracking, pickup store,
 * delivery choice, money totals, a locale and its line items. newFromJSON builds it from a JSON
 * object and hands each element of the itemInfo array to CItemInfo.newFromJSON. toJSON writes the
 * same keys back and nests each item's own toJSON. The setters and addItemInfo let callers build
 * or adjust an instance by hand, and totals are stored as given, never recomputed from the items.
 */
package com.branetec.mobile.library.checkout.internal.biz.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CShipBinHistory {

	private String m_shipBinId;
	private String m_invoiceDate;
	/**
	 * Only set through setInvoiceLongDate. JSON parsing leaves it at 0 and toJSON does not write
	 * it, so it is lost on a round trip.
	 */
	private long m_invoiceLongDate;
	private String m_status;
	private String m_paymentOid;
	private String m_shippingOid;
	private String m_trackingNumber;
	private String m_trackingURL;
	private List<CItemInfo> m_items = new ArrayList<CItemInfo>();;
	private String m_storeId;
	private String m_retailerName;
	private String m_pickupTime;
	private String m_deliveryMethod;
	private String m_deliveryOption;
	private int m_totalQantity;
	private float m_productPrice;
	private float m_subTotal;
	private float m_discount;
	private float m_tax;
	private float m_shippingAndHandling;
	private float m_total;
	/**
	 * Defaults to en_US until parsing or setLocale replaces it.
	 */
	private Locale m_locale = Locale.US;
	
	public static CShipBinHistory newFromJSON(JSONObject json) throws JSONException {
		// A null object yields null instead of an exception, and any other input must carry every
		// required key.
		return json ==null ? null :(new CShipBinHistory()).setFieldsFromJSON(json);
	}

	/**
	 * Keys read with get throw JSONException when absent, optString fields fall back to an empty
	 * string, and the optDouble amounts fall back to 0.0. So subTotal, discount and
	 * shippingAndHandling may be omitted, but tax and total may not. The invoice date comes from
	 * the key invoiceData, the same spelling toJSON writes.
	 */
	private CShipBinHistory setFieldsFromJSON(JSONObject json) throws JSONException {
		m_shipBinId = json.getString("shipBinId");
		m_invoiceDate = json.getString("invoiceData");
		m_status = json.getString("status");
		m_paymentOid = json.optString("paymentOid");
		m_shippingOid = json.optString("shippingOid");
		m_trackingNumber = json.optString("trackingNumber");
		m_trackingURL = json.optString("trackingURL");
		m_storeId = json.optString("storeId");
		m_retailerName = json.optString("retailerName");
		m_pickupTime = json.optString("pickupTime");
		m_deliveryMethod = json.getString("deliveryMethod");
		m_deliveryOption = json.getString("deliveryOption");
		m_totalQantity = json.getInt("totalQantity");
		m_productPrice = (float)json.getDouble("productPrice");
		m_subTotal = (float) json.optDouble("subTotal", 0.0);
		m_discount = (float) json.optDouble("discount", 0.0);
		m_tax = (float)json.getDouble("tax");
		m_shippingAndHandling = (float) json.optDouble("shippingAndHandling", 0.0);
		m_total = (float)json.getDouble("total");
		// The language is always en and only the country comes from the data, so a localeCountry
		// of GB gives en_GB.
		String country = json.getString("localeCountry");
        m_locale = new Locale("en", country);
		
		// itemInfo must exist, though it may be empty. A bad element throws partway through the
		// loop, and since the half-filled instance is never returned, the caller gets only the
		// exception.
		JSONArray jitems = json.getJSONArray("itemInfo");
		for(int i=0; i<jitems.length(); ++i) {
			addItemInfo(CItemInfo.newFromJSON(jitems.getJSONObject(i)));
		}
		return this;
	}

	public void addItemInfo(CItemInfo item) {
		m_items.add(item);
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
	 * Callers get a read-only view backed by the live list, so items added later show through it;
	 * adding goes through addItemInfo.
	 */
	public List<CItemInfo> getItems() {
		return Collections.unmodifiableList(m_items);
	}

    public Locale getLocale() {
        return m_locale;
    };
    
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

	public void setDeliveryMethod(String deliveryMethod) {
		m_deliveryMethod = deliveryMethod;
	}

	public void setDeliveryOption(String deliveryOption) {
		m_deliveryOption = deliveryOption;
	}

	public void setDiscount(float discount) {
		m_discount = discount;
	}
	
	public void setInvoiceDate(String invoiceDate) {
		m_invoiceDate = invoiceDate;
	}
	
	public void setInvoiceLongDate(long invoiceLongDate) {
		m_invoiceLongDate = invoiceLongDate;
	}

    public void setLocale(Locale locale) {
        m_locale = locale;
    };
    
	public void setPaymentOid(String paymentOid) {
		m_paymentOid = paymentOid;
	}

	public void setPickupTime(String pickupTime) {
		m_pickupTime = pickupTime;
	}

	public void setProductPrice(float productPrice) {
		m_productPrice = productPrice;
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

	public void setShippingOid(String shippingOid) {
		m_shippingOid = shippingOid;
	}

	public void setStatus(String status) {
		m_status = status;
	}
	
	public void setStoreId(String storeId) {
		m_storeId = storeId;
	}

	public void setSubTotal(float subTotal) {
		m_subTotal = subTotal;
	}

	public void setTax(float tax) {
		m_tax = tax;
	}

	public void setTotal(float total) {
		m_total = total;
	}

	public void setTotalQantity(int totalQantity) {
		m_totalQantity = totalQantity;
	}

	public void	setTrackingNumber(String trackingNumber) {
		m_trackingNumber = trackingNumber;
	}

	public void setTrackingURL(String trackingURL) {
		m_trackingURL = trackingURL;
	}

	/**
	 * Writes the keys that setFieldsFromJSON reads, with numbers as JSON numbers. A null string
	 * field has its key removed by put, so when that key is a required one, newFromJSON cannot
	 * read the result.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject result = new JSONObject();

		result.put("shipBinId", m_shipBinId);
		result.put("invoiceData", m_invoiceDate);
		result.put("status", m_status);
		result.put("paymentOid", m_paymentOid);
		result.put("shippingOid", m_shippingOid);
		result.put("trackingNumber", m_trackingNumber);
		result.put("trackingURL", m_trackingURL);
		result.put("storeId", m_storeId);
		result.put("retailerName", m_retailerName);
		result.put("pickupTime", m_pickupTime);
		result.put("deliveryMethod", m_deliveryMethod);
		result.put("deliveryOption", m_deliveryOption);
		result.put("totalQantity", m_totalQantity);
		result.put("productPrice", m_productPrice);
		result.put("subTotal", m_subTotal);
		result.put("discount", m_discount);
		result.put("tax", m_tax);
		result.put("shippingAndHandling", m_shippingAndHandling);
		result.put("total", m_total);
		// Only the country is written, so a locale set through setLocale as fr_FR comes back from
		// newFromJSON as en_FR.
		result.put("localeCountry", m_locale.getCountry());
		
		JSONArray jitems = new JSONArray();
		// Items keep their list order in the array.
		for (CItemInfo item : m_items) {
			jitems.put(item.toJSON());
		}
		result.put("itemInfo", jitems);

		return result;
	}

}
