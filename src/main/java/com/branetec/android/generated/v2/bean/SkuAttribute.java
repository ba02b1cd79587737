/*
 * Holds the attributes of one product SKU as nullable fields and converts them to and from
 * org.json objects. newFromJSON creates an instance and passes it to setFieldsFromJSON. That
 * method reads each key through a JSONUtils helper, and each nested measurement through
 * Units.newFromJSON, then stores the result through the matching chaining setter. toJSON writes
 * the same fields back under the same key literals, adds a fixed typeName entry, and writes nested
 * Units values only when they are non-null. equals and hashCode cover the fields in one shared
 * order and treat null safely, so they agree with each other as long as the Units type's own
 * equals and hashCode do.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java serialization writes every field of this class, including the Units objects and the two
 * lists, so those values must themselves be serializable at run time or writeObject throws
 * NotSerializableException. The numeric and flag fields are boxed types such as Boolean, Integer
 * and Float rather than primitives. That lets null stand for a value that was never set, and lets
 * equals, hashCode and toJSON tell an absent value apart from zero or false.
 */
public class SkuAttribute implements Serializable {

    // Product Attributes
    private String mProductCategoryId;
    /**
     * The JSON key for each field in this class is the field name with the m prefix dropped and
     * the first letter lowered, so mProductCategory travels as productCategory. setFieldsFromJSON
     * and toJSON both spell these keys out as separate literals. Strings such as these are stored
     * as received, with no trimming, parsing or validation anywhere in this class, so any format
     * rule belongs to the code that reads them.
     */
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
    /**
     * mAndroid3dModel is plain text like its neighbours; this class never loads, opens or checks
     * whatever it refers to.
     */
    private String mAndroid3dModel;
    /**
     * mPublish and mRenderable are boxed Booleans with three states: null, TRUE and FALSE. A
     * caller that writes if (attr.getPublish()) on an instance where the value is null gets a
     * NullPointerException from auto-unboxing. Test for null first, or use
     * Boolean.TRUE.equals(...), which treats null as not true.
     */
    private Boolean mPublish;
    private Boolean mRenderable;
    /**
     * mSetSize is an Integer rather than an int so that null can mean not supplied. Unboxing it
     * into int arithmetic, for example getSetSize() * 2, throws NullPointerException when it is
     * null.
     */
    private Integer mSetSize;

    // Alternate product images
    private String mAlternateProductImageMobileUrl1;
    /**
     * The alternate images are four fixed mobile slots and four fixed standard slots rather than a
     * list. Adding a fifth therefore takes a new field plus matching lines in setFieldsFromJSON,
     * toJSON, equals and hashCode, and a new getter and setter. Each slot is independent: a null
     * in slot 2 does not shift slot 3 down.
     */
    private String mAlternateProductImageMobileUrl2;
    private String mAlternateProductImageMobileUrl3;
    private String mAlternateProductImageMobileUrl4;
    private String mAlternateProductImageUrl1;
    private String mAlternateProductImageUrl2;
    private String mAlternateProductImageUrl3;
    private String mAlternateProductImageUrl4;

    // Description bullets
    private String mDescriptionBulletItem1;
    /**
     * There are five standard bullet fields but six mobile ones. Nothing pairs them by index, so
     * mobile item 6 has no standard counterpart, and each field is read, written and compared on
     * its own.
     */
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
    /**
     * Cross-sell text has standard and mobile forms of both title and description, whereas upsell
     * text is held only in mobile form. No fallback from one form to the other happens in this
     * class.
     */
    private String mCrossSellDescriptionMobile;
    private String mCrossSellTitle;
    private String mCrossSellTitleMobile;
    private String mUpsellDescriptionMobile;
    private String mUpsellTitleMobile;

    // Price
    private Float mPrice;
    /**
     * mPrice is a Float, so decimal amounts are held in binary floating point and may not be
     * exact. mPriceUnits is a separate Integer that nothing in this class applies to mPrice. Both
     * compare through their own equals in equals(), so two prices that print alike but differ in
     * their low bits are unequal.
     */
    private Integer mPriceUnits;

    /* Bleed Top */
    private Units mBleedTop;
    /**
     * Each bleed edge keeps two independent Units values, a plain one and one with the Metric
     * suffix, read from and written to separate keys such as bleedTop and bleedTopMetric. No
     * setter derives one value from the other. Code that changes one value of a pair must change
     * its partner itself if both are used.
     */
    private Units mBleedTopMetric;

    /* Bleed Right */
    private Units mBleedRight;
    /**
     * The right-edge pair follows the same rule as the top pair. bleedRight and bleedRightMetric
     * are nested JSON objects turned into Units by Units.newFromJSON, and they are written back
     * only when non-null.
     */
    private Units mBleedRightMetric;

    /* Bleed Bottom */
    private Units mBleedBottom;
    /**
     * The bottom bleed keys use the full word Bottom, unlike the safe-area field mSafeAreaBotton
     * further down. The keys bleedBottom and bleedBottomMetric must stay spelled the same in
     * setFieldsFromJSON and toJSON for these values to survive a round trip.
     */
    private Units mBleedBottomMetric;

    /* Bleed Left */
    private Units mBleedLeft;
    /**
     * Left bleed completes the four edge pairs. equals and hashCode include all eight bleed
     * values, so two SKUs that differ only in one metric bleed edge are unequal.
     */
    private Units mBleedLeftMetric;

