package com.branetec.mobile.library.checkout.internal.biz.utils

import android.content.Context

import com.google.gson.Gson
import com.branetec.android.generated.v2.bean.LineItem
import com.branetec.android.generated.v2.bean.Order
import com.branetec.mobile.library.builder.cards.BuilderHelper
import com.branetec.mobile.library.builder.util.ReturnAddressEnvelopeUtil
import com.branetec.mobile.library.checkout.api.v2.AddressResource
import com.branetec.mobile.library.checkout.auth.SFSessionManager
import com.branetec.mobile.library.checkout.datamodel.address.Contact
import com.branetec.mobile.library.checkout.datamodel.order.ShipBin
import com.branetec.mobile.library.checkout.datamodel.payment.OnlinePaymentConfig
import com.branetec.mobile.library.checkout.datamodel.project.CommerceOptionProject
import com.branetec.mobile.library.checkout.datamodel.project.Project
import com.branetec.mobile.library.checkout.datamodel.project.Surface
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter
import com.branetec.mobile.library.commons.logging.Logger

import java.util.Locale

class ShoppingCartUtils {

    /**
     * Only contacts whose address has an id are kept. Ids are turned into strings in input order.
     */
    fun getRecipientAddressIds(contacts: List<Contact>): List<String> {
        val filteredContacts: MutableList<Contact> = ArrayList()

        for (contact in contacts) {
            if (contact.addressType != null) {
                filteredContacts.add(contact)
            }
        }
        val recipientAddressIds: MutableList<Long> = ArrayList()
        for (contact in filteredContacts) {
            val addressId = contact.addressType?._id
            if (addressId != null) {
                recipientAddressIds.add(addressId)
            }
        }

        return recipientAddressIds.map { "$it" }
    }

    /**
     * Tags the return address as "return" on the server if it isn't tagged yet
     * @param returnAddress
     */
    fun tagReturnAddress(returnAddress: Contact?): Contact? {
        if (returnAddress?.addressType != null) {
            var tempAddress = returnAddress.addressType
            if (tempAddress?._id != null) {
                // A tag is applied only when "return" is missing. The server's answer then
                // replaces the address held by the contact.
                if (tempAddress.tagsList.isNullOrEmpty() || tempAddress.tagsList?.contains("return") != true) {
                    tempAddress = AddressResource.getInstance().applyAddressTag(CSessionManager.getActiveSession(), tempAddress._id.toString(), "return")
                }
            }
            returnAddress.addressType = tempAddress
        }
        return returnAddress
    }

    /**
     * Saves the address on the server again when it has no context
     * @param returnAddress
     */
    fun updateContextForAddress(returnAddress: Contact?): Contact? {
        if (returnAddress?.addressType != null) {
            var tempAddress = returnAddress.addressType
            if (tempAddress?._id != null) {
                val context = tempAddress.context
                // A null context counts as empty, and both cause the address to be saved again.
                if (context?.isEmpty() != false) {
                    tempAddress = AddressResource.getInstance().replace(CSessionManager.getActiveSession(), tempAddress.accountId, tempAddress._id.toString(), tempAddress)
                }
            }
            returnAddress.addressType = tempAddress
        }
        return returnAddress
    }

    /**
     * Updates the context of every recipient address
     * @param recipientAddress
     */
    fun updateContextForRecipientAddresses(recipientAddress: List<Contact>?): List<Contact>? {
        recipientAddress?.forEachIndexed { index, _ ->
            val contact = updateContextForAddress(recipientAddress[index])
            if (contact != null) {
                // updateContextForAddress already sets addressType on the same contact. This
                // copies it back again.
                recipientAddress[index].addressType = contact.addressType
            }
        }
        return recipientAddress
    }

    /**
     * Tags the recipient addresses as "recipient" on the server if they aren't tagged yet
     * @param recipientAddresses
     */
    fun tagRecipientAddresses(recipientAddresses: List<Contact>?): List<Contact>? {
        if (recipientAddresses != null) {
            for (address in recipientAddresses) {
                address.addressType?.let { addressType ->
                    var tempAddress = addressType
                    if (tempAddress._id != null) {
                        val tagsList = tempAddress.tagsList
                        // A null tags list is handled by isNullOrEmpty. The second check only runs
                        // for lists that exist.
                        if (tagsList.isNullOrEmpty() || tempAddress.tagsList?.contains("recipient") == false) {
                            tempAddress = AddressResource.getInstance().applyAddressTag(CSessionManager.getActiveSession(), tempAddress._id.toString(), "recipient")
                        }
                    }
                    address.addressType = tempAddress
                }
            }
        }
        return recipientAddresses
    }

