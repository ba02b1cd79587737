/*
 * Shows a warning before checkout that explains what is incomplete or questionable in a project,
 * based on a map of flags whose true entries select message paragraphs. `show` stores the
 * activity's resources, sets the button labels, builds the title and message from the flags, and
 * then displays the fragment, in that order. `composeDialogContents` counts true flags to decide
 * between the generic title and a specific one. For each true flag it calls
 * `applyDialogMessageAndTitle`, which appends one paragraph to a shared `StringBuilder` and may
 * set the title. `containsProperty` turns an absent key and a false value into the same "not
 * flagged" answer.
 */
package com.branetec.mobile.library.checkout.ui.dialog

import android.content.res.Resources

import androidx.fragment.app.FragmentActivity

import com.branetec.mobile.library.R
import com.branetec.mobile.library.builder.util.ProjectUtil

class ProjectIncompleteWarningDialog : BranetecDialogFragment() {

    /**
     * Must be assigned before `composeDialogContents` runs, because `applyDialogMessageAndTitle`
     * reads strings from it; `show` assigns it first.
     */
    private lateinit var mResourceBundle: Resources

    /**
     * Sets the title only while no generic title has been fixed. Each call wraps its message in
     * newlines, so two paragraphs come out as "\nA\n\nB\n".
     */
    private fun applyDialogMessageAndTitle(isTitleSet: Boolean, dialogMessage: StringBuilder, messageId: Int, titleId: Int) {
        if (!isTitleSet) {
            setTitleTextResourceId(titleId)
        }
        dialogMessage.append("\n")
        dialogMessage.append(mResourceBundle.getString(messageId))
        dialogMessage.append("\n")
    }

    private fun composeDialogContents(projectValidationResults: Map<String, Boolean>?) {
        val dialogMessage = StringBuilder()
        // This is a local passed by value and never changed by `applyDialogMessageAndTitle`. With
        // one or zero true entries it stays false, so every applying call sets its own title and
        // the last one wins.
        var isTitleSet = false

       projectValidationResults?.let { results ->
            // check whether one or multiple errors exist. A generic title will be used if multiple errors apply
            var errorCount = 0
            // Counts every true value in the map, including keys none of the branches below
            // handle. For example, {MISSING_PHOTO_DATA=true, CONTAINS_LOWRES_IMG=true} gives a
            // count of 2, so the generic title is used and both paragraphs are appended.
            results.values.let {
                if (it.isNotEmpty()) {
                    it.forEach { isValid ->
                        if (isValid) {
                            errorCount++
                        }
                    }
                    if (errorCount > 1) {
                        setTitleTextResourceId(R.string.project_preview_dialog_generic_title)
                        isTitleSet = true
                    }
                }
            }

            when {
                // Missing photos and missing text together get one combined paragraph instead of
                // two. Because this is a `when`, only the first matching branch adds text.
                results.containsProperty(ProjectUtil.PROJECT_MISSING_PHOTO_DATA) && results.containsProperty(ProjectUtil.PROJECT_MISSING_USER_TEXT) -> {
                    applyDialogMessageAndTitle(isTitleSet, dialogMessage, R.string.project_empty_photobox_and_text_areas, R.string.project_preview_dialog_generic_title)
                }
                results.containsProperty(ProjectUtil.PROJECT_MISSING_PHOTO_DATA) -> {
                    applyDialogMessageAndTitle(isTitleSet, dialogMessage, R.string.project_preview_empty_box_warning_text, R.string.project_preview_empty_box_warning_title)
                }
                results.containsProperty(ProjectUtil.PROJECT_MISSING_USER_TEXT)-> {
                    applyDialogMessageAndTitle(isTitleSet, dialogMessage, R.string.project_preview_empty_text_area_message, R.string.project_preview_missing_text_title)
                }
            }
            // The checks from here on are independent `if`s, so each true flag adds its own
            // paragraph after the missing-content paragraph.
            if (results.containsProperty(ProjectUtil.PROJECT_CONTAINS_LOWRES_IMG)) {
                applyDialogMessageAndTitle(isTitleSet, dialogMessage, R.string.project_preview_lowres_images_detected, R.string.project_preview_low_res_title)
            }
            if (results.containsProperty(ProjectUtil.PROJECT_CONTAINS_SAMPLE_USER_TEXT)) {
                applyDialogMessageAndTitle(isTitleSet,dialogMessage, R.string.project_preview_sample_text_dialog_message, R.string.project_preview_sample_text_dialog_title)
            }
            if (results.containsProperty(ProjectUtil.PROJECT_MISSING_SPINE_TEXT)) {
                applyDialogMessageAndTitle(isTitleSet,dialogMessage, R.string.project_preview_empty_spine_area_message, R.string.project_preview_missing_text_title)
            }
        }
        // With a null or all-false map the message is set to an empty string.
        setMessageTextString(dialogMessage.toString())
    }

    /**
     * Returns true only when the key is present and its value is true; a missing key and a false
     * value both give false.
     */
    private fun Map<String, Boolean>.containsProperty(propertyKey: String): Boolean {
        if (this.containsKey(propertyKey)) {
            return this[propertyKey] == true
        }
        return false
    }

    private fun setDialogButtons(upsellAvailable: Boolean) {
        // When upsell is available, the primary label becomes a continue prompt instead of the
        // add-to-cart option. The secondary label is the same in both cases.
        if (upsellAvailable) {
            setPrimaryButtonTextResourceId(R.string.sfb_continue_btn_title)
        } else {
            setPrimaryButtonTextResourceId(R.string.project_preview_missing_images_add_to_cart_option)
        }
        setSecondaryButtonTextResourceId(R.string.project_preview_missing_images_continue_option)
    }

    fun show(activity: FragmentActivity?, dialogProps: Map<String, Boolean>?, upsellAvailable: Boolean) {
        // A null activity makes the whole call a no-op, with no resources stored and nothing
        // shown.
        activity?.let {
            mResourceBundle = it.resources
            setDialogButtons(upsellAvailable)
            composeDialogContents(dialogProps)
            show(it.supportFragmentManager, "ProjectIncompleteWarningDialog")
        }
    }
}
