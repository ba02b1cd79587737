/*
 * Drives uploads and collection copies against the uploader and picture services. The methods fit
 * a flow: createUploadSession opens a server upload session with autoRotate on and the source code
 * set to SRC_ANDROID_NON_AUTO_UPLOAD. uploadLocalWithListener then sends files under that
 * session's id and turns each reply into an Asset through AssetResource.asAsset, and
 * closeUploadSession ends the session. setImplementation swaps the shared instance from
 * getInstance, which also changes where the album-based createUploadSession sends its request.
 */
package com.branetec.mobile.library.checkout.api.v2;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.WorkerThread;

import com.branetec.android.generated.v2.bean.Asset;
import com.branetec.android.generated.v2.bean.UploadSession;
import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploadProgressListener;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.logging.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RESTful model checkout_auto object, performs REST operations and serializes
 * them to JSON.
 */
public class AssetUploadResource extends AResource{
    /**
     * SRC_KEY and UPLOAD_CLIENT_FIELD both name the same Src query parameter.
     */
    public static final String SRC_KEY = "Src";
    public static final String PARAM_ALBUM_ID = "AlbumId";
    public static final String PARAM_ALBUM_NAME = "AlbumCaptionUTF8";

    /**
     * Codes for the Src parameter; this class's own methods only send the value of
     * SRC_ANDROID_NON_AUTO_UPLOAD.
     */
    public static final String SRC_CVS_MOBILE_APP_FACEBOOK = "CMF";
    public static final String SRC_CVS_MOBILE_APP = "CMA";
    public static final String SRC_CVS_ASSET_MIGRATION = "CAM";

    public static final String SRC_WEB_FLICKR = "FL2";
    public static final String SRC_PUBLISHER_APP_CLIENT = "SFC";
    public static final String SRC_WEB_LIBRARY_UPLOADS = "JQK";
    public static final String SRC_WEB_FACEBOOK = "FBK";
    public static final String SRC_WEB_INSTAGRAM = "IST";

    public static final String SRC_WLGRNS_MOBILE_IOS = "WIO";
    public static final String SRC_WLGRNS_MOBILE_ANDROID = "WAN";
    public static final String SRC_WLGRNS_KIOSK_UPLOADS = "WGK";

    public static final String SRC_ANDROID_AUTO_BACKUP = "ABA";
    public static final String SRC_IOS_AUTO_BACKUP = "ABI";
    public static final String SRC_WIN_AUTO_BACKUP = "ABW";
    public static final String SRC_ANDROID_FLICKR = "SIF";
    public static final String SRC_ANDROID_GOOGLE = "SIG";
    public static final String SRC_ANDROID_FACEBOOK = "SIA";
    public static final String SRC_ANDROID_INSTAGRAM = "SII";
    public static final String SRC_ANDROID_NON_AUTO_UPLOAD = "SIQ";
    public static final String SRC_ANDROID_LOCAL_NON_AUTO_UPLOAD = "SIQ";
    public static final String SRC_ANDROID_OTHER = "SIS";
    public static final String SRC_IOS_FLICKR = "NCF";
    public static final String SRC_IOS_GOOGLE = "NCG";
    public static final String SRC_IOS_FACEBOOK = "NCA";
    public static final String SRC_IOS_INSTAGRAM = "NCI";
    public static final String SRC_IOS_APP = "NCY";
    public static final String SRC_WIN_APP = "WIN";

    public static final String AUTO_ROTATE_FIELD = "autoRotate";
    /**
     * createUploadSession(session, params) sends this as the autoRotate value on every session
     * request.
     */
    private static final String AUTO_ROTATE_DEFAULT_VALUE = "true";

    public static final String UPLOAD_CLIENT_FIELD = "Src";
    public static final String UPLOAD_SESSION = "/uploader/v2/uploadSession";
    private static final String UPLOAD = "/uploader/v2/upload";
    private static final String URL_COLLECTION = "/pict/v2/collection/";

    private static AssetUploadResource s_caller = new AssetUploadResource();
    /**
     * Name of the query parameter that carries the upload session id on upload requests; close
     * requests spell the same name out literally.
     */
    private static final String SESSION_ID = "SESSION_ID";

