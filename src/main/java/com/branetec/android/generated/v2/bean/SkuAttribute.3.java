package com.branetec.android.generated.v2.bean;

import java.io.Serializable;
import java.util.List;

// Product attributes of a SKU: bleed, cover, binding, mobile imagery and preview ratios.
public class SkuAttribute implements Serializable {

	private String mDesignProductCategory;
	private String mDesignProductSubCategory;
	private String mBuilderProductCategory;
	private String mBuilderProductSubCategory;
	private String mMobileBuilderProductCategory;
	private String mDispersionProductCategory;
	private String mCartProductCategory;
	private String mCoupon;
	private String mDefaultMailOrderProduct;
	/**
	 * Each side has a Metric bleed value and a plain bleed value further down, and nothing here
	 * keeps the two in step. Every non-null Units held by this class is written during
	 * serialization, so Units must itself be serializable, or writing the object throws
	 * NotSerializableException.
	 */
	private Units mBleedTopMetric;
	private Units mBleedBottomMetric;
	private Units mBleedLeftMetric; 
	private Units mBleedRightMetric;
	private Units mBleedTop; 
	private Units mBleedBottom;
	private Units mBleedLeft;
	private Units mBleedRight;
	/**
	 * Cover size and the four wrap margins are independent Units, each possibly null. Summing
	 * them, such as width plus left and right wrap, needs every part present and in matching
	 * units.
	 */
	private Units mCoverWidth; 
	private Units mCoverHeight;
	private Units mCoverWrapTop;
	private Units mCoverWrapLeft;
	private Units mCoverWrapRight; 
	private Units mCoverWrapBottom;
	private String mBinding; 
	private String mBindingIcon;
	private String mBindingName;

