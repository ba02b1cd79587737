/*
 * Uses only the project's surface categories and ignores the validator. It keeps categories named
 * "cover" in any case, and within them the surfaces whose metadata has renderingSurfaceType equal
 * to "center" and that have surfaceData. Any layer on those surfaces for which hasLayerBeenEdited
 * is true makes the feature found.
 */
package com.branetec.mobile.builder.util.portability

import com.branetec.mobile.checkout.datamodel.project.LayerItem
import com.branetec.mobile.checkout.datamodel.project.Project

class SpineLayersFeature : IProjectUnsupportedFeature {
    val TAG: String? = SpineLayersFeature::class.java.simpleName

    // Looks for edited layers on the cover's center (spine) surfaces.
    override fun isFeatureFound(project: Project?, projectValidator: ProjectValidator): Boolean {
        // A null project, a null category list and an empty category list all skip this block and
        // return false.
        project?.surfaceCategories?.takeIf { it.isNotEmpty() }?.let { surfaceCategoryList ->
            val spineLayersWithEdits: MutableList<LayerItem> = arrayListOf()
            surfaceCategoryList.filterNotNull().filter { it.surfaces != null }
                .filter { surfaceCategory -> surfaceCategory.categoryName.equals("cover", true) }
                .forEach { spineSurfaceCategory ->
                    spineSurfaceCategory.surfaces.filterNotNull().filter { surface ->
                        surface.surfaceMetadata
                            ?.any { metadata ->
                                metadata.name == "renderingSurfaceType" && metadata.value == "center"
                            } == true && surface.surfaceData != null
                    }.mapNotNull { it.surfaceData }
                        .forEach { surfaceData ->
                        spineLayersWithEdits.addAll(surfaceData.layeredItems.filterNotNull().filter { it.hasLayerBeenEdited() })
                    }
                }
            // This returns from isFeatureFound itself, so the false below is reached only when the
            // let block is skipped.
            return spineLayersWithEdits.isNotEmpty()
        }
        return false
    }


    override fun getFeatureName(): String? {
        return TAG
    }
}
