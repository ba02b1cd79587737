/*
 * Builds and runs the Instagram network calls. A static Volley POST trades an authorization code
 * for an access token, and Single-returning methods fetch the user's media.
 * getMediaAndCarouselPhotos is the main path: it blocks on getPhotos for one page, then on
 * getCarouselPhotosById for each carousel album on it, and splices each album's photos in where
 * the album entry stood. Each fetch queues a StringRequest through NetworkManager, waits on a
 * RequestFuture, parses with the injected mapper, runs the ImageUtils pass and tags the photos
 * with one shared album id.
 */
package com.branetec.mobile.library.component.apis.instagram;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.branetec.mobile.library.LibraryObject;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.checkout.util.ApiKeyUtils;
import com.branetec.mobile.library.checkout.util.StringEncryptor;
import com.branetec.mobile.library.commons.imaging.ImageUtils;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.networkmanager.GsonRequest;
import com.branetec.mobile.library.component.networkmanager.NetworkManager;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class InstagramRequestBuilder {

    /**
     * Album id stamped on every fetched photo, from the feed or a carousel, so all Instagram
     * photos fall into one album.
     */
    public static final String INSTAGRAM_MOCK_ALBUM_ID = "INSTAGRAM_ALL";

    private Context mContext;

    private InstagramResponseMapper mInstagramResponseMapper;

    private ImageUtils mImageUtils;

    /**
     * isTokenInvalid treats this code, together with the OAuthException type, as a rejected token.
     */
    private static final int OAUTH_ERROR_CODE = 190;

    /** Settings (system properties) that point the Instagram API and Graph hosts elsewhere, e.g. at a local stand-in in runs and tests. */
    public static final String INSTAGRAM_API_URL_PROPERTY = "branetec.instagram.api.url";
    public static final String INSTAGRAM_GRAPH_URL_PROPERTY = "branetec.instagram.graph.url";

    /** The URL with its Instagram host replaced by the setting's address, when one is set. */
    public static String hosted(String url) {
        // String.replace swaps every occurrence of each host prefix. With neither property set,
        // each host maps to itself and the URL comes back unchanged.
        return url.replace("https://api.instagram.com", System.getProperty(INSTAGRAM_API_URL_PROPERTY, "https://api.instagram.com"))
                .replace("https://graph.instagram.com", System.getProperty(INSTAGRAM_GRAPH_URL_PROPERTY, "https://graph.instagram.com"));
    }

    public InstagramRequestBuilder(Context context, InstagramResponseMapper instagramResponseMapper, ImageUtils imageUtils) {
        mContext = context;
        mInstagramResponseMapper = instagramResponseMapper;
        mImageUtils = imageUtils;
    }

    public static GsonRequest<InstagramAccessToken> createAccessTokenRequest(
            final Context context, final String code,
            Listener<InstagramAccessToken> responseListener, ErrorListener errorListener) {

        String url = hosted(context.getString(R.string.instagram_access_token_url));

        // Volley gets the body from getBody, which builds it from the captured context and code
        // each time it is called.
        GsonRequest<InstagramAccessToken> request = new GsonRequest<InstagramAccessToken>(
                Request.Method.POST, url, InstagramAccessToken.class, responseListener, errorListener) {

            @Override
            public byte[] getBody() {
                return getAccessTokenBody(context, code);
            }
        };

        return request;
    }

    static byte[] getAccessTokenBody(Context context, String code) {
        return getBodyString(context, code);
    }

    private static byte[] getBodyString(Context context, String code) {
        StringEncryptor encryptor = new StringEncryptor();
        ApiKeyUtils apiKeyUtils = new ApiKeyUtils(encryptor);

        // The params format resource is filled with four values in order: the app id, the key
        // ApiKeyUtils returns for the encoded argument, the redirect URL resource and the
        // authorization code.
        String bodyString = context.getString(R.string.instagram_access_token_params,
                "YOUR_INSTAGRAM_APP_ID",
                apiKeyUtils.getKey("DF6CDC2C7A14E345FF42986657570D0C957F55FF3642240FC0E9CA1B922CDBF607472F8D40532299D3AF94D14AFBEEF3"),
                context.getString(R.string.instagram_redirect_url),
                code);
        return bodyString.getBytes();
    }

    // Replaces the carousel album entry with the photos it contains.
    private void addAllDistinct(InstagramResponse destination, InstagramResponse source) {
        // Finds the first photo whose external id matches the carousel id, ignoring case; with no
        // match, destination is left as it was. For example, [A, C, B] with carousel C holding
        // [c1, c2] becomes [A, c1, c2, B].
        for (int i = 0; i < destination.getPhotos().size(); i++) {
            if (destination.getPhotos().get(i).getExternalId().equalsIgnoreCase(source.getCarouselId())) {
                destination.getPhotos().remove(i);
                destination.getPhotos().addAll(i, source.getPhotos());
                // Returning right after the splice keeps the loop from walking on into the
                // inserted photos.
                return;
            }
        }
    }

    /**
     * The mapper sets a photo type only on carousel entries, so other photos carry no type and
     * isCarouselAlbum gives false for them.
     */
    private List<String> getCarouselAlbumIds(InstagramResponse instagramResponse) {
        List<String> ids = new ArrayList<>();
        for (Photo photo : instagramResponse.getPhotos()) {
            if (InstagramResponseMapper.isCarouselAlbum(photo.getPhotoType())) {
                ids.add(photo.getExternalId());
            }
        }
        return ids;
    }

    /**
     * The URL builders read the current Instagram token on each call, so a changed token applies
     * to the next request.
     */
    private static String getCarouselUrl(Context context, String id) {
        return hosted(context.getString(R.string.instagram_carousel,
                id,
                LibraryObject.INSTANCE.getAppParams().getInstagramToken()));
    }

    private static String getMediaURL(Context context, String mediaId) {
        return hosted(context.getString(R.string.instagram_self_media,
                mediaId,
                LibraryObject.INSTANCE.getAppParams().getInstagramToken()));
    }

    private static String getPhotoURL(Context context, int limit) {
        return hosted(context.getString(R.string.instagram_self_feed, limit,
                LibraryObject.INSTANCE.getAppParams().getInstagramToken()));
    }

    public Single<InstagramResponse> getCarouselPhotosById(final Object tag, final String id) {
        // This lambda has no catch, so whatever it throws reaches subscribers through
        // Single.create as an error.
        return Single.create(emitter -> {
            String carouselUrl = getCarouselUrl(mContext, id);
            RequestFuture futureRequest = RequestFuture.newFuture();
            StringRequest request = new StringRequest(Request.Method.GET, carouselUrl, futureRequest, futureRequest);
            NetworkManager.addRequestToQueue(request, tag);
            // get blocks the subscribing thread with no timeout, and a Volley error surfaces as an
            // ExecutionException.
            String response = (String) futureRequest.get();
            InstagramResponse instagramResponse = mInstagramResponseMapper.createPhotosFromResponse(response);
            // The carousel id lets addAllDistinct find the album entry that these photos replace.
            instagramResponse.setCarouselId(id);
            // blockingAwait holds the emission until the ImageUtils pass has finished, and
            // rethrows its error.
            mImageUtils.loadBitmapHeightWidthCompletable(mContext, instagramResponse.getPhotos()).blockingAwait();

            for (Photo photo : instagramResponse.getPhotos()) {
                photo.setAlbum_id(INSTAGRAM_MOCK_ALBUM_ID);
            }

            emitter.onSuccess(instagramResponse);
        });
    }

    public Single<InstagramResponse> getMediaAndCarouselPhotos(final Object tag, final String nextURL,
                                                               final int limit) {
        return Single.create(emitter -> {
            try {
                // A null nextURL loads the first page of up to limit items. A page with N carousel
                // albums costs N+1 requests, made one after another on this thread.
                InstagramResponse instagramMediaPhotoResponse = getPhotos(tag, nextURL, limit).blockingGet();
                List<String> albumIds = getCarouselAlbumIds(instagramMediaPhotoResponse);
                for (String id : albumIds) {
                    // blockingGet rethrows a carousel failure, and the catch below turns it into
                    // an error for the whole page.
                    InstagramResponse instagramCarouselResponse = getCarouselPhotosById(tag, id).blockingGet();
                    addAllDistinct(instagramMediaPhotoResponse, instagramCarouselResponse);
                }

                // Callers page by passing getNextUrl back in; it is empty when the reply had no
                // next link.
                emitter.onSuccess(instagramMediaPhotoResponse);
            } catch (Exception e) {
                Logger.e(e);
                emitter.onError(e);
            }
        });
    }

    public Single<InstagramResponse> getPhotos(final Object tag, final String nextURL, final int limit) {
        return Single.create(emitter -> {
            try {

                // A paging URL is used exactly as given, without hosted or the current token.
                String url = nextURL == null ? getPhotoURL(mContext, limit) : nextURL;
                RequestFuture futureRequest = RequestFuture.newFuture();
                StringRequest request = new StringRequest(Request.Method.GET, url, futureRequest, futureRequest);
                NetworkManager.addRequestToQueue(request, tag);
                String response = (String) futureRequest.get();
                InstagramResponse instagramResponse = mInstagramResponseMapper.createPhotosFromResponse(response);

                // The mapper leaves width and height at 0; this pass over the parsed photos runs
                // before the result is emitted.
                mImageUtils.loadBitmapHeightWidthCompletable(mContext, instagramResponse.getPhotos()).blockingAwait();

                for (Photo photo : instagramResponse.getPhotos()) {
                    photo.setAlbum_id(INSTAGRAM_MOCK_ALBUM_ID);
                }

                emitter.onSuccess(instagramResponse);
            } catch (Exception e) {
                Logger.e(e);
                emitter.onError(e);
            }
        });
    }

    /**
     * True only for code 190 with type OAuthException in any case. A null type or a null argument
     * throws inside the try and yields false.
     */
    public boolean isTokenInvalid(InstagramErrorResponse instagramErrorResponse) {
        try {
            return instagramErrorResponse.getCode() == OAUTH_ERROR_CODE
                    && instagramErrorResponse.getErrorType().equalsIgnoreCase("OAuthException");
        } catch (Exception e) {
            Logger.e(e);
        }
        return false;
    }

}
