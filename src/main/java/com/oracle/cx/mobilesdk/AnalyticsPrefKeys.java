/*
 * Holds constants naming a shared-preferences file and a stored token key; the private constructor
 * blocks instantiation.
 */
package com.oracle.cx.mobilesdk;

public class AnalyticsPrefKeys {
  public static final String SHARED_PREF_NAME = "com.oracle.infinity.analytics.test.SHARED_PREF";
  public static final String FCM_TOKEN_KEY = "FIREBASE_INSTANCE_ID_TOKEN";

  private AnalyticsPrefKeys() {
  }
}
