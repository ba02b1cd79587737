package com.cymevo.jpegmini;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cymevo.jpegmini";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "subprocess";
  public static final String VERSION_NAME = "1.4.3";
}
