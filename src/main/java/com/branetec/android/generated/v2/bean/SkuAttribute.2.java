package com.branetec.android.generated.v2.bean;

import java.io.Serializable;

/**
 * Serializable holder for one SKU's catalog attributes. Every field is a boxed or reference type,
 * so any attribute can be null. Null means "not supplied" and is kept apart from false, zero or an
 * empty string.
 */
public class SkuAttribute implements Serializable {
    /**
     * In equals, null, TRUE and FALSE are three different values here, and the same holds for
     * every Boolean field below.
     */
    private Boolean mAdditionalSurfaces;
    private Integer mAdditionalSurfacesIncrement;
    private String mAlternateProductImageMobileUrl1;
    private String mAlternateProductImageMobileUrl2;
    private String mAlternateProductImageMobileUrl3;
    private String mAlternateProductImageMobileUrl4;
    private String mAlternateProductImageUrl1;
    private String mAlternateProductImageUrl2;
    private String mAlternateProductImageUrl3;
    private String mAlternateProductImageUrl4;
    private String mAndroid3dModel;
    private String mBinding;
    private String mBindingIcon;
    private String mBindingName;
    private Units mBleedBottom;
    private Units mBleedBottomMetric;
    private Units mBleedLeft;
    private Units mBleedLeftMetric;
    private Units mBleedRight;
    private Units mBleedRightMetric;
    private Units mBleedTop;
    private Units mBleedTopMetric;
    private String mBookTypeIcon;
    private String mBuilderProductCategory;
    private String mBuilderProductSubCategory;
    private Integer mBuilderThumbnailWidth;
    private String mCanvasDepth;
    private String mCanvasDepthImage;
    private String mCanvasDepthName;
    private String mCanvasDepthPunchLine;
    private String mCartProductCategory;
    private String mColorId;
    private String mColorIdIcon;
    private String mColorIdName;
    private String mCoupon;
    private Units mCoverHeight;
    private String mCoverType;
    private String mCoverTypeName;
    private Units mCoverWidth;
    private Units mCoverWrapBottom;
    private Units mCoverWrapLeft;
    private Units mCoverWrapRight;
    private Units mCoverWrapTop;
    private String mCrossSellDescription;
    private String mCrossSellDescriptionMobile;
    private String mCrossSellTitle;
    private String mCrossSellTitleMobile;
    private Boolean mCustomCover;
    private String mDefaultMailOrderProduct;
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
    private String mDesignProductCategory;
    private String mDesignProductSubCategory;
    private String mDieCut;
    private String mDieCutName;
    private String mDimensions;
    private String mDimensions2;
    private String mDimensionsIcon;
    private String mDimensionsPunchLine;
    private String mDispersionProductCategory;
    private String mFinish;
    private String mFinishName;
    private String mFrameColorId;
    private String mFrameColorIdName;
    private Boolean mFulfillable;
    private Units mHeight;
    private String mIncludeAddressPrinting;
    /**
     * Integer fields compare by value in equals, so two separately boxed values of 100000 are
     * equal even though == on them may be false.
     */
    private Integer mLegacyFinishMrchOID;
    private Integer mLegacyMrchOID;
    private String mLegacyUPC;
    private String mLongDescription;
    private String mLongTitle;
    private String mLongTitleVariantsGroup;
    private Boolean mMailForMe;
    private String mMailForMeDescription1;
    private String mMailForMeDescription2;
    private String mMaterial;
    private String mMaterialImage;
    private String mMaterialName;
    private String mMaterialPunchLine;
    private Integer mMaximumNumberOfSurfaces;
    private Integer mMinimumNumberOfSurfaces;
    private Integer mMinimumResolution;
    private String mMobileAlignmentPointsLandscape;
    private String mMobileAlignmentPointsPortrait;
    private String mMobileBuilderProductCategory;
    private String mMobileCrossSellImage;
    private String mMobileLeftWrapAlignmentPointsLandscape;
    private String mMobileLeftWrapAlignmentPointsPortrait;
    private String mMobilePrimaryImage;
    private String mMobileProductBackgroundLandscape;
    private String mMobileProductBackgroundPortrait;
    private String mMobileProductOverlayLandscape;
    private String mMobileProductOverlayLandscapeBack;
    private String mMobileProductOverlayPortrait;
    private String mMobileProductOverlayPortraitBack;
    private String mMobileProductUnderlayLandscape;
    private String mMobileProductUnderlayPortrait;
    private String mMobileProductUnderlaySquare;
    private String mMobileShortTitle;
    private String mMobileStoreTile;
    private String mMobileUpsellImage;
    private Boolean mMobileViewInHome;
    private String mOrientation;
    private String mPageFinish;
    private String mPageFinishName;
    private String mPaperType;
    private String mPaperTypeName;
    private Units mPaperWeight;
    /**
     * The preview ratios are Float, and equals matches their exact bit patterns, not a tolerance.
     * A ratio computed one way can differ in its last bit from the same ratio parsed from text.
     */
    private Float mPreviewBottomRatio;
    private Float mPreviewHeightRatio;
    private Float mPreviewLeftRatio;
    private Float mPreviewRightRatio;
    private Float mPreviewTopRatio;
    private Float mPreviewWidthRatio;
    /**
     * The price is a Float. It follows the same exact-bits equality as the preview ratios and is
     * compared apart from mPriceUnits.
     */
    private Float mPrice;
    private Integer mPriceUnits;
    private String mPrimaryImage;


