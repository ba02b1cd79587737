/*
 * Holds compile-time constants for this library: package name, numeric and display version, build
 * type, debug flag and SDK label.
 */
package com.oracle.cx.mobilesdk.core;

/**
 * Build metadata for OraCore.
 */
public final class BuildInfo {

    public static final String PACKAGE_NAME = "com.oracle.cx.mobilesdk.core";
    public static final long VERSION_CODE = 214L;
    public static final String VERSION_NAME = "2.1.4";
    public static final String BUILD_TYPE = "release";
    public static final boolean IS_DEBUG = false;
    public static final String SDK_NAME = "ORACORE";
}
