/*
 * Resolves an app deep link to a shop tile from the category list given at construction. The first
 * path segment names a category, or a child tile if no category name matches. An optional second
 * segment picks a child by sku, category id or coupon code. Query parameters (sku, categoryid,
 * subcategoryid, showpdpbeforebsp) refine the choice and write overrides onto the matched tile, so
 * resolving mutates the shared tiles. Links with an SEO path go to SeoPathParser instead, and
 * coupon codes come from path segments or the promo query parameter.
 */
package com.branetec.mobile.library.component.util;

import android.net.Uri;
import android.text.TextUtils;

import com.branetec.mobile.library.checkout.datamodel.shop.BaseTile;
import com.branetec.mobile.library.checkout.datamodel.shop.CategoryShopTile;
import com.branetec.mobile.library.checkout.datamodel.shop.DealTile;
import com.branetec.mobile.library.checkout.datamodel.shop.DesignCategoryTile;
import com.branetec.mobile.library.checkout.datamodel.shop.PersonalizedProductShopTile;
import com.branetec.mobile.library.checkout.datamodel.shop.ProductShopTile;
import com.branetec.mobile.library.checkout.datamodel.shop.ShopTile;
import com.branetec.mobile.library.commons.logging.Logger;

import java.text.Normalizer;
import java.util.List;

public class ProductsDeepLinkParser {

    /**
     * These are keys, not values: "couponcode" and "deals" are searched as whole path segments by
     * getCouponCode, while "promo" and "target" are query parameter names.
     */
    public static String APP_LINK_PROMO_CODE = "promo";
    public static String APP_LINK_COUPON_CODE = "couponcode";
    public static String APP_LINK_DEAL_CODE = "deals";
    public static String APP_LINK_ACTION_TARGET = "target";

    private final List<CategoryShopTile> mCategoryList;
    private final Uri mDeepLinkUri;
    /**
     * Built from the same URI and category list, so the SEO lookup sees exactly what this parser
     * sees.
     */
    private SeoPathParser mSeoPathParser;

    public ProductsDeepLinkParser(Uri deepLinkUri, List<CategoryShopTile> categoryList) {
        mDeepLinkUri = deepLinkUri;
        mCategoryList = categoryList;
        mSeoPathParser = new SeoPathParser(deepLinkUri, categoryList);
    }

    /**
     * Used when a category's own name does not match the first path segment: it searches that
     * category's children for a tile with that name. On a hit it records the child's sku as the
     * category's deep link target, stores the category name as the child's parent category id and
     * applies any query overrides. It returns null on no match or on any exception, which tells
     * the caller to try the next category.
     */
    private BaseTile getCategoryChildTileByName(CategoryShopTile tile, String targetTileName) {
        if (targetTileName == null) return null;

        try {
            String subcat = getSubCategoryIdQueryParam();
            Boolean pdpBeforeBsp = getShowPDPBeforeBSPQueryParam();

            // Only ShopTile children are compared, and the first matching one wins.
            for (BaseTile baseTile : tile.getChildTiles()) {
                if (baseTile instanceof ShopTile) {
                    ShopTile childTile = (ShopTile) baseTile;
                    if (isTileNameMatching(childTile, targetTileName)) {
                        tile.setDeepLinkTargetTile(childTile.getSkuId());
                        childTile.setParentCategoryId(tile.getName());
                        if (subcat != null) {
                            childTile.setSubCategoryIdOverride(subcat);
                        }
                        if (pdpBeforeBsp != null) {
                            childTile.setPdpBeforeBSPOverride(pdpBeforeBsp);
                        }
                        return childTile;
                    }
                }
            }
        } catch (Exception e) {
            Logger.d(e.getMessage());
        }
        return null;
    }


