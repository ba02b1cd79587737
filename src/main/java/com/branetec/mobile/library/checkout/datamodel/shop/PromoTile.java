/*
 * Links a category to a promo banner by its id, with a flag saying whether the promo should show;
 * they are null and false until set.
 */
package com.branetec.mobile.library.checkout.datamodel.shop;

import java.io.Serializable;

public class PromoTile implements Serializable
{
    private String  mPromoBannerId;
    private boolean mShouldShow;

    public String getPromoBannerId()
    {
        return mPromoBannerId;
    }

    public void setPromoBannerId(String promoBannerId)
    {
        mPromoBannerId = promoBannerId;
    }

    public void setShouldShow(boolean shouldShow)
    {
        mShouldShow = shouldShow;
    }

    public boolean shouldShow()
    {
        return mShouldShow;
    }
}
