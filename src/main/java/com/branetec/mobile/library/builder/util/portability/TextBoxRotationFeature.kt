package com.branetec.mobile.library.builder.util.portability

import com.google.gson.Gson
import com.branetec.mobile.library.builder.books.BooksSurfaceManager
import com.branetec.mobile.library.checkout.datamodel.project.Project
import com.branetec.mobile.library.commons.logging.Logger

/**
 * Identifies text boxes in the project by checking the value of the text boxes rotation:
 * a text box with user data whose rotation is neither 0 nor 360 means the feature is found.
 */

class TextBoxRotationFeature : IProjectUnsupportedFeature {

  val TAG = TextBoxRotationFeature::class.java.simpleName

  override fun isFeatureFound(project: Project?, projectValidator: ProjectValidator): Boolean {
    if (project == null) return false
    // Serializes and re-parses the project so that removing the spine below acts on the parsed
    // object, not on the project passed in.
    val projectClone = Project.objectFromData(Gson().toJson(project))
    removeSpineFromBooks(projectClone)

    val contentLayersOfTypeText = projectValidator.getLayersOfType(projectClone, "text")
    // Only exactly 0 or 360 counts as unrotated; a rotation of 90 or -360 makes the feature found.
    // Layers without content or user data are skipped.
    val rotationSetForTextSurface = listOf(0L, 360L)
    val featureFound = contentLayersOfTypeText
            .filter { layer -> layer.content != null && layer.content.userData != null }
            .any { !rotationSetForTextSurface.contains(it.container.rotation) }
    Logger.d("featureFound: $featureFound in projectId ${project.id}")
    return featureFound
  }

  private fun removeSpineFromBooks(project: Project) {
    // Any failure here, such as no surface categories, is only logged. The check then runs with
    // the spine still present, so its text layers are checked too.
    try {
      // Get the spine surface from the project
      val spineSurface = BooksSurfaceManager.getCoverSurface(project, "center")
      // Remove the spine surface from the project
      (project.surfaceCategories[0]).removeSurface(spineSurface)
    } catch (e: Exception) {
      Logger.e(e)
    }
  }

  override fun getFeatureName(): String {
    return TAG
  }


}
