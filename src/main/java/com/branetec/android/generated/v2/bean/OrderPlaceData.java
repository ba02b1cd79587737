/*
 * Carries three optional order-placement settings (a recurring-payment flag, a payment method name
 * and a hosted-fields setting held as text) and maps them to and from a JSONObject. newFromJSON
 * creates an empty instance and fills it through setFieldsFromJSON, while toJSON writes the same
 * three keys after a typeName marker. equals and hashCode cover exactly those three fields.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPlaceData implements Serializable {

    /**
     * 
     * required(false)
     */
    private Boolean mRecurringPayment;

    public Boolean getRecurringPayment() {
        return mRecurringPayment;
    }

    /**
     * mRecurringPayment is a Boolean rather than a boolean, so null, true and false are three
     * separate states, and null does not equal false in equals.
     */
    public OrderPlaceData setRecurringPayment(Boolean recurringPayment) {
        mRecurringPayment = recurringPayment;
        return this;
    }

    /**
     * 
     * required(false)
     */
    private String mPaymentMethod;

    public String getPaymentMethod() {
        return mPaymentMethod;
    }

    public OrderPlaceData setPaymentMethod(String paymentMethod) {
        mPaymentMethod = paymentMethod;
        return this;
    }

    /**
     * 
     * required(false)
     */
    private String mHostedFieldsEnabled;

    public String getHostedFieldsEnabled() {
        return mHostedFieldsEnabled;
    }

    /**
     * hostedFieldsEnabled is held as a String, not a Boolean, so values such as "true" and "TRUE"
     * are different and compare unequal.
     */
    public OrderPlaceData setHostedFieldsEnabled(String hostedFieldsEnabled) {
        mHostedFieldsEnabled = hostedFieldsEnabled;
        return this;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // Written unconditionally with JSONObject.put, so it appears even when all three fields
        // are null.
        json.put("typeName", "orderPlaceData");
        JSONUtils.putBoolean(json, "recurringPayment", mRecurringPayment);
        JSONUtils.putString(json, "paymentMethod", mPaymentMethod);
        JSONUtils.putString(json, "hostedFieldsEnabled", mHostedFieldsEnabled);

        return json;
    }

    /**
     * Null input gives a null result rather than an empty OrderPlaceData.
     */
    public static OrderPlaceData newFromJSON(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        return new OrderPlaceData().setFieldsFromJSON(json);
    }

    protected OrderPlaceData setFieldsFromJSON(JSONObject json) throws JSONException {
        // Each call replaces the field with whatever JSONUtils returns for its key, so reusing an
        // instance discards earlier values.
        setRecurringPayment(JSONUtils.optBoolean(json, "recurringPayment"));
        setPaymentMethod(JSONUtils.optString(json, "paymentMethod"));
        setHostedFieldsEnabled(JSONUtils.optString(json, "hostedFieldsEnabled"));

        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof OrderPlaceData))
            return false;
        OrderPlaceData other = (OrderPlaceData) obj;
        if (mRecurringPayment == null) {
            if (other.mRecurringPayment != null)
                return false;
        } else if (!mRecurringPayment.equals(other.mRecurringPayment))
            return false;
        if (mPaymentMethod == null) {
            if (other.mPaymentMethod != null)
                return false;
        } else if (!mPaymentMethod.equals(other.mPaymentMethod))
            return false;
        if (mHostedFieldsEnabled == null) {
            if (other.mHostedFieldsEnabled != null)
                return false;
        } else if (!mHostedFieldsEnabled.equals(other.mHostedFieldsEnabled))
            return false;
        return true;
    }

    /**
     * With all fields null the result is 31*(31*(31*1+0)+0)+0 = 29791; with Boolean.TRUE (hash
     * 1231) as the only set value it is (31+1231)*961 = 1212782.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mRecurringPayment == null) ? 0 : mRecurringPayment.hashCode());
        result = prime * result + ((mPaymentMethod == null) ? 0 : mPaymentMethod.hashCode());
        result = prime * result + ((mHostedFieldsEnabled == null) ? 0 : mHostedFieldsEnabled.hashCode());
        return result;
    }
}
