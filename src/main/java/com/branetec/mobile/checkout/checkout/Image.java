package com.branetec.mobile.checkout.checkout;

import android.content.ContentResolver;
import android.net.Uri;

import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.BranetecUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Representation of a merchandise image.
 */
public class Image {
    /**
     * Key to indicate the picture's ID.
     */
    public static final String PICTURE_ID = "picture_id";

    /**
     * Key to indicate the picture's URL.
     */
    public static final String URL = "url";

    /**
     * Key to indicate the picture's thumbnail URI.
     */
    public static final String THUMBNAIL_URI = "thumbnail_uri";

    /**
     * Key to indicate the picture's album ID.
     */
    public static final String ALBUM_ID = "album_id";

    /**
     * Key to indicate the image type.
     */
    public static final String IMAGE_TYPE = "image_type";

    /**
     * Key to indicate your surface category. This parameter is optional.
     */
    public static final String SURFACE_CATEGORY = "surface_category";

    /**
     * Key to indicate your surface number. This parameter is optional.
     */
    public static final String SURFACE_NUMBER = "surface_number";

    /**
     * The classification for the available image types.
     */
    public enum ImageType {
        /**
         * The image is local to the Android device using a {@code file:}, {@code content:} or
         * {@code android.resource:} URL.
         */
        LOCAL,
        /**
         * The image is not local to the Android device and will need a connection to the remote
         * server to download for use.
         */
        REMOTE,
        /**
         * The image has a Branetec album identifier and picture identifier.
         */
        BRANETEC_ALBUM
    }

    private static final CLogger sLogger = CLogger.getInstance(Image.class.getName());

    private ImageType m_imageType;
    private String m_albumId; // Only for picture ID's
    private String m_pictureId; // Only for picture ID's
    private Uri m_imageUri; // Only for local/remote URI's
    private Uri m_thumbnailUri; // For picture IDs and local/remote URI's
    private String m_surfaceCategory;
    private Long m_surfaceNumber;
    /**
     * Zero means unknown. No constructor or JSON field sets width or height; only the setters and
     * copy do.
     */
    private long m_width;
    private long m_height;

    /**
     * Construct an image using a remote or local image URI.
     *
     * @param imageUri The URI to the full image, which may be a {@code file:}, {@code content:},
     *      {@code android.resource:} or HTTP URL; must not be {@code null}
     * @param thumbnailUri The URI to a thumbnail image, or {@code null}
     */
    public Image(final Uri imageUri, final Uri thumbnailUri) {
        // Checked before sane(), so a null image URI never reaches typeFromUri. The thumbnail may
        // be null here.
        BranetecUtils.verifyNotNull("imageUri", imageUri);

        final Uri uri = sane(imageUri);
        final Uri thumbnail = sane(thumbnailUri);

        // Throws IllegalArgumentException unless the scheme is content, file, android.resource,
        // http or https.
        m_imageType = typeFromUri(uri);
        m_imageUri = uri;
        m_thumbnailUri = thumbnail;
        m_albumId = null;
        m_pictureId = null;
    }

    /**
     * Construct an image with a Branetec album ID and picture ID.
     *
     * @param albumId The Branetec album identifier
     * @param pictureId The Branetec picture identifier in the {@code albumId} album
     * @param thumbnailUri A thumbnail {@link Uri} for the image
     */
    public Image(final String albumId, final String pictureId, final Uri thumbnailUri) {
        m_imageType = ImageType.BRANETEC_ALBUM;

        BranetecUtils.verifyNotNull("albumId", albumId);
        BranetecUtils.verifyNotNull("pictureId", pictureId);
        // Unlike the URI constructor, this one requires a thumbnail.
        BranetecUtils.verifyNotNull("thumbnailUri", thumbnailUri);

        m_albumId = albumId;
        m_pictureId = pictureId;
        m_imageUri = null;
        m_thumbnailUri = sane(thumbnailUri);
    }

    /**
     * Produce a new {@link Image} with the same contents as {@code src}.
     *
     * @param src The {@link Image} to be copied
     * @return A new {@link Image} with the same values as {@code src}
     * @throws SFException if the {@code src} image is invalid
     */
    public static final Image copy(final Image src) throws SFException {
        Image image;

        // A null src throws NullPointerException here.
        if(src.getImageType() == ImageType.LOCAL || src.getImageType() == ImageType.REMOTE) {
            image = new Image(src.getImageUri(), src.getThumbnailUri());
        } else if(src.getImageType() == ImageType.BRANETEC_ALBUM) {
            image = new Image(src.getAlbumID(), src.getPictureId(), src.getThumbnailUri());
        } else { // INVALID IMAGE TYPE
            String msg = "Invalid ImageType " + src.getImageType();

            final SFException exception = new SFException(ErrorCodes.INTERNAL_ERROR.getErrorCode(), msg);
            throw exception;
        }

        // These values are not constructor arguments, so they are copied afterwards. Without them
        // the copy would not equal src.
        image.setSurfaceCategory(src.getSurfaceCategory());
        image.setSurfaceNumber(src.getSurfaceNumber());
        image.setImageHeight(src.getImageHeight());
        image.setImageWidth(src.getImageWidth());

        return image;
    }

