package com.branetec.android.generated.v2.bean;

import java.io.Serializable;

/**
 * Plain Serializable bean whose setters each store one field and return this, so calls can be
 * chained; repeat calls overwrite, so the last value set wins and call order matters only for the
 * same field. Every field is non-transient, so default serialization writes all of them, including
 * each Units reference.
 */
public class SkuAttribute implements Serializable {

    /**
     * Boolean rather than boolean, so null stays distinct from false and can mean the value was
     * never set.
     */
    private Boolean mAdditionalSurfaces;

    /**
     * Integer rather than int, so an unset increment is null, not 0.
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
     * Each bleed side is held in two independent fields, a plain one and a Metric one; setting one
     * never updates or checks the other, so both must be set to keep them in agreement.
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
     * Cover height, width and the four wrap sides are separate Units references with no rule tying
     * them together; nothing checks that a wrap fits within the cover size.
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

    /**
     * The mobile bullet list has six slots while the standard list has five; the two lists are not
     * kept in step, and a mobile slot may be set while its standard counterpart stays null.
     */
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

    /**
     * Takes null without complaint; null leaves the flag unset rather than false.
     */
    public SkuAttribute setAdditionalSurfaces(Boolean bool) {
        this.mAdditionalSurfaces = bool;
        return this;
    }

    /**
     * Stored as given, with no range check, so zero or negative values are kept unchanged.
     */
    public SkuAttribute setAdditionalSurfacesIncrement(Integer num) {
        this.mAdditionalSurfacesIncrement = num;
        return this;
    }

    public SkuAttribute setAlternateProductImageMobileUrl1(String str) {
        this.mAlternateProductImageMobileUrl1 = str;
        return this;
    }

    public SkuAttribute setAlternateProductImageMobileUrl2(String str) {
        this.mAlternateProductImageMobileUrl2 = str;
        return this;
    }

    public SkuAttribute setAlternateProductImageMobileUrl3(String str) {
        this.mAlternateProductImageMobileUrl3 = str;
        return this;
    }

    public SkuAttribute setAlternateProductImageMobileUrl4(String str) {
        this.mAlternateProductImageMobileUrl4 = str;
        return this;
    }

    public SkuAttribute setAlternateProductImageUrl1(String str) {
        this.mAlternateProductImageUrl1 = str;
        return this;
    }

    public SkuAttribute setAlternateProductImageUrl2(String str) {
        this.mAlternateProductImageUrl2 = str;
        return this;
    }

    public SkuAttribute setAlternateProductImageUrl3(String str) {
        this.mAlternateProductImageUrl3 = str;
        return this;
    }

    public SkuAttribute setAlternateProductImageUrl4(String str) {
        this.mAlternateProductImageUrl4 = str;
        return this;
    }

    public SkuAttribute setAndroid3dModel(String str) {
        this.mAndroid3dModel = str;
        return this;
    }

    public SkuAttribute setBinding(String str) {
        this.mBinding = str;
        return this;
    }

    public SkuAttribute setBindingIcon(String str) {
        this.mBindingIcon = str;
        return this;
    }

    public SkuAttribute setBindingName(String str) {
        this.mBindingName = str;
        return this;
    }

    /**
     * Keeps the caller's Units reference rather than a copy, so this bean and the caller share the
     * same object. Because the bean is Serializable, a non-null Units that does not implement
     * Serializable makes serialization of the whole bean fail with NotSerializableException.
     */
    public SkuAttribute setBleedBottom(Units units) {
        this.mBleedBottom = units;
        return this;
    }

    /**
     * Independent of setBleedBottom; setting the metric value does not derive or overwrite the
     * plain one.
     */
    public SkuAttribute setBleedBottomMetric(Units units) {
        this.mBleedBottomMetric = units;
        return this;
    }

    public SkuAttribute setBleedLeft(Units units) {
        this.mBleedLeft = units;
        return this;
    }

    public SkuAttribute setBleedLeftMetric(Units units) {
        this.mBleedLeftMetric = units;
        return this;
    }

    public SkuAttribute setBleedRight(Units units) {
        this.mBleedRight = units;
        return this;
    }

    public SkuAttribute setBleedRightMetric(Units units) {
        this.mBleedRightMetric = units;
        return this;
    }

    public SkuAttribute setBleedTop(Units units) {
        this.mBleedTop = units;
        return this;
    }

    public SkuAttribute setBleedTopMetric(Units units) {
        this.mBleedTopMetric = units;
        return this;
    }

    public SkuAttribute setBookTypeIcon(String str) {
        this.mBookTypeIcon = str;
        return this;
    }

    public SkuAttribute setBuilderProductCategory(String str) {
        this.mBuilderProductCategory = str;
        return this;
    }

    public SkuAttribute setBuilderProductSubCategory(String str) {
        this.mBuilderProductSubCategory = str;
        return this;
    }

    /**
     * Stored unchecked, so a null, zero or negative width passes through to whatever reads it.
     */
    public SkuAttribute setBuilderThumbnailWidth(Integer num) {
        this.mBuilderThumbnailWidth = num;
        return this;
    }

    public SkuAttribute setCanvasDepth(String str) {
        this.mCanvasDepth = str;
        return this;
    }

    public SkuAttribute setCanvasDepthImage(String str) {
        this.mCanvasDepthImage = str;
        return this;
    }

