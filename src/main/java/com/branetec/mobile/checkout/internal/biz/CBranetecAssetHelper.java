/*
 * Looks up a server-side collection by its caption tag. A criteria object matches a user tag whose
 * key is the caption constant and whose value is the given caption, and it excludes collections
 * marked for delete. The criteria is sent through AssetCollectionResource. From the returned
 * collections, the first one holding fewer than ALBUM_SIZE_LIMIT asset ids is picked.
 */
package com.branetec.mobile.checkout.internal.biz;

import com.branetec.android.generated.v2.bean.Collection;
import com.branetec.mobile.checkout.api.v2.AssetCollectionResource;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.util.CLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CBranetecAssetHelper implements IConstants {

    private final static CLogger sLogger = CLogger.getInstance(CBranetecAssetHelper.class.getName());

    private static final Map<String, Long> s_userMobileCollMap = new HashMap<>();

    /*
    {
        "userTags": [{
            "key": "caption",
            "value": "**YOUR_CAPTION_FOR_COLLECTION**"
        }],
        "fields": {"markedForDelete": false}
    } */
    private static JSONObject createCollectionSearchCriteria(String caption) throws JSONException {

        JSONObject criteria = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        // Each user tag is a key/value pair: the key is always the literal CAPTION constant, and
        // the caller's caption goes in the value.
        jsonObject.put(KEY, CAPTION);
        jsonObject.put(VALUE, caption);
        jsonArray.put(jsonObject);
        criteria.put(USER_TAG, jsonArray);

        JSONObject fields = new JSONObject();
        // Only collections whose markedForDelete field is false match the search.
        fields.put(MARK_FOR_DELETE, false);
        criteria.put(FIELDS, fields);

        return criteria;
    }


    /**
     * Returns null both when the server finds nothing and when every found collection is full, so
     * a caller cannot tell these cases apart.
     */
    public static Collection findRemoteCollectionWithCaption(CSFSession session, String caption) throws JSONException {
        JSONObject criteria = createCollectionSearchCriteria(caption);
        List<Collection> collectionList = AssetCollectionResource.getInstance().getByCriteria(session, criteria);
        if (collectionList == null || collectionList.size() == 0) {
            return null;
        }

        //iterate, and return the first collection which doesn't have too much assets
        sLogger.debug("Found " + collectionList.size() + " '" + caption + "' collection on server.");
        for (Collection collection : collectionList) {
            sLogger.debug("Collection " + collection.getId() + " has count of " + collection.getAssetIdListList().size());
            // The test is strict less-than: a collection with exactly 30000 asset ids is skipped,
            // and one with 29999 is returned.
            if (collection.getAssetIdListList().size() < ALBUM_SIZE_LIMIT) {
                return collection;
            }
        }

        return null;
    }

}
