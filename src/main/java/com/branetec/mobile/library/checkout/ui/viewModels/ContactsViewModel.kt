/*
 * Holds the contact-selection state for the checkout address screens and wraps AddressResource
 * calls in Rx sources. getContacts loads the list into contacts, getFilteredContacts searches it
 * by name, and the delete, replace and save methods call the resource synchronously inside create,
 * so the thread they run on is the subscriber's choice. The validation fields hold positions in
 * selectedContacts and are only read or cleared here; saveSelectedAddresses writes back
 * verifiedAddressesToBeSaved and drops indexesOfSkippedAddresses, and resetMultiValidationIndexes
 * clears part of that state afterwards.
 */
package com.branetec.mobile.library.checkout.ui.viewModels

import android.app.Application
import com.branetec.android.generated.v2.bean.AddressType
import com.branetec.mobile.library.checkout.api.v2.AddressResource
import com.branetec.mobile.library.checkout.internal.datamodel.CContactManager
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager
import com.branetec.mobile.library.checkout.ui.utils.AddressValidationUtils
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.library.commons.logging.Logger
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale

class ContactsViewModel(application: Application) : BaseAddressViewModel(application) {

    var disposable = CompositeDisposable()

    var contacts: List<AddressType> = listOf()
    val selectedContacts: MutableList<AddressType> = mutableListOf()

    var isReturnAddress = true

    var screenNameForTracking = "BaseContactsFragment"
    var hasTrackedScreenView = false
    var hasTrackedPermissionChoice = false
    var hasShownPermissionScreen = false

    // Validation fields
    var selectedContactIds: MutableList<String> = mutableListOf<String>()
    var indexesOfUnvalidatedAddresses = mutableListOf<Int>()
    var indexesOfSkippedAddresses = mutableListOf<Int>()
    var verifiedAddressesToBeSaved = hashMapOf<Int, AddressType>()
    /**
     * -1 means no address is under validation; resetMultiValidationIndexes restores it.
     */
    var currentValidatedAddressIndex = -1
    var navigateToMultiContactsValidation = false

    /**
     * Mutates the address in place. Locale.ROOT keeps the upper-casing independent of the device
     * language, so a code like "tr" always becomes "TR". AddressValidationUtils then repairs
     * whatever format it rejects, using defaultCountry.
     */
    private fun fixCountryIfNeeded(address: AddressType, defaultCountry: String) {
        address.let {
            if (!it.country.isNullOrEmpty()) {
                it.country = it.country.toUpperCase(Locale.ROOT)
            }
            if (AddressValidationUtils.hasInvalidCountryFormat(it)) {
                AddressValidationUtils.fixInvalidCountryFormat(it, defaultCountry)
            }
        }
    }

    /**
     * Collects the addresses by index first and removes them by value afterwards, so removing one
     * does not shift the positions of the others. removeAll also drops any equal address found at
     * another position. This must run after the index-based swaps in saveSelectedAddresses.
     */
    private fun removeSkippedAddresses() {
        val unvalidatedAddresses = mutableListOf<AddressType>()
        indexesOfSkippedAddresses.forEach {
            unvalidatedAddresses.add(selectedContacts[it])
        }
        selectedContacts.removeAll(unvalidatedAddresses)
    }

    /**
     * Deletes in list order. A null contact or id stops with an error, but contacts earlier in the
     * list have already been deleted by then.
     */
    fun deleteContacts(contacts: List<AddressType?>): Completable =
        Completable.create({ emitter ->

            try {
                val session = CSessionManager.getActiveSession()

                for (contact in contacts) {

                    if (contact == null || contact.get_id() == null) {
                        emitter.onError(Throwable("Address or address ID is null. No contact to delete"))
                        return@create
                    } else {
                        AddressResource.getInstance().delete(session, contact.get_id().toString())

                        // Uncheck if previously checked
                        if (selectedContacts.contains(contact)) {
                            selectedContacts.remove(contact)
                        }

                    }
                }
                emitter.onComplete()
            } catch (ex: Exception) {
                emitter.onError(ex)
            }
        })

    /**
     * A blank key returns the whole list. Otherwise it matches a case-insensitive substring of
     * "first last", or of whichever name is not blank. Example: "Ann" and "Lee" give "Ann Lee",
     * which the key "n l" matches.
     */
    fun getFilteredContacts(keyString: String): List<AddressType>? = if (keyString.isBlank()) {
            contacts
        } else {
            contacts.filter { contact ->

                val nameBuilder = StringBuilder()

                contact?.let {
                    if (!contact.firstName.isNullOrBlank() && !contact.lastName.isNullOrBlank()) {
                        nameBuilder.append("${contact.firstName} ${contact.lastName}")
                    } else {
                        nameBuilder.append(if (!contact.firstName.isNullOrBlank()) contact.firstName else contact.lastName)
                    }
                }

                nameBuilder.contains(keyString, true)
            }
        }


