/*
 * Single-selection contact list for choosing a return address. A tap clears the selection,
 * unchecks the previously checked row and records the new address and position. Validation
 * navigates only when a contact is selected, putting it into currentAddress first. The dialog OK
 * button sends addresses with missing fields back to the form and passes complete ones to the base
 * handler. currentSelectedPosition starts at -1 and is recovered from the view model's lists when
 * unset.
 */
package com.branetec.mobile.library.checkout.ui.contacts

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.branetec.android.generated.v2.bean.AddressType
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.ui.utils.AddressValidationUtils
import com.branetec.mobile.library.checkout.ui.viewModels.ContactsViewModel

/**
 * Because every constructor parameter has a default, Kotlin also emits the no-argument constructor
 * that fragment recreation needs.
 */
class SingleContactsFragment(override val multiSelection: Boolean = false) : BaseContactsFragment() {
    override val viewModel: ContactsViewModel
        get() = requireActivity().run {
            ViewModelProvider(this).get(ContactsViewModel::class.java)
        }

    override fun getAnalyticsReportScreenCategory(): String =
        ""

    override fun getAnalyticsReportScreenCategoryValue(): String =
        ""

    override fun navigateToForm() {
        findNavController().navigate(R.id.action_contacts_list_single_to_return_address)
    }

    override fun navigateToEditForm(args: Bundle) {
        findNavController().navigate(R.id.action_contacts_list_single_to_return_address, args)
    }

    override fun navigateToValidation() {
        val bundle = Bundle()
        // The destination receives this fixed key and value in its arguments.
        bundle.putString("mail_for_me_navigation_key", "cart_activity")
        mContactsViewModel?.run {
            // With an empty selection nothing happens and no navigation occurs.
            if (selectedContacts.size > 0) {
                currentAddress = AddressValidationUtils.createCopy(selectedContacts[0])
                findNavController().navigate(
                    R.id.action_contacts_list_single_to_single_validation_fragment,
                    bundle
                )
            }
        }
    }

    override fun onContactSelectionChangedListener(
        isChecked: Boolean,
        addressType: AddressType?,
        position: Int
    ) {
        mContactsViewModel?.run {
            // Clearing first keeps selectedContacts at zero or one entry, so unchecking leaves it
            // empty and the count becomes 0.
            selectedContacts.clear()
            if (isChecked) {
                // This must run before currentSelectedPosition is reassigned, since it reads the
                // old position.
                unselectPreviousSelection(position)
                currentAddress = addressType
                selectedContacts.add(addressType!!)
                currentSelectedPosition = position
            }
            updateContactsCountSelected(selectedContacts.size)
        }
        // The base listener runs after the view model already reflects the new single selection.
        super.onContactSelectionChangedListener(isChecked, addressType, position)
    }

    private fun unselectPreviousSelection(currentPosition: Int) {
        // -1 means nothing is selected, and tapping the same row again is skipped. For example, if
        // the previous position is 2 and row 5 is tapped, row 2 is unchecked. This only happens
        // when its holder is bound, because findViewHolderForAdapterPosition gives null for rows
        // that are not laid out.
        if (currentSelectedPosition > -1 && currentSelectedPosition != currentPosition) {
            val holder = mContactsRecyclerView?.findViewHolderForAdapterPosition(currentSelectedPosition)
            if (holder is ContactsAdapter.ContactsViewHolder) {
                holder!!.contactCheckbox.isChecked = false
            }
        }
    }

    override val actionBarTitle: String
        get() = getString(R.string.new_return_address_action_bar_title)

    override val newAddressClickableTitle: String
        get() = getString(R.string.add_new_return_address_button_title)

    /**
     * Adapter position of the checked row, or -1 when none is checked.
     */
    var currentSelectedPosition = -1

    override fun initializeSelectedContact() {
        // Only fills an unset position, so a position set by a tap is kept. For example, contacts
        // [A, B, C] with selection [B] gives 1, and indexOf gives -1 when the contact is absent.
        if (currentSelectedPosition < 0) {
            mContactsViewModel?.run {
                if (selectedContacts != null && selectedContacts.isNotEmpty()) {
                    currentSelectedPosition = contacts?.indexOf(selectedContacts[0])!!
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view.findViewById<TextView>(R.id.single_contacts_title)).run {
            visibility = View.VISIBLE
        }
        // Return-address mode, the opposite of MultiContactsFragment.
        mContactsViewModel?.isReturnAddress = true
    }

    override fun handleDialogOkClick() {
        mContactsViewModel?.run {
            val address = currentAddress
            // The check runs on currentAddress, which holds the latest selection. If fields are
            // missing, the form opens; otherwise the base OK handling runs.
            if (AddressValidationUtils.missingAddressFields(address, context)) {
                // Open the form so the missing address fields can be completed
                formMode = 5001
                navigateToForm()
            } else {
                super.handleDialogOkClick()
            }
        }
    }
}
