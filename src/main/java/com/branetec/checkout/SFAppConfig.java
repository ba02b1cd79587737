/*
 * Holds two checkout switches: guest checkout, on by default, and the coupon field, off by
 * default. Both are plain fields with getters and setters.
 */
package com.branetec.checkout;

public class SFAppConfig
{
    private boolean mIsCouponFieldEnabled;

    private boolean mIsGuestCheckout;

    /**
     * The defaults apply until a setter changes them; nothing else reads or alters these flags
     * here.
     */
    public SFAppConfig()
    {
        mIsGuestCheckout = true;
        mIsCouponFieldEnabled = false;
    }

    public boolean isCouponFieldEnabled()
    {
        return mIsCouponFieldEnabled;
    }

    public boolean isGuestCheckout()
    {
        return mIsGuestCheckout;
    }

    public void setIsCouponFieldEnabled(boolean aIsCouponFieldEnabled)
    {
        mIsCouponFieldEnabled = aIsCouponFieldEnabled;
    }

    public void setIsGuestCheckout(boolean aIsGuestCheckout)
    {
        mIsGuestCheckout = aIsGuestCheckout;
    }

    @Override
    public String toString()
    {
        return "SFAppConfig [mIsGuestCheckout=" + mIsGuestCheckout + ", mIsCouponFieldEnabled="
                + mIsCouponFieldEnabled + "]";
    }
}
