/*
 * Models one node of a catalog tree that is parsed from JSON and then searched for products and
 * SKUs. createFromJson reads the id, uppercased name and path, then sorts each entry of skuList
 * with isSkuAvailable: available ones become Products with builder attributes, and unavailable
 * ones are only recorded as SKUInfo. addCategory links nodes only when the child's path is one
 * level deeper, and the recursive getters walk subCategories depth-first. Call initAllCategoryVars
 * after the tree is built, because it sets the final viewable and editable flags and renames card
 * categories. The list getters create empty lists on first use.
 */
package com.branetec.mobile.checkout.catalog;

import android.content.Context;

import com.branetec.android.generated.v2.bean.CoBrandCommerceAvailability;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.commons.Util.ProductAvailabilityHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category implements Serializable {

	private static final String TAG = Category.class.getName();

	private static final CLogger sLogger = CLogger.getInstance(TAG);

	/**
	 * Compared with equals against getName(), so entries must be uppercase to match names produced
	 * by createFromJson; categories named FEATURED or OFFERS become not viewable in the builder.
	 */
	private static final String[] CATEGORIES_BUILDER_REMOVE = new String[] { "FEATURED",
			"OFFERS",
	};

	/**
	 * Empty, so stringArrayDoesNotContain returns true for every name and every category is marked
	 * editable.
	 */
	private static final String[] CATEGORIES_BUILDER_NO_EDIT = new String[] {
	};

	/**
	 * Each key is optional, and an absent key leaves that setter uncalled. The ratios are read as
	 * double and narrowed to float, and a present but non-numeric ratio makes getDouble throw
	 * JSONException. Several JSON keys map to differently named setters, e.g.
	 * mobileProductBackgroundPortrait feeds setBuilderImagePortrait.
	 */
	public static BuilderAttributes createBuilderAttributesFromJSON(JSONObject jsonObject) throws JSONException {
		BuilderAttributes builderAttributes = new BuilderAttributes();

		if (jsonObject.has("previewHeightRatio")) {
			builderAttributes.setPreviewHeightRatio((float) jsonObject.getDouble("previewHeightRatio"));
		}

		if (jsonObject.has("previewWidthRatio")) {
			builderAttributes.setPreviewWidthRatio((float) jsonObject.getDouble("previewWidthRatio"));
		}

		if (jsonObject.has("previewTopRatio")) {
			builderAttributes.setPreviewTopRatio((float) jsonObject.getDouble("previewTopRatio"));
		}

		if (jsonObject.has("previewBottomRatio")) {
			builderAttributes.setPreviewBottomRatio((float) jsonObject.getDouble("previewBottomRatio"));
		}

		if (jsonObject.has("previewLeftRatio")) {
			builderAttributes.setPreviewLeftRatio((float) jsonObject.getDouble("previewLeftRatio"));
		}

		if (jsonObject.has("previewRightRatio")) {
			builderAttributes.setPreviewRightRatio((float) jsonObject.getDouble("previewRightRatio"));
		}

		if (jsonObject.has("productOverlayDesignTrayLandscape")) {
			builderAttributes.setProductOverlayDesignTrayLandscape(jsonObject.getString("productOverlayDesignTrayLandscape"));
		}

		if (jsonObject.has("mobileProductOverlayLandscape")) {
			builderAttributes.setBuilderOverlayLandscape(jsonObject.getString("mobileProductOverlayLandscape"));
		}

		if (jsonObject.has("mobileProductOverlayPortrait")) {
			builderAttributes.setBuilderOverlayPortrait(jsonObject.getString("mobileProductOverlayPortrait"));
		}

		if (jsonObject.has("mobileProductBackgroundLandscape")) {
			builderAttributes.setBuilderImageLandscape(jsonObject.getString("mobileProductBackgroundLandscape"));
		}

		if (jsonObject.has("mobileProductBackgroundPortrait")) {
			builderAttributes.setBuilderImagePortrait(jsonObject.getString("mobileProductBackgroundPortrait"));
		}

		if (jsonObject.has("mobileAlignmentPointsLandscape")) {
			builderAttributes.setLandscapeAlignmentPoints(jsonObject.getString("mobileAlignmentPointsLandscape"));
		}

		if (jsonObject.has("mobileAlignmentPointsPortrait")) {
			builderAttributes.setPortraitAlignmentPoints(jsonObject.getString("mobileAlignmentPointsPortrait"));
		}

		return builderAttributes;
	}

	/**
	 * The id and name use opt methods, so missing keys don't throw here. A SKU entry without an
	 * "attributes" object does throw, and that fails the whole category.
	 */
	public static Category createFromJson(Context context, JSONObject jsonObject) throws JSONException {

		Category tCategory = new Category();

		tCategory.setId(jsonObject.optString("_id"));
		tCategory.setName(jsonObject.optString("name").toUpperCase());

		// When there is no attributes object, the constructor's default minAppVersion is kept.
		JSONObject attributesObject = jsonObject.optJSONObject("attributes");
		if (attributesObject != null) {
			tCategory.setMinAppVersion(attributesObject.optString("minAppVersion"));
		}

		List<String> tCategoryPath = new ArrayList<String>();

		JSONArray jsonArray = jsonObject.optJSONArray("path");

		if (jsonArray != null) {

			for (int i = 0; i < jsonArray.length(); i++) {
				tCategoryPath.add(jsonArray.getString(i));
			}
		}

		tCategory.setPath(tCategoryPath);

		// Each SKU is parsed and its availability decided before any list is touched, so one entry
		// never lands in both the available and unavailable lists.
		if (jsonObject.optJSONArray("skuList") != null) {
			JSONArray skus = jsonObject.getJSONArray("skuList");

			for (int i = 0; i < skus.length(); i++) {

				JSONObject skuObject = skus.getJSONObject(i);

				SKUInfo skuInfo = SKUInfo.newFromJSON(skuObject);

				JSONObject attributes = skuObject.getJSONObject("attributes");

				String productAttributes = null;
				// A nested "attributes" key inside the SKU's attributes object is handed to
				// Product as a raw string, or null when absent.
				if (attributes.has("attributes")) {
					productAttributes = attributes.getString("attributes");
				}

				Product product = new Product(skuInfo, productAttributes);

				// Available SKUs are appended to mSKUs and mProducts together, so both lists keep
				// the same order. For unavailable SKUs the Product built above is discarded.
				if( isSkuAvailable(context, skuInfo) ) {
					product.setBuilderAttributes(createBuilderAttributesFromJSON(attributes));
					tCategory.addSKU(skuInfo);
					tCategory.addProduct(product);
				}
				else {
					// only add available skus -- unavailable ones are kept separately
					tCategory.addUnavailableSku(skuInfo);
					sLogger.debug("product SKU - is future or not available: " + product.getLongTitle());
				}

			}
		}

		// Must follow the SKU loop, because the builder type is derived from the first product
		// that was added.
		tCategory.setBuilderTypeFromProductList();
		tCategory.setViewableInBuilder(true); // default to true, initCategoryVars sets the final value
		return tCategory;
	}

	/**
	 * Copies the category for the shop, collecting its own products and the
	 * first product of each sub category.
	 */
	static Category createShopCategoryFrom(Category fromCategory) {

		// Fields are assigned by reference, so path and parent are shared with the source.
		// Subcategories and SKU lists are not copied, which leaves the shop category flat.
		// Example: two own products plus a subcategory with three products whose own child has one
		// product gives 2 + 1 + 1 = 4 products. hasPromo is taken from getHasPromo, which returns
		// false.
		Category shopCategory = new Category();

		shopCategory.parent					= fromCategory.getParent();
		shopCategory.image					= fromCategory.getImage();
		shopCategory.name					= fromCategory.getName();
		shopCategory.id						= fromCategory.getId();
		shopCategory.mBuilderType			= fromCategory.getBuilderType();
		shopCategory.path					= fromCategory.getPath();
		shopCategory.viewableInBuilder		= fromCategory.isViewableInBuilder();
		shopCategory.editableInBuilder		= fromCategory.isEditableInBuilder();
		shopCategory.hasPromo				= fromCategory.getHasPromo();
		shopCategory.minAppVersion			= fromCategory.getMinAppVersion();
		shopCategory.mProducts				= fromCategory.getShopProducts(true);

		return shopCategory;
	}

	/**
	 * First matches the product's parent category id, ignoring case. Otherwise it falls back to a
	 * SKU match against each category's direct products only. A null product skips both matches
	 * and yields null.
	 */
	public static Category findCategoryByProduct(List<Category> categories, Product product) {
		if (product != null && product.getParentCategory() != null) {
			for (Category category : categories) {
				if (category.getId().equalsIgnoreCase(product.getParentCategory().getId())) {
					return category;
				}
			}
		}

		for (Category category : categories) {
			if (containsProduct(category, product)) {
				return category;
			}
		}

		return null;
	}

	/**
	 * Only the first availability entry is considered, because of the break. The Android-specific
	 * status is preferred over the generic mobile status. Null info or an empty list leaves
	 * productStatus null and returns false. The environment string passed to the helper follows
	 * the production-API preference.
	 */
	public static boolean isSkuAvailable(Context context, SKUInfo info) {

		boolean available = false;
		String productStatus = null;
		String minAportVersion = null;

		if( info != null && info.getCoBrandCommerceAvailabilityList() != null && info.getCoBrandCommerceAvailabilityList().size() > 0 ) {
			for( CoBrandCommerceAvailability ccb : info.getCoBrandCommerceAvailabilityList() ) {

				if( ccb.getProductStatusMobileAndroid() != null ) {
					productStatus = ccb.getProductStatusMobileAndroid();
				}
				else {
					productStatus = ccb.getProductStatusMobile();
				}

				minAportVersion = ccb.getMinAndroidAppVersion();
				break;
			}
		}

		if( productStatus != null ) {
			boolean isProductionServices = CommonSettingsPreferences.isUsingBranetecAPI_Production( context );
			String servicesEnv = ( isProductionServices ? "prod" : "stg" );
			available = ProductAvailabilityHelper.isAvailableForStatusAndVersion( context,  servicesEnv, productStatus, minAportVersion);
		}

		return available;
	}

	/**
	 * Indents four spaces per depth level, e.g. depth 2 gives eight spaces, and recurses into
	 * subcategories with depth + 1.
	 */
	public static void printCategoryHierarchy(Category category, int depth) {
		String leadingSpaces = "";
		for (int i=0; i<depth; ++i) {
			leadingSpaces += "    ";
		}

		System.out.println(leadingSpaces + category.getName() + " (id=" + category.getId() + ")");

		List<Product> products = category.getProducts();
		if (products != null && products.size() > 0) {
			System.out.println(leadingSpaces + "  SKUs:");
			for (Product p : products) {

				System.out.println(leadingSpaces + "        " + p.getSkuInfo().getName() + " (id=" + p.getSku() + ")");
			}
		}

		List<Category> subCategories = category.getSubCategories();
		if (subCategories != null && subCategories.size() > 0) {
			System.out.println(leadingSpaces + "  subCategories:");
			for (Category c : subCategories) {
				printCategoryHierarchy(c, depth + 1);
			}
		}
	}

	/**
	 * Builds the same text as printCategoryHierarchy but concatenates it without line separators.
	 */
	public static String toStringAsCategoryHierarchy(Category category, int depth) {
		String leadingSpaces = "";
		for (int i=0; i<depth; ++i) {
			leadingSpaces += "    ";
		}

		String result = leadingSpaces + category.getName() + " (id=" + category.getId() + ")";

		List<Product> products = category.getProducts();
		if (products != null && products.size() > 0) {
			result += leadingSpaces + "  SKUs:";
			for (Product p : products) {
				result += leadingSpaces + "        " + p.getSkuInfo().getName() + " (id=" + p.getSku() + ")";
			}
		}

		List<Category> subCategories = category.getSubCategories();
		if (subCategories != null && subCategories.size() > 0) {
			result += leadingSpaces + "  subCategories:";
			for (Category c : subCategories) {
				result += toStringAsCategoryHierarchy(c, depth + 1);
			}
		}

		return result;
	}

	/**
	 * Uses exact, case-sensitive equals, and an empty array yields true.
	 */
	private static boolean stringArrayDoesNotContain(String[] strings, String string) {
		for (String s : strings) {
			if (s.equals(string)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks only the category's direct products by SKU string, not its subcategories.
	 */
	public static boolean containsProduct(Category category, Product product) {
		if (product != null ) {
			for (int i=0; i<category.getProducts().size(); i++) {
				if (category.getProducts().get(i).getSku().equals(product.getSku())) {
					return true;
				}
			}
		}
		return false;
	}



	private String name;

	private String id;

	private List<String> path;

	private String image;

	private String minAppVersion;

	private Category parent;

	private List<Category> subCategories = null;

	/**
	 * Available products only; when built by createFromJson, the order matches mSKUs.
	 */
	private List<Product> mProducts;

	private boolean viewableInBuilder;

	private boolean editableInBuilder;

	private BuilderType mBuilderType;

	private boolean hasPromo = false;

	private Catalog mCatalog;

	private List<SKUInfo> mSKUs;

	/**
	 * SKUs rejected by isSkuAvailable; no Product is kept for them.
	 */
	private List<SKUInfo> mUnavailableSKUs;

	private List<String> mSkuIds;

	private String mCategoryType;

	public Category() {
		// Default that stays unless createFromJson finds an attributes object or setMinAppVersion
		// is called.
		this.minAppVersion = "0.0.0.0";
	}

	/**
	 * Unlike addProduct and setProducts, this does not set each product's parent category.
	 */
	public void addProducts(List<Product> products) {
		getProducts().addAll(products);
	}

	public void addProduct(Product product) {
		getProducts().add(product);
		product.setParentCategory(this);
	}

	public void addSKU(SKUInfo sku) {
		getSKUs().add(sku);
	}

	public void addUnavailableSku( SKUInfo sku ) {
		getUnavailableSKUs().add(sku);
	}

	/**
	 * Example: a parent whose path has one entry accepts a child whose path has two entries, one
	 * of them the parent's id. Any other child is logged and dropped, and its parent stays unset.
	 */
	public void addCategory(Category category) {
		// Check the category's path to see if it belongs directly under
		// this category, so the catalog hierarchy stays intact.
		List<String> categoryPath = category.getPath();
		if (categoryPath.size() == getPath().size() + 1 && categoryPath.contains(getId())) {

			if (this.subCategories == null) {
				subCategories = new ArrayList<Category>();
			}

			subCategories.add(category);
			category.setParent(this);
		}
		else {
			sLogger.warn("Attempt to add category (id=" + category.getId() + ") to wrong parent (id="
					+ getId() + ")");
		}

	}

	/**
	 * Depth-first, with the category's own products placed before those of its subcategories.
	 * getAllSKUs and getAllUnavailableSKUs collect in the same order.
	 */
	public List<Product> getAllProducts() {
		List<Product> allProducts = new ArrayList<Product>();
		allProducts.addAll(getProducts());
		for (Category category : getSubCategories()) {
			allProducts.addAll(category.getAllProducts());
		}

		return allProducts;
	}

	public List<SKUInfo> getAllSKUs() {
		List<SKUInfo> allSKUs = new ArrayList<SKUInfo>();
		allSKUs.addAll(getSKUs());
		for (Category category: getSubCategories()) {
			allSKUs.addAll(category.getAllSKUs());
		}

		return allSKUs;
	}


	public List<SKUInfo> getAllUnavailableSKUs() {
		List<SKUInfo> allUnavailableSKUs = new ArrayList<SKUInfo>();
		allUnavailableSKUs.addAll(getUnavailableSKUs());
		for (Category category: getSubCategories()) {
			allUnavailableSKUs.addAll(category.getAllUnavailableSKUs());
		}

		return allUnavailableSKUs;
	}

	public BuilderType getBuilderType() {
		return mBuilderType;
	}

	public Catalog getCatalog() {
		return mCatalog;
	}

	/**
	 * Pre-order search that returns this node first when the id matches, ignoring case.
	 */
	public Category getCategoryById(String categoryId) {
		if (getId().equalsIgnoreCase(categoryId)) {
			return this;
		}

		for (Category cat : getSubCategories()) {
			Category lFoundCategory = cat.getCategoryById(categoryId);

			if(lFoundCategory != null)
				return lFoundCategory;
		}

		return null;
	}

	/**
	 * Case-sensitive substring match on names that createFromJson uppercased, so "CARD" finds a
	 * category named "CARDS". The first hit in pre-order wins.
	 */
	public Category getCategoryByName(String categoryName) {
		if (getName().contains(categoryName)) {
			return this;
		}

		for (Category cat : getSubCategories()) {
			Category lFoundCategory = cat.getCategoryByName(categoryName);

			if(lFoundCategory != null)
				return lFoundCategory;
		}

		return null;
	}

	/**
	 * A null sku returns null. Reading mProducts directly avoids creating an empty list, and a
	 * direct match wins before any subcategory is searched.
	 */
	public Category getCategoryForSku(String sku) {

		Category category = null;

		if( sku != null ) {
			if( mProducts != null ) {
				for( Product p : mProducts ) {
					if( sku.equals(p.getSku())  ) {
						category = this;
						break;
					}
				}
			}

			if( category == null ) {
				List<Category> subCats = getSubCategories();
				if( subCats != null ) {
					for( Category c : subCats ) {
						category = c.getCategoryForSku(sku);
						if( category != null ) {
							break;
						}
					}
				}
			}
		}

		return category;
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
	 * Returns the first path element, or null when the path is missing or empty.
	 */
	public String getParentId() {
		if (path != null && path.size() > 0) {
			return getPath().get(0);
		}
		else {
			return null;
		}
	}

	public List<String> getPath() {
		if (this.path == null) {
			this.path = new ArrayList<String>();
		}

		return this.path;
	}

	/**
	 * Rebuilds the full recursive product list on every call.
	 */
	public Product getProductBySku(String sku) {

		for (Product p : getAllProducts()) {
			if (p.getSku().equals(sku)) {
				return p;
			}
		}

		return null;
	}

	public List<Product> getProducts() {
		if (mProducts == null)
		{
			mProducts = new ArrayList<Product>();
		}

		return mProducts;
	}

	/**
	 * Searches only available SKUs by exact id; use getUnavailableSKUById for rejected ones.
	 */
	public SKUInfo getSKUById(String sku) {

		for (SKUInfo k : getAllSKUs()) {
			if (k.get_id().equals(sku)) {
				return k;
			}
		}

		return null;
	}

	public List<SKUInfo> getSKUs() {
		if (mSKUs == null)
		{
			mSKUs = new ArrayList<SKUInfo>();
		}

		return mSKUs;
	}

	/**
	 * The top-level call passes true to take all own products. Each descendant contributes only
	 * its first product, because the recursion passes false.
	 */
	public List<Product> getShopProducts(boolean getAllProducts) {
		List<Product> shopProducts = new ArrayList<Product>();
		if( getAllProducts ) {
			if( mProducts != null ) {
				shopProducts.addAll(mProducts);
			}
		}
		else {
			if( mProducts != null && mProducts.size() > 0 ) {
				shopProducts.add(mProducts.get(0));
			}
		}

		for (Category category : getSubCategories()) {
			shopProducts.addAll(category.getShopProducts(false));
		}

		return shopProducts;
	}

	public List<String> getSkuIds() {
		return mSkuIds;
	}

	public List<Category> getSubCategories() {
		if (subCategories == null) {
			subCategories = new ArrayList<Category>();
		}

		return subCategories;
	}

	public SKUInfo getUnavailableSKUById(String sku) {

		for (SKUInfo k : getAllUnavailableSKUs()) {
			if (k.get_id().equals(sku)) {
				return k;
			}
		}

		return null;
	}

	public List<SKUInfo> getUnavailableSKUs() {
		if (mUnavailableSKUs == null)
			mUnavailableSKUs = new ArrayList<SKUInfo>();

		return mUnavailableSKUs;
	}
	/**
	 * Returns false whatever the hasPromo field holds, and setHasPromo stores nothing.
	 */
	public boolean getHasPromo() {
		return false;
	}

	/**
	 * @return always true
	 */
	public boolean isAvailable() {
		return true;
	}

	/**
	 * Pre-order: this category is initialized before its subcategories.
	 */
	public void initAllCategoryVars() {
		initCategoryVars();

		for (Category category : getSubCategories()) {
			category.initAllCategoryVars();
		}
	}

	/**
	 * Sets default browsing parameters based upon the current data type.
	 */
	public void initCategoryVars() {
		setViewableInBuilder(stringArrayDoesNotContain(CATEGORIES_BUILDER_REMOVE,
				getName()));
		setEditableInBuilder(stringArrayDoesNotContain(CATEGORIES_BUILDER_NO_EDIT,
				getName()));

		// Example: "GREETING CARDS" becomes "CARDS". Products in such categories skip
		// initProductVars.
		if (getName().toUpperCase().contains("CARDS")) {
			// all card categories are named CARDS
			setName("Cards".toUpperCase());
		} else {
			for (Product product : getProducts()) {
				product.initProductVars();
			}
		}
	}

	public boolean isEditableInBuilder() {
		return editableInBuilder;
	}

	/**
	 * Returns true whenever the path has at least one element.
	 */
	public boolean isRootCategory() {
		if (path != null && path.size() > 0) {
			return true;
		}
		else {
            return false;
        }
	}

	public boolean isViewableInBuilder() {
		return viewableInBuilder;
	}

	public void setBuilderType(BuilderType builderType) {
		this.mBuilderType = builderType;
	}

	/**
	 * The first product's builder type string is matched case-sensitively, so "books" gives BOOKS
	 * but "Books" gives UNKNOWN. PHOTOBOOKS is never assigned here. With no products, only a name
	 * equal to PRINTS, ignoring case, is recognized.
	 */
	public void setBuilderTypeFromProductList() {
		if( mProducts != null && mProducts.size() > 0 ) {
			Product p =  mProducts.get(0);
			if(p.getBuilderType() != null){
				if(p.getBuilderType().equals("prints")) {
					mBuilderType = BuilderType.PRINTS;
				}
				else if(p.getBuilderType().equals("singlesurface")) {
					mBuilderType = BuilderType.SINGLESURFACE;
				}
				else if(p.getBuilderType().equals("cards")) {
					mBuilderType = BuilderType.CARDS;
				}
				else if(p.getBuilderType().equals("books")) {
					mBuilderType = BuilderType.BOOKS;
				}
				else if(p.getBuilderType().equals("calendars")) {
					mBuilderType = BuilderType.CALENDARS;
				}
				else {
					mBuilderType = BuilderType.UNKNOWN;
				}
			}
			else {
				mBuilderType = BuilderType.UNKNOWN;
			}
		}
		else {
			if( name.equalsIgnoreCase(BuilderType.PRINTS.name() ) ) {
				mBuilderType = BuilderType.PRINTS;
			}
			else {
				mBuilderType = BuilderType.UNKNOWN;
			}

		}
	}

	public void setCatalog(Catalog mCatalog) {
		this.mCatalog = mCatalog;
	}

	public void setCategoryType(String categoryType2) {
		this.mCategoryType = categoryType2;
	}

	public void setEditableInBuilder(boolean editableInBuilder) {
		this.editableInBuilder = editableInBuilder;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setHasPromo(boolean hasPromo) {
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
	 * Replaces the list reference and points each product's parent category at this category.
	 */
	public void setProducts(List<Product> products) {
		mProducts = products;
		for (Product product : products) {
			product.setParentCategory(this);
		}
	}

	public void setSkuIds(List<String> skuIds) {
		this.mSkuIds = skuIds;
	}

	public void setViewableInBuilder(boolean viewableInBuilder) {
		this.viewableInBuilder = viewableInBuilder;
	}


	public enum BuilderType {
		PRINTS, SINGLESURFACE, CARDS, BOOKS, PHOTOBOOKS, CALENDARS, UNKNOWN
	}
}
