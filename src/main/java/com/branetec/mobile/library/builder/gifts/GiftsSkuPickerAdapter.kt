/*
 * Lists a gift's SKU size options in a RecyclerView, showing each option's dimensions icon,
 * formatted price and dimension text. mSelectedItemPosition is shared by all holders and marks the
 * one highlighted row. It starts at -1, and the first holder created sets it to the index of the
 * SKU whose id matches mDefaultSkuId. If no id matches, the first row bound while it is still -1
 * takes the selection. A click on another row moves the selection, rebinds every row so only one
 * stays highlighted, and passes that row's SKUInfo to adapterOnClick.
 */
package com.branetec.mobile.library.builder.gifts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.library.commons.Util.CurrencyUtil
import com.branetec.mobile.library.commons.Util.FontUtils
import com.branetec.mobile.library.commons.imaging.PicassoWrapper
import com.squareup.picasso.Callback

class GiftsSkuPickerAdapter(
    private val mContext: Context?,
    private val mDefaultSkuId: String?,
    private val mSkuInfoList: List<SKUInfo>,
    val adapterOnClick : (Any) -> Unit
) : RecyclerView.Adapter<GiftsSkuPickerAdapter.SkuSizeOptionViewHolder>() {

    /**
     * -1 means no row is selected. The value is public, so code outside the adapter can read or
     * reset it.
     */
    var mSelectedItemPosition: Int = -1

    inner class SkuSizeOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var mSkuInfo: SKUInfo? = null
        private var mProgressIndicator: ProgressBar? = null
        private var mSizePreviewIcon: ImageView? = null
        private var mItemPrice: TextView? = null
        private var mSizeText: TextView? = null

        init {
            mProgressIndicator = itemView.findViewById(R.id.load_size_icon_progress)
            mSizePreviewIcon = itemView.findViewById(R.id.size_preview_icon)
            mItemPrice = itemView.findViewById(R.id.option_price_display)
            mSizeText = itemView.findViewById(R.id.size_option_text)

            FontUtils.setCustomFontRegular(mItemPrice)
            FontUtils.setCustomFontBold(mSizeText)

            // Runs only while nothing is selected yet, setting the shared selection to the default SKU's
            // index whenever one matches.
            if (mSelectedItemPosition == -1) setDefaultDimensionSelection()
        }

        /**
         * Formats the price as currency in the app locale. If mSkuInfo, its attributes or its
         * price is null, the !! throws a NullPointerException.
         */
        private fun getItemPrice(): String {
            val priceAmount = mSkuInfo?.attributes?.price?.toDouble()

            return priceAmount?.let {
                CurrencyUtil.formatCurrency(
                    mContext,
                    CommonSettingsPreferences.getAppLocale(mContext),
                    it
                )
            }!!
        }

        /**
         * Matches ids ignoring case and stops at the first match. For example, a default id that
         * matches the third SKU sets the selection to 2. The mSkuInfo stored here is overwritten
         * by the next bind.
         */
        private fun setDefaultDimensionSelection() {
            mSkuInfoList.forEach {
                if (mDefaultSkuId.equals(it._id, ignoreCase = true)) {
                    mSelectedItemPosition = getItemPosition(it)
                    mSkuInfo = it
                    return
                }
            }
        }

        private fun setItemDeselected(view: View) {
            view.setBackgroundResource(R.color.sfb_primary_white)
        }

        private fun setItemSelected(view: View) {
            view.setBackgroundResource(R.drawable.tile_white_blue_border)
        }

        /**
         * The click handler reads layoutPosition when the click happens, so it is correct for
         * recycled holders. Clicking the already selected row does nothing. notifyDataSetChanged
         * rebinds all rows, which removes the border from the row that was selected before.
         */
        private fun setProductDimensionSelectedListener() {
            itemView.setOnClickListener {
                if (mSelectedItemPosition != layoutPosition) {
                    mSelectedItemPosition = layoutPosition
                    setItemSelected(itemView)
                    notifyDataSetChanged()
                    adapterOnClick(mSkuInfo!!)
                }
            }
        }

        /**
         * Starts a load only when the SKU has a dimensions icon. The progress indicator is hidden
         * whether the load succeeds or fails.
         */
        private fun setProductDimensionsIcon() {
            mSkuInfo?.attributes?.dimensionsIcon?.let { dimensionsIcon ->
                PicassoWrapper.getInstance(mContext)
                    .load(dimensionsIcon)
                    .placeholder(R.drawable.upload_notification_error)
                    .fit()
                    .noFade()
                    .into(mSizePreviewIcon, object : Callback {
                        override fun onSuccess() {
                            mProgressIndicator?.visibility = View.GONE

                        }

                        override fun onError(e: Exception?) {
                            mProgressIndicator?.visibility = View.GONE
                        }
                    })
            }
        }

        /**
         * Sets mSkuInfo before anything else, because the helpers below read it. If nothing is
         * selected yet, this row claims the selection. For example, with no default match, binding
         * rows 0, 1 and 2 in order selects row 0 and deselects rows 1 and 2.
         */
        fun bind(skuInfo: SKUInfo) {
            mSkuInfo = skuInfo
            setProductDimensionsIcon()
            mItemPrice?.text = getItemPrice()
            mSizeText?.text = mSkuInfo!!.attributes.dimensions
            setProductDimensionSelectedListener()

            if (mSelectedItemPosition == -1) {
                mSelectedItemPosition = layoutPosition
                setItemSelected(itemView)
            } else if (mSelectedItemPosition == layoutPosition) {
                setItemSelected(itemView)
            } else {
                setItemDeselected(itemView)
            }
        }
    }

    private fun getItem(position: Int): SKUInfo = mSkuInfoList[position]

    /**
     * indexOf compares with equals and returns -1 if the SKU is absent. Its only caller passes
     * elements taken from the list itself.
     */
    private fun getItemPosition(skuInfo: SKUInfo): Int = mSkuInfoList.indexOf(skuInfo)

    override fun getItemCount(): Int = mSkuInfoList.size

    override fun onBindViewHolder(holder: SkuSizeOptionViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * Inflates with the parent for layout params but does not attach, because RecyclerView adds
     * the item view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkuSizeOptionViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.sku_picker_dialog_item, parent, false)
        return SkuSizeOptionViewHolder(view)
    }
}
