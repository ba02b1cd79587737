/*
 * Lists order items as collapsed RecyclerView rows: each row shows the product title from
 * CLineItemUtil and, depending on the project builder type, an optional checkbox. Prints rows
 * offer a double-prints option, cards rows get none, and all others offer an add-quantity option,
 * suffixed with the catalog's short product title when one exists. The checkbox's starting state
 * comes from metadata on the item's project via AddToCartHelper, and each user toggle is passed to
 * the addAnother callback together with its order item.
 */
package com.branetec.mobile.library.checkout.ui.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.catalog.Product
import com.branetec.mobile.library.checkout.datamodel.project.OrderItem
import com.branetec.mobile.library.checkout.internal.biz.AddToCartHelper
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager
import com.branetec.mobile.library.checkout.util.CLineItemUtil
import com.branetec.mobile.library.commons.Util.FontUtils
import com.branetec.mobile.library.commons.Util.accessibility.CartItemsAccessibilityHelper

/**
 * Adapter to use in View Order page while being collapsed
 */
class OrderItemCollapsedViewAdapter(var orderItems: List<OrderItem> = ArrayList(), var addAnother: (isChecked: Boolean, orderItem: OrderItem?) -> Unit) : RecyclerView.Adapter<OrderItemCollapsedViewAdapter.OrderItemAdapterViewHolder>() {

    /**
     * Builds accessibility descriptions for the row title and the checkbox label.
     */
    private val contentDescriptionHelper = CartItemsAccessibilityHelper()
    /**
     * Reads project metadata to decide whether a row's checkbox starts checked.
     */
    private val mAddToCartHelper = AddToCartHelper()

    override fun getItemCount(): Int {
        return orderItems.size
    }

    /**
     * The label built in sb also decides whether a checkbox is shown: it is left empty only in the
     * cards branch.
     */
    private fun setupCheckboxes(checkBoxViewContainer: View, itemCheckBox: CheckBox, orderItem: OrderItem) {
        var isChecked = false
        val sb = StringBuilder()
        // Matching ignores case, so "Prints" or "PRINTS" match too; a null projectBuilderType
        // matches neither type and falls through to the add-quantity branch.
        if (orderItem.projectBuilderType.equals("prints", ignoreCase = true)) {
            sb.append(checkBoxViewContainer.context.getString(R.string.sf_order_double_prints_checkbox_text))
            isChecked = mAddToCartHelper.containsDoublePrintsQuantityMetadata(orderItem.project)
        } else if (orderItem.projectBuilderType.equals("cards", ignoreCase = true)) {
            // cards get no checkbox
        } else {
            sb.append(checkBoxViewContainer.context.getString(R.string.sf_order_add_quantity_checkbox_text))
            // try to get product title
            val product: Product? = CatalogDataManager.getInstance().catalog.getProductById(orderItem.skuIdString)
            if (product != null) {
                val skuInfo: SKUInfo? = product.skuInfo
                if (skuInfo != null && skuInfo.attributes.mobileShortTitle != null) {
                    sb.append(" " + CatalogDataManager.getInstance().catalog.getProductById(orderItem.skuIdString).skuInfo.attributes.mobileShortTitle)
                }
            }
            isChecked = mAddToCartHelper.containsAddQuantityMetadata(orderItem.project)
        }
        // An empty label means no checkbox applies, so the container is hidden.
        checkBoxViewContainer.visibility = View.GONE
        if (sb.isNotEmpty()) {
            checkBoxViewContainer.visibility = View.VISIBLE;
            // The listener is removed before isChecked is set, so a recycled view's old listener
            // does not report this programmatic change to addAnother for a different item.
            itemCheckBox.setOnCheckedChangeListener(null)
            itemCheckBox.isChecked = isChecked
            itemCheckBox.setOnCheckedChangeListener { _, checked ->
                addAnother(checked, orderItem)
            }
            itemCheckBox.text = sb
            // Built from the label text plus the "by" string resource.
            itemCheckBox.contentDescription = (contentDescriptionHelper.getDimensionsContentDescription(sb.toString(), checkBoxViewContainer.context.getString(R.string.accessibility_cart_dimension_by)))
        }
    }

    override fun onBindViewHolder(holder: OrderItemAdapterViewHolder, position: Int) {
        val orderItem = orderItems[position]
        val description = CLineItemUtil.getProductTitle(orderItem, holder.itemView.context)

        // A null or blank title hides the whole row content, checkbox included, so the checkbox
        // setup runs only for titled items.
        if (description != null && !description.isBlank()) {
            holder.itemDescription.visibility = View.VISIBLE
            holder.itemDescription.text = description

            holder.itemDescription.contentDescription = (
                    contentDescriptionHelper.getCollapsedItemContentDescription(holder.itemDescription)
                    )
            setupCheckboxes(holder.checkBoxContainer,
                    holder.itemCheckbox,
                    orderItem)
            FontUtils.setCustomFontRegular(holder.itemDescription)
            FontUtils.setCustomFontRegular(holder.itemCheckbox)
        }
        else {
            holder.itemDescription.visibility = View.GONE
            holder.checkBoxContainer.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderItemAdapterViewHolder {
        // Inflated with no parent, so the layout's root layout params are not applied and the
        // RecyclerView supplies default ones.
        var view = LayoutInflater.from(parent.context).inflate(R.layout.sf_layout_review_order_cart_item_collapsed, null);
        return OrderItemAdapterViewHolder(view)
    }

    inner class OrderItemAdapterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val itemDescription: TextView
        val checkBoxContainer : View
        val itemCheckbox : CheckBox
        val createAnotherButton : TextView

        init {
            itemDescription = view.findViewById(R.id.cart_item_description_quantity)
            checkBoxContainer = view.findViewById(R.id.collapsed_order_item_quantity_checkbox)
            itemCheckbox = view.findViewById(R.id.quantity_checkbox)
            createAnotherButton = view.findViewById(R.id.order_item_create_another_textview)
        }
    }

}
