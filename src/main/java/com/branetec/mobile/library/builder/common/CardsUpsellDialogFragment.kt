package com.branetec.mobile.library.builder.common

import android.widget.TextView
import com.branetec.mobile.library.R

/**
 * The additional upsell dialog of the cards builders: the same dialog, with the cards text about
 * saved projects.
 */
class CardsUpsellDialogFragment : AdditionalUpsellDialogFragment() {

    override fun setSavedProjectText(savedProjectText: TextView) {
        savedProjectText.setText(R.string.takeover_saved_projects_card)
    }
}
