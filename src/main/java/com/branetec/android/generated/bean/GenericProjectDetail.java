/*
 * Maps one project-detail record between org.json objects and typed fields. Reading goes through
 * newFromJSON and then setFieldsFromJSON, which lets Entry read its share first. It then appends
 * parsed elements to four object lists, replaces the photo-well list and sets each of the
 * seventeen scalar fields. toJSON reverses this, starting from Entry's output, while equals and
 * hashCode visit the same twenty-two fields declared here, in the same order. All setters and add
 * methods return this so calls chain, and they store references as given, so a list can end up
 * shared with a caller.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists start as empty ArrayLists so the add methods and setFieldsFromJSON can append without a
 * null check; a list setter given null removes that guarantee, and a later add on that list throws
 * NullPointerException.
 */
public class GenericProjectDetail extends Entry {

	/**
	 * Filled in JSON array order; order matters for equals because List.equals compares element by
	 * element.
	 */
	private List<SurfaceCategory> mSurfaceCategories = new ArrayList<SurfaceCategory>();
	private List<Attribute> mProjectAttributes = new ArrayList<Attribute>();
	private List<DesignType> mDesignGroup = new ArrayList<DesignType>();
	/**
	 * Nested object, written under renderedOutput only when non-null.
	 */
	private RenderedOutputType mRenderedOutput;
	private Boolean mIsPrivateRendering;
	private Long mProjectId;
	private String mStatus;
	private Long mLeadingMrchId;
	private String mCommerceSku;
	private String mProjectName;
	private URI mShoppingCartDeleteUrl;
	private URI mShoppingCartUrl;
	private Integer mAppVersion;
	private Integer mQuantity;
	/**
	 * Unlike the four object lists, parsing replaces this list wholesale with what
	 * JsonHelper.getStringList returns instead of appending, so the initial ArrayList is discarded
	 * by any parse.
	 */
	private List<String> mPhotoWell = new ArrayList<String>();
	private String mThumbnailUrl;
	/**
	 * Kept apart from mCartIconUrl below: each has its own key, getter, setter and equality term,
	 * so setting one never changes the other.
	 */
	private String mCartIcontUrl;
	private String mCartIconUrl;
	private Long mOriginalProjectId;
	private String mReOrderUrl;
	private String mShoppingCartURLParam;
	/**
	 * Parsed last, after all scalar fields, and written last by toJSON.
	 */
	private List<RecipientType> mRecipients = new ArrayList<RecipientType>();


    /**
     * Returns null for a null argument rather than throwing; otherwise it parses into a fresh
     * instance, so its lists start empty and nothing is appended to leftover items. Malformed
     * content surfaces as JSONException from setFieldsFromJSON.
     */
    public static GenericProjectDetail newFromJSON(final JSONObject json) throws JSONException {
        return (null == json ? null : new GenericProjectDetail().setFieldsFromJSON(json));
    }

	/**
	 * Appends without a copy or null check; a null element is accepted here but makes toJSON throw
	 * NullPointerException when it calls toJSON on it.
	 */
	public GenericProjectDetail addDesignGroup(final DesignType loneItem) {
		mDesignGroup.add(loneItem);
		return this;
	}

	/**
	 * Appends to whatever list is current, which after parsing is the list object
	 * JsonHelper.getStringList returned, so this writes into that object.
	 */
	public GenericProjectDetail addPhotoWell(final String loneItem) {
		mPhotoWell.add(loneItem);
		return this;
	}

	public GenericProjectDetail addProjectAttributes(final Attribute loneItem) {
		mProjectAttributes.add(loneItem);
		return this;
	}

	public GenericProjectDetail addRecipients(final RecipientType loneItem) {
		mRecipients.add(loneItem);
		return this;
	}

	public GenericProjectDetail addSurfaceCategories(final SurfaceCategory loneItem) {
		mSurfaceCategories.add(loneItem);
		return this;
	}


