/*
 * Holds the data for one builder photo and carries it through two persistence paths. newFromJSON
 * and toJSON map it to an org.json object, and Java serialization stores only the string forms of
 * its URIs, which readObject turns back into Uri objects. For photos tagged LOCAL, getUri and
 * getThumbnailUri build a MediaStore content URI from the asset ID unless the stored URI is a file
 * URI. toJSON writes these derived URIs through the getters. Equality is decided by
 * BuilderUtils.isSameImage, while hashCode mixes the stored fields.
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
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager.AssetSourceType;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager.AssetStatus;

import java.io.IOException;
import java.io.ObjectInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * A photo used by the builders: its source URIs, its size (mWidth and mHeight),
 * its asset references and its position. It can be written to and read from JSON.
 */
public class CBuilderPhoto implements IBuilderPhoto {
    /**
     * JSON keys shared by newFromJSON and toJSON; the three URL keys are public.
     */
    private static final String ASSET_REF = "assetRef";
    private static final String ASSET_SOURCE_TYPE = "source";
    /**
     * newFromJSON reads this key through an identical literal string rather than this constant.
     */
    private static final String CONTAINER_INDEX = "container_index";
    public static final String PREVIEW_URI = "previewUrl";
    public static final String THUMBNAIL_URI = "thumbnailUrl";
    private static final String HEIGHT = "height";
    /**
     * Under this key newFromJSON and toJSON keep the asset ID; for GOOGLE sources newFromJSON also
     * falls back to it for the media ID.
     */
    private static final String ID = "id";
    private static final String JOURNAL_CORE = "journalCore";
    public static final String URI = "url";
    private static final String WIDTH = "width";
    private static final String MEDIA_ID = "mediaId";

    private String mAssetId;
    private String mAssetRef;
    private CAssetManager.AssetSourceType mPhotoSourceType;
    /**
     * The Uri fields are not written by Java serialization, and readObject rebuilds them from the
     * string fields. setUri updates its string; setThumbnailUri leaves its string unchanged, so a
     * thumbnail set only through it is null after deserialization. The thumbnail is rebuilt from
     * the string set by setThumbnailUrl.
     */
    transient private Uri mUri;
    transient private Uri mPreviewUri;
    transient private Uri mThumbnailUri;
    private int mWidth;
    private int mHeight;
    private String mDesignId;
    /**
     * String copies of the Uris; these, not the transient Uris, are what Java serialization keeps.
     */
    private String mThumbnailString;
    private String mUriString;
    private String mPreviewUriString;
    /**
     * Position set through setX and setY, cleared by resetMeasurements, and not written to JSON or
     * included in hashCode.
     */
    private float mX;
    private float mY;
    private String mJournalCore; // journalCore image metadata
    /**
     * Gson maps the JSON "id" field to the media ID, while newFromJSON and toJSON put the asset ID
     * under "id".
     */
    @SerializedName("id")
    private String mMediaId;

    /**
     * Stays -1 until set; newFromJSON always sets it and uses 0 when the key is absent.
     */
    private int mContainerIndex= -1;

    /**
     * Selection state only; it is not written to JSON and not used in hashCode or toString.
     */
    private boolean mIsSelected = false;

    public CBuilderPhoto() {
    }

    /**
     * Each non-null Uri is also stored as a string, so that readObject can rebuild it after
     * deserialization; a null Uri leaves its string null.
     */
    public CBuilderPhoto(final Uri uri, final Uri previewUri, int width, int height) {
        mUri = uri;
        mPreviewUri = previewUri;
        mWidth = width;
        mHeight = height;

        if (uri != null) {
            mUriString = uri.toString();
        }
        if (previewUri != null) {
            mPreviewUriString = previewUri.toString();
        }

    }

    /**
     * A photo built from an asset reference is always tagged as a BRANETEC source.
     */
    public CBuilderPhoto(final String assetRef) {
        setAssetRef(assetRef);
        setSourceTypeTag(AssetSourceType.BRANETEC);
    }

