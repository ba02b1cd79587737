/*
 * Uploads images into an upload session and manages that session on the asset upload endpoint. A
 * caller opens a session with createUploadSession and ends it with closeUploadSession. In between
 * it sends files with uploadLocal, a multipart upload from a local URI, or with uploadRemote,
 * which asks the server to ingest a URL. Each upload first sends a mobile report holding the
 * target URL. Remote uploads answer with asset ids in "sucessAssets" and the full asset is then
 * fetched through AssetResource; local replies are parsed by AssetResource.asAsset.
 */
package com.branetec.api.v2;

import android.net.Uri;

import com.branetec.android.json.JsonHelper;
import com.branetec.android.generated.v2.bean.Asset;
import com.branetec.android.generated.v2.bean.UploadSession;
import com.branetec.asset.UploadState;
import com.branetec.internal.api.AResource;
import com.branetec.internal.api.AResource.Param;
import com.branetec.internal.api.CSFNetworkUtils;
import com.branetec.internal.api.CSFNetworkUtils.Response;
import com.branetec.internal.biz.CDBAcctAssetTag;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CServerRestErrorException;
import com.branetec.internal.reporting.CMobileReporter;
import com.branetec.internal.reporting.CReportingManager;
import com.branetec.util.CLogger;

import java.net.HttpURLConnection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetUploadResource extends AResource {
	private static final CLogger sLogger = CLogger.getInstance(AssetUploadResource.class.getName());

	private static AssetUploadResource s_caller = new AssetUploadResource();

	private static final String UPLOAD = "upload";
	private static final String INGEST_IMAGE = "ingestimage.suup";
	private static final String SESSION_ID = "SESSION_ID";
	private static final String UPLOAD_SESSION = "uploadSession";
	public static final String AUTO_ROTATE_DEFAULT_VALUE = "true";
	public static final String PARAM_ALBUM_ID = "AlbumId";
	public static final String PARAM_ALBUM_DESC = "AlbumDesc";
	public static final String PARAM_ALBUM_CAPTION_UTF8 = "AlbumCaptionUTF8";
	public static final String PARAM_EXPECTED_IMAGES = "ExpectedImages";
	public static final String PARAM_AUTO_ROTATE = "autoRotate";

	public static final String SRC_KEY = "Src";
	/**
	 * Source codes sent as the "Src" query value or the "src" body field; only SRC_NON_AUTO_UPLOAD
	 * is used here.
	 */
	public static final String SRC_AUTO_UPLOAD = "ABA";
	public static final String SRC_NON_AUTO_UPLOAD = "SIQ";

	public static AssetUploadResource getInstance() {
		return s_caller;
	}

	public AssetUploadResource() {
	}

	/**
	 * The body lists one asset with its URL and a file name derived from it. It also carries the
	 * source code, the session id and the session's collection id as "albumId".
	 */
	public Asset uploadRemote(CSFSession session, Uri uri, UploadSession uploadSession,
			UploadState state, List<CDBAcctAssetTag> tags) {
		String url = session.getAssetUploadEndpoint() + INGEST_IMAGE;

		try {
			JSONObject jsonAsset = new JSONObject();
			jsonAsset.put("url", uri.toString());
			jsonAsset.put("fileName", CSFNetworkUtils.safeName(uri.toString()));
			JSONArray jsonAssets = new JSONArray();
			jsonAssets.put(jsonAsset);

			JSONObject json = new JSONObject();
			json.put("assets", jsonAssets);
			json.put("src", SRC_NON_AUTO_UPLOAD);
			json.put("sessionId", uploadSession.getId());
			json.put("albumId", uploadSession.getCollectionId());

			// The report gets a copy made through a string round trip. sendUploadReport adds the
			// event name key to the object it is given, and the copy keeps that key out of the
			// request body.
			JSONObject reportData = new JSONObject(json.toString());
			sendUploadReport(session, reportData, url, "upload_remote");

			// The elapsed time is used only in the error response built when the reply has no
			// usable asset.
			long startTime = System.currentTimeMillis();

			JSONObject jo = CSFNetworkUtils.postResourceAsJSON(session, createTargetURL(url), json);
			return asAsset(session, jo, url, System.currentTimeMillis() - startTime);
		} catch (JSONException ex) {
			throw new IllegalArgumentException("Invalid Asset json", ex);
		}
	}

	/**
	 * For sessionId 7 the URL is the upload endpoint plus "upload?SESSION_ID=7&Src=SIQ". The reply
	 * goes through AssetResource.asAsset, which refetches the asset if it comes back without
	 * files.
	 */
	public Asset uploadLocal(CSFSession session, Uri uri, Long sessionId, UploadState uploadState,
			boolean releaseResource) {

		String url =
				session.getAssetUploadEndpoint() + UPLOAD + "?" + SESSION_ID + "=" + sessionId + "&"
						+ SRC_KEY + "=" + SRC_NON_AUTO_UPLOAD;

		sendUploadReport(session, null, url, "upload_local");

		JSONObject jo = CSFNetworkUtils.doMultipartUpload(session, createTargetURL(url), uri, uploadState);

		return AssetResource.asAsset(session, jo);
	}

	/**
	 * Reads the id of the first entry in "sucessAssets" and fetches the full asset by that id. A
	 * missing or empty array, or a first entry without "id", is reported as "api_error" and thrown
	 * as CServerRestErrorException carrying status 200, the reply body and the duration.
	 */
	private final Asset asAsset(CSFSession session, JSONObject json, String url, long duration) {
		try {
			JSONArray jo = json.optJSONArray("sucessAssets");
			if (jo != null && jo.length() > 0) {
				Long assetId = JsonHelper.optLong(jo.getJSONObject(0), "id");
				if (assetId != null) {
					return AssetResource.getInstance().get(session, assetId);
				} else {
					CServerRestErrorException ex =
							new CServerRestErrorException(
									"Asset response doesn't containt asset id",
									url,
									new Response(HttpURLConnection.HTTP_OK, null, json.toString(),
											duration));
					CReportingManager.reportError("api_error", session, ex, new JSONObject());
					throw ex;
				}
			} else {
				CServerRestErrorException ex =
						new CServerRestErrorException("Upload " + url
								+ " failed - empty sucessAssets", url,
								new Response(HttpURLConnection.HTTP_OK, null, json.toString(),
										duration));
				CReportingManager.reportError("api_error", session, ex, new JSONObject());
				throw ex;
			}
		} catch (JSONException ex) {
			throw new IllegalArgumentException("Invalid Asset json", ex);
		}
	}

	private UploadSession asUploadSession(JSONObject json) {
		try {
			return UploadSession.newFromJSON(json);
		} catch (JSONException ex) {
			throw new IllegalArgumentException(ex);
		}
	}

	/**
	 * Adds autoRotate=true to the given set, creating a set when null, so the query string is
	 * never empty; the caller's set is changed. The first parameter gets "?" and the rest "&", in
	 * the set's iteration order, e.g. "?AlbumId=5&autoRotate=true". The session is opened with a
	 * PUT that has no body.
	 */
	public UploadSession createUploadSession(CSFSession session, Set<Param> params) {
		String uploadEndpoint = session.getAssetUploadEndpoint();

		boolean first = true;
		String queryStr = "";
		if (params == null) {
			params = new HashSet<Param>();
		}

		params.add(new Param(PARAM_AUTO_ROTATE, AUTO_ROTATE_DEFAULT_VALUE));

		for (Param oneParam : params) {
			if (first) {
				queryStr += "?";
				first = false;
			} else {
				queryStr += "&";
			}

			queryStr += oneParam.name + "=" + oneParam.value;
		}

		sLogger.debug("UploadEndpoint=" + uploadEndpoint);

		sLogger.debug("UploadEndpoint, queryStr=" + queryStr);
		sLogger.debug("UploadEndpoint, createTargetURL(uploadEndpoint+UPLOAD_SESSION + queryStr):"
				+ createTargetURL(uploadEndpoint + UPLOAD_SESSION + queryStr));

		JSONObject json =
				CSFNetworkUtils.putResourceAsJSON(session,
						createTargetURL(uploadEndpoint + UPLOAD_SESSION + queryStr), null);

		return asUploadSession(json);
	}

	/**
	 * Returns null without any request when sessionId is null; for 7 it posts to
	 * "uploadSession/close/7?SESSION_ID=7".
	 */
	public UploadSession closeUploadSession(CSFSession session, Long sessionId) {
		UploadSession session2 = null;
		if (sessionId != null) {
			JSONObject json =
					CSFNetworkUtils.postResourceAsJSON(session,
							createTargetURL(session.getAssetUploadEndpoint() + UPLOAD_SESSION
									+ "/close/" + sessionId + "?" + SESSION_ID + "=" + sessionId),
							null);

			session2 = asUploadSession(json);
		}
		return session2;
	}

	public UploadSession getUploadSession(CSFSession session, Long sessionId) {
		return asUploadSession(CSFNetworkUtils.getResourceAsJSON(session,
				createTargetURL(session.getAssetUploadEndpoint() + UPLOAD_SESSION + "/"
						+ sessionId)));
	}

	/**
	 * Stores the URL under the event name, creating the data object when it is null. Every
	 * Throwable is caught, so a reporting failure never stops an upload.
	 */
	private static void sendUploadReport(CSFSession session, JSONObject data, String url, String evnetName) {
		try {
			if (data == null) {
				data = new JSONObject();
			}

			data.put(evnetName, url);
			CMobileReporter.getInstance(session.getContext()).report(evnetName, session, data, null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the instance returned by getInstance for all later callers.
	 */
	public static void setImplementation(final AssetUploadResource caller) {
		sLogger.debug("reset implementation from " + s_caller + " to " + caller);
		s_caller = caller;
	}
}
