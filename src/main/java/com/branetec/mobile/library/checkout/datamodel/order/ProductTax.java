/*
 * Gson data holder that wraps a single State object, read from the state key, for a product's tax.
 */
package com.branetec.mobile.library.checkout.datamodel.order;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

public class ProductTax extends BaseModel
{
	@SerializedName("state")
	private State  mState;



	public State getState()
	{
		return this.mState;
	}



	public void setState(State state)
	{
		this.mState = state;
	}
}