    /* Finish Specific Fields*/
    private String mFinish;
    /**
     * mFinish and mFinishName are separate strings, and no link between them is enforced here.
     * setFinish leaves mFinishName untouched, so a finish change that should also change the name
     * needs both setters.
     */
    private String mFinishName;

    /* Canvas/Stretched Canvas Specific */
    private String mPageFinish;
    /**
     * Page finish, dimension punch line and canvas depth values are independent strings. Canvas
     * depth in particular is kept as text, not as a number or Units. Comparing depths therefore
     * means comparing strings exactly, so 1.5 and 1.50 are unequal.
     */
    private String mPageFinishName;
    private String mDimensionsPunchLine;
    private String mCanvasDepth;
    private String mCanvasDepthImage;
    private String mCanvasDepthName;
    private String mCanvasDepthPunchLine;

    // Dimensions
    private String mDimensions;
    /**
     * mDimensions and mDimensions2 are two free-text strings, not parsed sizes. The numeric size
     * lives in the Units fields mHeight and mWidth and in the surface fields, and nothing keeps
     * the text and the numbers in agreement.
     */
    private String mDimensions2;
    private String mDimensionsIcon;
    /**
     * mHeight and mWidth are Units objects read from nested JSON objects under the keys height and
     * width. They are separate from the surface sizes and from the cover sizes, and setting any
     * one of these leaves the others unchanged.
     */
    private Units mHeight;
    private Units mWidth;

    // Safe area
    private Units mSafeAreaTop;
    /**
     * Safe area is kept per edge in two forms. The plain bottom field is spelled mSafeAreaBotton
     * and uses the JSON key safeAreaBotton, while its metric partner uses safeAreaBottomMetric.
     * Both spellings must stay exactly as they are in setFieldsFromJSON and toJSON for the round
     * trip to keep working.
     */
    private Units mSafeAreaTopMetric;
    private Units mSafeAreaRight;
    private Units mSafeAreaRightMetric;
    private Units mSafeAreaBotton;
    private Units mSafeAreaBottomMetric;
    private Units mSafeAreaLeft;
    private Units mSafeAreaLeftMetric;

    // Wrap
    private Units mWrapTop;
    /**
     * The four wrap edges are single Units values with no metric partner, unlike bleed and safe
     * area. toJSON writes them in the order right, left, bottom, top. That order has no effect on
     * the result, because JSON object members are unordered.
     */
    private Units mWrapRight;
    private Units mWrapBottom;
    private Units mWrapLeft;

    // Cover
    private String mCoverType;
    /**
     * Cover size and cover wrap are Units values kept apart from the page size and page wrap.
     * mCoverType is a plain string, and its companion mCoverTypeName is declared near the end of
     * the field list but is read and written like the others.
     */
    private Units mCoverHeight;
    private Units mCoverWidth;
    private Units mCoverWrapTop;
    private Units mCoverWrapRight;
    private Units mCoverWrapBottom;
    private Units mCoverWrapLeft;
    /**
     * mCustomCover is a three-state Boolean. equals treats null as distinct from FALSE, so an
     * instance with null here never equals one with FALSE.
     */
    private Boolean mCustomCover;

    // Binding, material, paper and other options
    private String mBinding;
    /**
     * Binding, color, die cut, frame color, material, paper and subtype options each come as one
     * identifying string plus companion name, icon, image or punch-line strings, all stored
     * independently. Changing the identifying string does not clear or refresh its companions.
     */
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
    /**
     * mPaperWeight is the one paper option held as Units rather than a string. It arrives as a
     * nested JSON object and is written back only when non-null, while its neighbours go through
     * JSONUtils.putString.
     */
    private Units mPaperWeight;
    private String mSubtype;
    private String mSubtypeImage;
    private String mSubtypeName;
    private String mSubtypePunchLine;
    /**
     * mIncludeAddressPrinting is a String, not a Boolean, so its value is whatever text the JSON
     * held. Callers must compare it as text; it cannot be unboxed.
     */
    private String mIncludeAddressPrinting;

    // Print settings
    private String mPrintAspectRatio;
    /**
     * mPrintAspectRatio is stored as a string, so no division or normalising happens here. Two
     * equivalent ratios written differently compare unequal, because equals compares them
     * character by character.
     */
    private Integer mPrintResolution;
    private Integer mMinimumResolution;
    /**
     * The surface count limits are independent Integers. Nothing here checks that the minimum is
     * at most the maximum, or that either is positive, so callers that rely on such a range must
     * check it themselves.
     */
    private Integer mMaximumNumberOfSurfaces;
    private Integer mMinimumNumberOfSurfaces;
    /**
     * mAdditionalSurfaces and mAdditionalSurfacesIncrement are set separately. The increment is
     * kept whatever the flag holds, including FALSE or null, so a reader must look at the flag
     * before using the increment.
     */
    private Boolean mAdditionalSurfaces;
    private Integer mAdditionalSurfacesIncrement;

    /* Builder! */
    private String mBuilderProductCategory;
    /**
     * The builder fields hold category names, alignment-point strings and background and overlay
     * strings for landscape and portrait. Alignment points are kept as unparsed strings, so
     * whatever format they use is interpreted outside this class.
     */
    private String mBuilderProductSubCategory;
    /**
     * mBuilderThumbnailWidth is an Integer that may be null. Unboxing it for a size calculation
     * without a null check throws NullPointerException.
     */
    private Integer mBuilderThumbnailWidth;
    /**
     * The mobile builder category is a separate string from mBuilderProductCategory, and neither
     * one defaults to the other.
     */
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
    /**
     * mProductBackgroundTransparency is a three-state Boolean, so code that treats a missing value
     * as false must map null itself.
     */
    private Boolean mProductBackgroundTransparency;

