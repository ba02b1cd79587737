/*
 * Reports whether any photo layer in a project carries a journalCore value that is neither null
 * nor empty. It gets the photo layers from ProjectValidator.getLayersOfType, and its feature name
 * is the class's simple name.
 */
package com.branetec.mobile.builder.util.portability

import android.util.Log
import com.branetec.mobile.checkout.datamodel.project.Project

class PhotoJournalCoreFeature : IProjectUnsupportedFeature {
    val TAG: String? = PhotoJournalCoreFeature::class.java.simpleName

    override fun getFeatureName(): String? {
        return TAG
    }

    override fun isFeatureFound(project: Project?, projectValidator: ProjectValidator): Boolean {
        if (project == null) {
            return false
        }
        val layers = projectValidator.getLayersOfType(project, "photo")
        val journalCoreLayers = layers.filter { it.content?.userData?.journalCore != null }
        val photoHasJournalCore =
            journalCoreLayers.any { !it.content.userData.journalCore.isNullOrEmpty() }
        val featureFound = photoHasJournalCore
        Log.d(TAG, "featureFound: $featureFound in projectId ${project.id}")
        return featureFound
    }
}
