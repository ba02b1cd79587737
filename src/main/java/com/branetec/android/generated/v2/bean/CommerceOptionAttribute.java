/*
 * Holds one product option's attributes as a mutable value object and converts it to and from
 * org.json objects. Parsing starts at newFromJSON, which hands a fresh instance to
 * setFieldsFromJSON; that method reads each key through the JSONUtils helpers or through a nested
 * option type's own newFromJSON, then stores the value through the matching chained setter. toJSON
 * reverses this, writing the same key names plus a fixed typeName tag. equals and hashCode both
 * cover the same twenty-nine fields, so instances can be compared or used as map keys by content.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Serializable, so Java serialization of an instance also serializes every non-null
 * nested option object held in its fields. Each of those objects must itself be serializable,
 * otherwise writing the instance fails with NotSerializableException.
 */
public class CommerceOptionAttribute implements Serializable {

	/**
	 * Plain string attributes are stored exactly as the JSON helpers return them. No trimming,
	 * parsing or validation happens in this class, so any format rules live with the callers.
	 */
	private String mShortTitle;
	private String mMobileShortTitle;
	private String mProductOverlayLandscape;
	private String mIncludeReturnAddress;
	private String mIncludeAddressPrinting;
	private String mBuilderOptionCategory;
	private String mProductOverlayDesignTrayLandscape;
	private String mMobileProductOverlayDesignTrayLandscape;
	/**
	 * Nested option objects are built by each type's own newFromJSON and written back through its
	 * own toJSON. equals and hashCode here delegate to their equals and hashCode, so comparisons
	 * are only as deep as those methods.
	 */
	private WidthOption mWidth;
	private HeightOption mHeight;
	private SurfaceWidthMetricOption mSurfaceWidthMetric;
	private SurfaceHeightMetricOption mSurfaceHeightMetric;
	private PaperWeightOption mPaperWeight;
	private SurfaceWidthOption mSurfaceWidth;
	private SurfaceHeightOption mSurfaceHeight;
	/**
	 * These are boxed so that null can be told apart from zero. Integer.equals in equals compares
	 * them by numeric value, not by box identity.
	 */
	private Integer mAdditionalSurfacesIncrement;
	private Integer mLegacyMrchOID;
	private String mLegacyUPC;
	private String mUnspscCode;
	private String mLongTitle;
	private String mTexture;
	private String mTextureAssetPortrait;
	private String mTextureAssetLandscape;
	private String mTextureIcon;
	private String mStoreProductBadge;
	private String mBuilderSurfaceType;
	private String mPrintColor;
	private String mProductSpecLandscape;
	private String mProductSpecPortrait;

	/**
	 * A null argument yields null without throwing, so callers can pass an optional sub-object
	 * straight through. Otherwise a new instance is filled and returned. A JSONException from any
	 * field read or nested parse propagates, and no partly filled object reaches the caller.
	 */
	public static CommerceOptionAttribute newFromJSON(JSONObject jsonObject)
	throws JSONException {
		if (jsonObject == null) {
			return null;
		}
		return new CommerceOptionAttribute().setFieldsFromJSON(jsonObject);
	}

