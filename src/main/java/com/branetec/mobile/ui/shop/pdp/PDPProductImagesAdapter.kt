/*
 * Shows the product's images in a RecyclerView, one cell per URL taken from the PDP view model,
 * each loaded through PicassoWrapper. The URL list is a snapshot read at construction and replaced
 * only by refresh(). getItemCount and bind both index into that same snapshot, so the row count
 * and the URL lookups stay consistent between refreshes.
 */
package com.branetec.mobile.ui.shop.pdp

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.branetec.mobile.R
import com.branetec.mobile.library.commons.imaging.PicassoWrapper

class PDPProductImagesAdapter(
    private val context: Context,
    private val pdpViewModel: PDPViewModel
) : RecyclerView.Adapter<PDPProductImagesAdapter.ProductImageViewHolder>() {

    /**
     * getItemCount and bind both read this copy, so changes in the view model show only after
     * refresh().
     */
    private var productImageUrls: List<String> = pdpViewModel.getProductImageUrls()

    override fun getItemCount(): Int =
        productImageUrls.size

    fun refresh() {
        // Refresh the product image URLs and notify the adapter of the change.
        productImageUrls = pdpViewModel.getProductImageUrls()
        // The new list may differ in length and order, so every row is rebound rather than a
        // specific range.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ProductImageViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductImageViewHolder {
        // attachToRoot is false because RecyclerView attaches the holder's view itself.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.pdp_product_image_view_holder, parent, false)
        return ProductImageViewHolder(view)
    }

    inner class ProductImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var productImageView: ImageView = itemView.findViewById(R.id.productImageView)

        // Bind method to load the product image using PicassoWrapper.
        fun bind(position: Int) {
            // The same placeholder covers both loading and failure, so a bad URL leaves the
            // placeholder showing.
            PicassoWrapper.getInstance(context)
                .load(productImageUrls[position])
                .placeholder(com.branetec.mobile.library.R.drawable.ic_thumbnail_placeholder)
                .error(com.branetec.mobile.library.R.drawable.ic_thumbnail_placeholder)
                .into(productImageView)
        }
    }
}
