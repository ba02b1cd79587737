/*
 * Wraps one private SharedPreferences file that stores promo dismissal times, Google Photos and
 * Google Connect OAuth data, and an Instagram token. The constructor opens the file and loads the
 * Instagram token into a field, and its setter keeps that field in step with storage; every other
 * getter reads preferences directly. All writers use apply(), and the update methods ignore null
 * or non-positive input instead of clearing a key.
 */
package com.branetec.mobile.library.component.sharedmodels;

import android.content.Context;
import android.content.SharedPreferences;

/**
* This class is used to store application preferences.
*/
public class AppParameters {

/**
 * Name of the preferences file; any code in the app that opens the same name with
 * getSharedPreferences sees these keys.
 */
public static final String APP_PREFERENCES_FILENAME = "AppParameters";
private static final String NEW_PROMO_DISMISSDATE = "newpromo.dismissdate";
private static final String PROMO_DISMISSDATE = "promo.dismissdate";

/**
 * Google Photos constants
 */
private static final String GOOGLE_CONNECT_DATA_TOKEN_KEY = "googleConnectOAuthData.token";
private static final String GOOGLE_DATA_EXPIRES_IN_KEY = "googleOAuthData.expiresIn";
private static final String GOOGLE_DATA_REFRESH_TOKEN_KEY = "googleOAuthData.refreshToken";
private static final String GOOGLE_DATA_TOKEN_KEY = "googleOAuthData.token";

/**
 * Data used to store the Instagram auth Token.
 */
private String instagramToken;

private final SharedPreferences prefs;

/**
 * Order matters: prefs must be assigned before the setup calls, since both read from it.
 */
public AppParameters(Context context) {
    prefs = context.getSharedPreferences(AppParameters.APP_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
    setupInstagramData();
    setupGoogleData();
}

private void saveInstagramToken() {
    SharedPreferences.Editor editor = prefs.edit();
    // Stored under a literal key rather than a constant; setupInstagramData reads the same
    // literal, so the two must change together.
    editor.putString("instagramToken", instagramToken);
    editor.apply();
}

private void setupGoogleData() {
    if (prefs == null) {
        return;
    }

    prefs.getString(GOOGLE_DATA_REFRESH_TOKEN_KEY, null);
    prefs.getString(GOOGLE_DATA_TOKEN_KEY, null);
    prefs.getLong(GOOGLE_DATA_EXPIRES_IN_KEY, 0L);
    prefs.getString(GOOGLE_DATA_TOKEN_KEY, null);
}

private void setupInstagramData() {
    if (prefs == null) {
        return;
    }

    // Cached once here; a later setInstagramToken on another AppParameters instance updates the
    // file but not this instance's copy.
    this.instagramToken = prefs.getString("instagramToken", null);
}

/* Google Photos */

public void clearAppGooglePhotoOAuthData() {
    // Removes the three Google Photos keys in one commit; the Google Connect token is kept and has
    // its own clear method.
    SharedPreferences.Editor editor = prefs.edit();
    editor.remove(GOOGLE_DATA_TOKEN_KEY);
    editor.remove(GOOGLE_DATA_EXPIRES_IN_KEY);
    editor.remove(GOOGLE_DATA_REFRESH_TOKEN_KEY);
    editor.apply();
}

public void clearBranetecGoogleConnectToken() {
    SharedPreferences.Editor editor = prefs.edit();
    editor.remove(GOOGLE_CONNECT_DATA_TOKEN_KEY);
    editor.apply();
}

public long getExistingUserNewPromoLastDisplayDate() {
    // Returns 0 when no dismissal time has been stored.
    return prefs.getLong(NEW_PROMO_DISMISSDATE, 0);
}

public String getGoogleConnectAccessToken() {
    return prefs.getString(GOOGLE_CONNECT_DATA_TOKEN_KEY, null);
}

public String getGooglePhotosAccessToken() {
    return prefs.getString(GOOGLE_DATA_TOKEN_KEY, null);
}

public long getGooglePhotosAccessTokenExpireTime() {
    // Returns the absolute expiry in epoch seconds written by updateGooglePhotosExpiresIn, or 0
    // when none is stored.
    return prefs.getLong(GOOGLE_DATA_EXPIRES_IN_KEY, 0L);
}

public String getGooglePhotosRefreshToken() {
    return prefs.getString(GOOGLE_DATA_REFRESH_TOKEN_KEY, null);
}

public String getInstagramToken() {
    return this.instagramToken;
}

public long getPromoLastDisplayedDate() {
    return prefs.getLong(PROMO_DISMISSDATE, 0);
}

public void setExistingUserNewPromoLastDisplayDate(long lastDisplayDate) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong(NEW_PROMO_DISMISSDATE, lastDisplayDate);
    editor.apply();
}

public void setInstagramToken(String instagramToken) {
    // The field is set first so that saveInstagramToken writes the new value; getInstagramToken
    // reads this field, not the file.
    this.instagramToken = instagramToken;
    saveInstagramToken();
}

public void setPromoLastDisplayedDate(long lastDisplayDate) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong(PROMO_DISMISSDATE, lastDisplayDate);
    editor.apply();
}

public void updateGoogleConnectAccessToken(String googleConnectAccessToken) {
    // A null token is ignored and any stored value stays; clearBranetecGoogleConnectToken is the
    // way to remove it.
    if (googleConnectAccessToken != null) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(GOOGLE_CONNECT_DATA_TOKEN_KEY, googleConnectAccessToken);
        editor.apply();
    }
}

public void updateGooglePhotosAccessToken(String newAccessToken) {
    // Same null rule as the Connect token; clearAppGooglePhotoOAuthData removes this value along
    // with the expiry and the refresh token.
    if (newAccessToken != null) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(GOOGLE_DATA_TOKEN_KEY, newAccessToken);
        editor.apply();
    }
}

public void updateGooglePhotosExpiresIn(int newExpiresInSeconds) {
    // Turns a relative lifetime into an absolute epoch-seconds expiry; zero or negative input
    // keeps the old value.
    if (newExpiresInSeconds > 0) {
        SharedPreferences.Editor editor = prefs.edit();
        // The int is widened to long before the addition; for example, 3600 at a clock of
        // 1,000,000,000 ms stores 1,000,000 + 3600 = 1,003,600.
        editor.putLong(GOOGLE_DATA_EXPIRES_IN_KEY, newExpiresInSeconds + System.currentTimeMillis() / 1000);
        editor.apply();
    }
}

public void updateGooglePhotosRefreshToken(String newRefreshToken) {
    if (newRefreshToken != null) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(GOOGLE_DATA_REFRESH_TOKEN_KEY, newRefreshToken);
        editor.apply();
    }
}
}
