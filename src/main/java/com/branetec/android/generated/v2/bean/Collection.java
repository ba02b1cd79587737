package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data bean read from and written to JSON. equals and hashCode cover all fourteen fields, so a new
 * field must be added to both, as well as to setFieldsFromJSON and toJSON.
 */
public class Collection implements Serializable {

	private Long mCreateDate;
	private Long mCollectionDate;
	private String mCollectionType;
	private String mAccessLevel;
	private Long mUpdateDate;
	/**
	 * The three lists start empty rather than null. The list setters can still store null here,
	 * and equals, hashCode and toJSON all handle that.
	 */
	private transient List<JSONObject> mUserTags = new ArrayList<JSONObject>();
	private Long mHashAccountId;
	private Long mId;
	private List<AssetIdentification> mAssetIdList = new ArrayList<AssetIdentification>();
	private Long mOwnerAccountId;
	private AssetIdentification mFirstAssetId;
	private transient List<JSONObject> mSystemTags = new ArrayList<JSONObject>();
	private Boolean mMarkedForDelete;
	private Integer mVersion;

	/**
	 * Creates the object from JSON
	 * 
	 * @return JSON Collection, or null if the JSON is null
	 * @throws JSONException
	 */
	public static Collection newFromJSON(JSONObject json) throws JSONException {
		if (json == null) {
			return null;
		}
		return new Collection().setFieldsFromJSON(json);
	}

	/**
	 * Default constructor
	 */
	public Collection() {
	}

	/**
	 * Add an AssetIdentification object to the list assetIdList
	 * 
	 * @return This Object instance (for the builder pattern)
	 */
	public Collection addAssetIdList(AssetIdentification item) {
		// Appends without checking for null or duplicates. Throws NullPointerException if
		// setAssetIdListList has stored null.
		mAssetIdList.add(item);
		return this;
	}

	/**
	 * Add a JSONObject object to the list systemTags
	 * 
	 * @return This Object instance (for the builder pattern)
	 */
	public Collection addSystemTags(JSONObject item) {
		// Same rules as addAssetIdList: no null or duplicate check, and it throws if the list was
		// set to null.
		mSystemTags.add(item);
		return this;
	}

	/**
	 * Add a JSONObject object to the list userTags
	 * 
	 * @return This Object instance (for the builder pattern)
	 */
	public Collection addUserTags(JSONObject item) {
		mUserTags.add(item);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The instanceof check lets a subclass instance compare equal to this one.
		if (!(obj instanceof Collection)) {
			return false;
		}
		Collection other = (Collection) obj;
		if (mAccessLevel == null) {
			if (other.mAccessLevel != null) {
				return false;
			}
		} else if (!mAccessLevel.equals(other.mAccessLevel)) {
			return false;
		}
		// Lists compare element by element in order, so the same ids in a different order are
		// unequal. A null list never equals an empty one.
		if (mAssetIdList == null) {
			if (other.mAssetIdList != null) {
				return false;
			}
		} else if (!mAssetIdList.equals(other.mAssetIdList)) {
			return false;
		}
		if (mCollectionDate == null) {
			if (other.mCollectionDate != null) {
				return false;
			}
		} else if (!mCollectionDate.equals(other.mCollectionDate)) {
			return false;
		}
		if (mCollectionType == null) {
			if (other.mCollectionType != null) {
				return false;
			}
		} else if (!mCollectionType.equals(other.mCollectionType)) {
			return false;
		}
		if (mCreateDate == null) {
			if (other.mCreateDate != null) {
				return false;
			}
		} else if (!mCreateDate.equals(other.mCreateDate)) {
			return false;
		}
		if (mUpdateDate == null) {
			if (other.mUpdateDate != null) {
				return false;
			}
		} else if (!mUpdateDate.equals(other.mUpdateDate)) {
			return false;
		}
		if (mFirstAssetId == null) {
			if (other.mFirstAssetId != null) {
				return false;
			}
		} else if (!mFirstAssetId.equals(other.mFirstAssetId)) {
			return false;
		}
		if (mHashAccountId == null) {
			if (other.mHashAccountId != null) {
				return false;
			}
		} else if (!mHashAccountId.equals(other.mHashAccountId)) {
			return false;
		}
		if (mId == null) {
			if (other.mId != null) {
				return false;
			}
		} else if (!mId.equals(other.mId)) {
			return false;
		}
		if (mMarkedForDelete == null) {
			if (other.mMarkedForDelete != null) {
				return false;
			}
		} else if (!mMarkedForDelete.equals(other.mMarkedForDelete)) {
			return false;
		}
		if (mOwnerAccountId == null) {
			if (other.mOwnerAccountId != null) {
				return false;
			}
		} else if (!mOwnerAccountId.equals(other.mOwnerAccountId)) {
			return false;
		}
		if (mSystemTags == null) {
			if (other.mSystemTags != null) {
				return false;
			}
		} else if (!mSystemTags.equals(other.mSystemTags)) {
			return false;
		}
		if (mUserTags == null) {
			if (other.mUserTags != null) {
				return false;
			}
		} else if (!mUserTags.equals(other.mUserTags)) {
			return false;
		}
		if (mVersion == null) {
			if (other.mVersion != null) {
				return false;
			}
		} else if (!mVersion.equals(other.mVersion)) {
			return false;
		}
		return true;
	}

