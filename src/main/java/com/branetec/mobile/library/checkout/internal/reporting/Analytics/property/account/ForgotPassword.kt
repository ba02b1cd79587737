/*
 * Builds an "interaction" event recording a non-link forgotten-password action at the login
 * location.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics.property.account

class ForgotPassword : AccountProperty("interaction"){

    init {
        eventInfo.interaction = Interaction().apply {
            location = login
            type = nonLink
            description = forgottenPassword
        }
    }
}
