/*
 * Shows font sizes as plain text rows and highlights the row whose size equals selectedFontSize. A
 * tap stores that size as the selection and calls notifyDataSetChanged so every row rebinds and
 * the old highlight clears. It then passes the tapped FontSize to adapterOnClick and ignores the
 * returned value.
 */
package com.branetec.mobile.library.builder.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.branetec.mobile.library.R
import com.branetec.mobile.library.commons.Util.FontUtils

open class FontSizeListAdapter (private val context: Context, private val fontSizes: List<FontSize>, private var selectedFontSize: Int?, val adapterOnClick : (FontSize) -> FontSize)
    : RecyclerView.Adapter<FontSizeListAdapter.FontSizeViewHolder>() {

    inner class FontSizeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var fontSizeView: TextView? = null
        init {
            // The cast relies on onCreateViewHolder inflating android.R.layout.simple_list_item_1,
            // whose root view is a TextView.
            this.fontSizeView = itemView as TextView
            FontUtils.setCustomFontRegular(fontSizeView)
        }

        private fun setItemDeselected(it: View) {
            it.setBackgroundResource(R.color.sf_activity_background_color)
        }

        private fun setItemSelected(it: View) {
            it.setBackgroundResource(R.color.sf_switch_thumb_checked_background)
        }

        fun bind(fontSize: FontSize) {

            fontSizeView?.apply {
                setText(fontSize.name)

                // Rows match on size, not position, so a null selection highlights no row and rows
                // with equal sizes all highlight.
                if (fontSize.size != selectedFontSize)
                    setItemDeselected(fontSizeView!!)
                else
                    setItemSelected(fontSizeView!!)
            }


            itemView.setOnClickListener{
                // The tapped row is coloured at once, before the full rebind repaints the list.
                setItemSelected(it)
                selectedFontSize = fontSize.size
                notifyDataSetChanged()
                adapterOnClick(fontSize)
            }
        }
    }

    override fun getItemCount(): Int {
        return fontSizes.size
    }

    fun getItemPosition(selectedFontSize: Int) : Int{
        // Returns the index of the first entry with this size, for example 2 for sizes [8, 10, 12]
        // and 12; it returns NO_POSITION (-1) when no entry matches.
        fontSizes.forEachIndexed { index, element -> if (element.size == selectedFontSize) return index  }

        return RecyclerView.NO_POSITION
    }

    override fun onBindViewHolder(holder: FontSizeViewHolder, position: Int) {
        val currentFontSize = fontSizes[position]
        holder.bind(currentFontSize)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontSizeViewHolder {
        val layout = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1,parent,false)

        return FontSizeViewHolder(layout)
    }
}
