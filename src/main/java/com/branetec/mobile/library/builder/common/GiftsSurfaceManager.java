/*
 * Adds a plain white background layer that covers a surface's whole page.
 */
package com.branetec.mobile.library.builder.common;

import com.branetec.mobile.library.checkout.datamodel.project.Container;
import com.branetec.mobile.library.checkout.datamodel.project.Content;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.UserData;

public class GiftsSurfaceManager extends BaseSurfaceManager
{

    /**
     * Builds a background layer with SolidColor content filled white, sized to the page width and
     * height at the origin with no rotation, and appends it to the surface data. The surface data
     * and page details are dereferenced without checks, so both must be present.
     */
    public void addBackgroundLayer(Surface surface) {
        LayerItem background = new LayerItem();
        background.setType("background");
        background.setContent(new Content());
        background.getContent().setContentType("SolidColor");
        background.getContent().setUserData(new UserData());
        background.getContent().getUserData().setFill("#FFFFFF");

        Container container = new Container();
        container.setHeight(surface.getSurfaceData().getPageDetails().getHeight());
        container.setWidth(surface.getSurfaceData().getPageDetails().getWidth());
        container.setX(0l);
        container.setY(0l);
        container.setRotation(0l);
        background.setContainer(container);

        surface.getSurfaceData().addBackgroundLayerItem(background);
    }
}