    private UploadSession asUploadSession(JSONObject object) {
        try {
            return UploadSession.newFromJSON(object);
        }
        catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Fetch instance of this resource type.
     */
    public static AssetUploadResource getInstance() {
        return s_caller;
    }

    /**
     * Replaces the instance later returned by getInstance; callers that already hold the old
     * instance keep using it.
     */
    public static void setImplementation(AssetUploadResource instance) {
        Logger.d("reset implementation from " + s_caller + " to " + instance);
        s_caller = instance;
    }

    /**
     * A null id does nothing. Otherwise the id appears twice, so 55 gives
     * .../uploadSession/close/55?SESSION_ID=55. The request has a null body and its reply is
     * discarded.
     */
    public void closeUploadSession(CSFSession session, Long uploadSessionId) {
        if(uploadSessionId != null) {
            CSFNetworkUtils.postResourceAsJSON(session, createTargetURL(getEndpoints(session).getUploadEndpoint(session) + UPLOAD_SESSION + "/close/" + uploadSessionId + "?SESSION_ID=" + uploadSessionId), null);
        }
    }

    /**
     * An album id wins over an album name: the name is sent only when the id is null or empty, and
     * neither is sent when both are. The request goes through getInstance, so a replacement set by
     * setImplementation handles it. Any exception is logged and null is returned, so callers must
     * check the result.
     */
    public UploadSession createUploadSession(CSFSession session, String albumId, String albumName) {
        UploadSession uploadSession = null;
        try {
            Set<AResource.Param> params = new HashSet<AResource.Param>();
            if (albumId != null && !albumId.isEmpty()) {
                params.add(new AResource.Param(AssetUploadResource.PARAM_ALBUM_ID, albumId));
            } else if (albumName != null && !albumName.isEmpty()) {
                params.add(new AResource.Param(AssetUploadResource.PARAM_ALBUM_NAME, albumName));
            }
            params.add(new AResource.Param(AssetUploadResource.SRC_KEY, SRC_ANDROID_NON_AUTO_UPLOAD));
            uploadSession = AssetUploadResource.getInstance().createUploadSession(session, params);
        } catch (Exception ex) {
            Logger.e("Exception while creating uploader session", ex);
        }
        return uploadSession;
    }

    /**
     * Performs an upload of an image with a progress listeners to report progress back to the UI.
     *
     * @param uploadSessionId
     *            The user's upload session ID
     * @param item
     *            Item storing file label and URI to be uploaded
     * @param listener
     *            Progress listener to transmit upload progress to the UI
     * @throws java.io.IOException
     */
    public Asset uploadLocalWithListener(CSFSession session, Long uploadSessionId, ThreadedUploaderItem item,
                                  ThreadedUploadProgressListener listener) throws IOException {
        // IOException from the multipart upload propagates; a null reply yields null instead of an
        // Asset.
        Asset asset = null;

            // Session id 9, for example, gives .../uploader/v2/upload?SESSION_ID=9&Src=SIQ.
            JSONObject jsonResponse = CSFNetworkUtils.doMultipartUpload(
                    session,
                    getEndpoints(session).getUploadEndpoint(session) + UPLOAD + "?" + SESSION_ID + "=" + uploadSessionId + "&" + UPLOAD_CLIENT_FIELD + "=" + SRC_ANDROID_NON_AUTO_UPLOAD,
                    item.getUri(),
                    item,
                    listener);

             if (jsonResponse != null) {
                 // asAsset may issue a follow-up GET when the returned asset lists no files.
                 asset = AssetResource.asAsset(session, jsonResponse);
             }

        return asset;
    }

    public static long getSize(Context context, Uri uri) {
        long nRes = -1;
        try {
            nRes = CSFNetworkUtils.getSize(context, uri);
        }
        catch (IOException e) {
            // size stays -1 when it can't be determined
        }
        return nRes;
    }

    /**
     * Creates UploadSession for uploader.
     * @param session -- CSFSession
     * @param params
     * @return UploadSession object
     */
    public UploadSession createUploadSession(CSFSession session, Set<AResource.Param> params) {
        String url = getEndpoints(session).getUploadEndpoint(session) + UPLOAD_SESSION;
        // A null set is replaced, but a non-null one is modified in place by the next line, so the
        // caller's set gains autoRotate.
        if (params == null) {
            params = new HashSet<AResource.Param>();
        }
        params.add(new AResource.Param(AssetUploadResource.AUTO_ROTATE_FIELD, AUTO_ROTATE_DEFAULT_VALUE));

        String query_str = "";
        String divider = "?";
        // Values are URL-encoded as UTF-8; the first parameter takes ? and the rest take &. A
        // HashSet has no fixed order, so AlbumId=42, Src=SIQ and autoRotate=true can come out in
        // any order. A parameter that fails to encode is logged and left out, and the divider does
        // not change.
        for (AResource.Param param : params) {
            try{
                query_str += (divider + param.name + "=" + URLEncoder.encode(param.value, "UTF-8"));
                divider = "&";
            }
            catch (UnsupportedEncodingException e) {
                Logger.w("URLEncoder exception while encoding parameter \"" + param.name + "\" = \"" + param.value + "\"", e);
            }
        }

        // The session is created by a PUT with a null body; a reply that can't be parsed into an
        // UploadSession surfaces as IllegalArgumentException from asUploadSession.
        JSONObject resp = CSFNetworkUtils.putResourceAsJSON( session,
                createTargetURL( url + query_str ), null );
        return asUploadSession( resp );
    }

    /**
     * Sends a PUT to collection/{collectionId}/copy/{path} with an empty JSON object body and
     * returns nothing. Because it makes the network request inline, it is marked for worker
     * threads. A reply whose entities can't be read raises IllegalArgumentException.
     */
    @WorkerThread
    public static void copy(CSFSession session, String collectionId, Long path) {
        CEndpoints endpoints = CEndpointsManager.getEndpointsByEnv(session.getContext(), session.getEnv(),
                CommonSettingsPreferences.getBranetecContext(session.getContext()));
        String locationString = endpoints.getPictEndpoint() + URL_COLLECTION + collectionId + "/copy/" + path;

        JSONObject jsonInput = new JSONObject();

        JSONObject locationRsp = CSFNetworkUtils.putResourceAsJSON(session, AResource.createTargetURL(locationString), jsonInput);

        // only checks that the response carries a readable "entities" array
        try {
            JSONUtils.optJSONArray(locationRsp, "entities");
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid Collection json", e);
        }

    }
}
