/*
 * LineOfText holds one line of text with its x/y position and a user line feed flag, read from
 * JSON by Gson.
 */
package com.branetec.mobile.checkout.datamodel.project;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class LineOfText {

    @SerializedName("text")
    private String text;

    @SerializedName("x")
    private long x;

    @SerializedName("y")
    private long y;

    /**
     * Gson creates the object through the implicit no-arg constructor, so this true default
     * survives when the key is missing; only an explicit false in the JSON clears it.
     */
    @SerializedName("userLineFeed")
    private boolean userLineFeed = true;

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
