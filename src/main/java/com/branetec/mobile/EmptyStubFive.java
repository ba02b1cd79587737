package com.branetec.mobile;

/**
 * The fifth stub.
 */
public final class EmptyStubFive {
}