    /* Store! */
    private String mStoreProductOverlayLandscape;
    /**
     * Store overlays come in landscape and portrait, each with a Small variant, as four separate
     * strings. Nothing falls back from a missing Small value to the full-size one.
     */
    private String mStoreProductOverlayLandscapeSmall;
    private String mStoreProductOverlayPortrait;
    private String mStoreProductOverlayPortraitSmall;
    private String mMobileStoreTile;
    private String mStoreProductBadge;

    /* Dispersion! */
    private String mDispersionProductCategory;

    /* Fulfilment Products */
    private Boolean mFulfillable;
    /**
     * mLegacyUPC is kept as a String, while the two legacy numeric identifiers are Integers.
     * equals compares those with Integer.equals, so two distinct Integer objects with the same
     * value still match. == would not be reliable for values outside the small cached range of
     * -128 to 127.
     */
    private String mLegacyUPC;
    /**
     * mLegacyMrchOID and mLegacyFinishMrchOID are stored, compared and hashed separately; setting
     * one never changes the other.
     */
    private Integer mLegacyMrchOID;
    private Integer mLegacyFinishMrchOID;

    /* Mobile Product Designer Underlays */
    private String mMobileProductUnderlayLandscape;
    /**
     * The three underlay strings cover landscape, portrait and square. That is one more shape than
     * the overlay and background fields, which have only landscape and portrait.
     */
    private String mMobileProductUnderlayPortrait;
    private String mMobileProductUnderlaySquare;

    /* Mobile */
    private String mMobileUpsellImage;

    /* Spines */
    private List<String> mSpineWidth = new ArrayList<>();

    /* Surface Dimensions */
    private Units mSurfaceHeight;
    /**
     * Surface size is held three ways: Units in mSurfaceHeight, Units in the Metric field and a
     * Float pixel count. The three are read from separate keys and nothing here converts between
     * them, so they can disagree if they are set separately.
     */
    private Units mSurfaceHeightMetric;
    /**
     * The pixel values are Floats, not ints, so fractional pixel counts are kept. Float.equals in
     * equals() treats 0.0f and -0.0f as different and NaN as equal to NaN.
     */
    private Float mSurfaceHeightPixels;
    private Units mSurfaceWidth;
    private Units mSurfaceWidthMetric;
    private Float mSurfaceWidthPixels;

    /* Mobile */
    private Boolean mMobileViewInHome;

    // Mail order
    private String mDefaultMailOrderProduct;
    /**
     * mMailForMe is a three-state Boolean. The two description strings are stored and written
     * whether or not the flag is set.
     */
    private Boolean mMailForMe;
    private String mMailForMeDescription1;
    private String mMailForMeDescription2;

    /* Preview Ratios */
    private Float mPreviewTopRatio;
    /**
     * The preview ratios are six independent Floats. No code here checks that they fall in any
     * range, or that left plus right or top plus bottom add up to anything, so a caller that
     * depends on such a sum must check it.
     */
    private Float mPreviewRightRatio;
    private Float mPreviewBottomRatio;
    private Float mPreviewLeftRatio;
    private Float mPreviewWidthRatio;
    private Float mPreviewHeightRatio;

    /**
     * mMobileCrossSellImage sits apart from the cross-sell group above, but it is read, written,
     * compared and hashed like the other cross-sell strings.
     */
    private String mMobileCrossSellImage;

    // Fields by which the variants of a group differ
    private List<String> mProductVariesBy = new ArrayList<>();

    // variants 
    private String mVariantsGroupId;
    /**
     * mVariantsGroupId links a SKU to a group of variants only by a matching string. This class
     * holds no reference to other SKUs, so grouping is done by callers.
     */
    private String mLongTitle;
    /**
     * mVariantPriority is an Integer that is null when not supplied. A sort on it that unboxes
     * through compareTo or intValue must place nulls explicitly, or it throws
     * NullPointerException.
     */
    private Integer mVariantPriority;
    /**
     * Group titles are stored on each SKU rather than on a shared group object, so SKUs that share
     * a group id can hold different titles; nothing here keeps them in step.
     */
    private String mLongTitleVariantsGroup;
    private String mShortTitleVariantsGroup;

    /**
     * mCoverTypeName pairs with mCoverType by name only. The two are set by separate setters and
     * compared separately.
     */
    private String mCoverTypeName;

    /**
     * Appends to the current mProductVariesBy list and returns this for chaining. ArrayList.add
     * keeps duplicates and insertion order, so adding the same key twice stores it twice. Because
     * equals compares the lists in order, adding a then b gives a different object from adding b
     * then a. If setProductVariesByList has replaced the list, the key goes into the caller's list
     * object.
     */
    public SkuAttribute addProductVariesBy( String fieldKey ) {
        mProductVariesBy.add( fieldKey );
        return this;
    }

    /**
     * Appends one spine width string to mSpineWidth and returns this. Values are kept as text, in
     * insertion order, with duplicates allowed. After setSpineWidthList, the append lands in the
     * list object the caller passed, so that caller sees it too.
     */
    public SkuAttribute addSpineWidth( String spineWidth ) {
        mSpineWidth.add( spineWidth );
        return this;
    }

