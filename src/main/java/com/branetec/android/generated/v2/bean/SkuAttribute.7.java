package com.branetec.android.generated.v2.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable bean of SKU attributes with chainable setters. Every field is a wrapper or
 * reference type, so null means "not set" and is distinct from 0, 0f or false. Serializing an
 * instance needs every non-null field value to be serializable, including each Units value and
 * whatever List implementation was passed in; otherwise writeObject throws
 * NotSerializableException.
 */
public class SkuAttribute implements Serializable {
	private String mMailForMeDescription2;
	private String mMaterial;
	private String mMaterialImage;
	private String mMaterialName;
	private String mMaterialPunchLine;
	/**
	 * Nothing keeps mMinimumNumberOfSurfaces at or below mMaximumNumberOfSurfaces. The two setters
	 * are independent, accept any Integer including null, and can be called in either order.
	 */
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
	/**
	 * Unboxing this field to boolean while it is null throws NullPointerException. The same holds
	 * for every Boolean, Integer and Float field here.
	 */
	private Boolean mMobileViewInHome;
	private String mOrientation;
	private String mPageFinish;
	private String mPageFinishName;
	private String mPaperType;
	private String mPaperTypeName;
	private Units mPaperWeight;
	/**
	 * The six preview ratios are set one by one with no range check. Nothing ties width to left
	 * and right, or height to top and bottom, so they can disagree. A null ratio is distinct from
	 * 0f.
	 */
	private Float mPreviewBottomRatio;
	private Float mPreviewHeightRatio;
	private Float mPreviewLeftRatio;
	private Float mPreviewRightRatio;
	private Float mPreviewTopRatio;
	private Float mPreviewWidthRatio;
	/**
	 * A Float cannot hold most decimal amounts exactly: 19.99f is stored as about 19.9899998. Sums
	 * built from this value can therefore drift by a fraction of a cent. mPriceUnits is set
	 * separately and never derived from or checked against this value.
	 */
	private Float mPrice;
	private Integer mPriceUnits;
	private String mPrimaryImage;
	private String mPrintAspectRatio;
	private Integer mPrintResolution;
	private Boolean mProductBackgroundTransparency;
	private String mProductCategory;
	private String mProductCategoryId;
	private String mProductFrameIcon;
	private String mProductOverlayDesignTrayLandscape;
	private String mProductSubCategory;
	private String mProductSubCategoryId;
	/**
	 * Starts as an empty list so an instance that never calls setProductVariesByList still holds a
	 * non-null list. The setter swaps in a new list rather than adding to this one.
	 */
	private List<String> mProductVariesBy = new ArrayList<String>();
	private Boolean mPublish;
	private Boolean mRenderable;
	private String mRenderingCategory;
	/**
	 * Each safe-area side has a plain and a Metric field that are set independently. Setting one
	 * never updates or checks the other, so a caller that changes only one leaves the pair
	 * inconsistent.
	 */
	private Units mSafeAreaBottomMetric;
	private Units mSafeAreaBotton;
	private Units mSafeAreaLeft;
	private Units mSafeAreaLeftMetric;
	private Units mSafeAreaRight;
	private Units mSafeAreaRightMetric;
	private Units mSafeAreaTop;
	private Units mSafeAreaTopMetric;
	/**
	 * Any Integer is accepted, including zero, negative values and null.
	 */
	private Integer mSetSize;
	private String mShortTitle;
	private String mShortTitleVariantsGroup;
	private String mSoldAs;
	/**
	 * Empty by default for the same reason as mProductVariesBy, and replaced wholesale by
	 * setSpineWidthList.
	 */
	private List<String> mSpineWidth = new ArrayList<String>();
	private String mStoreCrossSellImage;
	private String mStoreProductBadge;
	private String mStoreProductOverlayLandscape;
	private String mStoreProductOverlayLandscapeSmall;
	private String mStoreProductOverlayPortrait;
	private String mStoreProductOverlayPortraitSmall;
	private String mSubtype;
	private String mSubtypeImage;
	private String mSubtypeName;
	private String mSubtypePunchLine;
	private String mSupplementalProductTitle;
	/**
	 * Surface size is held three ways: Units, metric Units and pixels as Float. None is derived
	 * from another, so all three must be set to keep them in step.
	 */
	private Units mSurfaceHeight;
	private Units mSurfaceHeightMetric;
	private Float mSurfaceHeightPixels;
	private Units mSurfaceWidth;
	private Units mSurfaceWidthMetric;
	private Float mSurfaceWidthPixels;
	private String mUnspscCode;
	private String mUpsellDescriptionMobile;
	private String mUpsellTitleMobile;
	private String mUrl;
	/**
	 * Stored as given. No check for duplicate priorities among variants sharing an
	 * mVariantsGroupId is made here.
	 */
	private Integer mVariantPriority;
	private String mVariantsGroupId;
	/**
	 * mWidth is separate from mSurfaceWidth and mSurfaceWidthMetric; setting one leaves the others
	 * unchanged.
	 */
	private Units mWidth;
	/**
	 * The four wrap sides are independent Units values, each null until its setter is called.
	 */
	private Units mWrapBottom;
	private Units mWrapLeft;
	private Units mWrapRight;
	private Units mWrapTop;

