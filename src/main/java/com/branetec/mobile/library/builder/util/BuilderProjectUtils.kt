/*
 * Resets a project in place so it can serve as the base for a new one. It adds reporting metadata
 * naming the source project and the "CREATE_ANOTHER" cross-sell path, and removes cart-quantity
 * metadata. It then clears the id, state and order id, along with each photo and text layer's user
 * content. A null project is left untouched.
 */
package com.branetec.mobile.library.builder.util

import android.content.Context

import com.branetec.mobile.library.builder.util.portability.ProjectValidator
import com.branetec.mobile.library.checkout.datamodel.project.Metadata
import com.branetec.mobile.library.checkout.datamodel.project.Project
import com.branetec.mobile.library.checkout.internal.biz.AddToCartHelper

class BuilderProjectUtils {

    fun prepareProjectToCreateAnother(context: Context, project: Project?) {
        project?.apply {
            // Reporting metadata for the new project
            val sourceProjectId = Metadata().apply {
                name = "sourceProjectId"
                type = "Reporting"
                // This reads the id before it is nulled below, so the metadata has to be added
                // first; a missing id is recorded as "unknown".
                value = getId() ?: "unknown"
            }
            addProjectMetadata(sourceProjectId)

            val crossSell = Metadata().apply {
                name = "crossSellPath"
                type = "Reporting"
                value = "CREATE_ANOTHER"
            }
            addProjectMetadata(crossSell)

            AddToCartHelper().removeAddUpdateQuantityMetadata(this)

            // Remove identifiers
            id = null
            state = null
            orderId = 0

            // Remove user-specific photos/text
            val projectValidor = ProjectValidator(context)

            // Layers are chosen by the type strings "photo" and "text", and only their userData is
            // cleared.
            val photoLayers = projectValidor.getLayersOfType(this, "photo")
            photoLayers.forEach {
                it.content.userData.photoData = null
                it.content.userData.assetId = null
            }

            val textLayers = projectValidor.getLayersOfType(this, "text")
            textLayers.forEach {
                // Each text layer gets a fresh empty list rather than null.
                it.content.userData.linesOfText = ArrayList()
            }
        }
    }
}
