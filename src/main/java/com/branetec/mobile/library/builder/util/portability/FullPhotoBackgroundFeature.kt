/*
 * Implements IProjectUnsupportedFeature by scanning the "background" layers that ProjectValidator
 * returns for the project and reporting whether any of them holds photo content; the result is
 * logged before it is returned.
 */
package com.branetec.mobile.library.builder.util.portability

import com.branetec.mobile.library.checkout.datamodel.project.Project
import com.branetec.mobile.library.commons.logging.Logger

/**
 * Detects full photo backgrounds: background layers whose content
 * has a contentType of "UserPhoto", "RemotePhoto" or "ImagingPhoto".
 */
internal class FullPhotoBackgroundFeature : IProjectUnsupportedFeature {

	val TAG: String = FullPhotoBackgroundFeature::class.java.simpleName

	override fun getFeatureName(): String = TAG

	override fun isFeatureFound(project: Project?, projectValidator: ProjectValidator): Boolean {
		if (project == null) return false

		val foundLayers = projectValidator.getLayersOfType(project, "background")
		// The null filter drops layers without content or contentType, and the match ignores case,
		// so "userphoto" also counts.
		val featureFound = foundLayers.filter { it.content?.contentType != null }
			.any {
				"UserPhoto".equals(it.content?.contentType, true)
					|| "ImagingPhoto".equals(it.content?.contentType, true)
					|| "RemotePhoto".equals(it.content?.contentType, true)
			}
		Logger.d("featureFound: $featureFound in projectId ${project.id}")
		return featureFound
	}

}
