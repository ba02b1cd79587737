/*
 * Models one selectable photo, whose source is an AssetSourceType such as LOCAL, GOOGLE or
 * BRANETEC, and converts it to and from org.json objects. Every uri is held as a string and parsed
 * again on each read. The combined getters prefer the local uri over the remote one and give
 * schemeless local paths a "file" scheme. newFromJSON and toJSON share the key constants below,
 * lowercase the source type on write and uppercase it on read, and route uris into local or remote
 * fields by source type. Static helpers match photos by reference, id or uri and sort lists by
 * date taken, and isSupportedPhoto gates a photo on availability, pixel count and mime type.
 */
package com.branetec.mobile.builder.common;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.internal.biz.CAssetManager.AssetSourceType;
import com.branetec.mobile.checkout.internal.biz.CAssetManager.AssetStatus;
import com.branetec.mobile.checkout.util.BranetecUtils;

import h.c.a.h_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import static com.branetec.mobile.checkout.internal.biz.CAssetManager.AssetSourceType.GOOGLE;
import static com.branetec.mobile.checkout.internal.biz.CAssetManager.AssetSourceType.LOCAL;
import static com.branetec.mobile.checkout.internal.biz.CAssetManager.AssetSourceType.BRANETEC;
import static com.branetec.mobile.checkout.internal.biz.CAssetManager.AssetStatus.UNAVAILABLE;

/**
 * Represents a photo selectable on the photo screen, which encodes
 * identifying characteristics of the photo such as name and Uri, as well as
 * state-related information such as its position and asset status.
 */
public class Photo implements Serializable, IBuilderPhoto {
    public static final String BRANETEC_TAG_KEY_ASSET_STATUS = "assetStatus";
    public static final String BRANETEC_TAG_KEY_CAPTION = "Caption";
    public static final String BRANETEC_TAG_KEY_JOURNAL_CORE = "journalCore";
    public static final String BRANETEC_TAG_KEY_NAME = "Name";
    /**
     * In the org.json format the key "id" holds the external id, while the Gson name "id" on
     * mediaId below binds that other field instead.
     */
    private static final String IMAGE_ID = "id";
    private static final String ASSET_SOURCE_TYPE = "source";
    private static final String ASSET_REF = "assetRef";
    private static final String JOURNAL_CORE = "journalCore";
    private static final String IMAGE_WIDTH = "width";
    private static final String IMAGE_HEIGHT = "height";
    private static final String URI = "url";
    private static final String MEDIA_ID = "mediaId";
    private static final String THUMBNAIL_URI = "thumbnailUrl";
    private static final String PREVIEW_URI = "previewUrl";
    private static final String SCALE_FACTOR = "scaleFactor";
    public static final String BRANETEC_TAG_KEY_FILENAME = "fileName";
    public static final String BRANETEC_TAG_KEY_CHECKSUM = "mobileTag_UploadChecksum";
    public static final String BRANETEC_TAG_KEY_CHECKSUM_ALTERNATIVE = "sha-1";
    /**
     * Matched as substrings of the lowercased mime type, so "image/jpeg" passes through "jpeg".
     */
    public static final List<String> SUPPORTED_IMAGE_TYPES = Arrays.asList("jpeg", "jpg", "png", "heif", "heic");
    private static final long serialVersionUID = -3119432644312654983L;
    private static final String TAG = "Photo";
    private String album_id;
    private String album_name;
    private String mAssetRef;
    private AssetStatus assetStatus;
    private String caption;
    private String sha1;
    private String externalId;
    private long date_added;
    private long date_taken;
    private String name;
    private int orientation;
    private boolean inProject;
    private ArrayList<String> parentAlbumIds;
    private String thumbnailLocalUri;
    private String thumbnailRemoteUri;
    /**
     * Holds the string produced by escapeLocalUri, not the raw uri text.
     */
    private String localUri;
    /**
     * Gson reads and writes this field under "baseUrl", while the org.json path uses "url"
     * instead.
     */
    @SerializedName("baseUrl")
    private String remoteUri;
    private String galleryPreviewResUri;
    private int width = 0;
    private int height = 0;
    /**
     * These boxed flags start as false, but their setters accept null.
     */
    private Boolean isFriendsPhoto = false;
    private Boolean isFavorite = false;
    private String location_name = "";
    private AssetSourceType sourceTypeTag;
    @SerializedName("mimeType")
    private String mPhotoType = null;
    private String mDesignId;
    private String journalCore;
    private String previewResRemoteUri;
    /**
     * This position pair is reset to 0 by resetMeasurements.
     */
    private float mX;
    private float mY;
    @SerializedName("id")
    private String mediaId;

