package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entity: Album
 * 
 */
public class Album extends Entry {

	/**
	 * Every field is a boxed or reference type, so null stands for a value that was never set;
	 * equals, hashCode, setFieldsFromJSON and toJSON all walk these fields in this same order.
	 */
	private String mOwnerId;
	private String mId;
	private String mThumbnailUrl;
	private String mLowResUrl;
	private String mLastUpdateDate;
	private URI mAlbumUrl;
	private String mTitle;
	private String mDescription;
	private String mMediaType;
	private String mIsFavorite;
	private String mMediaMimeType;
	private String mCaption;
	private Boolean mIsHidden;
	private Long mGrantorId;
	private String mGrantorName;
	private String mAlbumDateUTC;
	private String mAlbumDate;
	private Integer mMediaItemCount;
	private Integer mVideoCount;

	/**
	 * Creates and initializes a new instance of Album using the provided JSON.
	 * 
	 * @param json			a JSON definition of a Album
	 * 
	 * @return				a newly constructed instance of Album
	 * 
	 * @throws JSONException 
	 */
	public static Album newFromJSON(JSONObject json) throws JSONException {

		// A null json yields null rather than an empty Album, so callers must check the result.
		Album result	= null;

		if (json != null) {

			// The fresh instance is filled by the overriding setFieldsFromJSON, which parses the
			// Entry fields before the Album ones.
			result = new Album().setFieldsFromJSON(json);
		}

		return result;
	}

	/**
	 * Equality covers only the fields declared in Album; the Entry fields are not compared, since
	 * super.equals is never called. A null field equals only a null field, and the instanceof test
	 * also admits subclasses of Album.
	 */
	@Override
	public boolean equals(Object other) {

		if (this == other) {

			return true;
		} else if (other == null) {

			return false;
		} else if (!(other instanceof Album)) {

			return false;
		}

		final Album that = (Album)other;

		// Each term handles null on its own; the closing true only ends the chain of &&, so a
		// field added here needs its own term before it and a matching line in hashCode.
		return (
			(this.mOwnerId == null ? that.mOwnerId == null : this.mOwnerId.equals(that.mOwnerId)) && 
  
			(this.mId == null ? that.mId == null : this.mId.equals(that.mId)) && 
  
			(this.mThumbnailUrl == null ? that.mThumbnailUrl == null : this.mThumbnailUrl.equals(that.mThumbnailUrl)) && 
  
			(this.mLowResUrl == null ? that.mLowResUrl == null : this.mLowResUrl.equals(that.mLowResUrl)) && 
  
			(this.mLastUpdateDate == null ? that.mLastUpdateDate == null : this.mLastUpdateDate.equals(that.mLastUpdateDate)) && 
  
			(this.mAlbumUrl == null ? that.mAlbumUrl == null : this.mAlbumUrl.equals(that.mAlbumUrl)) && 
  
			(this.mTitle == null ? that.mTitle == null : this.mTitle.equals(that.mTitle)) && 
  
			(this.mDescription == null ? that.mDescription == null : this.mDescription.equals(that.mDescription)) && 
  
			(this.mMediaType == null ? that.mMediaType == null : this.mMediaType.equals(that.mMediaType)) && 
  
			(this.mIsFavorite == null ? that.mIsFavorite == null : this.mIsFavorite.equals(that.mIsFavorite)) && 
  
			(this.mMediaMimeType == null ? that.mMediaMimeType == null : this.mMediaMimeType.equals(that.mMediaMimeType)) && 
  
			(this.mCaption == null ? that.mCaption == null : this.mCaption.equals(that.mCaption)) && 
  
			(this.mIsHidden == null ? that.mIsHidden == null : this.mIsHidden.equals(that.mIsHidden)) && 
  
			(this.mGrantorId == null ? that.mGrantorId == null : this.mGrantorId.equals(that.mGrantorId)) && 
  
			(this.mGrantorName == null ? that.mGrantorName == null : this.mGrantorName.equals(that.mGrantorName)) && 
  
			(this.mAlbumDateUTC == null ? that.mAlbumDateUTC == null : this.mAlbumDateUTC.equals(that.mAlbumDateUTC)) && 
  
			(this.mAlbumDate == null ? that.mAlbumDate == null : this.mAlbumDate.equals(that.mAlbumDate)) && 
  
			(this.mMediaItemCount == null ? that.mMediaItemCount == null : this.mMediaItemCount.equals(that.mMediaItemCount)) && 
  
			(this.mVideoCount == null ? that.mVideoCount == null : this.mVideoCount.equals(that.mVideoCount)) && 
  
			true);
	}

