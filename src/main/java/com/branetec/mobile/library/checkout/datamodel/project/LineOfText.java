/*
 * Holds one line of text with its x/y position and a userLineFeed flag, read from JSON with Gson.
 * Keys that are absent leave text null, the flag false and the coordinates 0.
 */
package com.branetec.mobile.library.checkout.datamodel.project;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/*
"{"x":0,"y":0,"text":"sample text","userLineFeed":false}
*/

public class LineOfText {
	@SerializedName("text")
	private String text;

	@SerializedName("userLineFeed")
	private boolean userLineFeed;

	@SerializedName("x")
	private long x;

	@SerializedName("y")
	private long y;


	/**
	 * Uses a default Gson, so x and y must hold whole-number values or parsing fails.
	 */
	public static LineOfText objectFromData(String str) {

		return new Gson().fromJson(str, LineOfText.class);
	}

	public String getText() {
		return text;
	}

	public long getX() {
		return x;
	}

	public long getY() {
		return y;
	}

	public boolean isUserLineFeed() {
		return userLineFeed;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUserLineFeed(boolean userLineFeed) {
		this.userLineFeed = userLineFeed;
	}

	public void setX(long x) {
		this.x = x;
	}

	public void setY(long y) {
		this.y = y;
	}
}
