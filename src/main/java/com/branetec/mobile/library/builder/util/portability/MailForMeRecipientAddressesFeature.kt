package com.branetec.mobile.library.builder.util.portability

import com.branetec.mobile.library.checkout.datamodel.project.Project
import com.branetec.mobile.library.checkout.datamodel.project.TextLayerItem
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter
import com.branetec.mobile.library.commons.logging.Logger

/**
 * Detects projects with commerce options where "RecipientAddress" is found as one of the text box types.
 * A found feature is also reported as an app event.
 */
class MailForMeRecipientAddressesFeature : IProjectUnsupportedFeature {
	val TAG: String = MailForMeRecipientAddressesFeature::class.java.simpleName

	override fun getFeatureName(): String {
		return TAG
	}

	override fun isFeatureFound(project: Project?, projectValidator: ProjectValidator): Boolean {
		// Projects without surface categories, or with null or empty commerce options, return
		// false before any layers are scanned.
		if (project?.surfaceCategories == null || project.commerceOptions == null || project.commerceOptions!!.isEmpty()) {
			return false
		}

		val foundLayers = projectValidator.getLayersOfType(project, "text")
		val featureFound = foundLayers.any {
			// Unlike the other checks, this match is case-sensitive and only applies to
			// TextLayerItem instances.
			it is TextLayerItem && it.textBoxType == "RecipientAddress"
		}
		Logger.d(TAG, "featureFound: $featureFound in projectId ${project.id}")

		// Reporting is a side effect of detection, so every call that finds the feature sends
		// another event.
		if (featureFound) {
			SplunkReporter.getInstance().reportAppEvent(
				"MailForMeProjectPortability",
				MailForMeRecipientAddressesFeature::class.java.name,
				"projectId=${project.id}")
		}

		return featureFound
	}
}
