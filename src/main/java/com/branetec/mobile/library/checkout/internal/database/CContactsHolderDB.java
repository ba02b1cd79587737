/*
 * Names the columns of a contacts table, holding address parts, photo, dates and origin, as string
 * constants inside a nested class. The nested class extends BaseColumns, so it also exposes _ID
 * and _COUNT. Queries and inserts must use these exact strings.
 */
package com.branetec.mobile.library.checkout.internal.database;

import android.provider.BaseColumns;

/**
 * Database for Contacts
 */
public class CContactsHolderDB 
{
    /**
     * Contact Columns
     */
	public static final class ContactColumns implements BaseColumns 
    {	    
		/**
		 * The private constructor means the class cannot be instantiated and serves only as a
		 * holder for its constants.
		 */
		private ContactColumns()
	    {
	        
	    }
		
        public static final String BRANETEC_BUDY_ID = "branetecId";
        public static final String ORIGINAL_CONTACT_ID = "originalId";
	    public static final String DISPLAY_NAME = "fullName";
	    public static final String ADDRESS_STREET = "streetAddr";
	    public static final String ADDRESS_STREET2 = "streetAddr2";
	    public static final String ADDRESS_STREET3 = "streetAddr3";
	    public static final String ADDRESS_CITY = "cityName";
	    public static final String ADDRESS_STATE = "province";
	    /**
	     * The column text is exactly "poastalCode", and the stored schema has to use the same
	     * spelling.
	     */
	    public static final String ADDRESS_ZIP = "poastalCode";
	    public static final String ADDRESS_COUNTRY = "country";
	    public static final String ADDRESS_TYPE = "addressType";
        public static final String PHOTO_URI = "photoUri";
        public static final String CONTACT_PHOTO = "photo_blob";
        /**
         * Holds an ORDER BY clause rather than a column name, sorting by the date_modified column
         * with the oldest first.
         */
        public static final String DEFAULT_SORT_ORDER = "date_modified ASC";
        public static final String ADDRESS_CONFIRMED = "addrConfirmed";
        public static final String CREATED_DATE = "date_created";
        public static final String MODIFIED_DATE = "date_modified";
        public static final String TIME_LAST_USED = "last_used";
        public static final String ADDRESS_PRECISION_LEVEL = "precision_level";
        public static final String ADDRESS_SOURCE= "addressOrigin";
       
    }
}
