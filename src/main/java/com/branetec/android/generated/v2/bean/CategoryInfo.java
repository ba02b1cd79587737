/*
 * Describes one category: identifier, name, context, type, an update date kept as a string, an
 * optional sort order, two ordered string lists for path and skus, and a free-form attribute
 * JSONObject kept as is. setFieldsFromJSON reads the nine keys through JSONUtils and passes each
 * value through its setter, so the two lists created by the constructor are replaced by whatever
 * JSONUtils returns. toJSON writes the same nine keys plus a typeName tag that parsing never
 * reads. Setters return this so calls can be chained, and equals and hashCode cover all nine
 * fields.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryInfo implements Serializable{

	private String m_id;
	private String mName;
	private String mContext;
	private String mType;
	private String mUpdateDate;
	/**
	 * Boxed so that an absent sort order can be kept as null, distinct from zero; equals and
	 * hashCode treat null as its own value.
	 */
	private Integer mSortOrder;
	private List<String> mPath;
	private List<String> mSkus;
	/**
	 * Stored and returned as the same JSONObject, not copied, so changes made through getAttribute
	 * show up in this object and in its toJSON output.
	 */
	private JSONObject mAttribute;
	
	public CategoryInfo() {
		super();
		this.mPath = new ArrayList<String>();
		this.mSkus = new ArrayList<String>();
		
	}

	/**
	 * Both add methods append to the current list, keeping order and duplicates, and need that
	 * list to be non-null, which may not hold after setPathList or setSkusList with null or after
	 * parsing.
	 */
	public CategoryInfo addPath(String path){
		this.mPath.add(path);
		return this;

	}
	public CategoryInfo addSkus(String skus){
		this.mSkus.add(skus);
		return this;

	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof CategoryInfo))
			return false;
		CategoryInfo other = (CategoryInfo) obj;
		if (m_id == null) {
			if (other.m_id != null)
				return false;
		} else if (!m_id.equals(other.m_id))
			return false;
		if (mName == null) {
			if (other.mName != null)
				return false;
		} else if (!mName.equals(other.mName))
			return false;
		if (mContext == null) {
			if (other.mContext != null)
				return false;
		} else if (!mContext.equals(other.mContext))
			return false;
		if (mType == null) {
			if (other.mType != null)
				return false;
		} else if (!mType.equals(other.mType))
			return false;
		if (mUpdateDate == null) {
			if (other.mUpdateDate != null)
				return false;
		} else if (!mUpdateDate.equals(other.mUpdateDate))
			return false;
		if (mSortOrder == null) {
			if (other.mSortOrder != null)
				return false;
		} else if (!mSortOrder.equals(other.mSortOrder))
			return false;
		if (mPath == null) {
			if (other.mPath != null)
				return false;
		} else if (!mPath.equals(other.mPath))
			return false;
		if (mSkus == null) {
			if (other.mSkus != null)
				return false;
		} else if (!mSkus.equals(other.mSkus))
			return false;
		if (mAttribute == null) {
			if (other.mAttribute != null)
				return false;
		} else if (!mAttribute.equals(other.mAttribute))
			return false;
		return true;
	}

	public JSONObject getAttribute() {
		return mAttribute;
	}	

	public String getContext() {
		return mContext;
	}

	public String getName() {
		return mName;
	}
	
	/**
	 * Both list getters return the live lists, so editing them changes equality and hash.
	 */
	public List<String> getPathList(){
		return mPath;

	}
	public List<String> getSkusList(){
		return mSkus;

	}
	public Integer getSortOrder() {
		return mSortOrder;
	}

	public String getType() {
		return mType;
	}
	public String getUpdateDate() {
		return mUpdateDate;
	}

	public String get_id() {
		return m_id;
	}

	/**
	 * Folds the fields in the same order as equals with multiplier 31; int overflow simply wraps,
	 * which is harmless because only equal objects must produce equal hashes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((m_id == null) ? 0 : m_id.hashCode());
		result = prime * result + ((mName == null) ? 0 : mName.hashCode());
		result = prime * result + ((mContext == null) ? 0 : mContext.hashCode());
		result = prime * result + ((mType == null) ? 0 : mType.hashCode());
		result = prime * result + ((mUpdateDate == null) ? 0 : mUpdateDate.hashCode());
		result = prime * result + ((mSortOrder == null) ? 0 : mSortOrder.hashCode());
		result = prime * result + ((mPath == null) ? 0 : mPath.hashCode());
		result = prime * result + ((mSkus == null) ? 0 : mSkus.hashCode());
		result = prime * result + ((mAttribute == null) ? 0 : mAttribute.hashCode());
		return result;
	}
	public CategoryInfo setAttribute(JSONObject attribute) {
		this.mAttribute = attribute;
		return this;
	}

	public CategoryInfo setContext(String context) {
		this.mContext = context;
		return this;
	}
	/**
	 * Each setter overwrites its field outright, so the constructor's empty lists are discarded,
	 * not merged, in favour of what JSONUtils returns for path and skus.
	 */
	protected CategoryInfo setFieldsFromJSON(JSONObject json) throws JSONException {
		set_id(JSONUtils.optString(json, "_id"));
		setName(JSONUtils.optString(json, "name"));
		setContext(JSONUtils.optString(json, "context"));
		setType(JSONUtils.optString(json, "type"));
		setUpdateDate(JSONUtils.optString(json, "updateDate"));
		setSortOrder(JSONUtils.optInteger(json, "sortOrder"));
		setPathList(JSONUtils.optStringList(json, "path"));
		setSkusList(JSONUtils.optStringList(json, "skus"));
		setAttribute(JSONUtils.optJSONObject(json, "attribute"));
		return this;
	}

	/**
	 * A null argument returns null rather than an empty CategoryInfo, which CategoryResources
	 * relies on to leave its resource unset.
	 */
	public static CategoryInfo newFromJSON(JSONObject json) throws JSONException {
		if (json == null) return null;
		return new CategoryInfo().setFieldsFromJSON(json);
	}

	public CategoryInfo setName(String name) {
		this.mName = name;
		return this;
	}
	public CategoryInfo setPathList(List<String> path){
		this.mPath = path;
		return this;

	}
	public CategoryInfo setSkusList(List<String> skus){
		this.mSkus = skus;
		return this;

	}
	public CategoryInfo setSortOrder(Integer sortOrder) {
		this.mSortOrder = sortOrder;
		return this;
	}
	public CategoryInfo setType(String type) {
		this.mType = type;
		return this;
	}
	public CategoryInfo setUpdateDate(String updateDate) {
		this.mUpdateDate = updateDate;
		return this;
	}
	public CategoryInfo set_id(String _id) {
		this.m_id = _id;
		return this;
	}
	/**
	 * Uses the same key names that setFieldsFromJSON reads; typeName is the only extra key and is
	 * not read back.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("typeName", "categoryInfo");
		JSONUtils.putString(json, "_id", m_id);
		JSONUtils.putString(json, "name", mName);
		JSONUtils.putString(json, "context", mContext);
		JSONUtils.putString(json, "type", mType);
		JSONUtils.putString(json, "updateDate", mUpdateDate);
		JSONUtils.putInteger(json, "sortOrder", mSortOrder);
		JSONUtils.putStringList(json, "path", mPath);
		JSONUtils.putStringList(json, "skus", mSkus);
		JSONUtils.putJSONObject(json, "attribute", mAttribute);
		return json;
	}

}
