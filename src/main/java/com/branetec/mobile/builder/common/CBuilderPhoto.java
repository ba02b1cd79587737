/*
 * Holds one photo's metadata for the builder (URIs, pixel size, asset and media ids, source type,
 * container index, journal core and on-screen position) and converts it to and from JSON and Java
 * serialization. newFromJSON reads a JSONObject into a new instance through the setters, and
 * toJSON writes the fields back under the same keys. The three Uri fields are transient. Their
 * string copies are what serialization keeps, and readObject reparses them, so a URI survives only
 * if its string field was set too. Equality is delegated to BuilderUtils.isSameImage, while
 * hashCode combines fields directly.
 */
package com.branetec.mobile.builder.common;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.internal.biz.CAssetManager;

import java.io.IOException;
import java.io.ObjectInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CBuilderPhoto implements IBuilderPhoto {

    /**
     * JSON keys shared by newFromJSON and toJSON, so a photo written by toJSON reads back under
     * the same names; only the three URL keys are visible outside the class.
     */
    public static final String PREVIEW_URI = "previewUrl";
    public static final String THUMBNAIL_URI = "thumbnailUrl";
    public static final String URI = "url";

    private static final String ASSET_REF = "assetRef";
    private static final String ASSET_SOURCE_TYPE = "source";
    private static final String CONTAINER_INDEX = "container_index";
    private static final String HEIGHT = "height";
    /**
     * Read into the asset id, and for GOOGLE sources also used as the fallback media id when
     * mediaId is absent or empty.
     */
    private static final String ID = "id";
    private static final String JOURNAL_CORE = "journalCore";
    private static final String MEDIA_ID = "mediaId";
    private static final String WIDTH = "width";

    /**
     * Gson's SerializedName maps this field to the name "id", whereas the JSONObject path stores
     * the asset id under "id" and this value under "mediaId".
     */
    @SerializedName(ID) private String mMediaId;
    private String mAssetId;
    /**
     * Starts at -1 for constructed photos, but newFromJSON always sets it, to 0 when
     * container_index is absent.
     */
    private int mContainerIndex = -1;
    private int mHeight;
    private int mWidth;
    private String mJournalCore;
    private String mAssetRef;
    private String mDesignId;
    private CAssetManager.AssetSourceType mPhotoSourceType;
    private float mX;
    private float mY;

    /**
     * String forms of the URIs; these, not the transient Uri fields, are what Java serialization
     * keeps and readObject reparses.
     */
    private String mUriString;
    private String mPreviewUriString;
    private String mThumbnailString;

    private transient Uri mUri;
    private transient Uri mPreviewUri;
    private transient Uri mThumbnailUri;

    /**
     * Not written by toJSON and not part of hashCode.
     */
    private boolean mIsSelected = false;
    public CBuilderPhoto() {
    }

    /**
     * Returns 1f, not 0, when JSONUtils.optFloat yields null for the key.
     */
    private static Float getFloatFromJsonObj(JSONObject obj, String key) throws JSONException {
        Float value = JSONUtils.optFloat(obj, key);

        if (null != value) {
            return value;
        }

        return 1f;
    }

    /**
     * Yields 0 when JSONUtils.optInteger gives null, so an absent width, height or container_index
     * becomes 0.
     */
    private static int getIntFromJsonObj(JSONObject obj, String key) throws JSONException {
        Integer value = JSONUtils.optInteger(obj, key);

        if (null != value) {
            return value;
        }

        return 0;
    }

    /**
     * Returns null only when the key is absent; a present key is parsed with Uri.parse.
     */
    private static Uri getUriOrNull(JSONObject obj, String key) throws JSONException {
        if (obj.has(key)) {
            return Uri.parse(obj.getString(key));
        }

        return null;
    }

    public static IBuilderPhoto newFromJSON(JSONObject obj) {
        IBuilderPhoto result;
        try {
            int width = getIntFromJsonObj(obj, WIDTH);
            int height = getIntFromJsonObj(obj, HEIGHT);
            Uri uri = getUriOrNull(obj, URI);
            Uri previewUri = getUriOrNull(obj, PREVIEW_URI);
            Uri thumbnailUri = getUriOrNull(obj, THUMBNAIL_URI);
            int containerIndex = getIntFromJsonObj(obj, CONTAINER_INDEX);
            // Only uri and previewUri go through the constructor, which records their strings; the
            // thumbnail needs both setThumbnailUri and setThumbnailUrl to survive Java
            // serialization.
            CBuilderPhoto photo = new CBuilderPhoto(uri, previewUri, width, height);
            photo.setThumbnailUri(thumbnailUri);
            if (thumbnailUri != null) {
                photo.setThumbnailUrl(thumbnailUri.toString());
            }
            photo.setContainerIndex(containerIndex);
            String assetRef  = JSONUtils.optString(obj, ASSET_REF);
            if (null != assetRef) {
                photo.setAssetRef(assetRef);
            }

            // The "id" key fills the asset id, not mMediaId.
            String assetId  = JSONUtils.optString(obj, ID);
            if (null != assetId) {
                photo.setAssetId(assetId);
            }

            String journalCore  = JSONUtils.optString(obj, JOURNAL_CORE);
            if (null != journalCore) {
                photo.setJournalCore(journalCore);
            }

            String assetSource  = JSONUtils.optString(obj, ASSET_SOURCE_TYPE);
            CAssetManager.AssetSourceType assetSourceType = null;
            if (null != assetSource) {
                // The stored value is uppercased for the enum lookup, so "google" maps to GOOGLE;
                // an unknown name throws IllegalArgumentException, which the JSONException catch
                // below does not catch.
                assetSourceType = CAssetManager.AssetSourceType.valueOf(assetSource.toUpperCase());
                if (assetSource.equalsIgnoreCase(CAssetManager.AssetSourceType.GOOGLE.toString())) {
                    // For GOOGLE photos the media id comes from mediaId when it is non-empty, else
                    // from id; for example {source:"google", id:"a1"} gives both asset id and
                    // media id "a1". Other sources never get a media id from JSON.
                    if (obj.has(MEDIA_ID) && obj.getString(MEDIA_ID) != null && !obj.getString(MEDIA_ID).isEmpty()) {
                        String mediaId = JSONUtils.optString(obj, MEDIA_ID);
                        photo.setMediaId(mediaId);
                    } else if (obj.has(ID) && obj.getString(ID) != null && !obj.getString(ID).isEmpty()) {
                        String mediaId = JSONUtils.optString(obj, ID);
                        photo.setMediaId(mediaId);
                    }
                }
            }
            // Called even when source is absent, which leaves the tag null.
            photo.setSourceTypeTag(assetSourceType);
            result = photo;
        } catch (JSONException e) {
            throw new RuntimeException("unable to parse SFProjectImage JSON: ", e);
        }

        return result;
    }

    /**
     * A photo known only by its asset reference is always tagged BRANETEC.
     */
    public CBuilderPhoto(final String assetRef) {
        // Everything else keeps its default: URIs null, size 0, container index -1.
        setAssetRef(assetRef);
        setSourceTypeTag(CAssetManager.AssetSourceType.BRANETEC);
    }

    public CBuilderPhoto(final Uri uri, final Uri previewUri, int w, int h) {
        mUri = uri;
        mPreviewUri = previewUri;
        mWidth = w;
        mHeight = h;

        // Strings are recorded only for non-null URIs, so a null Uri stays null after
        // deserialization; this constructor does not set the thumbnail.
        if (uri != null) {
            mUriString = mUri.toString();
        }

        if (previewUri != null) {
            mPreviewUriString = mPreviewUri.toString();
        }
    }

    private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException {
        // defaultReadObject must run first because it restores the string fields that the Uri
        // fields are rebuilt from below; a null or empty string leaves the matching Uri null.
        inputStream.defaultReadObject();

        if (!TextUtils.isEmpty(mPreviewUriString)) {
            mPreviewUri = Uri.parse(mPreviewUriString);
        }

        if (!TextUtils.isEmpty(mUriString)) {
            mUri = Uri.parse(mUriString);
        }

        if (!TextUtils.isEmpty(mThumbnailString)) {
            mThumbnailUri = Uri.parse(mThumbnailString);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        // Any non-null argument is cast to IBuilderPhoto, so an object of another type throws
        // ClassCastException instead of returning false.
        return BuilderUtils.isSameImage(this, (IBuilderPhoto)o);
    }

    @Override
    public String getAssetId() {
        return mAssetId;
    }

    @Override
    public String getAssetRef() {
        return mAssetRef;
    }

    @Override
    public CAssetManager.AssetStatus getAssetStatus() {
        // Asset status is not stored; this returns null whatever setAssetStatus received.
        return null;
    }

    @Override
    public int getContainerIndex() {
        return mContainerIndex;
    }

    @Override
    public String getDesignId() {
        return mDesignId;
    }

    /**
     * Date taken and orientation are not tracked; both getters return 0.
     */
    @Override
    public long getDate_taken() {return 0;}

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public String getJournalCore() {
        return mJournalCore;
    }

    @Override
    public String getMediaId() {
        return mMediaId;
    }

    @Override
    public int getOrientation() {
        return 0;
    }

    @Override
    public Uri getPreviewUri() {
        return mPreviewUri;
    }

    @Override
    public CAssetManager.AssetSourceType getSourceTypeTag() {
        return mPhotoSourceType;
    }

    @Override
    public Uri getThumbnailUri() {
        return mThumbnailUri;
    }

    @Override
    public Uri getUri() {
        return mUri;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public float getX() {
        return mX;
    }

    @Override
    public float getY() {
        return mY;
    }

    @Override
    public int hashCode() {
        // Combines URIs, size, ids, URI strings and journal core with the usual 31 multiplier;
        // design id, container index, source type, position and selection do not affect it, so
        // moving a photo with setX keeps its hash.
        int result = mUri != null ? mUri.hashCode() : 0;
        result = 31 * result + (mPreviewUri != null ? mPreviewUri.hashCode() : 0);
        result = 31 * result + (mThumbnailUri != null ? mThumbnailUri.hashCode() : 0);
        result = 31 * result + mWidth;
        result = 31 * result + mHeight;
        result = 31 * result + (mAssetId != null ? mAssetId.hashCode() : 0);
        result = 31 * result + (mMediaId != null ? mMediaId.hashCode() : 0);
        result = 31 * result + (mAssetRef != null ? mAssetRef.hashCode() : 0);
        result = 31 * result + (mUriString != null ? mUriString.hashCode() : 0);
        result = 31 * result + (mPreviewUriString != null ? mPreviewUriString.hashCode() : 0);
        result = 31 * result + (mThumbnailString != null ? mThumbnailString.hashCode() : 0);
        result = 31 * result + (mJournalCore != null ? mJournalCore.hashCode() : 0);
        return result;
    }

    @Override
    public boolean isSelected() {
        return mIsSelected;
    }

    @Override
    public void resetMeasurements() {
        // Only the position is cleared; width and height keep their values.
        mX = 0;
        mY = 0;
    }

    public void setAssetId(String assetId) {
        mAssetId = assetId;
    }

    public void setAssetRef(String assetRef) {
        mAssetRef = assetRef;
    }

    @Override
    public void setAssetStatus(CAssetManager.AssetStatus assetStatus) {
    }

    @Override
    public void setContainerIndex(int containerIndex) {
        mContainerIndex = containerIndex;
    }

    @Override
    public void setDesignId(String designId) {
        mDesignId = designId;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }

    @Override
    public void setJournalCore(String journalCore) {
        mJournalCore = journalCore;
    }

    @Override
    public void setMediaId(String mediaId) {
        mMediaId = mediaId;
    }

    @Override
    public void setSourceTypeTag(CAssetManager.AssetSourceType tag) {
        mPhotoSourceType = tag;
    }

    @Override
    public void setThumbnailUri(Uri uri) {
        // Sets only the transient Uri; without a matching setThumbnailUrl the thumbnail is null
        // after Java serialization, because readObject rebuilds it from mThumbnailString.
        mThumbnailUri = uri;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        // used to restore the thumbnail uri after deserialization
        mThumbnailString = thumbnailUrl;
    }

    /**
     * Also updates mUriString, so the URI set here is the one restored after deserialization.
     */
    @Override
    public void setUri(Uri uri) {
        mUri = uri;
        mUriString = uri != null ? uri.toString() : null;
    }

    public void setWidth(int width) {
        mWidth = width;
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
        // Design id, position and selection are not written, so a JSON round trip drops them.
        JSONObject object = new JSONObject();

        try {
            if (getSourceTypeTag() != null) {
                // Written lowercased, and newFromJSON uppercases it again before the enum lookup,
                // so the round trip keeps the tag.
                object.put(ASSET_SOURCE_TYPE, getSourceTypeTag().toString().toLowerCase());
            }

            // JSONObject.put removes the key when the value is null, so absent URIs and ids are
            // left out and newFromJSON later reads null or its defaults; a non-null Uri is stored
            // as an object and written out through its toString.
            object.put(THUMBNAIL_URI, getThumbnailUri());
            object.put(PREVIEW_URI, getPreviewUri());
            object.put(WIDTH, getWidth());
            object.put(HEIGHT, getHeight());
            object.put(URI, getUri());
            object.put(CONTAINER_INDEX, getContainerIndex());
            object.put(ASSET_REF, getAssetRef());
            // The asset id goes under "id" and the media id under "mediaId", matching newFromJSON,
            // which reads the media id back only for GOOGLE sources.
            object.put(ID, getAssetId());
            object.put(MEDIA_ID, getMediaId());
            if (getJournalCore() != null) {
                object.put(JOURNAL_CORE, getJournalCore());
            }
        } catch (JSONException e) {
            throw new RuntimeException("unable to convert BuilderPhoto to JSON: ", e);
        }

        return object;
    }

    @Override
    public String toString() {
        // Omits design id, container index, position and selection.
        return "CBuilderPhoto{" + "mAssetId=" + mAssetId + ", mAssetRef='" + mAssetRef + '\''
            + ", mPhotoSourceType=" + mPhotoSourceType + ", mUri=" + mUri + ", mPreviewUri="
            + mPreviewUri + ", mThumbnail=" + mThumbnailUri + ", mWidth=" + mWidth + ", mHeight="
            + mHeight + ", mJournalCore=" + mJournalCore
            + ", mMediaId=" + mMediaId + '}';
    }
}
