/*
 * Defines shared string and number constants for the builder: metadata and project type defaults,
 * key names such as design name and ids, an SVG document header, an SVG clipped-image fragment,
 * and the first surface number. The SVG strings contain tokens wrapped in double hashes that must
 * be replaced with real values before the markup is used.
 */
package com.branetec.mobile.checkout.product.builder.impl;

public interface ISFBuilderConstants {
    /**
     * Value used as a metadata type name.
     */
    public static final String METADATA_TYPE_BUILDER = "Builder";
    public static final String PROJECT_TYPE_DEFAULT_GROUP = "AndroidSDK";
    public static final String PROJECT_TYPE_DEFAULT_VERSION = "1";

    /**
     * The width and height tokens each appear twice, in the attributes and in the viewBox, so
     * replacing them must cover every occurrence.
     */
    public static final String SVG_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?>" +
            "<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.1//EN\" \"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd\">\n" +
            "<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" " +
            "version=\"1.1\" width=\"##LAYOUT_WIDTH_VALUE##\" height=\"##LAYOUT_HEIGHT_VALUE##\" " +
            "viewBox=\"0 0 ##LAYOUT_WIDTH_VALUE## ##LAYOUT_HEIGHT_VALUE##\" xml:space=\"preserve\">" +
            "<desc>Generator: Photoforge, version 0.1 </desc>";
    /**
     * The image is clipped by the rectangle defined under the id img1, so the clip-path reference
     * and the clipPath id must stay in step.
     */
    public static final String HIRES_SVG = "<defs><clipPath id=\"img1\" clipPathUnits=\"userSpaceOnUse\">"
            + "<rect x=\"##LAYOUT_X_VALUE##\" y=\"##LAYOUT_Y_VALUE##\" width=\"##LAYOUT_WIDTH_VALUE##\" "
            + "height=\"##LAYOUT_HEIGHT_VALUE##\" rotation=\"##LAYOUT_ROTATION_VALUE##\" />"
            + "</clipPath></defs>"
            + "<g><image x=\"##IMAGE_X_VALUE##\" y=\"##IMAGE_Y_VALUE##\" width=\"##IMAGE_WIDTH_VALUE##\" "
            + " height=\"##IMAGE_HEIGHT_VALUE##\" rotation=\"##IMAGE_ROTATION_VALUE##\" "
            + "clip-path=\"url(#img1)\" xlink:href=\"##HIRES_SVG_HREF_VALUE##\" ></image></g>";
    /**
     * Key names, not values: each string is a field name for looking up or storing the matching
     * item.
     */
    public static final String PROJECT_FORMAT_VERSION="projectFormatVersion";
    public static final String DESIGN_NAME="designName";
    public static final String CART_ICON_URI="mobileCartIconURL";
    public static final String DESIGN_GROUP_ID="designGroupId";
    public static final String DESIGN_ID="designId";
    public static final String DESIGN_GROUP_CATEGORY_ID = "dgCatId"; //this is the category id for selected design group.
    /**
     * Surface numbering starts at one, not zero.
     */
    public final static long SURFACE_NUM_START =1;
    public static final String PHOTO_WELL = "photoWell";

}
