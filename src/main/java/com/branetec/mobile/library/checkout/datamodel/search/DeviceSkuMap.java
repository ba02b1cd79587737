/*
 * Groups device SKUs under the JSON keys "PC" and "Phone" and looks up a SKU among the phone
 * entries; this class does not search the PC list.
 */
package com.branetec.mobile.library.checkout.datamodel.search;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.List;

public class DeviceSkuMap {
    @SerializedName("PC")
    private List<DeviceSku> pc;
    @SerializedName("Phone")
    private List<DeviceSku> phone;

    public static DeviceSkuMap objectFromData(String str) {
        return new Gson().fromJson(str, DeviceSkuMap.class);
    }

    public List<DeviceSku> getPC() {
        return this.pc;
    }

    public List<DeviceSku> getPhone() {
        return this.phone;
    }

    public void setPC(List<DeviceSku> pc) {
        this.pc = pc;
    }

    public void setPhone(List<DeviceSku> phone) {
        this.phone = phone;
    }

    /**
     * Delegates to the string-only lookup; an exception thrown there is handed to Logger.e and
     * becomes null.
     */
    public DeviceSku findSkuInPhone(Context context, String sku) {
        try {
            if (context == null) {
                return findSkuInPhone(sku);
            }
            return findSkuInPhone(sku);
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }

    /**
     * Returns the first phone entry whose SKU equals sku ignoring case. A null phone list, or an
     * entry with a null SKU before the match, throws inside the loop and yields null.
     */
    public DeviceSku findSkuInPhone(String sku) {
        try {
            for (DeviceSku deviceSku : this.phone) {
                if (deviceSku.getSku().equalsIgnoreCase(sku)) {
                    return deviceSku;
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return null;
    }
}