	/**
	 * @return		a String value representing the albumDate value
	 */
	public String getAlbumDate() {

		return mAlbumDate;
	}

	/**
	 * @return		a String value representing the albumDateUTC value
	 */
	public String getAlbumDateUTC() {

		return mAlbumDateUTC;
	}

	/**
	 * @return		a URI value representing the albumUrl value
	 */
	public URI getAlbumUrl() {

		return mAlbumUrl;
	}

	/**
	 * @return		a String value representing the caption value
	 */
	public String getCaption() {

		return mCaption;
	}

	/**
	 * @return		a String value representing the description value
	 */
	public String getDescription() {

		return mDescription;
	}

	/**
	 * @return		a Long value representing the grantorId value
	 */
	public Long getGrantorId() {

		return mGrantorId;
	}

	/**
	 * @return		a String value representing the grantorName value
	 */
	public String getGrantorName() {

		return mGrantorName;
	}

	/**
	 * @return		a String value representing the id value
	 */
	public String getId() {

		return mId;
	}

	/**
	 * @return		a String value representing the isFavorite value
	 */
	public String getIsFavorite() {

		return mIsFavorite;
	}

	/**
	 * @return		a Boolean value representing the isHidden value
	 */
	public Boolean getIsHidden() {

		return mIsHidden;
	}

	/**
	 * @return		a String value representing the lastUpdateDate value
	 */
	public String getLastUpdateDate() {

		return mLastUpdateDate;
	}

	/**
	 * @return		a String value representing the lowResUrl value
	 */
	public String getLowResUrl() {

		return mLowResUrl;
	}

	/**
	 * @return		a Integer value representing the mediaItemCount value
	 */
	public Integer getMediaItemCount() {

		return mMediaItemCount;
	}

	/**
	 * @return		a String value representing the mediaMimeType value
	 */
	public String getMediaMimeType() {

		return mMediaMimeType;
	}

	/**
	 * @return		a String value representing the mediaType value
	 */
	public String getMediaType() {

		return mMediaType;
	}

	/**
	 * @return		a String value representing the ownerId value
	 */
	public String getOwnerId() {

		return mOwnerId;
	}

	/**
	 * @return		a String value representing the thumbnailUrl value
	 */
	public String getThumbnailUrl() {

		return mThumbnailUrl;
	}

	/**
	 * @return		a String value representing the title value
	 */
	public String getTitle() {

		return mTitle;
	}

	/**
	 * @return		a Integer value representing the videoCount value
	 */
	public Integer getVideoCount() {

		return mVideoCount;
	}

