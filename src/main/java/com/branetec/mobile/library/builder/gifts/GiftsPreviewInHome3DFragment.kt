/*
 * Shows the in-home 3D preview screen for a gift, with a live camera preview entry point and
 * optional price and Afterpay details. onViewCreated finds the views and starts the price display.
 * Each onResume asks ARCore whether the device is supported with ARCore installed, and shows the
 * live preview section only in that case. onDataLoad styles the camera button and makes a click
 * open LivePreviewFragment3D. The price and Afterpay badge depend on mViewModel, which also
 * supplies the SKU used by tracking and pricing.
 */
package com.branetec.mobile.library.builder.gifts

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.afterpay.android.view.AfterpayPriceBreakdown
import com.google.ar.core.ArCoreApk
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.afterpay.AfterpayUIUtil
import com.branetec.mobile.library.checkout.catalog.Product
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter
import com.branetec.mobile.library.checkout.util.CUiUtils
import com.branetec.mobile.library.commons.Util.FontUtils
import com.branetec.mobile.library.commons.logging.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import java.math.BigDecimal
import org.json.JSONObject

@RequiresApi(api = Build.VERSION_CODES.N)
class GiftsPreviewInHome3DFragment : Gifts3DPreviewFragment() {

    private var mCameraButtonTitle: TextView? = null
    private var mLivePreviewNewText: TextView? = null
    private var mLivePreviewSection: LinearLayout? = null

    private var mItemPriceView: TextView? = null
    private var mAfterPayPriceInfo: AfterpayPriceBreakdown? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_gifts_preview_in_home_3d, container, false)

    override fun onDataLoad() {
        super.onDataLoad()
        setupCameraButton()
    }

    override fun onResume() {
        super.onResume()
        checkARCoreStatus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mCameraButtonTitle = view.findViewById(R.id.live_preview_button_title)
        mLivePreviewNewText = view.findViewById(R.id.live_preview_new_text)
        mLivePreviewSection = view.findViewById(R.id.live_preview_section)
        mItemPriceView = view.findViewById(R.id.item_price_display)
        mAfterPayPriceInfo = view.findViewById(R.id.afterpay_badge)

        showPriceInfo()
    }

    /**
     * Runs on every resume, so the live preview section follows the current ARCore state. Only
     * SUPPORTED_INSTALLED enables it; any other status, including not installed or still checking,
     * hides it.
     */
    private fun checkARCoreStatus() {
        val availability = ArCoreApk.getInstance().checkAvailability(context)
        val isSupportedDeviceInstalled =
            availability == ArCoreApk.Availability.SUPPORTED_INSTALLED

        if (!isSupportedDeviceInstalled) {
            // The logged status comes from a second checkAvailability call. Any failure while
            // building or sending the report is only logged, so the section visibility below is
            // still set.
            try {
                val logParams = JSONObject()
                logParams.put(
                    "availability_status",
                    ArCoreApk.getInstance().checkAvailability(context).name
                )

                SplunkReporter.getInstance().reportAppErrorEvent("ar_disabled", logParams)
            } catch (e: Throwable) {
                Logger.e(e)
            }
        }

        enablePreviewInHomeButtton(isSupportedDeviceInstalled)
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden section takes no layout space.
     */
    private fun enablePreviewInHomeButtton(enablePreviewButton: Boolean) {
        mLivePreviewSection?.visibility = if (enablePreviewButton) View.VISIBLE else View.GONE
    }

    /**
     * Each run of onDataLoad sets the fonts again and replaces the click listener, so repeated
     * loads never stack listeners.
     */
    private fun setupCameraButton() {
        mCameraButtonTitle?.let { it.typeface = FontUtils.getCustomFontBold(context) }
        mLivePreviewNewText?.let { it.typeface = FontUtils.getCustomFontRegular(context) }

        mCameraButtonTitle?.setOnClickListener {
            TrackingManager.getInstance().trackLivePreviewIconClicked(context, mViewModel.sku)
            // The safe calls mean a click does nothing if the fragment has no activity.
            // addToBackStack lets Back undo the replacement and return to this fragment.
            activity?.supportFragmentManager
                ?.beginTransaction()
                ?.replace(R.id.product_builder_container, LivePreviewFragment3D())
                ?.addToBackStack(null)
                ?.commit()
        }
    }

    private fun showPriceInfo() {
        // When showPurchaseInfo is false, neither the price nor the Afterpay badge is shown.
        if (mViewModel.showPurchaseInfo()) {
            mItemPriceView?.let {
                it.text = Product(mViewModel.sku).getPrice()
                FontUtils.setCustomFontBold(it)
                it.visibility = View.VISIBLE
            }

            // Adding the subscription to mDisposables ties it to that shared container, so it can
            // be disposed along with the others.
            mDisposables.add(
                mViewModel.loadAfterpayConfig()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally {
                        // doFinally runs after success, error or disposal. The badge therefore
                        // depends only on whatever afterpayConfiguration holds at that point, not
                        // on whether this load succeeded.
                        if (mViewModel.afterpayConfiguration != null && mViewModel.afterpayConfiguration.showAfterpayPricing) {
                            mAfterPayPriceInfo?.let { priceBreakdown ->
                                try {
                                    priceBreakdown.visibility = View.VISIBLE
                                    val afterpayUIUtil = AfterpayUIUtil(
                                        priceBreakdown.context,
                                        FontUtils(),
                                        CUiUtils()
                                    )

                                    val totalAmount = BigDecimal.valueOf(
                                        mViewModel.sku.attributes.price.toDouble()
                                    )
                                    priceBreakdown.setTotalAmount(totalAmount)
                                    afterpayUIUtil.adjustAfterpayPriceBreakdownForPDP(
                                        priceBreakdown
                                    )
                                } catch (ex: Exception) {
                                    // The breakdown is made visible before the amount is set. An
                                    // exception here is logged, and the screen stays up.
                                    Logger.e(ex)
                                }
                            }
                        }
                    }
                    .subscribe({}, { Logger.e(it) })
            )
        }
    }
}
