/*
 * Wraps blocking asset and collection resource calls for photos and albums in RxJava Completable,
 * Single and Maybe sources. Each source resolves the current session, or a guest session, only
 * when subscribed. It then calls the matching resource method, parses the response string into
 * response models and maps them to Photo or PhotoAlbum objects for the caller. Nothing is cached
 * between calls, and the only stored state is the validator. The caller picks the thread through
 * its subscription, since the work inside each source runs synchronously.
 */
package com.branetec.mobile.component.datamanager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.branetec.android.generated.v2.bean.Asset;
import com.branetec.android.generated.v2.bean.Collection;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.common.Photo;
import com.branetec.mobile.checkout.api.v2.AssetCollectionResource;
import com.branetec.mobile.checkout.api.v2.AssetResource;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.datamodel.BaseModel;
import com.branetec.mobile.checkout.datamodel.assets.social.SharedAlbumsResponse;
import com.branetec.mobile.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.net.Response;
import com.branetec.mobile.checkout.util.CUserAssetUtils;
import com.branetec.mobile.commons.logging.Logger;
import com.branetec.mobile.component.apis.branetec.AssetValidator;
import com.branetec.mobile.component.apis.branetec.mappers.AssetToPhotoMapper;
import com.branetec.mobile.component.apis.branetec.mappers.CollectionToPhotoAlbumMapper;
import com.branetec.mobile.component.apis.branetec.responses.AssetResponse;
import com.branetec.mobile.component.apis.branetec.responses.CollectionResponse;
import com.branetec.mobile.component.sharedmodels.PhotoAlbum;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Branetec access for Photos and Albums.
 */
public class BranetecAssetsDataManager {
    private static final String TAG = BranetecAssetsDataManager.class.getName();

    /**
     * Used only by getAlbumPhotos, where its check must finish before the photos are emitted.
     */
    private AssetValidator mAssetValidator;

    public BranetecAssetsDataManager(AssetValidator assetValidator) {
        this.mAssetValidator = assetValidator;
    }

    /**
     * Delete an assetId
     *
     * @return Completible completionStatus
     */
    public Completable deleteAsset(final Context context, final long assetId) {
        // There is no try/catch here, so an exception thrown inside the create lambda, from the
        // cast, the fetch or the delete, is delivered by RxJava as onError.
        return Completable.create(emitter -> {
            // The cast assumes the session manager returns a CSFSession; any other implementation
            // throws ClassCastException, which surfaces as an error signal. The same cast appears
            // in every method below.
            CSFSession sfSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
            final Asset asset = AssetResource.getInstance().get(sfSession, assetId);


            // The asset is fetched first because deleteSingle takes the asset object rather than
            // the id. A null result from deleteSingle is treated as failure.
            if (AssetResource.getInstance().deleteSingle(sfSession, asset) == null) {
                emitter.onError(new Throwable("Error deleting assetID " + assetId));
            } else {
                emitter.onComplete();
            }
        });
    }

    /**
     * removing a collection from SFAPI
     */
    public Completable deleteCollection(final Context context, final long collectionID) {
        return Completable.create(emitter -> {
            // Any exception from the delete is printed and replaced by a new Throwable naming the
            // collection id, so the original cause is not passed downstream.
            try {
                CSFSession sfSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                AssetCollectionResource.getInstance().delete(sfSession, collectionID);
                emitter.onComplete();
            } catch (final Exception e) {
                e.printStackTrace();
                emitter.onError(new Throwable("Error deleting collection " + collectionID));
            }
        });
    }

    /**
     * Gets the list of photos for a given BranetecAlbum
     *
     * @return Single observable with Response for BranetecAlbums
     */
    public Single<List<Photo>> getAlbumPhotos(final Context context, final long albumId, final int offset, final int limit) {
        return Single.create(emitter -> {
            try {
                CSFSession sfSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                Response resp = AssetCollectionResource.getInstance().getBranetecAlbumPhotos(sfSession, albumId, offset, limit);

                AssetResponse assetResponse = BaseModel.fromString(resp.getResponseString(), AssetResponse.class);
                // The album id is passed to the mapper as a string, so 42 becomes "42".
                List<Photo> photos = AssetToPhotoMapper.createPhotosFromAssetEntity(assetResponse, albumId + "");

                // blockingAwait holds the subscribing thread until the validator completes. If the
                // check fails it rethrows, and the catch below turns that into onError, so no
                // photos are emitted.
                mAssetValidator.checkForUnavailablePhotosObservable(photos).blockingAwait();

                emitter.onSuccess(photos);
            } catch (Throwable throwable) {
                emitter.onError(throwable);
            }

        });
    }

