/*
 * Gathers Google Photos helpers in one place. They read and write the access, refresh and connect
 * tokens held in the shared app parameters, decide whether a photo, layer item or upload item
 * comes from Google, and replace stale photo URLs with fresh ones from media item responses. Token
 * values come in through updateGooglePhotosAccessData and updateGoogleConnectAccessData and are
 * read back through the getters, the expiry check and the refresh check. For uploads,
 * getMediaIdsFromThreadedUploader collects ids, updateGoogleAssetUrlSynchronous fetches them in
 * one blocking batch request, and renewThreadedUploadedItemUrl writes the new URLs back. The
 * update and renew methods catch their own exceptions and log them instead of throwing.
 */
package com.branetec.mobile.library.ui.myphotos.google;

import com.android.volley.toolbox.RequestFuture;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.branetec.mobile.library.LibraryObject;
import com.branetec.mobile.library.builder.common.CBuilderPhoto;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.apis.google.googlephotos.GoogleAssetManager;
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleAlbumPhotosResponse;
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleBatchMediaItemsResponse;
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleMediaItemResponse;
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleOAuthResponse;
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleResponse;
import com.branetec.mobile.library.component.sharedmodels.GoogleMediaItem;
import com.branetec.mobile.library.component.sharedmodels.GooglePhoto;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GooglePhotosUtil {

    /**
     * Matched as a substring of an error message in reloadGooglePhoto, so a message such as "HTTP
     * 403 Forbidden" qualifies.
     */
    public static final String INVALID_URL_ERROR_CODE = "403";


    public static String getAccessToken(){
        // The connect token wins when it is non-null and non-empty; an empty connect token falls
        // back to the photos access token, which may itself be null.
        if(getGoogleConnectAccessToken()!=null && !getGoogleConnectAccessToken().isEmpty())
            return getGoogleConnectAccessToken();

        return LibraryObject.INSTANCE.getAppParams().getGooglePhotosAccessToken();
    }

    public static long getAccessTokenExpiresIn(){
        // isAccessTokenExpired reads this as an absolute time in seconds since the epoch, not as a
        // remaining duration.
        return LibraryObject.INSTANCE.getAppParams().getGooglePhotosAccessTokenExpireTime();
    }

    public static String getRefreshToken(){
        return LibraryObject.INSTANCE.getAppParams().getGooglePhotosRefreshToken();
    }

    public static String getGoogleConnectAccessToken(){
        return LibraryObject.INSTANCE.getAppParams().getGoogleConnectAccessToken();
    }

    public static void updateUrlOnPhoto(IBuilderPhoto builderPhoto,
                                        GoogleResponse response) {

        // Null inputs or any other response type leave the photo untouched, and nothing is logged.
        if (builderPhoto == null || response == null ||
                !(response instanceof GoogleMediaItemResponse)) {
            return;
        }


        GoogleMediaItemResponse mediaItemResponse = (GoogleMediaItemResponse) response;

        try {
            // Changes the photo in place; if reading the main URI throws after the thumbnail was
            // set, the photo keeps the new thumbnail with its old URI.
            builderPhoto.setThumbnailUri(mediaItemResponse.getPhoto().getThumbnailRemoteUri());
            builderPhoto.setUri(mediaItemResponse.getPhoto().getUri());
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Returns an updated copy of the given IBuilderPhoto
     *
     * @param builderPhoto to be updated.
     * @param response     to update from.
     * @return the given photo if any input is null, the response is not a media item response
     * or the copy fails; otherwise a new IBuilderPhoto instance with the updated URLs.
     */
    public static IBuilderPhoto getPhotoWithUpdatedUrl(IBuilderPhoto builderPhoto,
                                                       GoogleResponse response) {
        if(builderPhoto == null || response==null || !(response instanceof GoogleMediaItemResponse)) {
            return builderPhoto;
        }
        GoogleMediaItemResponse mediaItemResponse = (GoogleMediaItemResponse) response;
        try {
            // Works through the photo's JSON, so the new URLs land on a fresh photo built from the
            // old one. Only the thumbnailUrl, previewUrl and url keys are replaced; every other
            // field carries over.
            JSONObject jsonPhoto = builderPhoto.toJSON();
            jsonPhoto.put("thumbnailUrl",
                          mediaItemResponse.getPhoto().getThumbnailRemoteUri());
            jsonPhoto.put("previewUrl",
                          mediaItemResponse.getPhoto().getPreviewUri());
            jsonPhoto.put("url", mediaItemResponse.getPhoto().getUri());
            IBuilderPhoto photo = CBuilderPhoto.newFromJSON(jsonPhoto);
            // Set explicitly so the copy is selected exactly when the original was.
            photo.setIsSelected(builderPhoto.isSelected());
            return photo;
        } catch (Exception e) {
            Logger.e(e);
        }
        return builderPhoto;
    }


    public List<Photo> getPhotosFromGoogleAlbumPhotoResponse(GoogleAlbumPhotosResponse response) {
        // Always returns a new list, which is empty for a null response or a null or empty photo
        // list, and is never null.
        List<Photo> photoList = new ArrayList<>();
        if (response != null && response.getPhotos() != null && !response.getPhotos().isEmpty()) {
            for (GooglePhoto googlePhoto : response.getPhotos()) {
                // Photos with a zero width or height are excluded from the list.
                if (googlePhoto.getWidth() != 0 && googlePhoto.getHeight() != 0) {
                    photoList.add(googlePhoto);
                }
            }
        }
        return photoList;
    }

    public static void updateGooglePhotosAccessData(GoogleOAuthResponse response){
        if(response==null)
            return;
        try {
            if(response.getRefreshToken()!=null)
                Logger.d("Refresh Token received");
            if(response.getAccessToken()!=null)
                Logger.d("Access Token received");
            if(response.getExpiresIn()>0)
                Logger.d("Access token expires in: " + response.getExpiresIn());
            // The checks above only log; all three values are passed on even when null or zero. A
            // response without a refresh token therefore still calls
            // updateGooglePhotosRefreshToken, with null.
            LibraryObject.INSTANCE.getAppParams().updateGooglePhotosRefreshToken(response.getRefreshToken());
            LibraryObject.INSTANCE.getAppParams().updateGooglePhotosAccessToken(response.getAccessToken());
            LibraryObject.INSTANCE.getAppParams().updateGooglePhotosExpiresIn(response.getExpiresIn());
        } catch (Exception e) {
            Logger.e(e);
        }

    }

    public static void updateGoogleConnectAccessData(String token){
        // A null token is ignored but an empty one is stored; getAccessToken then falls back to
        // the photos access token.
        if(token==null)
            return;

        try {
            Logger.d("Google Connect Access Token received");
            LibraryObject.INSTANCE.getAppParams().updateGoogleConnectAccessToken(token);
        } catch (Exception e) {
            Logger.e(e);
        }

    }

    public static boolean isAccessTokenExpired() {
        // Compares the current time in whole seconds with the stored instant: stored 1000 and now
        // 1001 gives true, while now equal to 1000 gives false.
        long now = System.currentTimeMillis() / 1000;
        long expiresIn = getAccessTokenExpiresIn();
        boolean isExpired = now > expiresIn;
        if (isExpired) {
            Logger.d("Google Access Token Expired");
        }
        return isExpired;
    }

    public static boolean refreshFromGoogle() {
        // Only checks that a non-empty refresh token is stored; no request is made.
        return ((getRefreshToken() != null && !getRefreshToken().isEmpty()));
    }

    /**
     * Will return true if the url for a photo has expired.
     *
     * @param photo
     * @param throwable
     * @return true if the photo is a Google photo, the error message contains the invalid URL
     * error code and an access token is given.
     */
    public static boolean reloadGooglePhoto(IBuilderPhoto photo, Throwable throwable,
                                            String accessToken) {

        // The token is only checked for null, so an empty string still counts. For example, a
        // Google-sourced photo with the message "Response 403" and token "" gives true.
        return (photo != null && throwable != null) && isGooglePhoto(photo.getSourceTypeTag()) &&
                throwable.getMessage() != null && throwable.getMessage().contains(INVALID_URL_ERROR_CODE)
                && accessToken != null;
    }


    /**
     * Will return true if google photos exist in any layer, regardless whether token is
     * valid or not.
     *
     * @param project
     * @return
     */
    public static boolean hasGooglePhotoInProject(Project project) {

        if (project == null) {
            return false;
        }

        if (project.getSurfaceCategories() == null) {
            return false;
        }
        for (SurfaceCategory surfaceCat : project.getSurfaceCategories()) {
            if (surfaceCat.getSurfaces() == null) {
                continue;
            }
            for (Surface surface : surfaceCat.getSurfaces()) {
                // getSurfaceData is dereferenced without a check, so every surface must carry
                // surface data. A null surfaces or layered-items list is skipped, and the first
                // Google layer item ends the scan.
                if (surface.getSurfaceData().getLayeredItems() == null) {
                    continue;
                }
                for (LayerItem layerItem : surface.getSurfaceData().getLayeredItems()) {
                    if (isGooglePhoto(layerItem)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Checks if google photos are in a project.
     *
     * @param project.
     * @param googleAccessToken.
     * @return true if google photos exist in any layer, and the google access token is
     * null or empty. false if no google photos exist in any layer or if a google photo exists
     * with a non-empty token
     */
    public static boolean showPhotoDialog(Project project, String googleAccessToken) {
        boolean containsGooglePhotos = hasGooglePhotoInProject(project);
        boolean noValidToken = googleAccessToken== null || googleAccessToken.isEmpty();
        return containsGooglePhotos && noValidToken;
    }

    public static void updateUrlOnLayerItem(LayerItem layerItem,
                                            GoogleResponse response) {

        // Only layer items whose type is "photo", in any case, are touched; a null response fails
        // the instanceof check and also returns early.
        if (layerItem == null || layerItem.getType() == null || !layerItem.getType().equalsIgnoreCase("photo")
        || !(response instanceof GoogleMediaItemResponse)) {
            return;
        }


        GoogleMediaItemResponse mediaItemResponse = (GoogleMediaItemResponse) response;

        try {
            // getContent, getUserData and getPhotoData are not checked here. A null anywhere in
            // that chain, or a null URI, is caught and logged, possibly after the thumbnail was
            // already updated.
            layerItem.getContent().getUserData().getPhotoData().setThumbnailUrl
                    (mediaItemResponse.getPhoto().getThumbnailRemoteUri().toString());
            layerItem.getContent().getUserData().getPhotoData().setUrl
                    (mediaItemResponse.getPhoto().getUri().toString());
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public static boolean isGooglePhoto(LayerItem layerItem) {
        // Each link in the chain is null-checked, so any missing piece yields false; the source
        // string is compared, ignoring case, with the GOOGLE constant's string form.
        return layerItem != null
                && layerItem.getContent() != null
                && layerItem.getContent().getUserData() != null
                && layerItem.getContent().getUserData().getPhotoData() != null
                && layerItem.getContent().getUserData().getPhotoData().getSource() != null
                && layerItem.getContent().getUserData().getPhotoData()
                            .getSource().equalsIgnoreCase(CAssetManager.AssetSourceType.GOOGLE.toString());
    }

    public static boolean isGooglePhoto(CAssetManager.AssetSourceType assetSourceType) {
        if (assetSourceType == null) {
            Logger.d("Cannot determine asset type");
            return false;
        }

        return assetSourceType.equals(CAssetManager.AssetSourceType.GOOGLE);
    }

    public static boolean googlePhotosGranted(GoogleSignInAccount gsa){
        // The account must be non-null, and the exact read-only photos library scope must be among
        // its granted scopes.
        return gsa.getGrantedScopes().contains(new Scope("https://www.googleapis.com/auth/photoslibrary.readonly"));
    }

    public static List<String> getMediaIdsFromThreadedUploader(List<ThreadedUploaderItem> threadedUploaderItems){
        List<String> mediaIds = new ArrayList<>();
        // Returns an empty list for null input. Items themselves must be non-null; duplicate ids
        // are kept, and non-Google or id-less items are skipped.
        if(threadedUploaderItems == null){
            return mediaIds;
        }

        for(ThreadedUploaderItem item : threadedUploaderItems){
            if(isGooglePhoto(item.getAssetSourceType())
                    && item.getMediaId() != null && !item.getMediaId().isEmpty()) {

                mediaIds.add(item.getMediaId());
            }
        }
        return mediaIds;
    }

    public static void updateGoogleAssetUrlSynchronous(CSFSession csfSession, List<ThreadedUploaderItem> threadedUploaderItemList){
        try {
            // Get media Ids for google photos being uploaded from the threaded uploader.
            List<String> mediaIds = getMediaIdsFromThreadedUploader(threadedUploaderItemList);
            // With no Google ids there is nothing to refresh, so no request is sent.
            if(mediaIds.isEmpty()){
                return;
            }

            // future.get below waits with no timeout, so the calling thread is held until the
            // request completes or fails.
            RequestFuture<GoogleResponse> future = RequestFuture.newFuture();

            // The same future serves as both success and error listener, so either outcome
            // completes it.
            GoogleAssetManager.Companion.getBatchMediaItems(
                    csfSession.getContext(), GooglePhotosUtil.class, mediaIds, future, future);

            // Blocks until the batch request completes; errors are caught below.
            List<GoogleMediaItem> batchPhotos = ((GoogleBatchMediaItemsResponse)future.get()).getPhotos();

            // A null photo list leaves every item with its old URLs.
            if(batchPhotos != null){
                renewThreadedUploadedItemUrl(threadedUploaderItemList, batchPhotos);
            }

        }catch (Exception e){
            Logger.e(e);
            // Covers an error response thrown from future.get and a response of another type
            // failing the cast. Both happen before renewal, so the items keep their old URLs, and
            // the event is reported with the session.
            SplunkReporter.getInstance().reportEvent("failedGoogleBatchIngestion",
                                                     csfSession,
                                                     null);
        }
    }

    public static void renewThreadedUploadedItemUrl(List<ThreadedUploaderItem> threadedUploaderItemList,
                                                    List<GoogleMediaItem> batchMediaItems){

        if(threadedUploaderItemList == null || batchMediaItems == null){
            return;
        }

        try {
            // For each returned item, the first Google upload item with the same media id gets the
            // new URI and thumbnail, and the inner loop stops. With uploads A and B both holding
            // id x and one batch item x, only A is updated.
            for (int i = 0; i < batchMediaItems.size(); i++) {
                GoogleMediaItem googleMediaItemResponse = batchMediaItems.get(i);
                for (int j = 0; j < threadedUploaderItemList.size(); j++) {
                    ThreadedUploaderItem threadedUploaderItem = threadedUploaderItemList.get(j);

                    // getPhoto and its media id must be non-null; an exception anywhere ends the
                    // whole pass, so later items keep their old URLs.
                    if (isGooglePhoto(threadedUploaderItem.getAssetSourceType())
                            && googleMediaItemResponse.getPhoto().getMediaId().equals(
                            threadedUploaderItem.getMediaId())) {
                        threadedUploaderItem
                                .setUri(googleMediaItemResponse.getPhoto().getUri());
                        threadedUploaderItem.setThumbnailUri(
                                googleMediaItemResponse.getPhoto().getThumbnailRemoteUri());
                        break;
                    }
                }
            }

        }catch (Exception e){
            Logger.e(e);
        }
    }

}
