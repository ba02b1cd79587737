/*
 * Calls a picture-collection REST API through the session's pict endpoint. CRUD and plain list
 * calls receive org.json responses and unwrap them from the "entities" array with asCollection or
 * asCollectionList. The album and paginated calls return the Response from getGsonResource without
 * parsing it. Every URL is the pict endpoint followed by one of the path constants. The shared
 * instance is a static field that setImplementation can replace for all later getInstance callers.
 */
package com.branetec.mobile.checkout.api.v2;

import androidx.annotation.y0;

import com.branetec.android.generated.v2.bean.Collection;
import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.internal.net.Response;
import com.branetec.mobile.checkout.util.CLogger;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetCollectionResource extends AResource {
    private static final CLogger sLogger = CLogger.getInstance(AssetCollectionResource.class.getName());
    /**
     * Ends with "/" so that appending an id gives, for example, "/pict/v2/collection/7". post and
     * put use it with nothing appended.
     */
    private static final String URL = "/pict/v2/collection/";
    /**
     * Has a leading slash and is concatenated directly onto the pict endpoint.
     */
    private static final String LIST_URL = "/pict/v2/collection/list";
    /**
     * The %s slot receives a long album id and prints it as decimal text, and the %d slots take
     * skip and limit. For album 7, start 20 and size 10 the path is
     * "/pict/v2/collection/7/assets?skip=20&limit=10".
     */
    private static final String URL_ASSETLIST_PAGINATED = "/pict/v2/collection/%s/assets?skip=%d&limit=%d";
    private static final String URL_COLLECTION = "/pict/v2/collection/%s";
    private static final String URL_LIST_PAGINATED = "/pict/v2/collection/list?collectionShown=owned&skip=%d&limit=%d";
    private static final String URL_SHARED_PAGINATED = "/pict/v2/social/feed/collection?skip=%d&limit=%d";
    /**
     * The arguments are filled in this order: album id, grantor data center, grantor account id,
     * skip and limit.
     */
    private static final String URL_SHARED_ASSETS_PAGINATED = "/pict/v2/collection/shared/%s/assets?grantorDc=%s&grantorid=%d&skip=%d&limit=%d";
    private static final String URL_BY_CRITERIA = "/pict/v2/collection/getByCriteria";
    private static AssetCollectionResource s_caller = new AssetCollectionResource();

    /**
     * A missing or empty "entities" array yields an empty list, never null. A malformed element
     * aborts the whole parse with an IllegalArgumentException that wraps the JSONException.
     */
    private final List<Collection> asCollectionList(final JSONObject pResponse) {
        final List<Collection> rv = new ArrayList<Collection>();
        try {
            final JSONArray array = JSONUtils.optJSONArray(pResponse, "entities");
            sLogger.debug("1111111 size=" + (array != null ? array.length() : 0));
            if (array != null && array.length() > 0) {
                sLogger.debug("22222");
                for (int i = 0; i < array.length(); i++) {
                    final JSONObject coll = array.getJSONObject(i);
                    rv.add(Collection.newFromJSON(coll));
                }
            }
            return rv;
        }
        catch (final JSONException jex) {
            throw new IllegalArgumentException("Invalid Collection json", jex);
        }
    }

    public static AssetCollectionResource getInstance() {
        return s_caller;
    }

    /**
     * Later getInstance calls return pRes. References that callers already hold keep pointing at
     * the previous instance.
     */
    public static void setImplementation(final AssetCollectionResource pRes) {
        sLogger.debug("reset implementation from " + s_caller + " to " + pRes);
        s_caller = pRes;
    }

    /**
     * Only the first entity is read and any others are ignored. The method returns null when the
     * array is missing or empty.
     */
    public final Collection asCollection(final JSONObject pResponse) {
        try {
            final JSONArray array = JSONUtils.optJSONArray(pResponse, "entities");
            if (array != null && array.length() > 0) {
                final JSONObject coll = array.getJSONObject(0);
                return Collection.newFromJSON(coll);
            }
            return null;
        }
        catch (final JSONException jex) {
            throw new IllegalArgumentException("Invalid Collection json", jex);
        }
    }

    public Collection copy(final CSFSession pSession, final Long pSourceCollectionId, final Long pTargetCollectionId) {
        // Sends a PUT with an empty JSON body to source id + "/copy/" + target id. For ids 3 and 9
        // the path is "/pict/v2/collection/3/copy/9".
        final URL targetURL = createTargetURL(getEndpoints(pSession).getPictEndpoint() + URL + pSourceCollectionId + "/copy/" + pTargetCollectionId);
        final JSONObject dummyRequest = new JSONObject();
        final JSONObject respText = CSFNetworkUtils.putResourceAsJSON(pSession, targetURL, dummyRequest);
        return asCollection(respText);
    }

    /**
     * The result is the first entity in the delete response, or null if there is none.
     */
    public final Collection delete(final CSFSession pSession, final Long pCollectionId) {
        final JSONObject respText = CSFNetworkUtils.deleteResourceAsJSON(pSession, createTargetURL(getEndpoints(pSession).getPictEndpoint() + URL + pCollectionId));
        return asCollection(respText);
    }

    public final Collection get(final CSFSession pSession, final Long pCollectionId) {
        final JSONObject respText = CSFNetworkUtils.getResourceAsJSON(pSession, createTargetURL(getEndpoints(pSession).getPictEndpoint() + URL + pCollectionId));
        return asCollection(respText);
    }

    public List<Collection> getByCriteria(final CSFSession pSession, final JSONObject pCriteria) {
        final URL targetURL = createTargetURL(getEndpoints(pSession).getPictEndpoint() + URL_BY_CRITERIA);
        // The criteria object is posted as given, and every returned entity is parsed into the
        // list.
        final JSONObject respText = CSFNetworkUtils.postResourceAsJSON(pSession, targetURL, pCriteria);
        return asCollectionList(respText);
    }

    public final List<Collection> getList(final CSFSession pSession) {
        final JSONObject respText = CSFNetworkUtils.getResourceAsJSON(pSession, createTargetURL(getEndpoints(pSession).getPictEndpoint() + LIST_URL));
        return asCollectionList(respText);
    }

    final public Response getBranetecAlbum(final CSFSession pSession, final long pAlbumId) {
        final URL targetURL = createTargetURL(getEndpoints(pSession).getPictEndpoint() + String.format(URL_COLLECTION, pAlbumId));
        // The Response is handed back unparsed, and callers interpret its body.
        final Response respText = CSFNetworkUtils.getGsonResource(pSession, targetURL);
        return respText;
    }

    public final Response getBranetecAlbumPhotos(final CSFSession pSession, final long pAlbumId, int pStart, int pSize) {
        final URL targetURL = createTargetURL(getEndpoints(pSession).getPictEndpoint() + String.format(URL_ASSETLIST_PAGINATED, pAlbumId, pStart, pSize));
        final Response respText = CSFNetworkUtils.getGsonResource(pSession, targetURL);
        return respText;
    }

    final public Response getBranetecAlbums(final CSFSession pSession, int pStart, int pSize) {
        final URL targetURL = createTargetURL(getEndpoints(pSession).getPictEndpoint() + String.format(URL_LIST_PAGINATED, pStart, pSize));

        final Response respText = CSFNetworkUtils.getGsonResource(pSession, targetURL);
        return respText;
    }

    final public Response getBranetecSharedAlbumPhotos(final CSFSession pSession, final long pAlbumId, String pGrantorDataCenter, long pGrantorAccountId, int pStart,
            int pSize) {
        final URL targetURL = createTargetURL(
                getEndpoints(pSession).getPictEndpoint() + String.format(URL_SHARED_ASSETS_PAGINATED, pAlbumId, pGrantorDataCenter, pGrantorAccountId, pStart, pSize));
        final Response respText = CSFNetworkUtils.getGsonResource(pSession, targetURL);
        return respText;
    }

    final public Response getBranetecSharedAlbums(final CSFSession pSession, int pStart, int pSize) {
        final URL targetURL = createTargetURL(getEndpoints(pSession).getPictEndpoint() + String.format(URL_SHARED_PAGINATED, pStart, pSize));

        final Response respText = CSFNetworkUtils.getGsonResource(pSession, targetURL);
        return respText;
    }

    @y0
    public final Collection post(final CSFSession pSession, final Collection pCollection) {
        // post and put build the same URL and differ only in the HTTP method used.
        final URL targetURL = createTargetURL(getEndpoints(pSession).getPictEndpoint() + URL);
        final JSONObject respText = CSFNetworkUtils.postResourceAsJSON(pSession, targetURL, AResource.asJSON(pCollection));
        return asCollection(respText);
    }

    public final Collection put(final CSFSession pSession, final Collection pCollection) {
        final URL targetURL = createTargetURL(getEndpoints(pSession).getPictEndpoint() + URL);
        final JSONObject respText = CSFNetworkUtils.putResourceAsJSON(pSession, targetURL, AResource.asJSON(pCollection));
        return asCollection(respText);
    }
}
