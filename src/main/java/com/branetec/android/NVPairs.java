package com.branetec.android;

import com.branetec.android.util.JSONUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple utility class for name/value attributes, backed by a JSON object.
 */
public class NVPairs {
  private final JSONObject m_json;

  /**
   * Makes a new one.
   */
  public NVPairs() {
    m_json = new JSONObject();
  }

  /**
   * Returns a new one initialized from the specified JSON object.
   *
   * @param json the JSON object used to initialize the new one
   * @return a new one initialized from the specified JSON object
   */
  public static NVPairs newFromJSON(JSONObject json) {
    return new NVPairs(json);
  }

  /**
   * Stores the given object itself, not a copy, so later puts show up in the caller's JSONObject
   * and the reverse. A null argument gives an instance whose methods throw NullPointerException.
   */
  private NVPairs(JSONObject json) {
    m_json = json;
  }

  /**
   * Returns the value mapped by the name, or false if there is no such mapping.
   *
   * @param name the name. Cannot be null
   * @return the value mapped by the name, or false if there is no such mapping.
   */
  public boolean getBoolean(String name) {
    // A missing name gives false rather than an exception.
    return m_json.optBoolean(name, false);
  }

  /**
   * Returns the names of all pairs whose values are strings or booleans.
   *
   * @return the names of all string and boolean pairs
   */
  public List<String> getNames() {
    // Prepare the list we are going to return
    List<String> names = new ArrayList<String>();

    // Iterate over all json values
    for (Iterator<String> keys = m_json.keys(); keys.hasNext();) {
      String key = keys.next();
      Object value = m_json.opt(key);

      // Check for our specific types, string and boolean
      if (value != null && (value instanceof String || value instanceof Boolean)) {
        names.add(key);
      }

    }

    // Return our list
    return names;
  }

  /**
   * Returns the value mapped by the name, or null if there is no such mapping.
   *
   * @param name the name. Cannot be null
   * @return the value mapped by the name, or null if there is no such mapping.
   */
  public String getString(String name) {
    // A missing name gives null, not an empty string.
    return m_json.optString(name, null);
  }

  /**
   * Adds a mapping.
   *
   * @param name the name. Cannot be null.
   * @param value a value.
   * @return this object.
   */
  public NVPairs putBoolean(String name, boolean value) {
    try {
      JSONUtils.putBoolean(m_json, name, value);
      return this;
    } catch (JSONException e) {
      // Rethrown unchecked so callers can chain puts without a throws clause.
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * Adds a mapping.
   *
   * @param name the name. Cannot be null.
   * @param value a value.
   * @return this object.
   */
  public NVPairs putString(String name, String value) {
    try {
      JSONUtils.putString(m_json, name, value);
      return this;
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * Returns the backing JSON object.
   * 
   * @return this object as a JSON object.
   */
  public JSONObject toJSON() {
    // Returns the live backing object, so edits to it change this instance.
    return m_json;
  }

}
