package com.branetec.mobile.library.checkout.datamodel.address;

import com.google.gson.annotations.SerializedName;

/**
 * One type-ahead suggestion: the text shown to the user and the URL that formats it into an
 * address.
 */
public class SearchResult {

    @SerializedName("suggestion")
    private String suggestion;

    @SerializedName("format")
    private String format;

    public String getSuggestion() {
        return suggestion;
    }

    public String getFormat() {
        return format;
    }

    @Override
    public String toString() {
        return suggestion;
    }
}
