/*
 * Turns server asset records into Photo objects, and builds Photos for shared-album social photos.
 * Entities are first converted to Asset beans, then every path meets in createPhoto. createPhoto
 * reads status, name, checksum and journal core from tag lists, and builds all image URLs and the
 * asset ref from the THUMBNAIL file entry joined to endpoint bases. It picks album ids from parent
 * collection references and the date taken from GPS EXIF stamps or the asset's own date. When
 * endpoints are null, those cached for the active session are used. Null assets, missing endpoints
 * and assets tagged gone or unavailable give null, and the list builders drop those nulls.
 */
package com.branetec.mobile.component.apis.branetec.mappers;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.branetec.android.generated.v2.bean.Asset;
import com.branetec.android.generated.v2.bean.File;
import com.branetec.android.generated.v2.bean.ParentCollectionReferences;
import com.branetec.android.generated.v2.bean.Tag;
import com.branetec.mobile.builder.common.Photo;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.datamodel.assets.social.SharedAlbumPhotosResponse;
import com.branetec.mobile.checkout.datamodel.assets.social.SocialPhoto;
import com.branetec.mobile.checkout.datamodel.assets.social.SocialPhotoEntity;
import com.branetec.mobile.checkout.internal.biz.AssetManager;
import com.branetec.mobile.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.component.apis.branetec.responses.AssetResponse;
import com.branetec.mobile.component.apis.branetec.responses.pojos.Entity;
import com.branetec.mobile.component.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class AssetToPhotoMapper {
    /**
     * These are file type names compared with File.getFileType. THUMBNAIL drives every URL and the
     * asset ref, and HIRES is only a fallback for width and height.
     */
    public static final String KEY_ENTITY_FILES_HIRES = "HIRES";
    public static final String KEY_ENTITY_FILES_LOWRES = "LOWRES";
    public static final String KEY_ENTITY_FILES_THUMBNAIL = "THUMBNAIL";
    public static final String KEY_EXIF_GPS_LAT = "GPS Latitude";
    public static final String KEY_EXIF_GPS_LAT_REF = "GPS Latitude Ref";
    public static final String KEY_EXIF_GPS_LONG = "GPS Longitude";
    public static final String KEY_EXIF_GPS_LONG_REF = "GPS Longitude Ref";
    private static final String KEY_EXIF_GPSDATESTAMP = "GPSDateStamp";
    private static final String KEY_EXIF_GPSTIMESTAMP = "GPSTimeStamp";
    private static final String TAG = AssetToPhotoMapper.class.getCanonicalName();

    /**
     * The GPS stamps are used only when both are non-empty. Otherwise the asset's own dateTaken is
     * used, and null becomes 0, so the result is never null.
     */
    private static long calculateDateTaken(List<Tag> exifTags, Long dateTaken) {
        if (exifTags != null && isDateTakenInGeoExifData(exifTags)) {
            return getDateTakenFromExifData(exifTags);
        } else {
            return dateTaken == null ? 0 : dateTaken;
        }
    }

    /**
     * Serializes the Entity to JSON text with a default Gson, parses it into a JSONObject and
     * hands that to Asset.newFromJSON. The result depends on Entity's serialized field names
     * lining up with the keys newFromJSON reads. Any exception is printed and null is returned,
     * which createPhoto then turns into a null Photo.
     */
    public static Asset convertEntityToAsset(Entity entity) {
        Asset asset = null;
        try {
            Gson gs = new GsonBuilder().create();
            asset = Asset.newFromJSON(new JSONObject(gs.toJson(entity)));
        } catch (Exception jsone) {
            jsone.printStackTrace();
        }

        return asset;
    }

    /**
     * The asset's files list and tag lists must be non-null, because the helpers loop over them
     * directly. Every File's type must also be non-null, since equals is called on it.
     */
    public static Photo createPhoto(CEndpoints endpoints, Asset asset) {
        if (asset == null) {
            return null;
        }

        // if no endpoints are given, get them from cache.
        if (endpoints == null) {
            // The cache lookup uses whatever session is active at call time. Without a cached
            // entry, no Photo can be built and null is returned.
            endpoints = CEndpointsManager.getCachedEndpoints(SFSessionManager.getActiveSession());
            if (endpoints == null) {
                return null;
            }
        }

        // Status is checked before any field is built. UNAVAILABLE (tagged gone or unavailable)
        // yields null, while UNKNOWN and NOTSET pass through and are stored on the photo. UNKNOWN
        // photos are the ones AssetValidator later rechecks against the server.
        CAssetManager.AssetStatus assetStatus = getAssetStatusFromSystemTags(asset.getSystemTagsList());

        if (assetStatus == CAssetManager.AssetStatus.UNAVAILABLE) {
            Logger.e(TAG, "Asset is gone: " + asset);
            return null;
        }

        String assetId = String.valueOf(asset.getId());
        String name = getPhotoNameFromUserTags(asset.getUserTagsList());
        // create different resolutions urls
        String baseRendererGalleryPreviewResolutionUrl = getBranetecImageGalleryPreviewResUrlFromEntity(asset.getFilesList(), endpoints);
        String baseRendererPreviewResolutionUrl = getBranetecImageLowResUrlFromEntity(asset.getFilesList(), endpoints);
        String baseRendererHiResolutionUrl = getBranetecImageHiResUrlFromEntity(asset.getFilesList(), endpoints);
        String baseRendererThumbnailResolutionUrl = getBranetecImageThumbnailUrlFromEntity(asset.getFilesList(), endpoints);
        String relativePath = getBranetecRelativePath(asset.getFilesList());

        String imageUrl = baseRendererHiResolutionUrl;

        if (TextUtils.isEmpty(baseRendererHiResolutionUrl)) {
            imageUrl = baseRendererPreviewResolutionUrl;
        }

        String sha1 = getSha1FromSystemTags(asset.getSystemTagsList());

        String journalCore = getJournalCoreFromSystemTags(asset.getSystemTagsList());
        ArrayList<String> parentAlbumIds = getParentAlbumIdsFromAsset(asset);
        String albumId = getAlbumIdFromAsset(asset);

        // For example, if the GPS stamps are absent and getDateTaken returns null, date_taken is
        // 0.
        long date_taken = calculateDateTaken(asset.getExifTagsList(), asset.getDateTaken());
        int width = getWidthFromEntity(asset.getFilesList());
        int height = getHeightFromEntity(asset.getFilesList());

        Photo photo = new Photo();
        photo.setJournalCore(journalCore);
        photo.setSourceTypeTag(CAssetManager.AssetSourceType.BRANETEC);
        photo.setAssetStatus(assetStatus);

        // When the asset has no THUMBNAIL file, every derived URL is null. The remote, preview and
        // gallery URIs are then left unset.
        if (imageUrl != null) {
            photo.setRemoteUri(Uri.parse(imageUrl));
            photo.setPreviewResRemoteUri(baseRendererPreviewResolutionUrl);
            photo.setGalleryPreviewResUri(baseRendererGalleryPreviewResolutionUrl);
        }

        photo.setExternalId(assetId);

        if (baseRendererThumbnailResolutionUrl != null) {
            photo.setThumbnailRemoteUri(Uri.parse(baseRendererThumbnailResolutionUrl));
        }

        // The asset ref is the THUMBNAIL file's url, the same string embedded in each renderer
        // URL. AssetValidator truncates it to look up existence.
        if (relativePath != null)
            photo.setAssetRef(relativePath);
        // The same resolved name, from the Name, Caption or fileName tag, is stored as both name
        // and caption.
        photo.setName(name);
        photo.setCaption(name);
        photo.setDate_taken(date_taken);
        photo.setAlbum_id(albumId);
        photo.setWidth(width);
        photo.setHeight(height);
        photo.setSHA1(sha1);
        photo.setParentAlbumIds(parentAlbumIds);
        photo.setFavorite(AssetManager.Companion.isFavorite(asset));
        return photo;
    }

    /**
     * Only reorders the arguments for createPhoto.
     */
    public static Photo createPhotoFromAsset(Asset asset, CEndpoints endpoints) {
        return createPhoto(endpoints, asset);
    }

    /**
     * Passes null endpoints, so the endpoints cached for the active session are used.
     */
    public static Photo createPhotoFromEntity(Entity entity) {
        return createPhotoFromEntity(entity, null);
    }

    public static Photo createPhotoFromEntity(Entity entity, CEndpoints endpoints) {
        return createPhoto(endpoints, convertEntityToAsset(entity));
    }

    public static ArrayList<Photo> createPhotosFromAssetEntity(AssetResponse assetResponse,
                                                               String album_id) {
        // Passes null endpoints, which means cached endpoints are used for every entity.
        return createPhotosFromAssetEntity(assetResponse, album_id, null);
    }

    /**
     * A null list gives an empty result, and assets for which createPhoto returns null are
     * dropped.
     */
    public static ArrayList<Photo> createPhotosFromAssetList(List<Asset> assetList) {
        ArrayList<Photo> photos = new ArrayList<Photo>();
        if (assetList != null) {
            for (Asset asset : assetList) {
                Photo photo = createPhoto(null, asset);
                if (photo != null) {
                    photos.add(photo);
                }
            }
        }

        return photos;
    }

    private static ArrayList<Photo> createPhotosFromAssetEntity(AssetResponse assetResponse,
                                                                String album_id, CEndpoints endpoints) {

        ArrayList<Photo> photos = new ArrayList<Photo>();

        if (assetResponse != null) {
            // getEntities must be non-null whenever the response is non-null, since it is iterated
            // without a check.
            for (Entity entity : assetResponse.getEntities()) {
                Photo photo = createPhotoFromEntity(entity, endpoints);
                if (photo != null) {
                    // The caller's album_id overwrites the album id that createPhoto took from the
                    // parent collection references.
                    photo.setAlbum_id(album_id);
                    photos.add(photo);
                }
            }
        }
        return photos;
    }

    /**
     * Builds the URLs straight from the thumbnail encryption string, using the same path and
     * height patterns as the file-based helpers. Unlike createPhoto, null endpoints give null here
     * rather than a cache lookup. Status, date, album, checksum and favorite are not set.
     */
    private static Photo createSharedPhoto(CEndpoints endpoints, SocialPhoto photo) {
        if (photo == null || endpoints == null) {
            return null;
        }

        String assetId = String.valueOf(photo.getAssetId());
        String name = photo.getCaption();
        String baseRendererGalleryPreviewResolutionUrl = endpoints.getThumbnailerEndpoint() + "thumbnail/" + photo.getThumbnailEncryption() + "?height=512";
        String baseRendererPreviewResolutionUrl = endpoints.getThumbnailerEndpoint() + "thumbnail/" + photo.getThumbnailEncryption() + "?height=350";
        String baseRendererHiResolutionUrl = endpoints.getAssetRendererEndpoint() + "productrenderer/original/" + photo.getThumbnailEncryption();
        String baseRendererThumbnailResolutionUrl = endpoints.getThumbnailerEndpoint() + "thumbnail/" + photo.getThumbnailEncryption();
        String relativePath = photo.getThumbnailEncryption();
        String imageUrl = baseRendererHiResolutionUrl;

        if (TextUtils.isEmpty(baseRendererHiResolutionUrl)) {
            imageUrl = baseRendererPreviewResolutionUrl;
        }
        int width = photo.getWidth();
        int height = photo.getHeight();

        Photo shareableAsset = new Photo();
        shareableAsset.setSourceTypeTag(CAssetManager.AssetSourceType.BRANETEC);

        if (imageUrl != null) {
            shareableAsset.setRemoteUri(Uri.parse(imageUrl));
            shareableAsset.setPreviewResRemoteUri(baseRendererPreviewResolutionUrl);
            shareableAsset.setGalleryPreviewResUri(baseRendererGalleryPreviewResolutionUrl);
        }

        shareableAsset.setExternalId(assetId);

        if (baseRendererThumbnailResolutionUrl != null) {
            shareableAsset.setThumbnailRemoteUri(Uri.parse(baseRendererThumbnailResolutionUrl));
        }

        if (relativePath != null)
            shareableAsset.setAssetRef(relativePath);
        shareableAsset.setName(name);
        shareableAsset.setCaption(name);
        shareableAsset.setWidth(width);
        shareableAsset.setHeight(height);
        return shareableAsset;
    }

    public static List<Photo> createSharedPhotosFromResponse(SharedAlbumPhotosResponse assetResponse, String albumId, CEndpoints endpoints) {
        List<Photo> photos = new ArrayList<>();
        // Only the entity at index 1 is read, so a response needs at least two entities. For
        // example, a response with one entity gives an empty list.
        if (assetResponse != null && assetResponse.getEntities() != null && assetResponse.getEntities().size() > 1) {
            SocialPhotoEntity socialEntity = assetResponse.getEntities().get(1);

            if (socialEntity != null && socialEntity.getAssetIdList() != null) {
                for (SocialPhoto socialPhoto : socialEntity.getAssetIdList()) {
                    Photo photo = createSharedPhoto(endpoints, socialPhoto);
                    if (photo != null) {
                        photo.setAlbum_id(albumId);
                        photos.add(photo);
                    }
                }
            }
        }
        return photos;
    }

    /**
     * Takes the first positive collection id in list order. For example, collection ids [0, 42, 7]
     * give "42", while getParentAlbumIdsFromAsset would give ["42", "7"].
     */
    private static String getAlbumIdFromAsset(Asset asset) {
        String album_id = null;
        if (asset.getParentCollectionReferencesList() != null) {
            for (ParentCollectionReferences references : asset.getParentCollectionReferencesList()) {
                long curId = references.getCollectionId();
                if (curId > 0) {
                    album_id = String.valueOf(curId);
                    break;
                }
            }
        }
        return album_id;
    }

    /**
     * Matching ignores case. "Gone" or "unavailable" give UNAVAILABLE, "unknown" gives UNKNOWN and
     * "available" gives AVAILABLE. An empty or absent tag, or any other value, leaves NOTSET.
     */
    private static CAssetManager.AssetStatus getAssetStatusFromSystemTags(List<Tag> systemTags) {
        String assetStatus = getKeyFromList(systemTags,
                "assetStatus");

        CAssetManager.AssetStatus status = CAssetManager.AssetStatus.NOTSET;

        if (!TextUtils.isEmpty(assetStatus)) {
            if (assetStatus.toLowerCase().equals(
                    "gone")
                    || assetStatus
                    .toLowerCase()
                    .equals("unavailable")) {
                status = CAssetManager.AssetStatus.UNAVAILABLE;
            } else if (assetStatus
                    .toLowerCase()
                    .equals("unknown")) {
                /*
                 we know the asset for this photo could not be found during validation
                 this does not mean the asset has been deleted from the server.
                 */
                status = CAssetManager.AssetStatus.UNKNOWN;
                Logger.e(TAG, "Asset is unknown.");
            } else if (assetStatus.toLowerCase().equals(
                    "available")) {
                status = CAssetManager.AssetStatus.AVAILABLE;
            }

        }

        return status;
    }

    private static long getDateTakenFromExifData(List<Tag> exifTags) {
        long dateTaken;
        // The two stamps are joined with a space and parsed as "yyyy:MM:dd HH:mm:ss" in UTC, the
        // time zone of the GPS stamps. Text left over after the seconds, such as a fractional part,
        // is ignored by the parse. A parse failure gives 0.
        String modifiedDate = getKeyFromList(exifTags, KEY_EXIF_GPSDATESTAMP)
                + " " + getKeyFromList(exifTags, KEY_EXIF_GPSTIMESTAMP);
        SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            dateTaken = format.parse(modifiedDate).getTime();
        } catch (ParseException ex) {
            dateTaken = 0;
            Logger.e(TAG,
                    String.format("Unable to parse modifiedDate: %s", ex.getMessage()));

            ex.printStackTrace();
        }
        return dateTaken;
    }

    /**
     * Prefers the THUMBNAIL height and falls back to HIRES when the thumbnail height is 0 or there
     * is no thumbnail. If several files share a type, the last one wins. For example, thumbnail 0
     * and hires 1200 give 1200, and with neither the result is 0.
     */
    private static int getHeightFromEntity(List<File> files) {
        int thumbnailHeight = 0, hiresHeight = 0;

        for (File file : files) {
            if (file.getFileType().equals(KEY_ENTITY_FILES_THUMBNAIL)) {
                thumbnailHeight = file.getHeight();
            } else if (file.getFileType().equals(KEY_ENTITY_FILES_HIRES)) {
                hiresHeight = file.getHeight();
            }
        }

        return thumbnailHeight == 0 ? hiresHeight : thumbnailHeight;
    }

    /**
     * Returns "" instead of an absent or null tag value, so the photo's journal core is never
     * null.
     */
    private static String getJournalCoreFromSystemTags(List<Tag> systemTags) {
        String journalCore = getKeyFromList(systemTags,
                "journalCore");
        if (TextUtils.isEmpty(journalCore)) {
            journalCore = "";
        }
        return journalCore;
    }

    /**
     * Scans the whole list without stopping, so the last tag with a matching key wins. An absent
     * key gives "", but a matching tag whose value is null gives null. The list must be non-null.
     */
    private static String getKeyFromList(List<Tag> tags, String key) {
        String keyValue = "";
        for (Tag tag : tags) {
            if (tag.getKey().equals(key)) {
                keyValue = tag.getValue();
            }
        }

        return keyValue;
    }

    private static ArrayList<String> getParentAlbumIdsFromAsset(Asset asset) {
        ArrayList<String> parentAlbumIds = new ArrayList<String>();
        // Collects every positive collection id in list order. A null list gives an empty result.
        if (asset.getParentCollectionReferencesList() == null) {
            return parentAlbumIds;
        }
        for (ParentCollectionReferences references : asset.getParentCollectionReferencesList()) {
            long siteCollectionId = references.getCollectionId();
            if (siteCollectionId > 0) {
                parentAlbumIds.add(String.valueOf(siteCollectionId));
            }
        }
        return parentAlbumIds;
    }

    /**
     * Tries Name, then Caption, then fileName, moving on only while the value is empty or null. If
     * all three are missing, the result is "" or null.
     */
    private static String getPhotoNameFromUserTags(List<Tag> userTags) {
        String name = getKeyFromList(userTags, "Name");
        if (TextUtils.isEmpty(name)) {
            name = getKeyFromList(userTags, "Caption");
        }
        if (TextUtils.isEmpty(name)) {
            name = getKeyFromList(userTags, "fileName");
        }
        return name;
    }

    /**
     * Prefers the upload checksum tag, then falls back to sha-1, and returns "" when both are
     * empty.
     */
    private static String getSha1FromSystemTags(List<Tag> systemTags) {
        String shaValue = getKeyFromList(systemTags,
                "mobileTag_UploadChecksum");
        if (TextUtils.isEmpty(shaValue)) {
            shaValue = getKeyFromList(systemTags, "sha-1");
        }

        if (TextUtils.isEmpty(shaValue)) {
            shaValue = "";
        }

        return shaValue;
    }

    /**
     * Uses the first THUMBNAIL file and asks the thumbnailer for a height of 512. The endpoint
     * string is joined with no separator added. With null endpoints the loop finds nothing to
     * return, and the result is null.
     */
    private static String getBranetecImageGalleryPreviewResUrlFromEntity(
            List<File> files, CEndpoints endpoints) {
        for (File file : files) {

            if (file.getFileType().equals(KEY_ENTITY_FILES_THUMBNAIL)) {
                if (endpoints != null) {
                    return (endpoints.getThumbnailerEndpoint() + "thumbnail/"
                            + file.getUrl() + "?height=512");
                }
            }
        }
        return null;
    }

    /**
     * Despite being the hi-res URL, this is also built from the THUMBNAIL file's url, on the asset
     * renderer endpoint's original path.
     */
    private static String getBranetecImageHiResUrlFromEntity(
            List<File> files, CEndpoints endpoints) {
        for (File file : files) {

            if (file.getFileType().equals(KEY_ENTITY_FILES_THUMBNAIL)) {
                if (endpoints != null) {
                    return (endpoints.getAssetRendererEndpoint()
                            + "productrenderer/original/" + file.getUrl());
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as the gallery URL, but with height 350. This is the URL stored as the preview
     * URI.
     */
    private static String getBranetecImageLowResUrlFromEntity(
            List<File> files, CEndpoints endpoints) {
        for (File file : files) {

            if (file.getFileType().equals(KEY_ENTITY_FILES_THUMBNAIL)) {
                if (endpoints != null) {
                    return (endpoints.getThumbnailerEndpoint() + "thumbnail/"
                            + file.getUrl() + "?height=350");
                }
            }
        }
        return null;
    }

    /**
     * Same thumbnailer path with no height parameter.
     */
    private static String getBranetecImageThumbnailUrlFromEntity(
            List<File> files, CEndpoints endpoints) {
        for (File file : files) {

            if (file.getFileType().equals(KEY_ENTITY_FILES_THUMBNAIL)) {
                if (endpoints != null) {
                    return (endpoints.getThumbnailerEndpoint() + "thumbnail/"
                            + file.getUrl());
                }
            }
        }
        return null;
    }

    /**
     * Needs no endpoints, so the asset ref is set even when the URL helpers would return null.
     */
    private static String getBranetecRelativePath(List<File> files) {
        for (File file : files) {

            if (file.getFileType().equals(KEY_ENTITY_FILES_THUMBNAIL)
                    ) {
                return (file.getUrl());
            }
        }
        return null;
    }

    /**
     * Mirrors getHeightFromEntity: the THUMBNAIL width unless it is 0, otherwise the last HIRES
     * width, otherwise 0.
     */
    private static int getWidthFromEntity(List<File> files) {
        int thumbnailWidth = 0, hiresWidth = 0;

        for (File file : files) {
            if (file.getFileType().equals(KEY_ENTITY_FILES_THUMBNAIL)) {
                thumbnailWidth = file.getWidth();
            } else if (file.getFileType().equals(KEY_ENTITY_FILES_HIRES)) {
                hiresWidth = file.getWidth();
            }
        }

        return thumbnailWidth == 0 ? hiresWidth : thumbnailWidth;
    }

    /**
     * Both GPS stamps must be non-empty. A date without a time, or a time without a date, falls
     * back to the asset's dateTaken.
     */
    private static boolean isDateTakenInGeoExifData(List<Tag> exifTags) {
        return !TextUtils.isEmpty(getKeyFromList(exifTags,
                KEY_EXIF_GPSTIMESTAMP))
                && !TextUtils.isEmpty(getKeyFromList(exifTags,
                KEY_EXIF_GPSDATESTAMP));
    }
}
