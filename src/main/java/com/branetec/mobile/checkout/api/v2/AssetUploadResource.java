/*
 * Drives photo uploads through the uploader service. createUploadSession opens an upload session
 * with query parameters, uploadLocalWithListener streams one item into that session as a multipart
 * request, and closeUploadSession ends it by id. The upload reply is converted with
 * AssetResource.asAsset, which may refetch the asset. copy sends a PUT to the picture service's
 * collection copy path. getInstance and the album-based createUploadSession use a shared instance
 * that setImplementation can replace.
 */
package com.branetec.mobile.checkout.api.v2;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.y0;

import com.branetec.android.generated.v2.bean.Asset;
import com.branetec.android.generated.v2.bean.UploadSession;
import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.uploader.ThreadedUploadProgressListener;
import com.branetec.mobile.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetUploadResource extends AResource {
    /**
     * Query parameter name for the upload source; SRC_KEY carries the same name.
     */
    public static final String UPLOAD_CLIENT_FIELD = "Src";

    public static final String SRC_FACEBOOK = "SIA";  // Facebook photos
    public static final String SRC_GOOGLE = "SIG";  // Google Photos
    public static final String SRC_INSTAGRAM = "SII";  // Instagram
    /**
     * Has the same value as SRC_NON_AUTO_UPLOAD, which is the constant the methods here send.
     */
    public static final String SRC_LOCAL_NON_AUTO_UPLOAD = "SIQ"; // Local photos, non-automatic
    // uploads.
    public static final String SRC_NON_AUTO_UPLOAD = "SIQ";
    public static final String SRC_OTHER = "SIS";  // Other sources
    // Constants for client field and values:
    public static final String SRC_KEY = "Src";
    public static final String AUTO_ROTATE_FIELD = "autoRotate";

    private static final String AUTO_ROTATE_DEFAULT_VALUE = "true";
    private static final String UPLOAD = "/uploader/v2/upload";
    public static final String UPLOAD_SESSION = "/uploader/v2/uploadSession";
    private static final String URL_COLLECTION = "/pict/v2/collection/";
    private static final CLogger sLogger = CLogger.getInstance(AssetUploadResource.class.getName());
    private static final String SESSION_ID = "SESSION_ID";
    public static final String PARAM_ALBUM_ID = "AlbumId";
    public static final String PARAM_ALBUM_NAME = "AlbumCaptionUTF8";
    private static AssetUploadResource s_caller = new AssetUploadResource();

    private UploadSession asUploadSession(JSONObject jsonObject) {
        try {
            return UploadSession.newFromJSON(jsonObject);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @y0
    public static void copy(CSFSession session, String srcId, Long targetId) {
        CEndpoints endpoints =
                CEndpointsManager.getEndpointsByEnv(session.getContext(), session.getEnv(),
                        CommonSettingsPreferences.getBranetecContext(session.getContext()));

        String sfJsonUrl = endpoints.getPictEndpoint();
        sfJsonUrl += URL_COLLECTION + srcId + "/copy/" + targetId;
        JSONObject payload = new JSONObject();

        URL target = createTargetURL(sfJsonUrl);
        JSONObject jsonObject = CSFNetworkUtils.putResourceAsJSON(session, target, payload);
        try {
            // Only checks that the response carries a readable "entities" array
            JSONUtils.optJSONArray(jsonObject, "entities");
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid Collection json", e);
        }
    }

    public static AssetUploadResource getInstance() {
        return s_caller;
    }

    /**
     * Returns -1 when the size lookup throws IOException, so a negative value means the size is
     * unknown.
     */
    public static long getSize(Context context, Uri uri) {

        long ret = -1;
        try {
            ret = CSFNetworkUtils.getSize(context, uri);
        } catch (IOException e) {
        }

        return ret;
    }

    /**
     * Replaces the shared instance; later getInstance calls, including the one inside the
     * album-based createUploadSession, return the new one.
     */
    public static void setImplementation(AssetUploadResource caller) {
        sLogger.debug("reset implementation from " + s_caller + " to " + caller);
        s_caller = caller;
    }

    /**
     * A null id sends nothing. Otherwise the id goes both into the path and into the SESSION_ID
     * query parameter of a POST with no body.
     */
    public void closeUploadSession(CSFSession session, Long id) {
        //create a request
        if (id != null) {
            URL target = createTargetURL(
                    getEndpoints(session).getUploadEndpoint(session) + UPLOAD_SESSION + "/close/"
                            + id + "?" + SESSION_ID + "=" + id);
            CSFNetworkUtils.postResourceAsJSON(session, target, null);
        }
    }

    /**
     * An albumId wins over albumName: only one of the two is sent, and neither is sent when both
     * are null or empty. Any exception from building or sending the request is logged and turned
     * into a null return, so callers must check for null.
     */
    public UploadSession createUploadSession(CSFSession session, String albumId, String albumName) {

        UploadSession session1;

        Set<Param> params = new HashSet<>();
        try {

            if (albumId != null && !albumId.isEmpty()) {
                params.add(new Param(PARAM_ALBUM_ID, albumId));
            } else if (albumName != null && !albumName.isEmpty()) {
                params.add(new Param(PARAM_ALBUM_NAME, albumName));
            }
            params.add(new Param(UPLOAD_CLIENT_FIELD, SRC_NON_AUTO_UPLOAD));

            // Goes through getInstance, so a replaced implementation handles the request.
            session1 = AssetUploadResource.getInstance().createUploadSession(session, params);

        } catch (Exception e) {

            session1 = null;
            sLogger.error("Exception while creating uploader session", e);
        }

        return session1;
    }


    public UploadSession createUploadSession(CSFSession session, Set<Param> params) {
        //create a request
        String endPoint = getEndpoints(session).getUploadEndpoint(session) + UPLOAD_SESSION;
        // A null set is replaced by a new one; a set passed in by the caller is itself modified by
        // adding the autoRotate entry.
        if (params == null) {
            params = new HashSet<Param>();
        }
        params.add(new Param(AUTO_ROTATE_FIELD, AUTO_ROTATE_DEFAULT_VALUE));

        String queryString = "";
        String delimiter = "?";
        // Parameters come out in HashSet iteration order, not insertion order. The first gets "?"
        // and later ones get "&", so AlbumId=42 and autoRotate=true may yield
        // "?autoRotate=true&AlbumId=42". A parameter that fails to encode is skipped, and the
        // delimiter stays unchanged for the next one.
        for (Param param : params) {
            try {
                queryString += delimiter + param.name + "=" + URLEncoder.encode(param.value, "UTF-8");
                delimiter = "&";
            } catch (UnsupportedEncodingException e) {
                sLogger.warn("URLEncoder exception while encoding parameter \"" + param.name + "\" = \"" + param.value
                        + "\"", e);
            }
        }

        URL target = createTargetURL(endPoint + queryString);
        // The session is opened with a PUT without a body and the reply is parsed into an
        // UploadSession; parse failures become IllegalArgumentException.
        return asUploadSession(
                CSFNetworkUtils.putResourceAsJSON(session, target, null));

    }

    public Asset uploadLocalWithListener(CSFSession session, Long uploadSessionId,
                                         ThreadedUploaderItem item, ThreadedUploadProgressListener listener)
            throws IOException {

        CEndpoints ep = getEndpoints(session);
        String uploadUrl = ep.getUploadEndpoint(session) + UPLOAD;

        // The session id and source are added as query parameters, so id 7 gives
        // "...?SESSION_ID=7&Src=" followed by SRC_NON_AUTO_UPLOAD.
        uploadUrl = uploadUrl + "?" + SESSION_ID + "=" + uploadSessionId + "&" + UPLOAD_CLIENT_FIELD
                + "=" + SRC_NON_AUTO_UPLOAD ;


        JSONObject jsonObject = CSFNetworkUtils.doMultipartUpload(session, uploadUrl, item.getUri(), item,
                listener);
        // A null multipart reply yields null. Otherwise the reply goes through
        // AssetResource.asAsset, which may issue a GET to refetch an asset that has no files.
        if (jsonObject != null) {
            return AssetResource.asAsset(session, jsonObject);
        }
        return null;
    }
}
