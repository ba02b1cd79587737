package com.branetec.mobile.component.cards

import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.component.common.GenericDesignGroupsAdapter
import com.branetec.mobile.library.checkout.datamodel.search.DesignCategory
import com.branetec.mobile.library.checkout.datamodel.search.DesignGroup
import com.branetec.mobile.library.commons.logging.Logger
import io.reactivex.disposables.CompositeDisposable

/**
 * Design group grid of the cards picker: each cell shows the design's front (or back) preview for
 * the supported sku, its name, and, when the picker mixes single cards and sets, the quantity of
 * the sku under the name.
 */
class CardsDesignGroupsAdapter(
    mCtx: FragmentActivity,
    mSubCategory: DesignCategory?,
    mDesignGroupList: List<DesignGroup>?,
    mDisposables: CompositeDisposable?
) : GenericDesignGroupsAdapter(mCtx, mSubCategory, mDesignGroupList, mDisposables) {

    private var showItemQuantityLabels = false

    fun setShowItemQuantityLabels(show: Boolean) {
        showItemQuantityLabels = show
        notifyDataSetChanged()
    }

    override fun getDesignGroupUrlAndUpdateImage(
        holder: ImageViewHolder,
        designGroup: DesignGroup,
        isFront: Boolean,
        supportedSku: SKUInfo,
        imageViewWidth: Int
    ) {
        updateViewHolderImage(getDesignGroupUrl(designGroup, isFront, supportedSku), holder, isFront, imageViewWidth)
    }

    /**
     * The preview URL of the sku on the first design that supports it (front surface); the back
     * asks for vt=right instead of vt=left. null when the design has no preview for the sku.
     */
    private fun getDesignGroupUrl(designGroup: DesignGroup, isFront: Boolean, supportedSku: SKUInfo): Uri? {
        return try {
            val urlString =
                designGroup.getDesignsSupportedBySku(supportedSku._id)[0].designSurface.front[0].previewUrlMap[supportedSku._id]
            if (urlString == null) null else Uri.parse(if (isFront) urlString else urlString.replace("vt=left", "vt=right"))
        } catch (e: Exception) {
            Logger.e(e)
            null
        }
    }

    override fun loadProductInfo(holder: ImageViewHolder, supportedSku: SKUInfo) {
        loadProductImage(holder, true, supportedSku)
        try {
            holder.mProductLabel?.visibility = View.VISIBLE
            holder.mProductLabel?.text = getItem(holder.adapterPosition).name
            if (showItemQuantityLabels) {
                holder.mProductPricing?.visibility = View.VISIBLE
                holder.mProductPricing?.text = supportedSku.attributes.soldAs
            } else {
                holder.mProductPricing?.visibility = View.GONE
            }
        } catch (e: Exception) {
            Logger.e(e)
        }
    }
}
