package com.branetec.mobile.library.component.apis.facebook;

import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Builds paged GET Graph API requests. Limit and offset are sent as strings, e.g. limit 25, offset
 * 50.
 */
public class FacebookRequestBuilder {

    /** Setting (system property): a Graph API address to use instead of Facebook's, e.g. a local stand-in in runs and tests. */
    public static final String FACEBOOK_GRAPH_URL_PROPERTY = "branetec.facebook.graph.url";

    /**
     * A GET request of the graph path; with the setting, the SDK sends it to the setting's address
     * as a full URL (as it sends paging links), the token among the parameters.
     */
    private static GraphRequest graphRequest(AccessToken token, String graphPath, Bundle params) {
        String graph = System.getProperty(FACEBOOK_GRAPH_URL_PROPERTY);
        if (graph == null) {
            return new GraphRequest(token, graphPath, params, HttpMethod.GET);
        }
        Uri.Builder url = Uri.parse(graph + graphPath).buildUpon();
        for (String key : params.keySet()) {
            url.appendQueryParameter(key, params.getString(key));
        }
        url.appendQueryParameter("access_token", token == null ? "" : token.getToken());
        try {
            return new GraphRequest(token, new URL(url.build().toString()));
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static GraphRequest createGetAlbumPhotosRequest(AccessToken token, String albumId, int limit, int offset) {
        // 1 is only the initial capacity; the three parameters grow the bundle.
        Bundle params = new Bundle(1);
        // The requested fields are the ones createFBPhotosFromResponse reads: images, id and
        // created_time.
        params.putString("fields","images,id,created_time");
        params.putString("limit", String.valueOf(limit));
        params.putString("offset", String.valueOf(offset));

        return graphRequest(token,
                albumId + "/photos",
                params);
    }

    public static GraphRequest createGetAlbumsRequest(AccessToken token, int limit, int offset) {
        Bundle params = new Bundle(1);
        // The nested field returns each album's cover images, which createAlbumsFromResponse
        // reads.
        params.putString("fields","name,id,cover_photo{images}");
        params.putString("limit", String.valueOf(limit));
        params.putString("offset", String.valueOf(offset));

        return graphRequest(token,
                "me/albums",
                params);
    }

}
