/*
 * Builds an AddressType from the comma-separated text of a selected AddressResult, choosing a US
 * or UK reading by country code, compared ignoring case. Every comma piece but the last fills the
 * next free street line, and the last piece is split on single spaces into city plus state and zip
 * (US) or city plus a two-word postcode (UK). A null result, or a null or empty country, returns
 * null. Any other country code returns a new AddressType with nothing set.
 */
package com.branetec.mobile.checkout.ui.address;

import com.branetec.android.generated.v2.bean.AddressType;

import java.util.Arrays;
import java.util.List;

public class AddressTypeFactory {

    public static AddressType getAddressTypeFromAddressResult(AddressResult selectedAddressResult, String country) {
        if (selectedAddressResult == null || country == null || country.isEmpty())
            return null;

        AddressType addressType = new AddressType();

        if (country.equalsIgnoreCase("us")) {
            setUsAddressType(addressType, selectedAddressResult);
        } else if (country.equalsIgnoreCase("uk") || country.equalsIgnoreCase("gb")) {
            setUkAddressType(addressType, selectedAddressResult);
        }

        return addressType;
    }

    private static void setUsAddressType(AddressType addressType, AddressResult selectedAddressResult) {
        if (addressType == null || selectedAddressResult == null)
            return;

        // Multi-lined identified by ",". State and Zip are last and on same line. City could be 2 words
        List<String> addressStringElements = Arrays.asList(selectedAddressResult.getText().split(","));
        // Each comma piece except the last is a street line, and the last carries city, state and
        // zip. For example, "12 Main St, Apt 4, Springfield IL 62704" gives line1 "12 Main St",
        // line2 "Apt 4", city "Springfield", state "IL" and zip "62704". Text with no comma is a
        // single piece, so it is read only as the city-state-zip line.
        for (int x = 0; x < addressStringElements.size(); x++) {
            if (x != addressStringElements.size() - 1) {
                setAddressStreet(addressType, addressStringElements.get(x));
            } else {
                addressType.setCity(getUsCity(addressStringElements.get(x)));
                addressType.setState(getUsState(addressStringElements.get(x)));
                addressType.setZip(getUsZip(addressStringElements.get(x)));
            }
        }
    }

    private static void setUkAddressType(AddressType addressType, AddressResult selectedAddressResult) {
        if (addressType == null || selectedAddressResult == null)
            return;

        // Multi-lined identified by ",". Zip is last two words. Could be 2 words for city.
        List<String> addressStringElements = Arrays.asList(selectedAddressResult.getText().split(","));
        // Walks the pieces the same way as the US reading, but the last piece yields only city and
        // postcode, and no state is set.
        for (int x = 0; x < addressStringElements.size(); x++) {
            if (x != addressStringElements.size() - 1) {
                setAddressStreet(addressType, addressStringElements.get(x));
            } else {
                addressType.setCity(getUkCity(addressStringElements.get(x)));
                addressType.setZip(getUkZip(addressStringElements.get(x)));
            }
        }
    }

    /**
     * Trims the piece and puts it in the first of line1, line2 and line3 that is null or empty.
     * Once all three hold text, further pieces are dropped. A piece that trims to empty leaves its
     * slot empty, so the next piece lands in that same slot.
     */
    private static void setAddressStreet(AddressType addressType, String line) {
        if (addressType.getLine1() == null || addressType.getLine1().isEmpty()) {
            addressType.setLine1(line.trim());
        } else {
            if (addressType.getLine2() == null || addressType.getLine2().isEmpty()) {
                addressType.setLine2(line.trim());
            } else {
                if (addressType.getLine3() == null || addressType.getLine3().isEmpty()) {
                    addressType.setLine3(line.trim());
                }
            }
        }
    }

    /**
     * Takes the second-to-last word. A last piece with fewer than two words makes the index
     * negative and the get throws. Two spaces in a row yield an empty word that still counts as a
     * position.
     */
    private static String getUsState(String line) {
        List<String> stateZip = Arrays.asList(line.trim().split(" "));
        return stateZip.get((stateZip.size() - 2));
    }

    private static String getUsZip(String line) {
        List<String> stateZip = Arrays.asList(line.trim().split(" "));
        return stateZip.get((stateZip.size() - 1)).trim();
    }

    private static String getUkZip(String line) {
        List<String> stateZip = Arrays.asList(line.trim().split(" "));
        // Joins the last two words with one space, so "London SW1A 1AA" gives "SW1A 1AA".
        String zip = stateZip.get((stateZip.size() - 2)) + " " + stateZip.get((stateZip.size() - 1));
        return zip.trim();
    }

    /**
     * Keeps every word before the last two, so "New York NY 10001" yields "New York".
     */
    private static String getUsCity(String line) {
        List<String> phrases = Arrays.asList(line.trim().split(" "));
        StringBuilder sb = new StringBuilder();
        for (int x = 0; x < phrases.size(); x++) {
            if (x < phrases.size() - 2) {
                sb.append(phrases.get(x)).append(" ");
            }
        }
        return sb.toString().trim();
    }

    private static String getUkCity(String line) {
        List<String> phrases = Arrays.asList(line.trim().split(" "));
        StringBuilder sb = new StringBuilder();
        for (int x = 0; x < phrases.size(); x++) {
            if (x < phrases.size() - 2) {
                sb.append(phrases.get(x));
                // Adds a space after every kept word except the one at index size-3, the last city
                // word. So "Milton Keynes MK9 2AB" yields "Milton Keynes" with no trailing space.
                if (x < (phrases.size() - 2) && x != (phrases.size() - 3))
                    sb.append(" ");
            }
        }
        return sb.toString().trim();
    }
}
