/*
 * Holds one media record as a mutable bean of nullable fields that is built from and written back
 * to org.json objects. newFromJSON creates an empty instance and fills it through
 * setFieldsFromJSON. That method first lets Entry read its own keys, then sets each field from the
 * matching key, and parses the nested metaData object with MediaItemMetaData. toJSON reverses
 * this: it starts from Entry's output and adds a typeName marker plus every field. Setters return
 * the instance so calls can be chained, and equals and hashCode cover the same nineteen fields in
 * the same order.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry's own state is read and written through the super calls in setFieldsFromJSON and toJSON,
 * but it takes no part in equals or hashCode.
 */
public class MediaItem extends Entry {

	private String mId;
	private String mTitle;
	private String mCreated;
	private String mThumbnailUrl;
	/**
	 * Numbers and flags use boxed types, so null can stand for a value that was never set, kept
	 * apart from 0 or false.
	 */
	private Integer mThumbnailWidth;
	private Integer mThumbnailHeight;
	private String mDescription;
	private String mAlbumId;
	private Long mFileSize;
	private String mMimeType;
	private String mType;
	private String mUrl;
	private Integer mWidth;
	private Integer mHeight;
	private Boolean mIsFavorite;
	private String mComments;
	private String mUploadTypeCode;
	/**
	 * Starts as an empty list so addUserTag works on a fresh instance. setUserTagList replaces
	 * this reference, so the list may later be whatever was passed in, including null, which
	 * equals and hashCode allow for.
	 */
	private List<String> mUserTag = new ArrayList<String>();
	private MediaItemMetaData mMetaData;

	/**
	 * Appends to whatever list is currently held, and keeps duplicates; after setUserTagList this
	 * also changes the caller's list.
	 */
	public MediaItem addUserTag(String userTag) {
		mUserTag.add(userTag);
		return this;
	}