	/**
	 * Value equality over every field, checked in declaration order, returning false at the first
	 * difference. Two nulls match, while null against non-null does not. Because the test uses
	 * instanceof rather than getClass, a subclass instance can compare equal to a plain one. A
	 * field added to the class must also be added here, in hashCode, in setFieldsFromJSON and in
	 * toJSON, or round trips and comparisons silently ignore it.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (!(o instanceof CommerceOptionAttribute)) {
			return false;
		}
		// The instanceof test above guarantees that this cast cannot throw ClassCastException.
		final CommerceOptionAttribute other = (CommerceOptionAttribute) o;
		// Each block follows the same null-aware pattern. When this side is null, the other side
		// must also be null; otherwise String.equals decides. The order of the blocks only changes
		// which mismatch is found first, not the result.
		if (mShortTitle == null) {
			if (other.mShortTitle != null) {
				return false;
			}
		} else if (!mShortTitle.equals(other.mShortTitle)) {
			return false;
		}
		if (mMobileShortTitle == null) {
			if (other.mMobileShortTitle != null) {
				return false;
			}
		} else if (!mMobileShortTitle.equals(other.mMobileShortTitle)) {
			return false;
		}
		if (mProductOverlayLandscape == null) {
			if (other.mProductOverlayLandscape != null) {
				return false;
			}
		} else if (!mProductOverlayLandscape.equals(other.mProductOverlayLandscape)) {
			return false;
		}
		if (mIncludeReturnAddress == null) {
			if (other.mIncludeReturnAddress != null) {
				return false;
			}
		} else if (!mIncludeReturnAddress.equals(other.mIncludeReturnAddress)) {
			return false;
		}
		if (mIncludeAddressPrinting == null) {
			if (other.mIncludeAddressPrinting != null) {
				return false;
			}
		} else if (!mIncludeAddressPrinting.equals(other.mIncludeAddressPrinting)) {
			return false;
		}
		if (mBuilderOptionCategory == null) {
			if (other.mBuilderOptionCategory != null) {
				return false;
			}
		} else if (!mBuilderOptionCategory.equals(other.mBuilderOptionCategory)) {
			return false;
		}
		if (mProductOverlayDesignTrayLandscape == null) {
			if (other.mProductOverlayDesignTrayLandscape != null) {
				return false;
			}
		} else if (!mProductOverlayDesignTrayLandscape.equals(other.mProductOverlayDesignTrayLandscape)) {
			return false;
		}
		if (mMobileProductOverlayDesignTrayLandscape == null) {
			if (other.mMobileProductOverlayDesignTrayLandscape != null) {
				return false;
			}
		} else if (!mMobileProductOverlayDesignTrayLandscape.equals(other.mMobileProductOverlayDesignTrayLandscape)) {
			return false;
		}
		// From here to the paper weight and surface blocks, comparison is delegated to the nested
		// option types' own equals implementations.
		if (mWidth == null) {
			if (other.mWidth != null) {
				return false;
			}
		} else if (!mWidth.equals(other.mWidth)) {
			return false;
		}
		if (mHeight == null) {
			if (other.mHeight != null) {
				return false;
			}
		} else if (!mHeight.equals(other.mHeight)) {
			return false;
		}
		if (mSurfaceWidthMetric == null) {
			if (other.mSurfaceWidthMetric != null) {
				return false;
			}
		} else if (!mSurfaceWidthMetric.equals(other.mSurfaceWidthMetric)) {
			return false;
		}
		if (mSurfaceHeightMetric == null) {
			if (other.mSurfaceHeightMetric != null) {
				return false;
			}
		} else if (!mSurfaceHeightMetric.equals(other.mSurfaceHeightMetric)) {
			return false;
		}
		if (mPaperWeight == null) {
			if (other.mPaperWeight != null) {
				return false;
			}
		} else if (!mPaperWeight.equals(other.mPaperWeight)) {
			return false;
		}
		if (mSurfaceWidth == null) {
			if (other.mSurfaceWidth != null) {
				return false;
			}
		} else if (!mSurfaceWidth.equals(other.mSurfaceWidth)) {
			return false;
		}
		if (mSurfaceHeight == null) {
			if (other.mSurfaceHeight != null) {
				return false;
			}
		} else if (!mSurfaceHeight.equals(other.mSurfaceHeight)) {
			return false;
		}
		// Integer.equals matches equal numbers held in different Integer objects, which a plain ==
		// comparison of the references would not.
		if (mAdditionalSurfacesIncrement == null) {
			if (other.mAdditionalSurfacesIncrement != null) {
				return false;
			}
		} else if (!mAdditionalSurfacesIncrement.equals(other.mAdditionalSurfacesIncrement)) {
			return false;
		}
		if (mLegacyMrchOID == null) {
			if (other.mLegacyMrchOID != null) {
				return false;
			}
		} else if (!mLegacyMrchOID.equals(other.mLegacyMrchOID)) {
			return false;
		}
		if (mLegacyUPC == null) {
			if (other.mLegacyUPC != null) {
				return false;
			}
		} else if (!mLegacyUPC.equals(other.mLegacyUPC)) {
			return false;
		}
		if (mUnspscCode == null) {
			if (other.mUnspscCode != null) {
				return false;
			}
		} else if (!mUnspscCode.equals(other.mUnspscCode)) {
			return false;
		}
		if (mLongTitle == null) {
			if (other.mLongTitle != null) {
				return false;
			}
		} else if (!mLongTitle.equals(other.mLongTitle)) {
			return false;
		}
		if (mTexture == null) {
			if (other.mTexture != null) {
				return false;
			}
		} else if (!mTexture.equals(other.mTexture)) {
			return false;
		}
		if (mTextureAssetPortrait == null) {
			if (other.mTextureAssetPortrait != null) {
				return false;
			}
		} else if (!mTextureAssetPortrait.equals(other.mTextureAssetPortrait)) {
			return false;
		}
		if (mTextureAssetLandscape == null) {
			if (other.mTextureAssetLandscape != null) {
				return false;
			}
		} else if (!mTextureAssetLandscape.equals(other.mTextureAssetLandscape)) {
			return false;
		}
		if (mTextureIcon == null) {
			if (other.mTextureIcon != null) {
				return false;
			}
		} else if (!mTextureIcon.equals(other.mTextureIcon)) {
			return false;
		}
		if (mStoreProductBadge == null) {
			if (other.mStoreProductBadge != null) {
				return false;
			}
		} else if (!mStoreProductBadge.equals(other.mStoreProductBadge)) {
			return false;
		}
		if (mBuilderSurfaceType == null) {
			if (other.mBuilderSurfaceType != null) {
				return false;
			}
		} else if (!mBuilderSurfaceType.equals(other.mBuilderSurfaceType)) {
			return false;
		}
		if (mPrintColor == null) {
			if (other.mPrintColor != null) {
				return false;
			}
		} else if (!mPrintColor.equals(other.mPrintColor)) {
			return false;
		}
		if (mProductSpecLandscape == null) {
			if (other.mProductSpecLandscape != null) {
				return false;
			}
		} else if (!mProductSpecLandscape.equals(other.mProductSpecLandscape)) {
			return false;
		}
		if (mProductSpecPortrait == null) {
			if (other.mProductSpecPortrait != null) {
				return false;
			}
		} else if (!mProductSpecPortrait.equals(other.mProductSpecPortrait)) {
			return false;
		}
		// Reached only when all twenty-nine fields matched.
		return true;
	}
	
	/**
	 * The getters return the stored references themselves, not copies. A nested option object
	 * obtained here is the same instance this object holds and compares against.
	 */
	public Integer getAdditionalSurfacesIncrement() {
		return mAdditionalSurfacesIncrement;
	}

