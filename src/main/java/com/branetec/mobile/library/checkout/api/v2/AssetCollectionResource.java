/*
 * Performs picture-service collection operations (get, delete, create, update, list, criteria
 * search and copy) on URLs built from the session's pict endpoint through CSFNetworkUtils. The
 * CRUD-style replies are unwrapped from an "entities" array: asCollection takes the first element
 * and asCollectionList takes every element. The paginated album and photo methods instead return
 * the raw Response from getGsonResource for the caller to parse. getInstance() serves one shared
 * instance, which setImplementation() can replace.
 */
package com.branetec.mobile.library.checkout.api.v2;

import androidx.annotation.WorkerThread;

import com.branetec.android.generated.v2.bean.Collection;
import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.net.Response;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetCollectionResource extends AResource {
    private final static String URL = "/pict/v2/collection/";
    private final static String URL_COLLECTION = "/pict/v2/collection/%s";
    private final static String LIST_URL = "/pict/v2/collection/list";
    /**
     * Paginated templates fill skip and limit as %d.
     */
    private final static String URL_LIST_PAGINATED = "/pict/v2/collection/list?collectionShown=owned&skip=%d&limit=%d";
    private final static String URL_SHARED_PAGINATED = "/pict/v2/social/feed/collection?skip=%d&limit=%d";
    private final static String URL_ASSETLIST_PAGINATED = "/pict/v2/collection/%s/assets?skip=%d&limit=%d";
    /**
     * Filled in order: collection id, grantorDc, grantorid, skip, limit.
     */
    private final static String URL_SHARED_ASSETS_PAGINATED = "/pict/v2/collection/shared/%s/assets?grantorDc=%s&grantorid=%d&skip=%d&limit=%d";
    private final static String URL_BY_CRITERIA = "/pict/v2/collection/getByCriteria";

    /**
     * Mutable shared instance. After setImplementation, every later getInstance() call returns the
     * replacement.
     */
    private static AssetCollectionResource s_caller = new AssetCollectionResource();

    /**
     * A missing "entities" array yields an empty list rather than an error. A malformed element
     * throws IllegalArgumentException, and the elements parsed before it are discarded.
     */
    private final List<Collection> asCollectionList(final JSONObject collections) {
        final List<Collection> result = new ArrayList<Collection>();

        try {
            final JSONArray collectionsArray = JSONUtils.optJSONArray(collections, "entities");
            if (collectionsArray == null) {
                return result;
            }
            Logger.d("1111111 size=" + collectionsArray.length());
            if (collectionsArray.length() > 0) {
                Logger.d("22222");
            }
            for (int j = 0; j < collectionsArray.length(); j++) {
                result.add(Collection.newFromJSON(collectionsArray.getJSONObject(j)));
            }
        } catch (final JSONException ex) {
            throw new IllegalArgumentException("Invalid Collection json", ex);
        }

        return result;
    }

    public static AssetCollectionResource getInstance() { return s_caller; }

    public static void setImplementation(final AssetCollectionResource resource) {
        Logger.d("reset implementation from " + s_caller + " to " + resource);
        s_caller = resource;
    }

    /**
     * Returns only the first element of "entities" and ignores any others. An absent or empty
     * array gives null, so callers of get, delete, post, put and copy must handle null.
     */
    public final Collection asCollection(final JSONObject collection) {
        try {

            final JSONArray collectionsArray = JSONUtils.optJSONArray(collection, "entities");
            if (collectionsArray != null && collectionsArray.length() > 0) {
                return Collection.newFromJSON(collectionsArray.getJSONObject(0));
            }
            return null;
        } catch (final JSONException ex) {
            throw new IllegalArgumentException("Invalid Collection json", ex);
        }
    }
    ////////////////////////CRUD ACTIONS AGAINST THE SERVER////////////////////////////

    public final Collection get(final CSFSession session, final Long id) {
        // Example: id 12 requests <pict endpoint>/pict/v2/collection/12.
        return asCollection(CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(getEndpoints(session).getPictEndpoint() + "/pict/v2/collection/" + id)));
    }

    public final Collection delete(final CSFSession session, final Long id) {
        return asCollection(CSFNetworkUtils.deleteResourceAsJSON(session, createTargetURL(getEndpoints(session).getPictEndpoint() + "/pict/v2/collection/" + id)));
    }

    @WorkerThread
    public final Collection post(final CSFSession session, final Collection album) {
        // post and put both target the collection root and put no id in the URL. They differ only
        // in HTTP method.
        return asCollection(CSFNetworkUtils.postResourceAsJSON(session, createTargetURL(getEndpoints(session).getPictEndpoint() + "/pict/v2/collection/"), asJSON(album)));
    }

    public final Collection put(final CSFSession session, final Collection album) {
        return asCollection(CSFNetworkUtils.putResourceAsJSON(session, createTargetURL(getEndpoints(session).getPictEndpoint() + "/pict/v2/collection/"), asJSON(album)));
    }

    public final List<Collection> getList(final CSFSession session) {
        return asCollectionList(CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(getEndpoints(session).getPictEndpoint() + LIST_URL)));
    }

    public List<Collection> getByCriteria(final CSFSession session, final JSONObject criteria) {
        // criteria is sent unchanged as the POST body, and every returned entity is parsed.
        return asCollectionList(CSFNetworkUtils.postResourceAsJSON(session, createTargetURL(getEndpoints(session).getPictEndpoint() + URL_BY_CRITERIA), criteria));
    }

    public Collection copy(final CSFSession session, final Long sourceId, final Long targetId) {
        // Sends a PUT with an empty JSON object. Source and target ids are path segments, e.g. 3
        // and 9 give .../collection/3/copy/9.
        return asCollection(CSFNetworkUtils.putResourceAsJSON(session, createTargetURL(getEndpoints(session).getPictEndpoint() + "/pict/v2/collection/" + sourceId + "/copy/" + targetId), new JSONObject()));
    }

    /** retrieve getBranetecAlbums based on paginated page skip and limit*/
    public final Response getBranetecAlbums(final CSFSession csfSession,final int skip,final int limit) {
        // Example: skip 20 and limit 10 request
        // .../collection/list?collectionShown=owned&skip=20&limit=10. Only owned collections are
        // requested.
        return CSFNetworkUtils.getGsonResource(csfSession,createTargetURL(getEndpoints(csfSession).getPictEndpoint() + String.format(URL_LIST_PAGINATED, skip, limit)));
    }

    /** retrieve Shared getBranetecAlbums based on paginated page skip and limit*/
    public final Response getBranetecSharedAlbums(final CSFSession csfSession,final int skip,final int limit) {
        // Pages through the social feed of collections rather than the owned list.
        return CSFNetworkUtils.getGsonResource(csfSession,createTargetURL(getEndpoints(csfSession).getPictEndpoint() + String.format(URL_SHARED_PAGINATED, skip, limit)));
    }

    public final Response getBranetecAlbum(final CSFSession csfSession,final long albumId) {
        return CSFNetworkUtils.getGsonResource(csfSession,createTargetURL(getEndpoints(csfSession).getPictEndpoint() + String.format(URL_COLLECTION, albumId)));
    }

    /** retrieve getBranetecAlbum photos based on paginated page skip and limit*/
    public final Response getBranetecAlbumPhotos(final CSFSession csfSession,final long albumId,final int skip,final int limit) {
        return CSFNetworkUtils.getGsonResource(csfSession,createTargetURL(getEndpoints(csfSession).getPictEndpoint() + String.format(URL_ASSETLIST_PAGINATED, albumId, skip, limit)));
    }

    /** retrieve shared getBranetecAlbum photos based on paginated page skip and limit*/
    public final Response getBranetecSharedAlbumPhotos(final CSFSession csfSession,final long albumId,String grantorDc, long grantorid, final int skip,final int limit) {
        // Arguments are passed to the template in its slot order: albumId, grantorDc, grantorid,
        // skip, limit.
        return CSFNetworkUtils.getGsonResource(csfSession,createTargetURL(getEndpoints(csfSession).getPictEndpoint() + String.format(URL_SHARED_ASSETS_PAGINATED, albumId,grantorDc, grantorid,skip, limit)));
    }
}
