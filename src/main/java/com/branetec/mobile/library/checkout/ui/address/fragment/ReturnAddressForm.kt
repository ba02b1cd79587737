/*
 * Form for entering or editing a return address, built on BaseMailForMeForm and backed by the
 * activity-scoped ContactsViewModel. System back and action bar back both go through
 * handleActionBarBackPress, which records the screen as new or edit and then pops the back stack.
 * readArguments shows the view model's current address before reading arguments.
 * navigateToValidation copies the typed names and saved address into the view model before moving
 * on, and finishAddressForm returns either to the cart or to the single contact list.
 */
package com.branetec.mobile.library.checkout.ui.address.fragment

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.checkout.ui.utils.AddressValidationUtils
import com.branetec.mobile.library.checkout.ui.viewModels.BaseAddressViewModel
import com.branetec.mobile.library.checkout.ui.viewModels.ContactsViewModel

/**
 * Return Address form fragment implementation.
 */
class ReturnAddressForm : BaseMailForMeForm() {
    /**
     * The view model is scoped to the activity, so every fragment in this activity that asks for
     * ContactsViewModel gets the same instance.
     */
    override fun getViewModel(): BaseAddressViewModel? {
        return requireActivity().run {
            ViewModelProvider(this).get(ContactsViewModel::class.java)
        }
    }

    override fun getFormTitle(): String {
        return getString(R.string.enter_new_return_address_title)
    }

    override fun getOkButtonTitle(): String {
        return getString(R.string.save_new_address_button_title)
    }

    override fun getActionBarTitle(): String {
        return getString(R.string.new_return_address_action_bar_title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is registered with this fragment as lifecycle owner, so it only catches
        // system back while the fragment is active. It sends that press to the same handler as the
        // action bar back button.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleActionBarBackPress()
            }
        })
    }

    override fun handleActionBarBackPress() {
        // 5000: form opened for a new address
        if (contactsViewModel.formMode == 5000) {
            TrackingManager.getInstance().trackMailForMeBackClicked(
                activity,
                "MailForMeNewAddressScreen"
            )
        } else {
            TrackingManager.getInstance().trackMailForMeBackClicked(
                activity,
                "MailForMeEditAddressScreen"
            )
        }
        findNavController().popBackStack()
    }

    override fun readArguments() {
        // The form shows currentAddress and rebuilds its views only when the view model is a
        // ContactsViewModel; getArgumentData runs in either case.
        if (mViewModel is ContactsViewModel) {
            mDisplayAddress = (mViewModel as ContactsViewModel).currentAddress
            setupViews()
        }

        getArgumentData()
    }

    override fun finishAddressForm() {
        if (navigation.equals("cart_activity")) {
            exitBackToCart()
        } else {
            findNavController().navigate(R.id.action_return_address_to_contacts_list_single)
        }
    }

    override fun navigateToValidation() {
        // The view model is updated before navigate, so it already holds the entered names and
        // saved address when the validation screen opens.
        AddressValidationUtils.updateAddressInViewModel(
            CSessionManager.getActiveSession(),
            m_vfirst.getText(),
            m_vlastName.getText(),
            addressComponent.addressSaved,
            mViewModel
        )
        val bundle = Bundle()
        bundle.putString(
            "mail_for_me_navigation_key",
            "single_contact_list_fragment"
        )
        findNavController().navigate(R.id.action_return_address_to_single_validation_fragment, bundle)
    }

    override fun getAnalyticsReportScreenCategory(): String {
        return ""
    }

    override fun getAnalyticsReportScreenCategoryValue(): String {
        return ""
    }
}
