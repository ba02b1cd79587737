/*
 * Answers two locale questions for the settings screens. The first is whether commerce is offered
 * in the app's chosen locale. The second is whether the device locale is deprecated according to
 * the active session's metadata. Both checks compare lower-cased locale strings such as en_gb
 * against string-array resources.
 */
package com.branetec.mobile.library.ui.settings;

import android.content.Context;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.catalog.Category;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.ApplicationMetadata;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CountryPreferences {
    private static boolean mTurnOffCategoriesPerCountry = true;

    private static final HashMap<String, ArrayList> countryExcludeCategoryMap = new HashMap<String, ArrayList>() {
        {
            put( "en_US", new ArrayList<Category.BuilderType>( Collections.singletonList( Category.BuilderType.CALENDARS ) ) );
            put( "en_GB", new ArrayList<Category.BuilderType>( Collections.singletonList( Category.BuilderType.CALENDARS ) ) );
            put( "en_UK", new ArrayList<Category.BuilderType>( Collections.singletonList( Category.BuilderType.CALENDARS ) ) );
            put( "en_AU", new ArrayList<Category.BuilderType>( Collections.singletonList( Category.BuilderType.CALENDARS ) ) );
            put( "en_NZ", new ArrayList<Category.BuilderType>( Collections.singletonList( Category.BuilderType.CALENDARS ) ) );
            put( "fr_FR", new ArrayList<Category.BuilderType>( Arrays.asList( Category.BuilderType.CARDS, Category.BuilderType.BOOKS, Category.BuilderType.CALENDARS ) ) );
            put( "de_DE", new ArrayList<Category.BuilderType>( Arrays.asList( Category.BuilderType.CARDS, Category.BuilderType.BOOKS, Category.BuilderType.CALENDARS ) ) );
            put( "de_AT", new ArrayList<Category.BuilderType>( Arrays.asList( Category.BuilderType.CARDS, Category.BuilderType.BOOKS, Category.BuilderType.CALENDARS ) ) );
            put( "de_CH", new ArrayList<Category.BuilderType>( Arrays.asList( Category.BuilderType.CARDS, Category.BuilderType.BOOKS, Category.BuilderType.CALENDARS ) ) );
            put( "it_IT", new ArrayList<Category.BuilderType>( Arrays.asList( Category.BuilderType.CARDS, Category.BuilderType.BOOKS, Category.BuilderType.CALENDARS ) ) );
        }
    };

    /**
     * The app locale is lower-cased (en_GB becomes en_gb) and matched with exact equals, so
     * entries in nonsupportedcountries must be lower case with an underscore to match. Any locale
     * not listed returns true, including when the array is empty.
     */
    public static boolean countryHasCommerce( Context context ) {
        String currentCountry = CommonSettingsPreferences.getAppLocale( context ).toString().toLowerCase();
        String[] unsupportedCountries = context.getResources().getStringArray( R.array.nonsupportedcountries );
        for ( String country : unsupportedCountries ) {
            if ( currentCountry.equals( country ) )
                return false;
        }
        return true;
    }

    /**
     * Determine a country is deprecated
     */
    public static boolean isCountryDeprecated(Context context) {
        // Returns true only when four things hold: there is an active session, it has metadata,
        // its mobile deprecation value is non-null and non-empty, and the system locale (not the
        // app locale) matches a deprecated_country entry, ignoring case. Every other path returns
        // false.
        ISFSession activeSession = SFSessionManager.getActiveSession();
        if (activeSession != null) {
            ApplicationMetadata appMeta = activeSession.getApplicationMetaData();
            if (appMeta != null) {
                String mobileDeprecation = appMeta.getMobileDeprecation();
                if (mobileDeprecation != null) {
                    // The string array is read from the session's own context rather than the
                    // method's parameter.
                    String[] deprecatedCountry = activeSession.getContext().getResources().getStringArray( R.array.deprecated_country );
                    String currentCountry = CommonSettingsPreferences.getSystemLocale().toString().toLowerCase();
                    for ( String country : deprecatedCountry ) {
                        if (country.equalsIgnoreCase( currentCountry )) {
                            Logger.i( "Found deprecated county " + currentCountry + ", with MetaData: " + appMeta.toString() );
                            // An empty deprecation string counts as not deprecated, even for a
                            // listed locale. A listed locale gives false with the value "" and
                            // true with any other text.
                            if ("".equals( appMeta.getMobileDeprecation() ))
                                return false;
                            else
                                return true;
                        }
                    }
                } else return false;
            } else return false;
        } else return false;
        return false;}

}
