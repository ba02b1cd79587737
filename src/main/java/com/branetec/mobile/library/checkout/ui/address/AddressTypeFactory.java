package com.branetec.mobile.library.checkout.ui.address;

import com.branetec.android.generated.v2.bean.AddressType;

import java.util.Arrays;
import java.util.List;

/**
 * Builds an AddressType from one line of suggestion text shaped like "street, street, city [state]
 * zip". Only the US and UK/GB layouts are parsed.
 */
public class AddressTypeFactory {

    public static AddressType getAddressTypeFromAddressResult(AddressResult addressResult,
            String countryCode) {

        if (addressResult == null || countryCode == null || countryCode.isEmpty()) {
            return null;
        }

        AddressType addressType = new AddressType();

        if (countryCode.equalsIgnoreCase("us")) {
            setUsAddressType(addressType, addressResult);
        } else if (countryCode.equalsIgnoreCase("uk") || countryCode.equalsIgnoreCase("gb")) {
            setUkAddressType(addressType, addressResult);
        }

        // For a country other than US, UK or GB this returns an AddressType with no fields set,
        // not null.
        return addressType;
    }

    /**
     * Keeps every token except the last two, so " London SW1A 1AA" gives "London". A city of
     * several words keeps single spaces between its words.
     */
    private static String getUkCity(String cityStateZip) {
        List<String> cityStateZipSplit = Arrays.asList(cityStateZip.trim().split(" "));

        StringBuilder cityBuilder = new StringBuilder();

        //we don't want to grab the zip code in the city field so we take off
        //the last 2 elements which is first half, second half
        for (int i = 0; i < cityStateZipSplit.size(); i++) {
            if (i < cityStateZipSplit.size() - 2) {
                cityBuilder.append(cityStateZipSplit.get(i));

                if (i < cityStateZipSplit.size() - 3) {
                    cityBuilder.append(" ");
                }
            }
        }

        return cityBuilder.toString().trim();
    }

    /**
     * Joins the last two tokens with one space, so " London SW1A 1AA" gives "SW1A 1AA". Needs at
     * least two tokens, otherwise get() receives a negative index and throws.
     */
    private static String getUkZip(String cityStateZipRaw) {
        List<String> cityStateZipSplit = Arrays.asList(cityStateZipRaw.trim().split(" "));

        return (cityStateZipSplit.get(cityStateZipSplit.size() - 2) + " " +
                cityStateZipSplit.get(cityStateZipSplit.size() - 1)).trim();
    }

    /**
     * Keeps every token except the last two (state and zip), so "New York NY 10001" gives "New
     * York".
     */
    private static String getUsCity(String cityStateZipRaw) {
        List<String> cityStateZipSplit = Arrays.asList(cityStateZipRaw.trim().split(" "));

        StringBuilder cityBuilder = new StringBuilder();

        //we don't want to grab the state or zip code in the city field so we take off
        //the last 2 elements which are state and zip, then append the city
        for (int i = 0; i < cityStateZipSplit.size(); i++) {
            if (i < cityStateZipSplit.size() - 2) {
                cityBuilder.append(cityStateZipSplit.get(i));
                cityBuilder.append(" ");
            }
        }

        return cityBuilder.toString().trim();
    }

    /**
     * Returns the second-to-last token, "NY" in "New York NY 10001". Needs at least two tokens.
     */
    private static String getUsState(String cityStateZipRaw) {
        List<String> cityStateZipSplit = Arrays.asList(cityStateZipRaw.trim().split(" "));
        return cityStateZipSplit.get(cityStateZipSplit.size() - 2);
    }

    private static String getUsZip(String cityStateZipRaw) {
        List<String> cityStateZipSplit = Arrays.asList(cityStateZipRaw.trim().split(" "));

        return cityStateZipSplit.get(cityStateZipSplit.size() - 1).trim();
    }

    /**
     * Initializes the first available and empty address field (line1, line2 or line3) with a valid
     * street address.
     */
    private static void setAddressStreet(AddressType addressType, String street) {
        if (addressType.getLine1() == null || addressType.getLine1().isEmpty()) {
            addressType.setLine1(street.trim());

        } else if (addressType.getLine2() == null || addressType.getLine2().isEmpty()) {
            addressType.setLine2(street.trim());

        } else if (addressType.getLine3() == null || addressType.getLine3().isEmpty()) {
            addressType.setLine3(street.trim());
        }

        // if all three lines are filled, do no modification and return
    }

    private static void setUkAddressType(AddressType addressType, AddressResult addressResult) {
        if (addressType == null || addressResult == null) {
            return;
        }

        // If the text has no comma, all of it is parsed as the city/zip part and no street line is
        // set.
        List<String> commaSplitAddress = Arrays.asList(addressResult.getText().split(","));
        // Street segments are placed in comma order, so the first one lands in line1 of the fresh
        // AddressType. A fourth or later street segment is dropped by setAddressStreet.
        for (int i = 0; i < commaSplitAddress.size(); i++) {
            if (i != commaSplitAddress.size() - 1) {
                //not the last element; the last one holds the
                //city and zip code values.
                setAddressStreet(addressType, commaSplitAddress.get(i));

            } else {
                //the last element holds city and zip code, we parse further
                addressType.setCity(getUkCity(commaSplitAddress.get(i)));
                addressType.setZip(getUkZip(commaSplitAddress.get(i)));
            }
        }
    }

    private static void setUsAddressType(AddressType addressType, AddressResult addressResult) {
        if (addressType == null || addressResult == null) {
            return;
        }

        // Same split as the UK path. The last comma segment must end with "state zip" for the
        // city, state and zip parsers.
        List<String> commaSplitAddress = Arrays.asList(addressResult.getText().split(","));

        for (int i = 0; i < commaSplitAddress.size(); i++) {
            if (i != commaSplitAddress.size() - 1) {
                //not the last element; the last one holds the
                //city, state and zip code values.
                setAddressStreet(addressType, commaSplitAddress.get(i));

            } else {
                //the last element holds city, state and zip code, we parse further
                addressType.setCity(getUsCity(commaSplitAddress.get(i)));
                addressType.setState(getUsState(commaSplitAddress.get(i)));
                addressType.setZip(getUsZip(commaSplitAddress.get(i)));
            }
        }
    }
}
