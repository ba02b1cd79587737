package com.branetec.mobile.library.component.apis.facebook;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;

/**
 * Builds paged GET Graph API requests. Limit and offset are sent as strings, e.g. limit 25, offset
 * 50.
 */
public class FacebookRequestBuilder {

    public static GraphRequest createGetAlbumPhotosRequest(AccessToken token, String albumId, int limit, int offset) {
        // 1 is only the initial capacity; the three parameters grow the bundle.
        Bundle params = new Bundle(1);
        // The requested fields are the ones createFBPhotosFromResponse reads: images, id and
        // created_time.
        params.putString("fields","images,id,created_time");
        params.putString("limit", String.valueOf(limit));
        params.putString("offset", String.valueOf(offset));

        return new GraphRequest(token,
                albumId + "/photos",
                params,
                HttpMethod.GET);
    }

    public static GraphRequest createGetAlbumsRequest(AccessToken token, int limit, int offset) {
        Bundle params = new Bundle(1);
        // The nested field returns each album's cover images, which createAlbumsFromResponse
        // reads.
        params.putString("fields","name,id,cover_photo{images}");
        params.putString("limit", String.valueOf(limit));
        params.putString("offset", String.valueOf(offset));

        return new GraphRequest(token,
                "me/albums",
                params,
                HttpMethod.GET);
    }

}