    /**
     * Picks a child of an already matched category when the link has no second path segment,
     * driven only by query parameters. Whenever nothing more specific is found, including after an
     * exception, it returns the category itself.
     */
    private BaseTile getCategoryChildTileByQueryParams(CategoryShopTile tile) {
        try {
            List<BaseTile> childTileArray = tile.getChildTiles();
            String selectedTargetTileSkuId = getSkuIdQueryParam();
            String categoryId = getCategoryIdQueryParam();
            String subcat = getSubCategoryIdQueryParam();
            Boolean pdpBeforeBsp = getShowPDPBeforeBSPQueryParam();
            // With none of sku, categoryid or subcategoryid present there is nothing to narrow by.
            // A subcategoryid alone still enters the loop, but the loop matches only on sku or
            // category id, so the category is returned.
            if (selectedTargetTileSkuId == null && categoryId == null && subcat == null) {
                return tile;
            }
            for (int j = 0; j < childTileArray.size(); j++) {
                BaseTile selectedTargetTile = childTileArray.get(j);

                // return product as shop category if sku id is not set
                if (selectedTargetTile instanceof PersonalizedProductShopTile) {
                    // Personalized products are never chosen here, so the link falls back to their
                    // category.
                    continue;
                }

                if (selectedTargetTile instanceof ShopTile) {
                    // When a sku is given it must match, ignoring case. If categoryid is also
                    // given, the product category id must match as well, so ?sku=A1&categoryid=c2
                    // skips a tile with sku A1 in category c1 and keeps looking.
                    if (!TextUtils.isEmpty(selectedTargetTileSkuId)) {
                        if (((ShopTile) selectedTargetTile).getSkuId().equalsIgnoreCase(selectedTargetTileSkuId)) {
                            if (TextUtils.isEmpty(categoryId)) {
                                if (subcat != null) {
                                    ((ShopTile) selectedTargetTile).setSubCategoryIdOverride(subcat);
                                }
                                if (pdpBeforeBsp != null) {
                                    ((ShopTile) selectedTargetTile).setPdpBeforeBSPOverride(pdpBeforeBsp);
                                }
                                return selectedTargetTile;
                            } else if (((ShopTile) selectedTargetTile).getProductCategoryId().equalsIgnoreCase(categoryId)) {
                                if (subcat != null) {
                                    ((ShopTile) selectedTargetTile).setSubCategoryIdOverride(subcat);
                                }
                                if (pdpBeforeBsp != null) {
                                    ((ShopTile) selectedTargetTile).setPdpBeforeBSPOverride(pdpBeforeBsp);
                                }
                                return selectedTargetTile;
                            }
                        }
                    } else if (!TextUtils.isEmpty(categoryId) && ((ShopTile) selectedTargetTile).getProductCategoryId().equalsIgnoreCase(categoryId)) {
                        if (subcat != null) {
                            ((ShopTile) selectedTargetTile).setSubCategoryIdOverride(subcat);
                        }
                        if (pdpBeforeBsp != null) {
                            ((ShopTile) selectedTargetTile).setPdpBeforeBSPOverride(pdpBeforeBsp);
                        }
                        return selectedTargetTile;
                    }
                }
            }
        } catch (Exception e) {
            Logger.d(e.getMessage());
        }
        return tile;
    }


    /**
     * The lowercase key is checked first, so a link carrying both spellings uses categoryid.
     */
    private String getCategoryIdQueryParam() {
        if (mDeepLinkUri != null) {
            if (mDeepLinkUri.getQueryParameter("categoryid") != null) {
                return mDeepLinkUri.getQueryParameter("categoryid");
            } else if (mDeepLinkUri.getQueryParameter("categoryId") != null) {
                return mDeepLinkUri.getQueryParameter("categoryId");
            }
        }
        return null;
    }

    /**
     * For a link path /photobooks/abc123 this returns "photobooks"; with no path segments it
     * returns null.
     */
    private String getProductCategoryName() {
        // The product / ID is expected to be contained in the first path segement
        // of the App link.
        List<String> deepLinkPathSegments = mDeepLinkUri.getPathSegments();
        if (deepLinkPathSegments.size() > 0) {
            return deepLinkPathSegments.get(0);
        }
        return null;
    }

    /**
     * For /photobooks/abc123 this returns "abc123"; with fewer than two segments it returns null
     * and query parameters decide instead.
     */
    private String getProductSubCategoryName() {
        List<String> deepLinkPathSegments = mDeepLinkUri.getPathSegments();
        if (deepLinkPathSegments.size() > 1) {
            return deepLinkPathSegments.get(1);
        }
        return null;
    }

