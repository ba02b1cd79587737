/*
 * Builds the home screen's vertical list of category rows, where each row has a title, a "view
 * all" control and a horizontal RecyclerView. onBindViewHolder casts each entry of
 * viewModel.homeCategories to CategoryShopTile and picks a binder by subtype. Prints promo rows
 * get a one-item PrintsPromoAdapter, project rows get a HomeProjectAdapter only for logged-in
 * users, and every other row gets a ProductListAdapter. All rows share one item decorator and one
 * scroll listener. The listener reports the first horizontal scroll once, using the view model's
 * isHasTrackedCategoryScroll flag.
 */
package com.branetec.mobile.ui.shop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.branetec.mobile.MainActivity
import com.branetec.mobile.R
import com.branetec.mobile.databinding.PersonalizedNavbarCreditsBannerBinding
import com.branetec.mobile.library.builder.shop.ShopViewModel
import com.branetec.mobile.library.checkout.datamodel.shop.CategoryShopTile
import com.branetec.mobile.library.checkout.datamodel.shop.HomeScreenProductItemDecorator
import com.branetec.mobile.library.checkout.datamodel.shop.PrintsPromoCategory
import com.branetec.mobile.library.checkout.datamodel.shop.ProjectsHomeTile
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.commons.Util.FontUtils
import com.branetec.mobile.library.ui.projects.ProjectNavigationHelper

/**
 * Binding a project row requires productListNavigationListener to be a HomeCategoryFragment,
 * because bindProjectCategory casts it to reach the parent activity.
 */
