/*
 * Wraps the top-level promos array so that Gson can parse the whole JSON document into one object.
 */
package com.branetec.mobile.checkout.component.promomanager.local;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Promos implements Serializable {

    public ArrayList<Promo> getPromos() {
        return this.promos;
    }


    @SerializedName("promos")
    private ArrayList<Promo> promos;

}
