/*
 * Builds Photo objects from server asset records. An Entity is first serialized to JSON with Gson
 * and read back as an Asset. createPhoto then reads the asset's system tags, user tags, EXIF tags,
 * file list and parent collections, and builds image URLs against the given CEndpoints, or the
 * active session's cached endpoints when none is given. A null asset, missing endpoints or an
 * asset whose status tag says gone or unavailable gives a null Photo, and the list builders drop
 * those. Every image URL and the asset reference come from the first THUMBNAIL entry of the file
 * list.
 */
package com.branetec.mobile.library.component.apis.branetec.mappers;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.branetec.android.generated.v2.bean.Asset;
import com.branetec.android.generated.v2.bean.File;
import com.branetec.android.generated.v2.bean.ParentCollectionReferences;
import com.branetec.android.generated.v2.bean.Tag;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.internal.biz.AssetManager;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.apis.branetec.responses.AssetResponse;
import com.branetec.mobile.library.component.apis.branetec.responses.pojos.Entity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class AssetToPhotoMapper {
    /**
     * Compared with File.getFileType(); only THUMBNAIL and HIRES are matched in this class.
     */
    public static final String KEY_ENTITY_FILES_THUMBNAIL = "THUMBNAIL";
    public static final String KEY_ENTITY_FILES_LOWRES = "LOWRES";
    public static final String KEY_ENTITY_FILES_HIRES = "HIRES";
    /**
     * When both of these EXIF tags are non-empty, the date taken comes from them instead of the
     * asset's own date.
     */
    private static final String KEY_EXIF_GPSTIMESTAMP = "GPSTimeStamp";
    private static final String KEY_EXIF_GPSDATESTAMP = "GPSDateStamp";

    /**
     * Uses GPS EXIF stamps when both are present; otherwise it uses createDate, and a null
     * createDate gives 0. For example, with no GPS tags and createDate null the result is 0.
     */
    private static long calculateDateTaken(List<Tag> exifTags, Long createDate) {
        long calculatedDate;
        if (exifTags != null && isDateTakenInGeoExifData(exifTags)) {
            calculatedDate = getDateTakenFromExifData(exifTags);
        } else if (createDate == null) {
            calculatedDate = 0;
        } else {
            calculatedDate = createDate;
        }
        return calculatedDate;
    }

    /**
     * The entity is serialized to a JSON string with Gson and parsed into an Asset. Any failure is
     * logged and null is returned, which createPhoto then turns into a null Photo.
     */
    public static Asset convertEntityToAsset(Entity entity) {
        Gson gson = new GsonBuilder().create();
        Asset asset = null;
        try {
            asset = Asset.newFromJSON(new JSONObject(gson.toJson(entity)));
        } catch (Exception e) {
            Logger.e(e);
        }
        return asset;
    }

    /**
     * Returns null when asset is null, when no endpoints can be found, or when the status is
     * UNAVAILABLE. A null endpoints argument makes it fall back to the cached endpoints of the
     * active session.
     */
    public static Photo createPhoto(CEndpoints endpoints, Asset asset) {
        Photo photoBuilder = null;
        if (asset != null) {
            if (endpoints == null) {
                endpoints = CEndpointsManager.getCachedEndpoints(SFSessionManager.getActiveSession());
            }
            if(endpoints != null) {
                // NOTSET, UNKNOWN and AVAILABLE assets are all built; AssetValidator later
                // resolves the UNKNOWN ones.
                CAssetManager.AssetStatus assetStatus = getAssetStatusFromSystemTags(asset.getSystemTagsList());
                if (assetStatus != CAssetManager.AssetStatus.UNAVAILABLE) {
                    String externalId = String.valueOf(asset.getId());
                    String name = getPhotoNameFromUserTags(asset.getUserTagsList());
                    String galleryPreviewResUrl = getBranetecImageGalleryPreviewResUrlFromEntity(asset.getFilesList(), endpoints);
                    String previewResUrl = getBranetecImageLowResUrlFromEntity(asset.getFilesList(), endpoints);

                    String hiResUrl = getBranetecImageHiResUrlFromEntity(asset.getFilesList(), endpoints);

                    String thumbnailUrl = getBranetecImageThumbnailUrlFromEntity(asset.getFilesList(), endpoints);
                    String assetRef = getBranetecRelativePath(asset.getFilesList());

                    // With endpoints present, hiResUrl and previewResUrl are both null only when
                    // there is no THUMBNAIL file, so croppedUrl is null exactly then.
                    String croppedUrl = null;
                    if (!TextUtils.isEmpty(hiResUrl))
                        croppedUrl = hiResUrl;
                    else
                        croppedUrl = previewResUrl;

                    String sha1 = getSha1FromSystemTags(asset.getSystemTagsList());
                    String journalCore = getJournalCoreFromSystemTags(asset.getSystemTagsList());
                    ArrayList<String> parentCollectionIds = getParentAlbumIdsFromAsset(asset);
                    String albumID = getAlbumIdFromAsset(asset);
                    long dateTaken = calculateDateTaken(asset.getExifTagsList(), asset.getDateTaken());
                    int width = getWidthFromEntity(asset.getFilesList());
                    int height = getHeightFromEntity(asset.getFilesList());
                    photoBuilder = new Photo();
                    photoBuilder.setJournalCore(journalCore);
                    photoBuilder.setSourceTypeTag(CAssetManager.AssetSourceType.BRANETEC);
                    photoBuilder.setAssetStatus(assetStatus);
                    // Without a THUMBNAIL file the remote, preview and gallery URIs stay unset.
                    if (croppedUrl != null) {
                        photoBuilder.setRemoteUri(Uri.parse(croppedUrl));
                        photoBuilder.setPreviewResRemoteUri(previewResUrl);
                        photoBuilder.setGalleryPreviewResUri(galleryPreviewResUrl);
                    }
                    photoBuilder.setExternalId(externalId);
                    if (thumbnailUrl != null)
                        photoBuilder.setThumbnailRemoteUri(Uri.parse(thumbnailUrl));
                    if (assetRef != null) {
                        photoBuilder.setAssetRef(assetRef);
                    }
                    photoBuilder.setName(name);
                    // The same resolved name serves as both name and caption.
                    photoBuilder.setCaption(name);
                    photoBuilder.setDate_taken(dateTaken);
                    // This is the first positive parent collection id; createPhotosFromAssetEntity
                    // overwrites it with the album it was asked for.
                    photoBuilder.setAlbum_id(albumID);
                    photoBuilder.setWidth(width);
                    photoBuilder.setHeight(height);
                    photoBuilder.setSHA1(sha1);
                    photoBuilder.setParentAlbumIds(parentCollectionIds);
                    photoBuilder.setFavorite(AssetManager.Companion.isFavorite(asset));
                } else {
                    Logger.e("Asset is gone: " + asset);
                }
            }
        }
        return photoBuilder;
    }

    /**
     * Maps each asset with the cached endpoints; assets that map to null are skipped.
     */
    public static List<Photo> createPhotosFromAssetList(List<Asset> assets) {
        // A null asset list gives an empty list, not null.
        List<Photo> photos = new ArrayList<>();
        if (assets != null) {
            for (Asset asset : assets) {
                Photo photo = createPhoto(null, asset);
                if (photo != null) {
                    photos.add(photo);
                }
            }
        }
        return photos;
    }

    public static Photo createPhotoFromAsset(Asset asset, CEndpoints endpoints) {
        return createPhoto(endpoints, asset);
    }

    /**
     * Passes null endpoints, so createPhoto uses the active session's cached endpoints.
     */
    public static Photo createPhotoFromEntity(Entity entity) {
        return createPhotoFromEntity(entity, null);
    }

    /**
     * Only the first THUMBNAIL entry counts because of the break. The URL is thumbnailer endpoint
     * + "thumbnail/" + file url, with no separator added. Null endpoints give null even when the
     * entry exists.
     */
    private static String getBranetecImageThumbnailUrlFromEntity(List<File> files, CEndpoints endpoints) {
        String url = null;

        for (File file : files) {
            if (file.getFileType().equals(KEY_ENTITY_FILES_THUMBNAIL)) {
                if (endpoints != null) {
                    url = endpoints.getThumbnailerEndpoint() + "thumbnail/" + file.getUrl();
                }
                break;
            }
        }
        return url;
    }

    /**
     * Returns the raw url of the first THUMBNAIL entry with no endpoint prefix; createPhoto stores
     * it as the asset reference that AssetValidator truncates.
     */
    public static String getBranetecRelativePath(List<File> files) {
        String url = null;
        for (File file : files) {
            if (file.getFileType().equals(KEY_ENTITY_FILES_THUMBNAIL)) {
                url = file.getUrl();
                break;
            }
        }
        return url;
    }

    /**
     * Built on the asset renderer endpoint with "productrenderer/original/" and the THUMBNAIL
     * entry's url; it is null when endpoints are null or there is no such entry.
     */
    private static String getBranetecImageHiResUrlFromEntity(List<File> files, CEndpoints enpoints) {
        String url = null;
        for (File file : files) {
            if (file.getFileType().equals(KEY_ENTITY_FILES_THUMBNAIL)) {
                if (enpoints != null) {
                    url = enpoints.getAssetRendererEndpoint() + "productrenderer/original/" + file.getUrl();
                }
                break;
            }
        }
        return url;
    }

    /**
     * This is the thumbnail URL with "?height=350" appended; createPhoto stores it as the preview
     * URI.
     */
    private static String getBranetecImageLowResUrlFromEntity(List<File> files, CEndpoints endPoints) {
        String url = null;
        for (File file : files) {
            if (file.getFileType().equals(KEY_ENTITY_FILES_THUMBNAIL)) {
                if (endPoints != null) {
                    url = endPoints.getThumbnailerEndpoint() + "thumbnail/" + file.getUrl() + "?height=350";
                }
                break;
            }
        }
        return url;
    }

    /**
     * Same as the low-res URL but with "?height=512"; it is stored as the gallery preview URI.
     */
    private static String getBranetecImageGalleryPreviewResUrlFromEntity(List<File> files, CEndpoints endPoints) {
        String url = null;
        for (File file : files) {
            if (file.getFileType().equals(KEY_ENTITY_FILES_THUMBNAIL)) {
                if (endPoints != null) {
                    url = endPoints.getThumbnailerEndpoint() + "thumbnail/" + file.getUrl() + "?height=512";
                }
                break;
            }
        }
        return url;
    }

    public static ArrayList<Photo> createPhotosFromAssetEntity(AssetResponse assetResponse, String albumId) {
        return createPhotosFromAssetEntity(assetResponse, albumId, null);
    }

    /**
     * Entities that map to null are skipped. Each kept photo's album id is replaced by albumId,
     * overriding the parent collection id that createPhoto set.
     */
    private static ArrayList<Photo> createPhotosFromAssetEntity(AssetResponse assetResponse, String albumId, CEndpoints endPoints) {
        ArrayList<Photo> photos = new ArrayList<>();
        if (assetResponse != null) {
            List<Entity> assetEntities = assetResponse.getEntities();
            for (Entity e : assetEntities) {
                Photo photo = createPhotoFromEntity(e, endPoints);
                if (photo != null) {
                    photo.setAlbum_id(albumId);
                    photos.add(photo);
                }
            }
        }
        return photos;
    }

    /**
     * Missing tags come back as "" from getKeyFromList, so both must exist and be non-empty.
     */
    private static boolean isDateTakenInGeoExifData(List<Tag> exifTags) {
        String gpsTimeStamp = getKeyFromList(exifTags, KEY_EXIF_GPSTIMESTAMP);
        String gpsDateStamp = getKeyFromList(exifTags, KEY_EXIF_GPSDATESTAMP);
        return (!TextUtils.isEmpty(gpsTimeStamp) && !TextUtils.isEmpty(gpsDateStamp));
    }

    private static long getDateTakenFromExifData(List<Tag> exifTags) {
        long dateTaken = 0;
        // The date part is put first, then the time part, to match the "yyyy:MM:dd HH:mm:ss"
        // pattern. The string is parsed in UTC, the time zone of the GPS stamps.
        String gpsTimeStamp = getKeyFromList(exifTags, KEY_EXIF_GPSDATESTAMP);
        String gpsDateStamp = getKeyFromList(exifTags, KEY_EXIF_GPSTIMESTAMP);
        String dateTakenString = gpsTimeStamp + " " + gpsDateStamp;
        // Created per call because SimpleDateFormat is not thread-safe.
        DateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // A parse failure is logged and gives 0, the same value as having no date at all.
        try {
            Date parsedDate = dateFormat.parse(dateTakenString);
            dateTaken = parsedDate.getTime();
        } catch (ParseException e) {
            Logger.e(String.format("Unable to parse modifiedDate: %s", e.getMessage()));
            Logger.e(e);
        }
        return dateTaken;
    }

    public static Photo createPhotoFromEntity(Entity entity, CEndpoints endpoints) {
        Asset asset = convertEntityToAsset(entity);
        return createPhoto(endpoints, asset);
    }

    /**
     * The THUMBNAIL height wins unless it is 0, then HIRES is used. Because the loop has no break,
     * the last entry of each type counts. For example, THUMBNAIL 0 and HIRES 3000 give 3000, and
     * neither type gives 0.
     */
    private static int getHeightFromEntity(List<File> files) {
        int heightSmall = 0;
        int heightLarge = 0;
        int returnHeight = 0;

        for (File file : files) {
            if (file.getFileType().equals(KEY_ENTITY_FILES_THUMBNAIL)) {
                heightSmall = file.getHeight();
            } else if (file.getFileType().equals(KEY_ENTITY_FILES_HIRES)) {
                heightLarge = file.getHeight();
            }
        }
        if (heightSmall != 0) {
            returnHeight = heightSmall;
        } else {
            returnHeight = heightLarge;
        }
        return returnHeight;
    }

    /**
     * Same rule as the height: a non-zero THUMBNAIL width, else the HIRES width, else 0.
     */
    private static int getWidthFromEntity(List<File> files) {
        int widthSmall = 0;
        int widthLarge = 0;
        int returnWidth = 0;

        for (File file : files) {
            if (file.getFileType().equals(KEY_ENTITY_FILES_THUMBNAIL)) {
                widthSmall = file.getWidth();
            } else if (file.getFileType().equals(KEY_ENTITY_FILES_HIRES)) {
                widthLarge = file.getWidth();
            }
        }
        if (widthSmall != 0) {
            returnWidth = widthSmall;
        } else {
            returnWidth = widthLarge;
        }
        return returnWidth;
    }

    /**
     * Tries the user tags "Name", then "Caption", then "fileName", taking the next only when the
     * previous one is empty. Keys are case-sensitive, and the result is "" when none is found.
     */
    private static String getPhotoNameFromUserTags(List<Tag> userTagList) {
        String name = getKeyFromList(userTagList, "Name");
        if (TextUtils.isEmpty(name)) {
            name = getKeyFromList(userTagList, "Caption");
        }
        if (TextUtils.isEmpty(name)) {
            name = getKeyFromList(userTagList, "fileName");
        }
        return name;
    }

    /**
     * The match ignores case. "gone" and "unavailable" map to UNAVAILABLE, "unknown" to UNKNOWN
     * (and is logged), and "available" to AVAILABLE. A missing tag or any other value gives
     * NOTSET.
     */
    private static CAssetManager.AssetStatus getAssetStatusFromSystemTags(List<Tag> systemTagList) {
        String assetStatus = getKeyFromList(systemTagList, "assetStatus");
        CAssetManager.AssetStatus assetStatusTag = CAssetManager.AssetStatus.NOTSET;
        if (!TextUtils.isEmpty(assetStatus)) {
            if (assetStatus.toLowerCase().equals("gone") || assetStatus.toLowerCase().equals("unavailable")) {
                assetStatusTag = CAssetManager.AssetStatus.UNAVAILABLE;
            } else if (assetStatus.toLowerCase().equals("unknown")) {
                Logger.e("Asset is unknown.");
                assetStatusTag = CAssetManager.AssetStatus.UNKNOWN;
            } else if (assetStatus.toLowerCase().equals("available")) {
                assetStatusTag = CAssetManager.AssetStatus.AVAILABLE;
            }

        }
        return assetStatusTag;
    }

    /**
     * Prefers the upload checksum tag over "sha-1" and never returns null; it returns "" when both
     * are empty.
     */
    private static String getSha1FromSystemTags(List<Tag> systemTagList) {
        String sha1 = getKeyFromList(systemTagList, "mobileTag_UploadChecksum");
        if (TextUtils.isEmpty(sha1)) {
            sha1 = getKeyFromList(systemTagList, "sha-1");
        }
        if (TextUtils.isEmpty(sha1)) {
            sha1 = "";
        }
        return sha1;
    }

    /**
     * Never null; a missing tag gives "".
     */
    private static String getJournalCoreFromSystemTags(List<Tag> systemTagList) {
        String journalCore = getKeyFromList(systemTagList, "journalCore");
        if (TextUtils.isEmpty(journalCore)) {
            journalCore = "";
        }
        return journalCore;
    }

    /**
     * Scans the whole list, so the last tag with a matching key wins; for example, Name=a then
     * Name=b gives "b". Absent keys give "", and the list must not be null.
     */
    private static String getKeyFromList(List<Tag> tagList, String keyToFind) {
        String value = "";
        for (Tag tag : tagList) {
            if (tag.getKey().equals(keyToFind)) {
                value = tag.getValue();
            }
        }
        return value;
    }

    /**
     * Collects every positive id as a decimal string; for example, ids 0, 12, 7 give ["12", "7"].
     */
    private static ArrayList<String> getParentAlbumIdsFromAsset(Asset asset) {
        ArrayList<String> parentAlbums = new ArrayList<>();
        List<ParentCollectionReferences> pCRList = asset.getParentCollectionReferencesList();
        // Keeps only positive collection ids, in list order. A null list gives an empty result.
        if (pCRList == null) {
            return parentAlbums;
        }
        for (ParentCollectionReferences pcr : pCRList) {
            if (pcr.getCollectionId() > 0)
                parentAlbums.add(String.valueOf(pcr.getCollectionId()));
        }
        return parentAlbums;
    }

    /**
     * Takes only the first positive id, or null if there is none; for example, ids 0, 12, 7 give
     * "12", the same as the first element of getParentAlbumIdsFromAsset.
     */
    private static String getAlbumIdFromAsset(Asset asset) {
        String albumID = null;
        if (asset.getParentCollectionReferencesList() != null) {
            List<ParentCollectionReferences> pcrList = asset.getParentCollectionReferencesList();
            for (ParentCollectionReferences pcr : pcrList) {
                if (pcr.getCollectionId() > 0) {
                    albumID = String.valueOf(pcr.getCollectionId());
                    break;
                }
            }
        }
        return albumID;
    }

}
