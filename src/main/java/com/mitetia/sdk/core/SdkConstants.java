/*
 * Holds fixed build settings for the core SDK module as compile-time constants: a non-debug
 * release build, version 6.0.5 and production as the default environment.
 */
package com.mitetia.sdk.core;

import com.mitetia.sdk.common.environment.Environment;

/**
 * Build-time configuration values of the core SDK module.
 */
public final class SdkConstants {
    /**
     * Being a compile-time constant, code guarded by this flag is dropped when false.
     */
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.mitetia.sdk.core";
    public static final String BUILD_TYPE = "release";
    public static final String ENVIRONMENT_NAME = "prod";
    public static final int UNSET_VALUE = -1;
    public static final String EMPTY_VALUE = "";
    public static final String VERSION_NAME = "6.0.5";
    public static final boolean FLAG_ENABLED = true;
    /**
     * Picks the Prod entry, in line with the "prod" environment name above.
     */
    public static final Environment.EnvTypes DEFAULT_ENVIRONMENT = Environment.EnvTypes.Prod;
}
