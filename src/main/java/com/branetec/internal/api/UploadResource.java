/*
 * Uploads one image to a project surface against the session's upload endpoint rather than its API
 * endpoint. Local images go as a multipart file, and remote ones as a JSON body carrying an
 * external URL. The public upload methods run this class's own upload-specific network check and
 * then _upload. _upload builds the surface path, picks the transfer by image type and decodes the
 * reply into a UserPhotoImage.
 */
package com.branetec.internal.api;

import android.content.Context;

import com.branetec.android.util.JsonHelper;
import com.branetec.android.generated.bean.OpenSocialResponseType;
import com.branetec.android.generated.bean.PublisherOrder;
import com.branetec.android.generated.bean.UserPhotoImage;
import com.branetec.asset.UploadState;
import com.branetec.checkout.Image;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CNetworkUnavailableException;
import com.branetec.internal.exception.CSFSDKException;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.internal.network.CNetworkManager;
import com.branetec.util.CLogger;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadResource extends AResource {
    private static final String URI = "/project";
    private static final CLogger sLogger = CLogger.getInstance(UploadResource.class.getName());

    /**
     * Prefers the reply's userPhotoImage field and otherwise takes the first entry-list element
     * cast to UserPhotoImage. Only JSON errors are wrapped.
     */
    private static final UserPhotoImage asUserPhotoImage(final JSONObject response) {
        try {
            OpenSocialResponseType resp = OpenSocialResponseType.newFromJSON(response);
            UserPhotoImage projects = resp.getUserPhotoImage();
            if (projects == null) {
                projects = (UserPhotoImage) resp.getEntryList().get(0);
            }
            return projects;
        } catch (JSONException e) {
            throw new CServerMismatchedTypeException(PublisherOrder.class.getName(), response, e);
        }
    }

    /**
     * A static method with the same signature as the inherited check, so unqualified calls inside
     * this class bind to this version. It throws CNetworkUnavailableException when CNetworkManager
     * reports the network unavailable for upload.
     */
    protected static void checkNetworkAvailabilityOrThrow(final Context context) {
        if (!CNetworkManager.isNetworkAvailableForUpload(context)) {
            throw new CNetworkUnavailableException("Preferred Network for upload is not available");
        }
    }

    /**
     * Concatenates base and path and passes the result through httpOrHttps before parsing. A
     * malformed result becomes IllegalArgumentException.
     */
    private static final URL createUploadEndpoint(final String baseUrl, final String uri) {
        try {
            return new URL(httpOrHttps(baseUrl + uri));
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The body has a single externalUrl field holding the string form of the image URI. A
     * JSONException while building it becomes CSFSDKException.
     */
    private static final JSONObject makeRemoteImageJSON(final Image image) {
        try {
            final JSONObject jo = new JSONObject();
            JsonHelper.put(jo, "externalUrl", image.getImageUri().toString());
            return jo;
        } catch (JSONException e) {
            throw new CSFSDKException(UploadResource.class.getName() + "Failed to make remote image JSON", e);
        }
    }

    private static UserPhotoImage _upload(final CSFSession session, final Guid id, final Selector groupId, final long projectId,
            final Image image, final UploadState state) {
    	
    	UserPhotoImage upi = null;
        // Only the surface category goes through safeUrl; the ids and the surface number are
        // concatenated as is, and the final segment is always 1. For example, projectId 5 and
        // surface number 2 give /project/{id}/{groupId}/5/surfaceCategory/{safe
        // category}/surface/2/userPhotoImage/1.
        final String uri = URI + "/" + id + "/" + groupId + "/"
                + projectId + "/surfaceCategory/" + safeUrl(image.getSurfaceCategory()) + "/surface/"
                + image.getSurfaceNumber() + "/userPhotoImage/" + 1;
        // state is passed only to the multipart upload; the remote branch posts JSON without it.
        if (image.getImageType() == Image.ImageType.LOCAL) {
            upi = asUserPhotoImage(CSFNetworkUtils.doMultipartUpload(session, createUploadEndpoint(session.getUploadEndpoint(), uri), image
                    .getImageUri(), state));
        } else if (image.getImageType() == Image.ImageType.REMOTE) {
            final JSONObject json = makeRemoteImageJSON(image);
            upi = asUserPhotoImage(CSFNetworkUtils.postRemoteImageAsJSON(session, createUploadEndpoint(session.getUploadEndpoint(), uri), json));
        } else if (image.getImageType() == Image.ImageType.BRANETEC_ALBUM) {
            throw new CSFSDKException("I cannot upload a branetec image");
        } else {
            throw new CSFSDKException("upload ImageType " + image.getImageType() + " is not supported");
        }
        return upi;
    }
    
    /**
     * Same as the six-argument upload with Guid.ME and Selector.SELF.
     */
    public static UserPhotoImage upload(final CSFSession session, final long projectId, final Image image,
            final UploadState state) {
        checkNetworkAvailabilityOrThrow(session.getContext());
        return _upload(session, Guid.ME, Selector.SELF, projectId, image, state);
    }

    public static UserPhotoImage upload(final CSFSession session, final Guid id, final Selector groupId, final long projectId,
            final Image image, final UploadState state) {
        checkNetworkAvailabilityOrThrow(session.getContext());
        return _upload(session, id, groupId, projectId, image, state);
    }
 
}
