/*
 * Builds products that hold exactly one photo, with image dimension checking turned on. The first
 * surface category of the spec supplies the pixel size and the category name under which the photo
 * is stored. setImage writes the photo as a single full-bleed surface, and getImage reads the
 * surfaces of that category back and expects at most one image.
 */
package com.branetec.products.impl;

import android.content.Context;

import com.branetec.android.generated.bean.GenericProjectDetailSpec;
import com.branetec.android.generated.bean.SurfaceCategorySpec;
import com.branetec.checkout.ErrorCodes;
import com.branetec.checkout.Image;
import com.branetec.checkout.Merchandise;
import com.branetec.checkout.SFException;
import com.branetec.products.ISinglePhotoProjectBuilder;
import com.branetec.util.CLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CSinglePhotoProjectBuilder extends CGenericProjectBuilder implements ISinglePhotoProjectBuilder {

	private static final CLogger sLogger = CLogger.getInstance(CSinglePhotoProjectBuilder.class.getName());

	public CSinglePhotoProjectBuilder(final Context context, final Merchandise mrch, final GenericProjectDetailSpec spec) {
		super(context, mrch, spec);
		// Note: Single Photo products require images with dimensions listed in the spec
		super.setImageDimensionCheck(true);
	}

	/**
	 * Every dimension lookup and surface read or write in this class goes through this first
	 * category.
	 */
	private SurfaceCategorySpec getSurfaceCategorySpec() throws SFException {
		final List<SurfaceCategorySpec> surfaceCategorySpec_list = m_spec.getSurfaceCategoriesList();
		if (surfaceCategorySpec_list == Collections.<SurfaceCategorySpec> emptyList()) { throw new SFException(
				ErrorCodes.INVALID_PROJECT_ELEMENT.getErrorCode(), "No Surface Category found for " + m_mrchInfo); }
		return surfaceCategorySpec_list.get(0);
	}

	@Override
	public long getHeightInPixel() throws SFException {
		return getSurfaceCategorySpec().getHeightInPixels();
	}

	public Image getImage() throws SFException {
		// Reads back what setImage stored, turned from surfaces into images again.
		final List<Image> list = asFullBleedImageList(getProjectSurfaces(getSurfaceCategorySpec().getCategoryName()));
		// No image yet gives null rather than an exception.
		if (list == null || list.size() == 0) {
			return null;
		}
		else if (list.size() == 1) {
			return list.get(0);
		}
		else {
			// For example, two surfaces in the category give SFException with "Unexpected size:
			// 2".
			throw new SFException(ErrorCodes.INVALID_PROJECT_ELEMENT.getErrorCode(), "Unexpected size: " + list.size());
		}
	}

	@Override
	public long getWidthInPixel() throws SFException {
		return getSurfaceCategorySpec().getWidthInPixels();
	}

	@Override
	public void setImage(final Image image) throws SFException {
		// A null image is ignored: no surfaces are written, so any earlier image stays in place.
		if (image != null) {
			sLogger.debug("Set image: " + image);
			final List<Image> list = new ArrayList<Image>();
			list.add(image);
			setProjectSurfaces(getSurfaceCategorySpec().getCategoryName(), asFullBleedSurfaceList(list));
		}
	}
}
