package com.branetec.mobile.builder.util.portability

import android.util.Log
import com.branetec.mobile.checkout.datamodel.project.Project

class PhotoDesignBorderFeature : IProjectUnsupportedFeature {

    val TAG: String? = PhotoDesignBorderFeature::class.java.simpleName

    override fun getFeatureName(): String? {
        return TAG
    }

    /**
     * This function will iterate through all the photo layers of the project,
     * if a DesignBorder border content type is found in at least one page then this feature is found.
     */
    override fun isFeatureFound(project: Project?, projectValidator: ProjectValidator): Boolean {
        var containsFeature = false
        // A null project returns false without logging.
        if (project == null) {
            return false
        }
        // The border's content type is checked here, not the layer content, so a photo layer with
        // no border never matches. The comparison ignores case.
        containsFeature = projectValidator.getLayersOfType(project, "photo")
                .filter { layerItem -> layerItem.border?.contentType != null}
                .any { layerItem ->
                    layerItem.border?.contentType.equals("DesignBorder", true)
                }

        Log.d(TAG, "featureFound: $containsFeature in projectId ${project.id}")
        return containsFeature
    }
}
