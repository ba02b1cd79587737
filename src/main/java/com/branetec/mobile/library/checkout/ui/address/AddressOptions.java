/*
 * Serializable holder for the options that configure the address form, with plain getters and
 * setters and no checks.
 */
package com.branetec.mobile.library.checkout.ui.address;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.Order;

import java.io.Serializable;

public class AddressOptions implements Serializable {

    /**
     * Set and returned unchanged; its meaning is decided by the code that reads it.
     */
    private int mFormMode;

    private Order mOrder;

    /**
     * Boolean option stored for the form; false unless set.
     */
    private boolean mExperianEnabled;

    private AddressType mAddressType;

    public AddressType getAddressType() {
        return mAddressType;
    }

    public int getFormMode() {
        return mFormMode;
    }

    public Order getOrder() {
        return mOrder;
    }

    public boolean isExperianEnabled() {
        return mExperianEnabled;
    }

    public void setAddressType(AddressType mAddressType) {
        this.mAddressType = mAddressType;
    }

    public void setExperianEnabled(boolean mExperianEnabled) {
        this.mExperianEnabled = mExperianEnabled;
    }

    public void setFormMode(int mFormMode) {
        this.mFormMode = mFormMode;
    }

    public void setOrder(Order mOrder) {
        this.mOrder = mOrder;
    }

}