	private String mFinish;
	private String mFinishName;
	private String mPageFinish;
	private String mPageFinishName;
	private String mColorId; 
	private String mColorIdName;
	private String mColorIdIcon;
	private String mOrientation;
	private String mBookTypeIcon;
	/**
	 * Height is a Units value while most descriptive attributes are Strings. A missing height is
	 * null, not a zero measure.
	 */
	private Units mHeight ; 
	private String mLongDescription;
	private String mMaterial; 
	private String mMaterialImage;
	private String mMaterialPunchLine;
	private String mMaterialName;
	private String mCanvasDepth; 
	private String mCanvasDepthImage;
	private String mCanvasDepthPunchLine;
	private String mCanvasDepthName;
	private String mFrameColorId; 
	private String mFrameColorIdName;
	private String mDieCut;
	private String mDieCutName;
	private String mDimensions;
	private String mDimensionsPunchLine;
	private String mDimensionsIcon;
	private String mDimensions2;
	private String mCoverType;
	private String mCoverTypeName;
	private String mPaperType;
	private String mPaperTypeName;
	private Units mPaperWeight;
	private String mIncludeAddressPrinting;
	/**
	 * Numeric and flag fields use wrapper types, so a value the source leaves out stays null
	 * instead of becoming 0 or false. Unboxing one into int, float or boolean throws
	 * NullPointerException when it is null, so check before arithmetic or conditions.
	 */
	private Integer mLegacyFinishMrchOID;
	private Integer mLegacyMrchOID;
	private String mLegacyUPC;
	private Boolean mMailForMe;
	private String mMailForMeDescription1;
	private String mMailForMeDescription2;
	/**
	 * Price and its units are held as two separate fields that may be null independently. Read
	 * them together, because a price alone does not say how many units it covers.
	 */
	private Integer mPriceUnits; 
	private Float mPrice;
	private Boolean mFulfillable;
	private String mPrimaryImage;
	private String mAlternateProductImageUrl1;
	private String mAlternateProductImageUrl2;
	private String mAlternateProductImageUrl3;
	private String mAlternateProductImageUrl4;
	private String mAlternateProductImageMobileUrl1;
	private String mAlternateProductImageMobileUrl2;
	private String mAlternateProductImageMobileUrl3;
	private String mAlternateProductImageMobileUrl4;
	private String mMobileCrossSellImage;
	private String mMobileShortTitle;
	private String mCrossSellTitle;
	private String mCrossSellDescription;
	private String mCrossSellTitleMobile;
	private String mCrossSellDescriptionMobile;
	private String mMobileStoreTile;
	private String mMobileUpsellImage;
	private String mDescriptionBulletItem1; 
	private String mDescriptionBulletItem2;
	private String mDescriptionBulletItem3;
	private String mDescriptionBulletItem4; 
	private String mDescriptionBulletItem5;
	private String mAndroid3dModel;
	private String mDescriptionBulletMobileItem1;
	private String mDescriptionBulletMobileItem2;
	private String mDescriptionBulletMobileItem3;
	private String mDescriptionBulletMobileItem4;
	private String mDescriptionBulletMobileItem5;
	private String mDescriptionBulletMobileItem6;
	private String mLongTitle;
	private String mLongTitleVariantsGroup;
	/**
	 * Each of the six preview ratios may be null on its own, and no range is enforced here. Code
	 * combining them, for example width against left plus right, must handle a missing side.
	 */
	private Float mPreviewWidthRatio; 
	private Float mPreviewHeightRatio;
	private Float mPreviewLeftRatio;
	private Float mPreviewRightRatio;
	private Float mPreviewTopRatio; 
	private Float mPreviewBottomRatio;
	/**
	 * Minimum and maximum surface counts are not checked against each other here, and either may
	 * be null. Callers comparing a surface count must allow for a missing bound rather than read
	 * it as zero.
	 */
	private Integer mMaximumNumberOfSurfaces;
	private Integer mMinimumNumberOfSurfaces;
	private Boolean mAdditionalSurfaces;
	private Boolean mCustomCover;
	private Integer mMinimumResolution;
	private String mMobilePrimaryImage;
	/**
	 * The increment is independent of the additional-surfaces flag. A non-null increment can sit
	 * beside a false or null flag, so test the flag before using the step.
	 */
	private Integer mAdditionalSurfacesIncrement;
	private Integer mBuilderThumbnailWidth;

	/**
	 * Each mobile background, underlay, overlay and alignment-point entry is stored per
	 * orientation. Choosing portrait or landscape is up to the caller, and any one of them may be
	 * null while its counterpart is set.
	 */
	private String mMobileProductBackgroundPortrait; 
	private String mMobileProductBackgroundLandscape;
	private String mMobileProductUnderlayPortrait;
	private String mMobileProductUnderlayLandscape;
	private String mMobileProductUnderlaySquare; 
	private String mMobileProductOverlayPortrait;
	private String mMobileProductOverlayLandscape;
	private String mMobileProductOverlayPortraitBack;
	private String mMobileProductOverlayLandscapeBack; 
	private String mMobileLeftWrapAlignmentPointsPortrait;
	private String mMobileLeftWrapAlignmentPointsLandscape;
	private String mMobileAlignmentPointsPortrait; 
	private String mMobileAlignmentPointsLandscape;
	private Boolean mMobileViewInHome;
	
	/**
	 * Boolean getters use the get prefix because they return the Boolean wrapper; the JavaBeans is
	 * prefix applies only to primitive boolean. Any of them may return null, which is neither true
	 * nor false.
	 */
	public Boolean getAdditionalSurfaces() {
		return mAdditionalSurfaces;
	}

	public Integer getAdditionalSurfacesIncrement() {
		return mAdditionalSurfacesIncrement;
	}

	public String getAlternateProductImageMobileUrl1() {
		return mAlternateProductImageMobileUrl1;
	}

	public String getAlternateProductImageMobileUrl2() {
		return mAlternateProductImageMobileUrl2;
	}

	public String getAlternateProductImageMobileUrl3() {
		return mAlternateProductImageMobileUrl3;
	}

