/*
 * Holds what the layout parser reads from one surface SVG: the viewBox string, its origin and
 * size, and two lists of Container rectangles for photo and text areas. The string constants are
 * the element and attribute names the parser compares without regard to case, and the parser fills
 * this object through its setters and add methods as it walks the document.
 */
package com.branetec.mobile.checkout.util;

import com.branetec.mobile.checkout.datamodel.project.Container;

import java.util.ArrayList;
import java.util.List;

public class SurfaceLayoutSVGData
{

    public static final String HEIGHT = "height";
    public static final String ID_ATTRIBUTE = "id";

    /**
     * Matched as a substring of a standalone rect's id, so an id such as "Photo1" counts as a
     * photo area; TEXT_ATTRIBUTE works the same way for text areas.
     */
    public static final String PHOTO_ATTRIBUTE = "Photo";

    /**
     * Must equal the whole id of a g element whose rect children form one list; TEXT_CONTAINERS
     * plays the same role for text.
     */
    public static final String PHOTO_CONTAINERS = "PhotoContainers";
    public static final String SVG_ELEMENT = "svg";
    public static final String TEXT_ATTRIBUTE = "Text";
    public static final String TEXT_CONTAINERS = "TextContainers";
    public static final String RECT = "rect";
    public static final String G_ELEMENT = "g";
    public static final String VIEW_BOX = "viewBox";
    public static final String WIDTH = "width";
    public static final String X_COORD = "x";
    public static final String Y_COORD = "y";
    /**
     * Width and height come from the viewBox or from the svg width and height attributes,
     * whichever the parser reads last.
     */
    private float height;
    private String layoutId;
    /**
     * Both lists start empty and become null only if a caller passes null to a setter.
     */
    private List<Container> photoContainers = new ArrayList<Container>();

    private List<Container> textContainers = new ArrayList<Container>();
    private String viewBox;
    /**
     * Origin of the viewBox, which the parser subtracts from each rect's x and y so containers are
     * positioned relative to that origin.
     */
    private float viewBoxX;
    private float viewBoxY;
    private float width;

    public void addPhotoContainer(final Container container)
    {
        photoContainers.add(container);

    }

    /**
     * Builds an unrotated container from whole-number bounds for callers that have no Container
     * object of their own.
     */
    public void addPhotoContainer(final long x,final long y,final long width,final long height)
    {
        final Container container = new Container();
        container.setX(x);
        container.setY(y);
        container.setWidth(width);
        container.setHeight(height);
        container.setRotation(0L);
        photoContainers.add(container);
    }

    public void addTextContainer(final Container container)
    {
        textContainers.add(container);
    }

    public void addTextContainer(final long x,final long y,final long width,final long height)
    {
        final Container container = new Container();
        container.setX(x);
        container.setY(y);
        container.setWidth(width);
        container.setHeight(height);
        container.setRotation(0L);
        textContainers.add(container);
    }

    public float getHeight()
    {
        return height;
    }

    public String getLayoutId()
    {
        return layoutId;
    }

    public List<Container> getPhotoContainers()
    {
        return photoContainers;
    }

    public List<Container> getTextContainers()
    {
        return textContainers;
    }

    public String getViewBox()
    {
        return viewBox;
    }

    public float getViewBoxX()
    {
        return viewBoxX;
    }

    public float getViewBoxY()
    {
        return viewBoxY;
    }

    public float getWidth()
    {
        return width;
    }

    public void setHeight(final float height)
    {
        this.height = height;
    }

    public void setLayoutId(final String layoutId)
    {
        this.layoutId = layoutId;
    }

    /**
     * Replaces the list reference rather than merging, so a second group with the same id
     * overwrites the containers of the first.
     */
    public void setPhotoContainers(final List<Container> photoContainers)
    {
        this.photoContainers = photoContainers;
    }

    public void setTextContainers(final List<Container> textContainers)
    {
        this.textContainers = textContainers;
    }

    public void setViewBox(final String viewBox)
    {
        this.viewBox = viewBox;
    }

    public void setViewBoxX(final float viewBoxX)
    {
        this.viewBoxX = viewBoxX;
    }

    public void setViewBoxY(final float viewBoxY)
    {
        this.viewBoxY = viewBoxY;
    }

    public void setWidth(final float width)
    {
        this.width = width;
    }

}
