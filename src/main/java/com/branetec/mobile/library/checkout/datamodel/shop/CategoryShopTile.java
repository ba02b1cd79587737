/*
 * Category tile that owns an ordered list of child tiles together with a description, a deep-link
 * target tile, a category-banner flag and a promo tile, and reports CATEGORY_SHOP unless a
 * subclass overrides it. The children are read through two filters that each build a new list on
 * every call: getViewableTiles drops children whose show value is "false", and
 * getPersonalizedProductTiles keeps only personalized product children. copyWithChildTiles clones
 * the tile with another child list, while this tile keeps its own.
 */
package com.branetec.mobile.library.checkout.datamodel.shop;

import java.util.ArrayList;
import java.util.List;

public class CategoryShopTile extends ShopTile implements Cloneable
{
    /**
     * Starts empty from the constructor; setChildTiles must not be given null, since both filters
     * iterate this list without a null check.
     */
    private List<BaseTile> mChildTiles;
    private String         mDeepLinkTargetTile;
    private String         mDescription;
    private boolean        mInsertCategoryBanner;
    private PromoTile      mPromoTile;

    public CategoryShopTile()
    {
        super();
        mChildTiles = new ArrayList<>();
    }

    /**
     * Returns the live list, so a caller that adds or removes tiles changes this category's
     * children.
     */
    public List<BaseTile> getChildTiles()
    {
        return mChildTiles;
    }

    public String getDeepLinkTargetTile()
    {
        return mDeepLinkTargetTile;
    }

    public String getDescription()
    {
        return mDescription;
    }

    public List<PersonalizedProductShopTile> getPersonalizedProductTiles()
    {
        // The result follows child order and is empty, not null, when no child matches.
        List<PersonalizedProductShopTile> personalizedProductTiles = new ArrayList<>();

        for (BaseTile tile : mChildTiles)
        {
            if (tile instanceof PersonalizedProductShopTile)
            {
                personalizedProductTiles.add((PersonalizedProductShopTile) tile);
            }
        }

        return personalizedProductTiles;
    }

    public PromoTile getPromoTile()
    {
        return mPromoTile;
    }

    @Override
    public TileType getTileType()
    {
        return TileType.CATEGORY_SHOP;
    }

    public List<BaseTile> getViewableTiles()
    {
        List<BaseTile> viewableTiles = new ArrayList<>();
        for (BaseTile baseTile : mChildTiles)
        {
            String show = baseTile.getShow();
            // A null show value counts as visible and only "false" in any letter case hides a
            // tile, so "FALSE" is dropped while "no" or "" is kept.
            if (show != null)
            {
                if (!show.equalsIgnoreCase("false"))
                {
                    viewableTiles.add(baseTile);
                }
            }
            else
            {
                viewableTiles.add(baseTile);
            }
        }
        return viewableTiles;
    }

    public boolean isInsertCategoryBanner()
    {
        return mInsertCategoryBanner;
    }

    public void setChildTiles(List<BaseTile> childTiles)
    {
        // Stores the caller's list by reference with no copy.
        mChildTiles = childTiles;
    }

    /**
     * A copy of this category, of the same class and with the same values, that holds the given
     * children; this category keeps its own.
     */
    public CategoryShopTile copyWithChildTiles(List<BaseTile> childTiles)
    {
        try
        {
            // Fields other than the child list come across as super.clone() produces them, so this
            // category and its copy share the same PromoTile instance.
            CategoryShopTile copy = (CategoryShopTile) super.clone();
            copy.mChildTiles = childTiles;
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            // Cloneable is implemented here, and the checked exception is rethrown unchecked so
            // that callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    public void setDeepLinkTargetTile(String deepLinkTargetTile)
    {
        mDeepLinkTargetTile = deepLinkTargetTile;
    }

    public void setDescription(String description)
    {
        mDescription = description;
    }

    public void setInsertCategoryBanner(boolean insertCategoryBanner)
    {
        mInsertCategoryBanner = insertCategoryBanner;
    }

    public void setPromoTile(PromoTile promoTile)
    {
        mPromoTile = promoTile;
    }
}
