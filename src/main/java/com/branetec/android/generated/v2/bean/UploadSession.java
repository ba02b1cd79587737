/*
 * Holds one upload session record as eighteen nullable boxed fields and converts it to and from
 * org.json objects. newFromJSON creates an empty instance and fills it through setFieldsFromJSON,
 * which reads each field by key with a JSONUtils opt helper. toJSON writes the same keys in the
 * same order, plus an "@class" marker. equals and hashCode both cover every field in one fixed
 * order, so two instances holding the same values compare equal and hash alike. Setters return the
 * instance for chaining and share no state beyond the fields themselves.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Serializable, and every field is a Long, Integer, Boolean or String, all of which are
 * serializable; a field of a non-serializable type added here would make default serialization
 * throw NotSerializableException when the object is written.
 */
public class UploadSession implements Serializable {
    /**
     * Every field is a boxed type so it can hold null, either because it was never set or because
     * a JSON opt helper yielded null. Getters hand that null on unchanged, and unboxing it into a
     * primitive throws NullPointerException.
     */
    private Long mCollectionId;
    private Long mCreateDate;
    private String mDataCenter;
    private String mFirstPictureId;
    private Long mHashAccountId;
    private Long mId;
    private Boolean mInProgress;
    private Boolean mMarkedForDelete;
    private Boolean mNewAlbum;
    private Integer mNumImagesAlbumized;
    private Integer mNumImagesExpected;
    private Integer mNumImagesFailed;
    private Long mOwnerAccountId;
    private String mTrackingCmpgCode;
    private String mTrackingCmpgId;
    private Long mUpldateDate;
    private String mUploadTypeCode;
    private Integer mVersion;

