/*
 * Fills envelope text boxes on a project surface with address lines, lays those lines out, and
 * records address ids and print quantities as "Builder" metadata on layer items, projects and
 * commerce-option projects. populateAddressTextFieldInSurface is the main path. It finds the first
 * TextLayerItem whose textBoxType matches, ignoring case, and builds lines through BuilderHelper.
 * It then validates them, stores them, styles and positions them, and tags the layer with the
 * address id. The commerce-option methods take the metadata list or a new one, change it, and
 * assign it back so that a newly made list is kept.
 */
package com.branetec.mobile.library.builder.util

import android.content.Context
import com.branetec.android.generated.v2.bean.AddressType
import com.branetec.mobile.library.builder.cards.BuilderHelper
import com.branetec.mobile.library.checkout.datamodel.address.Contact
import com.branetec.mobile.library.checkout.datamodel.project.CommerceOptionProject
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem
import com.branetec.mobile.library.checkout.datamodel.project.LineOfText
import com.branetec.mobile.library.checkout.datamodel.project.Metadata
import com.branetec.mobile.library.checkout.datamodel.project.Project
import com.branetec.mobile.library.checkout.datamodel.project.Surface
import com.branetec.mobile.library.checkout.datamodel.project.TextLayerItem
import com.branetec.mobile.library.checkout.internal.exception.AddressInvalidException
import com.branetec.mobile.library.checkout.internal.exception.AddressTooLongException
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter
import com.branetec.mobile.library.checkout.util.CProjectUtil
import com.branetec.mobile.library.commons.logging.Logger

class ReturnAddressEnvelopeUtil {
    /**
     * Keeps the layer's "Builder"/"addressId" entry in step with the address: with no address or
     * no id the entry is removed, otherwise an entry holding the id as text is added.
     */
    private fun addAddressIdMetadata(layerItem: TextLayerItem, addressType: AddressType?) {
        if (addressType == null || addressType._id == null) {
            layerItem.removeLayerMetadata("Builder", "addressId")
            return
        }

        val metadata = Metadata()
        metadata.name = "addressId"
        metadata.type = "Builder"
        metadata.value = addressType._id.toString()
        layerItem.addLayerMetadata(metadata)
    }

    /**
     * Applies a fixed style, then stacks lines downward from a start y, each one lineHeight below
     * the previous. For a return address the start is 31 and the step 54, so three lines get y 31,
     * 85 and 139. For a recipient address the font size and step come from the longest line and
     * the start is 41. Any other textBoxType leaves fontSize as it was and puts every line at y 0
     * with a step of 0.
     */
    fun addFontAndPositioningToTextBox(textLayerItem: TextLayerItem, textBoxType: String) {

        textLayerItem.content.userData.fontColor = "#000000"
        textLayerItem.content.userData.alignmentAnchor = "1"
        textLayerItem.content.userData.assetId = "e3ebdbd5e3824ab8b99c53a9380d4397"
        textLayerItem.content.userData.lineSpacing = 1.3

        var lineHeight = 0L
        var yValue = 0L

        if (textBoxType == "ReturnAddress"){
            textLayerItem.content.userData.fontSize = 10L
            lineHeight = 54
            yValue = 31
        } else if (textBoxType == "RecipientAddress") {
            //get largest line an determine font size and line height using largest number of characters to determine space
            val fontAndLineHeight = getFontAndLineHeightForRecipientLinesOfText(textLayerItem.content.userData.linesOfText)
            textLayerItem.content.userData.fontSize = fontAndLineHeight.first
            lineHeight = fontAndLineHeight.second
            yValue = 41
        }

        // Every line is marked as a user line feed here, and the last one is cleared below so no
        // break follows the final line; last() throws on an empty list, so callers must supply at
        // least one line.
        for (lineOfText in textLayerItem.content.userData.linesOfText) {
            lineOfText.x =  0
            lineOfText.y = yValue
            yValue += lineHeight
            lineOfText.isUserLineFeed = true
        }

        //make sure last line does not have userLineFeed=true
        textLayerItem.content.userData.linesOfText.last().isUserLineFeed=false

        //logging to make sure that the user will see text.
        if (yValue > textLayerItem.container.height){
            // After the loop yValue is one step past the last line's top, so three return lines
            // leave it at 193; a value above the container height is only logged and reported, and
            // the text is kept without throwing.
            val e = AddressInvalidException(
                    "text line y value is outside bounds of the box $yValue", null,
                    textLayerItem.content.userData.linesOfText
                )
            Logger.e("text line y value is outside bounds of the box $yValue", e)

            SplunkReporter.getInstance().reportAppErrorEvent("TextTooBigForTextBox",
                "javaClass", "Address NumLines=" + textLayerItem.content.userData.linesOfText.size,
                e);
        }
    }

