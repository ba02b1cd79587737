package com.branetec.mobile.ui.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.checkout.checkout.SFException;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.commons.Util.ApplicationMetadata;
import com.branetec.mobile.commons.Util.ProductAvailabilityHelper;
import com.branetec.mobile.component.util.Logger;

import io.reactivex.Single;

import java.util.HashMap;

/**
 * Manages settings for external photo sources
 */
public class ExternalPhotoSourceSettings {

    private static final String TAG = ExternalPhotoSourceSettings.class.getName();

    public static final String PHOTO_SOURCE_OPTIONS = "photo_source_options";
    private static final String PREF_FACEBOOK_SOURCE_TAG = "facebook_source_mode";
    private static final String PREF_GOOGLE_SOURCE_TAG = "google_source_mode";
    private static final String PREF_INSTAGRAM_SOURCE_TAG = "instagram_source_mode";

    public static final String LOCAL_SOURCE_OPTION = "local_source_option";
    public static final String BRANETEC_SOURCE_OPTION = "branetec_source_option";
    public static final String FACEBOOK_SOURCE_OPTION = "facebook_source_option";
    public static final String GOOGLE_PHOTOS_SOURCE_OPTION = "google_photos_source_option";
    public static final String INSTAGRAM_SOURCE_OPTION = "instagram_source_option";

    /**
     * Photo source status
     */
    public enum PhotoSourceStatus {
        // Indicates that the source has been permanently discontinued and can therefore be completely hidden
        TERMINATED,
        // Indicates that the source is temporarily discontinued but should still be visible to the user. The button to select this source should be disabled and a message should indicate the source is unavailable.
        SUSPENDED,
        // Indicates that the source is available
        ACTIVE
    }

    /**
     * Generate source options map with availability info
     */
    public static HashMap<String, PhotoSourceStatus> getExternalPhotoSourceOptionsMap(ApplicationMetadata applicationMetadata, Context appContext) {
        // Local and Branetec sources are always ACTIVE. Without metadata, the external sources are
        // left out of the map entirely, so callers must handle missing keys.
        HashMap<String, PhotoSourceStatus> photoSourceOptions = new HashMap();

        photoSourceOptions.put(LOCAL_SOURCE_OPTION, PhotoSourceStatus.ACTIVE);
        photoSourceOptions.put(BRANETEC_SOURCE_OPTION, PhotoSourceStatus.ACTIVE);

        if (applicationMetadata == null) {
            return photoSourceOptions;
        }
        PhotoSourceStatus googleStatus = getExternalPhotoSourceStatus(GOOGLE_PHOTOS_SOURCE_OPTION, applicationMetadata, appContext);
        photoSourceOptions.put(GOOGLE_PHOTOS_SOURCE_OPTION, googleStatus);

        PhotoSourceStatus instagramStatus = getExternalPhotoSourceStatus(INSTAGRAM_SOURCE_OPTION, applicationMetadata, appContext);
        photoSourceOptions.put(INSTAGRAM_SOURCE_OPTION, instagramStatus);

        PhotoSourceStatus facebookStatus = getExternalPhotoSourceStatus(FACEBOOK_SOURCE_OPTION, applicationMetadata, appContext);
        photoSourceOptions.put(FACEBOOK_SOURCE_OPTION, facebookStatus);

        return photoSourceOptions;
    }

    /**
     * Derive the status for an individual external photo source
     */
    protected static PhotoSourceStatus getExternalPhotoSourceStatus(String sourceOption, ApplicationMetadata applicationMetadata, Context appContext) {
        // sourceOption must not be null, because a switch on a null String throws. Unknown options
        // fall through to TERMINATED.
        switch (sourceOption) {
            case GOOGLE_PHOTOS_SOURCE_OPTION:
                // Active if available for this app version, otherwise 'Suspended', leaving it in the list and disabled.
                if (ProductAvailabilityHelper.isAvailableForVersion(appContext, applicationMetadata.getGooglePhotoSourceEnabled())) {
                    return PhotoSourceStatus.ACTIVE;
                } else {
                    return PhotoSourceStatus.SUSPENDED;
                }
            case INSTAGRAM_SOURCE_OPTION:
                // A disabled flag hides Instagram entirely. An explicit true activates it. Any
                // other value shows it as unavailable.
                if (ApplicationMetadata.isDisabled(applicationMetadata.getInstagramPhotoSourceEnabled())) {
                    return PhotoSourceStatus.TERMINATED;
                } else if (ApplicationMetadata.isTrue(applicationMetadata.getInstagramPhotoSourceEnabled())) {
                    return PhotoSourceStatus.ACTIVE;
                } else {
                    return PhotoSourceStatus.SUSPENDED;
                }
            case FACEBOOK_SOURCE_OPTION:
                // Same three-way mapping as Instagram, applied to the Facebook flag.
                if (ApplicationMetadata.isDisabled(applicationMetadata.getFacebookPhotoSourceEnabled())) {
                    return PhotoSourceStatus.TERMINATED;
                } else if (ApplicationMetadata.isTrue(applicationMetadata.getFacebookPhotoSourceEnabled())) {
                    return PhotoSourceStatus.ACTIVE;
                } else {
                    return PhotoSourceStatus.SUSPENDED;
                }
        }
        return PhotoSourceStatus.TERMINATED;
    }

