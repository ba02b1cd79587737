/*
 * Renders one placed order as a vertical stack of child views: one ShipBinComponent per ship bin,
 * then a single CPaymentInfoComponent showing the payment and the formatted order total. Every
 * constructor inflates sf_component_order and keeps its container1 layout in mContainer, which
 * each rebuild needs. setOrderInfo and setPayment each store their value and rebuild the whole
 * container from scratch, so they can be called in either order and more than once. Nothing is
 * shown until order info is set, and a payment set earlier is picked up on that rebuild.
 */
package com.branetec.mobile.library.checkout.component

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.branetec.android.generated.v2.bean.Payment
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.ui.PlacedOrderDetailsActivity
import com.branetec.mobile.library.checkout.util.CUiUtils
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.library.checkout.util.BranetecUtils
import com.branetec.mobile.library.commons.logging.Logger

import org.json.JSONException

/**
 * Order component
 * Will add the following
 * ShipBinComponent (one per ship bin), CPaymentInfoComponent
 */
class COrderComponent : LinearLayout {
    /**
     * Source of the order, its ship bins, local status and notification email; while null,
     * rebuilds leave the container empty.
     */
    private var mOrderInfo: COrderDetailInfo? = null
    /**
     * May stay null; it is handed to the payment component as is.
     */
    private var mPayment: Payment? = null

    /**
     * Holds every generated child and is assigned during construction.
     */
    private var mContainer: LinearLayout? = null

    constructor(context: Context?) : super(context) {
        this.initInflater(context);
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        this.initInflater(context);
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.initInflater(context);
    }

    /**
     * Runs after addShipBinComponents in updateWidgets, so the payment section always sits below
     * the ship bins.
     */
    private fun addPaymentComponent() {
        if(null == mOrderInfo) {
            Logger.d(TAG + " Order info is null");
            return;
        } else {
            try {
                if(null != mPayment) {
                    Logger.d(TAG + " Adding paymnet to order component:" + mPayment?.toJSON());
                }else {
                    Logger.d(TAG + " Payment info is null");
                }
            } catch (e: JSONException) {
            }
        }

        val paymentComponent = CPaymentInfoComponent(context);

        val order = mOrderInfo!!.order
        paymentComponent.setPaymentInfo(mOrderInfo!!.order, mPayment);

        // Format the total order cost
        val totalText = context.resources.getString(R.string.sf_order_greeting_total_final_txt) +
                BranetecUtils.formatCurrency(CUiUtils.getOrderTotal(order).toDouble(), CommonSettingsPreferences.getAppLocale(context));
        val notChargedText = " " + context.resources.getString(R.string.sf_order_component_not_charged_txt);
        // When the local status counts as failed, a suffix separated by a space notes that the
        // order was not charged.
        val isOrderFailedAtCash: Boolean = PlacedOrderDetailsActivity.isItAFailedOrder(mOrderInfo!!.orderLocalStatus);
        val displayText = if (isOrderFailedAtCash) totalText + notChargedText else totalText

        // Add the spannable styles
        val spannableBuilder = SpannableStringBuilder(displayText)
        // The total part gets the bold grey style over its full length.
        spannableBuilder.setSpan(TextAppearanceSpan(context, R.style.SF_SmallGreyBoldTxt), 0,
            totalText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        if (isOrderFailedAtCash) {
            // This span starts one past the total so that it skips the separating space. For
            // example, a 14-character total puts the space at index 14, and styling runs from 15
            // to the end.
            spannableBuilder.setSpan(TextAppearanceSpan(context, R.style.SF_XXSmallLightGreyBoldTxt),
                totalText.length + 1, spannableBuilder.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
    
        // Passing SPANNABLE lets the header keep the styles set above.
        paymentComponent.setHeaderRightTextWithBufferType(spannableBuilder,  TextView.BufferType.SPANNABLE);
        paymentComponent.setHeaderLeftText(context.resources
            .getString(R.string.sf_order_confirmation_payment));

        mContainer!!.addView(paymentComponent);
    }

    /**
     * Adds one expanded component per ship bin in list order; an empty list adds none.
     */
    private fun addShipBinComponents() {
        if(null == mOrderInfo) {
            return;
        }

        val order = mOrderInfo!!.order

        val shipBins = order.shipBinsList
        for (i in 0 until shipBins.size) {
            val shipBinComponent = ShipBinComponent(context)
            shipBinComponent.setShipBin(order._id, shipBins[i])

            // checking if this is a pickup order or delivery order
            if (shipBins[i].storeId == null) {
                // delivery order
                shipBinComponent.setHeaderLeftText(context.resources
                    .getString(R.string.sf_order_confirmation_shipment))
            } else {
                // pickup order
                shipBinComponent.setHeaderLeftText(context.resources
                    .getString(R.string.sf_order_confirmation_pick_up_info))
            }

            // set shipBin status.
            try {
                // The localized status value is converted to an int and used as a string resource
                // id. If any step throws, the right header stays unset, but the component is still
                // added.
                shipBinComponent.setHeaderRightText(context.resources
                    .getString(BranetecUtils.getLocalizedOrderStatus(shipBins[i].status).toInt()))
                shipBinComponent.setHeaderRightTextStyle(R.style.SF_SmallGreyBoldTxt)
                shipBinComponent.setHeaderRightTextCustomFont()
            } catch (ex: Exception) {
                ex.printStackTrace();
            }
            shipBinComponent.notifyShipmentTo(mOrderInfo!!.notifyToEmail);
            shipBinComponent.expand()
            mContainer!!.addView(shipBinComponent)

        }
    }

    /**
     * mContainer must be found here because updateWidgets dereferences it with !!.
     */
    private fun initInflater(context: Context?) {
        val inflate = View.inflate(context, R.layout.sf_component_order, null);
        mContainer = inflate.findViewById<View>(R.id.container1) as LinearLayout;
        this.addView(inflate)
    }

    fun setOrderInfo(orderInfo: COrderDetailInfo?) {
        Logger.d(TAG + " update orderComponent with orderDetailsInfo.");
        mOrderInfo = orderInfo;
        updateWidgets();
    }

    fun setPayment(payment: Payment?) {
        Logger.d(TAG + " update orderComponent with payment.");
        mPayment = payment;
        updateWidgets();
    }

    private fun updateWidgets() {
        // Clearing first stops repeated setter calls from stacking duplicate sections.
        mContainer!!.removeAllViews();
        addShipBinComponents();
        addPaymentComponent();
    }

    companion object {
        private const val TAG = "OrderConfirmation:"
    }
}
