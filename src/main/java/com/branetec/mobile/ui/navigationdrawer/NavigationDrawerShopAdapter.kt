/*
 * Shows shop categories as clickable text rows in the navigation drawer. onCreateViewHolder
 * inflates one TextView per row, and onBindViewHolder sets its font, rebuilds its title in
 * word-capitalized form and links its click to onOptionClick with that row's category. Both
 * properties are plain vars, so assigning a new list does not refresh the rows by itself.
 */
package com.branetec.mobile.ui.navigationdrawer

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.datamodel.shop.CategoryShopTile
import com.branetec.mobile.library.commons.Util.FontUtils
import java.util.Locale

class NavigationDrawerShopAdapter(
    var categories: List<CategoryShopTile> = listOf(),
    var onOptionClick: ((category: CategoryShopTile) -> Unit)? = null
) : RecyclerView.Adapter<NavigationDrawerShopAdapter.NavigationDrawerShopAdapterVH>() {
    inner class NavigationDrawerShopAdapterVH(var view: TextView) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = categories.size

    override fun onBindViewHolder(holder: NavigationDrawerShopAdapterVH, position: Int) {
        FontUtils.setCustomFontRegular(holder.view)
        val category = categories[position]
        val category_name = category.name
        // Recycled holders still carry the previous item's text
        holder.view.text = ""
        // Capitalize the first letter of each word of the lowercased name
        category_name.toLowerCase(Locale.ROOT).split(" ").forEach {
            // For example, "hOME goods" is lowercased to "home goods" and becomes "Home Goods "
            // with a trailing space. A double space yields an empty word, which adds just one
            // extra space.
            holder.view.text = holder.view.text.toString().plus(it.replaceFirstChar{
                    char: Char -> char.uppercase()}.plus(" ")
            )
        }
        holder.view.setOnClickListener {
            // If no callback is set, the click does nothing.
            onOptionClick?.invoke(category)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NavigationDrawerShopAdapterVH {
        // Inflating with a null parent means the layout_ attributes on the layout's root are not
        // applied.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.navigation_drawer_sub_list_text_view, null) as TextView
        return NavigationDrawerShopAdapterVH(view)
    }
}
