/*
 * Resizes the first surface of a gift project from one SKU's pixel size to another's and then
 * records the new orientation in the project metadata. adjustSurfacesIfNeeded checks the surface,
 * then sends it down one of two paths. A full-photo surface gets its page, photo and solid-colour
 * containers set to the target size. A layout surface gets every item scaled and shifted so the
 * source printable area (page minus wrap and bleed on each edge) lands on the target printable
 * area. Orientation is read from the page details, so the metadata written at the end reflects the
 * converted size.
 */
package com.branetec.mobile.library.builder.util;

import com.google.gson.Gson;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.common.SurfaceManagerException;
import com.branetec.mobile.library.checkout.datamodel.project.Container;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.UserData;
import com.branetec.mobile.library.checkout.util.CProjectUtil;

/**
 * Clarifications on sku sizes:
 * <p/>
 * 'Landscape' means that the sku width larger than the sku height.
 * 'Portrait' means that the sku height larger than the sku width.
 * 'Square' means that the sku width equals sku height.
 * <p/>
 * Relevant SkuInfo attributes: -getSurfaceHeightPixels -getSurfaceWidthPixels -getBleedLeft -getBleedTop
 * -getBleedRight -getBleedBottom -getWrapLeft -getWrapTop -getWrapRight -getWrapBottom
 */
public class GiftsProjectConverter extends ProjectConverter {

	/**
	 * Gift projects get no upsell metadata, so the project is left unchanged.
	 */
	@Override
	protected void addUpsellMetadata(Project project, SKUInfo toSKUInfo) {
		// No Upsell in Gifts
	}

	@Override
	protected void adjustSurfacesIfNeeded(Project project, SKUInfo toSKUInfo, SKUInfo fromSKUInfo)
			throws SurfaceManagerException {

		// Only the first surface of the first category is converted; if the categories or that
		// category's surfaces are null or empty, a SurfaceManagerException is thrown and nothing
		// is changed.
		if (project.getSurfaceCategories() == null || project.getSurfaceCategories().size() == 0
				|| project.getSurfaceCategories().get(0) == null
				|| project.getSurfaceCategories().get(0).getSurfaces() == null
				|| project.getSurfaceCategories().get(0).getSurfaces().size() == 0) {
			throw new SurfaceManagerException("invalid surface to convert");
		} else {
			Surface surface = project.getSurfaceCategories().get(0).getSurfaces().get(0);

			/*
			 * We have either full photos (a single layerItem of type 'photo', or precanned layouts with multiple etc.
			 */
			if (BuilderUtils.isFullPhotoSurface(surface)) {
				convertFullPhotoSurfaceToNewSku(surface, toSKUInfo);
			} else {
				convertSurfaceWithLayoutToNewSku(surface, toSKUInfo, fromSKUInfo);
			}

			// This runs after the conversion, so the orientation comes from the new page size.
			// Moving it above the conversion would record the old orientation.
			if (isSurfaceLandscape(surface)) {
				ProjectUtil.updateMetadataOrientation(project, "landscape");
			} else {
				ProjectUtil.updateMetadataOrientation(project, isSurfaceSquare(surface) ? "square" : "portrait");
			}
		}
	}