    /**
     * Returns null for a null argument instead of throwing, so callers parsing optional nested
     * objects can pass a lookup result straight in. Otherwise it fills a fresh instance. If
     * setFieldsFromJSON throws JSONException part way through, the exception propagates and the
     * partly filled instance is never returned.
     */
    public static SkuAttribute newFromJSON( JSONObject jo ) throws JSONException {
        if ( jo == null ) return null;
        return new SkuAttribute().setFieldsFromJSON( jo );
    }

    /**
     * Fill the fields of this object from a JSON object
     *
     * @param value The JSON representation of a SkuAttribute object
     * @return updated SkuAttribute pointer
     * @throws JSONException
     */
    protected SkuAttribute setFieldsFromJSON(JSONObject value) throws JSONException {

        // Every read below calls the matching public setter, so any logic later added to a setter
        // also runs during parsing. The setters are plain assignments to distinct fields, so the
        // order of these calls does not change the result. Each field read here is overwritten
        // with the helper's result even on an instance that already holds values, so calling this
        // on a filled object replaces rather than merges. If a call throws, fields set before it
        // keep their new values.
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
        // The result of optStringList replaces the list reference itself. The empty ArrayList
        // created at construction is dropped, and the field holds whatever list object the helper
        // returns.
        setProductVariesByList(JSONUtils.optStringList(value, "productVariesBy"));
        setMobileBuilderProductCategory(JSONUtils.optString(value, ("mobileBuilderProductCategory")));
        setLongDescription(JSONUtils.optString(value, ("longDescription")));
        setMobileAlignmentPointsLandscape(JSONUtils.optString(value, ("mobileAlignmentPointsLandscape")));
        setMobileLeftWrapAlignmentPointsLandscape(JSONUtils.optString(value, ("mobileLeftWrapAlignmentPointsLandscape")));
        setRenderingCategory(JSONUtils.optString(value, ("renderingCategory")));
        setProductSubCategory(JSONUtils.optString(value, ("productSubCategory")));
        setProductSubCategoryId(JSONUtils.optString(value, ("productSubCategoryId")));
        setDesignProductSubCategory(JSONUtils.optString(value, ("designProductSubCategory")));
        // optFloat feeds a Float setter directly, so whatever the helper returns for a missing or
        // unusable key becomes the stored value, with no default applied here.
        setSurfaceWidthPixels(JSONUtils.optFloat(value, ("surfaceWidthPixels")));
        setFinishName(JSONUtils.optString(value, ("finishName")));
        setOrientation(JSONUtils.optString(value, ("orientation")));
        // Nested measurements take two steps: optJSONObject fetches the sub-object for the key,
        // and Units.newFromJSON turns it into a Units value. toJSON later writes that value back
        // under the same key through Units.toJSON.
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
        // The bullet keys are read one by one, so a gap, such as item 3 missing while item 4 is
        // present, affects only that one field and shifts nothing.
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
        // The metric bleed values are read here, and the plain ones further down. Since each
        // setter touches only its own field, this split placement has no effect on the result.
        setBleedLeftMetric(Units.newFromJSON(JSONUtils.optJSONObject(value, ("bleedLeftMetric"))));
        setBleedBottomMetric(Units.newFromJSON(JSONUtils.optJSONObject(value, ("bleedBottomMetric"))));
        setBleedTopMetric(Units.newFromJSON(JSONUtils.optJSONObject(value, ("bleedTopMetric"))));
        setBleedRightMetric(Units.newFromJSON(JSONUtils.optJSONObject(value, ("bleedRightMetric"))));
        setSurfaceHeightMetric(Units.newFromJSON(JSONUtils.optJSONObject(value, ("surfaceHeightMetric"))));
        setSurfaceWidthMetric(Units.newFromJSON(JSONUtils.optJSONObject(value, ("surfaceWidthMetric"))));
        setPreviewWidthRatio(JSONUtils.optFloat(value, ("previewWidthRatio")));
        setDispersionProductCategory(JSONUtils.optString(value, ("dispersionProductCategory")));
        setDesignProductCategory(JSONUtils.optString(value, ("designProductCategory")));
        // optInteger supplies the boxed Integer for the identifier, and no range or sign check
        // follows.
        setLegacyFinishMrchOID(JSONUtils.optInteger(value, ("legacyFinishMrchOID")));
        setSafeAreaLeft(Units.newFromJSON(JSONUtils.optJSONObject(value, ("safeAreaLeft"))));
        setLegacyUPC(JSONUtils.optString(value, ("legacyUPC")));
        setVariantPriority(JSONUtils.optInteger(value, ("variantPriority")));
        // height is read here and width much later. Each feeds only its own field, so the distance
        // between them carries no meaning.
        setHeight(Units.newFromJSON(JSONUtils.optJSONObject(value, ("height"))));
        setBleedLeft(Units.newFromJSON(JSONUtils.optJSONObject(value, ("bleedLeft"))));
        setBleedBottom(Units.newFromJSON(JSONUtils.optJSONObject(value, ("bleedBottom"))));
        setUnspscCode(JSONUtils.optString(value, ("unspscCode")));
        setShortTitleVariantsGroup(JSONUtils.optString(value, ("shortTitleVariantsGroup")));
        setBleedTop(Units.newFromJSON(JSONUtils.optJSONObject(value, ("bleedTop"))));
        setCartProductCategory(JSONUtils.optString(value, ("cartProductCategory")));
        setBuilderProductCategory(JSONUtils.optString(value, "builderProductCategory"));
        // optBoolean's result is stored as is for publish and the other flags, with no default
        // applied here.
        setPublish(JSONUtils.optBoolean(value, "publish"));
        setDefaultMailOrderProduct(JSONUtils.optString(value, "defaultMailOrderProduct"));
        setLegacyMrchOID(JSONUtils.optInteger(value, "legacyMrchOID"));
        setWidth(Units.newFromJSON(JSONUtils.optJSONObject(value, "width")));
        // The key safeAreaBotton is spelled exactly as in toJSON. Changing either string alone
        // would make this field drop out of a toJSON-then-newFromJSON round trip.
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
        // price and priceUnits come from separate keys and are stored without being combined or
        // checked against each other.
        setPrice(JSONUtils.optFloat(value, "price"));
        setPriceUnits(JSONUtils.optInteger(value, "priceUnits"));
        setCoverWidth(Units.newFromJSON(JSONUtils.optJSONObject(value, "coverWidth")));
        setCoverHeight(Units.newFromJSON(JSONUtils.optJSONObject(value, "coverHeight")));
        // As with productVariesBy, the spine width list from the helper replaces the field's list
        // reference outright.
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
        // The flag is read last, after its increment. Both are plain assignments, so this order
        // carries no meaning. Returning this afterwards lets newFromJSON hand back the filled
        // instance in one expression.
        setAdditionalSurfaces(JSONUtils.optBoolean(value, "additionalSurfaces"));
        return this;
    }


