/*
 * Backs the mail-for-me contact address form: it checks the entered fields and state, then either
 * hands the address to a validation screen or saves it as a contact through ContactsViewModel.
 * handleDone is the entry point and picks between navigateToValidation, saveNewAddress and
 * replaceAddress from the navigation argument and isNewAddress. Both save paths copy the form's
 * names and address into the view model and call the repository on an IO thread. They then update
 * the selected contacts on the main thread and end in finishAddressForm. Several members cast
 * mViewModel to ContactsViewModel, and the state map that validateState uses is filled in
 * onViewCreated.
 */
package com.branetec.mobile.library.checkout.ui.address.fragment

import android.app.Activity.RESULT_OK
import android.os.Bundle
import android.view.View

import com.branetec.android.generated.v2.bean.AddressType
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.internal.event.CThrowableEvent
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.checkout.ui.address.ProvinceAutoCompleteTextInputField
import com.branetec.mobile.library.checkout.ui.contacts.ContactsActivity
import com.branetec.mobile.library.checkout.ui.utils.AddressValidationUtils
import com.branetec.mobile.library.checkout.ui.utils.MailForMeHelper
import com.branetec.mobile.library.checkout.ui.viewModels.ContactsViewModel
import com.branetec.mobile.library.checkout.util.CUiUtils
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.library.commons.logging.Logger

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap
import java.util.Locale

abstract class BaseMailForMeForm : AddressFormFragment() {

    /**
     * Stays empty until onViewCreated builds it, and while it is empty validateState accepts any
     * state.
     */
    private var stateAbbreviationMap: Map<String, String> = HashMap()

    private fun createStateMapForValidation() {
        stateAbbreviationMap =
            AddressValidationUtils.createStateAbbreviationMap(resources.getStringArray(R.array.sf_province))
    }

    /**
     * The country follows the app locale: a locale country of uk or gb, in any case, selects the
     * UK, and every other value selects the US. The country picker is then initialised with false.
     */
    private fun handleInternationalShippingRestriction() {
        val currentLocale = CommonSettingsPreferences.getAppLocale(context)
        val country = currentLocale.country
        if (country.equals("uk", ignoreCase = true) || country.equals("gb", ignoreCase = true)) {
            addressComponent.switchCountry(Locale.UK.country)
        } else {
            addressComponent.switchCountry(Locale.US.country)
        }
        addressComponent.initCountryDialog(false)
    }

    /**
     * Updates an existing contact. It does nothing unless mViewModel is a ContactsViewModel, and
     * the hosting activity must be a ContactsActivity or the cast throws.
     */
    private fun replaceAddress() {
        val currentAddress = addressComponent.addressSaved
        val viewModel = mViewModel
        if (viewModel is ContactsViewModel) {
            val activity = requireActivity() as ContactsActivity
            AddressValidationUtils.updateAddressInViewModel(
                activity.session,
                m_vfirst.getText(),
                m_vlastName.getText(),
                currentAddress,
                viewModel
            )
            val disposable: Single<AddressType> =
                viewModel.replaceContact(viewModel.currentAddress)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            // doOnSuccess runs before doFinally, so the selected contacts are updated before the
            // form finishes. doFinally also runs on error and on disposal, so the progress dialog
            // is always hidden and the form always closed.
            mDisposables.add(
                disposable
                    .doOnSubscribe { activity.showProgressDialog("Please Wait", "Updating Contact...") }
                    .doOnSuccess { contact: AddressType ->
                        if (isMultiSelectableContacts) {
                            // In multi-select mode the saved contact goes to the index read from
                            // the arguments, which is -1 when the key is missing.
                            viewModel.updateMultiSelectedContactsAfterSave(
                                contact,
                                indexForMultiSelectionReplacement
                            )
                        } else {
                            viewModel.updateSingleSelectedContacts(contact)
                        }
                    }
                    .doFinally {
                        activity.hideProgressDialog()
                        finishAddressForm()
                    }
                    .subscribe({ }, { t: Throwable ->
                        onThrowableEvent(CThrowableEvent.makeAndLog(t))
                    })
            )
        }
    }

