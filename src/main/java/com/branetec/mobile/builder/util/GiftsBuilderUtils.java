/*
 * Helpers for the gift builder: picking camera and image sizes by aspect ratio, choosing
 * orientation-specific product assets from SKU attributes, and matching designs by color and
 * orientation. The orientation strings "landscape", "portrait", "square" and "either" tie these
 * together. getInitialOrientationForGiftProject derives one from the SKU or from the first
 * surface's page size, the asset getters take it as Metadata, and isCompatibleDesignOrientation
 * compares design orientations under the SKU's rule.
 */
package com.branetec.mobile.builder.util;

import android.os.Build;
import android.util.Size;

import androidx.annotation.RequiresApi;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.checkout.catalog.Category;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.search.Design;
import com.branetec.mobile.checkout.datamodel.search.DesignGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GiftsBuilderUtils {

    /**
     * Returns previewSize itself for null or empty choices. Arrays.asList is backed by the array,
     * so sorting and reversing reorder the caller's array largest-area first; choices[0] is then
     * the largest. Only sizes within the preview in both dimensions count. The one whose
     * height/width ratio is nearest the preview's wins, and the strict test gives ties to the
     * larger area. If none fit, the largest is returned. Example: preview 1920x1080 (ratio 0.5625)
     * among 4000x3000, 1920x1080 and 640x480 picks 1920x1080.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public  static Size chooseOptimalCameraSize( Size[] choices,  Size previewSize) {
        if( choices == null || choices.length == 0 )
            return previewSize;
        // Sort the choices from largest to smallest area
        List<Size> sortedChoices = Arrays.asList(choices);
        Collections.sort(sortedChoices,new CompareSizesByArea());
        Collections.reverse(sortedChoices);
        float previewAspect = ((float) previewSize.getHeight()) / previewSize.getWidth();
        // 3 is an upper bound on the ratio gap; any fitting size with a smaller gap replaces the
        // default.
        float minDiff = 3;
        Size bestSizeSoFar = choices[0];

        for (Size size : choices) {
            if(size.getHeight()<=previewSize.getHeight()&& size.getWidth()<=previewSize.getWidth()) {
                float aspect = (float) size.getHeight() / size.getWidth();
                float diff = Math.abs(previewAspect - aspect);
                if (diff < minDiff) {
                    bestSizeSoFar = size;
                    minDiff = diff;
                }
            }
        }
        return bestSizeSoFar;
    }


    /**
     * Compares two {@code Size}s based on their areas.
     */
    static class CompareSizesByArea implements Comparator<android.util.Size> {

        /**
         * Signum limits the result to -1, 0 or 1, giving ascending area order.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public int compare(android.util.Size lhs, Size rhs) {
            // We cast here to ensure the multiplications won't overflow
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() -
                    (long) rhs.getWidth() * rhs.getHeight());
        }

    }

    /**
     * Starts from the largest-area size and returns it at once when its width/height ratio equals
     * width/height exactly. Otherwise it scans choices in array order for the closest ratio with a
     * gap below 1, and ties keep the earlier size. If no size is that close, the largest is kept.
     * Example: a 4x3 target (1.333) with choices 4000x2250 (1.778) and 1600x1200 (1.333) returns
     * 1600x1200.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static Size chooseOptimalImageSize(Size[] choices,
                                        long width,
                                        long height) {

        // Define most optimal sizes by picking the biggest one
        Size largestSize = Collections.max(Arrays.asList(choices), new CompareSizesByArea());
        Size bestSizeSoFar = largestSize;

        // Find the closest ratio to the desired one by measuring the Aspect Ratio in a range of 1
        float rangeCenter = (float) width / height;
        float largestSizeRatio = (float) largestSize.getWidth() / largestSize.getHeight();
        if(Float.compare(largestSizeRatio,rangeCenter)==0){
            // Largest ratio is exactly the desired one, return optimal result
            return largestSize;
        } else{
            float rangeLimit = 1f;

            // Find the closest ratio to the desired one by measuring APR in a range of 1
            float minDiff = rangeLimit;
            for (Size size : choices) {
                float aspect = (float) size.getWidth() / size.getHeight();
                float diff = rangeCenter - aspect;
                if (Math.abs(diff) < minDiff) {
                    bestSizeSoFar = size;
                    minDiff = Math.abs(diff);
                }
            }

            return bestSizeSoFar;
        }

    }

    /**
     * Color codes are compared ignoring case, and orientation is checked only once the colors
     * match.
     */
    public static boolean foundMatchingColorAndOrientation(SKUInfo _productInfo, Design _design, Design newDesignItem) {
        boolean foundMatchingColorAndOrientation = false;

        if (newDesignItem.getColorCode().equalsIgnoreCase(_design.getColorCode())) {
            foundMatchingColorAndOrientation = GiftsBuilderUtils.isCompatibleDesignOrientation(_productInfo, _design, newDesignItem);
        }

        return foundMatchingColorAndOrientation;
    }

    /**
     * "landscape" picks the landscape points and any other non-square value picks the portrait
     * points. Null or "square" prefers landscape and falls back to portrait when landscape is
     * null. These comparisons are case-sensitive. getEditorOverlayUrl, getLeftAlignmentPoints and
     * getPreviewOverlayUrl follow the same rule for their attributes.
     */
    public static String getAlignmentPoints(SKUInfo product, Metadata orientation) {
        String alignmentPoints;
        if (orientation != null && orientation.getValue() != null && !orientation.getValue().equals("square")) {
            if (orientation.getValue().equals("landscape")) {
                alignmentPoints = product.getAttributes().getMobileAlignmentPointsLandscape();
            } else {
                alignmentPoints = product.getAttributes().getMobileAlignmentPointsPortrait();
            }
        } else {
            alignmentPoints = product.getAttributes().getMobileAlignmentPointsLandscape() != null ? product.getAttributes().getMobileAlignmentPointsLandscape()
                    : product.getAttributes().getMobileAlignmentPointsPortrait();
        }

        return alignmentPoints;
    }

    /**
     * Returns the first design supported by the SKU that matches both color and orientation.
     * Failing that, it returns the first one with a compatible orientation, and otherwise null. If
     * the lookup throws partway, designs collected before the exception are still used for the
     * fallback.
     */
    public static String getDesignSizeChangeVariant(SKUInfo productInfo, DesignGroup currentDesigns, Design _design) {
        List<Design> phoneDesigns = new ArrayList<>();
        try {

            List<Design> designs = currentDesigns.getDesignsSupportedBySku(productInfo.get_id());

            for (Design newDesignItem : designs) {
                String newDesignId = newDesignItem.getId();
                boolean foundMatchingColorAndOrientation = foundMatchingColorAndOrientation(productInfo, _design, newDesignItem);
                if (foundMatchingColorAndOrientation) {
                    return newDesignId;
                }

                boolean matchingDesignOrientation = isCompatibleDesignOrientation(productInfo, _design, newDesignItem);
                if (matchingDesignOrientation) {
                    phoneDesigns.add(newDesignItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (phoneDesigns.size() > 0) {
            return phoneDesigns.get(0).getId();
        }

        return null;
    }

    /**
     * Intersects the design group's phone SKU ids with the category's, keeping the design group's
     * order. retainAll runs on the list returned by getPhone, and that same list is returned, so
     * it is the one trimmed. Any exception, such as from a null list, yields an empty list.
     */
    public static List<String> getDesignSupportedSkuInfos(Category currentCategory, DesignGroup _currentDesignGroup) {
        List<String> supportedProducts = new ArrayList<>();
        try {
            List<String> designGroupSkuList = _currentDesignGroup.getSkuMap().getPhone();
            List<String> categorySkuList = currentCategory.getSkuIds();
            designGroupSkuList.retainAll(categorySkuList);
            supportedProducts = designGroupSkuList;
        } catch (Exception e) {
        }
        return supportedProducts;
    }

    public static String getEditorOverlayUrl(SKUInfo product, Metadata orientation) {
        String editorOverlayUrl;
        if (orientation != null && orientation.getValue() != null && !orientation.getValue().equals("square")) {
            if (orientation.getValue().equals("landscape")) {
                editorOverlayUrl = product.getAttributes().getMobileProductOverlayLandscape();
            } else {
                editorOverlayUrl = product.getAttributes().getMobileProductOverlayPortrait();
            }
        } else {
            editorOverlayUrl = product.getAttributes().getMobileProductOverlayLandscape() != null ? product.getAttributes().getMobileProductOverlayLandscape()
                    : product.getAttributes().getMobileProductOverlayPortrait();
        }

        return editorOverlayUrl;
    }


    /**
     * For an "either" product (ignoring case), the orientation comes from the page size of the
     * first surface in the first surface category. Other values are returned as stored.
     */
    public static String getInitialOrientationForGiftProject(SKUInfo product, Project giftProject) {
        String initialOrientation = product.getAttributes().getOrientation();
        if (initialOrientation.equalsIgnoreCase("either")) {
            initialOrientation = getInitialOrientationForGiftProject(giftProject.getSurfaceCategories().get(0).getSurfaces().get(0));
        }

        return initialOrientation;
    }

    public static String getLeftAlignmentPoints(SKUInfo product, Metadata orientation) {
        String leftAlignmentPoints;
        if (orientation != null && orientation.getValue() != null && !orientation.getValue().equals("square")) {
            if (orientation.getValue().equals("landscape")) {
                leftAlignmentPoints = product.getAttributes().getMobileLeftWrapAlignmentPointsLandscape();
            } else {
                leftAlignmentPoints = product.getAttributes().getMobileLeftWrapAlignmentPointsPortrait();
            }
        } else {
            leftAlignmentPoints = product.getAttributes().getMobileLeftWrapAlignmentPointsLandscape() != null ? product.getAttributes().getMobileLeftWrapAlignmentPointsLandscape()
                    : product.getAttributes().getMobileLeftWrapAlignmentPointsPortrait();
        }

        return leftAlignmentPoints;
    }

    public static String getPreviewOverlayUrl(SKUInfo product, Metadata orientation) {
        String previewOverlayUrl;
        if (orientation != null && orientation.getValue() != null && !orientation.getValue().equals("square")) {
            if (orientation.getValue().equals("landscape")) {
                previewOverlayUrl = product.getAttributes().getMobileProductBackgroundLandscape();
            } else {
                previewOverlayUrl = product.getAttributes().getMobileProductBackgroundPortrait();
            }
        } else {
            previewOverlayUrl = product.getAttributes().getMobileProductBackgroundLandscape() != null ? product.getAttributes().getMobileProductBackgroundLandscape()
                    : product.getAttributes().getMobileProductBackgroundPortrait();
        }

        return previewOverlayUrl;
    }

    /**
     * This getter differs from the other asset getters. Landscape falls back to the portrait
     * underlay when its own is null, portrait has no fallback, and null or "square" uses the
     * square underlay.
     */
    public static String getPreviewUnderlayUrl(SKUInfo product, Metadata orientation) {
        String previewUnderlayUrl;
        if (orientation != null && orientation.getValue() != null && !orientation.getValue().equals("square")) {
            if (orientation.getValue().equals("landscape")) {
                previewUnderlayUrl = product.getAttributes().getMobileProductUnderlayLandscape() != null ? product.getAttributes().getMobileProductUnderlayLandscape()
                        : product.getAttributes().getMobileProductUnderlayPortrait();
            } else {
                previewUnderlayUrl = product.getAttributes().getMobileProductUnderlayPortrait();
            }
        } else {
            previewUnderlayUrl = product.getAttributes().getMobileProductUnderlaySquare();
        }

        return previewUnderlayUrl;
    }

    /**
     * A String switch is case-sensitive and throws NullPointerException for a null orientation.
     * Landscape, portrait and either products require the new design's orientation to equal the
     * current design's, ignoring case. Square products accept only portrait designs, whatever the
     * current one is. Any other value gives false.
     */
    public static boolean isCompatibleDesignOrientation(SKUInfo _productInfo, Design _design, Design newDesignItem) {
        String orientation = _productInfo.getAttributes().getOrientation();
        boolean matchingDesignOrientation = false;

        switch (orientation) {
            case "landscape":
            case "portrait":
            case "either":
                if (newDesignItem.getDesignOrientation().equalsIgnoreCase(_design.getDesignOrientation())) {
                    matchingDesignOrientation = true;
                }
                break;
            case "square":
                if (newDesignItem.getDesignOrientation().equalsIgnoreCase("portrait")) {
                    matchingDesignOrientation = true;
                }
                break;
        }

        return matchingDesignOrientation;
    }

    /**
     * Compares page width and height: for example, 5 by 7 gives "portrait", 7 by 5 gives
     * "landscape", and equal sides give "square".
     */
    public static String getInitialOrientationForGiftProject(Surface surface) {
        String initialOrientation;
        long surfaceWidth = surface.getSurfaceData().getPageDetails().getWidth();
        long surfaceHeight = surface.getSurfaceData().getPageDetails().getHeight();

        if (surfaceWidth < surfaceHeight) {
            initialOrientation = "portrait";
        } else if (surfaceHeight < surfaceWidth) {
            initialOrientation = "landscape";
        } else {
            initialOrientation = "square";
        }

        return initialOrientation;
    }



}
