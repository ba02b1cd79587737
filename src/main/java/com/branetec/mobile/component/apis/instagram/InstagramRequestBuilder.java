/*
 * Fetches a user's Instagram media through Volley and maps it into Photo objects. getPhotos
 * requests one feed page, waits on a RequestFuture for the body, has InstagramResponseMapper parse
 * it, passes the photos to ImageUtils and tags each photo with one shared album id.
 * getMediaAndCarouselPhotos runs getPhotos, then fetches each carousel's children and splices them
 * in where the carousel stood. Static helpers build the raw requests, including the POST that
 * trades an auth code for an access token.
 */
package com.branetec.mobile.component.apis.instagram;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.Photo;
import com.branetec.mobile.checkout.util.ApiKeyUtils;
import com.branetec.mobile.checkout.util.StringEncryptor;
import com.branetec.mobile.commons.imaging.ImageUtils;
import com.branetec.mobile.component.networkmanager.GsonRequest;
import com.branetec.mobile.component.networkmanager.NetworkManager;

import f.a.k0;

import java.util.ArrayList;
import java.util.List;

public class InstagramRequestBuilder {

    /**
     * Every Instagram photo is given this id, so all of them fall into one album.
     */
    public static final String INSTAGRAM_MOCK_ALBUM_ID = "INSTAGRAM_ALL"; //ID assigned to Instagram photos...one album.

    /**
     * Together with the error type OAuthException, this code marks a token as invalid.
     */
    private static final int OAUTH_ERROR_CODE = 190;

    private Context mContext;
    private InstagramResponseMapper mInstagramResponseMapper;
    private ImageUtils mImageUtils;

    public InstagramRequestBuilder(Context context, InstagramResponseMapper mapper, ImageUtils imageUtils) {
        mContext = context;
        mInstagramResponseMapper = mapper;
        mImageUtils = imageUtils;
    }

    public k0<InstagramResponse> getMediaAndCarouselPhotos(Object caller, String url, int pageSize) {
        return k0.A(e -> {
            try {
                // Carousel ids come from this first page only; each one gets its own
                // getCarouselPhotosById call, in list order.
                InstagramResponse photos = getPhotos(caller, url, pageSize).i();
                List<String> carouselIds = getCarouselAlbumIds(photos);
                for (String carouselId : carouselIds) {
                    InstagramResponse carouselPhotos = getCarouselPhotosById(caller, carouselId).i();
                    // Swaps the carousel entry for its children in place, so feed order holds. For
                    // example, [A, C, B] with carousel C whose children are [C1, C2] becomes [A,
                    // C1, C2, B].
                    addAllDistinct(photos, carouselPhotos);
                }
                e.onSuccess(photos);
            } catch (Exception ex) {
                ex.printStackTrace();
                e.onError(ex);
            }
        });
    }

    public k0<InstagramResponse> getPhotos(Object caller, String url, int pageSize) {
        return k0.A(e -> {
            try {
                // A non-null url, such as a paging next URL, is used unchanged; null builds the
                // first-page URL from pageSize and the stored token.
                String instagramUrl = url == null ? getPhotoURL(pageSize) : url;
                // The future serves as both listener and error listener, so get() either returns
                // the body or throws with the Volley error as its cause, which the catch passes to
                // onError.
                RequestFuture<String> future = RequestFuture.newFuture(); // Synchronous
                StringRequest request = createGetPhotosRequest(future, future, instagramUrl);
                NetworkManager.addRequestToQueue(request, caller);
                String response = future.get();
                InstagramResponse igPhotoResponse = mInstagramResponseMapper.createPhotosFromResponse(response);
                mImageUtils.loadBitmapHeightWidthCompletable(mContext, igPhotoResponse.getPhotos()).p();
                for (Photo photo : igPhotoResponse.getPhotos()) {
                    photo.setAlbum_id(INSTAGRAM_MOCK_ALBUM_ID);
                }
                e.onSuccess(igPhotoResponse);
            } catch (Exception ex) {
                ex.printStackTrace();
                e.onError(ex);
            }
        });
    }

    /**
     * True only for code 190 with type OAuthException in any letter case. A null type or a null
     * errorResponse throws inside the try and gives false.
     */
    public boolean isTokenInvalid(InstagramErrorResponse errorResponse) {
        try{
            return errorResponse.getCode() == OAUTH_ERROR_CODE && errorResponse.getErrorType().equalsIgnoreCase("OAuthException");
        }catch (Exception e){
            e.printStackTrace();
            return false;

        }
    }

    /**
     * Only carousel entries have a photo type set by the mapper, so plain images are never picked
     * here.
     */
    private List<String> getCarouselAlbumIds(InstagramResponse photos) {
        List<String> carouselIds = new ArrayList<>();
        for (Photo photo : photos.getPhotos()) {
            if (InstagramResponseMapper.isCarouselAlbum(photo.getPhotoType())) {
                carouselIds.add(photo.getExternalId());
            }
        }
        return carouselIds;
    }