    /**
     * Two instances are equal only when every attribute field below matches, with null matching
     * only null. A field added to the class takes no part in equality until a check for it is
     * added here. Two instances that are equal here must also hash equally, so any change to this
     * field set has to be reflected in hashing.
     */
    @Override
    public boolean equals(Object obj) {
        // Comparing an instance with itself returns at once and skips all of the per-field checks
        // below.
        if (this == obj)
            return true;
        // A null argument is never equal to an instance.
        if (obj == null)
            return false;
        // instanceof, not an exact class match, so an instance of a subclass can compare equal to
        // a plain SkuAttribute when all of these fields match.
        if (!(obj instanceof SkuAttribute))
            return false;
        // The cast cannot fail here because the instanceof test above has already passed.
        SkuAttribute other = (SkuAttribute) obj;
        // Each block below follows the same null-safe pattern. If this side is null, the other
        // side must also be null. Otherwise this side's equals decides, so equals is never called
        // on a null field of this instance. String, Integer, Float and Boolean all return false
        // when handed null. The first mismatch returns false, and because the blocks are
        // independent their order changes only how soon a mismatch is found, never the result.
        if (mPageFinish == null) {
            if (other.mPageFinish != null)
                return false;
        } else if (!mPageFinish.equals(other.mPageFinish))
            return false;
        // A display name is compared in addition to its code, so two instances with the same page
        // finish code but different names are unequal.
        if (mPageFinishName == null) {
            if (other.mPageFinishName != null)
                return false;
        } else if (!mPageFinishName.equals(other.mPageFinishName))
            return false;

        if (mCoverTypeName == null) {
            if (other.mCoverTypeName != null)
                return false;
        } else if (!mCoverTypeName.equals(other.mCoverTypeName))
            return false;
        if (mBookTypeIcon == null) {
            if (other.mBookTypeIcon != null)
                return false;
        } else if (!mBookTypeIcon.equals(other.mBookTypeIcon))
            return false;
        if (mFrameColorId == null) {
            if (other.mFrameColorId != null)
                return false;
        } else if (!mFrameColorId.equals(other.mFrameColorId))
            return false;
        if (mFrameColorIdName == null) {
            if (other.mFrameColorIdName != null)
                return false;
        } else if (!mFrameColorIdName.equals(other.mFrameColorIdName))
            return false;
        if (mProductFrameIcon == null) {
            if (other.mProductFrameIcon != null)
                return false;
        } else if (!mProductFrameIcon.equals(other.mProductFrameIcon))
            return false;
        if (mSubtype == null) {
            if (other.mSubtype != null)
                return false;
        } else if (!mSubtype.equals(other.mSubtype))
            return false;
        if (mSubtypeName == null) {
            if (other.mSubtypeName != null)
                return false;
        } else if (!mSubtypeName.equals(other.mSubtypeName))
            return false;
        if (mSubtypePunchLine == null) {
            if (other.mSubtypePunchLine != null)
                return false;
        } else if (!mSubtypePunchLine.equals(other.mSubtypePunchLine))
            return false;
        if (mSubtypeImage == null) {
            if (other.mSubtypeImage != null)
                return false;
        } else if (!mSubtypeImage.equals(other.mSubtypeImage))
            return false;
        // String comparison is exact and case-sensitive, and surrounding whitespace counts. For
        // example, "0.75" and "0.75 " are different canvas depths.
        if (mCanvasDepth == null) {
            if (other.mCanvasDepth != null)
                return false;
        } else if (!mCanvasDepth.equals(other.mCanvasDepth))
            return false;
        if (mCanvasDepthName == null) {
            if (other.mCanvasDepthName != null)
                return false;
        } else if (!mCanvasDepthName.equals(other.mCanvasDepthName))
            return false;
        if (mCanvasDepthPunchLine == null) {
            if (other.mCanvasDepthPunchLine != null)
                return false;
        } else if (!mCanvasDepthPunchLine.equals(other.mCanvasDepthPunchLine))
            return false;
        if (mCanvasDepthImage == null) {
            if (other.mCanvasDepthImage != null)
                return false;
        } else if (!mCanvasDepthImage.equals(other.mCanvasDepthImage))
            return false;
        if (mMaterial == null) {
            if (other.mMaterial != null)
                return false;
        } else if (!mMaterial.equals(other.mMaterial))
            return false;
        if (mMaterialName == null) {
            if (other.mMaterialName != null)
                return false;
        } else if (!mMaterialName.equals(other.mMaterialName))
            return false;
        if (mMaterialPunchLine == null) {
            if (other.mMaterialPunchLine != null)
                return false;
        } else if (!mMaterialPunchLine.equals(other.mMaterialPunchLine))
            return false;
        if (mMaterialImage == null) {
            if (other.mMaterialImage != null)
                return false;
        } else if (!mMaterialImage.equals(other.mMaterialImage))
            return false;
        if (mProductVariesBy == null) {
            if (other.mProductVariesBy != null)
                return false;
        } else if (!mProductVariesBy.equals(other.mProductVariesBy))
            return false;
        if (mMobileBuilderProductCategory == null) {
            if (other.mMobileBuilderProductCategory != null)
                return false;
        } else if (!mMobileBuilderProductCategory
                .equals(other.mMobileBuilderProductCategory))
            return false;
        if (mLongDescription == null) {
            if (other.mLongDescription != null)
                return false;
        } else if (!mLongDescription.equals(other.mLongDescription))
            return false;
        if (mMobileAlignmentPointsLandscape == null) {
            if (other.mMobileAlignmentPointsLandscape != null)
                return false;
        } else if (!mMobileAlignmentPointsLandscape
                .equals(other.mMobileAlignmentPointsLandscape))
            return false;
        if (mMobileLeftWrapAlignmentPointsLandscape == null) {
            if (other.mMobileLeftWrapAlignmentPointsLandscape != null)
                return false;
        } else if (!mMobileLeftWrapAlignmentPointsLandscape
                .equals(other.mMobileLeftWrapAlignmentPointsLandscape))
            return false;
        if (mRenderingCategory == null) {
            if (other.mRenderingCategory != null)
                return false;
        } else if (!mRenderingCategory.equals(other.mRenderingCategory))
            return false;
        if (mProductSubCategory == null) {
            if (other.mProductSubCategory != null)
                return false;
        } else if (!mProductSubCategory.equals(other.mProductSubCategory))
            return false;
        if (mProductSubCategoryId == null) {
            if (other.mProductSubCategoryId != null)
                return false;
        } else if (!mProductSubCategoryId.equals(other.mProductSubCategoryId))
            return false;
        if (mDesignProductSubCategory == null) {
            if (other.mDesignProductSubCategory != null)
                return false;
        } else if (!mDesignProductSubCategory
                .equals(other.mDesignProductSubCategory))
            return false;
        // mSurfaceWidthPixels is compared independently of mSurfaceWidth and mSurfaceWidthMetric.
        // All three must match for equality.
        if (mSurfaceWidthPixels == null) {
            if (other.mSurfaceWidthPixels != null)
                return false;
        } else if (!mSurfaceWidthPixels.equals(other.mSurfaceWidthPixels))
            return false;
        if (mFinishName == null) {
            if (other.mFinishName != null)
                return false;
        } else if (!mFinishName.equals(other.mFinishName))
            return false;
        if (mOrientation == null) {
            if (other.mOrientation != null)
                return false;
        } else if (!mOrientation.equals(other.mOrientation))
            return false;
        // The metric safe-area values and the plain safe-area values further down are separate
        // fields. They are checked independently, and neither is derived from the other here.
        if (mSafeAreaRightMetric == null) {
            if (other.mSafeAreaRightMetric != null)
                return false;
        } else if (!mSafeAreaRightMetric.equals(other.mSafeAreaRightMetric))
            return false;
        if (mSafeAreaLeftMetric == null) {
            if (other.mSafeAreaLeftMetric != null)
                return false;
        } else if (!mSafeAreaLeftMetric.equals(other.mSafeAreaLeftMetric))
            return false;
        if (mSafeAreaBottomMetric == null) {
            if (other.mSafeAreaBottomMetric != null)
                return false;
        } else if (!mSafeAreaBottomMetric.equals(other.mSafeAreaBottomMetric))
            return false;
        if (mSafeAreaTopMetric == null) {
            if (other.mSafeAreaTopMetric != null)
                return false;
        } else if (!mSafeAreaTopMetric.equals(other.mSafeAreaTopMetric))
            return false;
        // Float.equals compares bit patterns. Two NaN values are therefore equal, while 0.0f and
        // -0.0f are not, which differs from what == gives for the same floats.
        if (mPreviewHeightRatio == null) {
            if (other.mPreviewHeightRatio != null)
                return false;
        } else if (!mPreviewHeightRatio.equals(other.mPreviewHeightRatio))
            return false;
        // The alternate image URLs are compared by slot. The same two URLs stored in slots 1 and 2
        // in swapped order make the instances unequal.
        if (mAlternateProductImageUrl1 == null) {
            if (other.mAlternateProductImageUrl1 != null)
                return false;
        } else if (!mAlternateProductImageUrl1.equals(other.mAlternateProductImageUrl1))
            return false;
        if (mAlternateProductImageUrl2 == null) {
            if (other.mAlternateProductImageUrl2 != null)
                return false;
        } else if (!mAlternateProductImageUrl2.equals(other.mAlternateProductImageUrl2))
            return false;
        if (mAlternateProductImageUrl3 == null) {
            if (other.mAlternateProductImageUrl3 != null)
                return false;
        } else if (!mAlternateProductImageUrl3.equals(other.mAlternateProductImageUrl3))
            return false;
        if (mAlternateProductImageUrl4 == null) {
            if (other.mAlternateProductImageUrl4 != null)
                return false;
        } else if (!mAlternateProductImageUrl4.equals(other.mAlternateProductImageUrl4))
            return false;
        // The mobile URL slots are checked apart from the non-mobile slots, so a match in one set
        // does not stand in for the other.
        if (mAlternateProductImageMobileUrl1 == null) {
            if (other.mAlternateProductImageMobileUrl1 != null)
                return false;
        } else if (!mAlternateProductImageMobileUrl1.equals(other.mAlternateProductImageMobileUrl1))
            return false;
        if (mAlternateProductImageMobileUrl2 == null) {
            if (other.mAlternateProductImageMobileUrl2 != null)
                return false;
        } else if (!mAlternateProductImageMobileUrl2.equals(other.mAlternateProductImageMobileUrl2))
            return false;
        if (mAlternateProductImageMobileUrl3 == null) {
            if (other.mAlternateProductImageMobileUrl3 != null)
                return false;
        } else if (!mAlternateProductImageMobileUrl3.equals(other.mAlternateProductImageMobileUrl3))
            return false;
        if (mAlternateProductImageMobileUrl4 == null) {
            if (other.mAlternateProductImageMobileUrl4 != null)
                return false;
        } else if (!mAlternateProductImageMobileUrl4.equals(other.mAlternateProductImageMobileUrl4))
            return false;
        if (mMobileShortTitle == null) {
            if (other.mMobileShortTitle != null)
                return false;
        } else if (!mMobileShortTitle.equals(other.mMobileShortTitle))
            return false;
        if (mSurfaceHeightPixels == null) {
            if (other.mSurfaceHeightPixels != null)
                return false;
        } else if (!mSurfaceHeightPixels.equals(other.mSurfaceHeightPixels))
            return false;
        // The bullet items are compared position by position, so the same text in a different slot
        // counts as a difference. There are five desktop bullets and six mobile bullets.
        if (mDescriptionBulletItem1 == null) {
            if (other.mDescriptionBulletItem1 != null)
                return false;
        } else if (!mDescriptionBulletItem1
                .equals(other.mDescriptionBulletItem1))
            return false;
        if (mDescriptionBulletItem2 == null) {
            if (other.mDescriptionBulletItem2 != null)
                return false;
        } else if (!mDescriptionBulletItem2
                .equals(other.mDescriptionBulletItem2))
            return false;
        if (mDescriptionBulletItem3 == null) {
            if (other.mDescriptionBulletItem3 != null)
                return false;
        } else if (!mDescriptionBulletItem3
                .equals(other.mDescriptionBulletItem3))
            return false;
        if (mDescriptionBulletItem4 == null) {
            if (other.mDescriptionBulletItem4 != null)
                return false;
        } else if (!mDescriptionBulletItem4
                .equals(other.mDescriptionBulletItem4))
            return false;
        if (mDescriptionBulletItem5 == null) {
            if (other.mDescriptionBulletItem5 != null)
                return false;
        } else if (!mDescriptionBulletItem5
                .equals(other.mDescriptionBulletItem5))
            return false;
        if (mDescriptionBulletMobileItem1 == null) {
            if (other.mDescriptionBulletMobileItem1 != null)
                return false;
        } else if (!mDescriptionBulletMobileItem1
                .equals(other.mDescriptionBulletMobileItem1))
            return false;
        if (mDescriptionBulletMobileItem2 == null) {
            if (other.mDescriptionBulletMobileItem2 != null)
                return false;
        } else if (!mDescriptionBulletMobileItem2
                .equals(other.mDescriptionBulletMobileItem2))
            return false;
        if (mDescriptionBulletMobileItem3 == null) {
            if (other.mDescriptionBulletMobileItem3 != null)
                return false;
        } else if (!mDescriptionBulletMobileItem3
                .equals(other.mDescriptionBulletMobileItem3))
            return false;
        if (mDescriptionBulletMobileItem4 == null) {
            if (other.mDescriptionBulletMobileItem4 != null)
                return false;
        } else if (!mDescriptionBulletMobileItem4
                .equals(other.mDescriptionBulletMobileItem4))
            return false;
        if (mDescriptionBulletMobileItem5 == null) {
            if (other.mDescriptionBulletMobileItem5 != null)
                return false;
        } else if (!mDescriptionBulletMobileItem5
                .equals(other.mDescriptionBulletMobileItem5))
            return false;
        if (mDescriptionBulletMobileItem6 == null) {
            if (other.mDescriptionBulletMobileItem6 != null)
                return false;
        } else if (!mDescriptionBulletMobileItem6
                .equals(other.mDescriptionBulletMobileItem6))
            return false;
        if (mDieCut == null) {
            if (other.mDieCut != null)
                return false;
        } else if (!mDieCut.equals(other.mDieCut))
            return false;
        if (mDieCutName == null) {
            if (other.mDieCutName != null)
                return false;
        } else if (!mDieCutName.equals(other.mDieCutName))
            return false;
        if (mDimensions == null) {
            if (other.mDimensions != null)
                return false;
        } else if (!mDimensions.equals(other.mDimensions))
            return false;
        if (mDimensions2 == null) {
            if (other.mDimensions2 != null)
                return false;
        } else if (!mDimensions2.equals(other.mDimensions2))
            return false;
        if (mDimensionsPunchLine == null) {
            if (other.mDimensionsPunchLine != null)
                return false;
        } else if (!mDimensionsPunchLine.equals(other.mDimensionsPunchLine))
            return false;
        if (mDimensionsIcon == null) {
            if (other.mDimensionsIcon != null)
                return false;
        } else if (!mDimensionsIcon.equals(other.mDimensionsIcon))
            return false;
        if (mPaperType == null) {
            if (other.mPaperType != null)
                return false;
        } else if (!mPaperType.equals(other.mPaperType))
            return false;
        if (mPaperTypeName == null) {
            if (other.mPaperTypeName != null)
                return false;
        } else if (!mPaperTypeName.equals(other.mPaperTypeName))
            return false;
        if (mProductCategory == null) {
            if (other.mProductCategory != null)
                return false;
        } else if (!mProductCategory.equals(other.mProductCategory))
            return false;
        if (mProductCategoryId == null) {
            if (other.mProductCategoryId != null)
                return false;
        } else if (!mProductCategoryId.equals(other.mProductCategoryId))
            return false;
        if (mMobileProductBackgroundLandscape == null) {
            if (other.mMobileProductBackgroundLandscape != null)
                return false;
        } else if (!mMobileProductBackgroundLandscape
                .equals(other.mMobileProductBackgroundLandscape))
            return false;
        // The bleed fields are Units values, so this comparison depends entirely on how Units
        // defines equals.
        if (mBleedLeftMetric == null) {
            if (other.mBleedLeftMetric != null)
                return false;
        } else if (!mBleedLeftMetric.equals(other.mBleedLeftMetric))
            return false;
        if (mBleedBottomMetric == null) {
            if (other.mBleedBottomMetric != null)
                return false;
        } else if (!mBleedBottomMetric.equals(other.mBleedBottomMetric))
            return false;
        if (mBleedTopMetric == null) {
            if (other.mBleedTopMetric != null)
                return false;
        } else if (!mBleedTopMetric.equals(other.mBleedTopMetric))
            return false;
        if (mBleedRightMetric == null) {
            if (other.mBleedRightMetric != null)
                return false;
        } else if (!mBleedRightMetric.equals(other.mBleedRightMetric))
            return false;
        if (mSurfaceHeightMetric == null) {
            if (other.mSurfaceHeightMetric != null)
                return false;
        } else if (!mSurfaceHeightMetric.equals(other.mSurfaceHeightMetric))
            return false;
        if (mSurfaceWidthMetric == null) {
            if (other.mSurfaceWidthMetric != null)
                return false;
        } else if (!mSurfaceWidthMetric.equals(other.mSurfaceWidthMetric))
            return false;
        if (mPreviewWidthRatio == null) {
            if (other.mPreviewWidthRatio != null)
                return false;
        } else if (!mPreviewWidthRatio.equals(other.mPreviewWidthRatio))
            return false;
        if (mDispersionProductCategory == null) {
            if (other.mDispersionProductCategory != null)
                return false;
        } else if (!mDispersionProductCategory
                .equals(other.mDispersionProductCategory))
            return false;
        if (mDesignProductCategory == null) {
            if (other.mDesignProductCategory != null)
                return false;
        } else if (!mDesignProductCategory
                .equals(other.mDesignProductCategory))
            return false;
        // The legacy identifiers are boxed Integers. The value check here is what makes equal
        // numbers outside the small boxed-value cache still compare equal.
        if (mLegacyFinishMrchOID == null) {
            if (other.mLegacyFinishMrchOID != null)
                return false;
        } else if (!mLegacyFinishMrchOID.equals(other.mLegacyFinishMrchOID))
            return false;
        if (mSafeAreaLeft == null) {
            if (other.mSafeAreaLeft != null)
                return false;
        } else if (!mSafeAreaLeft.equals(other.mSafeAreaLeft))
            return false;
        if (mLegacyUPC == null) {
            if (other.mLegacyUPC != null)
                return false;
        } else if (!mLegacyUPC.equals(other.mLegacyUPC))
            return false;
        if (mVariantPriority == null) {
            if (other.mVariantPriority != null)
                return false;
        } else if (!mVariantPriority.equals(other.mVariantPriority))
            return false;
        if (mHeight == null) {
            if (other.mHeight != null)
                return false;
        } else if (!mHeight.equals(other.mHeight))
            return false;
        // The plain bleed values are checked separately from the metric bleed values above, so one
        // can match while the other differs.
        if (mBleedLeft == null) {
            if (other.mBleedLeft != null)
                return false;
        } else if (!mBleedLeft.equals(other.mBleedLeft))
            return false;
        if (mBleedBottom == null) {
            if (other.mBleedBottom != null)
                return false;
        } else if (!mBleedBottom.equals(other.mBleedBottom))
            return false;
        if (mUnspscCode == null) {
            if (other.mUnspscCode != null)
                return false;
        } else if (!mUnspscCode.equals(other.mUnspscCode))
            return false;
        if (mShortTitleVariantsGroup == null) {
            if (other.mShortTitleVariantsGroup != null)
                return false;
        } else if (!mShortTitleVariantsGroup
                .equals(other.mShortTitleVariantsGroup))
            return false;
        if (mBleedTop == null) {
            if (other.mBleedTop != null)
                return false;
        } else if (!mBleedTop.equals(other.mBleedTop))
            return false;
        if (mCartProductCategory == null) {
            if (other.mCartProductCategory != null)
                return false;
        } else if (!mCartProductCategory.equals(other.mCartProductCategory))
            return false;
        if (mBuilderProductCategory == null) {
            if (other.mBuilderProductCategory != null)
                return false;
        } else if (!mBuilderProductCategory
                .equals(other.mBuilderProductCategory))
            return false;
        if (mPublish == null) {
            if (other.mPublish != null)
                return false;
        } else if (!mPublish.equals(other.mPublish))
            return false;
        if (mDefaultMailOrderProduct == null) {
            if (other.mDefaultMailOrderProduct != null)
                return false;
        } else if (!mDefaultMailOrderProduct
                .equals(other.mDefaultMailOrderProduct))
            return false;
        if (mLegacyMrchOID == null) {
            if (other.mLegacyMrchOID != null)
                return false;
        } else if (!mLegacyMrchOID.equals(other.mLegacyMrchOID))
            return false;
        if (mWidth == null) {
            if (other.mWidth != null)
                return false;
        } else if (!mWidth.equals(other.mWidth))
            return false;
        // mSafeAreaBotton is the name used for the bottom safe area. The check must refer to that
        // exact field name.
        if (mSafeAreaBotton == null) {
            if (other.mSafeAreaBotton != null)
                return false;
        } else if (!mSafeAreaBotton.equals(other.mSafeAreaBotton))
            return false;
        if (mSafeAreaRight == null) {
            if (other.mSafeAreaRight != null)
                return false;
        } else if (!mSafeAreaRight.equals(other.mSafeAreaRight))
            return false;
        if (mSurfaceHeight == null) {
            if (other.mSurfaceHeight != null)
                return false;
        } else if (!mSurfaceHeight.equals(other.mSurfaceHeight))
            return false;
        if (mSurfaceWidth == null) {
            if (other.mSurfaceWidth != null)
                return false;
        } else if (!mSurfaceWidth.equals(other.mSurfaceWidth))
            return false;
        if (mPrimaryImage == null) {
            if (other.mPrimaryImage != null)
                return false;
        } else if (!mPrimaryImage.equals(other.mPrimaryImage))
            return false;
        if (mMobilePrimaryImage == null) {
            if (other.mMobilePrimaryImage != null)
                return false;
        } else if (!mMobilePrimaryImage.equals(other.mMobilePrimaryImage))
            return false;
        if (mMobileUpsellImage == null) {
            if (other.mMobileUpsellImage != null)
                return false;
        } else if (!mMobileUpsellImage.equals(other.mMobileUpsellImage))
            return false;
        if (mUpsellTitleMobile == null) {
            if (other.mUpsellTitleMobile != null)
                return false;
        } else if (!mUpsellTitleMobile.equals(other.mUpsellTitleMobile))
            return false;
        if (mUpsellDescriptionMobile == null) {
            if (other.mUpsellDescriptionMobile != null)
                return false;
        } else if (!mUpsellDescriptionMobile
                .equals(other.mUpsellDescriptionMobile))
            return false;
        if (mCrossSellDescriptionMobile == null) {
            if (other.mCrossSellDescriptionMobile != null)
                return false;
        } else if (!mCrossSellDescriptionMobile
                .equals(other.mCrossSellDescriptionMobile))
            return false;
        if (mMobileCrossSellImage == null) {
            if (other.mMobileCrossSellImage != null)
                return false;
        } else if (!mMobileCrossSellImage.equals(other.mMobileCrossSellImage))
            return false;
        if (mCrossSellTitleMobile == null) {
            if (other.mCrossSellTitleMobile != null)
                return false;
        } else if (!mCrossSellTitleMobile.equals(other.mCrossSellTitleMobile))
            return false;
        if (mCrossSellTitle == null) {
            if (other.mCrossSellTitle != null)
                return false;
        } else if (!mCrossSellTitle.equals(other.mCrossSellTitle))
            return false;
        if (mCrossSellDescription == null) {
            if (other.mCrossSellDescription != null)
                return false;
        } else if (!mCrossSellDescription.equals(other.mCrossSellDescription))
            return false;
        if (mStoreCrossSellImage == null) {
            if (other.mStoreCrossSellImage != null)
                return false;
        } else if (!mStoreCrossSellImage.equals(other.mStoreCrossSellImage))
            return false;
        if (mMaximumNumberOfSurfaces == null) {
            if (other.mMaximumNumberOfSurfaces != null)
                return false;
        } else if (!mMaximumNumberOfSurfaces
                .equals(other.mMaximumNumberOfSurfaces))
            return false;
        if (mMinimumNumberOfSurfaces == null) {
            if (other.mMinimumNumberOfSurfaces != null)
                return false;
        } else if (!mMinimumNumberOfSurfaces
                .equals(other.mMinimumNumberOfSurfaces))
            return false;
        if (mFinish == null) {
            if (other.mFinish != null)
                return false;
        } else if (!mFinish.equals(other.mFinish))
            return false;
        if (mRenderable == null) {
            if (other.mRenderable != null)
                return false;
        } else if (!mRenderable.equals(other.mRenderable))
            return false;
        if (mLongTitleVariantsGroup == null) {
            if (other.mLongTitleVariantsGroup != null)
                return false;
        } else if (!mLongTitleVariantsGroup
                .equals(other.mLongTitleVariantsGroup))
            return false;
        if (mPrintResolution == null) {
            if (other.mPrintResolution != null)
                return false;
        } else if (!mPrintResolution.equals(other.mPrintResolution))
            return false;
        if (mShortTitle == null) {
            if (other.mShortTitle != null)
                return false;
        } else if (!mShortTitle.equals(other.mShortTitle))
            return false;
        // If one instance has FALSE and the other has null, they are unequal. An absent flag is
        // not read as false here.
        if (mFulfillable == null) {
            if (other.mFulfillable != null)
                return false;
        } else if (!mFulfillable.equals(other.mFulfillable))
            return false;
        if (mVariantsGroupId == null) {
            if (other.mVariantsGroupId != null)
                return false;
        } else if (!mVariantsGroupId.equals(other.mVariantsGroupId))
            return false;
        if (mLongTitle == null) {
            if (other.mLongTitle != null)
                return false;
        } else if (!mLongTitle.equals(other.mLongTitle))
            return false;
        if (mSafeAreaTop == null) {
            if (other.mSafeAreaTop != null)
                return false;
        } else if (!mSafeAreaTop.equals(other.mSafeAreaTop))
            return false;
        if (mBleedRight == null) {
            if (other.mBleedRight != null)
                return false;
        } else if (!mBleedRight.equals(other.mBleedRight))
            return false;
        if (mPrintAspectRatio == null) {
            if (other.mPrintAspectRatio != null)
                return false;
        } else if (!mPrintAspectRatio.equals(other.mPrintAspectRatio))
            return false;
        if (mMinimumResolution == null) {
            if (other.mMinimumResolution != null)
                return false;
        } else if (!mMinimumResolution.equals(other.mMinimumResolution))
            return false;
        if (mBuilderThumbnailWidth == null) {
            if (other.mBuilderThumbnailWidth != null)
                return false;
        } else if (!mBuilderThumbnailWidth.equals(other.mBuilderThumbnailWidth))
            return false;
        if (mSoldAs == null) {
            if (other.mSoldAs != null)
                return false;
        } else if (!mSoldAs.equals(other.mSoldAs))
            return false;
        if (mSetSize == null) {
            if (other.mSetSize != null)
                return false;
        } else if (!mSetSize.equals(other.mSetSize))
            return false;
        // Exact float equality applies. For example, 0.0f and -0.0f are different prices here,
        // while two NaN prices are equal.
        if (mPrice == null) {
            if (other.mPrice != null)
                return false;
        } else if (!mPrice.equals(other.mPrice))
            return false;
        // Price and its units are compared independently, so the same numeric price with a
        // different mPriceUnits value makes the instances unequal.
        if (mPriceUnits == null) {
            if (other.mPriceUnits != null)
                return false;
        } else if (!mPriceUnits.equals(other.mPriceUnits))
            return false;
        // The cover dimensions, spine width and cover wraps below are all Units values compared
        // one by one. Each must match on its own.
        if (mCoverWidth == null) {
            if (other.mCoverWidth != null)
                return false;
        } else if (!mCoverWidth.equals(other.mCoverWidth))
            return false;
        if (mCoverHeight == null) {
            if (other.mCoverHeight != null)
                return false;
        } else if (!mCoverHeight.equals(other.mCoverHeight))
            return false;
        if (mSpineWidth == null) {
            if (other.mSpineWidth != null)
                return false;
        } else if (!mSpineWidth.equals(other.mSpineWidth))
            return false;
        if (mCoverWrapRight == null) {
            if (other.mCoverWrapRight != null)
                return false;
        } else if (!mCoverWrapRight.equals(other.mCoverWrapRight))
            return false;
        if (mCoverWrapLeft == null) {
            if (other.mCoverWrapLeft != null)
                return false;
        } else if (!mCoverWrapLeft.equals(other.mCoverWrapLeft))
            return false;
        if (mCoverWrapBottom == null) {
            if (other.mCoverWrapBottom != null)
                return false;
        } else if (!mCoverWrapBottom.equals(other.mCoverWrapBottom))
            return false;
        if (mCoverWrapTop == null) {
            if (other.mCoverWrapTop != null)
                return false;
        } else if (!mCoverWrapTop.equals(other.mCoverWrapTop))
            return false;
        // A null mCustomCover is not equal to FALSE.
        if (mCustomCover == null) {
            if (other.mCustomCover != null)
                return false;
        } else if (!mCustomCover.equals(other.mCustomCover))
            return false;
        if (mCoverType == null) {
            if (other.mCoverType != null)
                return false;
        } else if (!mCoverType.equals(other.mCoverType))
            return false;
        if (mBinding == null) {
            if (other.mBinding != null)
                return false;
        } else if (!mBinding.equals(other.mBinding))
            return false;
        if (mBindingName == null) {
            if (other.mBindingName != null)
                return false;
        } else if (!mBindingName.equals(other.mBindingName))
            return false;
        if (mBindingIcon == null) {
            if (other.mBindingIcon != null)
                return false;
        } else if (!mBindingIcon.equals(other.mBindingIcon))
            return false;
        // The wrap fields are checked separately from the cover wraps above.
        if (mWrapRight == null) {
            if (other.mWrapRight != null)
                return false;
        } else if (!mWrapRight.equals(other.mWrapRight))
            return false;
        if (mWrapLeft == null) {
            if (other.mWrapLeft != null)
                return false;
        } else if (!mWrapLeft.equals(other.mWrapLeft))
            return false;
        if (mWrapBottom == null) {
            if (other.mWrapBottom != null)
                return false;
        } else if (!mWrapBottom.equals(other.mWrapBottom))
            return false;
        if (mWrapTop == null) {
            if (other.mWrapTop != null)
                return false;
        } else if (!mWrapTop.equals(other.mWrapTop))
            return false;
        if (mColorIdIcon == null) {
            if (other.mColorIdIcon != null)
                return false;
        } else if (!mColorIdIcon.equals(other.mColorIdIcon))
            return false;
        if (mColorIdName == null) {
            if (other.mColorIdName != null)
                return false;
        } else if (!mColorIdName.equals(other.mColorIdName))
            return false;
        if (mColorId == null) {
            if (other.mColorId != null)
                return false;
        } else if (!mColorId.equals(other.mColorId))
            return false;
        if (mMobileStoreTile == null) {
            if (other.mMobileStoreTile != null)
                return false;
        } else if (!mMobileStoreTile.equals(other.mMobileStoreTile))
            return false;
        if (mCoupon == null) {
            if (other.mCoupon != null)
                return false;
        } else if (!mCoupon.equals(other.mCoupon))
            return false;
        if (mUrl == null) {
            if (other.mUrl != null)
                return false;
        } else if (!mUrl.equals(other.mUrl))
            return false;
        // These are the remaining preview ratios, under the same exact-bits Float rule as the
        // height and width ratios.
        if (mPreviewTopRatio == null) {
            if (other.mPreviewTopRatio != null)
                return false;
        } else if (!mPreviewTopRatio.equals(other.mPreviewTopRatio))
            return false;
        if (mPreviewBottomRatio == null) {
            if (other.mPreviewBottomRatio != null)
                return false;
        } else if (!mPreviewBottomRatio.equals(other.mPreviewBottomRatio))
            return false;
        if (mPreviewLeftRatio == null) {
            if (other.mPreviewLeftRatio != null)
                return false;
        } else if (!mPreviewLeftRatio.equals(other.mPreviewLeftRatio))
            return false;
        if (mPreviewRightRatio == null) {
            if (other.mPreviewRightRatio != null)
                return false;
        } else if (!mPreviewRightRatio.equals(other.mPreviewRightRatio))
            return false;
        if (mProductBackgroundTransparency == null) {
            if (other.mProductBackgroundTransparency != null)
                return false;
        } else if (!mProductBackgroundTransparency
                .equals(other.mProductBackgroundTransparency))
            return false;
        // Landscape, portrait and their "Back" variants are separate fields, so each orientation's
        // asset must match on its own.
        if (mMobileProductOverlayLandscape == null) {
            if (other.mMobileProductOverlayLandscape != null)
                return false;
        } else if (!mMobileProductOverlayLandscape
                .equals(other.mMobileProductOverlayLandscape))
            return false;
        if (mMobileProductOverlayPortrait == null) {
            if (other.mMobileProductOverlayPortrait != null)
                return false;
        } else if (!mMobileProductOverlayPortrait.equals(other.mMobileProductOverlayPortrait))
            return false;
        if (mMobileProductOverlayLandscapeBack == null) {
            if (other.mMobileProductOverlayLandscapeBack != null)
                return false;
        } else if (!mMobileProductOverlayLandscapeBack
                .equals(other.mMobileProductOverlayLandscapeBack))
            return false;
        if (mMobileProductOverlayPortraitBack == null) {
            if (other.mMobileProductOverlayPortraitBack != null)
                return false;
        } else if (!mMobileProductOverlayPortraitBack.equals(other.mMobileProductOverlayPortraitBack))
            return false;
        if (mMobileProductUnderlaySquare == null) {
            if (other.mMobileProductUnderlaySquare != null)
                return false;
        } else if (!mMobileProductUnderlaySquare
                .equals(other.mMobileProductUnderlaySquare))
            return false;
        if (mMobileProductUnderlayLandscape == null) {
            if (other.mMobileProductUnderlayLandscape != null)
                return false;
        } else if (!mMobileProductUnderlayLandscape
                .equals(other.mMobileProductUnderlayLandscape))
            return false;
        if (mMobileProductUnderlayPortrait == null) {
            if (other.mMobileProductUnderlayPortrait != null)
                return false;
        } else if (!mMobileProductUnderlayPortrait
                .equals(other.mMobileProductUnderlayPortrait))
            return false;
        if (mMobileProductBackgroundPortrait == null) {
            if (other.mMobileProductBackgroundPortrait != null)
                return false;
        } else if (!mMobileProductBackgroundPortrait
                .equals(other.mMobileProductBackgroundPortrait))
            return false;
        if (mMobileAlignmentPointsPortrait == null) {
            if (other.mMobileAlignmentPointsPortrait != null)
                return false;
        } else if (!mMobileAlignmentPointsPortrait
                .equals(other.mMobileAlignmentPointsPortrait))
            return false;
        if (mMobileLeftWrapAlignmentPointsPortrait == null) {
            if (other.mMobileLeftWrapAlignmentPointsPortrait != null)
                return false;
        } else if (!mMobileLeftWrapAlignmentPointsPortrait
                .equals(other.mMobileLeftWrapAlignmentPointsPortrait))
            return false;
        if (mProductOverlayDesignTrayLandscape == null) {
            if (other.mProductOverlayDesignTrayLandscape != null)
                return false;
        } else if (!mProductOverlayDesignTrayLandscape
                .equals(other.mProductOverlayDesignTrayLandscape))
            return false;
        if (mSupplementalProductTitle == null) {
            if (other.mSupplementalProductTitle != null)
                return false;
        } else if (!mSupplementalProductTitle
                .equals(other.mSupplementalProductTitle))
            return false;
        // mPaperWeight is a Units value and uses Units equality, not string or numeric comparison.
        if (mPaperWeight == null) {
            if (other.mPaperWeight != null)
                return false;
        } else if (!mPaperWeight.equals(other.mPaperWeight))
            return false;
        if (mMobileViewInHome == null) {
            if (other.mMobileViewInHome != null)
                return false;
        } else if (!mMobileViewInHome.equals(other.mMobileViewInHome))
            return false;
        if (mStoreProductBadge == null) {
            if (other.mStoreProductBadge != null)
                return false;
        } else if (!mStoreProductBadge.equals(other.mStoreProductBadge))
            return false;

        if (mBuilderProductSubCategory == null) {
            if (other.mBuilderProductSubCategory != null)
                return false;
        } else if (!mBuilderProductSubCategory
                .equals(other.mBuilderProductSubCategory))
            return false;

        // The small and full-size store overlays are compared independently.
        if (mStoreProductOverlayPortraitSmall == null) {
            if (other.mStoreProductOverlayPortraitSmall != null)
                return false;
        } else if (!mStoreProductOverlayPortraitSmall.equals(other.mStoreProductOverlayPortraitSmall))
            return false;

        if (mStoreProductOverlayPortrait == null) {
            if (other.mStoreProductOverlayPortrait != null)
                return false;
        } else if (!mStoreProductOverlayPortrait.equals(other.mStoreProductOverlayPortrait))
            return false;

        if (mStoreProductOverlayLandscapeSmall == null) {
            if (other.mStoreProductOverlayLandscapeSmall != null)
                return false;
        } else if (!mStoreProductOverlayLandscapeSmall.equals(other.mStoreProductOverlayLandscapeSmall))
            return false;

        if (mStoreProductOverlayLandscape == null) {
            if (other.mStoreProductOverlayLandscape != null)
                return false;
        } else if (!mStoreProductOverlayLandscape.equals(other.mStoreProductOverlayLandscape))
            return false;
        if (mAndroid3dModel == null) {
            if (other.mAndroid3dModel != null)
                return false;
        } else if (!mAndroid3dModel
                .equals(other.mAndroid3dModel))
            return false;
        if (mMailForMe == null) {
            if (other.mMailForMe != null)
                return false;
        } else if (!mMailForMe.equals(other.mMailForMe))
            return false;
        if (mMailForMeDescription1 == null) {
            if (other.mMailForMeDescription1 != null)
                return false;
        } else if (!mMailForMeDescription1.equals(other.mMailForMeDescription1))
            return false;
        if (mMailForMeDescription2 == null) {
            if (other.mMailForMeDescription2 != null)
                return false;
        } else if (!mMailForMeDescription2.equals(other.mMailForMeDescription2))
            return false;
        if (mIncludeAddressPrinting == null) {
            if (other.mIncludeAddressPrinting != null)
                return false;
        } else if (!mIncludeAddressPrinting.equals(other.mIncludeAddressPrinting))
            return false;
        // The increment is compared even when mAdditionalSurfaces is FALSE or null, so two
        // instances that both disallow extra surfaces still differ if their increments differ.
        if (mAdditionalSurfacesIncrement == null) {
            if (other.mAdditionalSurfacesIncrement != null)
                return false;
        } else if (!mAdditionalSurfacesIncrement.equals(other.mAdditionalSurfacesIncrement))
            return false;
        if (mAdditionalSurfaces == null) {
            if (other.mAdditionalSurfaces != null)
                return false;
        } else if (!mAdditionalSurfaces
                .equals(other.mAdditionalSurfaces))
            return false;
        // This point is reached only when every field checked above matched, or was null on both
        // sides.
        return true;
    }


}
