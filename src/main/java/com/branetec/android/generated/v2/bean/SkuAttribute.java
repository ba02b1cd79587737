package com.branetec.android.generated.v2.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the attributes of one SKU, grouped below by area. Every field starts as null except the
 * two lists, so absent attributes stay null. Because the class is Serializable, every field type
 * added here must also be serializable, or writing an instance fails with
 * NotSerializableException.
 */
public class SkuAttribute implements Serializable {

    // Product Attributes
    private String mProductCategoryId;
    private String mProductCategory;
    private String mProductFrameIcon;
    private String mProductSubCategoryId;
    private String mProductSubCategory;
    private String mProductOverlayDesignTrayLandscape;
    private String mStoreCrossSellImage;
    private String mRenderingCategory;
    private String mMobilePrimaryImage;
    private String mPrimaryImage;
    private String mCartProductCategory;
    private String mDesignProductCategory;
    private String mDesignProductSubCategory;
    private String mSupplementalProductTitle;
    private String mLongDescription;
    private String mShortTitle;
    private String mUrl;
    private String mUnspscCode;
    private String mSoldAs;
    private String mCoupon;
    private String mOrientation;
    private String mAndroid3dModel;
    /**
     * Boolean, Integer and Float fields are boxed so that null can mean the attribute was not set.
     * Unboxing one of them into a primitive throws NullPointerException when it is null, so
     * readers must check first.
     */
    private Boolean mPublish;
    private Boolean mRenderable;
    private Integer mSetSize;

    // Alternate product images
    private String mAlternateProductImageMobileUrl1;
    private String mAlternateProductImageMobileUrl2;
    private String mAlternateProductImageMobileUrl3;
    private String mAlternateProductImageMobileUrl4;
    private String mAlternateProductImageUrl1;
    private String mAlternateProductImageUrl2;
    private String mAlternateProductImageUrl3;
    private String mAlternateProductImageUrl4;

    // Description bullets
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

    // Cross sell / upsell
    private String mCrossSellDescription;
    private String mCrossSellDescriptionMobile;
    private String mCrossSellTitle;
    private String mCrossSellTitleMobile;
    private String mUpsellDescriptionMobile;
    private String mUpsellTitleMobile;

    // Price
    private Float mPrice;
    private Integer mPriceUnits;

    /* Bleed Top */
    private Units mBleedTop;
    private Units mBleedTopMetric;

    /* Bleed Right */
    private Units mBleedRight;
    private Units mBleedRightMetric;

    /* Bleed Bottom */
    private Units mBleedBottom;
    private Units mBleedBottomMetric;

    /* Bleed Left */
    private Units mBleedLeft;
    private Units mBleedLeftMetric;

    /* Finish Specific Fields*/
    private String mFinish;
    private String mFinishName;

    /* Canvas/Stretched Canvas Specific */
    private String mPageFinish;
    private String mPageFinishName;
    private String mDimensionsPunchLine;
    private String mCanvasDepth;
    private String mCanvasDepthImage;
    private String mCanvasDepthName;
    private String mCanvasDepthPunchLine;

    // Dimensions
    private String mDimensions;
    private String mDimensions2;
    private String mDimensionsIcon;
    private Units mHeight;
    private Units mWidth;

    // Safe area
    private Units mSafeAreaTop;
    private Units mSafeAreaTopMetric;
    private Units mSafeAreaRight;
    private Units mSafeAreaRightMetric;
    private Units mSafeAreaBotton;
    private Units mSafeAreaBottomMetric;
    private Units mSafeAreaLeft;
    private Units mSafeAreaLeftMetric;

    // Wrap
    private Units mWrapTop;
    private Units mWrapRight;
    private Units mWrapBottom;
    private Units mWrapLeft;

    // Cover
    private String mCoverType;
    private Units mCoverHeight;
    private Units mCoverWidth;
    private Units mCoverWrapTop;
    private Units mCoverWrapRight;
    private Units mCoverWrapBottom;
    private Units mCoverWrapLeft;
    private Boolean mCustomCover;

    // Binding, material, paper and other options
    private String mBinding;
    private String mBindingIcon;
    private String mBindingName;
    private String mBookTypeIcon;
    private String mColorId;
    private String mColorIdIcon;
    private String mColorIdName;
    private String mDieCut;
    private String mDieCutName;
    private String mFrameColorId;
    private String mFrameColorIdName;
    private String mMaterial;
    private String mMaterialImage;
    private String mMaterialName;
    private String mMaterialPunchLine;
    private String mPaperType;
    private String mPaperTypeName;
    private Units mPaperWeight;
    private String mSubtype;
    private String mSubtypeImage;
    private String mSubtypeName;
    private String mSubtypePunchLine;
    private String mIncludeAddressPrinting;

