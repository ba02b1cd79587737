/*
 * Decides which photo sources the app offers and whether the user has switched each one on.
 * getExternalSourceOptions fetches session metadata asynchronously and builds a map from source
 * keys to a status. Local and branetec are always ACTIVE, while Google Photos, Instagram and
 * Facebook are ACTIVE or SUSPENDED depending on a minimum app version taken from the metadata.
 * Separately, per-source on/off flags live in the AppParameters shared preferences, and turning a
 * source off through its setter also clears that source's stored credentials or login.
 */
package com.branetec.mobile.library.ui.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.branetec.mobile.library.LibraryObject;
import com.branetec.mobile.library.checkout.checkout.SFException;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.ApplicationMetadata;
import com.branetec.mobile.library.commons.Util.ProductAvailabilityHelper;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.apis.google.GoogleClients;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.util.HashMap;

public class ExternalPhotoSourceSettings {
    private static final String TAG = "ExternalPhotoSourceSettings";

    /**
     * Source keys used both as keys of the options map and as arguments to
     * isPhotoSourceEnabledByUser.
     */
    public static final String FACEBOOK_SOURCE_OPTION = "facebook_source_option";
    public static final String GOOGLE_PHOTOS_SOURCE_OPTION = "google_photos_source_option";
    public static final String INSTAGRAM_SOURCE_OPTION = "instagram_source_option";
    public static final String LOCAL_SOURCE_OPTION = "local_source_option";
    public static final String BRANETEC_SOURCE_OPTION = "branetec_source_option";
    public static final String PHOTO_SOURCE_OPTIONS = "photo_source_options";

    /**
     * Keys in the AppParameters preferences file. Each defaults to true when absent, so a source
     * stays on until the user turns it off.
     */
    private static final String PREF_FACEBOOK_SOURCE_TAG = "facebook_source_mode";
    private static final String PREF_GOOGLE_SOURCE_TAG = "google_source_mode";
    private static final String PREF_INSTAGRAM_SOURCE_TAG = "instagram_source_mode";

    /**
     * TERMINATED comes back only for a key getExternalPhotoSourceStatus does not recognise.
     * SUSPENDED means the app version fails the metadata's minimum.
     */
    public enum PhotoSourceStatus {
        TERMINATED,
        SUSPENDED,
        ACTIVE
    }

    public static HashMap<String, PhotoSourceStatus> getExternalPhotoSourceOptionsMap( ApplicationMetadata appMetaData, Context context ) {
        HashMap<String, PhotoSourceStatus> photoSourceOptions = new HashMap<>();
        // local or branetec photos are always available
        photoSourceOptions.put( LOCAL_SOURCE_OPTION, PhotoSourceStatus.ACTIVE );
        photoSourceOptions.put( BRANETEC_SOURCE_OPTION, PhotoSourceStatus.ACTIVE );
        // Without metadata the map holds only the two always-available sources, so looking up any
        // external key returns null.
        if ( appMetaData == null )
            return photoSourceOptions;
        photoSourceOptions.put( GOOGLE_PHOTOS_SOURCE_OPTION,
                getExternalPhotoSourceStatus( GOOGLE_PHOTOS_SOURCE_OPTION, appMetaData, context ) );
        photoSourceOptions.put( INSTAGRAM_SOURCE_OPTION,
                getExternalPhotoSourceStatus( INSTAGRAM_SOURCE_OPTION, appMetaData, context ) );
        photoSourceOptions.put( FACEBOOK_SOURCE_OPTION,
                getExternalPhotoSourceStatus( FACEBOOK_SOURCE_OPTION, appMetaData, context ) );

        return photoSourceOptions;
    }

    /**
     * Each external key is routed to its own minimum-version getter; for example,
     * FACEBOOK_SOURCE_OPTION uses getEnableFacebookPhotoSourceMinAppVersion. Any other key falls
     * through to TERMINATED.
     */
    protected static PhotoSourceStatus getExternalPhotoSourceStatus( String externalPhotoSrc, ApplicationMetadata appMetaData, Context context ) {
        switch ( externalPhotoSrc ) {
            case GOOGLE_PHOTOS_SOURCE_OPTION:
                return isPhotoSourceAvailable( appMetaData.getEnableGooglePhotoSourceMinAppVersion(), "google_photo_source", context );
            case FACEBOOK_SOURCE_OPTION:
                return isPhotoSourceAvailable( appMetaData.getEnableFacebookPhotoSourceMinAppVersion(), "facebook_photo_source", context );
            case INSTAGRAM_SOURCE_OPTION:
                return isPhotoSourceAvailable( appMetaData.getEnableInstagramPhotoSourceMinAppVersion(), "instagram_photo_source", context );
            default:
                break;
        }
        return PhotoSourceStatus.TERMINATED;
    }