    /**
     * Only this constructor and the full one, which chains here, create the parent album list. The
     * source-type constructor leaves it null.
     */
    public Photo() {
        parentAlbumIds = new ArrayList<>();
        orientation = 0;
        inProject = false;
    }

    public Photo(AssetSourceType sourceTypeTag) {
        setSourceTypeTag(sourceTypeTag);
    }

    public Photo(String id, String name, long dateTaken, long dateAdded, Uri uri, Uri remoteUri, String assetRef,
                 Uri thumbnail, Uri thumbnailRemoteUri, String id_album, String album, AssetSourceType photoSource,
                 int orientation) {
        // Chained first so that the album list and flags exist before the setters run.
        this();
        setExternalId(id);
        setName(name);
        setDate_taken(dateTaken);
        setDate_added(dateAdded);
        setSourceTypeTag(photoSource);
        // Goes through setLocalUri, so the uri is escaped before it is stored.
        setLocalUri(uri);
        setRemoteUri(remoteUri);
        setAssetRef(assetRef);
        setThumbnailLocalUri(thumbnail);
        setThumbnailRemoteUri(thumbnailRemoteUri);
        setAlbum_id(id_album);
        setAlbum_name(album);
        this.orientation = orientation;
    }

    /**
     * Adds the "file" scheme only when the uri has none. A null uri, or one that already has a
     * scheme, comes back unchanged.
     */
    private Uri checkScheme(Uri uri) {
        if (uri != null && uri.getScheme() == null) {
            Uri.Builder uriBuilder = uri.buildUpon();
            uriBuilder.scheme("file");
            return uriBuilder.build();
        } else {
            return uri;
        }
    }

    /**
     * Escapes ':nopm:' markers and encoded characters in a local uri and
     * returns it as a string.
     */
    public static String escapeLocalUri(Uri uri) {
        String newStringUri;

        if (uri != null) {
            String uriStr = uri.toString();
            // The checks run in order, so a string with a raw ":nopm:" marker is rewritten only at
            // that marker, to "%3Anopm%3A". Any other encoded characters in it are left alone.
            if (uriStr.contains(":nopm:")) {
                newStringUri = uriStr.replace(":nopm:", "%3Anopm%3A");
            } else if (uriStr.contains("%3Anopm%3A")) {
                newStringUri = uriStr;
            } else if (uriStr.toLowerCase().contains("%3a") || uriStr.toLowerCase().contains("%2f")) {
                newStringUri = Uri.encode(uriStr, ":/");
            } else {
                newStringUri = uriStr;
            }
        } else {
            newStringUri = null;
        }

        return newStringUri;
    }

    /**
     * Returns the first element that matches by reference, by id or by resolved uri, or null when
     * none matches. The order of the collection decides which of several matches wins.
     */
    public static Photo find(Collection<Photo> images, Photo target) {
        for (Photo nextImage : images) {
            if (target == nextImage
                    || Photo.isSame(target, nextImage)
                    || Photo.isSameUri(target, nextImage)) {
                return nextImage;
            }
        }
        return null;
    }

    /**
     * Only ids that are non-empty on src are compared, so two photos with no ids never match here.
     * Because dest's ids are not checked for emptiness, isSame(a, b) and isSame(b, a) can differ
     * when only one side has an id.
     */
    public static boolean isSame(Photo src, Photo dest) {
        boolean photoIdsAreSame = false;
        boolean mediaIdsAreSame = false;

        if (!TextUtils.isEmpty(src.getExternalId())) {
            photoIdsAreSame = src.getExternalId().equals(dest.getExternalId());
        }

        if (!TextUtils.isEmpty(src.getMediaId())) {
            mediaIdsAreSame = src.getMediaId().equals(dest.getMediaId());
        }

        // One matching id is enough: different external ids with the same media id still count as
        // the same photo.
        return photoIdsAreSame || mediaIdsAreSame;
    }

