/*
 * Supplies the SplunkReporter binding from ApplicationModule with no inputs. A single stateless
 * factory instance is reused by create().
 */
package com.branetec.mobile.library.di;

import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Singleton scope is only recorded as metadata; get() still delegates to the module on every call,
 * so the one shared reporter must be kept outside this class.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ApplicationModule_ProvideSplunkReporterFactory implements Factory<SplunkReporter> {
  @Override
  public SplunkReporter get() {
    return provideSplunkReporter();
  }

  public static ApplicationModule_ProvideSplunkReporterFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SplunkReporter provideSplunkReporter() {
    // A null from the module becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideSplunkReporter());
  }

  /**
   * Built on first access when create() loads this holder.
   */
  private static final class InstanceHolder {
    private static final ApplicationModule_ProvideSplunkReporterFactory INSTANCE = new ApplicationModule_ProvideSplunkReporterFactory();
  }
}
