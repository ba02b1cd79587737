/*
 * Turns the address search answer into a count and a list of suggestions using Gson.
 */
package com.branetec.mobile.library.checkout.datamodel.address;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the Experian type-ahead search (GET /capture/address/v2/search):
 * {"count":2,"results":[{"suggestion":"...","format":"https://.../capture/address/v2/format?..."}]}.
 */
public class AddressSearch {

    @SerializedName("count")
    private int count;

    @SerializedName("results")
    private List<SearchResult> results;

    /**
     * A new Gson is made on each call. Keys absent from the JSON leave count at 0 and results
     * null, so callers of getResults must handle null.
     */
    public static AddressSearch toGson(String json) {
        return new Gson().fromJson(json, AddressSearch.class);
    }

    public List<SearchResult> getResults() {
        return results;
    }
}