    /**
     * Returns null for a null argument instead of throwing, so callers must null-check the result.
     * Otherwise it delegates all key reading to setFieldsFromJSON on a fresh instance and returns
     * that same instance. Any JSONException raised while reading passes straight to the caller.
     */
    public static UploadSession newFromJSON(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        } else {
            UploadSession uploadSession = new UploadSession();
            return uploadSession.setFieldsFromJSON(json);
        }
    }

    /**
     * Compares all eighteen fields in the same order that hashCode mixes them. Two nulls count as
     * equal, and a null against a non-null counts as different. Boxed values are compared with
     * equals, so two distinct Long objects both holding 5 match. The instanceof check lets a
     * subclass instance equal a plain UploadSession when their fields agree.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof UploadSession)) {
            return false;
        }
        UploadSession uploadSession = (UploadSession) obj;
        // Each block below repeats one pattern: if this side is null the other side must be null
        // too, otherwise the field's own equals decides, and the first mismatch returns false at
        // once. Any field that hashCode mixes must also be compared here, or two objects that
        // equal each other could hash differently.
        if (this.mId == null) {
            if (uploadSession.mId != null) {
                return false;
            }
        } else if (!this.mId.equals(uploadSession.mId)) {
            return false;
        }
        if (this.mCreateDate == null) {
            if (uploadSession.mCreateDate != null) {
                return false;
            }
        } else if (!this.mCreateDate.equals(uploadSession.mCreateDate)) {
            return false;
        }

        if (this.mUpldateDate == null) {
            if (uploadSession.mUpldateDate != null) {
                return false;
            }
        } else if (!this.mUpldateDate.equals(uploadSession.mUpldateDate)) {
            return false;
        }

        if (this.mVersion == null) {
            if (uploadSession.mVersion != null) {
                return false;
            }
        } else if (!this.mVersion.equals(uploadSession.mVersion)) {
            return false;
        }

        if (this.mMarkedForDelete == null) {
            if (uploadSession.mMarkedForDelete != null) {
                return false;
            }
        } else if (!this.mMarkedForDelete.equals(uploadSession.mMarkedForDelete)) {
            return false;
        }
        if (this.mHashAccountId == null) {
            if (uploadSession.mHashAccountId != null) {
                return false;
            }
        } else if (!this.mHashAccountId.equals(uploadSession.mHashAccountId)) {
            return false;
        }
        if (this.mDataCenter == null) {
            if (uploadSession.mDataCenter != null) {
                return false;
            }
        } else if (!this.mDataCenter.equals(uploadSession.mDataCenter)) {
            return false;
        }
        if (this.mOwnerAccountId == null) {
            if (uploadSession.mOwnerAccountId != null) {
                return false;
            }
        } else if (!this.mOwnerAccountId.equals(uploadSession.mOwnerAccountId)) {
            return false;
        }
        if (this.mCollectionId == null) {
            if (uploadSession.mCollectionId != null) {
                return false;
            }
        } else if (!this.mCollectionId.equals(uploadSession.mCollectionId)) {
            return false;
        }
        if (this.mUploadTypeCode == null) {
            if (uploadSession.mUploadTypeCode != null) {
                return false;
            }
        } else if (!this.mUploadTypeCode.equals(uploadSession.mUploadTypeCode)) {
            return false;
        }
        if (this.mNumImagesExpected == null) {
            if (uploadSession.mNumImagesExpected != null) {
                return false;
            }
        } else if (!this.mNumImagesExpected.equals(uploadSession.mNumImagesExpected)) {
            return false;
        }
        if (this.mNumImagesAlbumized == null) {
            if (uploadSession.mNumImagesAlbumized != null) {
                return false;
            }
        } else if (!this.mNumImagesAlbumized.equals(uploadSession.mNumImagesAlbumized)) {
            return false;
        }
        if (this.mNumImagesFailed == null) {
            if (uploadSession.mNumImagesFailed != null) {
                return false;
            }
        } else if (!this.mNumImagesFailed.equals(uploadSession.mNumImagesFailed)) {
            return false;
        }
        if (this.mNewAlbum == null) {
            if (uploadSession.mNewAlbum != null) {
                return false;
            }
        } else if (!this.mNewAlbum.equals(uploadSession.mNewAlbum)) {
            return false;
        }
        if (this.mFirstPictureId == null) {
            if (uploadSession.mFirstPictureId != null) {
                return false;
            }
        } else if (!this.mFirstPictureId.equals(uploadSession.mFirstPictureId)) {
            return false;
        }
        if (this.mInProgress == null) {
            if (uploadSession.mInProgress != null) {
                return false;
            }
        } else if (!this.mInProgress.equals(uploadSession.mInProgress)) {
            return false;
        }
        if (this.mTrackingCmpgCode == null) {
            if (uploadSession.mTrackingCmpgCode != null) {
                return false;
            }
        } else if (!this.mTrackingCmpgCode.equals(uploadSession.mTrackingCmpgCode)) {
            return false;
        }
        if (this.mTrackingCmpgId == null) {
            if (uploadSession.mTrackingCmpgId != null) {
                return false;
            }
        } else if (!this.mTrackingCmpgId.equals(uploadSession.mTrackingCmpgId)) {
            return false;
        }
        // Reached only when every one of the eighteen field pairs matched.
        return true;
    }

    /**
     * Getters return the stored reference with no defaulting, so any of them may return null.
     */
    public Long getCollectionId() {
        return this.mCollectionId;
    }

    public Long getCreateDate() {
        return this.mCreateDate;
    }

    public String getDataCenter() {
        return this.mDataCenter;
    }

    public String getFirstPictureId() {
        return this.mFirstPictureId;
    }

    public Long getHashAccountId() {
        return this.mHashAccountId;
    }

    public Long getId() {
        return this.mId;
    }

    public Boolean getInProgress() {
        return this.mInProgress;
    }

    public Boolean getMarkedForDelete() {
        return this.mMarkedForDelete;
    }

    public Boolean getNewAlbum() {
        return this.mNewAlbum;
    }

    public Integer getNumImagesAlbumized() {
        return this.mNumImagesAlbumized;
    }

    public Integer getNumImagesExpected() {
        return this.mNumImagesExpected;
    }

    public Integer getNumImagesFailed() {
        return this.mNumImagesFailed;
    }

    public Long getOwnerAccountId() {
        return this.mOwnerAccountId;
    }

    public String getTrackingCmpgCode() {
        return this.mTrackingCmpgCode;
    }

    public String getTrackingCmpgId() {
        return this.mTrackingCmpgId;
    }

    /**
     * The getter keeps the upldateDate spelling, matching the field and the JSON key used by
     * setFieldsFromJSON and toJSON.
     */
    public Long getUpldateDate() {
        return this.mUpldateDate;
    }

    public String getUploadTypeCode() {
        return this.mUploadTypeCode;
    }

    public Integer getVersion() {
        return this.mVersion;
    }

    /**
     * Computes the same value as the usual scheme seeded with 1, which applies result = 31 *
     * result + fieldHash for each field and counts a null as 0. It is unrolled, so two locals,
     * hashCode and partial, take turns as running total and current field hash. Field order
     * matches equals, and int arithmetic wraps silently on overflow.
     */
    public int hashCode() {
        int lastHash = 0;
        int hashCode;
        if (this.mId == null) {
            hashCode = 0;
        } else {
            hashCode = this.mId.hashCode();
        }
        // This folds the seed of 1 into the first step: 31 * 1 + h, then multiplied by 31 ready
        // for the next field. For an id of 7L (Long hash 7) this gives (7 + 31) * 31 = 1178, and
        // the createDate hash is then added to it.
        int partial = (hashCode + 31) * 31;
        if (this.mCreateDate == null) {
            hashCode = 0;
        } else {
            hashCode = this.mCreateDate.hashCode();
        }
        // From here on the two locals swap roles at each step: the one just multiplied holds the
        // running total, and the other is reused for the next field's hash. A field inserted
        // anywhere in this chain must keep that alternation, or a total gets overwritten.
        hashCode = (partial + hashCode) * 31;
        if (this.mUpldateDate == null) {
            partial = 0;
        } else {
            partial = this.mUpldateDate.hashCode();
        }
        int nextPartial = (hashCode + partial) * 31;
        if (this.mVersion == null) {
            hashCode = 0;
        } else {
            hashCode = this.mVersion.hashCode();
        }
        hashCode = (nextPartial + hashCode) * 31;
        if (this.mMarkedForDelete == null) {
            partial = 0;
        } else {
            partial = this.mMarkedForDelete.hashCode();
        }
        partial = (hashCode + partial) * 31;
        if (this.mHashAccountId == null) {
            hashCode = 0;
        } else {
            hashCode = this.mHashAccountId.hashCode();
        }
        hashCode = (partial + hashCode) * 31;
        if (this.mDataCenter == null) {
            partial = 0;
        } else {
            partial = this.mDataCenter.hashCode();
        }
        partial = (hashCode + partial) * 31;
        if (this.mOwnerAccountId == null) {
            hashCode = 0;
        } else {
            hashCode = this.mOwnerAccountId.hashCode();
        }
        hashCode = (partial + hashCode) * 31;
        if (this.mCollectionId == null) {
            partial = 0;
        } else {
            partial = this.mCollectionId.hashCode();
        }
        partial = (hashCode + partial) * 31;
        if (this.mUploadTypeCode == null) {
            hashCode = 0;
        } else {
            hashCode = this.mUploadTypeCode.hashCode();
        }
        hashCode = (partial + hashCode) * 31;
        if (this.mNumImagesExpected == null) {
            partial = 0;
        } else {
            partial = this.mNumImagesExpected.hashCode();
        }
        partial = (hashCode + partial) * 31;
        if (this.mNumImagesAlbumized == null) {
            hashCode = 0;
        } else {
            hashCode = this.mNumImagesAlbumized.hashCode();
        }
        hashCode = (partial + hashCode) * 31;
        if (this.mNumImagesFailed == null) {
            partial = 0;
        } else {
            partial = this.mNumImagesFailed.hashCode();
        }
        partial = (hashCode + partial) * 31;
        if (this.mNewAlbum == null) {
            hashCode = 0;
        } else {
            hashCode = this.mNewAlbum.hashCode();
        }
        hashCode = (partial + hashCode) * 31;
        if (this.mFirstPictureId == null) {
            partial = 0;
        } else {
            partial = this.mFirstPictureId.hashCode();
        }
        partial = (hashCode + partial) * 31;
        if (this.mInProgress == null) {
            hashCode = 0;
        } else {
            hashCode = this.mInProgress.hashCode();
        }
        hashCode = (partial + hashCode) * 31;
        if (this.mTrackingCmpgCode == null) {
            partial = 0;
        } else {
            partial = this.mTrackingCmpgCode.hashCode();
        }
        // The last field is added without a further multiply. With every field null, the result is
        // 31 raised to the 18th power, wrapped to int.
        partial = (hashCode + partial) * 31;
        if (this.mTrackingCmpgId != null) {
            lastHash = this.mTrackingCmpgId.hashCode();
        }
        // The result matches hashing the eighteen fields in order with the seed-1, multiply-by-31
        // scheme.
        return partial + lastHash;
    }

    /**
     * Setters store the argument as given, including null, with no range or format check. They
     * return this so calls can be chained.
     */
    public UploadSession setCollectionId(Long collectionId) {
        this.mCollectionId = collectionId;
        return this;
    }

    public UploadSession setCreateDate(Long createDate) {
        this.mCreateDate = createDate;
        return this;
    }

    public UploadSession setDataCenter(String dataCenter) {
        this.mDataCenter = dataCenter;
        return this;
    }

    protected UploadSession setFieldsFromJSON(JSONObject json) throws JSONException {
        setId(JSONUtils.optLong(json, "id"));
        setCreateDate(JSONUtils.optLong(json, "createDate"));
        // The key is spelled upldateDate here and in toJSON, so renaming it on only one side would
        // stop the value from surviving a round trip.
        setUpldateDate(JSONUtils.optLong(json, "upldateDate"));
        setVersion(JSONUtils.optInteger(json, "version"));
        setMarkedForDelete(JSONUtils.optBoolean(json, "markedForDelete"));
        setHashAccountId(JSONUtils.optLong(json, "hashAccountId"));
        setDataCenter(JSONUtils.optString(json, "dataCenter"));
        setOwnerAccountId(JSONUtils.optLong(json, "ownerAccountId"));
        setCollectionId(JSONUtils.optLong(json, "collectionId"));
        setUploadTypeCode(JSONUtils.optString(json, "uploadTypeCode"));
        setNumImagesExpected(JSONUtils.optInteger(json, "numImagesExpected"));
        setNumImagesAlbumized(JSONUtils.optInteger(json, "numImagesAlbumized"));
        setNumImagesFailed(JSONUtils.optInteger(json, "numImagesFailed"));
        setNewAlbum(JSONUtils.optBoolean(json, "newAlbum"));
        setFirstPictureId(JSONUtils.optString(json, "firstPictureId"));
        setInProgress(JSONUtils.optBoolean(json, "inProgress"));
        setTrackingCmpgCode(JSONUtils.optString(json, "trackingCmpgCode"));
        setTrackingCmpgId(JSONUtils.optString(json, "trackingCmpgId"));
        return this;
    }

    public UploadSession setFirstPictureId(String firstPictureId) {
        this.mFirstPictureId = firstPictureId;
        return this;
    }

    public UploadSession setHashAccountId(Long hashAccountId) {
        this.mHashAccountId = hashAccountId;
        return this;
    }

    public UploadSession setId(Long id) {
        this.mId = id;
        return this;
    }

    public UploadSession setInProgress(Boolean inProgress) {
        this.mInProgress = inProgress;
        return this;
    }

    public UploadSession setMarkedForDelete(Boolean markedForDelete) {
        this.mMarkedForDelete = markedForDelete;
        return this;
    }

    public UploadSession setNewAlbum(Boolean newAlbum) {
        this.mNewAlbum = newAlbum;
        return this;
    }

    public UploadSession setNumImagesAlbumized(Integer numImagesAlbumized) {
        this.mNumImagesAlbumized = numImagesAlbumized;
        return this;
    }

    public UploadSession setNumImagesExpected(Integer numImagesExpected) {
        this.mNumImagesExpected = numImagesExpected;
        return this;
    }

    public UploadSession setNumImagesFailed(Integer numImagesFailed) {
        this.mNumImagesFailed = numImagesFailed;
        return this;
    }

    public UploadSession setOwnerAccountId(Long ownerAccountId) {
        this.mOwnerAccountId = ownerAccountId;
        return this;
    }

    public UploadSession setTrackingCmpgCode(String trackingCmpgCode) {
        this.mTrackingCmpgCode = trackingCmpgCode;
        return this;
    }

    public UploadSession setTrackingCmpgId(String trackingCmpgId) {
        this.mTrackingCmpgId = trackingCmpgId;
        return this;
    }

    public UploadSession setUpldateDate(Long upldateDate) {
        this.mUpldateDate = upldateDate;
        return this;
    }

    public UploadSession setUploadTypeCode(String uploadTypeCode) {
        this.mUploadTypeCode = uploadTypeCode;
        return this;
    }

    public UploadSession setVersion(Integer version) {
        this.mVersion = version;
        return this;
    }

    /**
     * Builds a new JSONObject on each call, so the caller owns the result. Fields go out through
     * JSONUtils put helpers in the order setFieldsFromJSON reads them, and those helpers decide
     * how a null field is written.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // Tags the output with the type name under "@class". setFieldsFromJSON never reads this
        // entry, so it has no effect when the JSON is read back into fields.
        json.put("@class", "UploadSession");
        JSONUtils.putLong(json, "id", this.mId);
        JSONUtils.putLong(json, "createDate", this.mCreateDate);
        JSONUtils.putLong(json, "upldateDate", this.mUpldateDate);
        JSONUtils.putInteger(json, "version", this.mVersion);
        JSONUtils.putBoolean(json, "markedForDelete", this.mMarkedForDelete);
        JSONUtils.putLong(json, "hashAccountId", this.mHashAccountId);
        JSONUtils.putString(json, "dataCenter", this.mDataCenter);
        JSONUtils.putLong(json, "ownerAccountId", this.mOwnerAccountId);
        JSONUtils.putLong(json, "collectionId", this.mCollectionId);
        JSONUtils.putString(json, "uploadTypeCode", this.mUploadTypeCode);
        JSONUtils.putInteger(json, "numImagesExpected", this.mNumImagesExpected);
        JSONUtils.putInteger(json, "numImagesAlbumized", this.mNumImagesAlbumized);
        JSONUtils.putInteger(json, "numImagesFailed", this.mNumImagesFailed);
        JSONUtils.putBoolean(json, "newAlbum", this.mNewAlbum);
        JSONUtils.putString(json, "firstPictureId", this.mFirstPictureId);
        JSONUtils.putBoolean(json, "inProgress", this.mInProgress);
        JSONUtils.putString(json, "trackingCmpgCode", this.mTrackingCmpgCode);
        JSONUtils.putString(json, "trackingCmpgId", this.mTrackingCmpgId);
        return json;
    }
}
