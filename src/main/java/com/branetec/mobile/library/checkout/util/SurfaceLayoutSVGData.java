/*
 * Holds the result of parsing a surface layout SVG: the viewBox origin and size, plus four lists
 * of Container rectangles sorted into photo, text, return address and recipient address slots. The
 * string constants name the SVG elements, attributes and id values that the parser matches,
 * ignoring case. The parser fills the viewBox fields from the svg element before it appends
 * containers, so container coordinates can be made relative to the viewBox origin. Each list
 * starts empty, and the getters hand out the live list, so callers see and can change the stored
 * contents.
 */
package com.branetec.mobile.library.checkout.util;

import com.branetec.mobile.library.checkout.datamodel.project.Container;

import java.util.ArrayList;
import java.util.List;

public class SurfaceLayoutSVGData {
    public static final String G_ELEMENT = "g";
    public static final String RECT = "rect";

    public static final String HEIGHT = "height";
    public static final String WIDTH  = "width";

    public static final String ID_ATTRIBUTE  = "id";
    /**
     * Group ids that mark a g element whose rect children are read as one batch of photo or text
     * containers.
     */
    public static final String PHOTO_CONTAINERS = "PhotoContainers";
    public static final String TEXT_CONTAINERS  = "TextContainers";

    /**
     * Substrings looked for in a lone rect's id, so an id such as "Photo2" counts as a photo slot.
     */
    public static final String PHOTO_ATTRIBUTE  = "Photo";
    public static final String TEXT_ATTRIBUTE   = "Text";

    public static final String SVG_ELEMENT      = "svg";
    public static final String VIEW_BOX = "viewBox";
    public static final String X_COORD = "x";
    public static final String Y_COORD = "y";

    /**
     * These ids are compared whole, ignoring case, on rects inside a text group, and as lowercase
     * substrings on a lone rect's id.
     */
    public static final String  RETURN_ADDRESS = "ReturnAddress";
    public static final String  RECIPIENT_ADDRESS = "RecipientAddress";

    /**
     * The lists default to empty so add calls work before any setter runs; a setter swaps in the
     * caller's list object itself, and later adds go into that list.
     */
    private List<Container> photoContainers = new ArrayList<Container>();
    private List<Container> textContainers = new ArrayList<Container>();
    private List<Container> returnAddressContainers = new ArrayList<Container>();
    private List<Container> recipientAddressContainers = new ArrayList<Container>();

    private String layoutId;
    /**
     * Width and height come from the viewBox's third and fourth numbers or from the svg width and
     * height attributes, whichever the parser reads last.
     */
    private float width;
    private float height;
    /**
     * Origin of the viewBox; the parser subtracts these values from each rect's x and y.
     */
    private float viewBoxX;
    private float viewBoxY;
    /**
     * Raw viewBox attribute text, stored as read even when it holds fewer than four numbers.
     */
    private String viewBox;

    public float getHeight() {
        return height;
    }

    public String getLayoutId() {
        return layoutId;
    }

    public List<Container> getPhotoContainers() {
        return photoContainers;
    }

    public List<Container> getRecipientAddressContainers() {
        return recipientAddressContainers;
    }

    public List<Container> getReturnAddressContainers() {
        return returnAddressContainers;
    }

    public List<Container> getTextContainers() {
        return textContainers;
    }

    public String getViewBox() {
        return viewBox;
    }

    public float getViewBoxX() {
        return viewBoxX;
    }

    public float getViewBoxY() {
        return viewBoxY;
    }

    public float getWidth() {
        return width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public void setPhotoContainers(List<Container> photoContainers) {
        this.photoContainers = photoContainers;
    }

    public void setReturnAddressContainers(List<Container> returnAddressContainers) {
        this.returnAddressContainers = returnAddressContainers;
    }

    public void setTextContainers(List<Container> textContainers) {
        this.textContainers = textContainers;
    }

    public void setViewBox(String viewBox) {
        this.viewBox = viewBox;
    }

    public void setViewBoxX(float viewBoxX) {
        this.viewBoxX = viewBoxX;
    }

    public void setViewBoxY(float viewBoxY) {
        this.viewBoxY = viewBoxY;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * Builds an unrotated container from whole-unit bounds and appends it; the other three
     * long-argument adders do the same for their own list.
     */
    public void addRecipientAddressContainer(long x, long y, long width, long height) {
        Container newContainer = new Container();
        newContainer.setX(x);
        newContainer.setY(y);
        newContainer.setWidth(width);
        newContainer.setHeight(height);
        newContainer.setRotation(0);

        recipientAddressContainers.add(newContainer);
    }

    public void addReturnAddressContainer(long x, long y, long width, long height) {
        Container newContainer = new Container();
        newContainer.setX(x);
        newContainer.setY(y);
        newContainer.setWidth(width);
        newContainer.setHeight(height);
        newContainer.setRotation(0);

        returnAddressContainers.add(newContainer);
    }

    public void addTextContainer(long x, long y, long width, long height) {
        Container newContainer = new Container();
        newContainer.setX(x);
        newContainer.setY(y);
        newContainer.setWidth(width);
        newContainer.setHeight(height);
        newContainer.setRotation(0);

        textContainers.add(newContainer);
    }

    public void addPhotoContainer(long x, long y, long width, long height) {
        Container newContainer = new Container();
        newContainer.setX(x);
        newContainer.setY(y);
        newContainer.setWidth(width);
        newContainer.setHeight(height);
        newContainer.setRotation(0);

        photoContainers.add(newContainer);
    }

    /**
     * Appends the caller's container object as it is, without resetting its rotation as the
     * long-argument overloads do.
     */
    public void addTextContainer(Container container) {
        textContainers.add(container);
    }

    public void addRecipientAddressContainer(Container container) {
        recipientAddressContainers.add(container);
    }

    public void addReturnAddressContainer(Container container) {
        returnAddressContainers.add(container);
    }

    public void addPhotoContainer(Container container) {
        photoContainers.add(container);
    }
}