    public static Single<HashMap<String, PhotoSourceStatus>> getExternalSourceOptions( Context context ) {
        // The session lookup runs only when the Single is subscribed, on whatever scheduler the
        // caller applies. An SFException from getting or creating the session is emitted as an
        // error.
        return Single.create( ( SingleEmitter<HashMap<String, PhotoSourceStatus>> emitter ) -> {
            try {
                ApplicationMetadata appMetaData = CSessionManager.getInstance().getCurrentSessionOrCreateGuestSession( context ).getApplicationMetaData();

                emitter.onSuccess( getExternalPhotoSourceOptionsMap( appMetaData, context ) );
            } catch ( SFException e ) {
                emitter.onError( e );
            }
        } );
    }

    private static boolean isGooglePlayServiceInstalled( Context context ) {
        try {
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            // Only SUCCESS counts as installed, so states such as an update being required return
            // false.
            int result = googleAPI.isGooglePlayServicesAvailable( context );
            return ( result == ConnectionResult.SUCCESS );
        } catch ( Exception e ) {
            SplunkReporter
                    .getInstance()
                    .reportAppErrorEvent(
                            "TransactionTooLargeException",
                            TAG,
                            "TTL while accessing Google photos",
                            e
                    );
        }

        return false;
    }

    private static PhotoSourceStatus isPhotoSourceAvailable( String targetVersion, String photoSourceKey, Context context ) {

        CommonSettingsPreferences.isUsingBranetecAPI_Staging( context );
        // ACTIVE when ProductAvailabilityHelper accepts the running app for targetVersion,
        // otherwise SUSPENDED.
        return ProductAvailabilityHelper.isAvailableForVersion( context, targetVersion ) ?
                    PhotoSourceStatus.ACTIVE : PhotoSourceStatus.SUSPENDED;
    }

    public static boolean isPhotoSourceEnabledByUser( Context context, String photoSrcTag ) {
        SharedPreferences prefs = context.getSharedPreferences(
                "AppParameters",
                Context.MODE_PRIVATE );

        switch ( photoSrcTag ) {
            case LOCAL_SOURCE_OPTION:
                return true;
            case FACEBOOK_SOURCE_OPTION:
                return prefs.getBoolean( PREF_FACEBOOK_SOURCE_TAG, true );
            case GOOGLE_PHOTOS_SOURCE_OPTION:
                // Google Photos reads as off whenever Play services are unavailable, whatever the
                // stored flag says.
                return isGooglePlayServiceInstalled( context ) && prefs.getBoolean( PREF_GOOGLE_SOURCE_TAG, true );
            case INSTAGRAM_SOURCE_OPTION:
                return prefs.getBoolean( PREF_INSTAGRAM_SOURCE_TAG, true );
            default:
                // Unknown keys, BRANETEC_SOURCE_OPTION among them, count as enabled.
                return true;
        }
    }

    public static void setPrefFacebookSource( Context context, boolean pref ) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "AppParameters",
                Context.MODE_PRIVATE ).edit();
        editor.putBoolean( PREF_FACEBOOK_SOURCE_TAG, pref );
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a following isPhotoSourceEnabledByUser call sees the new value.
        editor.apply();
        // Signs out of Facebook whenever a token exists, even when pref is true, so changing this
        // setting ends any current Facebook login.
        if ( AccessToken.getCurrentAccessToken() != null )
            LoginManager.getInstance().logOut();
    }

    public static void setPrefGoogleSource( Context context, boolean pref, OnCompleteListener listener ) {
        // A null context makes this a no-op, and the listener is never called.
        if ( context == null )
            return;
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    "AppParameters",
                    Context.MODE_PRIVATE ).edit();
            editor.putBoolean( PREF_GOOGLE_SOURCE_TAG, pref );
            editor.apply();

            //unlink google account
            if ( !pref ) {
                LibraryObject.INSTANCE
                        .getAppParams()
                        .clearBranetecGoogleConnectToken();

                GoogleClients.INSTANCE
                        .getGooglePhotosClient( context )
                        .revokeAccess()
                        .addOnCompleteListener( task -> {
                            LibraryObject.INSTANCE
                                    .getAppParams()
                                    .clearAppGooglePhotoOAuthData();

                            if ( listener != null )
                                listener.onComplete( null );
                        } );
            }
        } catch ( Exception e ) {
            // Failures while saving or starting revocation are only logged, and the listener is
            // not called.
            Logger.e( e );
            Logger.e( e.getMessage() );
        }
    }

    public static void setPrefInstagramSource( Context context, boolean pref ) {

        SharedPreferences.Editor editor = context.getSharedPreferences(
                "AppParameters",
                Context.MODE_PRIVATE ).edit();
        editor.putBoolean( PREF_INSTAGRAM_SOURCE_TAG, pref );
        editor.apply();

        // Turning Instagram off blanks the stored token; turning it on leaves the token unchanged.
        if ( !pref )
            LibraryObject
                    .INSTANCE
                    .getAppParams()
                    .setInstagramToken( "" );
    }
}