	/**
	 * Two instances are equal when each of the twenty-two fields declared here is null in both or
	 * equal by its own equals; Entry's state is not compared.
	 */
	@Override
	public boolean equals(final Object o) {
		// Same reference short-circuits; null and unrelated types are rejected before the cast.
		if (this == o) return true;
		if (o == null) return false;
		if (!(o instanceof GenericProjectDetail)) return false;
		GenericProjectDetail other = (GenericProjectDetail)o;

		// Null-safe check repeated per field: null matches only null, otherwise the field's own
		// equals decides, and the first mismatch returns false.
		if (mSurfaceCategories == null) {
			if (other.mSurfaceCategories != null) { return false; }
		} else if (!mSurfaceCategories.equals(other.mSurfaceCategories)) { return false; }
		if (mProjectAttributes == null) {
			if (other.mProjectAttributes != null) { return false; }
		} else if (!mProjectAttributes.equals(other.mProjectAttributes)) { return false; }
		if (mDesignGroup == null) {
			if (other.mDesignGroup != null) { return false; }
		} else if (!mDesignGroup.equals(other.mDesignGroup)) { return false; }
		if (mRenderedOutput == null) {
			if (other.mRenderedOutput != null) { return false; }
		} else if (!mRenderedOutput.equals(other.mRenderedOutput)) { return false; }
		if (mIsPrivateRendering == null) {
			if (other.mIsPrivateRendering != null) { return false; }
		} else if (!mIsPrivateRendering.equals(other.mIsPrivateRendering)) { return false; }
		if (mProjectId == null) {
			if (other.mProjectId != null) { return false; }
		} else if (!mProjectId.equals(other.mProjectId)) { return false; }
		if (mStatus == null) {
			if (other.mStatus != null) { return false; }
		} else if (!mStatus.equals(other.mStatus)) { return false; }
		if (mLeadingMrchId == null) {
			if (other.mLeadingMrchId != null) { return false; }
		} else if (!mLeadingMrchId.equals(other.mLeadingMrchId)) { return false; }
		if (mCommerceSku == null) {
			if (other.mCommerceSku != null) { return false; }
		} else if (!mCommerceSku.equals(other.mCommerceSku)) { return false; }
		if (mProjectName == null) {
			if (other.mProjectName != null) { return false; }
		} else if (!mProjectName.equals(other.mProjectName)) { return false; }
		if (mShoppingCartDeleteUrl == null) {
			if (other.mShoppingCartDeleteUrl != null) { return false; }
		} else if (!mShoppingCartDeleteUrl.equals(other.mShoppingCartDeleteUrl)) { return false; }
		if (mShoppingCartUrl == null) {
			if (other.mShoppingCartUrl != null) { return false; }
		} else if (!mShoppingCartUrl.equals(other.mShoppingCartUrl)) { return false; }
		if (mAppVersion == null) {
			if (other.mAppVersion != null) { return false; }
		} else if (!mAppVersion.equals(other.mAppVersion)) { return false; }
		if (mQuantity == null) {
			if (other.mQuantity != null) { return false; }
		} else if (!mQuantity.equals(other.mQuantity)) { return false; }
		if (mPhotoWell == null) {
			if (other.mPhotoWell != null) { return false; }
		} else if (!mPhotoWell.equals(other.mPhotoWell)) { return false; }
		if (mThumbnailUrl == null) {
			if (other.mThumbnailUrl != null) { return false; }
		} else if (!mThumbnailUrl.equals(other.mThumbnailUrl)) { return false; }
		if (mCartIcontUrl == null) {
			if (other.mCartIcontUrl != null) { return false; }
		} else if (!mCartIcontUrl.equals(other.mCartIcontUrl)) { return false; }
		if (mCartIconUrl == null) {
			if (other.mCartIconUrl != null) { return false; }
		} else if (!mCartIconUrl.equals(other.mCartIconUrl)) { return false; }
		if (mOriginalProjectId == null) {
			if (other.mOriginalProjectId != null) { return false; }
		} else if (!mOriginalProjectId.equals(other.mOriginalProjectId)) { return false; }
		if (mReOrderUrl == null) {
			if (other.mReOrderUrl != null) { return false; }
		} else if (!mReOrderUrl.equals(other.mReOrderUrl)) { return false; }
		if (mShoppingCartURLParam == null) {
			if (other.mShoppingCartURLParam != null) { return false; }
		} else if (!mShoppingCartURLParam.equals(other.mShoppingCartURLParam)) { return false; }
		if (mRecipients == null) {
			if (other.mRecipients != null) { return false; }
		} else if (!mRecipients.equals(other.mRecipients)) { return false; }
		// Reached only when every field matched.
		return true;
	}


