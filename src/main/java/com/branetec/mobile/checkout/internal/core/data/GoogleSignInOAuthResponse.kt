/*
 * Parses an OAuth JSON response whose fields may sit either at the top level or inside a
 * "redirect" object. The base class parse runs first, and then the Google access token and the
 * branetec-prefixed access and refresh tokens are applied over it. newFromJSON builds an empty
 * instance and returns it after parsing.
 */
package com.branetec.mobile.checkout.internal.core.data

import org.json.JSONObject

class GoogleSignInOAuthResponse(var googleAccessToken: String? = null) : OAuthResponse() {

    /**
     * A null json leaves every field unchanged and returns this. When "redirect" is present, the
     * top-level fields are ignored entirely.
     */
    override fun setFieldsFromJSON(json: JSONObject?): OAuthResponse {
        if (json != null) {
            if (json.has("redirect")) {
                // getJSONObject throws JSONException when "redirect" is present but is not an
                // object.
                val jsonNode = json.getJSONObject("redirect")
                // The base parse runs first so the branetec-prefixed tokens assigned next override
                // any values it set.
                super.setFieldsFromJSON(jsonNode)

                if (jsonNode.has("googleAccessToken")) {
                    googleAccessToken = jsonNode.getString("googleAccessToken")
                }

                if (jsonNode.has("branetecAccessToken")) {
                    accessToken = jsonNode.getString("branetecAccessToken")
                }

                if (jsonNode.has("branetecRefreshToken")) {
                    refreshToken = jsonNode.getString("branetecRefreshToken")
                }
            } else {
                super.setFieldsFromJSON(json)
                if (json.has("googleAccessToken")) {
                    googleAccessToken = json.getString("googleAccessToken")
                }

                if (json.has("branetecAccessToken")) {
                    // Each token is overwritten only when its key is present; otherwise the value
                    // from the base parse stays.
                    accessToken = json.getString("branetecAccessToken")
                }

                if (json.has("branetecRefreshToken")) {
                    refreshToken = json.getString("branetecRefreshToken")
                }
            }
        }

        return this
    }

    companion object {
        /**
         * The cast holds because the override always returns this.
         */
        fun newFromJSON(from: JSONObject): GoogleSignInOAuthResponse =
                GoogleSignInOAuthResponse().setFieldsFromJSON(from) as GoogleSignInOAuthResponse
    }
}
