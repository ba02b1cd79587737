/*
 * Multi-selection contact list screen for recipient addresses. It sends the add, edit and
 * validation actions to the multi-recipient destinations and shows a label with the number of
 * selected contacts. The label is found and filled in onViewCreated. It is refreshed through
 * updateContactsCountSelected after each contact load finishes. A Done click raises the view
 * model's multi-validation flag before the base handler runs.
 */
package com.branetec.mobile.library.checkout.ui.contacts

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.ui.viewModels.ContactsViewModel

class MultiContactsFragment : BaseContactsFragment() {
    /**
     * With the host activity as owner, ViewModelProvider returns the same activity-scoped instance
     * on every access, shared with other fragments of that activity.
     */
    override val viewModel: ContactsViewModel
        get() = requireActivity().run {
            ViewModelProvider(this).get(ContactsViewModel::class.java)
        }

    override fun getAnalyticsReportScreenCategory(): String =
        ""

    override fun getAnalyticsReportScreenCategoryValue(): String =
        ""

    /**
     * Null until onViewCreated binds the label, so earlier count updates do nothing.
     */
    private var mContactsCount: TextView? = null
    override val multiSelection: Boolean = true

    override fun navigateToForm() {
        findNavController().navigate(R.id.action_contacts_list_multi_to_recipient_address)
    }

    override fun navigateToEditForm(args: Bundle) {
        findNavController().navigate(R.id.action_contacts_list_multi_to_recipient_address, args)
    }

    override fun navigateToValidation() {
        findNavController().navigate(R.id.action_contacts_list_multi_to_multi_contacts_validation_fragment)
    }

    override fun handleDoneButtonClick() {
        // The flag is set first so it is already true while the base handler runs.
        mContactsViewModel?.navigateToMultiContactsValidation = true
        super.handleDoneButtonClick()
    }

    override val actionBarTitle: String
        get() = getString(R.string.add_recipient_addresses_action_bar_title)

    override val newAddressClickableTitle: String
        get() = getString(R.string.add_new_recipient_button_title)

    /**
     * Does nothing: this screen tracks no single selected position to restore.
     */
    override fun initializeSelectedContact() {
    }

    override fun updateContactsCountSelected(count: Int) {
        // For example, a count of 3 formats contacts_count with 3.
        mContactsCount?.text = getString(R.string.contacts_count, count)
    }

    override fun onLoadContactComplete() {
        super.onLoadContactComplete()
        // Resyncs the label with the selection after loading, so two restored selections show 2.
        updateContactsCountSelected(mContactsViewModel?.selectedContacts!!.size)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The label is seeded from selectedCount so it shows a value before any load finishes.
        mContactsCount = view.findViewById<TextView>(R.id.multi_contacts_count).apply {
            visibility = View.VISIBLE
            val count = selectedCount
            text = getString(R.string.contacts_count, count)
        }
        // Recipient mode; SingleContactsFragment sets this flag to true instead.
        mContactsViewModel?.isReturnAddress = false
    }
}
