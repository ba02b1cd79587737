/*
 * Holds two checkout feature flags with starting values of guest checkout on and coupon field off.
 * The setters can change them before the config is handed on.
 */
package com.branetec.mobile.library.checkout.checkout;

public class SFAppConfig {
    private boolean mIsGuestCheckout = true;
    private boolean mIsCouponFieldEnabled = false;

    public boolean isCouponFieldEnabled() {
        return mIsCouponFieldEnabled;
    }

    public boolean isGuestCheckout() {
        return mIsGuestCheckout;
    }

    public void setIsCouponFieldEnabled(boolean mIsCouponFieldEnabled) {
        this.mIsCouponFieldEnabled = mIsCouponFieldEnabled;
    }

    public void setIsGuestCheckout(boolean mIsGuestCheckout) {
        this.mIsGuestCheckout = mIsGuestCheckout;
    }

    @Override
    public String toString() {
        return "SFAppConfig [mIsGuestCheckout=" + mIsGuestCheckout + ", mIsCouponFieldEnabled=" + mIsCouponFieldEnabled + "]";
    }
    
    /**
     * toString does not include this value, so logs of the config never show it.
     */
    public boolean useBraintree() {
    	// Always enabled, independent of the other flags.
    	return true;
    }
}
