package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java serialization writes every non-transient field. The Units held in mHeight, and any other
 * object-typed field, must itself be serializable, or writing an instance with that field set
 * fails with NotSerializableException.
 */
public class SkuAttribute implements Serializable {
    private String mFinish;
    private String mFinishName;
    private String mFrameColorId;
    private String mFrameColorIdName;
    /**
     * Boxed types let null stand for a value the JSON did not supply, distinct from false or 0.
     * Code that unboxes these fields must check for null first, or auto-unboxing throws
     * NullPointerException.
     */
    private Boolean mFulfillable;
    private Units mHeight;
    private String mIncludeAddressPrinting;
    /**
     * As with mFulfillable, null here is a possible state, separate from 0.
     */
    private Integer mLegacyFinishMrchOID;
    private Integer mLegacyMrchOID;
    private String mLegacyUPC;
    private String mLongDescription;
    private String mLongTitle;
    private String mLongTitleVariantsGroup;
    private Boolean mMailForMe;
    private String mMailForMeDescription1;

    /**
     * Fill the fields of this object from a JSON object
     *
     * @param value The JSON representation of a SkuAttribute object
     * @return updated SkuAttribute pointer
     * @throws JSONException
     */
    protected SkuAttribute setFieldsFromJSON(JSONObject value) throws JSONException {

        // Every setter below runs whether or not its key is present in the JSON. Calling this on
        // an object that already holds data therefore replaces each field with whatever this JSON
        // yields, and no value from an earlier fill survives. Each setter shown in this class
        // writes only its own field.
        setPageFinish(JSONUtils.optString(value, ("pageFinish")));
        setPageFinishName(JSONUtils.optString(value, ("pageFinishName")));
        setCoverTypeName(JSONUtils.optString(value, ("coverTypeName")));
        setBookTypeIcon(JSONUtils.optString(value, ("bookTypeIcon")));
        setFrameColorId(JSONUtils.optString(value, ("frameColorId")));
        setFrameColorIdName(JSONUtils.optString(value, ("frameColorIdName")));
        setProductFrameIcon(JSONUtils.optString(value, ("productFrameIcon")));
        setSubtype(JSONUtils.optString(value, ("subtype")));
        setSubtypeName(JSONUtils.optString(value, ("subtypeName")));
        setSubtypePunchLine(JSONUtils.optString(value, ("subtypePunchLine")));
        setSubtypeImage(JSONUtils.optString(value, ("subtypeImage")));
        setCanvasDepth(JSONUtils.optString(value, ("canvasDepth")));
        setCanvasDepthName(JSONUtils.optString(value, ("canvasDepthName")));
        setCanvasDepthPunchLine(JSONUtils.optString(value, ("canvasDepthPunchLine")));
        setCanvasDepthImage(JSONUtils.optString(value, ("canvasDepthImage")));
        setMaterial(JSONUtils.optString(value, ("material")));
        setMaterialName(JSONUtils.optString(value, ("materialName")));
        setMaterialPunchLine(JSONUtils.optString(value, ("materialPunchLine")));
        setMaterialImage(JSONUtils.optString(value, ("materialImage")));
        // productVariesBy is read as a list of strings, not a single string, and goes through the
        // ...List setter. spineWidth further down is handled the same way.
        setProductVariesByList(JSONUtils.optStringList(value, "productVariesBy"));
        setMobileBuilderProductCategory(JSONUtils.optString(value, ("mobileBuilderProductCategory")));
        setLongDescription(JSONUtils.optString(value, ("longDescription")));
        setMobileAlignmentPointsLandscape(JSONUtils.optString(value, ("mobileAlignmentPointsLandscape")));
        setMobileLeftWrapAlignmentPointsLandscape(JSONUtils.optString(value, ("mobileLeftWrapAlignmentPointsLandscape")));
        setRenderingCategory(JSONUtils.optString(value, ("renderingCategory")));
        setProductSubCategory(JSONUtils.optString(value, ("productSubCategory")));
        setProductSubCategoryId(JSONUtils.optString(value, ("productSubCategoryId")));
        setDesignProductSubCategory(JSONUtils.optString(value, ("designProductSubCategory")));
        setSurfaceWidthPixels(JSONUtils.optFloat(value, ("surfaceWidthPixels")));
        setFinishName(JSONUtils.optString(value, ("finishName")));
        setOrientation(JSONUtils.optString(value, ("orientation")));
        // The ...Metric keys are read apart from the plain keys further down, such as
        // safeAreaLeft, bleedLeft and surfaceHeight. Both forms are kept in their own fields, and
        // neither is derived from the other here.
        setSafeAreaRightMetric(Units.newFromJSON(JSONUtils.optJSONObject(value, ("safeAreaRightMetric"))));
        setSafeAreaLeftMetric(Units.newFromJSON(JSONUtils.optJSONObject(value, ("safeAreaLeftMetric"))));
        setSafeAreaBottomMetric(Units.newFromJSON(JSONUtils.optJSONObject(value, ("safeAreaBottomMetric"))));
        setSafeAreaTopMetric(Units.newFromJSON(JSONUtils.optJSONObject(value, ("safeAreaTopMetric"))));
        setPreviewHeightRatio(JSONUtils.optFloat(value, ("previewHeightRatio")));
        setAlternateProductImageUrl1(JSONUtils.optString(value, ("alternateProductImageUrl1")));
        setAlternateProductImageUrl2(JSONUtils.optString(value, ("alternateProductImageUrl2")));
        setAlternateProductImageUrl3(JSONUtils.optString(value, ("alternateProductImageUrl3")));
        setAlternateProductImageUrl4(JSONUtils.optString(value, ("alternateProductImageUrl4")));
        setAlternateProductImageMobileUrl1(JSONUtils.optString(value, ("alternateProductImageMobileUrl1")));
        setAlternateProductImageMobileUrl2(JSONUtils.optString(value, ("alternateProductImageMobileUrl2")));
        setAlternateProductImageMobileUrl3(JSONUtils.optString(value, ("alternateProductImageMobileUrl3")));
        setAlternateProductImageMobileUrl4(JSONUtils.optString(value, ("alternateProductImageMobileUrl4")));
        setMobileShortTitle(JSONUtils.optString(value, ("mobileShortTitle")));
        setSurfaceHeightPixels(JSONUtils.optFloat(value, ("surfaceHeightPixels")));
        setDescriptionBulletItem1(JSONUtils.optString(value, ("descriptionBulletItem1")));
        setDescriptionBulletItem2(JSONUtils.optString(value, ("descriptionBulletItem2")));
        setDescriptionBulletItem3(JSONUtils.optString(value, ("descriptionBulletItem3")));
        setDescriptionBulletItem4(JSONUtils.optString(value, ("descriptionBulletItem4")));
        setDescriptionBulletItem5(JSONUtils.optString(value, ("descriptionBulletItem5")));
        setDescriptionBulletMobileItem1(JSONUtils.optString(value, ("descriptionBulletMobileItem1")));
        setDescriptionBulletMobileItem2(JSONUtils.optString(value, ("descriptionBulletMobileItem2")));
        setDescriptionBulletMobileItem3(JSONUtils.optString(value, ("descriptionBulletMobileItem3")));
        setDescriptionBulletMobileItem4(JSONUtils.optString(value, ("descriptionBulletMobileItem4")));
        setDescriptionBulletMobileItem5(JSONUtils.optString(value, ("descriptionBulletMobileItem5")));
        setDescriptionBulletMobileItem6(JSONUtils.optString(value, ("descriptionBulletMobileItem6")));
        setDieCut(JSONUtils.optString(value, ("dieCut")));
        setDieCutName(JSONUtils.optString(value, ("dieCutName")));
        setDimensions(JSONUtils.optString(value, ("dimensions")));
        setDimensions2(JSONUtils.optString(value, ("dimensions2")));
        setDimensionsPunchLine(JSONUtils.optString(value, ("dimensionsPunchLine")));
        setDimensionsIcon(JSONUtils.optString(value, ("dimensionsIcon")));
        setPaperType(JSONUtils.optString(value, ("paperType")));
        setPaperTypeName(JSONUtils.optString(value, ("paperTypeName")));
        setProductCategory(JSONUtils.optString(value, ("productCategory")));
        setProductCategoryId(JSONUtils.optString(value, ("productCategoryId")));
        setMobileProductBackgroundLandscape(JSONUtils.optString(value, ("mobileProductBackgroundLandscape")));
        setBleedLeftMetric(Units.newFromJSON(JSONUtils.optJSONObject(value, ("bleedLeftMetric"))));
        setBleedBottomMetric(Units.newFromJSON(JSONUtils.optJSONObject(value, ("bleedBottomMetric"))));
        setBleedTopMetric(Units.newFromJSON(JSONUtils.optJSONObject(value, ("bleedTopMetric"))));
        setBleedRightMetric(Units.newFromJSON(JSONUtils.optJSONObject(value, ("bleedRightMetric"))));
        setSurfaceHeightMetric(Units.newFromJSON(JSONUtils.optJSONObject(value, ("surfaceHeightMetric"))));
        setSurfaceWidthMetric(Units.newFromJSON(JSONUtils.optJSONObject(value, ("surfaceWidthMetric"))));
        setPreviewWidthRatio(JSONUtils.optFloat(value, ("previewWidthRatio")));
        setDispersionProductCategory(JSONUtils.optString(value, ("dispersionProductCategory")));
        setDesignProductCategory(JSONUtils.optString(value, ("designProductCategory")));
        setLegacyFinishMrchOID(JSONUtils.optInteger(value, ("legacyFinishMrchOID")));
        // This and the other plain safe-area, bleed, size and wrap keys are each parsed into their
        // own Units object, independent of the ...Metric values read above.
        setSafeAreaLeft(Units.newFromJSON(JSONUtils.optJSONObject(value, ("safeAreaLeft"))));
        setLegacyUPC(JSONUtils.optString(value, ("legacyUPC")));
        setVariantPriority(JSONUtils.optInteger(value, ("variantPriority")));
        setHeight(Units.newFromJSON(JSONUtils.optJSONObject(value, ("height"))));
        setBleedLeft(Units.newFromJSON(JSONUtils.optJSONObject(value, ("bleedLeft"))));
        setBleedBottom(Units.newFromJSON(JSONUtils.optJSONObject(value, ("bleedBottom"))));
        setUnspscCode(JSONUtils.optString(value, ("unspscCode")));
        setShortTitleVariantsGroup(JSONUtils.optString(value, ("shortTitleVariantsGroup")));
        setBleedTop(Units.newFromJSON(JSONUtils.optJSONObject(value, ("bleedTop"))));
        setCartProductCategory(JSONUtils.optString(value, ("cartProductCategory")));
        setBuilderProductCategory(JSONUtils.optString(value, "builderProductCategory"));
        setPublish(JSONUtils.optBoolean(value, "publish"));
        setDefaultMailOrderProduct(JSONUtils.optString(value, "defaultMailOrderProduct"));
        setLegacyMrchOID(JSONUtils.optInteger(value, "legacyMrchOID"));
        setWidth(Units.newFromJSON(JSONUtils.optJSONObject(value, "width")));
        setSafeAreaBotton(Units.newFromJSON(JSONUtils.optJSONObject(value, "safeAreaBotton")));
        setSafeAreaRight(Units.newFromJSON(JSONUtils.optJSONObject(value, "safeAreaRight")));
        setSurfaceHeight(Units.newFromJSON(JSONUtils.optJSONObject(value, "surfaceHeight")));
        setSurfaceWidth(Units.newFromJSON(JSONUtils.optJSONObject(value, "surfaceWidth")));
        setPrimaryImage(JSONUtils.optString(value, "primaryImage"));
        setMobilePrimaryImage(JSONUtils.optString(value, "mobilePrimaryImage"));
        setMobileUpsellImage(JSONUtils.optString(value, "mobileUpsellImage"));
        setUpsellTitleMobile(JSONUtils.optString(value, "upsellTitleMobile"));
        setUpsellDescriptionMobile(JSONUtils.optString(value, "upsellDescriptionMobile"));
        setCrossSellDescriptionMobile(JSONUtils.optString(value, "crossSellDescriptionMobile"));
        setMobileCrossSellImage(JSONUtils.optString(value, "mobileCrossSellImage"));
        setCrossSellTitleMobile(JSONUtils.optString(value, "crossSellTitleMobile"));
        setCrossSellTitle(JSONUtils.optString(value, "crossSellTitle"));
        setCrossSellDescription(JSONUtils.optString(value, "crossSellDescription"));
        setStoreCrossSellImage(JSONUtils.optString(value, "storeCrossSellImage"));
        setMaximumNumberOfSurfaces(JSONUtils.optInteger(value, "maximumNumberOfSurfaces"));
        setMinimumNumberOfSurfaces(JSONUtils.optInteger(value, "minimumNumberOfSurfaces"));
        setFinish(JSONUtils.optString(value, "finish"));
        setRenderable(JSONUtils.optBoolean(value, "renderable"));
        setLongTitleVariantsGroup(JSONUtils.optString(value, "longTitleVariantsGroup"));
        setPrintResolution(JSONUtils.optInteger(value, "printResolution"));
        setShortTitle(JSONUtils.optString(value, "shortTitle"));
        setFulfillable(JSONUtils.optBoolean(value, "fulfillable"));
        setVariantsGroupId(JSONUtils.optString(value, "variantsGroupId"));
        setLongTitle(JSONUtils.optString(value, "longTitle"));
        setSafeAreaTop(Units.newFromJSON(JSONUtils.optJSONObject(value, "safeAreaTop")));
        setBleedRight(Units.newFromJSON(JSONUtils.optJSONObject(value, "bleedRight")));
        setPrintAspectRatio(JSONUtils.optString(value, "printAspectRatio"));
        setMinimumResolution(JSONUtils.optInteger(value, "minimumResolution"));
        setBuilderThumbnailWidth(JSONUtils.optInteger(value, "builderThumbnailWidth"));
        setSoldAs(JSONUtils.optString(value, "soldAs"));
        setSetSize(JSONUtils.optInteger(value, "setSize"));
        setPrice(JSONUtils.optFloat(value, "price"));
        setPriceUnits(JSONUtils.optInteger(value, "priceUnits"));
        setCoverWidth(Units.newFromJSON(JSONUtils.optJSONObject(value, "coverWidth")));
        setCoverHeight(Units.newFromJSON(JSONUtils.optJSONObject(value, "coverHeight")));
        setSpineWidthList(JSONUtils.optStringList(value, "spineWidth"));
        setCoverWrapRight(Units.newFromJSON(JSONUtils.optJSONObject(value, "coverWrapRight")));
        setCoverWrapLeft(Units.newFromJSON(JSONUtils.optJSONObject(value, "coverWrapLeft")));
        setCoverWrapBottom(Units.newFromJSON(JSONUtils.optJSONObject(value, "coverWrapBottom")));
        setCoverWrapTop(Units.newFromJSON(JSONUtils.optJSONObject(value, "coverWrapTop")));
        setCustomCover(JSONUtils.optBoolean(value, "customCover"));
        setCoverType(JSONUtils.optString(value, "coverType"));
        setBinding(JSONUtils.optString(value, "binding"));
        setBindingName(JSONUtils.optString(value, "bindingName"));
        setBindingIcon(JSONUtils.optString(value, "bindingIcon"));
        setWrapRight(Units.newFromJSON(JSONUtils.optJSONObject(value, "wrapRight")));
        setWrapLeft(Units.newFromJSON(JSONUtils.optJSONObject(value, "wrapLeft")));
        setWrapBottom(Units.newFromJSON(JSONUtils.optJSONObject(value, "wrapBottom")));
        setWrapTop(Units.newFromJSON(JSONUtils.optJSONObject(value, "wrapTop")));
        setColorIdIcon(JSONUtils.optString(value, "colorIdIcon"));
        setColorIdName(JSONUtils.optString(value, "colorIdName"));
        setColorId(JSONUtils.optString(value, "colorId"));
        setMobileStoreTile(JSONUtils.optString(value, "mobileStoreTile"));
        setCoupon(JSONUtils.optString(value, "coupon"));
        setUrl(JSONUtils.optString(value, "url"));
        setPreviewTopRatio(JSONUtils.optFloat(value, "previewTopRatio"));
        setPreviewBottomRatio(JSONUtils.optFloat(value, "previewBottomRatio"));
        setPreviewLeftRatio(JSONUtils.optFloat(value, "previewLeftRatio"));
        setPreviewRightRatio(JSONUtils.optFloat(value, "previewRightRatio"));
        setProductBackgroundTransparency(JSONUtils.optBoolean(value, "productBackgroundTransparency"));
        setMobileProductOverlayLandscape(JSONUtils.optString(value, "mobileProductOverlayLandscape"));
        setMobileProductOverlayPortrait(JSONUtils.optString(value, "mobileProductOverlayPortrait"));
        setMobileProductOverlayLandscapeBack(JSONUtils.optString(value, "mobileProductOverlayLandscapeBack"));
        setMobileProductOverlayPortraitBack(JSONUtils.optString(value, "mobileProductOverlayPortraitBack"));
        setMobileProductUnderlaySquare(JSONUtils.optString(value, "mobileProductUnderlaySquare"));
        setMobileProductUnderlayLandscape(JSONUtils.optString(value, "mobileProductUnderlayLandscape"));
        setMobileProductUnderlayPortrait(JSONUtils.optString(value, "mobileProductUnderlayPortrait"));
        setMobileProductBackgroundPortrait(JSONUtils.optString(value, "mobileProductBackgroundPortrait"));
        setMobileAlignmentPointsPortrait(JSONUtils.optString(value, "mobileAlignmentPointsPortrait"));
        setMobileLeftWrapAlignmentPointsPortrait(JSONUtils.optString(value, "mobileLeftWrapAlignmentPointsPortrait"));
        setProductOverlayDesignTrayLandscape(JSONUtils.optString(value, "productOverlayDesignTrayLandscape"));
        setSupplementalProductTitle(JSONUtils.optString(value, "supplementalProductTitle"));
        setPaperWeight(Units.newFromJSON(JSONUtils.optJSONObject(value, "paperWeight")));
        setMobileViewInHome(JSONUtils.optBoolean(value, "mobileViewInHome"));
        setStoreProductBadge(JSONUtils.optString(value, "storeProductBadge"));
        setBuilderProductSubCategory(JSONUtils.optString(value, "builderProductSubCategory"));
        setStoreProductOverlayPortraitSmall(JSONUtils.optString(value, "storeProductOverlayPortraitSmall"));
        setStoreProductOverlayPortrait(JSONUtils.optString(value, "storeProductOverlayPortrait"));
        setStoreProductOverlayLandscapeSmall(JSONUtils.optString(value, "storeProductOverlayLandscapeSmall"));
        setStoreProductOverlayLandscape(JSONUtils.optString(value, "storeProductOverlayLandscape"));
        setAndroid3dModel(JSONUtils.optString(value, "android3dModel"));
        setMailForMe(JSONUtils.optBoolean(value, "mailForMe"));
        setMailForMeDescription1(JSONUtils.optString(value, "mailForMeDescription1"));
        setMailForMeDescription2(JSONUtils.optString(value, "mailForMeDescription2"));
        setIncludeAddressPrinting(JSONUtils.optString(value, "includeAddressPrinting"));
        setAdditionalSurfacesIncrement(JSONUtils.optInteger(value, "additionalSurfacesIncrement"));
        setAdditionalSurfaces(JSONUtils.optBoolean(value, "additionalSurfaces"));
        // Returns this instance so the fill can be used directly as an expression or chained with
        // further setter calls.
        return this;
    }