    /**
     * @return a {@link org.json.JSONObject} that was inflated from this object
     */
    public org.json.JSONObject toJSON() throws org.json.JSONException
    {
        // Builds a fresh JSONObject on each call. Its keys are the same literals setFieldsFromJSON
        // reads, so passing the result to newFromJSON rebuilds an instance from the same key set.
        org.json.JSONObject json = new org.json.JSONObject();
        // typeName is written with the constant skuAttribute, but setFieldsFromJSON never reads
        // it, so it has no effect when this JSON is parsed back by this class.
        json.put("typeName", "skuAttribute");
        // Scalar fields go through the JSONUtils put helpers without a null check here. Whether a
        // null String, Float, Integer or Boolean is written or left out is decided by those
        // helpers.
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
        // productVariesBy is written as a string list under the same key that optStringList reads,
        // which keeps the round trip symmetric.
        com.branetec.android.util.JSONUtils.putStringList(json, "productVariesBy", this.mProductVariesBy);
        com.branetec.android.util.JSONUtils.putString(json, "mobileBuilderProductCategory", this.mMobileBuilderProductCategory);
        com.branetec.android.util.JSONUtils.putString(json, "longDescription", this.mLongDescription);
        com.branetec.android.util.JSONUtils.putString(json, "mobileAlignmentPointsLandscape", this.mMobileAlignmentPointsLandscape);
        com.branetec.android.util.JSONUtils.putString(json, "mobileLeftWrapAlignmentPointsLandscape", this.mMobileLeftWrapAlignmentPointsLandscape);
        com.branetec.android.util.JSONUtils.putString(json, "renderingCategory", this.mRenderingCategory);
        com.branetec.android.util.JSONUtils.putString(json, "productSubCategory", this.mProductSubCategory);
        com.branetec.android.util.JSONUtils.putString(json, "productSubCategoryId", this.mProductSubCategoryId);
        com.branetec.android.util.JSONUtils.putString(json, "designProductSubCategory", this.mDesignProductSubCategory);
        com.branetec.android.util.JSONUtils.putFloat(json, "surfaceWidthPixels", this.mSurfaceWidthPixels);
        com.branetec.android.util.JSONUtils.putString(json, "finishName", this.mFinishName);
        com.branetec.android.util.JSONUtils.putString(json, "orientation", this.mOrientation);
        // Units fields need this guard, because calling toJSON on a null reference would throw
        // NullPointerException. A null Units value therefore produces no key at all. When the JSON
        // is read back, the field gets whatever Units.newFromJSON makes of the missing sub-object.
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
        // putFloat receives the boxed Float directly, matching optFloat on the reading side.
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
        // The metric bleed values are guarded one by one, so a SKU with only some metric edges set
        // writes only those edges.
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
        // putInteger pairs with optInteger under the same key, and the Integer passes through
        // unchanged.
        com.branetec.android.util.JSONUtils.putInteger(json, "legacyFinishMrchOID", this.mLegacyFinishMrchOID);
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
        // Flags are written with putBoolean and read back with optBoolean under the same key.
        com.branetec.android.util.JSONUtils.putBoolean(json, "publish", this.mPublish);
        com.branetec.android.util.JSONUtils.putString(json, "defaultMailOrderProduct", this.mDefaultMailOrderProduct);
        com.branetec.android.util.JSONUtils.putInteger(json, "legacyMrchOID", this.mLegacyMrchOID);
        // width gets the same null guard as height. A SKU with only one of the two set writes only
        // that one.
        if (null != this.mWidth)
        {
            json.put("width", mWidth.toJSON());
        }
        // safeAreaBotton is written with the same spelling that setFieldsFromJSON reads. Keeping
        // the two literals identical is what lets this Units value survive a round trip.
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
        // The Float price is handed to putFloat unchanged; mPriceUnits is written separately on
        // the next line and is not applied to it.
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
        // spineWidth goes out as a string list, the counterpart of optStringList in
        // setFieldsFromJSON.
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
        // customCover is written as a Boolean, so its three states reach the output as the helper
        // renders them.
        com.branetec.android.util.JSONUtils.putBoolean(json, "customCover", this.mCustomCover);
        com.branetec.android.util.JSONUtils.putString(json, "coverType", this.mCoverType);
        com.branetec.android.util.JSONUtils.putString(json, "binding", this.mBinding);
        com.branetec.android.util.JSONUtils.putString(json, "bindingName", this.mBindingName);
        com.branetec.android.util.JSONUtils.putString(json, "bindingIcon", this.mBindingIcon);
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
        // mPaperWeight is nested like the other Units values rather than written as a string, so
        // its JSON form is whatever Units.toJSON produces.
        if (null != this.mPaperWeight)
        {
            json.put("paperWeight", mPaperWeight.toJSON());
        }
        // mobileViewInHome is written as a Boolean through the same helper as the other flags.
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
        com.branetec.android.util.JSONUtils.putInteger(json, "additionalSurfacesIncrement", this.mAdditionalSurfacesIncrement);
        com.branetec.android.util.JSONUtils.putBoolean(json, "additionalSurfaces", this.mAdditionalSurfaces);

        // The JSONObject built above is returned, and this instance keeps no reference to it, so a
        // caller may add further keys without affecting this SkuAttribute.
        return json;
    }

	
	/**
	 * Getters return the stored reference with no copy or default, so a value never set comes back
	 * as null. This one returns a Boolean whose null must be handled before unboxing.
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

	/**
	 * Returns the stored Units object itself. No copy is made, so if Units is mutable, changes a
	 * caller makes to it also change this SkuAttribute and its equals and hashCode results.
	 */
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

