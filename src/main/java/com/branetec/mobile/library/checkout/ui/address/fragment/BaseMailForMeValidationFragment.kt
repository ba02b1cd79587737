/*
 * Supplies the mail-for-me address suggestion screen on top of BaseValidationFragment. It shows
 * the header back button, an edit button for the original address and an update button. The update
 * button ships either the original address or the suggestion picked in the adapter. addressChecked
 * and originalAddressSelected keep the edit button visible only while the original address is
 * selected. Suggestion counts and update clicks are tracked under the MailForMeSuggestionsScreen
 * name.
 */
package com.branetec.mobile.library.checkout.ui.address.fragment

import com.branetec.mobile.library.checkout.ui.address.AddressResult
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton

import androidx.navigation.fragment.findNavController

import com.branetec.android.generated.v2.bean.AddressType
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.commons.Util.FontUtils

abstract class BaseMailForMeValidationFragment : BaseValidationFragment() {

    private var mMultiValidationOriginalAddressEditBtn: ImageButton? = null
    private var updateAddressBtn: Button? = null

    /**
     * The original-address toggle takes priority. Otherwise the adapter's selected suggestion is
     * shipped, and with no adapter or no selection the click does nothing beyond tracking.
     */
    private fun updateAddressButtonClicked() {
        TrackingManager.getInstance()
            .trackMailForMeUpdateAddressClicked(activity, "MailForMeSuggestionsScreen")
        if (mOriginalAddressToggle.isChecked) {
            originalAddressShipHereClicked()
        } else {
            var experianSuggestionAddress: AddressResult? = null
            val addressValidationAdapter = mValidationAdapter
            if (addressValidationAdapter != null) {
                experianSuggestionAddress = addressValidationAdapter.selectedAddress
            }
            if (experianSuggestionAddress != null) {
                experianSuggestedAddressSelectedToBeShipped(experianSuggestionAddress)
            }
        }
    }

    override fun addressChecked() {
        // Requires onViewCreated to have run, since the edit button is assigned only there.
        mMultiValidationOriginalAddressEditBtn!!.visibility = View.GONE
        mOriginalAddressToggle.isChecked = false
    }

    override fun originalAddressSelected() {
        if (mMultiValidationOriginalAddressEditBtn != null) {
            mMultiValidationOriginalAddressEditBtn!!.visibility = View.VISIBLE
        }
    }

    /**
     * By default this navigates up in the navigation graph, and subclasses can override it.
     */
    protected open fun onHeaderBackButtonClick() {
        findNavController().navigateUp()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val originAddressDivider = view.findViewById<View>(R.id.origin_address_divider)
        // The divider and the edit button must exist in the layout, while the header back item is
        // optional.
        originAddressDivider.visibility = View.GONE
        val headerBarItemBack = view.findViewById<View>(R.id.header_bar_back)
        if (headerBarItemBack != null) {
            headerBarItemBack.visibility = View.VISIBLE
            headerBarItemBack.setOnClickListener { onHeaderBackButtonClick() }
        }
        val mailForMeValidationEditBtn =
            view.findViewById<ImageButton>(R.id.mail_for_me_validation_edit_btn)
        mailForMeValidationEditBtn.setOnClickListener { originalAddressEditBtnClicked() }
        mMultiValidationOriginalAddressEditBtn = mailForMeValidationEditBtn
        updateAddressBtn = view.findViewById(R.id.update_address_btn)
        updateAddressBtn!!.visibility = View.VISIBLE
        updateAddressBtn!!.setOnClickListener {
            updateAddressButtonClicked()
        }
        FontUtils.setCustomFontBold(updateAddressBtn)
    }

    override fun trackExperianSuggestionCount(count: Int) {
        TrackingManager.getInstance()
            .trackMailForMeExperianSuggestedCount(
                requireContext(),
                "MailForMeSuggestionsScreen",
                count
            )
    }
}
