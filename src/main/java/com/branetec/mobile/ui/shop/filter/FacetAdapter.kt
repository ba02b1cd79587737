/*
 * Shows one row per facet: the facet's display name in the regular custom font, and a nested
 * RecyclerView that lists that facet's filters in a grid. The column count of each grid depends on
 * the facet id, and a FilterAdapter built for that facet fills it. The same onFilterSelect
 * callback goes to every inner adapter, so a selection change in any facet reaches one listener.
 */
package com.branetec.mobile.ui.shop.filter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.branetec.mobile.R
import com.branetec.mobile.component.cards.facet.Facet
import com.branetec.mobile.component.cards.filter.Filter
import com.branetec.mobile.library.commons.Util.FontUtils

class FacetAdapter(var facets: List<Facet<out Filter>>, var onFilterSelect: () -> Unit) :
    RecyclerView.Adapter<FacetAdapter.FacetAdapterVH>() {

    inner class FacetAdapterVH(v: View) : RecyclerView.ViewHolder(v) {
        var titleView: TextView = v.findViewById(R.id.facet_title)
        var facetFilterList: RecyclerView = v.findViewById(R.id.facet_filter_list)
    }

    /**
     * Maps the facet id to a column count. For example, "color" gets 7 columns and "photoboxCount"
     * gets 5, while unknown ids fall back to 2.
     */
    private fun getLayoutManagerByFilter(context: Context, facet: Facet<out Filter>): RecyclerView.LayoutManager {
        return when (facet.id) {
            "photoboxCount" -> GridLayoutManager(context, 5)
            "photoOrientation" -> GridLayoutManager(context, 3)
            "dieCut" -> GridLayoutManager(context, 2)
            "color" -> GridLayoutManager(context, 7)
            "cardTypeFilterName" -> GridLayoutManager(context, 2)
            else -> GridLayoutManager(context, 2) // Default to 2 columns
        }
    }

    override fun getItemCount(): Int {
        return facets.size
    }

    /**
     * Each bind builds a new layout manager and a new FilterAdapter, so a recycled row never keeps
     * the previous facet's grid or filters.
     */
    override fun onBindViewHolder(holder: FacetAdapterVH, position: Int) {
        val facet = facets[position]
        holder.titleView.text = facet.getDisplayName(holder.itemView.context)
        FontUtils.setCustomFontRegular(holder.titleView)

        // Set up the filter list with the appropriate layout manager
        holder.facetFilterList.layoutManager = getLayoutManagerByFilter(holder.itemView.context, facet)

        // Set the adapter for the inner RecyclerView
        holder.facetFilterList.adapter = FilterAdapter(facet, onFilterSelect)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FacetAdapterVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.facet_item_layout, null)
        return FacetAdapterVH(view)
    }
}
