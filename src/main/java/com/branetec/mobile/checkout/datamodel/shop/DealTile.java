/*
 * Serializable holder for one deal's data: enable and deals-page flags, id, action and target,
 * date strings, included locations, promo text, button image, text color, coupon code and
 * confirmation text. It implements BaseTile by returning the stored action fields and a type read
 * from mTileType, which DealBanner, DealShort and DealTall overwrite in their constructors. No
 * values are checked or parsed, so dates and colors stay as the strings given.
 */
package com.branetec.mobile.checkout.datamodel.shop;

import java.io.Serializable;
import java.util.List;

/**
 * Class for DealTile objects
 */
public class DealTile implements BaseTile, Serializable {

    private boolean mEnable;
    private String mId;
    private String mShow;
    private String mAction;
    private String mActionTarget;
    /**
     * Start and expiration dates are kept as raw strings; nothing here parses or compares them.
     */
    private String mStartDate;
    private String mExpirationDate;
    private List<String> mIncludeLocation;
    private boolean mShowOnDealsPage;
    private String mPromoHeading;
    private String mPromoSubHeading;
    private String mButtonImage;
    private String mTextColor;
    private String mCouponCode;
    private String mConfirmationText;
    /**
     * Defaults to DEAL for a plain DealTile; DealBanner, DealShort and DealTall replace it in
     * their constructors.
     */
    protected TileType mTileType = TileType.DEAL;

    @Override
    public String getAction() {
        return mAction;
    }

    @Override
    public String getActionTarget() {
        return mActionTarget;
    }

    public String getButtonImage() {
        return mButtonImage;
    }

    public String getConfirmationText() {
        return mConfirmationText;
    }

    public String getCouponCode() {
        return mCouponCode;
    }

    public String getExpirationDate() {
        return mExpirationDate;
    }

    public String getId() {
        return mId;
    }

    public List<String> getIncludeLocation() {
        return mIncludeLocation;
    }

    public String getPromoHeading() {
        return mPromoHeading;
    }

    public String getPromoSubHeading() {
        return mPromoSubHeading;
    }

    public String getShow() {
        return mShow;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public String getTextColor() {
        return mTextColor;
    }

    /**
     * Reads the field rather than returning a constant, so this one method serves the deal
     * subclasses that reset the field.
     */
    @Override
    public TileType getTileType() {
        return mTileType;
    }

    /**
     * Only reports the stored flag; this class does not combine it with the date strings.
     */
    public boolean isEnable() {
        return mEnable;
    }

    public boolean isShowOnDealsPage() {
        return mShowOnDealsPage;
    }

    public void setAction(String action) {
        this.mAction = action;
    }

    public void setActionTarget(String actionTarget) {
        this.mActionTarget = actionTarget;
    }

    public void setButtonImage(String buttonImage) {
        this.mButtonImage = buttonImage;
    }

    public void setConfirmationText(String confirmationText) {
        this.mConfirmationText = confirmationText;
    }

    public void setCouponCode(String couponCode) {
        this.mCouponCode = couponCode;
    }

    public void setEnable(boolean enable) {
        this.mEnable = enable;
    }

    public void setExpirationDate(String expirationDate) {
        this.mExpirationDate = expirationDate;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setIncludeLocation(List<String> includeLocation) {
        this.mIncludeLocation = includeLocation;
    }

    public void setPromoHeading(String promoHeading) {
        this.mPromoHeading = promoHeading;
    }

    public void setPromoSubHeading(String promoSubHeading) {
        this.mPromoSubHeading = promoSubHeading;
    }

    public void setShow(String show) {
        this.mShow = show;
    }

    public void setShowOnDealsPage(boolean showOnDealsPage) {
        this.mShowOnDealsPage = showOnDealsPage;
    }

    public void setStartDate(String startDate) {
        this.mStartDate = startDate;
    }

    public void setTextColor(String textColor) {
        this.mTextColor = textColor;
    }

    /**
     * Always false: deal tiles never match a target category, whatever id is passed, including
     * null.
     */
    @Override
    public boolean isDealsActionTarget(String mTargetCategoryId) {
        return false;
    }
}
