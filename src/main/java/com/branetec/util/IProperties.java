package com.branetec.util;

import java.util.Map;

/**
 * Boolean and String values are read and added through separate methods. getBooleanProperty
 * returns null for an unset key, so unboxing it directly throws NullPointerException.
 */
public interface IProperties
{

    /**
     * This method returns a single Boolean value from the collection based on the key. The return type 'Boolean' allows users to detect whether the
     * value has been set or not
     * 
     * @param key the name of the property used for lookup
     * @return Boolean the value of the property
     */
    public Boolean getBooleanProperty(String key);

    /**
     * Gets the boolean properties.
     *
     * @return the boolean properties
     */
    public Map<String, Boolean> getBooleanProperties();

    /**
     * This method adds a key/value pair to the collection where the type of the value is Boolean.
     * @param key the name of the property used for lookup
     * @param value the value of the property
     */
    public void addBooleanProperty(String key, Boolean value);

    /**
     * This method returns a single String value from the collection based on the key
     *
     * @param key the name of the property used for lookup
     * @return String the value of the property
     */
    public String getStringProperty(String key);

    /**
     * Gets the string properties.
     *
     * @return the string properties
     */
    public Map<String, String> getStringProperties();

    /**
     * This method adds a key/value pair to the collection where the type of the value is String.
     *
     * @param key the name of the property used for lookup
     * @param value the value of the property
     */
    public void addStringProperty(String key, String value);
}
