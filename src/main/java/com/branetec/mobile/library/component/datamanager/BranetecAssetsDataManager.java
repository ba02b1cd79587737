package com.branetec.mobile.library.component.datamanager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.branetec.android.generated.v2.bean.Asset;
import com.branetec.android.generated.v2.bean.Collection;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.checkout.api.v2.AssetCollectionResource;
import com.branetec.mobile.library.checkout.api.v2.AssetResource;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;
import com.branetec.mobile.library.checkout.datamodel.assets.social.SharedAlbumsResponse;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.net.Response;
import com.branetec.mobile.library.checkout.util.CUserAssetUtils;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.apis.branetec.AssetValidator;
import com.branetec.mobile.library.component.apis.branetec.mappers.AssetToPhotoMapper;
import com.branetec.mobile.library.component.apis.branetec.mappers.CollectionToPhotoAlbumMapper;
import com.branetec.mobile.library.component.apis.branetec.responses.AssetResponse;
import com.branetec.mobile.library.component.apis.branetec.responses.CollectionResponse;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Wraps blocking asset and collection calls in RxJava types. Nothing runs until subscription, and
 * each subscription resolves the current session, creating a guest session if none exists. The
 * calls run on whatever scheduler the caller subscribes on.
 */
public class BranetecAssetsDataManager {

    private AssetValidator mAssetValidator;

    public BranetecAssetsDataManager(AssetValidator assetValidator) {
        mAssetValidator = assetValidator;
    }

    /**
     * There is no local catch here; exceptions from the session lookup, get or delete reach the
     * subscriber as onError through Completable.create.
     */
    public Completable deleteAsset(Context context, long assetID) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                // Delete the asset
                Asset deleteAsset = AssetResource.getInstance().get(session, assetID);
                // deleteSingle takes the fetched asset object, so the get above must run first. A
                // null result is reported as an error naming the ID.
                deleteAsset = AssetResource.getInstance().deleteSingle(session, deleteAsset);

