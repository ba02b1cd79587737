package com.branetec.mobile.checkout.ui.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.reporting.Consent.ConsentTracker;
import com.branetec.mobile.checkout.ui.address.DisplayAddress;
import com.branetec.mobile.checkout.ui.viewModels.MainAddressActivityViewModel;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.commons.Util.ApplicationMetadata;

import support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for address fix and address validation support.
 */
public class AddressValidationUtils {

    /**
     * Values stored as an address's verification flag, chosen by getAddressValidationFlag and
     * checked by isAddressValidated.
     */
    public static final String SYSTEM_VERIFED = "systemVerified";
    public static final String USER_VERIFIED = "userVerified";
    public static final String UNVERIFIED = "unVerified";


    /**
     * Keys of the single-key objects in the "address" array read by
     * transformSearchResultToAddress.
     */
    private static final String EXPERIAN_FORMAT_PROVINCE = "province";
    private static final String EXPERIAN_FORMAT_LOCALITY = "locality";
    private static final String EXPERIAN_FORMAT_ZIP = "postalCode";
    private static final String EXPERIAN_FORMAT_COUNTRY = "country";
    private static final String EXPERIAN_FORMAT_LINE1 = "addressLine1";
    private static final String EXPERIAN_FORMAT_LINE2 = "addressLine2";
    private static final String EXPERIAN_FORMAT_LINE3 = "addressLine3";

    /**
     * The name given to the shipping address tag.
     */
    public static final String ADDRESS_SHIPPING_TAG = "ShippingAddress";
    /**
     * This tag marks an address that uses the v2 address form.
     */
    public static final String ADDRESS_FORM2_TAG = "form-v2";
    /**
     * This is the value for the verify level when verified.
     */
    public static final String VERIFY_VERIFIED = "Verified";
    /**
     * This is the value for partial.
     */
    public static final String VERIFY_PARTIAL = "PremisesPartial";
    /**
     * This is the value for street partial.
     */
    public static final String VERIFY_STREET_PARTIAL = "StreetPartial";
    /**
     * This is the value for interaction required.
     */
    public static final String VERIFY_INTERACTION_REQ = "InteractionRequired";

    /**
     * Key for the verify level.
     */
    public static final String VERIFY_LEVEL = "verifylevel";

    /**
     * const for zip.
     */
    public static final String ZIP = "Zip Code, +4 code";
    /**
     * const for post code.
     */
    public static final String POST_CODE = "Postcode";
    /**
     * const for state.
     */
    public static final String STATE = "State code";

    /**
     * const for city.
     */
    public static final String CITY = "City name";
    /**
     * const for county.
     */
    public static final String COUNTY = "County";

    /**
     * const for town.
     */
    public static final String TOWN = "Town";

    /**
     * tag for id.
     */
    public static final String ID_KEY = "id";

    /**
     * tag for url.
     */
    public static final String URL_KEY = "url";

    /**
     * tag for content.
     */
    public static final String CONTENT_KEY = "content";

    /**
     * tag for fields.
     */
    public static final String FIELDS_KEY = "fields";

    /**
     * tag for text.
     */
    public static final String TEXT_KEY = "text";

    /**
     * tag for grouped.
     */
    public static final String GROUPED_KEY = "grouped";