    /**
     * Produce a new {@link Image} from a JSON {@link JSONObject}.
     *
     * @param data The JSON object
     * @return The {@link Image} reflecting {@code data}
     * @throws JSONException if {@code data} is missing a required key
     */
    public static final Image newFromJSON(final JSONObject data) throws JSONException {
        final String jsonImageUri = JSONUtils.optString(data, URL);
        ImageType imageType;
        Uri imageUri;

        // Only the presence of "url" decides the type. The stored "image_type" key is never read
        // back.
        if(jsonImageUri == null) {
            imageType = ImageType.BRANETEC_ALBUM;
            imageUri = null;
        } else {
            // Uri.parse does not validate. An unknown scheme fails in typeFromUri with
            // IllegalArgumentException, not JSONException.
            imageUri = Uri.parse(jsonImageUri);
            imageType = typeFromUri(imageUri);
        }

        final String jsonThumbnailUri = JSONUtils.optString(data, THUMBNAIL_URI);
        Uri thumbnailUri = null;

        if(jsonThumbnailUri != null) {
            thumbnailUri = Uri.parse(jsonThumbnailUri);
        }

        Image image;
        if(ImageType.LOCAL.equals(imageType) || ImageType.REMOTE.equals(imageType)) {
            image = new Image(imageUri, thumbnailUri);
        } else {
            // Without "url", a missing album_id, picture_id or thumbnail_uri reaches this
            // constructor's null checks.
            image = new Image(JSONUtils.optString(data, ALBUM_ID),
                    JSONUtils.optString(data, PICTURE_ID),
                    thumbnailUri);
        }

        // Width and height are not in the JSON, so a toJSON/newFromJSON round trip resets them to
        // 0.
        image.setSurfaceCategory(JSONUtils.optString(data, SURFACE_CATEGORY));
        image.setSurfaceNumber(JSONUtils.optLong(data, SURFACE_NUMBER));

        return image;
    }

    /**
     * If the {@link Uri} has no scheme, treat its path as a file and give it a {@code file:} scheme.
     *
     * @param uri The URI to check
     * @return A valid version of {@code uri}, or {@code null} if {@code uri} is {@code null}.
     */
    public static final Uri sane(final Uri uri) {
        Uri insaneUri = uri;

        if(insaneUri != null) {
            if(insaneUri.getScheme() == null) {
                final File insaneFile = new File(insaneUri.getPath());
                insaneUri = Uri.fromFile(insaneFile);
            }
        }

        return insaneUri;
    }

    /**
     * Identify the image type from the image's scheme.
     *
     * @param imageUri The {@link Uri} to scan
     * @return The {@link ImageType} identifying the {@link Uri} type.
     */
    public static final ImageType typeFromUri(final Uri imageUri) {
        // A null scheme matches nothing and throws. Local schemes are compared case-sensitively,
        // but http and https ignore case, so "FILE:" throws while "HTTP:" is REMOTE.
        final String scheme = imageUri.getScheme();

        if("content".equals(scheme) ||
                "file".equals(scheme) ||
                ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            return ImageType.LOCAL;
        }

        if("http".equalsIgnoreCase(scheme) ||
                "https".equalsIgnoreCase(scheme)) {
            return ImageType.REMOTE;
        }

        final String msg = "Unknown scheme: '" + scheme + "'";
        throw new IllegalArgumentException(msg);
    }

    /**
     * @return The album ID, or {@code null} if the image is not a Branetec album image
     */
    public String getAlbumID() {
        return m_albumId;
    }

    /**
     * @return The image height in pixels, or {@code 0} if the height is not known.
     */
    public long getImageHeight() {
        return m_height;
    }

    /**
     * Fetch the image type for the image.
     *
     * @return The image type
     */
    public ImageType getImageType() {
        return m_imageType;
    }

    /**
     * @return The image URI, or {@code null} if the image is a Branetec album image
     */
    public Uri getImageUri() {
        return m_imageUri;
    }

    /**
     * @return The image width in pixels, or {@code 0} if the width is not known.
     */
    public long getImageWidth() {
        return m_width;
    }

    /**
     * @return The Branetec picture ID, or {@code null} if the image is not a Branetec album image
     */
    public String getPictureId() {
        return m_pictureId;
    }

    /**
     * @return The surface category, or {@code null} if not set
     */
    public String getSurfaceCategory() {
        return m_surfaceCategory;
    }

    /**
     * @return The surface number, or {@code null} if not set
     */
    public Long getSurfaceNumber() {
        return m_surfaceNumber;
    }

    /**
     * @return The thumbnail URI
     */
    public Uri getThumbnailUri() {
        return m_thumbnailUri;
    }

    /**
     * Set the image height in pixels.
     *
     * @param height The image height in pixels, or {@code 0} if unknown
     */
    public void setImageHeight(final long height) {
        m_height = height;
    }

