/*
 * Checks card issue and expiry dates, given as month and year strings, against the device's
 * current local date from android.text.format.Time. isExpired runs the expiry check on a stored
 * payment method's month and year.
 */
package com.branetec.util;

import android.text.format.Time;

import com.branetec.android.generated.bean.PaymentType;

public class CCreditCardUtil {

    static CLogger sLogger = CLogger.getInstance(CCreditCardUtil.class.getSimpleName());

    private static int getCurrentMonth() {
        return getDeviceCurrentDate().month;
    }

    private static int getCurrentYear() {
        return getDeviceCurrentDate().year;
    }

    /**
     * Each call builds a new Time, so the month and the year come from two separate clock reads.
     */
    private static Time getDeviceCurrentDate() {
        Time now = new Time();
        now.setToNow();
        return now;
    }

    public static boolean isExpired(PaymentType active) {

        boolean isExpired = !isValidCardDate(false, active.getExpmonth(), active.getExpyear());

        return isExpired;
    }

    /**
     * checks valid credit card issue and expiration date
     *
     * @param isIssue true if checking for issue date, else checking expiry date
     * @param month the entered month
     * @param year the entered year
     * @return true if the date is valid
     */
    public static boolean isValidCardDate(boolean isIssue, String month, String year) {

        boolean isValid = true;

        int enteredCardMonth = CUiUtils.stringToInt(month);
        // Compared directly with Time.year, which is the full year, so callers must pass the year
        // in that form.
        int enteredCardYear = CUiUtils.stringToInt(year);

        // Time.month starts at 0, so January becomes 1 to match the entered month.
        int currentMonth = getCurrentMonth() + 1;
        int currentYear = getCurrentYear();

        if (isIssue) {
            sLogger.debug("issue year: " + enteredCardYear);
            sLogger.debug("current year: " + currentYear);
            sLogger.debug("issue month: " + enteredCardMonth);
            sLogger.debug("current month: " + currentMonth);

            // An issue date fails only when it is after the current month. For example, with
            // current month 5 of year Y, month 6 of Y fails, while month 5 of Y and any month of
            // Y-1 pass.
            if (enteredCardYear >= currentYear) {

                if (enteredCardYear > currentYear) {
                    isValid = false;
                } else if (enteredCardMonth > currentMonth) {
                    isValid = false;
                }
            }

        } else {
            sLogger.debug("expiry year: " + enteredCardYear);
            sLogger.debug("current year: " + currentYear);
            sLogger.debug("expiry month: " + enteredCardMonth);
            sLogger.debug("current month: " + currentMonth);

            // An expiry date stays valid through its whole month. For example, with current month
            // 5 of year Y, month 4 of Y fails, while month 5 of Y and any later year pass.
            if (enteredCardYear <= currentYear) {

                if (enteredCardYear < currentYear) {
                    isValid = false;
                }

                else if (enteredCardMonth < currentMonth) {
                    isValid = false;
                }
            }
        }

        return isValid;
    }
}