	// Change surface SKU in the case of fullPhoto SKU-
	// The new page size follows the orientation of the current surface:
	// width and height are swapped when the surface is not landscape.
	public void convertFullPhotoSurfaceToNewSku(Surface surface, SKUInfo toSkuInfo) {

		// The target size is first set with the long side as width. The swap below then puts the
		// long side in height unless the surface is landscape. For example, a 2000x3000 SKU
		// becomes 3000x2000 here and goes back to 2000x3000 for a portrait or square surface. The
		// page therefore keeps the surface's current orientation.
		long toSkuWidthInPixel = 0, toSkuHeightInPixel = 0;
		if (isSkuLandscape(toSkuInfo)) {
			toSkuWidthInPixel = toSkuInfo.getAttributes().getSurfaceWidthPixels().longValue();
			toSkuHeightInPixel = toSkuInfo.getAttributes().getSurfaceHeightPixels().longValue();
		} else {
			toSkuWidthInPixel = toSkuInfo.getAttributes().getSurfaceHeightPixels().longValue();
			toSkuHeightInPixel = toSkuInfo.getAttributes().getSurfaceWidthPixels().longValue();
		}

		// A surface may have no SolidColor layer, in which case this is null and only the photo
		// container is resized.
		LayerItem solidColorLayerItemFromSurface = BuilderUtils
			.getLayerOfTypeFromSurface(surface, "SolidColor");

		if (!isSurfaceLandscape(surface)) {
			long swap = toSkuWidthInPixel;
			toSkuWidthInPixel = toSkuHeightInPixel;
			toSkuHeightInPixel = swap;
		}

		// The result is used without a null check, so this relies on the caller having confirmed a
		// full-photo surface.
		LayerItem photoLayerItemFromSurface = BuilderUtils.getFirstActiveFullPhotoLayer(surface);
		// rotate the photo back to 0
		photoLayerItemFromSurface.getContent().getUserData().setRotation(0L);
		// create a clone of the photoLayerItemFromSurface
		Gson gson = new Gson();
		// The Gson round-trip makes a separate copy, taken after the rotation reset but before any
		// container is resized.
		LayerItem methodScopePhotoLayerItem = LayerItem.objectFromData(gson.toJson(photoLayerItemFromSurface));

		// The page takes the target size in the surface's orientation, and the target SKU's print
		// and minimum resolution.
		surface.getSurfaceData().getPageDetails().setWidth(toSkuWidthInPixel);
		surface.getSurfaceData().getPageDetails().setHeight(toSkuHeightInPixel);
		surface.getSurfaceData().getPageDetails().setDpi(toSkuInfo.getAttributes().getPrintResolution());
		surface.getSurfaceData().getPageDetails().setMinDpi(toSkuInfo.getAttributes().getMinimumResolution());

		photoLayerItemFromSurface.getContainer().setWidth(toSkuWidthInPixel);
		photoLayerItemFromSurface.getContainer().setHeight(toSkuHeightInPixel);
		if (solidColorLayerItemFromSurface != null) {
			solidColorLayerItemFromSurface.getContainer().setWidth(toSkuWidthInPixel);
			solidColorLayerItemFromSurface.getContainer().setHeight(toSkuHeightInPixel);
		}

		// The snapshot holds the pre-resize values and the live item holds the new container size;
		// both are passed so the photo data can be carried onto the resized container.
		BuilderUtils.transferPhotoDataInLayerItem(methodScopePhotoLayerItem, photoLayerItemFromSurface);

	}

