/*
 * Walks the user through the selected contacts whose addresses are unverified, one at a time, and
 * saves the accepted addresses before returning to the cart. It works from the activity-scoped
 * ContactsViewModel. indexesOfUnvalidatedAddresses maps each step to a selected-contact index, and
 * currentValidatedAddressIndex is the current step, with -1 meaning no step yet. Every accept,
 * skip or edit path ends by staging the address (or recording the skip), incrementing the step and
 * calling startValidation. startValidation shows the next address or, once the step passes the end
 * of the list, saves and exits. Trips to the edit form come back through onResume, where the
 * VALIDATE_NEXT argument decides whether to repeat the current step or move forward.
 */
package com.branetec.mobile.library.checkout.ui.address.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment

import com.branetec.android.generated.v2.bean.AddressType
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter
import com.branetec.mobile.library.checkout.ui.utils.AddressValidationUtils
import com.branetec.mobile.library.checkout.ui.viewModels.BaseAddressViewModel
import com.branetec.mobile.library.checkout.ui.viewModels.ContactsViewModel
import com.branetec.mobile.library.commons.Util.FontUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MultiValidationFragment : BaseMailForMeValidationFragment() {
    private var incorrectAddressCountTextView: TextView? = null
    private var validatedIndexText: TextView? = null
    private var removeSkipBtn: Button? = null
    /**
     * Set to true by the first onResume for a view and cleared in onViewCreated, so only a newly
     * created view stages and advances; a resume of the same view keeps its address.
     */
    private var resumedOnCurrentView = false

    override fun getViewModel(): BaseAddressViewModel {
        return ViewModelProvider(requireActivity()).get(ContactsViewModel::class.java)
    }

    /**
     * Fills the step list only when it is empty, so re-creating the fragment does not duplicate
     * entries. For example, if only contacts 0 and 2 are unverified, the list becomes [0, 2] and
     * the method returns 2.
     */
    private fun findUnvalidatedAddressIndexes(): Int {
        val contactsViewModel = contactsViewModel
        if (contactsViewModel.indexesOfUnvalidatedAddresses.size == 0) {
            var selectedContactIndex = 0
            for (contact in contactsViewModel.selectedContacts) {
                if (AddressValidationUtils.isAddressUnverified(contact)) {
                    contactsViewModel.indexesOfUnvalidatedAddresses.add(selectedContactIndex)
                }
                selectedContactIndex++
            }
        }
        return contactsViewModel.indexesOfUnvalidatedAddresses.size
    }

    private val contactsViewModel: ContactsViewModel
        get() = mViewModel as ContactsViewModel

    private fun navigateToEditAddress(args: Bundle) {
        NavHostFragment.findNavController(this)
            .navigate(R.id.action_multi_contacts_validation_fragment_to_recipient_address, args)
    }

    /**
     * Sends the form VALIDATE_NEXT = false, so on return onResume validates the same step again
     * instead of staging and advancing. The form reads formMode 5001 to choose its action bar
     * title.
     */
    private fun goEditToFixMissingFields() {
        mViewModel.formMode = 5001
        val data = Bundle()
        data.putString("mail_for_me_navigation_key", "validation_fragment")
        data.putBoolean(VALIDATE_NEXT, false)
        navigateToEditAddress(data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMailForMeValidation(true)
        findUnvalidatedAddressIndexes() //must come before startValidation function

        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    onHeaderBackButtonClick()
                }
            })
    }

    /**
     * A new view starts with the count at position 0 and the resume guard cleared; onResume then
     * moves on to the real step.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        resumedOnCurrentView = false

        incorrectAddressCountTextView = view.findViewById(R.id.incorrect_address_count)

        removeSkipBtn = view.findViewById(R.id.remove_skip_btn)
        val skipBtn = removeSkipBtn
        skipBtn?.visibility = View.VISIBLE
        skipBtn?.setOnClickListener { removeSkipBtnClicked() }
        FontUtils.setCustomFontBold(skipBtn)

        FontUtils.setCustomFontBold(incorrectAddressCountTextView)

        TrackingManager.getInstance()
            .trackMailForMeSuggestionsAppeared(
                activity,
                "MailForMeSuggestionsScreen",
                contactsViewModel.indexesOfUnvalidatedAddresses.size
            )

        //Needs to Update text here
        setCurrentValidatedPositionText(0)
    }

    /**
     * On the first step (or before any step), it clears the flow state and returns to the contacts
     * list. Otherwise it steps back one and undoes whatever the previous step recorded, whether a
     * staged address or a skip, then validates that step again. For example, at step 2 with steps
     * [0, 2, 5], the step becomes 1 and contact 2 is removed from both collections.
     */
    override fun onHeaderBackButtonClick() {
        TrackingManager.getInstance()
            .trackMailForMeBackClicked(activity, "MailForMeSuggestionsScreen")
        if (contactsViewModel.currentValidatedAddressIndex <= 0) {
            contactsViewModel.resetMultiValidationIndexes()
            NavHostFragment.findNavController(this)
                .navigate(R.id.action_multi_contacts_validation_fragment_to_contacts_list_multi)
        } else {
            contactsViewModel.currentValidatedAddressIndex--
            removePreviousStagedAddress(contactsViewModel.currentValidatedAddressIndex)
            removeFromSkipAddress(contactsViewModel.currentValidatedAddressIndex)
            startValidation(contactsViewModel.currentValidatedAddressIndex)
        }
    }

    /**
     * Removes the selected-contact index of the given step, not the step number itself.
     */
    private fun removeFromSkipAddress(previousStagedIndex: Int) {
        val addressIndex = contactsViewModel.indexesOfUnvalidatedAddresses[previousStagedIndex]
        contactsViewModel.indexesOfSkippedAddresses.remove(addressIndex)
    }

    /**
     * Staged addresses are keyed by selected-contact index, so the step is first translated
     * through the step list.
     */
    private fun removePreviousStagedAddress(previousStagedIndex: Int) {
        contactsViewModel.verifiedAddressesToBeSaved.remove(
            contactsViewModel.indexesOfUnvalidatedAddresses[previousStagedIndex]
        )
    }

    override fun onResume() {
        super.onResume()
        // Returning to the same view (for example from the background) keeps the shown address.
        if (resumedOnCurrentView) {
            return
        }
        resumedOnCurrentView = true

        //Check if user was at form fixing address errors and if so resume with validation
        if (!rerunValidationFromFixingAddressError()) {
            //Resume with next address
            if (contactsViewModel.currentValidatedAddressIndex > -1) {
                stageAddressForSave()
            }
            contactsViewModel.currentValidatedAddressIndex++
            startValidation(contactsViewModel.currentValidatedAddressIndex)
        }
    }

    /**
     * Returns true only when the arguments explicitly carry VALIDATE_NEXT = false. That happens
     * when coming back from the missing-fields edit. The step counter is left unchanged, and the
     * edited address is validated in place.
     */
    private fun rerunValidationFromFixingAddressError(): Boolean {
        val args = arguments
        if (args != null) {
            if (args.containsKey(VALIDATE_NEXT)) {
                val validateNextAddress = args.getBoolean(VALIDATE_NEXT)
                if (!validateNextAddress) {
                    setCurrentValidatedPositionText(contactsViewModel.currentValidatedAddressIndex)
                    validate()
                    return true
                }
            }
        }
        return false
    }

    /**
     * The step counter reaching the list size is the signal that the flow is finished.
     */
    private fun noMoreAddressToValidate(): Boolean {
        return contactsViewModel.currentValidatedAddressIndex >= contactsViewModel.indexesOfUnvalidatedAddresses.size
    }

    /**
     * The step must be the view model's current step. That is what noMoreAddressToValidate and
     * setupNextAddressForValidation read; the parameter only drives the count text.
     */
    private fun startValidation(currentValidatedAddressIndex: Int) {
        if (noMoreAddressToValidate()) {
            saveSelectedAddressesAndExit()
        } else {
            //Set update page count
            setCurrentValidatedPositionText(currentValidatedAddressIndex)

            //Hide skip button if there is only one remaining
            hideSkipButton()

            //Set Up Current Contact Address
            setupNextAddressForValidation()

            // When required fields are missing, the step is not validated here. The form is
            // opened, and the step resumes through rerunValidationFromFixingAddressError.
            if (AddressValidationUtils.missingAddressFields(contactsViewModel.currentAddress, context)) {
                mActivity.hideProgressDialog()
                goEditToFixMissingFields()
            } else {
                validate()
            }
        }
    }

    /**
     * Shows a one-based position. For example, step 0 of three entries passes 1 and 3 to the
     * format string.
     */
    private fun setCurrentValidatedPositionText(indexToShow: Int) {
        val incorrectAddressText = incorrectAddressCountTextView
        if (incorrectAddressText != null) {
            val indexCount = contactsViewModel.indexesOfUnvalidatedAddresses.size
            incorrectAddressText.text = getString(
                R.string.validated_recipient_address_count_string,
                indexToShow + 1, indexCount
            )
            incorrectAddressText.visibility = View.VISIBLE
        }
    }

    private fun hideSkipButton() {
        // Hide skip button if there is only one remaining
        if (1 == contactsViewModel.indexesOfUnvalidatedAddresses.size) {
            removeSkipBtn?.visibility = View.GONE
        }
    }

    private fun validate() {
        setupViews()
    }

    /**
     * Puts a copy of the step's contact address into currentAddress, where later editing and
     * staging act on it. It does nothing when the step is -1 or past the end.
     */
    private fun setupNextAddressForValidation() {
        val contactsViewModel = contactsViewModel


        val outOfBounds =
            contactsViewModel.currentValidatedAddressIndex >= contactsViewModel.indexesOfUnvalidatedAddresses.size
        if (!outOfBounds && contactsViewModel.currentValidatedAddressIndex != -1) {
            val unvalidatedAddressIndex =
                contactsViewModel.indexesOfUnvalidatedAddresses[contactsViewModel.currentValidatedAddressIndex]
            val validationAddress =
                AddressValidationUtils.createCopy(contactsViewModel.selectedContacts[unvalidatedAddressIndex])
            mViewModel.currentAddress = validationAddress

        }

    }

    /**
     * Sends VALIDATE_NEXT = true, so when the form returns, onResume stages the edited address and
     * advances.
     */
    override fun navigateToEditAddress(addressType: AddressType?) {
        TrackingManager.getInstance()
            .trackMailForMeEditAddressClicked(activity, "MailForMeSuggestionsScreen")
        val data = Bundle()
        data.putString(
            "mail_for_me_navigation_key",
            "validation_fragment"
        )
        data.putBoolean(VALIDATE_NEXT, true)
        navigateToEditAddress(data)
    }

    override fun originalAddressEditBtnClicked() {
        super.originalAddressEditBtnClicked()

        navigateToEditAddress(contactsViewModel.currentAddress)
        mOriginalAddressToggle.isChecked = false
    }

    /**
     * Marks the shown address as user-verified under the active session's user. The flow advances
     * only when no fields are missing for save; otherwise the step stays on screen.
     */
    override fun originalAddressShipHereClicked() {
        TrackingManager.getInstance()
            .trackMailForMeUpdateAddressClicked(activity, "MailForMeSuggestionsScreen")
        val viewModelAddress = mViewModel.currentAddress
        if (viewModelAddress != null) {
            viewModelAddress.verificationFlag = "userVerified"
            viewModelAddress.accountId = CSessionManager.getActiveSession().userId
        }
        if (!AddressValidationUtils.missingFieldsForSave(mViewModel.currentAddress, context)) {
            stageAddressForSave()
            contactsViewModel.currentValidatedAddressIndex++
            startValidation(contactsViewModel.currentValidatedAddressIndex)
        }
        mOriginalAddressToggle.isChecked = false
    }

    /**
     * Records the skip and advances without staging, so the contact keeps no verified copy unless
     * back navigation later revisits it.
     */
    private fun removeSkipBtnClicked() {
        TrackingManager.getInstance()
            .trackMailForMeSkipAddressClicked(activity, "MailForMeSuggestionsScreen")
        trackRemoveSkippedAddress()
        contactsViewModel.currentValidatedAddressIndex++
        startValidation(contactsViewModel.currentValidatedAddressIndex)
    }

    /*
     * Helper Functions
     */
    private fun getIndexCountString(indexToUse: Int): String {
        // Produces an English ordinal. The 11 to 13 check comes first so that 12 gives "12th" and
        // 113 gives "113th", while 22 gives "22nd" and 101 gives "101st".
        var indexCountString = ""
        if (indexToUse % 100 in 11..13) {
            return "${indexToUse}th"
        }
        when (indexToUse % 10) {
            1 -> indexCountString = "${indexToUse}st"
            2 -> indexCountString = "${indexToUse}nd"
            3 -> indexCountString = "${indexToUse}rd"
            else -> indexCountString = "${indexToUse}th"
        }
        return indexCountString
    }

    private fun stageAddressForSave() {
        //Stage Address
        val contactsViewModel = contactsViewModel


        // Guards against a step past the end. A later staging for the same contact index replaces
        // the earlier one, and a null currentAddress throws.
        if (contactsViewModel.currentValidatedAddressIndex < contactsViewModel.indexesOfUnvalidatedAddresses.size) {
            val verifiedAddressesToBeSaved = contactsViewModel.verifiedAddressesToBeSaved
            val selectedContactIndex =
                contactsViewModel.indexesOfUnvalidatedAddresses[contactsViewModel.currentValidatedAddressIndex]
            val currentAddress = contactsViewModel.currentAddress //Selected Contact
            verifiedAddressesToBeSaved[selectedContactIndex] = currentAddress!!
        }
    }
    /**
     * Assumes the current step is within the list; there is no bounds check before the lookup.
     */
    private fun trackRemoveSkippedAddress() {
        val contactsViewModel = contactsViewModel
        val indexOfValidatedAddress =
            contactsViewModel.indexesOfUnvalidatedAddresses[contactsViewModel.currentValidatedAddressIndex]
        contactsViewModel.indexesOfSkippedAddresses.add(indexOfValidatedAddress)
    }

    /**
     * Runs the save on the IO scheduler and handles its result on the main thread. Only completion
     * clears the flow state and leaves for the cart. On error the failure is reported and the
     * screen stays where it is. The empty error consumer keeps RxJava from treating the error as
     * unhandled, and the disposable is tracked in mDisposables.
     */
    private fun saveSelectedAddressesAndExit() {
        val saveContactsMono = contactsViewModel.saveSelectedAddresses()
        val disposable =saveContactsMono
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                contactsViewModel.resetMultiValidationIndexes()
                exitBackToCart()
            }
            .doOnError { e ->
                SplunkReporter.getInstance().reportAppErrorEvent(
                    "MailForMeSaveSelectedAddressError",
                    javaClass.name, e.message, e
                )
            }
            .subscribe({ }, { })
        mDisposables.add(disposable)
    }

    /**
     * With no suggestions, the original address is treated as if the user accepted it. That path
     * advances only when the address has no missing fields.
     */
    override fun handleNoAddressSuggestionResponse() {
        mSuggestedAddressesRecyclerView.visibility = View.GONE
        updateVerificationFlagIfNeeded()
        originalAddressShipHereClicked()
        mActivity.hideProgressDialog()
    }

    /**
     * Marks the address as system-verified and updates it with the returned address type before
     * checking it for save. Without a current address, nothing happens and the step does not
     * advance.
     */
    override fun handleExperianAddressType(addressTypeFromExperian: AddressType?) {
        val currentAddress = mViewModel.currentAddress
        if (currentAddress != null) {
            currentAddress.verificationFlag = "systemVerified"
            AddressValidationUtils.updateAddressInViewModel(
                mActivity.session,
                currentAddress.firstName, currentAddress.lastName,
                addressTypeFromExperian, mViewModel
            )
            if (!AddressValidationUtils.missingFieldsForSave(currentAddress, context)) {
                stageAddressForSave()
                contactsViewModel.currentValidatedAddressIndex++
                startValidation(contactsViewModel.currentValidatedAddressIndex)
            }
        }
    }

    companion object {
        /**
         * Argument key shared with RecipientAddressForm. False repeats the current step; true or
         * absent stages and advances.
         */
        const val VALIDATE_NEXT = "validate_next_address"
    }
}
