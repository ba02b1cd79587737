/*
 * Runs the mail-for-me address suggestion screen for one contact, using the ContactsViewModel that
 * is shared across the host activity. On each resume it picks the address to validate, falling
 * back to the first selected contact, and then either builds the views or leaves for the cart.
 * Three actions send the current address to the backend: accepting the original address, getting
 * no suggestions, or the base class handling a returned address type. The address is replaced when
 * it already has an _id and saved as new otherwise. A successful save writes the result back into
 * the view model's selected contacts, then routes by the navigation string read from the fragment
 * arguments.
 */
package com.branetec.mobile.library.checkout.ui.address.fragment

import android.os.Bundle
import android.view.View

import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment

import com.branetec.android.generated.v2.bean.AddressType
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter
import com.branetec.mobile.library.checkout.ui.contacts.ContactsActivity
import com.branetec.mobile.library.checkout.ui.viewModels.BaseAddressViewModel
import com.branetec.mobile.library.checkout.ui.viewModels.ContactsViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Switches the base class into mail-for-me mode in onCreate, and every tracking call here reports
 * the same screen name.
 */
class SingleValidationFragment : BaseMailForMeValidationFragment() {

    /**
     * Uses the activity as the owner, so this fragment reads and writes the same ContactsViewModel
     * instance, including its selected contacts, as the other fragments of that activity.
     */
    override fun getViewModel(): BaseAddressViewModel
        {
            val parentActivity = requireActivity()
            return ViewModelProvider(parentActivity)[ContactsViewModel::class.java]
        }

    /**
     * Routing key copied from the arguments by getIntentData. It is forwarded to the edit form and
     * compared with the single and multi contact list values to decide where to go after a save.
     */
    protected lateinit var navigation: String

    /**
     * After the base handling of the address type, records the update click and immediately
     * persists the view model's current address.
     */
    override fun handleExperianAddressType(addressType: AddressType?) {
        super.handleExperianAddressType(addressType)
        TrackingManager.getInstance().trackMailForMeUpdateAddressClicked(
            activity,
            "MailForMeSuggestionsScreen"
        )
        saveContactToBackend()
    }

    /**
     * With no suggestions to offer, the flow continues as if the user accepted the original
     * address, which marks it user-verified and saves it.
     */
    override fun handleNoAddressSuggestionResponse() {
        super.handleNoAddressSuggestionResponse()
        originalAddressShipHereClicked()
    }

    /**
     * Passes the routing key and the contact index to the form, so the form can route the same
     * way; the index is −1 when the argument is absent. Return addresses open the return-address
     * form. Anything else, including a view model that is not a ContactsViewModel, opens the
     * recipient form.
     */
    override fun navigateToEditAddress(addressType: AddressType?) {
        TrackingManager.getInstance()
            .trackMailForMeEditAddressClicked(activity, "MailForMeSuggestionsScreen")
        val viewModel = mViewModel ?: return
        val bundle = Bundle()
        bundle.putString("mail_for_me_navigation_key", navigation)
        val contactIndex = arguments?.getInt("contact_index_key", -1) ?: -1
        bundle.putInt("contact_index_key", contactIndex)
        if (viewModel is ContactsViewModel && viewModel.isReturnAddress) {
            NavHostFragment.findNavController(this)
                .navigate(R.id.action_validation_fragment_to_return_address_form, bundle)
        } else {
            NavHostFragment.findNavController(this)
                .navigate(R.id.action_validation_fragment_to_recipient_address_form, bundle)
        }
    }

