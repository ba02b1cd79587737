/*
 * Adds a white solid-color background layer to a surface, with the layer item's content carrying
 * the fill and its container spanning the surface's page.
 */
package com.branetec.mobile.builder.common;

import com.branetec.mobile.checkout.datamodel.project.Container;
import com.branetec.mobile.checkout.datamodel.project.Content;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.UserData;

/**
 * Helper class for manipulating the surfaces of a Project
 */
public class GiftsSurfaceManager extends BaseSurfaceManager {

    public void addBackgroundLayer(Surface surface) {
        LayerItem layerItem = new LayerItem();
        layerItem.setType("background");
        layerItem.setContent(new Content());
        layerItem.getContent().setContentType("SolidColor");
        layerItem.getContent().setUserData(new UserData());
        layerItem.getContent().getUserData().setFill("#FFFFFF");
        Container container = new Container();
        // The container takes the height and width from the surface's page details and sits at the
        // origin with no rotation, so the layer covers the whole page; the surface must already
        // have surface data with page details.
        container.setHeight(surface.getSurfaceData().getPageDetails().getHeight());
        container.setWidth(surface.getSurfaceData().getPageDetails().getWidth());
        container.setX(0L);
        container.setY(0L);
        container.setRotation(0L);
        layerItem.setContainer(container);
        surface.getSurfaceData().addBackgroundLayerItem(layerItem);
    }
}