	/**
	 * Must use exactly the fields that equals compares, so equal Albums hash alike. Nulls add 0
	 * and int overflow wraps silently. For two fields the result would be (31 + h1) * 31 + h2;
	 * with all nineteen fields null it is 31 to the 19th power, wrapped to an int.
	 */
	@Override
	public int hashCode() {

		int result = 1;

		result = (result * 31) + (this.mOwnerId == null ? 0 : this.mOwnerId.hashCode());
		result = (result * 31) + (this.mId == null ? 0 : this.mId.hashCode());
		result = (result * 31) + (this.mThumbnailUrl == null ? 0 : this.mThumbnailUrl.hashCode());
		result = (result * 31) + (this.mLowResUrl == null ? 0 : this.mLowResUrl.hashCode());
		result = (result * 31) + (this.mLastUpdateDate == null ? 0 : this.mLastUpdateDate.hashCode());
		result = (result * 31) + (this.mAlbumUrl == null ? 0 : this.mAlbumUrl.hashCode());
		result = (result * 31) + (this.mTitle == null ? 0 : this.mTitle.hashCode());
		result = (result * 31) + (this.mDescription == null ? 0 : this.mDescription.hashCode());
		result = (result * 31) + (this.mMediaType == null ? 0 : this.mMediaType.hashCode());
		result = (result * 31) + (this.mIsFavorite == null ? 0 : this.mIsFavorite.hashCode());
		result = (result * 31) + (this.mMediaMimeType == null ? 0 : this.mMediaMimeType.hashCode());
		result = (result * 31) + (this.mCaption == null ? 0 : this.mCaption.hashCode());
		result = (result * 31) + (this.mIsHidden == null ? 0 : this.mIsHidden.hashCode());
		result = (result * 31) + (this.mGrantorId == null ? 0 : this.mGrantorId.hashCode());
		result = (result * 31) + (this.mGrantorName == null ? 0 : this.mGrantorName.hashCode());
		result = (result * 31) + (this.mAlbumDateUTC == null ? 0 : this.mAlbumDateUTC.hashCode());
		result = (result * 31) + (this.mAlbumDate == null ? 0 : this.mAlbumDate.hashCode());
		result = (result * 31) + (this.mMediaItemCount == null ? 0 : this.mMediaItemCount.hashCode());
		result = (result * 31) + (this.mVideoCount == null ? 0 : this.mVideoCount.hashCode());

		return result;
	}

	/**
	 * Initializes the albumDate field based on the provided parameter
	 * 
	 * @param albumDate		a String value representing the albumDate to use
	 * 
	 * @return				this Album object, for command chaining
	 */
	public Album setAlbumDate(String albumDate) {

		// Like every setter here, this stores the value as given, null included, and returns this
		// so calls can be chained.
		mAlbumDate = albumDate;

		return this;
	}

	/**
	 * Initializes the albumDateUTC field based on the provided parameter
	 * 
	 * @param albumDateUTC		a String value representing the albumDateUTC to use
	 * 
	 * @return				this Album object, for command chaining
	 */
	public Album setAlbumDateUTC(String albumDateUTC) {

		mAlbumDateUTC = albumDateUTC;

		return this;
	}

	/**
	 * Initializes the albumUrl field based on the provided parameter
	 * 
	 * @param albumUrl		a URI value representing the albumUrl to use
	 * 
	 * @return				this Album object, for command chaining
	 */
	public Album setAlbumUrl(URI albumUrl) {

		mAlbumUrl = albumUrl;

		return this;
	}

	/**
	 * Initializes the caption field based on the provided parameter
	 * 
	 * @param caption		a String value representing the caption to use
	 * 
	 * @return				this Album object, for command chaining
	 */
	public Album setCaption(String caption) {

		mCaption = caption;

		return this;
	}

	/**
	 * Initializes the description field based on the provided parameter
	 * 
	 * @param description		a String value representing the description to use
	 * 
	 * @return				this Album object, for command chaining
	 */
	public Album setDescription(String description) {

		mDescription = description;

		return this;
	}

