/*
 * Declares an empty final class, holding no fields, methods or behavior.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics;

public final class AnalyticsMarkerTwo
{
}
