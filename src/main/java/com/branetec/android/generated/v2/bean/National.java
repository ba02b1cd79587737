/*
 * Holds a tax rate, a tax amount and a tax description, and converts them to and from org.json
 * objects. newFromJSON fills a new instance through setFieldsFromJSON, which reads the keys
 * "taxRate", "taxAmount" and "taxDescription"; toJSON writes them back with a "typeName" of
 * "national". equals and hashCode cover the same three fields.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class National implements Serializable
{
    /**
     * Rate and amount are stored independently; nothing here derives one from the other or checks
     * that they agree.
     */
    private Float   mTaxRate;

    private Float   mTaxAmount;

    private String  mTaxDescription;

    /**
     * A null input returns null, so an absent nested object stays absent.
     */
    public static National newFromJSON(JSONObject json) throws JSONException
    {
        if (json == null)
            return null;

        return new National().setFieldsFromJSON(json);
    }

    @Override
    public boolean equals(Object object)
    {
        if (this == object)
            return true;
        if (object == null)
            return false;
        if (!(object instanceof National))
            return false;
        National that = (National) object;
        // Float fields compare with Float.equals, so 0.0f and -0.0f differ and NaN matches NaN;
        // null matches only null.
        if (this.mTaxRate == null) 
        {
            if (that.mTaxRate != null)
                return false;
        }
        else if (!this.mTaxRate.equals(that.mTaxRate))
            return false;
        if (this.mTaxAmount == null) 
        {
            if (that.mTaxAmount != null)
                return false;
        }
        else if (!this.mTaxAmount.equals(that.mTaxAmount))
            return false;
        if (this.mTaxDescription == null) 
        {
            if (that.mTaxDescription != null)
                return false;
        }
        else if (!this.mTaxDescription.equals(that.mTaxDescription))
            return false;
        return true;
    }

    public Float getTaxAmount()
    {
        return this.mTaxAmount;
    }
    public String getTaxDescription()
    {
        return this.mTaxDescription;
    }
    public Float getTaxRate()
    {
        return this.mTaxRate;
    }
    @Override
    public int hashCode()
    {
        // Null fields contribute 0, and the fold 31 * result + hash uses the same fields as
        // equals, so equal objects always hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.mTaxRate == null) ? 0 : this.mTaxRate.hashCode());
        result = prime * result + ((this.mTaxAmount == null) ? 0 : this.mTaxAmount.hashCode());
        result = prime * result + ((this.mTaxDescription == null) ? 0 : this.mTaxDescription.hashCode());
        return result;
    }

    /**
     * Every field is reassigned on each call, and the method returns this for chaining from
     * newFromJSON.
     */
    protected National setFieldsFromJSON(JSONObject json) throws JSONException
    {
        this.setTaxRate(JSONUtils.optFloat(json, "taxRate"));
        this.setTaxAmount(JSONUtils.optFloat(json, "taxAmount"));
        this.setTaxDescription(JSONUtils.optString(json, "taxDescription"));
        return this;
    }
    public National setTaxAmount(Float taxAmount)
    {
        this.mTaxAmount = taxAmount;
        return this;
    }
    public National setTaxDescription(String taxDescription)
    {
        this.mTaxDescription = taxDescription;
        return this;
    }
    /**
     * No range check, so a negative or null rate is stored exactly as passed.
     */
    public National setTaxRate(Float taxRate)
    {
        this.mTaxRate = taxRate;
        return this;
    }

    /**
     * The "typeName" tag is put directly on the object; the three values go through the JSONUtils
     * put helpers.
     */
    public JSONObject toJSON() throws JSONException
    {
        JSONObject obj = new JSONObject();

        obj.put("typeName", "national");
        JSONUtils.putFloat(obj, "taxRate", this.mTaxRate);
        JSONUtils.putFloat(obj, "taxAmount", this.mTaxAmount);
        JSONUtils.putString(obj, "taxDescription", this.mTaxDescription);
        return obj;
    }
}
