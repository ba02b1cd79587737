/*
 * Entry point installed in the singleton component; SingletonC implements it, which is how
 * HpBranetecApp receives its injections.
 */
package com.branetec.mobile;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = HpBranetecApp.class
)
@InstallIn(SingletonComponent.class)
@GeneratedEntryPoint
public interface HpBranetecApp_GeneratedInjector {
  void injectHpBranetecApp(HpBranetecApp hpBranetecApp);
}