	public String getBuilderOptionCategory() {
		return mBuilderOptionCategory;
	}

	public String getBuilderSurfaceType() {
		return mBuilderSurfaceType;
	}

	public HeightOption getHeight() {
		return mHeight;
	}

	public String getIncludeAddressPrinting() {
		return mIncludeAddressPrinting;
	}

	public String getIncludeReturnAddress() {
		return mIncludeReturnAddress;
	}

	public Integer getLegacyMrchOID() {
		return mLegacyMrchOID;
	}

	public String getLegacyUPC() {
		return mLegacyUPC;
	}

	public String getLongTitle() {
		return mLongTitle;
	}

	public String getMobileProductOverlayDesignTrayLandscape() {
		return mMobileProductOverlayDesignTrayLandscape;
	}

	public String getMobileShortTitle() {
		return mMobileShortTitle;
	}

	public PaperWeightOption getPaperWeight() {
		return mPaperWeight;
	}

	public String getPrintColor() {
		return mPrintColor;
	}

	public String getProductOverlayDesignTrayLandscape() {
		return mProductOverlayDesignTrayLandscape;
	}

	public String getProductOverlayLandscape() {
		return mProductOverlayLandscape;
	}

	public String getProductSpecLandscape() {
		return mProductSpecLandscape;
	}

