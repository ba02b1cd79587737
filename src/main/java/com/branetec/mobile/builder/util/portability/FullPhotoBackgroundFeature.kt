package com.branetec.mobile.builder.util.portability

import android.util.Log
import com.branetec.mobile.checkout.datamodel.project.Project

class FullPhotoBackgroundFeature : IProjectUnsupportedFeature {

    val TAG: String? = FullPhotoBackgroundFeature::class.java.simpleName

    override fun getFeatureName(): String? {
        return TAG
    }

    /**
     * This function will iterate through all the background layers of the project,
     * if there is a photo type background present in at least one page then this feature is found.
     */
    override fun isFeatureFound(project: Project?, projectValidator: ProjectValidator): Boolean {
        var containsFeature = false
        // A null project counts as not containing the feature and is never logged.
        if (project == null) {
            return false
        }
        // One background layer of any of the three photo content types, compared ignoring case, is
        // enough. Layers without a content type are skipped, and no background layers yields
        // false.
        containsFeature = projectValidator.getLayersOfType(project, "background")
                .filter {layerItem -> layerItem.content?.contentType != null }
                .any { layerItem ->
                    layerItem.content?.contentType.equals("UserPhoto", true) ||
                    layerItem.content?.contentType.equals("ImagingPhoto", true) ||
                    layerItem.content?.contentType.equals("RemotePhoto", true)
                }

        Log.d(TAG, "featureFound: $containsFeature in projectId ${project.id}")
        return containsFeature
    }
}
