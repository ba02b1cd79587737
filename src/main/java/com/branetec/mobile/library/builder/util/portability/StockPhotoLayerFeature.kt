/*
 * Flags a project that contains any photo layer whose content type is "StockPhoto", ignoring case.
 * The photo layers are gathered through ProjectValidator.getLayersOfType.
 */
package com.branetec.mobile.library.builder.util.portability

import com.branetec.mobile.library.checkout.datamodel.project.Project
import com.branetec.mobile.library.commons.logging.Logger

class StockPhotoLayerFeature : IProjectUnsupportedFeature {

    val TAG: String = StockPhotoLayerFeature::class.java.simpleName

    override fun isFeatureFound(project: Project?, projectValidator: ProjectValidator): Boolean {
        if (project == null) {
            return false
        }
        // Layers with null content or a null content type are dropped first, so the any check
        // reads them safely. A type of "stockphoto" also matches.
        val photoLayers = projectValidator.getLayersOfType(project, "photo")
                .filter {it.content != null && it.content.contentType != null }

        val stockPhotoFound = photoLayers.any {it.content.contentType.equals("StockPhoto", true)}

        Logger.d("featureFound: $stockPhotoFound in projectId ${project.id}")
        return stockPhotoFound
    }

    override fun getFeatureName(): String {
        return TAG
    }
}