	public String getProductSpecPortrait() {
		return mProductSpecPortrait;
	}

	public String getShortTitle() {
		return mShortTitle;
	}

	public String getStoreProductBadge() {
		return mStoreProductBadge;
	}

	public SurfaceHeightOption getSurfaceHeight() {
		return mSurfaceHeight;
	}

	public SurfaceHeightMetricOption getSurfaceHeightMetric() {
		return mSurfaceHeightMetric;
	}
	
	public SurfaceWidthOption getSurfaceWidth() {
		return mSurfaceWidth;
	}

	public SurfaceWidthMetricOption getSurfaceWidthMetric() {
		return mSurfaceWidthMetric;
	}

	public String getTexture() {
		return mTexture;
	}
	
	public String getTextureAssetLandscape() {
		return mTextureAssetLandscape;
	}

	public String getTextureAssetPortrait() {
		return mTextureAssetPortrait;
	}

	public String getTextureIcon() {
		return mTextureIcon;
	}

	public String getUnspscCode() {
		return mUnspscCode;
	}

	public WidthOption getWidth() {
		return mWidth;
	}

	/**
	 * Combines the same fields as equals, in the same order, so equal instances always produce
	 * equal hashes. Each step computes result = 31 * result + fieldHash, with 0 used for a null
	 * field. For example, starting from 1 with a null short title and a null mobile short title,
	 * the value goes 1 → 31 → 961. After many fields the int arithmetic overflows and wraps, which
	 * is expected and harmless for hashing.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((mShortTitle == null) ? 0 : mShortTitle.hashCode());
		result = prime
				* result
				+ ((mMobileShortTitle == null) ? 0 : mMobileShortTitle.hashCode());
		result = prime
				* result
				+ ((mProductOverlayLandscape == null) ? 0 : mProductOverlayLandscape.hashCode());
		result = prime
				* result
				+ ((mIncludeReturnAddress == null) ? 0 : mIncludeReturnAddress.hashCode());
		result = prime
				* result
				+ ((mIncludeAddressPrinting == null) ? 0 : mIncludeAddressPrinting.hashCode());
		result = prime
				* result
				+ ((mBuilderOptionCategory == null) ? 0 : mBuilderOptionCategory.hashCode());
		result = prime
				* result
				+ ((mProductOverlayDesignTrayLandscape == null) ? 0 : mProductOverlayDesignTrayLandscape.hashCode());
		result = prime
				* result
				+ ((mMobileProductOverlayDesignTrayLandscape == null) ? 0 : mMobileProductOverlayDesignTrayLandscape.hashCode());
		// The nested options contribute through their own hashCode. That keeps this hash
		// consistent with equals only while those types keep their own equals and hashCode
		// consistent.
		result = prime
				* result
				+ ((mWidth == null) ? 0 : mWidth.hashCode());
		result = prime
				* result
				+ ((mHeight == null) ? 0 : mHeight.hashCode());
		result = prime
				* result
				+ ((mSurfaceWidthMetric == null) ? 0 : mSurfaceWidthMetric.hashCode());
		result = prime
				* result
				+ ((mSurfaceHeightMetric == null) ? 0 : mSurfaceHeightMetric.hashCode());
		result = prime
				* result
				+ ((mPaperWeight == null) ? 0 : mPaperWeight.hashCode());
		result = prime
				* result
				+ ((mSurfaceWidth == null) ? 0 : mSurfaceWidth.hashCode());
		result = prime
				* result
				+ ((mSurfaceHeight == null) ? 0 : mSurfaceHeight.hashCode());
		// Integer.hashCode is the boxed value itself, so for example a stored 3 adds 3 at this
		// step.
		result = prime
				* result
				+ ((mAdditionalSurfacesIncrement == null) ? 0 : mAdditionalSurfacesIncrement.hashCode());
		result = prime
				* result
				+ ((mLegacyMrchOID == null) ? 0 : mLegacyMrchOID.hashCode());
		result = prime
				* result
				+ ((mLegacyUPC == null) ? 0 : mLegacyUPC.hashCode());
		result = prime
				* result
				+ ((mUnspscCode == null) ? 0 : mUnspscCode.hashCode());
		result = prime
				* result
				+ ((mLongTitle == null) ? 0 : mLongTitle.hashCode());
		result = prime
				* result
				+ ((mTexture == null) ? 0 : mTexture.hashCode());
		result = prime
				* result
				+ ((mTextureAssetPortrait == null) ? 0 : mTextureAssetPortrait.hashCode());
		result = prime
				* result
				+ ((mTextureAssetLandscape == null) ? 0 : mTextureAssetLandscape.hashCode());
		result = prime
				* result
				+ ((mTextureIcon == null) ? 0 : mTextureIcon.hashCode());
		result = prime
				* result
				+ ((mStoreProductBadge == null) ? 0 : mStoreProductBadge.hashCode());
		result = prime
				* result
				+ ((mBuilderSurfaceType == null) ? 0 : mBuilderSurfaceType.hashCode());
		result = prime
				* result
				+ ((mPrintColor == null) ? 0 : mPrintColor.hashCode());
		result = prime
				* result
				+ ((mProductSpecLandscape == null) ? 0 : mProductSpecLandscape.hashCode());
		result = prime
				* result
				+ ((mProductSpecPortrait == null) ? 0 : mProductSpecPortrait.hashCode());
		// The result depends on field order: swapping two non-null fields between slots usually
		// changes the hash even when the set of values is the same.
		return result;
	}

	/**
	 * Like every setter here, this stores the argument as given, null included, and returns this
	 * so calls can be chained. setFieldsFromJSON relies on that chaining style.
	 */
	public CommerceOptionAttribute setAdditionalSurfacesIncrement(Integer additionalSurfacesIncrement) {
		mAdditionalSurfacesIncrement = additionalSurfacesIncrement;
		return this;
	}

