/*
 * Contract for a store of named Boolean and String values, with per-key add and get, and whole-map
 * access for each type.
 */
package com.branetec.mobile.checkout.util;

import java.util.Map;

public interface IProperties
{
    void addBooleanProperty (String key, Boolean value);
    void addStringProperty (String key, String value);
    Boolean getBooleanProperty (String key);
    Map <String, Boolean> getBooleanProperties ();
    Map <String, String> getStringProperties ();
    String getStringProperty (String key);
}
