/*
 * Flags a project in which a text layer with content and user data sits at a rotation other than 0
 * or 360. It serializes the project to JSON with Gson and rebuilds a separate object through
 * Project.objectFromData. It then removes the spine surface from that copy and asks the
 * ProjectValidator for the copy's text layers, so the spine is never checked and the caller's
 * project keeps it.
 */
package com.branetec.mobile.builder.util.portability

import android.util.Log
import com.google.gson.Gson
import com.branetec.mobile.builder.books.BooksSurfaceManager
import com.branetec.mobile.checkout.datamodel.project.Project

/**
 * If a text layer is rotated to an angle other than 0 or 360
 */
class TextBoxRotationFeature : IProjectUnsupportedFeature {

    val TAG: String? = TextBoxRotationFeature::class.java.simpleName

    override fun getFeatureName() : String? {
        return TAG
    }

    override fun isFeatureFound(project: Project?, projectValidator: ProjectValidator): Boolean {
        if (project == null) {
            return false
        }

        var retValue = false

        val projectTemp = Project.objectFromData(Gson().toJson(project))         //creating deep copy

        removeSpineFromBooks(projectTemp)

        val layerList = projectValidator.getLayersOfType(projectTemp, "text")

        // Only exactly 0 and 360 pass, so a rotation of -360 or 720 still counts as rotated.
        val expectedRotation = listOf(0L, 360L)
        val textLayers = layerList.filter { it.content != null && it.content.userData != null }

        if (textLayers.isNotEmpty()) {
            for (layerItem in textLayers) {
                val container = layerItem.container
                if(!expectedRotation.contains(container.rotation)) {
                    retValue = true
                    break
                }
            }
        }

        Log.d(TAG, "featureFound: " + retValue + " in projectId " + project.id)
        return retValue
    }

    /**
     * Removes the spine (the cover's center surface) from the first surface category.
     */
    private fun removeSpineFromBooks(project: Project) {
        //Remove Spine
        try {
            // Any failure here, such as a project with no surface categories, is caught and
            // printed, so the check then runs on the copy with its spine still present.
            val spineSurface = BooksSurfaceManager.getCoverSurface(project, "center")
            val surfaceCategory = project.surfaceCategories.get(0)
            surfaceCategory.removeSurface(spineSurface)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
