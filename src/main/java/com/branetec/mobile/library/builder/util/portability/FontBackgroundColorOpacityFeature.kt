/*
 * Implements IProjectUnsupportedFeature by asking the ProjectValidator for the project's "text"
 * layers and reporting true once any layer's content userData has a non-null backgroundColor or
 * backgroundOpacity; the result is logged before it is returned.
 */
package com.branetec.mobile.library.builder.util.portability

import com.branetec.mobile.library.checkout.datamodel.project.Project
import com.branetec.mobile.library.commons.logging.Logger

/**
 * Detects text layers whose user data sets a background color or a background opacity.
 */
internal class FontBackgroundColorOpacityFeature : IProjectUnsupportedFeature {

	val TAG: String = FontBackgroundColorOpacityFeature::class.java.simpleName

	override fun getFeatureName(): String = TAG

	override fun isFeatureFound(project: Project?, projectValidator: ProjectValidator): Boolean {
		if (project == null) return false

		val foundLayers = projectValidator.getLayersOfType(project, "text")

		// A layer with no content or no userData falls through the elvis to false, and any stops
		// at the first match.
		val featureFound = foundLayers.any { layer ->
			layer.content?.userData?.let {
				(it.backgroundColor != null) || (it.backgroundOpacity != null)
			} ?: false
		}
		Logger.d("featureFound: $featureFound in projectId ${project.id}")
		return featureFound
	}
}