    // Print settings
    private String mPrintAspectRatio;
    private Integer mPrintResolution;
    private Integer mMinimumResolution;
    private Integer mMaximumNumberOfSurfaces;
    private Integer mMinimumNumberOfSurfaces;
    private Boolean mAdditionalSurfaces;
    private Integer mAdditionalSurfacesIncrement;

    /* Builder! */
    private String mBuilderProductCategory;
    private String mBuilderProductSubCategory;
    private Integer mBuilderThumbnailWidth;
    private String mMobileBuilderProductCategory;
    private String mMobileShortTitle;
    private String mMobileAlignmentPointsLandscape;
    private String mMobileLeftWrapAlignmentPointsLandscape;
    private String mMobileAlignmentPointsPortrait;
    private String mMobileLeftWrapAlignmentPointsPortrait;
    private String mMobileProductBackgroundLandscape;
    private String mMobileProductOverlayLandscape;
    private String mMobileProductOverlayLandscapeBack;
    private String mMobileProductBackgroundPortrait;
    private String mMobileProductOverlayPortrait;
    private String mMobileProductOverlayPortraitBack;
    private Boolean mProductBackgroundTransparency;

    /* Store! */
    private String mStoreProductOverlayLandscape;
    private String mStoreProductOverlayLandscapeSmall;
    private String mStoreProductOverlayPortrait;
    private String mStoreProductOverlayPortraitSmall;
    private String mMobileStoreTile;
    private String mStoreProductBadge;

    /* Dispersion! */
    private String mDispersionProductCategory;

    /* Fulfilment Products */
    private Boolean mFulfillable;
    private String mLegacyUPC;
    private Integer mLegacyMrchOID;
    private Integer mLegacyFinishMrchOID;

    /* Mobile Product Designer Underlays */
    private String mMobileProductUnderlayLandscape;
    private String mMobileProductUnderlayPortrait;
    private String mMobileProductUnderlaySquare;

    /* Mobile */
    private String mMobileUpsellImage;

    /* Spines */
    private List<String> mSpineWidth = new ArrayList<>();

    /* Surface Dimensions */
    private Units mSurfaceHeight;
    private Units mSurfaceHeightMetric;
    private Float mSurfaceHeightPixels;
    private Units mSurfaceWidth;
    private Units mSurfaceWidthMetric;
    private Float mSurfaceWidthPixels;

    /* Mobile */
    private Boolean mMobileViewInHome;

    // Mail order
    private String mDefaultMailOrderProduct;
    private Boolean mMailForMe;
    private String mMailForMeDescription1;
    private String mMailForMeDescription2;

    /* Preview Ratios */
    private Float mPreviewTopRatio;
    private Float mPreviewRightRatio;
    private Float mPreviewBottomRatio;
    private Float mPreviewLeftRatio;
    private Float mPreviewWidthRatio;
    private Float mPreviewHeightRatio;

    private String mMobileCrossSellImage;

    // Fields by which the variants of a group differ
    private List<String> mProductVariesBy = new ArrayList<>();

    // variants 
    private String mVariantsGroupId;
    private String mLongTitle;
    private Integer mVariantPriority;
    private String mLongTitleVariantsGroup;
    private String mShortTitleVariantsGroup;

    private String mCoverTypeName;

    /**
     * Appends in call order without checking for duplicates or null, so the same key can appear
     * more than once. Returns this so several keys can be added in one chained expression.
     */
    public SkuAttribute addProductVariesBy( String fieldKey ) {
        mProductVariesBy.add( fieldKey );
        return this;
    }

    /**
     * Follows the same rules as addProductVariesBy: values are appended in call order, duplicates
     * and nulls are kept, and this is returned for chaining.
     */
    public SkuAttribute addSpineWidth( String spineWidth ) {
        mSpineWidth.add( spineWidth );
        return this;
    }

    /**
     * Returns null instead of throwing when jo is null, so callers must check the result before
     * use. A JSONException from setFieldsFromJSON propagates to the caller, and no instance is
     * returned in that case.
     */
    public static SkuAttribute newFromJSON( JSONObject jo ) throws JSONException {
        if ( jo == null ) return null;
        return new SkuAttribute().setFieldsFromJSON( jo );
    }

}
