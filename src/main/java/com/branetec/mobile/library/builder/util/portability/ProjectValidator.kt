/*
 * Checks a project against a fixed list of unsupported-feature detectors and reports which ones
 * match. The constructor registers the detectors once, in a set order. getUnsupportedFeatures runs
 * each detector and passes this validator along, so a detector can call getLayersOfType to collect
 * layers of one type across the whole project. The names of matched features are logged, sent to
 * tracking and returned as one joined string.
 */
package com.branetec.mobile.library.builder.util.portability

import android.content.Context
import com.branetec.mobile.library.builder.util.BooksBuilderUtils
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem
import com.branetec.mobile.library.checkout.datamodel.project.Project
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.commons.logging.Logger

class ProjectValidator(context: Context, booksBuilderUtils: BooksBuilderUtils = BooksBuilderUtils()) {

    private var unsupportedFeatureList: MutableList<IProjectUnsupportedFeature> = mutableListOf()

    init {
        unsupportedFeatureList.add(FullPhotoBackgroundFeature())
        unsupportedFeatureList.add(PhotoDesignBorderFeature())
        unsupportedFeatureList.add(SurfaceUnsupportedVersionFeature())
        unsupportedFeatureList.add(StockPhotoLayerFeature())
        unsupportedFeatureList.add(KeepOutRectMaskFeature())
        unsupportedFeatureList.add(GridOverlayFeature())
        unsupportedFeatureList.add(PhotoBoxUnsupportedRotationFeature())
        // The spine detector is registered only when the spine feature is off for this context, so
        // builds with it enabled never report spine edits.
        if (!booksBuilderUtils.isBookSpineFeatureEnabledNonStatic(context)) {
            unsupportedFeatureList.add(SpineLayersFeature())
        }
        unsupportedFeatureList.add(TextLayerUnsupportedVersionFeature())
        unsupportedFeatureList.add(BookSpreadFeature())
        unsupportedFeatureList.add(MailForMeRecipientAddressesFeature())
    }

    fun getLayersOfType(project: Project?, layerType: String?): List<LayerItem> {

        val layers = mutableListOf<LayerItem>()

        // When surfaceCategories is null the result is empty, even if commerce options hold
        // layers.
        if (project == null || layerType == null || project.surfaceCategories == null) {
            return emptyList()
        }

        // Type matching is case-sensitive, so a layer typed "Photo" does not match "photo".
        // Top-level layers are added first, then each commerce option's layers, all into the same
        // list.
        project.surfaceCategories.filterNotNull().forEach { category ->
            category.surfaces.filterNotNull().forEach { surface ->
                surface.surfaceData?.layeredItems?.filterNotNull()?.filterTo(layers, { it.type.equals(layerType, ignoreCase = false) })
            }
        }

        project.commerceOptions?.forEach {
            it?.surfaceCategories?.filterNotNull()?.forEach { category ->
                category.surfaces.filterNotNull().forEach { surface ->
                    surface.surfaceData?.layeredItems?.filterNotNull()?.filterTo(layers, { it.type.equals(layerType, ignoreCase = false) })
                }
            }
        }

        return layers
    }

    fun getTAG(): String? {
        return TAG
    }

    private val TAG: String? = ProjectValidator::class.java.canonicalName

    fun getUnsupportedFeatures(project: Project): String {
        val features = unsupportedFeatureList.filter {
            it.isFeatureFound(project, this)
        }
        val featureNames = features.map { it.getFeatureName() }
        Logger.d("UnsupportedFeaturesFound: " + featureNames.joinToString())
        TrackingManager.getInstance().trackProjectPortabilityUnsupportedFeatures(!features.isEmpty(), featureNames, project.id)
        // The default separator gives, for example, "StockPhotoLayerFeature, SpineLayersFeature",
        // in registration order. With no match the string is empty and tracking receives false.
        return featureNames.joinToString()
    }
}
