/*
 * Serializable hero image tile holding a name, show value, action and target, image URL and start
 * and expiration date strings. It fulfils BaseTile with its stored action fields, a fixed
 * HERO_IMAGE type and a deals-target check that is always false.
 */
package com.branetec.mobile.checkout.datamodel.shop;

import java.io.Serializable;

/**
 * Class for Hero Image Overlay
 */
public class HeroImageTile implements BaseTile, Serializable {

    /**
     * Public string constants for callers; this class stores mShow as given and never compares it
     * with them.
     */
    public static final String ALL = "all";
    public static final String PRODUCTION = "production";
    public static final String STAGING = "staging";

    private String mName;
    private String mShow;
    private String mAction;
    private String mActionTarget;
    private String mImageURL;
    /**
     * Dates are raw strings; nothing in this class parses or checks them.
     */
    private String mStartDate;
    private String mExpirationDate;

    @Override
    public String getAction() {
        return mAction;
    }

    @Override
    public String getActionTarget() {
        return mActionTarget;
    }

    public String getExpirationDate() {
        return mExpirationDate;
    }

    public String getImageURL() {
        return mImageURL;
    }

    public String getName() {
        return mName;
    }

    public String getShow() {
        return mShow;
    }

    public String getStartDate() {
        return mStartDate;
    }

    @Override
    public TileType getTileType() {
        return TileType.HERO_IMAGE;
    }

    /**
     * Hero images never count as a deals target, for any id including null.
     */
    @Override
    public boolean isDealsActionTarget(String mTargetCategoryId) {
        return false;
    }

    public void setAction(String action) {
        this.mAction = action;
    }

    public void setActionTarget(String actionTarget) {
        this.mActionTarget = actionTarget;
    }

    public void setExpirationDate(String expirationDate) {
        this.mExpirationDate = expirationDate;
    }

    public void setImageURL(String imageURL) {
        this.mImageURL = imageURL;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setShow(String show) {
        this.mShow = show;
    }

    public void setStartDate(String startDate) {
        this.mStartDate = startDate;
    }

}
