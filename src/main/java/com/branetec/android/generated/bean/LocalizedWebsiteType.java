/*
 * Describes a website by name, default cobrand, default locale and a list of supported locale
 * strings, and converts it to and from org.json. newFromJSON creates an instance, and
 * setFieldsFromJSON sets all four fields from JsonHelper after Entry reads its own keys. toJSON
 * starts from Entry's object, sets typeName and hands every field, the list included, to
 * JsonHelper.put. The locale list is replaced as a whole on parse rather than appended to.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.json.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalizedWebsiteType extends Entry {

    /*
     * Fields
     */
    /** websiteName */
    private String mWebsiteName;
    /** defaultCobrand */
    private String mDefaultCobrand;
    /** defaultLocale */
    private String mDefaultLocale;
    /** supportedLocale */
    private List<String> mSupportedLocale = new ArrayList<String>();

    public static LocalizedWebsiteType newFromJSON(JSONObject json)
            throws JSONException {
        if (null == json) {
            return null;
        }
        return new LocalizedWebsiteType().setFieldsFromJSON(json);
    }

    /**
     * Appends to whichever list is currently stored; if that list is null this throws
     * NullPointerException.
     */
    public LocalizedWebsiteType addSupportedLocale(String item) {
        this.mSupportedLocale.add(item);
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof LocalizedWebsiteType))
            return false;

        LocalizedWebsiteType test = (LocalizedWebsiteType) obj;

        if (mWebsiteName == null) {
            if (test.mWebsiteName != null)
                return false;
        } else {
            if (!mWebsiteName.equals(test.mWebsiteName))
                return false;
        }

        if (mDefaultCobrand == null) {
            if (test.mDefaultCobrand != null)
                return false;
        } else {
            if (!mDefaultCobrand.equals(test.mDefaultCobrand))
                return false;
        }

        if (mDefaultLocale == null) {
            if (test.mDefaultLocale != null)
                return false;
        } else {
            if (!mDefaultLocale.equals(test.mDefaultLocale))
                return false;
        }

        // Locale order matters, because List.equals compares element by element, so the same
        // locales listed differently are unequal.
        if (mSupportedLocale == null) {
            if (test.mSupportedLocale != null)
                return false;
        } else {
            if (!mSupportedLocale.equals(test.mSupportedLocale))
                return false;
        }

        return true;
    }

    public String getDefaultCobrand() {
        return this.mDefaultCobrand;
    }

    public String getDefaultLocale() {
        return this.mDefaultLocale;
    }

    public List<String> getSupportedLocaleList() {
        return this.mSupportedLocale;
    }

    public String getWebsiteName() {
        return this.mWebsiteName;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the four fields in equals order with multiplier 31. With all fields null the
        // result is 31^4 = 923521; a fresh instance, whose empty list hashes to 1, gives
        // 31*29791+1 = 923522.
        result = prime * result
                + ((mWebsiteName == null) ? 0 : mWebsiteName.hashCode());
        result = prime * result
                + ((mDefaultCobrand == null) ? 0 : mDefaultCobrand.hashCode());
        result = prime * result
                + ((mDefaultLocale == null) ? 0 : mDefaultLocale.hashCode());
        result = prime
                * result
                + ((mSupportedLocale == null) ? 0 : mSupportedLocale.hashCode());
        return result;
    }

    public LocalizedWebsiteType setDefaultCobrand(String item) {
        this.mDefaultCobrand = item;
        return this;
    }

    public LocalizedWebsiteType setDefaultLocale(String item) {
        this.mDefaultLocale = item;
        return this;
    }

    @Override
    protected LocalizedWebsiteType setFieldsFromJSON(JSONObject json)
            throws JSONException {
        super.setFieldsFromJSON(json);

        this.setWebsiteName(JsonHelper.getString(json, "websiteName"));

        this.setDefaultCobrand(JsonHelper.getString(json, "defaultCobrand"));

        this.setDefaultLocale(JsonHelper.getString(json, "defaultLocale"));

        // Replaces the list instead of appending, so locales added before parsing are dropped and
        // the field holds exactly what JsonHelper.getStringList returned.
        this.setSupportedLocaleList(JsonHelper.getStringList(json, "supportedLocale"));

        return this;
    }

    public LocalizedWebsiteType setSupportedLocaleList(List<String> list) {
        this.mSupportedLocale = list;
        return this;
    }

    public LocalizedWebsiteType setWebsiteName(String item) {
        this.mWebsiteName = item;
        return this;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject json = super.toJSON();

        json.put("typeName", "localizedWebsiteType");

        JsonHelper.put(json, "websiteName", this.mWebsiteName);

        JsonHelper.put(json, "defaultCobrand", this.mDefaultCobrand);

        JsonHelper.put(json, "defaultLocale", this.mDefaultLocale);

        // The list is handed to JsonHelper.put as is, with no emptiness check here, so whether an
        // empty or null list produces a supportedLocale key is up to that helper.
        JsonHelper.put(json, "supportedLocale", this.mSupportedLocale);

        return json;
    }
}
