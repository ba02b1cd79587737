package com.branetec.mobile.library.checkout.catalog;

import com.branetec.android.generated.v2.bean.SKUInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builder categories, as GET {ecommerce}/v1/sku/category?skus= answers them: a "resources" array
 * whose items each hold a "resource" category with "_id", "name", "categoryType" and the
 * "skuIds" it groups.
 */
public class BuilderCategoryHelper {

    public static List<Category> getBuilderCategoriesFromJson(JSONObject json) throws JSONException {
        List<Category> categories = new ArrayList<>();
        JSONArray resources = json != null ? json.optJSONArray("resources") : null;
        if (resources == null) {
            return categories;
        }
        for (int i = 0; i < resources.length(); i++) {
            JSONObject categoryJson = resources.getJSONObject(i).getJSONObject("resource");
            Category category = new Category();
            category.setId(categoryJson.optString("_id"));
            category.setName(categoryJson.optString("name"));
            category.setCategoryType(categoryJson.optString("categoryType"));
            List<String> skuIds = new ArrayList<>();
            JSONArray skuIdsJson = categoryJson.optJSONArray("skuIds");
            if (skuIdsJson != null) {
                for (int j = 0; j < skuIdsJson.length(); j++) {
                    skuIds.add(skuIdsJson.getString(j));
                }
            }
            category.setSkuIds(skuIds);
            categories.add(category);
        }
        return categories;
    }

    /**
     * The first category of the given type, or null when there is none.
     */
    public static Category getCategoryByCategoryType(String categoryType, List<Category> categories) {
        if (categories != null) {
            for (Category category : categories) {
                if (categoryType.equals(category.getCategoryType())) {
                    return category;
                }
            }
        }
        return null;
    }

    /**
     * The catalog's SKUs that the builder category groups, in the category's order; SKUs the
     * catalog does not hold are left out.
     */
    public static List<SKUInfo> getBuilderCategorySkus(Category category, Catalog catalog) {
        if (category == null || catalog == null) {
            return new ArrayList<>();
        }
        return catalog.getSKUSByIds(category.getSkuIds());
    }
}
