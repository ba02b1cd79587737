/*
 * Static helpers for the checkout address screens. They decide whether address verification and
 * typeahead are on, using a metadata flag plus a consent check. They classify an AddressType as
 * verified or unverified from its verification flag and from its state checked against the
 * sf_province resource, check required fields by country, and normalise country values into
 * two-letter or three-letter codes. Several methods turn other shapes into an AddressType or
 * DisplayAddress: a JSON "fields" array, a JSON "address" array, or a comma-separated string. Some
 * checks write back to the address they are given, for example by setting its country or marking
 * it unverified, so callers see those changes.
 */
package com.branetec.mobile.library.checkout.ui.utils;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.reporting.Consent.ConsentTracker;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.address.DisplayAddress;
import com.branetec.mobile.library.checkout.ui.viewModels.BaseAddressViewModel;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.ApplicationMetadata;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressValidationUtils {

    /**
     * Values stored as an address's verification flag. getAddressValidationFlag returns one of
     * these three, and the verified/unverified checks below compare only against UNVERIFIED,
     * ignoring case.
     */
    public static final String SYSTEM_VERIFED = "systemVerified";
    public static final String UNVERIFIED = "unVerified";
    public static final String USER_VERIFIED = "userVerified";

    public static final String VERIFY_VERIFIED = "Verified";
    public static final String VERIFY_PARTIAL = "PremisesPartial";
    public static final String VERIFY_STREET_PARTIAL = "StreetPartial";
    public static final String VERIFY_INTERACTION_REQ = "InteractionRequired";
    public static final  String VERIFY_LEVEL = "verifylevel";

    /**
     * Keys looked up in each element of the "address" array by transformSearchResultToAddress;
     * each element is expected to carry one of them.
     */
    private static final String EXPERIAN_FORMAT_COUNTRY = "country";
    private static final String EXPERIAN_FORMAT_LINE1 = "addressLine1";
    private static final String EXPERIAN_FORMAT_LINE2 = "addressLine2";
    private static final String EXPERIAN_FORMAT_LINE3 = "addressLine3";
    private static final String EXPERIAN_FORMAT_LOCALITY = "locality";
    private static final String EXPERIAN_FORMAT_PROVINCE = "province";
    private static final String EXPERIAN_FORMAT_ZIP = "postalCode";

    /**
     * FIELDS_KEY names the array that stringFieldsToAddressType reads, ID_KEY names each entry's
     * field label, and CONTENT_KEY names its value.
     */
    public static final String FIELDS_KEY = "fields";
    public static final String ID_KEY = "id";
    public static final String TEXT_KEY = "text";
    public static final String URL_KEY = "url";
    public static final String GROUPED_KEY = "grouped";
    public static final String CONTENT_KEY = "content";

    /**
     * Labels matched, ignoring case, against each entry's id in stringFieldsToAddressType. CITY
     * and TOWN both fill the city, and ZIP and POST_CODE both fill the zip.
     */
    public static final String CITY = "City name";
    public static final String ZIP = "Zip Code, +4 code";
    public static final String POST_CODE = "Postcode";
    public static final String STATE = "State code";
    public static final String TOWN = "Town";
    public static final String COUNTY = "County";

    /**
     * An address whose tags list contains this value uses the v2 form whatever its country (see
     * isV2AddressFormSupported).
     */
    public static final String ADDRESS_FORM2_TAG = "form-v2";

    /**
     * Returns true only when the session exists, consent for the given id has been recorded, and
     * the metadata value is present and parses as true. Boolean.parseBoolean ignores case, so
     * "TRUE" counts, while any other text such as "yes" gives false.
     */
    public static boolean experianEnabled(CSFSession session) {
    	if(session != null && ConsentTracker.INSTANCE.isConsentGiven(session.getContext(), "43b1109d-3d4d-4cf0-9870-584276ff889b") && session.getApplicationMetaData() != null
                && session.getApplicationMetaData().enableExperianAddressValidation() != null) {
            return Boolean.parseBoolean(session.getApplicationMetaData().enableExperianAddressValidation());
        } else {
            return false;
        }
    }

    /**
     * A null address is neither a device contact nor a server contact, so both this method and
     * isBranetecContact return false for it.
     */
    public static boolean isLocalDeviceContact(AddressType addr) {
        if (addr == null) {
            return false;
        }
        // An address without a server id is treated as a device contact. isBranetecContact is its
        // exact opposite for non-null input.
        return (addr.get_id() == null);
    }

    public static boolean isBranetecContact(AddressType addr) {
        if (addr == null) {
            return false;
        }
        return (addr.get_id() != null);
    }

    /**
     * A null flag counts as unverified, and so does the UNVERIFIED text in any case; a null
     * address is reported as not unverified. An empty flag is not unverified here, yet isVerified
     * reports it as not verified, so the two methods are not exact opposites.
     */
    public static boolean isAddressUnverified(AddressType addr) {
        if (addr != null && ((addr.getVerificationFlag() == null) || addr.getVerificationFlag()
            .equalsIgnoreCase(UNVERIFIED))) {
            if (addr.getVerificationFlag() != null) {
                Logger.d("Address verification flag: " + addr.getVerificationFlag());
            } else {
                Logger.d("Address verification flag: null");
            }
            return true;
        }
        return false;
    }

    /**
     * Checks the view model's current address; a null view model gives false.
     */
    public static boolean isAddressValidated(Context context, BaseAddressViewModel viewModel) {
        if (viewModel == null) {
            return false;
        }
        return isAddressValidated(context, viewModel.getCurrentAddress());
    }

    public static boolean isAddressValidated(Context context, AddressType address) {
        if(address == null) {
            return false;
        }

        // Both countries go through mapToBranetecCountry before the comparison, so an address can
        // be validated only when its country matches the app locale's country after that mapping.
        // Any other country, or a null one, returns false and leaves the flag untouched.
        if(address.getCountry() != null && BranetecUtils.mapToBranetecCountry(address.getCountry()).equalsIgnoreCase(BranetecUtils.mapToBranetecCountry(CommonSettingsPreferences.getAppLocale(context).getCountry()))) {
            // For the home country, a state missing from the province list overrides whatever flag
            // was stored. The address is marked UNVERIFIED in place and false is returned, so
            // later calls to isAddressUnverified or isVerified also see it as unverified.
            if (!isAddressStateInfoVerified(context, address)) {
                address.setVerificationFlag(UNVERIFIED);
                return false;
            }
        }
        else {
            return false;
        }
        // Otherwise any non-null flag other than UNVERIFIED counts as validated. For example,
        // USER_VERIFIED gives true, while a null flag gives false.
        return (address.getVerificationFlag() != null && !address.getVerificationFlag()
            .equalsIgnoreCase(UNVERIFIED));
    }

    /**
     * Returns false for a null address, an empty state, no match, or any exception, which is
     * logged. Returns true on a match.
     */
    public static boolean isAddressStateInfoVerified(Context context, AddressType address) {

        try {
            if (address != null && !TextUtils.isEmpty(address.getState())) {
                String[] States = context.getResources().getStringArray(R.array.sf_province);

                if(States != null && States.length != 0) {
                    for (String state : States) {
                        // Entries take the form "CODE@Name", and only the part before '@' is
                        // compared. For example, "OH@Ohio" gives "OH". An entry without '@' is
                        // compared whole.
                        String stateCode = state.split("@")[0];
                        if (stateCode.equalsIgnoreCase(address.getState())) {
                            return true;
                        }
                    }
                }
                else {
                    // An empty province array gives nothing to check against, so any non-empty
                    // state is accepted.
                    return true;
                }
            }
        }
        catch(Exception e) {
            Logger.e(e);
        }
        return false;
    }

    public static boolean isReadyForTypeaheadRequest(CharSequence s) {
        // The pattern is one or more non-digits followed by one word character, and find() uses
        // only the first match. "abc" matches as "abc" (length 3, true) and "ab" gives "ab"
        // (length 2, false). "a1 bcd" gives false because its first match is "a1", and the later
        // "bcd" run is never considered. All-digit input has no match and gives false.
        Pattern stringPattern = Pattern.compile("(\\D+)(\\w)");
        Matcher m = stringPattern.matcher(s);
        if(m.find() && m.group().length() >= 3)
            return true;
        else
            return false;

    }
    /**
     * Needs the view model's own enable flag, a current address, and a country accepted by
     * isCountrySupported.
     */
    public static boolean isAddressValidationSupported(BaseAddressViewModel viewModel) {

        if (viewModel == null) {
            return false;
        }
        return (viewModel.getExperianEnabled() && viewModel.getCurrentAddress() != null && isCountrySupported(viewModel.getCurrentAddress().getCountry()));

    }

    /**
     * Accepts only the exact values "us" and "uk", in any case. Long forms such as "USA", and the
     * code "GB", return false.
     */
    public static boolean isCountrySupported(String country) {
        return country != null && !country.isEmpty() && (country.equalsIgnoreCase("us") ||
            country.equalsIgnoreCase("uk"));
    }

    /**
     * Copies the form values as updateAddressInViewModelWithoutCountryValidation does, then
     * normalises the new current address's country, using the app locale's country as the
     * fallback. Any exception is logged and swallowed, so callers get no failure signal.
     */
    public static void updateAddressInViewModel(CSFSession session, String firstName, String lastName,
        AddressType newAddress,
        BaseAddressViewModel viewModel) {

        try {
            updateAddressInViewModelWithoutCountryValidation(session, firstName, lastName, newAddress, viewModel);
            // This must run after the copy, because it reads the address the copy has just placed
            // on the view model. For example, a country of "United States" is rewritten to "US",
            // and "Germany" becomes the app locale country.
            if(AddressValidationUtils.hasInvalidCountryFormat(viewModel.getCurrentAddress())) {
                AddressValidationUtils.fixInvalidCountryFormat(viewModel.getCurrentAddress(), CommonSettingsPreferences.getAppLocale(session.getContext()).getCountry());
            }
        }
        catch (Exception e) {
            Logger.e("Error copying new address information to current address of ContactsViewModel", e);
        }
    }

    public static void updateAddressInViewModelWithoutCountryValidation(CSFSession session, String firstName, String lastName,
                                                  AddressType newAddress,
                                                  BaseAddressViewModel viewModel) {

        if (newAddress == null || viewModel == null) {
            return;
        }

        // A new AddressType is built instead of editing the current one. Only the verification
        // flag, id and tags carry over from the current address; every other field comes from the
        // session, the name arguments and newAddress.
        AddressType addr = new AddressType();

        try {
            if (viewModel.getCurrentAddress() != null) {
                addr.setVerificationFlag(viewModel.getCurrentAddress().getVerificationFlag());
                addr.set_id(viewModel.getCurrentAddress().get_id());
                addr.setTagsList(viewModel.getCurrentAddress().getTagsList());
            }

            addr.setAccountId(session.getUserId());
            addr.setFirstName(firstName);
            addr.setLastName(lastName);

            // The v2 form (AU or NZ) carries a company name and two lines. Other countries carry
            // three lines, so for them a company name in newAddress is not copied, and for v2
            // countries line3 is not copied.
            if(isV2AddressFormCountry(newAddress.getCountry())) {
                addr.setCompanyName(newAddress.getCompanyName());
                addr.setLine1(newAddress.getLine1());
                addr.setLine2(newAddress.getLine2());
            } else {
                addr.setLine1(newAddress.getLine1());
                addr.setLine2(newAddress.getLine2());
                addr.setLine3(newAddress.getLine3());
            }

            addr.setCity(newAddress.getCity());
            addr.setState(newAddress.getState());
            addr.setZip(newAddress.getZip());
            addr.setCounty(newAddress.getCounty());
            addr.setCountry(newAddress.getCountry());
            addr.setPhonesList(newAddress.getPhonesList());
            // setCurrentAddress is the last step, so if any earlier step throws, the view model
            // keeps its previous address.
            viewModel.setCurrentAddress(addr);
        } catch (Exception e) {
            Logger.e("Error copying new address information to current address of ContactsViewModel", e);
        }
    }

    /**
     * Compares first and last name, the three lines, city, state, zip and country, ignoring case,
     * and returns true at the first difference. County and company name are not compared. Each
     * compared field of oldAddress, and both phone lists, must be non-null because their methods
     * are called directly.
     */
    public static boolean changesMadeToAddress(AddressType oldAddress, AddressType newAddress) {

        if(!oldAddress.getFirstName().equalsIgnoreCase(newAddress.getFirstName())) {
            return true;
        }

        if(!oldAddress.getLastName().equalsIgnoreCase(newAddress.getLastName())) {
            return true;
        }

        if(!oldAddress.getLine1().equalsIgnoreCase(newAddress.getLine1())) {
            return true;
        }

        if(!oldAddress.getLine2().equalsIgnoreCase(newAddress.getLine2())) {
            return true;
        }

        if(!oldAddress.getLine3().equalsIgnoreCase(newAddress.getLine3())) {
            return true;
        }

        if(!oldAddress.getCity().equalsIgnoreCase(newAddress.getCity())) {
            return true;
        }

        if(!oldAddress.getState().equalsIgnoreCase(newAddress.getState())) {
            return true;
        }

        if(!oldAddress.getZip().equalsIgnoreCase(newAddress.getZip())) {
            return true;
        }

        if(!oldAddress.getCountry().equalsIgnoreCase(newAddress.getCountry())) {
            return true;
        }

        // Phones are compared in order, and a different count or any unequal pair counts as a
        // change. Empty phone lists never count as a change.
        List<String> oldPhones = oldAddress.getPhonesList();
        List<String> newPhones = newAddress.getPhonesList();
        if(!oldPhones.isEmpty() && !newPhones.isEmpty()) {
            if(oldPhones.size() != newPhones.size()) {
                return true;
            }
            for(int i = 0; i < oldPhones.size(); i++) {
                if(!oldPhones.get(i).equalsIgnoreCase(newPhones.get(i))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Picks the required-field check from the address country: the US code, or the UK locale code
     * or "UK". A null or other country falls through to the app locale.
     */
    public static boolean missingAddressFields(AddressType address, Context context) {
        if(address == null) {
            // A null address is always reported as missing fields.
            return true;
        }

        try {
            if(address.getCountry() != null) {
                if (address.getCountry().equalsIgnoreCase(Locale.US.getCountry())) {
                    return missingUSAddressFields(address);
                } else if (address.getCountry().equalsIgnoreCase(Locale.UK.getCountry()) || address
                    .getCountry().equalsIgnoreCase("UK")) {
                    return missingUKAddressFields(address);
                }
            }

            // When the app locale decides, the address country is overwritten with that locale's
            // code before the check. For example, an "FR" address under a US app locale becomes
            // "US" and is checked as American.
            if (CommonSettingsPreferences.getAppLocale(context)
                .getCountry()
                .equalsIgnoreCase(Locale.US.getCountry())) {
                address.setCountry(Locale.US.getCountry());
                return missingUSAddressFields(address);
            }

            if (CommonSettingsPreferences.getAppLocale(context)
                .getCountry()
                .equalsIgnoreCase(Locale.UK.getCountry())) {
                address.setCountry(Locale.UK.getCountry());
                return missingUKAddressFields(address);
            }
        } catch (Exception e) {
            // After logging and reporting, the method falls through and returns false, so a
            // failure here means nothing is treated as missing.
            Logger.e(e);
            SplunkReporter.getInstance().reportError(context,
                "appError",
                e,
                null);
        }

        // A country other than US and UK, under an app locale that is neither, has no required
        // fields here.
        return false;
    }

    /**
     * A save needs the required fields plus a non-empty verification flag. A null address is
     * caught by the first check, so the flag check never sees null.
     */
    public static boolean missingFieldsForSave(AddressType address, Context context) {

        if(missingAddressFields(address, context)) {
            return true;
        }

        if(address.getVerificationFlag() == null || address.getVerificationFlag().isEmpty()) {
            Logger.e("Validation Of Fields Error: Missing Verification Flag");
            return true;
        }

        return false;
    }

    /**
     * Checks the fields in a fixed order and logs only the first one that is missing. A string of
     * spaces counts as present, because only isEmpty is tested.
     */
    private static boolean missingUSAddressFields(AddressType address) {
        if(address.getFirstName() == null || address.getFirstName().isEmpty()) {
            Logger.e("Validation Of Fields Error: Missing First Name");
            return true;
        }
        else if(address.getLastName() == null || address.getLastName().isEmpty()) {
            Logger.e("Validation Of Fields Error: Missing Last Name");
            return true;
        }
        else if(address.getLine1() == null || address.getLine1().isEmpty()) {
            Logger.e("Validation Of Fields Error: Missing Address Line 1");
            return true;
        }
        else if(address.getCity() == null || address.getCity().isEmpty()) {
            Logger.e("Validation Of Fields Error: Missing City");
            return true;
        }
        else if(address.getState() == null || address.getState().isEmpty()) {
            Logger.e("Validation Of Fields Error: Missing State");
            return true;
        }
        else if(address.getZip() == null || address.getZip().isEmpty()) {
            Logger.e("Validation Of Fields Error: Missing Zip");
            return true;
        }

        return false;
    }

    /**
     * Same order as the US check but without the state, so a UK address with no state or county
     * passes.
     */
    private static boolean missingUKAddressFields(AddressType address) {
        if(address.getFirstName() == null || address.getFirstName().isEmpty()) {
            Logger.e("Validation Of Fields Error: Missing First Name");
            return true;
        }
        else if(address.getLastName() == null || address.getLastName().isEmpty()) {
            Logger.e("Validation Of Fields Error: Missing Last Name");
            return true;
        }
        else if(address.getLine1() == null || address.getLine1().isEmpty()) {
            Logger.e("Validation Of Fields Error: Missing Address Line 1");
            return true;
        }
        else if(address.getCity() == null || address.getCity().isEmpty()) {
            Logger.e("Validation Of Fields Error: Missing City");
            return true;
        }
        else if(address.getZip() == null || address.getZip().isEmpty()) {
            Logger.e("Validation Of Fields Error: Missing Zip");
            return true;
        }

        return false;
    }

    /**
     * Maps to a three-letter code. With no address, only the locale decides: "ca" gives CAN, "uk"
     * gives GBR, and anything else, including null or empty, gives USA. With an address, known
     * short and long country forms are matched, and anything unrecognised falls back to USA.
     */
    public static String getCountryCodeForValidation(AddressType address, String appLocale) {

        if(address == null) {
            if(appLocale != null && !appLocale.isEmpty()) {
                if(appLocale.equalsIgnoreCase("ca")) {
                    return "CAN";
                }
                else if(appLocale.equalsIgnoreCase("uk")) {
                    return "GBR";
                }
                else {
                    return "USA";
                }
            }

            return "USA";
        }

        if(address.getCountry() == null || address.getCountry().isEmpty()) {
            // This writes appLocale into the caller's address, so the empty country stays filled
            // in after the call.
            address.setCountry(appLocale);
        }

        if (address.getCountry().equalsIgnoreCase("us") || address.getCountry()
            .equalsIgnoreCase("united states")
                || address.getCountry().equalsIgnoreCase("united states of america")) {
            return "USA";
        } else if (address.getCountry().equalsIgnoreCase("uk") || address.getCountry()
            .equalsIgnoreCase("gb")
                || address.getCountry().equalsIgnoreCase("united kingdom")
                || address.getCountry().equalsIgnoreCase("great britain")) {
            return "GBR";
        }else if(address.getCountry().equalsIgnoreCase("ca") || address.getCountry().equalsIgnoreCase("canada")) {
            return "CAN";
        }
        else {
            return "USA";
        }
    }

    /**
     * Trims the country and maps long forms, and the values "usa" and "gb", to the short codes
     * used here ("UK" rather than "GB"). A value already in short form is not in these lists, so "
     * usa " gives "US" but "US" returns defaultCountry. An empty country also returns
     * defaultCountry; the address itself must be non-null.
     */
    public static String getCountryCodeFromAddress(AddressType address, String defaultCountry) {

        if(address.getCountry() == null || address.getCountry().isEmpty()) {
            return defaultCountry;
        }

        if(address.getCountry().trim().equalsIgnoreCase("usa") || address.getCountry().trim().equalsIgnoreCase("united states")
            || address.getCountry().trim().equalsIgnoreCase("united states of america")) {
            return "US";
        }
        else if(address.getCountry().trim().equalsIgnoreCase("gb") || address.getCountry().trim().equalsIgnoreCase("united kingdom")
            || address.getCountry().trim().equalsIgnoreCase("great britain") || address.getCountry().trim().equalsIgnoreCase("britain")) {
            return "UK";
        }
        else if(address.getCountry().trim().equalsIgnoreCase("canada")) {
            return "CA";
        }
        else {
            return defaultCountry;
        }
    }

    /**
     * True for "nz" or "au" in any case, the same two countries isV2AddressFormCountry accepts.
     */
    public static boolean shippingToAUZ(AddressType shippingAddress) {
        if(shippingAddress == null || shippingAddress.getCountry() == null) {
            return false;
        }
        else {
            return (shippingAddress.getCountry().equalsIgnoreCase("nz") || shippingAddress.getCountry()
                .equalsIgnoreCase("au"));
        }
    }

    /**
     * The checks run in this order. Equal ignoring case gives SYSTEM_VERIFED; an empty
     * receivedAddressType gives UNVERIFIED; an empty addressType with a non-empty
     * receivedAddressType gives SYSTEM_VERIFED; one containing the other gives USER_VERIFIED;
     * anything else gives UNVERIFIED. contains is case-sensitive, so "1 Main St" against "1 Main
     * St Apt 4" gives USER_VERIFIED, but "1 MAIN ST" against it gives UNVERIFIED. addressType must
     * be non-null.
     */
    public static String getAddressValidationFlag(String addressType, String receivedAddressType) {

        if(addressType.equalsIgnoreCase(receivedAddressType)) {
            return SYSTEM_VERIFED;
        }
        else if(TextUtils.isEmpty(receivedAddressType)) {
            return UNVERIFIED;
        }

        if(TextUtils.isEmpty(addressType) && !TextUtils.isEmpty(receivedAddressType)) {
            return SYSTEM_VERIFED;
        }

        if(!addressType.equalsIgnoreCase(receivedAddressType)) {
            if (addressType.contains(receivedAddressType) || receivedAddressType.contains(addressType)) {
                return USER_VERIFIED;
            }
        }
        return UNVERIFIED;
    }

    /**
     * Only the first phone is checked, and it counts only when validatePhoneNumber can format it
     * for the address's country.
     */
    public static boolean auzAddressHavePhoneNumber(AddressType newAddress) {

        if(newAddress.getPhonesList() != null && !newAddress.getPhonesList().isEmpty() && newAddress.getPhonesList().get(0) != null && !newAddress.getPhonesList().get(0).isEmpty()) {
            String number = AddressValidationUtils.validatePhoneNumber(newAddress.getCountry(), newAddress.getPhonesList().get(0));

            return !TextUtils.isEmpty(number);
        }

        return false;
    }

    /**
     * A null, empty or UNVERIFIED flag gives false. Any other value, even one that is none of the
     * constants above, gives true. Unlike the other checks, this one throws for a null address
     * instead of returning false.
     */
    public static boolean isVerified(AddressType originalAddress) throws Exception {

        if(originalAddress == null) {
            throw new Exception("Address cannot be null");
        }

        boolean isVerified = false;

        if(originalAddress.getVerificationFlag() != null && !originalAddress.getVerificationFlag().isEmpty()) {
            isVerified = !originalAddress.getVerificationFlag()
                .equalsIgnoreCase(UNVERIFIED);
        }

        return isVerified;
    }

    /**
     * Normalises to E.164 with locale as the country code, then formats that result for display.
     * When formatNumberToE164 cannot parse the number for that country it yields null, and the
     * method returns null.
     */
    public static String validatePhoneNumber(String locale, String phone) {
        phone = PhoneNumberUtils.formatNumberToE164(phone, locale);

        if(TextUtils.isEmpty(phone)) {
            return null;
        }

        return PhoneNumberUtils.formatNumber(phone, locale);
    }
    /**
     * Builds a code-to-name map from "CODE@Name" entries and upper-cases both parts, so "oh@Ohio"
     * gives OH mapped to OHIO. Each entry must contain '@' with text after it, or vals[1] throws.
     * A later duplicate code replaces the earlier entry.
     */
    public static Map<String, String> createStateAbbreviationMap(String[] states) {
        Map<String, String> map = new HashMap<>();
        for(String state : states) {
            String[] vals = state.split("@");
            map.put(vals[0].toUpperCase(), vals[1].toUpperCase());
        }
        return map;
    }

    /**
     * Accepts either the code or the full name in any case, because both sides of the map were
     * stored upper-cased. For example, "ohio" and "Oh" both match a map built from "OH@Ohio".
     */
    public static boolean validateState(Map<String, String> stateAbbreviationMap, String state) {
        if(stateAbbreviationMap != null && state != null) {
            return stateAbbreviationMap.containsKey(state.toUpperCase()) || stateAbbreviationMap.containsValue(state.toUpperCase());
        }
        else {
            return false;
        }
    }

    /**
     * Known ids fill city, state, zip or county, and a later entry with the same id overwrites an
     * earlier one. Entries with an empty id are street lines: they go into line1, then line2, then
     * line3, blank contents are skipped, and any fourth line is dropped. Unknown ids are ignored.
     */
    public static AddressType stringFieldsToAddressType(String addrFields){
        if (addrFields == null || addrFields.isEmpty()){
            return null;
        }

        JSONArray fieldsArray;
        AddressType addrTypeObj = new AddressType();
        String fieldID = null;

        try {
            fieldsArray = new JSONObject(addrFields).getJSONArray(AddressValidationUtils.FIELDS_KEY);

            for (int i = 0; i < fieldsArray.length(); i++) {
                fieldID = fieldsArray.getJSONObject(i).getString(AddressValidationUtils.ID_KEY);

                if(fieldID.equalsIgnoreCase(AddressValidationUtils.CITY)||fieldID.equalsIgnoreCase(AddressValidationUtils.TOWN)) {
                    addrTypeObj.setCity(fieldsArray.getJSONObject(i).getString(AddressValidationUtils.CONTENT_KEY));
                }
                else if(fieldID.equalsIgnoreCase(AddressValidationUtils.STATE)) {
                    addrTypeObj.setState(fieldsArray.getJSONObject(i).getString(AddressValidationUtils.CONTENT_KEY));
                }
                else if(fieldID.equalsIgnoreCase(AddressValidationUtils.ZIP) || fieldID.equalsIgnoreCase(AddressValidationUtils.POST_CODE)) {
                    addrTypeObj.setZip(fieldsArray.getJSONObject(i).getString(AddressValidationUtils.CONTENT_KEY));
                }
                else if (fieldID.isEmpty()) {
                    String addressLine = fieldsArray.getJSONObject(i).getString(AddressValidationUtils.CONTENT_KEY);
                    if(!addressLine.isEmpty()) {
                        if (addrTypeObj.getLine1() == null || addrTypeObj.getLine1().isEmpty()) {
                            addrTypeObj.setLine1(fieldsArray.getJSONObject(i).getString(AddressValidationUtils.CONTENT_KEY));
                        } else if (addrTypeObj.getLine2() == null || addrTypeObj.getLine2().isEmpty()) {
                            addrTypeObj.setLine2(fieldsArray.getJSONObject(i).getString(AddressValidationUtils.CONTENT_KEY));
                        } else if (addrTypeObj.getLine3() == null || addrTypeObj.getLine3().isEmpty()) {
                            addrTypeObj.setLine3(fieldsArray.getJSONObject(i).getString(AddressValidationUtils.CONTENT_KEY));
                        }
                    }
                }
                else if(fieldID.equalsIgnoreCase(AddressValidationUtils.COUNTY)) {
                    addrTypeObj.setCounty(fieldsArray.getJSONObject(i).getString(AddressValidationUtils.CONTENT_KEY));
                }
            }
        } catch (JSONException e) {
            Logger.e(e);
        }
        return addrTypeObj;
    }

    /**
     * Puts phoneNumber first in the list. An empty first entry is replaced; otherwise the list is
     * swapped for a new one holding only the new number. For example, ["", "555"] becomes
     * [phoneNumber, "555"], while ["555"] becomes [phoneNumber].
     */
    public static void savePhoneNumber(AddressType newAddress, String phoneNumber) {

        if(newAddress != null && !TextUtils.isEmpty(phoneNumber)) {
            if(newAddress.getPhonesList() != null && !newAddress.getPhonesList().isEmpty() && TextUtils.isEmpty(newAddress.getPhonesList().get(0))) {
                newAddress.getPhonesList().remove(0);
            }
            else {
                newAddress.setPhonesList(new ArrayList<String>());
            }

            newAddress.getPhonesList().add(0, phoneNumber);
        }
    }

    /**
     * A non-empty tags list decides on its own, by whether it holds ADDRESS_FORM2_TAG; the country
     * is consulted only when there are no tags. addr must be non-null.
     */
    public static boolean isV2AddressFormSupported(AddressType addr) {
        if(addr.getTagsList() != null && !addr.getTagsList().isEmpty()){
            return addr.getTagsList().contains(ADDRESS_FORM2_TAG);
        }
        return isV2AddressFormCountry(addr.getCountry());
    }

    public static boolean isV2AddressFormCountry(String country) {
        if(country == null){
            return false;
        }
        //Only AU and NZ use the v2 address form
        return (!TextUtils.isEmpty(country) && country.equalsIgnoreCase("AU")) || country.equalsIgnoreCase("NZ");
    }

    /**
     * Requires both the metadata flag, read through ApplicationMetadata.isTrue, and the same
     * consent id that experianEnabled checks. Any exception during the check gives false.
     */
    public static boolean isExperianTypeaheadEnabled(@NotNull ApplicationMetadata applicationMetadata, Context context){
        try {
            return ApplicationMetadata
                    .isTrue(applicationMetadata.getExperianTypeaheadEnabled()) && ConsentTracker.INSTANCE.isConsentGiven(context, "43b1109d-3d4d-4cf0-9870-584276ff889b");
        }
        catch(Exception e) {
            return false;
        }
    }

    /**
     * Each element of the "address" array sets one field: the first key found, in the order line1,
     * line2, line3, locality (city), province (state), postal code, then country. A later element
     * with the same key overwrites the earlier value. Empty input gives null, and malformed JSON
     * throws to the caller.
     */
    public static AddressType transformSearchResultToAddress(String experianSearchResult) throws Exception {

        if(TextUtils.isEmpty(experianSearchResult)) {
            return null;
        }

        JSONObject jsonObject = new JSONObject(experianSearchResult);
        JSONArray addressArray = jsonObject.optJSONArray("address");

        AddressType experianResponse = new AddressType();
        for (int i = 0; i < addressArray.length(); i++) {
            JSONObject addressLine = addressArray.getJSONObject(i);

            if (addressLine.has(EXPERIAN_FORMAT_LINE1)) {
                experianResponse.setLine1(addressLine.optString(EXPERIAN_FORMAT_LINE1));
            } else if (addressLine.has(EXPERIAN_FORMAT_LINE2)) {
                experianResponse.setLine2(addressLine.optString(EXPERIAN_FORMAT_LINE2));
            } else if (addressLine.has(EXPERIAN_FORMAT_LINE3)) {
                experianResponse.setLine3( addressLine.optString(EXPERIAN_FORMAT_LINE3));
            } else if (addressLine.has(EXPERIAN_FORMAT_LOCALITY)) {
                experianResponse.setCity(addressLine.optString(EXPERIAN_FORMAT_LOCALITY));
            } else if (addressLine.has(EXPERIAN_FORMAT_PROVINCE)) {
                experianResponse.setState(addressLine.optString(EXPERIAN_FORMAT_PROVINCE) );
            } else if (addressLine.has(EXPERIAN_FORMAT_ZIP)) {
                experianResponse.setZip(addressLine.optString(EXPERIAN_FORMAT_ZIP) );
            } else if (addressLine.has(EXPERIAN_FORMAT_COUNTRY)) {
                experianResponse.setCountry( addressLine.optString(EXPERIAN_FORMAT_COUNTRY));
            }
        }
        return experianResponse;
    }

    /**
     * True when the country is missing or is not one of the two-letter values us, uk, ca, nz, ie
     * or au, in any case. For example, "GB" and "USA" both count as invalid.
     */
    public static boolean hasInvalidCountryFormat(@NotNull AddressType address) {
        return address.getCountry() == null || address.getCountry().isEmpty() || !address.getCountry().equalsIgnoreCase("us") && !address.getCountry().equalsIgnoreCase("uk") && !address.getCountry().equalsIgnoreCase("ca") && !address.getCountry().equalsIgnoreCase("nz") && !address.getCountry().equalsIgnoreCase("ie") && !address.getCountry().equalsIgnoreCase("au");
    }

    /**
     * Rewrites the country in place. Recognised long forms become US, UK or CA; an empty or
     * unrecognised value is replaced by appLocale, so "Deutschland" becomes the app locale's
     * country. In updateAddressInViewModel this runs only after hasInvalidCountryFormat, so valid
     * codes such as "NZ" are never rewritten on that path.
     */
    public static void fixInvalidCountryFormat(@NotNull AddressType address, String  appLocale){
        if(address.getCountry() == null || address.getCountry().isEmpty()) {
            address.setCountry(appLocale);
        }
        else if (address.getCountry().trim().equalsIgnoreCase("usa") || address.getCountry().trim().equalsIgnoreCase("united states")
                || address.getCountry().trim().equalsIgnoreCase("united states of america")) {
            address.setCountry("US");
        }
        else if(address.getCountry().trim().equalsIgnoreCase("gb") || address.getCountry().trim().equalsIgnoreCase("united kingdom")
                || address.getCountry().trim().equalsIgnoreCase("great britain") || address.getCountry().trim().equalsIgnoreCase("britain")) {
            address.setCountry("UK");
        }
        else if(address.getCountry().trim().equalsIgnoreCase("canada")) {
            address.setCountry("CA");
        }
        else {
            address.setCountry(appLocale);
        }
    }

    /**
     * Sets every field shown here on a new AddressType, including account id and company name,
     * which the view-model copy does not take from the current address. If a setter fails, the
     * error is logged and the partly filled copy is returned.
     */
    public static AddressType createCopy(AddressType address) {
        if(address == null) {
            return null;
        }

        AddressType newAddressType = new AddressType();

        try {
            newAddressType.set_id(address.get_id());
            newAddressType.setAccountId(address.getAccountId());
            newAddressType.setVerificationFlag(address.getVerificationFlag());

            newAddressType.setTagsList(address.getTagsList());

            newAddressType.setFirstName(address.getFirstName());
            newAddressType.setLastName(address.getLastName());

            newAddressType.setLine1(address.getLine1());
            newAddressType.setLine2(address.getLine2());
            newAddressType.setLine3(address.getLine3());

            newAddressType.setCity(address.getCity());
            newAddressType.setState(address.getState());
            newAddressType.setZip(address.getZip());
            newAddressType.setCountry(address.getCountry());

            newAddressType.setPhonesList(address.getPhonesList());
            newAddressType.setCounty(address.getCounty());
            newAddressType.setCompanyName(address.getCompanyName());
        }
        catch (Exception e) {
            Logger.e(e);
        }

        return newAddressType;
    }

    public static DisplayAddress addressStringToDisplayAddress(String addressString) {

        if (addressString == null  || addressString.isEmpty()){
            return null;
        }

        DisplayAddress addrObj = new DisplayAddress();

        // The last comma-separated piece always becomes the city/state/zip text. Earlier pieces
        // fill street1, street2 and street3 in order, and pieces beyond three are dropped. "1 Main
        // St, Apt 2, Springfield OH 45501" gives street1 "1 Main St", street2 "Apt 2" and
        // cityStateZip "Springfield OH 45501", while text with no comma becomes only cityStateZip.
        List<String> addrItems = Arrays.asList(addressString.split(","));
        for(int i = 0; i < addrItems.size(); i++){
            if(i != addrItems.size() - 1){
                if(addrObj.getStreet1() == null || addrObj.getStreet1().isEmpty()) {
                    addrObj.setStreet1(addrItems.get(i).trim());
                }
                else if(addrObj.getStreet2() == null || addrObj.getStreet2().isEmpty()) {
                    addrObj.setStreet2(addrItems.get(i).trim());
                }
                else if(addrObj.getStreet3() == null || addrObj.getStreet3().isEmpty()) {
                    addrObj.setStreet3(addrItems.get(i).trim());
                }
            }
            else{
                addrObj.setCityStateZip(addrItems.get(i).trim());
            }
        }

        return addrObj;
    }

    public static final String ADDRESS_SHIPPING_TAG = "ShippingAddress";
}
