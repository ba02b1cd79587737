/*
 * Category tile for a design category that adds a design category group, a SKU list, a default
 * filter list and a filters-open flag, and reports DESIGN_CATEGORY. showPDP first applies the
 * inherited shouldShowPDP gate, then prefers the PDP-before-BSP override when one is set and
 * otherwise falls back to the plain PDP-before-BSP value.
 */
package com.branetec.mobile.library.checkout.datamodel.shop;

import android.content.Context;

import com.branetec.mobile.library.checkout.datamodel.search.DesignCategoryGroup;

import java.util.List;

public class DesignCategoryTile extends CategoryShopTile
{
    private DesignCategoryGroup mDesignCategoryGroup;
    private List<String>        mSkuList;

    /**
     * Null means there are no default filters; the setter turns an empty list into null, so
     * readers only need a null check.
     */
    private List<String> defaultFiltersList = null;

    private boolean filtersOpen = false;

    public List<String> getDefaultFiltersList()
    {
        return defaultFiltersList;
    }

    @Override
    public DesignCategoryGroup getDesignCategoryGroup()
    {
        return mDesignCategoryGroup;
    }

    @Override
    public List<String> getSkuList()
    {
        return mSkuList;
    }

    @Override
    public TileType getTileType()
    {
        return TileType.DESIGN_CATEGORY;
    }

    public boolean isFiltersOpen()
    {
        return filtersOpen;
    }

    public void setDefaultFiltersList(List<String> defaultFiltersList)
    {
        this.defaultFiltersList = (defaultFiltersList == null || defaultFiltersList.isEmpty())
                ? null
                : defaultFiltersList;
    }

    @Override
    public void setDesignCategoryGroup(DesignCategoryGroup designCategoryGroup)
    {
        mDesignCategoryGroup = designCategoryGroup;
    }

    /**
     * The Boolean is unboxed into a primitive field, so passing null throws NullPointerException.
     */
    public void setFiltersOpen(Boolean isFiltersOpen)
    {
        filtersOpen = isFiltersOpen;
    }

    @Override
    public void setSkuList(List<String> skuList)
    {
        mSkuList = skuList;
    }

    /**
     * @param context The context
     * @return {@code false} if the PDP should not be shown at all, otherwise the override value for PDP before BSP
     * when set, else the value for PDP before BSP.
     */
    @Override
    public boolean showPDP(Context context)
    {
        boolean showPdp = false;
        if (!shouldShowPDP(context))
        {
            return false;
        }

        // A null override means none is set; for example, with the gate passed and an override of
        // FALSE, the result is false even when isPdpBeforeBSP is true.
        if (isPdpBeforeBSPOverride() != null)
        {
            showPdp = isPdpBeforeBSPOverride();
        }
        else
        {
            showPdp = isPdpBeforeBSP();
        }
        return showPdp;
    }
}
