/*
 * Implements IProjectUnsupportedFeature by checking the userData rotation of each "photo" layer
 * against a fixed list of right-angle values; it logs nothing.
 */
package com.branetec.mobile.library.builder.util.portability

import com.branetec.mobile.library.checkout.datamodel.project.Project

/**
 * Detects photo layers whose rotation is not one of the values on a 90 degree angle.
 */
class PhotoBoxUnsupportedRotationFeature : IProjectUnsupportedFeature {

	val TAG: String = PhotoBoxUnsupportedRotationFeature::class.java.simpleName

	override fun getFeatureName(): String = TAG

	override fun isFeatureFound(project: Project?, projectValidator: ProjectValidator): Boolean {
		if (project == null) return false
		val foundLayers = projectValidator.getLayersOfType(project, "photo")
		val supportedRotationValues = listOf<Long>(0, 90, 180, 270, 360)
		// Layers without userData are skipped, but a null rotation is flagged because the list
		// holds no null; -90 and 45 are flagged too, while 360 passes.
		return foundLayers.filter { it.content?.userData != null }
			.any { !supportedRotationValues.contains(it.content?.userData?.rotation) }
	}
}
