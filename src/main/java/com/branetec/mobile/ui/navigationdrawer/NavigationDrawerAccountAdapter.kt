/*
 * Shows a list of account option strings in a RecyclerView, one TextView row per string, and
 * passes the tapped row's string to onOptionClick. updateOptionText rewrites matching entries into
 * a new list and then refreshes every row.
 */
package com.branetec.mobile.ui.navigationdrawer

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.branetec.mobile.library.R
import com.branetec.mobile.library.commons.Util.FontUtils

class NavigationDrawerAccountAdapter(var accountOptions: List<String> = listOf(), var onOptionClick: ((String)->Unit)? = null)
    : RecyclerView.Adapter<NavigationDrawerAccountAdapter.NavigationDrawerAccountAdapterVH>() {

    override fun getItemCount() = accountOptions.size

    /**
     * Every entry that contains optionType as a substring is passed through foundOption, and the
     * others are copied unchanged; with optionType "Cart", the entries "Cart (2)" and "Help"
     * change only the first.
     */
    fun updateOptionText(optionType: String, foundOption: (String)->String) {
        val newOptions = mutableListOf<String>()
        accountOptions.forEach {
            if(it.contains(optionType)) {
                newOptions.add(foundOption(it))
            } else {
                newOptions.add(it)
            }
        }
        accountOptions = newOptions
        // The list is replaced as a whole, so every row is rebound.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: NavigationDrawerAccountAdapterVH, position: Int) {
        FontUtils.setCustomFontRegular(holder.view)
        accountOptions[position].let {
            holder.view.text = it
            // Captures this row's string at bind time, and a null callback makes the tap do
            // nothing.
            holder.view.setOnClickListener { view ->
                onOptionClick?.invoke(it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NavigationDrawerAccountAdapterVH =
            NavigationDrawerAccountAdapterVH(LayoutInflater.from(parent.context).inflate(R.layout.navigation_drawer_sub_list_text_view, null) as TextView)


    inner class NavigationDrawerAccountAdapterVH(var view: TextView) : RecyclerView.ViewHolder(view)
}
