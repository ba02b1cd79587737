/*
 * Pairs a device key string with a list of value strings, as Gson reads them from the deviceKey
 * and deviceValue JSON keys.
 */
package com.branetec.mobile.library.checkout.datamodel.search;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SupportedDevice {
    @SerializedName("deviceKey")
    private String deviceKey;
    /**
     * Null when the JSON omits the key, so check before iterating.
     */
    @SerializedName("deviceValue")
    private List<String> deviceValue;

    public static SupportedDevice objectFromData(String str) {
        return new Gson().fromJson(str, SupportedDevice.class);
    }

    public String getDeviceKey() {
        return this.deviceKey;
    }

    public List<String> getDeviceValue() {
        return this.deviceValue;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setDeviceValue(List<String> deviceValue) {
        this.deviceValue = deviceValue;
    }
}
