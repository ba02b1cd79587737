/*
 * Serializable bean for a hero image tile: image URL, name, action and target, start and expiry
 * strings, and a show value. It answers BaseTile with fixed values: type HERO_IMAGE, never a deals
 * target and never listed on home. The action target also serves as the SKU. isMailForMe decides
 * by a text match on the target and falls back to the name only when no target is set.
 */
package com.branetec.mobile.library.checkout.datamodel.shop;

import java.io.Serializable;

public class HeroImageTile implements BaseTile, Serializable
{
    public static final String ALL = "all";
    public static final String PRODUCTION = "production";
    public static final String STAGING = "staging";

    private String action;
    private String actionTarget;
    private String expirationDate;
    private String imageURL;
    private String mSeoPath;
    private String name;
    private String startDate;
    private String show;

    @Override
    public String getAction()
    {
        return action;
    }

    public String getExpirationDate()
    {
        return expirationDate;
    }

    @Override
    public String getActionTarget()
    {
        return actionTarget;
    }

    public String getImageURL()
    {
        return imageURL;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public String getSeoPath()
    {
        return mSeoPath;
    }

    @Override
    public String getShow()
    {
        return show;
    }

    @Override
    public String getSkuId()
    {
        // The SKU is not stored separately, so setActionTarget changes it as well.
        return actionTarget;
    }

    public String getStartDate()
    {
        return startDate;
    }

    @Override
    public TileType getTileType()
    {
        return TileType.HERO_IMAGE;
    }

    @Override
    public boolean isDealsActionTarget(String actionTarget) {
        // Ignores its argument and always answers false.
        return false;
    }

    @Override
    public boolean isDisplayAsListOnHome()
    {
        return false;
    }

    @Override
    public boolean isDisplayInListOnHome()
    {
        return false;
    }

    @Override
    public boolean isMailForMe()
    {
        // A non-empty target decides alone, so a target of "X" with the name "Mail for me" gives
        // false; the name is checked only when the target is null or empty.
        if (getActionTarget() != null && !getActionTarget().isEmpty())
        {
            // The match is on the whole string, ignoring case, so "mail for me" matches but the
            // same text with a trailing space does not.
            return getActionTarget().equalsIgnoreCase("MAIL FOR ME");
        }
        else if (getName() != null && !getName().isEmpty())
        {
            return getName().equalsIgnoreCase("MAIL FOR ME");
        }

        // Reached when both the target and the name are null or empty.
        return false;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public void setActionTarget(String actionTarget)
    {
        this.actionTarget = actionTarget;
    }

    public void setExpirationDate(String expirationDate)
    {
        this.expirationDate = expirationDate;
    }

    public void setImageURL(String imageURL)
    {
        this.imageURL = imageURL;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setShow(String show)
    {
        this.show = show;
    }

    public void setStartDate(String startDate)
    {
        this.startDate = startDate;
    }
}
