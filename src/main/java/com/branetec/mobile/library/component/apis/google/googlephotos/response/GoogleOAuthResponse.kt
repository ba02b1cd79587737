package com.branetec.mobile.library.component.apis.google.googlephotos.response

import com.google.gson.annotations.SerializedName

/**
 * Both "access_token" and "accessToken" map to accessToken. expires_in is the OAuth lifetime in
 * seconds. refreshToken is nullable because a response may omit it.
 */
data class GoogleOAuthResponse(
    @SerializedName("refresh_token")
    var refreshToken: String?,
    @SerializedName(value = "access_token", alternate = ["accessToken"])
    var accessToken: String,
    @SerializedName("expires_in")
    var expiresIn: Int

) : GoogleResponse(null) {

    /**
     * Result codes passed to TokenEvent and RefreshTokenEvent; the values are distinct, so
     * listeners can compare them directly.
     */
    companion object {
        val REFRESH_COMPLETED_SUCCESSFULLY = 100
        val REFRESH_NOT_NEEDED = 200
        val REFRESH_FAILED = 300
    }

    //called with the result of a token refresh
    interface TokenEvent {
        fun onTokenRefreshed(refreshResult: Int)
    }

    //forwards the token refresh result to the given listener
    class RefreshTokenEvent(private val listener: (Int) -> Unit) {
        fun onRefreshTokenEvent(refreshResult: Int) {
            listener(refreshResult)
        }
    }
}
