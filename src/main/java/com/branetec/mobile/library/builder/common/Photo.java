/*
 * Models one image for the builder, whether it is stored locally, held by the Branetec service, or
 * comes from another source such as Google. The source type chosen at construction or by
 * setSourceTypeTag decides how getUri, getThumbnailUri and getPreviewUri resolve. LOCAL photos
 * resolve to a file URI or to a MediaStore content URI built from externalId, and the other
 * sources parse their stored remote URI strings. newFromJSON and toJSON convert a photo to and
 * from a JSONObject under the keys below. equals, find, isSame and isSameUri match photos by id or
 * URI, isSupportedPhoto filters by availability, pixel count and mime type, and the sort helpers
 * order lists by date_taken.
 */
package com.branetec.mobile.library.builder.common;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.checkout.util.BranetecUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Serializable for Java serialization, while the SerializedName annotations rename
 * fields for Gson, which is a separate mapping from the keys used by toJSON and newFromJSON.
 */
public class Photo implements Serializable, IBuilderPhoto {
    private static final long serialVersionUID = -3119432644312654983L;
    public static final List<String> SUPPORTED_IMAGE_TYPES;

    static {
        // Arrays.asList gives a fixed-size list, so add or remove throws
        // UnsupportedOperationException. Entries are matched as lowercase substrings of the mime
        // type.
        SUPPORTED_IMAGE_TYPES = Arrays.asList("jpeg", "jpg", "png", "heif", "heic");
    }

    /**
     * JSON keys read by newFromJSON and written by toJSON. Both the source name and the "id" key
     * are shared by the two methods.
     */
    private static final String ASSET_REF = "assetRef";
    private static final String ASSET_SOURCE_TYPE = "source";
    private static final String URI = "url";
    private static final String IMAGE_WIDTH = "width";
    private static final String IMAGE_HEIGHT = "height";
    private static final String IMAGE_ID = "id";
    private static final String JOURNAL_CORE = "journalCore";
    public static final String BRANETEC_TAG_KEY_JOURNAL_CORE = "journalCore";
    public static final String BRANETEC_TAG_KEY_CAPTION = "Caption";
    public static final String BRANETEC_TAG_KEY_NAME = "Name";
    public static final String BRANETEC_TAG_KEY_FILENAME = "fileName";
    public static final String BRANETEC_TAG_KEY_CHECKSUM = "mobileTag_UploadChecksum";
    public static final String BRANETEC_TAG_KEY_CHECKSUM_ALTERNATIVE = "sha-1";
    public static final String BRANETEC_TAG_KEY_ASSET_STATUS = "assetStatus";
    private static final String THUMBNAIL_URI = "thumbnailUrl";
    private static final String PREVIEW_URI = "previewUrl";
    private static final String SCALE_FACTOR = "scaleFactor";
    private static final String MEDIA_ID = "mediaId";
    private String caption;
    private String name;
    private long date_taken;
    private long date_added;

    private String externalId;

    /**
     * Stored as a String and parsed into a Uri on every get. The Uri setters convert with toString
     * and map null to null.
     */
    private String localFileUri;
    private String localFileThumbnailUri;

    /**
     * Gson reads and writes this field under "baseUrl", while toJSON writes the resolved URI under
     * "url".
     */
    @SerializedName("baseUrl")
    private String remoteUri;
    private String thumbnailRemoteUri;
    private String previewResRemoteUri;

    private String galleryPreviewResUri;


    private String mAssetRef;

    private String mDesignId;

    private String album_id;
    private String album_name;

    private int width = 0;
    private int height = 0;

    /**
     * Boxed Booleans start as false, but the setters accept null.
     */
    private Boolean isFriendsPhoto = false;
    private Boolean isFavorite = false;

    private String location_name = "";

    private ArrayList<String> parentAlbumIds;


    /**
     * Gson maps this field to "mimeType". isNonBranetecPhotoSupportedType tests it against
     * SUPPORTED_IMAGE_TYPES.
     */
    @SerializedName("mimeType")
    private String mPhotoType = null;

    private String journalCore;
    private int orientation = 0;

    private boolean inProject = false;
    private CAssetManager.AssetStatus assetStatus;