    private static Float getFloatFromJsonObj(final JSONObject jsonObj, final String name) throws JSONException {
        Float value = JSONUtils.optFloat(jsonObj, name);

        //default to 1.0 if null
        if (null == value) {
            // A missing key yields 1.0f rather than null.
            value = 1f;
        }

        return value;
    }

    private static int getIntFromJsonObj(final JSONObject jsonObj, final String name) throws JSONException {
        Integer value = JSONUtils.optInteger(jsonObj, name);

        //default to 0 if null
        if (null == value) {
            // A missing key yields 0, so JSON with no "width" gives a photo of width 0.
            value = 0;
        }

        return value;
    }

    private static Uri getUriOrNull(final JSONObject jsonObject, final String string) throws JSONException{
        // Checks only that the key is present; any present value is parsed as a Uri.
        return jsonObject.has(string) ? Uri.parse(jsonObject.getString(string)) : null;
    }

    public static IBuilderPhoto newFromJSON(final JSONObject jsonObject) {
        try {
            final int width = getIntFromJsonObj(jsonObject, WIDTH);
            final int height = getIntFromJsonObj(jsonObject, HEIGHT);

            final Uri imageUri = getUriOrNull(jsonObject, URI);
            final Uri previewUri = getUriOrNull(jsonObject, PREVIEW_URI);
            final Uri thumbnailUri = getUriOrNull(jsonObject, THUMBNAIL_URI);

            int containerIndex = getIntFromJsonObj(jsonObject, "container_index");

            // The thumbnail is stored both as a Uri and as a string, so that it survives Java
            // serialization.
            final CBuilderPhoto photo = new CBuilderPhoto(imageUri, previewUri, width, height);
            photo.setThumbnailUri(thumbnailUri);
            if (thumbnailUri != null) {
                photo.setThumbnailUrl(thumbnailUri.toString());
            }
            photo.setContainerIndex(containerIndex);

            final String assetRef = JSONUtils.optString(jsonObject, ASSET_REF);
            if (null != assetRef) {
                photo.setAssetRef(assetRef);
            }

            final String assetId = JSONUtils.optString(jsonObject, ID);
            if (null != assetId) {
                photo.setAssetId(assetId);
            }

            final String journalCore = JSONUtils.optString(jsonObject, JOURNAL_CORE);
            if (null != journalCore) {
                photo.setJournalCore(journalCore);
            }

            AssetSourceType typeTag = null;
            final String source = JSONUtils.optString(jsonObject, ASSET_SOURCE_TYPE);
            if (source != null) {
                // The stored text is upper-cased for valueOf, so "google" maps to GOOGLE. An
                // unknown value makes valueOf throw IllegalArgumentException, which the
                // JSONException handler does not catch.
                typeTag = AssetSourceType.valueOf(source.toUpperCase());
                if (source.equalsIgnoreCase(AssetSourceType.GOOGLE.toString())) {
                    // For GOOGLE, a non-empty "mediaId" wins; otherwise a non-empty "id" is used.
                    // So {"source":"google","id":"abc"} gives both asset ID and media ID "abc",
                    // and with neither key the media ID stays null.
                    if (jsonObject.has(MEDIA_ID) && jsonObject.getString(MEDIA_ID) != null && !jsonObject.getString(MEDIA_ID).isEmpty()) {
                        photo.setMediaId(JSONUtils.optString(jsonObject, MEDIA_ID));
                    } else if (jsonObject.has(ID) && jsonObject.getString(ID) != null && !jsonObject.getString(ID).isEmpty()) {
                        photo.setMediaId(JSONUtils.optString(jsonObject, ID));
                    }
                }
            }

            // With no "source" key the tag is set to null.
            photo.setSourceTypeTag(typeTag);

            return photo;
        } catch (JSONException except) {
            // JSON read errors surface as an unchecked RuntimeException that wraps the cause.
            throw new RuntimeException("unable to parse SFProjectImage JSON: ", except);
        }
    }

