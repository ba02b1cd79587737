package com.branetec.mobile.library.builder.util.portability

import com.branetec.mobile.library.checkout.datamodel.project.Project
import com.branetec.mobile.library.commons.logging.Logger

/**
 * A book spread is any pair of facing pages on an open book (for example, the
 * pages numbered 2–3). A project with paired spreads is detected through its
 * 'hasPairedSpreads' metadata entry.
 */
internal class BookSpreadFeature : IProjectUnsupportedFeature {

	/**
	 * The simple class name doubles as the feature name, so renaming the class changes what
	 * getFeatureName() reports.
	 */
	val TAG: String = BookSpreadFeature::class.java.simpleName

	override fun getFeatureName(): String = TAG

	override fun isFeatureFound(project: Project?, projectValidator: ProjectValidator): Boolean {
		if (project == null) return false

		return try {
			// The first entry named "hasPairedSpreads" (case ignored) decides; any later duplicate
			// is never read.
			project.projectMetadata.forEach {
				// Only "true" in any case gives true. A null stringValue throws here, and the
				// catch turns it into false.
				if (it.name.equals("hasPairedSpreads", ignoreCase = true)) return it.stringValue!!.toBoolean()
			}
			false
		} catch (e: Exception) {
			Logger.e(e)
			false
		}
	}
}
