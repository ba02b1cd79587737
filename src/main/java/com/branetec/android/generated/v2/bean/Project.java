package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bean for a "project" JSON object. Nineteen fields go through equals, hashCode, setFieldsFromJSON
 * and toJSON, so a field added or renamed must be changed in all four.
 */
public class Project {
	
	private String mAccountId;
	private String mContext;
	private ProjectType mProjectType;
	private String mProjectName;
	/**
	 * The list fields start as empty lists, so adders and the parse loops can append without a
	 * null check.
	 */
	private List<Metadata> mProjectMetadata = new ArrayList<Metadata>();
	
	private Long mShardKey;
	
	private List<SurfaceCategory> mSurfaceCategories = new ArrayList<SurfaceCategory>();
	private List<String> mPhotoWell = new ArrayList<String>();
	private String mThumbnailUrl;
	private String mCartIconUrl;
	private String mEditProjectUrl;
	private String m_id;
	
	private String mState;
	private String mOrderId;
	private String mCommerceSku;
	private String mCreateDate;
	private String mUpdateDate;
	
	private List<DesignGroup> mDesignGroups = new ArrayList<DesignGroup>();
	private ReturnAddressType mReturnAddress;
	
	
	/**
	 * new instance from JSON, returning null if JSONObject is null
	 * 
	 * @param json the JSONObject
	 * @return new instance or null
	 * @throws JSONException on any JSON related error
	 */
	public static Project newFromJSON(JSONObject json) throws JSONException {
		// A null object gives null rather than an empty Project. This factory declares
		// JSONException because the parse reads array elements with getJSONObject, which throws
		// when an element is not an object.
		return (json == null) ? null : new Project().setFieldsFromJSON(json);
	}

	/**
	 * adder
	 * @param v the value to add
	 * @return this instance for method chaining
	 */
	public Project addDesignGroups(DesignGroup v) {
		// If the list was replaced with null through setDesignGroupsList, this throws
		// NullPointerException. The same holds for the other adders.
		mDesignGroups.add(v);
		return this;
	}

	/**
	 * adder
	 * @param v the value to add
	 * @return this instance for method chaining
	 */
	public Project addPhotoWell(String v) {
		mPhotoWell.add(v);
		return this;
	}

	/**
	 * adder
	 * @param v the value to add
	 * @return this instance for method chaining
	 */
	public Project addProjectMetadata(Metadata v) {
		mProjectMetadata.add(v);
		return this;
	}

	/**
	 * adder
	 * @param v the value to add
	 * @return this instance for method chaining
	 */
	public Project addSurfaceCategories(SurfaceCategory v) {
		mSurfaceCategories.add(v);
		return this;
	}

