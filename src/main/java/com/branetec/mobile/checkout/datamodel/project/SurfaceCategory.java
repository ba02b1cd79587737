/*
 * Groups a project's surfaces under a category name and a commerce SKU, mapped from JSON by Gson.
 * getSurfaces recreates the list when it is null. addSurface, removeSurface and isEmpty all go
 * through getSurfaces, so they work even after a JSON null or setSurfaces(null).
 */
package com.branetec.mobile.checkout.datamodel.project;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SurfaceCategory {

	@SerializedName("categoryName")
	private String mCategoryName;

	@SerializedName("commerceSku")
	private String mCommerceSku;

	@SerializedName("surfaces")
	private List<Surface> mSurfaces = new ArrayList<Surface>();

	public static SurfaceCategory objectFromData(String str) {

		return new Gson().fromJson(str, SurfaceCategory.class);
	}

	/**
	 * Keeps a no-argument constructor, since declaring the two-argument one removes the implicit
	 * default.
	 */
	public SurfaceCategory() {

	}

	public SurfaceCategory(String categoryName, String commerceSku) {
		setCategoryName(categoryName);
		setCommerceSku(commerceSku);
	}

	public void addSurface(Surface surface) {

		getSurfaces().add(surface);
	}

	public String getCategoryName() {

		return mCategoryName;
	}

	public String getCommerceSku() {

		return mCommerceSku;
	}

	public List<Surface> getSurfaces() {

		if (mSurfaces == null) {
			mSurfaces = new ArrayList<>();
		}

		return mSurfaces;
	}

	public boolean isEmpty() {

		return getSurfaces().isEmpty();
	}

	public void removeSurface(Surface surface) {

		// Matches with Surface.equals, which Surface does not define, so only the same instance is
		// removed.
		getSurfaces().remove(surface);
	}

	public void setCategoryName(String categoryName) {

		mCategoryName = categoryName;
	}

	public void setCommerceSku(String commerceSku) {

		mCommerceSku = commerceSku;
	}

	public void setSurfaces(List<Surface> surfaces) {

		mSurfaces = surfaces;
	}
}
