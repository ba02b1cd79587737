/*
 * Holds the size, surface-count range, ordering value, attribute specs and a list of Long choice
 * ids for one surface category, and converts it to and from org.json objects. newFromJSON creates
 * an empty instance and fills it through setFieldsFromJSON, which reads each key through
 * JsonHelper, and toJSON writes the same keys back plus a typeName tag. Setters and add methods
 * return this so calls can be chained. equals and hashCode cover every field, including both lists
 * by content.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurfaceCategorySpec {

  private String mCategoryName;
  private Long mHeightInPixels;
  private Long mWidthInPixels;
  private Long mMinSurfaces;
  private Long mMaxSurfaces;
  private Long mSurfaceTypeOrder;
  /**
   * Starts as an empty ArrayList so addSurfaceAttribute works on a fresh instance; after
   * setSurfaceAttributeList stores null, addSurfaceAttribute would throw NullPointerException.
   */
  private List<AttributeSpec> mSurfaceAttribute = new ArrayList<AttributeSpec>();
  /**
   * Starts empty for the same reason; setFieldsFromJSON swaps in the helper's list rather than
   * appending to this one.
   */
  private List<Long> mSupplementalMrchIdChoice = new ArrayList<Long>();

  public static SurfaceCategorySpec newFromJSON(JSONObject jsonObject) throws JSONException {
    // A null input gives null rather than an empty spec, so callers must check the result.
    return (jsonObject == null) ? null : new SurfaceCategorySpec().setFieldsFromJSON(jsonObject);
  }

  /**
   * Appends to whatever list is currently held, including one passed to
   * setSupplementalMrchIdChoiceList, so that list must accept additions.
   */
  public SurfaceCategorySpec addSupplementalMrchIdChoice(Long element) {
    mSupplementalMrchIdChoice.add(element);
    return this;
  }

  public SurfaceCategorySpec addSurfaceAttribute(AttributeSpec element) {
    mSurfaceAttribute.add(element);
    return this;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (!(obj instanceof SurfaceCategorySpec)) return false;
    SurfaceCategorySpec other = (SurfaceCategorySpec) obj;
    // Each pair of fields matches when both are null or equals holds; the lists compare element by
    // element in order, so the same attributes in a different order make two specs unequal.
    if (mCategoryName == null) {
      if (other.mCategoryName != null) return false;
    } else if (!mCategoryName.equals(other.mCategoryName)) return false;
    if (mHeightInPixels == null) {
      if (other.mHeightInPixels != null) return false;
    } else if (!mHeightInPixels.equals(other.mHeightInPixels)) return false;
    if (mWidthInPixels == null) {
      if (other.mWidthInPixels != null) return false;
    } else if (!mWidthInPixels.equals(other.mWidthInPixels)) return false;
    if (mMinSurfaces == null) {
      if (other.mMinSurfaces != null) return false;
    } else if (!mMinSurfaces.equals(other.mMinSurfaces)) return false;
    if (mMaxSurfaces == null) {
      if (other.mMaxSurfaces != null) return false;
    } else if (!mMaxSurfaces.equals(other.mMaxSurfaces)) return false;
    if (mSurfaceTypeOrder == null) {
      if (other.mSurfaceTypeOrder != null) return false;
    } else if (!mSurfaceTypeOrder.equals(other.mSurfaceTypeOrder)) return false;
    if (mSurfaceAttribute == null) {
      if (other.mSurfaceAttribute != null) return false;
    } else if (!mSurfaceAttribute.equals(other.mSurfaceAttribute)) return false;
    if (mSupplementalMrchIdChoice == null) {
      if (other.mSupplementalMrchIdChoice != null) return false;
    } else if (!mSupplementalMrchIdChoice.equals(other.mSupplementalMrchIdChoice)) return false;
    return true;
  }

  public String getCategoryName() {
    return mCategoryName;
  }

  public Long getHeightInPixels() {
    return mHeightInPixels;
  }

  public Long getMaxSurfaces() {
    return mMaxSurfaces;
  }

  public Long getMinSurfaces() {
    return mMinSurfaces;
  }

  /**
   * Returns the held list itself, so edits made through it change this object's equals, hashCode
   * and toJSON output.
   */
  public List<Long> getSupplementalMrchIdChoiceList() {
    return mSupplementalMrchIdChoice;
  }

  public List<AttributeSpec> getSurfaceAttributeList() {
    return mSurfaceAttribute;
  }

  public Long getSurfaceTypeOrder() {
    return mSurfaceTypeOrder;
  }

  public Long getWidthInPixels() {
    return mWidthInPixels;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Each step multiplies the running total by 31 and adds the field's hash, or 0 for null, and
    // int overflow wraps silently; with no name set the first step gives 31·1 + 0 = 31.
    result = prime * result + ((mCategoryName == null) ? 0 : mCategoryName.hashCode());
    result = prime * result + ((mHeightInPixels == null) ? 0 : mHeightInPixels.hashCode());
    result = prime * result + ((mWidthInPixels == null) ? 0 : mWidthInPixels.hashCode());
    result = prime * result + ((mMinSurfaces == null) ? 0 : mMinSurfaces.hashCode());
    result = prime * result + ((mMaxSurfaces == null) ? 0 : mMaxSurfaces.hashCode());
    result = prime * result + ((mSurfaceTypeOrder == null) ? 0 : mSurfaceTypeOrder.hashCode());
    result = prime * result + ((mSurfaceAttribute == null) ? 0 : mSurfaceAttribute.hashCode());
    result =
        prime * result + ((mSupplementalMrchIdChoice == null) ? 0 : mSupplementalMrchIdChoice.hashCode());
    return result;
  }

  public SurfaceCategorySpec setCategoryName(String value) {
    mCategoryName = value;
    return this;
  }

  protected SurfaceCategorySpec setFieldsFromJSON(JSONObject jo) throws JSONException {

    // Every scalar key is assigned on each call, so a value set earlier is overwritten by whatever
    // the helper returns for that key.
    setCategoryName(JsonHelper.getString(jo, "categoryName"));
    setHeightInPixels(JsonHelper.getLong(jo, "heightInPixels"));
    setWidthInPixels(JsonHelper.getLong(jo, "widthInPixels"));
    setMinSurfaces(JsonHelper.getLong(jo, "minSurfaces"));
    setMaxSurfaces(JsonHelper.getLong(jo, "maxSurfaces"));
    setSurfaceTypeOrder(JsonHelper.getLong(jo, "surfaceTypeOrder"));

    // Attributes are appended rather than replaced, and getJSONObject throws JSONException for an
    // element that is not an object, leaving the earlier elements already added.
    JSONArray jsonArraySurfaceAttribute = JsonHelper.getJSONArray(jo, "surfaceAttribute");
    if (jsonArraySurfaceAttribute != null) {
      int arrayLength = jsonArraySurfaceAttribute.length();
      for (int index = 0; index < arrayLength; index++) {
        addSurfaceAttribute(AttributeSpec.newFromJSON(jsonArraySurfaceAttribute.getJSONObject(index)));
      }
    }

    // Unlike the attribute array, this list is replaced wholesale by the helper's result.
    setSupplementalMrchIdChoiceList(JsonHelper.getLongList(jo, "supplementalMrchIdChoice"));

    return this;
  }

  public SurfaceCategorySpec setHeightInPixels(Long value) {
    mHeightInPixels = value;
    return this;
  }

  public SurfaceCategorySpec setMaxSurfaces(Long value) {
    mMaxSurfaces = value;
    return this;
  }

  public SurfaceCategorySpec setMinSurfaces(Long value) {
    mMinSurfaces = value;
    return this;
  }

  public SurfaceCategorySpec setSupplementalMrchIdChoiceList(List<Long> value) {
    mSupplementalMrchIdChoice = value;
    return this;
  }

  public SurfaceCategorySpec setSurfaceAttributeList(List<AttributeSpec> value) {
    mSurfaceAttribute = value;
    return this;
  }

  public SurfaceCategorySpec setSurfaceTypeOrder(Long value) {
    mSurfaceTypeOrder = value;
    return this;
  }

  public SurfaceCategorySpec setWidthInPixels(Long value) {
    mWidthInPixels = value;
    return this;
  }

  public JSONObject toJSON() throws JSONException {
    JSONObject jo = new JSONObject();

    jo.put("typeName", "surfaceCategorySpec");
    JsonHelper.putValue(jo, "categoryName", mCategoryName);
    JsonHelper.putValue(jo, "heightInPixels", mHeightInPixels);
    JsonHelper.putValue(jo, "widthInPixels", mWidthInPixels);
    JsonHelper.putValue(jo, "minSurfaces", mMinSurfaces);
    JsonHelper.putValue(jo, "maxSurfaces", mMaxSurfaces);
    JsonHelper.putValue(jo, "surfaceTypeOrder", mSurfaceTypeOrder);

    // A null or empty attribute list writes no surfaceAttribute key at all, so the two cases look
    // the same in the output.
    if (mSurfaceAttribute != null) {
      int arrayLength = mSurfaceAttribute.size();
      if (arrayLength != 0) {
        JSONArray jsonSurfaceAttribute = new JSONArray();
        for (int index = 0; index < arrayLength; index++) {
          jsonSurfaceAttribute.put(mSurfaceAttribute.get(index).toJSON());
        }
        jo.put("surfaceAttribute", jsonSurfaceAttribute);
      }
    }

    JsonHelper.putLongList(jo, "supplementalMrchIdChoice", mSupplementalMrchIdChoice);

    return jo;
  }

}
