/*
 * Takes a log string and returns only the text that should be kept.
 */
package com.branetec.mobile.checkout.internal.reporting.Splunk;

public interface ILogFilter {
    public String doFilterLog(String filterString);
}