    /**
     * Like the other setters, it stores the argument as given, null included, with no validation,
     * and returns this so calls can be chained.
     */
    public SkuAttribute setFinish(String finish) {
        mFinish = finish;
        return this;
    }

    /**
     * Set the finish name
     *
     * @param value - the finish name
     * @return updated SkuAttribute pointer
     */
    public SkuAttribute setFinishName(String value) {
        mFinishName = value;
        return this;
    }

    /**
     * Set the frameColorId
     *
     * @param frameColorId - the frameColorId
     * @return updated SkuAttribute pointer
     */
    public SkuAttribute setFrameColorId(String frameColorId) {
        this.mFrameColorId = frameColorId;
        return this;
    }

    public SkuAttribute setFrameColorIdName(String frameColorIdName) {
        mFrameColorIdName = frameColorIdName;
        return this;
    }

    /**
     * Null is kept as is, so "not supplied" stays distinct from false.
     */
    public SkuAttribute setFulfillable(Boolean fulfillable) {
        mFulfillable = fulfillable;
        return this;
    }
    /**
     * Set physical height as a Units object
     *
     * @param height - the physical height, expressed as a Units object
     * @return updated SkuAttribute pointer
     */
    public SkuAttribute setHeight(Units height) {
        // Stores the caller's Units instance itself, not a copy. Later changes made to that object
        // through the caller's reference show up in this field as well.
        mHeight = height;
        return this;
    }

