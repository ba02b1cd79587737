package com.branetec.mobile.builder.util.portability

import android.util.Log
import com.branetec.mobile.checkout.datamodel.project.Project

/**
 * This function will iterate through all the mask layers of the project,
 * if there is a KeepOutRectMask content type found in at least one page then this feature is found.
 */
class KeepOutRectMaskFeature : IProjectUnsupportedFeature {
    val TAG: String? = KeepOutRectMaskFeature::class.java.simpleName

    override fun getFeatureName(): String? {
        return TAG
    }

    override fun isFeatureFound(project: Project?, projectValidator: ProjectValidator): Boolean {
        var containsFeature = false
        // A null project counts as not containing the feature and is not logged.
        if (project == null) {
            return false
        }
        // Only the content type is checked, ignoring case. Mask layers lacking content or a
        // content type are skipped, and no mask layers yields false.
        containsFeature = projectValidator.getLayersOfType(project, "mask")
                .filter {layerItem -> layerItem.content?.contentType != null }
                .any { layerItem ->
                    layerItem.content?.contentType.equals("KeepOutRectMask", true)
                }

        Log.d(TAG, "featureFound: $containsFeature in projectId ${project.id}")
        return containsFeature
    }
}
