/*
 * Lists and uploads media items for the current user under /mediaItems followed by the Guid.ME and
 * Selector.SELF segments. get reads from the API endpoint, and upload sends a multipart file to
 * the separate upload endpoint with the file size in the query. Both check network availability
 * first and convert the reply with asMediaItems. asMediaItems prefers the response's media item
 * list and, when that is null or empty, casts the generic entries to MediaItem.
 */
package com.branetec.internal.api;

import android.net.Uri;

import com.branetec.android.generated.bean.Entry;
import com.branetec.android.generated.bean.MediaItem;
import com.branetec.android.generated.bean.OpenSocialResponseType;
import com.branetec.asset.UploadState;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CServerMismatchedTypeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaItemResource extends AResource {
    private static final String URI = "/mediaItems";

    public static List<MediaItem> asMediaItems(final JSONObject jsonObj) {
        List<MediaItem> mediaItemsList;

        try {
            OpenSocialResponseType openSocialResp = OpenSocialResponseType.newFromJSON(jsonObj);
            mediaItemsList = openSocialResp.getMediaItemList();

            // An empty media item list is treated like a missing one, so the entries are consulted
            // in both cases.
            if (mediaItemsList == null || mediaItemsList.size() == 0) {
                // An empty but non-null list is reused and the entries are appended to it; when
                // the entries are also empty, the result is an empty list rather than null.
                mediaItemsList = mediaItemsList != null ? mediaItemsList
                        : new ArrayList<MediaItem>();

                Iterator<Entry> entries = openSocialResp.getEntryList().iterator();
                while (entries.hasNext()) {
                    // Each entry is cast to MediaItem; an entry of another type throws
                    // ClassCastException, which is not wrapped.
                    mediaItemsList.add((MediaItem) entries.next());
                }
            }
        } catch (JSONException e) {
            throw new CServerMismatchedTypeException(MediaItemResource.class.getName(), jsonObj, e);
        }

        return mediaItemsList;
    }

    /**
     * Get MediaItems.
     * 
     * @param session
     *            the session
     * @param queryParam
     *            a query
     * @return
     */
    public static List<MediaItem> get(final CSFSession session, final String queryParam) {
        // Check for network availability
        checkNetworkAvailabilityOrThrow(session.getContext());

        // queryParam is appended as the last path segment after the me and self segments.
        JSONObject jsonObj = CSFNetworkUtils.getResourceAsJSON(session,
                createRestEndpoint(session.getApiEndpoint(), URI + "/" + Guid.ME + "/" + Selector.SELF + "/" + queryParam));
        return asMediaItems(jsonObj);
    }

    /**
     * Post Media Items
     * 
     * @param session
     * @return
     */
    public static List<MediaItem> upload(final CSFSession session,
            final String queryParam,
            final Uri fileURI,
            final long fileSize,
            final UploadState status) {
        // Check for network availability
        checkNetworkAvailabilityOrThrow(session.getContext());

        List<MediaItem> mediaItems = null;
        // queries begins with '?' and is appended after queryParam, so for fileSize 2048 the path
        // ends in /queryParam?fileSize=2048&autoCorrection=N.
        String queries = "?fileSize=" + fileSize + "&autoCorrection=N";
        // Uploads go to getUploadEndpoint rather than the API endpoint, and the status object is
        // passed through to the multipart upload.
        JSONObject jsonObj = CSFNetworkUtils.doMultipartUpload(session,
                createRestEndpoint(session.getUploadEndpoint(), URI + "/" + Guid.ME + "/" + Selector.SELF + "/" + queryParam + queries), fileURI, status);
        mediaItems = asMediaItems(jsonObj);

        return mediaItems;
    }

}
