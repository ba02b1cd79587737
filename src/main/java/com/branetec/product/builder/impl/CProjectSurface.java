/*
 * Holds one surface's data for the project builders: images keyed by id, builder data, a
 * pre-render flag, quantity, surface number and a metadata set. newFullBleedSurface, the factory
 * the base builder uses, stores the image under id "1". It marks the surface pre-rendered only for
 * client-rendered images and builds full-bleed builder data from the SKU's print resolution and
 * surface size. That data holds one userPhoto layer whose SVG fragment and page header are
 * template strings filled by replaceAll. Setters return this so calls can be chained.
 */
package com.branetec.product.builder.impl;

import com.branetec.android.generated.v2.bean.BuilderData;
import com.branetec.android.generated.v2.bean.LayerItem;
import com.branetec.android.generated.v2.bean.Metadata;
import com.branetec.android.generated.v2.bean.PageDetails;
import com.branetec.android.generated.v2.bean.Position;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.SkuAttribute;
import com.branetec.internal.biz.CAssetManager;
import com.branetec.internal.datamodel.CSessionManager;
import com.branetec.product.builder.SFProjectImage;
import com.branetec.product.builder.SFProjectUtils;
import com.branetec.util.CLogger;
import com.branetec.util.CUserAssetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the surface specific info used internally by the project builders.
 */
public class CProjectSurface implements ISFBuilderConstants {

    /**
     * Each full-bleed surface stores its single image under this id.
     */
    private static final String DEFAULT_IMAGE_ID = "1";
    private static final CLogger sLogger = CLogger.getInstance(CProjectSurface.class
            .getName());

    private BuilderData m_builderData;
    private Map<String, SFProjectImage> m_imageMap;
    /**
     * Read by CProjectBuilderBase.buildSurface to choose between an image-only surface and one
     * with builder data.
     */
    private boolean m_isPreRender;
    private Set<Metadata> m_metadata;
    /**
     * Copied into the output surface only in multi-SKU builds and only when above zero.
     */
    private int m_quantity;
    private int m_surfaceNumber;

    public CProjectSurface() {
        m_imageMap = new HashMap<String, SFProjectImage>();
        m_metadata = new HashSet<Metadata>();
        m_isPreRender = false;
    }

    /**
     * The layer container uses the same origin-based rectangle as the page, so a full-bleed layer
     * covers the whole surface.
     */
    static final Position createBuilderDataContainer(float height, float width) {
        return createBuilderDataPosition(height, width);
    }

    /**
     * Sizes are in pixels at printRes, and the same width and height fill both the size attributes
     * and the viewBox of the SVG header.
     */
    static final PageDetails createBuilderDataPageDetails(int printRes, float height, float width) {
        PageDetails pgDetails = new PageDetails();
        pgDetails.setWidth(width);
        pgDetails.setHeight(height);
        pgDetails.setDpi(printRes);

        String svgHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?><!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.1//EN\" \"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd\">\n<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" version=\"1.1\" width=\"##LAYOUT_WIDTH_VALUE##\" height=\"##LAYOUT_HEIGHT_VALUE##\" viewBox=\"0 0 ##LAYOUT_WIDTH_VALUE## ##LAYOUT_HEIGHT_VALUE##\" xml:space=\"preserve\"><desc>Generator: Branetec, version 0.1 </desc>";
        // replaceAll treats its first argument as a regex; these placeholders contain no regex
        // metacharacters, so they match literally, and every occurrence is replaced.
        svgHeader = svgHeader.replaceAll("##LAYOUT_WIDTH_VALUE##", String.valueOf(width));
        svgHeader = svgHeader.replaceAll("##LAYOUT_HEIGHT_VALUE##", String.valueOf(height));
        pgDetails.setSvgHeader(svgHeader);
        return pgDetails;
    }

    /**
     * Values are strings: height 1800.0 and width 1200.0 give x "0", y "0", w "1200.0", h "1800.0"
     * and rot "0".
     */
    static final Position createBuilderDataPosition(float height, float width) {
        Position pos = new Position();
        // position for the container such as the
        // page
        pos.setX("0");
        pos.setY("0");
        pos.setW(String.valueOf(width));
        pos.setH(String.valueOf(height));
        pos.setRot("0");

        return pos;
    }

