/*
 * Gson model of an access-token reply: the token under access_token, plus a nested user object
 * mapping full_name, id, username and profile_picture to read-only getters.
 */
package com.branetec.mobile.component.apis.instagram;

import com.google.gson.annotations.SerializedName;

public class InstagramAccessToken {

    /**
     * These fields are filled only by Gson through their SerializedName keys; no setters exist.
     */
    @SerializedName ("access_token")
    private String accessToken;

    @SerializedName ("user")
    private User user;

    public User getUser() {
        return user;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public class User {
        @SerializedName ("full_name")
        private String userFullName;
        @SerializedName ("id")
        private String userID;
        @SerializedName ("username")
        private String userName;
        @SerializedName ("profile_picture")
        private String userProfilePictureURL;

        public String getUserFullName() {
            return userFullName;
        }
        public String getUserID() {
            return userID;
        }
        public String getUserName() {
            return userName;
        }
        public String getUserProfilePictureURL() {
            return userProfilePictureURL;
        }
    }
}
