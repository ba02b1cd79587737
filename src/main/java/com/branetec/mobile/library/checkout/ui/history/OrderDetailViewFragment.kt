/*
 * Shows one order's details in a data-bound layout backed by an OrderInfoViewModel scoped to the
 * hosting activity. A newInstance overload stores the viewer type and one order source: a loaded
 * Order, an order id or an order's JSON text. onCreate gets the view model. onCreateView then
 * inflates the binding, passes the stored source to the view model and attaches the view model to
 * the binding.
 */
package com.branetec.mobile.library.checkout.ui.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.branetec.android.generated.v2.bean.Order
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.ui.SFBaseFragment
import com.branetec.mobile.library.commons.logging.Logger
import com.branetec.mobile.library.databinding.OrderInfoViewBinding

import org.json.JSONObject

/**
 * Shows the details of a single order, given as an order, an order id or an order's JSON body.
 */

class OrderDetailViewFragment : SFBaseFragment() {
    
    private var mOrder: Order? = null
    /**
     * Zero means no id was given; addOrderInfoToViewModel treats any nonzero value as an id to
     * load.
     */
    private var mOrderId: Long = 0
    private var mOrderBody: String? = null
    
    private var mOrderViewModel: OrderInfoViewModel? = null
    private var mOrderInfoBinding: OrderInfoViewBinding? = null

    private var mOrderInfoViewerType: OrderViewerType = OrderViewerType.ORDER_HISTORY_VIEWER

    // Where the order details are shown from; passed on to the view model.
    enum class OrderViewerType {
        ORDER_HISTORY_VIEWER,
        ORDER_PLACED_VIEWER,
        ORDER_OTHER_VIEWER
    }

    companion object {
        fun newInstance(orderId: Long, orderViewerType: OrderViewerType) = OrderDetailViewFragment().apply {
            mOrderInfoViewerType = orderViewerType
            mOrderId = orderId
        }

        // call order summary detail screen with the order's JSON body
        fun newInstance(order: String, orderViewerType: OrderViewerType) = OrderDetailViewFragment().apply {
            mOrderInfoViewerType = orderViewerType
            mOrderBody = order
        }

        // call order summary detail screen with an already loaded order
        fun newInstance(order: Order, orderViewerType: OrderViewerType) = OrderDetailViewFragment().apply {
            mOrderInfoViewerType = orderViewerType
            mOrder = order
        }
    }

    /**
     * Uses the first source present: a loaded Order, then a nonzero id, then a non-blank JSON
     * body. With none of these, for example after newInstance(0L, type), the view model is flagged
     * as order not found.
     */
    private fun addOrderInfoToViewModel() {
        mOrderViewModel?.orderViewerType = mOrderInfoViewerType

        when {
            mOrder != null -> {
                mOrderViewModel?.order?.set(mOrder)
            }
            mOrderId != 0L -> {
                // Needs the binding to exist, which holds because onCreateView inflates it before
                // calling this method.
                mOrderViewModel?.getOrderByOrderId(mOrderId, mOrderInfoBinding?.orderComponent!!)
            }
            !mOrderBody.isNullOrBlank() -> { //Note: Here this condition would only be executed for OrderBody
                // JSONObject throws JSONException if the body is not valid JSON.
                mOrderViewModel?.order?.set(Order.newFromJSON(JSONObject(mOrderBody)))
            }
            else -> {
                mOrderViewModel?.isOrderNotFound?.set(true)
            }
        }
    }

    fun onBackPressed(): Boolean {
        parentFragmentManager.popBackStack()
        return true
    }

    override fun getAnalyticsReportScreenCategory(): String? =
        null

    override fun getAnalyticsReportScreenCategoryValue(): String? =
        null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val orderInfoViewModelFactory = OrderInfoViewModelFactory(
            requireActivity().application,
            requireContext(),
            this
        )

        // Scoped to the activity, so fragments of the same activity share this instance; while it
        // is null, every view model call in this class does nothing.
        mOrderViewModel = activity?.let {
            ViewModelProvider(it, orderInfoViewModelFactory).get(OrderInfoViewModel::class.java)
        }

        Logger.d("onCreate, mOrderId = $mOrderId")
        // Set the Page Title
        setTitle(R.string.sf_order_summary_detail_title)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mOrderInfoBinding = OrderInfoViewBinding.inflate(layoutInflater, container, false)
        mOrderInfoBinding?.lifecycleOwner = this
        // Runs before the view model is attached to the binding, so the order source is handed
        // over before the layout is bound to it.
        addOrderInfoToViewModel()
        mOrderInfoBinding?.orderInfoViewModel = mOrderViewModel
        Logger.d("onCreateView, mOrderId = $mOrderId")
        return mOrderInfoBinding?.root
    }

    /**
     * Drops the binding so the destroyed view is no longer referenced, while the view model keeps
     * its state.
     */
    override fun onDestroyView() {
        mOrderInfoBinding = null
        super.onDestroyView()
    }

}
