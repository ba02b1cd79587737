/*
 * Declares a single method that maps a log string to a filtered string.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Splunk;

public interface ILogFilter {
    public String doFilterLog(String stringFilter);
}
