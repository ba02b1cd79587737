package com.branetec.mobile.builder.util;

import com.google.gson.Gson;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.common.SurfaceManagerException;
import com.branetec.mobile.checkout.datamodel.project.Container;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.UserData;
import com.branetec.mobile.checkout.util.CProjectUtil;

/**
 * Project converter for gifts made of a single surface.
 */
public class GiftsProjectConverter extends ProjectConverter {

    /**
     * Gifts add no upsell metadata; this override leaves the project unchanged.
     */
    @Override
    protected void addUpsellMetadata(Project project, SKUInfo newSkuInfo) {
    }

    /**
     * Converts only the first surface of the first category to the new SKU, then sets the project
     * orientation from that surface's resized page size.
     */
    @Override
    protected void adjustSurfacesIfNeeded(Project project, SKUInfo newSKUInfo, SKUInfo targetSKUInfo)
            throws SurfaceManagerException {

        // A missing or empty category or surface list throws instead of converting nothing.
        if (project.getSurfaceCategories() == null ||
                project.getSurfaceCategories().size() == 0 ||
                project.getSurfaceCategories().get(0) == null ||
                project.getSurfaceCategories().get(0).getSurfaces() == null ||
                project.getSurfaceCategories().get(0).getSurfaces().size() == 0)
            throw new SurfaceManagerException("invalid surface to convert");

        // Any further surfaces or categories are left untouched.
        final Surface v1Surface = project.getSurfaceCategories().get(0).getSurfaces().get(0);

        if (BuilderUtils.isFullPhotoSurface(v1Surface)) {
            // conversion process for full page photo surface
            convertFullPhotoSurfaceToNewSku(v1Surface, newSKUInfo);
        } else {
            // conversion process needed for surface with other layouts
            convertSurfaceWithLayoutToNewSku(v1Surface, newSKUInfo, targetSKUInfo);
        }

        // update orientation of metadata based on if the converted surface is portrait, landscape or square
        if (isSurfaceLandscape(v1Surface)) {
            // Runs after the resize, so the orientation reflects the new page size; a square
            // surface only stays "square" when its new size is square.
            ProjectUtil.updateMetadataOrientation(project, "landscape");
        } else {
            ProjectUtil.updateMetadataOrientation(project,
                    (isSurfaceSquare(v1Surface)) ? "square" : "portrait");
        }
    }

    ////// conversion process for surfaces with full page photo layout //////
    /**
     * Resizes a full page photo surface to the size of the new SKU, keeping the orientation of the surface.
     */
    public void convertFullPhotoSurfaceToNewSku(Surface v1Surface, SKUInfo newSKUInfo) {

        // Width is always the SKU's longer side; for example, both 3000x2000 and 2000x3000 give
        // width 3000 and height 2000.
        long width;
        long height;
        if (newSKUInfo.getAttributes().getSurfaceWidthPixels().floatValue() > newSKUInfo.getAttributes()
                .getSurfaceHeightPixels().floatValue()) {
            width = newSKUInfo.getAttributes().getSurfaceWidthPixels().longValue();
            height = newSKUInfo.getAttributes().getSurfaceHeightPixels().longValue();
        } else {
            width = newSKUInfo.getAttributes().getSurfaceHeightPixels().longValue();
            height = newSKUInfo.getAttributes().getSurfaceWidthPixels().longValue();
        }
        // May be null; the background is resized only when it exists.
        LayerItem backgroundLayerItem = BuilderUtils
                .getLayerOfTypeFromSurface(v1Surface, "SolidColor");

        // keep the orientation of the current surface
        if (!isSurfaceLandscape(v1Surface)) {
            long swap = width;
            width = height;
            height = swap;
        }

        // get a copy of the photo item content layer item
        LayerItem frontPhotoLayerItem = BuilderUtils.getFirstActiveFullPhotoLayer(v1Surface);

        // make sure we set the rotation to 0
        frontPhotoLayerItem.getContent().getUserData().setRotation(0L);
        // The Gson round trip makes a separate copy that keeps the old container size; it must
        // happen before the container is resized so the photo data can be transferred from the old
        // geometry.
        LayerItem frontPhotoLayerItemCopy = LayerItem.objectFromData(new Gson().toJson(frontPhotoLayerItem));

        // resize the surface to the new sku size
        v1Surface.getSurfaceData().getPageDetails().setWidth(width);
        v1Surface.getSurfaceData().getPageDetails().setHeight(height);

        // update DPI and minimum DPI
        v1Surface.getSurfaceData().getPageDetails().setDpi(newSKUInfo.getAttributes().getPrintResolution());
        v1Surface.getSurfaceData().getPageDetails().setMinDpi(newSKUInfo.getAttributes().getMinimumResolution());

        // update the photo layer item to the new sku size
        if (frontPhotoLayerItem != null) {
            frontPhotoLayerItem.getContainer().setWidth(width);
            frontPhotoLayerItem.getContainer().setHeight(height);
        }

        // update background to the new sku size
        if (backgroundLayerItem != null) {
            backgroundLayerItem.getContainer().setWidth(width);
            backgroundLayerItem.getContainer().setHeight(height);
        }

        // transfer the photo data from the copy to the updated layer item
        BuilderUtils.transferPhotoDataInLayerItem(frontPhotoLayerItemCopy, frontPhotoLayerItem);
    }