    public static final BuilderData createFullBleedBuilderData(SKUInfo sku, String categoryName,
            SFProjectImage image) {

        try {
            // Only for logging; a JSON failure is swallowed so it cannot stop the surface from
            // being built.
            sLogger.debug("SKU " + sku.toJSON().toString());
        } catch (JSONException e) {
            // ignore exception
        }
        SkuAttribute skuAttr = sku.getAttributes();
        int printRes = skuAttr.getPrintResolution();
        // Surface dimensions are multiplied by print resolution to get pixels: width 4 and height
        // 6 at 300 give 1200.0 by 1800.0.
        float surfHeight = skuAttr.getSurfaceHeight().getValue() * printRes;
        float surfWidth = skuAttr.getSurfaceWidth().getValue() * printRes;
        sLogger.debug("For print resolution " + printRes + " surfWidth is "
                + skuAttr.getSurfaceWidth().getValue() + " surfHeight is "
                + skuAttr.getSurfaceHeight().getValue() + " pix width is " + surfWidth
                + " pix height is " + surfHeight);

        BuilderData builderData = new BuilderData();
        List<LayerItem> layerList = new ArrayList<LayerItem>();
        // One layer per full-bleed surface; note the helpers take height before width.
        layerList.add(createFullLayerItem(categoryName, image, surfHeight, surfWidth));
        builderData.setLayeredItemsList(layerList);
        builderData.setPageDetails(createBuilderDataPageDetails(printRes, surfHeight, surfWidth));
        return builderData;
    }

    static final LayerItem createFullLayerItem(String categoryName, SFProjectImage image,
            float height, float width) {
        LayerItem layerItem = new LayerItem();
        int surfaceNumber = image.getSurfaceNumber();
        int imageId = image.getImageId();
        // The hi-res placeholder always uses image id 1, while the asset-id placeholder uses the
        // image's own id.
        String hiresHref = SFProjectUtils.makeHolderString(categoryName, surfaceNumber, 1,
                SFProjectUtils.ReplacementType.HIRES_URL);
        String assetIdVal = SFProjectUtils.makeHolderString(categoryName, surfaceNumber, imageId,
                SFProjectUtils.ReplacementType.ASSET_ID);

        // The content / datatype
        layerItem.setType("userPhoto");

        // The layout size data:
        layerItem.setContainer(createBuilderDataContainer(height, width));

        // Empty UX-rule and special-handling objects are set rather than left null.
        JSONObject uxRulesObj = new JSONObject();
        layerItem.setItemUXRules(uxRulesObj);

        // The placed image location
        // Note that this is identical to the page position.
        Position pos = createBuilderDataPosition(height, width);
        layerItem.setPhotoPosition(pos);

        JSONObject specialHandling = new JSONObject();
        layerItem.setSpecialHandling(specialHandling);

        // Template for a clip rectangle and an image; after the substitutions below both span from
        // 0,0 to width by height with rotation 0.
        String svgString = "<defs><clipPath id=\"img1\" clipPathUnits=\"userSpaceOnUse\"><rect x=\"##LAYOUT_X_VALUE##\" y=\"##LAYOUT_Y_VALUE##\" width=\"##LAYOUT_WIDTH_VALUE##\" height=\"##LAYOUT_HEIGHT_VALUE##\" rotation=\"##LAYOUT_ROTATION_VALUE##\" /></clipPath></defs><g><image x=\"##IMAGE_X_VALUE##\" y=\"##IMAGE_Y_VALUE##\" width=\"##IMAGE_WIDTH_VALUE##\"  height=\"##IMAGE_HEIGHT_VALUE##\" rotation=\"##IMAGE_ROTATION_VALUE##\" clip-path=\"url(#img1)\" xlink:href=\"##HIRES_SVG_HREF_VALUE##\" ></image></g>";
        svgString = svgString.replaceAll("##LAYOUT_X_VALUE##", String.valueOf(0));
        svgString = svgString.replaceAll("##LAYOUT_Y_VALUE##", String.valueOf(0));
        svgString = svgString.replaceAll("##LAYOUT_WIDTH_VALUE##", String.valueOf(width));
        svgString = svgString.replaceAll("##LAYOUT_HEIGHT_VALUE##", String.valueOf(height));
        svgString = svgString.replaceAll("##LAYOUT_ROTATION_VALUE##", String.valueOf(0));
        svgString = svgString.replaceAll("##IMAGE_X_VALUE##", String.valueOf(0));
        svgString = svgString.replaceAll("##IMAGE_Y_VALUE##", String.valueOf(0));
        svgString = svgString.replaceAll("##IMAGE_WIDTH_VALUE##", String.valueOf(width));
        svgString = svgString.replaceAll("##IMAGE_HEIGHT_VALUE##", String.valueOf(height));
        svgString = svgString.replaceAll("##IMAGE_ROTATION_VALUE##", String.valueOf(0));

        // Built from the active session's renderer endpoint before the source type is checked, so
        // an active session is needed for every image.
        String hiresSVGHref = CUserAssetUtils.makeHiresUrl(CSessionManager.getActiveSession().
                getAssetRendererEndpoint(), image.getAssetReference());

        // Branetec images get a concrete URL and asset id; other images get placeholder strings
        // keyed by category and surface number.
        if (CAssetManager.AssetSourceType.BRANETEC == image.getAssetSourceType()) {
            svgString = svgString.replaceAll("##HIRES_SVG_HREF_VALUE##", hiresSVGHref);
            layerItem.setUserAssetId(String.valueOf(image.getAssetId()));
        } else {
            // Client image - use builder replacement variables.
            svgString = svgString.replaceAll("##HIRES_SVG_HREF_VALUE##", hiresHref);
            // The asset id is the placeholder keyed by category name, surface number and image id.
            layerItem.setUserAssetId(assetIdVal);
        }
        layerItem.setHighResSVG(svgString);

        return layerItem;
    }

