/*
 * Exception that carries a builder message and extra strings, which errorAdditionalInfo joins
 * after the exception message and a "Reason" header, skipping a blank builder message and ending
 * each extra string with a separator.
 */
package com.branetec.mobile.library.builder.common

class InvalidProjectDataException(cause: String?, vararg additionalErrorInfo: String?) : Exception(cause) {

    var errorMessage: String? = null

    var defaultErrorMessage: String? = null

    fun setBuilderErrorMessage(message: String) {
        this.errorMessage = message
    }

    val errorAdditionalInfo: String
        get() {
            val sBuilder = StringBuilder()
            sBuilder.append(message)

            sBuilder.append("\n\n --- Reason --- \n")

            if(!errorMessage.isNullOrBlank()) {
                sBuilder.append("\n *** \n")
                sBuilder.append(errorMessage)
            }

            additionalErrorInfo.forEach {
                sBuilder.append("${it}\n ----- \n")
            }

            return sBuilder.toString()
        }

    /**
     * Reads the Throwable cause, not the cause string given to the constructor, which becomes the
     * exception message.
     */
    val errorCause: String?
        get() = cause?.message

    private val additionalErrorInfo: Array<out String?> = additionalErrorInfo

}
