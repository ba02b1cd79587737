/*
 * Sends images from external sources to the uploader ingest service and records each item's
 * outcome on the item itself. ingestImages splits the pending items by asset source type and hands
 * each group to ingestImageList. ingestImageList builds one JSON request per group and marks the
 * items the service returns as successful. ingestImages then repeats the process for whatever is
 * still incomplete. Network exceptions mark a group's unfinished items NetworkError. The singleton
 * returned by getInstance can be swapped through setImplementation.
 */
package com.branetec.mobile.library.checkout.api.v2;

import androidx.annotation.AnyThread;
import androidx.annotation.WorkerThread;

import com.branetec.android.generated.v2.bean.Asset;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.CNetworkException;
import com.branetec.mobile.library.checkout.internal.exception.CServerNetworkException;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploaderSession;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.logging.Logger;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IngestImageResource extends AResource {
    private static final String IMAGE_COMPRESSION_KEY = "imageCompression";

    private static final String PARAM_SESSION_ID = "SessionId";
    private static final String INGEST_URL = "/uploader/v2/ingest";
    private static IngestImageResource s_caller = new IngestImageResource();

    public static IngestImageResource getInstance() {
        return s_caller;
    }

    /**
     * Replaces the shared instance, so later getInstance calls return the given object; it is not
     * null-checked.
     */
    public static void setImplementation(IngestImageResource implementation) {
        Logger.d("reset implementation from " + s_caller + " to " + implementation);
        s_caller = implementation;
    }

    /**
     * Ingests the given items, with up to three passes per source type for the items that are not yet completed.
     * Items still not completed afterwards are marked as ingest failures.
     *
     * @param items
     * @param session
     */
    @WorkerThread
    public void ingestImages(List<ThreadedUploaderItem> items, CSFSession session, String sessionId, String albumId) {
        // Working on a copy leaves the caller's list as it was while finished items are dropped
        // from one pass to the next.
        List<ThreadedUploaderItem> copy = new ArrayList<ThreadedUploaderItem>();
        copy.addAll(items);

        // try at most three times
        int count = 3;

        // With count starting at 3, count-- > 0 allows three passes per source type. The loop also
        // ends early once a pass leaves no incomplete items.
        while (copy != null && !copy.isEmpty() && count-- > 0) {
            // The retry counter follows only this type, the type of the first remaining item;
            // other types are still sent on every pass.
            CAssetManager.AssetSourceType passType = copy.get(0).getAssetSourceType();
            // 1 - go to service, once per source type.
            List<CAssetManager.AssetSourceType> sentTypes = new ArrayList<CAssetManager.AssetSourceType>();
            // sentTypes makes each distinct source type produce exactly one request per pass, e.g.
            // three items typed A, B, A give one call with both A items and one call with the B
            // item.
            for (ThreadedUploaderItem item : copy) {
                if (!sentTypes.contains(item.getAssetSourceType())) {
                    sentTypes.add(item.getAssetSourceType());
                    List<ThreadedUploaderItem> group = new ArrayList<ThreadedUploaderItem>();
                    for (ThreadedUploaderItem other : copy) {
                        if (other.getAssetSourceType() == item.getAssetSourceType()) {
                            group.add(other);
                        }
                    }
                    ingestImageList(group, session, sessionId, albumId);
                }
            }

            // find the remaining items and try to send them now
            Iterator<ThreadedUploaderItem> it = copy.iterator();
            List<ThreadedUploaderItem> list = null;
            while (it.hasNext()) {
                ThreadedUploaderItem item = it.next();
                // Items the service did not return, or whose request failed without a network
                // exception, are still incomplete here and carry into the next pass.
                if (!item.isCompleted()) {
                    // count is already decremented, so 0 means the third pass for passType just
                    // ran and its items fail now, e.g. passes that leave count at 2, 1 and then 0
                    // fail them after the third request.
                    if (count == 0 && item.getAssetSourceType() == passType) {
                        item.setCompleted(ThreadedUploaderSession.CompletionCode.IngestFailure);
                        continue;
                    }
                    if (list == null) {
                        list = new ArrayList<ThreadedUploaderItem>();
                    }
                    list.add(item);
                }
            }
            // Once passType's items are gone, the first remaining item has another type, so the
            // counter restarts at 3 and that type gets its own three passes.
            if (list != null && list.get(0).getAssetSourceType() != passType) {
                count = 3;
            }
            // A null list means no item was left incomplete, and the null check in the loop
            // condition then ends the loop.
            copy = list;
        }

        // Any item left after the loop that is not yet completed is marked IngestFailure.
        if (copy != null && !copy.isEmpty()) {
            for (ThreadedUploaderItem item : copy) {
                if (!item.isCompleted()) {
                    item.setCompleted(ThreadedUploaderSession.CompletionCode.IngestFailure);
                }
            }
        }
    }

    /**
     * The full ingest service call: sends the items of the first item's source type in a single request
     * and marks the items returned by the service as completed.
     *
     * @param items
     * @param session
     */
    @WorkerThread
    private void ingestImageList(List<ThreadedUploaderItem> items, CSFSession session, String sessionId, String albumId) {
        Map<String, String> params = new HashMap<String, String>();
        CAssetManager.AssetSourceType assetSourceType = null;

        try {
            // An empty or null group returns before any request, leaving its items untouched.
            if (items == null || items.size() < 1) {
                Logger.d("null or empty items list received in ingestImageList");
                return;
            } else {

                // build the list of json parms for the post
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonItems = new JSONArray();
                jsonObject.put("images", jsonItems);

                for (ThreadedUploaderItem item : items) {
                    // get the src parm right away
                    if (assetSourceType == null) {
                        assetSourceType = item.getAssetSourceType();
                    } else if (assetSourceType != item.getAssetSourceType()) {
                        // items of another source type are left for a later request
                        continue;
                    }
                    // now build json array for ingest (that will add one entity to result payload)
                    try {
                        JSONObject jsonObjectItem = new JSONObject();
                        jsonObjectItem.put("ExternalSiteUrl", item.getUriString());
                        jsonObjectItem.put("ExternalSiteCaption", "");
                        jsonObjectItem.put("ExternalSiteFaceTags", new JSONArray());
                        jsonObjectItem.put("ExternalSiteTags", new JSONArray());
                        // The date taken is scaled by 0.001 and truncated, e.g. 1500123456789
                        // becomes "1500123456"; a value of 0 or less leaves the field out.
                        if (item.getDateTaken() > 0) {
                            jsonObjectItem.put("ExternalSiteDateTaken",
                                    "" + (long) ((double) item.getDateTaken() * .001));
                        }
                        jsonObjectItem.put("ExternalSiteID", "");
                        jsonItems.put(jsonObjectItem);
                    } catch (JSONException x) {
                        Logger.d("Exception while building ingest parms", x);
                    }
                }

                // An empty payload throws, and the catch below only logs it because it is not a
                // network exception.
                if (jsonItems == null || jsonItems.length() < 1) {
                    throw new Exception("Must have non-empty JSON payload array for ingest to work!");
                }
                // The query string carries the source code, album, session and compression flag,
                // and is appended to the environment's upload endpoint plus the ingest path.
                params.put("Src", lookupSrcParam(assetSourceType));
                params.put("ALBUM_ID", albumId);
                params.put("SESSION_ID", sessionId);
                params.put("compress", "Y");
                URL url = createTargetURL(CEndpointsManager.getEndpointsByEnv(session.getContext(),
                        session.getEnv(),
                        CommonSettingsPreferences.getBranetecContext(session.getContext()))
                        .getUploadEndpoint(session) + INGEST_URL + asUrlParameters(params));

                // now compose the post, and catch the entity set response
                JSONObject jo = CSFNetworkUtils.postResourceAsJSON(session, url, jsonObject);
                // The code expects each entity to be an object keyed by an item's URI string, with
                // the asset JSON as the value; an item counts as done only if its URI string
                // matches a key exactly.
                jsonItems = jo.getJSONArray("entities");
                Asset a;
                for (int i = 0; i < jsonItems.length(); i++) {
                    boolean handled = false;
                    JSONObject entity = jsonItems.optJSONObject(i);
                    Iterator<String> it = entity.keys();
                    // handled stops the key scan after the first matching key, so one entity
                    // completes at most one item.
                    while (it.hasNext() && !handled) {
                        String key = it.next().toString();
                        if (key != null) {
                            for (ThreadedUploaderItem item : items) {
                                if (key.equals(item.getUriString())) {
                                    a = Asset.newFromJSON((JSONObject) entity.get(key));
                                    item.setCompleted(ThreadedUploaderSession.CompletionCode.Success);
                                    item.setAsset(a);
                                    handled = true;
                                    break;
                                }
                            }
                        }
                    }

                }
            }
        } catch (Exception x) {
            Logger.d("Something bad happened during ingest." + x);
            Logger.e(x);
            // Only network exceptions mark the group's unfinished items NetworkError; any other
            // exception leaves them incomplete, so the outer loop resends them.
            if (x instanceof CServerNetworkException || x instanceof CNetworkException) {
                if (items != null && !items.isEmpty()) {
                    for (ThreadedUploaderItem item : items) {
                        if (!item.isCompleted()) {
                            item.setCompleted(ThreadedUploaderSession.CompletionCode.NetworkError);
                        }
                    }
                }
            }
        }

    }

    /**
     * Source types without their own case fall back to "SIS".
     */
    private String lookupSrcParam(CAssetManager.AssetSourceType type) {
        String srcParam = "SIS";
        switch (type) {
            case INSTAGRAM: {
                srcParam = "SII";
                break;
            }
            case GOOGLE: {
                srcParam = "SIG";
                break;
            }
            case FACEBOOK: {
                srcParam = "SIA";
                break;
            }
        }
        return srcParam;
    }

    @AnyThread
    private static String asUrlParameters(Map<String, String> params) {
        String result = "";
        String sep = "?";  // first one in url

        for (Map.Entry<String, String> entry : params.entrySet()) {
            result += sep;
            result += entry.getKey();
            result += "=";
            result += entry.getValue();
            sep = "&"; // after the first time (sep is set to "&")
        }
        return result;
    }
}