    /**
     * Resizes a surface with a layout to the size of the new SKU and scales its items
     * from the current content area to the new one.
     *
     * @param v1Surface     surface to convert
     * @param newSKUInfo    SKU to convert to
     * @param targetSKUInfo SKU whose bleeds and wraps define the content area of the current surface
     */
    public void convertSurfaceWithLayoutToNewSku(Surface v1Surface, SKUInfo newSKUInfo, SKUInfo targetSKUInfo) {
        // Starts as the SKU's own orientation and is swapped below if the surface's orientation
        // differs.
        long width = newSKUInfo.getAttributes().getSurfaceWidthPixels().longValue();
        long height = newSKUInfo.getAttributes().getSurfaceHeightPixels().longValue();

        // get new sku bleeds and wraps
        final float bleedLeftVal = (newSKUInfo.getAttributes().getBleedLeft() != null) ? newSKUInfo.getAttributes()
                .getBleedLeft().getValue().floatValue() : 0f;
        final float bleedRightVal = (newSKUInfo.getAttributes().getBleedRight() != null) ? newSKUInfo.getAttributes()
                .getBleedRight().getValue().floatValue() : 0f;
        final float bleedTopVal = (newSKUInfo.getAttributes().getBleedTop() != null) ? newSKUInfo.getAttributes()
                .getBleedTop().getValue().floatValue() : 0f;
        final float bleedBottomVal = (newSKUInfo.getAttributes().getBleedBottom() != null) ? newSKUInfo.getAttributes()
                .getBleedBottom().getValue().floatValue() : 0f;
        final float wrapLeftVal = (newSKUInfo.getAttributes().getWrapLeft() != null) ? newSKUInfo.getAttributes()
                .getWrapLeft().getValue().floatValue() : 0f;
        final float wrapRightVal = (newSKUInfo.getAttributes().getWrapRight() != null) ? newSKUInfo.getAttributes()
                .getWrapRight().getValue().floatValue() : 0f;
        final float wrapTopVal = (newSKUInfo.getAttributes().getWrapTop() != null) ? newSKUInfo.getAttributes()
                .getWrapTop().getValue().floatValue() : 0f;
        final float wrapBottomVal = (newSKUInfo.getAttributes().getWrapBottom() != null) ? newSKUInfo.getAttributes()
                .getWrapBottom().getValue().floatValue() : 0f;
        // Wrap plus bleed per edge, converted to pixels with the print resolution; for example,
        // wrap 0.5 plus bleed 0.125 at 300 gives round(187.5) = 188 px.
        final float leftSpace = wrapLeftVal + bleedLeftVal;
        final float rightSpace = wrapRightVal + bleedRightVal;
        final float topSpace = wrapTopVal + bleedTopVal;
        final float bottomSpace = wrapBottomVal + bleedBottomVal;
        long sLeftInPx = Math.round(leftSpace * newSKUInfo.getAttributes().getPrintResolution().intValue());
        long sRightInPx = Math.round(rightSpace * newSKUInfo.getAttributes().getPrintResolution().intValue());
        long sTopInPx = Math.round(topSpace * newSKUInfo.getAttributes().getPrintResolution().intValue());
        long sBottomInPx = Math.round(bottomSpace * newSKUInfo.getAttributes().getPrintResolution().intValue());

        //depending on orientation change width, height and the space around the content
        if (!(isSkuSquare(newSKUInfo) || isSurfaceSquare(v1Surface)) &&
                ((isSkuLandscape(newSKUInfo) && !isSurfaceLandscape(v1Surface)) ||
                        (!isSkuLandscape(newSKUInfo) && isSurfaceLandscape(v1Surface)))) {
            width = newSKUInfo.getAttributes().getSurfaceHeightPixels().longValue();
            height = newSKUInfo.getAttributes().getSurfaceWidthPixels().longValue();
            sLeftInPx = Math.round(topSpace * newSKUInfo.getAttributes().getPrintResolution().intValue());
            sRightInPx = Math.round(bottomSpace * newSKUInfo.getAttributes().getPrintResolution().intValue());
            sTopInPx = Math.round(leftSpace * newSKUInfo.getAttributes().getPrintResolution().intValue());
            sBottomInPx = Math.round(rightSpace * newSKUInfo.getAttributes().getPrintResolution().intValue());
        }

        // content area of the new surface
        final long contentWidth = width - sLeftInPx - sRightInPx;
        final long contentHeight = height - sTopInPx - sBottomInPx;

        // content area of the current surface, based on the target sku bleeds and wraps
        final float oldDesignHeight = v1Surface.getSurfaceData().getPageDetails().getHeight();
        final float oldDesignWidth = v1Surface.getSurfaceData().getPageDetails().getWidth();
        final float tBleedLeftVal = (targetSKUInfo.getAttributes().getBleedLeft() != null) ? targetSKUInfo
                .getAttributes().getBleedLeft().getValue().floatValue() : 0f;
        final float tBleedRightVal = (targetSKUInfo.getAttributes().getBleedRight() != null) ? targetSKUInfo
                .getAttributes().getBleedRight().getValue().floatValue() : 0f;
        final float tBleedTopVal = (targetSKUInfo.getAttributes().getBleedTop() != null) ? targetSKUInfo
                .getAttributes().getBleedTop().getValue().floatValue() : 0f;
        final float tBleedBottomVal = (targetSKUInfo.getAttributes().getBleedBottom() != null) ? targetSKUInfo
                .getAttributes().getBleedBottom().getValue().floatValue() : 0f;
        final float tWrapLeftVal = (targetSKUInfo.getAttributes().getWrapLeft() != null) ? targetSKUInfo
                .getAttributes().getWrapLeft().getValue().floatValue() : 0f;
        final float tWrapRightVal = (targetSKUInfo.getAttributes().getWrapRight() != null) ? targetSKUInfo
                .getAttributes().getWrapRight().getValue().floatValue() : 0f;
        final float tWrapTopVal = (targetSKUInfo.getAttributes().getWrapTop() != null) ? targetSKUInfo
                .getAttributes().getWrapTop().getValue().floatValue() : 0f;
        final float tWrapBottomVal = (targetSKUInfo.getAttributes().getWrapBottom() != null) ? targetSKUInfo
                .getAttributes().getWrapBottom().getValue().floatValue() : 0f;
        // The margins of the current design use the target SKU's own print resolution, not the new
        // one.
        final int tLeftInPx = Math.round((tWrapLeftVal + tBleedLeftVal) * targetSKUInfo.getAttributes()
                .getPrintResolution().intValue());
        final int tRightInPx = Math.round((tWrapRightVal + tBleedRightVal) * targetSKUInfo.getAttributes()
                .getPrintResolution().intValue());
        final int tTopInPx = Math.round((tWrapTopVal + tBleedTopVal) * targetSKUInfo.getAttributes()
                .getPrintResolution().intValue());
        final int tBottomInPx = Math.round((tWrapBottomVal + tBleedBottomVal) * targetSKUInfo.getAttributes()
                .getPrintResolution().intValue());
        final long oldDesignContentWidth = Math.round(oldDesignWidth - tLeftInPx - tRightInPx);
        final long oldDesignContentHeight = Math.round(oldDesignHeight - tTopInPx - tBottomInPx);

        // scale the old content area onto the new one
        final float horizontalScaleFactor = (float) contentWidth / oldDesignContentWidth;
        final float verticalScaleFactor = (float) contentHeight / oldDesignContentHeight;

        // offset moving the old content origin onto the new content origin
        final float designHorizontalOffset = sLeftInPx - tLeftInPx * horizontalScaleFactor;
        final float designVerticalOffset = sTopInPx - tTopInPx * verticalScaleFactor;

        for (LayerItem layerItem : v1Surface.getSurfaceData().getLayeredItems()) {
            final Container container = layerItem.getContainer();
            // The background covers the whole surface, bleed and wrap included, so it takes the
            // full size instead of being scaled.
            if (layerItem.getType().equals("background")) {
                // update the container for the background
                container.setWidth(width);
                container.setHeight(height);

                // get user data for the design background and update it
                if (layerItem.getContent() != null && layerItem.getContent().getContentType()
                        .equals("DesignBackground")) {
                    // Design background user data
                    final UserData userData = layerItem.getContent().getUserData();
                    // Here x and y hold the design's width and height, not a position.
                    long x = userData.getWidth();
                    long y = userData.getHeight();

                    // define the scale factor for the design so that the background would fill in the whole surface
                    final float horizontalDesignScaleFactor = container.getWidth() / (float) x;
                    final float verticalDesignScaleFactor = container.getHeight() / (float) y;
                    // The larger factor makes the design cover the container, overflowing on one
                    // axis. For example, a 1000x1000 design in 2000x3000 scales by 3 to 3000x3000.
                    final float designScaleFactor = Math.max(horizontalDesignScaleFactor, verticalDesignScaleFactor);

                    // obtain dimensions for scaled design
                    final float designContentWidth = x * designScaleFactor;
                    final float designContentHeight = y * designScaleFactor;

                    // define the offset for the scaled design
                    final float designHorizontalOffsetCoord = (container.getWidth() - designContentWidth) / 2;
                    final float designVerticalOffsetCoord = (container.getHeight() - designContentHeight) / 2;

                    // The long casts truncate toward zero.
                    long designReposX = (long) designHorizontalOffsetCoord;
                    long designReposY = (long) designVerticalOffsetCoord;
                    userData.setX(designReposX);
                    userData.setY(designReposY);
                    userData.setWidth((long) designContentWidth);
                    userData.setHeight((long) designContentHeight);
                }

            } else {
                // update the layer container x, y, width and height

                // update user data rotation
                if (layerItem.getType().equals("photo")) {
                    // ensure photo has rotation set to 0.0 when converting
                    layerItem.getContent().getUserData().setRotation(0L);

                } else if (!layerItem.getType().equals("text")) {
                    // any vector or sticker
                    UserData userData = layerItem.getContent().getUserData();
                    // These values must be non-null, since unboxing a null throws a
                    // NullPointerException.
                    Long x = userData.getX();
                    Long y = userData.getY();
                    Long w = userData.getWidth();
                    Long h = userData.getHeight();
                    userData.setX((long) (x * horizontalScaleFactor + designHorizontalOffset));
                    userData.setY((long) (y * verticalScaleFactor + designVerticalOffset));
                    userData.setWidth((long) (w * horizontalScaleFactor));
                    userData.setHeight((long) (h * verticalScaleFactor));
                }

                // The copy is taken after the user data changes but before the container is
                // scaled, so it holds the old container geometry for the transfer.
                final LayerItem layerItemCopy = LayerItem.objectFromData(new Gson().toJson(layerItem));
                // Casts truncate toward zero, so edges can shift by up to one pixel.
                container.setX((long) (container.getX() * horizontalScaleFactor + designHorizontalOffset));
                container.setY((long) (container.getY() * verticalScaleFactor + designVerticalOffset));
                container.setWidth((long) (container.getWidth() * horizontalScaleFactor));
                container.setHeight((long) (container.getHeight() * verticalScaleFactor));

                // transfer the photo data from the copy to the updated layer item
                BuilderUtils.transferPhotoDataInLayerItem(layerItemCopy, layerItem);
            }
        }


        // resize the surface to the new sku size
        v1Surface.getSurfaceData().getPageDetails().setHeight(height);
        v1Surface.getSurfaceData().getPageDetails().setWidth(width);

        // update DPI and minimum DPI
        v1Surface.getSurfaceData().getPageDetails().setDpi(newSKUInfo.getAttributes().getPrintResolution());
        v1Surface.getSurfaceData().getPageDetails().setMinDpi(newSKUInfo.getAttributes().getMinimumResolution());

        // remove the layout id on the surface if its there
        Metadata layoutIdMetaData = CProjectUtil.findMetadataByName2(v1Surface.getSurfaceMetadata(),
                "layoutId");
        // Nothing is removed when the surface has no layoutId metadata.
        if (layoutIdMetaData != null) {
            v1Surface.getSurfaceMetadata().remove(layoutIdMetaData);
        }
    }

    /**
     * A square SKU is not landscape.
     */
    public boolean isSkuLandscape(SKUInfo newSKUInfo) {
        return newSKUInfo.getAttributes().getSurfaceWidthPixels() > newSKUInfo.getAttributes()
                .getSurfaceHeightPixels();
    }

    /**
     * Compares truncated long values, so sizes that differ only by a fraction count as square.
     */
    public boolean isSkuSquare(SKUInfo newSKUInfo) {
        return newSKUInfo.getAttributes().getSurfaceHeightPixels().longValue() == newSKUInfo.getAttributes()
                .getSurfaceWidthPixels().longValue();
    }

    /**
     * A square surface is neither landscape nor portrait here; callers treat it as portrait unless
     * they test for square first.
     */
    public boolean isSurfaceLandscape(Surface v1Surface) {
        return v1Surface.getSurfaceData().getPageDetails().getWidth() > v1Surface.getSurfaceData().getPageDetails()
                .getHeight();
    }

    public boolean isSurfaceSquare(Surface v1Surface) {
        return v1Surface.getSurfaceData().getPageDetails().getWidth() == v1Surface.getSurfaceData().getPageDetails()
                .getHeight();
    }
}
