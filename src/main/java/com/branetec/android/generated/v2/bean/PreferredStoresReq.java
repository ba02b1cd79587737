/*
 * Bundles a project id, an account id, a list of SkusReq items and a nullable multi-SKU flag, and
 * converts them to and from org.json. setFieldsFromJSON reads the skus array element by element
 * through SkusReq.newFromJSON and appends each one via addSkus. toJSON writes the list back as an
 * array of each item's own toJSON. equals and hashCode cover all four fields in one order, and
 * setters return this for chaining.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferredStoresReq implements Serializable {
    private String mAcct_id;
    /**
     * A boxed Boolean, so null means unset and stays distinct from false in equals and hashCode.
     */
    private Boolean mIs_multi_sku;
    private String mProject_id;
    /**
     * Starts as an empty list that parsing and addSkus append to. getSkusList hands out this same
     * list object.
     */
    private List<SkusReq> mSkus = new ArrayList<>();

    public static PreferredStoresReq newFromJSON(JSONObject json) throws JSONException {
        if (json == null) return null;
        return new PreferredStoresReq().setFieldsFromJSON(json);
    }

    public PreferredStoresReq addSkus(SkusReq skus) {
        mSkus.add(skus);
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (!(obj instanceof PreferredStoresReq)) {
            return false;
        }
        PreferredStoresReq other = (PreferredStoresReq) obj;
        if (mProject_id == null) {
            if (other.mProject_id != null) return false;
        } else if (!mProject_id.equals(other.mProject_id)) return false;
        if (mAcct_id == null) {
            if (other.mAcct_id != null) return false;
        } else if (!mAcct_id.equals(other.mAcct_id)) return false;
        if (mSkus == null) {
            if (other.mSkus != null) return false;
        } else if (!mSkus.equals(other.mSkus)) return false;
        if (mIs_multi_sku == null) {
            return other.mIs_multi_sku == null;
        } else {
            return mIs_multi_sku.equals(other.mIs_multi_sku);
        }
    }

    public String getAcct_id() {
        return mAcct_id;
    }

    public Boolean getIs_multi_sku() {
        return mIs_multi_sku;
    }

    public String getProject_id() {
        return mProject_id;
    }

    public List<SkusReq> getSkusList() {
        return mSkus;
    }

    /**
     * An empty instance, whose list hashes to 1, gives 1 -> 31 -> 961 -> 29792 -> 923552.
     */
    @Override
    public int hashCode() {
        int result = 1;
        int prime = 31;
        result = prime * result + ((mProject_id == null) ? 0 : mProject_id.hashCode());
        result = prime * result + ((mAcct_id == null) ? 0 : mAcct_id.hashCode());
        result = prime * result + ((mSkus == null) ? 0 : mSkus.hashCode());
        return prime * result + ((mIs_multi_sku == null) ? 0 : mIs_multi_sku.hashCode());
    }

    public PreferredStoresReq setAcct_id(String acct_id) {
        mAcct_id = acct_id;
        return this;
    }

    protected PreferredStoresReq setFieldsFromJSON(JSONObject json) throws JSONException {
        setProject_id(JSONUtils.optString(json, "project_id"));
        setAcct_id(JSONUtils.optString(json, "acct_id"));
        // Items are appended to the existing list, so calling this twice on one instance
        // duplicates them. newFromJSON avoids that by always parsing into a fresh object.
        JSONArray jsonSkus = JSONUtils.optJSONArray(json, "skus");
        if (jsonSkus != null) {
            for (int i = 0; i < jsonSkus.length(); i++) {
                // getJSONObject throws JSONException when an element is not an object, which
                // aborts the whole parse.
                addSkus(SkusReq.newFromJSON(jsonSkus.getJSONObject(i)));
            }
        }
        setIs_multi_sku(JSONUtils.optBoolean(json, "is_multi_sku"));
        return this;
    }

    public PreferredStoresReq setIs_multi_sku(Boolean is_multi_sku) {
        mIs_multi_sku = is_multi_sku;
        return this;
    }

    public PreferredStoresReq setProject_id(String project_id) {
        mProject_id = project_id;
        return this;
    }

    public PreferredStoresReq setSkusList(List<SkusReq> skus) {
        mSkus = skus;
        return this;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("typeName", "preferredStoresReq");
        JSONUtils.putString(json, "project_id", mProject_id);
        JSONUtils.putString(json, "acct_id", mAcct_id);
        // Skus are written only when the list is non-null and non-empty, so both an empty list and
        // a null list leave the skus key out.
        if (mSkus != null) {
            int size = mSkus.size();
            if (size != 0) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < size; i++) {
                    // Each element must be non-null here, since toJSON is called on it directly.
                    jsonArray.put(mSkus.get(i).toJSON());
                }
                json.put("skus", jsonArray);
            }
        }
        JSONUtils.putBoolean(json, "is_multi_sku", mIs_multi_sku);
        return json;
    }
}
