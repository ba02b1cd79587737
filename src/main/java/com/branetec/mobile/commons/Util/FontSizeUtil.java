/*
 * Declares an empty class with no fields or methods.
 */
package com.branetec.mobile.commons.Util;

public class FontSizeUtil {
}
