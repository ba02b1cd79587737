package com.branetec.mobile.library.builder.util.portability

import com.branetec.mobile.library.checkout.datamodel.project.Project
import com.branetec.mobile.library.commons.logging.Logger

/**
 * Mask Layer items holding "KeepOutRectMask" will have a content
 * contentType of "KeepOutRectMask". Checks if the project has a mask
 * with that type in it.
 */
internal class KeepOutRectMaskFeature : IProjectUnsupportedFeature {

	val TAG: String = KeepOutRectMaskFeature::class.java.simpleName

	override fun getFeatureName(): String = TAG

	override fun isFeatureFound(project: Project?, projectValidator: ProjectValidator): Boolean {
		if (project == null) return false
		// Only "mask" layers are scanned, so a "KeepOutRectMask" contentType on any other layer
		// type is not detected.
		val foundLayers = projectValidator.getLayersOfType(project, "mask")
		// Matching ignores case. Layers without content or contentType are filtered out and never
		// count as found.
		val featureFound = foundLayers.filter { it.content?.contentType != null }
			.any { "KeepOutRectMask".equals(it.content?.contentType, true) }
		Logger.d("featureFound: $featureFound in projectId ${project.id}")
		return featureFound
	}
}
