/*
 * Serializable bean for a deal: headings, colors, coupon and confirmation text, start and expiry
 * strings, included locations and display flags, exposed through BaseTile. The action target also
 * serves as the SKU, and isMailForMe asks the catalog held by CatalogDataManager whether that SKU
 * is mail-for-me. The constructor sets the type to DEAL, and the banner, short and tall subclasses
 * overwrite the protected type field in their own constructors. isDealsActionTarget is false for
 * every deal.
 */
package com.branetec.mobile.library.checkout.datamodel.shop;

import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager;

import java.io.Serializable;
import java.util.List;

public class DealTile implements BaseTile, Serializable
{
    private String termsAndConditionUrl;
    private String         mAction;
    private String         mActionTarget;
    private String         mButtonImage;
    private String         mConfirmationText;
    private String         mCouponCode;
    private boolean        mDisplayAsListOnHome;
    private boolean        mDisplayInListOnHome;
    private boolean        mEnable;
    /**
     * Kept as the raw string that was given, with no parsing here; DealShort passes it to
     * TileUtils.expired when its background color is set.
     */
    private String         mExpirationDate;
    private String         mId;
    /**
     * Stored by reference and null until set.
     */
    private List<String>   mIncludeLocation;
    private String         mPromoHeading;
    private String         mPromoSubHeading;
    private String         mSeoPath;
    /**
     * Kept as a string; CategoryShopTile.getViewableTiles treats null or any value other than
     * "false" (ignoring case) as visible.
     */
    private String         mShow;
    private boolean        mShowOnDealsPage;
    private String         mStartDate;
    private String         mTextColor;
    /**
     * Protected so that subclass constructors can replace DEAL after super() runs; getTileType
     * returns it unchanged.
     */
    protected TileType mTileType;

    public DealTile()
    {
        super();
        mTileType = TileType.DEAL;
    }

    @Override
    public String getAction()
    {
        return mAction;
    }

    @Override
    public String getActionTarget()
    {
        return mActionTarget;
    }

    public String getButtonImage()
    {
        return mButtonImage;
    }

    public String getConfirmationText()
    {
        return mConfirmationText;
    }

    public String getCouponCode()
    {
        return mCouponCode;
    }

    public String getExpirationDate()
    {
        return mExpirationDate;
    }

    public String getId()
    {
        return mId;
    }

    public List<String> getIncludeLocation()
    {
        return mIncludeLocation;
    }

    public String getPromoHeading()
    {
        return mPromoHeading;
    }

    public String getPromoSubHeading()
    {
        return mPromoSubHeading;
    }

    @Override
    public String getSeoPath()
    {
        return mSeoPath;
    }

    @Override
    public String getShow()
    {
        return mShow;
    }

    @Override
    public String getSkuId()
    {
        // There is no separate SKU field, so setActionTarget changes both the action target and
        // the SKU.
        return mActionTarget;
    }

    public String getStartDate()
    {
        return mStartDate;
    }
    
    public String getTermsAndConditionUrl() {
    	return this.termsAndConditionUrl;
    }

    public String getTextColor()
    {
        return mTextColor;
    }

    @Override
    public TileType getTileType()
    {
        return mTileType;
    }

    @Override
    public boolean isDealsActionTarget(String actionTarget)
    {
        // Ignores its argument and answers false for any target.
        return false;
    }

    @Override
    public boolean isDisplayAsListOnHome()
    {
        return mDisplayAsListOnHome;
    }

    @Override
    public boolean isDisplayInListOnHome()
    {
        return mDisplayInListOnHome;
    }

    public boolean isEnable()
    {
        return mEnable;
    }

    @Override
    public boolean isMailForMe()
    {
        // The catalog is looked up on every call, so the answer can change from false to a real
        // result once a catalog has been loaded.
        CatalogDataManager catalogDataManager = CatalogDataManager.getInstance();
        Catalog catalog = catalogDataManager.getCatalog();
        if (catalog != null)
        {
            return catalog.isMailForMeSku(mActionTarget);
        }
        else
        {
            // With no catalog loaded yet, the deal is reported as not mail-for-me instead of
            // failing.
            return false;
        }
    }

    public boolean isShowOnDealsPage()
    {
        return mShowOnDealsPage;
    }

    public void setAction(String action)
    {
        mAction = action;
    }

    public void setActionTarget(String actionTarget)
    {
        mActionTarget = actionTarget;
    }

    public void setButtonImage(String buttonImage)
    {
        mButtonImage = buttonImage;
    }

    public void setConfirmationText(String confirmationText)
    {
        mConfirmationText = confirmationText;
    }

    public void setCouponCode(String couponCode)
    {
        mCouponCode = couponCode;
    }

    public void setDisplayAsListOnHome(boolean displayAsListOnHome)
    {
        mDisplayAsListOnHome = displayAsListOnHome;
    }

    public void setDisplayInListOnHome(boolean displayInListOnHome)
    {
        mDisplayInListOnHome = displayInListOnHome;
    }

    public void setEnable(boolean enable)
    {
        mEnable = enable;
    }

    public void setExpirationDate(String expirationDate)
    {
        mExpirationDate = expirationDate;
    }

    public void setId(String id)
    {
        mId = id;
    }

    public void setIncludeLocation(List<String> includeLocation)
    {
        mIncludeLocation = includeLocation;
    }

    public void setPromoHeading(String promoHeading)
    {
        mPromoHeading = promoHeading;
    }

    public void setPromoSubHeading(String promoSubHeading)
    {
        mPromoSubHeading = promoSubHeading;
    }

    public void setShow(String show)
    {
        mShow = show;
    }

    public void setShowOnDealsPage(boolean showOnDealsPage)
    {
        mShowOnDealsPage = showOnDealsPage;
    }

    public void setStartDate(String startDate)
    {
        mStartDate = startDate;
    }
    
    public void setTermsAndConditionUrl(String termsAndConditionUrl) {
    	this.termsAndConditionUrl = termsAndConditionUrl;
    }

    public void setTextColor(String textColor)
    {
        mTextColor = textColor;
    }
}