    /**
     * Splits a comma separated address string into street lines; the last part becomes the city/state/zip line.
     *
     * @param addressStr the address string.
     *
     * @return the display address, or null for a null or empty string.
     */
    public static DisplayAddress addressStringToDisplayAddress(String addressStr) {
        if (addressStr == null || addressStr.isEmpty()) {
            return null;
        }
        final DisplayAddress address = new DisplayAddress();
        // String.split drops trailing empty parts, so "1 Main St,Springfield IL," yields two parts
        // and "Springfield IL" becomes the city/state/zip line. A part that trims to "" leaves its
        // street slot empty, so the next part fills that slot. Parts past a third street line are
        // dropped.
        final List<String> parts = Arrays.asList(addressStr.split(","));
        for (int i = 0; i < parts.size(); i++) {
            if (i == parts.size() - 1) {
                address.setCityStateZip(parts.get(i).trim());
            } else if (address.getStreet1() == null || address.getStreet1().isEmpty()) {
                address.setStreet1(parts.get(i).trim());
            } else if (address.getStreet2() == null || address.getStreet2().isEmpty()) {
                address.setStreet2(parts.get(i).trim());
            } else if (address.getStreet3() == null || address.getStreet3().isEmpty()) {
                address.setStreet3(parts.get(i).trim());
            }
        }
        return address;
    }

    /**
     * The address must be non-null. True only when the first phone is non-empty and still formats
     * for the address's country.
     */
    public static boolean auzAddressHavePhoneNumber(AddressType addr) {
        return addr.getPhonesList() != null && !addr.getPhonesList().isEmpty() && addr.getPhonesList().get(0) != null && !addr.getPhonesList().get(0).isEmpty() && !TextUtils.isEmpty(
                validatePhoneNumber(addr.getCountry(), addr.getPhonesList().get(0)));
    }

    /**
     * Checks the meta data to see if experian address validation is enabled.
     *
     * @param session our session
     *
     * @return true if address validation is enabled.
     */
    public static boolean experianEnabled(final CSFSession session) {
        boolean rtn = false;
        // Needs the session, the consent for this id and the metadata flag. Any missing piece
        // gives false, and only a case-insensitive "true" enables it.
        if (session != null && ConsentTracker.getInstance().isConsentGiven(session.getContext(), "43b1109d-3d4d-4cf0-9870-584276ff889b") && session.getApplicationMetaData() != null
                && session.getApplicationMetaData().enableExperianAddressValidation() != null) {
            rtn = Boolean.parseBoolean(session.getApplicationMetaData().enableExperianAddressValidation());
        }
        return rtn;
    }

    /**
     * Determine which verification flag applies, comparing the current addr string with the initial one.
     *
     * @param currentString the current addr string.
     * @param initialString the initial addr string.
     *
     * @return the appropirate string.
     */
    public static String getAddressValidationFlag(final String currentString, final String initialString) {
        // Order matters. Case-insensitive equality wins first, so two empty strings count as
        // system verified. currentString must be non-null, while a null initialString falls
        // through to UNVERIFIED.
        if (currentString.equalsIgnoreCase(initialString)) {
            return SYSTEM_VERIFED;
        } else if (TextUtils.isEmpty(initialString)) {
            return UNVERIFIED;
        } else if (TextUtils.isEmpty(currentString) && !TextUtils.isEmpty(initialString)) {
            return SYSTEM_VERIFED;
        } else if (!currentString.equalsIgnoreCase(initialString) && (currentString.contains(initialString) || initialString.contains(currentString))) {
            return USER_VERIFIED;
        }
        return UNVERIFIED;
    }

    /**
     * Send the country code based on the SF country.
     *
     * @param addr the addres where we can grab the cpountry.
     *
     * @return USA, GBR or CAN.
     */
    public static String getCountryCodeForValidation(final AddressType addr) {
        // A missing or unrecognised country falls back to "USA". Both "uk" and "gb" map to "GBR".
        if (addr == null || addr.getCountry() == null || addr.getCountry().isEmpty()) {
            return "USA";
        } else if (addr.getCountry().equalsIgnoreCase("us")) {
            return "USA";
        } else if (addr.getCountry().equalsIgnoreCase("uk") || addr.getCountry().equalsIgnoreCase("gb")) {
            return "GBR";
        } else if (addr.getCountry().equalsIgnoreCase("ca")) {
            return "CAN";
        }
        return "USA";
    }

