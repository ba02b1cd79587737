/*
 * Builds small JSON event payloads for a shop tile and finds shop categories in a list. The two
 * builders differ only in their "action" value. Each adds "sku" only when both the tile and its
 * SKU id are non-null, and returns whatever was put so far if a put fails. The category lookups
 * scan the list in order and return the first match or null, and the id lookup falls back to the
 * name lookup when no store category id matches.
 */
package com.branetec.mobile.ui.shop.util;

import com.branetec.mobile.library.checkout.datamodel.shop.CategoryShopTile;
import com.branetec.mobile.library.checkout.datamodel.shop.ShopTile;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopUtil {

    public static JSONObject buildEventJsonCancelled(ShopTile shopTile) {
        JSONObject eventObj = new JSONObject();
        try
        {
            // A null tile still yields {"action":"cancel"} with no "sku" key.
            eventObj.put("action", "cancel");
            if (shopTile != null && shopTile.getSkuId() != null) {
                eventObj.put("sku", shopTile.getSkuId());
            }
        }
        catch (JSONException e)
        {
            Logger.e(e);
        }
        finally
        {
            // returning here also swallows any other failure
            return eventObj;
        }
    }

    public static JSONObject buildEventJsonLeaveApp(ShopTile shopTile) {
        JSONObject eventObj = new JSONObject();
        try
        {
            eventObj.put("action", "continue");
            if (shopTile != null && shopTile.getSkuId() != null) {
                eventObj.put("sku", shopTile.getSkuId());
            }
        }
        catch (JSONException e)
        {
            Logger.e(e);
        }
        finally
        {
            // returning here also swallows any other failure
            return eventObj;
        }
    }


    /**
     * Matches a case-insensitive substring of the name, so a category named "Greeting Cards" or
     * "CARDS" is returned. Null entries and null names are skipped, and only the first match
     * counts.
     */
    public static CategoryShopTile getCardsCategory(List<CategoryShopTile> categoryList) {
        if (categoryList != null)
        {
            for (CategoryShopTile category : categoryList)
            {
                if (category != null && category.getName() != null && category.getName().toLowerCase().contains("cards"))
                {
                    return category;
                }
            }
        }
        return null;
    }

    /**
     * Compares store category ids ignoring case. If nothing matches, or the id is null or empty,
     * the same string is tried as a category name, so an id of "photo books" can still find a
     * category named "Photo Books".
     */
    public static CategoryShopTile getCategoryById(String categoryId, List<CategoryShopTile> categoryList)
    {
        if (categoryId != null && !categoryId.isEmpty() && categoryList != null) {
            for (final CategoryShopTile category : categoryList) {
                if (category.getStoreCatId().equalsIgnoreCase(categoryId)) {
                    return category;
                }
            }
        }
        return getCategoryByName(categoryId, categoryList);
    }

    public static CategoryShopTile getCategoryByName(String categoryName, List<CategoryShopTile> categoryList)
    {
        // A null or empty name, or a null list, returns null without scanning. Entries with null
        // names are skipped.
        if (categoryName != null && !categoryName.isEmpty() && categoryList != null) {
            for (final CategoryShopTile category : categoryList) {
                if (category.getName() != null && category.getName().equalsIgnoreCase(categoryName)) {
                    return category;
                }
            }
        }
        return null;
    }
}