	/**
	 * 
	 * @return the accessLevel
	 */
	public String getAccessLevel() {
		return mAccessLevel;
	}

	/**
	 * 
	 * @return the assetIdList
	 */
	public List<AssetIdentification> getAssetIdListList() {
		// Returns the live list, not a copy. Changes made through it alter this object and its
		// hash.
		return mAssetIdList;
	}

	/**
	 * 
	 * @return the collectionDate
	 */
	public Long getCollectionDate() {
		return mCollectionDate;
	}

	/**
	 * 
	 * @return the collectionType
	 */
	public String getCollectionType() {
		return mCollectionType;
	}

	/**
	 * 
	 * @return the createDate
	 */
	public Long getCreateDate() {
		return mCreateDate;
	}

	/**
	 * 
	 * @return the firstAssetId
	 */
	public AssetIdentification getFirstAssetId() {
		return mFirstAssetId;
	}

	/**
	 * 
	 * @return the hashAccountId
	 */
	public Long getHashAccountId() {
		return mHashAccountId;
	}

	/**
	 * 
	 * @return the id
	 */
	public Long getId() {
		return mId;
	}

	/**
	 * 
	 * @return the markedForDelete
	 */
	public Boolean getMarkedForDelete() {
		return mMarkedForDelete;
	}

	/**
	 * 
	 * @return the ownerAccountId
	 */
	public Long getOwnerAccountId() {
		return mOwnerAccountId;
	}

	/**
	 * 
	 * @return the systemTags
	 */
	public List<JSONObject> getSystemTagsList() {
		return mSystemTags;
	}

	/**
	 * 
	 * @return the updateDate
	 */
	public Long getUpdateDate() {
		return mUpdateDate;
	}

	/**
	 * 
	 * @return the userTags
	 */
	public List<JSONObject> getUserTagsList() {
		return mUserTags;
	}

	/**
	 * 
	 * @return the version
	 */
	public Integer getVersion() {
		return mVersion;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// Each step is 31 times the running value plus one field's hash, wrapping on int overflow.
		// A null field adds 0 but an empty list adds 1, so null and empty lists hash differently,
		// matching equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mAccessLevel == null) ? 0 : mAccessLevel.hashCode());
		result = prime * result + ((mAssetIdList == null) ? 0 : mAssetIdList.hashCode());
		result = prime * result + ((mCollectionDate == null) ? 0 : mCollectionDate.hashCode());
		result = prime * result + ((mCollectionType == null) ? 0 : mCollectionType.hashCode());
		result = prime * result + ((mCreateDate == null) ? 0 : mCreateDate.hashCode());
		result = prime * result + ((mUpdateDate == null) ? 0 : mUpdateDate.hashCode());
		result = prime * result + ((mFirstAssetId == null) ? 0 : mFirstAssetId.hashCode());
		result = prime * result + ((mHashAccountId == null) ? 0 : mHashAccountId.hashCode());
		result = prime * result + ((mId == null) ? 0 : mId.hashCode());
		result = prime * result + ((mMarkedForDelete == null) ? 0 : mMarkedForDelete.hashCode());
		result = prime * result + ((mOwnerAccountId == null) ? 0 : mOwnerAccountId.hashCode());
		result = prime * result + ((mSystemTags == null) ? 0 : mSystemTags.hashCode());
		result = prime * result + ((mUserTags == null) ? 0 : mUserTags.hashCode());
		result = prime * result + ((mVersion == null) ? 0 : mVersion.hashCode());
		return result;
	}

