/*
 * Holds a project id, a quantity and an order id as a mutable bean that converts to and from JSON.
 * newFromJSON creates an empty instance and fills it through setFieldsFromJSON, which reads each
 * key with a JSONUtils helper. toJSON writes the same three keys back with the matching put
 * helpers, plus a fixed typeName entry. equals and hashCode both use all three fields, with null
 * treated as a value of its own.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectPriceShippingRequest implements Serializable {

    private String mProjectId = null;

    private Integer mQuantity = null;

    private Long mOrderId = null;

    public ProjectPriceShippingRequest() {
        super();
    }

    public static ProjectPriceShippingRequest newFromJSON(JSONObject jsonObject) throws JSONException {
        // A null input gives a null bean instead of an exception, so callers must check the result
        // before using it.
        if (jsonObject == null) return null;
 
        ProjectPriceShippingRequest entity = new ProjectPriceShippingRequest();
        entity.setFieldsFromJSON(jsonObject);
        return entity;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        // The instanceof test also accepts subclasses, and returning false here keeps the cast
        // below from throwing ClassCastException.
        if (other instanceof com.branetec.android.generated.v2.bean.ProjectPriceShippingRequest == false) return false;
    
        com.branetec.android.generated.v2.bean.ProjectPriceShippingRequest rhs = (com.branetec.android.generated.v2.bean.ProjectPriceShippingRequest) other;

        // mProjectId
        if (mProjectId == null)
        {
            if (rhs.mProjectId != null)
                return false;
        }
        else if (mProjectId.equals(rhs.mProjectId) == false)
            return false;

        // mQuantity
        if (mQuantity == null)
        {
            if (rhs.mQuantity != null)
                return false;
        }
        else if (mQuantity.equals(rhs.mQuantity) == false)
            return false;

        // mOrderId
        if (mOrderId == null)
        {
            if (rhs.mOrderId != null)
                return false;
        }
        else if (mOrderId.equals(rhs.mOrderId) == false)
            return false;

        return true;
    }

    public Long getOrderId() {
        return mOrderId;
    }

    public String getProjectId() {
        return mProjectId;
    }

    public Integer getQuantity() {
        return mQuantity;
    }

    public int hashCode() {
        // Starts at 1 and folds in each field with multiplier 31, counting null as 0. With all
        // three fields null the result is 31*(31*(31*1+0)+0)+0 = 29791. It uses the same fields as
        // equals, so equal beans get equal hashes.
        int result = 1;

        // mProjectId
        result = 31 * result + (mProjectId == null ?0 : mProjectId.hashCode());

        // mQuantity
        result = 31 * result + (mQuantity == null ?0 : mQuantity.hashCode());

        // mOrderId
        result = 31 * result + (mOrderId == null ?0 : mOrderId.hashCode());

        return result;
    }

    /**
     * Every setter runs whether or not its key is present, so each field takes whatever the
     * JSONUtils helper returns for it. Returning this lets newFromJSON fill a new instance in a
     * single chained call.
     */
    protected ProjectPriceShippingRequest setFieldsFromJSON(JSONObject json) throws JSONException {

        // ProjectId
        setProjectId(JSONUtils.optString( json, "projectId"));
        // Quantity
        setQuantity(JSONUtils.optInteger( json, "quantity"));
        // OrderId
        setOrderId(JSONUtils.optLong( json, "orderId"));

        return this;
    }

    /**
     * Each setter stores the value as given and returns this so calls can be chained.
     */
    public ProjectPriceShippingRequest setOrderId(Long orderId) {
        mOrderId = orderId;
        return this;
    }

    public ProjectPriceShippingRequest setProjectId(String projectId) {
        mProjectId = projectId;
        return this;
    }

    public ProjectPriceShippingRequest setQuantity(Integer quantity) {
        mQuantity = quantity;
        return this;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The typeName entry labels the output with this bean's kind, and setFieldsFromJSON does
        // not read it back.
        jsonObject.put("typeName", "projectPriceShippingRequest");

        // mProjectId
        JSONUtils.putString( jsonObject, "projectId", mProjectId);

        // mQuantity
        JSONUtils.putInteger( jsonObject, "quantity", mQuantity);

        // mOrderId
        JSONUtils.putLong( jsonObject, "orderId", mOrderId);

        return jsonObject;
    }
}
