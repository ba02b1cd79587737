package com.branetec.mobile.library.checkout.datamodel.search;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the "designerInfo" block of a design, design asset or design surface.
 */
public class DesignerInfo {

	@SerializedName("name")
	private String name;

	public String getName() {
		return name;
	}
}
