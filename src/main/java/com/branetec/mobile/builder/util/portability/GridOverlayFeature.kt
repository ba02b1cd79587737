package com.branetec.mobile.builder.util.portability

import android.util.Log
import com.branetec.mobile.checkout.datamodel.project.Project

/**
 * This function will iterate through all the Overlay layers of the project,
 * if there is a GridOverlay content type found in at least one page then this feature is found.
 */
class GridOverlayFeature : IProjectUnsupportedFeature {

    val TAG: String? = GridOverlayFeature::class.java.simpleName

    override fun getFeatureName(): String? {
        return TAG
    }

    override fun isFeatureFound(project: Project?, projectValidator: ProjectValidator): Boolean {
        var containsFeature = false
        // A null project reports the feature as absent and skips logging.
        if (project == null) {
            return false
        }
        // The match ignores case. Overlay layers without content or a content type never match,
        // and no overlay layers yields false.
        containsFeature = projectValidator.getLayersOfType(project, "overlay")
                .filter {layerItem -> layerItem.content?.contentType != null }
                .any { layerItem ->
                    layerItem.content?.contentType.equals("GridOverlay", true)
                }

        Log.d(TAG, "featureFound: $containsFeature in projectId ${project.id}")
        return containsFeature
    }

}
