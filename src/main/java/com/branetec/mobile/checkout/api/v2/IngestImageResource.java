/*
 * Sends a list of upload items to the server's ingest service and records on each item whether it
 * succeeded. ingestImages drives repeated passes. Each pass calls ingestImageList, which posts one
 * JSON request holding only the items that share the first item's source type. Matches in the
 * reply are then marked Success and get their Asset. Items left incomplete are retried up to three
 * passes per source type and then marked IngestFailure. A network error during a pass marks them
 * NetworkError.
 */
package com.branetec.mobile.checkout.api.v2;

import androidx.annotation.d_2;
import androidx.annotation.y0;

import com.branetec.android.generated.v2.bean.Asset;
import com.branetec.mobile.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.exception.CNetworkException;
import com.branetec.mobile.checkout.internal.exception.CServerNetworkException;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.checkout.uploader.ThreadedUploaderSession;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;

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
	private final static CLogger sLogger = CLogger.getInstance(IngestImageResource.class.getName());
	/**
	 * Shared instance that getInstance returns; setImplementation can swap it, so callers that
	 * hold it see the replacement only if they fetch it again.
	 */
	private static IngestImageResource s_caller = new IngestImageResource();

	private static final String PARAM_SESSION_ID = "SessionId";
	private static final String INGEST_URL = "/uploader/v2/ingest";
	private static final String IMAGE_COMPRESSION_KEY = "imageCompression";

	public static IngestImageResource getInstance() {
		return s_caller;
	}

	/**
	 * Joins entries as "?k=v&k=v" with keys and values appended as given. The order follows
	 * HashMap iteration, so {Src=SIG, compress=Y} may give "?Src=SIG&compress=Y" or the reverse.
	 * An empty map gives the empty string.
	 */
	@d_2
	private static String asUrlParameters(Map<String, String> paramMap) {
		String paramEsc = "?";
		String url = "";
		for (Map.Entry<String, String> entry : paramMap.entrySet()) {
			url += paramEsc + entry.getKey() + "=" + entry.getValue();
			paramEsc = "&";
		}
		return url;
	}

	/**
	 * Errors are not thrown to the caller. Only network exceptions change item state here, and
	 * items of a different source type stay untouched, ready for a later pass.
	 */
	@y0
	private void ingestImageList(List<ThreadedUploaderItem> items, CSFSession session, String sessionId, String albumId) {
		try {
			if (items == null || items.size() < 1) {
				sLogger.debug("null or empty items list received in ingestImageList");
				return;
			}

			JSONObject jsonRoot = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			jsonRoot.put("images", jsonArray);

			CAssetManager.AssetSourceType type = null;

			for (ThreadedUploaderItem item : items) {
				try {
					if (type == null) {
						type = item.getAssetSourceType();
					} else {
						// Only items of the first item's source type go into one request
						if (type != item.getAssetSourceType()) {
							continue;
						}
					}

					JSONObject jsonImage = new JSONObject();
					jsonImage.put("ExternalSiteUrl", item.getUriString());
					jsonImage.put("ExternalSiteCaption", "");
					jsonImage.put("ExternalSiteFaceTags", new JSONArray());
					jsonImage.put("ExternalSiteTags", new JSONArray());
					if (item.getDateTaken() > 0){
						// The value is scaled by 0.001 and truncated, so 1500123456789 becomes
						// "1500123456"; zero or a negative value leaves the key out.
						String dateTakenInSeconds = "" + (long)(item.getDateTaken()*.001);
						jsonImage.put("ExternalSiteDateTaken", dateTakenInSeconds);
					}
					jsonImage.put("ExternalSiteID", "");
					jsonArray.put(jsonImage);
				} catch (JSONException e) {
					sLogger.debug("Exception while building ingest parms", e);
				}
			}

			// Reached when every item's JSON failed to build. This plain Exception lands in the
			// catch below, which marks no items because it is not a network exception.
			if (jsonArray.length() < 1) {
				throw new Exception ("Must have non-empty JSON payload array for ingest to work!");
			}

			// Setup the other parms
			Map<String, String> params = new HashMap<String, String>();
			// type is non-null at this point because the array has at least one entry, so
			// lookupSrcParam gets a value to switch on.
			params.put("Src", lookupSrcParam(type));
			params.put("ALBUM_ID", albumId);
			params.put("SESSION_ID", sessionId);
			params.put("compress", "Y");

			// The upload endpoint comes from the session's environment and the stored context; the
			// ingest path and query string follow it directly.
			String postUrlString = CEndpointsManager.getEndpointsByEnv(session.getContext(), session.getEnv(),
					CommonSettingsPreferences.getBranetecContext(session.getContext()))
					.getUploadEndpoint(session) + INGEST_URL + asUrlParameters(params);
			URL postUrl = AResource.createTargetURL(postUrlString);

			// Send it off to the server
			JSONObject response = CSFNetworkUtils.postResourceAsJSON(session, postUrl, jsonRoot);

			// Now extract and store the results
			JSONArray entities = response.getJSONArray("entities");
			for (int i = 0; i < entities.length(); ++i) {
				// Each entity maps uri strings to the asset JSON
				JSONObject jsonObj = entities.optJSONObject(i);

				// foundItem stops the key scan after the first match, so each entity completes at
				// most one item.
				boolean foundItem = false;
				Iterator<?> it = jsonObj.keys();
				while (it.hasNext() && !foundItem) {
					Object obj = it.next();
					String uriId = obj.toString();
					if (uriId == null) {
						continue;
					}
					// Find the item to assign the new asset to.
					for (ThreadedUploaderItem curItem : items) {
						if (uriId.equals(curItem.getUriString())) {
							Asset asset = Asset.newFromJSON((JSONObject)jsonObj.get(uriId));
							curItem.setCompleted(ThreadedUploaderSession.CompletionCode.Success);
							curItem.setAsset(asset);
							foundItem = true;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			sLogger.debug("Something bad happened during ingest." + e);
			e.printStackTrace();

			// Since we couldn't connect to the server, mark any remaining items as failed
			if ((e instanceof CServerNetworkException || e instanceof CNetworkException) && items != null && !items.isEmpty()) {
				for (ThreadedUploaderItem curItem : items) {
					if (curItem.isCompleted() == false) {
						curItem.setCompleted(ThreadedUploaderSession.CompletionCode.NetworkError);
					}
				}
			}
		}
	}

	/**
	 * Any type other than GOOGLE, INSTAGRAM and FACEBOOK gets "SIS".
	 */
	private String lookupSrcParam(CAssetManager.AssetSourceType type) {
		switch (type) {
			case GOOGLE:
				return "SIG";
			case INSTAGRAM:
				return "SII";
			case FACEBOOK:
				return "SIA";
			default:
				return "SIS";
		}
	}

	public static void setImplementation(IngestImageResource caller) {
		sLogger.debug("reset implementation from " + s_caller + " to " + caller);
		s_caller = caller;
	}

	/**
	 * The caller's list is copied, so it is never modified; each pass sends only the source type
	 * of the list's first item.
	 */
	@y0
	public void ingestImages(List<ThreadedUploaderItem> items, CSFSession session, String sessionId, String albumId) {
		// Now upload the assets
		int numIngestRetries = 3;

		List<ThreadedUploaderItem> itemsToIngestList = new ArrayList<ThreadedUploaderItem>();
		itemsToIngestList.addAll(items);

		// The post-decrement allows at most three passes per source type. The loop also ends when
		// a pass leaves nothing incomplete, because retryItemsList then stays null.
		while (itemsToIngestList != null && !itemsToIngestList.isEmpty() && (numIngestRetries-- > 0)) {

			List<ThreadedUploaderItem> retryItemsList = null;
			CAssetManager.AssetSourceType passType = itemsToIngestList.get(0).getAssetSourceType();

			ingestImageList(itemsToIngestList, session, sessionId, albumId);

			// Collect the items that did not complete this time and try again
			for (ThreadedUploaderItem item : itemsToIngestList) {
				if (item.isCompleted()) {
					continue;
				} else {
					// On the third pass for a type the counter has reached zero, so that type's
					// leftovers are failed here instead of retried, while other types carry on.
					if (numIngestRetries == 0 && item.getAssetSourceType() == passType) {
						item.setCompleted(ThreadedUploaderSession.CompletionCode.IngestFailure);
						continue;
					}
					if (retryItemsList == null) {
						retryItemsList = new ArrayList<ThreadedUploaderItem>();
					}
					retryItemsList.add(item);
				}
			}

			// A retry list that now starts with a new source type gets a fresh three passes.
			// Example: GOOGLE items, then FACEBOOK items; after three GOOGLE passes the GOOGLE
			// leftovers fail, the list becomes the FACEBOOK items, and the counter resets to 3.
			if (retryItemsList != null && retryItemsList.get(0).getAssetSourceType() != passType) {
				numIngestRetries = 3;
			}
			itemsToIngestList = retryItemsList;
		}

		// Set the failed items to failed status one last time
		if (itemsToIngestList != null && !itemsToIngestList.isEmpty()) {
			for (ThreadedUploaderItem item : itemsToIngestList) {
				if (item.isCompleted()) {
					continue;
				} else {
					item.setCompleted(ThreadedUploaderSession.CompletionCode.IngestFailure);
				}
			}
		}
	}
}
