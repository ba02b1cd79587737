/*
 * Holds the keys and navigation-stack values for the multi-contact mail flow, plus two helpers for
 * the selected addresses. One decides whether the selection must go through address validation.
 * The other packs the addresses into a result Intent.
 */
package com.branetec.mobile.library.checkout.ui.utils

import android.content.Intent

import com.branetec.android.generated.v2.bean.AddressType

import org.json.JSONArray

class MailForMeHelper {
    companion object {
        // Key used for storing fragment navigation stacks
        const val FRAGMENT_NAVIGATION_KEY = "mail_for_me_navigation_key"

        // Key used for storing contactIndex in single contact list view
        const val CONTACT_INDEX_KEY = "contact_index_key"

        // Values used as part of the fragment navigation stack during multi contact flow
        const val MULTI_CONTACT_LIST_FRAGMENT_NAVIGATION = "multi_contact_list_fragment"
        const val SINGLE_CONTACT_LIST_FRAGMENT_NAVIGATION = "single_contact_list_fragment"
        const val FORM_FRAGMENT_NAVIGATION = "form_fragment"
        const val VALIDATION_FRAGMENT_NAVIGATION = "validation_fragment"
        const val CART_ACTIVITY_NAVIGATION = "cart_activity"

        /**
         * Returns true at the first address that is a local device contact or is unverified. An
         * empty list returns false.
         */
        fun shouldValidateAddresses(contacts: List<AddressType>): Boolean{
            for (contact in contacts) {
                if (AddressValidationUtils.isLocalDeviceContact(contact)) {
                    return true
                }
                else if (AddressValidationUtils.isAddressUnverified(contact)) {
                    return true
                }
            }
            return false
        }

        /**
         * Each address is serialized with toJSON into one JSONArray, in list order. The array is
         * stored as a single string extra under "SELECTED_CONTACTS", so the receiver has to parse
         * it back as a JSON array.
         */
        fun getIntentWithContacts(contacts: List<AddressType>): Intent {
            val resultIntent = Intent()
            val assembledContacts = JSONArray()
            for(contact in contacts) {
                assembledContacts.put(contact.toJSON())
            }
            resultIntent.putExtra("SELECTED_CONTACTS", assembledContacts.toString())
            return resultIntent
        }
    }
}
