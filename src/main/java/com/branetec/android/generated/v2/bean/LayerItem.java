package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bean for a <em>layerItem</em>, read from and written to JSON.
 */
public class LayerItem {

	// *** Attributes ***

	/**
	 * Camel case name of the item type.  Example: TextItem.
	 */
	private String mType;
	
	/**
	 * The container information for the item.
	 */
	private Position mContainer;
	
	/**
	 * Stores the id of the user asset.
	 */
	private String mUserAssetId;
	
	/**
	 * Position of the photo element.
	 */
	private Position mPhotoPosition;
	
	/**
	 * URL to a high resolution svg for an item.
	 */
	private String mHighResSVG;
	
	/**
	 * Contains the UXRules for a specific item type.
	 */
	private JSONObject mItemUXRules;
	
	/**
	 * The alignment anchor of the item.
	 */
	private String mAlignmentAnchor;
	
	/**
	 * The color for a text element.
	 */
	private String mColor;
	
	/**
	 * The font for a text element.
	 */
	private String mFont;
	
	/**
	 * The formatted lines of text elements.
	 */
	private JSONObject mLinesOfText;
	
	/**
	 * A single point size value for all the data in the text element.
	 */
	private Integer mPointSize;
	
	/**
	 * Optional item specific data.
	 */
	private JSONObject mSpecialHandling;
	

	// *** Static JSON factory method ***

	/**
	 * Constructs a LayerItem instance from JSON.
	 *
	 * @return the new LayerItem instance, or null if the JSON is null.
	 */
	public static LayerItem newFromJSON(JSONObject inJSON) throws JSONException {
		// Returns null rather than an empty item when the input is null, so a lookup result for an
		// optional nested object can be passed straight in.
		return (inJSON == null) ? null : new LayerItem().setFieldsFromJSON(inJSON);
	}

	// *** Helper methods ***

	@Override
	public boolean equals(Object inOther) {
		if (this == inOther) return true;
		if (inOther == null) return false;
		// Only instanceof is checked, so a subclass instance with the same field values compares
		// equal to a LayerItem.
		if (!(inOther instanceof LayerItem)) return false;
		LayerItem rhs = (LayerItem)inOther;
		// Each field is compared null-safely: two nulls match, and a null never matches a
		// non-null. A field added to the class must also go into hashCode, or equal items could
		// hash differently.
		if (mType == null) { if (rhs.mType != null) return false; } else if (!mType.equals(rhs.mType)) return false;
		if (mContainer == null) { if (rhs.mContainer != null) return false; } else if (!mContainer.equals(rhs.mContainer)) return false;
		if (mUserAssetId == null) { if (rhs.mUserAssetId != null) return false; } else if (!mUserAssetId.equals(rhs.mUserAssetId)) return false;
		if (mPhotoPosition == null) { if (rhs.mPhotoPosition != null) return false; } else if (!mPhotoPosition.equals(rhs.mPhotoPosition)) return false;
		if (mHighResSVG == null) { if (rhs.mHighResSVG != null) return false; } else if (!mHighResSVG.equals(rhs.mHighResSVG)) return false;
		if (mItemUXRules == null) { if (rhs.mItemUXRules != null) return false; } else if (rhs.mItemUXRules == null || !mItemUXRules.toString().equals(rhs.mItemUXRules.toString())) return false;
		if (mAlignmentAnchor == null) { if (rhs.mAlignmentAnchor != null) return false; } else if (!mAlignmentAnchor.equals(rhs.mAlignmentAnchor)) return false;
		if (mColor == null) { if (rhs.mColor != null) return false; } else if (!mColor.equals(rhs.mColor)) return false;
		if (mFont == null) { if (rhs.mFont != null) return false; } else if (!mFont.equals(rhs.mFont)) return false;
		if (mLinesOfText == null) { if (rhs.mLinesOfText != null) return false; } else if (rhs.mLinesOfText == null || !mLinesOfText.toString().equals(rhs.mLinesOfText.toString())) return false;
		// pointSize is boxed, so null (absent) and 0 are different values here and in the JSON.
		if (mPointSize == null) { if (rhs.mPointSize != null) return false; } else if (!mPointSize.equals(rhs.mPointSize)) return false;
		if (mSpecialHandling == null) { if (rhs.mSpecialHandling != null) return false; } else if (rhs.mSpecialHandling == null || !mSpecialHandling.toString().equals(rhs.mSpecialHandling.toString())) return false;
		return true;
	}

	/**
	 * Get the alignmentAnchor.
	 *
	 * @return the alignmentAnchor value.
	 */
	public String getAlignmentAnchor() {
		return mAlignmentAnchor;
	}