	/**
	 * Cover height is separate from getHeight(). When a SKU has both set, callers choose which one
	 * applies, since nothing here relates them.
	 */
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

	/**
	 * Returns the raw Boolean. null means the value was never set or the JSON helper produced
	 * null, and it must not be unboxed without a check.
	 */
	public Boolean getFulfillable() {
		return mFulfillable;
	}

	public Units getHeight() {
		return mHeight;
	}

	public String getIncludeAddressPrinting() {
		return mIncludeAddressPrinting;
	}

	/**
	 * Returns the Integer identifier as stored, possibly null. This class performs no lookup with
	 * it.
	 */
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

	/**
	 * Returns the SKU's own long title. The group title held in mLongTitleVariantsGroup is
	 * separate and comes from its own getter.
	 */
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

	/**
	 * Returns the upper surface count as an Integer that may be null. It is not checked against
	 * getMinimumNumberOfSurfaces.
	 */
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

	/**
	 * Orientation is returned as raw text. No enum or fixed set of values is enforced here, so
	 * callers must compare strings.
	 */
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

	/**
	 * The preview ratio getters return Floats that may be null. A caller scaling a size by one
	 * must handle null first; for example, a ratio of 0.1f applied to a width of 800 gives 80 only
	 * when the ratio is present.
	 */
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

	/**
	 * Returns the Float price as stored. mPriceUnits is not applied, so any conversion using
	 * getPriceUnits is the caller's job.
	 */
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
	 * Returns the aspect ratio as the string it was set to. Any numeric ratio must be parsed by
	 * the caller.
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
	 * Returns the internal list, not a copy. Adding to or removing from it changes this instance,
	 * its JSON output and its equals and hashCode results. It may also be the very list a caller
	 * earlier passed to setProductVariesByList.
	 */
	public List<String> getProductVariesByList() {
		return mProductVariesBy;
	}

	/**
	 * Returns the publish flag as a Boolean that may be null, so it should not be used directly as
	 * a condition.
	 */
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
	 * The getter name keeps the Botton spelling of its field. It returns the plain bottom
	 * safe-area value, while getSafeAreaBottomMetric returns the metric one.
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
	 * Returns the live spine width list. Mutating it changes this object directly, as with
	 * getProductVariesByList.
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

	/**
	 * Returns the surface height Units. The metric and pixel forms come from their own getters and
	 * may disagree with this one.
	 */
	public Units getSurfaceHeight() {
		return mSurfaceHeight;
	}

	public Units getSurfaceHeightMetric() {
		return mSurfaceHeightMetric;
	}

	/**
	 * The pixel height is a Float and may be null. A caller converting it to whole pixels must
	 * check for null and choose how to round, since a cast truncates: 99.9f becomes 99.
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

	/**
	 * Returns the priority as an Integer that may be null. Any ordering among variants is applied
	 * by callers.
	 */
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

	/**
	 * Wrap values have no metric partner, so this single Units value is the whole top wrap.
	 */
	public Units getWrapTop() {
		return mWrapTop;
	}

    /**
     * Setters assign the argument directly, with no validation, copy or null check, and return
     * this so calls can be chained; for example, new
     * SkuAttribute().setAdditionalSurfaces(true).setAdditionalSurfacesIncrement(2). Passing null
     * is allowed and clears the value.
     */
    public SkuAttribute setAdditionalSurfaces(Boolean bool) {
        this.mAdditionalSurfaces = bool;
        return this;
    }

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
     * Sets only the plain bottom bleed. setBleedBottomMetric must be called separately if the
     * metric value should change too.
     */
    public SkuAttribute setBleedBottom(Units units) {
        this.mBleedBottom = units;
        return this;
    }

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

    /**
     * Stores the icon string only; no other book or binding field is updated.
     */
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