    /**
     * Instantiate a new CProjectSurface instance holding data necessary to build a full
     * bleed surface.
     *
     * @param sku the full sku
     * @param categoryName the category name
     * @param image the desired Image
     * @return the new surface
     */
    public static final CProjectSurface newFullBleedSurface(SKUInfo sku, String categoryName,
            SFProjectImage image) {
        CProjectSurface result = new CProjectSurface();
        // Client-rendered images make the surface pre-rendered, in which case buildSurface does
        // not use the builder data created here, though it is still built.
        result.setImage(DEFAULT_IMAGE_ID, image)
                .setPreRender(image.getRenderingType() == SFProjectImage.RenderingType.CLIENT)
                .setBuilderData(createFullBleedBuilderData(sku, categoryName, image));
        // Quantity and surface number are copied from the image, as set in asFullBleedSurface.
        result.setSurfaceQuantity(image.getQuantity());
        result.setSurfaceNumber(image.getSurfaceNumber());
        return result;
    }

    private CProjectSurface setImage(String imageId, SFProjectImage image) {
        // A second image with the same id replaces the first.
        m_imageMap.put(imageId, image);
        return this;
    }

    public BuilderData getBuilderData() {
        return m_builderData;
    }

    public Map<String, SFProjectImage> getImageMap() {
        // Callers get a read-only view, so images are added only through setImage.
        return Collections.unmodifiableMap(m_imageMap);
    }

    public int getQuantity() {
        return m_quantity;
    }

    public Set<Metadata> getSurfaceMetadata() {
        return Collections.unmodifiableSet(m_metadata);
    }

    public int getSurfaceNumber() {
        return m_surfaceNumber;
    }

    public boolean isPreRender() {
        return m_isPreRender;
    }

    /**
     * Sets the builder data.
     *
     * @param builderData the builder data
     * @return this surface
     */
    public CProjectSurface setBuilderData(BuilderData builderData) {
        m_builderData = builderData;
        return this;
    }

    public CProjectSurface setPreRender(boolean isPreRender) {
        m_isPreRender = isPreRender;
        return this;
    }

    public CProjectSurface setSurfaceMetadata(String key, Metadata metadata) {
        // Added to a set, so metadata equal to an existing entry is kept once.
        m_metadata.add(metadata);
        return this;
    }

    public CProjectSurface setSurfaceNumber(int surfaceNumber) {
        m_surfaceNumber = surfaceNumber;
        return this;
    }

    public CProjectSurface setSurfaceQuantity(int quantity) {
        m_quantity = quantity;
        return this;
    }

}