	public Integer getAppVersion() {
		return mAppVersion;
	}


	public String getCartIconUrl() {
		return mCartIconUrl;
	}


	public String getCartIcontUrl() {
		return mCartIcontUrl;
	}


	public String getCommerceSku() {
		return mCommerceSku;
	}


	/**
	 * Returns the live list, not a copy; adding to or clearing it changes this object's equals,
	 * hashCode and toJSON output.
	 */
	public List<DesignType> getDesignGroupList() {
		return mDesignGroup;
	}


	public Boolean getIsPrivateRendering() {
		return mIsPrivateRendering;
	}


	public Long getLeadingMrchId() {
		return mLeadingMrchId;
	}


	public Long getOriginalProjectId() {
		return mOriginalProjectId;
	}


	public List<String> getPhotoWellList() {
		return mPhotoWell;
	}


	public List<Attribute> getProjectAttributesList() {
		return mProjectAttributes;
	}


	public Long getProjectId() {
		return mProjectId;
	}


	public String getProjectName() {
		return mProjectName;
	}


	public Integer getQuantity() {
		return mQuantity;
	}


	public String getReOrderUrl() {
		return mReOrderUrl;
	}


	public List<RecipientType> getRecipientsList() {
		return mRecipients;
	}


	public RenderedOutputType getRenderedOutput() {
		return mRenderedOutput;
	}


	public URI getShoppingCartDeleteUrl() {
		return mShoppingCartDeleteUrl;
	}


	public String getShoppingCartURLParam() {
		return mShoppingCartURLParam;
	}


	public URI getShoppingCartUrl() {
		return mShoppingCartUrl;
	}


	public String getStatus() {
		return mStatus;
	}


	public List<SurfaceCategory> getSurfaceCategoriesList() {
		return mSurfaceCategories;
	}


	public String getThumbnailUrl() {
		return mThumbnailUrl;
	}

