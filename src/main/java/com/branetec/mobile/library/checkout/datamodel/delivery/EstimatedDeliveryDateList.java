/*
 * Reads the estimated-delivery-date answer: fromString parses JSON text through
 * BaseModel.fromString and getDeliveryDates hands back the parsed list.
 */
package com.branetec.mobile.library.checkout.datamodel.delivery;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

import java.util.List;

/**
 * Answer of POST {ecommerce}/v1/estimatedDeliveryDate: one estimate per delivery option, e.g.
 * {"deliveryDates":[{"deliveryOption":"Standard","minEstimatedDeliveryDate":...}]}.
 */
public class EstimatedDeliveryDateList extends BaseModel {

	@SerializedName("deliveryDates")
	private List<DeliveryDate> mDeliveryDates;

	/**
	 * The receiver's own fields are not assigned here; only the returned object holds the parsed
	 * dates.
	 */
	public EstimatedDeliveryDateList fromString(String data) {
		return BaseModel.fromString(data, EstimatedDeliveryDateList.class);
	}

	public List<DeliveryDate> getDeliveryDates() {
		return mDeliveryDates;
	}
}
