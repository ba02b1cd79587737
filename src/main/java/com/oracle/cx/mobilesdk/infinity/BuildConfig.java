package com.oracle.cx.mobilesdk.infinity;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE = "com.oracle.cx.mobilesdk.infinity";
  public static final String BUILD_TYPE = "release";
  public static final String LOG_TAG = "ORAINFINITY";
  public static final long VERSION_CODE = 6L;
  public static final String VERSION_NAME = "2.2.0";
}