	/**
	 * Maps every item from the source printable area onto the target printable area. The source
	 * page size comes from the surface itself, and the source margins come from fromSkuInfo. The
	 * page details are overwritten only after all items have been transformed.
	 */
	public void convertSurfaceWithLayoutToNewSku(Surface surface, SKUInfo toSkuInfo, SKUInfo fromSkuInfo) {

		long toSkuSurfaceWidthPixels, toSkuSurfaceHeightPixels, toSkuPrintablePixelsLeft, toSkuPrintablePixelsRight,
				toSkuPrintablePixelsTop, toSkuPrintablePixelsBottom;

		// The target size starts in the SKU's own orientation and is swapped below only if the
		// surface orientation differs.
		toSkuSurfaceWidthPixels = toSkuInfo.getAttributes().getSurfaceWidthPixels().longValue();
		toSkuSurfaceHeightPixels = toSkuInfo.getAttributes().getSurfaceHeightPixels().longValue();
		// A missing bleed or wrap attribute counts as zero inches for that edge.
		float bleedLeft = (toSkuInfo.getAttributes().getBleedLeft() != null) ? toSkuInfo.getAttributes().getBleedLeft()
			.getValue().floatValue() : 0.0f;
		float bleedRight = (toSkuInfo.getAttributes().getBleedRight() != null) ? toSkuInfo.getAttributes()
			.getBleedRight().getValue().floatValue() : 0.0f;
		float bleedTop = (toSkuInfo.getAttributes().getBleedTop() != null) ? toSkuInfo.getAttributes().getBleedTop()
			.getValue().floatValue() : 0.0f;
		float bleedBottom = (toSkuInfo.getAttributes().getBleedBottom() != null) ? toSkuInfo.getAttributes()
			.getBleedBottom().getValue().floatValue() : 0.0f;

		float wrapLeft = (toSkuInfo.getAttributes().getWrapLeft() != null) ? toSkuInfo.getAttributes().getWrapLeft()
			.getValue().floatValue() : 0.0f;
		float wrapRight = (toSkuInfo.getAttributes().getWrapRight() != null) ? toSkuInfo.getAttributes().getWrapRight()
			.getValue().floatValue() : 0.0f;
		float wrapTop = (toSkuInfo.getAttributes().getWrapTop() != null) ? toSkuInfo.getAttributes().getWrapTop()
			.getValue().floatValue() : 0.0f;
		float wrapBottom = (toSkuInfo.getAttributes().getWrapBottom() != null) ? toSkuInfo.getAttributes()
			.getWrapBottom().getValue().floatValue() : 0.0f;

		// Calculate printable pixels for each edge on the SKU. These are specified
		// in the sku attributes and are different for each sku.
		// We do this by wrapWidthInches + bleedWidthInches, then multiply by resolution.
		toSkuPrintablePixelsLeft = Math
			.round((wrapLeft + bleedLeft) * toSkuInfo.getAttributes().getPrintResolution().intValue());
		// Each margin is rounded to whole pixels. For example, 0.5 inch wrap plus 0.125 inch bleed
		// at 300 dpi is 187.5, which rounds to 188.
		toSkuPrintablePixelsRight = Math
			.round((wrapRight + bleedRight) * toSkuInfo.getAttributes().getPrintResolution().intValue());
		toSkuPrintablePixelsTop = Math
			.round((wrapTop + bleedTop) * toSkuInfo.getAttributes().getPrintResolution().intValue());
		toSkuPrintablePixelsBottom = Math
			.round((wrapBottom + bleedBottom) * toSkuInfo.getAttributes().getPrintResolution().intValue());

		// Rotation applies only when neither the SKU nor the surface is square and their
		// orientations differ. The target dimensions then swap, and the margins turn with the
		// page: top becomes left, bottom becomes right, left becomes top, right becomes bottom.
		if (!isSkuSquare(toSkuInfo) && !isSurfaceSquare(surface)
				&& ((isSkuLandscape(toSkuInfo) && !isSurfaceLandscape(surface)) || (!isSkuLandscape(toSkuInfo) && isSurfaceLandscape(surface)))) {

			/* Rotate to Sku */
			toSkuSurfaceWidthPixels = toSkuInfo.getAttributes().getSurfaceHeightPixels().longValue();
			toSkuSurfaceHeightPixels = toSkuInfo.getAttributes().getSurfaceWidthPixels().longValue();

			toSkuPrintablePixelsLeft = Math
				.round((wrapTop + bleedTop) * toSkuInfo.getAttributes().getPrintResolution().intValue());
			toSkuPrintablePixelsRight = Math
				.round((wrapBottom + bleedBottom) * toSkuInfo.getAttributes().getPrintResolution().intValue());
			toSkuPrintablePixelsTop = Math.round((wrapLeft + bleedLeft) * toSkuInfo
				.getAttributes().getPrintResolution().intValue());
			toSkuPrintablePixelsBottom = Math.round((wrapRight + bleedRight) * toSkuInfo
				.getAttributes().getPrintResolution().intValue());
		}

		// The printable size is the surface size minus both margins. For example, 3000 minus 188
		// minus 188 gives a printable width of 2624.
		long toSkuPrintableWidthPixels = toSkuSurfaceWidthPixels - toSkuPrintablePixelsLeft
				- toSkuPrintablePixelsRight;
		long toSkuPrintableHeightPixels = toSkuSurfaceHeightPixels - toSkuPrintablePixelsTop
				- toSkuPrintablePixelsBottom;

		// The source page size is read before the page details are overwritten at the end. The
		// source margins use the from-SKU's own edges and are never swapped.
		float fromSkuSurfaceHeightPixels, fromSkuSurfaceWidthPixels, fromSkuPrintablePixelsLeft, fromSkuPrintablePixelsRight,
				fromSkuPrintablePixelsTop, fromSkuPrintablePixelsBottom;

		// Surfaces bleed data might not be precise, the page details given are perfect
		fromSkuSurfaceHeightPixels = surface.getSurfaceData().getPageDetails().getHeight();
		fromSkuSurfaceWidthPixels = surface.getSurfaceData().getPageDetails().getWidth();

		bleedLeft = (fromSkuInfo.getAttributes().getBleedLeft() != null) ? fromSkuInfo.getAttributes().getBleedLeft()
			.getValue().floatValue() : 0.0f;
		bleedRight = (fromSkuInfo.getAttributes().getBleedRight() != null) ? fromSkuInfo.getAttributes()
			.getBleedRight().getValue().floatValue() : 0.0f;
		bleedTop = (fromSkuInfo.getAttributes().getBleedTop() != null) ? fromSkuInfo.getAttributes().getBleedTop()
			.getValue().floatValue() : 0.0f;
		bleedBottom = (fromSkuInfo.getAttributes().getBleedBottom() != null) ? fromSkuInfo.getAttributes()
			.getBleedBottom().getValue().floatValue() : 0.0f;

		wrapLeft = (fromSkuInfo.getAttributes().getWrapLeft() != null) ? fromSkuInfo.getAttributes().getWrapLeft()
			.getValue().floatValue() : 0.0f;
		wrapRight = (fromSkuInfo.getAttributes().getWrapRight() != null) ? fromSkuInfo.getAttributes().getWrapRight()
			.getValue().floatValue() : 0.0f;
		wrapTop = (fromSkuInfo.getAttributes().getWrapTop() != null) ? fromSkuInfo.getAttributes().getWrapTop()
			.getValue().floatValue() : 0.0f;
		wrapBottom = (fromSkuInfo.getAttributes().getWrapBottom() != null) ? fromSkuInfo.getAttributes()
			.getWrapBottom().getValue().floatValue() : 0.0f;

		// Calculate printable pixels for each edge on the SKU. These are specified
		// in the sku attributes and are different for each sku.
		// We do this by wrapWidthInches + bleedWidthInches, then multiply by resolution.
		fromSkuPrintablePixelsLeft = Math.round((wrapLeft + bleedLeft)
				* fromSkuInfo.getAttributes().getPrintResolution().intValue());
		fromSkuPrintablePixelsRight = Math.round((wrapRight + bleedRight)
				* fromSkuInfo.getAttributes().getPrintResolution().intValue());
		fromSkuPrintablePixelsTop = Math.round((wrapTop + bleedTop)
				* fromSkuInfo.getAttributes().getPrintResolution().intValue());
		fromSkuPrintablePixelsBottom = Math.round((wrapBottom + bleedBottom)
				* fromSkuInfo.getAttributes().getPrintResolution().intValue());

		// Both source printable sizes are rounded to whole pixels before they are used as divisors
		// for the scales.
		long fromSkuPrintableWithPixels = Math.round(fromSkuSurfaceWidthPixels
				- fromSkuPrintablePixelsLeft - fromSkuPrintablePixelsRight);
		long fromSkuPrintableHeightPixels = Math.round(fromSkuSurfaceHeightPixels
				- fromSkuPrintablePixelsTop - fromSkuPrintablePixelsBottom);

		// Each scale is the target printable size over the source printable size. For example,
		// 2624 / 2000 gives 1.312.
		float horizontalScale = (float) toSkuPrintableWidthPixels / fromSkuPrintableWithPixels;
		float verticalScale = (float) toSkuPrintableHeightPixels / fromSkuPrintableHeightPixels;

		// Each offset makes x * scale + offset send the source left margin onto the target left
		// margin. For example, with fromLeft 150, scale 1.312 and toLeft 188, the offset is 188 -
		// 196.8 = -8.8, and x = 150 maps to 188.
		float horizontalOffset = toSkuPrintablePixelsLeft - (fromSkuPrintablePixelsLeft * horizontalScale);
		float verticalOffset = toSkuPrintablePixelsTop - (fromSkuPrintablePixelsTop * verticalScale);

		// Transform the item positions and sizes via the scale and translation.
		for (LayerItem layerItem : surface.getSurfaceData().getLayeredItems()) {

			Container layerItemContainer = layerItem.getContainer();

			// A background fills the whole target surface, margins included, so it is sized rather
			// than scaled and offset.
			if (layerItem.getType().equals("background")) {
				layerItemContainer.setWidth(toSkuSurfaceWidthPixels);
				layerItemContainer.setHeight(toSkuSurfaceHeightPixels);
				if (layerItem.getContent() != null
						&& layerItem.getContent().getContentType().equals("DesignBackground")) {
					UserData lUserData = layerItem.getContent().getUserData();
					long lOriginalWidth = lUserData.getWidth();
					long lOriginalHeight = lUserData.getHeight();
					// The larger ratio makes the design cover the container, and the image is then
					// centred. For example, a 1500x1500 design in a 3000x2000 container scales by
					// max(2, 1.333) = 2 to 3000x3000, with x = 0 and y = -500, so it overhangs top
					// and bottom.
					Float lScale = Math.max(
							(float) layerItemContainer.getWidth() / lOriginalWidth,
							(float) layerItemContainer.getHeight() / lOriginalHeight);

					Float lActualWidth = lOriginalWidth * lScale;
					Float lActualHeight = lOriginalHeight * lScale;

					Float lX = (layerItemContainer.getWidth() - lActualWidth) / 2.0f;
					Float lY = (layerItemContainer.getHeight() - lActualHeight) / 2.0f;

					// longValue drops the fraction, so sizes and positions can be up to one pixel
					// under the float values.
					lUserData.setX(lX.longValue());
					lUserData.setY(lY.longValue());
					lUserData.setWidth(lActualWidth.longValue());
					lUserData.setHeight(lActualHeight.longValue());
				}
			} else {
				// -- all photos inside a layout are reset to unrotated on transform
				if (layerItem.getType().equals("photo")) {
					// Photo content is only unrotated here. Its content position and size are not
					// scaled, unlike types other than photo and text.
					layerItem.getContent().getUserData().setRotation(0L);
				} else if (layerItem.getType().equals("text")) {
					// Text layer content is not resized; only its container is transformed below.
				} else {
					// This comes from layerItem.getContent().getUserData() and might get
					// confused
					// if there is more than one level of nesting.
					layerItem.getContent().getUserData()
						.setX((long) (layerItem.getContent().getUserData()
							.getX() * horizontalScale + horizontalOffset));
					layerItem.getContent().getUserData()
						.setY((long) (layerItem.getContent().getUserData()
							.getY() * verticalScale + verticalOffset));
					layerItem.getContent().getUserData()
						.setWidth((long) (layerItem.getContent().getUserData()
							.getWidth() * horizontalScale));
					layerItem.getContent().getUserData()
						.setHeight((long) (layerItem.getContent().getUserData()
							.getHeight() * verticalScale));
				}

				// Backup the layerItem
				Gson gson = new Gson();
				// The snapshot holds the content changes above but the container position and size
				// from before the transform below.
				LayerItem methodScopePhotoLayerItem = LayerItem
					.objectFromData(gson.toJson(layerItem));

				// The container gets the same scale and offset as the content; the long casts
				// truncate toward zero.
				layerItemContainer.setX((long) (layerItemContainer.getX() * horizontalScale
						+ horizontalOffset));
				layerItemContainer.setY((long) (layerItemContainer.getY() * verticalScale
						+ verticalOffset));
				layerItemContainer.setWidth((long) (layerItemContainer.getWidth() * horizontalScale));
				layerItemContainer
					.setHeight((long) (layerItemContainer.getHeight() * verticalScale));

				// transfer photo from the backup layerItem for the layouts
				BuilderUtils.transferPhotoDataInLayerItem(methodScopePhotoLayerItem, layerItem);
			}
		}

		// The page details are written only after the loop, because the source size was read from
		// them and the items were sized from the target values held in locals.
		surface.getSurfaceData().getPageDetails().setHeight(toSkuSurfaceHeightPixels);
		surface.getSurfaceData().getPageDetails().setWidth(toSkuSurfaceWidthPixels);
		surface.getSurfaceData().getPageDetails()
			.setDpi(toSkuInfo.getAttributes().getPrintResolution());
		surface.getSurfaceData().getPageDetails().setMinDpi(toSkuInfo.getAttributes().getMinimumResolution());

		// make sure metadata layoutId is removed
		Metadata layoutMetadata = CProjectUtil.findMetadataByName2(surface.getSurfaceMetadata(), "layoutId");
		// If the surface has no layoutId metadata, nothing is removed.
		if (layoutMetadata != null) {
			surface.getSurfaceMetadata().remove(layoutMetadata);
		}
	}