    private void readObject(java.io.ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        // Must run first to restore the string fields; a null or empty string leaves the matching
        // Uri null.
        in.defaultReadObject();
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

    /**
     * Whether the given URI is a direct file URI that can be used as is.
     */
    private boolean useLocalFileUri(Uri mediaStoreUri) {
        // True only for a non-null URI whose scheme is exactly "file".
        return mediaStoreUri != null && mediaStoreUri.getScheme().equals("file");
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) return true;
        if (obj == null ) return false;

        // Any non-null argument is cast to IBuilderPhoto and compared by BuilderUtils.isSameImage.
        return BuilderUtils.isSameImage(this, (IBuilderPhoto)obj);
    }

    /**
     * this is a MediaStore specific ID.
     */
    public String getAssetId() {
        return this.mAssetId;
    }

    /**
     * this is the reference for the Branetec asset.
     */
    public String getAssetRef() {
        return this.mAssetRef;
    }

    @Override
    public AssetStatus getAssetStatus() {
        // This method does not apply to the CBuilderPhoto class.
        return null;
    }

    @Override
    public int getContainerIndex() {
        return mContainerIndex;
    }


    public String getDesignId() {
        return this.mDesignId;
    }

    @Override
    public long getDate_taken() {
        return 0;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public int getOrientation() {
        return 0;
    }

    @Override
    public String getJournalCore() {
        return mJournalCore;
    }

    @Override
    public String getMediaId() {
        return mMediaId;
    }

    public Uri getPreviewUri() {
        return this.mPreviewUri;
    }

    public AssetSourceType getSourceTypeTag() {
        return mPhotoSourceType;
    }

    public Uri getThumbnailUri() {
        // A LOCAL photo without a file thumbnail falls back to getUri(), the full image content
        // URI; any other photo returns the stored thumbnail, which may be null.
        if (getSourceTypeTag() == AssetSourceType.LOCAL && !useLocalFileUri(mThumbnailUri)) {
            return getUri();
        }
        else {
            return mThumbnailUri;
        }
    }

    @Override
    public Uri getUri() {
        // An asset ID of "42" gives EXTERNAL_CONTENT_URI with "/42" appended; a null or
        // non-numeric ID makes Long.parseLong throw NumberFormatException.
        if (getSourceTypeTag() == AssetSourceType.LOCAL && !useLocalFileUri(mUri)) {
            // For a device image the asset ID is the numeric MediaStore ID.
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(getAssetId()));
        }
        else {
            return mUri;
        }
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
        int hashCode;

        // Combines the raw stored fields with a multiplier of 31 and treats nulls as 0. The
        // derived getUri result, source tag, design ID, position, container index and selection
        // are left out.
        hashCode = mUri != null ? mUri.hashCode() : 0;
        hashCode = 31 * hashCode + (mPreviewUri != null ? mPreviewUri.hashCode() : 0);
        hashCode = 31 * hashCode + (mThumbnailUri != null ? mThumbnailUri.hashCode() : 0);
        hashCode = 31 * hashCode + mWidth;
        hashCode = 31 * hashCode + mHeight;
        hashCode = 31 * hashCode + (mAssetId != null ? mAssetId.hashCode() : 0);
        hashCode = 31 * hashCode + (mMediaId != null ? mMediaId.hashCode() : 0);
        hashCode = 31 * hashCode + (mAssetRef != null ? mAssetRef.hashCode() : 0);
        hashCode = 31 * hashCode + (mUriString != null ? mUriString.hashCode() : 0);
        hashCode = 31 * hashCode + (mPreviewUriString != null ? mPreviewUriString.hashCode() : 0);
        hashCode = 31 * hashCode + (mThumbnailString != null ? mThumbnailString.hashCode() : 0);
        hashCode = 31 * hashCode + (mJournalCore != null ? mJournalCore.hashCode() : 0);

        return hashCode;
    }