    /**
     * Same flow as replaceAddress but calls saveContact. Errors are reported from doOnError, and
     * the empty error consumer in subscribe keeps RxJava from treating them as unhandled.
     */
    private fun saveNewAddress() {
        val viewModel = mViewModel
        if (viewModel is ContactsViewModel) {
            val activity = requireActivity() as ContactsActivity
            AddressValidationUtils.updateAddressInViewModel(
                activity.session, m_vfirst.getText(), m_vlastName.getText(),
                    addressComponent.addressSaved, viewModel
            )
            val disposable: Single<AddressType> =
                viewModel.saveContact(viewModel.currentAddress!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            mDisposables.add(
                disposable
                    .doOnSubscribe { activity.showProgressDialog("Please Wait", "Saving Contact...") }
                    .doOnSuccess { contact: AddressType ->
                        if (isMultiSelectableContacts) {
                            viewModel.updateMultiSelectedContactsAfterSave(
                                contact,
                                indexForMultiSelectionReplacement
                            )
                        } else {
                            viewModel.updateSingleSelectedContacts(contact)
                        }
                    }
                    .doOnError { t: Throwable ->
                        onThrowableEvent(CThrowableEvent.makeAndLog(t))
                    }
                    .doFinally {
                        activity.hideProgressDialog()
                        finishAddressForm()
                    }
                    .subscribe({ }, { })
            )
        }
    }

    /**
     * Returns the previously selected contacts, if any, as the activity result
     * and finishes the activity.
     */
    protected fun exitBackToCart() {
        // When mViewModel is null nothing happens, not even finish. A result is set only for a
        // ContactsViewModel with at least one selected contact.
        mViewModel?.let {
            if (mViewModel is ContactsViewModel) {
                val viewModel = mViewModel as ContactsViewModel
                if (viewModel.selectedContacts.isNotEmpty()) {
                    requireActivity().setResult(
                        RESULT_OK,
                        MailForMeHelper.getIntentWithContacts(viewModel.selectedContacts)
                    )
                }
            }
            requireActivity().finish()
        }
    }

    /**
     * Stores the navigation key's value, or an empty string when the key is absent. With no
     * arguments bundle at all, navigation keeps its previous value.
     */
    fun getArgumentData() {
        arguments?.let {
            if (it.containsKey("mail_for_me_navigation_key")) {
                navigation =
                    it.getString("mail_for_me_navigation_key")!!
            } else {
                navigation = ""
            }
        }
    }

    protected val contactsViewModel: ContactsViewModel
        get() = mViewModel as ContactsViewModel

    /**
     * Reads contact_index_key and defaults to -1 when the key or the whole bundle is missing.
     */
    protected val indexForMultiSelectionReplacement: Int?
        get() = if ((arguments != null)) {
            arguments?.getInt("contact_index_key", -1)
        } else -1

    /**
     * Tracking runs before validation, so a save click is reported even when the fields fail.
     * formMode 5000 picks the new-address screen name and every other mode picks the edit one.
     */
    override fun handleDone() {
        CUiUtils.dismissKeyboard(activity, m_vlastName.getEditTextView())
        if (contactsViewModel.formMode == 5000) {
            TrackingManager.getInstance().trackMailForMeSaveNewAddressClicked(
                activity,
                "MailForMeNewAddressScreen"
            )
        } else {
            TrackingManager.getInstance().trackMailForMeSaveNewAddressClicked(
                activity,
                "MailForMeEditAddressScreen"
            )
        }
        // validateState runs only when the field check passes. With validation_fragment as
        // navigation the unsaved address goes to the validation screen. Otherwise it is saved as a
        // new contact or replaces the existing one.
        if (validateAddressFields() && validateState()) {
            if (navigation == "validation_fragment") {
                navigateToValidation()
            } else {
                if (isNewAddress) {
                    saveNewAddress()
                } else {
                    replaceAddress()
                }
            }
        }
    }

    protected abstract fun navigateToValidation()

    protected abstract fun finishAddressForm()

    protected open val isMultiSelectableContacts: Boolean
        protected get() = false

    /**
     * True for formMode 5000, or in any other mode when the current address is a contact taken
     * from the device, so such contacts are saved as new rather than replaced.
     */
    protected val isNewAddress: Boolean
        protected get() {
            if (mViewModel.formMode == 5000) {
                return true
            } else {
                //handle the entry here of contact from local device contacts
                if (AddressValidationUtils.isLocalDeviceContact(mViewModel.currentAddress)) {
                    return true
                }
            }
            return false
        }

    override fun onResume() {
        super.onResume()
        // In formMode 5001 the fields are re-checked on every resume, and the country is reset on
        // every resume whatever the mode.
        if ((mViewModel as ContactsViewModel).formMode == 5001) {
            validateAddressFields()
        }
        handleInternationalShippingRestriction()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        m_vgAddress.setAutoUpdateVerification(false)
        // The appeared event uses the same 5000 test as handleDone. The state map is built last,
        // from the sf_province array.
        if ((mViewModel as ContactsViewModel).formMode == 5000) {
            TrackingManager.getInstance().trackMailForMeAddNewAddressAppeared(
                activity,
                "MailForMeNewAddressScreen"
            )
        } else {
            TrackingManager.getInstance().trackMailForMeEditAddressAppeared(
                activity,
                "MailForMeEditAddressScreen"
            )
        }
        createStateMapForValidation()
    }

    /**
     * Returns false only when the state field exists, the map is non-empty and the entered state
     * is not found, and in that case the field shows the error. A missing field, an empty map or
     * any exception all count as valid.
     */
    fun validateState(): Boolean {
        try {
            val parent = m_vgAddress
            if (parent != null) {
                val stateField =
                    parent.findViewById<ProvinceAutoCompleteTextInputField>(R.id.address_state_line)
                if (stateField != null) {
                    val stateEnterd = stateField.getText()
                    if (stateAbbreviationMap.isNullOrEmpty()) {
                        return true;
                    } else {
                        if (!AddressValidationUtils.validateState(
                                stateAbbreviationMap,
                                stateEnterd
                            )
                        ) {
                            stateField.forceErrorDisplay("State not found")
                            return false
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger.e(e)
        }
        return true
    }
}
