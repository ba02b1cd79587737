package com.branetec.mobile.library.checkout.internal.exception

/**
 * Unchecked exception holding the fields of a failed Google account login; only httpStatusCode and
 * details lack defaults.
 */
class GoogleAccountLoginException (
    var httpStatusCode: Int,
    var uri: String = "",
    var errorId: String = "",
    var errorCode: String = "",
    var description: String = "",
    var origin: String = "",
    var details: Details,
    var noodle: String = ""
) : RuntimeException() {

    /**
     * Holds an optional session id, which is null unless given.
     */
    class Details(var sessionId: String? = null)

}