    @Override
    public boolean isSelected() {
        return this.mIsSelected;
    }

    @Override
    public void resetMeasurements() {
        // Only the position is cleared; width and height are kept.
        mX = 0;
        mY = 0;
    }

    public void setAssetId(final String assetId) {
        this.mAssetId = assetId;
    }

    public void setAssetRef(final String assetRef) {
        this.mAssetRef = assetRef;
    }

    @Override
    public void setAssetStatus(final AssetStatus assetStatus) {
        // This method is not valid for the CBuilderPhoto class.
    }

    public void setContainerIndex(int index) {
        this.mContainerIndex = index;
    }

    public void setDesignId(final String designId) {
        this.mDesignId = designId;
    }

    public void setHeight(final int height) {
        this.mHeight = height;
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        this.mIsSelected = isSelected;
    }

    @Override
    public void setJournalCore(final String jCore) {
        this.mJournalCore = jCore;
    }

    @Override
    public void setMediaId(String mediaId) {
        this.mMediaId = mediaId;
    }

    @Override
    public void setSourceTypeTag(final AssetSourceType type) {
        this.mPhotoSourceType = type;
    }

    public void setThumbnailUri(Uri uri) {
        mThumbnailUri = uri;
    }

    public void setThumbnailUrl(String url) {
        mThumbnailString = url;
    }

    public void setUri(Uri uri) {
        mUri = uri;
        // Keeps the string copy in step with the Uri, so the new value survives Java
        // serialization; null clears both.
        mUriString = uri != null ? uri.toString() : null;
    }

    public void setWidth(final int width) {
        this.mWidth = width;
    }

    @Override
    public void setX(float x) {
        this.mX = x;
    }

    @Override
    public void setY(float y) {
        this.mY = y;
    }

    public JSONObject toJSON() {
        final JSONObject jsonObject = new JSONObject();
        try {
            if (getSourceTypeTag() != null) {
                // The tag is written in lower case, and newFromJSON upper-cases it again for
                // valueOf.
                jsonObject.put(ASSET_SOURCE_TYPE, getSourceTypeTag().toString().toLowerCase());
            }
            // Values come from the getters, so a LOCAL photo writes its derived content URI.
            // org.json removes a key whose value is null, so null fields are omitted and read back
            // as null or as the defaults above.
            jsonObject.put(THUMBNAIL_URI, getThumbnailUri());
            jsonObject.put(PREVIEW_URI, getPreviewUri());
            jsonObject.put(WIDTH, getWidth());
            jsonObject.put(HEIGHT, getHeight());
            jsonObject.put(URI, getUri());
            // Always written, so a photo read back keeps -1 instead of getting the default 0.
            jsonObject.put(CONTAINER_INDEX, getContainerIndex());
            jsonObject.put(ASSET_REF, getAssetRef());
            jsonObject.put(ID, getAssetId());
            jsonObject.put(MEDIA_ID, getMediaId());
            if (getJournalCore() != null) {
                jsonObject.put(JOURNAL_CORE, getJournalCore());
            }

            return jsonObject;
        } catch (JSONException except) {
            throw new RuntimeException("unable to convert BuilderPhoto to JSON: ", except);
        }
    }

    @Override
    public String toString() {
        return "CBuilderPhoto{" +
                "mAssetId=" + mAssetId +
                ", mAssetRef='" + mAssetRef + '\'' +
                ", mPhotoSourceType=" + mPhotoSourceType +
                ", mUri=" + mUri +
                ", mPreviewUri=" + mPreviewUri +
                ", mThumbnail=" + mThumbnailUri +
                ", mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                ", mJournalCore=" + mJournalCore +
                ", mMediaId=" + mMediaId +
                '}';
    }
}
