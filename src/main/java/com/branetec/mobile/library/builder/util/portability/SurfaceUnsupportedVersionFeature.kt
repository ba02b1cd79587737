package com.branetec.mobile.library.builder.util.portability

import com.branetec.mobile.library.checkout.datamodel.project.Project
import com.branetec.mobile.library.checkout.datamodel.project.Surface

/**
 * This feature checks if content within the project contains any Surface object that has a version
 * value that is not supported by the client.
 * Supported Surface version : 4.0, 5.0
 */
class SurfaceUnsupportedVersionFeature : IProjectUnsupportedFeature {

    val TAG = javaClass.simpleName

    override fun getFeatureName(): String = TAG

    /**
     * A null project has no content to check, so nothing is reported as unsupported.
     */
    override fun isFeatureFound(project: Project?, projectValidator: ProjectValidator): Boolean {
        project ?: return false

        // Gets all Surfaces with version different to null
        val surfaces = mutableListOf<Surface>()
        project.surfaceCategories.filterNotNull().forEach {
            it.surfaces.filterNotNull().forEach { surface ->
                if (surface.version != null) {
                    surfaces.add(surface)
                }
            }
        }

        // Find first unsupported surface
        val unsupportedSurface = surfaces.find {
            // Surfaces with a null version were never collected, so only a non-null version other
            // than "4.0" or "5.0" counts. No surfaces gives false.
            it.version != "4.0" && it.version != "5.0"
        }

        return unsupportedSurface != null
    }
}
