/*
 * Renders pickup store cards in a RecyclerView by binding each PickupStoreData row to a CardView
 * that shows a logo, name, distance, two address lines and a pickup time, with most of the text
 * produced by the RetailCoreAPIManager passed in. The order serves two purposes: it marks the
 * currently chosen store with a highlight background, and it is used to compute pickup times. Taps
 * are not handled here; each card forwards its store to the adapterOnClick callback, and the
 * caller decides what selection means. isHorizontal only changes the card height.
 */
package com.branetec.mobile.library.checkout.ui.retail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.branetec.android.generated.v2.bean.Order
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.datamodel.retail.PickupStoreData
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.library.checkout.util.RetailCoreAPIManager
import com.branetec.mobile.library.commons.Util.FontUtils

/**
 * bind dereferences context with !!, so the adapter expects a non-null context even though the
 * parameter type allows null.
 */
class PickupStoreListAdapter(private var context: Context?,
                             private var storeList: List<PickupStoreData>,
                             private var order: Order,
                             private var isHorizontal: Boolean,
                             private var retailApiUtil: RetailCoreAPIManager,
                             val adapterOnClick: (PickupStoreData) -> Unit) : RecyclerView.Adapter<PickupStoreListAdapter.StoreInfoViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreInfoViewHolder {
        val layout = LayoutInflater.from(context).inflate(R.layout.store_info_display, parent, false) as CardView
        // In a horizontal list each card fills the list's height, and in a vertical list it wraps
        // its content; the list fragment passes false, so its cards wrap.
        layout.layoutParams.height = if(isHorizontal) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        return StoreInfoViewHolder(layout)
    }

    /**
     * Indexes storeList directly, so a position outside 0 until size throws instead of returning
     * null.
     */
    fun getItem(position: Int): PickupStoreData? {
        return storeList[position]
    }

    override fun getItemCount(): Int {
        return storeList.size
    }

    override fun onBindViewHolder(holder: StoreInfoViewHolder, position: Int) {
        val item = getItem(position)
        item?.let {
            holder.bind(it)
        }
    }

    /**
     * Provide a reference to the views for each data item.
     * Complex data items may require more than one view per item, and
     * you provide access to all the views for a data item in a view holder.
     */
    inner class StoreInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Views are looked up once per holder and kept nullable, so each later set call is skipped
         * if the layout has no view with that id.
         */
        private var storeLogo: ImageView? = itemView.findViewById(R.id.store_logo)
        private var pickupStoreName: TextView? = itemView.findViewById(R.id.store_name)
        private var storeDistance: TextView? = itemView.findViewById(R.id.store_distance)
        private var pickupStoreAddressLine: TextView? = itemView.findViewById(R.id.store_street_address)
        private var pickupStoreAddressLine2: TextView? = itemView.findViewById(R.id.store_city_state_address)
        private var storePickupTime: TextView? = itemView.findViewById(R.id.store_pickup_time)

        /**
         * Fonts are applied once, when the holder is created; recycled holders keep them, so bind
         * does not set them again.
         */
        init {
            FontUtils.setCustomFontRegular(pickupStoreName)
            FontUtils.setCustomFontRegular(storeDistance)
            FontUtils.setCustomFontRegular(pickupStoreAddressLine)
            FontUtils.setCustomFontRegular(pickupStoreAddressLine2)
            FontUtils.setCustomFontRegular(storePickupTime)
        }

        fun bind(storeInfo: PickupStoreData) {
            val storeInfoResource = storeInfo.storeInfoResource
            val appLocale = CommonSettingsPreferences.getAppLocale(context)

            // The distance text is localized by the country of the app locale rather than the
            // device locale.
            val distanceStr = retailApiUtil.getLocalizedDistanceString(storeInfoResource?.distance, appLocale.country)
            // Street, city and state are upper-cased with the app locale, so locale-specific case
            // rules apply; the zip is used as given.
            val streetAddressStr = storeInfoResource?.storeAddress?.street?.uppercase(appLocale)
            val cityAddressStr = storeInfoResource?.storeAddress?.city?.uppercase(appLocale)
            val stateAddressStr = storeInfoResource?.storeAddress?.state?.uppercase(appLocale)
            val zipAddressStr = storeInfoResource?.storeAddress?.zip

            // Example: city "Austin", state "TX" and zip "78701" give "AUSTIN, TX 78701" on the
            // second address line.
            val cityStateAddressStr = "$cityAddressStr, $stateAddressStr $zipAddressStr"

            val pickupStoreUtils = RetailCoreAPIManager()
            // Both branches set the background because holders are recycled; without the else
            // branch, a card that once showed the selected store would keep its highlight while
            // showing another store.
            if (pickupStoreUtils.isPickupStoreSelected(storeInfoResource?.storeId, order)) {
                itemView.background = ResourcesCompat.getDrawable(context?.resources!!, R.color.sfb_light_blue_consent_background, context?.theme)
            } else {
                itemView.background = ResourcesCompat.getDrawable(context?.resources!!, R.color.sf_activity_background_color, context?.theme)
            }

            storeLogo?.setImageDrawable(ContextCompat.getDrawable(context!!, retailApiUtil.getStoreLogoResourceId(storeInfoResource?.retailer)))
            pickupStoreName?.text = retailApiUtil.getStoreName(appLocale, storeInfoResource)
            storeDistance?.text = distanceStr
            pickupStoreAddressLine?.text = streetAddressStr
            pickupStoreAddressLine2?.text = cityStateAddressStr
            // Requires storeInfoResource and context to be non-null here; the pickup time text is
            // built from the store, the order and the display date format string from resources.
            storePickupTime?.text = retailApiUtil.getStorePickupTime(storeInfoResource!!, order, context!!.resources.getString(R.string.sf_retail_pickup_date_format_display))

            // The listener is replaced on every bind so that a recycled card reports the store it
            // shows now, not one it showed earlier.
            itemView.setOnClickListener { adapterOnClick(storeInfo) }
        }
    }
}
