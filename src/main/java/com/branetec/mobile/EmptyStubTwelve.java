package com.branetec.mobile;

/**
 * The twelfth stub.
 */
public final class EmptyStubTwelve {
}