	public CommerceOptionAttribute setBuilderOptionCategory(String builderOptionCategory) {
		mBuilderOptionCategory = builderOptionCategory;
		return this;
	}

	public CommerceOptionAttribute setBuilderSurfaceType(String builderSurfaceType) {
		mBuilderSurfaceType = builderSurfaceType;
		return this;
	}

	/**
	 * Overwrites every field from the given object, including fields whose keys are absent, which
	 * receive whatever the JSONUtils helper returns for a missing key. Reusing an instance
	 * therefore does not merge old and new values. It is protected so that a subclass can extend
	 * the parse. It never reads the typeName key that toJSON writes.
	 */
	protected CommerceOptionAttribute setFieldsFromJSON(JSONObject jsonObject)
	throws JSONException {
		setShortTitle(JSONUtils.optString(jsonObject, "shortTitle"));
		setMobileShortTitle(JSONUtils.optString(jsonObject, "mobileShortTitle"));
		setProductOverlayLandscape(JSONUtils.optString(jsonObject, "productOverlayLandscape"));
		setIncludeReturnAddress(JSONUtils.optString(jsonObject, "includeReturnAddress"));
		setIncludeAddressPrinting(JSONUtils.optString(jsonObject, "includeAddressPrinting"));
		setBuilderOptionCategory(JSONUtils.optString(jsonObject, "builderOptionCategory"));
		setProductOverlayDesignTrayLandscape(JSONUtils.optString(jsonObject, "productOverlayDesignTrayLandscape"));
		setMobileProductOverlayDesignTrayLandscape(JSONUtils.optString(jsonObject, "mobileProductOverlayDesignTrayLandscape"));
		// Each nested block is parsed by its own type from the sub-object the helper extracts. A
		// JSONException raised inside any of them aborts the whole parse at that point.
		setWidth(WidthOption.newFromJSON(JSONUtils.optJSONObject(jsonObject, "width")));
		setHeight(HeightOption.newFromJSON(JSONUtils.optJSONObject(jsonObject, "height")));
		setSurfaceWidthMetric(SurfaceWidthMetricOption.newFromJSON(JSONUtils.optJSONObject(jsonObject, "surfaceWidthMetric")));
		setSurfaceHeightMetric(SurfaceHeightMetricOption.newFromJSON(JSONUtils.optJSONObject(jsonObject, "surfaceHeightMetric")));
		setPaperWeight(PaperWeightOption.newFromJSON(JSONUtils.optJSONObject(jsonObject, "paperWeight")));
		setSurfaceWidth(SurfaceWidthOption.newFromJSON(JSONUtils.optJSONObject(jsonObject, "surfaceWidth")));
		setSurfaceHeight(SurfaceHeightOption.newFromJSON(JSONUtils.optJSONObject(jsonObject, "surfaceHeight")));
		// The two numeric keys are read with optInteger into boxed Integers, so the result may be
		// null rather than a default number.
		setAdditionalSurfacesIncrement(JSONUtils.optInteger(jsonObject, "additionalSurfacesIncrement"));
		setLegacyMrchOID(JSONUtils.optInteger(jsonObject, "legacyMrchOID"));
		setLegacyUPC(JSONUtils.optString(jsonObject, "legacyUPC"));
		setUnspscCode(JSONUtils.optString(jsonObject, "unspscCode"));
		setLongTitle(JSONUtils.optString(jsonObject, "longTitle"));
		setTexture(JSONUtils.optString(jsonObject, "texture"));
		setTextureAssetPortrait(JSONUtils.optString(jsonObject, "textureAssetPortrait"));
		setTextureAssetLandscape(JSONUtils.optString(jsonObject, "textureAssetLandscape"));
		setTextureIcon(JSONUtils.optString(jsonObject, "textureIcon"));
		setStoreProductBadge(JSONUtils.optString(jsonObject, "storeProductBadge"));
		setBuilderSurfaceType(JSONUtils.optString(jsonObject, "builderSurfaceType"));
		setPrintColor(JSONUtils.optString(jsonObject, "printColor"));
		setProductSpecLandscape(JSONUtils.optString(jsonObject, "productSpecLandscape"));
		setProductSpecPortrait(JSONUtils.optString(jsonObject, "productSpecPortrait"));
		
		// Returning this lets newFromJSON build and fill an instance in a single expression.
		return this;
	}

