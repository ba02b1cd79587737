/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics;

public final class AnalyticsMarkerOne
{
}