	/**
	 * Folds fields in the same order as equals with multiplier 31, using 0 for null, so equal
	 * objects hash equally; int arithmetic wraps on overflow without error.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// For a fresh instance the three leading lists are empty ArrayLists, each hashing to 1:
		// result goes from 1 to 31*1+1=32, then 31*32+1=993, then 31*993+1=30784 before the scalar
		// fields are folded in.
		result = prime * result + ((mSurfaceCategories == null) ? 0 : mSurfaceCategories.hashCode());
		result = prime * result + ((mProjectAttributes == null) ? 0 : mProjectAttributes.hashCode());
		result = prime * result + ((mDesignGroup == null) ? 0 : mDesignGroup.hashCode());
		result = prime * result + ((mRenderedOutput == null) ? 0 : mRenderedOutput.hashCode());
		result = prime * result + ((mIsPrivateRendering == null) ? 0 : mIsPrivateRendering.hashCode());
		result = prime * result + ((mProjectId == null) ? 0 : mProjectId.hashCode());
		result = prime * result + ((mStatus == null) ? 0 : mStatus.hashCode());
		result = prime * result + ((mLeadingMrchId == null) ? 0 : mLeadingMrchId.hashCode());
		result = prime * result + ((mCommerceSku == null) ? 0 : mCommerceSku.hashCode());
		result = prime * result + ((mProjectName == null) ? 0 : mProjectName.hashCode());
		result = prime * result + ((mShoppingCartDeleteUrl == null) ? 0 : mShoppingCartDeleteUrl.hashCode());
		result = prime * result + ((mShoppingCartUrl == null) ? 0 : mShoppingCartUrl.hashCode());
		result = prime * result + ((mAppVersion == null) ? 0 : mAppVersion.hashCode());
		result = prime * result + ((mQuantity == null) ? 0 : mQuantity.hashCode());
		result = prime * result + ((mPhotoWell == null) ? 0 : mPhotoWell.hashCode());
		result = prime * result + ((mThumbnailUrl == null) ? 0 : mThumbnailUrl.hashCode());
		result = prime * result + ((mCartIcontUrl == null) ? 0 : mCartIcontUrl.hashCode());
		result = prime * result + ((mCartIconUrl == null) ? 0 : mCartIconUrl.hashCode());
		result = prime * result + ((mOriginalProjectId == null) ? 0 : mOriginalProjectId.hashCode());
		result = prime * result + ((mReOrderUrl == null) ? 0 : mReOrderUrl.hashCode());
		result = prime * result + ((mShoppingCartURLParam == null) ? 0 : mShoppingCartURLParam.hashCode());
		result = prime * result + ((mRecipients == null) ? 0 : mRecipients.hashCode());
		return result;
	}


	public GenericProjectDetail setAppVersion(final Integer loneItem) {
		mAppVersion = loneItem;
		return this;
	}

	public GenericProjectDetail setCartIconUrl(final String loneItem) {
		mCartIconUrl = loneItem;
		return this;
	}

	public GenericProjectDetail setCartIcontUrl(final String loneItem) {
		mCartIcontUrl = loneItem;
		return this;
	}

	public GenericProjectDetail setCommerceSku(final String loneItem) {
		mCommerceSku = loneItem;
		return this;
	}

	/**
	 * Stores the caller's list itself; later addDesignGroup calls and parsing append into it, and
	 * an unmodifiable list would make those adds throw UnsupportedOperationException.
	 */
	public GenericProjectDetail setDesignGroupList(final List<DesignType> listItems) {
		mDesignGroup = listItems;
		return this;
	}

    /**
     * Entry is populated first, then this class's keys. Object arrays are appended to the existing
     * lists, so calling this on an instance that already holds items duplicates them; newFromJSON
     * avoids that by using a fresh instance.
     */
    @Override
    protected GenericProjectDetail setFieldsFromJSON(final JSONObject json) throws JSONException {
        JSONArray jsonArray = null;
        super.setFieldsFromJSON(json);

        jsonArray = JsonHelper.getArray(json, "surfaceCategories");
        if (null != jsonArray) {
            // Length is read once before the loop; each element must be a JSON object, or
            // getJSONObject throws JSONException and parsing stops with earlier fields already
            // set.
            for (int i = 0, numItems = jsonArray.length(); i < numItems; i++) {
                addSurfaceCategories(SurfaceCategory.newFromJSON(jsonArray.getJSONObject(i)));
            }
        } 

        jsonArray = JsonHelper.getArray(json, "projectAttributes");
        if (null != jsonArray) {
            for (int i = 0, numItems = jsonArray.length(); i < numItems; i++) {
                addProjectAttributes(Attribute.newFromJSON(jsonArray.getJSONObject(i)));
            }
        } 

        jsonArray = JsonHelper.getArray(json, "designGroup");
        if (null != jsonArray) {
            for (int i = 0, numItems = jsonArray.length(); i < numItems; i++) {
                addDesignGroup(DesignType.newFromJSON(jsonArray.getJSONObject(i)));
            }
        } 
        // Each scalar setter runs whether or not the key is present, so a previous value is
        // replaced by whatever JsonHelper returns for that key.
        setRenderedOutput(RenderedOutputType.newFromJSON(JsonHelper.getObject(json, "renderedOutput"))); 
        setIsPrivateRendering(JsonHelper.getBoolean(json, "isPrivateRendering")); 
        setProjectId(JsonHelper.getLong(json, "projectId")); 
        setStatus(JsonHelper.getString(json, "status")); 
        setLeadingMrchId(JsonHelper.getLong(json, "leadingMrchId")); 
        setCommerceSku(JsonHelper.getString(json, "commerceSku")); 
        setProjectName(JsonHelper.getString(json, "projectName")); 
        setShoppingCartDeleteUrl(JsonHelper.getUri(json, "shoppingCartDeleteUrl")); 
        setShoppingCartUrl(JsonHelper.getUri(json, "shoppingCartUrl")); 
        setAppVersion(JsonHelper.getInteger(json, "appVersion")); 
        setQuantity(JsonHelper.getInteger(json, "quantity")); 
        // Replaces mPhotoWell with the helper's list instead of appending, so the list reference
        // changes on every parse.
        setPhotoWellList(JsonHelper.getStringList(json, "photoWell")); 
        setThumbnailUrl(JsonHelper.getString(json, "thumbnailUrl")); 
        setCartIcontUrl(JsonHelper.getString(json, "cartIcontUrl")); 
        setCartIconUrl(JsonHelper.getString(json, "cartIconUrl")); 
        setOriginalProjectId(JsonHelper.getLong(json, "originalProjectId")); 
        setReOrderUrl(JsonHelper.getString(json, "reOrderUrl")); 
        setShoppingCartURLParam(JsonHelper.getString(json, "shoppingCartURLParam")); 

        // Recipients are read after the scalars, so a bad element here throws after every scalar
        // field has already been overwritten.
        jsonArray = JsonHelper.getArray(json, "recipients");
        if (null != jsonArray) {
            for (int i = 0, numItems = jsonArray.length(); i < numItems; i++) {
                addRecipients(RecipientType.newFromJSON(jsonArray.getJSONObject(i)));
            }
        } 
        return this;
    }

