/*
 * Parses a slash-separated context string into four levels and keeps the full string. Because of
 * the leading slash, "/co/bu/web/cb" splits into five parts: an empty first part, then co, bu, web
 * and cb. That is why the levels are read from indexes 1 to 4. Parts after the fifth are ignored
 * but stay in the full string.
 */
package com.branetec.mobile.library.checkout.checkout;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Splits a slash-separated Branetec context into its company, business unit, website and cobrand levels.
 */
public class BranetecContext implements Serializable {
    private String mBusinessUnit;
    private String mCobrand;
    private String mCompany;
    private String mLevel3Context;
    private String mStrFullContext;
    private String mWebsite;

    public BranetecContext(String strFullContext) {

        // A null string and an empty string are both rejected with NullPointerException.
        if (TextUtils.isEmpty(strFullContext)) {
            throw new NullPointerException("Branetec context str cannot be null");
        }
        String[] arr = strFullContext.split("/");
        // Fewer than five parts is rejected. Example: "/co/bu/web" gives four parts.
        // "co/bu/web/cb", with no leading slash, also gives four and fails.
        if (arr.length < 5) {
            throw new IllegalArgumentException(strFullContext + " doesn't contains 4 levels contexts");
        }

        this.mStrFullContext = strFullContext;

        this.mCompany = arr[1];
        this.mBusinessUnit = arr[2];
        this.mWebsite = arr[3];
        this.mCobrand = arr[4];

    }

    /**
     * @return the mBusinessUnit
     */
    public String getBusinessUnit() {
        return mBusinessUnit;
    }

    /**
     * @return the mCobrand
     */
    public String getCobrand() {
        return mCobrand;
    }

    /**
     * @return the mCompany
     */
    public String getCompany() {
        return mCompany;
    }

    public String getFullContext() {
        return mStrFullContext;
    }

    /**
     * Rebuilt from the first three levels on each call, leaving out the cobrand. For
     * "/co/bu/web/cb" it returns "/co/bu/web".
     */
    public String getLevel3Context() {
        return "/" + mCompany + "/" + mBusinessUnit + "/" + mWebsite;
    }

    /**
     * @return the mWebsite
     */
    public String getWebsite() {
        return mWebsite;
    }

    @Override
    public String toString() {
        return "BranetecContext: " + this.getFullContext();
    }
}
