package com.branetec.android.generated.v2.bean;

import java.io.Serializable;

/**
 * Serializable bean describing one SKU's attributes. Java serialization walks every non-transient
 * field, so writing an instance whose Units fields are set only works if Units is Serializable
 * too.
 */
public class SkuAttribute implements Serializable
{

    /**
     * Boxed Boolean, so this holds three states: true, false, or null when the value was never
     * set. Unboxing it into a boolean while null throws NullPointerException.
     */
    private Boolean mAdditionalSurfaces;

    /**
     * Nullable. Nothing in this class ties it to mAdditionalSurfaces, so either can be set without
     * the other.
     */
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

    /**
     * Each bleed side has a plain and a Metric field. toJSON writes them under separate keys and
     * checks each one for null on its own, so the output can hold one of a pair without the other.
     */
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

    /**
     * The cover size and wrap fields are optional Units. toJSON writes each one only when it is
     * non-null.
     */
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
     * The legacy numeric IDs are boxed Integers, so null stays distinct from 0.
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

    /**
     * The minimum and maximum surface counts are both optional, and this class never checks that
     * the minimum is at or below the maximum.
     */
    private Integer mMaximumNumberOfSurfaces;

    private Integer mMinimumNumberOfSurfaces;

    /**
     * Nullable Integer. Unboxing it while unset throws NullPointerException.
     */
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
     * The preview ratios are optional Floats and are not range-checked here. They are written
     * under their own keys even when other preview ratios are unset.
     */
    private Float mPreviewBottomRatio;

    private Float mPreviewHeightRatio;

    private Float mPreviewLeftRatio;

    private Float mPreviewRightRatio;

    private Float mPreviewTopRatio;

    private Float mPreviewWidthRatio;

    /**
     * Price and priceUnits are stored and written independently. Neither field is checked against
     * the other here.
     */
    private Float mPrice;

    private Integer mPriceUnits;

    private String mPrimaryImage;


