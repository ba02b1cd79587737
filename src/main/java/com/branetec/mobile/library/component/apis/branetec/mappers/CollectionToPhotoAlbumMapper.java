/*
 * Turns two kinds of album listing into PhotoAlbum objects: the user's own collections from a
 * CollectionResponse and shared albums from a SharedAlbumsResponse. Each album gets its id as a
 * string, a name, its create date, its owner account id and its data center. It also gets a cover
 * Photo built from its first asset, with URLs from the active session's cached endpoints. A null
 * response or a null album list gives an empty list. The two cover builders run the same steps on
 * their own input types.
 */
package com.branetec.mobile.library.component.apis.branetec.mappers;

import android.net.Uri;
import android.text.TextUtils;

import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.datamodel.assets.social.SharedAlbumsResponse;
import com.branetec.mobile.library.checkout.datamodel.assets.social.SocialAlbum;
import com.branetec.mobile.library.checkout.datamodel.assets.social.SocialPhoto;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.component.apis.branetec.responses.CollectionResponse;
import com.branetec.mobile.library.component.apis.branetec.responses.pojos.AssetId;
import com.branetec.mobile.library.component.apis.branetec.responses.pojos.Entity;
import com.branetec.mobile.library.component.apis.branetec.responses.pojos.Tag;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;

import java.util.ArrayList;
import java.util.List;

public class CollectionToPhotoAlbumMapper {
    /**
     * Compared case-sensitively with user tag keys; "name" is preferred and "caption" is the
     * fallback.
     */
    private static final String TAG_KEY_ALBUM_NAME = "name";
    private static final String ENTITY_KEY_ALBUM_NAME = "caption";

    /**
     * Albums keep response order; the cover is null for an entity that has no first asset id.
     */
    public static List<PhotoAlbum> createPhotoAlbumsFromCollectionsResponse(CollectionResponse collectionResponse) {
        List<PhotoAlbum> photoAlbums = new ArrayList<>();

        if(collectionResponse != null && collectionResponse.getEntities() != null) {
            for (Entity entity : collectionResponse.getEntities()) {
                String albumName = getAlbumNameFromTags(entity);
                String id = String.valueOf(entity.getId());
                long createDate = entity.getCreateDate();

                long ownerAccountID = entity.getOwnerAccountId();
                PhotoAlbum photoAlbum  = new PhotoAlbum(id, albumName, getCoverPhoto(entity), createDate);
                photoAlbum.setOwnerAccountId(ownerAccountID);
                photoAlbum.setDataCenter(entity.getDataCenter());

                photoAlbums.add(photoAlbum);

            }
        }
        return photoAlbums;
    }

    /**
     * Shared albums take the caption field directly, with no tag lookup or fallback.
     */
    public static List<PhotoAlbum> createSharedPhotoAlbumsFromResponse(SharedAlbumsResponse sharedAlbumsResponse) {
        List<PhotoAlbum> sharedAlbums = new ArrayList<>();
        if(sharedAlbumsResponse != null && sharedAlbumsResponse.getAlbums() != null) {
            for (SocialAlbum socialAlbum : sharedAlbumsResponse.getAlbums()) {
                String albumName = socialAlbum.getCaption();
                String id = String.valueOf(socialAlbum.getId());
                long createDate = socialAlbum.getCreateDate();

                long ownerAccountID = socialAlbum.getOwnerAccountId();
                PhotoAlbum sharedAlbum = new PhotoAlbum(id, albumName, getSharedCoverPhoto(socialAlbum), createDate);
                sharedAlbum.setOwnerAccountId(ownerAccountID);
                sharedAlbum.setDataCenter(socialAlbum.getDataCenter());

                sharedAlbums.add(sharedAlbum);
            }
        }

        return sharedAlbums;
    }

    /**
     * Two passes are made: the last "name" tag wins, and only if that result is empty is the last
     * "caption" tag used. For example, name="" and caption="Trip" give "Trip"; with neither tag
     * the result is "".
     */
    private static String getAlbumNameFromTags(Entity entity) {
        String albumName = "";
        for (Tag tag : entity.getUserTags()) {
            if(tag.getKey().equals(TAG_KEY_ALBUM_NAME)) {
                albumName = tag.getValue();
            }
        }

        if(TextUtils.isEmpty(albumName)) {
            for (Tag tag : entity.getUserTags()) {
                if(tag.getKey().equals(ENTITY_KEY_ALBUM_NAME)) {
                    albumName = tag.getValue();
                }
            }
        }
        return albumName;
    }

