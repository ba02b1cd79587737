/*
 * Fetches one page of photos from a Facebook album as an RxJava Single. On subscription it builds
 * the Graph request with the current access token through FacebookRequestBuilder, runs it
 * blocking, and maps the raw JSON into Photo objects through FacebookResponseMapper.
 */
package com.branetec.mobile.library.component.apis.facebook;

import com.facebook.AccessToken;
import com.facebook.GraphResponse;
import com.branetec.mobile.library.builder.common.Photo;

import io.reactivex.Single;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAlbumPhotosRequester {

    private List<Photo> proccessResponse(String albumId, GraphResponse response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response.getRawResponse());
        return FacebookResponseMapper.createFBPhotosFromResponse(jsonObject, albumId);
    }

    public Single<List<Photo>> getPhotos(final String albumId, final int offset, final int limit) {
        return Single.create(emitter -> {
            // A null album id fails the Single without any network call.
            if (albumId != null) {
                GraphResponse graphResponse = FacebookRequestBuilder.createGetAlbumPhotosRequest(AccessToken.getCurrentAccessToken(), albumId, limit, offset).executeAndWait();
                emitter.onSuccess(proccessResponse(albumId,graphResponse));
            }else {
                emitter.onError(new Throwable("bad album id"));
            }
        });
    }
}
