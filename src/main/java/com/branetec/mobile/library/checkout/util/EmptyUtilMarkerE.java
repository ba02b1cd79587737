/*
 * Declares an empty final class with no fields or methods.
 */
package com.branetec.mobile.library.checkout.util;

public final class EmptyUtilMarkerE {}