	/**
	 * The nested object is stored by reference. Later changes a caller makes to it, if the type
	 * allows changes, are seen by this instance, its equals and its hashCode.
	 */
	public CommerceOptionAttribute setHeight(HeightOption height) {
		mHeight = height;
		return this;
	}

	public CommerceOptionAttribute setIncludeAddressPrinting(String includeAddressPrinting) {
		mIncludeAddressPrinting = includeAddressPrinting;
		return this;
	}

	public CommerceOptionAttribute setIncludeReturnAddress(String includeReturnAddress) {
		mIncludeReturnAddress = includeReturnAddress;
		return this;
	}

	public CommerceOptionAttribute setLegacyMrchOID(Integer legacyMrchOID) {
		mLegacyMrchOID = legacyMrchOID;
		return this;
	}

	public CommerceOptionAttribute setLegacyUPC(String legacyUPC) {
		mLegacyUPC = legacyUPC;
		return this;
	}

	public CommerceOptionAttribute setLongTitle(String longTitle) {
		mLongTitle = longTitle;
		return this;
	}

	public CommerceOptionAttribute setMobileProductOverlayDesignTrayLandscape(String mobileProductOverlayDesignTrayLandscape) {
		mMobileProductOverlayDesignTrayLandscape = mobileProductOverlayDesignTrayLandscape;
		return this;
	}

