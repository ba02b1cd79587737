/*
 * Flags a project when any photo layer, gathered through ProjectValidator.getLayersOfType, has a
 * journalCore value in its content's user data that is set and not empty.
 */
package com.branetec.mobile.library.builder.util.portability

import com.branetec.mobile.library.checkout.datamodel.project.Project
import com.branetec.mobile.library.commons.logging.Logger

class PhotoJournalCoreFeature : IProjectUnsupportedFeature {

    val TAG: String = PhotoJournalCoreFeature::class.java.simpleName

    override fun isFeatureFound(project: Project?, projectValidator: ProjectValidator): Boolean {
        if (project == null) {
            return false
        }
        // Layers whose content, user data or journalCore is null are dropped here, so the check
        // below reads them without null guards.
        val photoLayers = projectValidator.getLayersOfType(project, "photo")
                .filter { it.content?.userData?.journalCore != null }

        val stockPhotoFound = photoLayers.any {
            it.content.userData.journalCore != ""
        }

        Logger.d("featureFound: $stockPhotoFound in projectId ${project.id}")
        return stockPhotoFound
    }

    override fun getFeatureName(): String {
        return TAG
    }
}