	/**
	 * Get the color.
	 *
	 * @return the color value.
	 */
	public String getColor() {
		return mColor;
	}

	/**
	 * Get the container.
	 *
	 * @return the container value.
	 */
	public Position getContainer() {
		return mContainer;
	}

	/**
	 * Get the font.
	 *
	 * @return the font value.
	 */
	public String getFont() {
		return mFont;
	}

	/**
	 * Get the highResSVG.
	 *
	 * @return the highResSVG value.
	 */
	public String getHighResSVG() {
		return mHighResSVG;
	}

	/**
	 * Get the itemUXRules.
	 *
	 * @return the itemUXRules value.
	 */
	public JSONObject getItemUXRules() {
		// Returns the stored JSONObject itself, not a copy, so edits through the result change
		// this item.
		return mItemUXRules;
	}

	/**
	 * Get the linesOfText.
	 *
	 * @return the linesOfText value.
	 */
	public JSONObject getLinesOfText() {
		return mLinesOfText;
	}

	/**
	 * Get the photoPosition.
	 *
	 * @return the photoPosition value.
	 */
	public Position getPhotoPosition() {
		return mPhotoPosition;
	}

	/**
	 * Get the pointSize.
	 *
	 * @return the pointSize value.
	 */
	public Integer getPointSize() {
		return mPointSize;
	}

	/**
	 * Get the specialHandling.
	 *
	 * @return the specialHandling value.
	 */
	public JSONObject getSpecialHandling() {
		return mSpecialHandling;
	}

	/**
	 * Get the type.
	 *
	 * @return the type value.
	 */
	public String getType() {
		return mType;
	}

	/**
	 * Get the userAssetId.
	 *
	 * @return the userAssetId value.
	 */
	public String getUserAssetId() {
		return mUserAssetId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds each field in declaration order as result = 31 * result + fieldHash, with 0 for
		// null, and int overflow wraps. Example: type "a" (hash 97) gives 31 * 1 + 97 = 128 after
		// this step.
		result = prime * result + ((mType == null) ? 0 : mType.hashCode());
		result = prime * result + ((mContainer == null) ? 0 : mContainer.hashCode());
		result = prime * result + ((mUserAssetId == null) ? 0 : mUserAssetId.hashCode());
		result = prime * result + ((mPhotoPosition == null) ? 0 : mPhotoPosition.hashCode());
		result = prime * result + ((mHighResSVG == null) ? 0 : mHighResSVG.hashCode());
		result = prime * result + ((mItemUXRules == null) ? 0 : mItemUXRules.toString().hashCode());
		result = prime * result + ((mAlignmentAnchor == null) ? 0 : mAlignmentAnchor.hashCode());
		result = prime * result + ((mColor == null) ? 0 : mColor.hashCode());
		result = prime * result + ((mFont == null) ? 0 : mFont.hashCode());
		result = prime * result + ((mLinesOfText == null) ? 0 : mLinesOfText.toString().hashCode());
		result = prime * result + ((mPointSize == null) ? 0 : mPointSize.hashCode());
		result = prime * result + ((mSpecialHandling == null) ? 0 : mSpecialHandling.toString().hashCode());
		return result;
	}

	/**
	 * Set the alignmentAnchor.
	 *
	 * @param inAlignmentAnchor the inAlignmentAnchor to set.
	 */
	public LayerItem setAlignmentAnchor(String inAlignmentAnchor) {
		mAlignmentAnchor = inAlignmentAnchor;
		return this;
	}

	/**
	 * Set the color.
	 *
	 * @param inColor the inColor to set.
	 */
	public LayerItem setColor(String inColor) {
		mColor = inColor;
		return this;
	}

	/**
	 * Set the container.
	 *
	 * @param inContainer the inContainer to set.
	 */
	public LayerItem setContainer(Position inContainer) {
		mContainer = inContainer;
		return this;
	}

