/*
 * Describes one delivery channel for a device: its type, its device identity, the opt-in flag and
 * who last changed it, each mapped to a JSON key by SerializedName. fromString parses with a plain
 * Gson instance, and the static toString writes through BaseModel.toJson. The two nested enums
 * supply values for the String fields channelType and lastModifiedBy, and the class itself never
 * converts them.
 */
package com.branetec.mobile.library.checkout.datamodel.messaging;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

public class PreferenceChannel extends BaseModel {

  @SerializedName("channelType")
  private String mChannelType;

  @SerializedName("deviceId")
  private String mDeviceId;

  @SerializedName("deviceName")
  private String mDeviceName;

  @SerializedName("deviceTokenId")
  private String mDeviceTokenId;

  @SerializedName("deviceType")
  private String mDeviceType;

  @SerializedName("lastModifiedBy")
  private String mLastModifiedBy;

  /**
   * The field and its accessors are spelled Optin, but the JSON key is optIn.
   */
  @SerializedName("optIn")
  private Boolean mOptin;

  /**
   * mChannelType is a String, so these constants reach it only as text; for example,
   * ChannelType.PUSH.name() is "PUSH".
   */
  public enum ChannelType {
    EMAIL, PUSH, INAPP
  }

  public static PreferenceChannel fromString(String preferenceChannel) {
    return new Gson().fromJson(preferenceChannel, PreferenceChannel.class);
  }

  public static String toString(PreferenceChannel preferenceChannel) {
    return BaseModel.toJson(preferenceChannel);
  }

  public String getChannelType() {
    return mChannelType;
  }

  public String getDeviceId() {
    return mDeviceId;
  }

  public String getDeviceName() {
    return mDeviceName;
  }

  public String getDeviceTokenId() {
    return mDeviceTokenId;
  }

  public String getDeviceType() {
    return mDeviceType;
  }

  public String getLastModifiedBy() {
    return mLastModifiedBy;
  }

  public Boolean getOptin() {
    return mOptin;
  }

  public void setChannelType(String mChannelType) {
    this.mChannelType = mChannelType;
  }

  public void setDeviceId(String mDeviceId) {
    this.mDeviceId = mDeviceId;
  }

  public void setDeviceName(String mDeviceName) {
    this.mDeviceName = mDeviceName;
  }

  public void setDeviceTokenId(String mDeviceTokenId) {
    this.mDeviceTokenId = mDeviceTokenId;
  }

  public void setDeviceType(String mDeviceType) {
    this.mDeviceType = mDeviceType;
  }

  public void setLastModifiedBy(String mLastModifiedBy) {
    this.mLastModifiedBy = mLastModifiedBy;
  }

  public void setOptin(Boolean mOptin) {
    this.mOptin = mOptin;
  }

  // Enumeration needed for populating the value of lastModifiedBy
  public enum ModifiedBy {
    PIPT("plpt"), 
    CHECKOUT("checkout"), 
    LOGIN("appLogin"), 
    RESPONSYS("responsysSync"), 
    ACCOUNT("accountSettings"), 
    INSTALL("appInstalled"), 
    REGISTRATION("registration");

    private final String mText;

    private ModifiedBy(String text) {
      this.mText = text;
    }

    /**
     * Returns the wire text rather than the constant name. LOGIN.toString() gives appLogin while
     * LOGIN.name() gives LOGIN, so pass toString() to setLastModifiedBy.
     */
    @Override
    public String toString() {
      return mText;
    }
  }

}
