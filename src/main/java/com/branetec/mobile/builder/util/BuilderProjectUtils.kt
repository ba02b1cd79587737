/*
 * Prepares a project to be started again as a new copy by changing it in place. It adds two
 * "Reporting" metadata entries, one holding the source project id and one marking the path, then
 * removes the add/update-quantity metadata. It then clears the id, state and order id, and empties
 * the user content of photo and text layers. A null project is left alone.
 */
package com.branetec.mobile.builder.util

import com.branetec.mobile.builder.util.portability.ProjectValidator
import com.branetec.mobile.checkout.datamodel.project.Metadata
import com.branetec.mobile.checkout.datamodel.project.Project
import com.branetec.mobile.checkout.internal.biz.AddToCartHelper

/**
 * Provides utility methods to allow builder to perform project cleanup for
 * Create Another.
 */
class BuilderProjectUtils {
    /**
     * @param project Project to clean up for Create Another.
     */
    fun prepareProjectToCreateAnother(project: Project?) {
        if (null == project) {
            return
        }
        // This entry must be added before the id is cleared further down, so that it records the
        // old id; when the id is already null it records "unknown".
        project.addProjectMetadata(Metadata().apply {
            name = "sourceProjectId"
            type = "Reporting"
            value = project.id ?: "unknown"
        })
        project.addProjectMetadata(Metadata().apply {
            name = "crossSellPath"
            type = "Reporting"
            value = "CREATE_ANOTHER"
        })
        val helper = AddToCartHelper()
        helper.removeAddUpdateQuantityMetadata(project)
        project.id = null
        project.state = null
        project.orderId = 0
        val validator = ProjectValidator()
        // Only the user data is cleared, so the layers themselves stay in the project and remain
        // as empty slots to fill again.
        val photoLayers = validator.getLayersOfType(project, "photo")
        for (layer in photoLayers) {
            layer.content.userData.photoData = null
            layer.content.userData.assetId = null
        }
        val textLayers = validator.getLayersOfType(project, "text")
        for (layer in textLayers) {
            layer.content.userData.linesOfText = ArrayList()
        }
    }
}