	/**
	 * 
	 * @param accessLevel
	 *            the accessLevel to set
	 * @return This Object instance (for the builder pattern)
	 */
	public Collection setAccessLevel(String accessLevel) {
		mAccessLevel = accessLevel;
		return this;
	}

	/**
	 * 
	 * @param assetIdList
	 *            the assetIdList to set
	 * @return This Object instance (for the builder pattern)
	 */
	public Collection setAssetIdListList(List<AssetIdentification> assetIdList) {
		// Keeps the caller's list itself, so later changes to it show here. Null is accepted.
		mAssetIdList = assetIdList;
		return this;
	}

	/**
	 * 
	 * @param collectionDate
	 *            the collectionDate to set
	 * @return This Object instance (for the builder pattern)
	 */
	public Collection setCollectionDate(Long collectionDate) {
		mCollectionDate = collectionDate;
		return this;
	}

	/**
	 * 
	 * @param collectionType
	 *            the collectionType to set
	 * @return This Object instance (for the builder pattern)
	 */
	public Collection setCollectionType(String collectionType) {
		mCollectionType = collectionType;
		return this;
	}

	/**
	 * 
	 * @param createDate
	 *            the createDate to set
	 * @return This Object instance (for the builder pattern)
	 */
	public Collection setCreateDate(Long createDate) {
		mCreateDate = createDate;
		return this;
	}

	/**
	 * Sets the field from JSON
	 * 
	 * @return Collection
	 * @throws JSONException
	 */
	protected Collection setFieldsFromJSON(JSONObject json) throws JSONException {
		// Scalar fields and the tag lists are overwritten, but assetIdList is appended to. On an
		// object that already holds ids, the parsed ones are added after them.
		setAccessLevel(JSONUtils.optString(json, "accessLevel"));
		JSONArray assetIdListList = JSONUtils.optJSONArray(json, "assetIdList");
		// With no array, the list is left as it was, which is empty on a fresh object.
		if (assetIdListList != null) {
			int len = assetIdListList.length();
			for (int i = 0; i < len; i++) {
				// getJSONObject throws JSONException when an element is not a JSON object, which
				// aborts the whole parse partway through.
				addAssetIdList(AssetIdentification.newFromJSON(assetIdListList.getJSONObject(i)));
			}
		}
		setCollectionDate(JSONUtils.optLong(json, "collectionDate"));
		setCollectionType(JSONUtils.optString(json, "collectionType"));
		setCreateDate(JSONUtils.optLong(json, "createDate"));
		setUpdateDate(JSONUtils.optLong(json, "updateDate"));
		setFirstAssetId(AssetIdentification.newFromJSON(JSONUtils.optJSONObject(json, "firstAssetId")));
		setHashAccountId(JSONUtils.optLong(json, "hashAccountId"));
		setId(JSONUtils.optLong(json, "id"));
		setMarkedForDelete(JSONUtils.optBoolean(json, "markedForDelete"));
		setOwnerAccountId(JSONUtils.optLong(json, "ownerAccountId"));
		setSystemTagsList(JSONUtils.optJSONObjectList(json, "systemTags"));
		setUserTagsList(JSONUtils.optJSONObjectList(json, "userTags"));
		setVersion(JSONUtils.optInteger(json, "version"));

		return this;
	}

	/**
	 * 
	 * @param firstAssetId
	 *            the firstAssetId to set
	 * @return This Object instance (for the builder pattern)
	 */
	public Collection setFirstAssetId(AssetIdentification firstAssetId) {
		mFirstAssetId = firstAssetId;
		return this;
	}

	/**
	 * 
	 * @param hashAccountId
	 *            the hashAccountId to set
	 * @return This Object instance (for the builder pattern)
	 */
	public Collection setHashAccountId(Long hashAccountId) {
		mHashAccountId = hashAccountId;
		return this;
	}

	/**
	 * 
	 * @param id
	 *            the id to set
	 * @return This Object instance (for the builder pattern)
	 */
	public Collection setId(Long id) {
		mId = id;
		return this;
	}

