package com.branetec.mobile.ui.shop.filter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.branetec.mobile.component.cards.facet.CardTypeFacet
import com.branetec.mobile.component.cards.facet.ColorFacet
import com.branetec.mobile.component.cards.facet.Facet
import com.branetec.mobile.component.cards.filter.CardsFilter
import com.branetec.mobile.component.cards.filter.ColorFilter
import com.branetec.mobile.component.cards.filter.Filter
import com.branetec.mobile.library.R
import com.branetec.mobile.library.commons.Util.DisplayMetricsUtil
import com.branetec.mobile.library.commons.Util.FontUtils
import com.branetec.mobile.library.commons.logging.Logger

import de.hdodenhof.circleimageview.CircleImageView

class FilterAdapter(var facet: Facet<out Filter>, var onFilterSelect: () -> Unit) :
    RecyclerView.Adapter<FilterAdapter.FiltersAdapterVH>() {

    inner class FiltersAdapterVH(v: View) : RecyclerView.ViewHolder(v) {
        val filterCheckBox: CheckBox = v.findViewById(com.branetec.mobile.R.id.filter_list_item_checkbox)
        val filterColorOption: CircleImageView = v.findViewById(com.branetec.mobile.R.id.filter_list_item_color_option)
    }

    /**
     * Only called for ColorFacet items, and every filter there must be a ColorFilter or the cast
     * throws ClassCastException. Invalid color filters keep their cell but hide both views.
     */
    private fun bindColorFilters(holder: FiltersAdapterVH, filter: Filter) {
        val colorFilter = filter as ColorFilter

        if (colorFilter.isValid()) {

            // Set the color of the CircleImageView based on the filter name
            if (colorFilter.isMultiColor()) {
                holder.filterColorOption.setImageDrawable(getMultiColorIcon(holder.itemView.context))
            } else {
                // If filterName cannot be parsed, the error is logged and the swatch image is left
                // as it was, so the bind does not fail.
                try {
                    // Parse the color string from the filter name
                    holder.filterColorOption.setImageDrawable(ColorDrawable(Color.parseColor(filter.getFilterName())))
                } catch (e: Exception) {
                    Logger.e(e, "Exception parsing color ${filter.getFilterName()}")
                }
            }


            // Determine if there is only one filter in the facet
            val isSingleFilter = facet.filters.size == 1

            // A single filter cannot be toggled
            holder.filterColorOption.isEnabled = !isSingleFilter

            // Apply the border based on the color and selection state
            if (colorFilter.isWhite()) {
                // White swatches keep a 2dp border in both states, and selection changes only its
                // colour. A facet with a single filter is drawn as selected whatever isSelected
                // says.
                val borderColor = if (filter.isSelected || isSingleFilter) {
                    holder.itemView.context.getColor(R.color.app_default_color)
                } else {
                    holder.itemView.context.getColor(R.color.dark_grey_divider)
                }

                holder.filterColorOption.borderColor = borderColor
                holder.filterColorOption.borderWidth =
                    DisplayMetricsUtil.dpToPixel(holder.itemView.context, 2)
            } else {
                // Default border color for non-white colors
                holder.filterColorOption.borderColor =
                    holder.itemView.context.getColor(R.color.app_default_color)
                // Non-white swatches show selection by border width alone: 2dp when selected, 0
                // otherwise.
                holder.filterColorOption.borderWidth =
                    if (filter.isSelected || isSingleFilter) DisplayMetricsUtil.dpToPixel(
                        holder.itemView.context, 2
                    ) else DisplayMetricsUtil.dpToPixel(holder.itemView.context, 0)
            }

            // Handle click events for selection
            holder.filterColorOption.setOnClickListener { view: View ->
                if (filter.isSelected) {
                    // The click updates the view directly instead of rebinding, so it must follow
                    // the same rules as the bind above: white swatches change colour, others
                    // change width.
                    filter.isSelected = false
                    // Remove border based on the color after deselection
                    if (colorFilter.isWhite()) {
                        (view as CircleImageView).borderColor =
                            holder.itemView.context.getColor(R.color.dark_grey_divider)
                    } else {
                        (view as CircleImageView).borderWidth = 0
                    }
                } else {
                    filter.isSelected = true
                    // Apply border based on the color after selection
                    if (colorFilter.isWhite()) {
                        (view as CircleImageView).borderColor =
                            holder.itemView.context.getColor(R.color.app_default_color)
                    } else {
                        (view as CircleImageView).borderWidth =
                            DisplayMetricsUtil.dpToPixel(holder.itemView.context, 2)
                    }
                }
                // Runs on every toggle, after isSelected has been updated.
                onFilterSelect()
            }

            // Hide the checkbox since this is a color filter
            holder.filterCheckBox.visibility = View.GONE
            // Make the color option visible
            holder.filterColorOption.visibility = View.VISIBLE
        } else {
            holder.filterColorOption.visibility = View.GONE
            holder.filterCheckBox.visibility = View.GONE
        }
    }

    private fun bindFilters(holder: FiltersAdapterVH, filter: Filter) {
        // Set the text of the checkbox to the filter's name
        if (facet is CardTypeFacet) {
            // CardTypeFacet filters use the name from CardsFilter.getName, which takes a Context.
            // Other facets show the raw filterName.
            holder.filterCheckBox.text =
                (filter as CardsFilter).getName(holder.itemView.context)
        } else {
            holder.filterCheckBox.text = filter.getFilterName()
        }

        // Make the checkbox visible
        holder.filterCheckBox.visibility = View.VISIBLE

        // Hide the color option since this is not a color filter
        holder.filterColorOption.visibility = View.GONE

        // Check if the current facet has only one filter
        val isSingleFilter = facet.filters.size == 1

        // Detach the previous binding's listener before updating the checked state
        holder.filterCheckBox.setOnCheckedChangeListener(null)

        // Set the checkbox state based on whether it's a single filter or a multi-filter
        if (isSingleFilter) {
            // For a single filter, just show it as checked and disable the checkbox
            holder.filterCheckBox.isEnabled = false  // Prevent unchecking
            // A lone filter is shown checked even when filter.isSelected is false. Disabling the
            // checkbox stops it from being unchecked.
            holder.filterCheckBox.isChecked = true // Ensure it's always checked
        } else {
            // For multiple filters, allow the user to select/deselect
            holder.filterCheckBox.isEnabled = true
            holder.filterCheckBox.isChecked = filter.isSelected // Reflect the selection state
        }

        // Keep the filter's selected state in sync with the checkbox
        holder.filterCheckBox.setOnCheckedChangeListener { _, isChecked: Boolean ->
            filter.isSelected = isChecked // Update the isSelected state based on checkbox state
            onFilterSelect() // Notify that the selection changed
        }
    }

    /**
     * Builds a left-to-right gradient from multi_color_filter_option, in array order.
     * Color.parseColor throws IllegalArgumentException on a malformed entry, and nothing here
     * catches it. setSize gives the drawable an intrinsic size, since a gradient has none of its
     * own.
     */
    private fun getMultiColorIcon(context: Context): GradientDrawable {
        val colors = context.resources.getStringArray(R.array.multi_color_filter_option)
        val colorInts = mutableListOf<Int>()

        // Convert each color string to an integer
        colors.forEach { colorString ->
            colorInts.add(Color.parseColor(colorString))
        }

        // Create the gradient drawable
        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colorInts.toIntArray())

        // Set the desired width and height for the drawable
        gradientDrawable.setSize(
            context.resources.getDimensionPixelSize(R.dimen.filter_item_color_selector_width),
            context.resources.getDimensionPixelSize(R.dimen.filter_item_color_selector_height)
        )
        return gradientDrawable
    }

    override fun getItemCount(): Int {
        return facet.filters.size
    }

    /**
     * Filters of a ColorFacet render as swatches, and all others as checkboxes. The checkbox font
     * is set in both cases, even when it is hidden.
     */
    override fun onBindViewHolder(holder: FiltersAdapterVH, position: Int) {
        val filter = facet.filters[position]

        if (facet is ColorFacet) {
            bindColorFilters(holder, filter)
        } else {
            bindFilters(holder, filter)
        }

        //Update the Font to Regular
        FontUtils.setCustomFontRegular(holder.filterCheckBox)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FiltersAdapterVH {
        val view = LayoutInflater.from(parent.context).inflate(com.branetec.mobile.R.layout.filter_item_layout, null)
        return FiltersAdapterVH(view)
    }
}