	public String getAlternateProductImageMobileUrl4() {
		return mAlternateProductImageMobileUrl4;
	}

	public String getAlternateProductImageUrl1() {
		return mAlternateProductImageUrl1;
	}

	public String getAlternateProductImageUrl2() {
		return mAlternateProductImageUrl2;
	}

	public String getAlternateProductImageUrl3() {
		return mAlternateProductImageUrl3;
	}

	public String getAlternateProductImageUrl4() {
		return mAlternateProductImageUrl4;
	}

	public String getAndroid3dModel() {
		return mAndroid3dModel;
	}

	public String getBinding() {
		return mBinding;
	}

	public String getBindingIcon() {
		return mBindingIcon;
	}

	public String getBindingName() {
		return mBindingName;
	}

	public Units getBleedBottom() {
		return mBleedBottom;
	}

	public Units getBleedBottomMetric() {
		return mBleedBottomMetric;
	}

	public Units getBleedLeft() {
		return mBleedLeft;
	}

	public Units getBleedLeftMetric() {
		return mBleedLeftMetric;
	}

	public Units getBleedRight() {
		return mBleedRight;
	}

	public Units getBleedRightMetric() {
		return mBleedRightMetric;
	}

	public Units getBleedTop() {
		return mBleedTop;
	}

	public Units getBleedTopMetric() {
		return mBleedTopMetric;
	}

	public String getBookTypeIcon() {
		return mBookTypeIcon;
	}

	public String getBuilderProductCategory() {
		return mBuilderProductCategory;
	}


	public String getBuilderProductSubCategory() {
		return mBuilderProductSubCategory;
	}


	public Integer getBuilderThumbnailWidth() {
		return mBuilderThumbnailWidth;
	}

	public String getCanvasDepth() {
		return mCanvasDepth;
	}

	public String getCanvasDepthImage() {
		return mCanvasDepthImage;
	}

	public String getCanvasDepthName() {
		return mCanvasDepthName;
	}

	public String getCanvasDepthPunchLine() {
		return mCanvasDepthPunchLine;
	}

	public String getCartProductCategory() {
		return mCartProductCategory;
	}

	public String getColorId() {
		return mColorId;
	}

	public String getColorIdIcon() {
		return mColorIdIcon;
	}


	public String getColorIdName() {
		return mColorIdName;
	}


	public String getCoupon() {
		return mCoupon;
	}

	public Units getCoverHeight() {
		return mCoverHeight;
	}

	public String getCoverType() {
		return mCoverType;
	}

	public String getCoverTypeName() {
		return mCoverTypeName;
	}

	public Units getCoverWidth() {
		return mCoverWidth;
	}

	public Units getCoverWrapBottom() {
		return mCoverWrapBottom;
	}

	public Units getCoverWrapLeft() {
		return mCoverWrapLeft;
	}

	public Units getCoverWrapRight() {
		return mCoverWrapRight;
	}

	public Units getCoverWrapTop() {
		return mCoverWrapTop;
	}

	public String getCrossSellDescription() {
		return mCrossSellDescription;
	}

	public String getCrossSellDescriptionMobile() {
		return mCrossSellDescriptionMobile;
	}

	public String getCrossSellTitle() {
		return mCrossSellTitle;
	}

	public String getCrossSellTitleMobile() {
		return mCrossSellTitleMobile;
	}

	public Boolean getCustomCover() {
		return mCustomCover;
	}

	public String getDefaultMailOrderProduct() {
		return mDefaultMailOrderProduct;
	}

	public String getDescriptionBulletItem1() {
		return mDescriptionBulletItem1;
	}

	public String getDescriptionBulletItem2() {
		return mDescriptionBulletItem2;
	}

	public String getDescriptionBulletItem3() {
		return mDescriptionBulletItem3;
	}

	public String getDescriptionBulletItem4() {
		return mDescriptionBulletItem4;
	}

