/*
 * Turns server album data into PhotoAlbum objects for the app. One public method reads entities
 * from a CollectionResponse and the other reads social albums from a SharedAlbumsResponse. Each
 * copies the id, name, create date, owner account id and data center into a new PhotoAlbum. Owned
 * albums take their name from user tags through getAlbumNameFromTags, while shared albums use
 * their caption directly. Each album's cover Photo is built from its first asset, with remote URIs
 * formed from endpoints cached for the active session, so a session and cached endpoints must
 * exist whenever an album has a first asset.
 */
package com.branetec.mobile.component.apis.branetec.mappers;

import android.net.Uri;
import android.text.TextUtils;

import com.branetec.mobile.builder.common.Photo;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.datamodel.assets.social.SharedAlbumsResponse;
import com.branetec.mobile.checkout.datamodel.assets.social.SocialAlbum;
import com.branetec.mobile.checkout.datamodel.assets.social.SocialPhoto;
import com.branetec.mobile.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.component.apis.branetec.responses.CollectionResponse;
import com.branetec.mobile.component.apis.branetec.responses.pojos.AssetId;
import com.branetec.mobile.component.apis.branetec.responses.pojos.Entity;
import com.branetec.mobile.component.apis.branetec.responses.pojos.Tag;
import com.branetec.mobile.component.sharedmodels.PhotoAlbum;

import java.util.ArrayList;
import java.util.List;

public class CollectionToPhotoAlbumMapper {

    private static final String TAG = CollectionToPhotoAlbumMapper.class.getName();
    /**
     * Tag key read only when the name tag is missing or empty.
     */
    private static final String ENTITY_KEY_ALBUM_NAME = "caption";
    /**
     * Tag key read first for an album's display name.
     */
    private static final String TAG_KEY_ALBUM_NAME = "name";

    /**
     * Returns a new list in the response's entity order. A null response or a null entity list
     * yields an empty list, never null. Numeric ids become strings, so an entity id of 42 gives
     * the album id "42".
     */
    public static List<PhotoAlbum> createPhotoAlbumsFromCollectionsResponse(
            CollectionResponse response) {
        List<PhotoAlbum> photoAlbums = new ArrayList<PhotoAlbum>();
        if (response != null && response.getEntities() != null) {
            for (Entity entity : response.getEntities()) {
                String albumName = getAlbumNameFromTags(entity);
                String id = String.valueOf(entity.getId());
                long createDate = entity.getCreateDate();
                long ownerAccountId = entity.getOwnerAccountId();
                // The cover may be null when the entity has no first asset id.
                PhotoAlbum photoAlbum = new PhotoAlbum(id, albumName, getCoverPhoto(entity), createDate);
                photoAlbum.setOwnerAccountId(ownerAccountId);
                photoAlbum.setDataCenter(entity.getDataCenter());
                photoAlbums.add(photoAlbum);
            }
        }
        return photoAlbums;
    }

    /**
     * Follows the same mapping as the collection path, but for shared albums. The caption is used
     * as the name as-is, with no tag lookup, and the cover comes from getSharedCoverPhoto. Null
     * input also gives an empty list.
     */
    public static List<PhotoAlbum> createSharedPhotoAlbumsFromResponse(SharedAlbumsResponse response) {
        List<PhotoAlbum> photoAlbums = new ArrayList<PhotoAlbum>();
        if (response != null && response.getAlbums() != null) {
            for (SocialAlbum socialAlbum : response.getAlbums()) {
                String albumName = socialAlbum.getCaption();
                String id = String.valueOf(socialAlbum.getId());
                long createDate = socialAlbum.getCreateDate();
                long ownerAccountId = socialAlbum.getOwnerAccountId();
                PhotoAlbum photoAlbum = new PhotoAlbum(id, albumName, getSharedCoverPhoto(socialAlbum), createDate);
                photoAlbum.setOwnerAccountId(ownerAccountId);
                photoAlbum.setDataCenter(socialAlbum.getDataCenter());
                photoAlbums.add(photoAlbum);
            }
        }
        return photoAlbums;
    }

    /**
     * Scans every user tag without stopping, so when a key repeats, the last value wins: tags name
     * "A" then name "B" give "B". The tag list and each tag's key are dereferenced directly, so
     * neither may be null.
     */
    private static String getAlbumNameFromTags(Entity entity) {
        String albumName = "";
        for (Tag tag : entity.getUserTags()) {
            if (tag.getKey().equals(TAG_KEY_ALBUM_NAME)) {
                albumName = tag.getValue();
            }
        }
        // Fall back to the caption tag when no name tag is set
        if (TextUtils.isEmpty(albumName)) {
            for (Tag tag : entity.getUserTags()) {
                if (tag.getKey().equals(ENTITY_KEY_ALBUM_NAME)) {
                    albumName = tag.getValue();
                }
            }
        }
        // Returns "" when neither key is present or both hold empty values. For tags name "" and
        // caption "Trip", the empty name triggers the fallback and "Trip" is returned.
        return albumName;
    }


