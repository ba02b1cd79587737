package com.branetec.mobile.component.util;

public class DateUtil {

    /**
     * To handle day like 11, 12, 13 (add "th", instead "st", "nd", "rd");
     *
     * @param dateNumber To convert to ordinal (e.g. "st", "rd")
     * @return The ordinal string for date number
     */
    public static String getOrdinalStringForDateNumber(int dateNumber) {
        String ordinalString;
        // Covers 10 through 20, so 11, 12 and 13 get "th" before the last-digit rule applies.
        if (dateNumber >= 10 && dateNumber <= 20) {
            ordinalString = "th";
        } else if(dateNumber >= 32 || dateNumber <=0) {
            ordinalString="";
        } else {
            // Uses the last digit: 21 gives "st", 22 gives "nd", 23 gives "rd", 31 gives "st", 25
            // gives "th".
            switch (dateNumber % 10) {
                case 1:
                    ordinalString = "st";
                    break;
                case 2:
                    ordinalString = "nd";
                    break;
                case 3:
                    ordinalString = "rd";
                    break;
                default:
                    ordinalString = "th";
            }
        }
        return ordinalString;
    }
}
