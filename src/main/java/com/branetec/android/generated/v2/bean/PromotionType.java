package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generated from promotionType item which is a Map with the following fields:
 * <pre>
 * Field      Type                      
 * -----      ----                      
 * resources  <a href="../../../../../../../java/util/List.html">List</a>&#60;Item type=<a href="../../../../../../../com/branetec/android/generated/v2/bean/Resource.html">OrderedMap</a>&#60;<a href="../../../../../../../com/branetec/android/generated/v2/bean/Resource.html">Resource</a>&#62;&#62;
 * </pre>
 *
 * @see #toJSON
 * @see #newFromJSON
 */
public class PromotionType implements Serializable {

    /**
     * Constructs a PromotionType with the following fields:
     * <pre>
     *    Field      Type                      
     *    -----      ----                      
     *    mResources <a href="../../../../../../../java/util/List.html">List</a>&#60;Item type=<a href="../../../../../../../com/branetec/android/generated/v2/bean/Resource.html">OrderedMap</a>&#60;<a href="../../../../../../../com/branetec/android/generated/v2/bean/Resource.html">Resource</a>&#62;&#62;
     * </pre>
     *
     * @see #PromotionType()
     */
    public PromotionType() {
        // Starts as an empty ArrayList, so addResources and the parse loop can append at once.
        mResources = new ArrayList<Resource>();
    }

    private List<Resource> mResources;

    /**
     * Return a list of the values of the resources field.
     */
    public List<Resource> getResourcesList() {
        return mResources;
    }

    /**
     * Replace the contents of the resources list with the items from a new list.
     *
     * @param pResources a list of resource values for this field
     */
    public PromotionType setResourcesList(List<Resource> pResources) {
        // Keeps the caller's list itself, not a copy. Passing null makes addResources throw
        // NullPointerException until a list is set again.
        mResources = pResources;
        return this;
    }

    /**
     * Append one item to the resources list.
     *
     * @param pResources a resource value for this array
     */
    public PromotionType addResources(Resource pResources) {
        // Items should be non-null, because toJSON calls toJSON on each one.
        mResources.add(pResources);
        return this;
    }

    /**
     * Returns true if all fields in the two objects are equal.
     */
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (!(o instanceof PromotionType))
            return false;
        final PromotionType other = (PromotionType) o;
        {
            // Order of resources matters, and a null list never equals an empty one.
            if (this.mResources == null) {
                if (other.mResources != null)
                    return false;
            } else if (!this.mResources.equals(other.mResources))
                return false;
        }
        return true;
    }

    /**
     * Returns a combined hash code for all the object fields.
     */
    @Override
    public int hashCode() {
        // A fresh instance hashes to 31 * 1 + 1 = 32, since an empty list's hash is 1. With a null
        // list the result is 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mResources == null) ? 0 : mResources.hashCode());
        return result;
    }

    /**
     * Returns a new promotionType with the fields set from a given JSON representation.
     *
     * @param pJSON a JSON representation of a promotionType item
     */
    public static PromotionType newFromJSON(JSONObject pJSON) throws JSONException {
        if (pJSON == null)
            return null;
        return new PromotionType().setFieldsFromJSON(pJSON);
    }

    /**
     * Sets this object's fields from a given JSON representation.
     *
     * @param pJSON a JSON representation of a promotionType item
     */
    protected PromotionType setFieldsFromJSON(JSONObject pJSON) throws JSONException {
        {
            // Appends to the current list, so a second call on the same object doubles the
            // resources. An element that is not a JSON object makes getJSONObject throw
            // JSONException.
            JSONArray valuesJSON = JSONUtils.optJSONArray(pJSON, "resources");
            if (valuesJSON != null) {
                int i, len = valuesJSON.length();
                for (i = 0; i < len; ++i) {
                    addResources(Resource.newFromJSON(valuesJSON.getJSONObject(i)));
                }
            }
        }

        return this;
    }

    /**
     * Returns a JSON representation of this object.
     */
    public JSONObject toJSON() throws JSONException {
        final JSONObject object = new JSONObject();
        object.put("typeName", "promotionType");
        {
            // Null and empty lists both omit the key, so both come back from parsing as an empty
            // list.
            if (mResources != null) {
                int i, len = mResources.size();
                if (len != 0) {
                    JSONArray array = new JSONArray();
                    for (i = 0; i < len; ++i) {
                        array.put(mResources.get(i).toJSON());
                    }
                    object.put("resources", array);
                }
            }
        }

        return object;
    }

}
