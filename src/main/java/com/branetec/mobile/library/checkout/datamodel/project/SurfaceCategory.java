/*
 * Groups surfaces under a category name and a commerce SKU; Project.getSurfaceCategoryOfType finds
 * a category by that name. Every method that touches the surfaces goes through getSurfaces, which
 * puts back an empty list whenever the field is null.
 */
package com.branetec.mobile.library.checkout.datamodel.project;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SurfaceCategory {

  @SerializedName("categoryName")
  private String mCategoryName;

  @SerializedName("commerceSku")
  private String mCommerceSku;

  /**
   * Gson or setSurfaces(null) can set this to null, so read it only through getSurfaces.
   */
  @SerializedName("surfaces")
  private List<Surface> mSurfaces = new ArrayList<>();

  /**
   * Gson can call this no-arg constructor, which lets the field initializer run when "surfaces" is
   * missing from the JSON.
   */
  public SurfaceCategory() {
  }

  public static SurfaceCategory objectFromData(String str) {

    return new Gson().fromJson(str, SurfaceCategory.class);
  }

  public void addSurface(Surface surface) {
    getSurfaces().add(surface);
  }

  public String getCategoryName() {
    return this.mCategoryName;
  }

  public String getCommerceSku() {
    return this.mCommerceSku;
  }

  /**
   * A null field is replaced with a new empty list, so addSurface, removeSurface and isEmpty never
   * see null.
   */
  public List<Surface> getSurfaces() {
    if (mSurfaces == null) {
      mSurfaces = new ArrayList<>();
    }
    return this.mSurfaces;
  }

  public boolean isEmpty() {
    return getSurfaces().isEmpty();
  }

  public void removeSurface(Surface surface) {
    getSurfaces().remove(surface);
  }

  public void setCategoryName(String categoryName) {
    this.mCategoryName = categoryName;
  }

  public void setCommerceSku(String commerceSku) {
    this.mCommerceSku = commerceSku;
  }

  public void setSurfaces(List<Surface> surfaces) {
    this.mSurfaces = surfaces;
  }

  /**
   * Values are assigned through the setters, and the surfaces list starts empty.
   */
  public SurfaceCategory(String categoryName, String commerceSku) {
    setCategoryName(categoryName);
    setCommerceSku(commerceSku);
  }
}
