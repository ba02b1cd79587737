package com.branetec.mobile;

/**
 * The ninth stub.
 */
public final class EmptyStubNine {
}
