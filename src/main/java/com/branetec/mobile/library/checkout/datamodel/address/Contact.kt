/*
 * Mutable holder that pairs an optional address type with an address id and optional lines of
 * text.
 */
package com.branetec.mobile.library.checkout.datamodel.address

import com.branetec.android.generated.v2.bean.AddressType
import com.branetec.mobile.library.checkout.datamodel.project.LineOfText

data class Contact(var addressType: AddressType? = null) {
    var addressId: String? = null
    var linesOfText: List<LineOfText>? = null
}