	/**
	 * Each setter returns this so calls can be chained, e.g. new
	 * SkuAttribute().setMaterial(m).setPrice(p). No setter validates its argument, so null,
	 * negative or out-of-range values are stored as given.
	 */
	public SkuAttribute setMailForMeDescription2(String mailForMeDescription2) {
		this.mMailForMeDescription2 = mailForMeDescription2;
		return this;
	}

	public SkuAttribute setMaterial(String material) {
		this.mMaterial = material;
		return this;
	}

	public SkuAttribute setMaterialImage(String materialImage) {
		this.mMaterialImage = materialImage;
		return this;
	}

	public SkuAttribute setMaterialName(String materialName) {
		this.mMaterialName = materialName;
		return this;
	}

	public SkuAttribute setMaterialPunchLine(String materialPunchLine) {
		this.mMaterialPunchLine = materialPunchLine;
		return this;
	}

	public SkuAttribute setMaximumNumberOfSurfaces(Integer maximumNumberOfSurfaces) {
		this.mMaximumNumberOfSurfaces = maximumNumberOfSurfaces;
		return this;
	}

	public SkuAttribute setMinimumNumberOfSurfaces(Integer minimumNumberOfSurfaces) {
		this.mMinimumNumberOfSurfaces = minimumNumberOfSurfaces;
		return this;
	}

	public SkuAttribute setMinimumResolution(Integer minimumResolution) {
		this.mMinimumResolution = minimumResolution;
		return this;
	}

	public SkuAttribute setMobileAlignmentPointsLandscape(
			String mobileAlignmentPointsLandscape) {
		this.mMobileAlignmentPointsLandscape = mobileAlignmentPointsLandscape;
		return this;
	}

	public SkuAttribute setMobileAlignmentPointsPortrait(
			String mobileAlignmentPointsPortrait) {
		this.mMobileAlignmentPointsPortrait = mobileAlignmentPointsPortrait;
		return this;
	}

	public SkuAttribute setMobileBuilderProductCategory(
			String mobileBuilderProductCategory) {
		this.mMobileBuilderProductCategory = mobileBuilderProductCategory;
		return this;
	}

	public SkuAttribute setMobileCrossSellImage(String mobileCrossSellImage) {
		this.mMobileCrossSellImage = mobileCrossSellImage;
		return this;
	}

	public SkuAttribute setMobileLeftWrapAlignmentPointsLandscape(
			String mobileLeftWrapAlignmentPointsLandscape) {
		this.mMobileLeftWrapAlignmentPointsLandscape = mobileLeftWrapAlignmentPointsLandscape;
		return this;
	}

	public SkuAttribute setMobileLeftWrapAlignmentPointsPortrait(
			String mobileLeftWrapAlignmentPointsPortrait) {
		this.mMobileLeftWrapAlignmentPointsPortrait = mobileLeftWrapAlignmentPointsPortrait;
		return this;
	}

	public SkuAttribute setMobilePrimaryImage(String mobilePrimaryImage) {
		this.mMobilePrimaryImage = mobilePrimaryImage;
		return this;
	}

	public SkuAttribute setMobileProductBackgroundLandscape(
			String mobileProductBackgroundLandscape) {
		this.mMobileProductBackgroundLandscape = mobileProductBackgroundLandscape;
		return this;
	}

	public SkuAttribute setMobileProductBackgroundPortrait(
			String mobileProductBackgroundPortrait) {
		this.mMobileProductBackgroundPortrait = mobileProductBackgroundPortrait;
		return this;
	}

