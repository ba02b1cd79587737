package com.branetec.mobile;

/**
 * The seventh stub.
 */
public final class EmptyStubSeven {
}
