/*
 * Checks with the asset service whether photos of unknown status are really available and updates
 * their status in place. The work happens lazily in a Single. On each subscription it collects the
 * truncated asset references of the photos marked UNKNOWN and posts them in one call to
 * AssetHiresExistsResource. It then sets AVAILABLE or UNAVAILABLE on the photos the reply covers.
 * The same list instance is always emitted, unless the call throws.
 */
package com.branetec.mobile.library.component.apis.branetec;

import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.checkout.api.v2.AssetHiresExistsResource;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.util.CUserAssetUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AssetValidator {

    public Single<List<Photo>> checkForUnavailablePhotosObservable(List<Photo> selectedPhotos) {
        return Single.create(new SingleOnSubscribe<List<Photo>>() {
            @Override
            public void subscribe(SingleEmitter<List<Photo>> e) {
                List<String> unknownPhotoAssetRefs = new ArrayList<>();
                for (Photo photo : selectedPhotos) {
                    if (photo.getAssetStatus() == CAssetManager.AssetStatus.UNKNOWN)
                        unknownPhotoAssetRefs.add(CUserAssetUtils.getTruncatedPath(photo.getAssetRef()));
                }
                // No network call is made when nothing is UNKNOWN, which includes an empty input
                // list.
                if (unknownPhotoAssetRefs.size() == 0) {
                    e.onSuccess(selectedPhotos);
                } else {
                    //now hit asset service to see if they are really unavail or not..
                    try {
                        CSFSession session = (CSFSession) SFSessionManager.getActiveSession();
                        if (session != null) {
                            // The reply maps truncated path to a Boolean; a null reply leaves
                            // every status as it was.
                            HashMap<String, Boolean> availablePhotos = AssetHiresExistsResource.getInstance().post(session, unknownPhotoAssetRefs);
                            if (availablePhotos != null) {
                                //loop through local photos and mark unavailable photos
                                for (Photo localPhoto : selectedPhotos) {
                                    // Every selected photo is looked up, not only the UNKNOWN
                                    // ones, so any photo whose truncated path is in the reply is
                                    // updated.
                                    Boolean availblePhoto = availablePhotos.get(CUserAssetUtils.getTruncatedPath(localPhoto.getAssetRef()));
                                    // Photos missing from the reply keep their status; true gives
                                    // AVAILABLE and false gives UNAVAILABLE.
                                    if (availblePhoto != null) {
                                        if (!availblePhoto) {
                                            localPhoto.setAssetStatus(CAssetManager.AssetStatus.UNAVAILABLE);
                                        } else {
                                            localPhoto.setAssetStatus(CAssetManager.AssetStatus.AVAILABLE);
                                        }
                                    }
                                }
                            }
                            e.onSuccess(selectedPhotos);
                        } else {
                            e.onSuccess(selectedPhotos);
                        }
                    } catch (Exception ex) {
                        // Any exception, including a failed session cast or a failed post, ends
                        // the Single with that error.
                        e.onError(ex);
                    }
                }
            }
        });
    }

}
