/*
 * Shows shop category tiles through data binding and leaves out tiles whose show flag is "false".
 * updateContent rebuilds the filtered list and refreshes every row. onCreateViewHolder gives each
 * new binding the same personalized-home flag and navigation listener. ViewHolder.bind only swaps
 * in the tile and applies it at once.
 */
package com.branetec.mobile.ui.shop

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.branetec.mobile.R
import com.branetec.mobile.databinding.ShopCategoryItemBinding
import com.branetec.mobile.library.checkout.datamodel.shop.CategoryShopTile

class CategoryListAdapter(
        private val isPersonalizedHomeEnabled: Boolean,
        private val mCategoryNavigationListener: CategoryNavigationListener)
    : RecyclerView.Adapter<CategoryListAdapter.ViewHolder>() {
    private var mCategories: ArrayList<CategoryShopTile> = ArrayList()
    /**
     * Holds only the most recently inflated binding, while each ViewHolder keeps its own.
     */
    private lateinit var categoryListBinding: ShopCategoryItemBinding

    interface CategoryNavigationListener {
        fun navigateToCategoryProducts(category: CategoryShopTile?)
    }

    override fun getItemCount(): Int = mCategories.size

    fun updateContent(categories: List<CategoryShopTile>?) {
        // Null or empty input leaves the current categories and rows unchanged.
        if (categories.isNullOrEmpty()) {
            return
        }

        //remove show = false categories
        mCategories = ArrayList()
        for (it in categories){
            // The comparison ignores case, so "false" and "FALSE" are both hidden. A null flag or
            // any other value keeps the tile.
            if (it.show != null && it.show.equals("false", true)) continue;
            mCategories.add(it)
        }

        // The whole data set is refreshed, because filtering can shift any position.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val shopItem = mCategories[position]
        holder.bind(shopItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        categoryListBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context),
                R.layout.shop_category_item, parent,false)
        categoryListBinding.setShowPersonalizedHome(isPersonalizedHomeEnabled)
        categoryListBinding.setCategoryOnClick(mCategoryNavigationListener)
        return ViewHolder(categoryListBinding)
    }

    inner class ViewHolder(binder: ShopCategoryItemBinding) : RecyclerView.ViewHolder(binder.root) {
        val binding = binder
        fun bind(shopItem: CategoryShopTile) {
            binding.shopTile = shopItem
            // Applies the binding now rather than on the next frame, so a recycled row does not
            // briefly show its old tile.
            binding.executePendingBindings()
        }
    }
}
