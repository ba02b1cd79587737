/*
 * Declares an empty final class that has no fields, methods or behavior.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics;

public final class AnalyticsMarkerThree
{
}
