/*
 * Groups surfaces under a category name, with a numeric supplemental id and a delete flag, and
 * converts the group to and from org.json. Parsing reads the id, builds each element of the
 * "surfaces" array with Surface.newFromJSON and appends it, then reads the name and flag. toJSON
 * writes the same keys under a "surfaceCategory" typeName and serializes each surface through
 * Surface.toJSON, so the whole surface tree travels inside one object. equals and hashCode use the
 * id, surfaces, name and flag, in that order.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurfaceCategory {
    private String mCategoryName;
    private Boolean mDeleteFlag;
    private Long mSupplementalMrchId;
    /**
     * Starts as an empty ArrayList so parsing can append to it. It is shared by reference with
     * callers of getSurfacesList and setSurfacesList.
     */
    private List<Surface> mSurfaces = new ArrayList<>();

    public static SurfaceCategory newFromJSON(JSONObject json) throws JSONException {
        return json == null ? null : new SurfaceCategory().setFieldsFromJSON(json);
    }

    /**
     * Appends to whichever list is currently held, including one passed to setSurfacesList.
     */
    public SurfaceCategory addSurfaces(Surface surface) {
        this.mSurfaces.add(surface);
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        // The checks stop at the first mismatching field. The surfaces are compared in list order
        // with Surface.equals, which in turn compares each surface's whole child tree.
        boolean result = true;
        if (this == obj) {
            result = true;
        } else if (obj == null) {
            result = false;
        } else if (!(obj instanceof SurfaceCategory)) {
            result = false;
        } else {
            SurfaceCategory other = (SurfaceCategory) obj;
            if (this.mSupplementalMrchId == null) {
                if (other.mSupplementalMrchId != null) {
                    result = false;
                } else {
                    result = true;
                }
            } else if (!this.mSupplementalMrchId.equals(other.mSupplementalMrchId)) {
                result = false;
            } else {
                result = true;
            }
            if (result) {
                if (this.mSurfaces == null) {
                    if (other.mSurfaces != null) {
                        result = false;
                    } else {
                        result = true;
                    }
                } else if (!this.mSurfaces.equals(other.mSurfaces)) {
                    result = false;
                } else {
                    result = true;
                }
            }
            if (result) {
                if (this.mCategoryName == null) {
                    if (other.mCategoryName != null) {
                        result = false;
                    } else {
                        result = true;
                    }
                } else if (!this.mCategoryName.equals(other.mCategoryName)) {
                    result = false;
                } else {
                    result = true;
                }
            }
            if (result) {
                if (this.mDeleteFlag == null) {
                    if (other.mDeleteFlag != null) {
                        result = false;
                    } else {
                        result = true;
                    }
                } else if (!this.mDeleteFlag.equals(other.mDeleteFlag)) {
                    result = false;
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    public String getCategoryName() {
        return this.mCategoryName;
    }

    public Boolean getDeleteFlag() {
        return this.mDeleteFlag;
    }

    public Long getSupplementalMrchId() {
        return this.mSupplementalMrchId;
    }

    /**
     * Returns the live list, so edits made through it change this category's equality, hash and
     * JSON output.
     */
    public List<Surface> getSurfacesList() {
        return this.mSurfaces;
    }

    @Override
    public int hashCode() {
        int i;
        int i2 = 0;
        // For a new instance, the null id gives 961 and the empty list, hashing to 1, gives
        // (961+1)*31 = 29822. The null name then gives 924482 and the null flag adds 0, so
        // hashCode() returns 924482.
        int result = ((this.mSupplementalMrchId == null ? 0 : this.mSupplementalMrchId.hashCode()) + 31) * 31;
        if (this.mSurfaces == null) {
            i = 0;
        } else {
            i = this.mSurfaces.hashCode();
        }
        result = (result + i) * 31;
        if (this.mCategoryName == null) {
            i = 0;
        } else {
            i = this.mCategoryName.hashCode();
        }
        result = (result + i) * 31;
        if (this.mDeleteFlag != null) {
            i2 = this.mDeleteFlag.hashCode();
        }
        return result + i2;
    }

    public SurfaceCategory setCategoryName(String categoryName) {
        this.mCategoryName = categoryName;
        return this;
    }

    public SurfaceCategory setDeleteFlag(Boolean deleteFlag) {
        this.mDeleteFlag = deleteFlag;
        return this;
    }

    /**
     * Appends parsed surfaces to the existing list, so calling this on a category that already has
     * surfaces leaves duplicates.
     */
    protected SurfaceCategory setFieldsFromJSON(JSONObject json) throws JSONException {
        int i;
        setSupplementalMrchId(JsonHelper.getLong(json, "supplementalMrchId"));
        JSONArray surfaces = JsonHelper.getArray(json, "surfaces");
        if (surfaces != null) {
            i = surfaces.length();
            for (int i2 = 0; i2 < i; i2 += 1) {
                // getJSONObject throws JSONException for an element that is not a JSON object, so
                // Surface.newFromJSON always receives an object here and each appended entry is a
                // Surface.
                addSurfaces(Surface.newFromJSON(surfaces.getJSONObject(i2)));
            }
        }
        setCategoryName(JsonHelper.getString(json, "categoryName"));
        setDeleteFlag(JsonHelper.getBoolean(json, "deleteFlag"));
        return this;
    }

    public SurfaceCategory setSupplementalMrchId(Long supplementalMrchId) {
        this.mSupplementalMrchId = supplementalMrchId;
        return this;
    }

    public SurfaceCategory setSurfacesList(List<Surface> list) {
        this.mSurfaces = list;
        return this;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("typeName", "surfaceCategory");
        JsonHelper.put(json, "supplementalMrchId", this.mSupplementalMrchId);
        int size;
        JSONArray array;
        int i;
        // Written only when the list is non-null and non-empty. A category with no surfaces
        // therefore has no "surfaces" key and parses back to an empty list.
        if (this.mSurfaces != null) {
            size = this.mSurfaces.size();
            if (size != 0) {
                array = new JSONArray();
                for (i = 0; i < size; i += 1) {
                    array.put(this.mSurfaces.get(i).toJSON());
                }
                json.put("surfaces", array);
            }
        }
        // The name and flag go through JsonHelper.put after the surfaces, matching the order in
        // which the reader takes them.
        JsonHelper.put(json, "categoryName", this.mCategoryName);
        JsonHelper.put(json, "deleteFlag", this.mDeleteFlag);
        return json;
    }
}
