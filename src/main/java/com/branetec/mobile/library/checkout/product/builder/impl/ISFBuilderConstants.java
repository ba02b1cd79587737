/*
 * Shared constants for building a product project: a default project group and version, names of
 * project and design fields, a tag name, the first surface number, and two SVG templates whose
 * ##NAME## tokens stand for layout, image and link values.
 */
package com.branetec.mobile.library.checkout.product.builder.impl;

public interface ISFBuilderConstants {
    /** Project information */
    String PROJECT_TYPE_DEFAULT_GROUP = "AndroidSDK";
    String PROJECT_TYPE_DEFAULT_VERSION = "1";
    String PROJECT_FORMAT_VERSION = "projectFormatVersion";

    String DESIGN_ID = "designId";
    String DESIGN_GROUP_ID = "designGroupId";
    String DESIGN_NAME = "designName";
    String DESIGN_GROUP_CATEGORY_ID = "dgCatId";
    String CART_ICON_URI = "mobileCartIconURL";

    /** for tag definitions */
    String PHOTO_WELL = "photoWell";

    /** starting surface number */
    long SURFACE_NUM_START = 1L;

    /**
     * Template for one clipped image: the clip path id img1 must match the url(#img1) reference on
     * the image, and each ##..._VALUE## token must be replaced before the markup is usable.
     */
    String HIRES_SVG =
            "<defs><clipPath id=\"img1\" clipPathUnits=\"userSpaceOnUse\"><rect x=\"##LAYOUT_X_VALUE##\" " +
                    "y=\"##LAYOUT_Y_VALUE##\" width=\"##LAYOUT_WIDTH_VALUE##\" height=\"##LAYOUT_HEIGHT_VALUE##\" " +
                    "rotation=\"##LAYOUT_ROTATION_VALUE##\" /></clipPath></defs><g>" +
                    "<image x=\"##IMAGE_X_VALUE##\" y=\"##IMAGE_Y_VALUE##\" width=\"##IMAGE_WIDTH_VALUE##\" " +
                    " height=\"##IMAGE_HEIGHT_VALUE##\" " +
                    "rotation=\"##IMAGE_ROTATION_VALUE##\" clip-path=\"url(#img1)\" " +
                    "xlink:href=\"##HIRES_SVG_HREF_VALUE##\" ></image></g>";

    /**
     * Uses the layout width and height tokens in both the size attributes and the viewBox, so one
     * replacement per token keeps them equal; the svg element is left open for the markup that
     * follows.
     */
    String SVG_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?><!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.1//EN\" " +
            "\"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd\">\n" +
            "<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" " +
            "version=\"1.1\" width=\"##LAYOUT_WIDTH_VALUE##\" " +
            "height=\"##LAYOUT_HEIGHT_VALUE##\" " +
            "viewBox=\"0 0 ##LAYOUT_WIDTH_VALUE## ##LAYOUT_HEIGHT_VALUE##\" " +
            "xml:space=\"preserve\"><desc>Generator: Printworks, version 0.1 </desc>";
}