    public static boolean isSameUri(Photo src, Photo dest) {
        // Compares the combined getUri results. If one photo has a local path, its local uri is
        // compared, so it won't match another photo that has only the same remote uri.
        if (src != null && dest != null && src.getUri() != null && dest.getUri() != null) {
            return src.getUri().equals(dest.getUri());
        }
        return false;
    }

    public static IBuilderPhoto newFromJSON(JSONObject jsonImage) {
        AssetSourceType type;
        try {
            String strAssetType = JSONUtils.optString(jsonImage, ASSET_SOURCE_TYPE);
            // A missing or empty source defaults to BRANETEC. An unknown name makes valueOf throw
            // IllegalArgumentException, which is not wrapped below.
            if (TextUtils.isEmpty(strAssetType))
                type = BRANETEC;    // default when no source type is stored
            else
                type = AssetSourceType.valueOf(strAssetType.toUpperCase());

            Photo image = new Photo();
            image.setSourceTypeTag(type);

            // A height or width that is present but not numeric makes getInt throw, which surfaces
            // as the RuntimeException below.
            if (jsonImage.has(IMAGE_HEIGHT)) {
                image.setHeight(jsonImage.getInt(IMAGE_HEIGHT));
            }
            if (jsonImage.has(IMAGE_WIDTH)) {
                image.setWidth(jsonImage.getInt(IMAGE_WIDTH));
            }

            // optUri returns null for missing or empty keys, so these stay null rather than
            // holding empty uris.
            Uri uriMain = optUri(jsonImage, URI);
            Uri uriThumb = optUri(jsonImage, THUMBNAIL_URI);
            Uri previewUri = optUri(jsonImage, PREVIEW_URI);
            String id = JSONUtils.optString(jsonImage, IMAGE_ID);
            image.setExternalId(id);

            // LOCAL photos keep the main and thumbnail uris in local fields, and every other
            // source stores them as remote.
            if (type == LOCAL) {
                image.setLocalUri(uriMain);
                image.setThumbnailLocalUri(uriThumb);
            } else if (type == BRANETEC) {
                image.setAssetRef(JSONUtils.optString(jsonImage, ASSET_REF));
                image.setRemoteUri(uriMain);
                image.setThumbnailRemoteUri(uriThumb);
                if (previewUri != null) {
                    image.setPreviewResRemoteUri(previewUri.toString());
                }
                // Set only when the lookup yields non-null, leaving journalCore unset otherwise.
                String journalCore = JSONUtils.optString(jsonImage, Photo.JOURNAL_CORE);
                if (journalCore != null) {
                    image.setJournalCore(journalCore);
                }
            } else {
                if (type == GOOGLE) {
                    // GOOGLE photos take their media id from "mediaId" when present and otherwise
                    // fall back to the "id" value, so that value ends up as both external id and
                    // media id.
                    if (JSONUtils.optString(jsonImage, MEDIA_ID) == null) {
                        if (id != null) {
                            image.setMediaId(id);
                        }
                    } else {
                        image.setMediaId(JSONUtils.optString(jsonImage, MEDIA_ID));
                    }
                }
                image.setRemoteUri(uriMain);
                image.setThumbnailRemoteUri(uriThumb);
                if (previewUri != null) {
                    image.setPreviewResRemoteUri(previewUri.toString());
                }
            }
            return image;
        } catch (JSONException e) {
            // JSON errors are wrapped as unchecked, so callers need no try block. An unknown
            // source name is not covered by this catch.
            throw new RuntimeException("unable to parse SFProjectImage JSON: ", e);
        }
    }

    @h_2
    protected static Uri optUri(JSONObject jsonObj, String name) throws JSONException {
        if (jsonObj.has(name)) {
            String uriString = jsonObj.getString(name);
            if (!TextUtils.isEmpty(uriString))
                return Uri.parse(uriString);
        }
        return null;
    }

