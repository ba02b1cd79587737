package com.branetec.mobile;

/**
 * The second stub.
 */
public final class EmptyStubTwo {
}
