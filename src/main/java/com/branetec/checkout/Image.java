/*
 * Models a checkout image of one of three kinds and converts it to and from JSON. Web and local
 * images are identified by a URI, and its scheme decides the kind. Album images are identified by
 * an album id and a picture id, and they must carry a thumbnail. Both constructors pass their URIs
 * through sane. copy and newFromJSON choose a constructor by kind and then set the surface fields
 * through setters; copy also carries over the size. Instances can be changed through those
 * setters, and equals and hashCode compare every field.
 */
package com.branetec.checkout;

import android.content.ContentResolver;
import android.net.Uri;

import com.branetec.android.json.JsonHelper;
import com.branetec.util.CLogger;
import com.branetec.util.BranetecUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An image. Can be from the web, a resolvable local URI or from an album on
 * the service. Several fields can be null depending on image type.
 */
public class Image
{
    /**
     * BRANETEC_ALBUM images have no image URI. They are identified by album id and picture id, and
     * they always carry a thumbnail.
     */
    public enum ImageType
    {
        LOCAL, // Resolvable local URI.
        REMOTE, // Image URL.
        BRANETEC_ALBUM
    }

    /**
     * JSON keys shared by toJSON and newFromJSON; IMAGE_TYPE is written by toJSON, but newFromJSON
     * never reads it and infers the kind instead.
     */
    public static final String ALBUM_ID = "album_id";

    public static final String IMAGE_TYPE = "image_type";

    public static final String PICTURE_ID = "picture_id";

    public static final String SURFACE_CATEGORY = "surface_category";

    public static final String SURFACE_NUMBER = "surface_number";

    public static final String THUMBNAIL_URI = "thumbnail_uri";

    public static final String URL = "url";

    private static final CLogger sLogger = CLogger.getInstance(Image.class.getName());

    public static final Image copy(Image aImage) throws SFException
    {
        Image image = null;
        // LOCAL and REMOTE go through the URI constructor, which runs sane and typeFromUri again;
        // sane returns a URI that already has a scheme unchanged, so the copy keeps the same URI
        // and type.
        if (aImage.getImageType() == ImageType.LOCAL || aImage.getImageType() == ImageType.REMOTE)
        {
            image = new Image(aImage.getImageUri(), aImage.getThumbnailUri());
        } else if (aImage.getImageType() == ImageType.BRANETEC_ALBUM)
        {
            // The album constructor requires a thumbnail, which any album source already holds,
            // because it passed the same check.
            image = new Image(aImage.getAlbumID(), aImage.getPictureId(), aImage.getThumbnailUri());
        }
        else
        {
            throw new SFException(ErrorCodes.INTERNAL_ERROR.getErrorCode(),"Invalid ImageType " + aImage.getImageType());
        }
        // Surface fields and size are set after construction because no constructor takes them;
        // without these lines, equals between the copy and the source would fail on any image that
        // has them set.
        image.setSurfaceCategory(aImage.getSurfaceCategory());
        image.setSurfaceNumber(aImage.getSurfaceNumber());
        image.setImageHeight(aImage.getImageHeight());
        image.setImageWidth(aImage.getImageWidth());
        return image;
    }

    public static final Image newFromJSON(JSONObject aJSONObject)
    {
        // The presence of the url key alone decides the kind: no url means an album image, and any
        // url is classified by its scheme.
        String urlString = JsonHelper.getString(aJSONObject, URL);
        ImageType imageType;
        Uri imageUri;
        if (urlString == null)
        {
            imageType = ImageType.BRANETEC_ALBUM;
            imageUri = null;
        }
        else
        {
            imageUri = Uri.parse(urlString);
            // A url whose scheme is not file, content, android.resource, http or https makes
            // typeFromUri throw IllegalArgumentException out of this method.
            imageType = typeFromUri(imageUri);
        }
        Uri thumbnailUri = null;
        String thumbString = JsonHelper.getString(aJSONObject, THUMBNAIL_URI);
        if (thumbString != null)
        {
            thumbnailUri = Uri.parse(thumbString);
        }
        Image image;
        if (ImageType.LOCAL.equals(imageType) || ImageType.REMOTE.equals(imageType))
        {
            image = new Image(imageUri, thumbnailUri);
        }
        else
        {

            // Album and picture ids are read as they are, and the constructor runs its not-null
            // checks on them and on the thumbnail.
            image = new Image(JsonHelper.getString(aJSONObject, ALBUM_ID), JsonHelper.getString(aJSONObject,
                    PICTURE_ID), thumbnailUri);
        }
        image.setSurfaceCategory(JsonHelper.getString(aJSONObject, SURFACE_CATEGORY));
        // Height and width are never read here, because toJSON does not write them, so a parsed
        // image keeps both at 0.
        image.setSurfaceNumber(JsonHelper.getLong(aJSONObject, SURFACE_NUMBER));
        return image;
    }