	/**
	 * 
	 * @param markedForDelete
	 *            the markedForDelete to set
	 * @return This Object instance (for the builder pattern)
	 */
	public Collection setMarkedForDelete(Boolean markedForDelete) {
		mMarkedForDelete = markedForDelete;
		return this;
	}

	/**
	 * 
	 * @param ownerAccountId
	 *            the ownerAccountId to set
	 * @return This Object instance (for the builder pattern)
	 */
	public Collection setOwnerAccountId(Long ownerAccountId) {
		mOwnerAccountId = ownerAccountId;
		return this;
	}

	/**
	 * 
	 * @param systemTags
	 *            the systemTags to set
	 * @return This Object instance (for the builder pattern)
	 */
	public Collection setSystemTagsList(List<JSONObject> systemTags) {
		mSystemTags = systemTags;
		return this;
	}

	/**
	 * 
	 * @param updateDate
	 *            the updateDate to set
	 * @return This Object instance (for the builder pattern)
	 */
	public Collection setUpdateDate(Long updateDate) {
		mUpdateDate = updateDate;
		return this;
	}

	/**
	 * 
	 * @param userTags
	 *            the userTags to set
	 * @return This Object instance (for the builder pattern)
	 */
	public Collection setUserTagsList(List<JSONObject> userTags) {
		mUserTags = userTags;
		return this;
	}

	/**
	 * 
	 * @param version
	 *            the version to set
	 * @return This Object instance (for the builder pattern)
	 */
	public Collection setVersion(Integer version) {
		mVersion = version;
		return this;
	}

	/**
	 * This returns a JSONObject from the object's state that has been set.
	 * 
	 * @return JSONObject
	 * @throws JSONException
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// The type marker is written first under "@class". CommerceCommon uses a "typeName" key
		// instead.
		json.put("@class", "Collection");

		JSONUtils.putString(json, "accessLevel", mAccessLevel);
		if (mAssetIdList != null) {
			int listAssetIdListList = mAssetIdList.size();
			// Null and empty lists both leave the "assetIdList" key out.
			if (listAssetIdListList != 0) {
				JSONArray assetIdListList = new JSONArray();
				for (int i = 0; i < listAssetIdListList; i++) {
					// Elements must be non-null here. addAssetIdList accepts null, and a null
					// element makes this throw NullPointerException.
					assetIdListList.put(mAssetIdList.get(i).toJSON());
				}
				json.put("assetIdList", assetIdListList);
			}
		}
		JSONUtils.putLong(json, "collectionDate", mCollectionDate);
		JSONUtils.putString(json, "collectionType", mCollectionType);
		JSONUtils.putLong(json, "createDate", mCreateDate);
		JSONUtils.putLong(json, "updateDate", mUpdateDate);
		// The nested object is written only when present.
		if (mFirstAssetId != null) {
			json.put("firstAssetId", mFirstAssetId.toJSON());
		}
		JSONUtils.putLong(json, "hashAccountId", mHashAccountId);
		JSONUtils.putLong(json, "id", mId);
		JSONUtils.putBoolean(json, "markedForDelete", mMarkedForDelete);
		JSONUtils.putLong(json, "ownerAccountId", mOwnerAccountId);
		// Tag lists go through JSONUtils, unlike assetIdList, which is built by hand above.
		JSONUtils.putJSONObjectList(json, "systemTags", mSystemTags);
		JSONUtils.putJSONObjectList(json, "userTags", mUserTags);
		JSONUtils.putInteger(json, "version", mVersion);

		return json;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(tagsToStrings(mSystemTags));
		out.writeObject(tagsToStrings(mUserTags));
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		mSystemTags = tagsFromStrings(in.readObject());
		mUserTags = tagsFromStrings(in.readObject());
	}

	private static ArrayList<String> tagsToStrings(List<JSONObject> tags) {
		if (tags == null) {
			return null;
		}
		ArrayList<String> out = new ArrayList<String>(tags.size());
		for (JSONObject tag : tags) {
			out.add(tag == null ? null : tag.toString());
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	private static List<JSONObject> tagsFromStrings(Object stored) throws IOException {
		if (stored == null) {
			return null;
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (String s : (List<String>) stored) {
			try {
				out.add(s == null ? null : new JSONObject(s));
			} catch (JSONException e) {
				throw new IOException(e.toString());
			}
		}
		return out;
	}

}
