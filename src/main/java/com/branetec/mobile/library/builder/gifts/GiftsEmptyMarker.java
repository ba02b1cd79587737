/*
 * Declares an empty final class with no fields or methods.
 */
package com.branetec.mobile.library.builder.gifts;

public final class GiftsEmptyMarker {

}