	public SkuAttribute setMobileProductOverlayLandscape(
			String mobileProductOverlayLandscape) {
		this.mMobileProductOverlayLandscape = mobileProductOverlayLandscape;
		return this;
	}

	public SkuAttribute setMobileProductOverlayLandscapeBack(
			String mobileProductOverlayLandscapeBack) {
		this.mMobileProductOverlayLandscapeBack = mobileProductOverlayLandscapeBack;
		return this;
	}

	public SkuAttribute setMobileProductOverlayPortrait(
			String mobileProductOverlayPortrait) {
		this.mMobileProductOverlayPortrait = mobileProductOverlayPortrait;
		return this;
	}

	public SkuAttribute setMobileProductOverlayPortraitBack(
			String mobileProductOverlayPortraitBack) {
		this.mMobileProductOverlayPortraitBack = mobileProductOverlayPortraitBack;
		return this;
	}

	public SkuAttribute setMobileProductUnderlayLandscape(
			String mobileProductUnderlayLandscape) {
		this.mMobileProductUnderlayLandscape = mobileProductUnderlayLandscape;
		return this;
	}

	public SkuAttribute setMobileProductUnderlayPortrait(
			String mobileProductUnderlayPortrait) {
		this.mMobileProductUnderlayPortrait = mobileProductUnderlayPortrait;
		return this;
	}

	public SkuAttribute setMobileProductUnderlaySquare(String mobileProductUnderlaySquare) {
		this.mMobileProductUnderlaySquare = mobileProductUnderlaySquare;
		return this;
	}

	public SkuAttribute setMobileShortTitle(String mobileShortTitle) {
		this.mMobileShortTitle = mobileShortTitle;
		return this;
	}

	public SkuAttribute setMobileStoreTile(String mobileStoreTile) {
		this.mMobileStoreTile = mobileStoreTile;
		return this;
	}

	public SkuAttribute setMobileUpsellImage(String mobileUpsellImage) {
		this.mMobileUpsellImage = mobileUpsellImage;
		return this;
	}

	public SkuAttribute setMobileViewInHome(Boolean mobileViewInHome) {
		this.mMobileViewInHome = mobileViewInHome;
		return this;
	}

	public SkuAttribute setOrientation(String orientation) {
		this.mOrientation = orientation;
		return this;
	}

	public SkuAttribute setPageFinish(String pageFinish) {
		this.mPageFinish = pageFinish;
		return this;
	}

	public SkuAttribute setPageFinishName(String pageFinishName) {
		this.mPageFinishName = pageFinishName;
		return this;
	}

	public SkuAttribute setPaperType(String paperType) {
		this.mPaperType = paperType;
		return this;
	}

	public SkuAttribute setPaperTypeName(String paperTypeName) {
		this.mPaperTypeName = paperTypeName;
		return this;
	}

	public SkuAttribute setPaperWeight(Units paperWeight) {
		this.mPaperWeight = paperWeight;
		return this;
	}

	public SkuAttribute setPreviewBottomRatio(Float previewBottomRatio) {
		this.mPreviewBottomRatio = previewBottomRatio;
		return this;
	}

	public SkuAttribute setPreviewHeightRatio(Float previewHeightRatio) {
		this.mPreviewHeightRatio = previewHeightRatio;
		return this;
	}

	public SkuAttribute setPreviewLeftRatio(Float previewLeftRatio) {
		this.mPreviewLeftRatio = previewLeftRatio;
		return this;
	}

	public SkuAttribute setPreviewRightRatio(Float previewRightRatio) {
		this.mPreviewRightRatio = previewRightRatio;
		return this;
	}

	public SkuAttribute setPreviewTopRatio(Float previewTopRatio) {
		this.mPreviewTopRatio = previewTopRatio;
		return this;
	}

	public SkuAttribute setPreviewWidthRatio(Float previewWidthRatio) {
		this.mPreviewWidthRatio = previewWidthRatio;
		return this;
	}

	public SkuAttribute setPrice(Float price) {
		this.mPrice = price;
		return this;
	}

	public SkuAttribute setPriceUnits(Integer priceUnits) {
		this.mPriceUnits = priceUnits;
		return this;
	}

	public SkuAttribute setPrimaryImage(String primaryImage) {
		this.mPrimaryImage = primaryImage;
		return this;
	}

	public SkuAttribute setPrintAspectRatio(String printAspectRatio) {
		this.mPrintAspectRatio = printAspectRatio;
		return this;
	}

