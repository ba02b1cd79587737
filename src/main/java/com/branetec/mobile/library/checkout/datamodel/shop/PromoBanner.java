/*
 * Serializable promo banner data: coupon code, confirmation text, colors, button image, target
 * pages, description, id and an expiry string. Setting the button image turns a path without
 * "http" into an absolute URL built from the store endpoint of the active session.
 * onClickPromoBanner returns a listener that shows TileUtils' confirmation dialog with the coupon
 * code and confirmation text.
 */
package com.branetec.mobile.library.checkout.datamodel.shop;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;

import java.io.Serializable;
import java.util.List;

public class PromoBanner implements Serializable
{
    private List<String> mBannerPages;
    private String       mBckgroundColor;
    private String       mBtnImage;
    private String       mConfirmationTxt;
    private String       mCouponCode;
    private String       mDescription;
    private String       mExpDate;
    private String       mPromoId;
    private String       mTxtColor;

    /**
     * The input must be non-null, since contains is called on it outside the try, so
     * setBtnImage(null) throws NullPointerException.
     */
    private String formatImageURI(String imageURL)
    {
        // This is a contains test, not a prefix test, so any occurrence of "http" leaves the
        // string unchanged.
        if (!imageURL.contains("http"))
        {
            try
            {
                StringBuilder uri = new StringBuilder();
                CEndpoints endpoints = CEndpointsManager.getCachedEndpoints(SFSessionManager.getActiveSession());
                if (endpoints != null)
                {
                    uri.append(endpoints.getStoreEndpoint());
                    // For example, endpoint E and path "/img/a.png" give E + "/img/a.png", joined
                    // with no separator added.
                    uri.append(imageURL);
                }
                // When no endpoints are cached, this returns an empty string rather than the
                // relative path.
                return uri.toString();
            }
            catch (Exception e)
            {
                //ignore if we can't make any sense of it vs failing
            }
        }
        // Reached for strings that already contain "http" and when the endpoint lookup threw; in
        // both cases the input comes back as it was given.
        return imageURL;
    }

    public List<String> getBannerPages()
    {
        return mBannerPages;
    }

    public String getBckgroundColor()
    {
        return mBckgroundColor;
    }

    public String getBtnImage()
    {
        return mBtnImage;
    }

    public String getConfirmationTxt()
    {
        return mConfirmationTxt;
    }

    public String getCouponCode()
    {
        return mCouponCode;
    }

    public String getDescription()
    {
        return mDescription;
    }

    public String getExpirationDate()
    {
        return mExpDate;
    }

    public String getPromoId()
    {
        return mPromoId;
    }

    public String getTxtColor()
    {
        return mTxtColor;
    }

    /**
     * The getters run at click time, so setter changes made after the listener is built still show
     * in the dialog.
     */
    public View.OnClickListener onClickPromoBanner(final FragmentActivity context)
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                TileUtils.getInstance().displaySimpleConfirmationDialog(context, getCouponCode(),
                        getConfirmationTxt(), null, false);
            }
        };
    }

    public void setBannerPages(List<String> bannerPages)
    {
        mBannerPages = bannerPages;
    }

    public void setBckgroundColor(String bckgroundColor)
    {
        mBckgroundColor = bckgroundColor;
    }

    public void setBtnImage(String btnImage)
    {
        // The URL is resolved once, at set time, so a later change of session or endpoints does
        // not alter a value already stored.
        mBtnImage = formatImageURI(btnImage);
    }

    public void setConfirmationTxt(String confirmationTxt)
    {
        mConfirmationTxt = confirmationTxt;
    }

    public void setCouponCode(String couponCode)
    {
        mCouponCode = couponCode;
    }

    public void setDescription(String description)
    {
        mDescription = description;
    }

    public void setExpirationDate(String expDate)
    {
        mExpDate = expDate;
    }

    public void setPromoId(String promoId)
    {
        mPromoId = promoId;
    }

    public void setTxtColor(String txtColor)
    {
        mTxtColor = txtColor;
    }
}
