package com.branetec.mobile.library.checkout.internal.exception

import com.branetec.mobile.library.checkout.internal.exception.util.CErrorInfo
import com.branetec.mobile.library.checkout.internal.net.Response
import org.json.JSONObject

/**
 * Server API error for an Afterpay step. It adds errorType and passes every other argument
 * unchanged to CServerAPIErrorException.
 */
class AfterpayProcessException constructor(
        strMsg : String?,
        base: JSONObject,
        errorId: String,
        httpStatusCode: Int,
        uri: String,
        errorInfo: List<CErrorInfo>,
        response: Response,
        val errorType: Int
) : CServerAPIErrorException(
        strMsg,
        base,
        errorId,
        httpStatusCode,
        uri,
        errorInfo,
        response
) {
    /**
     * Known errorType codes. The constructor accepts any Int and does not check it against these
     * values.
     */
    companion object {
        const val DECLINED = 4002
        const val DEFAULT = 4000
        const val INVALID_TOKEN = 4001
    }
}
