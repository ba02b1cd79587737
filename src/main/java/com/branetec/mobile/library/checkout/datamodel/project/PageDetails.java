/*
 * Holds a page's width, height and dpi values parsed from JSON; Project.getOrientation and
 * Surface.isLandscape compare its width and height.
 */
package com.branetec.mobile.library.checkout.datamodel.project;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class PageDetails {
  @SerializedName("dpi")
  private int dpi;

  @SerializedName("height")
  private long height;

  @SerializedName("minDpi")
  private int minDpi;

  @SerializedName("width")
  private long width;

  /**
   * A plain Gson registers no rounding adapter for the long fields, unlike Project.objectFromData
   * and Surface.objectFromData.
   */
  public static PageDetails objectFromData(String str) {

    return new Gson().fromJson(str, PageDetails.class);
  }

  public int getDpi() {
    return dpi;
  }

  public long getHeight() {
    return height;
  }

  public int getMinDpi() {
    return minDpi;
  }

  public long getWidth() {
    return width;
  }

  public void setDpi(int dpi) {
    this.dpi = dpi;
  }

  public void setHeight(long height) {
    this.height = height;
  }

  public void setMinDpi(int minDpi) {
    this.minDpi = minDpi;
  }

  public void setWidth(long width) {
    this.width = width;
  }
}