	public String getDescriptionBulletItem5() {
		return mDescriptionBulletItem5;
	}

	public String getDescriptionBulletMobileItem1() {
		return mDescriptionBulletMobileItem1;
	}

	public String getDescriptionBulletMobileItem2() {
		return mDescriptionBulletMobileItem2;
	}

	public String getDescriptionBulletMobileItem3() {
		return mDescriptionBulletMobileItem3;
	}

	public String getDescriptionBulletMobileItem4() {
		return mDescriptionBulletMobileItem4;
	}

	public String getDescriptionBulletMobileItem5() {
		return mDescriptionBulletMobileItem5;
	}

	public String getDescriptionBulletMobileItem6() {
		return mDescriptionBulletMobileItem6;
	}

	public String getDesignProductCategory() {
		return mDesignProductCategory;
	}

	public String getDesignProductSubCategory() {
		return mDesignProductSubCategory;
	}

	public String getDieCut() {
		return mDieCut;
	}

	public String getDieCutName() {
		return mDieCutName;
	}

	public String getDimensions() {
		return mDimensions;
	}

	public String getDimensions2() {
		return mDimensions2;
	}

	public String getDimensionsIcon() {
		return mDimensionsIcon;
	}

	public String getDimensionsPunchLine() {
		return mDimensionsPunchLine;
	}

	public String getDispersionProductCategory() {
		return mDispersionProductCategory;
	}

	public String getFinish() {
		return mFinish;
	}

	public String getFinishName() {
		return mFinishName;
	}

	public String getFrameColorId() {
		return mFrameColorId;
	}

	public String getFrameColorIdName() {
		return mFrameColorIdName;
	}

	public Boolean getFulfillable() {
		return mFulfillable;
	}

	public Units getHeight() {
		return mHeight;
	}

	public String getIncludeAddressPrinting() {
		return mIncludeAddressPrinting;
	}

	public Integer getLegacyFinishMrchOID() {
		return mLegacyFinishMrchOID;
	}

	public Integer getLegacyMrchOID() {
		return mLegacyMrchOID;
	}

	public String getLegacyUPC() {
		return mLegacyUPC;
	}

	public String getLongDescription() {
		return mLongDescription;
	}

	public String getLongTitle() {
		return mLongTitle;
	}

	public String getLongTitleVariantsGroup() {
		return mLongTitleVariantsGroup;
	}

	public Boolean getMailForMe() {
		return mMailForMe;
	}

	public String getMailForMeDescription1() {
		return mMailForMeDescription1;
	}

	public String getMailForMeDescription2() {
		return mMailForMeDescription2;
	}

	public String getMaterial() {
		return mMaterial;
	}

	public String getMaterialImage() {
		return mMaterialImage;
	}

	public String getMaterialName() {
		return mMaterialName;
	}

	public String getMaterialPunchLine() {
		return mMaterialPunchLine;
	}

	public Integer getMaximumNumberOfSurfaces() {
		return mMaximumNumberOfSurfaces;
	}

	public Integer getMinimumNumberOfSurfaces() {
		return mMinimumNumberOfSurfaces;
	}

	public Integer getMinimumResolution() {
		return mMinimumResolution;
	}

	public String getMobileAlignmentPointsLandscape() {
		return mMobileAlignmentPointsLandscape;
	}

	public String getMobileAlignmentPointsPortrait() {
		return mMobileAlignmentPointsPortrait;
	}

	public String getMobileBuilderProductCategory() {
		return mMobileBuilderProductCategory;
	}


	public String getMobileCrossSellImage() {
		return mMobileCrossSellImage;
	}

	public String getMobileLeftWrapAlignmentPointsLandscape() {
		return mMobileLeftWrapAlignmentPointsLandscape;
	}

	public String getMobileLeftWrapAlignmentPointsPortrait() {
		return mMobileLeftWrapAlignmentPointsPortrait;
	}