	@Override
	public boolean equals(Object obj) {
		// Every field counts, lists included, and a null list is not equal to an empty one. A
		// Project whose lists were set to null and then sent through toJSON and newFromJSON comes
		// back with empty lists and does not equal the source.
		if (this == obj) return true;
		if (obj == null) return false;
		if (!(obj instanceof Project)) return false;
		Project other = (Project) obj;
		if (mAccountId == null) { 
			if (other.mAccountId != null) return false;
		} else if (!mAccountId.equals(other.mAccountId)) return false;
		if (mContext == null) { 
			if (other.mContext != null) return false;
		} else if (!mContext.equals(other.mContext)) return false;
		if (mProjectType == null) { 
			if (other.mProjectType != null) return false;
		} else if (!mProjectType.equals(other.mProjectType)) return false;
		if (mProjectName == null) { 
			if (other.mProjectName != null) return false;
		} else if (!mProjectName.equals(other.mProjectName)) return false;
		if (mProjectMetadata == null) { 
			if (other.mProjectMetadata != null) return false;
		} else if (!mProjectMetadata.equals(other.mProjectMetadata)) return false;
		if (mShardKey == null) { 
			if (other.mShardKey != null) return false;
		} else if (!mShardKey.equals(other.mShardKey)) return false;
		if (mSurfaceCategories == null) { 
			if (other.mSurfaceCategories != null) return false;
		} else if (!mSurfaceCategories.equals(other.mSurfaceCategories)) return false;
		if (mPhotoWell == null) { 
			if (other.mPhotoWell != null) return false;
		} else if (!mPhotoWell.equals(other.mPhotoWell)) return false;
		if (mThumbnailUrl == null) { 
			if (other.mThumbnailUrl != null) return false;
		} else if (!mThumbnailUrl.equals(other.mThumbnailUrl)) return false;
		if (mCartIconUrl == null) { 
			if (other.mCartIconUrl != null) return false;
		} else if (!mCartIconUrl.equals(other.mCartIconUrl)) return false;
		if (mEditProjectUrl == null) { 
			if (other.mEditProjectUrl != null) return false;
		} else if (!mEditProjectUrl.equals(other.mEditProjectUrl)) return false;
		if (m_id == null) { 
			if (other.m_id != null) return false;
		} else if (!m_id.equals(other.m_id)) return false;
		if (mState == null) { 
			if (other.mState != null) return false;
		} else if (!mState.equals(other.mState)) return false;
		if (mOrderId == null) { 
			if (other.mOrderId != null) return false;
		} else if (!mOrderId.equals(other.mOrderId)) return false;
		if (mCommerceSku == null) { 
			if (other.mCommerceSku != null) return false;
		} else if (!mCommerceSku.equals(other.mCommerceSku)) return false;
		if (mCreateDate == null) { 
			if (other.mCreateDate != null) return false;
		} else if (!mCreateDate.equals(other.mCreateDate)) return false;
		if (mUpdateDate == null) { 
			if (other.mUpdateDate != null) return false;
		} else if (!mUpdateDate.equals(other.mUpdateDate)) return false;
		if (mDesignGroups == null) { 
			if (other.mDesignGroups != null) return false;
		} else if (!mDesignGroups.equals(other.mDesignGroups)) return false;
		if (mReturnAddress == null) { 
			if (other.mReturnAddress != null) return false;
		} else if (!mReturnAddress.equals(other.mReturnAddress)) return false;
		return true;
	}

	/**
	 * getter
	 * @return the value of the member
	 */
	public String getAccountId() {
		return mAccountId;
	}
	/**
	 * getter
	 * @return the value of the member
	 */
	public String getCartIconUrl() {
		return mCartIconUrl;
	}
	/**
	 * getter
	 * @return the value of the member
	 */
	public String getCommerceSku() {
		return mCommerceSku;
	}
	/**
	 * getter
	 * @return the value of the member
	 */
	public String getContext() {
		return mContext;
	}
	/**
	 * getter
	 * @return the value of the member
	 */
	public String getCreateDate() {
		return mCreateDate;
	}
	/**
	 * getter
	 * @return the value of the member
	 */
	public List<DesignGroup> getDesignGroupsList() {
		// This returns the live list. Changing it changes equals and hashCode, so a Project must
		// not be changed while it is a key in a hash map or set.
		return mDesignGroups;
	}
	/**
	 * getter
	 * @return the value of the member
	 */
	public String getEditProjectUrl() {
		return mEditProjectUrl;
	}
	/**
	 * getter
	 * @return the value of the member
	 */
	public String getOrderId() {
		return mOrderId;
	}
	/**
	 * getter
	 * @return the value of the member
	 */
	public List<String> getPhotoWellList() {
		return mPhotoWell;
	}
	/**
	 * getter
	 * @return the value of the member
	 */
	public List<Metadata> getProjectMetadataList() {
		return mProjectMetadata;
	}
	/**
	 * getter
	 * @return the value of the member
	 */
	public String getProjectName() {
		return mProjectName;
	}
	/**
	 * getter
	 * @return the value of the member
	 */
	public ProjectType getProjectType() {
		return mProjectType;
	}
	/**
	 * getter
	 * @return the value of the member
	 */
	public ReturnAddressType getReturnAddress() {
		return mReturnAddress;
	}
	/**
	 * getter
	 * @return the value of the member
	 */
	public Long getShardKey() {
		return mShardKey;
	}
	/**
	 * getter
	 * @return the value of the member
	 */
	public String getState() {
		return mState;
	}
	/**
	 * getter
	 * @return the value of the member
	 */
	public List<SurfaceCategory> getSurfaceCategoriesList() {
		return mSurfaceCategories;
	}
	/**
	 * getter
	 * @return the value of the member
	 */
	public String getThumbnailUrl() {
		return mThumbnailUrl;
	}
	/**
	 * getter
	 * @return the value of the member
	 */
	public String getUpdateDate() {
		return mUpdateDate;
	}
	/**
	 * getter
	 * @return the value of the member
	 */
	public String get_id() {
		return m_id;
	}
	
