package com.branetec.mobile.component.util;

import android.net.Uri;
import android.util.Log;

import com.branetec.mobile.checkout.datamodel.shop.BaseTile;
import com.branetec.mobile.checkout.datamodel.shop.CategoryShopTile;
import com.branetec.mobile.checkout.datamodel.shop.DealTile;
import com.branetec.mobile.checkout.datamodel.shop.DesignCategoryTile;
import com.branetec.mobile.checkout.datamodel.shop.ShopTile;

import java.util.List;

/**
 * Resolves a deep link's path into a shop tile. The first path segment names a category and the
 * second names a child tile by id, SKU or coupon code. For example, "/Photo Books/ABC" gives
 * "Photo Books" and "ABC".
 */
public class ProductsDeepLinkParser {

    private static final String TAG = ProductsDeepLinkParser.class.getCanonicalName();

    private final Uri mDeepLinkUri;
    private final List<CategoryShopTile> mCategoryList;

    public ProductsDeepLinkParser(Uri deepLinkUri, List<CategoryShopTile> categoryList) {
        mDeepLinkUri = deepLinkUri;
        mCategoryList = categoryList;
    }

    /**
     * 
     * @return coupon code included in the deep link's query parameter
     */
    public String getCouponCode() {
        // Returns null when there is no "promo" parameter. getQueryParameter throws
        // UnsupportedOperationException for an opaque Uri.
        return mDeepLinkUri.getQueryParameter("promo");
    }

    /**
     * 
     * @return deep link Uri
     */
    public Uri getDeepLinkUri() {
        return mDeepLinkUri;
    }

    /**
     * gets the targeted product using the data included in the deep link path
     * supports passing leaf of product (tile) or design category tile
     */
    public BaseTile getTargetedProduct() {
        return getTargetedProductFromCategories();
    }

    /**
     * 
     * @return product category name that is included in the path of deep link
     */
    private String getProductCategoryName() {
        List<String> pathSegments = mDeepLinkUri.getPathSegments();
        if (pathSegments.size() > 0) {
            return pathSegments.get(0);
        }
        return null;
    }

    /**
     * 
     * @return product sub category name that is included in the path of deep link
     */
    private String getProductSubCategoryName() {
        List<String> pathSegments = mDeepLinkUri.getPathSegments();
        if (pathSegments.size() > 1) {
            return pathSegments.get(1);
        }
        return null;
    }

    /**
     * uses the path segments of the deep link and the category list to find the matching product (tile)
     * 
     * @return product (tile) if one could be found
     */
    public BaseTile getTargetedProductFromCategories() {
        // Returns null when the category list is null or empty, or when no category name matches.
        BaseTile resultItem = null;
        if (mCategoryList == null || mCategoryList.isEmpty()) {
            return null;
        }
        String productCategoryName = getProductCategoryName();
        String subCategoryName = getProductSubCategoryName();
        Log.d(TAG, "deep link - selected category name: " + productCategoryName);
        Log.d(TAG, "deep link - selected sub category name: " + subCategoryName);

        // The first matching category wins; categories after it are never checked.
        for (int i = 0; i < mCategoryList.size(); i++) {
            CategoryShopTile categoryItem = mCategoryList.get(i);
            Log.d(TAG, "deep link - selected category: " + categoryItem.getName());
            if (haveSupportedCategory(categoryItem, productCategoryName)) {

                resultItem = getProductSubCategory(categoryItem, subCategoryName);

                break;
            }
        }

        return resultItem;
    }

    /**
     * returns the category, marking the sub category tile that matches the deep link as its deep link target
     * so that the products screen opens up to that leaf product
     */
    private BaseTile getProductSubCategory(CategoryShopTile category, String subCategoryName) {
        // Always returns the category itself, never the child tile. When a child matches, the
        // category is marked with the link's segment text as typed. A null sub category name
        // returns the category unmarked.
        BaseTile resultItem = category;
        try {
            List<BaseTile> subCategoryItems = category.getChildTiles();
            if (subCategoryName == null) {
                return resultItem;
            }
            for (int i = 0; i < subCategoryItems.size(); i++) {
                BaseTile subCategoryItem = subCategoryItems.get(i);
                if (subCategoryItem instanceof DesignCategoryTile) {
                    DesignCategoryTile designCategoryItem = (DesignCategoryTile) subCategoryItem;
                    // Matches either the product category id or the SKU, ignoring case.
                    if (designCategoryItem.getProductCategoryId().equalsIgnoreCase(subCategoryName)
                            || designCategoryItem.getSkuId().equalsIgnoreCase(subCategoryName)) {
                        category.setDeepLinkTargetTile(subCategoryName);
                        resultItem = category;
                        break;
                    }
                } else if (subCategoryItem instanceof ShopTile) {
                    ShopTile shopTileItem = (ShopTile) subCategoryItem;
                    if (shopTileItem.getSkuId().equalsIgnoreCase(subCategoryName)) {
                        category.setDeepLinkTargetTile(subCategoryName);
                        resultItem = category;
                        break;
                    }
                } else if (subCategoryItem instanceof DealTile) {
                    DealTile dealTileItem = (DealTile) subCategoryItem;
                    if (dealTileItem.getCouponCode().equalsIgnoreCase(subCategoryName)) {
                        category.setDeepLinkTargetTile(subCategoryName);
                        resultItem = category;
                        break;
                    }
                } else {
                    Log.d(TAG, "neither deal nor shop tile - " + subCategoryItem.getClass().getName());
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null child list or id, leaves the category returned with no
            // new target. The message goes through Logger, which prints nothing while its switch
            // is off.
            Logger.d(TAG, e.getMessage());
        }
        return resultItem;
    }

    /*
     * returns true if the given deep link's product category has a matching category in the aggregated products list
     */
    private boolean haveSupportedCategory(CategoryShopTile categoryItem, String productCategoryName) {
        // Both names have all whitespace removed and are compared ignoring case. "Photo Books"
        // matches "photobooks". Path segments arrive decoded, so "%20" counts as a space.
        if (productCategoryName == null || categoryItem == null || categoryItem.getName() == null) {
            return false;
        }
        // trim spaces in aggregated products category name and product category name in the link
        String trimmedCategoryItemName = categoryItem.getName().replaceAll("\\s+", "");
        String trimmedProductCategoryName = productCategoryName.replaceAll("\\s+", "");
        return trimmedCategoryItemName.equalsIgnoreCase(trimmedProductCategoryName);
    }

}
