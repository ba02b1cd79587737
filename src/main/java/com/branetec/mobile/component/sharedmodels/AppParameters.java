/*
 * Stores app-wide values in a private SharedPreferences file. These are Google Photos OAuth data,
 * a Google Connect token, an Instagram token and two promo dates. Most getters read the
 * preferences on every call; only the Instagram token is cached in a field, loaded by the
 * constructor and written through by its setter. Every write uses apply, so it is saved
 * asynchronously. The update methods ignore null tokens and expiry values that are not positive,
 * which leaves the stored values in place.
 */
package com.branetec.mobile.component.sharedmodels;

import android.content.Context;
import android.content.SharedPreferences;

public class AppParameters {

    public static final String APP_PREFERENCES_FILENAME = "AppParameters";

    private static final String TAG = APP_PREFERENCES_FILENAME;

    private static final String GOOGLE_CONNECT_DATA_TOKEN_KEY = "googleConnectOAuthData.token";

    private static final String GOOGLE_DATA_TOKEN_KEY = "googleOAuthData.token";
    private static final String GOOGLE_DATA_EXPIRES_IN_KEY = "googleOAuthData.expiresIn";
    private static final String GOOGLE_DATA_REFRESH_TOKEN_KEY = "googleOAuthData.refreshToken";

    private static final String NEW_PROMO_DISMISSDATE = "newpromo.dismissdate";
    private static final String PROMO_DISMISSDATE = "promo.dismissdate";
    private final SharedPreferences prefs;
    // cached variables
    private String instagramToken;

    public AppParameters(Context context) {
        prefs = context.getSharedPreferences(APP_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        setupInstagramData();
        setupGoogleData();
    }

    /**
     * Writes the cached field under the instagramToken key. A null value removes the key, as
     * putString with null does on Android.
     */
    private void saveInstagramToken() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("instagramToken", instagramToken);
        editor.apply();
    }

    private void setupGoogleData() {
        if (prefs == null) {
            return;
        }
        prefs.getString(GOOGLE_DATA_REFRESH_TOKEN_KEY, null);
        prefs.getString(GOOGLE_DATA_TOKEN_KEY, null);
        prefs.getLong(GOOGLE_DATA_EXPIRES_IN_KEY, 0);
        prefs.getString(GOOGLE_DATA_TOKEN_KEY, null);
    }

    private void setupInstagramData() {
        if (prefs == null) {
            return;
        }
        // Fills the cache once at construction; it stays null when no token has been saved.
        instagramToken = prefs.getString("instagramToken", null);
    }

    /**
     * Removes the three Google Photos keys only; the Google Connect token is left in place.
     */
    public void clearAppGooglePhotoOAuthData() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(GOOGLE_DATA_TOKEN_KEY);
        editor.remove(GOOGLE_DATA_EXPIRES_IN_KEY);
        editor.remove(GOOGLE_DATA_REFRESH_TOKEN_KEY);
        editor.apply();
    }

    /**
     * Removes only the Google Connect token, leaving the Google Photos data untouched.
     */
    public void clearBranetecGoogleConnectToken() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(GOOGLE_CONNECT_DATA_TOKEN_KEY);
        editor.apply();
    }

    /**
     * Returns 0 when no date has been stored.
     */
    public long getExistingUserNewPromoLastDisplayDate() {
        // Global app prefs
        return prefs.getLong(NEW_PROMO_DISMISSDATE, 0);
    }

    public String getGoogleConnectAccessToken() {
        return this.prefs.getString(GOOGLE_CONNECT_DATA_TOKEN_KEY, null);
    }

    public String getGooglePhotosAccessToken() {
        return this.prefs.getString(GOOGLE_DATA_TOKEN_KEY, null);
    }

    /**
     * An absolute time in seconds since the epoch, as written by updateGooglePhotosExpiresIn; 0
     * when unset.
     */
    public long getGooglePhotosAccessTokenExpireTime() {
        return this.prefs.getLong(GOOGLE_DATA_EXPIRES_IN_KEY, 0);
    }

    public String getGooglePhotosRefreshToken() {
        return this.prefs.getString(GOOGLE_DATA_REFRESH_TOKEN_KEY, null);
    }

    /**
     * Returns the cached field and does not read the preferences again, so a write made through
     * another instance is not seen here.
     */
    public String getInstagramToken() {
        return instagramToken;
    }

    public long getPromoLastDisplayedDate() {
        // Global app prefs
        return prefs.getLong(PROMO_DISMISSDATE, 0);
    }

    public void setExistingUserNewPromoLastDisplayDate(long date) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(NEW_PROMO_DISMISSDATE, date);
        editor.apply();
    }

    /**
     * Updates the cache first, so that saveInstagramToken persists the new value.
     */
    public void setInstagramToken(String instagramToken) {
        this.instagramToken = instagramToken;
        saveInstagramToken();
    }

    public void setPromoLastDisplayedDate(long date) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(PROMO_DISMISSDATE, date);
        editor.apply();
    }

    /**
     * Update Google Connect access token.
     */
    public void updateGoogleConnectAccessToken(String token) {
        // A null token is ignored, so it never erases the saved one. Use
        // clearBranetecGoogleConnectToken to remove it.
        if (token != null) {
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putString(GOOGLE_CONNECT_DATA_TOKEN_KEY, token);
            editor.apply();
        }
    }

    /**
     * Update Google Photos access token.
     */
    public void updateGooglePhotosAccessToken(String token) {
        // As with the Connect token, null is ignored; use clearAppGooglePhotoOAuthData to remove
        // the value.
        if (token != null) {
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putString(GOOGLE_DATA_TOKEN_KEY, token);
            editor.apply();
        }
    }

    /**
     * Update Google Photos expiry time, stored in seconds since the epoch.
     */
    public void updateGooglePhotosExpiresIn(int exp) {
        // Turns a lifetime in seconds into an absolute expiry. For example, exp 3600 at 5,000,500
        // ms gives 5000 + 3600 = 8600, because the millisecond division truncates. A value of zero
        // or less keeps the old expiry.
        if (exp > 0) {
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putLong(GOOGLE_DATA_EXPIRES_IN_KEY, (exp + (System.currentTimeMillis() / 1000)));
            editor.apply();
        }
    }

    /**
     * Update Google Photos refresh token.
     */
    public void updateGooglePhotosRefreshToken(String token) {
        // A null refresh token is ignored, so it never erases the stored one.
        if (token != null) {
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putString(GOOGLE_DATA_REFRESH_TOKEN_KEY, token);
            editor.apply();
        }
    }

}