    /**
     *  Return Font Size and line spacing based on number of characters in largest line
    **/
    fun getFontAndLineHeightForRecipientLinesOfText(linesOfText: List<LineOfText>): Pair<Long, Long> {
        // Lines with null text are ignored; if none remain, the largest size, 13 with a step of
        // 70, is used.
        val largestLine = linesOfText
            .mapNotNull { lTxt -> lTxt.text }
            .maxByOrNull { lText -> lText.length }
            ?: return Pair(13,70)

        // Pairs are (font size, line height) and shrink as the longest line grows: 37 characters
        // gives (12, 65), and anything from 42 up gives (10, 54).
        return when (largestLine.length) {
            in 0..35 -> Pair(13,70)
            in 36..38 -> Pair(12,65)
            in 39..41 -> Pair(11,60)
            in 42..50 -> Pair(10,54)
            else -> Pair(10,54)
        }
    }

    /**
     * Stores the ids of all recipients as one comma-joined value under "recipientAddressId", or
     * removes that entry when the list is null or empty. Contacts with no address type or no id
     * are skipped, so ids 5, null and 9 give "5,9".
     */
    fun addRecipientAddressIdListMetadataToCommerceOptionProject(commerceOptionProject: CommerceOptionProject, recipientAddressList: List<Contact>?) {
        var commerceOptionMetadata = commerceOptionProject.commerceOptionMetadata ?: ArrayList()

        if (recipientAddressList==null || recipientAddressList.isEmpty()) {
            CProjectUtil.removeMetadataInList(commerceOptionMetadata, "Builder", "recipientAddressId")
            commerceOptionProject.commerceOptionMetadata = commerceOptionMetadata
            return
        }

        val metadata = Metadata()
        metadata.name = "recipientAddressId"
        metadata.type = "Builder"
        metadata.value = recipientAddressList.map{ ra -> ra.addressType?._id }.filterNotNull().joinToString(",")

        CProjectUtil.setMetadataInList(commerceOptionMetadata, metadata)
        commerceOptionProject.commerceOptionMetadata = commerceOptionMetadata
    }

    /**
     * Follows the same pattern for the single return address: the entry is removed when the
     * address or its id is null, and otherwise set under "returnAddressId" with the id as text.
     */
    fun addReturnAddressIdMetadataToCommerceOptionProject(commerceOptionProject: CommerceOptionProject, returnAddress: AddressType?) {
        var commerceOptionMetadata = commerceOptionProject.commerceOptionMetadata ?: ArrayList()

        if (returnAddress?._id == null) {
            CProjectUtil.removeMetadataInList(commerceOptionMetadata, "Builder", "returnAddressId")
            commerceOptionProject.commerceOptionMetadata = commerceOptionMetadata
            return
        }

        val metadata = Metadata()
        metadata.name = "returnAddressId"
        metadata.type = "Builder"
        metadata.value = returnAddress._id?.toString()

        CProjectUtil.setMetadataInList(commerceOptionMetadata, metadata)
        commerceOptionProject.commerceOptionMetadata = commerceOptionMetadata
    }


    /**
     * Only the first matching text layer is filled, and the method returns true once it is. It
     * returns false when the surface, its data or a matching layer is missing. Validation runs
     * before assignment, so an empty or too-long address throws from here and leaves the layer's
     * lines unchanged.
     */
    fun populateAddressTextFieldInSurface(
            builderHelper: BuilderHelper,
            userAddress: AddressType?,
            surface: Surface?,
            textBoxType: String,
            context: Context?): Boolean {

        val layeredItems = surface?.surfaceData?.layeredItems

        if (layeredItems != null) {
            for (layerItem in layeredItems) {
                if (layerItem is TextLayerItem && textBoxType.equals(layerItem.textBoxType, ignoreCase = true)) {
                    val address = builderHelper.getLinesOfTextForAddress(userAddress, context)

                    validateLinesOfText(userAddress, address, textBoxType)

                    layerItem.content.userData.linesOfText = address

                    addFontAndPositioningToTextBox(layerItem, textBoxType)

                    addAddressIdMetadata(layerItem, userAddress)

                    return true
                }
            }
        }

        return false
    }