class HomeCategoryAdapter(
        var viewModel: ShopViewModel,
        var productListNavigationListener: ProductListAdapter.ProductNavigationListener,
        var categoryNavigationListener: CategoryListAdapter.CategoryNavigationListener) : RecyclerView.Adapter<HomeCategoryAdapter.HomeCategoryVH>() {

    /**
     * Views are looked up once per holder. The horizontal layout manager is set here, so binders
     * only swap the inner adapter when a holder is reused for another row type.
     */
    inner class HomeCategoryVH(view: View) : RecyclerView.ViewHolder(view) {
        val nameTextView = view.findViewById<TextView>(R.id.home_category_item_title_text_view)
        val viewAllTextView = view.findViewById<View>(R.id.home_category_item_view_all_text_view)
        val tslsCategoryRecyclerView = view.findViewById<RecyclerView>(R.id.home_category_item_recycler_view)

        init {
            tslsCategoryRecyclerView.layoutManager = LinearLayoutManager(tslsCategoryRecyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    /**
     * One instance serves every row, so removeItemDecoration in onBindViewHolder can match it by
     * reference.
     */
    private val itemDecorator = HomeScreenProductItemDecorator()

    override fun getItemCount(): Int {
        return viewModel.homeCategories.size
    }

    override fun onBindViewHolder(holder: HomeCategoryVH, position: Int) {
        try {
            // An entry that is not a CategoryShopTile throws here, and the catch below stops the
            // rest of this bind from running.
            val tile = viewModel.homeCategories[position] as CategoryShopTile

            holder.tslsCategoryRecyclerView.apply {
                // A recycled holder may still carry the decorator from an earlier product row. It
                // is removed first, and only bindProductCategory adds it back.
                if (itemDecorationCount > 0) {
                    removeItemDecoration(itemDecorator)
                }
            }

            // This is attached for every row type, but prints promo rows hide the view, so only
            // product and project rows expose it.
            holder.viewAllTextView?.setOnClickListener {
                TrackingManager.getInstance().trackViewAllCategoryTap(holder.itemView.context, tile)
                categoryNavigationListener?.navigateToCategoryProducts(tile)
            }
            when (tile) {
                is PrintsPromoCategory -> {
                    bindPrintsPromoCategory(holder, tile)
                }
                is ProjectsHomeTile -> {
                    bindProjectCategory(holder, tile)
                }
                else -> {
                    bindProductCategory(holder, tile)
                }
            }
        } catch (e: Exception) {
            // Swallowing the exception lets one malformed row fail without stopping the rest of
            // the list from binding.
            e.printStackTrace()
        }
    }

    private fun bindPrintsPromoCategory(holder: HomeCategoryVH, tile: PrintsPromoCategory) {
        // Visibility is set explicitly because the holder may have been hidden by a logged-out
        // project binding.
        holder.itemView.visibility = View.VISIBLE
        holder.viewAllTextView.visibility = View.GONE
        holder.nameTextView.visibility = View.GONE

        holder.tslsCategoryRecyclerView.apply {
            adapter = PrintsPromoAdapter(viewModel, tile)
            // Removes any scroll listeners a previous product or project binding added, so
            // scrolling the promo row never triggers the category scroll tracking.
            clearOnScrollListeners()
        }
    }

    private fun bindProductCategory(holder: HomeCategoryVH, tile: CategoryShopTile) {
        holder.itemView.visibility = View.VISIBLE
        holder.viewAllTextView.visibility = View.VISIBLE
        FontUtils.setCustomFontRegular(holder.viewAllTextView)
        holder.nameTextView.visibility = View.VISIBLE
        holder.nameTextView.text = tile.name?.uppercase()
        FontUtils.setCustomFontBold(holder.nameTextView)

        holder.tslsCategoryRecyclerView.apply {
            // The count check stops the decorator from stacking when the same holder is bound to
            // product rows repeatedly.
            if (itemDecorationCount == 0) {
                addItemDecoration(itemDecorator)
            }

            // A fresh adapter is built on every bind and is then filled from the tile's viewable
            // tiles and the view model's catalog.
            val adapter = ProductListAdapter(context, viewModel, productListNavigationListener, true)
            this.adapter = adapter
            adapter.updateContent(tile.viewableTiles, viewModel.catalog, viewModel.photoOnProductManager, tile)
            addOnScrollListener(scrollListener)
        }
    }

    private fun bindProjectCategory(holder: HomeCategoryVH, tile: ProjectsHomeTile) {
        if (viewModel.isLoggedIn.get()) {
            holder.itemView.visibility = View.VISIBLE
            holder.viewAllTextView.visibility = View.VISIBLE
            FontUtils.setCustomFontRegular(holder.viewAllTextView)
            holder.nameTextView.visibility = View.VISIBLE
            holder.nameTextView.text = tile.name?.uppercase()
            FontUtils.setCustomFontBold(holder.nameTextView)

            holder.tslsCategoryRecyclerView.apply {
                val savedProjects = tile.projects
                val context = context
                // The parent activity is reached through the fragment cast, and then it is used to
                // build the navigation helper that project taps call.
                val mainActivity: MainActivity = (productListNavigationListener as HomeCategoryFragment).mParentActivity
                val navigationHelper = ProjectNavigationHelper(mainActivity)
                val adapter = HomeProjectAdapter(savedProjects, context, navigationHelper)
                this.adapter = adapter
                addOnScrollListener(scrollListener)
            }
        } else {
            // For logged-out users the row stays in getItemCount but is hidden.
            holder.itemView.visibility = View.GONE
        }
    }

    /**
     * Create new views (invoked by the layout manager)
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeCategoryVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.home_category_item, null)
        return HomeCategoryVH(view)
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Only horizontal movement counts. For example, dx = -12 triggers tracking, while a
            // call with dx = 0 (as RecyclerView sends after layout) does not.
            val isScrolling = Math.abs(dx) != 0
            if (!viewModel.isHasTrackedCategoryScroll && isScrolling) {
                // The flag lives on the view model, so tracking fires once across all rows and
                // rebinds, not once per row.
                viewModel.isHasTrackedCategoryScroll = true
                TrackingManager.getInstance().trackHomePageCategoryListScroll(viewModel.getApplication())
            }
        }
    }

    /**
     * This is an inner class so the click handler can reach the outer categoryNavigationListener.
     * It always shows exactly one item.
     */
    inner class PrintsPromoAdapter(var shopViewModel: ShopViewModel, var tile: CategoryShopTile) : RecyclerView.Adapter<PrintsPromoAdapter.PrintsPromoVH>() {
        inner class PrintsPromoVH(var binding: PersonalizedNavbarCreditsBannerBinding): RecyclerView.ViewHolder(binding.root) {
            fun bind(shopViewModel: ShopViewModel) {
                // The banner layout reads its values from the view model through data binding.
                binding.vm = shopViewModel
            }
        }

        override fun onBindViewHolder(holder: PrintsPromoVH, position: Int) {
            holder.bind(shopViewModel)

            holder.binding.orderPrintsButton.setOnClickListener {
                TrackingManager.getInstance().trackHomePrintsPromoOrderTap(holder.itemView.context)
                // The order button navigates to the promo tile's category, the same route the
                // hidden "view all" control uses for other rows.
                categoryNavigationListener?.navigateToCategoryProducts(tile)
            }

        }

        /**
         * Create new views (invoked by the layout manager)
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrintsPromoVH {
            val inflater = LayoutInflater.from(parent.context)
            // attachToParent is false because RecyclerView attaches the item view itself.
            val binding = DataBindingUtil.inflate<PersonalizedNavbarCreditsBannerBinding>(inflater, R.layout.personalized_navbar_credits_banner, parent, false)
            return PrintsPromoVH(binding)
        }

        override fun getItemCount() = 1

    }
}
