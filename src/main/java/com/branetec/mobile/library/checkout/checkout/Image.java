/*
 * Builds an image either from a URI or from an album and picture id, and converts it to and from
 * JSON. The URI constructor first runs sane, so a scheme-less path becomes a file URI, and then
 * sets the type with typeFromUri, so a URI-based image is always LOCAL or REMOTE. The album
 * constructor always sets BRANETEC_ALBUM. newFromJSON chooses the constructor by whether a url is
 * present, and copy chooses it by the source's type. Height and width come only from setters or
 * copy; toJSON does not write them, so an image rebuilt by newFromJSON has 0 for both.
 */
package com.branetec.mobile.library.checkout.checkout;

import android.content.ContentResolver;
import android.net.Uri;

import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.library.checkout.util.BranetecUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An image given either by URI (LOCAL or REMOTE) or by album and picture id (BRANETEC_ALBUM). The
 * string constants are its JSON keys.
 */
public class Image {

    public static final String ALBUM_ID         = "album_id";
    public static final String PICTURE_ID       = "picture_id";
    public static final String URL              = "url";
    public static final String THUMBNAIL_URI    = "thumbnail_uri";
    public static final String SURFACE_CATEGORY = "surface_category";
    public static final String SURFACE_NUMBER   = "surface_number";
    /**
     * toJSON writes this key, but newFromJSON never reads it and derives the type from whether url
     * is present.
     */
    public static final String IMAGE_TYPE       =  "image_type";

    public enum ImageType
    {
        LOCAL,
        REMOTE,
        BRANETEC_ALBUM
    }

    /**
     * Set only for BRANETEC_ALBUM images; the URI constructor stores null, as it does for
     * m_pictureId.
     */
    private String m_albumId;

    private String m_pictureId;

    /**
     * Null for album images, so toJSON writes a url key only for LOCAL and REMOTE images.
     */
    private Uri m_imageUri;

    /**
     * For URI images it is null when none is given; the album constructor passes it to
     * verifyNotNull before storing it.
     */
    private Uri m_thumbnailUri;

    private ImageType m_imageType;

    private String m_surfaceCategory;

    /**
     * Boxed so that a missing surface number can stay null, and equals and hashCode treat null as
     * a value of its own.
     */
    private Long m_surfaceNumber;

    /**
     * Defaults to 0, like m_width; both take part in equals and hashCode but not in JSON.
     */
    private long m_height;

    private long m_width;

    public static final Uri sane(Uri imageUri)
    {
        if (imageUri == null)
        {
            return null;
        }
        String scheme = imageUri.getScheme();

        if (scheme == null)
        {
            return Uri.fromFile(new File(imageUri.getPath()));
        }
        return imageUri;
    }

