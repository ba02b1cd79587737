/*
 * Uploads a local file, given as an Android Uri, to the storage endpoint and returns the detail of
 * the stored asset. upload hands the session, target and UploadState to
 * CSFNetworkUtils.doMultipartUpload, then asStorageAssetDetail reads the StorageUploadResponse.
 * getInstance serves a shared instance that setImplementation can replace.
 */
package com.branetec.api.v2;

import android.net.Uri;

import com.branetec.android.generated.v2.bean.StorageAssetDetail;
import com.branetec.android.generated.v2.bean.StorageUploadResponse;
import com.branetec.asset.UploadState;
import com.branetec.internal.api.AResource;
import com.branetec.internal.api.CSFNetworkUtils;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.util.CLogger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StorageResource extends AResource {
	private static final CLogger sLogger = CLogger.getInstance(StorageResource.class.getName());
	
	private static StorageResource s_caller = new StorageResource();

	public static StorageResource getInstance() {
		return s_caller;
	}

	public static void setImplementation(StorageResource impl) {
		sLogger.debug("reset implementation from " + s_caller + " to " + impl);
		s_caller = impl;
	}
	
	

	
	// Returns the first uploaded asset detail, or null if the response has none
	private StorageAssetDetail asStorageAssetDetail(JSONObject json) {
		try {
			StorageUploadResponse storageUploadResponse = StorageUploadResponse.newFromJSON(json);
			List<StorageAssetDetail> assetDetailList = storageUploadResponse.getResponsesList() ;
			// A null or empty response list yields null, so callers of upload must handle a null
			// result; when several details come back, all after the first are ignored.
			if (assetDetailList != null && assetDetailList.size() != 0) {
				return assetDetailList.get(0);
			} else {
				return null;
			}
		} catch (JSONException e) {
			throw new CServerMismatchedTypeException(StorageAssetDetail.class.getName(), json, e);
		}
	}
	

	public StorageAssetDetail upload(CSFSession session, Uri uri, UploadState uploadState) {
		// The request goes to the storage endpoint itself, with no resource path appended.
		String url = createTargetURL(session.getStorageEndpoint());
		JSONObject json_response = CSFNetworkUtils.doMultipartUpload(session, url, uri, uploadState);
		return asStorageAssetDetail(json_response);
	}

}
