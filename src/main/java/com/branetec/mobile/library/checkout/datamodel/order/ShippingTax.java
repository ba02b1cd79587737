/*
 * Gson data holder wrapping one State, read from the state key, for shipping tax; it has the same
 * shape as ProductTax.
 */
package com.branetec.mobile.library.checkout.datamodel.order;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

public class ShippingTax extends BaseModel {

	@SerializedName("state")
	private State mState;

	public State getState() {
		return mState;
	}

	public void setState(State mState) {
		this.mState = mState;
	}
}
