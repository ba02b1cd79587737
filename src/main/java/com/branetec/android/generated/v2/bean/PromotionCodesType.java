/*
 * Describes a promotion by an integer id and a name, together with a list of ErrorsType beans, and
 * converts it to and from JSON. newFromJSON creates an empty instance, and setFieldsFromJSON sets
 * the id and name through JSONUtils, then appends one ErrorsType for each element of the errors
 * array. toJSON writes each error's own toJSON output and leaves out the errors key when the list
 * is empty. equals and hashCode use all three fields, comparing the list in order.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionCodesType implements Serializable {

    private Integer mPromotionId = null;

    private String mPromotionName = null;

    /**
     * The field starts as an empty list, so addErrors works on a new bean. setErrorsList can
     * replace it with any list, after which addErrors needs that list to be non-null and
     * modifiable.
     */
    private List<com.branetec.android.generated.v2.bean.ErrorsType> mErrors = new ArrayList<ErrorsType>();

    public PromotionCodesType() {
        super();
    }

    public static PromotionCodesType newFromJSON(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) return null;
 
        PromotionCodesType entity = new PromotionCodesType();
        entity.setFieldsFromJSON(jsonObject);
        return entity;
    }

    /**
     * Appends to whichever list is currently stored.
     */
    public PromotionCodesType addErrors(ErrorsType value) {
        mErrors.add( value);
        return this;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (other instanceof com.branetec.android.generated.v2.bean.PromotionCodesType == false) return false;
    
        com.branetec.android.generated.v2.bean.PromotionCodesType rhs = (com.branetec.android.generated.v2.bean.PromotionCodesType) other;

        // mPromotionId
        if (mPromotionId == null)
        {
            if (rhs.mPromotionId != null)
                return false;
        }
        else if (mPromotionId.equals(rhs.mPromotionId) == false)
            return false;

        // mPromotionName
        if (mPromotionName == null)
        {
            if (rhs.mPromotionName != null)
                return false;
        }
        else if (mPromotionName.equals(rhs.mPromotionName) == false)
            return false;

        // mErrors
        if (mErrors == null)
        {
            // Two beans with the same errors in a different order are not equal, because
            // List.equals compares by position.
            if (rhs.mErrors != null)
                return false;
        }
        else if (mErrors.equals(rhs.mErrors) == false)
            return false;

        return true;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it affect equals,
     * hashCode and toJSON.
     */
    public List<com.branetec.android.generated.v2.bean.ErrorsType> getErrorsList() {
        return mErrors;
    }

    public Integer getPromotionId() {
        return mPromotionId;
    }

    public String getPromotionName() {
        return mPromotionName;
    }

    public int hashCode() {
        // A new bean has a null id and a null name, each counting as 0, and an empty list that
        // hashes to 1. That gives 31*961 + 1 = 29792.
        int result = 1;

        // mPromotionId
        result = 31 * result + (mPromotionId == null ?0 : mPromotionId.hashCode());

        // mPromotionName
        result = 31 * result + (mPromotionName == null ?0 : mPromotionName.hashCode());

        // mErrors
        result = 31 * result + (mErrors == null ?0 : mErrors.hashCode());

        return result;
    }

    public PromotionCodesType setErrorsList(List<ErrorsType> errors) {
        mErrors = errors;
        return this;
    }

    protected PromotionCodesType setFieldsFromJSON(JSONObject json) throws JSONException {

        // PromotionId
        setPromotionId(JSONUtils.optInteger( json, "promotionId"));
        // PromotionName
        setPromotionName(JSONUtils.optString( json, "promotionName"));
        // Errors
 {
            // Parsed errors are added to the existing list, so parsing into a bean that already
            // has errors keeps the old entries ahead of the new ones.
            JSONArray array = JSONUtils.optJSONArray( json, "errors");
            if (array != null){
                int length = array.length();
                for (int index = 0; index < length; index++)
                {
                    // getJSONObject throws JSONException for an element that is not a JSON object,
                    // which stops the parse partway through the list.
                    addErrors( ErrorsType.newFromJSON(array.getJSONObject( index)));
                }
            }
        }

        return this;
    }

    public PromotionCodesType setPromotionId(Integer promotionId) {
        mPromotionId = promotionId;
        return this;
    }

    public PromotionCodesType setPromotionName(String promotionName) {
        mPromotionName = promotionName;
        return this;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The typeName entry labels the output with this bean's kind, and setFieldsFromJSON does
        // not read it.
        jsonObject.put("typeName", "promotionCodesType");

        // mPromotionId
        JSONUtils.putInteger( jsonObject, "promotionId", mPromotionId);

        // mPromotionName
        JSONUtils.putString( jsonObject, "promotionName", mPromotionName);

        // mErrors
        if (mErrors != null)
        {
            JSONArray array = null;
            int size = mErrors.size();
            // An empty list writes no errors key, which is the same output as a null list. Every
            // element must be non-null, because toJSON is called on each one.
            if (size != 0)
            {
                array = new JSONArray();
                for (int index = 0; index < size; index++)
                    array.put(  mErrors.get( index).toJSON());
            }
            if (array != null)
                jsonObject.put("errors", array);
        }

        return jsonObject;
    }
}