	/**
	 * Two items are equal when the other object passes the MediaItem instanceof test, which
	 * subclasses also pass, and all nineteen fields match. The tag list compares with List.equals,
	 * so order counts, and metaData compares with MediaItemMetaData.equals.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false;
		} else if (obj instanceof MediaItem == false) {
			return false;
		}

		MediaItem that = (MediaItem) obj;
		// Every block follows one pattern: a null field matches only a null field, otherwise the
		// field's own equals decides, and the first mismatch returns false at once.
		if (mId == null) {
			if (that.mId != null) {
				return false;
			}
		} else if (mId.equals(that.mId) == false) {
			return false;
		}

		if (mTitle == null) {
			if (that.mTitle != null) {
				return false;
			}
		} else if (mTitle.equals(that.mTitle) == false) {
			return false;
		}

		if (mCreated == null) {
			if (that.mCreated != null) {
				return false;
			}
		} else if (mCreated.equals(that.mCreated) == false) {
			return false;
		}

		if (mThumbnailUrl == null) {
			if (that.mThumbnailUrl != null) {
				return false;
			}
		} else if (mThumbnailUrl.equals(that.mThumbnailUrl) == false) {
			return false;
		}

		if (mThumbnailWidth == null) {
			if (that.mThumbnailWidth != null) {
				return false;
			}
		} else if (mThumbnailWidth.equals(that.mThumbnailWidth) == false) {
			return false;
		}

		if (mThumbnailHeight == null) {
			if (that.mThumbnailHeight != null) {
				return false;
			}
		} else if (mThumbnailHeight.equals(that.mThumbnailHeight) == false) {
			return false;
		}

		if (mDescription == null) {
			if (that.mDescription != null) {
				return false;
			}
		} else if (mDescription.equals(that.mDescription) == false) {
			return false;
		}

		if (mAlbumId == null) {
			if (that.mAlbumId != null) {
				return false;
			}
		} else if (mAlbumId.equals(that.mAlbumId) == false) {
			return false;
		}

		if (mFileSize == null) {
			if (that.mFileSize != null) {
				return false;
			}
		} else if (mFileSize.equals(that.mFileSize) == false) {
			return false;
		}

		if (mMimeType == null) {
			if (that.mMimeType != null) {
				return false;
			}
		} else if (mMimeType.equals(that.mMimeType) == false) {
			return false;
		}

		if (mType == null) {
			if (that.mType != null) {
				return false;
			}
		} else if (mType.equals(that.mType) == false) {
			return false;
		}

		if (mUrl == null) {
			if (that.mUrl != null) {
				return false;
			}
		} else if (mUrl.equals(that.mUrl) == false) {
			return false;
		}

		if (mWidth == null) {
			if (that.mWidth != null) {
				return false;
			}
		} else if (mWidth.equals(that.mWidth) == false) {
			return false;
		}

		if (mHeight == null) {
			if (that.mHeight != null) {
				return false;
			}
		} else if (mHeight.equals(that.mHeight) == false) {
			return false;
		}

		if (mIsFavorite == null) {
			if (that.mIsFavorite != null) {
				return false;
			}
		} else if (mIsFavorite.equals(that.mIsFavorite) == false) {
			return false;
		}

		if (mComments == null) {
			if (that.mComments != null) {
				return false;
			}
		} else if (mComments.equals(that.mComments) == false) {
			return false;
		}

		if (mUploadTypeCode == null) {
			if (that.mUploadTypeCode != null) {
				return false;
			}
		} else if (mUploadTypeCode.equals(that.mUploadTypeCode) == false) {
			return false;
		}

		if (mUserTag == null) {
			if (that.mUserTag != null) {
				return false;
			}
		} else if (mUserTag.equals(that.mUserTag) == false) {
			return false;
		}

		if (mMetaData == null) {
			if (that.mMetaData != null) {
				return false;
			}
		} else if (mMetaData.equals(that.mMetaData) == false) {
			return false;
		}

		return true;
	}

	public String getAlbumId() {
		return mAlbumId;
	}

	public String getComments() {
		return mComments;
	}

	public String getCreated() {
		return mCreated;
	}

	public String getDescription() {
		return mDescription;
	}

	public Long getFileSize() {
		return mFileSize;
	}

	public Integer getHeight() {
		return mHeight;
	}

	public String getId() {
		return mId;
	}

	public Boolean getIsFavorite() {
		return mIsFavorite;
	}

	public MediaItemMetaData getMetaData() {
		return mMetaData;
	}

	public String getMimeType() {
		return mMimeType;
	}

	public Integer getThumbnailHeight() {
		return mThumbnailHeight;
	}

	public String getThumbnailUrl() {
		return mThumbnailUrl;
	}

	public Integer getThumbnailWidth() {
		return mThumbnailWidth;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getType() {
		return mType;
	}

	public String getUploadTypeCode() {
		return mUploadTypeCode;
	}

	public String getUrl() {
		return mUrl;
	}

	/**
	 * Returns the live list rather than a copy, so the caller's changes show up in equals,
	 * hashCode and toJSON.
	 */
	public List<String> getUserTagList() {
		return mUserTag;
	}

	public Integer getWidth() {
		return mWidth;
	}