	/**
	 * The comparison is strict, so a square SKU is not landscape and falls into the portrait side
	 * of each check.
	 */
	public boolean isSkuLandscape(SKUInfo skuInfo) {
		return (skuInfo.getAttributes().getSurfaceWidthPixels() > skuInfo.getAttributes()
			.getSurfaceHeightPixels());
	}

	/**
	 * Both values are compared through longValue, so equal sizes match whatever object the getters
	 * return.
	 */
	public boolean isSkuSquare(SKUInfo skuInfo) {
		return (skuInfo.getAttributes().getSurfaceHeightPixels().longValue() == skuInfo.getAttributes()
			.getSurfaceWidthPixels().longValue());
	}

	/**
	 * The answer comes from the current page details, so it changes once a conversion has written
	 * the new size.
	 */
	public boolean isSurfaceLandscape(Surface surface) {
		return surface.getSurfaceData().getPageDetails().getWidth() > surface
			.getSurfaceData().getPageDetails().getHeight();
	}

	/**
	 * This also reads the current page details; a square surface counts as non-landscape in every
	 * orientation check above.
	 */
	public boolean isSurfaceSquare(Surface surface) {
		return surface.getSurfaceData().getPageDetails().getWidth() == surface
			.getSurfaceData().getPageDetails().getHeight();
	}
}
