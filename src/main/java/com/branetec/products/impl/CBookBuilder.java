/*
 * Adapts the generic surface-based project builder to a book with two fixed surface categories,
 * cover and inside page, each exposed as a plain image list. Setters wrap images as full-bleed
 * surfaces and store them under the category name. Getters read the stored surfaces and unwrap
 * them again. Page counts come from the category spec and fall back to 0 when the category is
 * absent. Page dimensions use the throwing lookup, so a missing category raises SFException.
 */
package com.branetec.products.impl;

import android.content.Context;

import com.branetec.android.generated.bean.GenericProjectDetailSpec;
import com.branetec.android.generated.bean.SurfaceCategorySpec;
import com.branetec.checkout.Image;
import com.branetec.checkout.Merchandise;
import com.branetec.checkout.ProjectSurface;
import com.branetec.checkout.SFException;
import com.branetec.products.IBookBuilder;
import com.branetec.util.CLogger;

import java.util.List;

public class CBookBuilder extends CGenericProjectBuilder implements IBookBuilder{

	private static final CLogger sLogger = CLogger.getInstance(CGenericProjectBuilder.class.getName());

	/**
	 * Getters and setters both key on these exact names, so they must match the category names in
	 * the project spec for lookups to succeed.
	 */
	protected static final String CAT_NAME_COVER = "cover";
	protected static final String CAT_NAME_INSIDE_PAGE = "inside page";
	
	public CBookBuilder(Context context, Merchandise mrch, GenericProjectDetailSpec projectSpec) {
		super(context, mrch, projectSpec);
		// The dimension-check flag is turned on for every book builder right after the parent is
		// built, before any surfaces are set.
		super.setImageDimensionCheck(true);
	}

	private long getMaxPageCount(String categoryName) {
		SurfaceCategorySpec spec = this.findSurfaceCategorySpecByName(categoryName);	
		// A spec with no category of this name yields 0, which the interface reads as the page
		// type not being allowed.
		return (spec != null ? spec.getMaxSurfaces().longValue() : 0L);
	}

	private long getMinPageCount(String categoryName) {
		SurfaceCategorySpec spec = this.findSurfaceCategorySpecByName(categoryName);	
		return (spec != null ? spec.getMinSurfaces().longValue() : 0L);
	}

	private long getPageHeightInPixel(String categoryName)throws SFException {
    	// Unlike the count helpers, this uses the throwing lookup, so a missing category raises an
    	// error rather than reporting a size of 0.
    	SurfaceCategorySpec spec = this.findSurfaceCategorySpecByNameOrThrow(categoryName);
    	return spec.getHeightInPixels();
	}

	private long getPageWidthInPixel(String categoryName) throws SFException {
		SurfaceCategorySpec spec = this.findSurfaceCategorySpecByNameOrThrow(categoryName);
    	return spec.getWidthInPixels();
	}
	
	@Override
	public java.util.List<Image> getCoverImages() throws SFException {
		// Reads back whatever surfaces were last stored under the cover category and converts them
		// to full-bleed images.
		List<ProjectSurface> surfaces = getProjectSurfaces(CAT_NAME_COVER);
		return asFullBleedImageList(surfaces);
	}

	@Override
	public long getCoverPageHeightInPixel() throws SFException {
		return getPageHeightInPixel(CAT_NAME_COVER);
	}

	@Override
	public long getCoverPageWidthInPixel() throws SFException {
		return getPageWidthInPixel(CAT_NAME_COVER);
	}

	@Override
	public List<Image> getInsideImages() throws SFException {

		List<ProjectSurface> surfaces = getProjectSurfaces(CAT_NAME_INSIDE_PAGE);
		return asFullBleedImageList(surfaces);
	}

	@Override
	public long getInsidePageHeightInPixel() throws SFException {
		return getPageHeightInPixel(CAT_NAME_INSIDE_PAGE);
	}

	@Override
	public long getInsidePageWidthInPixel() throws SFException {
		return getPageWidthInPixel(CAT_NAME_INSIDE_PAGE);
	}

	@Override
	public long getMaxCoverPageCount() {
		return getMaxPageCount(CAT_NAME_COVER);
	}

	@Override
	public long getMaxInsidePageCount() {
		return getMaxPageCount(CAT_NAME_INSIDE_PAGE);
	}

	@Override
	public long getMinCoverPageCount() {
		return getMinPageCount(CAT_NAME_COVER);
	}

	@Override
	public long getMinInsidePageCount() {
		return getMinPageCount(CAT_NAME_INSIDE_PAGE);
	}

	@Override
	public void setCoverImages(List<Image> coverImages) throws SFException {
		// This method checks neither count nor size. The images are only converted to full-bleed
		// surfaces and handed to setProjectSurfaces under the cover category.
		List<ProjectSurface>coverSurfaces = asFullBleedSurfaceList(coverImages);
		setProjectSurfaces(CAT_NAME_COVER, coverSurfaces);
	}

	@Override
	public void setInsideImages(List<Image> insideImages) throws SFException {
		// Same conversion as for covers, stored under the inside-page category instead.
		List<ProjectSurface>insideSurfaces = asFullBleedSurfaceList(insideImages);
		setProjectSurfaces(CAT_NAME_INSIDE_PAGE, insideSurfaces);
	}
}
