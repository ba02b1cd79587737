/*
 * Converts date-time text between SimpleDateFormat patterns and picks the English ordinal suffix
 * for a day of the month, using static methods with no shared state.
 */
package com.branetec.mobile.library.component.util;

import com.branetec.mobile.library.commons.logging.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * One formatter parses with expectedPattern and then formats with targetFormat. A parse
     * failure is logged, and any other throwable, such as a bad pattern, is swallowed; both cases
     * return null.
     */
    public static String dateTimeFormatterConverter(String expectedPattern, String targetFormat, String dateTime) {
        try {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat(expectedPattern);
                Date formattedDate = formatter.parse(dateTime);
                formatter.applyPattern(targetFormat);
                return formatter.format(formattedDate);
            } catch (final ParseException e) {
                Logger.e(e);
            }
        } catch (final Throwable t) {
            // unable to convert
        }
        return null;
    }

    public static String getOrdinalStringForDateNumber(int dayOfTheMonth) {

        String orignial_date_string = "th";
        // Days 10 to 20 stay "th", so 11 to 13 avoid "st", "nd" and "rd". Otherwise the last digit
        // decides: 22 % 10 = 2 gives "nd". Days outside 1 to 31 give an empty string.
        if (dayOfTheMonth < 10 || dayOfTheMonth > 20) {
            if (dayOfTheMonth < 32 && dayOfTheMonth > 0) {
                switch (dayOfTheMonth % 10) {
                    case 1: // st
                        orignial_date_string = "st";
                        break;
                    case 2: // nd
                        orignial_date_string = "nd";
                        break;
                    case 3: // rd
                        orignial_date_string = "rd";
                        break;
                    default: // th
                        orignial_date_string = "th";
                        break;
                }
            } else {
                // not a valid day of the month
                orignial_date_string = "";
            }
        }

        return orignial_date_string;
    }
}