    /**
     * Gets an asset based on the asset reference.
     *
     * @param assetRef asset URL
     */
    public Maybe<IBuilderPhoto> getAssetFromAssetRef(final Context context, final String assetRef, final IBuilderPhoto requestedPhoto) {
        return Maybe.create(emitter -> {
            try {
                CSFSession sfSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                // The asset reference is truncated before lookup and sent as a one-element list,
                // and only the first returned asset is used.
                List<Asset> assetList = AssetResource.getInstance().getAssetList(sfSession, Collections.singletonList(CUserAssetUtils.getTruncatedPath(assetRef)));

                // An empty result completes the Maybe without a value rather than with an error,
                // so callers see "not found" as empty, not as failure.
                if (assetList.size() == 0) {
                    emitter.onComplete();
                } else {
                    CEndpoints cEndpoints = CEndpointsManager.getEndpoints(sfSession);
                    IBuilderPhoto photo = AssetToPhotoMapper.createPhotoFromAsset(assetList.get(0), cEndpoints);

                    if (photo != null) {
                        // The journal core from the requested photo is copied onto the newly
                        // mapped photo only when it is non-empty. A null or empty value leaves
                        // whatever the mapper set.
                        if (requestedPhoto.getJournalCore() != null && !TextUtils.isEmpty(requestedPhoto.getJournalCore())) {
                            photo.setJournalCore(requestedPhoto.getJournalCore());
                        }
                        emitter.onSuccess(photo);
                    } else {
                        // A null mapping result also completes empty instead of erroring.
                        emitter.onComplete();
                    }
                }
            } catch (final Exception e) {
                emitter.onError(e);
            }

        });
    }

    /**
     * Gets the list of photos for a given Shared BranetecAlbum
     *
     * @return Single observable with Response for BranetecAlbums
     */
    public Single<List<Photo>> getSharedAlbumPhotos(final Context context, final long albumId, final String sharingKey, final long altgid, final int offset, final int limit) {
        return Single.create(emitter -> {
            try {
                CSFSession sfSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                // Shared albums need the sharing key and altgid in addition to the album id and
                // paging values.
                Response resp = AssetCollectionResource.getInstance().getBranetecSharedAlbumPhotos(sfSession, albumId, sharingKey, altgid, offset, limit);

                AssetResponse assetResponse = BaseModel.fromString(resp.getResponseString(), AssetResponse.class);
                List<Photo> photos = AssetToPhotoMapper.createPhotosFromAssetEntity(assetResponse, albumId + "");

                // Every photo from a shared album is flagged as a friend's photo. Unlike
                // getAlbumPhotos, no availability check runs on these photos.
                for (Photo photo : photos) {
                    photo.setIsFriendsPhoto(true);
                }

                emitter.onSuccess(photos);
            } catch (Throwable throwable) {
                emitter.onError(throwable);
            }
        });
    }

    /**
     * Gets a specific BranetecAlbum
     *
     * @return Single observable with Response for BranetecAlbum
     */
    public Single<PhotoAlbum> getBranetecAlbum(final Context context, final long albumId) {
        return Single.create(emitter -> {

            try {
                CSFSession sfSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                Response resp = AssetCollectionResource.getInstance().getBranetecAlbum(sfSession, albumId);

                CollectionResponse collectionResponse = BaseModel.fromString(resp.getResponseString(), CollectionResponse.class);
                // The response is mapped to a list, so the requested album has to be searched for
                // by id.
                List<PhotoAlbum> albums = CollectionToPhotoAlbumMapper.createPhotoAlbumsFromCollectionsResponse(collectionResponse);

                for (PhotoAlbum album : albums) {
                    // Matching is on the external id as a string: albumId 1234 matches only an
                    // album whose external id is exactly "1234".
                    if (album.getExternalId().equals(albumId + "")) {
                        Logger.d(TAG, "just created album found, album ID: " + albumId);
                        emitter.onSuccess(album);
                        // Returning here keeps the Single from also reaching the not-found error
                        // below after it has already succeeded.
                        return;
                    }
                }

                // This is reached when no album matched, including when the response mapped to an
                // empty list. That case is signalled as an error, not as an empty result.
                Logger.e(TAG, "just created album not found, album ID: " + albumId);
                // did not find the album
                emitter.onError(new Throwable("album not found: " + albumId));
            } catch (Throwable throwable) {
                emitter.onError(throwable);
            }
        });
    }

