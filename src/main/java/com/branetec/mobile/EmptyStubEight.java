package com.branetec.mobile;

/**
 * The eighth stub.
 */
public final class EmptyStubEight {
}
