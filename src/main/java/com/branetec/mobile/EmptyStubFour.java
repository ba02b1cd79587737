package com.branetec.mobile;

/**
 * The fourth stub.
 */
public final class EmptyStubFour {
}
