/*
 * Signals that app storage has no room for a shared photo copy.
 */
package com.branetec.mobile.library.component.share

class StorageQuotaUsedException(error: String?) : Throwable(error)
