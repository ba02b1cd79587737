package com.branetec.checkout;

/** Enumeration of possible user data types. */
public enum IUserData$EUserDataType {

        /**
         * Declaration order fixes each ordinal, so reordering changes ordinal() and compareTo
         * results.
         */
        BRANETEC, FACEBOOK, PHONEBOOK, UNKNOWN
    }
