package com.branetec.mobile.library.builder.util.portability

import com.branetec.mobile.library.checkout.datamodel.project.Project
import com.branetec.mobile.library.commons.logging.Logger

/**
 * grid is a type of an overlay.
 * Checks if the project contains an overlay with the GridOverlay contentType
 */
internal class GridOverlayFeature : IProjectUnsupportedFeature {

	val TAG: String = GridOverlayFeature::class.java.simpleName

	override fun getFeatureName(): String = TAG

	override fun isFeatureFound(project: Project?, projectValidator: ProjectValidator): Boolean {
		if (project == null) return false

		// Only "overlay" layers are scanned. An empty result means not found.
		val foundLayers = projectValidator.getLayersOfType(project, "overlay")

		// Case is ignored, so "gridoverlay" also matches. A null contentType never matches.
		val featureFound = foundLayers.filter { it.content?.contentType != null }
			.any { "GridOverlay".equals(it.content?.contentType, true) }
		Logger.d("featureFound: $featureFound in projectId ${project.id}")
		return featureFound
	}
}
