package com.branetec.mobile.library.checkout.internal.exception

import com.branetec.android.generated.v2.bean.AddressType

/**
 * Exception without preset lines, so addressString is always built from userAddress.
 */
class AddressTooLongException(message: String, override val userAddress: AddressType?) : AddressInvalidException(message, userAddress, null)
