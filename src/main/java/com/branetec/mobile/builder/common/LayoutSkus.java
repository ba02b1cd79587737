/*
 * Plain holder for a layout's surface, steprefid and cobrand strings, filled either through
 * setters or from a JSON object.
 */
package com.branetec.mobile.builder.common;

import org.json.JSONObject;

public class LayoutSkus {
  private String surface;

  private String steprefid;

  private String cobrand;

  public LayoutSkus() {
    super();
  }

  public String getCobrand() {
    return cobrand;
  }

  public String getSteprefid() {
    return steprefid;
  }

  public String getSurface() {
    return surface;
  }

  public void setCobrand(String cobrand) {
    this.cobrand = cobrand;
  }

  public void setSteprefid(String steprefid) {
    this.steprefid = steprefid;
  }

  public void setSurface(String surface) {
    this.surface = surface;
  }

  /**
   * optString yields an empty string for a missing key, so instances built from JSON never hold
   * null fields, unlike ones from the no-argument constructor.
   */
  public LayoutSkus(JSONObject jsonObject) {
    this.surface = jsonObject.optString("surface");
    this.steprefid = jsonObject.optString("steprefid");
    this.cobrand = jsonObject.optString("cobrand");
  }
}
