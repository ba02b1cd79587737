/*
 * Builds a tree of categories from a JSON catalog and answers lookups of categories, products and
 * SKUs by handing each one to the root category. createCatalogFromJson turns each resource into a
 * Category, attaches it to the category named by the first entry of its path, and makes the first
 * parentless category the root. setRootCategory then points the root back at this catalog. Apart
 * from getCategoryNameForProduct, the lookups read rootCategory without a null check, so they need
 * a catalog that has a root. The variant queries scan every SKU under the root and match them by
 * variant group and print aspect ratio.
 */
package com.branetec.mobile.checkout.catalog;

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
	 * Returns null when "resources" is missing or empty, or when every parsed category has a
	 * parent. An entry that is not an object, or that has no "resource" object, makes
	 * getJSONObject throw JSONException. Resources for which createFromJson returns null are
	 * skipped.
	 */
	public static Catalog createCatalogFromJson(Context context, JSONObject jCatalog) throws JSONException {
		JSONArray jResources = jCatalog.optJSONArray("resources");
		if (jResources != null && jResources.length() > 0) {
			
			//*** transform the category Json resources into a flat list of categories
			List<Category> tCategories = new ArrayList<Category>();
			// Keyed by category id. If two categories share an id, the later one replaces the
			// earlier in the map, so children attach to the later one, while both stay in the
			// list.
			Map<String, Category> tCategoryMap = new HashMap<String, Category>();
			Category rootCategory = null;
			if(jResources != null) {
				for (int i=0; i<jResources.length(); ++i) {
					JSONObject jResourceHolder = jResources.getJSONObject(i);
					JSONObject jResource = jResourceHolder.getJSONObject("resource");
					Category tCategory = Category.createFromJson(context, jResource);
					if (tCategory != null) {
						tCategories.add(tCategory);
						tCategoryMap.put(tCategory.getId(), tCategory);
					}
				}
			
			
				//*** resolve category parent child relationships
				for (Category tCategory : tCategories) {
					// The first path element is taken as the parent id, so a path ["A","B"]
					// attaches this category under A. If that id is not in the map, the category
					// is neither attached nor made root.
					List<String> tCatPath = tCategory.getPath();
					String parentCategoryId = null;
					if (tCatPath != null && tCatPath.size() > 0) {
						parentCategoryId = tCatPath.get(0);
					}
					if(parentCategoryId != null) {
						Category parentCategory = tCategoryMap.get(parentCategoryId);
						if(parentCategory != null) {
							parentCategory.addCategory(tCategory);
						}
					} else {
						//only the first category without a parent becomes the root
						if (rootCategory == null) {
							rootCategory = tCategory;
						}
					}
				}
			}
			if(rootCategory != null) {
				// Runs only after every parent and child link is made, so it sees the whole tree.
				rootCategory.initAllCategoryVars();
				Catalog catalog = new Catalog();
				catalog.setRootCategory(rootCategory);
				return catalog;
			}
		}
		return null;
	}
	
	/**
	 * True only when the ids differ, both SKUs share a non-null variants group id, both
	 * productVariesBy lists contain productTypeId, and the aspect ratios are equal or both null.
	 * If either productVariesBy list is null, addAll throws NullPointerException.
	 */
	public static boolean isProductVariant(SKUInfo sku1, SKUInfo sku2, String productTypeId) {

		// not comparing with itself
		if (!sku1.get_id().equals(sku2.get_id())) {

			// Both productVariesBy lists must be non-null
			// here.
			if (sku1.getAttributes().getVariantsGroupId() != null && sku1.getAttributes().getVariantsGroupId().equals(sku2.getAttributes().getVariantsGroupId())) {

				// check productVariesBy list for product type
				Set<String> sku1VariesSet = new HashSet<String>();
				sku1VariesSet.addAll(sku1.getAttributes().getProductVariesByList());

				Set<String> sku2VariesSet = new HashSet<String>();
				sku2VariesSet.addAll(sku2.getAttributes().getProductVariesByList());
				if (sku1VariesSet.contains(productTypeId) && sku2VariesSet.contains(productTypeId)) {
					
					// make sure both share the same aspect ratio
					String aspect1 = sku1.getAttributes().getPrintAspectRatio();
					String aspect2 = sku2.getAttributes().getPrintAspectRatio();
					// The == test covers the case where both are null, and equals covers distinct
					// but equal strings.
					if (aspect1 == aspect2 || (aspect1 != null && aspect1.equals(aspect2))) {
						return true;
					}

				}

			}

		}
		return false;

	}
	
	/**
	 * Same rule as the three-argument form, but without the productVariesBy check.
	 */
	public static boolean isProductVariant(SKUInfo sku1, SKUInfo sku2) {
		
		//not comparing with ourself
		if(!sku1.get_id().equals(sku2.get_id())) {
			
			//do they share the same variant group?
			String variant1 = sku1.getAttributes().getVariantsGroupId();
			String variant2 = sku2.getAttributes().getVariantsGroupId(); 
			if(variant1 != null && variant1.equals(variant2)) {
				
				// make sure both share the same aspect ratio
				String aspect1 = sku1.getAttributes().getPrintAspectRatio();
				String aspect2 = sku2.getAttributes().getPrintAspectRatio();
				if (aspect1 == aspect2 || (aspect1 != null && aspect1.equals(aspect2))) {
					return true;
				}
			}
			
		}
		
		return false;

	}
	
	// compares the float bit patterns with the lowest 6 bits ignored
	private static boolean nearlyEqual(Float a, Float b) {
		float A = a;
		float B = b;
		if (A == B) {
			return true;
		}
		// The second test adds 0x20, half of a 64-unit bucket, before masking, so values on either
		// side of a bucket edge still match. For example, bit patterns 0x3F and 0x40 mask to 0x00
		// and 0x40, but with 0x20 added they become 0x5F and 0x60, and both mask to 0x40.
		int a1 = Float.floatToIntBits(a);
		int b1 = Float.floatToIntBits(b);
		return (a1 & ~0x3F) == (b1 & ~0x3F) || (a1 + 0x20 & ~0x3F) == (b1 + 0x20 & ~0x3F);
	}
	
	private static final String TAG = Catalog.class.getName();
	
	private Category rootCategory = null;
	
	public List<Category> getCategories() {		
		return rootCategory.getSubCategories();
	}
	
	public Category getCategoryById(String catId) {
		return rootCategory.getCategoryById(catId);
	}
	
	public Category getCategoryByName(String catName) {
		return rootCategory.getCategoryByName(catName);
	}
	
	/**
	 * Returns null when there is no root or when no category holds the SKU.
	 */
	public String getCategoryNameForProduct(String product_sku) {
		if(rootCategory != null) {
			Category cat = rootCategory.getCategoryForSku(product_sku);
			if(cat != null) {
				return cat.getName();
			}
		}
		return null;
	}
	
	public String getMinAppVersion() {
		return rootCategory.getMinAppVersion();
	}
	
	
	public Product getProductById(String productId) {
		return rootCategory.getProductBySku(productId);
	}

	/**
	 * Only the first SKU, in list order, that some category holds decides the result, and later
	 * SKUs are not checked. An empty list gives null.
	 */
	public String getProductCategoryForCollection(List<String> product_skus) {
		Category theCat = null;
		for (String aSku : product_skus) {
			theCat = rootCategory.getCategoryForSku(aSku);
			if (theCat != null) {
				break;
			}
		}
		
		if(theCat != null) {
			return theCat.getName();
		}
		return null;
	}
	
	public Category getRootCategory() {
		return rootCategory;
	}

	public SKUInfo getSKUById(String skuId) {		
		return rootCategory.getSKUById(skuId);
	}

	/**
	 * Unknown ids are dropped, so the result can be shorter than the input. A null input gives an
	 * empty list.
	 */
	public List<SKUInfo> getSKUSByIds(List<String> productSkuList) {
		List<SKUInfo> sList = new ArrayList<SKUInfo>();
		if(productSkuList != null) {
			for(String aSku : productSkuList) {
				SKUInfo theSku = rootCategory.getSKUById(aSku);
				if(theSku != null) {
					sList.add(theSku);
				}
			}
		}
		return sList;
	}

	
	/**
	 * Keeps the SKUs that are available variants, with contains preventing duplicates. The loop
	 * never adds the given SKU, because equal ids fail isProductVariant, so it appears exactly
	 * once at the end, even if it is unavailable. A null sku gives an empty list.
	 */
	public List<SKUInfo> getSKUVariants(Context context, SKUInfo sku, String productTypeId) {
		
		List<SKUInfo> result = new ArrayList<SKUInfo>();
		
		if(sku != null ) {
			
			List<SKUInfo> skus = rootCategory.getAllSKUs();
			for(SKUInfo aSku : skus) {
				if(isProductVariant(sku, aSku, productTypeId)) {
					if(Category.isSkuAvailable(context, aSku)) {
						if(!result.contains(aSku)) {
							result.add(aSku);
						}
					}
				}
			}
			//the given SKU is always part of the result
			result.add(sku);
		}
		
		return result;
	}

	public List<SKUInfo> getSKUVariants(Context context, SKUInfo sku) {
		
		List<SKUInfo> result = new ArrayList<SKUInfo>();
		
		if(sku != null ) {
			
			List<SKUInfo> skus = rootCategory.getAllSKUs();
			for(SKUInfo aSku : skus) {
				if(isProductVariant(sku, aSku)) {
					if(Category.isSkuAvailable(context, aSku)) {
						if(!result.contains(aSku)) {
							result.add(aSku);
						}
					}
				}
			}
			//the given SKU is always part of the result
			result.add(sku);
		}
		
		return result;
	}

	/**
	 * Only direct children of the root that hold at least one SKU become shop categories, and they
	 * keep their order.
	 */
	public List<Category> getShopCategories() {
		List<Category> result = new ArrayList<Category>();
		for(Category cat : rootCategory.getSubCategories()) {
			List<SKUInfo> skus = cat.getAllSKUs();
			if(skus.size() > 0) {
				result.add(Category.createShopCategoryFrom(cat));
			}
		}
		return result;
	}

	/**
	 * Looks among available SKUs first, and falls back to the unavailable ones only when
	 * includeUnavailable is true.
	 */
	public SKUInfo getSku(String skuId, boolean includeUnavailable) {
		SKUInfo sku = rootCategory.getSKUById(skuId);
		if(sku == null && includeUnavailable) {
			sku = rootCategory.getUnavailableSKUById(skuId);
		}
		return sku;
	}
	
	/**
	 * Returns false only when the SKU is found and is not in the unavailable lookup. It returns
	 * true when the SKU is not found at all or is listed as unavailable.
	 */
	public boolean isSkuUnavailable(String skuId) {
		SKUInfo sku = getSku(skuId, true);
		if(sku == null) {
			return true;
		} else {
			sku = rootCategory.getUnavailableSKUById(skuId);
			if(sku == null) {
				return false;
			}
		}
		return true;
	}
	
	public void setMinAppVersion(String version) {
		rootCategory.setMinAppVersion(version);
	}
	
	/**
	 * Gives the root a back-reference to this catalog. rootCat must not be null.
	 */
	protected void setRootCategory(Category rootCat) {
		rootCategory = rootCat;
		rootCategory.setCatalog(this);
	}
}