    /**
     * Only changed by setX, setY and resetMeasurements. It is not written by toJSON.
     */
    private float mX;//Temp state
    private float mY;

    private String sha1;

    /**
     * Indicates the origin of the photo.
     */
    private CAssetManager.AssetSourceType sourceTypeTag;

    /**
     * Gson reads the JSON "id" into mediaId, whereas newFromJSON reads "id" into externalId and
     * takes mediaId from "mediaId".
     */
    @SerializedName("id")
    private String mediaId;

    /**
     * Unlike the no-argument constructor, this leaves parentAlbumIds null.
     */
    public Photo(CAssetManager.AssetSourceType sourceTypeTag) {
        this.sourceTypeTag = sourceTypeTag;
    }

    public Photo() {
        parentAlbumIds = new ArrayList<>();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;

        IBuilderPhoto photo = (IBuilderPhoto) o;
        return BuilderUtils.isSameImage(this, photo);
    }

    @Override
    public int hashCode() {
        // Photos that are equal may match on different fields, so all photos share one hash.
        return 0;
    }

    public Photo(String externalId,
                 String name,
                 long date_taken,
                 long date_added,
                 Uri remoteUri,
                 String assetRef,
                 Uri thumbnailUri,
                 String album_id,
                 String album_name,
                 CAssetManager.AssetSourceType type,
                 int orientation) {
        // Runs the no-argument constructor first so parentAlbumIds starts as an empty list. The
        // setters then convert the Uri arguments to stored strings.
        this();
        setExternalId(externalId);
        setName(name);
        setDate_taken(date_taken);
        setDate_added(date_added);
        setSourceTypeTag(type);
        setRemoteUri(remoteUri);
        setAssetRef(assetRef);
        setThumbnailRemoteUri(thumbnailUri);

        setAlbum_id(album_id);
        setAlbum_name(album_name);

        // Set directly because toJSON uses it to swap width and height for 90 and 270.
        this.orientation = orientation;
    }

    /**
     * Used by getThumbnailUri so that a scheme-less thumbnail path comes back as a file URI. URIs
     * that already have a scheme, and null, are returned unchanged.
     */
    private Uri checkScheme(Uri merchRemoteUri) {
        Uri remoteUri = merchRemoteUri;

        // Add scheme to urls which do not have one
        if (merchRemoteUri != null && merchRemoteUri.getScheme() == null) {
            remoteUri = merchRemoteUri.buildUpon()
                    .scheme("file")
                    .build();
        }
        return remoteUri;
    }

