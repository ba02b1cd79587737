/*
 * Provides the shopTileGraphic binding attribute, which loads a tile's image URL into an ImageView
 * with Glide. A placeholder shows while the image loads, and the image is cropped to a square
 * whose side is the category image height.
 */
@file:JvmName("CategoryListAdapterKt")

package com.branetec.mobile.ui.shop

import android.net.Uri
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.branetec.mobile.library.R

@BindingAdapter("shopTileGraphic")
fun loadTilePreview(view: ImageView, imageUrl: String?) {
    // A null URL starts no load and leaves the view as it is.
    imageUrl?.let { imageUrl ->
        val imageUri = Uri.parse(imageUrl)
        // getDimension returns pixels as a float, and toInt truncates it, so 120.75 becomes 120.
        val imageHeightInPixels = view.context.resources.getDimension(R.dimen.category_image_height).toInt()
        Glide.with(view.context)
                .load(imageUri)
                .placeholder(R.drawable.category_view_default_tile)
                .override(imageHeightInPixels)
                .centerCrop()
                .into(view)
    }
}
