/*
 * Holds integer counts for the back, bottom, front, inside and top surfaces, filled from JSON by
 * Gson in objectFromData and otherwise read and written through plain getters and setters.
 */
package com.branetec.mobile.library.checkout.datamodel.search;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class CountBySurfaceType {

	@SerializedName("back")
	private int back;

	@SerializedName("bottom")
	private int bottom;

	@SerializedName("front")
	private int front;

	@SerializedName("inside")
	private int inside;

	@SerializedName("top")
	private int top;

	/**
	 * Parses with a default Gson. Any surface key absent from the JSON stays 0, so a 0 here cannot
	 * tell a missing count from a real zero.
	 */
	public static CountBySurfaceType objectFromData(String str) {

		return new Gson().fromJson(str, CountBySurfaceType.class);
	}

	public int getBack() {
		return back;
	}

	public int getBottom() {
		return bottom;
	}

	public int getFront() {
		return front;
	}

	public int getInside() {
		return inside;
	}

	public int getTop() {
		return top;
	}

	public void setBack(int back) {
		this.back = back;
	}

	public void setBottom(int bottom) {
		this.bottom = bottom;
	}

	public void setFront(int front) {
		this.front = front;
	}

	public void setInside(int inside) {
		this.inside = inside;
	}

	public void setTop(int top) {
		this.top = top;
	}
}
