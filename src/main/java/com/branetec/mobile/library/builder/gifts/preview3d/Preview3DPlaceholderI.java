/*
 * Declares an empty final class, with no fields or methods.
 */
package com.branetec.mobile.library.builder.gifts.preview3d;

public final class Preview3DPlaceholderI {
}