	/**
	 * Set the fields of the object using JSON.
	 *
	 * @param inJSON the inJSON from which to load the fields.
	 * @return the object (Java chaining).
	 */
	protected LayerItem setFieldsFromJSON(JSONObject inJSON) throws JSONException {
		// Every setter runs, so each field is replaced by what its lookup returns, and values set
		// earlier are not merged.
		setType(JsonHelper.getString(inJSON, "type"));
		// Nested positions go through Position.newFromJSON, so a null lookup result leaves the
		// field null instead of an empty Position.
		setContainer(Position.newFromJSON(JsonHelper.getJSONObject(inJSON, "container")));
		setUserAssetId(JsonHelper.getString(inJSON, "userAssetId"));
		setPhotoPosition(Position.newFromJSON(JsonHelper.getJSONObject(inJSON, "photoPosition")));
		setHighResSVG(JsonHelper.getString(inJSON, "highResSVG"));
		// itemUXRules, linesOfText and specialHandling are kept as raw JSONObjects and are not
		// parsed further.
		setItemUXRules(JsonHelper.getJSONObject(inJSON, "itemUXRules"));
		setAlignmentAnchor(JsonHelper.getString(inJSON, "alignmentAnchor"));
		setColor(JsonHelper.getString(inJSON, "color"));
		setFont(JsonHelper.getString(inJSON, "font"));
		setLinesOfText(JsonHelper.getJSONObject(inJSON, "linesOfText"));
		setPointSize(JsonHelper.getInteger(inJSON, "pointSize"));
		setSpecialHandling(JsonHelper.getJSONObject(inJSON, "specialHandling"));
		return this;
	}

	/**
	 * Set the font.
	 *
	 * @param inFont the inFont to set.
	 */
	public LayerItem setFont(String inFont) {
		mFont = inFont;
		return this;
	}

	/**
	 * Set the highResSVG.
	 *
	 * @param inHighResSVG the inHighResSVG to set.
	 */
	public LayerItem setHighResSVG(String inHighResSVG) {
		mHighResSVG = inHighResSVG;
		return this;
	}

	/**
	 * Set the itemUXRules.
	 *
	 * @param inItemUXRules the inItemUXRules to set.
	 */
	public LayerItem setItemUXRules(JSONObject inItemUXRules) {
		mItemUXRules = inItemUXRules;
		return this;
	}

	/**
	 * Set the linesOfText.
	 *
	 * @param inLinesOfText the inLinesOfText to set.
	 */
	public LayerItem setLinesOfText(JSONObject inLinesOfText) {
		mLinesOfText = inLinesOfText;
		return this;
	}

	/**
	 * Set the photoPosition.
	 *
	 * @param inPhotoPosition the inPhotoPosition to set.
	 */
	public LayerItem setPhotoPosition(Position inPhotoPosition) {
		mPhotoPosition = inPhotoPosition;
		return this;
	}

	/**
	 * Set the pointSize.
	 *
	 * @param inPointSize the inPointSize to set.
	 */
	public LayerItem setPointSize(Integer inPointSize) {
		mPointSize = inPointSize;
		return this;
	}

	/**
	 * Set the specialHandling.
	 *
	 * @param inSpecialHandling the inSpecialHandling to set.
	 */
	public LayerItem setSpecialHandling(JSONObject inSpecialHandling) {
		mSpecialHandling = inSpecialHandling;
		return this;
	}

	/**
	 * Set the type.
	 *
	 * @param inType the inType to set.
	 */
	public LayerItem setType(String inType) {
		// Returning this allows chained calls such as new LayerItem().setType(t).setFont(f).
		mType = inType;
		return this;
	}

	/**
	 * Set the userAssetId.
	 *
	 * @param inUserAssetId the inUserAssetId to set.
	 */
	public LayerItem setUserAssetId(String inUserAssetId) {
		mUserAssetId = inUserAssetId;
		return this;
	}

	/**
	 * Produces a JSONObject to serialize this object.
	 *
	 * @return a JSONObject to serialize this object.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject obj = new JSONObject();
		// typeName is written on output but never read by setFieldsFromJSON, so a round trip
		// ignores it.
		obj.put("typeName", "layerItem");
		JsonHelper.put(obj, "type", mType);
		// Nested positions are serialized only when present, because calling toJSON on null would
		// throw. A null container leaves the key out.
		if (mContainer != null) obj.put("container", mContainer.toJSON());
		JsonHelper.put(obj, "userAssetId", mUserAssetId);
		if (mPhotoPosition != null) obj.put("photoPosition", mPhotoPosition.toJSON());
		JsonHelper.put(obj, "highResSVG", mHighResSVG);
		JsonHelper.put(obj, "itemUXRules", mItemUXRules);
		JsonHelper.put(obj, "alignmentAnchor", mAlignmentAnchor);
		JsonHelper.put(obj, "color", mColor);
		JsonHelper.put(obj, "font", mFont);
		JsonHelper.put(obj, "linesOfText", mLinesOfText);
		JsonHelper.put(obj, "pointSize", mPointSize);
		JsonHelper.put(obj, "specialHandling", mSpecialHandling);
		return obj;
	}
}
