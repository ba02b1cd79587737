/*
 * Builds print projects on top of the generic project builder, with image dimension checks and
 * rendering turned off. Pixel sizes and the surface category name come from the first surface
 * category in the spec. Paper finishes are read from the enumerated values of the "paperType"
 * project attribute and written back as that attribute's value. setImages turns every supplied
 * image into a full-bleed surface in that first category.
 */
package com.branetec.products.impl;

import android.content.Context;

import com.branetec.android.generated.bean.EnumeratedValue;
import com.branetec.android.generated.bean.GenericProjectDetailSpec;
import com.branetec.android.generated.bean.SurfaceCategorySpec;
import com.branetec.checkout.Image;
import com.branetec.checkout.Merchandise;
import com.branetec.checkout.SFException;
import com.branetec.products.IPrintBuilder;
import com.branetec.products.IProjectBuilder;
import com.branetec.util.CLogger;

import java.util.ArrayList;
import java.util.List;

public class CPrintBuilder extends CGenericProjectBuilder implements IPrintBuilder {

	private static final CLogger sLogger = CLogger.getInstance(CPrintBuilder.class.getName());

	protected static final String ATTR_PAPER_TYPE = "paperType";

	public CPrintBuilder(final Context context, final Merchandise mrch, final GenericProjectDetailSpec spec) {
		// Both settings are applied after the base constructor runs, so they override whatever it
		// set up.
		super(context, mrch, spec);
		super.setImageDimensionCheck(false);
		super.setRenderingType(IProjectBuilder.RenderingType.NO_RENDERING);
	}

	@Override
	public long getHeightInPixel() {
		List<SurfaceCategorySpec> surfaceCategorySpec_list = super.getProjectSpec().getSurfaceCategoriesList();
		// Only the first category counts; an empty category list makes get(0) throw
		// IndexOutOfBoundsException.
		return surfaceCategorySpec_list.get(0).getHeightInPixels();
	}

	@Override
	public List<PaperFinish> getPaperFinishOptions() throws SFException {
		final List<PaperFinish> list = new ArrayList<PaperFinish>();
		// One PaperFinish per enumerated value, in spec order, pairing the value with its
		// supplemental merchandise id.
		for (EnumeratedValue enumValue : findProjectAttributeSpecOrThrow(ATTR_PAPER_TYPE).getEnumeratedValueList()) {
			list.add(new PaperFinish(enumValue.getValue(), enumValue.getSupplementalMrchId()));
		}
		sLogger.debug("Merchandise " + m_mrchInfo + " has PaperFinish: " + list);
		return list;
	}

	@Override
	public long getWidthInPixel() {
		List<SurfaceCategorySpec> surfaceCategorySpec_list = super.getProjectSpec().getSurfaceCategoriesList();
		return surfaceCategorySpec_list.get(0).getWidthInPixels();
	}

	@Override
	public void setImages(final List<Image> images) throws SFException {
		sLogger.debug("CPrintBuilder setImages with images " + images);
		final SurfaceCategorySpec renderCat = m_spec.getSurfaceCategoriesList().get(0);
		// All images go into the one category as full-bleed surfaces, whatever their dimensions.
		setProjectSurfaces(renderCat.getCategoryName(), asFullBleedSurfaceList(images));
	}

	@Override
	public void setPaperFinish(final PaperFinish paperFinish) throws SFException {
		// Only the finish's value string is stored; its supplemental merchandise id is not passed
		// on here.
		super.setProjectAttribute(ATTR_PAPER_TYPE, paperFinish.getValue());
	}
}
