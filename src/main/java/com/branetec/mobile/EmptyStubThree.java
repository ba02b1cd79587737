package com.branetec.mobile;

/**
 * The third stub.
 */
public final class EmptyStubThree {
}
