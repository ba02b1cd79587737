/*
 * Builds a two-option sort menu (date taken or date added) inside a given container and keeps it
 * in step with the sort preference stored in CommonSettingsPreferences. The init block inflates
 * the layout, styles the fonts and looks up the buttons and arrows. configureSortByButtons then
 * applies the stored choice and wires the clicks. Each selection method updates the arrows, text
 * colours and enabled flags and saves the choice. After that, a click notifies the caller's
 * listener.
 */
package com.branetec.mobile.library.ui.myphotos.local

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.library.commons.Util.FontUtils

class SortByOptionsMenu(ctx: Context?, sortByOptionsContainer: RelativeLayout, listener: View.OnClickListener) {

    var context = ctx
    var listener = listener
    private var mDateTakenBtn: Button? = null
    private var mDateAddedBtn: Button? = null
    private var mDateTakenArrow: ImageView? = null
    private var mDateAddedArrow: ImageView? = null

    /**
     * The views must be assigned before configureSortByButtons, because it dereferences them with
     * !!. The menu is added to the container only once it is fully set up.
     */
    init {
        val inflater = LayoutInflater.from(context)
        val sortByOptionsMenu =
                inflater.inflate(R.layout.date_sort_options_menu, null)
        FontUtils.setCustomFontRegular(sortByOptionsMenu.findViewById(R.id.sort_by_header))
        mDateTakenBtn = sortByOptionsMenu.findViewById(R.id.date_taken_option_button)
        mDateAddedBtn = sortByOptionsMenu.findViewById(R.id.date_added_option_button)
        FontUtils.setCustomFontRegular(mDateTakenBtn)
        FontUtils.setCustomFontRegular(mDateAddedBtn)
        mDateTakenArrow =
                sortByOptionsMenu.findViewById(R.id.date_taken_option_arrow)
        mDateAddedArrow = sortByOptionsMenu.findViewById(R.id.date_added_option_arrow)
        configureSortByButtons()
        sortByOptionsContainer.addView(sortByOptionsMenu)
    }

    private fun configureSortByButtons() {
        // The stored choice sets the initial state, and a null result here throws. Applying it
        // also writes the same value back to the preferences.
        if (CommonSettingsPreferences.isSortByDateTaken(context)!!) {
            dateTakenSelected()
        } else {
            dateAddedSelected()
        }
        val listenerView = listener
        val dateTakenListener = View.OnClickListener {
            dateTakenSelected()
            // The listener is called with a null view after the state and preference are already
            // saved, so it cannot tell which button was pressed from its argument.
            listenerView.onClick(null)
        }
        val dateAddedListener = View.OnClickListener {
            dateAddedSelected()
            listenerView.onClick(null)
        }
        mDateTakenBtn!!.setOnClickListener(dateTakenListener)
        mDateAddedBtn!!.setOnClickListener(dateAddedListener)
    }

    private fun dateAddedSelected() {
        // The active option shows its arrow, gets sfb_primary_white text and is disabled so it
        // cannot be chosen again. The other option gets app_default_color and stays clickable.
        mDateTakenArrow!!.setVisibility(View.INVISIBLE)
        mDateAddedArrow!!.setVisibility(View.VISIBLE)
        val textColorSelected = context!!.resources.getColor(R.color.app_default_color, context!!.theme)
        val textColorUnSelected = context!!.resources.getColor(R.color.sfb_primary_white, context!!.theme)
        mDateTakenBtn!!.setTextColor(textColorSelected)
        mDateAddedBtn!!.setTextColor(textColorUnSelected)
        mDateTakenBtn!!.setEnabled(true)
        mDateAddedBtn!!.setEnabled(false)
        saveSortByOption(false)
    }

    private fun dateTakenSelected() {
        mDateTakenArrow!!.setVisibility(View.VISIBLE)
        mDateAddedArrow!!.setVisibility(View.INVISIBLE)
        val textColorSelected = context!!.resources.getColor(R.color.sfb_primary_white, context!!.theme)
        val textColorUnSelected = context!!.resources.getColor(R.color.app_default_color, context!!.theme)
        mDateTakenBtn!!.setTextColor(textColorSelected)
        mDateAddedBtn!!.setTextColor(textColorUnSelected)
        mDateTakenBtn!!.setEnabled(false)
        mDateAddedBtn!!.setEnabled(true)
        saveSortByOption(true)
    }

    private fun saveSortByOption(isDateTaken: Boolean) {
        CommonSettingsPreferences.setSortByDatePreference(context, isDateTaken)
    }

}