    fun logShoppingCartError(context: Context?, cart: Order?, cause: Throwable?, stage: String?) {
        Logger.e(cause)
        try {
            // Every failure while reporting, including the cast, is caught and logged. A broken
            // report never hides the original error from the caller.
            val session: CSFSession? = SFSessionManager.getCurrentSessionOrCreateGuestSession(context) as CSFSession
            if (cart != null) {
                val orderId = "${cart._id}"
                val projectIds = StringBuffer()
                for (bin in cart.shipBinsList) {
                    for (item in bin.lineItemsList) {
                        // Every id is followed by a comma, so ids 12 and 34 are sent as "12,34,".
                        projectIds.append(item.projectId).append(",")
                    }
                }
                SplunkReporter.getInstance().reportCartFailure(session, orderId, projectIds.toString(), stage, cause)
            } else {
                SplunkReporter.getInstance().reportCartFailure(session, "cart is null", "", stage, cause)
            }
        } catch (ex: Exception) {
            Logger.e(ex)
        }
    }

    /**
     * Removes all the line items corresponding to the projectsIds
     */
    fun deleteProjectsFromCart(projectIds: List<String>?, cart: Order?): Boolean {
        // Returns true when at least one line item was removed, across all ship bins. A null
        // projectIds list removes nothing.
        var successful = false
        if (cart == null) return false

        for (shipBin in cart.shipBinsList) {
            val iterator =  shipBin.lineItemsList.iterator()
            while (iterator.hasNext()) {
                val projectId = iterator.next().projectId
                if (projectIds?.contains(projectId) == true) {
                    // Removing through the iterator keeps the loop valid while the list shrinks.
                    iterator.remove()
                    successful = true
                }
            }
        }
        return successful
    }

    fun isOrderPaidAtStore(cart: Order?): Boolean {
        // Only the first ship bin's payment status is checked.
        return (cart != null && cart.shipBinsList != null && cart.shipBinsList.size > 0 && cart.shipBinsList[0].paymentStatus != null && cart.shipBinsList[0].paymentStatus == "ChargedAtStore")
    }

    /**
     * Check whether cart is mail for me and returns true/false
     *
     * @return true if cart is mail for me otherwise false
     */
    fun isCartMailForMe(cart: Order?): Boolean {
        if (cart == null)
            return false

        // Only the first ship bin decides, compared to MAIL_FOR_ME without regard to case.
        return if (cart.shipBinsList != null && cart.shipBinsList.size > 0 && cart.shipBinsList[0].deliveryOption != null) {
            cart.shipBinsList[0].deliveryOption.equals(MAIL_FOR_ME, ignoreCase = true)
        } else false

    }

    fun setReturnAddressInOrder(order: Order, returnAddress: Contact?, isAnonymous: Boolean): Boolean {
        var isReturnAddressUpdated = false
        val address = returnAddress?.addressType

        when {
            address?._id != null -> {
                if (!isAnonymous) {
                    if (order.shipBinsList != null && order.shipBinsList.size > 0) {
                        // A null shippingAddressId never equals the id, so it is always
                        // overwritten. Anonymous users never get the id written, and false is
                        // returned for them.
                        if (!order.shipBinsList[0].shippingAddressId.equals(address._id.toString(), ignoreCase = true)) {
                            order.shipBinsList[0].shippingAddressId = address._id.toString()
                            isReturnAddressUpdated = true
                        }
                    }
                }
            }
            // Reached when the return address has no id, whether or not the user is anonymous. An
            // existing shipping address is cleared, and true is returned only if one was there.
            order.shipBinsList[0].shippingAddressId != null -> {
                // clear the return address value
                order.shipBinsList[0].shippingAddressId = null
                isReturnAddressUpdated = true
            }
        }

        return isReturnAddressUpdated
    }

