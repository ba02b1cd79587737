/*
 * Serializable promo banner model with colors, an expiration date, a description, a button image,
 * a coupon code, confirmation text and a list of pages. setBtnImage prefixes relative image paths
 * with the cached store endpoint of the active session. onClickPromoBanner builds a click listener
 * that shows the coupon code and confirmation text through TileUtils. The other setters and
 * getters store and return values unchanged.
 */
package com.branetec.mobile.checkout.datamodel.shop;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.checkout.internal.datamodel.CEndpointsManager;

import java.io.Serializable;
import java.util.List;

/**
 * PromoBanner Class
 */
public class PromoBanner implements Serializable {
    private String mPromoId;
    private String mBckgroundColor;
    private String mTxtColor;
    private String mExpDate;
    private String mDescription;
    private String mBtnImage;
    private String mCouponCode;
    private String mConfirmationTxt;
    private List<String> mBannerPages;

    /**
     * A URI containing "http" anywhere is returned as is, so "/img/http-a.png" is not prefixed;
     * otherwise "/img/a.png" becomes the store endpoint followed by "/img/a.png". If no cached
     * endpoints exist the result is an empty string. If a call inside the try throws, the
     * exception is swallowed and the original URI is kept. A null URI throws, since contains runs
     * outside the try.
     */
    private String formatImageURI(String uri) {
        if (!uri.contains("http")) {
            try {
                StringBuilder sb = new StringBuilder();
                CEndpoints cEndpoints = CEndpointsManager
                        .getCachedEndpoints(SFSessionManager.getActiveSession());
                if (cEndpoints != null) {
                    sb.append(cEndpoints.getStoreEndpoint());
                    sb.append(uri);
                }
                uri = sb.toString();
            } catch (Exception e) {
            }
        }
        return uri;
    }

    public List<String> getBannerPages() {
        return mBannerPages;
    }

    public String getBckgroundColor() {
        return mBckgroundColor;
    }

    public String getBtnImage() {
        return mBtnImage;
    }

    public String getConfirmationTxt() {
        return mConfirmationTxt;
    }

    public String getCouponCode() {
        return mCouponCode;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getExpirationDate() {
        return mExpDate;
    }

    public String getPromoId() {
        return mPromoId;
    }

    public String getTxtColor() {
        return mTxtColor;
    }

    /**
     * Each call returns a new listener that captures the activity; the coupon code and
     * confirmation text are read when the view is clicked, not when the listener is made.
     */
    public View.OnClickListener onClickPromoBanner(FragmentActivity activity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
                TileUtils.getInstance().displayTextConfirmation(activity, getCouponCode(), getConfirmationTxt(), null, false);
            }
        };
    }

    public void setBannerPages(List<String> bannerPages) {
        this.mBannerPages = bannerPages;
    }

    public void setBckgroundColor(String bckgroundColor) {
        this.mBckgroundColor = bckgroundColor;
    }

    public void setBtnImage(String btnImage) {
        this.mBtnImage = formatImageURI(btnImage);
    }

    public void setConfirmationTxt(String confirmationTxt) {
        this.mConfirmationTxt = confirmationTxt;
    }

    public void setCouponCode(String couponCode) {
        this.mCouponCode = couponCode;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setExpirationDate(String expDate) {
        this.mExpDate = expDate;
    }

    public void setPromoId(String promoId) {
        this.mPromoId = promoId;
    }

    public void setTxtColor(String txtColor) {
        this.mTxtColor = txtColor;
    }
}
