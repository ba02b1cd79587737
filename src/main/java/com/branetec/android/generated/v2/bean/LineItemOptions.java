/*
 * Holds one line-item option record and converts it to and from org.json objects: an option id, a
 * quantity, a record id, product and shipping totals and taxes, two nested Discount values and a
 * TaxInfo. newFromJSON makes an empty instance and fills it through setFieldsFromJSON, which sends
 * each key through its chaining setter and builds nested objects with their own newFromJSON.
 * toJSON writes the same fields back under the same keys, plus a fixed "typeName" tag. equals and
 * hashCode read all ten fields in the same null-tolerant way, which keeps the two consistent with
 * each other.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LineItemOptions implements Serializable
{
    private String mOptionId;

    private Integer mQuantity;

    private Long    mLineItemOptionId;

    /**
     * Amounts are boxed Float, so null (unset) is distinct from 0.0f; Float.equals compares bit
     * patterns, so 0.0f and -0.0f are unequal here while NaN equals NaN.
     */
    private Float   mProductTotal;

    private Float   mProductTax;

    private Float   mShippingTotal;

    private Float   mShippingTax;

    private Discount mProductDiscount;

    private Discount mShippingDiscount;

    private TaxInfo mTaxInfo;

    /**
     * Returns null for a null input instead of throwing, so a caller holding a possibly absent
     * object can pass it straight in and get a null field back.
     */
    public static LineItemOptions newFromJSON(JSONObject json) throws JSONException
    {
        if (json == null)
            return null;

        return new LineItemOptions().setFieldsFromJSON(json);
    }

    @Override
    public boolean equals(Object object)
    {
        if (this == object)
            return true;
        if (object == null)
            return false;
        // instanceof also rejects null, and it admits subclass instances as well as this exact
        // class.
        if (!(object instanceof LineItemOptions))
            return false;
        LineItemOptions that = (LineItemOptions) object;
        // Each field pair is compared null-safely: both null is a match, exactly one null is a
        // mismatch, and otherwise the field's own equals decides; the first mismatch returns false
        // immediately.
        if (this.mOptionId == null) 
        {
            if (that.mOptionId != null)
                return false;
        }
        else if (!this.mOptionId.equals(that.mOptionId))
            return false;
        if (this.mQuantity == null) 
        {
            if (that.mQuantity != null)
                return false;
        }
        else if (!this.mQuantity.equals(that.mQuantity))
            return false;
        if (this.mLineItemOptionId == null) 
        {
            if (that.mLineItemOptionId != null)
                return false;
        }
        else if (!this.mLineItemOptionId.equals(that.mLineItemOptionId))
            return false;
        if (this.mProductTotal == null) 
        {
            if (that.mProductTotal != null)
                return false;
        }
        else if (!this.mProductTotal.equals(that.mProductTotal))
            return false;
        if (this.mProductTax == null) 
        {
            if (that.mProductTax != null)
                return false;
        }
        else if (!this.mProductTax.equals(that.mProductTax))
            return false;
        if (this.mShippingTotal == null) 
        {
            if (that.mShippingTotal != null)
                return false;
        }
        else if (!this.mShippingTotal.equals(that.mShippingTotal))
            return false;
        if (this.mShippingTax == null) 
        {
            if (that.mShippingTax != null)
                return false;
        }
        else if (!this.mShippingTax.equals(that.mShippingTax))
            return false;
        // Nested Discount and TaxInfo values compare through their own equals, so whether two line
        // items match depends on how those classes define equality.
        if (this.mProductDiscount == null) 
        {
            if (that.mProductDiscount != null)
                return false;
        }
        else if (!this.mProductDiscount.equals(that.mProductDiscount))
            return false;
        if (this.mShippingDiscount == null) 
        {
            if (that.mShippingDiscount != null)
                return false;
        }
        else if (!this.mShippingDiscount.equals(that.mShippingDiscount))
            return false;
        if (this.mTaxInfo == null) 
        {
            if (that.mTaxInfo != null)
                return false;
        }
        else if (!this.mTaxInfo.equals(that.mTaxInfo))
            return false;
        return true;
    }

    public Long getLineItemOptionId()
    {
        return this.mLineItemOptionId;
    }
    public String getOptionId()
    {
        return this.mOptionId;
    }
    public Discount getProductDiscount()
    {
        return this.mProductDiscount;
    }
    public Float getProductTax()
    {
        return this.mProductTax;
    }
    public Float getProductTotal()
    {
        return this.mProductTotal;
    }
    public Integer getQuantity()
    {
        return this.mQuantity;
    }
    public Discount getShippingDiscount()
    {
        return this.mShippingDiscount;
    }
    public Float getShippingTax()
    {
        return this.mShippingTax;
    }
    public Float getShippingTotal()
    {
        return this.mShippingTotal;
    }
    public TaxInfo getTaxInfo()
    {
        return this.mTaxInfo;
    }
    @Override
    public int hashCode()
    {
        // Folds the same ten fields that equals checks, in a fixed order, as result = 31 * result
        // + fieldHash, with null counting as 0; int overflow wraps silently, and reordering the
        // lines changes the value but not its consistency with equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.mOptionId == null) ? 0 : this.mOptionId.hashCode());
        result = prime * result + ((this.mQuantity == null) ? 0 : this.mQuantity.hashCode());
        result = prime * result + ((this.mLineItemOptionId == null) ? 0 : this.mLineItemOptionId.hashCode());
        result = prime * result + ((this.mProductTotal == null) ? 0 : this.mProductTotal.hashCode());
        result = prime * result + ((this.mProductTax == null) ? 0 : this.mProductTax.hashCode());
        result = prime * result + ((this.mShippingTotal == null) ? 0 : this.mShippingTotal.hashCode());
        result = prime * result + ((this.mShippingTax == null) ? 0 : this.mShippingTax.hashCode());
        result = prime * result + ((this.mProductDiscount == null) ? 0 : this.mProductDiscount.hashCode());
        result = prime * result + ((this.mShippingDiscount == null) ? 0 : this.mShippingDiscount.hashCode());
        result = prime * result + ((this.mTaxInfo == null) ? 0 : this.mTaxInfo.hashCode());
        return result;
    }

    /**
     * Overwrites every field from json and returns this so newFromJSON can chain the call; because
     * each setter runs whatever the helper returns, reusing an instance replaces all previous
     * values rather than merging them.
     */
    protected LineItemOptions setFieldsFromJSON(JSONObject json) throws JSONException
    {
        this.setOptionId(JSONUtils.optString(json, "optionId"));
        this.setQuantity(JSONUtils.optInteger(json, "quantity"));
        this.setLineItemOptionId(JSONUtils.optLong(json, "lineItemOptionId"));
        this.setProductTotal(JSONUtils.optFloat(json, "productTotal"));
        this.setProductTax(JSONUtils.optFloat(json, "productTax"));
        this.setShippingTotal(JSONUtils.optFloat(json, "shippingTotal"));
        this.setShippingTax(JSONUtils.optFloat(json, "shippingTax"));
        // Nested discounts and tax info are built by their own newFromJSON from whatever object
        // optJSONObject yields for the key.
        this.setProductDiscount(Discount.newFromJSON(JSONUtils.optJSONObject(json, "productDiscount")));
        this.setShippingDiscount(Discount.newFromJSON(JSONUtils.optJSONObject(json, "shippingDiscount")));
        this.setTaxInfo(TaxInfo.newFromJSON(JSONUtils.optJSONObject(json, "taxInfo")));
        return this;
    }
    /**
     * Setters store the argument as given, with no null or range check, and return this for
     * chaining, e.g. new LineItemOptions().setQuantity(2).setProductTotal(9.5f).
     */
    public LineItemOptions setLineItemOptionId(Long lineItemOptionId)
    {
        this.mLineItemOptionId = lineItemOptionId;
        return this;
    }
    public LineItemOptions setOptionId(String optionId)
    {
        this.mOptionId = optionId;
        return this;
    }
    public LineItemOptions setProductDiscount(Discount productDiscount)
    {
        this.mProductDiscount = productDiscount;
        return this;
    }
    public LineItemOptions setProductTax(Float productTax)
    {
        this.mProductTax = productTax;
        return this;
    }
    public LineItemOptions setProductTotal(Float productTotal)
    {
        this.mProductTotal = productTotal;
        return this;
    }
    public LineItemOptions setQuantity(Integer quantity)
    {
        this.mQuantity = quantity;
        return this;
    }
    public LineItemOptions setShippingDiscount(Discount shippingDiscount)
    {
        this.mShippingDiscount = shippingDiscount;
        return this;
    }
    public LineItemOptions setShippingTax(Float shippingTax)
    {
        this.mShippingTax = shippingTax;
        return this;
    }
    public LineItemOptions setShippingTotal(Float shippingTotal)
    {
        this.mShippingTotal = shippingTotal;
        return this;
    }
    public LineItemOptions setTaxInfo(TaxInfo taxInfo)
    {
        this.mTaxInfo = taxInfo;
        return this;
    }

    /**
     * Builds a fresh JSONObject on each call; "typeName" is always written as the literal
     * "lineItemOptions", and scalar fields go through the JSONUtils put helpers.
     */
    public JSONObject toJSON() throws JSONException
    {
        JSONObject obj = new JSONObject();

        obj.put("typeName", "lineItemOptions");
        JSONUtils.putString(obj, "optionId", this.mOptionId);
        JSONUtils.putInteger(obj, "quantity", this.mQuantity);
        JSONUtils.putLong(obj, "lineItemOptionId", this.mLineItemOptionId);
        JSONUtils.putFloat(obj, "productTotal", this.mProductTotal);
        JSONUtils.putFloat(obj, "productTax", this.mProductTax);
        JSONUtils.putFloat(obj, "shippingTotal", this.mShippingTotal);
        JSONUtils.putFloat(obj, "shippingTax", this.mShippingTax);
        // Nested objects are serialized by their own toJSON only when non-null, so a null discount
        // or tax info leaves its key out of the output entirely.
        if (this.mProductDiscount != null)
        {
            obj.put("productDiscount", this.mProductDiscount.toJSON());
        }
        if (this.mShippingDiscount != null)
        {
            obj.put("shippingDiscount", this.mShippingDiscount.toJSON());
        }
        if (this.mTaxInfo != null)
        {
            obj.put("taxInfo", this.mTaxInfo.toJSON());
        }
        return obj;
    }
}
