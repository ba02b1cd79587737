/*
 * Holds an ordered list of HiRes image entries and moves it between this object and org.json under
 * the hiResImages key. newFromJSON starts from an empty list, and setFieldsFromJSON appends one
 * HiRes per array entry in array order after Entry reads its own keys. toJSON builds Entry's
 * object, tags it with typeName and adds the array only when the list is non-empty.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.json.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HiResDownload extends Entry {

    /*
     * Fields
     */
    /** hiResImages */
    private List<HiRes> mHiResImages = new ArrayList<HiRes>();

    public static HiResDownload newFromJSON(JSONObject json)
            throws JSONException {
        if (null == json) {
            return null;
        }
        return new HiResDownload().setFieldsFromJSON(json);
    }

    /**
     * Appends even null or repeated items; after setHiResImagesList(null) it throws
     * NullPointerException.
     */
    public HiResDownload addHiResImages(HiRes item) {
        this.mHiResImages.add(item);
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof HiResDownload))
            return false;

        HiResDownload test = (HiResDownload) obj;

        // List.equals compares size and then elements in order, so the same images in another
        // order are not equal.
        if (mHiResImages == null) {
            if (test.mHiResImages != null)
                return false;
        } else {
            if (!mHiResImages.equals(test.mHiResImages))
                return false;
        }

        return true;
    }

    public List<HiRes> getHiResImagesList() {
        return this.mHiResImages;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((mHiResImages == null) ? 0 : mHiResImages.hashCode());
        return result;
    }

    @Override
    protected HiResDownload setFieldsFromJSON(JSONObject json)
            throws JSONException {
        super.setFieldsFromJSON(json);

        JSONArray arr_hiResImages = JsonHelper.getJSONArray(json, "hiResImages");
        // A null array leaves the list as it was; a non-object entry makes getJSONObject throw
        // JSONException.
        if (arr_hiResImages != null) {
            int len = arr_hiResImages.length();
            for (int x = 0; x < len; x++) {
                this.addHiResImages(HiRes.newFromJSON(arr_hiResImages
                        .getJSONObject(x)));
            }
        }

        return this;
    }

    public HiResDownload setHiResImagesList(List<HiRes> list) {
        this.mHiResImages = list;
        return this;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject json = super.toJSON();

        json.put("typeName", "hiResDownload");

        // An empty list and a null list both produce no hiResImages key, so the JSON does not
        // record which of the two this object held.
        if (this.mHiResImages != null) {
            int len = this.mHiResImages.size();
            if (len != 0) {
                JSONArray list = new JSONArray();
                for (int x = 0; x < len; x++) {
                    list.put(this.mHiResImages.get(x).toJSON());
                }
                json.put("hiResImages", list);
            }
        }

        return json;
    }
}
