package com.branetec.internal.database;

import android.provider.BaseColumns;

/**
 * This class is responsible for holding the constants for database related to Contact Holder data. 
 * 
 */
public class CContactsHolderDB 
{
	  /**
     * Defines the column names used for contact data.
     * 
     */
    public static final class ContactColumns implements BaseColumns
    {
        
        /**
         * Private so this holder of column constants is never instantiated. BaseColumns adds _ID
         * and _COUNT. The string values are the stored column names, spelling included. Changing
         * any of them breaks queries against existing databases unless a schema upgrade renames
         * the column to match.
         */
        private ContactColumns()
        {
            
        }
        /**
         * Column to store the contact photo
         */
        public static final String CONTACT_PHOTO = "photo_blob";

        /** Primary display name. */
        public static final String DISPLAY_NAME = "fullName";
        
        /**
         * The time the entry was created.
         */
        public static final String CREATED_DATE = "date_created";

        /**
         * BranetecId of the buddy
         */        
        public static final String BRANETEC_BUDY_ID = "branetecId";
        
        /**
         * Original Contact Id for the buddy
         */        
        public static final String ORIGINAL_CONTACT_ID = "originalId";
        
        /**
         * Column to store Photo URI
         */
        public static final String PHOTO_URI = "photoUri";
        
        /**
         * Column to store City Name
         */
        public static final String ADDRESS_CITY = "cityName";
        
        /**
         * Column to store Zip Code
         */
        public static final String ADDRESS_ZIP = "poastalCode";
        
        /**
         * Column to store Country
         */
        public static final String ADDRESS_COUNTRY = "country";
        
        /**
         * Column to store State
         */
        public static final String ADDRESS_STATE = "province";
        
        /**
         * Column to store Street Address 1
         */
        public static final String ADDRESS_STREET = "streetAddr";
        
        /**
         * Column to store Street Address 2
         */
        public static final String ADDRESS_STREET2 = "streetAddr2";
        
        /**
         * Column to store Street Address 3
         */
        public static final String ADDRESS_STREET3 = "streetAddr3";
      
        /**
         * Column to store Address Source
         */
        public static final String ADDRESS_SOURCE = "addressOrigin";
        
        /**
         * Column to store Address Precision
         */
        public static final String ADDRESS_PRECISION_LEVEL = "precision_level";
        
        /**
         * Column to store Address Confirmed flag
         */
        public static final String ADDRESS_CONFIRMED = "addrConfirmed";
        
        /**
         * Column to store Address Type
         */
        public static final String ADDRESS_TYPE = "addressType";
        
        /**
         * Used as an SQL ORDER BY fragment, so it holds a column name followed by a direction.
         */
        public static final String DEFAULT_SORT_ORDER = "date_modified ASC";

        public static final String MODIFIED_DATE = "date_modified";

        /**
         * Time the contact was last used
         */
        public static final String TIME_LAST_USED = "last_used";
        
    }
}
