/*
 * Declares an empty final class; it cannot be subclassed and holds nothing.
 */
package com.branetec.mobile;

public final class EmptyStubFourteen {
}