    /**
     * Returns the segment right after the key, e.g. /couponcode/SAVE10 gives "SAVE10". When the
     * key is the last segment, get throws, and the exception is logged and "" returned.
     */
    private String getPromoCodeFromDeepLink(Uri deepLinkUri, String identifier) {
        try {
            List<String> paths = deepLinkUri.getPathSegments();
            for (String pathSegment : paths) {
                if (pathSegment.equalsIgnoreCase(identifier)) {
                    return paths.get(paths.indexOf(pathSegment) + 1);
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }

        return "";
    }

    /**
     * Returns null when the parameter is absent, so callers can tell "not given" from false and
     * leave the tile's setting untouched. A present value is read with getBooleanQueryParameter,
     * where "false" or "0" mean false and any other value means true.
     */
    private Boolean getShowPDPBeforeBSPQueryParam() {
        if (mDeepLinkUri != null) {
            if (mDeepLinkUri.getQueryParameter("showpdpbeforebsp") != null) {
                return mDeepLinkUri.getBooleanQueryParameter("showpdpbeforebsp", false);
            } else if (mDeepLinkUri.getQueryParameter("showPDPBeforeBSP") != null) {
                return mDeepLinkUri.getBooleanQueryParameter("showPDPBeforeBSP", false);
            }

        }
        return null;
    }

    private String getSkuIdQueryParam() {
        if (mDeepLinkUri != null) {
            return mDeepLinkUri.getQueryParameter("sku");
        }
        return null;
    }

    /**
     * Resolves the second path segment against a matched category's children. A match on a product
     * tile returns that product; a match on a design, other shop or deal tile marks the category's
     * deep link target and returns the category. With no match, a null identifier or an exception,
     * the category itself is returned. The instanceof checks run in a fixed order, so a tile that
     * fits more than one type takes the first branch it satisfies.
     */
    private BaseTile getSubCategoryByIdentifier(CategoryShopTile tile, String identifier) {

        try {
            List<BaseTile> childTileArray = tile.getChildTiles();
            if (identifier == null) {
                return tile;
            }
            String subcat = getSubCategoryIdQueryParam();
            Boolean pdpBeforeBsp = getShowPDPBeforeBSPQueryParam();
            for (int j = 0; j < childTileArray.size(); j++) {
                BaseTile arrayItem = childTileArray.get(j);
                if (arrayItem instanceof DesignCategoryTile) {
                    DesignCategoryTile designTile = (DesignCategoryTile) arrayItem;
                    // Design tiles match on either their product category id or their sku, both
                    // compared ignoring case.
                    if (designTile.getProductCategoryId().equalsIgnoreCase(identifier) || designTile.getSkuId().equalsIgnoreCase(identifier)) {
                        tile.setDeepLinkTargetTile(identifier);
                        if (subcat != null) {
                            designTile.setSubCategoryIdOverride(subcat);
                        }
                        if (pdpBeforeBsp != null) {
                            designTile.setPdpBeforeBSPOverride(pdpBeforeBsp);
                        }
                        return tile;
                    }
                } else if (arrayItem instanceof ProductShopTile) {
                    ProductShopTile productTile = (ProductShopTile) arrayItem;
                    if (productTile.getSkuId().equalsIgnoreCase(identifier)) {
                        productTile.setParentCategoryId(tile.getName());
                        tile.setDeepLinkTargetTile(identifier);
                        if (subcat != null) {
                            productTile.setSubCategoryIdOverride(subcat);
                        }
                        if (pdpBeforeBsp != null) {
                            productTile.setPdpBeforeBSPOverride(pdpBeforeBsp);
                        }
                        return productTile;
                    }
                } else if (arrayItem instanceof ShopTile) {
                    ShopTile shopTile = (ShopTile) arrayItem;
                    if (shopTile.getSkuId().equalsIgnoreCase(identifier)) {
                        tile.setDeepLinkTargetTile(identifier);
                        if (subcat != null) {
                            shopTile.setSubCategoryIdOverride(subcat);
                        }
                        if (pdpBeforeBsp != null) {
                            shopTile.setPdpBeforeBSPOverride(pdpBeforeBsp);
                        }
                        return tile;
                    }
                } else if (arrayItem instanceof DealTile) {
                    DealTile dealTile = (DealTile) arrayItem;
                    // Deal tiles match on coupon code and get no query overrides.
                    if (dealTile.getCouponCode().equalsIgnoreCase(identifier)) {
                        tile.setDeepLinkTargetTile(identifier);
                        return tile;
                    }

                } else {
                    // Children of any other type are only logged and never match.
                    Logger.d("neither deal nor shop tile - " + arrayItem.getClass().getName());
                }
            }
        } catch (Exception e) {
            Logger.d(e.getMessage());
        }
        return tile;
    }

    /**
     * Only the lowercase key is read here, unlike categoryid and showpdpbeforebsp.
     */
    private String getSubCategoryIdQueryParam() {
        if (mDeepLinkUri != null) {
            return mDeepLinkUri.getQueryParameter("subcategoryid");
        }
        return null;
    }

    /**
     * Whitespace is removed, accents are stripped and case is ignored, so a tile named "Photo
     * Books" matches the segment "photobooks", and "Café" matches "cafe".
     */
    private boolean isTileNameMatching(ShopTile shopTile, String targetTileName) {
        if (targetTileName == null || shopTile == null || shopTile.getName() == null) return false;
        String tileName = shopTile.getName().replaceAll("\\s+", "");
        tileName = stripAccents(tileName);
        targetTileName = stripAccents(targetTileName.replaceAll("\\s+", ""));
        return tileName.equalsIgnoreCase(targetTileName);
    }

    /**
     * NFD splits an accented letter into its base letter plus combining marks, and the regex then
     * removes the marks, turning "é" into "e".
     */
    private String stripAccents(String s) {
        if (s == null) return null;
        s = Normalizer.normalize(s, Normalizer.Form.NFD);
        s = s.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        return s;
    }

    /**
     * The key counts only when a whole path segment equals it, ignoring case.
     */
    private boolean withPromoCode(Uri deepLinkUri, String promoCode) {
        // Segments are compared whole, so "mycouponcode" does not count as the key.
        for (String pathSegment : deepLinkUri.getPathSegments()) {
            if (pathSegment.equalsIgnoreCase(promoCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * If no path segment equals either key, the promo query parameter is used. The promo query
     * parameter may be null.
     */
    public String getCouponCode() {
        // if there is a coupon code in the url, it takes precedence
        if (withPromoCode(mDeepLinkUri, APP_LINK_COUPON_CODE)) {
            // couponcode is checked before deals, so /deals/X/couponcode/Y yields "Y".
            return getPromoCodeFromDeepLink(mDeepLinkUri, APP_LINK_COUPON_CODE);
        } else if (withPromoCode(mDeepLinkUri, APP_LINK_DEAL_CODE)) {
            return getPromoCodeFromDeepLink(mDeepLinkUri, APP_LINK_DEAL_CODE);
        }

        // otherwise fall back to the promo query parameter
        return mDeepLinkUri.getQueryParameter(APP_LINK_PROMO_CODE);
    }

    /**
     * Returns "" rather than null when the target parameter is missing or empty.
     */
    public String getDeepLinkActionTarget() {
        if (!TextUtils.isEmpty(mDeepLinkUri.getQueryParameter(APP_LINK_ACTION_TARGET))) {
            return mDeepLinkUri.getQueryParameter(APP_LINK_ACTION_TARGET);
        }
        return "";
    }

    public Uri getDeepLinkUri() {
        return mDeepLinkUri;
    }

    /**
     * Delegates without checking hasSeoPathInDeepLink first.
     */
    public BaseTile getSeoPathTile() {
        return mSeoPathParser.getSeoPathTile();
    }

    /**
     * Returns null when there are no categories. Otherwise an SEO path takes priority over
     * path-segment matching.
     */
    public BaseTile getTargetTile() {
        if (mCategoryList == null || mCategoryList.isEmpty()) return null;

        if (hasSeoPathInDeepLink()) {
            return mSeoPathParser.getSeoPathTile();
        } else {
            return getTargetedProductFromCategories();
        }
    }

    /**
     * Walks the categories in order. The first category whose name matches the first segment is
     * narrowed by the second segment if there is one, or by query parameters if not, and the loop
     * stops. A category that does not match has its children searched by name before later
     * categories are compared, so a child named "cards" in category 0 wins over category 1 named
     * "cards". Returns null when nothing matches.
     */
    public BaseTile getTargetedProductFromCategories() {
        BaseTile targetTile = null;
        if (mCategoryList != null && !mCategoryList.isEmpty()) {
            // Get the category name
            String selectedTargetTileName = getProductCategoryName();
            // get the additional identifier - can be subcategory or sku id - next in the path segments
            String selectedTargetTileIdentifier = getProductSubCategoryName();
            Logger.d("deep link - selected tile name: " + selectedTargetTileName);
            Logger.d("deep link - selected additional identifier: " + selectedTargetTileIdentifier);

            for (int i = 0; i < mCategoryList.size(); i++) {

                CategoryShopTile tile = mCategoryList.get(i);
                Logger.d("deep link - selected category: " + tile.getName());
                if (isTileNameMatching(tile, selectedTargetTileName)) {

                    if (selectedTargetTileIdentifier != null) {
                        targetTile = getSubCategoryByIdentifier(tile, selectedTargetTileIdentifier);
                    } else {
                        targetTile = getCategoryChildTileByQueryParams(tile);
                    }

                    break;
                } else {
                    targetTile = getCategoryChildTileByName(tile, selectedTargetTileName);
                    if (targetTile != null) {
                        break;
                    }
                }
            }
        }
        return targetTile;
    }

    /**
     * Delegates to SeoPathParser, which getTargetTile uses to choose its lookup path.
     */
    public boolean hasSeoPathInDeepLink() {
        return mSeoPathParser.hasSeoPathInDeepLink();
    }
}
