package com.branetec.mobile.library.checkout.datamodel.delivery;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

/**
 * Estimated delivery window of one delivery option. The dates are strings in the form
 * yyyy-MM-dd'T'HH:mm:ss.SSSZ; deliveryDateDisplay says whether a range is shown.
 */
public class DeliveryDate extends BaseModel {

	@SerializedName("deliveryOption")
	private String mDeliveryOption;
	@SerializedName("minEstimatedDeliveryDate")
	private String mMinEstimatedDeliveryDate;
	@SerializedName("maxEstimatedDeliveryDate")
	private String mMaxEstimatedDeliveryDate;
	@SerializedName("deliveryDateDisplay")
	private String mDeliveryDateDisplay;
	@SerializedName("processingCutoffTime")
	private String mProcessingCutoffTime;

	public String getDeliveryOption() {
		return mDeliveryOption;
	}

	public String getMinEstimatedDeliveryDate() {
		return mMinEstimatedDeliveryDate;
	}

	public String getMaxEstimatedDeliveryDate() {
		return mMaxEstimatedDeliveryDate;
	}

	public String getDeliveryDateDisplay() {
		return mDeliveryDateDisplay;
	}

	public String getProcessingCutoffTime() {
		return mProcessingCutoffTime;
	}
}
