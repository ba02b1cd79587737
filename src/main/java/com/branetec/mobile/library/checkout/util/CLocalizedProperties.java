/*
 * Keeps string and boolean properties in two separate maps keyed by name, where adding a key again
 * replaces its value and a lookup of an unknown key returns null. The getters hand out the live
 * backing maps, so changes made by callers change this object.
 */
package com.branetec.mobile.library.checkout.util;

import java.util.HashMap;
import java.util.Map;

public class CLocalizedProperties implements IProperties {
    @SuppressWarnings("WeakerAccess")
    protected Map<String, String> mStringProperties = new HashMap<String, String>();
    @SuppressWarnings("WeakerAccess")
    protected Map<String, Boolean> mBooleanProperties = new HashMap<String, Boolean>();

    @Override
    public void addBooleanProperty(String key, Boolean value) {
        mBooleanProperties.put(key, value);
    }

    @Override
    public void addStringProperty(String key, String value) {
        mStringProperties.put(key, value);
    }

    @Override
    public Map<String, Boolean> getBooleanProperties() {
        return mBooleanProperties;
    }

    @Override
    public Boolean getBooleanProperty(String key) {
        return mBooleanProperties.get(key);
    }

    @Override
    public Map<String, String> getStringProperties() {
        return mStringProperties;
    }

    @Override
    public String getStringProperty(String key) {
        return mStringProperties.get(key);
    }
}
