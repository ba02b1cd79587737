/*
 * Holds one shipment's amounts, discounts, carrier and tracking data and delivery-date window, and
 * converts it to and from org.json objects on top of the fields CommerceCommon handles.
 * newFromJSON creates an empty instance and fills it through setFieldsFromJSON, which lets the
 * superclass read its fields first and then reads each key of this class through JSONUtils. toJSON
 * mirrors that path by extending the superclass's JSON with the same keys. The setters return the
 * instance so calls can be chained, and equals and hashCode use the same thirteen fields, so equal
 * shipments hash alike.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Shipment extends
        com.branetec.android.generated.v2.bean.CommerceCommon implements
        Serializable {

    /**
     * The delivery window is kept as two raw strings; nothing here parses them or checks that the
     * minimum comes before the maximum.
     */
    private String mMaxEstimatedDeliveryDate;

    private String mMinEstimatedDeliveryDate;

    private String mNonTrackableId;

    private com.branetec.android.generated.v2.bean.Discount mProductDiscount;

    /**
     * Amounts are Float wrappers, so each can be null, and equals treats a null amount as
     * different from 0.0f.
     */
    private Float mProductTax;

    private Float mProductTotal;

    private String mShipper;

    private com.branetec.android.generated.v2.bean.Discount mShippingDiscount;

    private Float mShippingTax;

    private Float mShippingTotal;

    private String mStatus;

    private Float mTotalRefund;

    private String mTrackingId;

    /**
     * A null input yields null rather than an empty shipment; otherwise a fresh instance is filled
     * by setFieldsFromJSON, whose returned this becomes the result, and any JSONException it
     * raises propagates to the caller.
     */
    public static Shipment newFromJSON(JSONObject json) throws JSONException {

        return json == null ? null : new Shipment().setFieldsFromJSON(json);
    }

    /**
     * Two shipments are equal when all thirteen fields declared in this class match; fields held
     * by CommerceCommon are not compared here.
     */
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null)
            return false;
        if (!(other instanceof Shipment))
            return false;

        Shipment test = (Shipment) other;
        // Each block below applies the same rule: null matches only null, otherwise the field's
        // own equals decides. For Float fields that is Float.equals, which compares bit patterns,
        // so two NaN totals count as equal while 0.0f and -0.0f do not.
        if (mProductTotal == null) {
            if (test.mProductTotal != null)
                return false;
        } else if (!mProductTotal.equals(test.mProductTotal))
            return false;

        if (mProductTax == null) {
            if (test.mProductTax != null)
                return false;
        } else if (!mProductTax.equals(test.mProductTax))
            return false;

        if (mProductDiscount == null) {
            if (test.mProductDiscount != null)
                return false;
        } else if (!mProductDiscount.equals(test.mProductDiscount))
            return false;

        if (mShippingTotal == null) {
            if (test.mShippingTotal != null)
                return false;
        } else if (!mShippingTotal.equals(test.mShippingTotal))
            return false;

        if (mShippingTax == null) {
            if (test.mShippingTax != null)
                return false;
        } else if (!mShippingTax.equals(test.mShippingTax))
            return false;

        if (mShippingDiscount == null) {
            if (test.mShippingDiscount != null)
                return false;
        } else if (!mShippingDiscount.equals(test.mShippingDiscount))
            return false;

        if (mTotalRefund == null) {
            if (test.mTotalRefund != null)
                return false;
        } else if (!mTotalRefund.equals(test.mTotalRefund))
            return false;

        if (mStatus == null) {
            if (test.mStatus != null)
                return false;
        } else if (!mStatus.equals(test.mStatus))
            return false;

        if (mTrackingId == null) {
            if (test.mTrackingId != null)
                return false;
        } else if (!mTrackingId.equals(test.mTrackingId))
            return false;

        if (mShipper == null) {
            if (test.mShipper != null)
                return false;
        } else if (!mShipper.equals(test.mShipper))
            return false;

        if (mMinEstimatedDeliveryDate == null) {
            if (test.mMinEstimatedDeliveryDate != null)
                return false;
        } else if (!mMinEstimatedDeliveryDate.equals(test.mMinEstimatedDeliveryDate))
            return false;

        if (mMaxEstimatedDeliveryDate == null) {
            if (test.mMaxEstimatedDeliveryDate != null)
                return false;
        } else if (!mMaxEstimatedDeliveryDate.equals(test.mMaxEstimatedDeliveryDate))
            return false;

        if (mNonTrackableId == null) {
            if (test.mNonTrackableId != null)
                return false;
        } else if (!mNonTrackableId.equals(test.mNonTrackableId))
            return false;

        return true;
    }

    public String getMaxEstimatedDeliveryDate() {

        return mMaxEstimatedDeliveryDate;
    }

    public String getMinEstimatedDeliveryDate() {

        return mMinEstimatedDeliveryDate;
    }

    public String getNonTrackableId() {

        return mNonTrackableId;
    }

    public com.branetec.android.generated.v2.bean.Discount getProductDiscount() {

        return mProductDiscount;
    }

    public Float getProductTax() {

        return mProductTax;
    }

    public Float getProductTotal() {

        return mProductTotal;
    }

    public String getShipper() {

        return mShipper;
    }

    public com.branetec.android.generated.v2.bean.Discount getShippingDiscount() {

        return mShippingDiscount;
    }

    public Float getShippingTax() {

        return mShippingTax;
    }

    public Float getShippingTotal() {

        return mShippingTotal;
    }

    public String getStatus() {

        return mStatus;
    }

    public Float getTotalRefund() {

        return mTotalRefund;
    }

    public String getTrackingId() {

        return mTrackingId;
    }

    /**
     * Folds the same thirteen fields in the same order as equals, multiplying the running value by
     * 31 before adding each field's hash and letting int overflow wrap. A null field adds 0, so an
     * all-null shipment hashes to 1 multiplied by 31 thirteen times.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (mProductTotal == null ? 0 : mProductTotal.hashCode());
        result = prime * result + (mProductTax == null ? 0 : mProductTax.hashCode());
        result = prime * result + (mProductDiscount == null ? 0 : mProductDiscount.hashCode());
        result = prime * result + (mShippingTotal == null ? 0 : mShippingTotal.hashCode());
        result = prime * result + (mShippingTax == null ? 0 : mShippingTax.hashCode());
        result = prime * result + (mShippingDiscount == null ? 0 : mShippingDiscount.hashCode());
        result = prime * result + (mTotalRefund == null ? 0 : mTotalRefund.hashCode());
        result = prime * result + (mStatus == null ? 0 : mStatus.hashCode());
        result = prime * result + (mTrackingId == null ? 0 : mTrackingId.hashCode());
        result = prime * result + (mShipper == null ? 0 : mShipper.hashCode());
        result = prime * result + (mMinEstimatedDeliveryDate == null ? 0 : mMinEstimatedDeliveryDate.hashCode());
        result = prime * result + (mMaxEstimatedDeliveryDate == null ? 0 : mMaxEstimatedDeliveryDate.hashCode());
        result = prime * result + (mNonTrackableId == null ? 0 : mNonTrackableId.hashCode());
        return result;
    }

    /**
     * Like every setter below, stores the argument as given, with no validation, and returns this
     * so calls can be chained.
     */
    public Shipment setMaxEstimatedDeliveryDate(String maxEstimatedDeliveryDate) {

        mMaxEstimatedDeliveryDate = maxEstimatedDeliveryDate;
        return this;
    }

    public Shipment setMinEstimatedDeliveryDate(String minEstimatedDeliveryDate) {

        mMinEstimatedDeliveryDate = minEstimatedDeliveryDate;
        return this;
    }

    public Shipment setNonTrackableId(String nonTrackableId) {

        mNonTrackableId = nonTrackableId;
        return this;
    }

    public Shipment setProductDiscount(
            com.branetec.android.generated.v2.bean.Discount productDiscount) {

        // The Discount is stored by reference, so later changes to that object show up in this
        // shipment's equals, hashCode and toJSON.
        mProductDiscount = productDiscount;
        return this;
    }

    public Shipment setProductTax(Float productTax) {

        mProductTax = productTax;
        return this;
    }

    public Shipment setProductTotal(Float productTotal) {

        mProductTotal = productTotal;
        return this;
    }

    public Shipment setShipper(String shipper) {

        mShipper = shipper;
        return this;
    }

    public Shipment setShippingDiscount(
            com.branetec.android.generated.v2.bean.Discount shippingDiscount) {

        mShippingDiscount = shippingDiscount;
        return this;
    }

    public Shipment setShippingTax(Float shippingTax) {

        mShippingTax = shippingTax;
        return this;
    }

    public Shipment setShippingTotal(Float shippingTotal) {

        mShippingTotal = shippingTotal;
        return this;
    }

    public Shipment setStatus(String status) {

        mStatus = status;
        return this;
    }

    public Shipment setTotalRefund(Float totalRefund) {

        mTotalRefund = totalRefund;
        return this;
    }

    public Shipment setTrackingId(String trackingId) {

        mTrackingId = trackingId;
        return this;
    }

    /**
     * Builds on the superclass's JSON and adds this class's keys in the same order that
     * setFieldsFromJSON reads them.
     */
    public JSONObject toJSON() throws JSONException {

        JSONObject json = super.toJSON();
        // put replaces any typeName value the superclass already wrote under that key, so the
        // subclass tag wins.
        json.put("typeName", "shipment");
        JSONUtils.putFloat(json, "productTotal", mProductTotal);
        JSONUtils.putFloat(json, "productTax", mProductTax);
        // Discounts are nested as their own JSON objects, and the key is left out entirely when
        // the field is null.
        if (mProductDiscount != null) {
            json.put("productDiscount", mProductDiscount.toJSON());
        }
        JSONUtils.putFloat(json, "shippingTotal", mShippingTotal);
        JSONUtils.putFloat(json, "shippingTax", mShippingTax);
        if (mShippingDiscount != null) {
            json.put("shippingDiscount", mShippingDiscount.toJSON());
        }
        JSONUtils.putFloat(json, "totalRefund", mTotalRefund);
        JSONUtils.putString(json, "status", mStatus);
        JSONUtils.putString(json, "trackingId", mTrackingId);
        JSONUtils.putString(json, "shipper", mShipper);
        JSONUtils.putString(json, "minEstimatedDeliveryDate", mMinEstimatedDeliveryDate);
        JSONUtils.putString(json, "maxEstimatedDeliveryDate", mMaxEstimatedDeliveryDate);
        JSONUtils.putString(json, "nonTrackableId", mNonTrackableId);
        return json;
    }

    /**
     * Reads the superclass's fields first, then this class's. Every field is set on every call,
     * including with whatever JSONUtils returns for an absent key, so calling this on a populated
     * instance does not keep old values.
     */
    protected Shipment setFieldsFromJSON(JSONObject json) throws JSONException {

        super.setFieldsFromJSON(json);
        setProductTotal(JSONUtils.optFloat(json, "productTotal"));
        setProductTax(JSONUtils.optFloat(json, "productTax"));

        // The nested object, or whatever optJSONObject yields when the key is absent, is handed
        // straight to Discount.newFromJSON.
        setProductDiscount(
            com.branetec.android.generated.v2.bean.Discount.newFromJSON(JSONUtils.optJSONObject(
                json, "productDiscount")));

        setShippingTotal(JSONUtils.optFloat(json, "shippingTotal"));
        setShippingTax(JSONUtils.optFloat(json, "shippingTax"));

        setShippingDiscount(
            com.branetec.android.generated.v2.bean.Discount.newFromJSON(JSONUtils.optJSONObject(
                json, "shippingDiscount")));

        setTotalRefund(JSONUtils.optFloat(json, "totalRefund"));
        setStatus(JSONUtils.optString(json, "status"));
        setTrackingId(JSONUtils.optString(json, "trackingId"));
        setShipper(JSONUtils.optString(json, "shipper"));
        setMinEstimatedDeliveryDate(
            JSONUtils.optString(json, "minEstimatedDeliveryDate"));
        setMaxEstimatedDeliveryDate(
            JSONUtils.optString(json, "maxEstimatedDeliveryDate"));
        setNonTrackableId(JSONUtils.optString(json, "nonTrackableId"));

        // Returning this lets newFromJSON hand back the filled instance in a single expression.
        return this;
    }

}
