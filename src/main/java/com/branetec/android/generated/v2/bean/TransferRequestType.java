/*
 * Holds an access token and an order id taken from another site, as a mutable bean with chainable
 * setters. newFromJSON and setFieldsFromJSON read both values from a JSONObject, and toJSON writes
 * them back under a typeName of transferRequestType. equals and hashCode compare both fields and
 * treat null as a value of its own.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple JavaBean to hold data sent to the server when initiating an order transfer
 */
public class TransferRequestType implements Serializable {
    
    /**
     * the parser for this class expects to be able to build this class without
     * parameters.
     */
    public TransferRequestType() {
    }
    
    /**
     * A null input gives a null result rather than an empty request.
     */
    public static TransferRequestType newFromJSON(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        
        return new TransferRequestType().setFieldsFromJSON(json);
    }

    private String mSourceAccessToken;
    /**
     * Boxed, so an unset id stays null and is told apart from an id of 0 by equals and hashCode.
     */
    private Long mSourceOrderId;
    
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        
        if (other == null) {
            return false;
        }
        
        if (!(other instanceof TransferRequestType)) {
            return false;
        }
        
        TransferRequestType object = (TransferRequestType) other;
        
        if (mSourceAccessToken == null) {
            if (object.mSourceAccessToken != null) { 
                return false; 
            } 
        } else if (!mSourceAccessToken.equals(object.mSourceAccessToken)) { 
            return false; 
        } 
        
        if (mSourceOrderId == null) {
            if (object.mSourceOrderId != null) { 
                return false; 
            } 
        } else if (!mSourceOrderId.equals(object.mSourceOrderId)) { 
            // Long.equals compares values, so two requests with the same numeric id match even
            // when they hold different Long instances.
            return false; 
        } 
        
        return true;
    }
    
    /**
     * Access token from originating site
     */
    public String getSourceAccessToken() {
        return this.mSourceAccessToken;
    }

    /**
     * Orderid from originating site
     */
    public Long getSourceOrderId() {
        return this.mSourceOrderId;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int hash = 1;
        
        // With both fields null this gives 31 times 31, which is 961. The token is mixed in before
        // the id, in the same order as in equals.
        hash = prime * hash + (mSourceAccessToken == null ? 0 : mSourceAccessToken.hashCode());
        hash = prime * hash + (mSourceOrderId == null ? 0 : mSourceOrderId.hashCode());
        
        return hash;
    }

    protected TransferRequestType setFieldsFromJSON(JSONObject json) throws JSONException {
        
        setSourceAccessToken(JSONUtils.optString(json, "sourceAccessToken"));
        setSourceOrderId(JSONUtils.optLong(json, "sourceOrderId"));
        
        return this;
    }

    public TransferRequestType setSourceAccessToken(String sourceAccessToken) {
        this.mSourceAccessToken = sourceAccessToken;
        return this;
    }

    public TransferRequestType setSourceOrderId(Long sourceOrderId) {
        this.mSourceOrderId = sourceOrderId;
        return this;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        
        // typeName is written for readers of the JSON, but setFieldsFromJSON does not read it
        // back.
        json.put("typeName", "transferRequestType");
        JSONUtils.putString(json, "sourceAccessToken", mSourceAccessToken);
        JSONUtils.putLong(json, "sourceOrderId", mSourceOrderId);
        
        return json;
    }
}