	public String getMobilePrimaryImage() {
		return mMobilePrimaryImage;
	}

	public String getMobileProductBackgroundLandscape() {
		return mMobileProductBackgroundLandscape;
	}

	public String getMobileProductBackgroundPortrait() {
		return mMobileProductBackgroundPortrait;
	}

	public String getMobileProductOverlayLandscape() {
		return mMobileProductOverlayLandscape;
	}

	public String getMobileProductOverlayLandscapeBack() {
		return mMobileProductOverlayLandscapeBack;
	}

	public String getMobileProductOverlayPortrait() {
		return mMobileProductOverlayPortrait;
	}

	public String getMobileProductOverlayPortraitBack() {
		return mMobileProductOverlayPortraitBack;
	}

	public String getMobileProductUnderlayLandscape() {
		return mMobileProductUnderlayLandscape;
	}

	public String getMobileProductUnderlayPortrait() {
		return mMobileProductUnderlayPortrait;
	}
	public String getMobileProductUnderlaySquare() {
		return mMobileProductUnderlaySquare;
	}

	public String getMobileShortTitle() {
		return mMobileShortTitle;
	}

	public String getMobileStoreTile() {
		return mMobileStoreTile;
	}

	public String getMobileUpsellImage() {
		return mMobileUpsellImage;
	}

	public Boolean getMobileViewInHome() {
		return mMobileViewInHome;
	}

	public String getOrientation() {
		return mOrientation;
	}

	public String getPageFinish() {
		return mPageFinish;
	}

	public String getPageFinishName() {
		return mPageFinishName;
	}

	public String getPaperType() {
		return mPaperType;
	}

	public String getPaperTypeName() {
		return mPaperTypeName;
	}

	public Units getPaperWeight() {
		return mPaperWeight;
	}

	public Float getPreviewBottomRatio() {
		return mPreviewBottomRatio;
	}

	public Float getPreviewHeightRatio() {
		return mPreviewHeightRatio;
	}

	public Float getPreviewLeftRatio() {
		return mPreviewLeftRatio;
	}

	public Float getPreviewRightRatio() {
		return mPreviewRightRatio;
	}

	public Float getPreviewTopRatio() {
		return mPreviewTopRatio;
	}

	public Float getPreviewWidthRatio() {
		return mPreviewWidthRatio;
	}

	public Float getPrice() {
		return mPrice;
	}

	public Integer getPriceUnits() {
		return mPriceUnits;
	}
	public String getPrimaryImage() {
		return mPrimaryImage;
	}
	/**
	 * Like the rest of this class, the getters below only return the stored reference. Nothing
	 * here validates, defaults or copies a value.
	 */
	public String getPrintAspectRatio() {
		return mPrintAspectRatio;
	}

	public Integer getPrintResolution() {
		return mPrintResolution;
	}

	public Boolean getProductBackgroundTransparency() {
		return mProductBackgroundTransparency;
	}

	public String getProductCategory() {
		return mProductCategory;
	}
	
	public String getProductCategoryId() {
		return mProductCategoryId;
	}

	public String getProductFrameIcon() {
		return mProductFrameIcon;
	}

	public String getProductOverlayDesignTrayLandscape() {
		return mProductOverlayDesignTrayLandscape;
	}

	public String getProductSubCategory() {
		return mProductSubCategory;
	}
	
