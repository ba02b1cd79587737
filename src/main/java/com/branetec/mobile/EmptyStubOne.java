/*
 * Declares a final class with no members and only the default constructor.
 */
package com.branetec.mobile;

public final class EmptyStubOne {
}