	/**
	 * Sets the fields of this Album bean to match those
	 * of the provided parameter.
	 * 
	 * @param json		a JSON definition of a Album
	 * 
	 * @return			this Album, for command chaining
	 * 
	 * @throws JSONException			if thrown by Album when parsing
	 */
	@Override
	protected Album setFieldsFromJSON(JSONObject json) throws JSONException {

		// Entry's fields are read first; the Album keys below are independent of one another, so
		// their order does not matter. Every field is reassigned on each call, so reusing an
		// existing Album replaces all earlier values with what the JSON provides.
		super.setFieldsFromJSON(json);

		setOwnerId(JsonHelper.getString(json, "ownerId"));
		setId(JsonHelper.getString(json, "id"));
		setThumbnailUrl(JsonHelper.getString(json, "thumbnailUrl"));
		setLowResUrl(JsonHelper.getString(json, "lowResUrl"));
		setLastUpdateDate(JsonHelper.getString(json, "lastUpdateDate"));
		// albumUrl is the only field read as a URI; its type must match setAlbumUrl and what
		// toJSON writes back.
		setAlbumUrl(JsonHelper.getUri(json, "albumUrl"));
		setTitle(JsonHelper.getString(json, "title"));
		setDescription(JsonHelper.getString(json, "description"));
		setMediaType(JsonHelper.getString(json, "mediaType"));
		// isFavorite is kept as a String, unlike isHidden below, which is read as a Boolean;
		// changing either type changes the setter, the getter and what equals compares.
		setIsFavorite(JsonHelper.getString(json, "isFavorite"));
		setMediaMimeType(JsonHelper.getString(json, "mediaMimeType"));
		setCaption(JsonHelper.getString(json, "caption"));
		setIsHidden(JsonHelper.getBoolean(json, "isHidden"));
		setGrantorId(JsonHelper.getLong(json, "grantorId"));
		setGrantorName(JsonHelper.getString(json, "grantorName"));
		setAlbumDateUTC(JsonHelper.getString(json, "albumDateUTC"));
		setAlbumDate(JsonHelper.getString(json, "albumDate"));
		setMediaItemCount(JsonHelper.getInteger(json, "mediaItemCount"));
		setVideoCount(JsonHelper.getInteger(json, "videoCount"));

		return this;
	}

	/**
	 * Initializes the grantorId field based on the provided parameter
	 * 
	 * @param grantorId		a Long value representing the grantorId to use
	 * 
	 * @return				this Album object, for command chaining
	 */
	public Album setGrantorId(Long grantorId) {

		mGrantorId = grantorId;

		return this;
	}

	/**
	 * Initializes the grantorName field based on the provided parameter
	 * 
	 * @param grantorName		a String value representing the grantorName to use
	 * 
	 * @return				this Album object, for command chaining
	 */
	public Album setGrantorName(String grantorName) {

		mGrantorName = grantorName;

		return this;
	}

	/**
	 * Initializes the id field based on the provided parameter
	 * 
	 * @param id		a String value representing the id to use
	 * 
	 * @return				this Album object, for command chaining
	 */
	public Album setId(String id) {

		mId = id;

		return this;
	}

	/**
	 * Initializes the isFavorite field based on the provided parameter
	 * 
	 * @param isFavorite		a String value representing the isFavorite to use
	 * 
	 * @return				this Album object, for command chaining
	 */
	public Album setIsFavorite(String isFavorite) {

		mIsFavorite = isFavorite;

		return this;
	}

	/**
	 * Initializes the isHidden field based on the provided parameter
	 * 
	 * @param isHidden		a Boolean value representing the isHidden to use
	 * 
	 * @return				this Album object, for command chaining
	 */
	public Album setIsHidden(Boolean isHidden) {

		mIsHidden = isHidden;

		return this;
	}

	/**
	 * Initializes the lastUpdateDate field based on the provided parameter
	 * 
	 * @param lastUpdateDate		a String value representing the lastUpdateDate to use
	 * 
	 * @return				this Album object, for command chaining
	 */
	public Album setLastUpdateDate(String lastUpdateDate) {

		mLastUpdateDate = lastUpdateDate;

		return this;
	}

	/**
	 * Initializes the lowResUrl field based on the provided parameter
	 * 
	 * @param lowResUrl		a String value representing the lowResUrl to use
	 * 
	 * @return				this Album object, for command chaining
	 */
	public Album setLowResUrl(String lowResUrl) {

		mLowResUrl = lowResUrl;

		return this;
	}

	/**
	 * Initializes the mediaItemCount field based on the provided parameter
	 * 
	 * @param mediaItemCount		a Integer value representing the mediaItemCount to use
	 * 
	 * @return				this Album object, for command chaining
	 */
	public Album setMediaItemCount(Integer mediaItemCount) {

		mMediaItemCount = mediaItemCount;

		return this;
	}

