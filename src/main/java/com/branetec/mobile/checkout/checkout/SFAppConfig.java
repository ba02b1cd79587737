/*
 * Holds two checkout switches, guest checkout and the coupon field, both settable after
 * construction.
 */
package com.branetec.mobile.checkout.checkout;

public class SFAppConfig {
    private boolean mIsGuestCheckout;
    private boolean mIsCouponFieldEnabled;
        
    /**
     * Starts with guest checkout on and the coupon field off.
     */
    public SFAppConfig() {
        // Defaults
        mIsGuestCheckout = true;
        mIsCouponFieldEnabled = false;
    }

    public boolean isCouponFieldEnabled() {
        return mIsCouponFieldEnabled;
    }

    public boolean isGuestCheckout() {
        return mIsGuestCheckout;
    }

    public void setIsCouponFieldEnabled(boolean aIsCouponFieldEnabled) {
        this.mIsCouponFieldEnabled = aIsCouponFieldEnabled;
    }

    public void setIsGuestCheckout(boolean aIsGuestCheckout) {
        this.mIsGuestCheckout = aIsGuestCheckout;
    }

    /**
     * @return <b><code>true</code></b> if Braintree is used for payment.
     */
    public boolean useBraintree() {
        // Returns true regardless of either setting.
        return true;
    }
    
    @Override
    public String toString() {
        return "SFAppConfig [mIsGuestCheckout=" + mIsGuestCheckout + ", mIsCouponFieldEnabled="
                + mIsCouponFieldEnabled + "]";
    }

}
