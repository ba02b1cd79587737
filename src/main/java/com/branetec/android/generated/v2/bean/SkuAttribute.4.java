package com.branetec.android.generated.v2.bean;

import java.io.Serializable;

/**
 * Bean of product attributes held as plain fields. Because it is Serializable, every non-transient
 * field type must also be serializable, including Units, or writing an instance throws
 * NotSerializableException. Adding a field of another type brings the same requirement.
 */
public class SkuAttribute implements Serializable {
	/**
	 * Every field is a reference type, so each one can be null, and the hash below treats that as
	 * a legal state. Even the numeric and flag fields use boxed types (Float, Integer, Boolean)
	 * rather than primitives, so an unset value stays distinct from zero or false.
	 */
	private String mPageFinish;
	private String mPageFinishName;
	private String mCoverTypeName;
	private String mBookTypeIcon;
	private String mFrameColorId;
	private String mFrameColorIdName;
	private String mCanvasDepth;
	private String mCanvasDepthName;
	private String mCanvasDepthPunchLine;
	private String mCanvasDepthImage;
	private String mMaterial;
	private String mMaterialName;
	private String mMaterialPunchLine;
	private String mMaterialImage;
	private String mMobileBuilderProductCategory;
	private String mLongDescription;
	private String mMobileAlignmentPointsLandscape;
	private String mMobileLeftWrapAlignmentPointsLandscape;
	private String mDesignProductSubCategory;
	private String mFinishName;
	private String mOrientation;
	/**
	 * Float, not float, so a missing ratio is null rather than 0.0f. Readers that unbox this field
	 * without a null check throw NullPointerException.
	 */
	private Float mPreviewHeightRatio;
	private String mAlternateProductImageUrl1;
	private String mAlternateProductImageUrl2;
	private String mAlternateProductImageUrl3;
	private String mAlternateProductImageUrl4;
	private String mAlternateProductImageMobileUrl1;
	private String mAlternateProductImageMobileUrl2;
	private String mAlternateProductImageMobileUrl3;
	private String mAlternateProductImageMobileUrl4;
	private String mMobileShortTitle;
	private String mDescriptionBulletItem1;
	private String mDescriptionBulletItem2;
	private String mDescriptionBulletItem3;
	private String mDescriptionBulletItem4;
	private String mDescriptionBulletItem5;
	private String mDescriptionBulletMobileItem1;
	private String mDescriptionBulletMobileItem2;
	private String mDescriptionBulletMobileItem3;
	private String mDescriptionBulletMobileItem4;
	private String mDescriptionBulletMobileItem5;
	private String mDescriptionBulletMobileItem6;
	private String mDieCut;
	private String mDieCutName;
	private String mDimensions;
	private String mDimensions2;
	private String mDimensionsPunchLine;
	private String mDimensionsIcon;
	private String mPaperType;
	private String mPaperTypeName;
	private String mMobileProductBackgroundLandscape;
	/**
	 * Units values take part in the hash through their own hashCode. An instance is only as stable
	 * in a hash-based collection as the Units objects it holds.
	 */
	private Units mBleedLeftMetric;
	private Units mBleedBottomMetric;
	private Units mBleedTopMetric;
	private Units mBleedRightMetric;
	private Float mPreviewWidthRatio;
	private String mDispersionProductCategory;
	private String mDesignProductCategory;
	private Integer mLegacyFinishMrchOID;
	private String mLegacyUPC;
	private Units mHeight;
	private Units mBleedLeft;
	private Units mBleedBottom;
	private Units mBleedTop;
	private String mCartProductCategory;
	private String mBuilderProductCategory;
	private String mDefaultMailOrderProduct;
	private Integer mLegacyMrchOID;
	private String mPrimaryImage;
	private String mMobilePrimaryImage;
	private String mMobileUpsellImage;
	private String mCrossSellDescriptionMobile;
	private String mMobileCrossSellImage;
	private String mCrossSellTitleMobile;
	private String mCrossSellTitle;
	private String mCrossSellDescription;
	private Integer mMaximumNumberOfSurfaces;
	private Integer mMinimumNumberOfSurfaces;
	private String mFinish;
	private String mLongTitleVariantsGroup;
	/**
	 * A Boolean that can be null, so it has three states: true, false and unset. The unset state
	 * hashes as 0, not as the value for false.
	 */
	private Boolean mFulfillable;
	private String mLongTitle;
	private Units mBleedRight;
	private Integer mMinimumResolution;
	private Integer mBuilderThumbnailWidth;
	private Float mPrice;
	private Integer mPriceUnits;
	private Units mCoverWidth;
	private Units mCoverHeight;
	private Units mCoverWrapRight;
	private Units mCoverWrapLeft;
	private Units mCoverWrapBottom;
	private Units mCoverWrapTop;
	private Boolean mCustomCover;
	private String mCoverType;
	private String mBinding;
	private String mBindingName;
	private String mBindingIcon;
	private String mColorIdIcon;
	private String mColorIdName;
	private String mColorId;
	private String mMobileStoreTile;
	private String mCoupon;
	private Float mPreviewTopRatio;
	private Float mPreviewBottomRatio;
	private Float mPreviewLeftRatio;
	private Float mPreviewRightRatio;
	private String mMobileProductOverlayLandscape;
	private String mMobileProductOverlayPortrait;
	private String mMobileProductOverlayLandscapeBack;
	private String mMobileProductOverlayPortraitBack;
	private String mMobileProductUnderlaySquare;
	private String mMobileProductUnderlayLandscape;
	private String mMobileProductUnderlayPortrait;
	private String mMobileProductBackgroundPortrait;
	private String mMobileAlignmentPointsPortrait;
	private String mMobileLeftWrapAlignmentPointsPortrait;
	private Units mPaperWeight;
	private Boolean mMobileViewInHome;
	private String mBuilderProductSubCategory;
	private String mAndroid3dModel;
	private Boolean mMailForMe;
	private String mMailForMeDescription1;
	private String mMailForMeDescription2;
	private String mIncludeAddressPrinting;
	private Integer mAdditionalSurfacesIncrement;
	private Boolean mAdditionalSurfaces;

