/*
 * Adapter for the gift design picker that fills each item's flip button, product image, price and
 * label for the supported SKU, and builds the preview image URLs. Each URL comes from the first
 * design the SKU supports and is switched to the back view by editing a query value. Lookups that
 * can fail sit in try/catch blocks that log the exception and leave the view, or the result, as it
 * was.
 */
package com.branetec.mobile.component.gifts

import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.component.common.GenericDesignGroupsAdapter
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.datamodel.search.DesignCategory
import com.branetec.mobile.library.checkout.datamodel.search.DesignGroup
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.library.commons.Util.CurrencyUtil
import com.branetec.mobile.library.commons.logging.Logger
import io.reactivex.disposables.CompositeDisposable

class GiftsDesignGroupsAdapter(
    private val mCtx: FragmentActivity,
    private val mSubCategory: DesignCategory,
    mDesignGroupList: List<DesignGroup>?,
    mDisposables: CompositeDisposable?
) : GenericDesignGroupsAdapter(mCtx, mSubCategory, mDesignGroupList, mDisposables) {

    /**
     * For each phone SKU of the group, adds the catalog SKU once per id in the view model's
     * product SKUs that matches it, ignoring case. If either list is null or a lookup throws, the
     * exception is logged and the default product SKU, when present, is appended to whatever was
     * already collected.
     */
    private fun filterDesignPickerSkuList(designGroup: DesignGroup): List<SKUInfo> {
        val frontSkuList = ArrayList<SKUInfo>()
        try {
            designGroup.skuMap.phone!!.forEach { phoneSku ->
                mViewModel.productSkus!!.forEach { productSku ->
                    if (phoneSku.equals(productSku._id, true)) {
                        val sku = CatalogDataManager.getInstance().catalog.getSKUById(phoneSku)
                        frontSkuList.add(sku)
                    }
                }
            }
        } catch (ex: Exception) {
            Logger.e(ex)
            mViewModel.defaultProductSku?.let { frontSkuList.add(it) }
        }
        return frontSkuList
    }

    /**
     * Get the design url for the requested side of the product, then update the ViewHolder's image
     */
    override fun getDesignGroupUrlAndUpdateImage(
        holder: ImageViewHolder,
        designGroup: DesignGroup,
        isFront: Boolean,
        supportedSku: SKUInfo,
        imageViewWidth: Int
    ) {
        updateViewHolderImage(getDesignGroupUrl(designGroup, isFront, supportedSku), holder, isFront, imageViewWidth)
    }

    private fun getDesignGroupUrl(designGroup: DesignGroup, isFront: Boolean, supportedSku: SKUInfo): Uri? {
        var uri: Uri? = null
        try {
            // Uses the first design the SKU supports, its first front surface and that SKU's
            // preview URL; any exception along the way is logged and null is returned.
            var urlString =
                designGroup.getDesignsSupportedBySku(supportedSku._id)[0].designSurface.front[0].previewUrlMap[supportedSku._id]
            // if this request is for the back, change the parameter in the url
            val url = if (isFront) Uri.parse(urlString) else Uri.parse(urlString?.replace("vt=left", "vt=right"))
            // For example, a back URL ending in ?vt=right becomes ?vt=right&ht=400&format=png.
            uri = url.buildUpon().appendQueryParameter("ht", "400").appendQueryParameter("format", "png").build()
        } catch (e: Exception) {
            Logger.e(e)
        }
        return uri
    }

    /**
     * For some product types (drinkware), a flip button will be shown
     * for the rest we hide it.
     */
    override fun loadProductInfo(holder: ImageViewHolder, supportedSku: SKUInfo) {
        showDesignFlipButton(holder, supportedSku)
        loadProductImage(holder, true, supportedSku)
        setItemPrice(holder, supportedSku)
        setItemLabel(holder)
    }

    private fun setItemPrice(holder: ImageViewHolder, supportedSku: SKUInfo) {
        try {
            // A null category or flag throws at the assertion and is only logged; in that case, or
            // when the flag is false, the price view is left untouched.
            if (mViewModel.category?.isShowDesignPrice!!) {
                holder.mProductPricing?.visibility = View.VISIBLE
                val price = supportedSku.attributes.price
                val formattedPrice: String = CurrencyUtil.formatCurrency(
                    mCtx,
                    CommonSettingsPreferences.getAppLocale(mCtx),
                    price.toFloat().toDouble()
                )
                holder.mProductPricing?.text =
                    formattedPrice + mCtx.resources.getString(R.string.item_postfix_each)
            }
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    // hide or show design flip button
    private fun showDesignFlipButton(holder: ImageViewHolder, skuInfo: SKUInfo) {
        try {
            // Only SKUs whose category equals "drinkware", ignoring case, show the flip button;
            // for all others it is hidden but keeps its space.
            if (skuInfo.attributes.designProductCategory.equals("drinkware", true)) {
                holder.flipButton?.visibility = View.VISIBLE
            } else {
                holder.flipButton?.visibility = View.INVISIBLE
            }
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    private fun setItemLabel(holder: ImageViewHolder) {
        try {
            holder.mProductLabel?.visibility = View.VISIBLE
            holder.mProductLabel?.text = getItem(holder.adapterPosition).name
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    /**
     * The sku picker dialog is needed when more than one product sku is available.
     */
    private fun hasToDisplaySkuPickerDialog(): Boolean {
        // True only when the product SKU list exists and has at least two entries.
        return mViewModel.productSkus != null && mViewModel.productSkus?.size!! > 1
    }
}
