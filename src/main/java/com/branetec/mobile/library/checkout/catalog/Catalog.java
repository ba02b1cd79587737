/*
 * Builds a category tree from a JSON "resources" array and answers category, product and SKU
 * lookups by delegating to the root category. createCatalogFromJson creates all categories first,
 * then links each one under the category named first in its path, picks a root, and lets the root
 * initialise its counts. Variant lists come from scanning every SKU under the root and keeping
 * available ones that share a variants group and print aspect ratio with a given SKU. Most lookups
 * dereference the root, so it must be set first.
 */
package com.branetec.mobile.library.checkout.catalog;

import android.content.Context;

import com.branetec.android.generated.v2.bean.SKUInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Catalog implements Serializable {
	/**
	 * Returns null when "resources" is missing or empty, or when no category lacks a parent. An
	 * element without a "resource" object makes getJSONObject throw JSONException, and categories
	 * that Category.createFromJson returns as null are skipped.
	 */
	public static Catalog createCatalogFromJson(Context context, JSONObject json) throws JSONException {
		JSONArray resources = json.optJSONArray("resources");
		if (resources != null && resources.length() > 0) {
			List<Category> categoriesList = new ArrayList<Category>();
			Map<String, Category> catgoryMap = new HashMap<String, Category>();
			// Linking needs a second pass because a child may come before its parent in the array.
			for (int i = 0; i < resources.length(); i++) { // create all the categories
				Category category1 = Category.createFromJson(context, resources.getJSONObject(i).getJSONObject("resource"));
				if (category1 != null) {
					categoriesList.add(category1);
					// With duplicate ids the map keeps only the last category, so children attach
					// to that one.
					catgoryMap.put(category1.getId(), category1);
				}
			}
			Category rootCategory = null; // now set pointer to their parents and find the root category
			for (Category category : categoriesList) {
				List<String> path = category.getPath();
				String parentId = null;
				if (path != null && path.size() > 0) {
					parentId = path.get(0);
				}
				if (parentId != null) {
					Category parent = catgoryMap.get(parentId);
					if (parent != null) {
						// Only path[0] names the parent; a path ["a","b"] places the category
						// under "a". A category whose parent id is not in the map is attached
						// nowhere.
						parent.addCategory(category);
					}
				} else {
					// Only the first parentless category becomes root; any later ones stay out of
					// the tree.
					if (rootCategory == null) {
						rootCategory = category;
					}
				}
			}

			if (rootCategory != null) {
				rootCategory.initAllCategoryVars(); // now init the counts and such
				Catalog catalog = new Catalog();
				catalog.setRootCategory(rootCategory);
				return catalog;
			}
		}
		return null;
	}

	/**
	 * True for a different SKU in the same variants group when both product-varies lists contain
	 * productVaries and the print aspect ratios are equal, with two nulls counting as equal. A null
	 * variants group id on sku0 gives false.
	 */
	public static boolean isProductVariant(SKUInfo sku0, SKUInfo sku1, String productVaries) {
		if (!sku0.get_id().equals(sku1.get_id()) && sku0.getAttributes().getVariantsGroupId() != null
				&& sku0.getAttributes().getVariantsGroupId().equals(sku1.getAttributes().getVariantsGroupId())) {
			Set<String> sku0ProductVaries = new HashSet<String>();
			sku0ProductVaries.addAll(sku0.getAttributes().getProductVariesByList());
			Set<String> sku1ProductVaries = new HashSet<String>();
			sku1ProductVaries.addAll(sku1.getAttributes().getProductVariesByList());
			if (sku0ProductVaries.contains(productVaries) && sku1ProductVaries.contains(productVaries)) {
				String aspect0 = sku0.getAttributes().getPrintAspectRatio();
				String aspect1 = sku1.getAttributes().getPrintAspectRatio();
				if (aspect0 == aspect1 || (aspect0 != null && aspect0.equals(aspect1))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same id, group and aspect-ratio test as the overload above, without the product-varies
	 * check; equal ids return false.
	 */
	public static boolean isProductVariant(SKUInfo sku0, SKUInfo sku1) {
		if (!sku0.get_id().equals(sku1.get_id()) && sku0.getAttributes().getVariantsGroupId() != null
				&& sku0.getAttributes().getVariantsGroupId().equals(sku1.getAttributes().getVariantsGroupId())) {
			String aspect0 = sku0.getAttributes().getPrintAspectRatio();
			String aspect1 = sku1.getAttributes().getPrintAspectRatio();
			if (aspect0 == aspect1 || (aspect0 != null && aspect0.equals(aspect1))) {
				return true;
			}
		}
		return false;
	}

	// compares the bit patterns with the lowest bits ignored
	private static boolean nearlyEqual(Float a, Float b) {
		if (a.floatValue() == b.floatValue()) {
			return true;
		}
		int aInt = Float.floatToIntBits(a);
		int bInt = Float.floatToIntBits(b);
		// Masking clears the low six bits, so bit patterns 0x3F800000 and 0x3F80003F both become
		// 0x3F800000.
		if ((aInt & 0xffffffc0) == (bInt & 0xffffffc0)) {
			return true;
		}
		// Adding 32 shifts the block edges by half: 0x3F80003F and 0x3F800040 differ after plain
		// masking, but after +32 both mask to 0x3F800040.
		if (((aInt + 32) & 0xffffffc0) == ((bInt + 32) & 0xffffffc0)) {
			return true;
		}
		return false;
	}

	private Category rootCategory;

	public List<Category> getCategories() {
		return rootCategory.getSubCategories();
	}

	public Category getCategoryByBuilderType(Category.BuilderType builderType) {
		if (rootCategory != null) {
			return rootCategory.getCategoryByBuilderType(builderType);
		}
		return null;
	}

	public Category getCategoryById(String id) {
		return rootCategory.getCategoryById(id);
	}

	public Category getCategoryByName(String name) {
		return rootCategory.getCategoryByName(name);
	}

	public Category getCategoryForProduct(String productId) {
		if (rootCategory != null) {
			return rootCategory.getCategoryForSku(productId);
		}
		return null;
	}

	public String getCategoryNameForProduct(String productId) {
		String name = null;
		Category category = getCategoryForProduct(productId);
		if (category != null) {
			name = category.getName();
		}
		return name;
	}

	public String getMinAppVersion() {
		return rootCategory.getMinAppVersion();
	}

	public Product getProductById(String skuId) {
		return rootCategory.getProductBySku(skuId);
	}

	public Category getRootCategory() {
		return rootCategory;
	}

	public SKUInfo getSKUById(String skuId) {
		return rootCategory.getSKUById(skuId);
	}

	public List<SKUInfo> getSKUSByIds(List<String> skuIds) {
		List<SKUInfo> skus = new ArrayList<SKUInfo>();
		if (skuIds != null) {
			for (String id : skuIds) {
				SKUInfo sku = rootCategory.getSKUById(id);
				if (sku != null) {
					skus.add(sku);
				}
			}
		}
		return skus;
	}

	/**
	 * The id check keeps mainSku out of the loop, and it is appended last even if unavailable. A
	 * null mainSku gives an empty list.
	 */
	public List<SKUInfo> getSKUVariants(Context context, SKUInfo mainSku, String productVaries) {
		List<SKUInfo> productVariations = new ArrayList<SKUInfo>();
		if (mainSku != null) {
			for (SKUInfo sku1 : rootCategory.getAllSKUs()) {
				if (isProductVariant(mainSku, sku1, productVaries) && Category.isSkuAvailable(context, sku1)
						&& !productVariations.contains(sku1)) {
					productVariations.add(sku1);
				}
			}
			productVariations.add(mainSku);
		}
		return productVariations;
	}

	public List<SKUInfo> getSKUVariants(Context context, SKUInfo mainSku) {
		List<SKUInfo> productVariations = new ArrayList<SKUInfo>();
		if (mainSku != null) {
			for (SKUInfo sku2 : rootCategory.getAllSKUs()) {
				if (isProductVariant(mainSku, sku2) && Category.isSkuAvailable(context, sku2)
						&& !productVariations.contains(sku2)) {
					productVariations.add(sku2);
				}
			}
			productVariations.add(mainSku);
		}
		return productVariations;
	}

	/**
	 * Top-level categories with no SKUs under them are left out; the others are copied through
	 * Category.createShopCategoryFrom in their original order.
	 */
	public List<Category> getShopCategories() {
		List<Category> shopCategories = new ArrayList<Category>();
		List<Category> categories = rootCategory.getSubCategories();
		for (Category category : categories) { // for each top level category
			List<SKUInfo> skuList = category.getAllSKUs(); // just checking SKUS
			if (skuList.size() > 0) {
				Category shopCategory = Category.createShopCategoryFrom(category);
				shopCategories.add(shopCategory);
			}
		}
		return shopCategories;
	}

	/**
	 * Searches available SKUs first and falls back to unavailable ones only when checkUnavailable
	 * is true.
	 */
	public SKUInfo getSku(String skuId, boolean checkUnavailable) {
		SKUInfo sku = rootCategory.getSKUById(skuId);
		if (sku == null && checkUnavailable) {
			sku = rootCategory.getUnavailableSKUById(skuId);
		}
		return sku;
	}

	public boolean isMailForMeSku(SKUInfo sku) {
		boolean isShare = false;
		// The Boolean is unboxed only after the null check, so a missing flag reads as false
		// instead of throwing.
		if (sku != null && sku.getAttributes() != null && sku.getAttributes().getMailForMe() != null) {
			isShare = sku.getAttributes().getMailForMe();
		}
		return isShare;
	}

	public boolean isMailForMeSku(String skuId) {
		SKUInfo sku = getSKUById(skuId);
		return isMailForMeSku(sku);
	}

	/**
	 * True when the id is found nowhere or is found among unavailable SKUs. It is false only when
	 * getSku finds the id and the unavailable lookup returns null.
	 */
	public boolean isSkuUnavailable(String skuId) {
		if (getSku(skuId, true) != null) {
			SKUInfo possiblyUnavailableSku = rootCategory.getUnavailableSKUById(skuId);
			return possiblyUnavailableSku != null;
		} else {
			return true;
		}
	}

	public void setMinAppVersion(String minAppVersion) {
		rootCategory.setMinAppVersion(minAppVersion);
	}

	/**
	 * The argument must not be null, because it immediately receives a back reference to this
	 * catalog.
	 */
	public void setRootCategory(Category rootCategory) {
		this.rootCategory = rootCategory;
		rootCategory.setCatalog(this);
	}

}
