/*
 * Holds up to four optional Processor entries, keyed braintree, worldpay, monolith and paypal, and
 * converts them to and from org.json objects. newFromJSON builds a fresh instance and fills it
 * through setFieldsFromJSON, which passes each nested object to Processor.newFromJSON. toJSON
 * writes the same four keys back out and adds a typeName marker. equals and hashCode cover the
 * same four fields so that equal tokens hash alike, and the fluent setters return this for
 * chaining.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentToken implements Serializable {
    private Processor mBraintree;
    private Processor mMonolith;
    private Processor mPaypal;
    private Processor mWorldpay;

    /**
     * A null argument yields null rather than an empty token, so callers must null-check the
     * result.
     */
    public static PaymentToken newFromJSON(JSONObject json) throws JSONException {
        if (json == null) return null;
        return new PaymentToken().setFieldsFromJSON(json);
    }

    /**
     * Compares the fields one by one, and a null field matches only null. The instanceof test,
     * rather than a class comparison, lets a subclass instance compare equal to a PaymentToken
     * with the same processors.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (!(obj instanceof PaymentToken)) {
            return false;
        }
        PaymentToken other = (PaymentToken) obj;
        if (mBraintree == null) {
            if (other.mBraintree != null) return false;
        } else if (!mBraintree.equals(other.mBraintree)) return false;
        if (mWorldpay == null) {
            if (other.mWorldpay != null) return false;
        } else if (!mWorldpay.equals(other.mWorldpay)) return false;
        if (mMonolith == null) {
            if (other.mMonolith != null) return false;
        } else if (!mMonolith.equals(other.mMonolith)) return false;
        if (mPaypal == null) {
            return other.mPaypal == null;
        } else {
            return mPaypal.equals(other.mPaypal);
        }
    }

    public Processor getBraintree() {
        return mBraintree;
    }

    public Processor getMonolith() {
        return mMonolith;
    }

    public Processor getPaypal() {
        return mPaypal;
    }

    public Processor getWorldpay() {
        return mWorldpay;
    }

    /**
     * Folds the four fields in the same order as equals, using 31 as the multiplier and 0 for a
     * null field. With all four null the value goes 1 -> 31 -> 961 -> 29791 -> 923521.
     */
    @Override
    public int hashCode() {
        int result = 1;
        int prime = 31;
        result = prime * result + ((mBraintree == null) ? 0 : mBraintree.hashCode());
        result = prime * result + ((mWorldpay == null) ? 0 : mWorldpay.hashCode());
        result = prime * result + ((mMonolith == null) ? 0 : mMonolith.hashCode());
        return prime * result + ((mPaypal == null) ? 0 : mPaypal.hashCode());
    }

    public PaymentToken setBraintree(Processor braintree) {
        mBraintree = braintree;
        return this;
    }

    /**
     * Every key is read whether or not it is present, so calling this on an existing token
     * overwrites all four fields with whatever the JSON yields for them.
     */
    protected PaymentToken setFieldsFromJSON(JSONObject json) throws JSONException {
        setBraintree(Processor.newFromJSON(JSONUtils.optJSONObject(json, "braintree")));
        setWorldpay(Processor.newFromJSON(JSONUtils.optJSONObject(json, "worldpay")));
        setMonolith(Processor.newFromJSON(JSONUtils.optJSONObject(json, "monolith")));
        setPaypal(Processor.newFromJSON(JSONUtils.optJSONObject(json, "paypal")));
        return this;
    }

    public PaymentToken setMonolith(Processor monolith) {
        mMonolith = monolith;
        return this;
    }

    public PaymentToken setPaypal(Processor paypal) {
        mPaypal = paypal;
        return this;
    }

    public PaymentToken setWorldpay(Processor worldpay) {
        mWorldpay = worldpay;
        return this;
    }

    /**
     * The typeName entry is always written first. Null processors are left out as keys instead of
     * being written as JSON null.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("typeName", "paymentToken");
        if (mBraintree != null) {
            json.put("braintree", mBraintree.toJSON());
        }
        if (mWorldpay != null) {
            json.put("worldpay", mWorldpay.toJSON());
        }
        if (mMonolith != null) {
            json.put("monolith", mMonolith.toJSON());
        }
        if (mPaypal != null) {
            json.put("paypal", mPaypal.toJSON());
        }
        return json;
    }
}