    @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMailForMeValidation(true)
        // The callback is enabled from creation and registered with this fragment as its lifecycle
        // owner, so system back is intercepted only while the fragment is started.
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                TrackingManager.getInstance()
                    .trackMailForMeBackClicked(activity, "MailForMeSuggestionsScreen")
                // System back goes through onHeaderBackButtonClick, unlike the header bar arrow
                // below, which pops the navigation stack directly.
                onHeaderBackButtonClick()
            }
        }

        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the current address is re-checked each time the screen returns
        // to the foreground.
        setupContactForValidation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // show the divider
        view.findViewById<View>(R.id.address_item_divider).visibility = View.VISIBLE

        // handle header navigation bar back btn
        view.findViewById<View?>(R.id.header_bar_back)?.let { headerBack ->
            headerBack.visibility = View.VISIBLE
            headerBack.setOnClickListener {
                TrackingManager.getInstance()
                    .trackMailForMeBackClicked(activity, "MailForMeSuggestionsScreen")
                NavHostFragment.findNavController(this).navigateUp()
            }
        }

        // Must run before any save or edit action reads navigation, since this is the only place
        // it is assigned.
        getIntentData()
        TrackingManager.getInstance()
            .trackMailForMeSuggestionsAppeared(activity, "MailForMeSuggestionsScreen", 1)
    }

    /**
     * handles the edit address clicked event
     */
    @Suppress("DEPRECATION")
    override fun originalAddressEditBtnClicked() {
        super.originalAddressEditBtnClicked()
        navigateToEditAddress(/* addressType = */ mViewModel.currentAddress)
    }

    /**
     * handles the ship to address clicked event
     */
    override fun originalAddressShipHereClicked() {
        TrackingManager.getInstance().trackMailForMeUpdateAddressClicked(
            activity,
            "MailForMeSuggestionsScreen"
        )

        // Accepting the original address stamps it as user-verified and links it to the active
        // session's user before saving. With no current address, nothing is stamped and the save
        // below does nothing.
        mViewModel.currentAddress?.apply {
            verificationFlag = "userVerified"
            accountId = CSessionManager.getActiveSession().userId
        }

        saveContactToBackend()
    }

    /**
     * replaces the existing contact on the backend
     */
    @Suppress("DEPRECATION")
    private fun replaceAddress() {
        // Only a ContactsViewModel can replace contacts, and the host must be a ContactsActivity
        // for the progress dialog; with any other view model nothing happens.
        val viewModel = mViewModel ?: return
        if (viewModel is ContactsViewModel) {
            val parentActivity = requireActivity() as ContactsActivity
            // The call runs on the io scheduler and delivers results on the main thread, and
            // doFinally closes the progress dialog on success or error. The empty error consumer
            // in subscribe keeps RxJava from treating the already-reported error as unhandled.
            mDisposables.add(
                viewModel.replaceContact(viewModel.currentAddress)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { parentActivity.showProgressDialog("Please Wait", "Updating Contact...") }
                    .doOnSuccess { result: AddressType ->
                        if (navigation == "multi_contact_list_fragment") {
                            // In multi-contact mode the saved result is paired with the index from
                            // the arguments. For example, a contact_index_key of 2 is passed on as
                            // 2, and a missing key as −1.
                            val contactIndex =
                                arguments?.getInt("contact_index_key", -1)
                                    ?: -1
                            viewModel.updateMultiSelectedContactsAfterSave(result, contactIndex)
                        } else {
                            viewModel.updateSingleSelectedContacts(result)
                        }
                        // Navigation follows the view model update, so the destination is reached
                        // with the saved result already stored.
                        handleNavigationAfterAddressSave()
                    }
                    .doOnError { t: Throwable ->
                        SplunkReporter.getInstance().reportAppErrorEvent(
                            "MailForMeReplaceAddressError",
                            this@SingleValidationFragment.javaClass.name,
                            t.message,
                            t
                        )
                    }
                    .doFinally {
                        parentActivity.hideProgressDialog()
                    }.subscribe({ }, { })
            )
        }
    }

    /**
     * save contact(either a new address or one from the backend) to the backend
     */
    private fun saveContactToBackend() {
        mViewModel.currentAddress?.let {

            // A non-null _id marks a contact that already exists on the backend, so it is
            // replaced; otherwise it is created.
            if (it._id != null) {
                replaceAddress()
            } else {
                saveNewAddress()
            }
        }
    }

    /**
     * saves a new contact to the backend
     */
    @Suppress("DEPRECATION")
    private fun saveNewAddress() {
        // Same flow as replaceAddress, but creates the contact. currentAddress is expected to be
        // non-null here because saveContactToBackend checks it before calling.
        val viewModel = mViewModel ?: return
        if (viewModel is ContactsViewModel) {
            val parentActivity = requireActivity() as ContactsActivity
            mDisposables.add(
                viewModel.saveContact(viewModel.currentAddress!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { parentActivity.showProgressDialog("Please Wait", "Saving Contact...") }
                    .doOnSuccess { result: AddressType ->
                        if (navigation == "multi_contact_list_fragment") {
                            val contactIndex =
                                arguments?.getInt("contact_index_key", -1)
                                    ?: -1
                            viewModel.updateMultiSelectedContactsAfterSave(result, contactIndex)
                        } else {
                            viewModel.updateSingleSelectedContacts(result)
                        }
                        handleNavigationAfterAddressSave()
                    }
                    .doOnError { t: Throwable ->
                        SplunkReporter.getInstance().reportAppErrorEvent(
                            "MailForMeSaveNewAddressError",
                            this@SingleValidationFragment.javaClass.name,
                            t.message,
                            t
                        )
                    }
                    .doFinally {
                        parentActivity.hideProgressDialog()
                    }.subscribe({ }, { })
            )
        }
    }

    private fun setupContactForValidation() {
        mViewModel?.let {
            // When no address is set but contacts are selected, the first one becomes the address
            // to validate. For example, with three selected contacts and none current, index 0 is
            // used.
            if (it.currentAddress == null && it is ContactsViewModel && it.selectedContacts.size > 0) {
                it.currentAddress = it.selectedContacts[0]
            }

            // A null address at this point means there is nothing to validate, so the flow leaves
            // for the cart instead of building the views.
            if (it.currentAddress == null) {
                exitBackToCart()
            } else {
                setupViews()
            }
        }
    }

    private fun handleNavigationAfterAddressSave() {
        // Routes by the key from the arguments: back to the single or multi contact list, and any
        // other value to the cart.
        if (navigation == "single_contact_list_fragment") {
            NavHostFragment.findNavController(this)
                .navigate(R.id.action_validation_fragment_to_contacts_list_single)
        } else if (navigation == "multi_contact_list_fragment") {
            NavHostFragment.findNavController(this)
                .navigate(R.id.action_single_validation_fragment_to_contacts_list_multi)
        } else {
            exitBackToCart()
        }
    }

    private fun getIntentData() {
        // navigation is assigned only when the key exists with a non-null value; otherwise it
        // keeps whatever it already held.
        arguments?.let { nav ->
            if (nav.containsKey("mail_for_me_navigation_key")) {
                nav.getString("mail_for_me_navigation_key")?.let {
                    navigation = it
                }
            }
        }
    }
}
