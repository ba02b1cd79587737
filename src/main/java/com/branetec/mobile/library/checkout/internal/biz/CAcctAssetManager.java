/*
 * Defines upload-related enums and bit-flag helpers, and checks whether a remote image exists. An
 * upload type is an int bit set built from UPLOAD_PROJECT, UPLOAD_MANUAL and UPLOAD_AUTO, and each
 * is* predicate tests one or more of those bits. doesRemoteImageExist times a HEAD request through
 * ImageExistsResource, then passes the outcome to logImageExistsResult. That method reports an
 * event whether the request succeeded or threw.
 */
package com.branetec.mobile.library.checkout.internal.biz;

import com.branetec.mobile.library.checkout.api.v2.ImageExistsResource;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.internal.service.ITask;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CAcctAssetManager implements IConstants {

    private static final long RETRY_PERIOD_IN_MILLIS = 2 * 60 * 60 * 1000; // 2 hrs
    private static final Map<Long, ITask> s_inprogress = new HashMap<>();

    private static final String TAG = CAcctAssetManager.class.getName();

    public static enum UploadType {PROJECT, ASSET}

    public static enum AssetDest {USER, GLOBAL}

    public static enum AssetType {PICTURE}

    public static enum LocalStatus {
        /**
         * The asset requires an upload operation
         */
        PENDING_UPLOAD,

        /**
         * The upload operation was cancelled
         */
        CANCELLED,

        /**
         * The upload operation completed successfully
         */
        UPLOADED,

        /**
         * The upload operation failed
         */
        UPLOAD_FAILED;
    }

    /**
     * These are distinct powers of two, so they can be OR-ed into one int. For example,
     * UPLOAD_MANUAL | UPLOAD_AUTO = 6, which passes isManualUpload, isAutoUpload and isAssetUpload
     * but fails isProjectUpload.
     */
    public final static int UPLOAD_PROJECT = 1;
    public final static int UPLOAD_MANUAL = 2;
    public final static int UPLOAD_AUTO = 4;

    /**
     * Checks whether the image at the given URL exists remotely with a HEAD
     * request and reports the result and timing.
     */
    public static boolean doesRemoteImageExist(CSFSession session, String imageUrl) throws Exception {
        // If head throws, these keep their initial 0 and null, and those are the values the catch
        // block reports.
        long retrievalTime = 0;
        String remoteImageExistsResponse = null;

        try {
            final long before = System.currentTimeMillis();
            remoteImageExistsResponse = ImageExistsResource.getInstance().head(session.getContext(), imageUrl);
            retrievalTime = System.currentTimeMillis() - before;
            logImageExistsResult(session, imageUrl, retrievalTime, remoteImageExistsResponse);
            /**
             * remoteImageExistsResponse == null indicates we received an HTTP 200
             */
            return remoteImageExistsResponse == null;
        } catch (Exception e) {
            logImageExistsResult(session, imageUrl, retrievalTime, remoteImageExistsResponse);
            // The exception is rethrown after reporting, so the caller still sees the failure.
            throw e;
        }
    }

    /**
     * Ignores the project bit. For example, 1 gives false, while 2, 4 or 6 give true.
     */
    public static final boolean isAssetUpload(int uploadType) {
        return isAutoUpload(uploadType) || isManualUpload(uploadType);
    }

    public static final boolean isAutoUpload(int uploadType) {
        return (uploadType & UPLOAD_AUTO) > 0;
    }

    /**
     * True only when AUTO is the sole one of the three flags set. For example, 4 gives true, but 5
     * (PROJECT|AUTO) and 6 (MANUAL|AUTO) give false. Bits above 4 are not checked.
     */
    public static final boolean isAutoUploadOnly(int uploadType) {
        return !isProjectUpload(uploadType) &&
                !isManualUpload(uploadType) &&
                isAutoUpload(uploadType);
    }

    public static final boolean isManualUpload(int uploadType) {
        return (uploadType & UPLOAD_MANUAL) > 0;
    }

    public static final boolean isProjectUpload(int uploadType) {
        return (uploadType & UPLOAD_PROJECT) > 0;
    }

    private static void logImageExistsResult(CSFSession session, String imageUrl, long retrievalTime, String remoteImageExistsResponse) {
        // Any failure while building or sending the report is only logged, so reporting never
        // changes what doesRemoteImageExist returns or throws.
        try {
            Logger.d("Remote image HEAD response: " + remoteImageExistsResponse);
            final JSONObject params = new JSONObject();
            params.put("image_url", imageUrl);
            params.put("remote_image_check_response", remoteImageExistsResponse);
            params.put("time", retrievalTime);
            // A non-null response is reported at the reporter's default level. A null response has
            // its field overwritten with "HTTP_OK" and is reported at VERBOSE.
            if (remoteImageExistsResponse != null) {
                SplunkReporter.getInstance().reportEvent(session.getContext(), session, "project_image_data", params);
            } else {
                params.put("remote_image_check_response", "HTTP_OK");
                SplunkReporter.getInstance().reportEvent(session.getContext(), session, "project_image_data", params, AReporter.LogLevel.VERBOSE);

            }
        } catch (Exception ex) {
            Logger.d("Exception sending log: " + ex);
        }
    }
}
