/*
 * Collects where a project's images failed validation and turns that into a localized message for
 * the user and a string for reporting. Each call to invalidImageFound reports one bad image. The
 * first call fills in the project's name, type and id, and that type decides whether the failure
 * is recorded as a page or photo number or as a category name. getErrorMessage picks a template by
 * the same type. When no location was recorded, it falls back to the gifts template, which needs
 * only the project name.
 */
package com.branetec.mobile.library.checkout.internal.exception.image

import android.content.Context
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.datamodel.project.Project
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory

data class ImageErrorData(
        var projectName: String = "",
        var projectType: String = "",
        var projectId: String = "",
        val surfaceErrorLocations: MutableCollection<String> = mutableListOf(),
        val surfaceCategoryErrorLocations: MutableCollection<String> = mutableListOf(),
        val reportingMap: MutableMap<String, String> = mutableMapOf())
{
    /**
     * These status strings are passed in as imageStatus and stored as values in reportingMap.
     * Nothing in this class checks them.
     */
    companion object {
        const val MISSING_IMAGE = "missing_image"
        const val UNSUPPORTED_IMAGE = "unsupported_image"
        const val VALID = "valid"
        const val INVALID = "invalid"
        const val INVALID_WIDTH_HEIGHT_IMAGE = "invalid_width_height"
    }

    private fun getBooksErrorMessage(ctx: Context): String {
        if (surfaceErrorLocations.isEmpty()) {
            return getGenericErrorMessage(ctx)
        }
        val errorString = ctx.getString(R.string.sf_error_image_books)
        // joinToString uses ", " by default, so ["Front Cover", "3"] becomes "Front Cover, 3". The
        // template takes the locations first and the project name second.
        return String.format(errorString, surfaceErrorLocations.joinToString(), this.projectName)
    }

    private fun getCardsErrorMessage(ctx: Context): String {
        if (surfaceCategoryErrorLocations.isEmpty()) {
            return getGenericErrorMessage(ctx)
        }
        val errorString = ctx.getString(R.string.sf_error_image_cards)
        // Unlike books and prints, category names are joined with "|".
        return String.format(errorString, surfaceCategoryErrorLocations.joinToString("|"), this.projectName)
    }

    private fun getGenericErrorMessage(ctx: Context): String {
        // Unknown project types reuse the gifts template, so they show the same text as gifts.
        return getGiftsErrorMessage(ctx)
    }

    private fun getGiftsErrorMessage(ctx: Context): String {
        val errorString = ctx.getString(R.string.sf_error_image_gifts)
        return String.format(errorString, this.projectName)
    }

    private fun getPrintsErrorMessage(ctx: Context): String {
        if (surfaceErrorLocations.isEmpty()) {
            return getGenericErrorMessage(ctx)
        }
        val errorString = ctx.getString(R.string.sf_error_image_prints)
        return String.format(errorString, surfaceErrorLocations.joinToString(), this.projectName)
    }

    val reportMessage: String
        get() {
            // An empty map yields "" instead of "{}".
            return if (reportingMap.isNotEmpty()) {
                reportingMap.toString()
            } else {
                ""
            }
        }

    /**
     * In the "cover" category, index 0 becomes "Front Cover" and 2 "Back Cover"; any other index,
     * in any category, becomes its 1-based number, so 1 becomes "2".
     */
    private fun updateBooksLocation(surfaceCategory: SurfaceCategory, surfaceIndex: Int, imageStatus: String) {
        // Formatting with "%s" just returns the number, so index 4 becomes "5".
        var surfaceName = "%s".format((surfaceIndex + 1).toString()) // Pages start at 1
        if (surfaceCategory.categoryName == "cover") {
            when(surfaceIndex) {
                0 -> surfaceName = "Front Cover"
                2 -> surfaceName = "Back Cover"
            }
        }
        // Only the first failure on a surface is kept; later statuses for the same surface neither
        // add an entry nor overwrite it.
        if (!surfaceErrorLocations.contains(surfaceName)) {
            surfaceErrorLocations.add(surfaceName)
            reportingMap[surfaceName] = imageStatus
        }
    }

    private fun updateCardsLocation(surfaceCategory: SurfaceCategory, imageStatus: String) {
        // Locations are keyed by category name, so several bad images in one category produce one
        // entry with the first status.
        if (!surfaceCategoryErrorLocations.contains(surfaceCategory.categoryName)) {
            surfaceCategoryErrorLocations.add(surfaceCategory.categoryName)
            reportingMap[surfaceCategory.categoryName] = imageStatus
        }
    }

    private fun updatePrintsLocation(surfaceIndex: Int, imageStatus: String) {
        val surfaceName = "%s".format((surfaceIndex + 1).toString()) // Photos start at 1
        if (!surfaceErrorLocations.contains(surfaceName)) {
            surfaceErrorLocations.add(surfaceName)
            reportingMap[surfaceName] = imageStatus
        }
    }

    fun getErrorMessage(context: Context): String
    {
        return when (this.projectType) {
            "prints" -> getPrintsErrorMessage(context)
            "books" -> getBooksErrorMessage(context)
            "cards" -> getCardsErrorMessage(context)
            "gifts" -> getGiftsErrorMessage(context)
            else -> getGenericErrorMessage(context)
        }
    }

    /**
     * Each field is set only while it is still empty, so the first project reported fixes all
     * three. Later calls with another project reuse the first project's type.
     */
    fun invalidImageFound(project: Project, surfaceCategory: SurfaceCategory, imageStatus: String, surfaceIndex: Int) {
        if (this.projectName.isEmpty()) {
            this.projectName = project.projectName
        }

        if (this.projectType.isEmpty()) {
            this.projectType = project.projectType.group
        }

        if (this.projectId.isEmpty()) {
            this.projectId = project.id
        }

        // No else branch: for "gifts" or any other group, the failure changes nothing, and
        // getErrorMessage falls back to the gifts template.
        when (this.projectType) {
            "prints" -> updatePrintsLocation(surfaceIndex, imageStatus)
            "books" -> updateBooksLocation(surfaceCategory, surfaceIndex, imageStatus)
            "cards" -> updateCardsLocation(surfaceCategory, imageStatus)
        }
    }
}
