/*
 * Flags a project when any of its surfaces carries a version string other than 4.0. It gathers
 * every surface with a non-null version across all surface categories and returns true at the
 * first one that differs. Surfaces without a version are ignored, so a project that has none
 * returns false.
 */
package com.branetec.mobile.builder.util.portability

import com.branetec.mobile.checkout.datamodel.project.Project
import com.branetec.mobile.checkout.datamodel.project.Surface

/**
 * If a versioned surface has a version other than 4.0
 */
class SurfaceUnsupportedVersionFeature : IProjectUnsupportedFeature {

    val TAG: String? = SurfaceUnsupportedVersionFeature::class.java.simpleName

    override fun getFeatureName(): String? {
        return TAG
    }

    override fun isFeatureFound(project: Project?, projectValidator: ProjectValidator): Boolean {
        if (project == null) {
            return false
        }

        var foundSurface = false

        var retValue = false

        val surfaceCategories = project.surfaceCategories
        val surfaces: MutableList<Surface> = mutableListOf()
        for(category in surfaceCategories){
            val surface = category.surfaces.filter { it.version != null}
            surfaces.addAll(surface)
        }

        retValue = surfaces.isNotEmpty()

        if (retValue) {
            for (surface in surfaces) {
                // This is an exact string comparison, so a version such as 4 or 4.00 counts as
                // unsupported.
                if (surface.version != "4.0") {
                    foundSurface = true
                    break
                }
            }
        }

        return foundSurface
    }
}
