/*
 * Holds a project detail spec and converts it to and from org.json objects. The spec has an
 * optional dpi value and four ordered lists: surface categories, project attributes, allow rules
 * and forbid rules. newFromJSON builds a fresh instance and fills it through setFieldsFromJSON,
 * which lets Entry read its own keys first and then appends one parsed element per array entry.
 * toJSON goes the other way: it starts from Entry's object and adds a typeName tag, dpi and only
 * the non-empty arrays. The add and set methods return this for chaining, and equals and hashCode
 * cover the same five fields in the same order.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.json.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenericProjectDetailSpec extends Entry {

    /*
     * Fields
     */
    /** dpi */
    private Long mDpi;
    /** surfaceCategories */
    private List<SurfaceCategorySpec> mSurfaceCategories = new ArrayList<SurfaceCategorySpec>();
    /** projectAttributes */
    private List<AttributeSpec> mProjectAttributes = new ArrayList<AttributeSpec>();
    /** allow */
    private List<RestrictionRule> mAllow = new ArrayList<RestrictionRule>();
    /** forbid */
    private List<RestrictionRule> mForbid = new ArrayList<RestrictionRule>();

    /**
     * Returns null for a null argument instead of throwing, so callers must check the result.
     * Otherwise the lists are empty before parsing, so they end up holding exactly the parsed
     * array elements in array order.
     */
    public static GenericProjectDetailSpec newFromJSON(JSONObject json)
            throws JSONException {
        if (null == json) {
            return null;
        }
        return new GenericProjectDetailSpec().setFieldsFromJSON(json);
    }

    /**
     * Appends in call order with no null or duplicate check.
     */
    public GenericProjectDetailSpec addAllow(RestrictionRule item) {
        this.mAllow.add(item);
        return this;
    }

    public GenericProjectDetailSpec addForbid(RestrictionRule item) {
        this.mForbid.add(item);
        return this;
    }

    public GenericProjectDetailSpec addProjectAttributes(AttributeSpec item) {
        this.mProjectAttributes.add(item);
        return this;
    }

    public GenericProjectDetailSpec addSurfaceCategories(
            SurfaceCategorySpec item) {
        this.mSurfaceCategories.add(item);
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only the fields declared here and returns at the first difference. The
        // instanceof test lets a subclass instance compare equal, and any state held by Entry
        // takes no part.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof GenericProjectDetailSpec))
            return false;

        GenericProjectDetailSpec test = (GenericProjectDetailSpec) obj;

        if (mDpi == null) {
            if (test.mDpi != null)
                return false;
        } else {
            if (!mDpi.equals(test.mDpi))
                return false;
        }

        // List equality is ordered and element by element, so the same categories in another order
        // are unequal, and a null list never equals an empty one.
        if (mSurfaceCategories == null) {
            if (test.mSurfaceCategories != null)
                return false;
        } else {
            if (!mSurfaceCategories.equals(test.mSurfaceCategories))
                return false;
        }

        if (mProjectAttributes == null) {
            if (test.mProjectAttributes != null)
                return false;
        } else {
            if (!mProjectAttributes.equals(test.mProjectAttributes))
                return false;
        }

        if (mAllow == null) {
            if (test.mAllow != null)
                return false;
        } else {
            if (!mAllow.equals(test.mAllow))
                return false;
        }

        if (mForbid == null) {
            if (test.mForbid != null)
                return false;
        } else {
            if (!mForbid.equals(test.mForbid))
                return false;
        }

        return true;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object, including its
     * equals and hashCode results.
     */
    public List<RestrictionRule> getAllowList() {
        return this.mAllow;
    }

    public Long getDpi() {
        return this.mDpi;
    }

    public List<RestrictionRule> getForbidList() {
        return this.mForbid;
    }

    public List<AttributeSpec> getProjectAttributesList() {
        return this.mProjectAttributes;
    }

    public List<SurfaceCategorySpec> getSurfaceCategoriesList() {
        return this.mSurfaceCategories;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the fields with multiplier 31 in the order equals checks them. For a fresh
        // instance, dpi is null and the four empty lists each hash to 1: 31*1+0=31, 31*31+1=962,
        // 31*962+1=29823, 31*29823+1=924514, 31*924514+1=28659935.
        result = prime * result + ((mDpi == null) ? 0 : mDpi.hashCode());
        result = prime
                * result
                + ((mSurfaceCategories == null) ? 0 : mSurfaceCategories
                        .hashCode());
        result = prime
                * result
                + ((mProjectAttributes == null) ? 0 : mProjectAttributes
                        .hashCode());
        result = prime * result + ((mAllow == null) ? 0 : mAllow.hashCode());
        result = prime * result
                + ((mForbid == null) ? 0 : mForbid.hashCode());
        return result;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here; null makes
     * toJSON omit the allow key and makes addAllow fail.
     */
    public GenericProjectDetailSpec setAllowList(List<RestrictionRule> list) {
        this.mAllow = list;
        return this;
    }

    public GenericProjectDetailSpec setDpi(Long item) {
        this.mDpi = item;
        return this;
    }

    @Override
    protected GenericProjectDetailSpec setFieldsFromJSON(JSONObject json)
            throws JSONException {
        super.setFieldsFromJSON(json);

        // dpi is overwritten unconditionally with what JsonHelper.getLong returns, while the lists
        // below are only appended to.
        this.setDpi(JsonHelper.getLong(json, "dpi"));

        JSONArray arr_surfaceCategories = JsonHelper.getJSONArray(json,
                "surfaceCategories");
        // A null array leaves the list as it was. Each entry must be a JSON object, since
        // getJSONObject throws JSONException for any other value, JSON null included, which aborts
        // the whole parse.
        if (arr_surfaceCategories != null) {
            int len = arr_surfaceCategories.length();
            for (int x = 0; x < len; x++) {
                this.addSurfaceCategories(SurfaceCategorySpec.newFromJSON(arr_surfaceCategories
                        .getJSONObject(x)));
            }
        }

        JSONArray arr_projectAttributes = JsonHelper.getJSONArray(json,
                "projectAttributes");
        if (arr_projectAttributes != null) {
            int len = arr_projectAttributes.length();
            for (int x = 0; x < len; x++) {
                this.addProjectAttributes(AttributeSpec
                        .newFromJSON(arr_projectAttributes.getJSONObject(x)));
            }
        }

        JSONArray arr_allow = JsonHelper.getJSONArray(json, "allow");
        if (arr_allow != null) {
            int len = arr_allow.length();
            for (int x = 0; x < len; x++) {
                this.addAllow(RestrictionRule.newFromJSON(arr_allow
                        .getJSONObject(x)));
            }
        }

        JSONArray arr_forbid = JsonHelper.getJSONArray(json, "forbid");
        if (arr_forbid != null) {
            int len = arr_forbid.length();
            for (int x = 0; x < len; x++) {
                this.addForbid(RestrictionRule.newFromJSON(arr_forbid
                        .getJSONObject(x)));
            }
        }

        return this;
    }

    public GenericProjectDetailSpec setForbidList(List<RestrictionRule> list) {
        this.mForbid = list;
        return this;
    }

    public GenericProjectDetailSpec setProjectAttributesList(
            List<AttributeSpec> list) {
        this.mProjectAttributes = list;
        return this;
    }

    public GenericProjectDetailSpec setSurfaceCategoriesList(
            List<SurfaceCategorySpec> list) {
        this.mSurfaceCategories = list;
        return this;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject json = super.toJSON();

        // Written after super.toJSON, so this tag replaces any typeName value the base object
        // already holds.
        json.put("typeName", "genericProjectDetailSpec");

        JsonHelper.put(json, "dpi", this.mDpi);

        // A null or empty list writes no surfaceCategories key, so the JSON alone cannot tell
        // those two states apart, even though equals does.
        if (this.mSurfaceCategories != null) {
            int len = this.mSurfaceCategories.size();
            if (len != 0) {
                JSONArray list = new JSONArray();
                for (int x = 0; x < len; x++) {
                    // Each element serializes itself, so a null element in the list throws
                    // NullPointerException here.
                    list.put(this.mSurfaceCategories.get(x).toJSON());
                }
                json.put("surfaceCategories", list);
            }
        }

        if (this.mProjectAttributes != null) {
            int len = this.mProjectAttributes.size();
            if (len != 0) {
                JSONArray list = new JSONArray();
                for (int x = 0; x < len; x++) {
                    list.put(this.mProjectAttributes.get(x).toJSON());
                }
                json.put("projectAttributes", list);
            }
        }

        if (this.mAllow != null) {
            int len = this.mAllow.size();
            if (len != 0) {
                JSONArray list = new JSONArray();
                for (int x = 0; x < len; x++) {
                    list.put(this.mAllow.get(x).toJSON());
                }
                json.put("allow", list);
            }
        }

        if (this.mForbid != null) {
            int len = this.mForbid.size();
            if (len != 0) {
                JSONArray list = new JSONArray();
                for (int x = 0; x < len; x++) {
                    list.put(this.mForbid.get(x).toJSON());
                }
                json.put("forbid", list);
            }
        }

        return json;
    }
}
