/*
 * Answers per-locale commerce questions: whether the app locale has commerce, whether the system
 * locale is deprecated according to session metadata, and whether a catalog category must be
 * hidden for the app locale. Locale lists come from string-array resources and from a static map
 * keyed by locale strings. Every locale is read through CommonSettingsPreferences with the global
 * app context.
 */
package com.branetec.mobile.ui.settings;

import android.util.Log;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.catalog.Category;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.commons.Util.ApplicationMetadata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public class CountryPreferences {
  /**
   * Nothing in this class reassigns the flag, so category hiding depends on the other conditions
   * in shouldTurnOffBuilderType.
   */
  private static boolean mTurnOffCategoriesPerCountry = true;
  /**
   * Filled once at class load. Keys are matched exactly, case included, against Locale.toString()
   * of the app locale; values list the builder types hidden in that locale, e.g. "de_AT" hides
   * CARDS, BOOKS and CALENDARS.
   */
  private static final HashMap<String, ArrayList> countryExcludeCategoryMap =
      new HashMap<String, ArrayList>() {
        {
          put("en_US", new ArrayList<>(Collections.singletonList(Category.BuilderType.CALENDARS)));
          put("en_GB", new ArrayList<>(Collections.singletonList(Category.BuilderType.CALENDARS)));
          put("en_UK", new ArrayList<>(Collections.singletonList(Category.BuilderType.CALENDARS)));
          put("en_AU", new ArrayList<>(Collections.singletonList(Category.BuilderType.CALENDARS)));
          put("en_NZ", new ArrayList<>(Collections.singletonList(Category.BuilderType.CALENDARS)));
          put("fr_FR", new ArrayList<>( Arrays.asList(Category.BuilderType.CARDS,
                                                      Category.BuilderType.BOOKS,
                                                      Category.BuilderType.CALENDARS)));
          put("de_DE", new ArrayList<>( Arrays.asList(Category.BuilderType.CARDS,
                                                      Category.BuilderType.BOOKS,
                                                      Category.BuilderType.CALENDARS)));
          put("de_AT", new ArrayList<>( Arrays.asList(Category.BuilderType.CARDS,
                                                      Category.BuilderType.BOOKS,
                                                      Category.BuilderType.CALENDARS)));
          put("de_CH", new ArrayList<>( Arrays.asList(Category.BuilderType.CARDS,
                                                      Category.BuilderType.BOOKS,
                                                      Category.BuilderType.CALENDARS)));
          put("it_IT", new ArrayList<>( Arrays.asList(Category.BuilderType.CARDS,
                                                      Category.BuilderType.BOOKS,
                                                      Category.BuilderType.CALENDARS)));

          // Matched like the locale keys, only when the app locale's string form equals this key
          // exactly.
          put("truprint", new ArrayList<>(Collections.singletonList(Category.BuilderType.CALENDARS)));
        }
      };

  /*
  * Compares the current app locale against the list of countries without commerce
  * @returns bool true if country has commerce, false otherwise.
  */
  public static boolean countryHasCommerce() {
    // Lowercased before the case-sensitive equals below, e.g. en_US becomes "en_us", so resource
    // entries must be lowercase to match.
    String countryCode =
        CommonSettingsPreferences.getAppLocale(HpBranetecApp.getGlobalContext())
            .toString()
            .toLowerCase();
    String[] nonSupportedCountries =
        HpBranetecApp.getGlobalContext().getResources().getStringArray(R.array.nonsupportedcountries);
    // Any match means no commerce; an empty resource array means every locale has commerce.
    for (String str : nonSupportedCountries) {
      if (countryCode.equals(str)) {
        return false;
      }
    }
    return true;
  }

  /** @return boolean true if it is deprecated country, false otherwise. */
  public static boolean isCountryDeprecated() {
    ISFSession session = SFSessionManager.getActiveSession();
    // Without a session, or without deprecation metadata, the result is false before any locale is
    // checked.
    if (session == null) {
      return false;
    }

    ApplicationMetadata applicationMetaData = session.getApplicationMetaData();
    if (applicationMetaData == null || applicationMetaData.getMobileDeprecation() == null) {
      return false;
    }

    String[] deprecatedCountries = session.getContext().getResources().getStringArray(R.array.deprecated_country);
    // Uses the system locale, unlike the app locale used by the other methods.
    String countryCode =
        CommonSettingsPreferences.getSystemLocale(HpBranetecApp.getGlobalContext())
            .toString()
            .toLowerCase();
    for (String deprecatedCountry : deprecatedCountries) {
      // Compared ignoring case, so the case of resource entries does not matter here.
      if (deprecatedCountry.equalsIgnoreCase(countryCode)) {
        Log.i("CountryPreferences", "Found deprecated county " + countryCode + ", with MetaData: " + applicationMetaData.toString());

        // The first match decides: true only when the deprecation value is non-empty.
        return !"".equals(applicationMetaData.getMobileDeprecation());
      }
    }
    return false;
  }

  private static boolean shouldTurnOffBuilderType(Category.BuilderType builder) {
    // Not lowercased, so it matches map keys such as "fr_FR".
    String curCountry =
        CommonSettingsPreferences.getAppLocale(HpBranetecApp.getGlobalContext()).toString();
    // All five conditions must hold. Example: a non-debug build with env "prod", app locale fr_FR
    // and builder BOOKS gives true; the same with en_US gives false because only CALENDARS is
    // listed there; any debug build gives false.
    if (SettingsPreferences.isDebug() == false &&
        mTurnOffCategoriesPerCountry                  == true &&
        SettingsPreferences.getEnv(HpBranetecApp.getGlobalContext()).equalsIgnoreCase("PROD") &&
        countryExcludeCategoryMap.containsKey(curCountry)       == true   &&
        countryExcludeCategoryMap.get(curCountry).contains(builder)) {
      return true;
    }
    return false;
  }

  static boolean shouldTurnOffCategory(Category category) {
    Category.BuilderType builderType = category.getBuilderType();

    // Package-private entry point that decides only on the category's builder type.
    return shouldTurnOffBuilderType(builderType);
  }
}
