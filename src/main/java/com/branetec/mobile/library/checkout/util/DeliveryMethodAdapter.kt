/*
 * Supplies the pages of a delivery-method pager on the shopping cart screen. Each position is its
 * own view type, so position 0 inflates the mail order layout and position 1 the retail pickup
 * layout. On bind, the adapter wraps the item view in the matching order detail view and launches
 * it. It then hands that view to ShoppingCartViewModel, which sets the submit button and its label
 * from whichever page was bound last.
 */
package com.branetec.mobile.library.checkout.util

import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.ui.ShoppingCartActivity
import com.branetec.mobile.library.checkout.ui.view.AOrderDetailView
import com.branetec.mobile.library.checkout.ui.view.CMailOrderView
import com.branetec.mobile.library.checkout.ui.view.CRetailPickupOrderView
import com.branetec.mobile.library.checkout.ui.viewModels.ShoppingCartViewModel
import com.branetec.mobile.library.commons.logging.Logger

class DeliveryMethodAdapter(
    private val activity: AppCompatActivity,
    private val viewModel: ShoppingCartViewModel,
    private val pageCount: Int
): RecyclerView.Adapter<DeliveryMethodAdapter.DeliveryManagerViewHolder>() {

    /**
     * Tab indices double as view types because getItemViewType returns the position unchanged.
     */
    companion object {
        const val NUM_SUPPORTED_DELIVERY_METHODS = 2
        const val MAIL_ORDER_TAB = 0
        const val RETAIL_PICKUP_TAB = 1
    }

    class DeliveryManagerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var orderDetailView: AOrderDetailView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeliveryManagerViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View
        when (viewType) {
            MAIL_ORDER_TAB ->  view = inflater.inflate(R.layout.sf_layout_mail_order, parent, false)
            RETAIL_PICKUP_TAB -> view = inflater.inflate(R.layout.sf_layout_p2r_order, parent, false)
            else -> view = inflater.inflate(0, parent, false)
        }

        return DeliveryManagerViewHolder(view)
    }

    /**
     * A new order detail view is built on every bind, from the window's current display metrics
     * and the activity's fragment manager and disposables; the cast below needs activity to be a
     * ShoppingCartActivity.
     */
    override fun onBindViewHolder(holder: DeliveryManagerViewHolder, position: Int) {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        val myActivity = activity as ShoppingCartActivity
        Logger.d("ShoppingCart onBindViewHolder for position $position")
        when(position) {
            MAIL_ORDER_TAB -> {
                holder.orderDetailView = CMailOrderView(
                        activity, holder.itemView, myActivity.supportFragmentManager, metrics, myActivity.disposables)
            }
            RETAIL_PICKUP_TAB -> {
                holder.orderDetailView = CRetailPickupOrderView(
                        activity, holder.itemView, myActivity.supportFragmentManager, metrics, myActivity.disposables)
            }
        }

        // Only positions 0 and 1 assign orderDetailView, so these calls need one of those
        // positions or a holder assigned earlier.
        holder.orderDetailView.onPageLaunch()
        viewModel.setSubmitOrderButton(myActivity.session, holder.orderDetailView)
        viewModel.updateSubmitButtonLabel()
    }

    /**
     * Taken from the constructor, not from NUM_SUPPORTED_DELIVERY_METHODS.
     */
    override fun getItemCount(): Int {
        return pageCount
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }
}