    /**
     * Never returns BRANETEC_ALBUM. content, file and android.resource are compared
     * case-sensitively, http and https in any case. Any other scheme, including none, throws
     * IllegalArgumentException, and a null URI throws NullPointerException.
     */
    public static final ImageType typeFromUri(Uri imageUri)
    {
        String scheme = imageUri.getScheme();

        if ((ContentResolver.SCHEME_CONTENT.equals(scheme)) || (ContentResolver.SCHEME_FILE.equals(scheme))
                || (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)))
        {
            return ImageType.LOCAL;
        }
        else
        {
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
            {
                return ImageType.REMOTE;
            }
            else
            {
                throw new IllegalArgumentException("Unknown scheme: '" + scheme + "'");
            }
        }
    }

    /**
     * Rebuilds the image through the matching constructor, so the URIs pass through sane again. It
     * then copies the surface fields and the dimensions, which a JSON round trip would lose. Uri,
     * String and Long are immutable, so the copy can safely share these values with the source.
     */
    public static final Image copy(Image toCopy) throws SFException
    {
        Image newImage;

        if ((toCopy.getImageType() == ImageType.LOCAL) || (toCopy.getImageType() == ImageType.REMOTE))
        {
            newImage = new Image(toCopy.getImageUri(), toCopy.getThumbnailUri());
        }
        else if (toCopy.getImageType() == ImageType.BRANETEC_ALBUM)
        {
            newImage = new Image(toCopy.getAlbumID(), toCopy.getPictureId(), toCopy.getThumbnailUri());
        }
        else
        {
            final String msg = "Invalid ImageType " + toCopy.getImageType();
            throw new SFException(ErrorCodes.INTERNAL_ERROR.getErrorCode(), msg);
        }
        newImage.setSurfaceCategory(toCopy.getSurfaceCategory());
        newImage.setSurfaceNumber(toCopy.getSurfaceNumber());
        newImage.setImageHeight(toCopy.getImageHeight());
        newImage.setImageWidth(toCopy.getImageWidth());
        return newImage;
    }

    public static final Image newFromJSON(JSONObject json) throws JSONException
    {
        Uri anImageUri = null;
        ImageType aType;

        String imageUri = JSONUtils.optString(json, URL);

        if (imageUri == null)
        {
            aType = ImageType.BRANETEC_ALBUM;
        }
        else
        {
            anImageUri = Uri.parse(imageUri);
            // typeFromUri runs here before the constructor can apply sane, so a scheme-less url
            // such as "/sdcard/a.jpg" throws IllegalArgumentException instead of JSONException.
            aType = typeFromUri(anImageUri);
        }
        Uri thumbnailUri = null;
        Image anImage = null;
        String thumbnailUriString = JSONUtils.optString(json, THUMBNAIL_URI);

        if (thumbnailUriString != null)
        {
            thumbnailUri = Uri.parse(thumbnailUriString);
        }
        if ((aType.equals(ImageType.LOCAL)) || (aType.equals(ImageType.REMOTE)))
        {
            anImage = new Image(anImageUri, thumbnailUri);
        }
        else
        {
            anImage = new Image(JSONUtils.optString(json, ALBUM_ID), JSONUtils.optString(json, PICTURE_ID),
                    thumbnailUri);
        }
        // These are set after construction because neither constructor takes surface fields.
        anImage.setSurfaceCategory(JSONUtils.optString(json, SURFACE_CATEGORY));
        anImage.setSurfaceNumber(JSONUtils.optLong(json, SURFACE_NUMBER));
        return anImage;
    }

    /**
     * sane must run before typeFromUri; otherwise a scheme-less path would hit the unknown-scheme
     * IllegalArgumentException instead of becoming LOCAL.
     */
    public Image(Uri imageUri, Uri thumbnailUri)
    {
        BranetecUtils.verifyNotNull("imageUri", imageUri);

        Uri normalizedImageUri = sane(imageUri);
        Uri normalizedThumbnailUri = sane(thumbnailUri);

        m_imageType = typeFromUri(normalizedImageUri);
        m_imageUri = normalizedImageUri;
        m_thumbnailUri = normalizedThumbnailUri;
        m_albumId = null;
        m_pictureId = null;
    }

    /**
     * The type is set before the null checks, but if a check rejects an argument the object is
     * never returned, so the early assignment does not matter.
     */
    public Image(String albumId, String pictureId, Uri thumbnailUri)
    {
        m_imageType = ImageType.BRANETEC_ALBUM;
        BranetecUtils.verifyNotNull("albumId", albumId);
        BranetecUtils.verifyNotNull("pictureId", pictureId);
        BranetecUtils.verifyNotNull("thumbnailUri", thumbnailUri);
        m_albumId = albumId;
        m_pictureId = pictureId;
        m_imageUri = null;
        m_thumbnailUri = sane(thumbnailUri);
    }

    /**
     * Compares all nine fields, so two images at the same URI with different dimensions or surface
     * data are not equal, and an album image never equals a URI image.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        Image other = (Image) obj;

        // Each nullable field uses the same pattern: both null counts as a match, and one null
        // with the other set is a mismatch.
        if (m_albumId == null)
        {
            if (other.m_albumId != null)
            {
                return false;
            }
        }
        else if (!m_albumId.equals(other.m_albumId))
        {
            return false;
        }
        if (m_height != other.m_height)
        {
            return false;
        }
        if (m_imageType != other.m_imageType)
        {
            return false;
        }
        if (m_imageUri == null)
        {
            if (other.m_imageUri != null)
            {
                return false;
            }
        }
        else if (!m_imageUri.equals(other.m_imageUri))
        {
            return false;
        }
        if (m_pictureId == null)
        {
            if (other.m_pictureId != null)
            {
                return false;
            }
        }
        else if (!m_pictureId.equals(other.m_pictureId))
        {
            return false;
        }
        if (m_surfaceCategory == null)
        {
            if (other.m_surfaceCategory != null)
            {
                return false;
            }
        }
        else if (!m_surfaceCategory.equals(other.m_surfaceCategory))
        {
            return false;
        }
        if (m_surfaceNumber == null)
        {
            if (other.m_surfaceNumber != null)
            {
                return false;
            }
        }
        else if (!m_surfaceNumber.equals(other.m_surfaceNumber))
        {
            return false;
        }
        if (m_thumbnailUri == null)
        {
            if (other.m_thumbnailUri != null)
            {
                return false;
            }
        }
        else if (!m_thumbnailUri.equals(other.m_thumbnailUri))
        {
            return false;
        }
        return m_width == other.m_width;
    }

    public String getAlbumID()
    {
        return m_albumId;
    }

    public long getImageHeight()
    {
        return m_height;
    }

    public ImageType getImageType()
    {
        return m_imageType;
    }

    public Uri getImageUri()
    {
        return m_imageUri;
    }

    public long getImageWidth()
    {
        return m_width;
    }

    public String getPictureId()
    {
        return m_pictureId;
    }

    public String getSurfaceCategory()
    {
        return m_surfaceCategory;
    }

    public Long getSurfaceNumber()
    {
        return m_surfaceNumber;
    }

    public Uri getThumbnailUri()
    {
        return m_thumbnailUri;
    }

    /**
     * Covers the same nine fields as equals, so equal images give equal hashes. The expression
     * (int)(v ^ v >>> 32) folds a long's high half into its low half. For example, a height of
     * 1L<<32 becomes 0x100000001, and the cast keeps 1.
     */
    @Override
    public int hashCode()
    {
        int result = 1;

        result = 31 * result + ((m_albumId == null) ? 0 : m_albumId.hashCode());
        result = 31 * result + (int) (m_height ^ m_height >>> 32);
        result = 31 * result + ((m_imageType == null) ? 0 : m_imageType.hashCode());
        result = 31 * result + ((m_imageUri == null) ? 0 : m_imageUri.hashCode());
        result = 31 * result + ((m_pictureId == null) ? 0 : m_pictureId.hashCode());
        result = 31 * result + ((m_surfaceCategory == null) ? 0 : m_surfaceCategory.hashCode());
        result = 31 * result + ((m_surfaceNumber == null) ? 0 : m_surfaceNumber.hashCode());
        result = 31 * result + ((m_thumbnailUri == null) ? 0 : m_thumbnailUri.hashCode());
        result = 31 * result + (int) (m_width ^ m_width >>> 32);
        return result;
    }

    public void setImageHeight(long height)
    {
        m_height = height;
    }

    public void setImageWidth(long width)
    {
        m_width = width;
    }

    public void setSurfaceCategory(String surfaceCategory)
    {
        m_surfaceCategory = surfaceCategory;
    }

    public void setSurfaceNumber(Long surfaceNumber)
    {
        m_surfaceNumber = surfaceNumber;
    }

    /**
     * The album and picture ids are passed even when they are null for URI images, and the type is
     * written by its enum name, for example "REMOTE".
     */
    public final JSONObject toJSON() throws JSONException
    {
        JSONObject json = new JSONObject();

        if (getImageUri() != null)
        {
            JSONUtils.putString(json, URL, getImageUri().toString());
        }
        if (getThumbnailUri() != null)
        {
            JSONUtils.putString(json, THUMBNAIL_URI, getThumbnailUri().toString());
        }
        JSONUtils.putString(json, ALBUM_ID, getAlbumID());
        JSONUtils.putString(json, PICTURE_ID, getPictureId());
        JSONUtils.putString(json, IMAGE_TYPE, getImageType().name());
        JSONUtils.putString(json, SURFACE_CATEGORY, getSurfaceCategory());
        JSONUtils.putLong(json, SURFACE_NUMBER, getSurfaceNumber());
        return json;
    }

    @Override
    public String toString()
    {
        String albumIdStr = "albumId=" + m_albumId;
        String pictureIdStr = "pictureId=" + m_pictureId;
        String imageUriStr = "imageUri=" + m_imageUri;
        String imageTypeStr = "imageType=" + m_imageType;
        String surfaceCategoryStr = "surfaceCategory=" + m_surfaceCategory;
        String surfaceNumberStr = "surfaceNumber" + m_surfaceNumber;

        return albumIdStr + pictureIdStr + imageUriStr + imageTypeStr + surfaceCategoryStr + surfaceNumberStr;
    }
}
