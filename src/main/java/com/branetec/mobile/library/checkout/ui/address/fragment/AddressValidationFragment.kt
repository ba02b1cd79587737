/*
 * Runs the cart flow's address validation screen on top of BaseValidationFragment. It binds to
 * MainAddressActivityViewModel scoped to the activity, so its validation state is shared with the
 * activity's other fragments. Editing opens a ShipToAddressForm through AddressNavigationHelper. A
 * picked suggestion and a validation failure both end in updateAddress with the view model's
 * current address.
 */
package com.branetec.mobile.library.checkout.ui.address.fragment

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.branetec.android.generated.v2.bean.AddressType
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.ui.address.AddressNavigationHelper
import com.branetec.mobile.library.checkout.ui.viewModels.BaseAddressViewModel
import com.branetec.mobile.library.checkout.ui.viewModels.MainAddressActivityViewModel

import kotlin.jvm.JvmStatic

class AddressValidationFragment : BaseValidationFragment() {

    /**
     * Opens the edit form for the given type and tags it with the cart_activity navigation value
     * under the key BaseMailForMeForm.getArgumentData reads. The tag is written only when
     * getInstance has already attached an arguments bundle.
     */
    override fun navigateToEditAddress(addressType: AddressType?) {
        val shippingAddressFragment = ShipToAddressForm.getInstance(addressType)
        shippingAddressFragment.arguments?.putString(
            "mail_for_me_navigation_key",
            "cart_activity"
        )
        mViewModel.formMode = 5003
        AddressNavigationHelper.navigationTo(
            activity,
            shippingAddressFragment
        )
    }

    override fun handleExperianAddressType(addressType: AddressType?) {
        super.handleExperianAddressType(addressType)
        updateAddress(mViewModel.currentAddress)
    }

    /**
     * A failed validation call does not block the user: after the base handler runs, the current
     * address is flagged userVerified and passed on unchanged. currentAddress must be non-null
     * here.
     */
    override fun handleValidationError(e: Throwable?) {
        super.handleValidationError(e)
        mViewModel.currentAddress!!.setVerificationFlag("userVerified")
        updateAddress(mViewModel.currentAddress)
    }

    /**
     * Scoped to the activity, so every fragment of the same activity that asks for
     * MainAddressActivityViewModel gets the same instance.
     */
    override fun getViewModel(): BaseAddressViewModel {
        return ViewModelProvider(requireActivity()).get(MainAddressActivityViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadViewModel(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val headerBarItemBack = view.findViewById<View>(R.id.header_bar_back)
        if (headerBarItemBack != null) {
            headerBarItemBack.visibility = View.VISIBLE
            headerBarItemBack.setOnClickListener {
                requireActivity().onBackPressed()
            }
        }
    }

    /**
     * Unlike navigateToEditAddress, this opens a form with no address type, no navigation tag and
     * no change to formMode.
     */
    override fun originalAddressEditBtnClicked() {
        super.originalAddressEditBtnClicked()
        AddressNavigationHelper.navigationTo(
            activity,
            ShipToAddressForm.getInstance()
        )
    }

    companion object {
        @JvmStatic
        fun newInstance(): AddressValidationFragment {
            return AddressValidationFragment()
        }
    }

}
