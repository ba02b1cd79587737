/*
 * Wraps one private SharedPreferences file, chosen by the tag, behind typed get and put calls.
 * Missing keys read as "" for strings and false for booleans, so contains is the way to tell an
 * absent key from a stored default. Writes go through apply, which updates the in-memory values at
 * once and saves to disk in the background.
 */
package com.oracle.cx.mobilesdk;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.RestrictTo;

import java.util.Map;

public final class PreferenceStore {

    private final SharedPreferences preferences;

    public PreferenceStore(final String tag, final Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
    }

    public boolean contains(final String key) {
        return preferences.contains(key);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void clear() {
        preferences.edit().clear().apply();
    }

    public String getString(final String key) {
        // Returns "" for a missing key.
        return preferences.getString(key, "");
    }

    public <T> Map<String, T> getAll() {
        // The cast is unchecked: T is whatever the caller chooses, and the stored values are not
        // checked against it.
        return (Map<String, T>) preferences.getAll();
    }

    public boolean getBoolean(final String key) { return preferences.getBoolean(key, false); }

    String getStringOrDefault(final String key, final String dchost) {
        // Returns dchost for a missing key, unlike getString.
        return preferences.getString(key, dchost);
    }

    public void putString(final String key, final String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void putBoolean(final String key, final boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

}
