package zendesk.configurations;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "zendesk.configurations";
  public static final String BUILD_TYPE = "release";
}