    public SkuAttribute setCanvasDepthName(String str) {
        this.mCanvasDepthName = str;
        return this;
    }

    public SkuAttribute setCanvasDepthPunchLine(String str) {
        this.mCanvasDepthPunchLine = str;
        return this;
    }

    public SkuAttribute setCartProductCategory(String str) {
        this.mCartProductCategory = str;
        return this;
    }

    public SkuAttribute setColorId(String str) {
        this.mColorId = str;
        return this;
    }

    public SkuAttribute setColorIdIcon(String str) {
        this.mColorIdIcon = str;
        return this;
    }

    public SkuAttribute setColorIdName(String str) {
        this.mColorIdName = str;
        return this;
    }

    public SkuAttribute setCoupon(String str) {
        this.mCoupon = str;
        return this;
    }

    public SkuAttribute setCoverHeight(Units units) {
        this.mCoverHeight = units;
        return this;
    }

    public SkuAttribute setCoverType(String str) {
        this.mCoverType = str;
        return this;
    }

    public SkuAttribute setCoverTypeName(String str) {
        this.mCoverTypeName = str;
        return this;
    }

    public SkuAttribute setCoverWidth(Units units) {
        this.mCoverWidth = units;
        return this;
    }

    public SkuAttribute setCoverWrapBottom(Units units) {
        this.mCoverWrapBottom = units;
        return this;
    }

    public SkuAttribute setCoverWrapLeft(Units units) {
        this.mCoverWrapLeft = units;
        return this;
    }

    public SkuAttribute setCoverWrapRight(Units units) {
        this.mCoverWrapRight = units;
        return this;
    }

    public SkuAttribute setCoverWrapTop(Units units) {
        this.mCoverWrapTop = units;
        return this;
    }

    public SkuAttribute setCrossSellDescription(String str) {
        this.mCrossSellDescription = str;
        return this;
    }

    public SkuAttribute setCrossSellDescriptionMobile(String str) {
        this.mCrossSellDescriptionMobile = str;
        return this;
    }

    public SkuAttribute setCrossSellTitle(String str) {
        this.mCrossSellTitle = str;
        return this;
    }

    public SkuAttribute setCrossSellTitleMobile(String str) {
        this.mCrossSellTitleMobile = str;
        return this;
    }

    /**
     * Null is accepted here too and stays distinct from false.
     */
    public SkuAttribute setCustomCover(Boolean bool) {
        this.mCustomCover = bool;
        return this;
    }

    public SkuAttribute setDefaultMailOrderProduct(String str) {
        this.mDefaultMailOrderProduct = str;
        return this;
    }

    public SkuAttribute setDescriptionBulletItem1(String str) {
        this.mDescriptionBulletItem1 = str;
        return this;
    }

    public SkuAttribute setDescriptionBulletItem2(String str) {
        this.mDescriptionBulletItem2 = str;
        return this;
    }

    public SkuAttribute setDescriptionBulletItem3(String str) {
        this.mDescriptionBulletItem3 = str;
        return this;
    }

    public SkuAttribute setDescriptionBulletItem4(String str) {
        this.mDescriptionBulletItem4 = str;
        return this;
    }

    public SkuAttribute setDescriptionBulletItem5(String str) {
        this.mDescriptionBulletItem5 = str;
        return this;
    }

    public SkuAttribute setDescriptionBulletMobileItem1(String str) {
        this.mDescriptionBulletMobileItem1 = str;
        return this;
    }

    public SkuAttribute setDescriptionBulletMobileItem2(String str) {
        this.mDescriptionBulletMobileItem2 = str;
        return this;
    }

    public SkuAttribute setDescriptionBulletMobileItem3(String str) {
        this.mDescriptionBulletMobileItem3 = str;
        return this;
    }

    public SkuAttribute setDescriptionBulletMobileItem4(String str) {
        this.mDescriptionBulletMobileItem4 = str;
        return this;
    }

    public SkuAttribute setDescriptionBulletMobileItem5(String str) {
        this.mDescriptionBulletMobileItem5 = str;
        return this;
    }

    public SkuAttribute setDescriptionBulletMobileItem6(String str) {
        this.mDescriptionBulletMobileItem6 = str;
        return this;
    }

    public SkuAttribute setDesignProductCategory(String str) {
        this.mDesignProductCategory = str;
        return this;
    }

    public SkuAttribute setDesignProductSubCategory(String str) {
        this.mDesignProductSubCategory = str;
        return this;
    }

    public SkuAttribute setDieCut(String str) {
        this.mDieCut = str;
        return this;
    }

    public SkuAttribute setDieCutName(String str) {
        this.mDieCutName = str;
        return this;
    }

    /**
     * Free-form text with no parsing or format check; an empty string is stored as given.
     */
    public SkuAttribute setDimensions(String str) {
        this.mDimensions = str;
        return this;
    }

    /**
     * Set separately from setDimensions; neither setter reads or changes the other field.
     */
    public SkuAttribute setDimensions2(String str) {
        this.mDimensions2 = str;
        return this;
    }

    public SkuAttribute setDimensionsIcon(String str) {
        this.mDimensionsIcon = str;
        return this;
    }

    public SkuAttribute setDimensionsPunchLine(String str) {
        this.mDimensionsPunchLine = str;
        return this;
    }

    public SkuAttribute setDispersionProductCategory(String str) {
        this.mDispersionProductCategory = str;
        return this;
    }

}
