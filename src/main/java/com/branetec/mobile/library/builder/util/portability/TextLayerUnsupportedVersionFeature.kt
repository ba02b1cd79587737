package com.branetec.mobile.library.builder.util.portability

import com.branetec.mobile.library.checkout.datamodel.project.Project

/**
 * This feature checks if content within the project contains any Text Layer object that has a version value
 * which is not supported by the client.
 * Supported text layer version : "2.0"
 */
class TextLayerUnsupportedVersionFeature : IProjectUnsupportedFeature {
  val TAG = TextLayerUnsupportedVersionFeature::class.java.simpleName

  override fun getFeatureName(): String  = TAG

  /**
   * Every text layer must have exactly "2.0" as its version. A null version counts as unsupported,
   * and a project without text layers gives false.
   */
  override fun isFeatureFound(project: Project?, projectValidator: ProjectValidator): Boolean {
    if (project == null) return false

    // Get all text layers
    val textLayers = projectValidator.getLayersOfType(project, "text")

    // If we find any text layer that has a version value different from the supported version, the feature is found
    return textLayers.any { layer -> layer.version != "2.0" }
  }
}
