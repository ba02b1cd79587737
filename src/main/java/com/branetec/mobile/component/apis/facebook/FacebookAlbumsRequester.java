/*
 * Fetches one page of the current user's Facebook albums. getAlbums builds a me/albums Graph
 * request through FacebookRequestBuilder, runs it with executeAndWait inside the lambda given to
 * k0.A, and maps the raw JSON body into PhotoAlbum objects via FacebookResponseMapper.
 */
package com.branetec.mobile.component.apis.facebook;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.branetec.mobile.component.sharedmodels.PhotoAlbum;

import f.a.k0;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAlbumsRequester {

    private static final String TAG = FacebookAlbumsRequester.class.getName();

    private List<PhotoAlbum> proccessResponse(GraphResponse response) throws JSONException {
        JSONObject jsonResponse = new JSONObject(response.getRawResponse());
        return FacebookResponseMapper.createAlbumsFromResponse(jsonResponse);
    }

    public k0<List<PhotoAlbum>> getAlbums(int offset, int limit) {
        return k0.A(e -> {
            // The builder takes limit before offset, the reverse of this method's own parameter
            // order.
            GraphRequest request = FacebookRequestBuilder.createGetAlbumsRequest(AccessToken.getCurrentAccessToken(), limit, offset);
            e.onSuccess(proccessResponse(request.executeAndWait()));
        });
    }

}
