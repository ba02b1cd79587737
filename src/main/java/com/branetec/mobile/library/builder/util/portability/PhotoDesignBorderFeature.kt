package com.branetec.mobile.library.builder.util.portability

import com.branetec.mobile.library.checkout.datamodel.project.Project
import com.branetec.mobile.library.commons.logging.Logger

/**
 * Photo Layers contain a border object which can control the appearance of a border for the given photo.
 * Checks for a border with the content type "DesignBorder".
 */
class PhotoDesignBorderFeature : IProjectUnsupportedFeature {

	val TAG: String = PhotoDesignBorderFeature::class.java.simpleName

	override fun getFeatureName(): String = TAG

	override fun isFeatureFound(project: Project?, projectValidator: ProjectValidator): Boolean {
		if (project == null) return false
		// Only "photo" layers are scanned.
		val foundLayers = projectValidator.getLayersOfType(project, "photo")
		// This reads the layer's border, not its content. Layers without a border or border
		// contentType are dropped, and "DesignBorder" matches ignoring case.
		val featureFound = foundLayers.filter { it.border?.contentType != null }
			.any { "DesignBorder".equals(it.border?.contentType, true) }
		Logger.d("featureFound: $featureFound in projectId ${project.id}")
		return featureFound
	}
}
