/*
 * Classifies upload modes held as bit flags and checks whether a remote image exists, reporting
 * each check as a Splunk event. Modes combine UPLOAD_PROJECT (1), UPLOAD_MANUAL (2) and
 * UPLOAD_AUTO (4) with bitwise OR, and each is*Upload predicate tests one bit.
 * doesRemoteImageExist times a HEAD request through ImageExistsResource and passes the outcome to
 * logImageExistsResult, which builds the JSON event.
 */
package com.branetec.mobile.checkout.internal.biz;

import android.text.format.DateUtils;

import com.branetec.mobile.checkout.api.v2.ImageExistsResource;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.internal.service.ITask;
import com.branetec.mobile.checkout.util.CLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CAcctAssetManager implements IConstants {
    public static final int UPLOAD_PROJECT = 1;
    public static final int UPLOAD_MANUAL = 2;
    public static final int UPLOAD_AUTO = 4;
    private static final CLogger sLogger = CLogger.getInstance(CAcctAssetManager.class.getName());

    private static final Map<Long, ITask> s_inprogress = new HashMap();
    private static final long RETRY_PERIOD_IN_MILLIS = 2L * DateUtils.HOUR_IN_MILLIS;

    /**
     * A null response from head counts as success and returns true, and any non-null response
     * string returns false. The measured duration covers only the head call. If head throws, the
     * event is still reported before the exception is rethrown.
     */
    public static boolean doesRemoteImageExist(CSFSession sfSession, String imageUrl) throws Exception {
        long elapsedTime = 0;

        String removeImageCheckResponse = null;
        try {
            long startTime = System.currentTimeMillis();

            removeImageCheckResponse = ImageExistsResource.getInstance().head(sfSession.getContext(), imageUrl);

            long endTime = System.currentTimeMillis();
            elapsedTime = endTime - startTime;
            logImageExistsResult(sfSession, imageUrl, elapsedTime, removeImageCheckResponse);
            return (removeImageCheckResponse == null) ? true : false;
        } catch (Exception ex) {
            logImageExistsResult(sfSession, imageUrl, elapsedTime, removeImageCheckResponse);
            throw ex;
        }
    }

    /**
     * True when the auto or manual bit is set, whatever the project bit is: mode 5 (project plus
     * auto) gives true, and mode 1 gives false.
     */
    public static final boolean isAssetUpload(int uploadMode) {
        return (isAutoUpload(uploadMode)) || (isManualUpload(uploadMode));
    }

    /**
     * True only when auto is the sole flag of the three: mode 4 gives true, and mode 6 (manual
     * plus auto) gives false.
     */
    public static final boolean isAutoUploadOnly(int uploadMode) {
        return (!isProjectUpload(uploadMode)) && (!isManualUpload(uploadMode)) && (isAutoUpload(uploadMode));
    }

    /**
     * The endTime parameter receives the elapsed duration, which is stored under "time". Any
     * failure while building or sending the event is logged and swallowed, so reporting never
     * changes the result of the check.
     */
    private static void logImageExistsResult(CSFSession sfSession, String imageUrl, long endTime, String removeImageCheckResponse) {
        try {
            sLogger.debug("Remote image HEAD response: " + removeImageCheckResponse);
            JSONObject json = new JSONObject();
            json.put("image_url", imageUrl);
            json.put("remote_image_check_response", removeImageCheckResponse);
            json.put("time", endTime);

            // Non-null responses are reported at the default level, while a null response is
            // rewritten as "HTTP_OK" and reported only at VERBOSE.
            if (removeImageCheckResponse != null) {
                SplunkReporter.getInstance().reportEvent(sfSession.getContext(), sfSession, "project_image_data", json);
            } else {
                json.put("remote_image_check_response", "HTTP_OK");
                SplunkReporter.getInstance().reportEvent(sfSession.getContext(), sfSession, "project_image_data", json, AReporter.LogLevel.VERBOSE);
            }
        } catch (Exception ex) {
            sLogger.debug("Exception sending log: " + ex);
        }
    }

    public static final boolean isAutoUpload(int uploadMode) {
        return (uploadMode & 0x4) > 0;
    }

    public static final boolean isManualUpload(int uploadMode) {
        return (uploadMode & 0x2) > 0;
    }

    public static final boolean isProjectUpload(int uploadMode) {
        return (uploadMode & 0x1) > 0;
    }

    public static enum AssetType {
        PICTURE;
    }

    public static enum AssetDest {
        USER,
        GLOBAL;
    }

    public enum LocalStatus {
        PENDING_UPLOAD,
        CANCELLED,
        UPLOADED,
        UPLOAD_FAILED;
    }

    public enum UploadType {
        PROJECT,
        ASSET;
    }
}
