/*
 * Gson-mapped wrapper: the JSON key promos fills a list of PromoIdList entries, which getPromos
 * returns unchanged.
 */
package com.branetec.mobile.component.promomanager.local;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Promos {
	@SerializedName("promos")
	private ArrayList<PromoIdList> promos;

	public ArrayList<PromoIdList> getPromos() {
		return promos;
	}
}
