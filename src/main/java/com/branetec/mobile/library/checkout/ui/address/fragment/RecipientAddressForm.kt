/*
 * Shows the recipient address form inside the contacts flow and sends the entered address on to
 * validation. It shares the activity-scoped ContactsViewModel with MultiValidationFragment, reads
 * the address to display from currentAddress, and writes the form's latest values back before
 * navigating. Depending on navigateToMultiContactsValidation, it opens single or multi validation.
 * On the multi path it passes its own VALIDATE_NEXT value on, so the validation screen knows
 * whether to repeat or advance the current step. Back navigation leaves the whole multi-validation
 * flow when a step is active.
 */
package com.branetec.mobile.library.checkout.ui.address.fragment

import android.os.Bundle

import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment

import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.checkout.ui.utils.AddressValidationUtils
import com.branetec.mobile.library.checkout.ui.viewModels.BaseAddressViewModel
import com.branetec.mobile.library.checkout.ui.viewModels.ContactsViewModel
import com.branetec.mobile.library.commons.logging.Logger

class RecipientAddressForm : BaseMailForMeForm() {
    /**
     * The displayed address is taken only when the view model is a ContactsViewModel. Argument
     * data is read in either case.
     */
    override fun readArguments() {
        if (mViewModel is ContactsViewModel) {
            mDisplayAddress = (mViewModel as ContactsViewModel?)!!.currentAddress
            setupViews()
        }
        getArgumentData()
    }

    override fun getFormTitle(): String {
        return getString(R.string.enter_recipient_address_title)
    }

    override fun getActionBarTitle(): String {
        // 5001 is the mode MultiValidationFragment sets before opening this form to fix missing
        // fields.
        return if (mViewModel.formMode == 5001) {
            getString(R.string.add_recipients_action_bar_title)
        } else getString(R.string.add_recipient_address_action_bar_title)
    }

    override fun getAnalyticsReportScreenCategory(): String {
        return ""
    }

    override fun getAnalyticsReportScreenCategoryValue(): String {
        return ""
    }

    override fun getViewModel(): BaseAddressViewModel? {
        return ViewModelProvider(requireActivity()).get(ContactsViewModel::class.java)
    }

    override fun getOkButtonTitle(): String {
        return getString(R.string.save_new_address_button_title)
    }

    override fun handleActionBarBackPress() {
        // Only the analytics screen name depends on formMode; the navigation below depends on the
        // validation step.
        if (contactsViewModel.formMode == 5000) {
            TrackingManager.getInstance().trackMailForMeBackClicked(activity, "MailForMeNewAddressScreen")
        } else {
            TrackingManager.getInstance().trackMailForMeBackClicked(activity, "MailForMeEditAddressScreen")
        }
        // While a validation step is active, popping back would return to the validation screen
        // mid-flow, so the flow state is cleared and the contacts list is opened instead.
        if (currentAddressFromMultiValidationFlow()) {
            resetAndExitBackToRecipientList()
        } else {
            NavHostFragment.findNavController(this).popBackStack()
        }
    }

    private fun currentAddressFromMultiValidationFlow(): Boolean {
        val contactsViewModel = contactsViewModel
        val currentContactIndex = contactsViewModel.currentValidatedAddressIndex
        // Any step from 0 up means the multi-validation flow is active; -1 means it is not.
        return currentContactIndex > -1
    }

    private fun resetAndExitBackToRecipientList() {
        contactsViewModel.resetMultiValidationIndexes()
        NavHostFragment.findNavController(this)
            .navigate(R.id.action_recipient_address_to_contacts_list_multi)
    }

    override fun navigateToValidation() {
        //Determine if single or multi contact validation
        if (mViewModel != null) {
            if ((mViewModel as ContactsViewModel?)!!.navigateToMultiContactsValidation) {
                navigateToMultiValidation()
            } else {
                navigateToSingleValidation()
            }
        }
    }

    /**
     * The contact index is added only when it is 0 or more; a null index throws.
     */
    private fun navigateToSingleValidation() {

        //Get latest data from the form
        AddressValidationUtils.updateAddressInViewModel(
            CSessionManager.getActiveSession(),
            m_vfirst.getText(), m_vlastName.getText(),
            addressComponent.addressSaved, mViewModel
        )
        val data = Bundle()
        data.putString(
            "mail_for_me_navigation_key",
            "multi_contact_list_fragment"
        )
        val selectedContactIndex = indexForMultiSelectionReplacement
        Logger.d("navigateToSingleValidation ContactIndex: $selectedContactIndex")
        if (selectedContactIndex!! >= 0) {
            data.putInt("contact_index_key", selectedContactIndex)
        }
        NavHostFragment.findNavController(this)
            .navigate(R.id.action_recipient_address_to_validation_fragment, data)
    }

    /**
     * Arguments must be present, or the containsKey call throws. A missing key is passed on as
     * false. Through onResume, that makes the validation screen repeat its current step rather
     * than stage and advance.
     */
    private fun navigateToMultiValidation() {
        //Get latest data from the form
        AddressValidationUtils.updateAddressInViewModel(
            CSessionManager.getActiveSession(),
            m_vfirst.getText(), m_vlastName.getText(),
            addressComponent.addressSaved, mViewModel
        )
        val args = arguments
        val validateNextAddress =
            if (args?.containsKey(MultiValidationFragment.VALIDATE_NEXT)!!) args?.getBoolean(
                MultiValidationFragment.VALIDATE_NEXT
            )!! else false
        val data = Bundle()
        data.putString(
            "mail_for_me_navigation_key",
            "multi_contact_list_fragment"
        )
        data.putBoolean(MultiValidationFragment.VALIDATE_NEXT, validateNextAddress)

        val selectedContactIndex = indexForMultiSelectionReplacement
        Logger.d("navigateToMultiValidation ContactIndex: $selectedContactIndex")
        if (selectedContactIndex!! >= 0) {
            data.putInt("contact_index_key", selectedContactIndex)
        }
        NavHostFragment.findNavController(this)
            .navigate(
                R.id.action_recipient_address_to_multi_contacts_validation_fragment,
                data
            )
    }

    override fun finishAddressForm() {
        // Only the "cart_activity" navigation value leaves to the cart; every other value returns
        // to the multi-select contacts list.
        if (navigation == "cart_activity") {
            exitBackToCart()
        } else {
            NavHostFragment.findNavController(this)
                .navigate(R.id.action_recipient_address_to_contacts_list_multi)
        }
    }
    /*
     * Lifecycle Override
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as owner, so the system back press runs the same logic as
        // the action bar back button only while the fragment is active.
        val activity = requireActivity()
        val requireActivity = activity
        requireActivity.onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleActionBarBackPress()
                }
            })

    }

    override val isMultiSelectableContacts =true


}
