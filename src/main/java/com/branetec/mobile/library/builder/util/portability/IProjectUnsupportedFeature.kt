package com.branetec.mobile.library.builder.util.portability

import com.branetec.mobile.library.checkout.datamodel.project.Project

/**
 * A project feature that can be detected by scanning a [Project].
 */
interface IProjectUnsupportedFeature {

	/**
	 * Returns the name of the feature.
	 */
	fun getFeatureName(): String

	/**
	 * Scans the project for the given feature.
	 *
	 * @param project A [Project]
	 * @param projectValidator Used to look up the layers of the project.
	 * @return True if the feature was found, otherwise false.
	 */
	fun isFeatureFound(project: Project?, projectValidator: ProjectValidator): Boolean
}