    /**
     * The Units object is stored by reference. If the caller keeps it and changes it afterwards,
     * and Units is mutable, this instance sees the change.
     */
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
     * Accepts null as well as TRUE and FALSE, and equals treats these three values as unequal to
     * one another.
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

    public SkuAttribute setDimensions(String str) {
        this.mDimensions = str;
        return this;
    }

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

    /**
     * setFinish does not touch mFinishName, so setFinishName must also be called when both should
     * change.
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
     * Takes the boxed Boolean as given; nothing here turns null into FALSE.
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

    /**
     * Stores the Integer identifier without checking its range or sign.
     */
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

    /**
     * Stores the long description as given, with no length limit or trimming.
     */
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
     * Stores the flag only; the mail-for-me description strings are left as they were.
     */
    public SkuAttribute setMailForMe(Boolean bMailForMe) {
        mMailForMe = bMailForMe;
        return this;
    }

    public SkuAttribute setMailForMeDescription1(String mailForMeDescription1) {
        mMailForMeDescription1 = mailForMeDescription1;
        return this;
    }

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

	/**
	 * No check against the current minimum is made, so a maximum below the minimum is accepted
	 * here.
	 */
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

	/**
	 * Paper weight is set as Units, not as a string, matching how setFieldsFromJSON builds it with
	 * Units.newFromJSON.
	 */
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

	/**
	 * Stores the price as given; setting it does not change mPriceUnits.
	 */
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

	/**
	 * Stores the resolution without comparing it to mMinimumResolution; the two are independent
	 * fields.
	 */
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
	 * Stores the caller's list object itself, so later changes through either reference are
	 * visible to both, and addProductVariesBy appends to that same object. null is accepted.
	 * equals, hashCode and toJSON then see a null list, and a later addProductVariesBy call throws
	 * NullPointerException.
	 */
	public SkuAttribute setProductVariesByList(List<String> productVariesBy) {
		this.mProductVariesBy = productVariesBy;
		return this;
	}

	public SkuAttribute setPublish(Boolean publish) {
		this.mPublish = publish;
		return this;
	}

	/**
	 * Stores the Boolean as given; null, TRUE and FALSE remain distinct afterwards.
	 */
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

	/**
	 * The Botton spelling in this setter name matches the field and the JSON key safeAreaBotton.
	 * Renaming one of them without the others breaks the round trip through toJSON and
	 * setFieldsFromJSON.
	 */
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

	/**
	 * Stores the Integer set size, including null or a non-positive value, without checking it.
	 */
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
	 * Stores the caller's list by reference, as setProductVariesByList does. Later addSpineWidth
	 * calls then append to the caller's object, and passing null leaves addSpineWidth with no list
	 * to append to.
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

	/**
	 * Sets the Units surface height only; mSurfaceHeightMetric and mSurfaceHeightPixels keep their
	 * old values.
	 */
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

	/**
	 * Stores the Float pixel width unchanged, without rounding it to a whole number.
	 */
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

	/**
	 * Stores the priority without checking it for uniqueness among SKUs of the same group.
	 */
	public SkuAttribute setVariantPriority(Integer variantPriority) {
		this.mVariantPriority = variantPriority;
		return this;
	}

	/**
	 * Stores the group id string. No other SKU is notified or updated, because this class holds no
	 * group structure.
	 */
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

	/**
	 * Like every setter here, this one returns this so it can end a chain.
	 */
	public SkuAttribute setWrapTop(Units wrapTop) {
		this.mWrapTop = wrapTop;
		return this;
	}


    @Override
    public boolean equals(Object obj) {
        // Identity check first: an object always equals itself, which also skips the
        // field-by-field walk.
        if (this == obj)
            return true;
        // null is never equal, as the Object.equals contract requires.
        if (obj == null)
            return false;
        // This uses instanceof rather than a getClass comparison, so an instance of a subclass of
        // SkuAttribute passes this test and is compared on these fields alone.
        if (!(obj instanceof SkuAttribute))
            return false;
        // The cast cannot fail after the instanceof check. The private fields of other are
        // readable because Java access control is per class, not per instance.
        SkuAttribute other = (SkuAttribute) obj;
        // Each field uses the same null-safe pattern: two nulls match, a null against a value
        // fails, and otherwise the field's own equals decides. The first mismatch returns false,
        // so the order of these checks affects only how fast unequal objects are rejected, not the
        // answer.
        if (mPageFinish == null) {
            if (other.mPageFinish != null)
                return false;
        } else if (!mPageFinish.equals(other.mPageFinish))
            return false;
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
        // Lists compare through List.equals, element by element in order. So [a, b] and [b, a] are
        // unequal, while an ArrayList and another List type holding the same elements in the same
        // order are equal.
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
        // Float.equals compares the bit patterns from floatToIntBits. So 0.0f and -0.0f are
        // unequal and NaN equals NaN, which differs from the == operator on float values.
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
        // Units values are compared with Units.equals, so whether two measurements match is
        // decided by that type, not here.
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
        if (mPreviewHeightRatio == null) {
            if (other.mPreviewHeightRatio != null)
                return false;
        } else if (!mPreviewHeightRatio.equals(other.mPreviewHeightRatio))
            return false;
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
        // Integer.equals compares values, so two separately created Integer objects holding 1000
        // are equal here, although == on them is not guaranteed to be true.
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
        // Boolean fields treat null, TRUE and FALSE as three distinct values, so a null flag never
        // equals FALSE.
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
        // Prices compare by exact Float bits, so a price computed by arithmetic may differ in its
        // last bit from one parsed from text and make two otherwise identical SKUs unequal.
        if (mPrice == null) {
            if (other.mPrice != null)
                return false;
        } else if (!mPrice.equals(other.mPrice))
            return false;
        if (mPriceUnits == null) {
            if (other.mPriceUnits != null)
                return false;
        } else if (!mPriceUnits.equals(other.mPriceUnits))
            return false;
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
        // mSpineWidth is compared as an ordered list, so the same widths added in a different
        // order make instances unequal.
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
        if (mAdditionalSurfacesIncrement == null) {
            if (other.mAdditionalSurfacesIncrement != null)
                return false;
        } else if (!mAdditionalSurfacesIncrement.equals(other.mAdditionalSurfacesIncrement))
            return false;
        // This is the last field check. Any field added to the class needs a block here and a
        // matching line in hashCode; otherwise equal objects could hash differently, or different
        // objects could compare equal.
        if (mAdditionalSurfaces == null) {
            if (other.mAdditionalSurfaces != null)
                return false;
        } else if (!mAdditionalSurfaces
                .equals(other.mAdditionalSurfaces))
            return false;
        // Reached only when every compared field matched, either as two nulls or through the
        // field's own equals.
        return true;
    }