    /**
     * @return a {@link org.json.JSONObject} that was inflated from this object
     */
    public org.json.JSONObject toJSON() throws org.json.JSONException
    {
        org.json.JSONObject json = new org.json.JSONObject();
        // The type tag goes in first so the output always carries it, even when every field is
        // unset. JSONObject.put replaces an earlier value under the same key, so no field may be
        // written under "typeName".
        json.put("typeName", "skuAttribute");
        // Scalar and string fields are handed to JSONUtils together with their current value,
        // which may be null. The Units fields below are instead null-checked inline before they
        // are nested.
        com.branetec.android.util.JSONUtils.putString(json, "pageFinish", this.mPageFinish);
        com.branetec.android.util.JSONUtils.putString(json, "pageFinishName", this.mPageFinishName);
        com.branetec.android.util.JSONUtils.putString(json, "coverTypeName", this.mCoverTypeName);
        com.branetec.android.util.JSONUtils.putString(json, "bookTypeIcon", this.mBookTypeIcon);
        com.branetec.android.util.JSONUtils.putString(json, "frameColorId", this.mFrameColorId);
        com.branetec.android.util.JSONUtils.putString(json, "frameColorIdName", this.mFrameColorIdName);
        com.branetec.android.util.JSONUtils.putString(json, "productFrameIcon", this.mProductFrameIcon);
        com.branetec.android.util.JSONUtils.putString(json, "subtype", this.mSubtype);
        com.branetec.android.util.JSONUtils.putString(json, "subtypeName", this.mSubtypeName);
        com.branetec.android.util.JSONUtils.putString(json, "subtypePunchLine", this.mSubtypePunchLine);
        com.branetec.android.util.JSONUtils.putString(json, "subtypeImage", this.mSubtypeImage);
        com.branetec.android.util.JSONUtils.putString(json, "canvasDepth", this.mCanvasDepth);
        com.branetec.android.util.JSONUtils.putString(json, "canvasDepthName", this.mCanvasDepthName);
        com.branetec.android.util.JSONUtils.putString(json, "canvasDepthPunchLine", this.mCanvasDepthPunchLine);
        com.branetec.android.util.JSONUtils.putString(json, "canvasDepthImage", this.mCanvasDepthImage);
        com.branetec.android.util.JSONUtils.putString(json, "material", this.mMaterial);
        com.branetec.android.util.JSONUtils.putString(json, "materialName", this.mMaterialName);
        com.branetec.android.util.JSONUtils.putString(json, "materialPunchLine", this.mMaterialPunchLine);
        com.branetec.android.util.JSONUtils.putString(json, "materialImage", this.mMaterialImage);
        // A list-valued field written through the list helper, not as a single string.
        com.branetec.android.util.JSONUtils.putStringList(json, "productVariesBy", this.mProductVariesBy);
        com.branetec.android.util.JSONUtils.putString(json, "mobileBuilderProductCategory", this.mMobileBuilderProductCategory);
        com.branetec.android.util.JSONUtils.putString(json, "longDescription", this.mLongDescription);
        com.branetec.android.util.JSONUtils.putString(json, "mobileAlignmentPointsLandscape", this.mMobileAlignmentPointsLandscape);
        com.branetec.android.util.JSONUtils.putString(json, "mobileLeftWrapAlignmentPointsLandscape", this.mMobileLeftWrapAlignmentPointsLandscape);
        com.branetec.android.util.JSONUtils.putString(json, "renderingCategory", this.mRenderingCategory);
        com.branetec.android.util.JSONUtils.putString(json, "productSubCategory", this.mProductSubCategory);
        com.branetec.android.util.JSONUtils.putString(json, "productSubCategoryId", this.mProductSubCategoryId);
        com.branetec.android.util.JSONUtils.putString(json, "designProductSubCategory", this.mDesignProductSubCategory);
        // Surface sizes in pixels are Floats written through putFloat. The Units-typed surface
        // sizes are written separately further down under other keys.
        com.branetec.android.util.JSONUtils.putFloat(json, "surfaceWidthPixels", this.mSurfaceWidthPixels);
        com.branetec.android.util.JSONUtils.putString(json, "finishName", this.mFinishName);
        com.branetec.android.util.JSONUtils.putString(json, "orientation", this.mOrientation);
        // Units fields are nested as their own JSON objects and skipped entirely when null, so a
        // reader sees the key as absent rather than present with a null value.
        if (null != this.mSafeAreaRightMetric)
        {
            json.put("safeAreaRightMetric", mSafeAreaRightMetric.toJSON());
        }
        if (null != this.mSafeAreaLeftMetric)
        {
            json.put("safeAreaLeftMetric", mSafeAreaLeftMetric.toJSON());
        }
        if (null != this.mSafeAreaBottomMetric)
        {
            json.put("safeAreaBottomMetric", mSafeAreaBottomMetric.toJSON());
        }
        if (null != this.mSafeAreaTopMetric)
        {
            json.put("safeAreaTopMetric", mSafeAreaTopMetric.toJSON());
        }
        com.branetec.android.util.JSONUtils.putFloat(json, "previewHeightRatio", this.mPreviewHeightRatio);
        com.branetec.android.util.JSONUtils.putString(json, "alternateProductImageUrl1", this.mAlternateProductImageUrl1);
        com.branetec.android.util.JSONUtils.putString(json, "alternateProductImageUrl2", this.mAlternateProductImageUrl2);
        com.branetec.android.util.JSONUtils.putString(json, "alternateProductImageUrl3", this.mAlternateProductImageUrl3);
        com.branetec.android.util.JSONUtils.putString(json, "alternateProductImageUrl4", this.mAlternateProductImageUrl4);
        com.branetec.android.util.JSONUtils.putString(json, "alternateProductImageMobileUrl1", this.mAlternateProductImageMobileUrl1);
        com.branetec.android.util.JSONUtils.putString(json, "alternateProductImageMobileUrl2", this.mAlternateProductImageMobileUrl2);
        com.branetec.android.util.JSONUtils.putString(json, "alternateProductImageMobileUrl3", this.mAlternateProductImageMobileUrl3);
        com.branetec.android.util.JSONUtils.putString(json, "alternateProductImageMobileUrl4", this.mAlternateProductImageMobileUrl4);
        com.branetec.android.util.JSONUtils.putString(json, "mobileShortTitle", this.mMobileShortTitle);
        com.branetec.android.util.JSONUtils.putFloat(json, "surfaceHeightPixels", this.mSurfaceHeightPixels);
        com.branetec.android.util.JSONUtils.putString(json, "descriptionBulletItem1", this.mDescriptionBulletItem1);
        com.branetec.android.util.JSONUtils.putString(json, "descriptionBulletItem2", this.mDescriptionBulletItem2);
        com.branetec.android.util.JSONUtils.putString(json, "descriptionBulletItem3", this.mDescriptionBulletItem3);
        com.branetec.android.util.JSONUtils.putString(json, "descriptionBulletItem4", this.mDescriptionBulletItem4);
        com.branetec.android.util.JSONUtils.putString(json, "descriptionBulletItem5", this.mDescriptionBulletItem5);
        com.branetec.android.util.JSONUtils.putString(json, "descriptionBulletMobileItem1", this.mDescriptionBulletMobileItem1);
        com.branetec.android.util.JSONUtils.putString(json, "descriptionBulletMobileItem2", this.mDescriptionBulletMobileItem2);
        com.branetec.android.util.JSONUtils.putString(json, "descriptionBulletMobileItem3", this.mDescriptionBulletMobileItem3);
        com.branetec.android.util.JSONUtils.putString(json, "descriptionBulletMobileItem4", this.mDescriptionBulletMobileItem4);
        com.branetec.android.util.JSONUtils.putString(json, "descriptionBulletMobileItem5", this.mDescriptionBulletMobileItem5);
        com.branetec.android.util.JSONUtils.putString(json, "descriptionBulletMobileItem6", this.mDescriptionBulletMobileItem6);
        com.branetec.android.util.JSONUtils.putString(json, "dieCut", this.mDieCut);
        com.branetec.android.util.JSONUtils.putString(json, "dieCutName", this.mDieCutName);
        com.branetec.android.util.JSONUtils.putString(json, "dimensions", this.mDimensions);
        com.branetec.android.util.JSONUtils.putString(json, "dimensions2", this.mDimensions2);
        com.branetec.android.util.JSONUtils.putString(json, "dimensionsPunchLine", this.mDimensionsPunchLine);
        com.branetec.android.util.JSONUtils.putString(json, "dimensionsIcon", this.mDimensionsIcon);
        com.branetec.android.util.JSONUtils.putString(json, "paperType", this.mPaperType);
        com.branetec.android.util.JSONUtils.putString(json, "paperTypeName", this.mPaperTypeName);
        com.branetec.android.util.JSONUtils.putString(json, "productCategory", this.mProductCategory);
        com.branetec.android.util.JSONUtils.putString(json, "productCategoryId", this.mProductCategoryId);
        com.branetec.android.util.JSONUtils.putString(json, "mobileProductBackgroundLandscape", this.mMobileProductBackgroundLandscape);
        // The Metric variants are written in this block and the plain bleed sides later. Both
        // groups use distinct keys, so neither overwrites the other.
        if (null != this.mBleedLeftMetric)
        {
            json.put("bleedLeftMetric", mBleedLeftMetric.toJSON());
        }
        if (null != this.mBleedBottomMetric)
        {
            json.put("bleedBottomMetric", mBleedBottomMetric.toJSON());
        }
        if (null != this.mBleedTopMetric)
        {
            json.put("bleedTopMetric", mBleedTopMetric.toJSON());
        }
        if (null != this.mBleedRightMetric)
        {
            json.put("bleedRightMetric", mBleedRightMetric.toJSON());
        }
        // Surface height and width in Units form use keys separate from surfaceHeightPixels and
        // surfaceWidthPixels.
        if (null != this.mSurfaceHeightMetric)
        {
            json.put("surfaceHeightMetric", mSurfaceHeightMetric.toJSON());
        }
        if (null != this.mSurfaceWidthMetric)
        {
            json.put("surfaceWidthMetric", mSurfaceWidthMetric.toJSON());
        }
        com.branetec.android.util.JSONUtils.putFloat(json, "previewWidthRatio", this.mPreviewWidthRatio);
        com.branetec.android.util.JSONUtils.putString(json, "dispersionProductCategory", this.mDispersionProductCategory);
        com.branetec.android.util.JSONUtils.putString(json, "designProductCategory", this.mDesignProductCategory);
        com.branetec.android.util.JSONUtils.putInteger(json, "legacyFinishMrchOID", this.mLegacyFinishMrchOID);
        // The safe-area sides are written one at a time wherever they fall in this sequence. The
        // order of the put calls has no bearing on which keys end up present.
        if (null != this.mSafeAreaLeft)
        {
            json.put("safeAreaLeft", mSafeAreaLeft.toJSON());
        }
        com.branetec.android.util.JSONUtils.putString(json, "legacyUPC", this.mLegacyUPC);
        com.branetec.android.util.JSONUtils.putInteger(json, "variantPriority", this.mVariantPriority);
        if (null != this.mHeight)
        {
            json.put("height", mHeight.toJSON());
        }
        if (null != this.mBleedLeft)
        {
            json.put("bleedLeft", mBleedLeft.toJSON());
        }
        if (null != this.mBleedBottom)
        {
            json.put("bleedBottom", mBleedBottom.toJSON());
        }
        com.branetec.android.util.JSONUtils.putString(json, "unspscCode", this.mUnspscCode);
        com.branetec.android.util.JSONUtils.putString(json, "shortTitleVariantsGroup", this.mShortTitleVariantsGroup);
        if (null != this.mBleedTop)
        {
            json.put("bleedTop", mBleedTop.toJSON());
        }
        com.branetec.android.util.JSONUtils.putString(json, "cartProductCategory", this.mCartProductCategory);
        com.branetec.android.util.JSONUtils.putString(json, "builderProductCategory", this.mBuilderProductCategory);
        com.branetec.android.util.JSONUtils.putBoolean(json, "publish", this.mPublish);
        com.branetec.android.util.JSONUtils.putString(json, "defaultMailOrderProduct", this.mDefaultMailOrderProduct);
        com.branetec.android.util.JSONUtils.putInteger(json, "legacyMrchOID", this.mLegacyMrchOID);
        if (null != this.mWidth)
        {
            json.put("width", mWidth.toJSON());
        }
        // The key matches the field name letter for letter, so any reader of this JSON must look
        // it up under exactly "safeAreaBotton".
        if (null != this.mSafeAreaBotton)
        {
            json.put("safeAreaBotton", mSafeAreaBotton.toJSON());
        }
        if (null != this.mSafeAreaRight)
        {
            json.put("safeAreaRight", mSafeAreaRight.toJSON());
        }
        if (null != this.mSurfaceHeight)
        {
            json.put("surfaceHeight", mSurfaceHeight.toJSON());
        }
        if (null != this.mSurfaceWidth)
        {
            json.put("surfaceWidth", mSurfaceWidth.toJSON());
        }
        com.branetec.android.util.JSONUtils.putString(json, "primaryImage", this.mPrimaryImage);
        com.branetec.android.util.JSONUtils.putString(json, "mobilePrimaryImage", this.mMobilePrimaryImage);
        com.branetec.android.util.JSONUtils.putString(json, "mobileUpsellImage", this.mMobileUpsellImage);
        com.branetec.android.util.JSONUtils.putString(json, "upsellTitleMobile", this.mUpsellTitleMobile);
        com.branetec.android.util.JSONUtils.putString(json, "upsellDescriptionMobile", this.mUpsellDescriptionMobile);
        com.branetec.android.util.JSONUtils.putString(json, "crossSellDescriptionMobile", this.mCrossSellDescriptionMobile);
        com.branetec.android.util.JSONUtils.putString(json, "mobileCrossSellImage", this.mMobileCrossSellImage);
        com.branetec.android.util.JSONUtils.putString(json, "crossSellTitleMobile", this.mCrossSellTitleMobile);
        com.branetec.android.util.JSONUtils.putString(json, "crossSellTitle", this.mCrossSellTitle);
        com.branetec.android.util.JSONUtils.putString(json, "crossSellDescription", this.mCrossSellDescription);
        com.branetec.android.util.JSONUtils.putString(json, "storeCrossSellImage", this.mStoreCrossSellImage);
        // The surface count bounds are written as given, with no check that they are consistent
        // with each other.
        com.branetec.android.util.JSONUtils.putInteger(json, "maximumNumberOfSurfaces", this.mMaximumNumberOfSurfaces);
        com.branetec.android.util.JSONUtils.putInteger(json, "minimumNumberOfSurfaces", this.mMinimumNumberOfSurfaces);
        com.branetec.android.util.JSONUtils.putString(json, "finish", this.mFinish);
        com.branetec.android.util.JSONUtils.putBoolean(json, "renderable", this.mRenderable);
        com.branetec.android.util.JSONUtils.putString(json, "longTitleVariantsGroup", this.mLongTitleVariantsGroup);
        com.branetec.android.util.JSONUtils.putInteger(json, "printResolution", this.mPrintResolution);
        com.branetec.android.util.JSONUtils.putString(json, "shortTitle", this.mShortTitle);
        com.branetec.android.util.JSONUtils.putBoolean(json, "fulfillable", this.mFulfillable);
        com.branetec.android.util.JSONUtils.putString(json, "variantsGroupId", this.mVariantsGroupId);
        com.branetec.android.util.JSONUtils.putString(json, "longTitle", this.mLongTitle);
        if (null != this.mSafeAreaTop)
        {
            json.put("safeAreaTop", mSafeAreaTop.toJSON());
        }
        if (null != this.mBleedRight)
        {
            json.put("bleedRight", mBleedRight.toJSON());
        }
        com.branetec.android.util.JSONUtils.putString(json, "printAspectRatio", this.mPrintAspectRatio);
        com.branetec.android.util.JSONUtils.putInteger(json, "minimumResolution", this.mMinimumResolution);
        com.branetec.android.util.JSONUtils.putInteger(json, "builderThumbnailWidth", this.mBuilderThumbnailWidth);
        com.branetec.android.util.JSONUtils.putString(json, "soldAs", this.mSoldAs);
        com.branetec.android.util.JSONUtils.putInteger(json, "setSize", this.mSetSize);
        // Price and its units field are written side by side, each only as far as its own value
        // allows.
        com.branetec.android.util.JSONUtils.putFloat(json, "price", this.mPrice);
        com.branetec.android.util.JSONUtils.putInteger(json, "priceUnits", this.mPriceUnits);
        if (null != this.mCoverWidth)
        {
            json.put("coverWidth", mCoverWidth.toJSON());
        }
        if (null != this.mCoverHeight)
        {
            json.put("coverHeight", mCoverHeight.toJSON());
        }
        // Unlike the other measurements, spineWidth is a string list rather than a Units, so it
        // goes through the list helper.
        com.branetec.android.util.JSONUtils.putStringList(json, "spineWidth", this.mSpineWidth);
        if (null != this.mCoverWrapRight)
        {
            json.put("coverWrapRight", mCoverWrapRight.toJSON());
        }
        if (null != this.mCoverWrapLeft)
        {
            json.put("coverWrapLeft", mCoverWrapLeft.toJSON());
        }
        if (null != this.mCoverWrapBottom)
        {
            json.put("coverWrapBottom", mCoverWrapBottom.toJSON());
        }
        if (null != this.mCoverWrapTop)
        {
            json.put("coverWrapTop", mCoverWrapTop.toJSON());
        }
        com.branetec.android.util.JSONUtils.putBoolean(json, "customCover", this.mCustomCover);
        com.branetec.android.util.JSONUtils.putString(json, "coverType", this.mCoverType);
        com.branetec.android.util.JSONUtils.putString(json, "binding", this.mBinding);
        com.branetec.android.util.JSONUtils.putString(json, "bindingName", this.mBindingName);
        com.branetec.android.util.JSONUtils.putString(json, "bindingIcon", this.mBindingIcon);
        // The plain wrap sides and the coverWrap sides are separate Units fields under separate
        // keys, and each is null-checked on its own.
        if (null != this.mWrapRight)
        {
            json.put("wrapRight", mWrapRight.toJSON());
        }
        if (null != this.mWrapLeft)
        {
            json.put("wrapLeft", mWrapLeft.toJSON());
        }
        if (null != this.mWrapBottom)
        {
            json.put("wrapBottom", mWrapBottom.toJSON());
        }
        if (null != this.mWrapTop)
        {
            json.put("wrapTop", mWrapTop.toJSON());
        }
        com.branetec.android.util.JSONUtils.putString(json, "colorIdIcon", this.mColorIdIcon);
        com.branetec.android.util.JSONUtils.putString(json, "colorIdName", this.mColorIdName);
        com.branetec.android.util.JSONUtils.putString(json, "colorId", this.mColorId);
        com.branetec.android.util.JSONUtils.putString(json, "mobileStoreTile", this.mMobileStoreTile);
        com.branetec.android.util.JSONUtils.putString(json, "coupon", this.mCoupon);
        com.branetec.android.util.JSONUtils.putString(json, "url", this.mUrl);
        com.branetec.android.util.JSONUtils.putFloat(json, "previewTopRatio", this.mPreviewTopRatio);
        com.branetec.android.util.JSONUtils.putFloat(json, "previewBottomRatio", this.mPreviewBottomRatio);
        com.branetec.android.util.JSONUtils.putFloat(json, "previewLeftRatio", this.mPreviewLeftRatio);
        com.branetec.android.util.JSONUtils.putFloat(json, "previewRightRatio", this.mPreviewRightRatio);
        com.branetec.android.util.JSONUtils.putBoolean(json, "productBackgroundTransparency", this.mProductBackgroundTransparency);
        com.branetec.android.util.JSONUtils.putString(json, "mobileProductOverlayLandscape", this.mMobileProductOverlayLandscape);
        com.branetec.android.util.JSONUtils.putString(json, "mobileProductOverlayPortrait", this.mMobileProductOverlayPortrait);
        com.branetec.android.util.JSONUtils.putString(json, "mobileProductOverlayLandscapeBack", this.mMobileProductOverlayLandscapeBack);
        com.branetec.android.util.JSONUtils.putString(json, "mobileProductOverlayPortraitBack", this.mMobileProductOverlayPortraitBack);
        com.branetec.android.util.JSONUtils.putString(json, "mobileProductUnderlaySquare", this.mMobileProductUnderlaySquare);
        com.branetec.android.util.JSONUtils.putString(json, "mobileProductUnderlayLandscape", this.mMobileProductUnderlayLandscape);
        com.branetec.android.util.JSONUtils.putString(json, "mobileProductUnderlayPortrait", this.mMobileProductUnderlayPortrait);
        com.branetec.android.util.JSONUtils.putString(json, "mobileProductBackgroundPortrait", this.mMobileProductBackgroundPortrait);
        com.branetec.android.util.JSONUtils.putString(json, "mobileAlignmentPointsPortrait", this.mMobileAlignmentPointsPortrait);
        com.branetec.android.util.JSONUtils.putString(json, "mobileLeftWrapAlignmentPointsPortrait", this.mMobileLeftWrapAlignmentPointsPortrait);
        com.branetec.android.util.JSONUtils.putString(json, "productOverlayDesignTrayLandscape", this.mProductOverlayDesignTrayLandscape);
        com.branetec.android.util.JSONUtils.putString(json, "supplementalProductTitle", this.mSupplementalProductTitle);
        // Paper weight is a Units object and is skipped when null, like the other measurements.
        if (null != this.mPaperWeight)
        {
            json.put("paperWeight", mPaperWeight.toJSON());
        }
        com.branetec.android.util.JSONUtils.putBoolean(json, "mobileViewInHome", this.mMobileViewInHome);
        com.branetec.android.util.JSONUtils.putString(json, "storeProductBadge", this.mStoreProductBadge);
        com.branetec.android.util.JSONUtils.putString(json, "builderProductSubCategory", this.mBuilderProductSubCategory);
        com.branetec.android.util.JSONUtils.putString(json, "storeProductOverlayPortraitSmall", this.mStoreProductOverlayPortraitSmall);
        com.branetec.android.util.JSONUtils.putString(json, "storeProductOverlayPortrait", this.mStoreProductOverlayPortrait);
        com.branetec.android.util.JSONUtils.putString(json, "storeProductOverlayLandscapeSmall", this.mStoreProductOverlayLandscapeSmall);
        com.branetec.android.util.JSONUtils.putString(json, "storeProductOverlayLandscape", this.mStoreProductOverlayLandscape);
        com.branetec.android.util.JSONUtils.putString(json, "android3dModel", this.mAndroid3dModel);
        com.branetec.android.util.JSONUtils.putBoolean(json, "mailForMe", this.mMailForMe);
        com.branetec.android.util.JSONUtils.putString(json, "mailForMeDescription1", this.mMailForMeDescription1);
        com.branetec.android.util.JSONUtils.putString(json, "mailForMeDescription2", this.mMailForMeDescription2);
        com.branetec.android.util.JSONUtils.putString(json, "includeAddressPrinting", this.mIncludeAddressPrinting);
        // The additional-surface flag and its increment are written independently of each other.
        com.branetec.android.util.JSONUtils.putInteger(json, "additionalSurfacesIncrement", this.mAdditionalSurfacesIncrement);
        com.branetec.android.util.JSONUtils.putBoolean(json, "additionalSurfaces", this.mAdditionalSurfaces);

        // The object returned holds the type tag plus whatever fields this call wrote.
        return json;
    }

}
