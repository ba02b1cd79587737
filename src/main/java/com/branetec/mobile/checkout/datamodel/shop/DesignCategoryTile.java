/*
 * Shop tile for a design category that overrides the SKU-list and design-group accessors to use
 * its own fields. ShopTile's matching private fields therefore stay unset for this type, and
 * getTileType reports DESIGN_CATEGORY.
 */
package com.branetec.mobile.checkout.datamodel.shop;

import com.branetec.mobile.checkout.datamodel.search.DesignCategoryGroup;

import java.util.List;

/**
 * Design Category Tile Class for ShopTile
 */
public class DesignCategoryTile extends ShopTile {

    private List<String> mSkuList;
    private DesignCategoryGroup mDesignCategoryGroup;

    @Override
    public DesignCategoryGroup getDesignCategoryGroup() {
        return this.mDesignCategoryGroup;
    }

    @Override
    public List<String> getSkuList() {
        return mSkuList;
    }

    @Override
    public TileType getTileType() {
        return TileType.DESIGN_CATEGORY;
    }

    @Override
    public void setDesignCategoryGroup(DesignCategoryGroup designGroup) {
        this.mDesignCategoryGroup = designGroup;
    }

    @Override
    public void setSkuList(List<String> skuList) {
        this.mSkuList = skuList;
    }
}