	@Override
	public int hashCode() {
		// Starts at 1 and folds in each field as result = 31 * result + fieldHash, in the same
		// field order as equals. int overflow simply wraps, which Java defines, and does no harm
		// to a hash value.
		int result = 1;
		// A null field contributes 0. Worked case: if mPageFinish is the string a, whose String
		// hash is 97, this first step gives 31 * 1 + 97 = 128; if it is null, the step gives 31.
		result = 31 * result + (mPageFinish == null ? 0 : mPageFinish.hashCode());
		result = 31 * result + (mPageFinishName == null ? 0 : mPageFinishName.hashCode());
		result = 31 * result + (mCoverTypeName == null ? 0 : mCoverTypeName.hashCode());
		result = 31 * result + (mBookTypeIcon == null ? 0 : mBookTypeIcon.hashCode());
		result = 31 * result + (mFrameColorId == null ? 0 : mFrameColorId.hashCode());
		result = 31 * result + (mFrameColorIdName == null ? 0 : mFrameColorIdName.hashCode());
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
		// The list hash follows List.hashCode, which depends on element order, matching the
		// ordered comparison in equals.
		result = 31 * result + (mProductVariesBy == null ? 0 : mProductVariesBy.hashCode());
		result = 31 * result + (mMobileBuilderProductCategory == null ? 0 : mMobileBuilderProductCategory.hashCode());
		result = 31 * result + (mLongDescription == null ? 0 : mLongDescription.hashCode());
		result = 31 * result + (mMobileAlignmentPointsLandscape == null ? 0 : mMobileAlignmentPointsLandscape.hashCode());
		result = 31 * result + (mMobileLeftWrapAlignmentPointsLandscape == null ? 0 : mMobileLeftWrapAlignmentPointsLandscape.hashCode());
		result = 31 * result + (mRenderingCategory == null ? 0 : mRenderingCategory.hashCode());
		result = 31 * result + (mProductSubCategory == null ? 0 : mProductSubCategory.hashCode());
		result = 31 * result + (mProductSubCategoryId == null ? 0 : mProductSubCategoryId.hashCode());
		result = 31 * result + (mDesignProductSubCategory == null ? 0 : mDesignProductSubCategory.hashCode());
		// Float.hashCode uses floatToIntBits, consistent with Float.equals, so 0.0f and -0.0f hash
		// differently, just as they compare unequal.
		result = 31 * result + (mSurfaceWidthPixels == null ? 0 : mSurfaceWidthPixels.hashCode());
		result = 31 * result + (mFinishName == null ? 0 : mFinishName.hashCode());
		result = 31 * result + (mOrientation == null ? 0 : mOrientation.hashCode());
		result = 31 * result + (mSafeAreaRightMetric == null ? 0 : mSafeAreaRightMetric.hashCode());
		result = 31 * result + (mSafeAreaLeftMetric == null ? 0 : mSafeAreaLeftMetric.hashCode());
		result = 31 * result + (mSafeAreaBottomMetric == null ? 0 : mSafeAreaBottomMetric.hashCode());
		result = 31 * result + (mSafeAreaTopMetric == null ? 0 : mSafeAreaTopMetric.hashCode());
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
		// Boolean.hashCode is 1231 for TRUE and 1237 for FALSE, and a null flag adds 0, so all
		// three states feed different values into the hash.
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
		// The price contributes its Float bit pattern, so prices that differ only in the last bit
		// produce different hashes, consistent with equals.
		result = 31 * result + (mPrice == null ? 0 : mPrice.hashCode());
		result = 31 * result + (mPriceUnits == null ? 0 : mPriceUnits.hashCode());
		result = 31 * result + (mCoverWidth == null ? 0 : mCoverWidth.hashCode());
		result = 31 * result + (mCoverHeight == null ? 0 : mCoverHeight.hashCode());
		// This hash includes the two mutable lists, and every setter changes a field in place. An
		// instance must therefore not be changed while it is a key in a HashMap or a member of a
		// HashSet, or later lookups will miss it.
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
		// This is the last field folded in. The running total is returned as is, with no further
		// mixing.
		result = 31 * result + (mAdditionalSurfaces == null ? 0 : mAdditionalSurfaces.hashCode());
		return result;
	}

}
