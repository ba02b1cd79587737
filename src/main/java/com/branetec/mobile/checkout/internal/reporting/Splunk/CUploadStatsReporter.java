/*
 * Builds one upload report for each image upload and sends it to SplunkReporter as the INFO event
 * "upload_report". The three-argument constructor sets the elapsed time, upload session and asset
 * source type, and every report from that instance reuses them. The no-argument constructor leaves
 * them unset. sendImageUploadStats gets base data from getSplunkReportData, adds size, outcome,
 * timing and retry figures, then hands off to sendUploadReport, which adds source fields and a
 * request-source label.
 */
package com.branetec.mobile.checkout.internal.reporting.Splunk;

import android.net.Uri;

import com.branetec.android.generated.v2.bean.UploadSession;
import com.branetec.mobile.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.util.CLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CUploadStatsReporter {
    private static final CLogger sLogger = CLogger.getInstance(CUploadStatsReporter.class.getName());
    private long mElapsedTime;
    private UploadSession mUploadSession;
    private CAssetManager.AssetSourceType mAssetSourceType;

    public CUploadStatsReporter() {
    }

    public static CAssetManager.AssetSourceType getAssetTypeFromUri(Uri uri) {
        final CAssetManager.AssetSourceType result;
        // Only the "file" scheme counts as local. Any other scheme, or a URI with no scheme, maps
        // to REMOTE.
        if ("file".equals(uri.getScheme())) {
            result = CAssetManager.AssetSourceType.LOCAL;
        } else {
            result = CAssetManager.AssetSourceType.REMOTE;
        }

        return result;
    }

    private JSONObject getSplunkReportData(Uri inputUri) throws JSONException {
        final JSONObject obj = new JSONObject();

        obj.put("url", inputUri.toString());

        obj.put("fileName", CSFNetworkUtils.safeName(inputUri.toString()));

        final JSONArray assetsArray = new JSONArray();

        // The assets array always holds exactly one object, with the URL and its file name.
        assetsArray.put(obj);

        final JSONObject reportData = new JSONObject();

        reportData.put("assets", assetsArray);
        reportData.put("src", getSrcCodeString(mAssetSourceType));
        if (mUploadSession != null) {
            reportData.put("sessionId", mUploadSession.getId());
            reportData.put("albumId", mUploadSession.getCollectionId());
        }

        return reportData;
    }

    private String getSrcCodeString(CAssetManager.AssetSourceType sourceType) {
        // A switch on a null enum throws NullPointerException. An unlisted source type falls back
        // to "SIQ", the same code as LOCAL.
        switch (sourceType) {
        case LOCAL:
            return "SIQ";
        case REMOTE:
            return "SIS";
        case GOOGLE:
            return "SIG";
        case FACEBOOK:
            return "SIA";
        case INSTAGRAM:
            return "SII";
        default:
            return "SIQ";
        }
    }

    public void sendImageUploadStats(Uri uri, JSONObject resultInfos, long fileSize, int uploadRequestSource, int
            triesCount, Long
                                             uploadSessionIdStr) {

        // Only a triesCount of exactly 1 counts as success; 0, 2 or more report "upload_fail". The
        // event name becomes a key with the value 1.
        final String uploadEventName = triesCount == 1 ? "upload_success" : "upload_fail";

        try {
            final JSONObject reportData = getSplunkReportData(uri);

            // A size of zero or less leaves assetSize out.
            if (fileSize > 0) {
                reportData.put("assetSize", fileSize);
            }
            reportData.put(uploadEventName, 1);

            reportData.put("upl_thread_count", 1);

            reportData.put("elapsedTime", mElapsedTime);

            if (uploadSessionIdStr != null) {
                reportData.put("uploadSessionId", uploadSessionIdStr);
            }

            if (resultInfos != null) {
                // JSONObject.get throws JSONException when a key is missing, so a resultInfos
                // without either key sends no report at all, because the catch below is empty.
                reportData.put("retry_count", resultInfos.get("retry_count"));
                reportData.put("content_length", resultInfos.get("content_length"));
            }

            sendUploadReport(reportData, uri.toString(), uri, uploadRequestSource);

        } catch (final JSONException ex) {
        }
    }

    protected void sendUploadReport(JSONObject data, String resourceUrl, Uri imageUrl, int imageRequestSource) {

        final CSFSession activeSession = CSessionManager.getActiveSession();

        try {
            JSONObject enrichedData = data;

            if (enrichedData == null) {
                enrichedData = new JSONObject();
            }

            // image_source and imageSource carry the same value.
            enrichedData.put("image_source", mAssetSourceType.toString());
            enrichedData.put("resource_uri", resourceUrl);
            enrichedData.put("imageUrl", imageUrl);
            enrichedData.put("imageSource", mAssetSourceType.toString());

            // Request source bit flags: 2 = manual, 1 = order, 4 = auto
            if ((imageRequestSource & 2) > 0) {
                enrichedData.put("imageRequestSource", "manual");
            } else if ((imageRequestSource & 1) > 0) {
                enrichedData.put("imageRequestSource", "order");
            } else if ((imageRequestSource & 4) > 0) {
                enrichedData.put("imageRequestSource", "auto");
            } else {
                enrichedData.put("imageRequestSource", "unknown");
            }

            SplunkReporter.getInstance().report("upload_report", activeSession, enrichedData,
                                                null, AReporter.LogLevel.INFO);

        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

    public CUploadStatsReporter(long elapsedTime, UploadSession uploadSession, CAssetManager.AssetSourceType assetSourceType) {
        this.mElapsedTime = elapsedTime;
        this.mUploadSession = uploadSession;
        this.mAssetSourceType = assetSourceType;
    }
}
