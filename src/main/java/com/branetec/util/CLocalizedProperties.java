/*
 * Holds string and boolean properties in two separate hash maps keyed by name, so a name can carry
 * both a string and a boolean value without conflict.
 */
package com.branetec.util;

import java.util.HashMap;
import java.util.Map;

public class CLocalizedProperties implements IProperties {
    protected Map<String, String> mStringProperties = new HashMap<String, String>();
    protected Map<String, Boolean> mBooleanProperties = new HashMap<String, Boolean>();

    @Override
    public void addBooleanProperty(String key, Boolean value) {
        // Adding an existing key replaces its earlier value.
        mBooleanProperties.put(key, value);

    }

    @Override
    public void addStringProperty(String key, String value) {
        mStringProperties.put(key, value);
    }

    @Override
    public Map<String, Boolean> getBooleanProperties() {
        // Returns the live map itself, so callers' changes alter this object's properties.
        return mBooleanProperties;
    }

    @Override
    public Boolean getBooleanProperty(String propertyName) {
        // Yields null for a name never added.
        return mBooleanProperties.get(propertyName);
    }

    @Override
    public Map<String, String> getStringProperties() {
        return mStringProperties;
    }

    @Override
    public String getStringProperty(String propertyName) {
        return mStringProperties.get(propertyName);
    }

}
