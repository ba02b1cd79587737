/*
 * Models a category tile that owns an ordered list of child tiles plus category data: a
 * description, a promo tile, a deep-link target and a banner flag. The child list starts empty and
 * can be replaced whole through setChildTiles. getPersonalizedProductTile and getViewableTiles
 * both scan that list by runtime type to single out PersonalizedProductShopTile entries.
 */
package com.branetec.mobile.checkout.datamodel.shop;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for category shop tiles holding a list of child tiles
 */
public class CategoryShopTile extends ShopTile {
    private String mDescription;
    private PromoTile mPromoTile;
    private String mDeepLinkTargetTile;
    private boolean mInsertCategoryBanner;
    private List<BaseTile> mChildTiles;
    private String mStoreCatId;

    /**
     * Starting with an empty list lets both scanning methods run before any children are set; a
     * null list passed to setChildTiles would make them throw.
     */
    public CategoryShopTile() {
        this.mChildTiles = new ArrayList<BaseTile>();
    }

    public List<BaseTile> getChildTiles() {
        return mChildTiles;
    }

    public String getDeepLinkTargetTile() {
        return mDeepLinkTargetTile;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getId() {
        return mStoreCatId;
    }

    /**
     * Returns the first personalized child in list order, or null if there is none; any later
     * personalized children are ignored.
     */
    public PersonalizedProductShopTile getPersonalizedProductTile() {
        for (BaseTile baseChildTile : mChildTiles) {
            if (baseChildTile instanceof PersonalizedProductShopTile) {
                return (PersonalizedProductShopTile) baseChildTile;
            }
        }

        return null;
    }

    public PromoTile getPromoTile() {
        return mPromoTile;
    }

    @Override
    public TileType getTileType() {
        return TileType.CATEGORY_SHOP;
    }

    /**
     * Builds a new list in the same order and leaves the stored one untouched. Personalized
     * children are dropped only when the flag is false: [A, P, B] gives [A, B] for false and [A,
     * P, B] for true.
     */
    public List<BaseTile> getViewableTiles(boolean shouldShowPersonalizedTile) {
        List<BaseTile> viewableTiles = new ArrayList<>();
        for (BaseTile baseChildTile : mChildTiles) {
            if (!(baseChildTile instanceof PersonalizedProductShopTile)) {
                viewableTiles.add(baseChildTile);
            } else {
                if (shouldShowPersonalizedTile) {
                    viewableTiles.add(baseChildTile);
                }
            }
        }
        return viewableTiles;
    }

    public boolean isInsertCategoryBanner() {
        return mInsertCategoryBanner;
    }

    public void setChildTiles(List<BaseTile> childTiles) {
        this.mChildTiles = childTiles;
    }

    public void setDeepLinkTargetTile(String deepLinkTargetTile) {
        this.mDeepLinkTargetTile = deepLinkTargetTile;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setId(String storeCatId) {
        this.mStoreCatId = storeCatId;
    }

    public void setInsertCategoryBanner(boolean insertCategoryBanner) {
        this.mInsertCategoryBanner = insertCategoryBanner;
    }

    public void setPromoTile(PromoTile mPromoTile) {
        this.mPromoTile = mPromoTile;
    }

}
