/*
 * Holds int counts for the back, bottom, front, inside and top surfaces. objectFromData parses
 * them from JSON with a plain Gson.
 */
package com.branetec.mobile.checkout.datamodel.search;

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
	 * Keys absent from the JSON leave their count at 0, so 0 does not tell a missing surface from
	 * an empty one. A null input string yields null rather than an object.
	 */
	public static CountBySurfaceType objectFromData(String str) {

		return new Gson().fromJson(str, CountBySurfaceType.class);
	}

	public int getBack() {
		return this.back;
	}

	public int getBottom() {
		return this.bottom;
	}

	public int getFront() {
		return this.front;
	}

	public int getInside() {
		return this.inside;
	}

	public int getTop() {
		return this.top;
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
