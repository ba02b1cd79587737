/*
 * Declares a configuration key with a name, a description, a default derived from a Context, and a
 * check for candidate values.
 */
package com.oracle.cx.mobilesdk.contracts;

import android.content.Context;

public interface ConfigKey {
    String getDefault(Context context);

    String keyName();

    String keyDescription();

    boolean isValid(String result);
}
