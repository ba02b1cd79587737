/*
 * Fetches, creates, deletes and searches assets on the session's picture endpoint, turning the
 * "entities" array of each JSON reply into Asset beans. asAssetList is the common reply parser.
 * The static asAsset parses a single asset and, when it has no files, fetches it again by id
 * through get. Before calling the server, get also sends a mobile report of the request URL. The
 * instance is a static singleton.
 */
package com.branetec.api.v2;

import com.branetec.android.json.JsonHelper;
import com.branetec.android.generated.v2.bean.Asset;
import com.branetec.internal.api.AResource;
import com.branetec.internal.api.CSFNetworkUtils;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CSFSDKException;
import com.branetec.internal.reporting.CMobileReporter;
import com.branetec.util.CLogger;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetResource extends AResource {
	private static final CLogger sLogger = CLogger.getInstance(AssetResource.class.getName());

	private static final String URL = "asset/";
	private static final String URL_BY_CRITERIA = "asset/getByCriteria";

	private static AssetResource s_caller = new AssetResource();

	public static AssetResource getInstance() {
		return s_caller;
	}

	/**
	 * An asset counts as valid only when its files list has at least one entry.
	 */
	static boolean isValidAsset(Asset asset) {
		boolean isAssetValid = true;
		if (asset.getFilesList().size() == 0)
			isAssetValid = false;
		return isAssetValid;
	}

	/**
	 * Package-visible; AssetUploadResource.uploadLocal calls it. The refetch goes through
	 * getInstance, so a replaced implementation is used, and as a full get call it throws
	 * CSFSDKException when the server returns no entities.
	 */
	static Asset asAsset(CSFSession session, JSONObject json) {
		try {
			Asset asset = Asset.newFromJSON(json);
			if (!isValidAsset(asset)) {
				sLogger.debug("Asset doesn't contain valid data, fetch again...");
				asset = AssetResource.getInstance().get(session, asset.getId());
			}
			return asset;
		} catch (JSONException ex) {
			throw new IllegalArgumentException("Invalid Asset json", ex);
		}
	}

	/**
	 * Returns an empty list when "entities" is missing. On JSONException the stack trace is
	 * printed and the entries parsed so far are returned, so callers see no exception.
	 */
	private List<Asset> asAssetList(JSONObject json) {
		List<Asset> assetList = new ArrayList<Asset>();
		try {
			JSONArray entities = JsonHelper.optJSONArray(json, "entities");
			if (entities != null) {
				for (int i = 0; i < entities.length(); i++) {
					assetList.add(Asset.newFromJSON(entities.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return assetList;
	}

	/**
	 * Turns the checked JSONException from toJSON into IllegalArgumentException, so the request
	 * methods need no throws clause.
	 */
	private JSONObject asJSON(Asset asset) {
		try {
			return asset.toJSON();
		} catch (JSONException ex) {
			throw new IllegalArgumentException(ex);
		}
	}

	/**
	 * Posts the asset to "asset/" and returns the first entity of the reply.
	 */
	public Asset post(CSFSession session, Asset asset) {
		return asAssetList(
				CSFNetworkUtils.postResourceAsJSON(session,
						createTargetURL(session.getPictEndpoint() + URL), asJSON(asset)))
						.get(0);
	}

	public Asset deleteSingle(CSFSession session, Asset asset) {
		return asAssetList(
				CSFNetworkUtils.deleteResourceAsJSON(session,
						createTargetURL(session.getPictEndpoint() + URL + asset.getId())))
						.get(0);
	}

	/**
	 * The request URL is built once and used for both the "asset_get" report and the GET call; an
	 * empty entities list becomes a CSFSDKException naming the id.
	 */
	public Asset get(CSFSession session, Long id) {
		URL requestUrl = createTargetURL(session.getPictEndpoint() + URL + id);

		JSONObject requestObject = new JSONObject();
		try {
			JsonHelper.putString(requestObject, REQUEST_URL, requestUrl.toString());
		} catch (JSONException e) {

		}
		
		CMobileReporter.getInstance(session.getContext()).report("asset_get",
				session,
				requestObject,
				null);
		
		List<Asset> assetList = asAssetList(CSFNetworkUtils
				.getResourceAsJSON(session, requestUrl));
		if (assetList.isEmpty()) {
			throw new CSFSDKException("Server has no valid response in the 'entities' for " + id);
		} else {
			return assetList.get(0);
		}
	}

	/**
	 * A non-null dateTaken is added as a query parameter, so 1500 gives
	 * "asset/getByCriteria?dateTaken=1500"; null leaves the path bare.
	 */
	public List<Asset> getByCriteria(CSFSession session, JSONObject jsonObject, Long dateTaken) {
		String dateTakenParam = "";
		if (dateTaken != null) {
			dateTakenParam = "?dateTaken=" + dateTaken.longValue();
		}

		return asAssetList(CSFNetworkUtils.postResourceAsJSON(session,
				createTargetURL(session.getPictEndpoint() + URL_BY_CRITERIA + dateTakenParam),
				jsonObject));
	}

	public List<Asset> getByAcctOid(CSFSession session, Long acctOid) {
		return asAssetList(CSFNetworkUtils.getResourceAsJSON(session,
				createTargetURL(session.getPictEndpoint()
						+ "asset/imageList/" + acctOid.toString())));

	}

	/**
	 * For count 20 the path is "asset/recent/?count=20".
	 */
	public List<Asset> getRecentAssets(CSFSession session, int count) {
		return asAssetList(CSFNetworkUtils.getResourceAsJSON(session,
				createTargetURL(session.getPictEndpoint()
						+ "asset/recent/?count=" + count)));

	}

	/**
	 * Key under which get stores the request URL in its report data.
	 */
	public static final String REQUEST_URL = "reqUrl";
	public static final String THUMBNAIL = "THUMBNAIL";
	public static final String HIRES = "HIRES";

}