    public static final Uri sane(Uri aUri)
    {
        Uri saneUri = null;
        if (aUri != null)
        {
            if (aUri.getScheme() == null)
            {
                saneUri = Uri.fromFile(new File(aUri.getPath()));
            }
            else
            {
                saneUri = aUri;
            }
        }
        return saneUri;
    }

    public static final ImageType typeFromUri(Uri aUri)
    {

        String scheme = aUri.getScheme();
        ImageType type;

        if (ContentResolver.SCHEME_FILE.equals(scheme)
                || ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme))
        {
            type = ImageType.LOCAL;
        }
        else if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
        {
            type = ImageType.REMOTE;
        }
        else
        {
            // A scheme-less URI reaches here as well and yields the message "Unknown scheme:
            // 'null'"; callers that accept bare paths must run sane first.
            throw new IllegalArgumentException("Unknown scheme: '" + scheme + "'");
        }

        return type;
    }

    /**
     * Set only for BRANETEC_ALBUM images and null otherwise, together with m_pictureId.
     */
    private String m_albumId;

    /**
     * Height and width default to 0 until a setter runs.
     */
    private long m_height;

    private ImageType m_imageType;

    /**
     * Null for BRANETEC_ALBUM images; for the other kinds it is the sane form of the constructor
     * argument.
     */
    private Uri m_imageUri;

    private String m_pictureId;

    private String m_surfaceCategory;

    /**
     * Boxed so that the number can be absent; null is treated as a distinct value in equals and
     * hashCode.
     */
    private Long m_surfaceNumber;

    /**
     * May be null for LOCAL and REMOTE images but is required for album images.
     */
    private Uri m_thumbnailUri;

    private long m_width;

    public Image(Uri aImageUri, Uri aThumbmailUri)
    {
        // The check runs before sane, because sane would turn null into null and typeFromUri would
        // then dereference it.
        BranetecUtils.verifyNotNull("imageUri", aImageUri);
        aImageUri = sane(aImageUri);
        aThumbmailUri = sane(aThumbmailUri);
        // The type is taken from the sane URI, so a bare path such as "/a.jpg" is accepted here as
        // LOCAL.
        m_imageType = typeFromUri(aImageUri);
        m_imageUri = aImageUri;
        m_thumbnailUri = aThumbmailUri;
        m_albumId = null;
        m_pictureId = null;
    }

    public Image(String aAlbumId, String aPictureId, Uri aThumbmailUri)
    {

        m_imageType = ImageType.BRANETEC_ALBUM;
        BranetecUtils.verifyNotNull("albumId", aAlbumId);
        BranetecUtils.verifyNotNull("pictureId", aPictureId);
        BranetecUtils.verifyNotNull("thumbnailUri", aThumbmailUri);
        m_albumId = aAlbumId;
        m_pictureId = aPictureId;
        m_imageUri = null;
        // Unlike the URI constructor, the type here is fixed rather than derived, and the
        // thumbnail is stored in its sane form.
        m_thumbnailUri = sane(aThumbmailUri);
    }

    @Override
    public boolean equals(final Object obj)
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
        // Each nullable field is compared null-safely, and a null matches only another null.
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
        if (m_width != other.m_width)
        {
            return false;
        }
        return true;
    }

    /** Returns the albumId of this image as a {@link String}. */
    public String getAlbumID()
    {
        return m_albumId;
    }

    /** Returns the height of this image as a long. */
    public long getImageHeight()
    {
        return m_height;
    }

    /** Returns the type of this image as an {@link ImageType}. */
    public ImageType getImageType()
    {
        return m_imageType;
    }

    /** Returns the {@link Uri} of this image. */
    public Uri getImageUri()
    {
        return m_imageUri;
    }

    /** Returns the width of this image as a long. */
    public long getImageWidth()
    {
        return m_width;
    }

    /** Returns the pictureId of this image as a {@link String}. */
    public String getPictureId()
    {
        return m_pictureId;
    }

    /** Returns the surfaceCategory of this image as a {@link String}. */
    public String getSurfaceCategory()
    {
        return m_surfaceCategory;
    }

    /** Returns the surfaceNumber of this image as a {@link Long}. */
    public Long getSurfaceNumber()
    {
        return m_surfaceNumber;
    }

    /** Returns the {@link Uri} of this image's thumbnail. */
    public Uri getThumbnailUri()
    {
        return m_thumbnailUri;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((m_albumId == null) ? 0 : m_albumId.hashCode());
        // Folds the 64-bit height into an int by XOR-ing its high and low halves, the same result
        // Long.hashCode gives; width uses the same fold.
        result = prime * result + (int) (m_height ^ (m_height >>> 32));
        result = prime * result + ((m_imageType == null) ? 0 : m_imageType.hashCode());
        result = prime * result + ((m_imageUri == null) ? 0 : m_imageUri.hashCode());
        result = prime * result + ((m_pictureId == null) ? 0 : m_pictureId.hashCode());
        result = prime * result + ((m_surfaceCategory == null) ? 0 : m_surfaceCategory.hashCode());
        result = prime * result + ((m_surfaceNumber == null) ? 0 : m_surfaceNumber.hashCode());
        result = prime * result + ((m_thumbnailUri == null) ? 0 : m_thumbnailUri.hashCode());
        result = prime * result + (int) (m_width ^ (m_width >>> 32));
        return result;
    }

    /**
     * Sets the height of this image.
     * 
     * @param aHeight the height of this image.
     */
    public void setImageHeight(final long aHeight)
    {
        m_height = aHeight;
    }

    /**
     * Sets the width of this image.
     * 
     * @param aWidth the width of this image.
     */
    public void setImageWidth(final long aWidth)
    {
        m_width = aWidth;
    }

    /**
     * Sets the surface category of this image.
     * 
     * @param aCategory the surface category this image.
     */
    public void setSurfaceCategory(final String aCategory)
    {
        m_surfaceCategory = aCategory;
    }

    /**
     * Sets the surface number of this image.
     * 
     * @param aNumber the surface number of this image.
     */
    public void setSurfaceNumber(final Long aNumber)
    {
        m_surfaceNumber = aNumber;
    }

    /** Returns this image in JSON form. */
    public final JSONObject toJSON() throws JSONException
    {
        JSONObject json = new JSONObject();
        // url and thumbnail_uri are written only when present, so an album image's JSON has no url
        // and newFromJSON reads it back as an album.
        if (getImageUri() != null)
        {
            JsonHelper.put(json, URL, getImageUri().toString());
        }
        if (getThumbnailUri() != null)
        {
            JsonHelper.put(json, THUMBNAIL_URI, getThumbnailUri().toString());
        }
        JsonHelper.put(json, ALBUM_ID, getAlbumID());
        JsonHelper.put(json, PICTURE_ID, getPictureId());
        // The kind is written by enum name, e.g. "REMOTE"; height and width are not written.
        JsonHelper.put(json, IMAGE_TYPE, getImageType().name());
        JsonHelper.put(json, SURFACE_CATEGORY, getSurfaceCategory());
        JsonHelper.put(json, SURFACE_NUMBER, getSurfaceNumber());
        return json;
    }

    /** Returns the attributes of this image as a {@link String}. */
    @Override
    public String toString()
    {
        // Fields are appended with no separators, and the thumbnail and size are left out.
        StringBuilder builder = new StringBuilder();
        builder.append("albumId=").append(m_albumId);
        builder.append("pictureId=").append(m_pictureId);
        builder.append("imageUri=").append(m_imageUri);
        builder.append("imageType=").append(m_imageType);
        builder.append("surfaceCategory=").append(m_surfaceCategory);
        builder.append("surfaceNumber").append(m_surfaceNumber);
        return builder.toString();
    }

}