	public String getProductSubCategoryId() {
		return mProductSubCategoryId;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller's changes show through this object.
	 * Because of the List suffix, JavaBeans introspection sees the property as
	 * productVariesByList, not productVariesBy. For serialization, the concrete list and its
	 * elements must be serializable.
	 */
	public List<String> getProductVariesByList() {
		return mProductVariesBy;
	}

	public Boolean getPublish() {
		return mPublish;
	}

	public Boolean getRenderable() {
		return mRenderable;
	}

	public String getRenderingCategory() {
		return mRenderingCategory;
	}

	public Units getSafeAreaBottomMetric() {
		return mSafeAreaBottomMetric;
	}

	/**
	 * This getter is named after its field as that field is spelled. The metric counterpart is
	 * getSafeAreaBottomMetric, so search for both spellings when changing how the bottom safe area
	 * is read.
	 */
	public Units getSafeAreaBotton() {
		return mSafeAreaBotton;
	}

	public Units getSafeAreaLeft() {
		return mSafeAreaLeft;
	}

	public Units getSafeAreaLeftMetric() {
		return mSafeAreaLeftMetric;
	}

	public Units getSafeAreaRight() {
		return mSafeAreaRight;
	}

	public Units getSafeAreaRightMetric() {
		return mSafeAreaRightMetric;
	}

	public Units getSafeAreaTop() {
		return mSafeAreaTop;
	}

	public Units getSafeAreaTopMetric() {
		return mSafeAreaTopMetric;
	}

	public Integer getSetSize() {
		return mSetSize;
	}

	public String getShortTitle() {
		return mShortTitle;
	}

	public String getShortTitleVariantsGroup() {
		return mShortTitleVariantsGroup;
	}
	
	public String getSoldAs() {
		return mSoldAs;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller's edits change this object's spine
	 * widths. The List suffix makes the bean property spineWidthList. A null return and an empty
	 * list are different states.
	 */
	public List<String> getSpineWidthList() {
		return mSpineWidth;
	}

	public String getStoreCrossSellImage() {
		return mStoreCrossSellImage;
	}

	public String getStoreProductBadge() {
		return mStoreProductBadge;
	}

	public String getStoreProductOverlayLandscape() {
		return mStoreProductOverlayLandscape;
	}

	public String getStoreProductOverlayLandscapeSmall() {
		return mStoreProductOverlayLandscapeSmall;
	}

	public String getStoreProductOverlayPortrait() {
		return mStoreProductOverlayPortrait;
	}

	public String getStoreProductOverlayPortraitSmall() {
		return mStoreProductOverlayPortraitSmall;
	}

	public String getSubtype() {
		return mSubtype;
	}

	public String getSubtypeImage() {
		return mSubtypeImage;
	}

	public String getSubtypeName() {
		return mSubtypeName;
	}

	public String getSubtypePunchLine() {
		return mSubtypePunchLine;
	}

	public String getSupplementalProductTitle() {
		return mSupplementalProductTitle;
	}

	public Units getSurfaceHeight() {
		return mSurfaceHeight;
	}

	public Units getSurfaceHeightMetric() {
		return mSurfaceHeightMetric;
	}

	/**
	 * The pixel sizes are Floats, while the plain and Metric surface sizes are Units. This class
	 * does no conversion between them, so each must be read in its own measure.
	 */
	public Float getSurfaceHeightPixels() {
		return mSurfaceHeightPixels;
	}

	public Units getSurfaceWidth() {
		return mSurfaceWidth;
	}

	public Units getSurfaceWidthMetric() {
		return mSurfaceWidthMetric;
	}

	public Float getSurfaceWidthPixels() {
		return mSurfaceWidthPixels;
	}

	public String getUnspscCode() {
		return mUnspscCode;
	}

	public String getUpsellDescriptionMobile() {
		return mUpsellDescriptionMobile;
	}

	public String getUpsellTitleMobile() {
		return mUpsellTitleMobile;
	}

	public String getUrl() {
		return mUrl;
	}

	public Integer getVariantPriority() {
		return mVariantPriority;
	}

	public String getVariantsGroupId() {
		return mVariantsGroupId;
	}

	public Units getWidth() {
		return mWidth;
	}

	public Units getWrapBottom() {
		return mWrapBottom;
	}

	public Units getWrapLeft() {
		return mWrapLeft;
	}

	public Units getWrapRight() {
		return mWrapRight;
	}

	public Units getWrapTop() {
		return mWrapTop;
	}

}