	public CommerceOptionAttribute setMobileShortTitle(String mobileShortTitle) {
		mMobileShortTitle = mobileShortTitle;
		return this;
	}

	/**
	 * Replaces the held paper weight reference. Passing null makes toJSON omit the paperWeight key
	 * entirely.
	 */
	public CommerceOptionAttribute setPaperWeight(PaperWeightOption paperWeight) {
		mPaperWeight = paperWeight;
		return this;
	}

	public CommerceOptionAttribute setPrintColor(String printColor) {
		mPrintColor = printColor;
		return this;
	}
	
	public CommerceOptionAttribute setProductOverlayDesignTrayLandscape(String productOverlayDesignTrayLandscape) {
		mProductOverlayDesignTrayLandscape = productOverlayDesignTrayLandscape;
		return this;
	}

	public CommerceOptionAttribute setProductOverlayLandscape(String productOverlayLandscape) {
		mProductOverlayLandscape = productOverlayLandscape;
		return this;
	}

	public CommerceOptionAttribute setProductSpecLandscape(String productSpecLandscape) {
		mProductSpecLandscape = productSpecLandscape;
		return this;
	}

	public CommerceOptionAttribute setProductSpecPortrait(String productSpecPortrait) {
		mProductSpecPortrait = productSpecPortrait;
		return this;
	}

	/**
	 * Also covered by equals and hashCode, so changing it after the instance has been placed in a
	 * hash-based set or map can make it unfindable there.
	 */
	public CommerceOptionAttribute setShortTitle(String shortTitle) {
		mShortTitle = shortTitle;
		return this;
	}

	public CommerceOptionAttribute setStoreProductBadge(String storeProductBadge) {
		mStoreProductBadge = storeProductBadge;
		return this;
	}

	public CommerceOptionAttribute setSurfaceHeight(SurfaceHeightOption surfaceHeight) {
		mSurfaceHeight = surfaceHeight;
		return this;
	}

	public CommerceOptionAttribute setSurfaceHeightMetric(SurfaceHeightMetricOption surfaceHeightMetric) {
		mSurfaceHeightMetric = surfaceHeightMetric;
		return this;
	}
	
	public CommerceOptionAttribute setSurfaceWidth(SurfaceWidthOption surfaceWidth) {
		mSurfaceWidth = surfaceWidth;
		return this;
	}

	public CommerceOptionAttribute setSurfaceWidthMetric(SurfaceWidthMetricOption surfaceWidthMetric) {
		mSurfaceWidthMetric = surfaceWidthMetric;
		return this;
	}

	public CommerceOptionAttribute setTexture(String texture) {
		mTexture = texture;
		return this;
	}	
	
	public CommerceOptionAttribute setTextureAssetLandscape(String textureAssetLandscape) {
		mTextureAssetLandscape = textureAssetLandscape;
		return this;
	}

	public CommerceOptionAttribute setTextureAssetPortrait(String textureAssetPortrait) {
		mTextureAssetPortrait = textureAssetPortrait;
		return this;
	}

	public CommerceOptionAttribute setTextureIcon(String textureIcon) {
		mTextureIcon = textureIcon;
		return this;
	}

	public CommerceOptionAttribute setUnspscCode(String unspscCode) {
		mUnspscCode = unspscCode;
		return this;
	}

	/**
	 * The last of the chained setters. Assigning null here makes toJSON omit the width key, as it
	 * does for the other nested options.
	 */
	public CommerceOptionAttribute setWidth(WidthOption width) {
		mWidth = width;
		return this;
	}