	public SkuAttribute setPrintResolution(Integer printResolution) {
		this.mPrintResolution = printResolution;
		return this;
	}

	public SkuAttribute setProductBackgroundTransparency(
			Boolean productBackgroundTransparency) {
		this.mProductBackgroundTransparency = productBackgroundTransparency;
		return this;
	}

	public SkuAttribute setProductCategory(String productCategory) {
		this.mProductCategory = productCategory;
		return this;
	}

	public SkuAttribute setProductCategoryId(String productCategoryId) {
		this.mProductCategoryId = productCategoryId;
		return this;
	}

	public SkuAttribute setProductFrameIcon(String productFrameIcon) {
		this.mProductFrameIcon = productFrameIcon;
		return this;
	}

	public SkuAttribute setProductOverlayDesignTrayLandscape(
			String productOverlayDesignTrayLandscape) {
		this.mProductOverlayDesignTrayLandscape = productOverlayDesignTrayLandscape;
		return this;
	}

	public SkuAttribute setProductSubCategory(String productSubCategory) {
		this.mProductSubCategory = productSubCategory;
		return this;
	}

	public SkuAttribute setProductSubCategoryId(String productSubCategoryId) {
		this.mProductSubCategoryId = productSubCategoryId;
		return this;
	}

	/**
	 * The caller's list is stored by reference, not copied, so later changes on either side are
	 * seen by both. Passing null replaces the empty default, so code reading this field can no
	 * longer count on a non-null list.
	 */
	public SkuAttribute setProductVariesByList(List<String> productVariesBy) {
		this.mProductVariesBy = productVariesBy;
		return this;
	}

	public SkuAttribute setPublish(Boolean publish) {
		this.mPublish = publish;
		return this;
	}

	public SkuAttribute setRenderable(Boolean renderable) {
		this.mRenderable = renderable;
		return this;
	}

	public SkuAttribute setRenderingCategory(String renderingCategory) {
		this.mRenderingCategory = renderingCategory;
		return this;
	}

	public SkuAttribute setSafeAreaBottomMetric(Units safeAreaBottomMetric) {
		this.mSafeAreaBottomMetric = safeAreaBottomMetric;
		return this;
	}

	public SkuAttribute setSafeAreaBotton(Units safeAreaBotton) {
		this.mSafeAreaBotton = safeAreaBotton;
		return this;
	}

	public SkuAttribute setSafeAreaLeft(Units safeAreaLeft) {
		this.mSafeAreaLeft = safeAreaLeft;
		return this;
	}

	public SkuAttribute setSafeAreaLeftMetric(Units safeAreaLeftMetric) {
		this.mSafeAreaLeftMetric = safeAreaLeftMetric;
		return this;
	}

	public SkuAttribute setSafeAreaRight(Units safeAreaRight) {
		this.mSafeAreaRight = safeAreaRight;
		return this;
	}

	public SkuAttribute setSafeAreaRightMetric(Units safeAreaRightMetric) {
		this.mSafeAreaRightMetric = safeAreaRightMetric;
		return this;
	}

	public SkuAttribute setSafeAreaTop(Units safeAreaTop) {
		this.mSafeAreaTop = safeAreaTop;
		return this;
	}

	public SkuAttribute setSafeAreaTopMetric(Units safeAreaTopMetric) {
		this.mSafeAreaTopMetric = safeAreaTopMetric;
		return this;
	}

	public SkuAttribute setSetSize(Integer setSize) {
		this.mSetSize = setSize;
		return this;
	}

	public SkuAttribute setShortTitle(String shortTitle) {
		this.mShortTitle = shortTitle;
		return this;
	}

	public SkuAttribute setShortTitleVariantsGroup(String shortTitleVariantsGroup) {
		this.mShortTitleVariantsGroup = shortTitleVariantsGroup;
		return this;
	}

	public SkuAttribute setSoldAs(String soldAs) {
		this.mSoldAs = soldAs;
		return this;
	}

	/**
	 * The list is kept by reference, exactly as in setProductVariesByList: no copy, and null is
	 * accepted and replaces the empty default.
	 */
	public SkuAttribute setSpineWidthList(List<String> spineWidth) {
		this.mSpineWidth = spineWidth;
		return this;
	}

	public SkuAttribute setStoreCrossSellImage(String storeCrossSellImage) {
		this.mStoreCrossSellImage = storeCrossSellImage;
		return this;
	}