	public GenericProjectDetail setIsPrivateRendering(final Boolean loneItem) {
		mIsPrivateRendering = loneItem;
		return this;
	}

	public GenericProjectDetail setLeadingMrchId(final Long loneItem) {
		mLeadingMrchId = loneItem;
		return this;
	}

	public GenericProjectDetail setOriginalProjectId(final Long loneItem) {
		mOriginalProjectId = loneItem;
		return this;
	}

	/**
	 * Stores the given list as is; toJSON hands it straight to JsonHelper.put, so how an empty
	 * photoWell is written is decided by that helper.
	 */
	public GenericProjectDetail setPhotoWellList(final List<String> listItems) {
		mPhotoWell = listItems;
		return this;
	}

	public GenericProjectDetail setProjectAttributesList(final List<Attribute> listItems) {
		mProjectAttributes = listItems;
		return this;
	}

	public GenericProjectDetail setProjectId(final Long loneItem) {
		mProjectId = loneItem;
		return this;
	}

	public GenericProjectDetail setProjectName(final String loneItem) {
		mProjectName = loneItem;
		return this;
	}

	public GenericProjectDetail setQuantity(final Integer loneItem) {
		mQuantity = loneItem;
		return this;
	}

	public GenericProjectDetail setReOrderUrl(final String loneItem) {
		mReOrderUrl = loneItem;
		return this;
	}

	/**
	 * Stores the caller's list itself; addRecipients and parsing append into that same object.
	 */
	public GenericProjectDetail setRecipientsList(final List<RecipientType> listItems) {
		mRecipients = listItems;
		return this;
	}

	public GenericProjectDetail setRenderedOutput(final RenderedOutputType loneItem) {
		mRenderedOutput = loneItem;
		return this;
	}

	public GenericProjectDetail setShoppingCartDeleteUrl(final URI loneItem) {
		mShoppingCartDeleteUrl = loneItem;
		return this;
	}

	public GenericProjectDetail setShoppingCartURLParam(final String loneItem) {
		mShoppingCartURLParam = loneItem;
		return this;
	}

	public GenericProjectDetail setShoppingCartUrl(final URI loneItem) {
		mShoppingCartUrl = loneItem;
		return this;
	}

