/*
 * Static helpers that decide whether photos, albums, uploader items or project layers come from
 * Google, and that keep Google Photos tokens and asset URLs current. Tokens live in the app
 * parameters: the Google Connect token takes priority over the stored photos access token, and a
 * stored refresh token counts as a way to renew access. Remote URLs go stale, so callers fetch
 * fresh media items and pass the response here to rewrite URLs on builder photos, layer items or
 * uploader items. updateGoogleAssetUrlSynchronous chains these steps for uploads: it collects
 * media ids, makes one batch request, and writes the new URIs back. Many methods return a default
 * or print exceptions instead of throwing.
 */
package com.branetec.mobile.ui.myphotos.google;

import com.android.volley.toolbox.v;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.builder.common.CBuilderPhoto;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.common.Photo;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.commons.logging.Logger;
import com.branetec.mobile.component.apis.google.googlephotos.GoogleAssetManager;
import com.branetec.mobile.component.apis.google.googlephotos.response.GoogleAlbumPhotosResponse;
import com.branetec.mobile.component.apis.google.googlephotos.response.GoogleBatchMediaItemsResponse;
import com.branetec.mobile.component.apis.google.googlephotos.response.GoogleMediaItemResponse;
import com.branetec.mobile.component.apis.google.googlephotos.response.GoogleOAuthResponse;
import com.branetec.mobile.component.apis.google.googlephotos.response.GoogleResponse;
import com.branetec.mobile.component.sharedmodels.GoogleMediaItem;
import com.branetec.mobile.component.sharedmodels.GooglePhoto;
import com.branetec.mobile.component.sharedmodels.PhotoAlbum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GooglePhotosUtil {
    static final String TAG = GooglePhotosUtil.class.getName();

    /**
     * Error code text that marks a Google asset URL as no longer valid.
     */
    public static final String INVALID_URL_ERROR_CODE = "403";

    /**
     * Uses the Google Connect token when it is non-null and non-empty. Otherwise it falls back to
     * the stored Google Photos access token, which may itself be null or empty.
     */
    public static String getAccessToken()
    {
        if (getGoogleConnectAccessToken() != null && !getGoogleConnectAccessToken().isEmpty()) {

            return getGoogleConnectAccessToken();
        }

        return HpBranetecApp.getAppParameters().getGooglePhotosAccessToken();
    }

    /**
     * isAccessTokenExpired compares this value with the current time in epoch seconds, so it is
     * read as an absolute time in seconds, not as a duration.
     */
    public static long getAccessTokenExpiresIn()
    {
        return HpBranetecApp.getAppParameters().getGooglePhotosAccessTokenExpireTime();
    }

    public static String getGoogleConnectAccessToken()
    {
        return HpBranetecApp.getAppParameters().getGoogleConnectAccessToken();
    }

    /**
     * Collects media ids of Google-sourced items only and skips null or empty ids. A null list
     * gives an empty list, never null. Duplicate ids are kept, so the same id can be requested
     * twice.
     */
    public static List<String> getMediaIdsFromThreadedUploader(List<ThreadedUploaderItem> threadedUploaderItems)
    {
        List<String> mediaIds = new ArrayList<>();

        if (threadedUploaderItems == null) {

            return mediaIds;
        }

        for (ThreadedUploaderItem item : threadedUploaderItems) {

            if (isGooglePhoto(item.getAssetSourceType()) && item.getMediaId() != null && !item.getMediaId().isEmpty())
            {
                mediaIds.add(item.getMediaId());
            }
        }

        return mediaIds;
    }

    /**
     * Builds a new photo rather than changing the argument. The photo is turned into JSON, its
     * thumbnail, preview and full URL fields are replaced from the media item response, and it is
     * rebuilt with the original selection flag. A null input, any other response type, or a
     * failure returns the original photo unchanged.
     */
    public static IBuilderPhoto getPhotoWithUpdatedUrl(IBuilderPhoto photo, GoogleResponse googleResponse)
    {
        if (photo == null || googleResponse == null || !(googleResponse instanceof GoogleMediaItemResponse)) {
            return photo;
        }

        GoogleMediaItemResponse response = (GoogleMediaItemResponse) googleResponse;

        try {

            JSONObject photoJson = photo.toJSON();

            photoJson.put("thumbnailUrl", response.getPhoto().getThumbnailRemoteUri());
            photoJson.put("previewUrl", response.getPhoto().getPreviewUri());
            photoJson.put("url", response.getPhoto().getUri());

            IBuilderPhoto updatedBuilderPhoto = CBuilderPhoto.newFromJSON(photoJson);
            updatedBuilderPhoto.setIsSelected(photo.isSelected());

            return updatedBuilderPhoto;
        } catch (Exception ex) {
            ex.printStackTrace();

            return photo;
        }
    }
    public static String getRefreshToken()
    {
        return HpBranetecApp.getAppParameters().getGooglePhotosRefreshToken();
    }

    /**
     * Returns true at the first photo whose source tag is Google, so one Google photo makes a
     * mixed album count. A null album or photo list gives false.
     */
    public static boolean googleAlbum(PhotoAlbum album)
    {
        if (album == null || album.getPhotos() == null) {
            return false;
        }

        for (Photo photo : album.getPhotos()) {

           if (isGooglePhoto(photo.getSourceTypeTag()))
           {
               return true;
           }
        }

        return false;
    }

    /**
     * Passes only when the account's granted scopes include read-only access to the Photos
     * Library. A null account throws instead of returning false.
     */
    public static boolean googlePhotosGranted(GoogleSignInAccount account)
    {
        Scope READONLY_SCOPE =
                new Scope("https://www.googleapis.com/auth/photoslibrary.readonly");

        return account.getGrantedScopes().contains(READONLY_SCOPE);
    }


    /**
     * Walks categories, then surfaces, then layered items, and stops with true at the first Google
     * layer item. Categories with no surfaces and surfaces with no layered items are skipped.
     */
    public static boolean hasGooglePhotoInProject(Project project)
    {
        if (project == null) {

            return false;
        }

        if (project.getSurfaceCategories() == null) {
            return false;
        }

        for (SurfaceCategory surfaceCategory : project.getSurfaceCategories()) {

            if (surfaceCategory.getSurfaces() == null) {
                continue;
            }

            for (Surface surface : surfaceCategory.getSurfaces()) {

                if (surface.getSurfaceData().getLayeredItems() == null) {
                    continue;
                }

                for (LayerItem layerItem : surface.getSurfaceData().getLayeredItems()) {

                    if (isGooglePhoto(layerItem))
                        return true;
                }

            }
        }

        return false;
    }

    /**
     * Compares the stored expiry with the current time truncated to whole seconds. For example,
     * with expiry 1000 and a clock of 1000500 ms, the check is 1000 < 1000, so the token is not
     * yet expired. A stored value of 0 always reads as expired.
     */
    public static boolean isAccessTokenExpired()
    {
        long expiresIn = GooglePhotosUtil.getAccessTokenExpiresIn();

        boolean expired = expiresIn < (System.currentTimeMillis() / 1000);

        if (expired) {
            Logger.d(TAG, "Google Access Token Expired");
        }

        return expired;
    }

    /**
     * An unknown (null) source type is logged and treated as non-Google.
     */
    public static boolean isGooglePhoto(CAssetManager.AssetSourceType assetSourceType)
    {
        if (assetSourceType == null) {
            Logger.d(TAG, "Cannot determine asset type");
            return false;
        }

        return assetSourceType.equals(CAssetManager.AssetSourceType.GOOGLE);
    }

    /**
     * Layer items carry their source as text, which is compared case-insensitively with the text
     * of the GOOGLE source type. Any null along the content, user data, photo data and source
     * chain gives false.
     */
    public static boolean isGooglePhoto(LayerItem layerItem)
    {
        if (layerItem == null ||
            layerItem.getContent() == null ||
            layerItem.getContent().getUserData() == null ||
            layerItem.getContent().getUserData().getPhotoData() == null ||
            layerItem.getContent().getUserData().getPhotoData().getSource() == null)
        {
            return false;
        }

        return layerItem.getContent().getUserData().getPhotoData().getSource().equalsIgnoreCase(CAssetManager.AssetSourceType.GOOGLE.toString());
    }

    /**
     * Reports only whether a non-empty refresh token is stored, meaning access can be renewed. It
     * does not look at the access token or its expiry.
     */
    public static boolean refreshFromGoogle()
    {
        return GooglePhotosUtil.getRefreshToken() != null && !GooglePhotosUtil.getRefreshToken().isEmpty();
    }

    /**
     * Determines whether the photo dialog should be shown.
     * @param project Project which is used to determine whether we have Google Photo in Project
     * @param googleAssetUrl Google asset URL passed in, if any
     * @return TRUE if the project has a Google photo and no Google asset URL was given
     */
    public static boolean showPhotoDialog(Project project, String googleAssetUrl)
    {
        boolean hasGooglePhoto = GooglePhotosUtil.hasGooglePhotoInProject(project);

        boolean missingGoogleAssetUrl = googleAssetUrl == null || googleAssetUrl.isEmpty();

        return hasGooglePhoto && missingGoogleAssetUrl ;
    }

    /**
     * Asks for a reload only when a Google photo failed with an error message containing 403 and a
     * source was given. Any null argument or null message gives false.
     */
    public static boolean reloadGooglePhoto(IBuilderPhoto photo, Throwable errorMessage, String source)
    {
        return photo != null && errorMessage != null && isGooglePhoto(photo.getSourceTypeTag()) && errorMessage.getMessage() != null && errorMessage.getMessage().contains("403") && source != null;
    }

    /**
     * For each media item, updates the first Google uploader item with the same media id and then
     * stops scanning for that item. A second uploader item sharing that id keeps its old URLs.
     * Items are changed in place. An exception, such as a media item with no photo, ends the whole
     * pass, and updates made before it stay.
     */
    public static void renewThreadedUploadedItemUrl(List<ThreadedUploaderItem> threadedUploaderItems, List<GoogleMediaItem> googleMediaItems)
    {
        if (threadedUploaderItems == null || googleMediaItems == null) {

            return;
        }

        try {

            for (int y = 0; y < googleMediaItems.size(); y++) {

                GoogleMediaItem item = googleMediaItems.get(y);

                for (int z = 0; z < threadedUploaderItems.size(); z++) {

                    ThreadedUploaderItem threadedUploaderItem = threadedUploaderItems.get(z);

                    if (isGooglePhoto(threadedUploaderItem.getAssetSourceType()) && item.getPhoto().getMediaId().equals(threadedUploaderItem.getMediaId()))
                    {
                        threadedUploaderItem.setUri(item.getPhoto().getUri());
                        threadedUploaderItem.setThumbnailUri(item.getPhoto().getThumbnailRemoteUri());

                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps only photos whose width and height are both non-zero, which drops entries without
     * usable dimensions. A null or empty response gives an empty list.
     */
    public List<Photo> getPhotosFromGoogleAlbumPhotoResponse(GoogleAlbumPhotosResponse googleAlbumPhotosResponse)
    {
        List<Photo> photos = new ArrayList<>();

        if(googleAlbumPhotosResponse != null && googleAlbumPhotosResponse.getPhotos() != null && !googleAlbumPhotosResponse.getPhotos().isEmpty())
        {

            for(GooglePhoto photo : googleAlbumPhotosResponse.getPhotos())
            {
                if(photo.getWidth() != 0 && photo.getHeight() != 0)
                    photos.add(photo);
            }
        }

        return photos;
    }

    /**
     * Refreshes upload URLs in one call. It gathers the Google media ids, sends one batch request
     * with the same request object as both callbacks, and reads the response back from that
     * object. No Google items means no request is made. Any failure is printed and reported as a
     * failed batch ingestion event instead of being thrown.
     */
    public static void updateGoogleAssetUrlSynchronous(CSFSession mSfSession, List<ThreadedUploaderItem> threadedUploaderItems)
    {
        try {

            List<String> mediaItems = GooglePhotosUtil.getMediaIdsFromThreadedUploader(threadedUploaderItems);

            if (mediaItems.isEmpty()) {
                return;
            }


            v<GoogleResponse> voRequest = v.b();

            GoogleAssetManager.Companion.getBatchMediaItems(mSfSession.getContext(), GooglePhotosUtil.class, mediaItems, voRequest, voRequest);

            // The cast assumes a batch response. Any other response type throws and is handled by
            // the catch below.
            GoogleBatchMediaItemsResponse response = (GoogleBatchMediaItemsResponse) voRequest.get();

            if (response.getPhotos() == null) {
                // continue the flow even if the updated URL call returns nothing.
                return;
            }

            // Uploader items are updated in place, so the caller's list carries the new URIs
            // afterwards.
            GooglePhotosUtil.renewThreadedUploadedItemUrl(threadedUploaderItems, response.getPhotos());

        } catch (Exception e) {

            e.printStackTrace();

            SplunkReporter.getInstance().reportEvent("failedGoogleBatchIngestion", mSfSession, null);
        }
    }

    /**
     * A null token leaves the stored one untouched. An empty token is still saved, and
     * getAccessToken then falls back to the photos access token.
     */
    public static void updateGoogleConnectAccessData(String googleToken)
    {
        if (googleToken == null)
            return;

        try {

            Logger.d(TAG, "Google Connect Access Token updated");

            HpBranetecApp.getAppParameters().updateGoogleConnectAccessToken(googleToken);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All three values are passed on together even when some are null or zero. The logging records
     * only which values arrived, never the token text.
     */
    public static void updateGooglePhotosAccessData(GoogleOAuthResponse response) {

        if (response == null)
            return;

        try {

            if (response.getRefreshToken() != null) {

                Logger.d(TAG, "Refresh Token received");
            }

            if (response.getAccessToken() != null) {

                Logger.d(TAG, "Access Token received");
            }

            if (response.getExpiresIn() > 0) {

                Logger.d(TAG, "Access token expires in: " + response.getExpiresIn());
            }

            HpBranetecApp.getAppParameters().updateGooglePhotosRefreshToken(response.getRefreshToken());
            HpBranetecApp.getAppParameters().updateGooglePhotosAccessToken(response.getAccessToken());
            HpBranetecApp.getAppParameters().updateGooglePhotosExpiresIn(response.getExpiresIn());

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only layer items of type photo (matched case-insensitively) are touched, and their stored
     * URLs become the string form of the new URIs. The thumbnail is set first, so a failure on the
     * second call leaves the item half-updated.
     */
    public static void updateUrlOnLayerItem(LayerItem layerItem, GoogleResponse googleResponse)
    {
        if (layerItem == null || layerItem.getType() == null || !layerItem.getType().equalsIgnoreCase("photo") || googleResponse == null || !(googleResponse instanceof GoogleMediaItemResponse)) {
            return;
        }

        GoogleMediaItemResponse response = (GoogleMediaItemResponse) googleResponse;

        try {

            layerItem.getContent().getUserData().getPhotoData().setThumbnailUrl(response.getPhoto().getThumbnailRemoteUri().toString());
            layerItem.getContent().getUserData().getPhotoData().setUrl(response.getPhoto().getUri().toString());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Changes the given photo in place, unlike getPhotoWithUpdatedUrl. If setting the full URI
     * fails after the thumbnail was set, the photo is left partly updated.
     */
    public static void updateUrlOnPhoto(IBuilderPhoto isnapfishPhoto, GoogleResponse googleResponse)
    {
        if (isnapfishPhoto == null || googleResponse == null || !(googleResponse instanceof GoogleMediaItemResponse)) {
           return;
        }

        GoogleMediaItemResponse response = (GoogleMediaItemResponse) googleResponse;

        try {

            isnapfishPhoto.setThumbnailUri(response.getPhoto().getThumbnailRemoteUri());
            isnapfishPhoto.setUri(response.getPhoto().getUri());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
