/*
 * Adds retail pickup and merge cart switches to the inherited app configuration, each a plain
 * boolean with a getter and setter.
 */
package com.branetec.mobile.library.checkout.auth;

import com.branetec.mobile.library.checkout.checkout.SFAppConfig;

public class SFNativeAppConfig extends SFAppConfig {

  /**
   * Both flags start false until their setters are called.
   */
  private boolean m_isRetailPickupEnabled;

  private boolean m_isMergeCartEnabled;

  public boolean isMergeCartEnabled() {
    return m_isMergeCartEnabled;
  }

  public boolean isRetailPickupEnabled() {
    return m_isRetailPickupEnabled;
  }

  public void setMergeCartEnabled(boolean enabled) {
    m_isMergeCartEnabled = enabled;
  }

  public void setRetailPickupEnabled(boolean enabled) {
    m_isRetailPickupEnabled = enabled;
  }

  /**
   * Also reports the inherited guest checkout and coupon field flags.
   */
  @Override
  public String toString() {
    return "SFNativeAppConfig [m_isRetailPickupEnabled=" + m_isRetailPickupEnabled
        + ", isGuestCheckout()=" + isGuestCheckout() + ", isCouponFieldEnabled()="
        + isCouponFieldEnabled() + ", isMergeCartEnabled()=" + isMergeCartEnabled() + "]";
  }
}
