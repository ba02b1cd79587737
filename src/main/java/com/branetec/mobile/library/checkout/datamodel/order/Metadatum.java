/*
 * Holds one metadata entry as three strings (type, name and value), bound by Gson to the
 * metadataType, name and value keys; LineItem and OrderHistoryInfo each keep a list of these.
 */
package com.branetec.mobile.library.checkout.datamodel.order;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

public class Metadatum extends BaseModel {

	@SerializedName("metadataType")
    private String mMetadataType;
	@SerializedName("name")
    private String mName;
	@SerializedName("value")
    private String mValue;
	
	public String getMetadataType() {
		return mMetadataType;
	}

	public String getName() {
		return mName;
	}

	public String getValue() {
		return mValue;
	}

	public void setMetadataType(String metadataType) {
		this.mMetadataType = metadataType;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public void setValue(String value) {
		this.mValue = value;
	}

}