	/**
	 * Builds a new JSONObject on each call and does not cache it, so the result reflects the
	 * fields at call time. The key names match those read by setFieldsFromJSON, so the output can
	 * be passed back to newFromJSON. A JSONException from any put or nested toJSON propagates to
	 * the caller.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// Written on every call regardless of the field values. setFieldsFromJSON ignores this key
		// when reading, so it has no effect on parsing in this class.
		jsonObject.put("typeName", "commerceOptionAttribute");
		// Strings go through JSONUtils.putString, so how a null string is written or skipped is
		// decided by that helper, not here.
		JSONUtils.putString(jsonObject, "shortTitle", mShortTitle);
		JSONUtils.putString(jsonObject, "mobileShortTitle", mMobileShortTitle);
		JSONUtils.putString(jsonObject, "productOverlayLandscape", mProductOverlayLandscape);
		JSONUtils.putString(jsonObject, "includeReturnAddress", mIncludeReturnAddress);
		JSONUtils.putString(jsonObject, "includeAddressPrinting", mIncludeAddressPrinting);
		JSONUtils.putString(jsonObject, "builderOptionCategory", mBuilderOptionCategory);
		JSONUtils.putString(jsonObject, "productOverlayDesignTrayLandscape", mProductOverlayDesignTrayLandscape);
		JSONUtils.putString(jsonObject, "mobileProductOverlayDesignTrayLandscape", mMobileProductOverlayDesignTrayLandscape);
		
		// Nested options are skipped entirely when null instead of being written as JSON null.
		// Reading the output back then finds the key absent for that option.
		if (mWidth != null) {
			jsonObject.put("width", mWidth.toJSON());
		}
		if (mHeight != null) {
			jsonObject.put("height", mHeight.toJSON());
		}
		if (mSurfaceWidthMetric != null) {
			jsonObject.put("surfaceWidthMetric", mSurfaceWidthMetric.toJSON());
		}
		if (mSurfaceHeightMetric != null) {
			jsonObject.put("surfaceHeightMetric", mSurfaceHeightMetric.toJSON());
		}
		if (mPaperWeight != null) {
			jsonObject.put("paperWeight", mPaperWeight.toJSON());
		}
		if (mSurfaceWidth != null) {
			jsonObject.put("surfaceWidth", mSurfaceWidth.toJSON());
		}
		if (mSurfaceHeight != null) {
			jsonObject.put("surfaceHeight", mSurfaceHeight.toJSON());
		}
		// The boxed integers are written through putInteger, so null handling for these two keys
		// is likewise left to the helper.
		JSONUtils.putInteger(jsonObject, "additionalSurfacesIncrement", mAdditionalSurfacesIncrement);
		JSONUtils.putInteger(jsonObject, "legacyMrchOID", mLegacyMrchOID);
		JSONUtils.putString(jsonObject, "legacyUPC", mLegacyUPC);
		JSONUtils.putString(jsonObject, "unspscCode", mUnspscCode);
		JSONUtils.putString(jsonObject, "longTitle", mLongTitle);
		JSONUtils.putString(jsonObject, "texture", mTexture);
		JSONUtils.putString(jsonObject, "textureAssetPortrait", mTextureAssetPortrait);
		JSONUtils.putString(jsonObject, "textureAssetLandscape", mTextureAssetLandscape);
		JSONUtils.putString(jsonObject, "textureIcon", mTextureIcon);
		JSONUtils.putString(jsonObject, "storeProductBadge", mStoreProductBadge);
		JSONUtils.putString(jsonObject, "builderSurfaceType", mBuilderSurfaceType);
		JSONUtils.putString(jsonObject, "printColor", mPrintColor);
		JSONUtils.putString(jsonObject, "productSpecLandscape", mProductSpecLandscape);
		JSONUtils.putString(jsonObject, "productSpecPortrait", mProductSpecPortrait);
		
		// The returned object is new and belongs to the caller, so changing it does not affect
		// this instance.
		return jsonObject;
	}
}
