/*
 * Fetches one page of the user's Facebook albums as an RxJava Single, running the Graph request
 * blocking on the subscribing thread and mapping the raw JSON through FacebookResponseMapper.
 */
package com.branetec.mobile.library.component.apis.facebook;

import com.facebook.AccessToken;
import com.facebook.GraphResponse;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;

import io.reactivex.Single;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAlbumsRequester {

    private List<PhotoAlbum> proccessResponse(GraphResponse response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response.getRawResponse());
        return  FacebookResponseMapper.createAlbumsFromResponse(jsonObject);
    }

    /**
     * Requests a page of albums from facebook
     *
     * @param offset
     * @param limit
     * @return List of PhotoAlbum objects
     */
    public Single<List<PhotoAlbum>> getAlbums(final int offset, final int limit) {
        return Single.create(emitter -> {
            // executeAndWait blocks, so this needs a background scheduler; a JSONException from
            // parsing the raw response is thrown inside create and becomes the Single's error.
            GraphResponse graphResponse = FacebookRequestBuilder.createGetAlbumsRequest(AccessToken.getCurrentAccessToken(), limit, offset).executeAndWait();
            emitter.onSuccess(proccessResponse(graphResponse));
        });
    }

}