	public SkuAttribute setStoreProductBadge(String storeProductBadge) {
		this.mStoreProductBadge = storeProductBadge;
		return this;
	}

	public SkuAttribute setStoreProductOverlayLandscape(
			String storeProductOverlayLandscape) {
		this.mStoreProductOverlayLandscape = storeProductOverlayLandscape;
		return this;
	}

	public SkuAttribute setStoreProductOverlayLandscapeSmall(
			String storeProductOverlayLandscapeSmall) {
		this.mStoreProductOverlayLandscapeSmall = storeProductOverlayLandscapeSmall;
		return this;
	}

	public SkuAttribute setStoreProductOverlayPortrait(
			String storeProductOverlayPortrait) {
		this.mStoreProductOverlayPortrait = storeProductOverlayPortrait;
		return this;
	}

	public SkuAttribute setStoreProductOverlayPortraitSmall(
			String storeProductOverlayPortraitSmall) {
		this.mStoreProductOverlayPortraitSmall = storeProductOverlayPortraitSmall;
		return this;
	}

	public SkuAttribute setSubtype(String subtype) {
		this.mSubtype = subtype;
		return this;
	}

	public SkuAttribute setSubtypeImage(String subtypeImage) {
		this.mSubtypeImage = subtypeImage;
		return this;
	}

	public SkuAttribute setSubtypeName(String subtypeName) {
		this.mSubtypeName = subtypeName;
		return this;
	}

	public SkuAttribute setSubtypePunchLine(String subtypePunchLine) {
		this.mSubtypePunchLine = subtypePunchLine;
		return this;
	}

	public SkuAttribute setSupplementalProductTitle(String supplementalProductTitle) {
		this.mSupplementalProductTitle = supplementalProductTitle;
		return this;
	}

	public SkuAttribute setSurfaceHeight(Units surfaceHeight) {
		this.mSurfaceHeight = surfaceHeight;
		return this;
	}

	public SkuAttribute setSurfaceHeightMetric(Units surfaceHeightMetric) {
		this.mSurfaceHeightMetric = surfaceHeightMetric;
		return this;
	}

	public SkuAttribute setSurfaceHeightPixels(Float surfaceHeightPixels) {
		this.mSurfaceHeightPixels = surfaceHeightPixels;
		return this;
	}

	public SkuAttribute setSurfaceWidth(Units surfaceWidth) {
		this.mSurfaceWidth = surfaceWidth;
		return this;
	}

	public SkuAttribute setSurfaceWidthMetric(Units surfaceWidthMetric) {
		this.mSurfaceWidthMetric = surfaceWidthMetric;
		return this;
	}

	public SkuAttribute setSurfaceWidthPixels(Float surfaceWidthPixels) {
		this.mSurfaceWidthPixels = surfaceWidthPixels;
		return this;
	}

	public SkuAttribute setUnspscCode(String unspscCode) {
		this.mUnspscCode = unspscCode;
		return this;
	}

	public SkuAttribute setUpsellDescriptionMobile(String upsellDescriptionMobile) {
		this.mUpsellDescriptionMobile = upsellDescriptionMobile;
		return this;
	}

	public SkuAttribute setUpsellTitleMobile(String upsellTitleMobile) {
		this.mUpsellTitleMobile = upsellTitleMobile;
		return this;
	}

	public SkuAttribute setUrl(String url) {
		this.mUrl = url;
		return this;
	}

	public SkuAttribute setVariantPriority(Integer variantPriority) {
		this.mVariantPriority = variantPriority;
		return this;
	}

	public SkuAttribute setVariantsGroupId(String variantsGroupId) {
		this.mVariantsGroupId = variantsGroupId;
		return this;
	}

	public SkuAttribute setWidth(Units width) {
		this.mWidth = width;
		return this;
	}

	public SkuAttribute setWrapBottom(Units wrapBottom) {
		this.mWrapBottom = wrapBottom;
		return this;
	}

	public SkuAttribute setWrapLeft(Units wrapLeft) {
		this.mWrapLeft = wrapLeft;
		return this;
	}

	public SkuAttribute setWrapRight(Units wrapRight) {
		this.mWrapRight = wrapRight;
		return this;
	}

	public SkuAttribute setWrapTop(Units wrapTop) {
		this.mWrapTop = wrapTop;
		return this;
	}
}