	/**
	 * Folds every hashed field into one int, starting from 1 and multiplying by 31 before each
	 * addition. Two instances that are meant to be equal must give the same result. Any field
	 * added to or dropped from an equality rule must be added to or dropped from this method in
	 * step. The result depends on mutable fields, so changing one of them while the instance is a
	 * key in a HashMap or an element of a HashSet leaves it in the wrong bucket, where lookups and
	 * removals miss it.
	 */
	@Override
	public int hashCode() {
		// Seed of 1 rather than 0, so leading null fields still change the result through the
		// multiplications. With every hashed field null, the result is 31 raised to the number of
		// hashed fields, wrapped to 32 bits.
		int result = 1;
		// A null field adds 0, so null and a value whose hash is 0 (for example Integer 0) collide
		// in that slot. This is allowed but loses spread. Worked example: if the first field were
		// "a" (hash 97), result becomes 31 * 1 + 97 = 128. A null second field then gives 128 * 31
		// + 0 = 3968. int arithmetic wraps silently on overflow, so large or negative results are
		// normal.
		result = 31 * result + (mPageFinish == null ? 0 : mPageFinish.hashCode());
		result = 31 * result + (mPageFinishName == null ? 0 : mPageFinishName.hashCode());
		result = 31 * result + (mCoverTypeName == null ? 0 : mCoverTypeName.hashCode());
		result = 31 * result + (mBookTypeIcon == null ? 0 : mBookTypeIcon.hashCode());
		result = 31 * result + (mFrameColorId == null ? 0 : mFrameColorId.hashCode());
		result = 31 * result + (mFrameColorIdName == null ? 0 : mFrameColorIdName.hashCode());
		// The order of these lines fixes the value. Swapping two lines changes the hash of nearly
		// every instance, so any hash saved outside the running process stops matching after such
		// an edit.
		result = 31 * result + (mProductFrameIcon == null ? 0 : mProductFrameIcon.hashCode());
		result = 31 * result + (mSubtype == null ? 0 : mSubtype.hashCode());
		result = 31 * result + (mSubtypeName == null ? 0 : mSubtypeName.hashCode());
		result = 31 * result + (mSubtypePunchLine == null ? 0 : mSubtypePunchLine.hashCode());
		result = 31 * result + (mSubtypeImage == null ? 0 : mSubtypeImage.hashCode());
		result = 31 * result + (mCanvasDepth == null ? 0 : mCanvasDepth.hashCode());
		result = 31 * result + (mCanvasDepthName == null ? 0 : mCanvasDepthName.hashCode());
		result = 31 * result + (mCanvasDepthPunchLine == null ? 0 : mCanvasDepthPunchLine.hashCode());
		result = 31 * result + (mCanvasDepthImage == null ? 0 : mCanvasDepthImage.hashCode());
		result = 31 * result + (mMaterial == null ? 0 : mMaterial.hashCode());
		result = 31 * result + (mMaterialName == null ? 0 : mMaterialName.hashCode());
		result = 31 * result + (mMaterialPunchLine == null ? 0 : mMaterialPunchLine.hashCode());
		result = 31 * result + (mMaterialImage == null ? 0 : mMaterialImage.hashCode());
		result = 31 * result + (mProductVariesBy == null ? 0 : mProductVariesBy.hashCode());
		result = 31 * result + (mMobileBuilderProductCategory == null ? 0 : mMobileBuilderProductCategory.hashCode());
		result = 31 * result + (mLongDescription == null ? 0 : mLongDescription.hashCode());
		result = 31 * result + (mMobileAlignmentPointsLandscape == null ? 0 : mMobileAlignmentPointsLandscape.hashCode());
		result = 31 * result + (mMobileLeftWrapAlignmentPointsLandscape == null ? 0 : mMobileLeftWrapAlignmentPointsLandscape.hashCode());
		result = 31 * result + (mRenderingCategory == null ? 0 : mRenderingCategory.hashCode());
		result = 31 * result + (mProductSubCategory == null ? 0 : mProductSubCategory.hashCode());
		result = 31 * result + (mProductSubCategoryId == null ? 0 : mProductSubCategoryId.hashCode());
		result = 31 * result + (mDesignProductSubCategory == null ? 0 : mDesignProductSubCategory.hashCode());
		result = 31 * result + (mSurfaceWidthPixels == null ? 0 : mSurfaceWidthPixels.hashCode());
		result = 31 * result + (mFinishName == null ? 0 : mFinishName.hashCode());
		result = 31 * result + (mOrientation == null ? 0 : mOrientation.hashCode());
		result = 31 * result + (mSafeAreaRightMetric == null ? 0 : mSafeAreaRightMetric.hashCode());
		result = 31 * result + (mSafeAreaLeftMetric == null ? 0 : mSafeAreaLeftMetric.hashCode());
		result = 31 * result + (mSafeAreaBottomMetric == null ? 0 : mSafeAreaBottomMetric.hashCode());
		result = 31 * result + (mSafeAreaTopMetric == null ? 0 : mSafeAreaTopMetric.hashCode());
		// Float.hashCode uses the float's bit pattern. 0.0f and -0.0f therefore hash differently,
		// and every NaN hashes the same, so values that compare equal with == can still give
		// different hashes here.
		result = 31 * result + (mPreviewHeightRatio == null ? 0 : mPreviewHeightRatio.hashCode());
		result = 31 * result + (mAlternateProductImageUrl1 == null ? 0 : mAlternateProductImageUrl1.hashCode());
		result = 31 * result + (mAlternateProductImageUrl2 == null ? 0 : mAlternateProductImageUrl2.hashCode());
		result = 31 * result + (mAlternateProductImageUrl3 == null ? 0 : mAlternateProductImageUrl3.hashCode());
		result = 31 * result + (mAlternateProductImageUrl4 == null ? 0 : mAlternateProductImageUrl4.hashCode());
		result = 31 * result + (mAlternateProductImageMobileUrl1 == null ? 0 : mAlternateProductImageMobileUrl1.hashCode());
		result = 31 * result + (mAlternateProductImageMobileUrl2 == null ? 0 : mAlternateProductImageMobileUrl2.hashCode());
		result = 31 * result + (mAlternateProductImageMobileUrl3 == null ? 0 : mAlternateProductImageMobileUrl3.hashCode());
		result = 31 * result + (mAlternateProductImageMobileUrl4 == null ? 0 : mAlternateProductImageMobileUrl4.hashCode());
		result = 31 * result + (mMobileShortTitle == null ? 0 : mMobileShortTitle.hashCode());
		result = 31 * result + (mSurfaceHeightPixels == null ? 0 : mSurfaceHeightPixels.hashCode());
		result = 31 * result + (mDescriptionBulletItem1 == null ? 0 : mDescriptionBulletItem1.hashCode());
		result = 31 * result + (mDescriptionBulletItem2 == null ? 0 : mDescriptionBulletItem2.hashCode());
		result = 31 * result + (mDescriptionBulletItem3 == null ? 0 : mDescriptionBulletItem3.hashCode());
		result = 31 * result + (mDescriptionBulletItem4 == null ? 0 : mDescriptionBulletItem4.hashCode());
		result = 31 * result + (mDescriptionBulletItem5 == null ? 0 : mDescriptionBulletItem5.hashCode());
		result = 31 * result + (mDescriptionBulletMobileItem1 == null ? 0 : mDescriptionBulletMobileItem1.hashCode());
		result = 31 * result + (mDescriptionBulletMobileItem2 == null ? 0 : mDescriptionBulletMobileItem2.hashCode());
		result = 31 * result + (mDescriptionBulletMobileItem3 == null ? 0 : mDescriptionBulletMobileItem3.hashCode());
		result = 31 * result + (mDescriptionBulletMobileItem4 == null ? 0 : mDescriptionBulletMobileItem4.hashCode());
		result = 31 * result + (mDescriptionBulletMobileItem5 == null ? 0 : mDescriptionBulletMobileItem5.hashCode());
		result = 31 * result + (mDescriptionBulletMobileItem6 == null ? 0 : mDescriptionBulletMobileItem6.hashCode());
		result = 31 * result + (mDieCut == null ? 0 : mDieCut.hashCode());
		result = 31 * result + (mDieCutName == null ? 0 : mDieCutName.hashCode());
		result = 31 * result + (mDimensions == null ? 0 : mDimensions.hashCode());
		result = 31 * result + (mDimensions2 == null ? 0 : mDimensions2.hashCode());
		result = 31 * result + (mDimensionsPunchLine == null ? 0 : mDimensionsPunchLine.hashCode());
		result = 31 * result + (mDimensionsIcon == null ? 0 : mDimensionsIcon.hashCode());
		result = 31 * result + (mPaperType == null ? 0 : mPaperType.hashCode());
		result = 31 * result + (mPaperTypeName == null ? 0 : mPaperTypeName.hashCode());
		result = 31 * result + (mProductCategory == null ? 0 : mProductCategory.hashCode());
		result = 31 * result + (mProductCategoryId == null ? 0 : mProductCategoryId.hashCode());
		result = 31 * result + (mMobileProductBackgroundLandscape == null ? 0 : mMobileProductBackgroundLandscape.hashCode());
		result = 31 * result + (mBleedLeftMetric == null ? 0 : mBleedLeftMetric.hashCode());
		result = 31 * result + (mBleedBottomMetric == null ? 0 : mBleedBottomMetric.hashCode());
		result = 31 * result + (mBleedTopMetric == null ? 0 : mBleedTopMetric.hashCode());
		result = 31 * result + (mBleedRightMetric == null ? 0 : mBleedRightMetric.hashCode());
		result = 31 * result + (mSurfaceHeightMetric == null ? 0 : mSurfaceHeightMetric.hashCode());
		result = 31 * result + (mSurfaceWidthMetric == null ? 0 : mSurfaceWidthMetric.hashCode());
		result = 31 * result + (mPreviewWidthRatio == null ? 0 : mPreviewWidthRatio.hashCode());
		result = 31 * result + (mDispersionProductCategory == null ? 0 : mDispersionProductCategory.hashCode());
		result = 31 * result + (mDesignProductCategory == null ? 0 : mDesignProductCategory.hashCode());
		// Integer.hashCode is the int value itself, so this field adds its number directly before
		// the next multiply by 31.
		result = 31 * result + (mLegacyFinishMrchOID == null ? 0 : mLegacyFinishMrchOID.hashCode());
		result = 31 * result + (mSafeAreaLeft == null ? 0 : mSafeAreaLeft.hashCode());
		result = 31 * result + (mLegacyUPC == null ? 0 : mLegacyUPC.hashCode());
		result = 31 * result + (mVariantPriority == null ? 0 : mVariantPriority.hashCode());
		result = 31 * result + (mHeight == null ? 0 : mHeight.hashCode());
		result = 31 * result + (mBleedLeft == null ? 0 : mBleedLeft.hashCode());
		result = 31 * result + (mBleedBottom == null ? 0 : mBleedBottom.hashCode());
		result = 31 * result + (mUnspscCode == null ? 0 : mUnspscCode.hashCode());
		result = 31 * result + (mShortTitleVariantsGroup == null ? 0 : mShortTitleVariantsGroup.hashCode());
		result = 31 * result + (mBleedTop == null ? 0 : mBleedTop.hashCode());
		result = 31 * result + (mCartProductCategory == null ? 0 : mCartProductCategory.hashCode());
		result = 31 * result + (mBuilderProductCategory == null ? 0 : mBuilderProductCategory.hashCode());
		result = 31 * result + (mPublish == null ? 0 : mPublish.hashCode());
		result = 31 * result + (mDefaultMailOrderProduct == null ? 0 : mDefaultMailOrderProduct.hashCode());
		result = 31 * result + (mLegacyMrchOID == null ? 0 : mLegacyMrchOID.hashCode());
		result = 31 * result + (mWidth == null ? 0 : mWidth.hashCode());
		result = 31 * result + (mSafeAreaBotton == null ? 0 : mSafeAreaBotton.hashCode());
		result = 31 * result + (mSafeAreaRight == null ? 0 : mSafeAreaRight.hashCode());
		result = 31 * result + (mSurfaceHeight == null ? 0 : mSurfaceHeight.hashCode());
		result = 31 * result + (mSurfaceWidth == null ? 0 : mSurfaceWidth.hashCode());
		result = 31 * result + (mPrimaryImage == null ? 0 : mPrimaryImage.hashCode());
		result = 31 * result + (mMobilePrimaryImage == null ? 0 : mMobilePrimaryImage.hashCode());
		result = 31 * result + (mMobileUpsellImage == null ? 0 : mMobileUpsellImage.hashCode());
		result = 31 * result + (mUpsellTitleMobile == null ? 0 : mUpsellTitleMobile.hashCode());
		result = 31 * result + (mUpsellDescriptionMobile == null ? 0 : mUpsellDescriptionMobile.hashCode());
		result = 31 * result + (mCrossSellDescriptionMobile == null ? 0 : mCrossSellDescriptionMobile.hashCode());
		result = 31 * result + (mMobileCrossSellImage == null ? 0 : mMobileCrossSellImage.hashCode());
		result = 31 * result + (mCrossSellTitleMobile == null ? 0 : mCrossSellTitleMobile.hashCode());
		result = 31 * result + (mCrossSellTitle == null ? 0 : mCrossSellTitle.hashCode());
		result = 31 * result + (mCrossSellDescription == null ? 0 : mCrossSellDescription.hashCode());
		result = 31 * result + (mStoreCrossSellImage == null ? 0 : mStoreCrossSellImage.hashCode());
		result = 31 * result + (mMaximumNumberOfSurfaces == null ? 0 : mMaximumNumberOfSurfaces.hashCode());
		result = 31 * result + (mMinimumNumberOfSurfaces == null ? 0 : mMinimumNumberOfSurfaces.hashCode());
		result = 31 * result + (mFinish == null ? 0 : mFinish.hashCode());
		result = 31 * result + (mRenderable == null ? 0 : mRenderable.hashCode());
		result = 31 * result + (mLongTitleVariantsGroup == null ? 0 : mLongTitleVariantsGroup.hashCode());
		result = 31 * result + (mPrintResolution == null ? 0 : mPrintResolution.hashCode());
		result = 31 * result + (mShortTitle == null ? 0 : mShortTitle.hashCode());
		// Boolean.hashCode is 1231 for true and 1237 for false. Both differ from the 0 used for
		// null, so all three states spread apart.
		result = 31 * result + (mFulfillable == null ? 0 : mFulfillable.hashCode());
		result = 31 * result + (mVariantsGroupId == null ? 0 : mVariantsGroupId.hashCode());
		result = 31 * result + (mLongTitle == null ? 0 : mLongTitle.hashCode());
		result = 31 * result + (mSafeAreaTop == null ? 0 : mSafeAreaTop.hashCode());
		result = 31 * result + (mBleedRight == null ? 0 : mBleedRight.hashCode());
		result = 31 * result + (mPrintAspectRatio == null ? 0 : mPrintAspectRatio.hashCode());
		result = 31 * result + (mMinimumResolution == null ? 0 : mMinimumResolution.hashCode());
		result = 31 * result + (mBuilderThumbnailWidth == null ? 0 : mBuilderThumbnailWidth.hashCode());
		result = 31 * result + (mSoldAs == null ? 0 : mSoldAs.hashCode());
		result = 31 * result + (mSetSize == null ? 0 : mSetSize.hashCode());
		// Like the other Float fields, this adds the bit-pattern hash. A price that is stored as
		// -0.0f hashes differently from one stored as 0.0f.
		result = 31 * result + (mPrice == null ? 0 : mPrice.hashCode());
		result = 31 * result + (mPriceUnits == null ? 0 : mPriceUnits.hashCode());
		result = 31 * result + (mCoverWidth == null ? 0 : mCoverWidth.hashCode());
		result = 31 * result + (mCoverHeight == null ? 0 : mCoverHeight.hashCode());
		result = 31 * result + (mSpineWidth == null ? 0 : mSpineWidth.hashCode());
		result = 31 * result + (mCoverWrapRight == null ? 0 : mCoverWrapRight.hashCode());
		result = 31 * result + (mCoverWrapLeft == null ? 0 : mCoverWrapLeft.hashCode());
		result = 31 * result + (mCoverWrapBottom == null ? 0 : mCoverWrapBottom.hashCode());
		result = 31 * result + (mCoverWrapTop == null ? 0 : mCoverWrapTop.hashCode());
		result = 31 * result + (mCustomCover == null ? 0 : mCustomCover.hashCode());
		result = 31 * result + (mCoverType == null ? 0 : mCoverType.hashCode());
		result = 31 * result + (mBinding == null ? 0 : mBinding.hashCode());
		result = 31 * result + (mBindingName == null ? 0 : mBindingName.hashCode());
		result = 31 * result + (mBindingIcon == null ? 0 : mBindingIcon.hashCode());
		result = 31 * result + (mWrapRight == null ? 0 : mWrapRight.hashCode());
		result = 31 * result + (mWrapLeft == null ? 0 : mWrapLeft.hashCode());
		result = 31 * result + (mWrapBottom == null ? 0 : mWrapBottom.hashCode());
		result = 31 * result + (mWrapTop == null ? 0 : mWrapTop.hashCode());
		result = 31 * result + (mColorIdIcon == null ? 0 : mColorIdIcon.hashCode());
		result = 31 * result + (mColorIdName == null ? 0 : mColorIdName.hashCode());
		result = 31 * result + (mColorId == null ? 0 : mColorId.hashCode());
		result = 31 * result + (mMobileStoreTile == null ? 0 : mMobileStoreTile.hashCode());
		result = 31 * result + (mCoupon == null ? 0 : mCoupon.hashCode());
		result = 31 * result + (mUrl == null ? 0 : mUrl.hashCode());
		result = 31 * result + (mPreviewTopRatio == null ? 0 : mPreviewTopRatio.hashCode());
		result = 31 * result + (mPreviewBottomRatio == null ? 0 : mPreviewBottomRatio.hashCode());
		result = 31 * result + (mPreviewLeftRatio == null ? 0 : mPreviewLeftRatio.hashCode());
		result = 31 * result + (mPreviewRightRatio == null ? 0 : mPreviewRightRatio.hashCode());
		result = 31 * result + (mProductBackgroundTransparency == null ? 0 : mProductBackgroundTransparency.hashCode());
		result = 31 * result + (mMobileProductOverlayLandscape == null ? 0 : mMobileProductOverlayLandscape.hashCode());
		result = 31 * result + (mMobileProductOverlayPortrait == null ? 0 : mMobileProductOverlayPortrait.hashCode());
		result = 31 * result + (mMobileProductOverlayLandscapeBack == null ? 0 : mMobileProductOverlayLandscapeBack.hashCode());
		result = 31 * result + (mMobileProductOverlayPortraitBack == null ? 0 : mMobileProductOverlayPortraitBack.hashCode());
		result = 31 * result + (mMobileProductUnderlaySquare == null ? 0 : mMobileProductUnderlaySquare.hashCode());
		result = 31 * result + (mMobileProductUnderlayLandscape == null ? 0 : mMobileProductUnderlayLandscape.hashCode());
		result = 31 * result + (mMobileProductUnderlayPortrait == null ? 0 : mMobileProductUnderlayPortrait.hashCode());
		result = 31 * result + (mMobileProductBackgroundPortrait == null ? 0 : mMobileProductBackgroundPortrait.hashCode());
		result = 31 * result + (mMobileAlignmentPointsPortrait == null ? 0 : mMobileAlignmentPointsPortrait.hashCode());
		result = 31 * result + (mMobileLeftWrapAlignmentPointsPortrait == null ? 0 : mMobileLeftWrapAlignmentPointsPortrait.hashCode());
		result = 31 * result + (mProductOverlayDesignTrayLandscape == null ? 0 : mProductOverlayDesignTrayLandscape.hashCode());
		result = 31 * result + (mSupplementalProductTitle == null ? 0 : mSupplementalProductTitle.hashCode());
		// Units again contributes through its own hashCode. If Units does not hash by value, two
		// instances holding equal measurements can still hash apart.
		result = 31 * result + (mPaperWeight == null ? 0 : mPaperWeight.hashCode());
		result = 31 * result + (mMobileViewInHome == null ? 0 : mMobileViewInHome.hashCode());
		result = 31 * result + (mStoreProductBadge == null ? 0 : mStoreProductBadge.hashCode());
		result = 31 * result + (mBuilderProductSubCategory == null ? 0 : mBuilderProductSubCategory.hashCode());
		result = 31 * result + (mStoreProductOverlayPortraitSmall == null ? 0 : mStoreProductOverlayPortraitSmall.hashCode());
		result = 31 * result + (mStoreProductOverlayPortrait == null ? 0 : mStoreProductOverlayPortrait.hashCode());
		result = 31 * result + (mStoreProductOverlayLandscapeSmall == null ? 0 : mStoreProductOverlayLandscapeSmall.hashCode());
		result = 31 * result + (mStoreProductOverlayLandscape == null ? 0 : mStoreProductOverlayLandscape.hashCode());
		result = 31 * result + (mAndroid3dModel == null ? 0 : mAndroid3dModel.hashCode());
		result = 31 * result + (mMailForMe == null ? 0 : mMailForMe.hashCode());
		result = 31 * result + (mMailForMeDescription1 == null ? 0 : mMailForMeDescription1.hashCode());
		result = 31 * result + (mMailForMeDescription2 == null ? 0 : mMailForMeDescription2.hashCode());
		result = 31 * result + (mIncludeAddressPrinting == null ? 0 : mIncludeAddressPrinting.hashCode());
		result = 31 * result + (mAdditionalSurfacesIncrement == null ? 0 : mAdditionalSurfacesIncrement.hashCode());
		// Last field folded in. Its hash is added without a further multiply, so a change here
		// shifts the result by exactly the change in this field's hash.
		result = 31 * result + (mAdditionalSurfaces == null ? 0 : mAdditionalSurfaces.hashCode());
		// May be any int, including negative values. Callers that need a non-negative index must
		// map it themselves, for example with Math.floorMod.
		return result;
	}

}
