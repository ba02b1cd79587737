/*
 * Declares an empty class with no members.
 */
package com.branetec.mobile.library.commons.Util;

public class FontSizeUtil {

}