    /**
     * Returns a map containing availability information for each supported Photo Source
     */
    public static Single<HashMap<String, PhotoSourceStatus>> getExternalSourceOptions(Context appContext) {
        // Work runs at subscription, on the subscriber's thread. Session lookup failures reach the
        // subscriber through onError.
        return Single.create(emitter -> {
            try {
                ApplicationMetadata applicationMetadata = CSessionManager.getInstance().getCurrentSessionOrCreateGuestSession(appContext).getApplicationMetaData();

                HashMap<String, PhotoSourceStatus> photoSourceOptions = getExternalPhotoSourceOptionsMap(applicationMetadata,appContext);
                emitter.onSuccess(photoSourceOptions);

            } catch (SFException e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Tell whether or not google play service is installed on device
     */
    private static boolean isGooglePlayServiceInstalled(Context appContext) {
        // Any exception, or any result other than SUCCESS, counts as not installed. The exception
        // is reported under a fixed label.
        boolean isGooglePlayServicesInstalled = false;

        try {
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            int code = googleApiAvailability.isGooglePlayServicesAvailable(appContext);

            if (code == ConnectionResult.SUCCESS) {
                isGooglePlayServicesInstalled = true;
            }
        } catch (Exception exception) {
            SplunkReporter.getInstance().reportAppErrorEvent("TransactionTooLargeException", ExternalPhotoSourceSettings.TAG, "TTL while accessing Google photos", exception);
        }

        return isGooglePlayServicesInstalled;
    }

    /**
     * Determines if a photo source is enabled by the user.
     */
    public static boolean isPhotoSourceEnabledByUser(Context appContext, String photoSourceName) {
        // Sources without a preference, such as local or Branetec, are always enabled. Unset
        // preferences default to true.
        boolean isEnabled = true;
        // All getters and setters here must use this same preferences file name, or reads and
        // writes diverge.
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("AppParameters", Context.MODE_PRIVATE);

        switch(photoSourceName) {
            case FACEBOOK_SOURCE_OPTION:
                isEnabled = sharedPreferences.getBoolean(PREF_FACEBOOK_SOURCE_TAG, true);
                break;
            case INSTAGRAM_SOURCE_OPTION:
                isEnabled = sharedPreferences.getBoolean(PREF_INSTAGRAM_SOURCE_TAG, true);
                break;
            case GOOGLE_PHOTOS_SOURCE_OPTION:
                // Google also requires Play services to be available, regardless of the stored
                // preference.
                isEnabled = isGooglePlayServiceInstalled(appContext) && sharedPreferences.getBoolean(PREF_GOOGLE_SOURCE_TAG, true);
                break;
        }
        return isEnabled;
    }

    /**
     *
     * @param appContext - sets the facebook photo source mode
     */
    public static void setPrefFacebookSource(Context appContext, boolean mode) {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("AppParameters", Context.MODE_PRIVATE);
        final SharedPreferences.Editor sharedPrefsEditor = sharedPreferences.edit();
        sharedPrefsEditor.putBoolean(PREF_FACEBOOK_SOURCE_TAG, mode);
        sharedPrefsEditor.apply();

        // Log out of Facebook if there is a current access token
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * @param appContext - sets the Google photo source mode
     */
    public static void setPrefGoogleSource(Context appContext, boolean mode, final OnCompleteListener onCompleteListener) {
        // A null context is ignored, and the listener is not called.
        if (appContext == null)
            return;
        try {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("AppParameters", Context.MODE_PRIVATE);
            final SharedPreferences.Editor sharedPrefsEditor = sharedPreferences.edit();
            sharedPrefsEditor.putBoolean(PREF_GOOGLE_SOURCE_TAG, mode);
            sharedPrefsEditor.apply();

            // Enabling only stores the flag and never calls the listener. Disabling clears the
            // connect token at once. OAuth data is cleared after revoke completes, whether it
            // succeeded or failed, and the listener then receives a null task.
            if (!mode) {
                HpBranetecApp.getAppParameters().clearBranetecGoogleConnectToken();
                HpBranetecApp.getGooglePhotosClient(appContext).revokeAccess()
                .addOnCompleteListener( task -> {
                    HpBranetecApp.getAppParameters().clearAppGooglePhotoOAuthData();

                    if (onCompleteListener != null)
                        onCompleteListener.onComplete(null);
                });
            }
        } catch (Exception e) {
            // A failure here is only logged, so the listener is never called.
            e.printStackTrace();
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * @param appContext - sets the Instagram photo source mode
     */
    public static void setPrefInstagramSource(Context appContext, boolean mode) {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("AppParameters", Context.MODE_PRIVATE);
        final SharedPreferences.Editor sharedPrefsEditor = sharedPreferences.edit();
        sharedPrefsEditor.putBoolean(PREF_INSTAGRAM_SOURCE_TAG, mode);
        sharedPrefsEditor.apply();

        // Disabling clears the stored token to an empty string; enabling leaves it untouched.
        if (!mode)
            HpBranetecApp.getAppParameters().setInstagramToken("");
    }

}
