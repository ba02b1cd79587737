/*
 * Adds to a config key a settable string value that can be read as a string, array, int, boolean,
 * double or map, plus a config type label.
 */
package com.oracle.cx.mobilesdk.contracts;

import java.util.Map;

public interface ConfigValue extends ConfigKey {
    String getStringValue();

    String[] getStringArray();

    int getIntValue();

    boolean getBoolValue();

    void setValue(String value);

    String getValue();

    Map getMapValue();

    String getConfigType();

    double getDoubleValue();
}
