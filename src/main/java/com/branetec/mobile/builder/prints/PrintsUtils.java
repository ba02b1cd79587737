/*
 * Static helpers for a prints project, whose surface categories each carry a commerce SKU id and a
 * list of surfaces with quantities. Lookups match SKU ids against a collection of SKUInfo. Size
 * ordering, per-SKU quantity totals and prices are built on those lookups. Surfaces can also be
 * flattened and sorted by surface number, grouped by the photo URL they contain, and renumbered.
 * setFinish rewrites each category's SKU to a variant with the requested finish.
 */
package com.branetec.mobile.builder.prints;

import androidx.annotation.NonNull;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.Units;
import com.branetec.mobile.checkout.catalog.Catalog;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PrintsUtils {
    /**
     * Adds getSkuQuantity over every category, so an empty project gives 0.
     */
    public static int calculateTotalQuantity(Project project) {
        int totalQuantity = 0;
        for (SurfaceCategory category : project.getSurfaceCategories()) {
            int skuQuantity = getSkuQuantity(category);
            totalQuantity += skuQuantity;
        }
        return totalQuantity;
    }

    public static List<SurfaceCategory> getCategoriesSortedBySize(Project project, Collection<SKUInfo> skuInfos) {
        List<SurfaceCategory> categories = new ArrayList<>();
        categories.addAll(project.getSurfaceCategories());
        // Categories whose SKU is not found or has no attributes sort first. The rest are ordered
        // by width plus height of the SKU's own width and height attributes.
        Collections.sort(categories, (category1, category2) -> {
            SKUInfo sku1 = getSku(category1.getCommerceSku(), skuInfos);
            SKUInfo sku2 = getSku(category2.getCommerceSku(), skuInfos);

            // if they are the same, do nothing
            if (sku1 == sku2) {
                // Covers the same SKU instance as well as both lookups returning null.
                return 0;
            } else if (sku1 == null || sku1.getAttributes() == null) {
                return -1;
            } else if (sku2 == null || sku2.getAttributes() == null) {
                return 1;
            }

            float width1 = sku1.getAttributes().getWidth().getValue();
            float height1 = sku1.getAttributes().getHeight().getValue();
            float width2 = sku2.getAttributes().getWidth().getValue();
            float height2 = sku2.getAttributes().getHeight().getValue();
            // The size key is a sum, not a product: a 4x6 SKU gives 10 and a 5x5 gives 10, so they
            // compare equal and keep their list order because Collections.sort is stable.
            float area1 = width1 + height1;
            float area2 = width2 + height2;
            if (area1 < area2) {
                return -1;
            } else if (area1 > area2) {
                return 1;

            } else {
                return 0;
            }
        });
        return categories;
    }

    protected static float getHeight(SKUInfo skuInfo) {
        if (skuInfo != null && skuInfo.getAttributes() != null) {
            // The surface height is preferred, with the plain height as fallback; 0 is returned
            // when neither is present.
            Units height =
                    skuInfo.getAttributes().getSurfaceHeight() == null ? skuInfo.getAttributes().getHeight() :
                            skuInfo.getAttributes().getSurfaceHeight();
            if (height != null) {
                return height.getValue();
            }
        }
        return 0;
    }

    /**
     * Returns the fallback d when s does not parse: "12" gives 12, while "abc" or null gives d.
     */
    private static int getIntFromString(String s, int d) {
        try {
            d = Integer.valueOf(s);
        } catch (Exception e) {
        }
        return d;
    }

    public static List<SKUInfo> getPrintSkusWithSameFinish(SKUInfo oldSKUInfo, Collection<SKUInfo> skuInfos) {
        // Stays null when the old SKU or its attributes are missing, which callers can tell apart
        // from an empty list of matches.
        List<SKUInfo> result = null;

        if (oldSKUInfo != null && oldSKUInfo.getAttributes() != null) {
            result = getPrintSkusWithSameFinish(oldSKUInfo.getAttributes().getFinish(), skuInfos);
        }

        return result;
    }

    public static Map<SKUInfo, Integer> getQuantitiesBySKU(Project project, Collection<SKUInfo> skuInfos) {
        // LinkedHashMap keeps the size order produced by getCategoriesSortedBySize. Categories
        // sharing a SKU are merged: two categories of the same SKU with quantities 2 and 3 give
        // one entry of 5.
        Map<SKUInfo, Integer> result = new LinkedHashMap<>();

        List<SurfaceCategory> categories = getCategoriesSortedBySize(project, skuInfos);
        for (SurfaceCategory category : categories) {
            SKUInfo sku = getSku(category.getCommerceSku(), skuInfos);
            if (sku != null) {
                int skuQuantity = getSkuQuantity(category);
                // Categories with a zero total are skipped, so a SKU appears only when its summed
                // quantity is positive.
                if (skuQuantity > 0) {
                    Integer incrementalQuantity = result.get(sku);
                    if (incrementalQuantity != null) {
                        skuQuantity += incrementalQuantity.intValue();
                    }
                    result.put(sku, skuQuantity);
                }
            }
        }

        return result;
    }

    public static SKUInfo getSku(String skuId, Collection<SKUInfo> skuInfos) {
        SKUInfo result = null;

        // Linear scan that returns the first SKU whose id equals skuId; a null id or collection,
        // or no match, gives null.
        if (skuId != null && skuInfos != null) {
            for (SKUInfo info : skuInfos) {
                if (skuId.equals(info.get_id())) {
                    result = info;
                    break;
                }
            }

        }

        return result;
    }

    public static String getSkuDimensions(String skuId, Collection<SKUInfo> skuInfos) {
        return getSkuDimensions(getSku(skuId, skuInfos));
    }

    public static String getSkuId(Surface incomingSurface, Project project) {
        SurfaceCategory category = getSurfaceCategory(incomingSurface, project);
        if (category != null) {
            return category.getCommerceSku();
        } else {
            return null;
        }
    }

    /**
     * Sums getSurfaceQuantity over the category's surfaces; a category with no surfaces gives 0.
     */
    public static int getSkuQuantity(SurfaceCategory category) {
        int result = 0;
        for (Surface surface : category.getSurfaces()) {
            result += surface.getSurfaceQuantity();
        }
        return result;
    }

    public static List<Surface> getSortedSurfaces(Project project) {
        List<Surface> surfaces = new ArrayList<>();
        if (project != null) {
            for (SurfaceCategory category : project.getSurfaceCategories()) {
                for (Surface surface : category.getSurfaces()) {
                    surfaces.add(surface);
                }
            }

            // Sorted by numeric surface number, with unparsable numbers counted as 0: numbers
            // "10", "2" and "x" come out as "x", "2", "10". Equal numbers keep category order.
            Collections.sort(surfaces, (o1, o2) -> Integer.compare(getIntFromString(o1.getSurfaceNumber(), 0),
                                    getIntFromString(o2.getSurfaceNumber(), 0)));
        }

        return surfaces;
    }

    public static SurfaceCategory getSurfaceCategory(Surface incomingSurface, Project project) {
        SurfaceCategory result = null;

        // Surfaces are matched with equals and the first category containing the surface wins;
        // null is returned when none does.
        for (SurfaceCategory category : project.getSurfaceCategories()) {
            for (Surface surface : category.getSurfaces()) {
                if (surface.equals(incomingSurface)) {
                    result = category;
                    break;
                }
            }
            if (result != null) {
                break;
            }
        }

        return result;
    }

    /**
     * Sums price times quantity for each SKU. For example, price 0.29 with quantity 10 adds 2.9; a
     * null key is skipped.
     */
    public static double getTotalPrice(Map<SKUInfo, Integer> quantitiesBySKU) {
        double result = 0;

        Set<SKUInfo> skus = quantitiesBySKU.keySet();
        for (SKUInfo sku : skus) {
            if (sku != null) {
                int intValue = quantitiesBySKU.get(sku).intValue();
                double lineTotal = (double) sku.getAttributes().getPrice() * intValue;
                result += lineTotal;
            }
        }

        return result;
    }

    public static String getURL(Surface surface) {
        // Concatenates the photo URLs of all layer items, so a surface with no photo data yields
        // "".
        String result = "";
        if (surface != null && surface.getSurfaceData() != null) {
            List<LayerItem> layeredItems = surface.getSurfaceData().getLayeredItems();
            for (LayerItem layeredItem : layeredItems) {
                if (layeredItem.getContent() != null
                        && layeredItem.getContent().getUserData() != null
                        && layeredItem.getContent().getUserData().getPhotoData() != null
                        && layeredItem.getContent().getUserData().getPhotoData().getUrl() != null) {
                    result += layeredItem.getContent().getUserData().getPhotoData().getUrl();
                }
            }

        }
        return result;
    }

    public static int getUserImageCount(List<Surface> surfaces) {
        return getUserImageURLs(surfaces).size();
    }

    /**
     * Surfaces with the same URL key collapse into one entry, so getUserImageCount counts distinct
     * keys, and all surfaces without photos share a single key.
     */
    public static Set<String> getUserImageURLs(List<Surface> surfaces) {
        Set<String> urls = new HashSet<>();
        if (surfaces != null) {
            for (Surface surface : surfaces) {
                urls.add(getURL(surface));
            }
        }
        return urls;
    }

    protected static float getWidth(SKUInfo skuInfo) {
        if (skuInfo != null && skuInfo.getAttributes() != null) {
            Units width =
                    skuInfo.getAttributes().getSurfaceWidth() == null ? skuInfo.getAttributes().getWidth() :
                            skuInfo.getAttributes().getSurfaceWidth();
            if (width != null) {
                return width.getValue();
            }
        }
        return 0;
    }

    /**
     * Groups duplicates first, then numbers the surfaces "0", "1", ... in list order. The result
     * reports only whether the reorder moved anything.
     */
    public static boolean renumberSurfaces(List<Surface> surfaces) {
        boolean result = reorderSurfacesIfNeeded(surfaces);
        if (surfaces != null) {
            int i = 0;
            for (Surface surface : surfaces) {
                surface.setSurfaceNumber(String.valueOf(i++));
            }
        }
        return result;
    }

    /**
     * Moves each surface next to the last earlier one with the same URL key. Trace [A, B, A]: at
     * index 2 the latest A is at 0, which is not adjacent, so A moves to index 1, giving [A, A,
     * B]. B, now at 2, follows its entry at 1 and stays.
     */
    public static boolean reorderSurfacesIfNeeded(List<Surface> surfaces) {
        Map<String, Integer> indexes = new HashMap<>();
        boolean modified = false;
        if (surfaces != null) {
            for (int currentIndex = 0; currentIndex < surfaces.size(); currentIndex++) {
                Surface currentSurface = surfaces.get(currentIndex);

                String key = getURL(currentSurface);
                Integer mostRecentIndex = indexes.get(key);

                if (mostRecentIndex == null) {
                    indexes.put(key, currentIndex);
                } else if (mostRecentIndex.intValue() + 1 == currentIndex) {
                    indexes.put(key, currentIndex);
                } else {
                    // The index is decremented so the next pass revisits the position now holding
                    // the element that followed the moved one.
                    surfaces.remove(currentIndex--);
                    surfaces.add(mostRecentIndex.intValue() + 1, currentSurface);
                    indexes.put(key, mostRecentIndex.intValue() + 1);
                    modified = true;
                }
            }
        }

        return modified;
    }

    public static boolean setFinish(@NonNull String finish, Project project, Collection<SKUInfo> skuInfos) {
        boolean result = false;

        List<SurfaceCategory> categories = project.getSurfaceCategories();
        for (SurfaceCategory category : categories) {
            String categorySkuId = category.getCommerceSku();
            SKUInfo categorySkuInfo = getSku(categorySkuId, skuInfos);
            // Only categories whose current SKU is found and differs in finish, compared
            // case-insensitively, are considered.
            if (categorySkuInfo != null && !finish.equalsIgnoreCase(categorySkuInfo.getAttributes().getFinish())) {
                // The loop does not stop at the first match, so when several variants carry the
                // finish, the last one in skuInfos becomes the category's SKU.
                for (SKUInfo skuInfo : skuInfos) {
                    if (Catalog.isProductVariant(skuInfo, categorySkuInfo)) {
                        if (finish.equalsIgnoreCase(skuInfo.getAttributes().getFinish())) {
                            if (!(skuInfo.get_id().equals(categorySkuId))) {
                                category.setCommerceSku(skuInfo.get_id());
                                result = true;
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    public static void sortSkusBySize(List<SKUInfo> skus) {
        // Uses getWidth and getHeight, which prefer the surface dimensions and treat a missing SKU
        // as 0 plus 0, so such SKUs sort first.
        Collections.sort(skus, (o1, o2) -> {
            float width1 = getWidth(o1);
            float height1 = getHeight(o1);

            float width2 = getWidth(o2);
            float height2 = getHeight(o2);

            float area1 = width1 + height1;
            float area2 = width2 + height2;
            if (area1 < area2) {
                return -1;
            } else if (area1 > area2) {
                return 1;
            } else {
                return 0;
            }
        });

    }

    public static List<SKUInfo> getPrintSkusWithSameFinish(String finish, Collection<SKUInfo> skuInfos) {
        List<SKUInfo> result = new ArrayList<>();

        // Keeps every SKU whose finish matches case-insensitively, in the collection's iteration
        // order.
        for (SKUInfo info : skuInfos) {
            if (finish.equalsIgnoreCase(info.getAttributes().getFinish())) {
                result.add(info);
            }
        }

        return result;
    }

    public static String getSkuDimensions(SKUInfo skuInfo) {
        // "unknown" is returned only for a null SKU; otherwise the attributes' dimensions string
        // is passed through as is.
        String result = "unknown";
        if (skuInfo != null) {
            result = skuInfo.getAttributes().getDimensions();
        }
        return result;
    }
}
