/*
 * Carries an ordered list of PromotionType objects and converts it to and from org.json under the
 * promotion key. newFromJSON makes an instance with an empty list, and setFieldsFromJSON appends
 * one parsed PromotionType per array entry after Entry has read its part. toJSON writes typeName
 * and, when the list has elements, a promotion array built from each element's own toJSON.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.json.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrantPromotionType extends Entry {

    /*
     * Fields
     */
    /** promotion */
    private List<PromotionType> mPromotion = new ArrayList<PromotionType>();

    public static GrantPromotionType newFromJSON(JSONObject json)
            throws JSONException {
        if (null == json) {
            return null;
        }
        return new GrantPromotionType().setFieldsFromJSON(json);
    }

    /**
     * No null or duplicate check; a null item is kept and makes toJSON throw NullPointerException.
     */
    public GrantPromotionType addPromotion(PromotionType item) {
        this.mPromotion.add(item);
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof GrantPromotionType))
            return false;

        GrantPromotionType test = (GrantPromotionType) obj;

        if (mPromotion == null) {
            if (test.mPromotion != null)
                return false;
        } else {
            if (!mPromotion.equals(test.mPromotion))
                return false;
        }

        return true;
    }

    /**
     * Returns the live list, so edits made through it change this object.
     */
    public List<PromotionType> getPromotionList() {
        return this.mPromotion;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null list hashes to 31 and an empty one to 32, consistent with equals treating them as
        // different.
        result = prime * result
                + ((mPromotion == null) ? 0 : mPromotion.hashCode());
        return result;
    }

    @Override
    protected GrantPromotionType setFieldsFromJSON(JSONObject json)
            throws JSONException {
        super.setFieldsFromJSON(json);

        JSONArray arr_promotion = JsonHelper.getJSONArray(json, "promotion");
        // An array element that is not a JSON object aborts parsing with JSONException from
        // getJSONObject.
        if (arr_promotion != null) {
            int len = arr_promotion.length();
            for (int x = 0; x < len; x++) {
                this.addPromotion(PromotionType.newFromJSON(arr_promotion
                        .getJSONObject(x)));
            }
        }

        return this;
    }

    public GrantPromotionType setPromotionList(List<PromotionType> list) {
        this.mPromotion = list;
        return this;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject json = super.toJSON();

        json.put("typeName", "grantPromotionType");

        // Null and empty lists both omit the promotion key.
        if (this.mPromotion != null) {
            int len = this.mPromotion.size();
            if (len != 0) {
                JSONArray list = new JSONArray();
                for (int x = 0; x < len; x++) {
                    list.put(this.mPromotion.get(x).toJSON());
                }
                json.put("promotion", list);
            }
        }

        return json;
    }
}
