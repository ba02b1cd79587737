/*
 * Detects a flap design by scanning each commerce option's surface categories for a name that
 * starts with "Flap_design", ignoring case. A single match is enough to count as found.
 */
package com.branetec.mobile.library.builder.util.portability

import com.branetec.mobile.library.checkout.datamodel.project.Project
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory
import com.branetec.mobile.library.commons.logging.Logger

class ReturnAddressDesignFeature : IProjectUnsupportedFeature {

    val TAG: String = ReturnAddressDesignFeature::class.java.simpleName

    override fun isFeatureFound(project: Project?, projectValidator: ProjectValidator): Boolean {
        if (project == null) {
            return false
        }
        val flapLayers: ArrayList<SurfaceCategory> = ArrayList()

        // Null commerce options and options without surface categories are skipped. Top-level
        // surface categories are not searched here.
        project.commerceOptions.filterNotNull().filter {
            it.surfaceCategories != null
        }.forEach { commerceOption ->
            commerceOption.surfaceCategories.filterNotNull().forEach { surfaceCategory ->
                if (surfaceCategory.categoryName?.startsWith("Flap_design", ignoreCase = true) == true) {
                    flapLayers.add(surfaceCategory)
                }
            }
        }

        val mailForMeFound: Boolean = !flapLayers.isEmpty()

        Logger.d("featureFound: $mailForMeFound in projectId ${project.id}")
        return mailForMeFound
    }

    override fun getFeatureName(): String {
        return TAG
    }
}