	/**
	 * Folds the same fields as equals, in the same order, with null counting as 0, so equal items
	 * give equal hashes. With only mId set to a string of hash h, the first step gives 31 * 1 + h,
	 * and each of the 18 later fields multiplies by 31 and adds 0; int overflow wraps. The fields
	 * are mutable, so changing one while the item is a HashMap key or HashSet member leaves it in
	 * the wrong bucket.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mId == null) ? 0 : mId.hashCode());
		result = prime * result + ((mTitle == null) ? 0 : mTitle.hashCode());
		result = prime * result + ((mCreated == null) ? 0 : mCreated.hashCode());
		result = prime * result + ((mThumbnailUrl == null) ? 0 : mThumbnailUrl.hashCode());
		result = prime * result + ((mThumbnailWidth == null) ? 0 : mThumbnailWidth.hashCode());
		result = prime * result + ((mThumbnailHeight == null) ? 0 : mThumbnailHeight.hashCode());
		result = prime * result + ((mDescription == null) ? 0 : mDescription.hashCode());
		result = prime * result + ((mAlbumId == null) ? 0 : mAlbumId.hashCode());
		result = prime * result + ((mFileSize == null) ? 0 : mFileSize.hashCode());
		result = prime * result + ((mMimeType == null) ? 0 : mMimeType.hashCode());
		result = prime * result + ((mType == null) ? 0 : mType.hashCode());
		result = prime * result + ((mUrl == null) ? 0 : mUrl.hashCode());
		result = prime * result + ((mWidth == null) ? 0 : mWidth.hashCode());
		result = prime * result + ((mHeight == null) ? 0 : mHeight.hashCode());
		result = prime * result + ((mIsFavorite == null) ? 0 : mIsFavorite.hashCode());
		result = prime * result + ((mComments == null) ? 0 : mComments.hashCode());
		result = prime * result + ((mUploadTypeCode == null) ? 0 : mUploadTypeCode.hashCode());
		result = prime * result + ((mUserTag == null) ? 0 : mUserTag.hashCode());
		result = prime * result + ((mMetaData == null) ? 0 : mMetaData.hashCode());
		return result;
	}

	public MediaItem setAlbumId(final String albumId) {
		mAlbumId = albumId;
		return this;
	}

	public MediaItem setComments(final String comments) {
		mComments = comments;
		return this;
	}

	public MediaItem setCreated(final String created) {
		mCreated = created;
		return this;
	}

	public MediaItem setDescription(final String description) {
		mDescription = description;
		return this;
	}

	/**
	 * Lets Entry read its keys first, then overwrites every field from its key through JsonHelper;
	 * what a missing key yields depends on JsonHelper. metaData goes through
	 * MediaItemMetaData.newFromJSON, which returns null for a null object. A subclass overriding
	 * this should call this version to keep these fields filled.
	 */
	@Override
	protected MediaItem setFieldsFromJSON(JSONObject jsonObject) throws JSONException {
		super.setFieldsFromJSON(jsonObject);
		setId(JsonHelper.getString(jsonObject, "id"));
		setTitle(JsonHelper.getString(jsonObject, "title"));
		setCreated(JsonHelper.getString(jsonObject, "created"));
		setThumbnailUrl(JsonHelper.getString(jsonObject, "thumbnailUrl"));
		setThumbnailWidth(JsonHelper.getInteger(jsonObject, "thumbnailWidth"));
		setThumbnailHeight(JsonHelper.getInteger(jsonObject, "thumbnailHeight"));
		setDescription(JsonHelper.getString(jsonObject, "description"));
		setAlbumId(JsonHelper.getString(jsonObject, "albumId"));
		setFileSize(JsonHelper.getLong(jsonObject, "fileSize"));
		setMimeType(JsonHelper.getString(jsonObject, "mimeType"));
		setType(JsonHelper.getString(jsonObject, "type"));
		setUrl(JsonHelper.getString(jsonObject, "url"));
		setWidth(JsonHelper.getInteger(jsonObject, "width"));
		setHeight(JsonHelper.getInteger(jsonObject, "height"));
		setIsFavorite(JsonHelper.getBoolean(jsonObject, "isFavorite"));
		setComments(JsonHelper.getString(jsonObject, "comments"));
		setUploadTypeCode(JsonHelper.getString(jsonObject, "uploadTypeCode"));
		setUserTagList(JsonHelper.getStringList(jsonObject, "userTag"));
		setMetaData(MediaItemMetaData.newFromJSON(JsonHelper.getJSONObject(jsonObject, "metaData")));
		return this;
	}

	public MediaItem setFileSize(final Long fileSize) {
		mFileSize = fileSize;
		return this;
	}

	public MediaItem setHeight(final Integer height) {
		mHeight = height;
		return this;
	}

	public MediaItem setId(final String id) {
		mId = id;
		return this;
	}