	@Override
	public int hashCode() {
		// This uses the same fields in the same order as equals, so equal objects hash alike. An
		// empty ArrayList hashes to 1, not 0, so it differs from a null list here too.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mAccountId == null) ? 0 : mAccountId.hashCode());
		result = prime * result + ((mContext == null) ? 0 : mContext.hashCode());
		result = prime * result + ((mProjectType == null) ? 0 : mProjectType.hashCode());
		result = prime * result + ((mProjectName == null) ? 0 : mProjectName.hashCode());
		result = prime * result + ((mProjectMetadata == null) ? 0 : mProjectMetadata.hashCode());
		result = prime * result + ((mShardKey == null) ? 0 : mShardKey.hashCode());
		result = prime * result + ((mSurfaceCategories == null) ? 0 : mSurfaceCategories.hashCode());
		result = prime * result + ((mPhotoWell == null) ? 0 : mPhotoWell.hashCode());
		result = prime * result + ((mThumbnailUrl == null) ? 0 : mThumbnailUrl.hashCode());
		result = prime * result + ((mCartIconUrl == null) ? 0 : mCartIconUrl.hashCode());
		result = prime * result + ((mEditProjectUrl == null) ? 0 : mEditProjectUrl.hashCode());
		result = prime * result + ((m_id == null) ? 0 : m_id.hashCode());
		result = prime * result + ((mState == null) ? 0 : mState.hashCode());
		result = prime * result + ((mOrderId == null) ? 0 : mOrderId.hashCode());
		result = prime * result + ((mCommerceSku == null) ? 0 : mCommerceSku.hashCode());
		result = prime * result + ((mCreateDate == null) ? 0 : mCreateDate.hashCode());
		result = prime * result + ((mUpdateDate == null) ? 0 : mUpdateDate.hashCode());
		result = prime * result + ((mDesignGroups == null) ? 0 : mDesignGroups.hashCode());
		result = prime * result + ((mReturnAddress == null) ? 0 : mReturnAddress.hashCode());
		return result;
	}

