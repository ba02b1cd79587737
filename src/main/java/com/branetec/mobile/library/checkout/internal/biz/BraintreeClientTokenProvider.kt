/*
 * Provides Braintree client tokens on request by posting the current session, or a newly created
 * guest session, to the payment client-token resource. The call is synchronous, and its result or
 * any thrown exception is passed to the callback.
 */
package com.branetec.mobile.library.checkout.internal.biz

import android.content.Context

import com.braintreepayments.api.ClientTokenCallback
import com.braintreepayments.api.ClientTokenProvider
import com.branetec.mobile.library.checkout.api.v2.PaymentClientTokenResource
import com.branetec.mobile.library.checkout.auth.SFSessionManager
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession

class BraintreeClientTokenProvider(private val context: Context) : ClientTokenProvider{
    override fun getClientToken(callback: ClientTokenCallback) {
        try{
            // The cast assumes the session manager returns a CSFSession. A mismatch throws, and
            // the catch below sends it to onFailure.
            val session = SFSessionManager.getCurrentSessionOrCreateGuestSession( context) as CSFSession
            callback.onSuccess( PaymentClientTokenResource.getInstance().post(session).clientToken)
        } catch (e: Exception) {
            // Every exception becomes a callback failure, so none escapes into the Braintree SDK.
            callback.onFailure( e)
        }
    }
}