    /**
     * Same fetch and mapping as getPhotos, but for one carousel's children. The carouselId is
     * stored on the response so addAllDistinct can find the entry to replace.
     */
    public k0<InstagramResponse> getCarouselPhotosById(Object caller, String carouselId) {
        return k0.A(e -> {
            String instagramUrl = getCarouselUrl(carouselId);
            RequestFuture<String> future = RequestFuture.newFuture(); // Synchronous
            StringRequest request = createGetPhotosRequest(future, future, instagramUrl);
            NetworkManager.addRequestToQueue(request, caller);
            String response = future.get();
            InstagramResponse igPhotoResponse = mInstagramResponseMapper.createPhotosFromResponse(response);
            igPhotoResponse.setCarouselId(carouselId);
            mImageUtils.loadBitmapHeightWidthCompletable(mContext, igPhotoResponse.getPhotos()).p();
            for (Photo photo : igPhotoResponse.getPhotos()) {
                photo.setAlbum_id(INSTAGRAM_MOCK_ALBUM_ID);
            }
            e.onSuccess(igPhotoResponse);
        });
    }

    /**
     * The URL comes from the instagram_self_media template, filled with the media id and the
     * stored token.
     */
    public static StringRequest createGetPhotoRequest
            (Response.Listener<String> listener, Response.ErrorListener errorListener, String mediaId) {
        // get photo with id
        String igURL = getMediaURL(mediaId);
        return new StringRequest(Request.Method.GET, igURL, listener, errorListener);
    }

    public static StringRequest createGetPhotosRequest
            (Response.Listener<String> listener, Response.ErrorListener errorListener, String url) {

        // get photos for User
        return new StringRequest(Request.Method.GET, url, listener, errorListener);
    }

    /**
     * POSTs to the instagram_access_token_url resource and has Gson map the reply into
     * InstagramAccessToken. getBody is overridden so the request body carries the auth code.
     */
    public static GsonRequest<InstagramAccessToken> createAccessTokenRequest
            (final String authCode, Response.Listener<InstagramAccessToken> listener, Response.ErrorListener errorListener) {

        String url = HpBranetecApp.getGlobalContext().getString(R.string.instagram_access_token_url);
        return new GsonRequest<InstagramAccessToken>(Request.Method.POST, url, InstagramAccessToken.class, listener, errorListener) {
            @Override
            public byte[] getBody() {
                return getBodyString(authCode);

            }
        };
    }

    /**
     * Fills the instagram_access_token_params template with, in order, the key literal, the value
     * from ApiKeyUtils, the redirect URL resource and the auth code, then encodes it with the
     * platform default charset.
     */
    private static byte[] getBodyString(String authCode) {
        ApiKeyUtils keyUtils = new ApiKeyUtils(new StringEncryptor());
        String instagramKey = "INSTAGRAM_APP_ID";
        String instagramSecret = keyUtils.getKey("DF6CDC2C7A14E345FF42986657570D0C957F55FF3642240FC0E9CA1B922CDBF607472F8D40532299D3AF94D14AFBEEF3");
        Context appContext = HpBranetecApp.getGlobalContext();
        return appContext.getString(R.string.instagram_access_token_params,
                instagramKey, instagramSecret, appContext.getString(R.string.instagram_redirect_url), authCode).getBytes();
    }

    private static String getMediaURL(String mediaId) {
        return HpBranetecApp.getGlobalContext().getString(R.string.instagram_self_media, mediaId, HpBranetecApp.getAppParameters().getInstagramToken());
    }

    private static String getCarouselUrl(String carouselId) {
        return HpBranetecApp.getGlobalContext().getString(R.string.instagram_carousel, carouselId, HpBranetecApp.getAppParameters().getInstagramToken());
    }

    private static String getPhotoURL(int limit) {
        return HpBranetecApp.getGlobalContext().getString(R.string.instagram_self_feed, limit, HpBranetecApp.getAppParameters().getInstagramToken());
    }

    /**
     * Replaces only the first entry whose external id matches the carousel id, ignoring case, then
     * stops. If nothing matches, the list is unchanged and the children are not added.
     */
    private void addAllDistinct(InstagramResponse photos, InstagramResponse carouselPhotos){
        for (int i = 0; i < photos.getPhotos().size(); i++) {
            if (photos.getPhotos().get(i).getExternalId().equalsIgnoreCase(carouselPhotos.getCarouselId())) {
                photos.getPhotos().remove(i);
                photos.getPhotos().addAll(i, carouselPhotos.getPhotos());
                break;
            }
        }
    }

}