                if (deleteAsset == null) {
                    emitter.onError(new Throwable("Error deleting assetID " + assetID));
                } else {
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * Any failure is logged and replaced by a generic error naming the ID, so the original
     * exception is not passed to the subscriber.
     */
    public Completable deleteCollection(Context context, long id) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                try {
                    CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                    AssetCollectionResource.getInstance().delete(session, id);
                    emitter.onComplete();
                } catch (Exception e) {
                    Logger.e(e);
                    emitter.onError(new Throwable("Error deleting collection " + id));
                }
            }
        });
    }

    /**
     * Fetches Branetec album photos within a collection group.
     *
     * @param context Android context to build data manager objects.
     * @param externalId unique ID for data manager to query service.
     * @param startIndex Start index for assets within collection.
     * @param limitAmount How many assets to fetch within collection group.
     *
     * @return Photos from a particular Branetec album
     */
    public Single<List<Photo>> getAlbumPhotos(final Context context, final long externalId, final int startIndex, final int limitAmount) {
        return Single.create(new SingleOnSubscribe<List<Photo>>() {
            @Override
            public void subscribe(SingleEmitter<List<Photo>> emitter) throws Exception {
                List<Photo> photos = null;
                try {
                    CSFSession sfSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                    Response res = AssetCollectionResource.getInstance().getBranetecAlbumPhotos(sfSession, externalId, startIndex, limitAmount);

                    String response = res.getResponseString();
                    AssetResponse assetResponse = BaseModel.fromString(response, AssetResponse.class);

                    photos = AssetToPhotoMapper.createPhotosFromAssetEntity(assetResponse, String.valueOf(externalId));

                    // This step runs before onSuccess, so an exception from it fails the whole
                    // Single.
                    mAssetValidator.checkForUnavailablePhotosObservable(photos).blockingGet();

                    emitter.onSuccess(photos);
                } catch (Throwable throwable) {
                    // Failures in the fetch, parse, mapping or the step above all end here; no
                    // partial list is emitted.
                    emitter.onError(throwable);
                }
            }
        });
    }

    /**
     * Fetches the photo that belongs to an asset ref.
     *
     * @param context Android context to build data manager objects.
     * @param assetRef unique identifier for branetec photo used to fetch a photo.
     * @param originalPhoto the original photo before it was sent to media card.
     *
     * @return Maybe with the fetched photo, empty if no asset was found
     */
    public Maybe<IBuilderPhoto> getAssetFromAssetRef(final Context context, final String assetRef, final IBuilderPhoto originalPhoto) {
        return Maybe.create(new MaybeOnSubscribe<IBuilderPhoto>() {
            @Override
            public void subscribe(MaybeEmitter<IBuilderPhoto> emitter) throws Exception {
                try {
                    CSFSession sfSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                    // Fetch the asset for the truncated asset ref.
                    List<Asset> assetResponse = AssetResource.getInstance().getAssetList(sfSession, Collections.singletonList(CUserAssetUtils.getTruncatedPath(assetRef)));
                    // No match completes the Maybe empty rather than erroring; with several
                    // matches only the first is used.
                    if (assetResponse.size() == 0) {
                        emitter.onComplete();
                    } else {
                        CEndpoints sfEndpoints = CEndpointsManager.getEndpoints(sfSession);
                        IBuilderPhoto assetPhoto = AssetToPhotoMapper.createPhotoFromAsset(assetResponse.get(0), sfEndpoints);

                        // A null mapping result is treated the same as no match.
                        if (assetPhoto != null) {
                            // Doing this ensures that the JournalCore stays the same for this user.
                            if (originalPhoto.getJournalCore() != null && !TextUtils.isEmpty(originalPhoto.getJournalCore())) {
                                assetPhoto.setJournalCore(originalPhoto.getJournalCore());
                            }
                            emitter.onSuccess(assetPhoto);
                        } else {
                            emitter.onComplete();
                        }
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Fetches a list of assets from a Branetec account based on their asset refs.
     *
     * @param context Android context to build data manager objects.
     * @param assetRefs asset refs of the assets to fetch.
     *
     */
    public Single <List<Asset>> getAssetsFromAssetRefs(final Context context, final List<String> assetRefs) {
        // The refs are passed through as given, not truncated as in getAssetFromAssetRef, and the
        // resource's list is emitted unchanged.
        return Single.create(new SingleOnSubscribe<List<Asset>>() {
            @Override
            public void subscribe(SingleEmitter<List<Asset>> emitter) throws Exception {
                try {
                    CSFSession sfSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                    List<Asset> assetResponse = AssetResource.getInstance().getAssetList(sfSession, assetRefs);

                    emitter.onSuccess(assetResponse);
                } catch (Throwable throwable) {
                    emitter.onError(throwable);
                }
            }
        });
    }

    /**
     * Fetches Branetec album photos from shared albums
     *
     * @param context Android context to build data manager objects.
     * @param albumId unique ID for data manager to query service.
     * @param dataCenter data centre of the person whom shared album belongs to
     * @param ownerAccountId account id of the person whom shared album belongs to
     * @param startIndex Start index for assets within collection.
     * @param limitAmount How many assets to fetch within collection group.
     *
     * @return Photos from a particular Branetec shared album
     */
    public Single <List<Photo>> getSharedAlbumPhotos(final Context context, final long albumId,
                                                                               final String dataCenter, final long ownerAccountId,
                                                                               final int startIndex, final int limitAmount) {
        return Single.create(new SingleOnSubscribe<List<Photo>>() {
            @Override
            public void subscribe(SingleEmitter<List<Photo>> emitter) throws Exception {
                List<Photo> photos = null;
                try {
                    CSFSession sfSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                    Response res = AssetCollectionResource.getInstance()
                            .getBranetecSharedAlbumPhotos(sfSession, albumId, dataCenter, ownerAccountId, startIndex,
                                    limitAmount);

                    String response = res.getResponseString();
                    AssetResponse assetResponse = BaseModel.fromString(response, AssetResponse.class);

                    photos = AssetToPhotoMapper.createPhotosFromAssetEntity(assetResponse, String.valueOf(albumId));

                    // Every photo from this call is flagged as a friend's photo. A null list from
                    // the mapper throws here and ends in onError.
                    for (Photo photo : photos) {
                        photo.setIsFriendsPhoto(true);
                    }

                    emitter.onSuccess(photos);
                } catch (Throwable throwable) {
                    emitter.onError(throwable);
                }
            }
        });
    }

    /**
     * Fetches Branetec album from a collection based on id.
     *
     * @param context Android context to build data manager objects.
     *
     */
    public Single <PhotoAlbum> getBranetecAlbum(final Context context, long albumId) {
        final long fetchAlbumId = albumId;
        return Single.create(new SingleOnSubscribe<PhotoAlbum>() {
            @Override
            public void subscribe(SingleEmitter<PhotoAlbum> emitter) throws Exception {
                try {
                    CSFSession sfSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                    Response res = AssetCollectionResource.getInstance().getBranetecAlbum(sfSession, fetchAlbumId);
                    CollectionResponse collectionResponse = BaseModel.fromString(res.getResponseString(), CollectionResponse.class);

                    boolean albumFound = false;
                    for (PhotoAlbum photoAlbum : CollectionToPhotoAlbumMapper.createPhotoAlbumsFromCollectionsResponse(collectionResponse)) {
                        // IDs are compared as decimal strings, e.g. 42 matches external ID "42". A
                        // null external ID throws and is reported through the catch below.
                        if (photoAlbum.getExternalId().equals("" + fetchAlbumId)) {
                            Logger.d("just created album found, album ID: " + fetchAlbumId);
                            // The break stops after the first match, so the Single is signalled
                            // only once.
                            emitter.onSuccess(photoAlbum);
                            albumFound = true;
                            break;
                        }
                    }

                    // An album missing from the response is an error, not an empty result.
                    if (! albumFound) {
                        Logger.e("just created album not found, album ID: " + fetchAlbumId);
                        emitter.onError(new Throwable("album not found: " + fetchAlbumId));
                    }
                } catch (Throwable throwable) {
                    emitter.onError(throwable);
                }

            }
        });
    }

    /**
     * Fetches Branetec albums from a user's Branetec account.
     *
     * @param context Android context to build data manager objects.
     *
     */
    public Single <List<PhotoAlbum>> getBranetecAlbums(final Context context, final int offset, final int limit) {
        // offset and limit are passed through unchanged for paging.
        return Single.create(new SingleOnSubscribe<List<PhotoAlbum>>() {
            @Override
            public void subscribe(SingleEmitter<List<PhotoAlbum>> emitter) throws Exception {
                try {
                    CSFSession sfSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                    Response res = AssetCollectionResource.getInstance().getBranetecAlbums(sfSession, offset, limit);
                    String response = res.getResponseString();
                    CollectionResponse collectionResponse = BaseModel.fromString(response, CollectionResponse.class);

                    List<PhotoAlbum> photoAlbumList = CollectionToPhotoAlbumMapper.createPhotoAlbumsFromCollectionsResponse(collectionResponse);

                    emitter.onSuccess(photoAlbumList);
                } catch (Throwable throwable) {
                    emitter.onError(throwable);
                }
            }
        });
    }

    /**
     * Fetches Branetec shared albums from a user's Branetec account.
     *
     * @param context Android context to build data manager objects.
     *
     */
    public Single <List<PhotoAlbum>> getBranetecSharedAlbums(final Context context, final int offset, final int limit) {
        return Single.create(new SingleOnSubscribe<List<PhotoAlbum>>() {
            @Override
            public void subscribe(SingleEmitter<List<PhotoAlbum>> emitter) throws Exception {
                try {
                    CSFSession sfSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                    Response res = AssetCollectionResource.getInstance().getBranetecSharedAlbums(sfSession, offset, limit);
                    String response = res.getResponseString();
                    // Shared albums use a different response type, parsed here with a plain Gson
                    // instance.
                    SharedAlbumsResponse response1 = new Gson().fromJson(response, SharedAlbumsResponse.class);

                    List<PhotoAlbum> photoAlbumList = CollectionToPhotoAlbumMapper.createSharedPhotoAlbumsFromResponse(response1);

                    emitter.onSuccess(photoAlbumList);
                } catch (Throwable throwable) {
                    emitter.onError(throwable);
                }
            }
        });
    }

    /**
     * Renames a Branetec album by updating its caption and description tags.
     *
     * @param context Android context to build data manager objects.
     *
     */
    public Completable updateBranetecAlbumName(final Context context, final long albumId, final String newName) {
        final long fetchAlbumId = albumId;
        final String newAlbumName = newName;
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {

                // There is no local catch; exceptions from the fetch, JSON parsing or post reach
                // the subscriber through Completable.create.
                CSFSession sfSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                // The current album is fetched first so the post sends the full collection with
                // only its tags changed.
                Response res = AssetCollectionResource.getInstance().getBranetecAlbum(sfSession, fetchAlbumId);
                Collection collection = AssetCollectionResource.getInstance().asCollection(new JSONObject(res.getResponseString()));
                JSONObject captionJSON = new JSONObject();
                final String captionKey = "caption";
                captionJSON.put("key", captionKey);
                captionJSON.put("value", newAlbumName);
                JSONObject descriptionJSON = new JSONObject();
                final String descriptionKey = "description";
                descriptionJSON.put("key", descriptionKey);
                descriptionJSON.put("value", "Album renamed to " + newAlbumName);
                // The list passed holds exactly these two tags: caption carries the new name, and
                // description reads e.g. "Album renamed to Summer" for "Summer". No other user
                // tags are included in it.
                collection.setUserTagsList(Arrays.asList(captionJSON, descriptionJSON));
                AssetCollectionResource.getInstance().post(sfSession, collection);
                emitter.onComplete();
            }
        });
    }
}
