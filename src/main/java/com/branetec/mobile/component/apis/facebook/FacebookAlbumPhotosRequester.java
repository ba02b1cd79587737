/*
 * Fetches one page of photos from a Facebook album. getPhotos builds a Graph request with the
 * current access token, runs it with executeAndWait inside the lambda given to k0.A, and has
 * FacebookResponseMapper turn the raw JSON body into Photo objects tagged with the album id.
 */
package com.branetec.mobile.component.apis.facebook;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.branetec.mobile.builder.common.Photo;

import f.a.k0;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAlbumPhotosRequester {

    private static final String TAG = FacebookAlbumPhotosRequester.class.getName();

    private List<Photo> proccessResponse(String albumId, GraphResponse response) throws JSONException {
        JSONObject jsonResponse = new JSONObject(response.getRawResponse());
        return FacebookResponseMapper.createFBPhotosFromResponse(jsonResponse, albumId);
    }

    public k0<List<Photo>> getPhotos(String albumId, int offset, int limit) {
        return k0.A(e -> {
            // A null album id reports an error rather than building a request for the path
            // "null/photos", which string concatenation would otherwise produce.
            if(albumId != null) {
                GraphRequest request = FacebookRequestBuilder.createGetAlbumPhotosRequest(AccessToken.getCurrentAccessToken()
                        , albumId, limit, offset);
                e.onSuccess(proccessResponse(albumId, request.executeAndWait()));
            } else {
                e.onError(new Throwable("bad album id"));
            }
        });
    }

}
