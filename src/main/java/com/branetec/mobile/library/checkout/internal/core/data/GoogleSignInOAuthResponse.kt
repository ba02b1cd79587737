/*
 * Parses an OAuth response for Google sign-in whose fields may sit inside a "redirect" object or
 * at the top level. newFromJSON creates an empty instance and hands it to setFieldsFromJSON. That
 * method lets the base class parse the chosen object first, then reads the Google token and the
 * branetec-prefixed tokens over the inherited fields. channel is read only in the nested
 * "redirect" case.
 */
package com.branetec.mobile.library.checkout.internal.core.data

import org.json.JSONException
import org.json.JSONObject

class GoogleSignInOAuthResponse(googleAccessToken: String? = null, channel: String? = null) :
    OAuthResponse() {

    companion object {
        @Throws(JSONException::class)
        fun newFromJSON(from: JSONObject): GoogleSignInOAuthResponse {
            // The cast holds because setFieldsFromJSON returns this, which here is always a
            // GoogleSignInOAuthResponse.
            return GoogleSignInOAuthResponse().setFieldsFromJSON(from) as GoogleSignInOAuthResponse
        }
    }

    var googleAccessToken = googleAccessToken
        get () = field
        set (aValue) {
            field = aValue
        }

    var channel = channel
        get () = field
        set (aValue) {
            field = aValue
        }

    /**
     * Set the fields in this instance using the provided JSON
     *
     * @param json JSONObject containing the fields to set in this class
     *
     * @return The same instance of this instance with the fields set
     */
    @Throws(JSONException::class)
    protected override fun setFieldsFromJSON(json: JSONObject?): OAuthResponse {
        // A null json leaves every field as the constructor set it, and the same instance is still
        // returned.
        var jsonInLoop = json
        if (jsonInLoop != null) {
            if (jsonInLoop.has("redirect")) {
                val oauthResponseJSON = jsonInLoop.getJSONObject("redirect")

                // The base parse runs first, so the branetec-prefixed keys read below overwrite
                // any accessToken or refreshToken that the base parse set.
                super.setFieldsFromJSON(oauthResponseJSON)

                if (oauthResponseJSON.has("googleAccessToken")) {
                    this.googleAccessToken = oauthResponseJSON.getString("googleAccessToken")
                }
                if (oauthResponseJSON.has("branetecAccessToken")) {
                    this.accessToken = oauthResponseJSON.getString("branetecAccessToken")
                }
                if (oauthResponseJSON.has("branetecRefreshToken")) {
                    this.refreshToken = oauthResponseJSON.getString("branetecRefreshToken")
                }
                if (oauthResponseJSON.has("channel")) {
                    this.channel = oauthResponseJSON.getString("channel")
                }
            } else {
                // In the flat case no "channel" key is read, so a top-level channel is ignored and
                // keeps its constructor value.
                super.setFieldsFromJSON(jsonInLoop)

                if (jsonInLoop.has("googleAccessToken")) {
                    this.googleAccessToken = jsonInLoop.getString("googleAccessToken")
                }
                if (jsonInLoop.has("branetecAccessToken")) {
                    this.accessToken = jsonInLoop.getString("branetecAccessToken")
                }
                if (jsonInLoop.has("branetecRefreshToken")) {
                    this.refreshToken = jsonInLoop.getString("branetecRefreshToken")
                }
            }

        }

        return this
    }
}
