/*
 * Holds a stock photo reference as two strings, a uuid and a layout id, and converts it to and
 * from org.json objects. newFromJSON creates a fresh instance and fills it through
 * setFieldsFromJSON. toJSON writes the same two keys plus a fixed "typeName" tag, which the reader
 * never looks at. equals and hashCode both use the uuid and then the layout id, so two instances
 * read from identical JSON compare equal and hash alike.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class StockPhotoImage {
    private String mLayoutId;
    private String mUuid;

    /**
     * A null object yields null rather than an empty bean. Unlike the sibling readers, it declares
     * no JSONException.
     */
    public static StockPhotoImage newFromJSON(JSONObject json) {
        return json == null ? null : new StockPhotoImage().setFieldsFromJSON(json);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (this == obj) {
            result = true;
        } else if (obj == null) {
            result = false;
        } else if (!(obj instanceof StockPhotoImage)) {
            result = false;
        } else {
            StockPhotoImage other = (StockPhotoImage) obj;
            if (this.mUuid == null) {
                if (other.mUuid != null) {
                    result = false;
                } else {
                    result = true;
                }
            } else if (!this.mUuid.equals(other.mUuid)) {
                result = false;
            } else {
                result = true;
            }
            // The layout ids are compared only once the uuids match, so the first mismatch fixes
            // the result as false.
            if (result) {
                if (this.mLayoutId == null) {
                    if (other.mLayoutId != null) {
                        result = false;
                    } else {
                        result = true;
                    }
                } else if (!this.mLayoutId.equals(other.mLayoutId)) {
                    result = false;
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    public String getLayoutId() {
        return this.mLayoutId;
    }

    public String getUuid() {
        return this.mUuid;
    }

    @Override
    public int hashCode() {
        int i = 0;
        // Seeds with 31 and adds each field's hash, with null counting as 0, multiplying by 31
        // between fields. For example, uuid "a" (hash 97) with no layout id gives (97+31)*31 =
        // 3968.
        int result = ((this.mUuid == null ? 0 : this.mUuid.hashCode()) + 31) * 31;
        if (this.mLayoutId != null) {
            i = this.mLayoutId.hashCode();
        }
        return result + i;
    }

    protected StockPhotoImage setFieldsFromJSON(JSONObject json) {
        setUuid(JsonHelper.getString(json, "uuid"));
        setLayoutId(JsonHelper.getString(json, "layoutId"));
        return this;
    }

    public StockPhotoImage setLayoutId(String layoutId) {
        this.mLayoutId = layoutId;
        return this;
    }

    public StockPhotoImage setUuid(String uuid) {
        this.mUuid = uuid;
        return this;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("typeName", "stockPhotoImage");
        // The uuid and layout id go through JsonHelper.put, while the tag is set with a plain put,
        // so the tag is written on every call.
        JsonHelper.put(json, "uuid", this.mUuid);
        JsonHelper.put(json, "layoutId", this.mLayoutId);
        return json;
    }
}
