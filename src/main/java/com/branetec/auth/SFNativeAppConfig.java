package com.branetec.auth;

import com.branetec.checkout.SFAppConfig;

/**
 * App configuration with additional native app settings.
 */
public class SFNativeAppConfig extends SFAppConfig {
    /**
     * Both native flags stay false until their setters are called.
     */
    private boolean m_isMergeCartEnabled;

    private boolean m_isRetailPickupEnabled;

    /**
     * Returns boolean value indicating whether merge cart feature is enabled for this app or not.
     */
    public boolean isMergeCartEnabled() {
        return m_isMergeCartEnabled;
    }

    /**
     * Returns boolean value indicating whether retailer pickup is supported or not for this app.
     */
    public boolean isRetailPickupEnabled() {
        return m_isRetailPickupEnabled;
    }

    /**
     * Enables or disables the merge cart feature.
     */
    public void setMergeCartEnabled(boolean isMergeCartEnabled) {
        m_isMergeCartEnabled = isMergeCartEnabled;
    }

    /**
     * Enables or disables retailer pickup.
     */
    public void setRetailPickupEnabled(boolean isRetailPickupEnabled) {
        m_isRetailPickupEnabled = isRetailPickupEnabled;
    }

    /**
     * Lists both native flags together with the inherited guest-checkout and coupon-field flags.
     * The merge-cart value is read through its getter rather than the field.
     */
    @Override
    public String toString() {
        return "SFNativeAppConfig [m_isRetailPickupEnabled=" + m_isRetailPickupEnabled
                + ", isGuestCheckout()=" + this.isGuestCheckout() + ", isCouponFieldEnabled()="
                + this.isCouponFieldEnabled() + ", isMergeCartEnabled()=" + this.isMergeCartEnabled() + "]";
    }
}
