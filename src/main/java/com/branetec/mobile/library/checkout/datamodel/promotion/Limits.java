/*
 * Holds three integer counts for a promotion, keyed customer, global and order, parsed from the
 * promotion's limits object.
 */
package com.branetec.mobile.library.checkout.datamodel.promotion;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

class Limits {

    /**
     * Absent keys decode as 0, so a zero here cannot be told apart from a key that was never sent.
     */
    @SerializedName("customer")
    private int customer;
    @SerializedName("global")
    private int global;
    @SerializedName("order")
    private int order;

    public static Limits objectFromData(String str) {

        return new Gson().fromJson(str, Limits.class);
    }

    public int getCustomer() {
        return customer;
    }

    public void setCustomer(int customer) {
        this.customer = customer;
    }

    public int getGlobal() {
        return global;
    }

    public void setGlobal(int global) {
        this.global = global;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

}
