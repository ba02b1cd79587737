/*
 * Holds the reply of the access-token request. Gson fills the token and the nested user fields
 * from the JSON keys named in the annotations, and the class has only getters, so its values come
 * solely from that parsing.
 */
package com.branetec.mobile.library.component.apis.instagram;

import com.google.gson.annotations.SerializedName;

public class InstagramAccessToken {

    @SerializedName("access_token")
    private String accessToken;

    /**
     * Stays null when the reply carries no "user" object.
     */
    @SerializedName("user")
    private User user;

    public class User {

        @SerializedName("id")
        private String userID;

        @SerializedName("username")
        private String userName;

        @SerializedName("full_name")
        private String userFullName;

        @SerializedName("profile_picture")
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

    public String getAccessToken() {
        return accessToken;
    }

    public User getUser() {
        return user;
    }

}
