/*
 * Models one node of a product catalog tree and builds it from the server's category JSON.
 * createFromJson reads the id, the upper-cased name, the path, the varies-by attributes and the
 * comparison extras. It then puts each SKU either in the available list, paired with a Product
 * carrying BuilderAttributes, or in the unavailable list, and derives the builder type from the
 * first product. Nodes are linked afterwards through addCategory, which checks the child's path
 * against this node, and initAllCategoryVars walks the tree to set builder flags and normalise
 * names. Lookups search depth-first, parent before children, and return the first match;
 * getProducts, getSKUs, getUnavailableSKUs and getSubCategories create their lists on first use
 * and never return null.
 */
package com.branetec.mobile.library.checkout.catalog;

import android.content.Context;

import com.branetec.android.generated.v2.bean.CoBrandCommerceAvailability;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.SkuAttribute;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.ProductAvailabilityHelper;
import com.branetec.mobile.library.commons.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category implements Serializable{
	/**
	 * Builder type per category, set from the first product's builder-type string in
	 * setBuilderTypeFromProductList, with UNKNOWN for any string not mapped there.
	 */
	public enum BuilderType {PRINTS, SINGLESURFACE, CARDS, BOOKS, PHOTOBOOKS, CALENDARS, UNKNOWN};
	/**
	 * Attributes a category can vary by; each constant's toString gives the JSON key it is
	 * serialized under, which can differ from the constant name.
	 */
	public enum Attribute {
		//Product attributes:
		SUBTYPE("subtype"),
		MATERIAL("material"),
		FINISH("finish"),
		SHAPE("shape"),
		DIMENSIONS("dimensions"),
		ORIENTATION("orientation"),
		FRAMECOLOR("frameColorId"),
		CANVASDEPTH("canvasDepth"),
		COVERTYPE("coverType"),
		BINDING("binding"),
		PAGEFINISH("pageFinish"),
		/**
		 * Shares the key "dimensions" with DIMENSIONS, so parseAttributes turns "dimensions" into
		 * DIMENSIONS through valueOf; this constant results only from the input "bookdimensions",
		 * in any case.
		 */
		BOOKDIMENSIONS("dimensions"),
		COLORID("colorId");
		
		/**
		 * JSON key for this attribute, returned by toString.
		 */
		private final String serializableName;

	    private Attribute(String serializableName)
	    {
	      this.serializableName = serializableName;
	    }

	    /**
	     * Overrides the enum default, so string concatenation and the reverse lookup in
	     * parseAttributes see the JSON key, while name() and valueOf still use the constant name.
	     */
	    public String toString()
	    {
	      return serializableName;
	    }
	}
	
	/**
	 * Set by addCategory when this node is attached to a parent; stays null for roots and for
	 * nodes never attached.
	 */
	private Category parent;
	private String id;
	private String name;
	private String image;
	/**
	 * Only written through setCategoryType; createFromJson leaves it null.
	 */
	private String mCategoryType;
	/**
	 * Ancestor ids copied from the JSON "path" array, empty for a root; addCategory compares its
	 * length between parent and child.
	 */
	private List<String> path;
	/**
	 * Null until the first child is added or getSubCategories is called.
	 */
	private List<Category> subCategories = null;
	private BuilderType mBuilderType;
	/**
	 * createFromJson sets this to true; initCategoryVars later recomputes both flags from the name
	 * arrays below.
	 */
	private boolean viewableInBuilder;
	private boolean editableInBuilder;
	/**
	 * Comparison image, description and title keys taken from the category's attributes object.
	 */
	private Map<String, String> attributesExtraInfo;
	/**
	 * Recognised Attribute constants in the order the JSON lists them.
	 */
	private List<Attribute> variesByAttributes;
	private Catalog mCatalog;
	/**
	 * createFromJson fills this and mSKUs together, one Product per available SKUInfo; unavailable
	 * SKUs have no Product here.
	 */
	private List<Product> mProducts;
	/**
	 * Only set and read through setSkuIds and getSkuIds; createFromJson does not fill it.
	 */
	private List<String> mSkuIds;
	private List<SKUInfo> mSKUs;
	private List<SKUInfo> mUnavailableSKUs;

    /**
     * Names listed here are compared exactly against the upper-cased category name in initCategoryVars.
     */
    private static final String[] CATEGORIES_BUILDER_REMOVE = {"FEATURED", "OFFERS"};
    /**
     * Empty, so stringArrayDoesNotContain always returns true for it and initCategoryVars marks
     * every category editable.
     */
    private static final String[] CATEGORIES_BUILDER_NO_EDIT = {};
    /**
     * Starts false; getHasPromo reads it and createShopCategoryFrom copies it into the shop clone.
     */
    private boolean hasPromo = false;
    /**
     * Kept only when the category JSON has no attributes object; otherwise createFromJson replaces
     * it, with an empty string if minAppVersion is absent.
     */
    private String minAppVersion = "0.0.0.0";

    /**
     * Checks only the category's direct products, matching SKU strings with equals. A null product
     * returns false; calling getProducts creates an empty list on a category that had none.
     */
    public static boolean containsProduct(Category checkCategory, Product checkProduct) {
        if (checkProduct != null) {
            for (int i = 0; i < checkCategory.getProducts().size(); i++) {
                if (checkCategory.getProducts().get(i).getSku().equals(checkProduct.getSku())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Copies each non-null preview ratio, overlay, background and alignment-point value from the
     * generated SkuAttribute bean into a new BuilderAttributes; a null field leaves that
     * BuilderAttributes value at its default. The mobile getters feed builder-named setters, e.g.
     * getMobileProductBackgroundPortrait goes to setBuilderImagePortrait.
     */
    public static BuilderAttributes createBuilderAttributes(SkuAttribute skuAttr) {
        BuilderAttributes builderAttributes = new BuilderAttributes();
        if (skuAttr.getPreviewHeightRatio() != null) {
            builderAttributes.setPreviewHeightRatio(skuAttr.getPreviewHeightRatio());
        }
        if (skuAttr.getPreviewWidthRatio() != null) {
            builderAttributes.setPreviewWidthRatio(skuAttr.getPreviewWidthRatio());
        }
        if (skuAttr.getPreviewTopRatio() != null) {
            builderAttributes.setPreviewTopRatio(skuAttr.getPreviewTopRatio());
        }
        if (skuAttr.getPreviewBottomRatio() != null) {
            builderAttributes.setPreviewBottomRatio(skuAttr.getPreviewBottomRatio());
        }
        if (skuAttr.getPreviewLeftRatio() != null) {
            builderAttributes.setPreviewLeftRatio(skuAttr.getPreviewLeftRatio());
        }
        if (skuAttr.getPreviewRightRatio() != null) {
            builderAttributes.setPreviewRightRatio(skuAttr.getPreviewRightRatio());
        }
        if (skuAttr.getProductOverlayDesignTrayLandscape() != null) {
            builderAttributes.setProductOverlayDesignTrayLandscape(skuAttr.getProductOverlayDesignTrayLandscape());
        }

        if (skuAttr.getMobileProductOverlayLandscape() != null) {
            builderAttributes.setBuilderOverlayLandscape(skuAttr.getMobileProductOverlayLandscape());
        }
        if (skuAttr.getMobileProductOverlayPortrait() != null) {
            builderAttributes.setBuilderOverlayPortrait(skuAttr.getMobileProductOverlayPortrait());
        }
        if (skuAttr.getMobileProductBackgroundLandscape() != null) {
            builderAttributes.setBuilderImageLandscape(skuAttr.getMobileProductBackgroundLandscape());
        }
        if (skuAttr.getMobileProductBackgroundPortrait() != null) {
            builderAttributes.setBuilderImagePortrait(skuAttr.getMobileProductBackgroundPortrait());
        }
        if (skuAttr.getMobileAlignmentPointsLandscape() != null) {
            builderAttributes.setLandscapeAlignmentPoints(skuAttr.getMobileAlignmentPointsLandscape());
        }
        if (skuAttr.getMobileAlignmentPointsPortrait() != null) {
            builderAttributes.setPortraitAlignmentPoints(skuAttr.getMobileAlignmentPointsPortrait());
        }

        return builderAttributes;
    }

    /**
     * JSON counterpart of createBuilderAttributes, reading the same keys from a SKU's attributes
     * object. Only keys present are read; ratios come through getDouble narrowed to float. A
     * present ratio that cannot be read as a number throws JSONException, which passes up to
     * createFromJson and stops the whole category.
     */
    public static BuilderAttributes createBuilderAttributesFromJSON(JSONObject skuAttrDict) throws JSONException {
        BuilderAttributes builderAttributes = new BuilderAttributes();
        if (skuAttrDict.has("previewHeightRatio")) {
            builderAttributes.setPreviewHeightRatio((float)skuAttrDict.getDouble("previewHeightRatio"));
        }
        if (skuAttrDict.has("previewWidthRatio")) {
            builderAttributes.setPreviewWidthRatio((float)skuAttrDict.getDouble("previewWidthRatio"));
        }
        if (skuAttrDict.has("previewTopRatio")) {
            builderAttributes.setPreviewTopRatio((float)skuAttrDict.getDouble("previewTopRatio"));
        }
        if (skuAttrDict.has("previewBottomRatio")) {
            builderAttributes.setPreviewBottomRatio((float)skuAttrDict.getDouble("previewBottomRatio"));
        }
        if (skuAttrDict.has("previewLeftRatio")) {
            builderAttributes.setPreviewLeftRatio((float)skuAttrDict.getDouble("previewLeftRatio"));
        }
        if (skuAttrDict.has("previewRightRatio")) {
            builderAttributes.setPreviewRightRatio((float)skuAttrDict.getDouble("previewRightRatio"));
        }
        if (skuAttrDict.has("productOverlayDesignTrayLandscape")) {
            builderAttributes.setProductOverlayDesignTrayLandscape(skuAttrDict.getString("productOverlayDesignTrayLandscape"));
        }

        if (skuAttrDict.has("mobileProductOverlayLandscape")) {
            builderAttributes.setBuilderOverlayLandscape(skuAttrDict.getString("mobileProductOverlayLandscape"));
        }
        if (skuAttrDict.has("mobileProductOverlayPortrait")) {
            builderAttributes.setBuilderOverlayPortrait(skuAttrDict.getString("mobileProductOverlayPortrait"));
        }
        if (skuAttrDict.has("mobileProductBackgroundLandscape")) {
            builderAttributes.setBuilderImageLandscape(skuAttrDict.getString("mobileProductBackgroundLandscape"));
        }
        if (skuAttrDict.has("mobileProductBackgroundPortrait")) {
            builderAttributes.setBuilderImagePortrait(skuAttrDict.getString("mobileProductBackgroundPortrait"));
        }
        if (skuAttrDict.has("mobileAlignmentPointsLandscape")) {
            builderAttributes.setLandscapeAlignmentPoints(skuAttrDict.getString("mobileAlignmentPointsLandscape"));
        }
        if (skuAttrDict.has("mobileAlignmentPointsPortrait")) {
            builderAttributes.setPortraitAlignmentPoints(skuAttrDict.getString("mobileAlignmentPointsPortrait"));
        }

        return builderAttributes;
    }
    /**
     * Builds one unlinked category; callers attach it with addCategory. A missing _id or name
     * becomes an empty string through optString, and the name is upper-cased, so "Prints" is
     * stored and later compared as "PRINTS".
     */
    public static Category createFromJson(Context context, JSONObject categoryJsonObj) throws JSONException {
		Category category = new Category();
		category.setId(categoryJsonObj.optString("_id"));
		category.setName(categoryJsonObj.optString("name").toUpperCase());

        // The attributes object is optional; when absent, parseAttributes and
        // parseAttributesExtraInfo receive null, end in their own catch blocks after logging, and
        // return an empty list and an empty map.
        JSONObject categoryAttribs = categoryJsonObj.optJSONObject("attributes");
        if (categoryAttribs != null) {
            category.setMinAppVersion(categoryAttribs.optString("minAppVersion"));
        }

        // Entries are copied in array order; a missing "path" gives an empty list, which makes
        // isRootCategory true.
        List<String> categoryPath = new ArrayList<>();
        JSONArray categoryPathJsonArray = categoryJsonObj.optJSONArray("path");
        if (categoryPathJsonArray != null) {
            for (int i = 0; i < categoryPathJsonArray.length(); i++) {
                categoryPath.add(categoryPathJsonArray.getString(i));
            }
        }
        category.setPath(categoryPath);

		category.setVariesByAttributes(parseAttributes(categoryAttribs));
		category.setAttributesExtraInfo(parseAttributesExtraInfo(categoryAttribs));

		if (categoryJsonObj.optJSONArray("skuList") != null) {
            JSONArray skuInfoArray = categoryJsonObj.getJSONArray("skuList");
            for (int i = 0; i < skuInfoArray.length(); i++) {
                JSONObject skuInfoJsonObj = skuInfoArray.getJSONObject(i);

                SKUInfo skuInfo = SKUInfo.newFromJSON(skuInfoJsonObj);
                // Each SKU entry needs an "attributes" object: getJSONObject throws JSONException
                // otherwise, before availability is even checked, and that aborts the whole
                // category.
                JSONObject skuAttrDict = skuInfoJsonObj.getJSONObject("attributes");

                Product product = new Product(skuInfo);
                // Available SKUs go into both mSKUs and mProducts at matching positions, and
                // addProduct sets the product's parent category; for an unavailable SKU the
                // Product only feeds the log line and the SKUInfo alone is kept.
                if (isSkuAvailable(context, skuInfo)) {
                    BuilderAttributes builderAttributes = createBuilderAttributesFromJSON(skuAttrDict);
                    product.setBuilderAttributes(builderAttributes);

                    category.addSKU(skuInfo);
                    category.addProduct(product);
                } else {
                    category.addUnavailableSku(skuInfo);
                    Logger.d("product SKU - is future or not available: " + product.getLongTitle());
                }
            }
        }

        // Must run after the SKU loop because it reads the first product; with no available SKUs
        // it falls back to the name, already upper-cased above.
        category.setBuilderTypeFromProductList();

        // Every freshly built category starts viewable; initCategoryVars may later clear this for
        // names in CATEGORIES_BUILDER_REMOVE.
        category.setViewableInBuilder(true);

        return category;
	}

    /**
     * Returns true if no element of the array equals the given string.
     */
    private static boolean stringArrayDoesNotContain(String[] arr, String str) {
        // Exact, case-sensitive equals, so "Featured" is not matched by "FEATURED"; a null str
        // returns true because s.equals(null) is false.
        for(String s : arr){
            if(s.equals(str))
                return false;
        }
        return true;
    }

    /**
     * Searches only the given list, not sub categories, in two passes: first by the product's
     * parent category id, ignoring case, then by whether a category directly holds a product with
     * the same SKU. Returns null when neither pass matches, including for a null product.
     */
    public static Category findCategoryByProduct(List<Category> categoryList, Product product) {
        if (product != null && product.getParentCategory() != null) {
            for(Category category: categoryList){
                if (category.getId().equalsIgnoreCase(product.getParentCategory().getId())) {
                    return category;
                }
            }
        }

        for(Category category: categoryList){
            if (containsProduct(category, product)) {
                return category;
            }
        }
        return null;
    }

    /**
     * Decides availability from the first CoBrandCommerceAvailability entry only, then hands the
     * status, the minimum Android app version and the checkout environment to
     * ProductAvailabilityHelper.
     */
    public static boolean isSkuAvailable(Context context, SKUInfo skuInfo) {
        String skuStatus = null;
        String minAppVersion = null;

        if (skuInfo != null && skuInfo.getCoBrandCommerceAvailabilityList() != null
                && skuInfo.getCoBrandCommerceAvailabilityList().size() > 0) {
            for (CoBrandCommerceAvailability ca : skuInfo.getCoBrandCommerceAvailabilityList()) {
                // first row wins
                if (ca.getProductStatusMobileAndroid() != null) {
                    skuStatus = ca.getProductStatusMobileAndroid();
                } else {
                    skuStatus = ca.getProductStatusMobile();
                }
                minAppVersion = ca.getMinAndroidAppVersion();
                break;
            }
        }

        // A null SKUInfo, an empty or missing list, or a first row with both statuses null leaves
        // skuStatus null, so the SKU counts as unavailable without consulting the helper.
        if (skuStatus == null) {
            return false;
        }

        // Any setting other than the production API is passed to the helper as "stg".
        String checkoutEnv = "stg";
        if (CommonSettingsPreferences.isUsingBranetecAPI_Production(context)) {
            checkoutEnv = "prod";
        }

        return ProductAvailabilityHelper.isAvailableForStatusAndVersion(context, checkoutEnv, skuStatus, minAppVersion);
    }

    /**
     * Receives the category's attributes object, despite the parameter name. A null argument or a
     * non-array "categoryVariesBy" ends in the outer catch, which logs and returns what was
     * collected so far.
     */
    public static List<Attribute> parseAttributes(JSONObject categoryJsonObj) {
        List<Attribute> attributes = new ArrayList<Attribute>();
        try {
            if (categoryJsonObj.has("categoryVariesBy")) {
                JSONArray attribs = categoryJsonObj.getJSONArray("categoryVariesBy");
                // Entries resolve one by one and duplicates are kept, so ["material", "MATERIAL"]
                // yields MATERIAL twice.
                for (int j=0; j<attribs.length(); j++) {
                    String attributeString = attribs.getString(j);
                    Attribute attribute = null;
                    try {
                        // Lookup is by enum constant name after upper-casing, e.g. "material"
                        // becomes MATERIAL. A string with no such constant is then matched against
                        // the serialized names, e.g. "frameColorId", and skipped if none matches,
                        // so the list keeps only recognised attributes, in input order.
                        attribute = Attribute.valueOf(attributeString.toUpperCase());
                        attributes.add(attribute);
                    } catch (Exception e) {
                        for (Attribute candidate : Attribute.values()) {
                            if (candidate.toString().equalsIgnoreCase(attributeString)) {
                                attributes.add(candidate);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return attributes;
    }

    /**
     * Also receives the attributes object. Keeps keys whose lower-cased form contains one of the
     * three comparison substrings, e.g. "comparisonImage_2" or "ComparisonTitle" survive under
     * their original spelling while "minAppVersion" is dropped. Any exception stops the scan and
     * the keys gathered so far are returned.
     */
    public static Map<String, String> parseAttributesExtraInfo(JSONObject categoryJsonObj) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            Iterator<String> keys = categoryJsonObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.toLowerCase().contains("comparisonimage") || key.toLowerCase().contains("comparisondescription") || key.toLowerCase().contains("comparisontitle")) {
                    map.put(key, categoryJsonObj.getString(key));
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return map;
    }

	/**
	 * Debug dump to standard output; each level indents four more spaces and SKU lines add eight,
	 * so a level-1 category's SKU lines start with twelve spaces. Each product is shown by its
	 * SKUInfo name and SKU.
	 */
	public static void printCategoryHierarchy(Category category, int indentLevel) {
        String indentSpaces = "";
        for (int i=0; i<indentLevel; i++) {
            indentSpaces += "    ";
        }

        System.out.println(indentSpaces + category.getName() + " (id="+category.getId()+")");

        List<Product> products = category.getProducts();
        if (products != null && products.size() > 0) {
        	System.out.println(indentSpaces + "  SKUs:");
        	for (Product product : products) {
				System.out.println(indentSpaces + "        " + product.getSkuInfo().getName() + " (id="+product.getSku()+")");
			}        	
        }

        List<Category> subCategories = category.getSubCategories();
        if (subCategories != null && subCategories.size() > 0) {
        	System.out.println(indentSpaces + "  subCategories:");
        	for (Category subCategory : subCategories) {
				printCategoryHierarchy(subCategory, indentLevel + 1);
			}
        }
	}

    /**
     * Same walk and indentation as printCategoryHierarchy, but every piece is concatenated into
     * one string with no separators between entries.
     */
    public static String toStringAsCategoryHierarchy(Category category, int indentLevel) {
        String indentSpaces = "";
        for (int i=0; i<indentLevel; i++) {
            indentSpaces += "    ";
        }

        String results = indentSpaces + category.getName() + " (id="+category.getId()+")";

        List<Product> products = category.getProducts();
        if (products != null && products.size() > 0) {
            results += indentSpaces + "  SKUs:";
            for (Product product : products) {
                results += indentSpaces + "        " + product.getSkuInfo().getName() + " (id="+product.getSku()+")";
            }
        }

        List<Category> subCategories = category.getSubCategories();
        if (subCategories != null && subCategories.size() > 0) {
            results += indentSpaces + "  subCategories:";
            for (Category subCategory : subCategories) {
                results += Category.toStringAsCategoryHierarchy(subCategory, indentLevel + 1);
            }
        }
        return results;
    }

	/**
	 * Creates a copy of the given category for the shop.  Sub categories are not copied; instead the products list holds
	 * all of this category's products plus the first product of each sub category in the tree.
	 */
	static Category createShopCategoryFrom(Category sourceCategory) {
		Category clone = new Category();
		// Parent and path are shared references, not copies, and the clone is not added to the
		// parent's sub categories.
		clone.parent = sourceCategory.getParent();
		clone.image = sourceCategory.getImage();
		clone.name = sourceCategory.getName();
		clone.id = sourceCategory.getId();
		clone.mBuilderType = sourceCategory.getBuilderType();
		clone.path = sourceCategory.getPath();
		clone.viewableInBuilder = sourceCategory.isViewableInBuilder();
		clone.editableInBuilder = sourceCategory.isEditableInBuilder();
		clone.hasPromo = sourceCategory.getHasPromo();
		clone.minAppVersion = sourceCategory.getMinAppVersion();

		// Sub categories, SKU lists, attribute data, catalog and category type are not carried
		// over, so the clone reports no sub categories. The products keep their original parent
		// category; nothing here points them at the clone.
		clone.mProducts = sourceCategory.getShopProducts(true);
		return clone;
	}

	/**
	 * A child is accepted only when its path is exactly one entry longer than this node's and
	 * contains this node's id anywhere. E.g. id "A" with path ["R"] accepts ["R","A"] but rejects
	 * ["A"] and ["R","X","A"]; a rejected child is only logged and keeps its old parent.
	 * Duplicates are not checked.
	 */
	public void addCategory(Category cat) {
		List<String> catPath = cat.getPath();
		
		if (catPath.size() == (getPath().size() + 1) && catPath.contains(getId())) {
            if (subCategories == null) {
                subCategories = new ArrayList<>();
            }
            subCategories.add(cat);
            cat.setParent(this);
		} else {
			Logger.w("Attempt to add category (id="+cat.getId()+") to wrong parent (id="+getId()+")");
		}
	}

	/**
	 * Also sets this category as the product's parent, which findCategoryByProduct relies on in
	 * its first pass.
	 */
	public void addProduct(Product product) {
		getProducts().add(product);
        product.setParentCategory(this);
	}

	/**
	 * Unlike addProduct, the products' parent category is left as it was; the list is appended in
	 * order.
	 */
	public void addProducts(List<Product> products) {
	    getProducts().addAll(products);
	}

	/**
	 * Adds to the direct available-SKU list only; no Product is created.
	 */
	public void addSKU(SKUInfo skuInfo) {
	    getSKUs().add(skuInfo);
	}

	public void addUnavailableSku(SKUInfo skuInfo) {
        getUnavailableSKUs().add(skuInfo);
	}

	/**
	 * Builds a list of all Products under this category as well as under all sub-categories.
	 */
	public List<Product> getAllProducts() {
		List<Product> products = new ArrayList<Product>();
		products.addAll(getProducts());
		List<Category> subCats = getSubCategories();
		for (Category category : subCats) {
			products.addAll(category.getAllProducts());
		}
		return products;
	}
	
	/**
	 * Same parent-first order as getAllProducts, over the available SKUs.
	 */
	public List<SKUInfo> getAllSKUs() {
		List<SKUInfo> skuInfos = new ArrayList<>();
		skuInfos.addAll(getSKUs());
		List<Category> subCats = getSubCategories();
		for (Category category : subCats) {
			skuInfos.addAll(category.getAllSKUs());
		}
		return skuInfos;
	}
	
	/**
	 * Same order again, over the unavailable SKUs only.
	 */
	public List<SKUInfo> getAllUnavailableSKUs() {
		List<SKUInfo> unavailableSkuInfos = new ArrayList<>();
		unavailableSkuInfos.addAll(getUnavailableSKUs());
		List<Category> subCats = getSubCategories();
		for (Category category : subCats) {
            unavailableSkuInfos.addAll(category.getAllUnavailableSKUs());
		}
		return unavailableSkuInfos;
	}

	public Map<String, String> getAttributesExtraInfo(){
		return this.attributesExtraInfo;
	}
	
	public BuilderType getBuilderType() {
		return mBuilderType;
	}
	
	public Catalog getCatalog() {
		return mCatalog;
	}

	/**
	 * Pre-order search for the first node whose builder type equals the argument; a null argument
	 * matches a node whose type was never set. Exceptions are logged and give null.
	 */
	public Category getCategoryByBuilderType(BuilderType builderType){
		try{
			if(this.getBuilderType() == builderType){
				return this;
			}
			
			for (Category category : this.getSubCategories()) {
				Category foundCategory = category.getCategoryByBuilderType(builderType);
				if(foundCategory != null){
					return foundCategory;
				}
			}
		}
		catch(Exception e){
			Logger.e(e);
		}
		return null;
	}
	/**
	 * Returns the Category from the tree rooted at this category with the given 'id' attribute.
	 */
	public Category getCategoryById(String id) {
		// Ignores case; unlike the name and builder-type searches there is no catch here, so any
		// exception reaches the caller.
		if (this.getId().equalsIgnoreCase(id)) {
			return this;
		}
		for (Category category : this.getSubCategories()) {
			Category foundCategory = category.getCategoryById(id);
			if (foundCategory != null) {
				return foundCategory;
			}					
		}
		return null;
	}

	public Category getCategoryByName(String name){
		try{
			// Case-sensitive substring match, e.g. "CARD" matches "GREETING CARDS"; names from
			// createFromJson are upper-case, so lower-case queries miss them, and an empty string
			// matches this very node.
			if(this.getName().contains(name)){
				return this;
			}
			
			for (Category category : this.getSubCategories()) {
				Category foundCategory = category.getCategoryByName(name);
				if(foundCategory != null){
					return foundCategory;
				}
			}
		}
		catch(Exception e){
			Logger.e(e);
		}
		return null;
	}


    /**
     * Returns the containing category for the given skuId anywhere in the tree
     */
    public Category getCategoryForSku(String skuId){
        // Reads mProducts directly so a lookup creates no empty product lists. A null skuId
        // returns null at once; direct products are checked before any sub category, and
        // exceptions are logged and give null.
        try{
        	if(skuId == null){
        		return null;
        	}
        	
        	if(mProducts != null){
                for(Product p : mProducts){
                    if(skuId.equals(p.getSku())){
                    	return this;
                    }
                }
        	}
        	
        	List<Category> subCategories = getSubCategories();
            if (subCategories != null) {
            	for (Category c : subCategories) {
            		Category cat = c.getCategoryForSku(skuId);
            		if (cat != null) {
            			return cat;
            		}
				}
            }
        }
        catch(Exception e){
            Logger.e(e);
        }
        return null;
    }
	
	public String getCategoryType() {
		return mCategoryType;
	}
	
	public String getId() {
		return id;
	}
	
	public String getImage() {
		return image;
	}
	public boolean getHasPromo(){
		return this.hasPromo;
	}
    public String getMinAppVersion() {
        return minAppVersion;
    }

    public String getName() {
		return name;
	}
	
	public Category getParent() {
		return parent;
	}
	
	
	
	/**
	 * Returns the first path entry, or null when path is null or empty.
	 */
	public String getParentId() {
		if (path == null || path.size() <= 0) {
			return null;
		}
		return getPath().get(0);
	}
	
	/**
	 * Creates the list on first use so addCategory can call size() without a null check; the
	 * returned list is the live field.
	 */
	public List<String> getPath() {
		if (path == null) {
			path = new ArrayList<String>();
		}
		return path;
	}
	
	public boolean isAvailable() {
        return true;
	}

	/**
	 * Returns the Product found anywhere in the category tree with this 'sku' attribute.
	 */
	public Product getProductBySku(String sku){
		// Builds the full flattened list before scanning, so cost grows with the whole subtree;
		// the first match in parent-first order wins.
		for(Product product : getAllProducts()){
			if(product.getSku().equals(sku)){
				return product;
			}
		}
		return null;
	}
	
	/**
	 * Returns the products directly under this category.  Not a recursive method.
	 */
	public List<Product> getProducts() {
		// Live list; adding to it changes this category.
		if (mProducts == null) {
			mProducts = new ArrayList<Product>();
		}
		return mProducts;
	}

	/**
	 * Returns the SKUInfo found anywhere in the category tree with this 'id' attribute.
	 * Note: unavailable SKUs are not searched; use getUnavailableSKUById() for those.
	 */
	public SKUInfo getSKUById(String skuId){
		// Compares skuId with each SKUInfo's get_id() using equals, in getAllSKUs order.
		for(SKUInfo skuInfo : getAllSKUs()){
			if(skuInfo.get_id().equals(skuId)){
				return skuInfo;
			}
		}
		return null;
	}
	
	/**
	 * Returns the SKUInfos directly under this category.  Not a recursive method.
	 */
	public List<SKUInfo> getSKUs() {
		if (mSKUs == null) {
			mSKUs = new ArrayList<SKUInfo>();
		}
		return mSKUs;
	}

	/**
	 * Returns this category tree's products, limited to the first only unless a flag to get all products is defined
	 */
	public List<Product> getShopProducts(boolean returnAllProducts) {
		// returnAllProducts affects only this node; sub categories are always asked with false and
		// add at most their own first product, recursively. E.g. 3 products here, two children
		// with 2 each and a grandchild with 1 under the first child give 3+1+1+1 = 6 with true, or
		// 1+1+1+1 = 4 with false.
		List<Product> productsToReturn = new ArrayList<Product>();
		if (returnAllProducts) {
			if (mProducts != null) {
				productsToReturn.addAll(mProducts);
			}
		} else {
			if (mProducts != null && mProducts.size() > 0){
				productsToReturn.add(mProducts.get(0));
			}
		}
		
		List<Category> subCats = getSubCategories();
		for (Category category : subCats) {
			productsToReturn.addAll(category.getShopProducts(false));
		}
		return productsToReturn;
	}

	/**
	 * Can return null, since only setSkuIds fills it.
	 */
	public List<String> getSkuIds() {
		return mSkuIds;
	}

	public List<Category> getSubCategories() {
		if (subCategories == null) {
			subCategories = new ArrayList<>();
		}
		return subCategories;
	}

	/**
	 * Returns the unavailable SKUInfo found anywhere in the category tree with this 'id' attribute.
	 */
	public SKUInfo getUnavailableSKUById(String skuId){
		for(SKUInfo skuInfo : getAllUnavailableSKUs()){
			if(skuInfo.get_id().equals(skuId)){
				return skuInfo;
			}
		}
		return null;
	}
	/**
	 * Returns the unavailable SKUInfos directly under this category.  Not a recursive method.
	 */
	public List<SKUInfo> getUnavailableSKUs() {
		if (mUnavailableSKUs == null) {
			mUnavailableSKUs = new ArrayList<SKUInfo>();
		}
		return mUnavailableSKUs;
	}
	
	public List<Attribute> getVariesByAttributes(){
		return variesByAttributes;
	}

	/**
	 * Pre-order: a node is initialised, and possibly renamed to "CARDS", before its sub
	 * categories.
	 */
	public void initAllCategoryVars() {
		this.initCategoryVars();
		for (Category category : this.getSubCategories()) {
			category.initAllCategoryVars();
		}
	}

	public void initCategoryVars() {
        // Compares the stored name as a whole, so only names exactly "FEATURED" or "OFFERS" become
        // not viewable.
        this.setViewableInBuilder(stringArrayDoesNotContain(CATEGORIES_BUILDER_REMOVE, this.getName()));
        this.setEditableInBuilder(stringArrayDoesNotContain(CATEGORIES_BUILDER_NO_EDIT, this.getName()));

        // Change Cards categories to simply "Cards"
        if (this.getName().toUpperCase().contains("CARDS")) {
            this.setName("Cards".toUpperCase());
        } else {
    		for (Product prod : this.getProducts()) {
    			prod.initProductVars();
    		}
        }
	}

	public boolean isEditableInBuilder() {
		return editableInBuilder;
	}

    /**
     * True for a null or empty path, which is what createFromJson stores when "path" is missing.
     */
    public boolean isRootCategory() {
        return path == null || path.size() == 0;
    }
	public boolean isViewableInBuilder() {
		return viewableInBuilder;
	}
	
	public void setAttributesExtraInfo(Map<String, String> attributesExtraInfo){
		this.attributesExtraInfo = attributesExtraInfo;
	}
	
	public void setBuilderType(BuilderType type){
		mBuilderType = type;
	}
	
	/**
	 * Sets the Builder type based on the Products of this category
	 */
	public void setBuilderTypeFromProductList(){
		//sets the builder type based on products
		if(mProducts != null && mProducts.size() > 0){
			// Only the first product decides; the match is case-sensitive equals, so "Prints" or
			// any unlisted string gives UNKNOWN, as does a null builder type.
			Product prod = mProducts.get(0);
			if(prod.getBuilderType() != null){
				if(prod.getBuilderType().equals("prints")){
					this.mBuilderType = BuilderType.PRINTS;
				}
				else if(prod.getBuilderType().equals("singlesurface")){
					this.mBuilderType = BuilderType.SINGLESURFACE;
				}
				else if(prod.getBuilderType().equals("cards")){
					this.mBuilderType = BuilderType.CARDS;
				}
				else if(prod.getBuilderType().equals("books")){
					this.mBuilderType = BuilderType.BOOKS;
				}
				else if(prod.getBuilderType().equals("calendars")){
					this.mBuilderType = BuilderType.CALENDARS;
				}
				else{
					this.mBuilderType = BuilderType.UNKNOWN;
				}
			}
			else{
				this.mBuilderType = BuilderType.UNKNOWN;
			}
		}
		//no products: fall back to the category name
		else{
			// Without products the name decides: only a name equal to "prints" ignoring case, such
			// as "PRINTS" from createFromJson, gives PRINTS; all others give UNKNOWN.
			if(this.name.equalsIgnoreCase(BuilderType.PRINTS.name())){
				this.mBuilderType = BuilderType.PRINTS;
			}
			else{
				this.mBuilderType = BuilderType.UNKNOWN;
			}
		}
	}
	
	public void setCatalog(Catalog catalog) {
		this.mCatalog = catalog;
	}
	
	public void setCategoryType(String type){
		mCategoryType = type;
	}
	
	public void setEditableInBuilder(boolean editableInBuilder) {
		this.editableInBuilder = editableInBuilder;
	}
	
	public void setHasPromo(boolean hasPromo){
	}
	
	public void setId(String id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}
	
	public void setMinAppVersion(String minAppVersion) {
        this.minAppVersion = minAppVersion;
    }

	public void setName(String name) {
		this.name = name;
	}

	public void setParent(Category parent) {
		this.parent = parent;
	}

	public void setPath(List<String> path) {
		this.path = path;
	}

	/**
	 * Stores the caller's list itself, not a copy, and points every product's parent category at
	 * this node.
	 */
	public void setProducts(List<Product> products) {
		this.mProducts = products;
		for (Product product : mProducts) {
	           product.setParentCategory(this);	
	        }
	}

	public void setSkuIds(List<String> skuIds) {
		this.mSkuIds = skuIds;
	}

	public void setVariesByAttributes(List<Attribute> attributes){
		this.variesByAttributes = attributes;
	}

	public void setViewableInBuilder(boolean viewableInBuilder) {
		this.viewableInBuilder = viewableInBuilder;
	}
}