	/**
	 * setter
	 * @param accountId 
	 * @return this instance for method chaining
	 */
	public Project setAccountId(String accountId) {
		mAccountId = accountId;
		return this;
	}
	/**
	 * setter
	 * @param aCartIconUrl 
	 * @return this instance for method chaining
	 */
	public Project setCartIconUrl(String aCartIconUrl) {
		mCartIconUrl = aCartIconUrl;
		return this;
	}
	/**
	 * setter
	 * @param aCommerceSku 
	 * @return this instance for method chaining
	 */
	public Project setCommerceSku(String aCommerceSku) {
		mCommerceSku = aCommerceSku;
		return this;
	}
	/**
	 * setter
	 * @param context 
	 * @return this instance for method chaining
	 */
	public Project setContext(String context) {
		mContext = context;
		return this;
	}
	/**
	 * setter
	 * @param aCreateDate 
	 * @return this instance for method chaining
	 */
	public Project setCreateDate(String aCreateDate) {
		mCreateDate = aCreateDate;
		return this;
	}
	/**
	 * setter
	 * @param aDesignGroups 
	 * @return this instance for method chaining
	 */
	public Project setDesignGroupsList(List<DesignGroup> aDesignGroups) {
		// The caller's list is stored as is, not copied. Later changes made through either
		// reference show up in both, and null is accepted.
		mDesignGroups = aDesignGroups;
		return this;
	}
	/**
	 * setter
	 * @param aEditProjectUrl 
	 * @return this instance for method chaining
	 */
	public Project setEditProjectUrl(String aEditProjectUrl) {
		mEditProjectUrl = aEditProjectUrl;
		return this;
	}
	/**
	 * Set this instance fields from JSON
	 * 
	 * @param json the JSONObject to load values from
	 * @return this instance for method chaining
	 * @throws JSONException on any JSON related error
	 */
	protected Project setFieldsFromJSON(JSONObject json) throws JSONException {
		// Each key missing from the object leaves that field null. The projectType and
		// returnAddress sub-objects become null as well, because their factories return null for a
		// null object.
		setAccountId(JsonHelper.getString(json, "accountId"));
		setContext(JsonHelper.getString(json, "context"));
		setProjectType(ProjectType.newFromJSON(JsonHelper.getJSONObject(json, "projectType")));
		setProjectName(JsonHelper.getString(json, "projectName"));
		// The three object arrays are appended to the current lists, not put in place of them. On
		// a fresh instance from newFromJSON they start empty; a second call on the same instance
		// doubles the items. A missing array leaves the list as it was.
		JSONArray projectMetadata = JsonHelper.getJSONArray(json, "projectMetadata");
		if (projectMetadata != null) {
			int l = projectMetadata.length();
			for (int i = 0; i < l; i++) {
				// Each element must be a JSON object; a number, string or JSON null here throws
				// JSONException and stops the parse.
				JSONObject obj = projectMetadata.getJSONObject(i);
				addProjectMetadata(Metadata.newFromJSON(obj));
			}
		}
		setShardKey(JsonHelper.getLong(json, "shardKey"));
		JSONArray surfaceCategories = JsonHelper.getJSONArray(json, "surfaceCategories");
		if (surfaceCategories != null) {
			int l = surfaceCategories.length();
			for (int i = 0; i < l; i++) {
				JSONObject obj = surfaceCategories.getJSONObject(i);
				addSurfaceCategories(SurfaceCategory.newFromJSON(obj));
			}
		}
		// photoWell is the one list that is replaced outright with what JsonHelper.getStringList
		// returns, so it is not appended like the other three.
		setPhotoWellList(JsonHelper.getStringList(json, "photoWell"));
		setThumbnailUrl(JsonHelper.getString(json, "thumbnailUrl"));
		setCartIconUrl(JsonHelper.getString(json, "cartIconUrl"));
		setEditProjectUrl(JsonHelper.getString(json, "editProjectUrl"));
		set_id(JsonHelper.getString(json, "_id"));
		setState(JsonHelper.getString(json, "state"));
		setOrderId(JsonHelper.getString(json, "orderId"));
		setCommerceSku(JsonHelper.getString(json, "commerceSku"));
		setCreateDate(JsonHelper.getString(json, "createDate"));
		setUpdateDate(JsonHelper.getString(json, "updateDate"));
		JSONArray designGroups = JsonHelper.getJSONArray(json, "designGroups");
		if (designGroups != null) {
			int l = designGroups.length();
			for (int i = 0; i < l; i++) {
				JSONObject obj = designGroups.getJSONObject(i);
				addDesignGroups(DesignGroup.newFromJSON(obj));
			}
		}
		setReturnAddress(ReturnAddressType.newFromJSON(JsonHelper.getJSONObject(json, "returnAddress")));
		return this;
	}
	/**
	 * setter
	 * @param aOrderId 
	 * @return this instance for method chaining
	 */
	public Project setOrderId(String aOrderId) {
		mOrderId = aOrderId;
		return this;
	}
	/**
	 * setter
	 * @param photoWell 
	 * @return this instance for method chaining
	 */
	public Project setPhotoWellList(List<String> photoWell) {
		mPhotoWell = photoWell;
		return this;
	}
	/**
	 * setter
	 * @param projectMetadata 
	 * @return this instance for method chaining
	 */
	public Project setProjectMetadataList(List<Metadata> projectMetadata) {
		mProjectMetadata = projectMetadata;
		return this;
	}
	/**
	 * setter
	 * @param projectName 
	 * @return this instance for method chaining
	 */
	public Project setProjectName(String projectName) {
		mProjectName = projectName;
		return this;
	}
	/**
	 * setter
	 * @param projectType 
	 * @return this instance for method chaining
	 */
	public Project setProjectType(ProjectType projectType) {
		mProjectType = projectType;
		return this;
	}
	/**
	 * setter
	 * @param aReturnAddress 
	 * @return this instance for method chaining
	 */
	public Project setReturnAddress(ReturnAddressType aReturnAddress) {
		mReturnAddress = aReturnAddress;
		return this;
	}
	/**
	 * setter
	 * @param shardKey 
	 * @return this instance for method chaining
	 */
	public Project setShardKey(Long shardKey) {
		mShardKey = shardKey;
		return this;
	}
	/**
	 * setter
	 * @param aState 
	 * @return this instance for method chaining
	 */
	public Project setState(String aState) {
		mState = aState;
		return this;
	}
	/**
	 * setter
	 * @param surfaceCategories 
	 * @return this instance for method chaining
	 */
	public Project setSurfaceCategoriesList(List<SurfaceCategory> surfaceCategories) {
		mSurfaceCategories = surfaceCategories;
		return this;
	}
	/**
	 * setter
	 * @param thumbnailUrl 
	 * @return this instance for method chaining
	 */
	public Project setThumbnailUrl(String thumbnailUrl) {
		mThumbnailUrl = thumbnailUrl;
		return this;
	}
	/**
	 * setter
	 * @param aUpdateDate 
	 * @return this instance for method chaining
	 */
	public Project setUpdateDate(String aUpdateDate) {
		mUpdateDate = aUpdateDate;
		return this;
	}
	/**
	 * setter
	 * @param aid 
	 * @return this instance for method chaining
	 */
	public Project set_id(String aid) {
		m_id = aid;
		return this;
	}
	/**
	 * Convert this instance to JSON
	 *
	 * @return the JSONObject representing this instance
	 * @throws JSONException on any JSON related error
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// The "typeName" entry is written out but never read by setFieldsFromJSON, so it has no
		// effect on a round trip.
		String t1 = "project";
		json.put("typeName", t1);
		JsonHelper.put(json, "accountId", mAccountId);
		JsonHelper.put(json, "context", mContext);
		if (mProjectType != null) json.put("projectType", mProjectType.toJSON());
		JsonHelper.put(json, "projectName", mProjectName);
		// A null or empty list writes no key at all. Reading it back therefore gives an empty
		// list, for example 0 items out and 0 items back in.
		if (mProjectMetadata != null) {
			int l = mProjectMetadata.size();
			if (l != 0) {
				JSONArray projectMetadata = new JSONArray();
				for (int i = 0; i < l; i++) {
					Metadata obj = mProjectMetadata.get(i);
					// Each element must be non-null, since toJSON is called on it.
					projectMetadata.put(obj.toJSON());
				}
				json.put("projectMetadata", projectMetadata);
			}
		}
		JsonHelper.put(json, "shardKey", mShardKey);
		if (mSurfaceCategories != null) {
			int l = mSurfaceCategories.size();
			if (l != 0) {
				JSONArray surfaceCategories = new JSONArray();
				for (int i = 0; i < l; i++) {
					SurfaceCategory obj = mSurfaceCategories.get(i);
					surfaceCategories.put(obj.toJSON());
				}
				json.put("surfaceCategories", surfaceCategories);
			}
		}
		// photoWell is handed to JsonHelper whole instead of being built into a JSONArray here,
		// unlike the object lists above.
		JsonHelper.put(json, "photoWell", mPhotoWell);
		JsonHelper.put(json, "thumbnailUrl", mThumbnailUrl);
		JsonHelper.put(json, "cartIconUrl", mCartIconUrl);
		JsonHelper.put(json, "editProjectUrl", mEditProjectUrl);
		JsonHelper.put(json, "_id", m_id);
		JsonHelper.put(json, "state", mState);
		JsonHelper.put(json, "orderId", mOrderId);
		JsonHelper.put(json, "commerceSku", mCommerceSku);
		JsonHelper.put(json, "createDate", mCreateDate);
		JsonHelper.put(json, "updateDate", mUpdateDate);
		if (mDesignGroups != null) {
			int l = mDesignGroups.size();
			if (l != 0) {
				JSONArray designGroups = new JSONArray();
				for (int i = 0; i < l; i++) {
					DesignGroup obj = mDesignGroups.get(i);
					designGroups.put(obj.toJSON());
				}
				json.put("designGroups", designGroups);
			}
		}
		if (mReturnAddress != null) json.put("returnAddress", mReturnAddress.toJSON());
		return json;
	}

}
