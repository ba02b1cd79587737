/*
 * Reports edited spine content. It searches cover categories for surfaces whose metadata sets
 * renderingSurfaceType to "center", and counts as found if any layer on them has been edited.
 */
package com.branetec.mobile.library.builder.util.portability

import com.branetec.mobile.library.checkout.datamodel.project.LayerItem
import com.branetec.mobile.library.checkout.datamodel.project.Project

class SpineLayersFeature : IProjectUnsupportedFeature {

    val TAG: String = SpineLayersFeature::class.java.simpleName

    override fun isFeatureFound(project: Project?, projectValidator: ProjectValidator): Boolean {
        // A null project or null top-level surface categories yields false. Commerce options are
        // not inspected.
        if (project != null && project.surfaceCategories != null) {
            val spineLayers: ArrayList<LayerItem> = ArrayList<LayerItem>()
            project.surfaceCategories
                    .filterNotNull()
                    .filter { it.surfaces != null}
                    .filter { it.categoryName.equals("cover", true) }
                    .forEach {
                it.surfaces
                        .filterNotNull()
                        .filter {it.surfaceMetadata?.any { metadata -> (metadata.name == "renderingSurfaceType" && metadata.value == "center") } ?: false}
                        .filter {it.surfaceData != null}
                        .forEach {
                    it.surfaceData
                            .layeredItems
                            .filterNotNull()
                            .filterTo(spineLayers, {it.hasLayerBeenEdited()})
                }
            }
            return !spineLayers.isEmpty()
        }
        return false
    }

    override fun getFeatureName(): String {
        return TAG
    }
}
