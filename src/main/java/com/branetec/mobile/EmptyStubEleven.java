package com.branetec.mobile;

/**
 * The eleventh stub.
 */
public final class EmptyStubEleven {
}
