/*
 * Builds a JSON report for one asset upload and sends it through the SplunkReporter singleton as
 * an upload_report event at INFO level. sendImageUploadStats builds the base payload with
 * getSplunkReportData and adds outcome, size and retry fields. It then hands the payload to
 * sendUploadReport, which adds source and request-origin fields. The elapsed time, upload session
 * and asset source type come from the three-argument constructor and are only read after that. The
 * static getAssetTypeFromUri uses none of them.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Splunk;

import android.net.Uri;

import com.branetec.android.generated.v2.bean.UploadSession;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used for generating the upload report.
 */
public class CUploadStatsReporter {

    /**
     * These three fields are set only by the three-argument constructor. The no-argument
     * constructor leaves them at 0 and null.
     */
    private long mElapsedTime;
    private UploadSession mUploadSession;
    private CAssetManager.AssetSourceType mAssetSourceType;

    public CUploadStatsReporter() {
       
        super();
    }

    public static CAssetManager.AssetSourceType getAssetTypeFromUri(final Uri uri) {
        CAssetManager.AssetSourceType result;
        if ("file".equals(uri.getScheme())) {
            result = CAssetManager.AssetSourceType.LOCAL;
        } else {
            result = CAssetManager.AssetSourceType.REMOTE;
        }

        return result;
    }

    /**
     * Produces {"assets":[{"url","fileName"}],"src":...}, plus sessionId and albumId when an
     * upload session is set. Only the one asset passed in is listed.
     */
    private JSONObject getSplunkReportData(final Uri imageUri)
        throws JSONException {

        final JSONObject imageData = new JSONObject();
        imageData.put("url", imageUri.toString());
        final String filename = CSFNetworkUtils.safeName(imageUri.toString());
        imageData.put("fileName", filename);

        final JSONArray buffer = new JSONArray();
        buffer.put(imageData);

        final JSONObject info = new JSONObject();
        info.put("assets", buffer);

        info.put("src", getSrcCodeString(mAssetSourceType));

        if (mUploadSession != null) {
            info.put("sessionId", mUploadSession.getId());
            info.put("albumId", mUploadSession.getCollectionId());
        }

        return info;
    }

    /**
     * A null type, LOCAL, or any type not listed below all keep the default "SIQ", because the
     * empty default branch changes nothing.
     */
    private String getSrcCodeString(final CAssetManager.AssetSourceType srcType) {
        String result = "SIQ";
        if (srcType == null) {
            return result;
        }
        switch (srcType) {
            case REMOTE:
                result = "SIS";
                break;
            case GOOGLE:
                result = "SIG";
                break;
            case FACEBOOK:
                result = "SIA";
                break;
            case INSTAGRAM:
                result = "SII";
                break;
            default:
        }

        return result;
    }

    /**
     * This method is used to send upload stats to the server. The method
     * prepares the payload and sends the report.
     *
     * @param assetUri
     * @param uploadDataInfo
     * @param assetSize
     * @param requestSourceFlags
     *            (manual/order/auto)
     * @param status
     *            1 on success
     * @param uploadSessionId
     */
    public void sendImageUploadStats(final Uri assetUri,
                                     final JSONObject uploadDataInfo, final long assetSize,
                                     final int requestSourceFlags, final int status,
                                     final Long uploadSessionId) {

        // Only a status of exactly 1 counts as success. For example, 0 or 2 both give upload_fail.
        final String eventName = ( status == 1)
                                 ? "upload_success" : "upload_fail";

        try {
            final JSONObject jsonReportObj = getSplunkReportData(assetUri);

            // A size of 0 or below is left out instead of being reported.
            if (assetSize > 0) {
                jsonReportObj.put("assetSize", assetSize);
            }
            // The event name is used as a key with the value 1, so the outcome appears as a field.
            jsonReportObj.put(eventName, 1);
            jsonReportObj.put("upl_thread_count", 1);
            jsonReportObj.put("elapsedTime", mElapsedTime);

            if (uploadSessionId != null) {
                jsonReportObj.put("uploadSessionId", uploadSessionId);
            }
            if (uploadDataInfo != null) {
                // JSONObject.get throws when a key is missing. The whole report is then dropped by
                // the catch below and nothing is sent.
                jsonReportObj.put("retry_count", uploadDataInfo.get("retry_count"));
                jsonReportObj.put("content_length", uploadDataInfo.get("content_length"));
            }

            sendUploadReport(jsonReportObj, assetUri.toString(), assetUri, requestSourceFlags);
        } catch (final JSONException e) {
            // ignored, not a critical error
        }

    }

    /**
     * A null report is replaced by a new object; otherwise the given object is changed in place.
     * The source type must be non-null, or its toString throws and the catch only logs it.
     */
    protected void sendUploadReport(final JSONObject report, final String
        resource_uri, final Uri fishUrl, final int sourceRequestFlag) {
        // The session is the one active when the report is sent, not when the reporter was built.
        final CSFSession mAppSession = CSessionManager.getActiveSession();
        try {
            final JSONObject logInfo = (report == null) ? new JSONObject() : report;
            logInfo.put("image_source", mAssetSourceType.toString());
            logInfo.put("resource_uri", resource_uri);
            logInfo.put("imageUrl", fishUrl);
            logInfo.put("imageSource", mAssetSourceType.toString());

            // The bits are checked in a fixed priority: manual (2), then order (1), then auto (4).
            // For example, flags 3 give manual, 5 give order, and 0 or 8 give unknown.
            if ( (sourceRequestFlag & 2) > 0) {
                logInfo.put("imageRequestSource", "manual");
            } else if ( (sourceRequestFlag & 1) > 0) {
                logInfo.put("imageRequestSource", "order");
            } else if ( (sourceRequestFlag & 4) > 0) {
                logInfo.put("imageRequestSource", "auto");
            } else {
                logInfo.put("imageRequestSource", "unknown");
            }

            SplunkReporter.getInstance().report("upload_report", mAppSession, logInfo,
                null, AReporter.LogLevel.INFO);
        } catch (final Throwable t) {
            Logger.e(t);
        }

    }

    public CUploadStatsReporter(final long elapsedTime, final UploadSession uploadSession,
                                final CAssetManager.AssetSourceType assetSrc) {
        mElapsedTime = elapsedTime;
        mUploadSession = uploadSession;
        mAssetSourceType = assetSrc;
    }

}
