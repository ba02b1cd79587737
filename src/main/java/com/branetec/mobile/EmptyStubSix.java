package com.branetec.mobile;

/**
 * The sixth stub.
 */
public final class EmptyStubSix {
}
