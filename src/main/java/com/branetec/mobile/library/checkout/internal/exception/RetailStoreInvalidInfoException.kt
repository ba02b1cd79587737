package com.branetec.mobile.library.checkout.internal.exception

import com.branetec.mobile.library.checkout.checkout.SFException

/**
 * Exception for invalid retail store information, passing both strings straight to SFException.
 */
class RetailStoreInvalidInfoException(errorDescription: String, storeInfo: String) : SFException(errorDescription, storeInfo)