	public MediaItem setIsFavorite(final Boolean isFavorite) {
		mIsFavorite = isFavorite;
		return this;
	}

	public MediaItem setMetaData(final MediaItemMetaData metaData) {
		mMetaData = metaData;
		return this;
	}

	public MediaItem setMimeType(final String mimeType) {
		mMimeType = mimeType;
		return this;
	}

	public MediaItem setThumbnailHeight(final Integer thumbnailHeight) {
		mThumbnailHeight = thumbnailHeight;
		return this;
	}

	public MediaItem setThumbnailUrl(final String thumbnailUrl) {
		mThumbnailUrl = thumbnailUrl;
		return this;
	}

	public MediaItem setThumbnailWidth(final Integer thumbnailWidth) {
		mThumbnailWidth = thumbnailWidth;
		return this;
	}

	public MediaItem setTitle(final String title) {
		mTitle = title;
		return this;
	}

	public MediaItem setType(final String type) {
		mType = type;
		return this;
	}

	public MediaItem setUploadTypeCode(final String uploadTypeCode) {
		mUploadTypeCode = uploadTypeCode;
		return this;
	}

	public MediaItem setUrl(final String url) {
		mUrl = url;
		return this;
	}

	/**
	 * Stores the given list itself without copying, so later changes by either holder affect this
	 * item.
	 */
	public MediaItem setUserTagList(List<String> userTagList) {
		mUserTag = userTagList;
		return this;
	}

	public MediaItem setWidth(final Integer width) {
		mWidth = width;
		return this;
	}

	/**
	 * Builds on the object from Entry's toJSON, then writes typeName MediaItem, which replaces any
	 * typeName Entry set because JSONObject.put overwrites an existing key. The fields are written
	 * under the same keys that setFieldsFromJSON reads, and JsonHelper.put decides how null values
	 * are handled.
	 */
	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject jsonObject = super.toJSON();
		jsonObject.put("typeName", "MediaItem");
		JsonHelper.put(jsonObject, "id", mId);
		JsonHelper.put(jsonObject, "title", mTitle);
		JsonHelper.put(jsonObject, "created", mCreated);
		JsonHelper.put(jsonObject, "thumbnailUrl", mThumbnailUrl);
		JsonHelper.put(jsonObject, "thumbnailWidth", mThumbnailWidth);
		JsonHelper.put(jsonObject, "thumbnailHeight", mThumbnailHeight);
		JsonHelper.put(jsonObject, "description", mDescription);
		JsonHelper.put(jsonObject, "albumId", mAlbumId);
		JsonHelper.put(jsonObject, "fileSize", mFileSize);
		JsonHelper.put(jsonObject, "mimeType", mMimeType);
		JsonHelper.put(jsonObject, "type", mType);
		JsonHelper.put(jsonObject, "url", mUrl);
		JsonHelper.put(jsonObject, "width", mWidth);
		JsonHelper.put(jsonObject, "height", mHeight);
		JsonHelper.put(jsonObject, "isFavorite", mIsFavorite);
		JsonHelper.put(jsonObject, "comments", mComments);
		JsonHelper.put(jsonObject, "uploadTypeCode", mUploadTypeCode);
		JsonHelper.put(jsonObject, "userTag", mUserTag);
		// metaData is nested as its own JSON object, carrying its own typeName, only when present;
		// otherwise this method writes no metaData key.
		if (mMetaData != null) {
			jsonObject.put("metaData", mMetaData.toJSON());
		}
		return jsonObject;
	}

	/**
	 * Parses JSONObject and returns a MediaItem object
	 * 
	 * @param jsonObject
	 *        a JSONObject
	 * @throws JSONException 
	 */
	@SuppressWarnings("hiding")
	public static MediaItem newFromJSON(final JSONObject jsonObject) throws JSONException {
		// A null input yields null rather than an empty item, so callers must check the result;
		// any other input gives a new instance filled by setFieldsFromJSON.
		return (jsonObject == null) ? null : new MediaItem().setFieldsFromJSON(jsonObject);
	}

}