    private boolean photoIsTooBig() {
        // Counts pixels as a long so the product cannot overflow an int, then truncates to whole
        // millions. For example, 10000 by 10100 is 101,000,000 pixels, which gives 101 and counts
        // as too big, while 10000 by 10000 gives exactly 100 and passes.
        long bytes = (long) this.getHeight() * this.getWidth(),
                size = bytes / 1_000_000;
        return size > 100;
    }

    /**
     * Sorts in place by date taken, newest first. Collections.sort is stable, so photos with equal
     * dates keep their input order.
     */
    public static void sortNewToOld(List<Photo> photos) {
        Collections.sort(photos, new Comparator<Photo>() {
            @Override
            public int compare(Photo photo1, Photo photo2) {
                // Explicit comparisons return only -1, 0 or 1, so large long dates never overflow
                // the int result.
                if (photo1.getDate_taken() < photo2.getDate_taken()) {
                    return 1;
                } else if (photo1.getDate_taken() > photo2.getDate_taken()) {
                    return -1;
                }

                return 0;
            }
        });
    }

    /**
     * Same ordering with the signs reversed, so the oldest photos come first.
     */
    public static void sortOldToNew(List<Photo> photos) {
        Collections.sort(photos, new Comparator<Photo>() {
            @Override
            public int compare(Photo photo1, Photo photo2) {
                if (photo1.getDate_taken() < photo2.getDate_taken()) {
                    return -1;
                } else if (photo1.getDate_taken() > photo2.getDate_taken()) {
                    return 1;
                }

                return 0;
            }
        });
    }

    @Override
    public boolean equals(Object otherPhoto) {

        // Reference equality and null are settled here. Any other object is cast to IBuilderPhoto
        // and matched by BuilderUtils.isSameImage.
        if (this == otherPhoto)
            return true;

        if (otherPhoto == null)
            return false;

        return BuilderUtils.isSameImage(this, (IBuilderPhoto) otherPhoto);
    }

