/*
 * Pulls out the value text that follows a description key and a processor response message key in
 * a log string, and drops everything else. Each match adds "Description" and then the text from
 * the next ':' through the second double quote after it. Both patterns are compiled again on every
 * call.
 */
package com.branetec.mobile.checkout.internal.reporting.Splunk;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CPIIFilter implements ILogFilter {

    private final String description;
    private final String processorMessage;

    public CPIIFilter() {
        // The character class also accepts '|', and '+' allows repeats, so "Ddescription" matches
        // too.
        description = "[D|d]+escription";
        processorMessage = "processor+[R|r]esp+[M|m]sg";
    }

    private String getSubStringFrom(int start, String filterString) throws IndexOutOfBoundsException {
        StringBuilder subStringBuffer = new StringBuilder();
        String filteredString = "";
        // A negative start returns an empty string. If no ':' follows the start, index ends at the
        // length and the copy loop adds nothing.
        if (start < 0) {
            return filteredString;
        }

        // Skip ahead to the ':' that follows the key
        int index = start;
        for (; index < filterString.length(); index++) {
            if (filterString.charAt(index) == ':') {
                break;
            }
        }

        // Copy from the ':' up to and including the second double quote
        int quoteCount = 0;
        // For the input "description":"abc", the match ends at the closing quote of the key. The
        // loop starts at ':' and stops after the quote that closes "abc", so the result is :"abc".
        for (; quoteCount < 2 && index < filterString.length(); index++) {
            if (filterString.charAt(index) == '"') {
                quoteCount++;
            }
            subStringBuffer.append(filterString.charAt(index));
        }
        filteredString = subStringBuffer.toString();
        return filteredString;
    }

    @Override
    public String doFilterLog(String filterString) {
        Pattern pattern = Pattern.compile(description);
        Matcher matcher = pattern.matcher(filterString);
        String filteredString = "";
        if (matcher.find()) {
            filteredString = filteredString + "Description";
            filteredString = filteredString + getSubStringFrom(matcher.end(), filterString);
        }
        pattern = Pattern.compile(processorMessage);
        matcher = pattern.matcher(filterString);
        if (matcher.find()) {
            // A processor message match gets the same "Description" label as a description match,
            // so both pieces run together in one string.
            filteredString = filteredString + "Description";
            filteredString = filteredString + getSubStringFrom(matcher.end(), filterString);
        }

        return filteredString;
    }
}
