/*
 * Finds a server-side asset collection tagged with a given caption that still has room for more
 * assets. The search criteria JSON is built from the shared key names, then passed to
 * AssetCollectionResource. Each returned collection is checked in server order, and the first one
 * whose asset id list is below ALBUM_SIZE_LIMIT is returned.
 */
package com.branetec.mobile.library.checkout.internal.biz;

import com.branetec.android.generated.v2.bean.Collection;
import com.branetec.mobile.library.checkout.api.v2.AssetCollectionResource;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CBranetecAssetHelper implements IConstants {
	private static final Map<String, Long> s_userMobileCollMap = new HashMap<String, Long>();

	/**
	 * Builds {"userTags":[{"key":"caption","value":caption}],"fields":{"markedForDelete":false}},
	 * so only collections tagged with this caption and not marked for deletion match.
	 */
	private static JSONObject createCollectionSearchCriteria(String caption)
			throws JSONException {
		JSONObject searchCriteria = new JSONObject();
		JSONArray userTags = new JSONArray();
		JSONObject tag = new JSONObject();
		tag.put(KEY, CAPTION);
		tag.put(VALUE, caption);
		userTags.put(tag);
		searchCriteria.put(USER_TAG, userTags);
		JSONObject fields = new JSONObject();
		fields.put(MARK_FOR_DELETE, false);
		searchCriteria.put(FIELDS, fields);
		return searchCriteria;
	}

	public static Collection findRemoteCollectionWithCaption(final CSFSession session,
			String caption) throws JSONException {
		JSONObject filterJSON = createCollectionSearchCriteria(caption);

		List<Collection> remoteCollections = AssetCollectionResource
				.getInstance().getByCriteria(session, filterJSON);

		if ((remoteCollections != null) && (remoteCollections.size() != 0)) {
			Logger.d("Found " + remoteCollections.size() + " '" + caption
					+ "' collection on server.");
			for (Collection collection : remoteCollections) {
				int collectionSize = collection.getAssetIdListList().size();
				Logger.d("Collection " + collection.getId() + " has count of "
						+ collection.getAssetIdListList().size());
				// The limit is strict: a collection holding exactly 30000 assets counts as full
				// and is skipped.
				if (collectionSize < ALBUM_SIZE_LIMIT)
					return collection;
			}
		}
		// Null covers three cases: no response, no matches, or every match already at the limit.
		return null;
	}
}