    /**
     * Checks the AddressType passed in to see if it's state value is valid in the array list of values we deem supported for SF.
     *
     * @param context our app context.
     * @param addr    the address we are checking the state info on.
     *
     * @return true if in the list; false otherwise.
     */
    public static boolean isAddressStateInfoVerified(Context context, AddressType addr) {
        try {
            if (addr != null && !TextUtils.isEmpty(addr.getState())) {
                // Only the text after the first "@" of an entry is compared, case-insensitively:
                // "Name@XX" matches state "xx". An entry without "@" is compared whole, because
                // indexOf returns -1 and substring starts at 0.
                String[] provinces = context.getResources().getStringArray(R.array.sf_province);
                if (provinces == null || provinces.length == 0) {
                    // With no list, any non-empty state passes. A null address, an empty state or
                    // an exception still gives false.
                    return true; //no province list to check against
                } else {
                    for (String province : provinces) {
                        if (province.substring(province.indexOf("@") + 1).equalsIgnoreCase(addr.getState())) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks the MainAddressActivityViewModel passed in to see if it's state value is valid in the array list of values we deem
     * supported for SF.
     *
     * @param context  our app context.
     * @param viewMode the main address activity vm that includes the addr in question.
     *
     * @return true if in the list; false otherwise.
     */
    public static boolean isAddressValidated(Context context, MainAddressActivityViewModel viewMode) {
        if (viewMode == null) {
            return false;
        }
        // This may also reset the address's verification flag to UNVERIFIED.
        return isAddressValidated(context, viewMode.getAddressType());
    }

    /**
     * Checks the VM passed in to see if all boolean checks are true. Country code param may be null.
     *
     * @param viewMode the view model
     *
     * @return true if so.
     */
    public static boolean isAddressValidationSupported(MainAddressActivityViewModel viewMode) {
        if (viewMode == null) {
            return false;
        }
        // The view model's address must be non-null here.
        return (viewMode.isExperianEnabled() && isCountrySupported(viewMode.getAddressType().getCountry()));
    }

    public static boolean isCountrySupported(String country) {
        // Only "us" and "uk" pass. "gb" does not, and prepareAddressForUpdate rewrites "GB" to
        // "UK".
        return (country != null && !country.isEmpty() && (country.equalsIgnoreCase("us") || country.equalsIgnoreCase("uk")));
    }

    /**
     * Checks the meta data to see if experian address typeahead is enabled.
     *
     * @param localMetaData the application meta data.
     * @param context       our app context.
     *
     * @return true if there is meta data saying so.
     */
    public static boolean isExperianTypeaheadEnabled(@NonNull ApplicationMetadata localMetaData, Context context) {
        try {
            // Any exception from the metadata or consent lookup counts as disabled.
            return ApplicationMetadata.isTrue(localMetaData.getExperianTypeaheadEnabled()) &&
                    ConsentTracker.getInstance().isConsentGiven(context, "43b1109d-3d4d-4cf0-9870-584276ff889b");
        } catch (Exception e) {
            // treated as disabled
        }
        return false;
    }

    /**
     * Check to see if the typeaheard request is ready to happen. Need to have at least 3 characters as the first set of
     * characters entered into the line first field.
     *
     * @param stringToCheck the char sequence we are checking whether we can call the request.
     *
     * @return true if valid; false otherwise.
     */
    public static boolean isReadyForTypeaheadRequest(final CharSequence stringToCheck) {
        // This finds the first run of non-digits followed by a word character, so a leading house
        // number is skipped. "Ma" gives 2 characters (false), "Mai" gives 3 (true), "12 Ma"
        // matches " Ma" (true) and "12 M" matches " M" (false).
        final Pattern p = Pattern.compile("(\\D+)(\\w)");
        final Matcher m = p.matcher(stringToCheck);
        return m.find() && m.group().length() >= 3;
    }

    /**
     * Checks to see if the country passed in is one we support for the new address form fields flow.
     *
     * @param country the country code we are going to check on.
     *
     * @return true if this is supported for the new service form.
     */
    public static boolean isV2AddressFormCountry(String country) {
        if (country == null) {
            return false;
        }
        return !TextUtils.isEmpty(country) && country.equalsIgnoreCase("AU") || country.equalsIgnoreCase("NZ");
    }

    /**
     * Check the address to see if it's country will need the new v2 form. Check tags first, then country.
     *
     * @param addr the address being scrutinized.
     *
     * @return true if it needs the v2 version of the form.
     */
    public static boolean isV2AddressFormSupported(final AddressType addr) {
        // Any tag at all makes the tags decisive: a tagged AU address without "form-v2" is not v2.
        // addr must be non-null.
        if (addr.getTagsList() != null && !addr.getTagsList().isEmpty()) {
            return addr.getTagsList().contains(ADDRESS_FORM2_TAG);
        } else {
            return isV2AddressFormCountry(addr.getCountry());
        }
    }

    /**
     * Sets the names on the passed in AddressType; a first name containing a space with no last name is split in two.
     * Also sets the account id, maps GB to UK and sets the verification flag in create mode.
     *
     * @param name    first name.
     * @param lastNAm last name
     * @param session our CSFSession object
     * @param addr    the address to update.
     * @param vModel  the view model holding the address.
     */
    public static void prepareAddressForUpdate(final String name, final String lastNAm, final CSFSession session, final AddressType addr, final MainAddressActivityViewModel vModel) {
        // If any argument is null, nothing is changed.
        if (name == null || lastNAm == null || session == null || addr == null || vModel == null) {
            return;
        }
        // The same object is set on the view model before it is changed, so the view model sees
        // every update below.
        vModel.setAddressType(addr);
        addr.setAccountId(session.getUserId());
        // The split applies only when the last name is empty. For example, "Mary Ann" becomes
        // first "Mary", last "Ann".
        if (name.contains(" ") && TextUtils.isEmpty(lastNAm)) {
            final int indexOf = name.indexOf(" ");
            addr.setFirstName(name.substring(0, indexOf));
            addr.setLastName(name.substring(indexOf + 1));
        } else {
            addr.setFirstName(name);
            addr.setLastName(lastNAm);
        }
        // The country must be non-null. The match is case-sensitive, so "gb" is left unchanged.
        addr.setCountry(addr.getCountry().equals("GB") ? "UK" : addr.getCountry());

        // 5000 is the create form mode
        if (addr.getVerificationFlag() == null && vModel.getFormMode() == 5000) {
            addr.setVerificationFlag(AddressValidationUtils.UNVERIFIED);
        }
    }

    /**
     * Puts the phone number first in the address's phone list.
     *
     * @param address the address to update.
     * @param phone   the phone number.
     */
    public static void savePhoneNumber(final AddressType address, final String phone) {
        if (address == null || TextUtils.isEmpty(phone)) {
            return;
        }
        // An empty first entry is dropped and replaced. Otherwise the list is replaced by a new
        // one that holds only this number.
        if (address.getPhonesList() != null && !address.getPhonesList().isEmpty() && TextUtils.isEmpty(address.getPhonesList().get(0))) {
            address.getPhonesList().remove(0);
        } else {
            address.setPhonesList(new ArrayList<String>());
        }
        address.getPhonesList().add(0, phone);
    }

    /**
     * Determines if the address is in New Zealand or Australia.
     *
     * @param addr the address type we are scrutinising.
     *
     * @return true if shipping to NZ or AU.
     */
    public static boolean shippingToAUZ(AddressType addr) {
        // Case-insensitive. A null address or country gives false.
        return addr != null && addr.getCountry() != null && (addr.getCountry().equalsIgnoreCase("nz") || addr.getCountry().equalsIgnoreCase("au"));
    }

    /**
     * a static helper to convert the string transformed from CMail order view model.
     *
     * @param jsonStr the string we are turning into an address.
     *
     * @return a address pojo.
     */
    public static AddressType stringFieldsToAddressType(String jsonStr) {
        if (jsonStr == null || jsonStr.isEmpty()) {
            return null;
        }
        final AddressType addr = new AddressType();

        final JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStr);
            // A JSON error stops the loop and the partly filled address is returned, not null.
            // Matching is case-insensitive, "City name" and "Town" both set the city, and a later
            // field overwrites an earlier one.
            final JSONArray fields = jsonObject.getJSONArray("fields");
            for (int i = 0; i < fields.length(); i++) {
                String nextId = fields.getJSONObject(i).getString(ID_KEY);
                if (nextId.equalsIgnoreCase(CITY) || nextId.equalsIgnoreCase(TOWN)) { //first we search for the city and town name.
                    addr.setCity(fields.getJSONObject(i).getString(CONTENT_KEY));
                } else if (nextId.equalsIgnoreCase(STATE)) { //we look for state
                    addr.setState(fields.getJSONObject(i).getString(CONTENT_KEY));
                } else if (nextId.equalsIgnoreCase(ZIP) || nextId.equalsIgnoreCase(POST_CODE)) {
                    addr.setZip(fields.getJSONObject(i).getString(CONTENT_KEY));
                } else if (nextId.isEmpty()) {
                    if (!fields.getJSONObject(i).getString(CONTENT_KEY).isEmpty()) {
                        if (addr.getLine1() == null || addr.getLine1().isEmpty()) {
                            addr.setLine1(fields.getJSONObject(i).getString(CONTENT_KEY));
                        } else if (addr.getLine2() == null || addr.getLine2().isEmpty()) {
                            addr.setLine2(fields.getJSONObject(i).getString(CONTENT_KEY));
                        } else if (addr.getLine3() == null || addr.getLine3().isEmpty()) {
                            addr.setLine3(fields.getJSONObject(i).getString(CONTENT_KEY));
                        }
                    }
                } else if (nextId.equalsIgnoreCase(COUNTY)) { //we look for county
                    addr.setCounty(fields.getJSONObject(i).getString(CONTENT_KEY));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addr;
    }

    /**
     * we need to piece up this item of an array to get the answer out of it.
     *
     * @param jsonStr the json before being cleansed.
     *
     * @return the final thing.
     * @throws Exception if there is an error doing this.
     */
    public static AddressType transformSearchResultToAddress(String jsonStr) throws Exception {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        final JSONObject jsonObject = new JSONObject(jsonStr);
        // JSON errors propagate to the caller. Each element is read by the first key it has in
        // this order, so an element with several keys sets only one field.
        JSONArray addressLinesArray = jsonObject.optJSONArray("address");
        final AddressType addrToReturn = new AddressType();
        for (int i = 0; i < addressLinesArray.length(); i++) {
            JSONObject nextObj = addressLinesArray.getJSONObject(i);
            if (nextObj.has(EXPERIAN_FORMAT_LINE1)) {
                addrToReturn.setLine1(nextObj.optString(EXPERIAN_FORMAT_LINE1));
            } else if (nextObj.has(EXPERIAN_FORMAT_LINE2)) {
                addrToReturn.setLine2(nextObj.optString(EXPERIAN_FORMAT_LINE2));
            } else if (nextObj.has(EXPERIAN_FORMAT_LINE3)) {
                addrToReturn.setLine3(nextObj.optString(EXPERIAN_FORMAT_LINE3));
            } else if (nextObj.has(EXPERIAN_FORMAT_LOCALITY)) {
                addrToReturn.setCity(nextObj.optString(EXPERIAN_FORMAT_LOCALITY));
            } else if (nextObj.has(EXPERIAN_FORMAT_PROVINCE)) {
                addrToReturn.setState(nextObj.optString(EXPERIAN_FORMAT_PROVINCE));
            } else if (nextObj.has(EXPERIAN_FORMAT_ZIP)) {
                addrToReturn.setZip((nextObj.optString(EXPERIAN_FORMAT_ZIP)));
            } else if (nextObj.has(EXPERIAN_FORMAT_COUNTRY)) {
                addrToReturn.setCountry((nextObj.optString(EXPERIAN_FORMAT_COUNTRY)));
            }
        }
        return addrToReturn;
    }


    /**
     * Copies the autofilled address values into the VM's addr, creating and setting one if the VM has none.
     *
     * @param vm      the view model holding the addr.
     * @param addr the address with the autofilled values.
     * @param session the session object.
     */
    public static void updateAddressToOptions(MainAddressActivityViewModel vm, AddressType addr, CSFSession session) {
        if (vm == null || addr == null || session == null) {
            return;
        }
        // The view model's own address is edited in place. A new one is attached only when the
        // view model had none.
        AddressType vmAddr;
        if (vm.getAddressType() == null) {
            vmAddr = new AddressType();
        } else {
            vmAddr = vm.getAddressType();
        }
        vmAddr.setAccountId(session.getUserId());
        // AU/NZ copies the company name and two lines, leaving line3 alone. Other countries copy
        // three lines and leave the company name alone. Country, names and phones are never
        // copied.
        if (isV2AddressFormCountry(addr.getCountry())) {
            vmAddr.setCompanyName(addr.getCompanyName());
            vmAddr.setLine1(addr.getLine1());
            vmAddr.setLine2(addr.getLine2());
        } else {
            vmAddr.setLine1(addr.getLine1());
            vmAddr.setLine2(addr.getLine2());
            vmAddr.setLine3(addr.getLine3());
        }
        vmAddr.setCity(addr.getCity());
        vmAddr.setState(addr.getState());
        vmAddr.setZip(addr.getZip());
        if (vm.getAddressType() == null) {
            vm.setAddressType(vmAddr);
        }
    }

    /**
     * Validates that the number is of a valid phone number, and if so, puts in standardized format.
     *
     * @param countryCode the country code of the phone number.
     * @param phoneInput  the string that may be a phone number or not.
     *
     * @return the formatted phone number for that country, or null if it could not be formatted to E164.
     */
    public static String validatePhoneNumber(final String countryCode, final String phoneInput) {
        String toReturn;
        // formatNumberToE164 needs API 21. It returns empty or null when the number does not parse
        // for that ISO country, and the method then returns null. Otherwise the E.164 form, such
        // as "+14155550123", is reformatted for display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final String E164Format = PhoneNumberUtils.formatNumberToE164(phoneInput, countryCode);
            if (TextUtils.isEmpty(E164Format)) {
                toReturn = null;
            } else {
                toReturn = PhoneNumberUtils.formatNumber(E164Format, countryCode);
            }
        } else {
            toReturn = PhoneNumberUtils.formatNumber(phoneInput);
        }
        return toReturn;
    }

    /**
     * Checks the passed in address to see if it's state value is valid in the array list of values we deem supported for SF.
     *
     * @param context our app context.
     * @param addr    the address we are checking the state info on.
     *
     * @return true if in the list; false otherwise.
     */
    public static boolean isAddressValidated(Context context, AddressType addr) {
        if (addr == null) {
            return false;
        }
        // Only addresses in the app locale's country can pass. Every other address gives false and
        // keeps its flag.
        if (addr.getCountry() != null && addr.getCountry().equalsIgnoreCase(CommonSettingsPreferences.getAppLocale(context).getCountry())) {
            // state info is only checked for the app locale's country
            if (isAddressStateInfoVerified(context, addr)) {
                // This passes for systemVerified or userVerified, but not for a missing flag.
                return addr.getVerificationFlag() != null && !addr.getVerificationFlag().equalsIgnoreCase(AddressValidationUtils.UNVERIFIED);
            }
            // This side effect marks a state outside the supported list as unverified.
            addr.setVerificationFlag(UNVERIFIED);
        }
        return false;
    }
}
