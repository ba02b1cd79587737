/*
 * Picasso load callback for one design-group row: success only hides the progress bar, while
 * failure also hides the row and gives the adapter a message naming the image address.
 */
package com.branetec.mobile.component.common

import android.net.Uri
import android.view.View

import com.squareup.picasso.Callback

import org.jetbrains.annotations.Nullable

class ViewHolderImageCallback(
    private val holder: GenericDesignGroupsAdapter.ImageViewHolder,
    private val adapter: GenericDesignGroupsAdapter,
    private val uri: Uri?
) :
    Callback {

    override fun onSuccess() {
        holder.mProgressBar?.visibility = View.GONE
    }

    override fun onError( @Nullable e: Exception?) {
        holder.mProgressBar?.visibility = View.GONE
        // GONE rather than INVISIBLE, so the failed row takes up no space.
        holder.itemView.visibility = View.GONE
        val errMsg = "No DesignGroup preview available @ $uri, \nReason: ${e?.message}"
        adapter.showDetailErrorInfoInDebugMode(errMsg)
    }
}