    /**
     * A null result from replace becomes an error carrying the id. A null argument fails on the !!
     * check.
     */
    fun replaceContact(newContact: AddressType?): Single<AddressType> = Single.create({ emitter ->
        val addressResource = AddressResource.getInstance()
        val session = CSessionManager.getActiveSession()

        val replaced = addressResource.replace(session, CSessionManager.getActiveSession().accountId,
            newContact?.get_id().toString(), newContact!!)

        replaced?.let {
            emitter.onSuccess(it)
        } ?: kotlin.run {
            emitter.onError(Throwable("replace failed on address id: ${newContact.get_id()}"))
        }
    })

    /**
     * indexesOfSkippedAddresses and selectedContactIds are left untouched.
     */
    fun resetMultiValidationIndexes() {
        verifiedAddressesToBeSaved.clear()
        indexesOfUnvalidatedAddresses.clear()
        currentValidatedAddressIndex = -1
    }

    /**
     * The country of the app locale is the fallback when the contact's country format is invalid.
     */
    fun saveContact(contact: AddressType): Single<AddressType> = Single.create({ emitter ->

        val countryCode = CommonSettingsPreferences.getAppLocale(CSessionManager.getActiveSession().context).country
        fixCountryIfNeeded(contact, countryCode)

        val resource = AddressResource.getInstance()
        val newAddress: AddressType? = resource.post(CSessionManager.getActiveSession(), contact,
            CSessionManager.getActiveSession().accountId)

        newAddress?.let {
            emitter.onSuccess(it)
        } ?: kotlin.run {
            emitter.onError(Throwable("Contact was not saved."))
        }
    })

    /**
     * Each verified address that was not skipped is POSTed if it has no id, or replaced if it has
     * one. A saved result takes the same position in selectedContacts, so the indexes stay valid;
     * a failure is only logged. Example: with [A,B,C], verified {0:A',2:C'} and skipped [1], the
     * list becomes [A'',B,C''] and then [A'',C''].
     */
    fun saveSelectedAddresses(): Completable = Completable.create ({ emitter ->

        try {
            verifiedAddressesToBeSaved.forEach { (index, address) ->
                if (!indexesOfSkippedAddresses.contains(index)) {

                    val countryCode = CommonSettingsPreferences.getAppLocale(CSessionManager.getActiveSession().context).country
                    fixCountryIfNeeded(address, countryCode)

                    var newAddress: AddressType? = null

                    newAddress = if (address.get_id() == null) {
                        AddressResource.getInstance().post(CSessionManager.getActiveSession(), address,
                            CSessionManager.getActiveSession().accountId)
                    } else {
                        AddressResource.getInstance().replace(CSessionManager.getActiveSession(),
                            CSessionManager.getActiveSession().accountId, address.get_id().toString(), address)
                    }

                    newAddress?.let {
                        // remove the old address and add the new one.
                        selectedContacts.removeAt(index)
                        selectedContacts.add(index, it)
                    } ?: kotlin.run { Logger.e(Throwable("Problem saving contact ${address.toJSON()}")) }
                }
            }

            removeSkippedAddresses()

            emitter.onComplete()

        } catch (ex: Exception) {
            emitter.onError(ex)
        }
    })

    /**
     * Single-select mode keeps exactly one contact.
     */
    fun updateSingleSelectedContacts(newContact: AddressType) {
        selectedContacts.clear()
        selectedContacts.add(newContact)
    }

    /**
     * The index points into contacts, not selectedContacts. An index out of range skips the
     * removal but still appends savedContact. A null savedContact changes nothing.
     */
    fun updateMultiSelectedContactsAfterSave(savedContact: AddressType?, contactIndexToRemove: Int?) {
        synchronized(this) {
            savedContact?.let {
                // Verify the index, otherwise the lookup throws an exception
                contactIndexToRemove?.let { index ->
                    if (index >= 0 && index < contacts.size) {
                        val contactToRemove = contacts[index]
                        // Log when the old contact wasn't in the selected list
                        if (!selectedContacts.remove(contactToRemove) && contactToRemove != null) {
                            Logger.e("Failed to remove ${contactToRemove.toJSON()} from selected list")
                        }
                    }
                }

                selectedContacts.add(savedContact)
            }
        }
    }

    /**
     * The fetch runs on the io scheduler and is delivered on the main thread. On success, contacts
     * is replaced with the list sorted by firstName, with null names first.
     */
    fun getContacts(allContactsAvailable: Boolean): Single<List<AddressType>?> {
        return CContactManager.getContacts(allContactsAvailable, CSessionManager.getActiveSession(), false, true)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { contacts = it.sortedBy { contact -> contact.firstName } }
    }
}