    /**
     * Returns null when the entity has no first asset id. Otherwise it returns a Photo tagged with
     * the BRANETEC source type, carrying the asset id as external id and the entity id as album
     * id. The remote URI fields are set only when the matching endpoint and the asset's thumbnail
     * encryption value are non-null, so a Photo can come back with none of them set.
     */
    private static Photo getCoverPhoto(Entity entity){
        AssetId assetId = entity.getFirstAssetId();
        Photo photo = null;
        if (assetId!=null) {
            // Endpoints are read from the cache for the active session; no network fetch happens
            // here.
            String thumbnailerEndpoint = CEndpointsManager.getCachedEndpoints(
                    SFSessionManager.getActiveSession()).getThumbnailerEndpoint();
            String pictEndpoint = CEndpointsManager.getCachedEndpoints(
                    SFSessionManager.getActiveSession()).getPictEndpoint();
            photo = new Photo();
            photo.setSourceTypeTag(CAssetManager.AssetSourceType.BRANETEC);
            photo.setExternalId(String.valueOf(assetId.getAssetId()));
            photo.setAlbum_id(String.valueOf(entity.getId()));
            if (thumbnailerEndpoint != null && assetId.getThumbnailEncryption() != null) {
                // Path segments are appended to the endpoint with no separator added, so the
                // endpoint must already end with a slash.
                Uri uriThumb = Uri.parse(thumbnailerEndpoint + "thumbnail/" + assetId.getThumbnailEncryption());
                photo.setThumbnailRemoteUri(uriThumb);
            }
            if (pictEndpoint != null && assetId.getThumbnailEncryption()!=null) {
                Uri uriFull = Uri.parse(thumbnailerEndpoint + "productrenderer/original/" + assetId.getThumbnailEncryption());
                photo.setRemoteUri(uriFull);
                // The thumbnail encryption value also serves as the photo's asset reference.
                photo.setAssetRef(assetId.getThumbnailEncryption());
                // The preview is stored as a string rather than a Uri, and it requests a
                // 960-pixel-high rendition through the height query parameter.
                photo.setPreviewResRemoteUri(thumbnailerEndpoint + "thumbnail/" + assetId.getThumbnailEncryption() + "?height=960");
            }
        }
        return photo;
    }

    /**
     * Mirrors getCoverPhoto for a SocialAlbum. The album's first SocialPhoto supplies the asset id
     * and encryption value, and the album's own id becomes the photo's album id. Returns null when
     * the album has no first photo.
     */
    private static Photo getSharedCoverPhoto(SocialAlbum album){
        SocialPhoto assetId = album.getFirstAssetId();
        Photo photo = null;
        if (assetId!=null) {
            String thumbnailerEndpoint = CEndpointsManager.getCachedEndpoints(
                    SFSessionManager.getActiveSession()).getThumbnailerEndpoint();
            String pictEndpoint = CEndpointsManager.getCachedEndpoints(
                    SFSessionManager.getActiveSession()).getPictEndpoint();
            photo = new Photo();
            photo.setSourceTypeTag(CAssetManager.AssetSourceType.BRANETEC);
            photo.setExternalId(String.valueOf(assetId.getAssetId()));
            photo.setAlbum_id(String.valueOf(album.getId()));
            if (thumbnailerEndpoint != null && assetId.getThumbnailEncryption() != null) {
                Uri uriThumb = Uri.parse(thumbnailerEndpoint + "thumbnail/" + assetId.getThumbnailEncryption());
                photo.setThumbnailRemoteUri(uriThumb);
            }
            if (pictEndpoint != null && assetId.getThumbnailEncryption()!=null) {
                Uri uriFull = Uri.parse(thumbnailerEndpoint + "productrenderer/original/" + assetId.getThumbnailEncryption());
                photo.setRemoteUri(uriFull);
                photo.setAssetRef(assetId.getThumbnailEncryption());
                photo.setPreviewResRemoteUri(thumbnailerEndpoint + "thumbnail/" + assetId.getThumbnailEncryption() + "?height=960");
            }
        }
        return photo;
    }
}