	public GenericProjectDetail setStatus(final String loneItem) {
		mStatus = loneItem;
		return this;
	}

	public GenericProjectDetail setSurfaceCategoriesList(final List<SurfaceCategory> listItems) {
		mSurfaceCategories = listItems;
		return this;
	}

	public GenericProjectDetail setThumbnailUrl(final String loneItem) {
		mThumbnailUrl = loneItem;
		return this;
	}

	/**
	 * Builds on Entry's JSON, then adds this class's keys; each object list is written only when
	 * non-null and non-empty, so an empty list and a null list both produce no key.
	 */
	@Override
	public JSONObject toJSON() throws JSONException {
        JSONArray jsonArray = null;
        JSONObject json = super.toJSON();
        // Put after super.toJSON so this value replaces any typeName Entry wrote, since
        // JSONObject.put overwrites an existing key.
        json.put("typeName", "genericProjectDetail");

        if (null != mSurfaceCategories) {
            int size = mSurfaceCategories.size();
            if (0 != size) {
                jsonArray = new JSONArray();
                for (int i = 0; i < size; i++) {
                    // Each element's own toJSON builds the nested object; a null element throws
                    // NullPointerException here.
                    jsonArray.put(mSurfaceCategories.get(i).toJSON());
                }
                json.put("surfaceCategories", jsonArray);
            } 
        }

        if (null != mProjectAttributes) {
            int size = mProjectAttributes.size();
            if (0 != size) {
                jsonArray = new JSONArray();
                for (int i = 0; i < size; i++) {
                    jsonArray.put(mProjectAttributes.get(i).toJSON());
                }
                json.put("projectAttributes", jsonArray);
            } 
        }

        if (null != mDesignGroup) {
            int size = mDesignGroup.size();
            if (0 != size) {
                jsonArray = new JSONArray();
                for (int i = 0; i < size; i++) {
                    jsonArray.put(mDesignGroup.get(i).toJSON());
                }
                json.put("designGroup", jsonArray);
            } 
        }

        // Omitted when null rather than written as JSON null.
        if (null != mRenderedOutput) {
            json.put("renderedOutput", mRenderedOutput.toJSON());
        }
        // Scalars go through JsonHelper.put, so how a null value is written is decided there, not
        // here.
        JsonHelper.put(json, "isPrivateRendering", mIsPrivateRendering);
        JsonHelper.put(json, "projectId", mProjectId);
        JsonHelper.put(json, "status", mStatus);
        JsonHelper.put(json, "leadingMrchId", mLeadingMrchId);
        JsonHelper.put(json, "commerceSku", mCommerceSku);
        JsonHelper.put(json, "projectName", mProjectName);
        JsonHelper.put(json, "shoppingCartDeleteUrl", mShoppingCartDeleteUrl);
        JsonHelper.put(json, "shoppingCartUrl", mShoppingCartUrl);
        JsonHelper.put(json, "appVersion", mAppVersion);
        JsonHelper.put(json, "quantity", mQuantity);
        // Passed as the whole list rather than looped like the object lists, since its elements
        // are plain strings.
        JsonHelper.put(json, "photoWell", mPhotoWell);
        JsonHelper.put(json, "thumbnailUrl", mThumbnailUrl);
        JsonHelper.put(json, "cartIcontUrl", mCartIcontUrl);
        JsonHelper.put(json, "cartIconUrl", mCartIconUrl);
        JsonHelper.put(json, "originalProjectId", mOriginalProjectId);
        JsonHelper.put(json, "reOrderUrl", mReOrderUrl);
        JsonHelper.put(json, "shoppingCartURLParam", mShoppingCartURLParam);

        if (null != mRecipients) {
            int size = mRecipients.size();
            if (0 != size) {
                jsonArray = new JSONArray();
                for (int i = 0; i < size; i++) {
                    jsonArray.put(mRecipients.get(i).toJSON());
                }
                json.put("recipients", jsonArray);
            } 
        }
        // Returns the object built by Entry's toJSON with this class's keys added to it.
        return json;
	}

}
