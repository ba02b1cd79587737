/*
 * Builds GET Graph requests for album listings and for one album's photos; each carries a fields
 * selection plus limit and offset paging values passed as strings.
 */
package com.branetec.mobile.component.apis.facebook;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;

public class FacebookRequestBuilder {

    public static GraphRequest createGetAlbumPhotosRequest(AccessToken accessToken, String albumId, int limit, int offset) {
        Bundle params = new Bundle(1);
        // Only images, id and created_time are requested; backdated_time is not, so the mapper's
        // date lookup falls back to created_time.
        params.putString("fields", "images,id,created_time");
        params.putString("limit", String.valueOf(limit));
        params.putString("offset", String.valueOf(offset));
        return new GraphRequest(accessToken, albumId + "/photos", params, HttpMethod.GET);
    }

    public static GraphRequest createGetAlbumsRequest(AccessToken accessToken, int limit, int offset) {
        Bundle params = new Bundle(1);
        // cover_photo{images} nests the cover's image list, so the mapper can read
        // cover_photo.images[0].source without a second request.
        params.putString("fields", "name,id,cover_photo{images}");
        params.putString("limit", String.valueOf(limit));
        params.putString("offset", String.valueOf(offset));
        return new GraphRequest(accessToken, "me/albums", params, HttpMethod.GET);
    }


}