    /**
     * Unlike the method above, this does no validation and leaves address id metadata untouched;
     * the lines must be non-empty because positioning reads the last one.
     */
    fun populateLinesOfTextInSurface(
        linesOfText: List<LineOfText>, surface: Surface?, textBoxType: String): Boolean {

        val layeredItems = surface?.surfaceData?.layeredItems

        if (layeredItems != null) {
            for (layerItem in layeredItems) {
                if (layerItem is TextLayerItem && textBoxType.equals(layerItem.textBoxType, ignoreCase = true)) {
                    layerItem.content.userData.linesOfText = linesOfText

                    addFontAndPositioningToTextBox(layerItem, textBoxType)

                    return true
                }
            }
        }

        return false
    }

    /**
     * getValue throws NoSuchElementException for a key not in returnAddressMap, so only its listed
     * keys may be passed.
     */
    fun getCategoryNameFromIncludeAddressPrinting(includeAddressPrintingVal: String): String {
        return returnAddressMap.getValue(includeAddressPrintingVal)
    }

    /**
     * Throws AddressInvalidException for null or empty lines, and AddressTooLongException when the
     * longest non-null text exceeds the limit: 60 characters for "ReturnAddress" and 50 for every
     * other type. A line of exactly the limit passes.
     */
    fun validateLinesOfText(userAddress: AddressType?, linesOfText: List<LineOfText>?, textBoxType: String){

        if (linesOfText == null || linesOfText.size == 0) {
            throw AddressInvalidException("Address is empty", userAddress, linesOfText)
        }

        val largestLine = linesOfText
            .mapNotNull { ltext -> ltext.text }
            .maxByOrNull { ltext -> ltext.length }

        if (textBoxType == "ReturnAddress" ) {
            if(largestLine != null && largestLine.length > MAX_RETURN_ADDRESS_CHARACTERS) {
                throw AddressTooLongException("Address is too long", userAddress)
            }
        } else {
            if(largestLine != null && largestLine.length > MAX_ADDRESS_CHARACTERS) {
                throw AddressTooLongException("Address is too long", userAddress)
            }
        }
    }

    /**
     * The project and commerce-option quantities become the recipient count, with zero or a
     * negative count raised to 1. The project's printQuantity metadata keeps the raw count, while
     * the commerce option's printQuantity is always "1".
     */
    fun updateProjectQuantity(project: Project, commerceOptionProject: CommerceOptionProject, numOfRecipientAddresses: Long) {
        project.commerceSkuQuantity = if(numOfRecipientAddresses > 0) numOfRecipientAddresses else 1       // My Prints display Qty
        val metadataForProject = Metadata()
        metadataForProject.name = "printQuantity"
        metadataForProject.type = "Builder"
        metadataForProject.value = numOfRecipientAddresses.toString()
        project.addProjectMetadata(metadataForProject)

        commerceOptionProject.quantity = if(numOfRecipientAddresses > 0) numOfRecipientAddresses else 1

        var commerceOptionMetadata = commerceOptionProject.commerceOptionMetadata ?: ArrayList()
        val metadataForCommerce = Metadata()
        metadataForCommerce.name = "printQuantity"
        metadataForCommerce.type = "Builder"
        metadataForCommerce.value = "1" // Commerce Print Qty
        CProjectUtil.setMetadataInList(commerceOptionMetadata, metadataForCommerce)
        commerceOptionProject.commerceOptionMetadata = commerceOptionMetadata
    }

    companion object {
        /**
         * Maps an include-address-printing value to a category name; several keys share a name,
         * for example all three back_ keys give "Back".
         */
        val returnAddressMap = mapOf<String, String>(
            "face_from_face_to" to "Face",
            "flap_from" to "Flap",
            "flap" to "Flap",
            "flap_from_design" to "Flap_design",
            "none" to "none",
            "face_from" to "Face",
            "flap_from_face_to" to "Flap",
            "back_from" to "Back",
            "back_to" to "Back",
            "back_from_back_to" to "Back"
        )

        /**
         * Character limits that validateLinesOfText applies to the longest line of recipient and
         * return addresses.
         */
        val MAX_ADDRESS_CHARACTERS = 50
        val MAX_RETURN_ADDRESS_CHARACTERS=60
        val ENVELOPE_FACE_LOWER_LIMIT = 10000 + 1
        val ENVELOPE_FLAP_LOWER_LIMIT = 20000 + 1
    }
}
