/*
 * Declares an empty, public, final class with no members.
 */
package com.oracle.cx.mobilesdk;

public final class SdkInfo { }