    /**
     * The cover carries the first asset's id as external id and the collection id as album id. The
     * cached endpoints are fetched once for each endpoint value read.
     */
    private static Photo getCoverPhoto(Entity entity) {
        Photo coverPhoto = null;
        AssetId firstAsset = entity.getFirstAssetId();
        if(firstAsset != null) {
            String thumbnailerEndpoint = CEndpointsManager.getCachedEndpoints(SFSessionManager.getActiveSession()).getThumbnailerEndpoint();
            String pictEndpoint = CEndpointsManager.getCachedEndpoints(SFSessionManager.getActiveSession()).getPictEndpoint();

            coverPhoto = new Photo();
            coverPhoto.setSourceTypeTag(CAssetManager.AssetSourceType.BRANETEC);
            coverPhoto.setExternalId(String.valueOf(firstAsset.getAssetId()));
            coverPhoto.setAlbum_id(String.valueOf(entity.getId()));
            // The thumbnail URI is set only when the thumbnailer endpoint and the thumbnail
            // encryption value are both non-null.
            if(thumbnailerEndpoint != null && firstAsset.getThumbnailEncryption() != null)
            {
                Uri smallThumbNailUrl = Uri.parse(thumbnailerEndpoint + "thumbnail/"+ firstAsset.getThumbnailEncryption());
                coverPhoto.setThumbnailRemoteUri(smallThumbNailUrl);
            }
            // This block runs when the pict endpoint is non-null, but the hi-res and 960-high
            // preview URLs are built on the thumbnailer endpoint. The thumbnail encryption value
            // also becomes the asset reference.
            if(pictEndpoint != null && firstAsset.getThumbnailEncryption() != null)
            {
                Uri hiResUrl = Uri.parse(thumbnailerEndpoint + "productrenderer/original/" + firstAsset.getThumbnailEncryption());
                coverPhoto.setRemoteUri(hiResUrl);
                coverPhoto.setAssetRef(firstAsset.getThumbnailEncryption());
                coverPhoto.setPreviewResRemoteUri(thumbnailerEndpoint+"thumbnail/" +firstAsset.getThumbnailEncryption() +"?height=960");
            }
        }
        return  coverPhoto;
    }

    /**
     * Mirrors getCoverPhoto for a SocialAlbum and its SocialPhoto, returning null when there is no
     * first asset.
     */
    private static Photo getSharedCoverPhoto(SocialAlbum socialAlbum) {
        Photo coverPhoto = null;
        SocialPhoto firstAsset = socialAlbum.getFirstAssetId();
        if(firstAsset != null) {
            String thumbnailerEndpoint = CEndpointsManager.getCachedEndpoints(SFSessionManager.getActiveSession()).getThumbnailerEndpoint();
            String pictEndpoint = CEndpointsManager.getCachedEndpoints(SFSessionManager.getActiveSession()).getPictEndpoint();

            coverPhoto = new Photo();
            coverPhoto.setSourceTypeTag(CAssetManager.AssetSourceType.BRANETEC);
            coverPhoto.setExternalId(String.valueOf(firstAsset.getAssetId()));
            coverPhoto.setAlbum_id(String.valueOf(socialAlbum.getId()));
            if(thumbnailerEndpoint != null && firstAsset.getThumbnailEncryption() != null)
            {
                Uri smallThumbNailUrl = Uri.parse(thumbnailerEndpoint + "thumbnail/"+ firstAsset.getThumbnailEncryption());
                coverPhoto.setThumbnailRemoteUri(smallThumbNailUrl);
            }
            // The same gating as in getCoverPhoto: the pict endpoint is checked, and the URLs use
            // the thumbnailer endpoint.
            if(pictEndpoint != null && firstAsset.getThumbnailEncryption() != null)
            {
                Uri hiResUrl = Uri.parse(thumbnailerEndpoint + "productrenderer/original/" + firstAsset.getThumbnailEncryption());
                coverPhoto.setRemoteUri(hiResUrl);
                coverPhoto.setAssetRef(firstAsset.getThumbnailEncryption());
                coverPhoto.setPreviewResRemoteUri(thumbnailerEndpoint+"thumbnail/" +firstAsset.getThumbnailEncryption() +"?height=960");
            }
        }
        return  coverPhoto;
    }
}