	/**
	 * Initializes the mediaMimeType field based on the provided parameter
	 * 
	 * @param mediaMimeType		a String value representing the mediaMimeType to use
	 * 
	 * @return				this Album object, for command chaining
	 */
	public Album setMediaMimeType(String mediaMimeType) {

		mMediaMimeType = mediaMimeType;

		return this;
	}

	/**
	 * Initializes the mediaType field based on the provided parameter
	 * 
	 * @param mediaType		a String value representing the mediaType to use
	 * 
	 * @return				this Album object, for command chaining
	 */
	public Album setMediaType(String mediaType) {

		mMediaType = mediaType;

		return this;
	}

	/**
	 * Initializes the ownerId field based on the provided parameter
	 * 
	 * @param ownerId		a String value representing the ownerId to use
	 * 
	 * @return				this Album object, for command chaining
	 */
	public Album setOwnerId(String ownerId) {

		mOwnerId = ownerId;

		return this;
	}

	/**
	 * Initializes the thumbnailUrl field based on the provided parameter
	 * 
	 * @param thumbnailUrl		a String value representing the thumbnailUrl to use
	 * 
	 * @return				this Album object, for command chaining
	 */
	public Album setThumbnailUrl(String thumbnailUrl) {

		mThumbnailUrl = thumbnailUrl;

		return this;
	}

	/**
	 * Initializes the title field based on the provided parameter
	 * 
	 * @param title		a String value representing the title to use
	 * 
	 * @return				this Album object, for command chaining
	 */
	public Album setTitle(String title) {

		mTitle = title;

		return this;
	}

	/**
	 * Initializes the videoCount field based on the provided parameter
	 * 
	 * @param videoCount		a Integer value representing the videoCount to use
	 * 
	 * @return				this Album object, for command chaining
	 */
	public Album setVideoCount(Integer videoCount) {

		mVideoCount = videoCount;

		return this;
	}

	/**
	 * Creates a JSON representation of this Album object
	 * using the values set on this object.
	 * 
	 * @return		a JSON representation of this Album object
	 * 
	 * @throws JSONException 
	 */
	@Override
	public JSONObject toJSON() throws JSONException {

		// The Entry object is built first and typeName is set after it; JSONObject.put replaces
		// any typeName Entry wrote, so the serialized name is always "Album".
		JSONObject result = super.toJSON();

		result.put("typeName", "Album");

		// These keys must match the ones read in setFieldsFromJSON for a round trip through
		// newFromJSON to restore each field.
		JsonHelper.put(result, "ownerId", mOwnerId);
		JsonHelper.put(result, "id", mId);
		JsonHelper.put(result, "thumbnailUrl", mThumbnailUrl);
		JsonHelper.put(result, "lowResUrl", mLowResUrl);
		JsonHelper.put(result, "lastUpdateDate", mLastUpdateDate);
		JsonHelper.put(result, "albumUrl", mAlbumUrl);
		JsonHelper.put(result, "title", mTitle);
		JsonHelper.put(result, "description", mDescription);
		JsonHelper.put(result, "mediaType", mMediaType);
		JsonHelper.put(result, "isFavorite", mIsFavorite);
		JsonHelper.put(result, "mediaMimeType", mMediaMimeType);
		JsonHelper.put(result, "caption", mCaption);
		JsonHelper.put(result, "isHidden", mIsHidden);
		JsonHelper.put(result, "grantorId", mGrantorId);
		JsonHelper.put(result, "grantorName", mGrantorName);
		JsonHelper.put(result, "albumDateUTC", mAlbumDateUTC);
		JsonHelper.put(result, "albumDate", mAlbumDate);
		JsonHelper.put(result, "mediaItemCount", mMediaItemCount);
		JsonHelper.put(result, "videoCount", mVideoCount);

		return result;
	}
}
