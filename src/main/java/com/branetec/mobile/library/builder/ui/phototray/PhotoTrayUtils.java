/*
 * A final class with no members, holding no state or behavior.
 */
package com.branetec.mobile.library.builder.ui.phototray;

public final class PhotoTrayUtils {
}
