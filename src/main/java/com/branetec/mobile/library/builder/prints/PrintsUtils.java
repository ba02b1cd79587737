package com.branetec.mobile.library.builder.prints;

import androidx.annotation.NonNull;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.Units;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.commons.logging.Logger;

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
     * Adds every surface quantity in every category.
     */
    public static int calculateTotalQuantity(Project project) {
        int totalQuantity = 0;
        List<SurfaceCategory> categories = project.getSurfaceCategories();

        for (SurfaceCategory category : categories) {
            totalQuantity += getSkuQuantity(category);
        }

        return totalQuantity;
    }

    /**
     * Sorts a collection of SurfaceCategories.
     *
     * @param project       the project corresponding to the surface categories to sort
     * @param skuCataloging all the skus that are available in an application
     * @return a list of new surface categories sorted by size
     */
    public static List<SurfaceCategory> getCategoriesSortedBySize(Project project, Collection<SKUInfo> skuCataloging) {

        List<SurfaceCategory> newSurfaceCategoryList = new ArrayList<>();
        newSurfaceCategoryList.addAll(project.getSurfaceCategories());

        // Size is width plus height. Example: a 4x6 sku scores 10 and a 5x7 scores 12, so 4x6
        // comes first. Categories whose sku is not in the catalog, or has no attributes, sort
        // ahead of all others.
        Collections.sort(newSurfaceCategoryList,
                (surfaceCategory1, surfaceCategory2) -> {
                    SKUInfo sku1 = getSku(surfaceCategory1.getCommerceSku(), skuCataloging);
                    SKUInfo sku2 = getSku(surfaceCategory2.getCommerceSku(), skuCataloging);
                    // This is a reference comparison, so it also treats two missing skus as equal.
                    if (sku1 == sku2) {
                        return 0;
                    }
                    if (sku1 == null || sku1.getAttributes() == null) {
                        return -1;
                    }
                    if (sku2 == null || sku2.getAttributes() == null) {
                        return 1;
                    }
                    // These use the plain width and height, not the surface sizes that getWidth
                    // and getHeight prefer.
                    float sku1Width = sku1.getAttributes().getWidth().getValue();
                    float sku1Height = sku1.getAttributes().getHeight().getValue();
                    float sku2Width = sku2.getAttributes().getWidth().getValue();
                    float sku2Height = sku2.getAttributes().getHeight().getValue();
                    float sku1Size = sku1Width + sku1Height;
                    float sku2Size = sku2Width + sku2Height;

                    if (sku1Size < sku2Size) {
                        return -1;
                    }
                    if (sku1Size > sku2Size) {
                        return 1;
                    }
                    return 0;
                });
        return newSurfaceCategoryList;
    }

    protected static float getHeight(SKUInfo sku) {
        if (sku != null && sku.getAttributes() != null) {
            // The surface height is preferred and the plain height is the fallback. Without
            // either, or without a sku, the result is 0.
            Units units = sku.getAttributes().getSurfaceHeight();
            if (units == null) {
                units = sku.getAttributes().getHeight();
            }
            if (units != null) {
                return units.getValue();
            }
        }
        return 0f;
    }

    private static int getIntFromString(String intString, int defaultValue) {
        int retVal = defaultValue;
        try {
            // Any parse failure, including null, "" or non-numeric text, leaves the default.
            retVal = Integer.valueOf(intString);
        } catch (Exception e) {
        }
        return retVal;
    }

    /**
     * Returns a list of SKUInfo that all have the same finish as the given sku.
     *
     * @param oldSku the original sku to find products with the same finish for.
     * @param skus   all the skus that are available in an application.
     * @return the new list of skus that all have the same finish.
     */
    public static List<SKUInfo> getPrintSkusWithSameFinish(SKUInfo oldSku, Collection<SKUInfo> skus) {
        if (oldSku != null && oldSku.getAttributes() != null) {
            String finish = oldSku.getAttributes().getFinish();
            return getPrintSkusWithSameFinish(finish, skus);
        }
        // Returns null, not an empty list, when there is no sku or it has no attributes.
        return null;
    }

    /**
     * Returns the skus of the project's surface categories mapped to their total quantity.
     *
     * @param project       the project corresponding to the sku surfaces to sort
     * @param skuCataloging all the skus that are available in an application
     * @return the skus mapped to quantity, ordered by size
     */
    public static Map<SKUInfo, Integer> getQuantitiesBySKU(Project project, Collection<SKUInfo> skuCataloging) {
        // The LinkedHashMap keeps the size order of the sorted categories. Categories with the
        // same sku are merged by adding their quantities: 3 and 2 give 5. Unknown skus and
        // categories with total quantity 0 or less are left out.
        Map<SKUInfo, Integer> categoryQuantities = new LinkedHashMap<>();

        List<SurfaceCategory> sortedSurfaceCategories = PrintsUtils.getCategoriesSortedBySize(project, skuCataloging);

        for (SurfaceCategory currentCategory : sortedSurfaceCategories) {
            SKUInfo currentSKUInfo = getSku(currentCategory.getCommerceSku(), skuCataloging);
            if (currentSKUInfo == null) {
                continue;
            }

            int categoryQuantity = getSkuQuantity(currentCategory);
            if (categoryQuantity <= 0) {
                continue;
            }

            Integer currentSKUQuantity = categoryQuantities.get(currentSKUInfo);
            if (currentSKUQuantity != null) {
                categoryQuantity += currentSKUQuantity.intValue();
            }

            categoryQuantities.put(currentSKUInfo, categoryQuantity);
        }

        return categoryQuantities;
    }

    /**
     * Linear search by id, where the first match wins. Returns null for a null id, a null catalog
     * or no match.
     */
    public static SKUInfo getSku(String commerceSku, Collection<SKUInfo> skuCataloging) {
        if (commerceSku != null && skuCataloging != null) {
            for (SKUInfo sku : skuCataloging) {
                if (commerceSku.equals(sku.get_id())) {
                    return sku;
                }
            }
        }
        return null;
    }

    public static String getSkuDimensions(String commerceSku, Collection<SKUInfo> skuCataloging) {
        SKUInfo sku = getSku(commerceSku, skuCataloging);
        return getSkuDimensions(sku);
    }

    public static String getSkuId(Surface surface, Project project) {
        SurfaceCategory surfaceCategory = getSurfaceCategory(surface, project);
        if (surfaceCategory != null) {
            return surfaceCategory.getCommerceSku();
        }
        return null;
    }

    public static int getSkuQuantity(SurfaceCategory category) {
        int skuQuantity = 0;
        List<Surface> surfaces = category.getSurfaces();
        for (Surface surface : surfaces) {
            skuQuantity += surface.getSurfaceQuantity();
        }

        return skuQuantity;
    }

    /**
     * @param project the project that holds the surface categories
     * @return a List of surfaces from surface categories sorted by surface number
     */
    public static List<Surface> getSortedSurfaces(Project project) {
        List<Surface> sortedSurfaces = new ArrayList();

        if (project != null) {
            for (SurfaceCategory surfaceCategory : project.getSurfaceCategories()) {
                sortedSurfaces.addAll(surfaceCategory.getSurfaces());
            }

            Collections.sort(sortedSurfaces,
                    (lhs, rhs) -> {
                        // Surface numbers are compared as integers, so "10" sorts after "9".
                        // Values that do not parse count as 0. Collections.sort is stable, so ties
                        // keep their category order.
                        return Integer.compare(getIntFromString(lhs.getSurfaceNumber(), 0), getIntFromString(rhs.getSurfaceNumber(), 0));
                    });
        }
        return sortedSurfaces;
    }

    public static SurfaceCategory getSurfaceCategory(Surface surface, Project project) {
        for (SurfaceCategory currentCategory : project.getSurfaceCategories()) {
            for (Surface currentSurface : currentCategory.getSurfaces()) {
                // Returns the first category that holds a surface equal to the given one, or null
                // if none does.
                if (currentSurface.equals(surface)) {
                    return currentCategory;
                }
            }
        }
        return null;
    }

    public static int getSurfaceCount(Project aProject) {
        int surfaceCount = 0;

        try {
            for (SurfaceCategory category : aProject.getSurfaceCategories()) {
                surfaceCount += category.getSurfaces().size();
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            // A return inside finally discards any exception, so this returns the count gathered
            // so far, or 0 for a null project.
            return surfaceCount;
        }
    }

    public static List<Surface> getSurfacesToRemove(Project aProject) {
        List<Surface> surfaces = new ArrayList<>();

        try {
            for (SurfaceCategory category : aProject.getSurfaceCategories()) {
                for (Surface currentSurface : category.getSurfaces()) {
                    // Quantities of 0 or below mark a surface for removal.
                    if (currentSurface.getSurfaceQuantity() < 1) {
                        surfaces.add(currentSurface);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            // As in getSurfaceCount, errors are logged and the surfaces found so far are returned.
            return surfaces;
        }
    }

    public static double getTotalPrice(Map<SKUInfo, Integer> categoryQuantities) {
        double totalPrice = 0.00;
        for (SKUInfo skuInfo : categoryQuantities.keySet()) {
            if (skuInfo != null) {
                // Adds price times quantity for each sku. A price of 0.29 with quantity 5 adds
                // 1.45. Null keys are skipped.
                totalPrice += ((double) skuInfo.getAttributes().getPrice()) * categoryQuantities.get(skuInfo);
            }
        }
        return totalPrice;
    }

    public static String getURL(Surface surface) {
        // The key joins the photo URLs of every layer on the surface. A surface with no photo URL
        // gives "", so all such surfaces share one key.
        String url = "";
        if (surface != null && surface.getSurfaceData() != null) {

            for (LayerItem layerItem : surface.getSurfaceData().getLayeredItems()) {
                if (layerItem.getContent() != null && layerItem.getContent().getUserData() != null &&
                        layerItem.getContent().getUserData().getPhotoData() != null && layerItem.getContent().getUserData().getPhotoData().getUrl() != null) {
                    url += layerItem.getContent().getUserData().getPhotoData().getUrl();
                }
            }
        }
        return url;
    }

    public static int getUserImageCount(List<Surface> surfaces) {
        return getUserImageURLs(surfaces).size();
    }

    public static Set<String> getUserImageURLs(List<Surface> surfaces) {
        // A set counts each key once, so repeated photos count as one image. Surfaces without a
        // photo together add the single key "", which also counts as one.
        Set<String> userImageURLs = new HashSet<>();
        if (surfaces != null) {
            for (Surface tempSurface : surfaces) {
                userImageURLs.add(PrintsUtils.getURL(tempSurface));
            }
        }
        return userImageURLs;
    }

    protected static float getWidth(SKUInfo sku) {
        if (sku != null && sku.getAttributes() != null) {
            // The surface width is preferred and the plain width is the fallback. Without either,
            // or without a sku, the result is 0.
            Units units = sku.getAttributes().getSurfaceWidth();
            if (units == null) {
                units = sku.getAttributes().getWidth();
            }
            if (units != null) {
                return units.getValue();
            }
        }
        return 0f;
    }

    /**
     * Takes in a project and returns if it contains at least one valid print.
     *
     * @param aProject the project to check if contains a valid print.
     * @return a boolean signifying if the project contains at least one valid print.
     */
    public static boolean hasValidPrints(Project aProject) {
        boolean isValid = false;
        try {
            List<Surface> surfacesToRemove = getSurfacesToRemove(aProject);
            // Valid when at least one surface has quantity 1 or more. For example, 3 surfaces with
            // 2 at zero is valid. A null project gives 0 > 0, which is false.
            if (getSurfaceCount(aProject) > surfacesToRemove.size()) {
                isValid = true;
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            return isValid;
        }
    }

    /**
     * Reordering runs before numbering so the numbers follow the grouped order. Numbers start at
     * "0" and have no gaps.
     */
    public static boolean renumberSurfaces(List<Surface> surfaces) {
        boolean surfacesWereReordered = reorderSurfacesIfNeeded(surfaces);

        if (surfaces != null) {
            int count = 0;
            for (Surface tempSurface : surfaces) {
                tempSurface.setSurfaceNumber(String.valueOf(count++));
            }
        }
        return surfacesWereReordered;
    }

    /**
     * @param surfaces a List of Surface to reorder if out of order
     * @return boolean that tells if surfaces were reordered
     */
    public static boolean reorderSurfacesIfNeeded(List<Surface> surfaces) {
        Map<String, Integer> indexOfSurfacesWithExistingUrn = new HashMap<>();
        boolean wereSurfacesReordered = false;

        if (surfaces != null) {
            for (int i = 0; i < surfaces.size(); i++) {
                Surface currentSurface = surfaces.get(i);
                String currentURN = getURL(currentSurface);
                Integer placedIndexOfSimilarSurface = indexOfSurfacesWithExistingUrn.get(currentURN);

                // Checks if the current surface has the same URL as another surface in the current list
                // and moves it directly after that similar surface
                if (placedIndexOfSimilarSurface != null && placedIndexOfSimilarSurface.intValue() + 1 < i) {
                    surfaces.remove(i);
                    // After the removal and insertion, the slot at i holds an element that was
                    // already seen. Stepping back makes the loop look at that slot again.
                    i--;
                    surfaces.add(placedIndexOfSimilarSurface + 1, currentSurface);

                    // Surfaces after the insertion point moved one slot later, so their recorded
                    // indices move with them.
                    for (Map.Entry<String, Integer> entry : indexOfSurfacesWithExistingUrn.entrySet()) {
                        if (entry.getValue() > placedIndexOfSimilarSurface) {
                            entry.setValue(entry.getValue() + 1);
                        }
                    }

                    // The moved surface now sits at placedIndex + 1. Recording that index makes
                    // the next copy of the same key land after it, so the group stays together.
                    indexOfSurfacesWithExistingUrn.put(currentURN, placedIndexOfSimilarSurface + 1);

                    wereSurfacesReordered = true;
                } else {
                    indexOfSurfacesWithExistingUrn.put(currentURN, i);
                }
            }
        }

        return wereSurfacesReordered;
    }

    /**
     * Changes the finish of a collection of surfaces.
     *
     * @param newFinish     the desired finish to change the surface to.
     * @param aProject      the project containing the surface categories with the surfaces.
     * @param skuCataloging all cataloged SKUInfo.
     * @return boolean that tells if the finish was set.
     */
    public static boolean setFinish(final @NonNull String newFinish, Project aProject, Collection<SKUInfo> skuCataloging) {
        // Each category whose sku finish differs, ignoring case, is switched to a catalog variant
        // with the new finish. If several variants match, the last one in catalog order wins.
        // A category whose sku is not in the catalog is left as it is. Catalog skus must have
        // attributes.
        boolean setFinish = false;
        for (SurfaceCategory surfaceCategory : aProject.getSurfaceCategories()) {
            String commerceSku = surfaceCategory.getCommerceSku();
            SKUInfo currentSKU = PrintsUtils.getSku(commerceSku, skuCataloging);
            if (currentSKU != null && !newFinish.equalsIgnoreCase(currentSKU.getAttributes().getFinish())) {
                for (SKUInfo variantSku : skuCataloging) {
                    if (Catalog.isProductVariant(variantSku, currentSKU) &&
                            newFinish.equalsIgnoreCase(variantSku.getAttributes().getFinish()) &&
                            !variantSku.get_id().equals(commerceSku)) {
                        surfaceCategory.setCommerceSku(variantSku.get_id());
                        setFinish = true;
                    }
                }
            }
        }
        return setFinish;
    }

    /**
     * Sorts a list of SKUInfo in ascending order by size.
     *
     * @param skuInfoCollection the collection of SKUInfo to sort
     */
    public static void sortSkusBySize(List<SKUInfo> skuInfoCollection) {
        // Sorts in place, ascending by width plus height. Null skus and skus without attributes
        // score 0 and come first.
        Collections.sort(skuInfoCollection,
                (sku1, sku2) -> {
                    float sku1Width = getWidth(sku1);
                    float sku1Height = getHeight(sku1);
                    float sku2Width = getWidth(sku2);
                    float sku2Height = getHeight(sku2);
                    float sku1Size = sku1Width + sku1Height;
                    float sku2Size = sku2Width + sku2Height;

                    if (sku1Size < sku2Size) {
                        return -1;
                    }
                    if (sku1Size > sku2Size) {
                        return 1;
                    }
                    return 0;
                });

    }

    /**
     * Returns a list of SKUInfo that all have the same finish as the given finish.
     *
     * @param finish original finish to find products with the same finish for.
     * @param skus   all the skus that are available in an application.
     * @return the new list of skus that all have the same finish.
     */
    public static List<SKUInfo> getPrintSkusWithSameFinish(String finish, Collection<SKUInfo> skus) {
        List<SKUInfo> skusWithSameFinish = new ArrayList<>();
        for (SKUInfo sku : skus) {
            // Matching ignores case. finish must not be null.
            if (finish.equalsIgnoreCase(sku.getAttributes().getFinish())) {
                skusWithSameFinish.add(sku);
            }
        }
        return skusWithSameFinish;
    }

    public static String getSkuDimensions(SKUInfo sku) {
        // Returns "unknown" when the sku was not found.
        return sku != null ? sku.getAttributes().getDimensions() : "unknown";
    }

}
