/*
 * Represents one allowed ARGB color choice as a value object: an alpha held as a BigDecimal, three
 * Integer channels and a supplemental id, layered on the AllowedValue base. newFromJSON builds a
 * fresh instance and fills it through setFieldsFromJSON, which reads the base fields before its
 * own. toJSON mirrors this by starting from the base object and adding the same five keys. equals
 * and hashCode cover those same five fields in the same order.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class ArgbColorChoice extends AllowedValue {

    /**
     * Returns null for a null argument instead of throwing, so a caller can pass an optional JSON
     * object straight through; otherwise any JSONException from parsing reaches the caller.
     */
    public static ArgbColorChoice newFromJSON(JSONObject jsonObj) throws JSONException {
        if (jsonObj == null) {
            return null;
        }
        ArgbColorChoice r = new ArgbColorChoice();
        r.setFieldsFromJSON(jsonObj);
        return r;
    }
    /**
     * Alpha is a BigDecimal, so equality depends on scale: 0.5 and 0.50 make two choices unequal,
     * and their hash codes differ too.
     */
    private BigDecimal mAlpha;
    private Integer mBlue;
    private Integer mGreen;
    private Integer mRed;
    private Long mSupplementalMrchId;

    /**
     * No-args ctor
     */
    public ArgbColorChoice() {
    }

    @Override
    public boolean equals(Object obj) {
        // Only the five fields declared here are compared; no base-class state is consulted, so
        // two choices that differ only in inherited values compare equal.
        boolean equals = true;

        if (this == obj) {
            equals = true;
        } else if (obj == null) {
            equals = false;
        } else if (!(obj instanceof ArgbColorChoice)) {
            equals = false;
        } else {
            ArgbColorChoice other = (ArgbColorChoice) obj;

            // Each check returns false at the first mismatch, and two nulls count as a match while
            // a null against a value does not; the flag stays true only when every check passes.
            if (mSupplementalMrchId == null) {
                if (other.mSupplementalMrchId != null) {
                    return false;
                }
            } else if (!mSupplementalMrchId.equals(other.mSupplementalMrchId)) {
                return false;
            }
            if (mAlpha == null) {
                if (other.mAlpha != null) {
                    return false;
                }
            } else if (!mAlpha.equals(other.mAlpha)) {
                return false;
            }
            if (mRed == null) {
                if (other.mRed != null) {
                    return false;
                }
            } else if (!mRed.equals(other.mRed)) {
                return false;
            }
            if (mGreen == null) {
                if (other.mGreen != null) {
                    return false;
                }
            } else if (!mGreen.equals(other.mGreen)) {
                return false;
            }
            if (mBlue == null) {
                if (other.mBlue != null) {
                    return false;
                }
            } else if (!mBlue.equals(other.mBlue)) {
                return false;
            }
        }

        return equals;
    }

    /**
     * field getter
     * 
     * @return the field value
     */
    public BigDecimal getAlpha() {
        return mAlpha;
    }

    /**
     * field getter
     * 
     * @return the field value
     */
    public Integer getBlue() {
        return mBlue;
    }

    /**
     * field getter
     * 
     * @return the field value
     */
    public Integer getGreen() {
        return mGreen;
    }

    /**
     * field getter
     * 
     * @return the field value
     */
    public Integer getRed() {
        return mRed;
    }

    /**
     * Overrides the base accessor, so code holding an AllowedValue reads the id stored in this
     * class.
     */
    @Override
    public Long getSupplementalMrchId() {
        return mSupplementalMrchId;
    }

    @Override
    public int hashCode() {
        // The result starts at 1 and each field folds in as result = 31 * result + fieldHash, with
        // null giving 0, in the order equals checks them. With only red set to 255 the steps run
        // 31, 961, 961 * 31 + 255 = 30046, 931426, 28874206.
        final int prime = 31;
        final int PRIME_RESULT = 1;
        int result = PRIME_RESULT;
        result = prime * result + (mSupplementalMrchId == null ? 0 : mSupplementalMrchId.hashCode());
        result = prime * result + (mAlpha == null ? 0 : mAlpha.hashCode());
        result = prime * result + (mRed == null ? 0 : mRed.hashCode());
        result = prime * result + (mGreen == null ? 0 : mGreen.hashCode());
        result = prime * result + (mBlue == null ? 0 : mBlue.hashCode());
        return result;
    }

    /**
     * field setter
     * 
     * @param the new field value
     */
    public ArgbColorChoice setAlpha(BigDecimal theValue) {
        mAlpha = theValue;
        return this;
    }

    /**
     * field setter
     * 
     * @param the new field value
     */
    public ArgbColorChoice setBlue(Integer theValue) {
        mBlue = theValue;
        return this;
    }

    /**
     * sets fields from JSONObject
     * 
     * @return this
     */
    @Override
    protected ArgbColorChoice setFieldsFromJSON(JSONObject jsonObj) throws JSONException {
        // Runs the base parse first, then fills the five fields from the same keys that toJSON
        // writes; it is protected and reached through newFromJSON on a fresh instance.
        super.setFieldsFromJSON(jsonObj);

        this.setSupplementalMrchId(JsonHelper.getLong(jsonObj, "supplementalMrchId"));
        this.setAlpha(JsonHelper.getBigDecimal(jsonObj, "alpha"));
        this.setRed(JsonHelper.getInteger(jsonObj, "red"));
        this.setGreen(JsonHelper.getInteger(jsonObj, "green"));
        this.setBlue(JsonHelper.getInteger(jsonObj, "blue"));

        return this;
    }

    /**
     * field setter
     * 
     * @param the new field value
     */
    public ArgbColorChoice setGreen(Integer theValue) {
        mGreen = theValue;
        return this;
    }

    /**
     * field setter
     * 
     * @param the new field value
     */
    public ArgbColorChoice setRed(Integer theValue) {
        mRed = theValue;
        return this;
    }

    @Override
    public ArgbColorChoice setSupplementalMrchId(Long theValue) {
        mSupplementalMrchId = theValue;
        return this;
    }

    /**
     * @return this instance's properties in a JSONObject with additional typeName property.
     */
    @Override
    public JSONObject toJSON() throws JSONException {
        // Starts from the base object so inherited properties are kept, then sets typeName to this
        // subtype's tag, which replaces any earlier value because JSONObject.put overwrites an
        // existing key.
        JSONObject jsonObj = super.toJSON();

        // add polymorphic subtype info
        jsonObj.put("typeName", "argbColorChoice");
        
        JsonHelper.put(jsonObj, "supplementalMrchId", mSupplementalMrchId);
        JsonHelper.put(jsonObj, "alpha", mAlpha);
        JsonHelper.put(jsonObj, "red", mRed);
        JsonHelper.put(jsonObj, "green", mGreen);
        JsonHelper.put(jsonObj, "blue", mBlue);

        return jsonObj;
    }
}