    /**
     * Set the image width in pixels.
     *
     * @param width The image width in pixels, or {@code 0} if unknown
     */
    public void setImageWidth(final long width) {
        m_width = width;
    }

    /**
     * Set the image surface category.
     *
     * @param surfaceCategory The {@code surface_category} key value, or {@code null} to unset
     */
    public void setSurfaceCategory(final String surfaceCategory) {
        m_surfaceCategory = surfaceCategory;
    }

    /**
     * Set the image surface number.
     *
     * @param surfaceNumber The {@code surface_number} key value, or {@code null} to unset
     */
    public void setSurfaceNumber(final Long surfaceNumber) {
        m_surfaceNumber = surfaceNumber;
    }

    /**
     * Serialize this image as a JSON representation.
     *
     * @return A {@link JSONObject} for this {@link Image}
     * @throws JSONException if serialization would fail
     * @see #newFromJSON(JSONObject)
     */
    public final JSONObject toJSON() throws JSONException {
        final JSONObject data = new JSONObject();

        // URL is present only for LOCAL and REMOTE images, which is what newFromJSON uses to tell
        // the types apart.
        if(getImageUri() != null) {
            JSONUtils.putString(data, URL, getImageUri().toString());
        }

        if(getThumbnailUri() != null) {
            JSONUtils.putString(data, THUMBNAIL_URI, getThumbnailUri().toString());
        }

        JSONUtils.putString(data, ALBUM_ID, getAlbumID());
        JSONUtils.putString(data, PICTURE_ID, getPictureId());
        JSONUtils.putString(data, IMAGE_TYPE, getImageType().name());
        JSONUtils.putString(data, SURFACE_CATEGORY, getSurfaceCategory());
        JSONUtils.putLong(data, SURFACE_NUMBER, getSurfaceNumber());

        return data;
    }

    /**
     * Describe the current state of the image.
     *
     * @return {@link String} helpful for logging
     */
    @Override
    public String toString() {
        return "albumId=" + m_albumId
                + "pictureId=" + m_pictureId
                + "imageUri=" + m_imageUri
                + "imageType=" + m_imageType
                + "surfaceCategory=" + m_surfaceCategory
                + "surfaceNumber" + m_surfaceNumber;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;

        result = prime * result + ((m_albumId == null) ? 0 : m_albumId.hashCode());
        // Folds the 64-bit value into an int by XOR-ing its high and low halves, as Long.hashCode
        // does.
        result = prime * result + (int)(m_height ^ (m_height >>> 32));
        result = prime * result + ((m_imageType == null) ? 0 : m_imageType.hashCode());
        result = prime * result + ((m_imageUri == null) ? 0 : m_imageUri.hashCode());
        result = prime * result + ((m_pictureId == null) ? 0 : m_pictureId.hashCode());
        result = prime * result + ((m_surfaceCategory == null) ? 0 : m_surfaceCategory.hashCode());
        result = prime * result + ((m_surfaceNumber == null) ? 0 : m_surfaceNumber.hashCode());
        result = prime * result + ((m_thumbnailUri == null) ? 0 : m_thumbnailUri.hashCode());
        result = prime * result + (int)(m_width ^ (m_width >>> 32));

        return result;
    }

    /**
     * Compares every field hashCode uses, including width and height, so the two stay consistent.
     */
    @Override
    public boolean equals(final Object obj) {
        if(this == obj) {
            return true;
        }

        if(obj == null) {
            return false;
        }

        // Exact class match, so an instance of any subclass never equals an Image.
        if(Image.class != obj.getClass()) {
            return false;
        }

        final Image other = (Image)obj;

        if(m_albumId == null) {
            if(other.m_albumId != null) {
                return false;
            }
        } else if(!m_albumId.equals(other.m_albumId)) {
            return false;
        }

        if(m_height != other.m_height) {
            return false;
        }

        if(m_imageType != other.m_imageType) {
            return false;
        }

        if(m_imageUri == null) {
            if(other.m_imageUri != null) {
                return false;
            }
        } else if(!m_imageUri.equals(other.m_imageUri)) {
            return false;
        }

        if(m_pictureId == null) {
            if(other.m_pictureId != null) {
                return false;
            }
        } else if(!m_pictureId.equals(other.m_pictureId)) {
            return false;
        }

        if(m_surfaceCategory == null) {
            if(other.m_surfaceCategory != null) {
                return false;
            }
        } else if(!m_surfaceCategory.equals(other.m_surfaceCategory)) {
            return false;
        }

        if(m_surfaceNumber == null) {
            if(other.m_surfaceNumber != null) {
                return false;
            }
        } else if(!m_surfaceNumber.equals(other.m_surfaceNumber)) {
            return false;
        }

        if(m_thumbnailUri == null) {
            if(other.m_thumbnailUri != null) {
                return false;
            }
        } else if(!m_thumbnailUri.equals(other.m_thumbnailUri)) {
            return false;
        }

        if(m_width != other.m_width) {
            return false;
        }

        return true;
    }
}
