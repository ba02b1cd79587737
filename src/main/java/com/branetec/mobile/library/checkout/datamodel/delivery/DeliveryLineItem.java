/*
 * Carries one line item inside the delivery-date request; it is only written, through setters, and
 * Gson names each field by its @SerializedName key. Boxed Long and Integer types let an unset id
 * or quantity stay null instead of defaulting to 0.
 */
package com.branetec.mobile.library.checkout.datamodel.delivery;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

/**
 * One line item of the ship bin an estimated-delivery-date request is made for.
 */
public class DeliveryLineItem extends BaseModel {

	@SerializedName("lineItemId")
	private Long mLineItemId;
	@SerializedName("projectId")
	private String mProjectId;
	@SerializedName("quantity")
	private Integer mQuantity;
	@SerializedName("skuId")
	private String mSkuId;

	public void setLineItemId(Long lineItemId) {
		this.mLineItemId = lineItemId;
	}

	public void setProjectId(String projectId) {
		this.mProjectId = projectId;
	}

	public void setQuantity(Integer quantity) {
		this.mQuantity = quantity;
	}

	public void setSkuId(String skuId) {
		this.mSkuId = skuId;
	}
}
