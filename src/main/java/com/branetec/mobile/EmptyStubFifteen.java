/*
 * Declares a final class with no fields or methods, holding no state.
 */
package com.branetec.mobile;

public final class EmptyStubFifteen {
}
