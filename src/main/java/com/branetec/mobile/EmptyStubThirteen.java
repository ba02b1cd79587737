package com.branetec.mobile;

/**
 * The thirteenth stub.
 */
public final class EmptyStubThirteen {
}
