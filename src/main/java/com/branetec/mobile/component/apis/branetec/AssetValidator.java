/*
 * Finds photos whose asset status is UNKNOWN, asks the server in one request whether their
 * high-resolution files exist, and marks each as AVAILABLE or UNAVAILABLE. The work runs in the
 * lambda given to k0.A. That lambda always reports the same list it was given, or the exception,
 * through its emitter.
 */
package com.branetec.mobile.component.apis.branetec;

import com.branetec.mobile.builder.common.Photo;
import com.branetec.mobile.checkout.api.v2.AssetHiresExistsResource;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.util.CUserAssetUtils;

import f.a.k0;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AssetValidator {
    public AssetValidator() {

    }

    /**
     * Builds the request from the truncated asset refs of UNKNOWN photos, posts them once with the
     * active session, then walks the list again to apply the returned map. Photos are changed in
     * place. When no photo is UNKNOWN, no request is made. With no session or a null map, statuses
     * stay as they were and success is still emitted. An exception from the session lookup or the
     * post goes to onError instead.
     */
    public k0<List<Photo>> checkForUnavailablePhotosObservable(List<Photo> photosList) {
        return k0.A(emitter -> {
            List<String> pathList = new ArrayList<String>();

            for (Photo photo : photosList) {
                if (photo.getAssetStatus() == CAssetManager.AssetStatus.UNKNOWN) {
                    String path = photo.getAssetRef();
                    pathList.add(CUserAssetUtils.getTruncatedPath(path));
                }
            }

            if (pathList.size() == 0) {
                emitter.onSuccess(photosList);
            } else {
                try {
                    CSFSession session = (CSFSession) SFSessionManager.getActiveSession();
                    if (session != null) {
                        HashMap<String, Boolean> existsMap = AssetHiresExistsResource.getInstance().post(
                                session, pathList);
                        if (existsMap != null) {
                            for (Photo photo : photosList) {
                                // The key is truncated by the same getTruncatedPath call used to
                                // build pathList, so it matches the posted entries. Photos that
                                // are not UNKNOWN, and refs missing from the map, give null and
                                // stay untouched. For example, with posted [a, b] and map {a:
                                // false}, photo a becomes UNAVAILABLE and b stays UNKNOWN.
                                Boolean exists = photo.getAssetStatus() == CAssetManager.AssetStatus.UNKNOWN
                                        ? existsMap.get(CUserAssetUtils.getTruncatedPath(photo.getAssetRef())) : null;
                                if (exists != null) {
                                    if (!exists.booleanValue()) {
                                        photo.setAssetStatus(CAssetManager.AssetStatus.UNAVAILABLE);
                                    } else {
                                        photo.setAssetStatus(CAssetManager.AssetStatus.AVAILABLE);
                                    }
                                }
                            }
                        }
                        emitter.onSuccess(photosList);
                    } else {
                        emitter.onSuccess(photosList);
                    }
                } catch (Exception ex) {
                    emitter.onError(ex);
                }
            }
        });
    }
}
