/*
 * Picks design variants and orientation-dependent SKU asset strings for gift builders, and chooses
 * camera sizes. isCompatibleDesignOrientation feeds foundMatchingColorAndOrientation and
 * getDesignSizeChangeVariant, which prefers a design of the same color and orientation and falls
 * back to the first one of the same orientation. The overlay, underlay and alignment getters share
 * one branch shape on the Metadata orientation value: "landscape" picks the landscape attribute,
 * any other non-square value picks portrait, and "square" or a missing value takes a default.
 * chooseOptimalCameraSize orders sizes with CompareSizesByArea before picking the closest aspect
 * ratio.
 */
package com.branetec.mobile.library.builder.util;

import android.util.Size;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.checkout.catalog.Category;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.datamodel.search.Design;
import com.branetec.mobile.library.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GiftsBuilderUtils {
    public static boolean isCompatibleDesignOrientation(SKUInfo skuInfo, Design design, Design candidateDesign) {
        // A null orientation makes the String switch throw a NullPointerException, which reaches
        // the caller.
        switch (skuInfo.getAttributes().getOrientation()) {
            // For these values the candidate must share the current design's orientation, ignoring
            // case. Square SKUs accept only portrait candidates, and any other value gives false.
            case "either":
            case "landscape":
            case "portrait":
                return (candidateDesign.getDesignOrientation().equalsIgnoreCase(design.getDesignOrientation()));

            case "square":
                return (candidateDesign.getDesignOrientation().equalsIgnoreCase("portrait"));
        }
        return false;
    }

    public static boolean foundMatchingColorAndOrientation(SKUInfo skuInfo, Design design, Design candidateDesign) {
        // The color comparison ignores case, and a candidate with a null color code throws.
        return (candidateDesign.getColorCode().equalsIgnoreCase(design.getColorCode())
                && isCompatibleDesignOrientation(skuInfo, design, candidateDesign));
    }

    public static String getDesignSizeChangeVariant(SKUInfo skuInfo, DesignGroup projectDesignGroup, Design destinationDesign) {
        String firstOrientationMatch = null;

        List<String> orientationMatches = new ArrayList<>();
        try {
            // Example: the candidates are A (red, portrait) and B (blue, portrait). A blue
            // portrait destination returns B, after A was stored as an orientation match. A green
            // destination returns A through the fallback.
            List<Design> candidateDesigns = projectDesignGroup.getDesignsSupportedBySku(skuInfo.get_id());
            for (Design candidateDesign : candidateDesigns) {
                String candidateId = candidateDesign.getId();
                if (foundMatchingColorAndOrientation(skuInfo, destinationDesign, candidateDesign)) {
                    return candidateId;
                }
                if (isCompatibleDesignOrientation(skuInfo, destinationDesign, candidateDesign)) {
                    orientationMatches.add(candidateId);
                }
            }
        } catch (Exception e) {
            // An exception ends the scan, but orientation matches found before it are still used
            // for the fallback.
            Logger.e(e);
        }

        //If we couldn't find a match of the same color, use the first match of the same orientation
        if (orientationMatches.size() > 0) {
            firstOrientationMatch = orientationMatches.get(0);
        }
        // null when no candidate shares the orientation.
        return firstOrientationMatch;
    }


    /*
    * Different orientations of a design size(portrait,square or landscape) are combined into a single design with multiple skus in the design.
    * This method takes a design and finds skus for the design which are supported by the given category.
    * */
    public static List<String> getDesignSupportedSkuInfos(Category skuCategory, DesignGroup designGroup) {
        List<String> supportedSkuInfoList ;
        try {
            // The list is copied so that retainAll leaves the design group's own SKU list
            // unchanged.
            supportedSkuInfoList = new ArrayList<>(designGroup.getSkuMap().getPhone());
            /*Since we are only interested in skus for category, keep only those skus that are in the category's sku ids*/
            supportedSkuInfoList.retainAll(skuCategory.getSkuIds());
        } catch (Exception e) {
            // Any failure, such as a missing SKU map or category list, yields an empty list rather
            // than null.
            supportedSkuInfoList = new ArrayList<>();
        }
        return supportedSkuInfoList;
    }

    public static String getPreviewOverlayUrl(SKUInfo skuInfo, Metadata designOrientation) {
        String previewOverlayUrl;
        // Comparisons are case-sensitive, so a value such as "Landscape" takes the portrait
        // branch.
        if (designOrientation != null && designOrientation.getValue() != null && !designOrientation.getValue().equals("square")) {
            if (designOrientation.getValue().equals("landscape")) {
                previewOverlayUrl = skuInfo.getAttributes().getMobileProductBackgroundLandscape();
            } else {
                previewOverlayUrl = skuInfo.getAttributes().getMobileProductBackgroundPortrait();
            }
        } else {
            // Square or unknown orientation prefers the landscape overlay and uses portrait only
            // when landscape is null.
            previewOverlayUrl = (skuInfo.getAttributes().getMobileProductBackgroundLandscape() != null) ?
                    skuInfo.getAttributes().getMobileProductBackgroundLandscape() : skuInfo.getAttributes().getMobileProductBackgroundPortrait();
        }
        return previewOverlayUrl;
    }

    public static String getPreviewUnderlayUrl(SKUInfo skuInfo, Metadata designOrientation) {
        String previewUnderlayUrl;
        // Unlike the overlay, landscape falls back to the portrait underlay, and square or a
        // missing orientation uses the dedicated square underlay with no fallback.
        if (designOrientation != null && designOrientation.getValue() != null && !designOrientation.getValue().equals("square")) {
            if (designOrientation.getValue().equals("landscape")) {
                previewUnderlayUrl = (skuInfo.getAttributes().getMobileProductUnderlayLandscape() != null) ?
                        skuInfo.getAttributes().getMobileProductUnderlayLandscape() : skuInfo.getAttributes().getMobileProductUnderlayPortrait();
            } else {
                previewUnderlayUrl = skuInfo.getAttributes().getMobileProductUnderlayPortrait();
            }
        } else {
            previewUnderlayUrl = skuInfo.getAttributes().getMobileProductUnderlaySquare();
        }
        return previewUnderlayUrl;
    }

    public static String getEditorOverlayUrl(SKUInfo skuInfo, Metadata designOrientation) {
        String editorOverlayUrl;
        // Same branching as the preview overlay, reading the editor overlay attributes.
        if (designOrientation != null && designOrientation.getValue() != null && !designOrientation.getValue().equals("square")) {
            if (designOrientation.getValue().equals("landscape")) {
                editorOverlayUrl = skuInfo.getAttributes().getMobileProductOverlayLandscape();
            } else {
                editorOverlayUrl = skuInfo.getAttributes().getMobileProductOverlayPortrait();
            }
        } else {
            editorOverlayUrl = (skuInfo.getAttributes().getMobileProductOverlayLandscape() != null) ?
                    skuInfo.getAttributes().getMobileProductOverlayLandscape() : skuInfo.getAttributes().getMobileProductOverlayPortrait();
        }
        return editorOverlayUrl;
    }

    public static String getAlignmentPoints(SKUInfo skuInfo, Metadata designOrientation) {
        String alignmentPoints;
        // Same branching again, for the alignment points strings.
        if (designOrientation != null && designOrientation.getValue() != null && !designOrientation.getValue().equals("square")) {
            if (designOrientation.getValue().equals("landscape")) {
                alignmentPoints = skuInfo.getAttributes().getMobileAlignmentPointsLandscape();
            } else {
                alignmentPoints = skuInfo.getAttributes().getMobileAlignmentPointsPortrait();
            }
        } else {
            alignmentPoints = (skuInfo.getAttributes().getMobileAlignmentPointsLandscape() != null) ?
                    skuInfo.getAttributes().getMobileAlignmentPointsLandscape() : skuInfo.getAttributes().getMobileAlignmentPointsPortrait();
        }
        return alignmentPoints;
    }

    public static String getLeftAlignmentPoints(SKUInfo skuInfo, Metadata designOrientation) {
        String leftAlignmentPoints;
        // Same pattern for left wrap alignment points; square defaults to landscape, then
        // portrait.
        if (designOrientation != null && designOrientation.getValue() != null && !designOrientation.getValue().equals("square")) {
            if (designOrientation.getValue().equals("landscape")) {
                leftAlignmentPoints = skuInfo.getAttributes().getMobileLeftWrapAlignmentPointsLandscape();
            } else {
                leftAlignmentPoints = skuInfo.getAttributes().getMobileLeftWrapAlignmentPointsPortrait();
            }
        } else {
            leftAlignmentPoints = (skuInfo.getAttributes().getMobileLeftWrapAlignmentPointsLandscape() != null) ?
                    skuInfo.getAttributes().getMobileLeftWrapAlignmentPointsLandscape() : skuInfo.getAttributes().getMobileLeftWrapAlignmentPointsPortrait();
        }
        return leftAlignmentPoints;
    }

    public static String getInitialOrientationForGiftProject(SKUInfo skuInfo, Project giftProject) {
        // Uses only the first surface of the first category; an empty list throws
        // IndexOutOfBoundsException to the caller.
        SurfaceCategory surfaceCategory = giftProject.getSurfaceCategories().get(0);
        Surface surface = surfaceCategory.getSurfaces().get(0);
        return BuilderUtils.getInitialOrientation(skuInfo, surface);
    }


    /**
     * Chooses an optimal camera size from a set of supported picture, preview and video sizes.
     *
     * @param choices     The supported sizes
     * @param desiredSize The requested size
     * @return The size that fits within the requested size with the closest aspect ratio, or the largest size if none fits
     */
    public static Size chooseOptimalCameraSize(Size[] choices, Size desiredSize) {
        // No ideal choice.  Return the requested resolution instead.
        if (choices == null || choices.length == 0) {
            // The desired size object itself is returned, not a copy.
            return desiredSize;
        }

        // Sort the supported resolutions from largest to smallest area.
        Collections.sort(Arrays.asList(choices), new CompareSizesByArea());
        // Arrays.asList writes through to the array, so sorting and reversing reorder the caller's
        // choices array, largest area first.
        Collections.reverse(Arrays.asList(choices));
        int w = desiredSize.getWidth();
        int h = desiredSize.getHeight();
        // The ratio is height over width; for example, 1920x1080 gives 0.5625.
        float desiredRatio = (float) h / w;
        Size bestChoice = choices[0];
        // Starting at 3 means a fitting size is taken only if its ratio is within 3 of the desired
        // one; otherwise the largest size stays chosen.
        float bestDelta = 3;
        for (Size candidateSize : choices) {
            if (candidateSize.getHeight() <= h && candidateSize.getWidth() <= w) {
                float ratio = (float) candidateSize.getHeight() / candidateSize.getWidth();
                float delta = Math.abs(desiredRatio - ratio);
                // Because the comparison is strict and the sizes run largest first, equal ratios
                // keep the bigger size. Example: for a desired 1920x1080, 1920x1080 (delta 0)
                // beats a later 1280x720 (delta 0), and 640x480 (delta 0.1875) loses.
                if (delta < bestDelta) {
                    bestChoice = candidateSize;
                    bestDelta = delta;
                }
            }
        }
        return bestChoice;
    }

    /**
     * Compares two {@code Size}s based on their areas.
     */
    static class CompareSizesByArea implements Comparator<Size> {

        /**
         * Orders sizes by ascending area, and equal areas compare as 0. Collections.sort is
         * stable, so ties keep their input order until the reverse flips them.
         */
        @Override
        public int compare(Size lhs, Size rhs) {
            // We cast here to ensure the multiplications won't overflow
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs
                    .getHeight());
        }

    }
}