    /**
     * Searches proj, if it is a mail for my project then it returns the CommerceOptionProject object other null
     *
     * @param proj
     * @return CommerceOptionProject object other null
     */
    fun getMailForMeCommerceOptionProject(proj: Project?): CommerceOptionProject? {
        if (proj != null && proj.getCommerceOptions() != null && proj.getCommerceOptions().isNotEmpty()) {
            for (commerceOption in proj.getCommerceOptions()) {
                if (commerceOption != null && commerceOption.surfaceCategories != null) {
                    for (s in commerceOption.surfaceCategories) {
                        // The first commerce option with any category name containing "face", in
                        // any case, wins. The order of the commerce options decides which one is
                        // returned.
                        if (s.categoryName != null && s.categoryName.toLowerCase(Locale.getDefault())
                                        .contains("Face", ignoreCase = true)
                        ) {
                            return commerceOption
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Add return and recipient addresses to mail for me project
     *
     * @param project
     * @param recipientAddresses
     * @throws Exception
     */
    @Throws(Exception::class)
    fun addMailForMeAddresses(project: Project, returnAddress: Contact?, recipientAddresses: List<Contact>, context: Context?) {
        val mailForMeCommerceOptionProject = getMailForMeCommerceOptionProject(project)

        if (mailForMeCommerceOptionProject != null) {
            val builderHelper = BuilderHelper()
            val returnAddressEnvelopeUtil = ReturnAddressEnvelopeUtil()
            val returnAddressObj = returnAddress?.addressType

            val validRecipientAddresses = ArrayList<Contact>()

            for (contact in recipientAddresses) {
                // A recipient is usable if it has either a structured address or free lines of
                // text. Contacts with neither are dropped and get no envelope.
                if (contact.addressType != null || contact.linesOfText != null) {
                    validRecipientAddresses.add(contact)
                }
            }

            // The template surface is read before the surfaces list is cleared below, so the
            // recipient copies can still be built from it after it leaves the list.
            val defaultEnvelopeSurface = mailForMeCommerceOptionProject.surfaceCategories[0].surfaces[0]

            // With no usable recipient, every existing surface gets the return address and the
            // list is kept as it is.
            if (validRecipientAddresses.isEmpty() && returnAddressObj != null) {
                for (surface in mailForMeCommerceOptionProject.surfaceCategories[0].surfaces) {
                    returnAddressEnvelopeUtil.populateAddressTextFieldInSurface(builderHelper, returnAddressObj, surface, "ReturnAddress", context)
                }

                // add return address id metadata to surface face
                returnAddressEnvelopeUtil.addReturnAddressIdMetadataToCommerceOptionProject(mailForMeCommerceOptionProject, returnAddressObj)
            } else {
                // With recipients present, only the default surface gets the return address. The
                // recipient copies made below start from it, so they carry it too.
                if (returnAddressObj != null) {
                    // add return and address to surfaces
                    returnAddressEnvelopeUtil.populateAddressTextFieldInSurface(builderHelper, returnAddressObj, defaultEnvelopeSurface, "ReturnAddress", context)

                    // add return address id metadata to surface face
                    returnAddressEnvelopeUtil.addReturnAddressIdMetadataToCommerceOptionProject(mailForMeCommerceOptionProject, returnAddressObj)
                }

                // add to project
                if (validRecipientAddresses.isNotEmpty()) {
                    // remove the existing default envelope surface
                    mailForMeCommerceOptionProject.surfaceCategories[0].surfaces.clear()

                    // add return and recipient address to surfaces
                    var surfaceNumber = ReturnAddressEnvelopeUtil.ENVELOPE_FACE_LOWER_LIMIT
                    for (address in validRecipientAddresses) {
                        // Each recipient surface is rebuilt from the JSON of the default surface,
                        // so it starts from the default's content, including any return address
                        // written into it above.
                        val newSurface = Surface.objectFromData(Gson().toJson(defaultEnvelopeSurface))
                        // Numbers run on from ENVELOPE_FACE_LOWER_LIMIT, one per valid recipient.
                        // With three recipients they are the limit, limit + 1 and limit + 2. Every
                        // valid recipient takes one of the two branches, so there are no gaps.
                        newSurface.surfaceNumber = (surfaceNumber++).toString()

                        if (address.addressType != null) {
                            //add recipient addresses to new envelope surface
                            returnAddressEnvelopeUtil.populateAddressTextFieldInSurface(builderHelper, address.addressType, newSurface, "RecipientAddress", context)

                            //add newly created surface to the surface list
                            mailForMeCommerceOptionProject.surfaceCategories[0].surfaces.add(newSurface)
                        } else if (address.linesOfText != null) {

                            //add recipient addresses to new envelope surface
                            returnAddressEnvelopeUtil.populateLinesOfTextInSurface(address.linesOfText!!, newSurface, "RecipientAddress")

                            //add newly created surface to the surface list
                            mailForMeCommerceOptionProject.surfaceCategories[0].surfaces.add(newSurface)
                        }
                    }

                    // add recipient address id list to metadata
                    returnAddressEnvelopeUtil.addRecipientAddressIdListMetadataToCommerceOptionProject(mailForMeCommerceOptionProject, validRecipientAddresses)
                }
            }

        }

        // This is also reached when the project has no commerce option with a face category.
        // Callers must handle the exception.
        if (mailForMeCommerceOptionProject == null) {
            SplunkReporter.getInstance().reportAppErrorEvent("MailForMeNoOptionFoundInProject", "addMailForMeAddresses")
            throw Exception("No default envelope surface found")
        }
    }

    /**
     * gets the Order LineItem from the first ship bin of the order
     * @param order
     * @param project
     */
    fun getProjectLineItem(order: Order, project: Project): LineItem? {
        // Only the first ship bin is searched, and the first line item with a matching project id
        // is returned.
        if (order.shipBinsList != null && order.shipBinsList.size > 0) {
            for (lineItem in order.shipBinsList[0].lineItemsList) {
                if (lineItem.projectId == project.id) {
                    return lineItem
                }
            }
        }
        return null
    }

    /**
     * Helper method to determine if payment for the retailer is required
     * @param isMakePaymentBeforeRetailPickupEnabled returned when there is no payment config
     * @param paymentConfig
     */
    fun doesRetailerRequirePayment(isMakePaymentBeforeRetailPickupEnabled: Boolean, paymentConfig: OnlinePaymentConfig?): Boolean {
        // With no config, the caller's flag decides.
        if (paymentConfig == null) {
            return isMakePaymentBeforeRetailPickupEnabled
        }
        return paymentConfig.isOnlinePaymentEnabled == true && paymentConfig.deliverymethod != null &&
                paymentConfig.deliverymethod?.equals("RetailPickup", true) == true
    }

    /**
     * Helper method to determine if a shipbin is currently configured for Retail Pickup
     * @param shipBin
     */
    fun isShipBinRetailPickup(shipBin: ShipBin?): Boolean {
        // This is an exact, case-sensitive match, unlike the "RetailPickup" checks that ignore
        // case.
        return shipBin?.deliveryMethod == "RetailPickup"
    }

    /**
     * Helper method to check if any of the given retailers in the list configured to make payment before pickup is
     * supported by server or not.
     *
     * @param supportedRetailersConfigs The list of retailers for which we need to confirm if they support "make payment
     * before pickup" functionality or not.
     * @param isMakePaymentBeforeRetailPickupEnabled Returned when either list is missing.
     * @return `true` if at least one provided retailer has the make payment feature enabled and it is also
     * supported by the service, `false` otherwise.
     */
    fun anySupportedRetailerRequiresPayment(
        supportedRetailersConfigs: MutableList<String?>?,
        isMakePaymentBeforeRetailPickupEnabled: Boolean,
        envSupportedRetailerPaymentConfigs: MutableList<OnlinePaymentConfig>?
    ): Boolean {
        // If either list is missing, the flag decides. Empty lists give false.
        if (envSupportedRetailerPaymentConfigs == null || supportedRetailersConfigs == null) {
            return isMakePaymentBeforeRetailPickupEnabled
        }
        for (retailerConfig in envSupportedRetailerPaymentConfigs) {
            if (retailerConfig.isOnlinePaymentEnabled == true &&
                retailerConfig.deliverymethod != null &&
                retailerConfig.deliverymethod.equals("RetailPickup", ignoreCase = true) && retailerConfig.retailer != null &&
                supportedRetailersConfigs.isNotEmpty()) {
                for (supportedRetailer in supportedRetailersConfigs) {
                    // A null entry in the supported list never matches. The comparison ignores
                    // case.
                    if (supportedRetailer.equals(retailerConfig.retailer?.lowercase(Locale.ROOT), ignoreCase = true)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    companion object {
        const val MAIL_FOR_ME = "MailForMe"
    }
}
