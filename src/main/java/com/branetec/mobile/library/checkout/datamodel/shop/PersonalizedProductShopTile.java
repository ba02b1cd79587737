/*
 * Product tile that adds a dimensions string and a Project and reports PERSONALIZED_PRODUCT_SHOP;
 * CategoryShopTile.getPersonalizedProductTiles picks these out of a category's children.
 */
package com.branetec.mobile.library.checkout.datamodel.shop;

import com.branetec.mobile.library.checkout.datamodel.project.Project;

public class PersonalizedProductShopTile extends ProductShopTile
{
    private String  dimensions;
    private Project project;

    public String getDimensions()
    {
        return dimensions;
    }

    public Project getProject()
    {
        return project;
    }

    @Override
    public TileType getTileType()
    {
        return TileType.PERSONALIZED_PRODUCT_SHOP;
    }

    public void setDimensions(String dimensions)
    {
        this.dimensions = dimensions;
    }

    public void setProject(Project project)
    {
        this.project = project;
    }
}
