/*
 * Exception for an invalid address that can render the address as text, with each line followed by
 * a newline.
 */
package com.branetec.mobile.library.checkout.internal.exception

import com.branetec.android.generated.v2.bean.AddressType
import com.branetec.mobile.library.builder.cards.BuilderHelper
import com.branetec.mobile.library.checkout.datamodel.project.LineOfText

/**
 * Thrown when an address property is invalid
 */
open class AddressInvalidException(
        message: String,
        open val userAddress: AddressType?,
        val linesOfText: List<LineOfText>?
) : CSFSDKException(message) {

    val addressString: String
        get() {
            val stringBuilder = StringBuilder()
            // Explicit linesOfText take precedence. Otherwise the lines are built from
            // userAddress, and a null result yields an empty string.
            val lines = linesOfText ?: BuilderHelper().getLinesOfTextForAddress(userAddress)
            lines?.forEach {
                stringBuilder.append(it.text)
                        .append("\n")
            }

            return stringBuilder.toString()
        }

}