    /**
     * Gets a set of BranetecAlbums, pagination is supported
     *
     * @return Single observable with Response for BranetecAlbums
     */
    public Single<List<PhotoAlbum>> getBranetecAlbums(final Context context, final int offset, final int limit) {
        return Single.create(emitter -> {
            try {
                CSFSession sfSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                Response response = AssetCollectionResource.getInstance().getBranetecAlbums(sfSession, offset, limit);
                CollectionResponse collectionResponse = BaseModel.fromString(response.getResponseString(), CollectionResponse.class);

                List<PhotoAlbum> albums = CollectionToPhotoAlbumMapper.createPhotoAlbumsFromCollectionsResponse(collectionResponse);
                // The mapped list is emitted as is, so a page with no collections gives an empty
                // list rather than an error.
                emitter.onSuccess(albums);
            } catch (Throwable throwable) {
                emitter.onError(throwable);
            }
        });
    }

    /**
     * Gets a set of BranetecSharedAlbums by passing in the Offset and Limit values
     *
     * @return Single observable with Response for BranetecSharedAlbums
     */
    public Single<List<PhotoAlbum>> getBranetecSharedAlbums(final Context context, final int offset, final int limit) {
        return Single.create(emitter -> {
            try {
                CSFSession sfSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                Response response = AssetCollectionResource.getInstance().getBranetecSharedAlbums(sfSession, offset, limit);

                // Parsed with Gson directly rather than through BaseModel
                Gson gson = new Gson();
                SharedAlbumsResponse sharedAlbumsResponse = gson.fromJson(response.getResponseString(), SharedAlbumsResponse.class);

                // Shared albums use a different mapper method from owned albums because their
                // response type differs.
                List<PhotoAlbum> albums = CollectionToPhotoAlbumMapper.createSharedPhotoAlbumsFromResponse(sharedAlbumsResponse);
                emitter.onSuccess(albums);
            } catch (Throwable throwable) {
                emitter.onError(throwable);
            }
        });
    }

    /**
     * Updates the name of a BraneTecAlbum
     *
     * @param namingMode    - new album name, stored as the caption tag of the Collection
     * @return completion status of Completable
     */
    public Completable updateBranetecAlbumName(final Context context, final long albumId, final String namingMode) {
        return Completable.create(emitter -> {
            // There is no try/catch, so a JSON parse failure or a failing post is thrown from the
            // lambda and delivered by RxJava as onError.
            CSFSession sfSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
            Response response = AssetCollectionResource.getInstance().getBranetecAlbum(sfSession, albumId);
            // The current collection is fetched first so that the post sends it back with the new
            // tags in place of its old ones.
            Collection collection = AssetCollectionResource.getInstance().asCollection(new JSONObject(response.getResponseString()));
            JSONObject caption = new JSONObject();
            caption.put("key", "caption");
            caption.put("value", namingMode);
            JSONObject description = new JSONObject();
            description.put("key", "description");
            description.put("value", "Album renamed to " + namingMode);
            // The whole user tag list is replaced by these two entries, so other user tags on the
            // collection are not sent back. Renaming to "Trip" gives caption "Trip" and
            // description "Album renamed to Trip".
            collection.setUserTagsList(Arrays.asList(caption, description));

            // The result of post is not checked, so completion is signalled whenever post returns
            // without throwing.
            AssetCollectionResource.getInstance().post(sfSession, collection);
            emitter.onComplete();
        });
    }
}