    /**
     * Set the value for includeAddressPrinting.
     *
     * @param includeAddressPrinting - the includeAddressPrinting value
     * @return updated SkuAttribute pointer
     */
    public SkuAttribute setIncludeAddressPrinting(String includeAddressPrinting) {
        mIncludeAddressPrinting = includeAddressPrinting;
        return this;
    }

    /**
     * Set the legacyFinishMrchOID attribute
     *
     * @param legacyFinishMrchOID the value to set
     * @return updated SkuAttribute pointer
     */
    public SkuAttribute setLegacyFinishMrchOID(Integer legacyFinishMrchOID) {
        mLegacyFinishMrchOID = legacyFinishMrchOID;
        return this;
    }

    public SkuAttribute setLegacyMrchOID(Integer legacyMrchOID) {
        mLegacyMrchOID = legacyMrchOID;
        return this;
    }

    /**
     * Set the legacy UPC value for a sku.
     *
     * @param legacyUPC - the UPC to set
     * @return updated SkuAttribute pointer
     */
    public SkuAttribute setLegacyUPC(String legacyUPC) {
        mLegacyUPC = legacyUPC;
        return this;
    }

    public SkuAttribute setLongDescription(String longDescription) {
        mLongDescription = longDescription;
        return this;
    }

    public SkuAttribute setLongTitle(String longTitle) {
        mLongTitle = longTitle;
        return this;
    }

    public SkuAttribute setLongTitleVariantsGroup(String longTitleVariantsGroup) {
        mLongTitleVariantsGroup = longTitleVariantsGroup;
        return this;
    }

    /**
     * Accepts null as well as true or false. Readers of mMailForMe must allow for all three
     * states.
     */
    public SkuAttribute setMailForMe(Boolean bMailForMe) {
        mMailForMe = bMailForMe;
        return this;
    }

    public SkuAttribute setMailForMeDescription1(String mailForMeDescription1) {
        mMailForMeDescription1 = mailForMeDescription1;
        return this;
    }

}
