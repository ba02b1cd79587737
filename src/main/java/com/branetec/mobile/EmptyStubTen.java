package com.branetec.mobile;

/**
 * The tenth stub
 */
public final class EmptyStubTen {
}