    /**
     * Escapes the ":nopm:" marker and encodes uris that contain encoded ':' or '/' characters.
     */
    public static String escapeLocalUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A URI containing ":nopm:" only gets that marker escaped to "%3Anopm%3A". Otherwise, if
        // it already contains an escaped ':' or '/' and no escaped marker, the whole string is
        // encoded except ':' and '/'. Uri.encode then turns each '%' into "%25", so "%3A" becomes
        // "%253A".
        String uriStr = uri.toString();
        if (uriStr.contains(":nopm:")) {
            uriStr = uriStr.replace(":nopm:", "%3Anopm%3A");
        } else if (!uriStr.contains("%3Anopm%3A")
                && (uriStr.toLowerCase().contains("%3a") || uriStr.toLowerCase().contains("%2f"))) {
            uriStr = Uri.encode(uriStr, ":/");
        }
        return uriStr;
    }

    /**
     * Searches a list of photos using the {@code find} argument and returns the first
     * instance where either the externalId or URI matches the supplied {@code find} source.
     */
    public static Photo find(Collection<Photo> list, Photo find) {
        // Iteration order decides which match wins: identity first, then matching externalId or
        // mediaId, then equal getUri. Returns null when nothing matches.
        for (Photo p : list) {
            if (find == p || isSame(find, p) || isSameUri(find, p)) {
                return p;
            }
        }

        return null;
    }

    /**
     * Creates a new {@link Photo} instance based on the information contained in the
     * supplied {@link JSONObject}.
     *
     * @param json The json object containing serialized photo state.
     * @return A newly constructed {@code Photo} instance.
     */
    public static IBuilderPhoto newFromJSON(JSONObject json) {
        try {
            final String source = JSONUtils.optString(json, ASSET_SOURCE_TYPE);

            // "local" in the JSON becomes LOCAL after upper-casing, which mirrors the lower-casing
            // in toJSON.
            CAssetManager.AssetSourceType type = CAssetManager.AssetSourceType.BRANETEC;

            // A missing or empty source defaults to BRANETEC. A name that matches no
            // AssetSourceType makes valueOf throw IllegalArgumentException, which the
            // JSONException catch does not handle.
            if (!TextUtils.isEmpty(source)) {
                type = CAssetManager.AssetSourceType.valueOf(source.toUpperCase());
            }

            Photo image = new Photo();
            image.setSourceTypeTag(type);
            // getInt throws JSONException for a non-numeric value, which is rethrown below as a
            // RuntimeException.
            if (json.has(IMAGE_HEIGHT)) {
                image.setHeight(json.getInt(IMAGE_HEIGHT));
            }
            if (json.has(IMAGE_WIDTH)) {
                image.setWidth(json.getInt(IMAGE_WIDTH));
            }
            Uri image_url = optUri(json, URI);
            Uri thumbnail_url = optUri(json, THUMBNAIL_URI);
            Uri preview_url = optUri(json, PREVIEW_URI);

            String externalUri = JSONUtils.optString(json, IMAGE_ID);

            image.setExternalId(externalUri);
            // Only BRANETEC photos take assetRef and journalCore from the JSON.
            if (type == CAssetManager.AssetSourceType.BRANETEC) {
                image.setAssetRef(JSONUtils.optString(json, ASSET_REF));
                image.setRemoteUri(image_url);
                image.setThumbnailRemoteUri(thumbnail_url);
                if (preview_url != null) {
                    image.setPreviewResRemoteUri(preview_url.toString());
                }

                String journalCore = JSONUtils.optString(json, JOURNAL_CORE);
                if (journalCore != null) {
                    image.setJournalCore(journalCore);
                }

            } else if (type == CAssetManager.AssetSourceType.LOCAL) {
                // LOCAL photos keep the "url" only when it has a file scheme, and their thumbnail
                // and preview entries are ignored. A content URL is therefore dropped, and
                // getLocalUri later rebuilds a MediaStore URI from externalId.
                if (image_url != null && "file".equals(image_url.getScheme())) {
                    image.setLocalFileUri(image_url);
                }
            } else {
                // For GOOGLE photos, "mediaId" wins when present. Otherwise the "id" value doubles
                // as the mediaId, so isSame can match on either field.
                if (type == CAssetManager.AssetSourceType.GOOGLE)  {
                    if(JSONUtils.optString(json,MEDIA_ID) == null){
                        if (externalUri != null){
                            image.setMediaId(externalUri);
                        }
                    } else {
                        image.setMediaId(JSONUtils.optString(json, MEDIA_ID));
                    }
                }
                image.setRemoteUri(image_url);
                image.setThumbnailRemoteUri(thumbnail_url);
                if (preview_url != null) {
                    image.setPreviewResRemoteUri(preview_url.toString());
                }
            }

            return image;

        } catch (JSONException e) {
            throw new RuntimeException("unable to parse SFProjectImage JSON: ", e);
        }
    }


    @Nullable
    protected static Uri optUri(JSONObject json, String name) throws JSONException {
        // A missing key and an empty string both yield null, so callers only see non-empty parsed
        // URIs.
        final Uri uri;
        if (json.has(name)) {
            final String uriStr = json.getString(name);
            if (!TextUtils.isEmpty(uriStr)) {
                uri = Uri.parse(uriStr);
            } else {
                uri = null;
            }
        } else {
            uri = null;
        }
        return uri;
    }

    public static boolean isSame(Photo photo1, Photo photo2) {
        // Only photo1's ids are checked for emptiness, and either matching id makes the photos the
        // same. For example, externalId "42" on both returns true even if their mediaIds differ.
        boolean samePhoto = false;

        if (!TextUtils.isEmpty(photo1.getExternalId()) && photo1.getExternalId().equals(photo2.getExternalId())) {
            samePhoto = true;
        }
        if (!TextUtils.isEmpty(photo1.getMediaId()) && photo1.getMediaId().equals(photo2.getMediaId())) {
            samePhoto = true;
        }
        return samePhoto;
    }

    public static boolean isSameUri(Photo photo1, Photo photo2) {
        // Compares the resolved getUri values, so for LOCAL photos this goes through getLocalUri.
        if (photo1 != null && photo2 != null && photo1.getUri() != null && photo2.getUri() != null) {
            return photo1.getUri().equals(photo2.getUri());
        }
        return false;
    }

    public String getAlbum_id() {
        return album_id;
    }


    public String getAlbum_name() {
        return album_name;
    }

    @Override
    public String getAssetId() {
        return this.externalId;
    }

    @Override
    public String getAssetRef() {
        return mAssetRef;
    }

    @Override
    public CAssetManager.AssetStatus getAssetStatus() {
        return assetStatus;
    }

    public String getCaption() {
        return caption;
    }

    /**
     * Container indexes are not kept here: the setter ignores its argument and this always returns
     * 0.
     */
    @Override
    public int getContainerIndex() {
        return 0;
    }

    public long getDate_added() {
        return date_added;
    }

    @Override
    public long getDate_taken() {
        return date_taken;
    }

    @Override
    public String getDesignId() {
        return mDesignId;
    }

    public double getDoubleValueFromString(String s){
        // Empty or null input gives 0, unparsable input gives NaN, and an overflow such as "1e400"
        // parses to Infinity, which is also mapped to NaN.
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        try {
            double d = Double.parseDouble(s);
            return Double.isInfinite(d) ? Double.NaN : d;

        } catch (NumberFormatException nfe) {
            return Double.NaN;
        }
    }

    public String getExternalId() {
        return externalId;
    }

    public Boolean getFavorite() {
        return isFavorite;
    }

    public String getGalleryPreviewResUri() {
        return galleryPreviewResUri;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public Boolean getIsFriendsPhoto() {
        return isFriendsPhoto;
    }

    @Override
    public String getJournalCore() {
        return journalCore;
    }

    public Uri getLocalFileThumbnailUri() {
        // The local URI getters re-parse the stored string on every call and return null when
        // nothing is stored.
        return localFileThumbnailUri != null ? Uri.parse(localFileThumbnailUri) : null;
    }

    public Uri getLocalFileUri() {
        return localFileUri != null ? Uri.parse(localFileUri) : null;
    }

    public Uri getLocalUri() {
        // A stored file URI wins. Otherwise the result is the MediaStore external images URI with
        // externalId appended, so externalId "1234" gives ".../images/media/1234". externalId must
        // then hold a decimal number, or Long.parseLong throws NumberFormatException.
        if (getLocalFileUri() != null && getLocalFileUri().getScheme().equals("file")) {
            return getLocalFileUri();
        } else {
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(getExternalId()));
        }
    }

    public String getLocation_name(){ return location_name; }

    @Override
    public String getMediaId() {
        return mediaId;
    }

    public String getName() {
        return name;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    public ArrayList<String> getParentAlbumIds() {
        return parentAlbumIds;
    }

    public String getPhotoType() {
        return mPhotoType;
    }

    @Override
    public Uri getPreviewUri() {
        // LOCAL photos preview from the full local image. Other sources use previewResRemoteUri
        // and return null when it is empty. galleryPreviewResUri is not consulted.
        if (sourceTypeTag == CAssetManager.AssetSourceType.LOCAL) {
            return getLocalUri();
        } else {
            return BranetecUtils.isEmpty(previewResRemoteUri) ? null : Uri.parse(previewResRemoteUri);
        }
    }

    public Uri getRemoteUri() {
        return remoteUri != null ? Uri.parse(remoteUri) : null;
    }

    public String getSHA1() {
        return sha1;
    }

    /**
     * A size of 0 returns null. A negative size skips the sized Branetec form and falls back to
     * the plain thumbnail or the full URI.
     */
    public Uri getSizedThumbnailUri(int size) {
        if (size == 0) {
            return null;
        }

        // A null sourceTypeTag matches neither flag and falls through to the plain thumbnail or
        // the full URI.
        boolean isBranetecPhoto = (getSourceTypeTag() == CAssetManager.AssetSourceType.BRANETEC);
        boolean isLocalPhoto = (getSourceTypeTag() == CAssetManager.AssetSourceType.LOCAL);

        // LOCAL photos ignore size and return the full local URI.
        if (isLocalPhoto) {
            return getLocalUri();
        } else if (isBranetecPhoto && size > 0 && !TextUtils.isEmpty(thumbnailRemoteUri)) {
            return getSizedThumbnailBranetecUri(size);
        } else if (!TextUtils.isEmpty(thumbnailRemoteUri)) {
            return Uri.parse(thumbnailRemoteUri);
        } else {
            // With no thumbnail stored, the full-size URI serves as the thumbnail.
            return getUri();
        }
    }

    private Uri getSizedThumbnailBranetecUri(int size) {
        // Rounds up to one of three buckets: a size of 150 gives 200, 300 gives 350, and 500 gives
        // 480. Sizes above 480 stay at 480.
        int thumbnailSize = 200;    // default thumbnail size
        if (size > 200) {
            thumbnailSize = 350;

            if (size > 350) {
                thumbnailSize = 480;
            }
        }
        // The bucket is sent as a "height" query parameter appended to the stored thumbnail URL.
        return Uri.parse(thumbnailRemoteUri)
                .buildUpon()
                .appendQueryParameter("height", String.valueOf(thumbnailSize))
                .build();
    }

    @Override
    public CAssetManager.AssetSourceType getSourceTypeTag() {
        return sourceTypeTag;
    }

    public Uri getThumbnailLocalUri() {
        return getLocalUri();
    }

    public Uri getThumbnailRemoteUri() {
        // Returns the raw stored thumbnail. Unlike getThumbnailUri, it adds no file scheme and
        // applies to any source.
        return !TextUtils.isEmpty(thumbnailRemoteUri) ? Uri.parse(thumbnailRemoteUri) : null;
    }

    @Override
    public Uri getThumbnailUri() {
        // LOCAL thumbnails are the full local image. Other sources add a file scheme to
        // scheme-less paths through checkScheme.
        if (sourceTypeTag == CAssetManager.AssetSourceType.LOCAL) {
            return getThumbnailLocalUri();
        } else {
            return !TextUtils.isEmpty(thumbnailRemoteUri) ? checkScheme(Uri.parse(thumbnailRemoteUri)) : null;
        }
    }


    @Override
    public Uri getUri() {
        // Both paths run the same source check used by getPreviewUri and getThumbnailUri, so
        // changing sourceTypeTag after construction changes which stored value is returned.
        if (sourceTypeTag == CAssetManager.AssetSourceType.LOCAL) {
            return getLocalUri();
        } else {
            return BranetecUtils.isEmpty(remoteUri) ? null : Uri.parse(remoteUri);
        }
    }

    @Override
    public int getWidth() {return width;}

    @Override
    public float getX() {
        return mX;
    }

    @Override
    public float getY() {
        return mY;
    }

    public boolean isInProject() {
        return inProject;
    }

    @Override
    public boolean isSelected() {
        // Selection is not kept here: setIsSelected ignores its argument and this always returns
        // false.
        return false;
    }

    /**
     * Only a BRANETEC photo whose status is UNAVAILABLE counts as unavailable. A null status
     * counts as available.
     */
    public boolean isBranetecPhotoAvailable() {
        // A photo from any other source counts as available regardless of its status.
        return getSourceTypeTag() != CAssetManager.AssetSourceType.BRANETEC || getAssetStatus() != CAssetManager.AssetStatus.UNAVAILABLE;
    }

    /**
     * BRANETEC photos skip the size and type checks. Those checks apply only to photos from other
     * sources.
     */
    public boolean isSupportedPhoto() {
        // The checks run in order and the first failing one returns false.
        if (!isBranetecPhotoAvailable()) return false;
        if (isNonBranetecPhotoTooBig()) return false;
        if (!isNonBranetecPhotoSupportedType()) return false;

        return true;
    }

    private boolean isNonBranetecPhotoSupportedType() {
        boolean isBranetecPhoto = getSourceTypeTag() == CAssetManager.AssetSourceType.BRANETEC;
        if (isBranetecPhoto) {
            return true;
        }

        // Matches by substring on the lowercased type, so "image/jpeg" and "IMAGE/PNG" pass while
        // "image/webp" fails.
        String type = getPhotoType();
        if (type == null || type.isEmpty()) {
            // A missing mime type is treated as supported
            return true;
        } else {
            for (String format : SUPPORTED_IMAGE_TYPES) {
                if (type.toLowerCase().contains(format)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isNonBranetecPhotoTooBig() {
        boolean isBranetecPhoto = getSourceTypeTag() == CAssetManager.AssetSourceType.BRANETEC;
        if (isBranetecPhoto) {
            return false;
        }
        return photoIsTooBig();
    }

    private boolean photoIsTooBig() {
        // A megapixel here is 1,000,000 pixels, and the limit is strictly greater than 100.
        final long sizeLimitInMP = 100;
        final int bytesInMP = 1000000;

        // Width times height is computed in int arithmetic before widening.
        long sizeInBites = getHeight() * getWidth();
        // Integer division truncates, so 100,999,999 pixels counts as 100 MP and passes, while
        // 12,000 by 9,000 gives 108,000,000 pixels, which is 108 MP and too big.
        int sizeInMP = (int) sizeInBites / bytesInMP;
        return sizeInMP > sizeLimitInMP;
    }

    @Override
    public void resetMeasurements() {
        // Clears the temporary coordinates set through setX and setY.
        mX = 0;
        mY = 0;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public void setAssetRef(String assetRef) {
        mAssetRef = assetRef;
    }

    @Override
    public void setAssetStatus(CAssetManager.AssetStatus assetStatus) {
        this.assetStatus = assetStatus;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    @Override
    public void setContainerIndex(int containerIndex) {

    }

    /**
     * Sets the timestamp for the date on which this photo was added.
     *
     * @param date_added The timestamp value.
     */
    public void setDate_added(long date_added) {
        this.date_added = date_added;
    }

    /**
     * Sets the timestamp for the date on which this photo was taken.
     *
     * @param date_taken The timestamp value.
     */
    public void setDate_taken(long date_taken) {
        this.date_taken = date_taken;
    }

    @Override
    public void setDesignId(String designId) {
        this.mDesignId = designId;
    }

    /**
     * Sets the external identifier for this photo.
     *
     * @param externalId The externalId.
     */
    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public void setFavorite(Boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setGalleryPreviewResUri(String previewResUri) {
        this.galleryPreviewResUri = previewResUri;
    }

    public void setHeight(int pixelHeight) {
        this.height = pixelHeight;
    }

    @Override
    public void setIsSelected(boolean isSelected) {

    }

    public void setInProject(boolean inProject) {
        this.inProject = inProject;
    }

    public void setIsFriendsPhoto(Boolean isFriendsPhoto) {
        this.isFriendsPhoto = isFriendsPhoto;
    }

    @Override
    public void setJournalCore(String journalCore) {
        this.journalCore = journalCore;
    }

    public void setLocalFileThumbnailUri(Uri localFileThumbnailUri) {
        this.localFileThumbnailUri = localFileThumbnailUri == null ? null : localFileThumbnailUri.toString();
    }

    public void setLocalFileUri(Uri localFileUri) {
        this.localFileUri = localFileUri == null ? null : localFileUri.toString();
    }

    @Override
    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setParentAlbumIds(ArrayList<String> parentAlbumIds) {
        this.parentAlbumIds = parentAlbumIds;
    }

    public void setPhotoType(String photoType) {
        this.mPhotoType = photoType;
    }

    public void setPreviewResRemoteUri(String previewResRemoteUri) {
        this.previewResRemoteUri = previewResRemoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri == null ? null : remoteUri.toString();
    }

    public void setSHA1(String sha1) {
        this.sha1 = sha1;
    }

    @Override
    public void setSourceTypeTag(CAssetManager.AssetSourceType sourceTypeTag) {
        this.sourceTypeTag = sourceTypeTag;
    }

    public void setThumbnailRemoteUri(Uri thumbnailUri) {
        this.thumbnailRemoteUri = thumbnailUri == null ? null : thumbnailUri.toString();
    }

    @Override
    public void setThumbnailUri(Uri uri) {
        // LOCAL photos ignore remote thumbnails, because their thumbnail comes from getLocalUri.
        // Use setLocalFileUri for them.
        if (getSourceTypeTag() != CAssetManager.AssetSourceType.LOCAL) {
            setThumbnailRemoteUri(uri);
        }
    }

    @Override
    public void setUri(Uri uri) {
        // For LOCAL photos the call is ignored, because their URI comes from localFileUri or
        // externalId.
        if (getSourceTypeTag() != CAssetManager.AssetSourceType.LOCAL) {
            setRemoteUri(uri);
        }
    }

    public void setWidth(int pixelWidth) {
        this.width = pixelWidth;
    }

    @Override
    public void setX(float x) {
        mX = x;
    }

    @Override
    public void setY(float y) {
        mY = y;
    }

    @Override
    public JSONObject toJSON() {
        final JSONObject json = new JSONObject();
        try {
            // The source name is lowercased, for example BRANETEC becomes "branetec", and
            // newFromJSON upper-cases it back. A null source tag throws here.
            json.put(ASSET_SOURCE_TYPE, getSourceTypeTag().toString().toLowerCase());
            // The Uri object is stored and rendered with toString when the JSON is written. A null
            // value removes the key, so missing URIs are left out of the output.
            json.put(URI, getUri());
            json.put(IMAGE_ID, getExternalId());
            if(getJournalCore()!=null){
                json.put(JOURNAL_CORE, getJournalCore());
            }
            // For photos rotated a quarter turn, width and height are written swapped. For
            // example, 4000 by 3000 at orientation 90 is written as width 3000 and height 4000.
            if (getOrientation() == 90 || getOrientation() == 270)  {
                json.put(IMAGE_WIDTH, getHeight());
                json.put(IMAGE_HEIGHT, getWidth());
            } else {
                json.put(IMAGE_WIDTH, getWidth());
                json.put(IMAGE_HEIGHT, getHeight());
            }

            if (getSourceTypeTag() == CAssetManager.AssetSourceType.LOCAL) {
                // For LOCAL photos the thumbnail written is the full local image URI.
                json.put(THUMBNAIL_URI, getThumbnailLocalUri());
            } else {
                json.put(THUMBNAIL_URI, getThumbnailRemoteUri());
            }


            json.put(PREVIEW_URI, getPreviewUri());

            // assetRef is written only for BRANETEC, which matches the only branch of newFromJSON
            // that reads it.
            if (getSourceTypeTag() == CAssetManager.AssetSourceType.BRANETEC) {
                json.put(ASSET_REF, getAssetRef());
            }

            json.put(MEDIA_ID, getMediaId());
            return json;
        } catch (JSONException e) {
            throw new RuntimeException("unable to convert Photo to JSON: ", e);
        }
    }

    @Override
    public String toString() {
        // Built from the getters, so a LOCAL photo without a file URI goes through getLocalUri and
        // parses externalId.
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

    /**
     * Sorts in reverse chronological order.
     *
     * @param photos The list of photos to be sorted
     */
    public static void sortNewToOld(List<Photo> photos) {
        // Compares date_taken explicitly rather than by subtraction, which keeps the sign correct
        // for any pair of long timestamps. Collections.sort is stable, so photos with equal dates
        // keep their relative order.
        Collections.sort(photos, new Comparator<Photo>() {

            @Override
            public int compare(Photo lhs, Photo rhs) {
                if (lhs.getDate_taken() < rhs.getDate_taken()) {
                    return +1;
                } else if (lhs.getDate_taken() > rhs.getDate_taken()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Sorts in chronological order.
     *
     * @param photos The list of photos to be sorted
     */
    public static void sortOldToNew(List<Photo> photos) {
        Collections.sort(photos, new Comparator<Photo>() {

            @Override
            public int compare(Photo lhs, Photo rhs) {
                // Same comparison as sortNewToOld with the signs reversed, so equal dates also
                // keep their input order.
                if (lhs.getDate_taken() < rhs.getDate_taken()) {
                    return -1;
                } else if (lhs.getDate_taken() > rhs.getDate_taken()) {
                    return +1;
                } else {
                    return 0;
                }
            }
        });
    }
}
