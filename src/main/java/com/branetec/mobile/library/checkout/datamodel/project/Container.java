/*
 * Holds a layer's placement box (height, rotation, width and x/y position) as longs under the
 * short JSON keys h, rot, w, x and y. Keys missing from the JSON leave the field at 0.
 */
package com.branetec.mobile.library.checkout.datamodel.project;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/*
    "container": {
		"h": 585,
		"rot": 0,
		"w": 585,
		"x": 0,
		"y": 0
	}
 */

public class Container {
	@SerializedName("h")
	private long height;

	@SerializedName("rot")
	private long rotation;

	@SerializedName("w")
	private long width;

	@SerializedName("x")
	private long x;

	@SerializedName("y")
	private long y;



	/**
	 * Parses with a default Gson; a Container read as part of a LayerItem goes through the long
	 * type adapter that LayerItem.objectFromData registers instead.
	 */
	public static Container objectFromData(String str) {
		return new Gson().fromJson(str, Container.class);
	}

	public long getHeight() {
		return height;
	}

	public long getRotation() {
		return rotation;
	}

	public long getWidth() {
		return width;
	}

	public long getX() {
		return x;
	}

	public long getY() {
		return y;
	}

	public void setHeight(long height) {
		this.height = height;
	}

	public void setRotation(long rotation) {
		this.rotation = rotation;
	}

	public void setWidth(long width) {
		this.width = width;
	}

	public void setX(long x) {
		this.x = x;
	}

	public void setY(long y) {
		this.y = y;
	}
}
