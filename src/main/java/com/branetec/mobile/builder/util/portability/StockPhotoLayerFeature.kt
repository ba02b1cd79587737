/*
 * Flags a project as having an unsupported feature when any photo layer's content type equals
 * StockPhoto, ignoring case. It asks the ProjectValidator for the project's photo layers and drops
 * those without content or content type. It stops at the first match and logs the result with the
 * project id.
 */
package com.branetec.mobile.builder.util.portability

import android.util.Log
import com.branetec.mobile.checkout.datamodel.project.Project

/**
 * If the content type is stock item
 */
class StockPhotoLayerFeature : IProjectUnsupportedFeature {

    val TAG: String? = StockPhotoLayerFeature::class.java.simpleName

    /**
     * The feature name is the class's simple name, the same value used as the log tag.
     */
    override fun getFeatureName() : String? {
        return TAG
    }

    override fun isFeatureFound(project: Project?, projectValidator: ProjectValidator): Boolean {
        if (project == null) {
            return false
        }

        var retValue = false

        val layerList = projectValidator.getLayersOfType(project, "photo")
        val photoLayerList = layerList.filter { it.content != null && it.content.contentType != null }

        if (photoLayerList.isNotEmpty()) {
            for (layer in photoLayerList) {
                val content = layer.content
                if (content.contentType.equals("StockPhoto", ignoreCase = true)) {
                    retValue = true
                    break
                }
            }
        }

        Log.d(TAG, "featureFound: " + retValue + " in projectId " + project.id)

        return retValue
    }
}
