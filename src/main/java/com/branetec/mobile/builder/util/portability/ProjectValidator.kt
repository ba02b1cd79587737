/*
 * Runs a fixed set of unsupported-feature checks on a project and reports which ones match. The
 * constructor creates the checks once. getUnsupportedFeatures then calls each check in turn and
 * passes itself, so a check can use getLayersOfType to gather layers. Afterwards it logs the
 * matching feature names, sends them to tracking and returns them as one string.
 */
package com.branetec.mobile.builder.util.portability

import android.util.Log
import com.branetec.mobile.checkout.datamodel.project.LayerItem
import com.branetec.mobile.checkout.datamodel.project.Project
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager

class ProjectValidator {
    val TAG: String? = ProjectValidator::class.java.canonicalName
    private val unsupportedFeatureList = mutableListOf<IProjectUnsupportedFeature>()

    /**
     * The order of registration is the order in which matching names appear in the returned
     * string.
     */
    init {
        unsupportedFeatureList.add(FullPhotoBackgroundFeature())
        unsupportedFeatureList.add(PhotoDesignBorderFeature())
        unsupportedFeatureList.add(FontBackgroundColorOpacityFeature())
        unsupportedFeatureList.add(SurfaceUnsupportedVersionFeature())
        unsupportedFeatureList.add(StockPhotoLayerFeature())
        unsupportedFeatureList.add(KeepOutRectMaskFeature())
        unsupportedFeatureList.add(GridOverlayFeature())
        unsupportedFeatureList.add(PhotoBoxUnsupportedRotationFeature())
        unsupportedFeatureList.add(SpineLayersFeature())
        unsupportedFeatureList.add(TextBoxRotationFeature())
        unsupportedFeatureList.add(TextLayerUnsupportedVersionFeature())
        unsupportedFeatureList.add(RichPDPCreationFeature())
        unsupportedFeatureList.add(BookSpreadFeature())
    }

    fun getLayersOfType(project: Project?, layerType: String?): List<LayerItem> {
        if (project == null || layerType == null) return listOf()

        // Walks each category, then each surface that has surfaceData, then its layered items. It
        // skips null entries at every level and flattens the results into one list.
        return project.surfaceCategories
            .filterNotNull()
            .map { surfaceCategory ->
                surfaceCategory.surfaces.filterNotNull()
                    .filter { it.surfaceData != null }
                    .map { surface ->
                        surface.surfaceData.layeredItems.filterNotNull().filter {
                            // The match is case-sensitive, so a layer typed "Photo" is not
                            // returned for "photo".
                            it.type.equals(layerType, ignoreCase = false)
                        }
                    }.flatten()
            }.flatten()
    }

    fun getUnsupportedFeatures(project: Project): String {
        val featuresFound =
            unsupportedFeatureList.filter { it.isFeatureFound(project, this) }.map { it.getFeatureName() }
        Log.d(TAG, "UnsupportedFeaturesFound: ${featuresFound.joinToString()}")
        val projectHasUnsupportedFeatures = featuresFound.isNotEmpty()
        // Tracking is sent on every call. When nothing matches, the flag is false and the list is
        // empty.
        TrackingManager.getInstance().trackProjectPortabilityUnsupportedFeatures(
            projectHasUnsupportedFeatures,
            featuresFound,
            project.id
        )
        // Names are joined with ", ", so two matches A and B give "A, B".
        return featuresFound.joinToString()
    }
}
