package com.branetec.mobile.builder.util.portability

import android.util.Log
import com.branetec.mobile.checkout.datamodel.project.Project

class FontBackgroundColorOpacityFeature : IProjectUnsupportedFeature {

    /**
     * The simple class name serves as both log tag and feature name, so renaming the class changes
     * the reported name.
     */
    val TAG: String? = FontBackgroundColorOpacityFeature::class.java.simpleName

    override fun getFeatureName(): String? {
        return TAG
    }

    /**
     * This function will iterate through all the text layers of the project,
     * if any of them has a background color and/or background opacity in its user data then this feature is found
     */
    override fun isFeatureFound(project: Project?, projectValidator: ProjectValidator): Boolean {
        var containsFeature = false
        if (project == null) {
            return false
        }
        // Either background field alone is enough. Missing content or user data means no match,
        // and a project with no text layers yields false.
        containsFeature = projectValidator.getLayersOfType(project, "text")
                .filter {layerItem ->
                    layerItem.content?.userData?.backgroundColor != null || layerItem.content?.userData?.backgroundOpacity != null
                }
                .any()

        Log.d(TAG, "featureFound: $containsFeature in projectId ${project.id}")
        return containsFeature
    }
}
