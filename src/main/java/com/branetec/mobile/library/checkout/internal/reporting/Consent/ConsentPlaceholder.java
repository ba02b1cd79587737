/*
 * Declares an empty final class with no fields or methods.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Consent;

public final class ConsentPlaceholder {}
