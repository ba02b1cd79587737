/*
 * Holds one asset record as nullable scalar fields plus five lists of child beans, and converts it
 * to and from org.json objects. newFromJSON builds an empty instance and fills it through
 * setFieldsFromJSON. That method reads each key with JSONUtils helpers and appends array elements
 * through the add methods. toJSON walks the same fields in the same order, writes them back and
 * adds an "@class" marker. Setters and adders return this so a record can be built in one chained
 * expression, while equals and hashCode cover every field, with lists compared element by element
 * in order.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Asset implements Serializable {

	private Long mCreateDate;
	private Long mUpldateDate;
	private Integer mVersion;
	private Boolean mMarkedForDelete;
	private Long mHashAccountId;
	private String mDataCenter;
	/**
	 * The five list fields start as empty ArrayLists, so the add methods and setFieldsFromJSON can
	 * append without a null check; only the list setters can make one null, and equals, hashCode
	 * and toJSON each check for that.
	 */
	private List<Tag> mSystemTags = new ArrayList<Tag>();
	private List<Tag> mUserTags = new ArrayList<Tag>();
	private List<Tag> mExifTags = new ArrayList<Tag>();
	private Long mOwnerAccountId;
	private String mAssetType;
	private List<File> mFiles = new ArrayList<File>();
	private List<ParentCollectionReferences> mParentCollectionReferences = new ArrayList<ParentCollectionReferences>();
	private Long mDateTaken;
	private Long mId;
	
	/**
	 * A null input gives null back instead of an exception, which suits optional nested objects;
	 * otherwise a JSONException from a non-object array element propagates and no partly filled
	 * Asset is returned.
	 */
	public static Asset newFromJSON(final JSONObject json) throws JSONException {
		if (json == null) {
			return null;
		}
		return new Asset().setFieldsFromJSON(json);
	}

	/**
	 * Each adder appends to whatever list the field currently holds and returns this; duplicates
	 * are kept, and a list set to null through its setter makes the add throw
	 * NullPointerException.
	 */
	public Asset addExifTags(Tag arg) {
		mExifTags.add(arg);
		return this;
	}
	public Asset addFiles(File arg) {
		mFiles.add(arg);
		return this;
	}
	public Asset addParentCollectionReferences(ParentCollectionReferences arg) {
		mParentCollectionReferences.add(arg);
		return this;
	}
	public Asset addSystemTags(Tag arg) {
		mSystemTags.add(arg);
		return this;
	}
	public Asset addUserTags(Tag arg) {
		mUserTags.add(arg);
		return this;
	}

	/**
	 * Compares all fifteen fields in declaration order, two nulls counting as equal, and the
	 * instanceof check also admits subclass instances. Lists must hold equal elements in the same
	 * order, so user tags [a, b] and [b, a] make two otherwise identical assets unequal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof Asset)) {
			return false;
		}
		Asset other = (Asset) obj;
		if (mCreateDate == null) {
			if (other.mCreateDate != null) {
				return false;
			}
		} else if (!mCreateDate.equals(other.mCreateDate)) {
			return false;
		}
		if (mUpldateDate == null) {
			if (other.mUpldateDate != null) {
				return false;
			}
		} else if (!mUpldateDate.equals(other.mUpldateDate)) {
			return false;
		}
		if (mVersion == null) {
			if (other.mVersion != null) {
				return false;
			}
		} else if (!mVersion.equals(other.mVersion)) {
			return false;
		}
		if (mMarkedForDelete == null) {
			if (other.mMarkedForDelete != null) {
				return false;
			}
		} else if (!mMarkedForDelete.equals(other.mMarkedForDelete)) {
			return false;
		}
		if (mHashAccountId == null) {
			if (other.mHashAccountId != null) {
				return false;
			}
		} else if (!mHashAccountId.equals(other.mHashAccountId)) {
			return false;
		}
		if (mDataCenter == null) {
			if (other.mDataCenter != null) {
				return false;
			}
		} else if (!mDataCenter.equals(other.mDataCenter)) {
			return false;
		}
		// A null list and an empty list are unequal here, even though toJSON writes neither of
		// them.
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
		if (mExifTags == null) {
			if (other.mExifTags != null) {
				return false;
			}
		} else if (!mExifTags.equals(other.mExifTags)) {
			return false;
		}
		if (mOwnerAccountId == null) {
			if (other.mOwnerAccountId != null) {
				return false;
			}
		} else if (!mOwnerAccountId.equals(other.mOwnerAccountId)) {
			return false;
		}
		if (mAssetType == null) {
			if (other.mAssetType != null) {
				return false;
			}
		} else if (!mAssetType.equals(other.mAssetType)) {
			return false;
		}
		if (mFiles == null) {
			if (other.mFiles != null) {
				return false;
			}
		} else if (!mFiles.equals(other.mFiles)) {
			return false;
		}
		if (mParentCollectionReferences == null) {
			if (other.mParentCollectionReferences != null) {
				return false;
			}
		} else if (!mParentCollectionReferences.equals(other.mParentCollectionReferences)) {
			return false;
		}
		if (mDateTaken == null) {
			if (other.mDateTaken != null) {
				return false;
			}
		} else if (!mDateTaken.equals(other.mDateTaken)) {
			return false;
		}
		if (mId == null) {
			if (other.mId != null) {
				return false;
			}
		} else if (!mId.equals(other.mId)) {
			return false;
		}
		return true;
	}

	public String getAssetType() {
		return mAssetType;
	}
	
	public Long getCreateDate() {
		return mCreateDate;
	}

	public String getDataCenter() {
		return mDataCenter;
	}

	public Long getDateTaken() {
		return mDateTaken;
	}
	/**
	 * The list getters hand out the field itself, not a copy, so changes made through them alter
	 * this asset and its hashCode; an Asset held as a HashMap key or in a HashSet should not be
	 * changed that way.
	 */
	public List<Tag> getExifTagsList() {
		return mExifTags;
	}
	public List<File> getFilesList() {
		return mFiles;
	}
		
	public Long getHashAccountId() {
		return mHashAccountId;
	}

	public Long getId() {
		return mId;
	}
	
	public Boolean getMarkedForDelete() {
		return mMarkedForDelete;
	}

	public Long getOwnerAccountId() {
		return mOwnerAccountId;
	}
	public List<ParentCollectionReferences> getParentCollectionReferencesList() {
		return mParentCollectionReferences;
	}

	public List<Tag> getSystemTagsList() {
		return mSystemTags;
	}
	public Long getUpldateDate() {
		return mUpldateDate;
	}

	public List<Tag> getUserTagsList() {
		return mUserTags;
	}

	public Integer getVersion() {
		return mVersion;
	}

	/**
	 * Folds the same fields as equals with the multiply-by-31 scheme, null counting as 0, so equal
	 * assets always hash alike. For example, starting from 1, a createDate of 10 gives 31 * 1 + 10
	 * = 41, and a null updldate field next makes it 41 * 31 = 1271.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mCreateDate == null) ? 0 : mCreateDate.hashCode());
		result = prime * result + ((mUpldateDate == null) ? 0 : mUpldateDate.hashCode());
		result = prime * result + ((mVersion == null) ? 0 : mVersion.hashCode());
		result = prime * result	+ ((mMarkedForDelete == null) ? 0 : mMarkedForDelete.hashCode());
		result = prime * result + ((mHashAccountId == null) ? 0 : mHashAccountId.hashCode());
		result = prime * result + ((mDataCenter == null) ? 0 : mDataCenter.hashCode());
		result = prime * result + ((mSystemTags == null) ? 0 : mSystemTags.hashCode());
		result = prime * result + ((mUserTags == null) ? 0 : mUserTags.hashCode());
		result = prime * result + ((mExifTags == null) ? 0 : mExifTags.hashCode());
		result = prime * result + ((mOwnerAccountId == null) ? 0 : mOwnerAccountId.hashCode());
		result = prime * result + ((mAssetType == null) ? 0 : mAssetType.hashCode());
		result = prime * result + ((mFiles == null) ? 0 : mFiles.hashCode());
		result = prime * result + ((mParentCollectionReferences == null) ? 0 : mParentCollectionReferences.hashCode());
		result = prime * result + ((mDateTaken == null) ? 0 : mDateTaken.hashCode());
		result = prime * result + ((mId == null) ? 0 : mId.hashCode());
		return result;
	}

	public Asset setAssetType(String arg) {
		mAssetType = arg;
		return this;
	}
	public Asset setCreateDate(Long arg) {
		mCreateDate = arg;
		return this;
	}
	public Asset setDataCenter(String arg) {
		mDataCenter = arg;
		return this;
	}
	public Asset setDateTaken(Long arg) {
		mDateTaken = arg;
		return this;
	}
	/**
	 * List setters keep the caller's list by reference, so later changes to that list show up in
	 * this asset, and an unmodifiable list makes the matching add method throw
	 * UnsupportedOperationException.
	 */
	public Asset setExifTagsList(List<Tag> arg) {
		mExifTags = arg;
		return this;
	}

	/**
	 * Reads keys in the same order toJSON writes them. Scalars are overwritten with whatever
	 * JSONUtils returns for each key, but array elements are appended through the add methods, so
	 * calling this on an already filled asset keeps the old list entries and adds the new ones
	 * after them. It is protected, so it is reached through newFromJSON or a subclass.
	 */
	protected Asset setFieldsFromJSON(final JSONObject json) throws JSONException {
		setCreateDate(JSONUtils.optLong(json, "createDate"));
		setUpldateDate(JSONUtils.optLong(json, "upldateDate"));
		setVersion(JSONUtils.optInteger(json, "version"));
		setMarkedForDelete(JSONUtils.optBoolean(json, "markedForDelete"));
		setHashAccountId(JSONUtils.optLong(json, "hashAccountId"));
		setDataCenter(JSONUtils.optString(json, "dataCenter"));
		// The do/while(false) runs once and lets break skip the loop when optJSONArray returns
		// null, leaving the list untouched; each element must be a JSON object, because
		// getJSONObject throws JSONException otherwise, and elements are appended in array order.
		do {
			JSONArray jsonArray;
			int i;
			int size;
			jsonArray = JSONUtils.optJSONArray(json, "systemTags");
			if (jsonArray == null) break;
			size = jsonArray.length();
			for (i = 0; i < size; ++i) {
				addSystemTags(Tag.newFromJSON(jsonArray
						.getJSONObject(i)));
			}
		} while (false);
		do {
			JSONArray jsonArray;
			int i;
			int size;
			jsonArray = JSONUtils.optJSONArray(json, "userTags");
			if (jsonArray == null) break;
			size = jsonArray.length();
			for (i = 0; i < size; ++i) {
				addUserTags(Tag.newFromJSON(jsonArray
						.getJSONObject(i)));
			}
		} while (false);
		do {
			JSONArray jsonArray;
			int i;
			int size;
			jsonArray = JSONUtils.optJSONArray(json, "exifTags");
			if (jsonArray == null) break;
			size = jsonArray.length();
			for (i = 0; i < size; ++i) {
				addExifTags(Tag.newFromJSON(jsonArray
						.getJSONObject(i)));
			}
		} while (false);
		// Scalar keys between the array blocks keep the read order aligned with the write order in
		// toJSON.
		setOwnerAccountId(JSONUtils.optLong(json, "ownerAccountId"));
		setAssetType(JSONUtils.optString(json, "assetType"));
		do {
			JSONArray jsonArray;
			int i;
			int size;
			jsonArray = JSONUtils.optJSONArray(json, "files");
			if (jsonArray == null) break;
			size = jsonArray.length();
			for (i = 0; i < size; ++i) {
				addFiles(File.newFromJSON(jsonArray
						.getJSONObject(i)));
			}
		} while (false);
		do {
			JSONArray jsonArray;
			int i;
			int size;
			jsonArray = JSONUtils.optJSONArray(json, "parentCollectionReferences");
			if (jsonArray == null) break;
			size = jsonArray.length();
			for (i = 0; i < size; ++i) {
				addParentCollectionReferences(ParentCollectionReferences.newFromJSON(jsonArray
						.getJSONObject(i)));
			}
		} while (false);
		setDateTaken(JSONUtils.optLong(json, "dateTaken"));
		setId(JSONUtils.optLong(json, "id"));
		return this;
	}
	public Asset setFilesList(List<File> arg) {
		mFiles = arg;
		return this;
	}
	public Asset setHashAccountId(Long arg) {
		mHashAccountId = arg;
		return this;
	}
	public Asset setId(Long arg) {
		mId = arg;
		return this;
	}
	public Asset setMarkedForDelete(Boolean arg) {
		mMarkedForDelete = arg;
		return this;
	}
	public Asset setOwnerAccountId(Long arg) {
		mOwnerAccountId = arg;
		return this;
	}
	public Asset setParentCollectionReferencesList(List<ParentCollectionReferences> arg) {
		mParentCollectionReferences = arg;
		return this;
	}
	public Asset setSystemTagsList(List<Tag> arg) {
		mSystemTags = arg;
		return this;
	}
	public Asset setUpldateDate(Long arg) {
		mUpldateDate = arg;
		return this;
	}
	public Asset setUserTagsList(List<Tag> arg) {
		mUserTags = arg;
		return this;
	}
	public Asset setVersion(Integer arg) {
		mVersion = arg;
		return this;
	}
	public JSONObject toJSON() throws JSONException {
		final JSONObject json = new JSONObject();
		json.put("@class", "Asset");
		JSONUtils.putLong(json, "createDate", mCreateDate);
		JSONUtils.putLong(json, "upldateDate", mUpldateDate);
		JSONUtils.putInteger(json, "version", mVersion);
		JSONUtils.putBoolean(json, "markedForDelete", mMarkedForDelete);
		JSONUtils.putLong(json, "hashAccountId", mHashAccountId);
		JSONUtils.putString(json, "dataCenter", mDataCenter);
		// Null and empty lists are both skipped, so no empty array key is written; reading that
		// output back yields an empty list, so an asset whose list was set to null is not equal to
		// its copy after a round trip.
		if (mSystemTags != null) {
			final int size = mSystemTags.size();
			if (size != 0) {
				final JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < size; ++i) {
					jsonArray.put((mSystemTags.get(i)).toJSON());
				}
				json.put("systemTags", jsonArray);
			}
		}
		if (mUserTags != null) {
			final int size = mUserTags.size();
			if (size != 0) {
				final JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < size; ++i) {
					jsonArray.put((mUserTags.get(i)).toJSON());
				}
				json.put("userTags", jsonArray);
			}
		}
		if (mExifTags != null) {
			final int size = mExifTags.size();
			if (size != 0) {
				final JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < size; ++i) {
					jsonArray.put((mExifTags.get(i)).toJSON());
				}
				json.put("exifTags", jsonArray);
			}
		}
		JSONUtils.putLong(json, "ownerAccountId", mOwnerAccountId);
		JSONUtils.putString(json, "assetType", mAssetType);
		if (mFiles != null) {
			final int size = mFiles.size();
			if (size != 0) {
				final JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < size; ++i) {
					jsonArray.put((mFiles.get(i)).toJSON());
				}
				json.put("files", jsonArray);
			}
		}
		if (mParentCollectionReferences != null) {
			final int size = mParentCollectionReferences.size();
			if (size != 0) {
				final JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < size; ++i) {
					jsonArray.put((mParentCollectionReferences.get(i)).toJSON());
				}
				json.put("parentCollectionReferences", jsonArray);
			}
		}
		// dateTaken and id come last, matching the order setFieldsFromJSON reads them.
		JSONUtils.putLong(json, "dateTaken", mDateTaken);
		JSONUtils.putLong(json, "id", mId);
		return json;
	}
}
