// Stand-in for the Zendesk SDK's string helper (com.zendesk.util.StringUtils), which no registry
// serves here: capitalize upper-cases the first character; null and "" are given back as they are.
package com.zendesk.util;

public final class StringUtils {

    private StringUtils() {
    }

    public static String capitalize(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        return Character.toUpperCase(value.charAt(0)) + value.substring(1);
    }
}