    @Override
    public int hashCode() {
        // Photos that are equal may match on different fields, so all photos share one hash.
        return 0;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    /**
     * Returns the external id, since no separate asset id field is kept.
     */
    @Override
    public String getAssetId() {
        return externalId;
    }

    @Override
    public String getAssetRef() {
        return mAssetRef;
    }

    public void setAssetRef(String assetRef) {
        mAssetRef = assetRef;
    }

    @Override
    public AssetStatus getAssetStatus() {
        return assetStatus;
    }

    @Override
    public void setAssetStatus(AssetStatus assetStatus) {
        this.assetStatus = assetStatus;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * No container position is kept: the getter always returns 0 and the setter discards its
     * argument.
     */
    @Override
    public int getContainerIndex() {
        return 0;
    }

    @Override
    public void setContainerIndex(int containerIndex) {
    }

    public long getDate_added() {
        return date_added;
    }

    public void setDate_added(long date_added) {
        this.date_added = date_added;
    }

    @Override
    public long getDate_taken() {
        return date_taken;
    }

    public void setDate_taken(long date_taken) {
        this.date_taken = date_taken;
    }

    @Override
    public String getDesignId() {
        return mDesignId;
    }

    @Override
    public void setDesignId(String designId) {
        mDesignId = designId;
    }

    /**
     * Empty or null input gives 0 and text that is not a number gives NaN. A value that overflows
     * to infinity, such as "1e400", also gives NaN, so only blank input maps to 0.
     */
    public double getDoubleValueFromString(String doubleAsString) {
        if (TextUtils.isEmpty(doubleAsString)) {
            return 0;
        }
        try {
            double value = Double.parseDouble(doubleAsString);
            return (Double.isInfinite(value)) ? Double.NaN : value;
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /**
     * used to identify this photo within whatever gallery was used to source it
     */
    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public Boolean getFavorite() {
        return isFavorite;
    }

    public void setFavorite(Boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getGalleryPreviewResUri() {
        return galleryPreviewResUri;
    }

    public void setGalleryPreviewResUri(String galleryPreviewResUri) {
        this.galleryPreviewResUri = galleryPreviewResUri;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Boolean getIsFriendsPhoto() {
        return isFriendsPhoto;
    }

    public void setIsFriendsPhoto(Boolean isFriendsPhoto) {
        this.isFriendsPhoto = isFriendsPhoto;
    }

    @Override
    public String getJournalCore() {
        return journalCore;
    }

    @Override
    public void setJournalCore(String journalCore) {
        this.journalCore = journalCore;
    }

    /**
     * A new Uri is parsed from the stored string on every call.
     */
    public Uri getLocalUri() {
        if (localUri != null)
            return Uri.parse(localUri);
        return null;
    }

    public void setLocalUri(Uri localUri) {
        String uriStr = Photo.escapeLocalUri(localUri);
        // Because of this null check, a null uri always stores null, whatever escapeLocalUri
        // returns.
        this.localUri = (localUri == null) ? null : uriStr;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    @Override
    public String getMediaId() {
        return mediaId;
    }

    @Override
    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Returns the stored list itself rather than a copy. It is null for photos built with the
     * source-type constructor.
     */
    public ArrayList<String> getParentAlbumIds() {
        return parentAlbumIds;
    }

    public void setParentAlbumIds(ArrayList<String> parentAlbumIds) {
        this.parentAlbumIds = parentAlbumIds;
    }

    public String getPhotoType() {
        return mPhotoType;
    }

    public void setPhotoType(String photoType) {
        this.mPhotoType = photoType;
    }

    /**
     * Prefers the local full image, with a file scheme added if missing, over the stored remote
     * preview. The remote main uri is never used here.
     */
    @Override
    public Uri getPreviewUri() {
        if (!BranetecUtils.isEmpty(localUri)) {
            return checkScheme(Uri.parse(localUri));
        } else if (!BranetecUtils.isEmpty(previewResRemoteUri)) {
            return Uri.parse(previewResRemoteUri);
        }
        return null;
    }

    public void setPreviewResRemoteUri(String previewResRemoteUri) {
        this.previewResRemoteUri = previewResRemoteUri;
    }

    public Uri getRemoteUri() {
        if (remoteUri != null)
            return Uri.parse(remoteUri);
        return null;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = (remoteUri == null) ? null : remoteUri.toString();
    }

    public String getSHA1() {
        return sha1;
    }

    public void setSHA1(String sha1) {
        this.sha1 = sha1;
    }

    public Uri getSizedThumbnailUri(int thumbnailSize) {
        // A thumbnail of size 0 yields no uri
        if (thumbnailSize == 0) {
            return null;
        }
        // A negative size skips the sized Branetec branch and falls through to the unsized remote
        // thumbnail.
        boolean branetecPhoto = (getSourceTypeTag() == BRANETEC);
        // Return this if we have a local thumbnail
        if (!TextUtils.isEmpty(thumbnailLocalUri)) {
            // A local thumbnail wins for every source type. For sizes above 512 this can return
            // the full local image instead.
            return getSizedThumbnailLocalUri(thumbnailSize);
        }
        // Return this if a branetec and we have remoteUrl and thumbnailSize is above zero
        else if (branetecPhoto && thumbnailSize > 0 && !TextUtils.isEmpty(thumbnailRemoteUri)) {
            return getSizedThumbnailBranetecUri(thumbnailSize);
        }
        // Return this if we have a thumbnail remoteUri (gallery or branetec)
        else if (!TextUtils.isEmpty(thumbnailRemoteUri)) {
            return Uri.parse(thumbnailRemoteUri);
        } else {
            // Fall back to the full image uri
            return getUri();
        }
    }

    private Uri getSizedThumbnailLocalUri(int thumbnailSize) {
        // Requests larger than 512 use the full local image when one is stored, and otherwise the
        // local thumbnail.
        if (thumbnailSize > 512 && localUri != null) {
            return Uri.parse(localUri);
        }
        if (thumbnailLocalUri != null) {
            return Uri.parse(thumbnailLocalUri);
        }
        return null;
    }

    /**
     * Rounds the request up to one of three heights: 150 gives 200, 300 gives 350, and anything
     * above 350, such as 1000, is capped at 480. The chosen value is appended as a "height" query
     * parameter to the remote thumbnail uri.
     */
    private Uri getSizedThumbnailBranetecUri(int thumbnailSize) {
        int scaleFactor;
        if (thumbnailSize <= 200) {
            scaleFactor = 200;
        } else if (thumbnailSize <= 350) {
            scaleFactor = 350;
        } else {
            scaleFactor = 480;
        }
        Uri baseUri = Uri.parse(thumbnailRemoteUri);
        return baseUri.buildUpon().appendQueryParameter("height", String.valueOf(scaleFactor)).build();
    }

    @Override
    public AssetSourceType getSourceTypeTag() {
        return sourceTypeTag;
    }

    @Override
    public void setSourceTypeTag(AssetSourceType assetSourceType) {
        this.sourceTypeTag = assetSourceType;
    }

    public Uri getThumbnailLocalUri() {
        if (!TextUtils.isEmpty(thumbnailLocalUri)) {
            return checkScheme(Uri.parse(thumbnailLocalUri));
        }
        return null;
    }

    public void setThumbnailLocalUri(Uri thumbnailUri) {
        this.thumbnailLocalUri = (thumbnailUri == null) ? null : thumbnailUri.toString();
    }

    public Uri getThumbnailRemoteUri() {
        if (!TextUtils.isEmpty(thumbnailRemoteUri)) {
            return Uri.parse(thumbnailRemoteUri);
        }
        return null;
    }

    public void setThumbnailRemoteUri(Uri thumbnailUri) {
        this.thumbnailRemoteUri = (thumbnailUri == null) ? null : thumbnailUri.toString();
    }

    /**
     * The local thumbnail wins over the remote one. Both pass through checkScheme, so a schemeless
     * remote string would also get "file".
     */
    @Override
    public Uri getThumbnailUri() {
        if (!TextUtils.isEmpty(thumbnailLocalUri)) {
            return checkScheme(Uri.parse(thumbnailLocalUri));
        } else if (!TextUtils.isEmpty(thumbnailRemoteUri)) {
            return checkScheme(Uri.parse(thumbnailRemoteUri));
        }
        return null;
    }

    /**
     * Routing depends on the current source type, so the source type must be set first. A null
     * source type sends the uri to the remote field.
     */
    @Override
    public void setThumbnailUri(Uri value) {
        if (getSourceTypeTag() == LOCAL) {
            setThumbnailLocalUri(value);
        } else {
            setThumbnailRemoteUri(value);
        }
    }

    @Override
    public Uri getUri() {
        // A photo with both uris returns its local one, with a "file" scheme added when missing.
        if (!BranetecUtils.isEmpty(localUri)) {
            return checkScheme(Uri.parse(localUri));
        } else if (!BranetecUtils.isEmpty(remoteUri)) {
            return Uri.parse(remoteUri);
        }
        return null;
    }

    /**
     * As with setThumbnailUri, a LOCAL source stores an escaped local uri, and any other source,
     * including null, stores a remote one.
     */
    @Override
    public void setUri(Uri value) {
        if (getSourceTypeTag() == LOCAL) {
            setLocalUri(value);
        } else {
            setRemoteUri(value);
        }
    }

    @Override
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public float getX() {
        return mX;
    }

    @Override
    public void setX(float x) {
        mX = x;
    }

    @Override
    public float getY() {
        return mY;
    }

    @Override
    public void setY(float y) {
        mY = y;
    }

    public boolean isInProject() {
        return inProject;
    }

    public void setInProject(boolean inProject) {
        this.inProject = inProject;
    }

    /**
     * Selection is not tracked: the getter always returns false and the setter does nothing.
     */
    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void setIsSelected(boolean isSelected) {
    }

    public boolean isBranetecPhotoAvailable() {
        // Only a BRANETEC photo whose status is UNAVAILABLE is rejected. A null status counts as
        // available.
        return (getSourceTypeTag() != BRANETEC || getAssetStatus() != UNAVAILABLE);
    }

    private boolean isNonBranetecPhotoTooBig() {
        // BRANETEC photos skip the pixel limit entirely.
        return (getSourceTypeTag() == BRANETEC) ? false : photoIsTooBig();
    }

    private boolean isNonBranetecPhotoSupportedType() {
        String nonBranetecPhotoType = getPhotoType();
        // A BRANETEC photo, or one with no mime type, is always accepted.
        if (getSourceTypeTag() == BRANETEC || (nonBranetecPhotoType == null || nonBranetecPhotoType.isEmpty())) {
            return true;
        }

        // Substring matching on the lowercased mime type means "image/HEIC" passes while
        // "image/gif" fails.
        for (String type : SUPPORTED_IMAGE_TYPES) {
            if (nonBranetecPhotoType.toLowerCase().contains(type)) {
                return true;
            }
        }

        return false;
    }

    public boolean isSupportedPhoto() {
        // A photo must pass all three checks. The size limit applies only to sources other than
        // BRANETEC.
        if (!isBranetecPhotoAvailable()) {
            return false;
        }

        if (isNonBranetecPhotoTooBig()) {
            return false;
        }

        if (!isNonBranetecPhotoSupportedType()) {
            return false;
        }

        return true;
    }

    @Override
    public void resetMeasurements() {
        // Clears the position only, leaving width and height as they are.
        mX = 0;
        mY = 0;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject object = new JSONObject();
        try {
            // Lowercased here and uppercased again by newFromJSON, so the enum name round-trips.
            object.put(ASSET_SOURCE_TYPE, getSourceTypeTag().toString().toLowerCase());
            // org.json drops a key whose value is null, so a photo with no uri writes no "url" key
            // and reads back with none.
            object.put(URI, getUri());
            object.put(IMAGE_ID, getExternalId());
            if (getJournalCore() != null) {
                object.put(JOURNAL_CORE, getJournalCore());
            }
            // rotated photos swap width and height
            if (getOrientation() == 90 || getOrientation() == 270) {
                // newFromJSON reads width and height exactly as written and does not restore
                // orientation. A rotated photo read back therefore has the swapped size and
                // orientation 0.
                object.put(IMAGE_WIDTH, getHeight());
                object.put(IMAGE_HEIGHT, getWidth());
            } else {
                object.put(IMAGE_WIDTH, getWidth());
                object.put(IMAGE_HEIGHT, getHeight());
            }
            // The thumbnail is chosen by source type, not by which field is set, so a LOCAL photo
            // with only a remote thumbnail writes none.
            if (getSourceTypeTag() == LOCAL) {
                object.put(THUMBNAIL_URI, getThumbnailLocalUri());
            } else {
                object.put(THUMBNAIL_URI, getThumbnailRemoteUri());
            }
            // The preview is the local uri when present, so for a local photo "previewUrl" repeats
            // the main uri. newFromJSON reads it back only for sources other than LOCAL.
            object.put(PREVIEW_URI, getPreviewUri());
            // The asset ref is written only for BRANETEC, which matches the only type newFromJSON
            // reads it for.
            if (getSourceTypeTag() == BRANETEC) {
                object.put(ASSET_REF, getAssetRef());
            }
            // Written for every source but read back only for GOOGLE. A null media id leaves the
            // key out.
            object.put(MEDIA_ID, getMediaId());

        } catch (JSONException e) {
            throw new RuntimeException("unable to convert Photo to JSON: ", e);
        }
        return object;
    }

    @Override
    public String toString() {
        // Built from the combined getters, so the uris shown are the resolved ones rather than the
        // raw fields.
        return "Photo{" +
                "mAssetRef='" + getAssetRef() + '\'' +
                ", mPhotoSourceType=" + getSourceTypeTag() +
                ", mUri=" + getUri() +
                ", mPreviewUri=" + getPreviewUri() +
                ", mThumbnail=" + getThumbnailUri() +
                ", mWidth=" + getWidth() +
                ", mHeight=" + getHeight() +
                ", mJournalCore=" + getJournalCore() +
                '}';
    }
}
