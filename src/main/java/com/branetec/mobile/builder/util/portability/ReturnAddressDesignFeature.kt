/*
 * Flags a project when any commerce option holds a surface category whose lowercased name contains
 * "flap_design". Options without categories, null categories and null names are skipped. The
 * class's simple name is used as the feature name.
 */
package com.branetec.mobile.builder.util.portability

import android.annotation.SuppressLint
import android.util.Log
import com.branetec.mobile.checkout.datamodel.project.Project
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory

class ReturnAddressDesignFeature : IProjectUnsupportedFeature {
    val TAG: String? = ReturnAddressDesignFeature::class.java.simpleName

    /**
     * The suppression covers the toLowerCase call below, which has no locale argument and so uses
     * the device's default locale.
     */
    @SuppressLint("DefaultLocale")
    override fun isFeatureFound(project: Project?, projectValidator: ProjectValidator): Boolean {
        if (project == null) {
            return false
        }

        val commerceOptions = project.commerceOptions.filterNotNull().filter { it.surfaceCategories != null }

        val surfaceCategories =
            arrayListOf<SurfaceCategory>()
        // Matching categories from every option are gathered into one list, but only whether that
        // list is empty decides the result.
        commerceOptions.forEach { it ->
            surfaceCategories.addAll(it.surfaceCategories.filterNotNull().filter { (it.categoryName != null) && it.categoryName.toLowerCase().contains("flap_design") })
        }
        val designsFound = surfaceCategories.isNotEmpty()

        Log.d(TAG, "featureFound: $designsFound in projectId ${project.id}")

        return designsFound
    }

    override fun getFeatureName(): String? {
        return TAG
    }
}
