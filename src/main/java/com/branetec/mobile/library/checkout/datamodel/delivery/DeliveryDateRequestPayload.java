/*
 * Holds the request body for the estimated-delivery-date call as write-only fields: callers fill
 * it through the setters and Gson writes each field under its @SerializedName key, so the JSON
 * name changes only when that key changes. The shipping address nests as a JSON object and the
 * DeliveryLineItem list as an array. Boxed Long ids let an unset id stay null instead of becoming
 * 0.
 */
package com.branetec.mobile.library.checkout.datamodel.delivery;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

import java.util.List;

/**
 * Body of POST {ecommerce}/v1/estimatedDeliveryDate, written with Gson: the order's first ship
 * bin, its line items and the shipping address.
 */
public class DeliveryDateRequestPayload extends BaseModel {

	@SerializedName("context")
	private String mContext;
	@SerializedName("accountId")
	private String mAccountId;
	@SerializedName("orderId")
	private Long mOrderId;
	@SerializedName("dataCenter")
	private String mDataCenter;
	@SerializedName("shipBinId")
	private Long mShipBinId;
	@SerializedName("deliveryMethod")
	private String mDeliveryMethod;
	@SerializedName("shippingAddress")
	private DeliveryAddress mShippingAddress;
	@SerializedName("lineItems")
	private List<DeliveryLineItem> mLineItems;

	public void setContext(String context) {
		this.mContext = context;
	}

	public void setAccountId(String accountId) {
		this.mAccountId = accountId;
	}

	public void setOrderId(Long orderId) {
		this.mOrderId = orderId;
	}

	public void setDataCenter(String dataCenter) {
		this.mDataCenter = dataCenter;
	}

	public void setShipBinId(Long shipBinId) {
		this.mShipBinId = shipBinId;
	}

	public void setDeliveryMethod(String deliveryMethod) {
		this.mDeliveryMethod = deliveryMethod;
	}

	public void setShippingAddress(DeliveryAddress shippingAddress) {
		this.mShippingAddress = shippingAddress;
	}

	public void setLineItems(List<DeliveryLineItem> lineItems) {
		this.mLineItems = lineItems;
	}
}
